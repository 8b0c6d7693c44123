package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;

import com.evveza.adreader.ui.listlevelpage.ListLevelPageActivity;
import com.evveza.adreader.ui.listlevelpage.adapter.ListLevelPageAdapter;

import java.util.Map;

/**
 * The book vault filtered by a role or tag (from the vault's role and tag rows): the books of that
 * tag, within the classify (channel) the row belongs to, as a list-level page titled with the tag.
 */
public class BookVaultConditionActivity extends ListLevelPageActivity {
    static final String KEY_CLASSIFY_ID = "classifyId";
    static final String KEY_TAG = "tag";
    static final String KEY_CHANNEL = "channel";

    /**
     * Opens the books of tag (title shown on top) in classifyId (empty: any) and channel classify
     * ("1" male, "2" female, else both).
     */
    public static void startBookSelectedFiltration(Activity activity, String classifyId, String tag, String trace,
                                                   String title, String classify) {
        Intent intent = new Intent(activity, BookVaultConditionActivity.class);
        intent.putExtra(KEY_CLASSIFY_ID, classifyId);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra(KEY_TRACE, trace);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CHANNEL, classify);
        activity.startActivity(intent);
    }

    /** The tag's books are not ranked: plain rows. */
    @Override
    protected ListLevelPageAdapter createAdapter(String trace) {
        return new ListLevelPageAdapter(this, trace);
    }

    @Override
    protected int requestAction(Map<String, String> params) {
        String classifyId = getIntent().getStringExtra(KEY_CLASSIFY_ID);
        if (classifyId != null && !classifyId.isEmpty()) params.put("classifyId", classifyId);
        String tag = getIntent().getStringExtra(KEY_TAG);
        params.put("tag", tag == null ? "" : tag);
        // the rows carry the channel's name (男生 / 女生); the server takes 1 male, 2 female, else both
        String channel = getIntent().getStringExtra(KEY_CHANNEL);
        params.put("sex", "男生".equals(channel) || "1".equals(channel) ? "1" : "女生".equals(channel) || "2".equals(channel) ? "2" : "0");
        return 46;
    }
}

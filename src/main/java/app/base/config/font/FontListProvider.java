package app.base.config.font;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.base.config.bean.FontItem;

/** The fonts the reader may choose, as the reading config last listed them (kept in DefaultKV). */
public class FontListProvider {
    static final String KEY_FONT_LIST = "read_font_list";

    /** The stored font list; empty when none was stored. */
    public List<FontItem> getFontList() {
        String json = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_FONT_LIST, "");
        if (json == null || json.isEmpty()) return new ArrayList<>();
        try {
            List<FontItem> list = new Gson().fromJson(json, new TypeToken<List<FontItem>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public void setFontList(List<FontItem> fonts) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_FONT_LIST, new Gson().toJson(fonts));
    }
}

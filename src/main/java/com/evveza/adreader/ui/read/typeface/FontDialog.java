/*
 * Lets the reader pick a typeface from a vertical list of text rows. The system font comes first,
 * then every font of FontListProvider, and the row matching the stored font type gets a check
 * mark. A click goes to choose, which picks one of three outcomes. It can switch the font and
 * rebuild the rows so the mark moves. It can refuse a VIP-only font with a toast. Or it can ask
 * for a download by the font's list index when its file is absent. On dismiss the stored font type
 * goes to the optional listener, and a FontDialogDismissEvent is posted.
 */
package com.evveza.adreader.ui.read.typeface;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import app.base.config.bean.FontItem;
import app.base.config.font.FontListProvider;
import app.base.config.font.FontSettingProvider;
import app.base.service.ServiceLocator;
import app.bi.AppPrefs;
import app.core.main.widget.ToastUtil;
import app.reader.main.data.event.FontDialogDismissEvent;
import app.reader.main.data.event.FontDownloadEvent;
import app.reader.main.data.event.FontSwitchEvent;

/**
 * The reading menu's typeface chooser: the system font and the fonts of the reading config's
 * list, the chosen one marked. A downloaded font (files/fonts/&lt;fontId&gt;.ttf) or the system
 * font is switched to at once (FontSwitchEvent); a font not downloaded yet is asked for
 * (FontDownloadEvent with its row); a VIP-only font needs VIP. Arguments: "font_trace" and
 * "font_height" (the option panel's height, which the dialog takes).
 */
public class FontDialog extends DialogFragment {

    /**
     * onDismiss fills fontType from the setting at closing time, where 0 stands for the system
     * font.
     */
    public interface OnFontDismissListener {
        /** The dialog closed; fontType is the font chosen then. */
        void onDismiss(Integer fontType);
    }

    private OnFontDismissListener dismissListener;
    private LinearLayout rows;

    /**
     * Returns the dialog so the call can be chained after construction.
     */
    public FontDialog setOnDismissListener(OnFontDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        // A missing argument or 0 leaves the list at its natural height. Any positive value is a
        // minimum, so longer lists still grow.
        int height = getArguments() == null ? 0 : getArguments().getInt("font_height", 0);
        if (height > 0) rows.setMinimumHeight(height);
        fillRows();
        return rows;
    }

    private void fillRows() {
        rows.removeAllViews();
        // Font type 0 is the system font, the value choose stores for the first row.
        int chosen = ServiceLocator.INSTANCE.get(FontSettingProvider.class).getFontType();
        addRow("系统字体", chosen == 0, v -> choose(-1, null));
        List<FontItem> fonts = ServiceLocator.INSTANCE.get(FontListProvider.class).getFontList();
        for (int i = 0; i < fonts.size(); i++) {
            final int index = i;
            final FontItem font = fonts.get(i);
            String name = (font.name == null ? "" : font.name) + (font.vipFlag == 1 ? "（会员）" : "");
            // Requiring fontId != 0 keeps a list item with id 0 from being marked together with
            // the system row.
            addRow(name, font.fontId != 0 && font.fontId == chosen, v -> choose(index, font));
        }
    }

    private void addRow(String text, boolean chosen, View.OnClickListener click) {
        TextView row = new TextView(requireContext());
        row.setText(chosen ? text + "  ✓" : text);
        row.setTextSize(15);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels. At density 3 that is 48 px at the sides and 24 px above and below.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setOnClickListener(click);
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** index -1 is the system font. */
    void choose(int index, FontItem font) {
        FontSettingProvider setting = ServiceLocator.INSTANCE.get(FontSettingProvider.class);
        if (font == null) {
            setting.setFontType(0);
            EventBus.getDefault().post(new FontSwitchEvent(0, 0));
            // Rebuilding the rows is what moves the check mark to the new choice.
            fillRows();
            return;
        }
        // The VIP check comes before the file check, so a user without VIP never gets a download
        // request for a VIP-only font.
        if (font.vipFlag == 1 && !AppPrefs.isVipActive()) {
            ToastUtil.show(requireContext(), "开通会员即可使用该字体", Toast.LENGTH_SHORT);
            return;
        }
        // For fontId 12 the file is files/fonts/12.ttf in the app's private storage.
        File file = new File(new File(requireContext().getApplicationContext().getFilesDir(), "fonts"), font.fontId + ".ttf");
        if (!file.isFile()) {
            // index counts positions in the provider's list, without the system row. The stored
            // setting and the marks stay unchanged until the font is present and chosen again.
            EventBus.getDefault().post(new FontDownloadEvent(index));
            return;
        }
        setting.setFontType(font.fontId);
        EventBus.getDefault().post(new FontSwitchEvent(font.fontId, font.type));
        fillRows();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The value is read at closing, so a font only requested for download is not reported;
            // the last font actually switched to is.
            dismissListener.onDismiss(ServiceLocator.INSTANCE.get(FontSettingProvider.class).getFontType());
        }
        // Posted whether or not a listener was set.
        EventBus.getDefault().post(new FontDialogDismissEvent());
    }
}

package app.base.config.font;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import app.main.reader.data.setting.ReadSettingManager;

/** The reader's chosen font type (0 = system font) and the night switch of its display settings. */
public class FontSettingProvider {
    static final String KEY_FONT_TYPE = "read_font_type";

    public int getFontType() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_FONT_TYPE, 0);
    }

    public void setFontType(int fontType) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_FONT_TYPE, fontType);
    }

    /** Turns night mode on or off and stores the display settings. */
    public void setNight(boolean night) {
        ReadSettingManager manager = ReadSettingManager.getInstance();
        manager.getReadSettingInfo().setNight(night);
        manager.save();
    }
}

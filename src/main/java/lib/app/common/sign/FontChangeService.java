package lib.app.common.sign;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/** The reading font size the reader last chose (kept for the next book opened); 0 until one is chosen. */
public class FontChangeService {
    static final String KEY_FONT_SIZE = "read_font_size";

    public void onFontChanged(int fontSize) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KEY_FONT_SIZE, fontSize);
    }

    public int getFontSize() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_FONT_SIZE, 0);
    }
}

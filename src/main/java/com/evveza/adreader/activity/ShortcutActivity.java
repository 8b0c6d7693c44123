package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where a home-screen shortcut lands: hands its extras (shortcut_bundle_type, ...) to the main
 * screen, which opens the part the shortcut names (3: continue reading), and closes.
 */
public class ShortcutActivity extends Activity {
    static final String MAIN_ACTIVITY = "com.evveza.adreader.ui.main.MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}

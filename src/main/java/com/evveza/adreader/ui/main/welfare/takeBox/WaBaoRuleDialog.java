/*
 * Shows the rules text in a dialog themed to match the reader's settings. initView tries night
 * mode first, then sepia for skin 5, and otherwise leaves the layout's default look. It then fills
 * the rule text from WaBaoConfigManager and wires the text_know view to dismiss the dialog.
 */
package com.evveza.adreader.ui.main.welfare.takeBox;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evveza.ad.reader.bean.WaBaoCfg;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.common.ui.base.BaseDialogFragment;

import app.reader.ad.config.wabao.WaBaoConfigManager;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.main.widget.theme.ThemeAwareView;

public class WaBaoRuleDialog extends BaseDialogFragment<Boolean> {

    public TextView ruleText;

    public static void showRuleDialog(FragmentManager manager) {
        WaBaoRuleDialog dialog = new WaBaoRuleDialog();
        Bundle args = new Bundle();
        // The bundle is empty. The dialog takes nothing from its caller and reads its content from
        // the config manager.
        dialog.setArguments(args);
        dialog.show(manager);
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initView(View viewRoot) {
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null) {
            // The layout's root view must implement ThemeAwareView, or the cast fails. Night mode
            // wins over skin 5 when both apply.
            if (readSettingInfo.isNight()) {
                ((ThemeAwareView) viewRoot).setNightMode();
            } else if (readSettingInfo.getSkin() == 5) {
                ((ThemeAwareView) viewRoot).setSepiaMode();
            }
        }

        ruleText = viewRoot.findViewById(R.id.text_rule_content);
        WaBaoCfg waBaoCfg = WaBaoConfigManager.getInstance().getConfig();
        // Both config levels are checked. When either is missing, the rule view keeps whatever
        // text the layout gives it.
        if (waBaoCfg != null && waBaoCfg.getConfig() != null) {
            ruleText.setText(waBaoCfg.getConfig().rule);
        }
        viewRoot.findViewById(R.id.text_know).setOnClickListener(this::dismissOnClick);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_wabao_rule, null);
    }

    private void dismissOnClick(View view) {
        dismissAllowingStateLoss();
    }
}

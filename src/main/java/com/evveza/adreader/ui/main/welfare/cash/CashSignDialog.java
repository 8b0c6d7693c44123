package com.evveza.adreader.ui.main.welfare.cash;

import androidx.fragment.app.FragmentManager;

import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.ui.main.welfare.BookWelfareDialog;

/**
 * The cash sign-in dialog: the seven-day sign-in round that pays cash; its button opens the
 * welfare page on the cash sign.
 */
public class CashSignDialog extends BookWelfareDialog {

    static final String CASH_SIGN_PAGE = "https://h5.bookapp.example/benefit?YYFullScreen=1&autoCash7SignIn=1";

    public static CashSignDialog showDialog(FragmentManager manager, SignData data) {
        return show(manager, new CashSignDialog(), data);
    }

    @Override
    protected String title() {
        return "签到领现金";
    }

    @Override
    protected String pageUrl() {
        return CASH_SIGN_PAGE;
    }
}

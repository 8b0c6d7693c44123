/*
 * Shows a full-screen, transparent dialog that reports a cash amount and closes when tapped
 * anywhere. showCashSuccess stores the amount as a string under the key "cash" in the arguments
 * bundle. initIntentData reads it back and falls back to "0.0" when the key is absent. initView
 * then puts the amount in front of a fixed message in the title.
 */
package com.evveza.adreader.ui.main.welfare.takeBox;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.common.ui.base.BaseDialogFragment;

public class CashSuccessDialog extends BaseDialogFragment<Boolean> {
    public TextView titleText;

    public String cashAmount;

    public static void showCashSuccess(FragmentManager manager, String cash) {
        CashSuccessDialog dialog = new CashSuccessDialog();
        Bundle args = new Bundle();
        args.putString("cash", cash);
        dialog.setArguments(args);
        dialog.show(manager);
    }

    @Override
    public void initIntentData() {
        Bundle args = getArguments();
        if (args != null) {
            cashAmount = args.getString("cash", "0.0");
        }
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return true;
    }

    @Override
    public int width() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int height() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean backGroundTransparent() {
        return true;
    }

    @Override
    public void initView(View viewRoot) {
        // The listener sits on the root view, so a tap on any part of the full-screen content
        // closes the dialog.
        viewRoot.setOnClickListener(this::dismissOnClick);
        titleText = (TextView) viewRoot.findViewById(R.id.cash_title);
        titleText.setText(this.cashAmount + "\u5143\u5df2\u7ecf\u6253\u6b3e\uff0c\u5fae\u4fe12\u5c0f\u65f6\u5185\u5230\u8d26");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_wabao_cash, null);
    }

    private void dismissOnClick(View view) {
        // dismissAllowingStateLoss closes the dialog even after the host's state has been saved,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    // Turns an amount in cents into yuan text with one decimal place
    private String formatCash(int num) {
        // Example: 1250 gives a fraction of 50 and returns "12.5". 300 gives a fraction of 0 and
        // returns "3" with no decimal part.
        int fraction = num % 100;
        if (fraction != 0) {
            return num / 100 + "." + fraction / 10;
        }
        return "" + num / 100;
    }
}

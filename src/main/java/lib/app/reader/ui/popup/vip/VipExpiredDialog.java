package lib.app.reader.ui.popup.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.ui.read.ReadDialogViews;

/**
 * Tells a reader whose VIP time has ended that it ended, with a button to renew (the VIP
 * recharge page) and one to close.
 */
public class VipExpiredDialog extends DialogFragment {
    static final String TAG = "vip_expired_dialog";

    public static VipExpiredDialog getInstance() {
        return new VipExpiredDialog();
    }

    /** Shows the dialog unless one is already up or the host saved its state. */
    public void show(FragmentManager manager) {
        if (manager.isStateSaved() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        show(manager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = ReadDialogViews.column(inflater.getContext());
        ReadDialogViews.add(root, "会员已到期", 18, 0xFF333333, null);
        ReadDialogViews.add(root, "续费会员，继续享受免广告阅读", 15, 0xFF666666, null);
        ReadDialogViews.add(root, "立即续费", 16, 0xFFFF6A3D, v -> {
            dismissAllowingStateLoss();
            ChapterApi.instance().startRechargeWebView(requireContext(), 1, "购买会员", ActionUrl.URL_AD_VIP, "12-81-2");
        }).setId(android.R.id.button1);
        ReadDialogViews.add(root, "关闭", 15, 0xFF999999, v -> dismissAllowingStateLoss()).setId(android.R.id.button2);
        return root;
    }
}

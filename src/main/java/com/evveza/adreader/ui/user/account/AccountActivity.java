/*
 * Shows the signed-in user's account screen: the user id, balances, VIP state and links to
 * recharge, record lists, the benefit page and withdrawal records. A caller launches it through
 * start, which packs the balances, a formatted VIP end date and several URLs into intent extras,
 * and onCreate then applies the night-mode look and has init read those extras back into the
 * views. updateVisibility decides which rows show from the block config held by TaskRepository and
 * the app mode. A balance-update event from the bus rewrites the shown balance, and onClick logs
 * each tap with an event code before opening the matching page or URL.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.ui.record.RecordListActivity;
import com.evveza.common.ClickUtil;
import com.evveza.common.eventbus.BusStringEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import app.config2.AppInfo;
import app.base.reader.util.config.TaskRepository;
import app.core.config.AppConfig;

public class AccountActivity extends BaseActivity {
    /**
     * Extra keys shared by start and init: start writes each one and init reads it back, so
     * renaming a key on one side only makes that value arrive as null.
     */
    public static final String KEY_RECHARGE_URL = "recharge_url";
    public static final String KEY_COIN_LIST_URL = "coin_list_url";
    public static final String KEY_COS_LIST_URL = "cos_list_url";
    public static final String KEY_VIP_END_TIME = "key_vip_end_time";
    public static final String KEY_COIN = "key_coin";
    public static final String KEY_YB = "key_yb";
    public static final String KEY_OPEN_VIP_URL = "open_vip_url";
    public String rechargeUrl;
    public String coinListUrl;
    public String cosListUrl;
    public String openVipUrl;
    private TextView tvVipRecord;
    private View vipLineView;
    private Group coinGroup;

    /**
     * Must run after setContentView, because every view here is looked up by id; it also sets
     * clVip, tvVipRecord, vipLineView and coinGroup, which updateVisibility uses, so
     * updateVisibility is called last.
     */
    private void init() {
        Intent intent = getIntent();
        rechargeUrl = intent.getStringExtra(KEY_RECHARGE_URL);
        coinListUrl = intent.getStringExtra(KEY_COIN_LIST_URL);
        cosListUrl = intent.getStringExtra(KEY_COS_LIST_URL);
        openVipUrl = intent.getStringExtra(KEY_OPEN_VIP_URL);
        String yb = intent.getStringExtra(KEY_YB);
        String coin = intent.getStringExtra(KEY_COIN);
        String vipEndTime = intent.getStringExtra(KEY_VIP_END_TIME);
        // VIP state is inferred only from whether start passed a non-empty end-time string; no
        // other flag is sent, so this matches the test onClick repeats for the VIP row.
        boolean isVip = false;
        if (!TextUtils.isEmpty(vipEndTime)) {
            isVip = true;
        }

        ((TextView) findViewById(R.id.tv_account_id)).setText(AppPrefs.getUserId());

        TextView tvYb = findViewById(R.id.tv_yb);
        TextView tvCoin = findViewById(R.id.tv_coin);
        TextView tvVipEnd = findViewById(R.id.tv_vip_end);
        TextView tvOpenVip = findViewById(R.id.tv_open_vip);
        clVip = findViewById(R.id.cl_vip);
        tvVipRecord = findViewById(R.id.tv_vip_record);
        vipLineView = findViewById(R.id.vip_line_v);
        coinGroup = findViewById(R.id.coin_group);
        tvYb.setText(yb);
        tvCoin.setText(coin);
        // An empty or missing end time shows a fixed placeholder instead of a blank label.
        tvVipEnd.setText(TextUtils.isEmpty(vipEndTime) ? "未开通" : vipEndTime);
        if (isVip) {
            tvOpenVip.setText(R.string.vip_renew);
        } else {
            tvOpenVip.setText(R.string.vip_open);
        }
        // These two rows are shown on every launch, whatever the block config says.
        findViewById(R.id.tv_cash_list).setVisibility(View.VISIBLE);
        findViewById(R.id.v_g2_line2).setVisibility(View.VISIBLE);

        updateVisibility();
    }

    private ConstraintLayout clVip;

    /**
     * Only turns views on: when recharge is not allowed the recharge rows keep whatever visibility
     * the layout gives them, because nothing here sets them to GONE.
     */
    private void updateVisibility() {
        BlockConfig blockConfig = TaskRepository.getInstance().getBlockConfig();
        // With no block config loaded, recharge rows count as allowed; otherwise the config's
        // isNormalRecharge flag decides.
        final boolean ycj = blockConfig == null ? true : TaskRepository.getInstance().getBlockConfig().isNormalRecharge();
        if (ycj) {
            findViewById(R.id.tv_yb_group).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_yb).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_topup).setVisibility(View.VISIBLE);
            findViewById(R.id.v_g1_line1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_recharge_list).setVisibility(View.VISIBLE);
            findViewById(R.id.v_g1_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_cons_list).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line1).setVisibility(View.VISIBLE);
        }
        // The VIP card, the VIP record row and their divider always share one state: all visible
        // when there is no config, otherwise all follow isNormalMyAccountVip for the stored VIP
        // flag from AppPrefs.
        if(  TaskRepository.getInstance().getBlockConfig()== null) {
            clVip.setVisibility(View.VISIBLE);
            tvVipRecord.setVisibility(View.VISIBLE);
            vipLineView.setVisibility(View.VISIBLE);
        }else {
            boolean isVipUser = AppPrefs.isVipActive();
            clVip.setVisibility(TaskRepository.getInstance().getBlockConfig().isNormalMyAccountVip(isVipUser) ? View.VISIBLE : View.GONE);
            tvVipRecord.setVisibility(TaskRepository.getInstance().getBlockConfig().isNormalMyAccountVip(isVipUser) ? View.VISIBLE : View.GONE);
            vipLineView.setVisibility(TaskRepository.getInstance().getBlockConfig().isNormalMyAccountVip(isVipUser) ? View.VISIBLE : View.GONE);
        }

        // The coin group defaults to shown and is only hidden when a loaded config says so or by
        // the mode check below.
        boolean show = true;
        if(TaskRepository.getInstance().getBlockConfig()!= null){
            show = TaskRepository.getInstance().getBlockConfig().isCoinGroupShow();
        }
        // the coin group stays hidden in app mode 4
        coinGroup.setVisibility(show && AppConfig.INSTANCE.getMode() != 4?View.VISIBLE:View.GONE);

    }
    
    //设置夜间模式
    private void applyNightMode() {
        // Night mode, read from the reader settings, shows an overlay mask and switches the status
        // and navigation bar colours; day mode hides the mask and uses white bars with dark icons.
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            findViewById(R.id.night_mask).setVisibility(View.VISIBLE);
            AppInfo.setStatusBarColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.night_mask).setVisibility(View.GONE);
            AppInfo.setStatusBarColor(R.color.color_white, this);
        }

        ImmersionBar.with(this).statusBarDarkFont(!readSettingInfo.isNight()).navigationBarDarkIcon(!readSettingInfo.isNight()).navigationBarColor(!readSettingInfo.isNight() ? R.color.color_white : R.color.readMenu).autoDarkModeEnable(true).init();
    }

    /**
     * isRenewTime equal to 1 drops the end time, so the screen then shows the placeholder and the
     * open-VIP label rather than the renew label.
     */
    public static void start(Context context, String yb, String coin, String vipEndTime, String rechargeUrl, String coinListUrl, String cosListUrl, String openVipUrl, int isRenewTime) {
        Intent starter = new Intent(context, AccountActivity.class);
        starter.putExtra(KEY_YB, yb);
        starter.putExtra(KEY_COIN, coin);
        if (isRenewTime == 1) {
            vipEndTime = null;
        }
        // Keeps only the text before the first space and appends a fixed suffix; for example an
        // end time made of a date part, a space and a time part becomes the date part plus that
        // suffix.
        if (!TextUtils.isEmpty(vipEndTime)) {
            String[] allMsg = vipEndTime.split(" ");
            if (allMsg != null && allMsg.length > 0) {
                vipEndTime = allMsg[0] + "到期";
            }
        }
        starter.putExtra(KEY_VIP_END_TIME, vipEndTime);
        starter.putExtra(KEY_RECHARGE_URL, rechargeUrl);
        starter.putExtra(KEY_COIN_LIST_URL, coinListUrl);
        starter.putExtra(KEY_COS_LIST_URL, cosListUrl);
        starter.putExtra(KEY_OPEN_VIP_URL, openVipUrl);
        context.startActivity(starter);
    }

    /**
     * Priority 99 with POSTING delivery lets this handler cancel the event, so lower-priority
     * subscribers never receive a code 2100 event while this screen is subscribed.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent busEvent) {
        if (busEvent.code == 2100) {
            //更新余额
            EventBus.getDefault().cancelEventDelivery(busEvent);
            if (!TextUtils.isEmpty(busEvent.event)) {
                // The new balance is written into the launch intent as well as the label, so the
                // extras match what is shown.
                getIntent().putExtra(KEY_YB, busEvent.event);
                TextView tvYb = findViewById(R.id.tv_yb);
                tvYb.setText(busEvent.event);
            }
        }
    }

    /**
     * The layout has to be set before applyNightMode and init, since both look up views by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        applyNightMode();
        init();
    }

    /**
     * A completed recharge closes this screen rather than refreshing its figures in place.
     */
    @Override
    public void rechargeSuccess() {
        finish();
    }

    /**
     * Double taps are dropped by ClickUtil before any id is checked; the URL rows do nothing when
     * their URL extra is empty, so no event is logged for them either.
     */
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_yb_group) {
            if (!TextUtils.isEmpty(rechargeUrl)) {
                BiStoreEngine.getInstance().logEvent("2-3-1", "click", new HashMap<>());
                AppInfo.openUrl(this, rechargeUrl, "充值", "2-3-1");
            }
        } else if (id == R.id.tv_recharge_list) {
            BiStoreEngine.getInstance().logEvent("2-3-2", "click", new HashMap<>());
            RecordListActivity.start(this, 1);
        } else if (id == R.id.tv_cons_list) {
            BiStoreEngine.getInstance().logEvent("2-3-3", "click", new HashMap<>());
            RecordListActivity.start(this, 2);
        }else if (id == R.id.tv_coin_group) {
            BiStoreEngine.getInstance().logEvent("2-3-4", "click", new HashMap<>());
            BenefitActivity.startBenefitActivity(this, BiStoreEngine.getInstance().buildTrace(null,"2-3-4","0",new HashMap<>()));
        } else if (id == R.id.tv_coin_list) {
            if (!TextUtils.isEmpty(coinListUrl)) {
                BiStoreEngine.getInstance().logEvent("2-3-5", "click", new HashMap<>());
                AppInfo.openUrl(this, coinListUrl, "金币明细记录", "2-3-5");
            }
        } else if (id == R.id.tv_cash_list) {
            if (!TextUtils.isEmpty(cosListUrl)) {
                BiStoreEngine.getInstance().logEvent("2-3-6", "click", new HashMap<>());
                AppInfo.openUrl(this, cosListUrl, "金币提现记录", "2-3-6");
            }
        } else if (id == R.id.cl_vip) {
            if (!TextUtils.isEmpty(openVipUrl)) {
                // Uses the same non-empty end-time test as init, so the logged code and the page
                // title match the open or renew label on the button.
                boolean isVip = !TextUtils.isEmpty(getIntent().getStringExtra(KEY_VIP_END_TIME));
                String track = isVip ? "2-3-8" : "2-3-7";
                BiStoreEngine.getInstance().logEvent(track, "click", new HashMap<>());
                AppInfo.openUrl(this, openVipUrl, isVip ? "VIP续费" : "开通VIP", track);
            }
        } else if (id == R.id.tv_vip_record) {
            BiStoreEngine.getInstance().logEvent("2-3-9", "click", new HashMap<>());
            RecordListActivity.start(this, 0);
        }else if (id==R.id.tv_withdraw_record){
            RecordListActivity.start(this,4);
        }
    }
}

/*
 * Binds the views of the layout R.layout.module_fragment_main_personal to typed, final fields, so
 * callers reach each view without looking it up again. The two inflate overloads inflate that
 * layout and hand the resulting root to bind. bind looks up every required ID under the root in a
 * fixed order, casts each result to its declared type and passes them all to the private
 * constructor, which only stores them. If any ID is not found, bind stops at the first missing one
 * and throws a NullPointerException naming that ID's resource name. Once built, the binding holds
 * plain references and changes no view state.
 */
package com.evveza.adreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.personal.view.PersonListCellView;
import com.evveza.adreader.ui.main.personal.view.PersonListLineView;
import com.evveza.adreader.ui.main.personal.view.PersonalMatrixCellView;
import com.evveza.adreader.view.ScrollRecyclerView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerPager;

public final class ModuleFragmentMainPersonalBinding implements ViewBinding {
    /**
     * The root view of the binding, returned by getRoot. It is the exact object passed to bind,
     * cast to ConstraintLayout there, so a layout whose root is another view type cannot be bound.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as plain View, so bind assigns the lookup result without a cast and any widget
     * class carrying account_bg_v satisfies it. Views typed more narrowly below need a matching
     * class instead.
     */
    @NonNull
    public final View accountBgV;

    /**
     * A ConstraintLayout Group. Changing its visibility or elevation applies to every view the
     * group references, so callers can toggle a set of views through this one field. It is still
     * required: a layout without account_group makes bind throw.
     */
    @NonNull
    public final Group accountGroup;

    @NonNull
    public final FrameLayout adFloatingGroupView;

    @NonNull
    public final View bannerLineV;

    @NonNull
    public final FrameLayout bookPersonalFloatingIconGroup;

    @NonNull
    public final View bottomV;

    @NonNull
    public final AppCompatTextView cacheSizeTv;

    @NonNull
    public final AppCompatTextView clearCacheTv;

    @NonNull
    public final View gameLineV;

    /**
     * Bound from R.id.head_bg_v as a FrameLayout. Although the name ends like the plain View
     * fields, bind casts it, so the view with that ID must be a FrameLayout or a subclass.
     */
    @NonNull
    public final FrameLayout headBgV;

    @NonNull
    public final RelativeLayout historyContainer;

    @NonNull
    public final ImageView ivBoxClose;

    @NonNull
    public final ImageView ivTreasureBox;

    @NonNull
    public final TextView line1;

    @NonNull
    public final TextView line2;

    @NonNull
    public final AppCompatTextView myAccountMatchTv;

    @NonNull
    public final TextView myMessage;

    @NonNull
    public final ImageView myMessagePoint;

    @NonNull
    public final TextView nightModeTv;

    @NonNull
    public final RelativeLayout personBanner;

    /**
     * Typed with the project's own BannerPager class. bind casts the found view to it, so the
     * layout must declare that exact class or a subclass under person_banner_pager.
     */
    @NonNull
    public final BannerPager personBannerPager;

    @NonNull
    public final BannerIndicator personBannerPagerBi;

    /**
     * One of several PersonListCellView fields. Each is looked up by its own ID, so two fields of
     * the same type never share a view unless the layout reuses an ID.
     */
    @NonNull
    public final PersonListCellView personCellFeedBack;

    @NonNull
    public final PersonListCellView personCellSetting;

    @NonNull
    public final RelativeLayout personCellUserPush;

    @NonNull
    public final TextView personCellUserPushTip;

    @NonNull
    public final AppCompatTextView personCellUserPushTitle;

    @NonNull
    public final AppCompatImageView personCellUserRecom;

    @NonNull
    public final TextView personGotoLoginTv;

    /**
     * The PersonListLineView fields are bound from person_list_five_v, four_v, line_preference,
     * three_v and zero_v. Each one is required separately, so removing any one from the layout
     * breaks bind for the whole screen.
     */
    @NonNull
    public final PersonListLineView personListFiveV;

    @NonNull
    public final PersonListLineView personListFourV;

    @NonNull
    public final PersonListLineView personListLinePreference;

    @NonNull
    public final PersonListLineView personListThreeV;

    @NonNull
    public final PersonListLineView personListZeroV;

    @NonNull
    public final TextView personLoginUName;

    @NonNull
    public final AppCompatImageView personLoginUPhoto;

    @NonNull
    public final TextView personLoginUReadAllTime;

    @NonNull
    public final TextView personLoginUReadTime;

    @NonNull
    public final AppCompatImageView personPushOpenClose;

    @NonNull
    public final PersonListCellView personReadingPreference;

    @NonNull
    public final TextView personReadingPreferenceText;

    @NonNull
    public final CardView personRec;

    @NonNull
    public final LinearLayout personRec0;

    @NonNull
    public final LinearLayout personRec1;

    /**
     * First of eight PersonalMatrixCellView fields, personRecAd0 to personRecAd7, bound from
     * person_rec_ad0 to person_rec_ad7. They are separate fields, not an array, so code that walks
     * them must name each field itself.
     */
    @NonNull
    public final PersonalMatrixCellView personRecAd0;

    @NonNull
    public final PersonalMatrixCellView personRecAd1;

    @NonNull
    public final PersonalMatrixCellView personRecAd2;

    @NonNull
    public final PersonalMatrixCellView personRecAd3;

    @NonNull
    public final PersonalMatrixCellView personRecAd4;

    @NonNull
    public final PersonalMatrixCellView personRecAd5;

    @NonNull
    public final PersonalMatrixCellView personRecAd6;

    @NonNull
    public final PersonalMatrixCellView personRecAd7;

    @NonNull
    public final TextView personRecMore;

    @NonNull
    public final CardView personRecOther;

    @NonNull
    public final LinearLayout personRecOtherLayout;

    @NonNull
    public final TextView personRecTitle;

    @NonNull
    public final TextView personUserAccount;

    @NonNull
    public final TextView personUserGold;

    @NonNull
    public final TextView personUserGoldUnit;

    @NonNull
    public final TextView personUserInfo;

    @NonNull
    public final TextView personUserLike;

    @NonNull
    public final TextView personUserYyGold;

    @NonNull
    public final TextView personUserYyGoldUnit;

    @NonNull
    public final AppCompatTextView personWelfareBtn;

    @NonNull
    public final AppCompatTextView personWelfareContent;

    @NonNull
    public final AppCompatTextView personWelfareTitle;

    /**
     * Both floating fields use the project's YYImageView type. A plain ImageView in the layout
     * under these IDs would fail the cast in bind.
     */
    @NonNull
    public final YYImageView personalFloatingClose;

    @NonNull
    public final YYImageView personalFloatingIcon;

    @NonNull
    public final FrameLayout personalFloatingIconGroup;

    /**
     * Typed as the SmartRefreshLayout library class, so refresh listeners and state can be set on
     * it directly. bind casts to this class, so the layout must use it or a subclass.
     */
    @NonNull
    public final SmartRefreshLayout personalScrollviewRefreshLayout;

    @NonNull
    public final FrameLayout personalTopView;

    @NonNull
    public final AppCompatTextView personalityCustomTv;

    /**
     * Another ConstraintLayout Group. Like accountGroup and vipGroup, it lets one visibility
     * change reach all views it references.
     */
    @NonNull
    public final Group readTimeGroup;

    @NonNull
    public final View recOtherLineV;

    /**
     * Typed as the project's ScrollRecyclerView. bind requires that class, and an adapter or
     * layout manager still has to be set by the caller, because the binding only holds the
     * reference.
     */
    @NonNull
    public final ScrollRecyclerView recycleHistory;

    @NonNull
    public final RelativeLayout rlTreasureBox;

    /**
     * Found with findViewById under the root. That call also matches the root itself, so if the
     * root view carries root_cl, this field and rootView are the same object.
     */
    @NonNull
    public final ConstraintLayout rootCl;

    @NonNull
    public final TextView textHistoryMore;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView tvTreasureBoxNotice;

    @NonNull
    public final TextView tvVipTagAd;

    @NonNull
    public final TextView tvVipTagGift;

    @NonNull
    public final TextView tvVipTagListen;

    @NonNull
    public final View userOptLineHistory;

    @NonNull
    public final View userOptLineV;

    @NonNull
    public final View vipBgV;

    @NonNull
    public final AppCompatTextView vipDetailTv;

    /**
     * A Group whose visibility change reaches every view it references. Like every field here it
     * must exist for bind to succeed.
     */
    @NonNull
    public final Group vipGroup;

    @NonNull
    public final AppCompatImageView vipLabelIv;

    @NonNull
    public final TextView vipOptTv;

    @NonNull
    public final AppCompatImageView vipStateIv;

    @NonNull
    public final AppCompatImageView vipTagIv;

    @NonNull
    public final View welfareLineV;

    @NonNull
    public final RelativeLayout welfarePlate;

    /**
     * Private, so instances come only from bind or the inflate overloads that call it. Every
     * argument has already been checked for null and cast in bind, so the constructor stores each
     * one without checks. The parameter order must match the argument order in bind exactly.
     */
    private ModuleFragmentMainPersonalBinding(@NonNull ConstraintLayout rootView,
            @NonNull View accountBgV, @NonNull Group accountGroup,
            @NonNull FrameLayout adFloatingGroupView,
            @NonNull View bannerLineV, @NonNull FrameLayout bookPersonalFloatingIconGroup,
            @NonNull View bottomV, @NonNull AppCompatTextView cacheSizeTv,
            @NonNull AppCompatTextView clearCacheTv, @NonNull View gameLineV,
            @NonNull FrameLayout headBgV,
            @NonNull RelativeLayout historyContainer, @NonNull ImageView ivBoxClose,
            @NonNull ImageView ivTreasureBox, @NonNull TextView line1, @NonNull TextView line2,
            @NonNull AppCompatTextView myAccountMatchTv, @NonNull TextView myMessage,
            @NonNull ImageView myMessagePoint, @NonNull TextView nightModeTv,
            @NonNull RelativeLayout personBanner, @NonNull BannerPager personBannerPager,
            @NonNull BannerIndicator personBannerPagerBi,
            @NonNull PersonListCellView personCellFeedBack,
            @NonNull PersonListCellView personCellSetting,
            @NonNull RelativeLayout personCellUserPush, @NonNull TextView personCellUserPushTip,
            @NonNull AppCompatTextView personCellUserPushTitle,
            @NonNull AppCompatImageView personCellUserRecom, @NonNull TextView personGotoLoginTv,
            @NonNull PersonListLineView personListFiveV,
            @NonNull PersonListLineView personListFourV,
            @NonNull PersonListLineView personListLinePreference,
            @NonNull PersonListLineView personListThreeV,
            @NonNull PersonListLineView personListZeroV, @NonNull TextView personLoginUName,
            @NonNull AppCompatImageView personLoginUPhoto,
            @NonNull TextView personLoginUReadAllTime, @NonNull TextView personLoginUReadTime,
            @NonNull AppCompatImageView personPushOpenClose,
            @NonNull PersonListCellView personReadingPreference,
            @NonNull TextView personReadingPreferenceText, @NonNull CardView personRec,
            @NonNull LinearLayout personRec0, @NonNull LinearLayout personRec1,
            @NonNull PersonalMatrixCellView personRecAd0,
            @NonNull PersonalMatrixCellView personRecAd1,
            @NonNull PersonalMatrixCellView personRecAd2,
            @NonNull PersonalMatrixCellView personRecAd3,
            @NonNull PersonalMatrixCellView personRecAd4,
            @NonNull PersonalMatrixCellView personRecAd5,
            @NonNull PersonalMatrixCellView personRecAd6,
            @NonNull PersonalMatrixCellView personRecAd7, @NonNull TextView personRecMore,
            @NonNull CardView personRecOther, @NonNull LinearLayout personRecOtherLayout,
            @NonNull TextView personRecTitle,
            @NonNull TextView personUserAccount, @NonNull TextView personUserGold,
            @NonNull TextView personUserGoldUnit, @NonNull TextView personUserInfo,
            @NonNull TextView personUserLike, @NonNull TextView personUserYyGold,
            @NonNull TextView personUserYyGoldUnit, @NonNull AppCompatTextView personWelfareBtn,
            @NonNull AppCompatTextView personWelfareContent,
            @NonNull AppCompatTextView personWelfareTitle,
            @NonNull YYImageView personalFloatingClose,
            @NonNull YYImageView personalFloatingIcon,
            @NonNull FrameLayout personalFloatingIconGroup,
            @NonNull SmartRefreshLayout personalScrollviewRefreshLayout,
            @NonNull FrameLayout personalTopView, @NonNull AppCompatTextView personalityCustomTv,
            @NonNull Group readTimeGroup, @NonNull View recOtherLineV,
            @NonNull ScrollRecyclerView recycleHistory,
            @NonNull RelativeLayout rlTreasureBox, @NonNull ConstraintLayout rootCl,
            @NonNull TextView textHistoryMore, @NonNull TextView textTitle,
            @NonNull TextView tvTreasureBoxNotice, @NonNull TextView tvVipTagAd,
            @NonNull TextView tvVipTagGift, @NonNull TextView tvVipTagListen,
            @NonNull View userOptLineHistory, @NonNull View userOptLineV,
            @NonNull View vipBgV,
            @NonNull AppCompatTextView vipDetailTv, @NonNull Group vipGroup,
            @NonNull AppCompatImageView vipLabelIv, @NonNull TextView vipOptTv,
            @NonNull AppCompatImageView vipStateIv, @NonNull AppCompatImageView vipTagIv,
            @NonNull View welfareLineV,
            @NonNull RelativeLayout welfarePlate) {
        // rootView is the object bind received, which may or may not also be the rootCl view
        // depending on where root_cl sits in the layout.
        this.rootView = rootView;
        this.accountBgV = accountBgV;
        this.accountGroup = accountGroup;
        this.adFloatingGroupView = adFloatingGroupView;
        this.bannerLineV = bannerLineV;
        this.bookPersonalFloatingIconGroup = bookPersonalFloatingIconGroup;
        this.bottomV = bottomV;
        this.cacheSizeTv = cacheSizeTv;
        this.clearCacheTv = clearCacheTv;
        this.gameLineV = gameLineV;
        this.headBgV = headBgV;
        this.historyContainer = historyContainer;
        this.ivBoxClose = ivBoxClose;
        this.ivTreasureBox = ivTreasureBox;
        this.line1 = line1;
        this.line2 = line2;
        this.myAccountMatchTv = myAccountMatchTv;
        this.myMessage = myMessage;
        this.myMessagePoint = myMessagePoint;
        this.nightModeTv = nightModeTv;
        this.personBanner = personBanner;
        this.personBannerPager = personBannerPager;
        this.personBannerPagerBi = personBannerPagerBi;
        this.personCellFeedBack = personCellFeedBack;
        this.personCellSetting = personCellSetting;
        this.personCellUserPush = personCellUserPush;
        this.personCellUserPushTip = personCellUserPushTip;
        this.personCellUserPushTitle = personCellUserPushTitle;
        this.personCellUserRecom = personCellUserRecom;
        this.personGotoLoginTv = personGotoLoginTv;
        this.personListFiveV = personListFiveV;
        this.personListFourV = personListFourV;
        this.personListLinePreference = personListLinePreference;
        this.personListThreeV = personListThreeV;
        this.personListZeroV = personListZeroV;
        this.personLoginUName = personLoginUName;
        this.personLoginUPhoto = personLoginUPhoto;
        this.personLoginUReadAllTime = personLoginUReadAllTime;
        this.personLoginUReadTime = personLoginUReadTime;
        this.personPushOpenClose = personPushOpenClose;
        this.personReadingPreference = personReadingPreference;
        this.personReadingPreferenceText = personReadingPreferenceText;
        this.personRec = personRec;
        this.personRec0 = personRec0;
        this.personRec1 = personRec1;
        this.personRecAd0 = personRecAd0;
        this.personRecAd1 = personRecAd1;
        this.personRecAd2 = personRecAd2;
        this.personRecAd3 = personRecAd3;
        this.personRecAd4 = personRecAd4;
        this.personRecAd5 = personRecAd5;
        this.personRecAd6 = personRecAd6;
        this.personRecAd7 = personRecAd7;
        this.personRecMore = personRecMore;
        this.personRecOther = personRecOther;
        this.personRecOtherLayout = personRecOtherLayout;
        this.personRecTitle = personRecTitle;
        this.personUserAccount = personUserAccount;
        this.personUserGold = personUserGold;
        this.personUserGoldUnit = personUserGoldUnit;
        this.personUserInfo = personUserInfo;
        this.personUserLike = personUserLike;
        this.personUserYyGold = personUserYyGold;
        this.personUserYyGoldUnit = personUserYyGoldUnit;
        this.personWelfareBtn = personWelfareBtn;
        this.personWelfareContent = personWelfareContent;
        this.personWelfareTitle = personWelfareTitle;
        this.personalFloatingClose = personalFloatingClose;
        this.personalFloatingIcon = personalFloatingIcon;
        this.personalFloatingIconGroup = personalFloatingIconGroup;
        this.personalScrollviewRefreshLayout = personalScrollviewRefreshLayout;
        this.personalTopView = personalTopView;
        this.personalityCustomTv = personalityCustomTv;
        this.readTimeGroup = readTimeGroup;
        this.recOtherLineV = recOtherLineV;
        this.recycleHistory = recycleHistory;
        this.rlTreasureBox = rlTreasureBox;
        this.rootCl = rootCl;
        this.textHistoryMore = textHistoryMore;
        this.textTitle = textTitle;
        this.tvTreasureBoxNotice = tvTreasureBoxNotice;
        this.tvVipTagAd = tvVipTagAd;
        this.tvVipTagGift = tvVipTagGift;
        this.tvVipTagListen = tvVipTagListen;
        this.userOptLineHistory = userOptLineHistory;
        this.userOptLineV = userOptLineV;
        this.vipBgV = vipBgV;
        this.vipDetailTv = vipDetailTv;
        this.vipGroup = vipGroup;
        this.vipLabelIv = vipLabelIv;
        this.vipOptTv = vipOptTv;
        this.vipStateIv = vipStateIv;
        this.vipTagIv = vipTagIv;
        this.welfareLineV = welfareLineV;
        this.welfarePlate = welfarePlate;
    }

    /**
     * Implements ViewBinding and returns the stored root. Each call returns the same instance, the
     * one that was passed to bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false. With no parent, LayoutInflater has no
     * container to build LayoutParams for the root, so layout_ attributes on the layout's root
     * element are not applied until the view is added somewhere.
     */
    @NonNull
    public static ModuleFragmentMainPersonalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally attaches it, then binds it. If the layout lacks any required
     * ID, the inflated view is discarded and bind's NullPointerException propagates. If
     * attachToParent was true, the view is already in parent by then.
     */
    @NonNull
    public static ModuleFragmentMainPersonalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so LayoutInflater can create LayoutParams suited to it, but
        // attachToRoot is false so inflate returns the inflated root itself rather than the
        // parent. The explicit addView below then does the attaching.
        View root = inflater.inflate(R.layout.module_fragment_main_personal, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind searches only the inflated root's own subtree, so attaching it first has no effect
        // on which views are found.
        return bind(root);
    }

    /**
     * Builds a binding from an already inflated view. The root must be a ConstraintLayout and must
     * contain every required ID with a view of the declared type; otherwise it throws
     * NullPointerException for a missing ID or ClassCastException for a wrong type.
     */
    @NonNull
    public static ModuleFragmentMainPersonalBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the ID of the
        // lookup that failed. The code after the block uses it to name that view.
        int id;
        // Labeled block used as a single exit for every failed lookup. The success path returns
        // from inside it, so execution reaches the code after the block only through a break. The
        // label and the later local variable share the name missingId legally, because labels live
        // in a separate namespace.
        missingId: {
            // Lookups run in a fixed order, and id is reassigned before each one, so the reported
            // ID is always the first one missing in this order. For example, if only line2 and
            // vip_group were absent, the error would name line2.
            id = R.id.account_bg_v;
            // findViewById searches the root and its descendants and returns the first match. If
            // the layout repeats an ID, the first view found wins and later ones are never bound.
            View accountBgV = rootView.findViewById(id);
            if (accountBgV == null) {
                break missingId;
            }

            id = R.id.account_group;
            // The cast runs on the lookup result. A view with the right ID but an unrelated class
            // throws ClassCastException here, not the missing-ID error. A null result passes the
            // cast and is caught by the check below.
            Group accountGroup = (Group) rootView.findViewById(id);
            if (accountGroup == null) {
                break missingId;
            }

            id = R.id.ad_floating_group_view;
            FrameLayout adFloatingGroupView = (FrameLayout) rootView.findViewById(id);
            if (adFloatingGroupView == null) {
                break missingId;
            }

            id = R.id.banner_line_v;
            View bannerLineV = rootView.findViewById(id);
            if (bannerLineV == null) {
                break missingId;
            }

            id = R.id.book_personal_floating_icon_group;
            FrameLayout bookPersonalFloatingIconGroup = (FrameLayout) rootView.findViewById(id);
            if (bookPersonalFloatingIconGroup == null) {
                break missingId;
            }

            id = R.id.bottom_v;
            View bottomV = rootView.findViewById(id);
            if (bottomV == null) {
                break missingId;
            }

            id = R.id.cache_size_tv;
            AppCompatTextView cacheSizeTv = (AppCompatTextView) rootView.findViewById(id);
            if (cacheSizeTv == null) {
                break missingId;
            }

            id = R.id.clear_cache_tv;
            AppCompatTextView clearCacheTv = (AppCompatTextView) rootView.findViewById(id);
            if (clearCacheTv == null) {
                break missingId;
            }

            id = R.id.game_line_v;
            View gameLineV = rootView.findViewById(id);
            if (gameLineV == null) {
                break missingId;
            }

            id = R.id.head_bg_v;
            // Cast to FrameLayout, so a view with head_bg_v declared as a generic View in the
            // layout would fail here, even though the field name resembles the plain-View fields.
            FrameLayout headBgV = (FrameLayout) rootView.findViewById(id);
            if (headBgV == null) {
                break missingId;
            }

            id = R.id.history_container;
            RelativeLayout historyContainer = (RelativeLayout) rootView.findViewById(id);
            if (historyContainer == null) {
                break missingId;
            }

            id = R.id.iv_box_close;
            ImageView ivBoxClose = (ImageView) rootView.findViewById(id);
            if (ivBoxClose == null) {
                break missingId;
            }

            id = R.id.iv_treasure_box;
            ImageView ivTreasureBox = (ImageView) rootView.findViewById(id);
            if (ivTreasureBox == null) {
                break missingId;
            }

            id = R.id.line1;
            // line1 and line2 are bound as TextView. An AppCompatTextView in the layout also
            // satisfies the cast, since it extends TextView.
            TextView line1 = (TextView) rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            TextView line2 = (TextView) rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.my_account_match_tv;
            AppCompatTextView myAccountMatchTv = (AppCompatTextView) rootView.findViewById(id);
            if (myAccountMatchTv == null) {
                break missingId;
            }

            id = R.id.my_message;
            TextView myMessage = (TextView) rootView.findViewById(id);
            if (myMessage == null) {
                break missingId;
            }

            id = R.id.my_message_point;
            ImageView myMessagePoint = (ImageView) rootView.findViewById(id);
            if (myMessagePoint == null) {
                break missingId;
            }

            id = R.id.night_mode_tv;
            TextView nightModeTv = (TextView) rootView.findViewById(id);
            if (nightModeTv == null) {
                break missingId;
            }

            id = R.id.person_banner;
            RelativeLayout personBanner = (RelativeLayout) rootView.findViewById(id);
            if (personBanner == null) {
                break missingId;
            }

            id = R.id.person_banner_pager;
            // Custom view types are cast like platform ones. If the layout names a different class
            // under person_banner_pager, the ClassCastException surfaces here during bind.
            BannerPager personBannerPager = (BannerPager) rootView.findViewById(id);
            if (personBannerPager == null) {
                break missingId;
            }

            id = R.id.person_banner_pager_bi;
            BannerIndicator personBannerPagerBi = (BannerIndicator) rootView.findViewById(id);
            if (personBannerPagerBi == null) {
                break missingId;
            }

            id = R.id.person_cell_feed_back;
            PersonListCellView personCellFeedBack = (PersonListCellView) rootView.findViewById(id);
            if (personCellFeedBack == null) {
                break missingId;
            }

            id = R.id.person_cell_setting;
            PersonListCellView personCellSetting = (PersonListCellView) rootView.findViewById(id);
            if (personCellSetting == null) {
                break missingId;
            }

            id = R.id.person_cell_user_push;
            RelativeLayout personCellUserPush = (RelativeLayout) rootView.findViewById(id);
            if (personCellUserPush == null) {
                break missingId;
            }

            id = R.id.person_cell_user_push_tip;
            TextView personCellUserPushTip = (TextView) rootView.findViewById(id);
            if (personCellUserPushTip == null) {
                break missingId;
            }

            id = R.id.person_cell_user_push_title;
            // Declared as AppCompatTextView, which is stricter than TextView. A plain TextView
            // placed under this ID fails the cast, unless inflation has already replaced it with
            // an AppCompatTextView.
            AppCompatTextView personCellUserPushTitle = (AppCompatTextView) rootView.findViewById(id);
            if (personCellUserPushTitle == null) {
                break missingId;
            }

            id = R.id.person_cell_user_recom;
            AppCompatImageView personCellUserRecom = (AppCompatImageView) rootView.findViewById(id);
            if (personCellUserRecom == null) {
                break missingId;
            }

            id = R.id.person_goto_login_tv;
            TextView personGotoLoginTv = (TextView) rootView.findViewById(id);
            if (personGotoLoginTv == null) {
                break missingId;
            }

            id = R.id.person_list_five_v;
            PersonListLineView personListFiveV = (PersonListLineView) rootView.findViewById(id);
            if (personListFiveV == null) {
                break missingId;
            }

            id = R.id.person_list_four_v;
            PersonListLineView personListFourV = (PersonListLineView) rootView.findViewById(id);
            if (personListFourV == null) {
                break missingId;
            }

            id = R.id.person_list_line_preference;
            PersonListLineView personListLinePreference = (PersonListLineView) rootView.findViewById(id);
            if (personListLinePreference == null) {
                break missingId;
            }

            id = R.id.person_list_three_v;
            PersonListLineView personListThreeV = (PersonListLineView) rootView.findViewById(id);
            if (personListThreeV == null) {
                break missingId;
            }

            id = R.id.person_list_zero_v;
            PersonListLineView personListZeroV = (PersonListLineView) rootView.findViewById(id);
            if (personListZeroV == null) {
                break missingId;
            }

            id = R.id.person_login_u_name;
            TextView personLoginUName = (TextView) rootView.findViewById(id);
            if (personLoginUName == null) {
                break missingId;
            }

            id = R.id.person_login_u_photo;
            AppCompatImageView personLoginUPhoto = (AppCompatImageView) rootView.findViewById(id);
            if (personLoginUPhoto == null) {
                break missingId;
            }

            id = R.id.person_login_u_read_all_time;
            TextView personLoginUReadAllTime = (TextView) rootView.findViewById(id);
            if (personLoginUReadAllTime == null) {
                break missingId;
            }

            id = R.id.person_login_u_read_time;
            TextView personLoginUReadTime = (TextView) rootView.findViewById(id);
            if (personLoginUReadTime == null) {
                break missingId;
            }

            id = R.id.person_push_open_close;
            AppCompatImageView personPushOpenClose = (AppCompatImageView) rootView.findViewById(id);
            if (personPushOpenClose == null) {
                break missingId;
            }

            id = R.id.person_reading_preference;
            PersonListCellView personReadingPreference = (PersonListCellView) rootView.findViewById(id);
            if (personReadingPreference == null) {
                break missingId;
            }

            id = R.id.person_reading_preference_text;
            TextView personReadingPreferenceText = (TextView) rootView.findViewById(id);
            if (personReadingPreferenceText == null) {
                break missingId;
            }

            id = R.id.person_rec;
            CardView personRec = (CardView) rootView.findViewById(id);
            if (personRec == null) {
                break missingId;
            }

            id = R.id.person_rec_0;
            LinearLayout personRec0 = (LinearLayout) rootView.findViewById(id);
            if (personRec0 == null) {
                break missingId;
            }

            id = R.id.person_rec_1;
            LinearLayout personRec1 = (LinearLayout) rootView.findViewById(id);
            if (personRec1 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad0;
            // The eight person_rec_ad lookups run in index order, 0 to 7. If, for example, ad3 is
            // missing, ad0 to ad2 are found first and the error names person_rec_ad3.
            PersonalMatrixCellView personRecAd0 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd0 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad1;
            PersonalMatrixCellView personRecAd1 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd1 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad2;
            PersonalMatrixCellView personRecAd2 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd2 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad3;
            PersonalMatrixCellView personRecAd3 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd3 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad4;
            PersonalMatrixCellView personRecAd4 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd4 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad5;
            PersonalMatrixCellView personRecAd5 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd5 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad6;
            PersonalMatrixCellView personRecAd6 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd6 == null) {
                break missingId;
            }

            id = R.id.person_rec_ad7;
            // Last of the eight cells. Only when all eight are present does bind continue to
            // person_rec_more.
            PersonalMatrixCellView personRecAd7 = (PersonalMatrixCellView) rootView.findViewById(id);
            if (personRecAd7 == null) {
                break missingId;
            }

            id = R.id.person_rec_more;
            TextView personRecMore = (TextView) rootView.findViewById(id);
            if (personRecMore == null) {
                break missingId;
            }

            id = R.id.person_rec_other;
            CardView personRecOther = (CardView) rootView.findViewById(id);
            if (personRecOther == null) {
                break missingId;
            }

            id = R.id.person_rec_other_layout;
            LinearLayout personRecOtherLayout = (LinearLayout) rootView.findViewById(id);
            if (personRecOtherLayout == null) {
                break missingId;
            }

            id = R.id.person_rec_title;
            TextView personRecTitle = (TextView) rootView.findViewById(id);
            if (personRecTitle == null) {
                break missingId;
            }

            id = R.id.person_user_account;
            TextView personUserAccount = (TextView) rootView.findViewById(id);
            if (personUserAccount == null) {
                break missingId;
            }

            id = R.id.person_user_gold;
            TextView personUserGold = (TextView) rootView.findViewById(id);
            if (personUserGold == null) {
                break missingId;
            }

            id = R.id.person_user_gold_unit;
            TextView personUserGoldUnit = (TextView) rootView.findViewById(id);
            if (personUserGoldUnit == null) {
                break missingId;
            }

            id = R.id.person_user_info;
            TextView personUserInfo = (TextView) rootView.findViewById(id);
            if (personUserInfo == null) {
                break missingId;
            }

            id = R.id.person_user_like;
            TextView personUserLike = (TextView) rootView.findViewById(id);
            if (personUserLike == null) {
                break missingId;
            }

            id = R.id.person_user_yy_gold;
            TextView personUserYyGold = (TextView) rootView.findViewById(id);
            if (personUserYyGold == null) {
                break missingId;
            }

            id = R.id.person_user_yy_gold_unit;
            TextView personUserYyGoldUnit = (TextView) rootView.findViewById(id);
            if (personUserYyGoldUnit == null) {
                break missingId;
            }

            id = R.id.person_welfare_btn;
            AppCompatTextView personWelfareBtn = (AppCompatTextView) rootView.findViewById(id);
            if (personWelfareBtn == null) {
                break missingId;
            }

            id = R.id.person_welfare_content;
            AppCompatTextView personWelfareContent = (AppCompatTextView) rootView.findViewById(id);
            if (personWelfareContent == null) {
                break missingId;
            }

            id = R.id.person_welfare_title;
            AppCompatTextView personWelfareTitle = (AppCompatTextView) rootView.findViewById(id);
            if (personWelfareTitle == null) {
                break missingId;
            }

            id = R.id.personal_floating_close;
            YYImageView personalFloatingClose = (YYImageView) rootView.findViewById(id);
            if (personalFloatingClose == null) {
                break missingId;
            }

            id = R.id.personal_floating_icon;
            YYImageView personalFloatingIcon = (YYImageView) rootView.findViewById(id);
            if (personalFloatingIcon == null) {
                break missingId;
            }

            id = R.id.personal_floating_icon_group;
            FrameLayout personalFloatingIconGroup = (FrameLayout) rootView.findViewById(id);
            if (personalFloatingIconGroup == null) {
                break missingId;
            }

            id = R.id.personal_scrollview_refreshLayout;
            // The ID name mixes cases (refreshLayout), and R.id constants keep the exact name from
            // the layout, so renaming it in the layout requires changing this constant.
            SmartRefreshLayout personalScrollviewRefreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
            if (personalScrollviewRefreshLayout == null) {
                break missingId;
            }

            id = R.id.personal_top_view;
            FrameLayout personalTopView = (FrameLayout) rootView.findViewById(id);
            if (personalTopView == null) {
                break missingId;
            }

            id = R.id.personality_custom_tv;
            AppCompatTextView personalityCustomTv = (AppCompatTextView) rootView.findViewById(id);
            if (personalityCustomTv == null) {
                break missingId;
            }

            id = R.id.read_time_group;
            Group readTimeGroup = (Group) rootView.findViewById(id);
            if (readTimeGroup == null) {
                break missingId;
            }

            id = R.id.rec_other_line_v;
            View recOtherLineV = rootView.findViewById(id);
            if (recOtherLineV == null) {
                break missingId;
            }

            id = R.id.recycle_history;
            // Only the view reference is taken. Adapter, layout manager and scroll behaviour
            // remain the caller's job after bind returns.
            ScrollRecyclerView recycleHistory = (ScrollRecyclerView) rootView.findViewById(id);
            if (recycleHistory == null) {
                break missingId;
            }

            id = R.id.rl_treasure_box;
            RelativeLayout rlTreasureBox = (RelativeLayout) rootView.findViewById(id);
            if (rlTreasureBox == null) {
                break missingId;
            }

            id = R.id.root_cl;
            // findViewById checks the view it is called on before its children, so a root that
            // itself has root_cl is returned here and rootCl ends up equal to rootView.
            ConstraintLayout rootCl = (ConstraintLayout) rootView.findViewById(id);
            if (rootCl == null) {
                break missingId;
            }

            id = R.id.text_history_more;
            TextView textHistoryMore = (TextView) rootView.findViewById(id);
            if (textHistoryMore == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = (TextView) rootView.findViewById(id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.tv_treasure_box_notice;
            TextView tvTreasureBoxNotice = (TextView) rootView.findViewById(id);
            if (tvTreasureBoxNotice == null) {
                break missingId;
            }

            id = R.id.tv_vip_tag_ad;
            TextView tvVipTagAd = (TextView) rootView.findViewById(id);
            if (tvVipTagAd == null) {
                break missingId;
            }

            id = R.id.tv_vip_tag_gift;
            TextView tvVipTagGift = (TextView) rootView.findViewById(id);
            if (tvVipTagGift == null) {
                break missingId;
            }

            id = R.id.tv_vip_tag_listen;
            TextView tvVipTagListen = (TextView) rootView.findViewById(id);
            if (tvVipTagListen == null) {
                break missingId;
            }

            id = R.id.user_opt_line_history;
            View userOptLineHistory = rootView.findViewById(id);
            if (userOptLineHistory == null) {
                break missingId;
            }

            id = R.id.user_opt_line_v;
            View userOptLineV = rootView.findViewById(id);
            if (userOptLineV == null) {
                break missingId;
            }

            id = R.id.vip_bg_v;
            View vipBgV = rootView.findViewById(id);
            if (vipBgV == null) {
                break missingId;
            }

            id = R.id.vip_detail_tv;
            AppCompatTextView vipDetailTv = (AppCompatTextView) rootView.findViewById(id);
            if (vipDetailTv == null) {
                break missingId;
            }

            id = R.id.vip_group;
            Group vipGroup = (Group) rootView.findViewById(id);
            if (vipGroup == null) {
                break missingId;
            }

            id = R.id.vip_label_iv;
            AppCompatImageView vipLabelIv = (AppCompatImageView) rootView.findViewById(id);
            if (vipLabelIv == null) {
                break missingId;
            }

            id = R.id.vip_opt_tv;
            TextView vipOptTv = (TextView) rootView.findViewById(id);
            if (vipOptTv == null) {
                break missingId;
            }

            id = R.id.vip_state_iv;
            AppCompatImageView vipStateIv = (AppCompatImageView) rootView.findViewById(id);
            if (vipStateIv == null) {
                break missingId;
            }

            id = R.id.vip_tag_iv;
            AppCompatImageView vipTagIv = (AppCompatImageView) rootView.findViewById(id);
            if (vipTagIv == null) {
                break missingId;
            }

            id = R.id.welfare_line_v;
            View welfareLineV = rootView.findViewById(id);
            if (welfareLineV == null) {
                break missingId;
            }

            id = R.id.welfare_plate;
            // The final required lookup. Reaching the return below means every ID in this block
            // was found and cast successfully.
            RelativeLayout welfarePlate = (RelativeLayout) rootView.findViewById(id);
            if (welfarePlate == null) {
                break missingId;
            }

            // The root is cast only here, after every lookup, so a root that is not a
            // ConstraintLayout fails with ClassCastException only once all IDs are present. Many
            // adjacent arguments share a type, so swapping two TextView arguments would still
            // compile yet bind the wrong views; the order must match the constructor's parameters
            // one for one.
            return new ModuleFragmentMainPersonalBinding((ConstraintLayout) rootView,
                    accountBgV, accountGroup, adFloatingGroupView, bannerLineV,
                    bookPersonalFloatingIconGroup, bottomV, cacheSizeTv, clearCacheTv, gameLineV,
                    headBgV, historyContainer, ivBoxClose, ivTreasureBox, line1,
                    line2, myAccountMatchTv,
                    myMessage, myMessagePoint, nightModeTv, personBanner, personBannerPager,
                    personBannerPagerBi,
                    personCellFeedBack, personCellSetting, personCellUserPush,
                    personCellUserPushTip, personCellUserPushTitle, personCellUserRecom,
                    personGotoLoginTv, personListFiveV, personListFourV, personListLinePreference,
                    personListThreeV, personListZeroV, personLoginUName, personLoginUPhoto,
                    personLoginUReadAllTime, personLoginUReadTime, personPushOpenClose,
                    personReadingPreference, personReadingPreferenceText, personRec, personRec0,
                    personRec1, personRecAd0, personRecAd1, personRecAd2, personRecAd3, personRecAd4,
                    personRecAd5, personRecAd6, personRecAd7, personRecMore, personRecOther,
                    personRecOtherLayout, personRecTitle, personUserAccount, personUserGold,
                    personUserGoldUnit, personUserInfo, personUserLike, personUserYyGold,
                    personUserYyGoldUnit, personWelfareBtn, personWelfareContent, personWelfareTitle,
                    personalFloatingClose, personalFloatingIcon, personalFloatingIconGroup,
                    personalScrollviewRefreshLayout, personalTopView, personalityCustomTv,
                    readTimeGroup, recOtherLineV, recycleHistory, rlTreasureBox, rootCl,
                    textHistoryMore, textTitle, tvTreasureBoxNotice, tvVipTagAd, tvVipTagGift,
                    tvVipTagListen, userOptLineHistory, userOptLineV, vipBgV, vipDetailTv, vipGroup,
                    vipLabelIv, vipOptTv, vipStateIv, vipTagIv, welfareLineV, welfarePlate);
        }
        // Runs only after a break, with id still holding the failed lookup's ID. getResourceName
        // gives the full name in package:type/entry form; for example, a missing line2 yields a
        // name ending in id/line2.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying the resource name, so the message identifies
        // which view the layout lacks rather than failing later on a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

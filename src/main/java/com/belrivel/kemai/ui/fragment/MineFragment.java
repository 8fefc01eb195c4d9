/*
 * Drives the account page of a shopping app: it binds the views, sends each entry to its activity,
 * and shows either the signed-in sections or the offline block, depending on login state.
 * checkLogged runs once at the end of initResView and again on every onResume. When a user is
 * signed in, it asks the presenter to refresh user info, and refreshSuccess fills the header, the
 * counters and the invite tip. The share and copy handlers later slice that tip. Two code-entry
 * dialogs pass their input to the presenter, and onTips or onFailure closes them. Logout goes
 * through the presenter, and onLogoutSuccess clears the local session before checkLogged runs
 * again.
 */
package com.belrivel.kemai.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import cc.runa.rsupport.base.fragment.BaseRxFragment;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.utils.RLog;
import cc.runa.rsupport.utils.StringUtils;
import cc.runa.rsupport.widget.agent.ClickableItem;

import com.bumptech.glide.Glide;
import com.quavenia.im.chat.manager.JXImManager;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.SafeInfoResult;
import com.belrivel.kemai.bean.mine.PersonalResult;
import com.belrivel.kemai.bean.mine.SMSResult;
import com.belrivel.kemai.bean.mine.UserAvatarResult;
import com.belrivel.kemai.bean.mine.UserBean;
import com.belrivel.kemai.bean.mine.UserEntity;
import com.belrivel.kemai.bean.mine.UserInfoResult;
import com.belrivel.kemai.bean.mine.UserResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.presenter.AccountPresenter;
import com.belrivel.kemai.ui.activity.CollectActivity;
import com.belrivel.kemai.ui.activity.TrackActivity;
import com.belrivel.kemai.ui.activity.WalletActivity;
import com.belrivel.kemai.ui.activity.member.MemberActivity;
import com.belrivel.kemai.ui.activity.mine.AboutActivity;
import com.belrivel.kemai.ui.activity.mine.CartActivity;
import com.belrivel.kemai.ui.activity.mine.CouponActivity;
import com.belrivel.kemai.ui.activity.mine.FeedbackActivity;
import com.belrivel.kemai.ui.activity.mine.MessageActivity;
import com.belrivel.kemai.ui.activity.mine.SettingActivity;
import com.belrivel.kemai.ui.activity.mine.UserInfoActivity;
import com.belrivel.kemai.ui.activity.order.MyOrderActivity;
import com.belrivel.kemai.ui.activity.order.RefundActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.activity.start.RegisterActivity;
import com.belrivel.kemai.utils.SupportHelper;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.widget.dialog.ExchangeDialog;
import com.belrivel.kemai.widget.dialog.InvitationDialog;
import com.belrivel.kemai.widget.window.ShareWindow;

public class MineFragment extends BaseRxFragment<AccountPresenter> implements AccountContract.View {

    /**
     * Holds the scroll parent found in initResView, not the inflated layout. Every other lookup
     * uses the parameter of the same name.
     */
    private ViewGroup mRootView;
    /**
     * Stays null until the first share tap, so onBackPressed checks for null before asking whether
     * it is showing.
     */
    private ShareWindow mShareWindow;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mProfessionTv;
    private TextView mTrackTv;
    private TextView mCartTv;
    private TextView mCouponTv;
    private TextView mCollectTv;
    /**
     * Its tip text, set in refreshSuccess, is the only source of the invite code that the share
     * link and the copy action read.
     */
    private ClickableItem mInviteFriendsItem;
    private RelativeLayout mInfoRl;
    private LinearLayoutCompat mVipLin;
    private LinearLayoutCompat mOrderLin;
    private LinearLayout mInviteFriendsLin;
    private LinearLayoutCompat mOfflineLin;
    private ClickableItem mWalletItem;
    private ClickableItem mTicketItem;
    private ClickableItem mAboutItem;
    private ClickableItem mFeedbackItem;
    /**
     * Built with false and sends its input to invitationCode. onTips and onFailure tell its
     * outcome apart by checking whether this dialog is still showing.
     */
    private InvitationDialog mInvitationDialog;
    /**
     * Declared as an InvitationDialog built with true, and it sends its input to exchangeTicket.
     * ExchangeDialog is a different class, used only to show the result of an invitation code.
     */
    private InvitationDialog mExchangeDialog;
    private TextView mLevelTv;

    @Override
    protected int bindLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    protected void initResView(View mRootView) {
        // Both dialogs are created on every initResView call, before any view lookup, so the
        // listeners below can show them at any time.
        mInvitationDialog = new InvitationDialog(false).setDialogListener(invitation -> mPresenter.invitationCode(invitation));
        mExchangeDialog = new InvitationDialog(true).setDialogListener(invitation -> mPresenter.exchangeTicket(invitation));
        mTrackTv = mRootView.findViewById(R.id.tv_mine_track);
        mCartTv = mRootView.findViewById(R.id.tv_mine_cart);
        mCouponTv = mRootView.findViewById(R.id.tv_mine_coupon);
        mCollectTv = mRootView.findViewById(R.id.tv_mine_collect);
        mAvatarIv = mRootView.findViewById(R.id.iv_mine_avatar);
        mNameTv = mRootView.findViewById(R.id.tv_mine_name);
        mProfessionTv = mRootView.findViewById(R.id.tv_mine_profession);
        mLevelTv = mRootView.findViewById(R.id.tv_member_level);
        this.mRootView = mRootView.findViewById(R.id.sv_parent_mine);
        mInviteFriendsLin = mRootView.findViewById(R.id.ll_invite_friends);
        mRootView.findViewById(R.id.iv_invite_share).setOnClickListener(view -> {
            if (mShareWindow == null) {
                // The window is built once, on the first tap. It is anchored to the scroll parent
                // held in this.mRootView, not to the inflated layout passed in as the parameter of
                // the same name.
                mShareWindow = new ShareWindow(getActivity(), this.mRootView, 2);
            }
            // The link carries the invite code shown at each tap, so it follows the user that is
            // logged in now. Cutting the first five characters assumes the tip text comes from
            // tx_mine_invite_friends with a five-character prefix before the code. A tip
            // shorter than five characters makes substring throw.
            mShareWindow.bindShareInfo("即刻注册" +
                            "echospace"
                    , "开启天然生活方式新体验", "https://app-host.example/v2.0" +
                            "/register/web_login?" +
                            "code=" + mInviteFriendsItem.getTips().substring(5), R.mipmap.ic_launcher);
            mShareWindow.showAtLocation(this.mRootView, Gravity.BOTTOM, 0, 0);
        });
        // The counters read "--" until refreshSuccess writes real values. checkLogged does not
        // reset them when the user logs out.
        mTrackTv.setText("--");
        mCartTv.setText("--");
        mCouponTv.setText("--");
        mCollectTv.setText("--");
        // No login check is needed here, since checkLogged hides this block while logged out.
        mRootView.findViewById(R.id.ll_mine_vip).setOnClickListener(v -> startActivity(new Intent(mContext, MemberActivity.class)));
        // Logged-out users are sent to LoginActivity instead of support. The same pattern guards
        // the message, invitation and ticket entries.
        mRootView.findViewById(R.id.ll_mine_support).setOnClickListener(v -> {
            if (UserInfoUtils.isLogged()) SupportHelper.INSTANCE.launchSupport(mContext);
            else startActivity(new Intent(mContext, LoginActivity.class));
        });
        ((ClickableItem) mRootView.findViewById(R.id.item_invite_code)).setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                // The tag "invitation" names this dialog in the child fragment manager, and the
                // exchange dialog uses "exchange". A result dialog that follows uses "result".
                if (UserInfoUtils.isLogged()) mInvitationDialog.show(getChildFragmentManager(), "invitation");
                else startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
        ((ClickableItem) mRootView.findViewById(R.id.item_mine_setting)).setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, SettingActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
        // Assigned after the share listener above is registered, which works because that listener
        // reads the field only when tapped.
        mInviteFriendsItem = mRootView.findViewById(R.id.item_invite_friends);
        mInviteFriendsItem.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {

            }

            @Override
            public void onFuncTips() {
                // Reads the tip at tap time, so before the first refreshSuccess it holds whatever
                // the layout set.
                String tips = mInviteFriendsItem.getTips();
                // Uses the same five-character cut as the share link, so a tip of "XXXXXK7Q2"
                // copies "K7Q2".
                StringUtils.copy2Clipboard(mContext, tips.substring(5));
                showToast("已复制到剪切板");
            }
        });
        mRootView.findViewById(R.id.ll_my_track).setOnClickListener(v ->
                startActivity(new Intent(mContext, TrackActivity.class)));
        mRootView.findViewById(R.id.ll_my_coupon).setOnClickListener(v ->
                startActivity(new Intent(mContext, CouponActivity.class)));
        mRootView.findViewById(R.id.ll_my_cart).setOnClickListener(v ->
                startActivity(new Intent(mContext, CartActivity.class)));
        mRootView.findViewById(R.id.ll_my_collect).setOnClickListener(v ->
                startActivity(new Intent(mContext, CollectActivity.class)));
        mRootView.findViewById(R.id.tv_mine_profile).setOnClickListener(v ->
                startActivity(new Intent(mContext, UserInfoActivity.class)));
        // Each order shortcut opens MyOrderActivity with ORDER_TYPE set: 0 for the full list, then
        // 1 to 4 for the payment, ship, receive and evaluate entries.
        mRootView.findViewById(R.id.tv_check_all).setOnClickListener(v ->
                startActivity(new Intent(mContext, MyOrderActivity.class)
                        .putExtra(CacheKey.ORDER_TYPE, 0)));
        mRootView.findViewById(R.id.ll_order_payment).setOnClickListener(v ->
                startActivity(new Intent(mContext, MyOrderActivity.class)
                        .putExtra(CacheKey.ORDER_TYPE, 1)));
        mRootView.findViewById(R.id.ll_order_ship).setOnClickListener(v ->
                startActivity(new Intent(mContext, MyOrderActivity.class)
                        .putExtra(CacheKey.ORDER_TYPE, 2)));
        mRootView.findViewById(R.id.ll_order_receive).setOnClickListener(v ->
                startActivity(new Intent(mContext, MyOrderActivity.class)
                        .putExtra(CacheKey.ORDER_TYPE, 3)));
        mRootView.findViewById(R.id.ll_order_evaluate).setOnClickListener(v ->
                startActivity(new Intent(mContext, MyOrderActivity.class)
                        .putExtra(CacheKey.ORDER_TYPE, 4)));
        // After-sale is the one order entry that opens RefundActivity instead, with no ORDER_TYPE
        // extra.
        mRootView.findViewById(R.id.ll_order_sale).setOnClickListener(v ->
                startActivity(new Intent(mContext, RefundActivity.class)));

        // These references, with mInviteFriendsItem and mInviteFriendsLin, are what checkLogged
        // toggles. All of them must be assigned before checkLogged is first called.
        mInfoRl = mRootView.findViewById(R.id.rl_mine_info);
        mVipLin = mRootView.findViewById(R.id.ll_mine_vip);
        mOrderLin = mRootView.findViewById(R.id.ll_mine_order);
        mOfflineLin = mRootView.findViewById(R.id.ll_mine_offline);
        mWalletItem = mRootView.findViewById(R.id.item_mine_wallet);
        mAboutItem = mRootView.findViewById(R.id.item_mine_about);
        mTicketItem = mRootView.findViewById(R.id.item_mine_ticket);
        mFeedbackItem = mRootView.findViewById(R.id.item_mine_feedback);

        // Only starts the request. The screen is not changed until onLogoutSuccess.
        mRootView.findViewById(R.id.tv_mine_logout).setOnClickListener(view -> mPresenter.logout());
        mRootView.findViewById(R.id.iv_support).setOnClickListener(view -> {
            if (UserInfoUtils.isLogged())
                startActivity(new Intent(mContext, MessageActivity.class));
            else
                startActivity(new Intent(mContext, LoginActivity.class));
        });
        mRootView.findViewById(R.id.iv_mine_setting).setOnClickListener(view -> startActivity(new Intent(mContext, SettingActivity.class)));
        mRootView.findViewById(R.id.tv_mine_register).setOnClickListener(view -> {
            startActivity(new Intent(mContext, RegisterActivity.class));
        });
        mWalletItem.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, WalletActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
        mAboutItem.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, AboutActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
        // checkLogged never hides the ticket item, so it stays visible when logged out and sends
        // the user to log in instead.
        mTicketItem.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                if (UserInfoUtils.isLogged()) mExchangeDialog.show(getChildFragmentManager(), "exchange");
                else startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
        mFeedbackItem.setOnClickListener(new ClickableItem.OnClickListener() {
            @Override
            public void onItemTips() {
                startActivity(new Intent(mContext, FeedbackActivity.class));
            }

            @Override
            public void onFuncTips() {

            }
        });
        mRootView.findViewById(R.id.tv_go_login).setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginActivity.class));

        });
        // Runs last, because checkLogged touches every container bound above.
        checkLogged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so a login or logout made in another activity shows here,
        // and signed-in data is fetched again each time.
        checkLogged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs. Showing this fragment again through hide/show does not refresh anything,
        // unlike onResume.
        RLog.d("hidden is " + hidden);
    }

    @Override
    public boolean onBackPressed() {
        // A visible share window uses up the back press. Otherwise the base class decides.
        if (mShareWindow != null && mShareWindow.isShowing()) {
            mShareWindow.dismiss();
            return true;
        } else
            return super.onBackPressed();
    }

    /**
     * Switches the page between two exclusive layouts. The info header, VIP, orders, wallet,
     * invite and feedback sections are shown together while the offline block is hidden, and the
     * reverse happens when logged out.
     */
    private void checkLogged() {
        if (UserInfoUtils.isLogged()) {
            mInfoRl.setVisibility(View.VISIBLE);
            mVipLin.setVisibility(View.VISIBLE);
            mOrderLin.setVisibility(View.VISIBLE);
            mWalletItem.setVisibility(View.VISIBLE);
            mInviteFriendsItem.setVisibility(View.VISIBLE);
            mFeedbackItem.setVisibility(View.VISIBLE);
            mInviteFriendsLin.setVisibility(View.VISIBLE);
            mOfflineLin.setVisibility(View.GONE);
            // The first wrapItem flag follows login state: false when signed in, true when logged
            // out. The second flag is always false.
            mAboutItem.wrapItem(false, false);
            // User info is requested only in the signed-in branch, so refreshSuccess should not
            // arrive for a logged-out user from this path.
            mPresenter.refreshUserInfo();
        } else {
            mInfoRl.setVisibility(View.GONE);
            mVipLin.setVisibility(View.GONE);
            mOrderLin.setVisibility(View.GONE);
            mWalletItem.setVisibility(View.GONE);
            mInviteFriendsItem.setVisibility(View.GONE);
            mFeedbackItem.setVisibility(View.GONE);
            mInviteFriendsLin.setVisibility(View.GONE);
            mOfflineLin.setVisibility(View.VISIBLE);
            mAboutItem.wrapItem(true, false);
        }
    }

    @Override
    public void onTips(String msg) {
        // Any tip message also fetches user info again, so a redeemed code or ticket shows up in
        // the header and counters.
        super.onTips(msg);
        mPresenter.refreshUserInfo();
        // A successful ticket exchange just closes its dialog, with no result dialog.
        if (mExchangeDialog != null && mExchangeDialog.getDialog() != null && mExchangeDialog.getDialog().isShowing()) {
            mExchangeDialog.dismiss();
        }
        // A successful invitation code closes its dialog and opens a result dialog built with
        // true. onFailure shows the same dialog built with false.
        if (mInvitationDialog != null && mInvitationDialog.getDialog() != null && mInvitationDialog.getDialog().isShowing()) {
            mInvitationDialog.dismiss();
            new ExchangeDialog(true).show(getChildFragmentManager(), "result");
        }
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        // Only the invitation dialog is handled on failure. An exchange dialog stays open after an
        // error.
        if (mInvitationDialog != null && mInvitationDialog.getDialog() != null && mInvitationDialog.getDialog().isShowing()) {
            mInvitationDialog.dismiss();
            new ExchangeDialog(false).show(getChildFragmentManager(), "result");
        }
    }

    /**
     * The contract requires these callbacks, but this page never starts login, register, SMS,
     * avatar, modify or pull requests, so they stay empty.
     */
    @Override
    public void loginSuccess(UserInfoResult result) {

    }

    @Override
    public void registerSuccess(UserInfoResult result) {

    }

    @Override
    public void sendSuccess(SMSResult result, String phone) {

    }

    @Override
    public void setAvatarSuccess(UserAvatarResult result) {

    }

    @Override
    public void modifySuccess(BaseResult result) {

    }

    @Override
    public void pullSuccess(PersonalResult result) {

    }

    @Override
    public void onLogoutSuccess(BaseResult result) {
        // A null result leaves login state and the UI as they were.
        if (result == null) showToast(getString(R.string.warn_network_busy));
        else {
            // Clearing runs only if a user is still recorded, so a repeated callback does not log
            // out of the IM session twice.
            if (UserInfoUtils.isLogged()) {
                JXImManager.Login
                        .getInstance()
                        .logout();
                UserInfoUtils.cleanUser();
            }
            // Runs even when no user was recorded, so the offline layout is always restored after
            // a non-null result.
            checkLogged();
        }
    }

    @Override
    public void refreshSuccess(UserResult result) {
        // Assumes the result carries data and user info. Nothing here checks them for null.
        UserBean data = result.getData();
        UserEntity userEntity = data.getUserInfo();
        Glide.with(mContext)
                .load(userEntity.getAvatar())
                .circleCrop()
                .into(mAvatarIv);
        mNameTv.setText(userEntity.getNickname());
        mProfessionTv.setText(userEntity.getProfile());
        mLevelTv.setText(userEntity.getMark());
        // Formats the invite code into tx_mine_invite_friends. The share and copy handlers later
        // strip the first five characters of that text to get the code back.
        mInviteFriendsItem.setTips(String.format(getString(R.string.tx_mine_invite_friends), result.getData().getUserInfo().getInvite()));
        // The counters replace the "--" placeholders set in initResView.
        mTrackTv.setText(data.getRecord_count());
        mCartTv.setText(data.getCart_count());
        mCouponTv.setText(data.getCoupon_count());
        mCollectTv.setText(data.getCollect_count());
    }

    /**
     * Safe info is not shown on this page, so this callback stays empty.
     */
    @Override
    public void getSafeInfo(SafeInfoResult result) {

    }
}

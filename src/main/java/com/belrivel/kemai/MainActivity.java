/*
 * Hosts the main screen: a bottom radio bar that swaps four tab fragments inside one container,
 * plus a separate member button that opens a payment-code dialog or the login screen. initResView
 * wires everything once. It requests permissions, registers an IM listener that forwards new text
 * messages to SupportHelper, builds the dialogs and bar icons, and may show the newcomer dialog.
 * It then calls loadFragment, which must run before any switchFragment call because it sets fm and
 * the current fragment. EventBus actions either check a radio button or drive a countdown timer
 * whose ticks are rebroadcast; onDestroy stops that timer and unregisters the IM listener.
 */
package com.belrivel.kemai;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.runa.rsupport.base.activity.BaseActivity;
import cc.runa.rsupport.base.fragment.BaseFragment;
import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.permission.PermissionsManager;
import cc.runa.rsupport.permission.PermissionsResultAction;
import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.EventBusUtils;
import cc.runa.rsupport.utils.RLog;
import cc.runa.rsupport.utils.StringUtils;
import cc.runa.rsupport.widget.agent.ToggleRB;
import cc.runa.rsupport.widget.timer.VerifyCodeTimer;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.belrivel.kemai.base.KMApplication;
import com.belrivel.kemai.bean.mine.UserInfoResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.NExclusiveActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.fragment.ExploreFragment;
import com.belrivel.kemai.ui.fragment.HomeFragment;
import com.belrivel.kemai.ui.fragment.MallFragment;
import com.belrivel.kemai.ui.fragment.MineFragment;
import com.belrivel.kemai.utils.SupportHelper;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.widget.dialog.MemberDialog;
import com.belrivel.kemai.widget.dialog.NewcomerDialog;
import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * 上次点击返回键时刻
     */
    private long mExitTime = 0;
    /**
     * 声宴倒计时
     */
    private VerifyCodeTimer mSoundTimer;

    /**
     * Created once and reused, so onDestroy can remove the same instance; registration itself
     * happens every time initResView runs.
     */
    private JXEventListner mEventListener;

    private RadioGroup mNavigationBar;
    private List<Fragment> fragments;
    private FragmentManager fm;
    /**
     * Tracks the tab currently visible; switchFragment compares against it and hides it before
     * showing the next one.
     */
    private Fragment fragment;

    private MemberDialog mMemberDialog;
    private NewcomerDialog mNewcomerDialog;

    /**
     * When true, the newcomer dialog is pending; showing the dialog clears it.
     */
    private boolean mNeedNewcomer = false;

    @Override
    protected int bindLayoutID() {
        // Configures the immersive status bar (transparent, dark icons, full screen) as a side
        // effect of supplying the layout id.
        mImmersionBar.transparentStatusBar().statusBarDarkFont(true).
                flymeOSStatusBarFontColor(android.R.color.black).fullScreen(true).init();
        return R.layout.activity_main;
    }

    /* 页面跳转参数 */
    private String point;
    /**
     * Both fields are overwritten by every new intent and read only when the delayed task runs, so
     * a second intent arriving within the delay replaces the target of the first.
     */
    private String uid;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        point = intent.getStringExtra("scheme_point");
        uid = intent.getStringExtra("scheme_id");
        // After a one-second delay on the main looper, opens goods detail only when scheme_point
        // is "goods". Blank points, points equal to the id and any other point value do nothing.
        // Example: point "goods" with id "42" opens GoodsDetailActivity with GOODS_ID "42".
        new Handler().postDelayed(() -> {
            if(!StringUtils.isSpace(point) && !point.equals(uid)){
                switch (point) {
                    case "goods":
                        startActivity(new Intent(this, GoodsDetailActivity.class).
                                putExtra(CacheKey.GOODS_ID, uid));
                        break;
                }
            }
        }, 1000);
    }

    @Override
    protected void initResView() {
        requestPermissions();

        if (mEventListener == null) {
            mEventListener = notifier -> {
                JXMessage message = (JXMessage) notifier.getData();
                // Only new text messages are forwarded; the unread count sent is the total across
                // all conversations at the moment the event arrives.
                if (notifier.getEvent() == JXEventNotifier.Event.MESSAGE_NEW && message instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message;
                    SupportHelper.INSTANCE.sendSupportMsg(new SupportHelper.SupportMsg(
                            JXImManager.Conversation.getInstance().getAllUnreadCount(),
                            textMessage.getContent(),
                            textMessage.getDate()
                    ));
                }
            };
        }
        JXImManager.Message.getInstance().registerEventListener(mEventListener);

        DesignUtils.getScreenProperty(this);

        mMemberDialog = new MemberDialog();
        mMemberDialog.setMemberListener(new MemberDialog.OnMemberListener() {
            @Override
            public void onWeChatClick() {
                IWXAPI api = KMApplication.getWXManager();
                // Shows a toast instead of sending the request when the WeChat client is missing
                // or its supported API level is below the offline-pay minimum.
                if (api.isWXAppInstalled()) {
                    int wxSdkVersion = api.getWXAppSupportAPI();
                    // 微信支持离线支付的最低版本
                    if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.OFFLINE_PAY_SDK_INT) {
                        api.sendReq(new JumpToOfflinePay.Req());
                    } else {
                        showToast("当前微信版本不支持，请及时升级");
                    }
                } else {
                    showToast("您未安装微信客户端");
                }
            }

            @Override
            public void onAliPayClick() {
                Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // A negative request code means no result is delivered, so this acts like
                    // startActivity; the catch turns a missing handler for the scheme into a
                    // toast.
                    startActivityForResult(intent, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("您未安装支付宝客户端");
                }
            }

            @Override
            public void onHide() {
                // Calls intercept on the base class toast helper when the dialog hides, if that
                // helper exists.
                if (mToastMaster != null) {
                    mToastMaster.intercept();
                }
            }
        });

        mNavigationBar = findViewById(R.id.rg_main);
        ToggleRB rbHome = findViewById(R.id.rb_home);
        ToggleRB rbMall = findViewById(R.id.rv_mall);
        Button rbMember = findViewById(R.id.rb_member);
        ToggleRB rbExplore = findViewById(R.id.rb_explore);
        ToggleRB rbMine = findViewById(R.id.rb_mine);
        // 图标尺寸
        int iconSize = DesignUtils.dp2px(mContext, 24f);
        // setCompoundDrawables uses each drawable's own bounds, which getButtonDrawable sets to
        // the square icon size; a null drawable leaves that button without a top icon.
        rbHome.setCompoundDrawables(null, getButtonDrawable(R.drawable.selector_rb_home, iconSize), null, null);
        rbMall.setCompoundDrawables(null, getButtonDrawable(R.drawable.selector_rb_mall, iconSize), null, null);
        rbMember.setCompoundDrawables(null, getButtonDrawable(R.drawable.selector_rb_member, iconSize), null, null);
        rbExplore.setCompoundDrawables(null, getButtonDrawable(R.drawable.selector_rb_explore, iconSize), null, null);
        rbMine.setCompoundDrawables(null, getButtonDrawable(R.drawable.selector_rb_mine, iconSize), null, null);

        // Indices follow the order loadFragment fills the list: 0 home, 1 mall, 2 explore, 3 mine.
        // The member button is a plain Button outside this selection and has its own click
        // handler.
        mNavigationBar.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_home:
                    if (mNeedNewcomer) {
                        mNewcomerDialog.show(getSupportFragmentManager(), "newcomer");
                        mNeedNewcomer = !mNeedNewcomer;
                    }
                    switchFragment(fragments.get(0));
                    break;
                case R.id.rv_mall:
                    switchFragment(fragments.get(1));
                    break;
                case R.id.rb_explore:
                    switchFragment(fragments.get(2));
                    break;
                case R.id.rb_mine:
                    switchFragment(fragments.get(3));
                    break;
            }
        });

        // Logged-out users are sent to login instead of seeing the member dialog.
        rbMember.setOnClickListener(v -> {
            if (UserInfoUtils.isLogged()) {
                mMemberDialog.show(getSupportFragmentManager(), "member");
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });

        UserInfoResult user = UserInfoUtils.getUser();
        if (user != null) {
            // The newcomer dialog is wanted only when the stored user's member_coupon is the
            // string "0"; with no stored user the flag stays false.
            mNeedNewcomer = user.getData().getMember_coupon().equals("0");
        }
        mNewcomerDialog = new NewcomerDialog();
        mNewcomerDialog.setNewcomerListener(() -> startActivity(new Intent(mContext, NExclusiveActivity.class)));
        if (mNeedNewcomer) {
            mNewcomerDialog.show(getSupportFragmentManager(), "newcomer");
            mNeedNewcomer = !mNeedNewcomer;
        }

        // Runs last, so the first tab is attached only after the listeners and dialogs above
        // exist.
        loadFragment();
    }

    @Override
    protected void onDestroy() {
        // Finishes and releases the timer before dropping the reference. The IM listener is
        // removed so the IM manager singleton no longer holds this activity's callback once it is
        // destroyed.
        if (mSoundTimer != null) {
            mSoundTimer.onFinish();
            mSoundTimer.releaseTimer();
            mSoundTimer = null;
        }
        if (mEventListener != null) {
            JXImManager.Message.getInstance().removeEventListener(mEventListener);
            mEventListener = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the drawable bounded to a width-by-width square. It returns null below API 21 or
     * when the resource cannot be loaded.
     */
    private Drawable getButtonDrawable(int id, int width) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ContextCompat.getDrawable(mContext, id);
            if (drawable != null) {
                drawable.setBounds(0, 0, width, width);
            }
        } else {
            drawable = null;
        }
        return drawable;
    }

    public void loadFragment() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(new HomeFragment());
            fragments.add(new MallFragment());
            fragments.add(new ExploreFragment());
            fragments.add(new MineFragment());
        }

        // Any fragment already attached to fl_main, such as one the FragmentManager restored after
        // recreation, is removed in the same transaction. This keeps the fresh home tab from being
        // stacked on top of stale copies.
        fm = getSupportFragmentManager();
        fragment = fragments.get(0);
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment restored : fm.getFragments()) {
            if (restored.getId() == R.id.fl_main) {
                ft.remove(restored);
            }
        }
        ft.add(R.id.fl_main, fragment).commit();
    }

    public void switchFragment(Fragment toFragment) {
        // Selecting the current tab again does nothing. A target not yet attached is added on
        // first use and afterwards only shown or hidden, so each tab keeps its state while hidden.
        // commitAllowingStateLoss lets the switch run even after state has been saved.
        if (fragment != toFragment) {
            FragmentTransaction ft = fm.beginTransaction();
            if (!toFragment.isAdded()) {
                ft.hide(fragment).add(R.id.fl_main, toFragment);
            } else {
                ft.hide(fragment).show(toFragment);
            }
            fragment = toFragment;
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onEventBus(DefaultEvent<Object> event) {
        super.onEventBus(event);
        // The switch actions only change the checked radio button; the bar's change listener then
        // performs the fragment switch, and checking the already-checked id does nothing.
        switch (event.getAction()) {
            case "EVENT_SWITCH_HOME":
                mNavigationBar.check(R.id.rb_home);
                break;
            case "EVENT_SWITCH_MALL":
                mNavigationBar.check(R.id.rv_mall);
                break;
            case "EVENT_SWITCH_EXPLORE":
                mNavigationBar.check(R.id.rb_explore);
                break;
            case "EVENT_SWITCH_MINE":
                mNavigationBar.check(R.id.rb_mine);
                break;
            case "EVENT_SOUND_TIMING":
                // The event data must be a boxed Long holding milliseconds; any other type fails
                // the cast.
                long millisInFuture = (long) event.getData();
                if (mSoundTimer == null) {
                    // The first timing event creates a timer ticking each second. turn broadcasts
                    // whole minutes only when the remaining seconds are a multiple of 60: for
                    // example, 180 sends 3 and 150 sends nothing.
                    mSoundTimer = new VerifyCodeTimer(millisInFuture, 1000);
                    mSoundTimer.addCountDownListener(new VerifyCodeTimer.CountDownListener() {
                        @Override
                        public void turn(int time) {
                            // 每分钟更新消息
                            if (time % 60 == 0) {
                                EventBusUtils.sendEvent(new DefaultEvent<>("EVENT_SOUND_REFRESH", time / 60));
                            }
                            RLog.d("SoundTimer", "声宴倒计时秒数：" + time);
                        }

                        @Override
                        public void stop() {
                            EventBusUtils.sendEvent(new DefaultEvent<>("EVENT_SOUND_REFRESH", 0));
                            RLog.d("SoundTimer", "声宴倒计时结束");
                        }
                    });
                    mSoundTimer.launchTimer();
                } else {
                    // Later events reuse the timer: a positive duration restarts it with that
                    // length, while zero or negative ends it.
                    if (millisInFuture > 0) {
                        mSoundTimer.updateStartSecond(millisInFuture, 1000);
                        mSoundTimer.launchTimer();
                    } else {
                        mSoundTimer.onFinish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is offered to every tab fragment in list order, hidden ones included, and the
            // first BaseFragment that consumes it stops further handling.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment parent = (BaseFragment) fragment;
                    if (parent.onBackPressed()) {
                        return true;
                    }
                }
            }
            // Two back presses within 1.5 s send the user to the home screen rather than finishing
            // the activity. Example: presses at 10000 ms and 11200 ms differ by 1200, so the
            // second goes home; a gap of 1600 shows the tip again and resets the clock.
            if (System.currentTimeMillis() - mExitTime > 1500) {
                mExitTime = System.currentTimeMillis();
                showToast(getString(R.string.tips_exit_app));
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean registerEvent() {
        return true;
    }

    /**
     * 申请基础权限
     */
    private void requestPermissions() {
        // Both callbacks are empty, so the outcome changes nothing here; system results come back
        // through onRequestPermissionsResult.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(
                this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                }
        );
    }

    /**
     * 处理权限申请
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to PermissionsManager so its pending actions are resolved.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

        /* 应用SDK>=23需要在权限设置中打开后台运行权限 */
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String packageName = this.getPackageName();
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // After any permission result on API 23+, opens the system exemption prompt for this
            // package if the app is still subject to battery optimizations.
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    RLog.i("some device doesn't has activity to handle this intent");
                }
            }
        }
    }
}

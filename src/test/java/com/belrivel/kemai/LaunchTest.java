/*
 * Covers the start flows. A first launch goes through the splash, privacy dialog, guide pages and
 * main, while later launches go straight to main. It also checks a view deep link that opens goods
 * before main, the bottom tabs, the member button with and without a login, back pressed twice,
 * and the newcomer dialog for a user who logs in by SMS. shown reports which page fragment fills
 * the main container.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cc.runa.rsupport.utils.SharedPrefsUtil;

import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.contract.AccountContract;
import com.belrivel.kemai.presenter.AccountPresenter;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.start.GuideActivity;
import com.belrivel.kemai.ui.activity.start.LoginActivity;
import com.belrivel.kemai.ui.activity.start.SplashActivity;
import com.belrivel.kemai.ui.fragment.ExploreFragment;
import com.belrivel.kemai.ui.fragment.HomeFragment;
import com.belrivel.kemai.ui.fragment.MallFragment;
import com.belrivel.kemai.ui.fragment.MineFragment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start jobs: launch (first run and later runs), the deep link, and the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Returns the first fragment, in manager order, that is in fl_main, added, not hidden and has
     * a view. Returns null if none matches. The settle first lets the tab switch's transaction
     * run.
     */
    private static Fragment shown(Activity main) {
        AppDriver.settle(100);
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null && f.getId() == R.id.fl_main) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void firstRunGoesThroughPrivacyAndGuideThenLaterRunsGoStraightToMain() {
        AppDriver.server();
        Activity splash = AppDriver.next(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(splash instanceof SplashActivity);
        // The settle covers the splash's wait before the privacy dialog appears. Agreeing must
        // clear FIRST_OPEN at once, and that cleared flag is what sends later launches straight to
        // main.
        AppDriver.settle(1200);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.tv_go_guide).performClick();
        assertFalse(SharedPrefsUtil.getValue(CacheKey.FIRST_OPEN, true));

        Activity guide = AppDriver.next(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(5, pager.getAdapter().getCount());
        // Jumps to the last of the five guide pages, then fakes a 200 px drag to the left, past
        // the end. The guide then starts main and finishes itself.
        pager.setCurrentItem(4, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-200f);
        pager.endFakeDrag();
        Activity main = AppDriver.next(guide);
        assertTrue(main instanceof MainActivity);
        assertTrue(guide.isFinishing());

        // FIRST_OPEN is now false, so a second launch goes from the splash to main with no dialog.
        Activity again = AppDriver.next(AppDriver.start(AppDriver.launcherIntent()));
        AppDriver.settle(1200);
        assertTrue(AppDriver.next(again) instanceof MainActivity);
    }

    @Test
    public void deepLinkOpensTheGoodsThenMain() {
        AppDriver.server();
        // With FIRST_OPEN already false, the splash skips privacy and guide, and the link's
        // point=goods and id=3 select the detail of goods 3.
        SharedPrefsUtil.putValue(CacheKey.FIRST_OPEN, false);
        // The link is aimed at the launcher activity by class name, so it starts the same splash.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kemai://app?point=goods&id=3"))
                .setClassName(AppDriver.launcherIntent().getComponent().getPackageName(),
                        AppDriver.launcherIntent().getComponent().getClassName());
        Activity splash = AppDriver.next(AppDriver.start(link));
        AppDriver.settle(1200);
        Activity detail = AppDriver.next(splash);
        assertTrue(detail instanceof GoodsDetailActivity);
        assertEquals("3", detail.getIntent().getStringExtra(CacheKey.GOODS_ID));
        AppDriver.await(() -> ((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString().equals("滇红金芽"));
        detail.finish();
        // The splash starts the detail for a result. Delivering RESULT_CANCELED back for that
        // request makes the splash go on to main.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        Activity main = AppDriver.launchToMain();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.rv_mall).performClick();
        assertTrue(shown(main) instanceof MallFragment);
        main.findViewById(R.id.rb_explore).performClick();
        assertTrue(shown(main) instanceof ExploreFragment);
        main.findViewById(R.id.rb_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);

        // Drains every intent recorded so far, so the check below sees only the member button's
        // intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request made at start
        }
        main.findViewById(R.id.rb_member).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press starts nothing. A second press starts an intent with the home
        // category.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void memberButtonOpensTheCardWhenLoggedIn() {
        AppDriver.login("13800000001", "abc123");
        Activity main = AppDriver.launchToMain();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request made at start
        }
        main.findViewById(R.id.rb_member).performClick();
        AppDriver.settle(500);
        // With a session, the member button adds a fragment tagged member to the main screen and
        // starts no activity.
        assertNotNull(((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("member"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newcomerDialogShowsOnceForANewUser() {
        String phone = "13900000077";
        AppDriver.server();
        // A dynamic Proxy implements AccountContract.View so the presenter runs without a screen.
        // It records each called method's name and returns false for boolean methods and null for
        // all others.
        AccountPresenter presenter = new AccountPresenter();
        List<String> calls = new ArrayList<>();
        presenter.attachView((AccountContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{AccountContract.View.class},
                (p, m, a) -> {
                    calls.add(m.getName());
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        // Sends the SMS for a fresh number, then reads the code the server issued for that number
        // and logs in with it. Each step waits for its callback's name to be recorded.
        presenter.sentSMS(phone, "1", "");
        AppDriver.await(() -> calls.contains("sendSuccess"));
        String code = AppDriver.server().lastSmsCode(phone);
        presenter.loginBySMS(phone, code, code);
        AppDriver.await(() -> calls.contains("loginSuccess"));

        Activity main = AppDriver.launchToMain();
        FragmentManager fm = ((AppCompatActivity) main).getSupportFragmentManager();
        // The newly logged-in user's first launch must show the DialogFragment tagged newcomer.
        // After it is dismissed and the user leaves the home tab and returns, the tag must be
        // gone, so the dialog shows only once.
        Fragment newcomer = fm.findFragmentByTag("newcomer");
        assertNotNull(newcomer);
        ((DialogFragment) newcomer).dismiss();
        AppDriver.settle(300);
        main.findViewById(R.id.rv_mall).performClick();
        main.findViewById(R.id.rb_home).performClick();
        AppDriver.settle(300);
        assertNull(fm.findFragmentByTag("newcomer"));
    }
}

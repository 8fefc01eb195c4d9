/*
 * Drives the share flow through AppDriver and checks both the toasts and the server. The first
 * test logs in, reads the share task from the pintutask/index answer and taps the Weibo entry in a
 * screen's share window. It taps once with the kemai.weiboAccount system property unset and once
 * with it set, then polls until the task reads finished. The second test sets kemai.shareCover and
 * starts the Weibo share screen directly, once without and once with the account property,
 * checking the toast each run leaves. The @After hook clears the account property after each test.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrivel.kemai.ui.activity.SinaShareActivity;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing: the share window of a screen, and the Weibo share screen started by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void noWeiboApp() {
        System.clearProperty("kemai.weiboAccount");
    }

    /**
     * Finds the task by its name and reports whether its is_finish field is the string "1"; the
     * first matching entry decides, and an answer without that task fails the test instead of
     * returning false.
     */
    private static boolean shared() {
        for (JsonElement task : AppDriver.api("pintutask/index").getAsJsonArray("pintutask_info")) {
            if (task.getAsJsonObject().get("pintutask_name").getAsString().equals("分享好友")) {
                return task.getAsJsonObject().get("is_finish").getAsString().equals("1");
            }
        }
        throw new AssertionError("no share task");
    }

    @Test
    public void shareWindowTellsTheServerAndSharesToWeibo() {
        AppDriver.login("13800000002", "abc456");
        // The task must start unfinished, so a finished state later can only come from the share
        // made here.
        assertFalse(shared());
        Activity puzzle = AppDriver.fromHome(R.id.ll_puzzle);
        puzzle.findViewById(R.id.iv_title_other).performClick();
        View window = AppDriver.popup().getContentView();
        window.findViewById(R.id.ll_share_sina).performClick();
        assertEquals("您未安装微博客户端", ShadowToast.getTextOfLatestToast());
        // A tap without the account property ends at the not-installed toast and must leave the
        // task unfinished on the server.
        assertFalse(shared());

        // With the property set, the same window's button shares and closes the popup; the task
        // flips on the server asynchronously, hence await rather than a plain assert.
        System.setProperty("kemai.weiboAccount", "wb-share");
        window.findViewById(R.id.ll_share_sina).performClick();
        assertFalse(AppDriver.popup().isShowing());
        AppDriver.await(ShareTest::shared);
    }

    @Test
    public void weiboShareScreenSharesOnceItsCoverHasLoaded() {
        // Replaces the /v2.0/ API path in the server's base URL with an image path, so the cover
        // loads from the same test server.
        System.setProperty("kemai.shareCover", AppDriver.server().baseUrl().replace("/v2.0/", "/img/share/cover.png"));
        Activity share = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SinaShareActivity.class));
        // Without an account the screen finishes by itself and leaves the cancel toast; the second
        // run with an account leaves the success toast.
        AppDriver.await(share::isFinishing);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        System.setProperty("kemai.weiboAccount", "wb-share");
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SinaShareActivity.class));
        AppDriver.await(again::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}

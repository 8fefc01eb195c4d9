package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belrivel.kemai.ui.activity.SinaShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing: the Weibo share screen started by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void weiboShareScreenSharesOnceItsCoverHasLoaded() {
        System.setProperty("kemai.shareCover", AppDriver.server().baseUrl().replace("/v2.0/", "/img/share/cover.png"));
        Activity share = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SinaShareActivity.class));
        AppDriver.await(share::isFinishing);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}

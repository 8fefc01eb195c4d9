/*
 * Checks the push path from app start to the main screen under Robolectric: the app's startup must
 * have started PushService, that service turns an alert extra into a posted notification, and the
 * notification's content intent, replayed through the launcher and splash screens, must land on
 * MainActivity. Each step uses the Intent or Notification the step before it produced, so the
 * order matters.
 */
package com.belrivel.kemai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import cc.runa.rsupport.utils.SharedPrefsUtil;

import cn.jpush.android.service.JCommonService;

import com.belrivel.kemai.config.push.PushService;
import com.belrivel.kemai.cons.CacheKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push service: started with the app as the push SDK registers it, a message shown as a
 * notification whose tap opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushServiceStartsWithTheAppAndAMessageOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Started services are queued in order; skip any that are not PushService, so the loop
        // stops at PushService or runs out and leaves null for the assertion.
        while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);

        Robolectric.buildService(PushService.class, started.putExtra(JCommonService.EXTRA_ALERT, "新品上架"))
                .create().startCommand(0, 1);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("新品上架", shown.extras.getString(Notification.EXTRA_TEXT));

        AppDriver.server();
        // FIRST_OPEN is set to false before the tap is replayed; after 1200 ms of settling, the
        // splash screen must then lead to MainActivity.
        SharedPrefsUtil.putValue(CacheKey.FIRST_OPEN, false);
        Activity launcher = AppDriver.start(shadowOf(shown.contentIntent).getSavedIntent());
        Activity splash = AppDriver.next(launcher);
        AppDriver.settle(1200);
        assertTrue(AppDriver.next(splash) instanceof MainActivity);
    }
}

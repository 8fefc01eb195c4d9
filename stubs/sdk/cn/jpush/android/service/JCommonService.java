/*
 * Stand-in for the JPush Android SDK's service.JCommonService, written from this app's calls: the
 * superclass of config.push.PushService, started by JPushInterface.init. A push message reaches it
 * as a start intent with EXTRA_ALERT (and EXTRA_TITLE); it is shown as a notification that opens the
 * app as its launcher does.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ALERT = "alert";
    private static final String CHANNEL = "push";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_ALERT) != null) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            String title = intent.getStringExtra(EXTRA_TITLE);
            manager.notify(startId, new Notification.Builder(this, CHANNEL)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(title != null ? title : getApplicationInfo().loadLabel(getPackageManager()))
                    .setContentText(intent.getStringExtra(EXTRA_ALERT))
                    .setContentIntent(PendingIntent.getActivity(this, startId, launch, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build());
        }
        return START_STICKY;
    }
}

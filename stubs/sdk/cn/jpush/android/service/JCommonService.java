/*
 * Stand-in for the JPush Android SDK's service.JCommonService, written from this app's calls: the
 * superclass of config.push.PushService. A plain service that binds to nothing; no push arrives.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Stand-in for the JPush Android SDK's api.JPushInterface, written from this app's calls
 * (KMApplication): setDebugMode(boolean) and init(Context). There is no push server here; init
 * starts the app's push service, the service that the manifest registers for ACTION_USER_SERVICE,
 * which then shows the push messages handed to it (see JCommonService).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class JPushInterface {

    /** The action by which an app registers its JCommonService in its manifest. */
    public static final String ACTION_USER_SERVICE = "cn.jiguang.user.service.action";

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
        Intent intent = new Intent(ACTION_USER_SERVICE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (!services.isEmpty()) {
            context.startService(intent.setClassName(context, services.get(0).serviceInfo.name));
        }
    }
}

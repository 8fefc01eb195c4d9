/*
 * Keeps a list of live activities, adding each one when it is created and removing it when it is
 * destroyed, so that callers can finish every activity of one class or all of them. Only the
 * create and destroy callbacks touch the list. It sees nothing until it is registered with the
 * Application, which BaseApplication does in onCreate.
 */
package cc.runa.rsupport.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，用于按类关闭页面或退出应用
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> mBarrel = new ArrayList<>();

    /**
     * 关闭该类的所有页面
     */
    public void drainActivity(Class<? extends Activity> clazz) {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop. The class match is exact, so subclasses of clazz are left open.
        for (Activity activity : new ArrayList<>(mBarrel)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public void clearBarrel() {
        for (Activity activity : new ArrayList<>(mBarrel)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mBarrel.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mBarrel.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

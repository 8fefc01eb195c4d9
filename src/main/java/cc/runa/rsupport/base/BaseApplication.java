/*
 * Holds the running Application and one shared ActivityMonitor as statics. getInstance returns
 * null until onCreate has run, and activities created before the monitor is registered are never
 * tracked.
 */
package cc.runa.rsupport.base;

import android.app.Application;

/**
 * 应用基类，提供全局的 Application 实例
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;
    private static final ActivityMonitor sMonitor = new ActivityMonitor();

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * 存活页面的记录
     */
    public static ActivityMonitor getMonitor() {
        return sMonitor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(sMonitor);
    }
}

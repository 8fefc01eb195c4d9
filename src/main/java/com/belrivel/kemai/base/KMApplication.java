/*
 * Android Application subclass that sets up process-wide services when the app starts: a debug
 * flag read from the app's own flags, the GreenDao database, a global RxJava error handler, WeChat
 * and Weibo SDK registration, the IM SDK and JPush. onCreate runs these steps in a fixed order,
 * and the static getters expose the results to the rest of the app. Each getter returns null or
 * false until onCreate has run. initDebug must come before initGreenDao, because the DAO manager
 * is given the debug flag.
 */
package com.belrivel.kemai.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cc.runa.rsupport.base.BaseApplication;
import cc.runa.rsupport.utils.RLog;

import cn.jpush.android.api.JPushInterface;

import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.belrivel.kemai.R;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.config.db.DaoManager;
import com.belrivel.kemai.config.db.DaoSession;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * app
 */
public class KMApplication extends BaseApplication {

    /**
     * WeChat API handle, created and registered in regToWx. It stays null until onCreate has
     * reached that step.
     */
    private static IWXAPI sWeChatManager;

    /**
     * 获取微信面板管理器
     *
     * @return 微信面板管理器
     */
    public static IWXAPI getWXManager() {
        return sWeChatManager;
    }

    /**
     * Filled by initGreenDao from the DAO manager's session. It is returned as is by
     * getDaoSession.
     */
    private static DaoSession sDaoSession;

    /**
     * Stays false until initDebug reads the application flags, so reads before onCreate see false.
     */
    private static boolean sDebug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before initGreenDao because that method passes sDebug to the DAO manager. In the
        // reverse order the manager would always receive false.
        initDebug();
        initGreenDao();

        // Static text, so it applies to every ClassicsFooter in the process. It is shown when a
        // list has no more data to load.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "全部加载完毕";
        NetConfig.performNetwork();
        // Installed early so that errors from any later Rx chain go to the logging handler.
        setRxJavaErrorHandler();
        regToWx();
        regToSina();

        // Starts the IM SDK with the application context and its app key. The next line sets the
        // icon the UI helper uses for IM notifications.
        JXImManager.getInstance().init(getApplicationContext(), "YOUR_JX_IM_APP_KEY");
        JXUiHelper.getInstance().setmNoificationIcon(R.mipmap.ic_launcher_round);
//开启调试模式
        JXImManager.getInstance().setDebugMode(true);

        // JPush debug logging is switched off before the SDK is started with this application.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the database opened through DaoManager in initGreenDao.
        DaoManager.getInstance().closeDatabase();
    }

    /**
     * 设置RxJava异常拦截
     */
    private void setRxJavaErrorHandler() {
        // Without a handler, RxJava 2 rethrows undeliverable errors and crashes the thread. This
        // handler only logs them with their stack trace.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("RxJava2", "throw error handler", throwable);
            }
        });
    }

    /**
     * 初始化是否为调试模式
     */
    private void initDebug() {
        // True only when ApplicationInfo exists and has FLAG_DEBUGGABLE set. A null
        // ApplicationInfo gives false.
        sDebug = getApplicationInfo() != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 是否为调试模式
     *
     * @return 是否为调试模式
     */
    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * 初始化GreenDao数据库操作框架
     */
    private void initGreenDao() {
        DaoManager manager = DaoManager.getInstance();
        manager.init(this);
        manager.setDebug(sDebug);
        // Cached in a static field so callers can reach the database through getDaoSession without
        // going through DaoManager.
        sDaoSession = manager.getDaoSession();
    }

    /**
     * 获取GreenDao Session
     *
     * @return Session，利用Session进行数据库访问
     */
    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    /**
     * 向微信注册APP
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        sWeChatManager = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        //将应用的appId注册到微信
        sWeChatManager.registerApp("YOUR_WECHAT_APP_ID");

        // The receiver registers the app ID with WeChat again each time WeChat sends its refresh
        // broadcast. No reference to it is kept, so it stays registered for the life of the
        // process.
        this.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //将该app注册到微信
                sWeChatManager.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /**
     * 向新浪注册APP
     */
    public void regToSina() {
        // Registers with the Weibo SDK using an app key, a redirect URL and a comma-separated list
        // of permission scopes. Weibo login and sharing depend on this install step.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }

}

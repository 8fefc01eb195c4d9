/*
 * Lazily builds and caches the greenDAO objects for one database file. A double-checked singleton
 * holds one open helper, one DaoMaster on the writable database and one DaoSession made from that
 * master. init must supply a Context before any getter opens the database. closeDatabase releases
 * all three, so the next getter reopens them.
 */
package com.belrivel.kemai.config.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 被封装成单例，使用greenDao的延迟加载机制
 */
public class DaoManager {
    //数据库名字
    private static final String DB_NAME = DBConfig.DB_NAME;

    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private Context mContext;

    private static volatile DaoManager sDaoManager = null;

    private DaoManager() {
    }

    /**
     * 获取单例
     */
    public static DaoManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one, and volatile makes the
        // finished object visible to both.
        if (sDaoManager == null) {
            synchronized (DaoManager.class) {
                if (sDaoManager == null) {
                    sDaoManager = new DaoManager();
                }
            }
        }
        return sDaoManager;
    }

    /**
     * 初始化上下文
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 用于日志打印sql语句
     */
    public void setDebug(boolean isDebug) {
        // These are static greenDAO flags, so this switches SQL and value logging for every query
        // builder in the process.
        QueryBuilder.LOG_SQL = isDebug;
        QueryBuilder.LOG_VALUES = isDebug;
    }

    /**
     * 获取DaoMaster对象
     */
    public DaoMaster getDaoMaster() {
        if (mDaoMaster == null) {
            // Opening needs mContext, so init must already have run; the helper and master stay
            // cached until closeDatabase.
            mHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        }
        return mDaoMaster;
    }

    /**
     * 获取DaoSession对象
     */
    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                mDaoMaster = getDaoMaster();
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

    /**
     * 获取只读数据库
     */
    public SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) {
            mHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
        }
        return mHelper.getReadableDatabase();
    }

    /**
     * 获取读写数据库
     */
    public SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // The session's cache is cleared before the helper closes the connection, and the master
        // is then nulled so getDaoMaster reopens a fresh one.
        closeDaoSession();
        closeHelper();
        mDaoMaster = null;
    }

    /**
     * 清空 DaoSession 的缓存并释放它
     */
    public void closeDaoSession() {
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    /**
     * close open helper
     */
    public void closeHelper() {
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }
}

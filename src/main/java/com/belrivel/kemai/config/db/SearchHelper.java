/*
 * Static wrapper for the search-history table. Each method fetches the shared DaoSession, which
 * routes by entity class to SearchTableDao, and runs one operation in a catch that logs failures
 * instead of throwing. Callers get no error signal, and queryAll returns null when it fails.
 */
package com.belrivel.kemai.config.db;

import cc.runa.rsupport.utils.RLog;

import com.belrivel.kemai.base.KMApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SearchHelper {

    //daoSession实例
    private static DaoSession sDaoSession;

    /**
     * 当调用此类方法时，先执行此方法
     * 获取单例
     */
    private static DaoSession getInstance() {
        if (sDaoSession == null) {
            // Fetched once from the application and cached from then on.
            sDaoSession = KMApplication.getDaoSession();
        }
        return sDaoSession;
    }

    /**
     * 插入数据
     */
    public static void insertData(SearchTable user) {
        // KEY is UNIQUE, so inserting a keyword that is already stored fails and is only logged;
        // use insertOrReplaceData to refresh one.
        try {
            //执行插入操作
            getInstance().insert(user);
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e("search", "插入数据失败：" + e.getMessage());
        }
    }

    /**
     * 插入或替换
     *
     */
    public static void insertOrReplaceData(SearchTable user) {
        try {
            // INSERT OR REPLACE removes the row with the same KEY and writes this one, so a
            // repeated keyword with a new searchTime moves to the top of queryAll.
            getInstance().insertOrReplace(user);
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e("search", "插入数据失败：" + e.getMessage());
        }
    }

    /**
     * 删除数据
     */
    public static void deleteData(SearchTable user) {
        // Deletion goes by the entity's id, read through SearchTableDao.getKey.
        try {
            //执行删除操作
            getInstance().delete(user);
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e("search", "删除数据失败：" + e.getMessage());
        }
    }

    /**
     * 删除所有数据
     */
    public static void clearData() {
        try {
            getInstance().deleteAll(SearchTable.class);
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e("search", "清空数据失败：" + e.getMessage());
        }
    }

    /**
     * 更新数据
     */
    public static void updateData(SearchTable user) {
        try {
            getInstance().update(user);
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e("search", "修改数据失败：" + e.getMessage());
        }
    }

    /**
     * 查询数据：size 为 -1 时按搜索时间倒序返回全部，否则返回前 size 条
     */
    public static List<SearchTable> queryAll(int size) {
        // Example: with 12 stored rows, size 5 yields the 5 rows with the largest SEARCH_TIME. A
        // null return means the query failed, while an empty table yields an empty list.
        try {
            QueryBuilder<SearchTable> qb = getInstance().queryBuilder(SearchTable.class);
            // -1 returns every row, newest first. Any other size returns that many rows, also
            // newest first.
            return (size == -1) ?
                    qb.orderDesc(SearchTableDao.Properties.SearchTime).list() :
                    qb.orderDesc(SearchTableDao.Properties.SearchTime).limit(size).list();
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e("search", "查询本地所有数据失败：" + e.getMessage());
        }
        return null;
    }
}

/*
 * Ties the SEARCH table's DAO to a session. The constructor clones the shared DaoConfig for
 * SearchTableDao and gives the clone an identity scope of the requested type. It then registers
 * the DAO for SearchTable, so generic session calls such as insert(entity) reach it.
 */
package com.belrivel.kemai.config.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 创建表的所有类的Dao
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchTableDaoConfig;

    private final SearchTableDao searchTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        searchTableDaoConfig = daoConfigMap.get(SearchTableDao.class).clone();
        searchTableDaoConfig.initIdentityScope(type);

        searchTableDao = new SearchTableDao(searchTableDaoConfig, this);

        registerDao(SearchTable.class, searchTableDao);
    }

    public void clear() {
        // Empties only the cached entities; rows in the database are untouched.
        searchTableDaoConfig.clearIdentityScope();
    }

    public SearchTableDao getSearchTableDao() {
        return searchTableDao;
    }

}

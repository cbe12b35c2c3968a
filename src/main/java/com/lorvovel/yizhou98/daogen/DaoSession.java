/*
 * Holds the greenDAO DAO for LocalSearchHistoryEntity, built from a copy of its configuration
 * whose identity scope has the requested type. Registering it with the base session lets lookups
 * by entity class resolve to it, and clear empties that identity scope.
 */
package com.lorvovel.yizhou98.daogen;

import com.lorvovel.yizhou98.entity.LocalSearchHistoryEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localSearchHistoryEntityDaoConfig;

    private final LocalSearchHistoryEntityDao localSearchHistoryEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope so the scope is set on this session's
        // config, not the map's entry; a map without this DAO class makes get return null and
        // clone throw NullPointerException.
        localSearchHistoryEntityDaoConfig = daoConfigMap.get(LocalSearchHistoryEntityDao.class).clone();
        localSearchHistoryEntityDaoConfig.initIdentityScope(type);

        localSearchHistoryEntityDao = new LocalSearchHistoryEntityDao(localSearchHistoryEntityDaoConfig, this);

        registerDao(LocalSearchHistoryEntity.class, localSearchHistoryEntityDao);
    }
    
    /**
     * Empties the identity scope cache, so later reads load entities from the database again.
     */
    public void clear() {
        localSearchHistoryEntityDaoConfig.clearIdentityScope();
    }

    public LocalSearchHistoryEntityDao getLocalSearchHistoryEntityDao() {
        return localSearchHistoryEntityDao;
    }

}

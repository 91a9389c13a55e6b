/*
 * Holds one PartEntityDao and one RingEntityDao bound to a database. Each is built from a private
 * copy of the config that DaoMaster registered for it. The copies carry their own identity scope,
 * so cached entities belong to this session, and clear empties both caches.
 */
package com.mibebex.data.db.dao;

import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 与特定数据库的{@link AbstractDaoSession}“会话”，持有各实体的 DAO。
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig partEntityDaoConfig;
    private final DaoConfig ringEntityDaoConfig;

    private final PartEntityDao partEntityDao;
    private final RingEntityDao ringEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is not shared with other
        // sessions; a DAO class not registered in DaoMaster would make get return null here.
        partEntityDaoConfig =      daoConfigMap.get(PartEntityDao.class).clone();
        partEntityDaoConfig.initIdentityScope(type);

        ringEntityDaoConfig =      daoConfigMap.get(RingEntityDao.class).clone();
        ringEntityDaoConfig.initIdentityScope(type);

        partEntityDao = new PartEntityDao(partEntityDaoConfig, this);
        ringEntityDao = new RingEntityDao(ringEntityDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(PartEntity.class, partEntityDao);
        registerDao(RingEntity.class, ringEntityDao);
    }
    
    public void clear() {
        partEntityDaoConfig.clearIdentityScope();
        ringEntityDaoConfig.clearIdentityScope();
    }

    public PartEntityDao getPartEntityDao() {
        return partEntityDao;
    }

    public RingEntityDao getRingEntityDao() {
        return ringEntityDao;
    }

}

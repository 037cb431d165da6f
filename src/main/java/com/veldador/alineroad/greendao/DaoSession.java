/*
 * Builds one DAO per entity from a shared map of configurations, gives each its own identity scope
 * of the requested type, and registers the DAOs under their entity classes. clear empties all
 * three identity scopes, and the getters hand out the DAOs created here.
 */
package com.veldador.alineroad.greendao;

import com.veldador.alineroad.db.ExamAnswerBean;
import com.veldador.alineroad.db.ExamInfosBean;
import com.veldador.alineroad.db.VersionBean;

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

    private final DaoConfig versionBeanDaoConfig;
    private final DaoConfig examAnswerBeanDaoConfig;
    private final DaoConfig examInfosBeanDaoConfig;

    private final VersionBeanDao versionBeanDao;
    private final ExamAnswerBeanDao examAnswerBeanDao;
    private final ExamInfosBeanDao examInfosBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with other sessions built from the
        // same map; the map must hold all three DAO classes, since a missing entry makes get
        // return null and clone throw.
        versionBeanDaoConfig = daoConfigMap.get(VersionBeanDao.class).clone();
        versionBeanDaoConfig.initIdentityScope(type);

        examAnswerBeanDaoConfig = daoConfigMap.get(ExamAnswerBeanDao.class).clone();
        examAnswerBeanDaoConfig.initIdentityScope(type);

        examInfosBeanDaoConfig = daoConfigMap.get(ExamInfosBeanDao.class).clone();
        examInfosBeanDaoConfig.initIdentityScope(type);

        // Created only after each config's identity scope is initialised, so every DAO starts with
        // its cache in place.
        versionBeanDao = new VersionBeanDao(versionBeanDaoConfig, this);
        examAnswerBeanDao = new ExamAnswerBeanDao(examAnswerBeanDaoConfig, this);
        examInfosBeanDao = new ExamInfosBeanDao(examInfosBeanDaoConfig, this);

        // Lets the session's generic entity methods find the right DAO from an object's class.
        registerDao(VersionBean.class, versionBeanDao);
        registerDao(ExamAnswerBean.class, examAnswerBeanDao);
        registerDao(ExamInfosBean.class, examInfosBeanDao);
    }
    
    /**
     * Drops cached entities, so later loads read fresh rows from the database.
     */
    public void clear() {
        versionBeanDaoConfig.clearIdentityScope();
        examAnswerBeanDaoConfig.clearIdentityScope();
        examInfosBeanDaoConfig.clearIdentityScope();
    }

    public VersionBeanDao getVersionBeanDao() {
        return versionBeanDao;
    }

    public ExamAnswerBeanDao getExamAnswerBeanDao() {
        return examAnswerBeanDao;
    }

    public ExamInfosBeanDao getExamInfosBeanDao() {
        return examInfosBeanDao;
    }

}

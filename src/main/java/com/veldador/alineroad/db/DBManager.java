/*
 * Single entry point to the app's local SQLite database through greenDAO, working with three
 * tables: a version row, exam questions and the answer options of those questions. Every method
 * builds a fresh DaoMaster and DaoSession over the helper's database, so no entity cache is shared
 * between calls. Writes come as insert, update and insert-or-update methods; the insert-or-update
 * methods first look up an existing row and then merge the new data into it. The counting methods
 * first read the single stored version row and count only questions of that version, returning 0
 * when no version row exists.
 */
package com.veldador.alineroad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veldador.alineroad.greendao.DaoMaster;
import com.veldador.alineroad.greendao.DaoSession;
import com.veldador.alineroad.greendao.ExamAnswerBeanDao;
import com.veldador.alineroad.greendao.ExamInfosBeanDao;
import com.veldador.alineroad.greendao.VersionBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBManager {

    /**
     * Kept so the open helper can be rebuilt in the two database getters.
     */
    private Context context;
    /**
     * Name of the SQLite database file the helper opens or creates.
     */
    private static final String dbName = "alineroad_db";
    /**
     * greenDAO's development helper, which drops and recreates all tables when the schema version
     * rises, so stored questions, answers and progress are lost on a schema upgrade.
     */
    private DaoMaster.DevOpenHelper openHelper;
    /**
     * Shared instance handed out by getInstance; the public constructor can still create separate
     * instances.
     */
    private static DBManager mInstance;

    /**
     * Only creates the helper; SQLiteOpenHelper opens the database file later, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * Lazily creates the shared instance, re-checking inside a class lock so two first callers
     * don't both construct it; the Context from the first call is the one kept, and Contexts
     * passed on later calls are ignored.
     */
    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可读数据库
     */
    private SQLiteDatabase getReadableDatabase() {
        // Rebuilds the helper if it has been cleared, then lets SQLiteOpenHelper open or return
        // the database, creating the tables on first use.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        // Same lazy rebuild as the readable getter; insert, update and delete go through this
        // writable handle.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }


    /**
     * 插入一条记录，表里面要没有与之相同的记录
     */
    public void insertVersion(VersionBean versionBean) {
        // greenDAO insert raises a constraint error when the key already exists;
        // insertOrUpdateVersion looks the row up first to avoid that.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao dao = daoSession.getVersionBeanDao();
        dao.insert(versionBean);
    }


    /**
     * 更新数据
     */
    public void updateVersion(VersionBean versionBean) {
        // greenDAO update finds the row by the bean's primary key, so the bean must carry a stored
        // id; insertOrUpdateVersion passes the object it just read, after calling its update
        // method.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao dao = daoSession.getVersionBeanDao();
        dao.update(versionBean);
    }


    /**
     * 查询语言为 all 的版本记录（参数未使用）
     */
    public VersionBean queryVersion(String language) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao dao = daoSession.getVersionBeanDao();
        // Matches rows whose language is the literal "all"; unique returns null when none match
        // and throws when more than one does.
        QueryBuilder qb = dao.queryBuilder().where(VersionBeanDao.Properties.Language.eq("all"));
        return (VersionBean) qb.build().unique();
    }

    public void insertOrUpdateVersion(VersionBean versionBean, String language) {
        // The lookup always uses "all", whatever language is passed; with no such row the new bean
        // is inserted as given, otherwise the row just read is merged with it and written back
        // with update.
        VersionBean oldVersion = queryVersion("all");
        if (oldVersion == null) {
            //插入
            insertVersion(versionBean);
        } else {
            //更新
            updateVersion(oldVersion.update(versionBean));
        }
    }

    public void insertOrUpdateExamInfo(ExamInfosBean examInfo) {
        // Questions are matched on the pair no and version; language is not part of the match.
        // Example: if no "12" at version 5 is stored, a new no "12" at version 5 is merged into it
        // and updated, while no "12" at version 6 is inserted as a new row.
        ExamInfosBean oldInfo = queryExamInfo(examInfo.getNo(), examInfo.getVersion());
        if (oldInfo == null) {
            //插入
            insertExamInfo(examInfo);
        } else {
            //更新
            updateExamInfo(oldInfo.update(examInfo));
        }
    }

    /**
     * 插入一条记录，表里面要没有与之相同的记录
     *
     */
    public void insertExamInfo(ExamInfosBean examInfosBean) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        dao.insert(examInfosBean);
    }

    /**
     * 插入多条记录，表里面要没有与之相同的记录
     */
    public void insertExamInfos(List<ExamInfosBean> examInfosBeans) {
        // insertInTx writes the whole list in one transaction, so a constraint failure on one row
        // rolls back the others.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        dao.insertInTx(examInfosBeans);
    }

    /**
     * 删除一条记录
     */
    public void deleteExamInfo(ExamInfosBean examInfosBean) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        dao.delete(examInfosBean);
    }

    /**
     * 删一些记录
     */
    public void deleteExamInfosNoVersion(int version, String language) {
        // Deletes, in one transaction, every question of the given language whose version differs
        // from the one passed. Example: version 7 with language "en" removes "en" rows of versions
        // 5 and 6 and keeps version 7 and all other languages.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        dao.deleteInTx(queryExamInfByNoVersion(version, language));
    }

    /**
     * 更新数据
     */
    public void updateExamInfo(ExamInfosBean examInfosBean) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        dao.updateInTx(new ExamInfosBean[0]);
        // Writes the row whose key matches the bean's id.
        dao.update(examInfosBean);
    }

    /**
     * 更新一些数据
     */
    public void updateExamInfos(List<ExamInfosBean> examInfosBeans) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        // Updates every bean by its key inside one transaction.
        dao.updateInTx(examInfosBeans);
    }

    /**
     * 查询一条记录
     */
    public ExamInfosBean queryExamInfo(String no, int version) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        // unique returns null when no row has this no and version, which insertOrUpdateExamInfo
        // treats as the insert case, and throws if two rows match.
        QueryBuilder qb = dao.queryBuilder().where(ExamInfosBeanDao.Properties.No.eq(no),
                ExamInfosBeanDao.Properties.Version.eq(version));
        return (ExamInfosBean) qb.build().unique();
    }

    /**
     * 查询多条不同version的记录
     */
    public List<ExamInfosBean> queryExamInfByNoVersion(int version, String language) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        QueryBuilder<ExamInfosBean> qb = dao.queryBuilder();
        // notEq keeps rows of every other version, which gives the stale set that
        // deleteExamInfosNoVersion removes.
        qb.where(ExamInfosBeanDao.Properties.Version.notEq(version),
                ExamInfosBeanDao.Properties.Language.eq(language));
        return qb.list();
    }

    /**
     * 查询多条记录
     */
    public List<ExamInfosBean> queryExamInfos(int version, String ke, String ti_type_id, String language, String q_type_id) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        QueryBuilder<ExamInfosBean> qb = dao.queryBuilder();
        // All five fields must match exactly; ti_type_id gets no "all" shortcut here, unlike
        // queryAllNum, and the version comes from the caller rather than from the stored version
        // row.
        qb.where(ExamInfosBeanDao.Properties.Version.eq(version),
                ExamInfosBeanDao.Properties.Ke.eq(ke),
                ExamInfosBeanDao.Properties.Ti_type_id.eq(ti_type_id),
                ExamInfosBeanDao.Properties.Q_type_id.eq(q_type_id),
                ExamInfosBeanDao.Properties.Language.eq(language)
        );
        return qb.list();
    }

    /**
     * 查询多条记录
     */
    public List<ExamInfosBean> queryExamInfos(String type, int version, String ke, String language, String q_type_id) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        QueryBuilder<ExamInfosBean> qb = dao.queryBuilder();
        // Same as the overload above, but filters by type instead of ti_type_id.
        qb.where(ExamInfosBeanDao.Properties.Version.eq(version),
                ExamInfosBeanDao.Properties.Ke.eq(ke),
                ExamInfosBeanDao.Properties.Type.eq(type),
                ExamInfosBeanDao.Properties.Q_type_id.eq(q_type_id),
                ExamInfosBeanDao.Properties.Language.eq(language)
        );
        return qb.list();
    }

    /**
     * 查询多条记录
     *
     */
    public List<ExamInfosBean> queryExamInfos(int version, String ke,  String language, String q_type_id) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamInfosBeanDao dao = daoSession.getExamInfosBeanDao();
        QueryBuilder<ExamInfosBean> qb = dao.queryBuilder();
        // Applies no category filter at all, returning every question of the subject, car type and
        // language at that version.
        qb.where(ExamInfosBeanDao.Properties.Version.eq(version),
                ExamInfosBeanDao.Properties.Ke.eq(ke),
                ExamInfosBeanDao.Properties.Q_type_id.eq(q_type_id),
                ExamInfosBeanDao.Properties.Language.eq(language)
        );
        return qb.list();
    }

    public void insertOrUpdateExamAnswer(ExamAnswerBean examAnswerBean, Long examInfoId, int version) {
        // The lookup key is the answer's no plus the examInfoId and version arguments, not the
        // values inside the bean; ExamAnswerBean.update copies every field except id onto the
        // found row, so updateExamAnswer rewrites that same row.
        ExamAnswerBean oldAnswer = queryExamAnswer(examAnswerBean.getNo(), examInfoId, version);
        if (oldAnswer == null) {
            //插入
            insertExamAnswer(examAnswerBean);
        } else {
            //更新
            updateExamAnswer(oldAnswer.update(examAnswerBean));
        }
    }

    /**
     * 插入一条记录，表里面要没有与之相同的记录
     */
    public void insertExamAnswer(ExamAnswerBean examAnswerBean) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        dao.insert(examAnswerBean);
    }

    /**
     * 更新数据
     */
    public void updateExamAnswer(ExamAnswerBean examAnswerBean) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        dao.update(examAnswerBean);
    }

    public void deleteExamAnswersNoVersion(int version, String language) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        // Same pruning as deleteExamInfosNoVersion, applied to answer options.
        dao.deleteInTx(queryExamAnswerByNoVersion(version, language));
    }

    /**
     * 查询多条不同version的记录
     */
    private List<ExamAnswerBean> queryExamAnswerByNoVersion(int version, String language) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        QueryBuilder<ExamAnswerBean> qb = dao.queryBuilder();
        qb.where(ExamAnswerBeanDao.Properties.Version.notEq(version),
                ExamAnswerBeanDao.Properties.Language.eq(language));
        return qb.list();
    }

    /**
     * 查询多条记录
     */
    public List<ExamAnswerBean> queryExamAnswersByExamInfoId(String examInfoId, String language) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        QueryBuilder<ExamAnswerBean> qb = dao.queryBuilder();
        // Returns all answer options of one question in one language; greenDAO gives an empty list
        // when none match.
        qb.where(ExamAnswerBeanDao.Properties.ExamInfoId.eq(examInfoId),
                ExamAnswerBeanDao.Properties.Language.eq(language));
        return qb.list();
    }

    /**
     * 查询一条记录
     */
    private ExamAnswerBean queryExamAnswer(String no, Long examInfoId, int version) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        // The lookup key has three parts: no, examInfoId and version; returns null when no row
        // matches.
        QueryBuilder qb = dao.queryBuilder().where(ExamAnswerBeanDao.Properties.No.eq(no),
                ExamAnswerBeanDao.Properties.ExamInfoId.eq(examInfoId),
                ExamAnswerBeanDao.Properties.Version.eq(version));
        return (ExamAnswerBean) qb.build().unique();
    }

    /**
     * 插入多条记录，表里面要没有与之相同的记录
     */
    public void insertExamAnswers(List<ExamAnswerBean> examAnswerBeans) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        ExamAnswerBeanDao dao = daoSession.getExamAnswerBeanDao();
        // One transaction for the whole list, as in insertExamInfos.
        dao.insertInTx(examAnswerBeans);
    }


    /**
     * 条件1：科目  条件2：车型   条件3：类别   条件4：语言     必填
     * <p>
     * 查-所有题
     */
    public int queryAllNum(String ke, String carType, String ti_type_id, String language) {
        int allNum = 0;
        // The version row is read without a filter, so unique expects the table to hold at most
        // one row; with no row the count is 0.
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return allNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // An empty or "all" category means no category filter. Example: ti_type_id "all"
            // counts every question of the subject, car type and language at the stored version,
            // while "3" counts only rows whose ti_type_id is "3".
            if (TextUtils.isEmpty(ti_type_id)||TextUtils.equals(ti_type_id,"all")) {
                qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                        ExamInfosBeanDao.Properties.Ke.eq(ke),
                        ExamInfosBeanDao.Properties.Language.eq(language),
                        ExamInfosBeanDao.Properties.Q_type_id.eq(carType));
            }else{
                qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                        ExamInfosBeanDao.Properties.Ti_type_id.eq(ti_type_id),
                        ExamInfosBeanDao.Properties.Language.eq(language),
                        ExamInfosBeanDao.Properties.Ke.eq(ke),
                        ExamInfosBeanDao.Properties.Q_type_id.eq(carType));
            }
            // Counts by loading the matching rows and taking the list size.
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return allNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型    条件3：类别    条件4：语言      必填
     * <p>
     * 查-已完成题
     */
    public int queryFinishNum(String ke, String carType, String ti_type_id, String language) {
        int finishNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return finishNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            if (TextUtils.isEmpty(ti_type_id)||TextUtils.equals(ti_type_id,"all")) {
                // A question counts as finished when its resultSequence is not the empty string;
                // in SQL a comparison with NULL is never true, so rows with a null resultSequence
                // are left out as well.
                qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                        ExamInfosBeanDao.Properties.Ke.eq(ke),
                        ExamInfosBeanDao.Properties.Language.eq(language),
                        ExamInfosBeanDao.Properties.ResultSequence.notEq(""),
                        ExamInfosBeanDao.Properties.Q_type_id.eq(carType));
            }else{
                qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                        ExamInfosBeanDao.Properties.Ti_type_id.eq(ti_type_id),
                        ExamInfosBeanDao.Properties.ResultSequence.notEq(""),
                        ExamInfosBeanDao.Properties.Language.eq(language),
                        ExamInfosBeanDao.Properties.Ke.eq(ke),
                        ExamInfosBeanDao.Properties.Q_type_id.eq(carType));
            }
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return finishNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型    条件3：语言      必填
     * <p>
     * 查-练习模式对题数
     */
    public int queryRightNumInSequence(String ke, String carType, String language) {
        int rightNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return rightNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // Only the exact string "right" counts, so rows holding null or any other value are
            // excluded; right plus error equals the finished count only if those two values are
            // the only non-empty ones stored.
            qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                    ExamInfosBeanDao.Properties.Ke.eq(ke),
                    ExamInfosBeanDao.Properties.Language.eq(language),
                    ExamInfosBeanDao.Properties.Q_type_id.eq(carType),
                    ExamInfosBeanDao.Properties.ResultSequence.eq("right"));
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return rightNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型    条件3：语言      必填
     * <p>
     * 查-练习模式--错题数
     */
    public int queryErrorNumInSequence(String ke, String carType, String language) {
        int errorNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return errorNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // Mirror of queryRightNumInSequence, matching "error" instead.
            qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                    ExamInfosBeanDao.Properties.Language.eq(language),
                    ExamInfosBeanDao.Properties.Ke.eq(ke),
                    ExamInfosBeanDao.Properties.Q_type_id.eq(carType),
                    ExamInfosBeanDao.Properties.ResultSequence.eq("error"));
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return errorNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型      必填（语言不参与查询）
     * <p>
     * 查-随机模式-对题数
     */
    public int queryRightNumInRandom(String ke, String carType, String language) {
        int rightNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return rightNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // Reads resultRandom instead of resultSequence, so random-mode results are kept apart
            // from practice results on the same question row, and rows of every language at the
            // stored version are counted together.
            qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                    ExamInfosBeanDao.Properties.Ke.eq(ke),
                    ExamInfosBeanDao.Properties.Q_type_id.eq(carType),
                    ExamInfosBeanDao.Properties.ResultRandom.eq("right"));
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return rightNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型      必填（语言不参与查询）
     * <p>
     * 查-随机模式-错题数
     */
    public int queryErrorNumInRandom(String ke, String carType, String language) {
        int errorNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return errorNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // Same as queryRightNumInRandom, matching "error".
            qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                    ExamInfosBeanDao.Properties.Ke.eq(ke),
                    ExamInfosBeanDao.Properties.Q_type_id.eq(carType),
                    ExamInfosBeanDao.Properties.ResultRandom.eq("error"));
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return errorNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型    条件3：类别      必填（语言不参与查询）
     * <p>
     * 查-专项模式-对题数
     */
    public int queryRightNumInExclusive(String ke, String carType, String ti_type_id, String language) {
        int rightNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return rightNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // ti_type_id is matched exactly: unlike queryAllNum, an empty or "all" value is not
            // widened, so it matches only rows storing that very value.
            qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                    ExamInfosBeanDao.Properties.Ti_type_id.eq(ti_type_id),
                    ExamInfosBeanDao.Properties.Ke.eq(ke),
                    ExamInfosBeanDao.Properties.Q_type_id.eq(carType),
                    ExamInfosBeanDao.Properties.ResultExclusive.eq("right"));
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return rightNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }

    /**
     * 条件1：科目   条件2：车型    条件3：类别      必填（语言不参与查询）
     * <p>
     * 查-专项模式--错题数
     */
    public int queryErrorNumInExclusive(String ke, String carType, String ti_type_id, String language) {
        int errorNum = 0;
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        VersionBeanDao versionBeanDao = daoSession.getVersionBeanDao();
        VersionBean versionBean = versionBeanDao.queryBuilder().build().unique();
        if (versionBean == null) {
            return errorNum;
        } else {
            ExamInfosBeanDao examInfosBeanDao = daoSession.getExamInfosBeanDao();
            QueryBuilder<ExamInfosBean> qb = examInfosBeanDao.queryBuilder();
            // Mirror of the exclusive right count, matching "error".
            qb.where(ExamInfosBeanDao.Properties.Version.eq(versionBean.getVersion()),
                    ExamInfosBeanDao.Properties.Ti_type_id.eq(ti_type_id),
                    ExamInfosBeanDao.Properties.Ke.eq(ke),
                    ExamInfosBeanDao.Properties.Q_type_id.eq(carType),
                    ExamInfosBeanDao.Properties.ResultExclusive.eq("error"));
            List<ExamInfosBean> examInfosBeans = qb.list();
            if (examInfosBeans == null) {
                return errorNum;
            } else {
                return examInfosBeans.size();
            }
        }
    }
}

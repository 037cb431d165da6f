/*
 * Maps ExamInfosBean objects to the nineteen-column EXAM_INFOS_BEAN table. The Properties
 * ordinals, the column order in createTable, the bind indices in both bindValues overloads
 * (ordinal plus one) and the cursor offsets in both readEntity methods all follow one sequence,
 * from id at 0 to language at 18, so the greenDAO base class can insert, update and load rows
 * through them. Only version, a primitive int, is written and read without a null check; every
 * other field is a nullable String or, for the key, a Long.
 */
package com.veldador.alineroad.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veldador.alineroad.db.ExamInfosBean;

/** 
 * DAO for table "EXAM_INFOS_BEAN".
*/
public class ExamInfosBeanDao extends AbstractDao<ExamInfosBean, Long> {

    /**
     * Same name that createTable and dropTable write, quoted, into their SQL.
     */
    public static final String TABLENAME = "EXAM_INFOS_BEAN";

    /**
     * Properties of entity ExamInfosBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; its column is _id, which the statements and
         * cursor reads in this class use for the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals run without gaps from 0 to 18, and each is the amount the read methods add to
         * offset.
         */
        public final static Property No = new Property(1, String.class, "no", false, "NO");
        /**
         * version sits at ordinal 2, so it binds at index 3 and reads at offset plus 2.
         */
        public final static Property Version = new Property(2, int.class, "version", false, "VERSION");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Ke = new Property(4, String.class, "ke", false, "KE");
        /**
         * Underscores in field names carry into the column names, so q_type_id maps to Q_TYPE_ID.
         */
        public final static Property Q_type_id = new Property(5, String.class, "q_type_id", false, "Q_TYPE_ID");
        public final static Property Ti_type_id = new Property(6, String.class, "ti_type_id", false, "TI_TYPE_ID");
        public final static Property Ti_type_name = new Property(7, String.class, "ti_type_name", false, "TI_TYPE_NAME");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property Analysis = new Property(10, String.class, "analysis", false, "ANALYSIS");
        public final static Property CorrectAnswer = new Property(11, String.class, "correctAnswer", false, "CORRECT_ANSWER");
        /**
         * The Sequence, Random and Exclusive answer and result fields are six separate nullable
         * text columns at ordinals 12 to 17.
         */
        public final static Property SubmitAnswerSequence = new Property(12, String.class, "submitAnswerSequence", false, "SUBMIT_ANSWER_SEQUENCE");
        public final static Property ResultSequence = new Property(13, String.class, "resultSequence", false, "RESULT_SEQUENCE");
        public final static Property SubmitAnswerRandom = new Property(14, String.class, "submitAnswerRandom", false, "SUBMIT_ANSWER_RANDOM");
        public final static Property ResultRandom = new Property(15, String.class, "resultRandom", false, "RESULT_RANDOM");
        /**
         * Here the result column precedes the submit column, the reverse of the Sequence and
         * Random pairs, so positions 16 and 17 must not be swapped when editing.
         */
        public final static Property ResultExclusive = new Property(16, String.class, "resultExclusive", false, "RESULT_EXCLUSIVE");
        public final static Property SubmitAnswerExclusive = new Property(17, String.class, "submitAnswerExclusive", false, "SUBMIT_ANSWER_EXCLUSIVE");
        /**
         * language is the last ordinal, 18, so it binds at index 19.
         */
        public final static Property Language = new Property(18, String.class, "language", false, "LANGUAGE");
    }


    /**
     * Built with the DaoConfig DaoMaster created when it registered this class.
     */
    public ExamInfosBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form lets the DAO work within that session's identity scope.
     */
    public ExamInfosBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The flag only controls the IF NOT EXISTS clause; the column list is fixed.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only VERSION is declared NOT NULL; _id as INTEGER PRIMARY KEY is SQLite's rowid, filled
        // in automatically when left NULL on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_INFOS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NO\" TEXT," + // 1: no
                "\"VERSION\" INTEGER NOT NULL ," + // 2: version
                "\"IMAGE\" TEXT," + // 3: image
                "\"KE\" TEXT," + // 4: ke
                "\"Q_TYPE_ID\" TEXT," + // 5: q_type_id
                "\"TI_TYPE_ID\" TEXT," + // 6: ti_type_id
                "\"TI_TYPE_NAME\" TEXT," + // 7: ti_type_name
                "\"TITLE\" TEXT," + // 8: title
                "\"TYPE\" TEXT," + // 9: type
                "\"ANALYSIS\" TEXT," + // 10: analysis
                "\"CORRECT_ANSWER\" TEXT," + // 11: correctAnswer
                "\"SUBMIT_ANSWER_SEQUENCE\" TEXT," + // 12: submitAnswerSequence
                "\"RESULT_SEQUENCE\" TEXT," + // 13: resultSequence
                "\"SUBMIT_ANSWER_RANDOM\" TEXT," + // 14: submitAnswerRandom
                "\"RESULT_RANDOM\" TEXT," + // 15: resultRandom
                "\"RESULT_EXCLUSIVE\" TEXT," + // 16: resultExclusive
                "\"SUBMIT_ANSWER_EXCLUSIVE\" TEXT," + // 17: submitAnswerExclusive
                "\"LANGUAGE\" TEXT);"); // 18: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping an absent table is not an error; DevOpenHelper
        // passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_INFOS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamInfosBean entity) {
        // Clearing stops values from the previously bound bean staying on a reused statement,
        // since null fields below are skipped rather than bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and so is NULL in SQL, letting SQLite assign the rowid on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(2, no);
        }
        // Bound unconditionally at index 3 because version is an int and its column rejects NULL.
        stmt.bindLong(3, entity.getVersion());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String ke = entity.getKe();
        if (ke != null) {
            stmt.bindString(5, ke);
        }
 
        // Each nullable field follows the same pattern: bind only when non-null, so a null field
        // stays NULL in the row.
        String q_type_id = entity.getQ_type_id();
        if (q_type_id != null) {
            stmt.bindString(6, q_type_id);
        }
 
        String ti_type_id = entity.getTi_type_id();
        if (ti_type_id != null) {
            stmt.bindString(7, ti_type_id);
        }
 
        String ti_type_name = entity.getTi_type_name();
        if (ti_type_name != null) {
            stmt.bindString(8, ti_type_name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        String analysis = entity.getAnalysis();
        if (analysis != null) {
            stmt.bindString(11, analysis);
        }
 
        // correctAnswer is ordinal 11, so it binds at index 12.
        String correctAnswer = entity.getCorrectAnswer();
        if (correctAnswer != null) {
            stmt.bindString(12, correctAnswer);
        }
 
        // Indices 13 to 18 carry the six answer and result fields in ordinal order, with
        // resultExclusive at 17 before submitAnswerExclusive at 18.
        String submitAnswerSequence = entity.getSubmitAnswerSequence();
        if (submitAnswerSequence != null) {
            stmt.bindString(13, submitAnswerSequence);
        }
 
        String resultSequence = entity.getResultSequence();
        if (resultSequence != null) {
            stmt.bindString(14, resultSequence);
        }
 
        String submitAnswerRandom = entity.getSubmitAnswerRandom();
        if (submitAnswerRandom != null) {
            stmt.bindString(15, submitAnswerRandom);
        }
 
        String resultRandom = entity.getResultRandom();
        if (resultRandom != null) {
            stmt.bindString(16, resultRandom);
        }
 
        String resultExclusive = entity.getResultExclusive();
        if (resultExclusive != null) {
            stmt.bindString(17, resultExclusive);
        }
 
        String submitAnswerExclusive = entity.getSubmitAnswerExclusive();
        if (submitAnswerExclusive != null) {
            stmt.bindString(18, submitAnswerExclusive);
        }
 
        // Index 19 is the last parameter, matching the nineteenth column, LANGUAGE.
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(19, language);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload but on a raw SQLiteStatement; any column
     * change has to be repeated here with identical indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamInfosBean entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not inherit
        // earlier values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(2, no);
        }
        // version is again bound without a check, at index 3.
        stmt.bindLong(3, entity.getVersion());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String ke = entity.getKe();
        if (ke != null) {
            stmt.bindString(5, ke);
        }
 
        String q_type_id = entity.getQ_type_id();
        if (q_type_id != null) {
            stmt.bindString(6, q_type_id);
        }
 
        String ti_type_id = entity.getTi_type_id();
        if (ti_type_id != null) {
            stmt.bindString(7, ti_type_id);
        }
 
        String ti_type_name = entity.getTi_type_name();
        if (ti_type_name != null) {
            stmt.bindString(8, ti_type_name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
 
        String analysis = entity.getAnalysis();
        if (analysis != null) {
            stmt.bindString(11, analysis);
        }
 
        String correctAnswer = entity.getCorrectAnswer();
        if (correctAnswer != null) {
            stmt.bindString(12, correctAnswer);
        }
 
        String submitAnswerSequence = entity.getSubmitAnswerSequence();
        if (submitAnswerSequence != null) {
            stmt.bindString(13, submitAnswerSequence);
        }
 
        String resultSequence = entity.getResultSequence();
        if (resultSequence != null) {
            stmt.bindString(14, resultSequence);
        }
 
        String submitAnswerRandom = entity.getSubmitAnswerRandom();
        if (submitAnswerRandom != null) {
            stmt.bindString(15, submitAnswerRandom);
        }
 
        String resultRandom = entity.getResultRandom();
        if (resultRandom != null) {
            stmt.bindString(16, resultRandom);
        }
 
        String resultExclusive = entity.getResultExclusive();
        if (resultExclusive != null) {
            stmt.bindString(17, resultExclusive);
        }
 
        String submitAnswerExclusive = entity.getSubmitAnswerExclusive();
        if (submitAnswerExclusive != null) {
            stmt.bindString(18, submitAnswerExclusive);
        }
 
        // language again goes last, at index 19, as in the other overload.
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(19, language);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExamInfosBean readEntity(Cursor cursor, int offset) {
        // Passes all nineteen columns to the bean's constructor in ordinal order; at offset 0,
        // title comes from column 8 and submitAnswerExclusive from 17, while with offset 3, as
        // when three other columns come first in a join, version is read from column 5 and
        // language from 21.
        ExamInfosBean entity = new ExamInfosBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // no
            cursor.getInt(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ke
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // q_type_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ti_type_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ti_type_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // analysis
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // correctAnswer
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // submitAnswerSequence
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // resultSequence
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // submitAnswerRandom
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // resultRandom
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // resultExclusive
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // submitAnswerExclusive
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // language
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExamInfosBean entity, int offset) {
        // Overwrites every field of an existing bean from the same offsets instead of allocating a
        // new one; the order must match the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt without isNull, since the column is NOT NULL.
        entity.setVersion(cursor.getInt(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKe(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQ_type_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTi_type_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTi_type_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAnalysis(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCorrectAnswer(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSubmitAnswerSequence(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setResultSequence(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSubmitAnswerRandom(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setResultRandom(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Offset 16 is resultExclusive and 17 submitAnswerExclusive, matching the bind order.
        entity.setResultExclusive(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSubmitAnswerExclusive(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLanguage(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExamInfosBean entity, long rowId) {
        // Copies the rowid SQLite chose into the bean so later updates and getKey use it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExamInfosBean entity) {
        // A null bean returns a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExamInfosBean entity) {
        // Calls getId directly, so the bean must be non-null; a null id means the bean has no key
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update operations on stored ExamInfosBean rows.
        return true;
    }
    
}

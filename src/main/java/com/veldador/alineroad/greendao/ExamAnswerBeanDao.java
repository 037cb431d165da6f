/*
 * Maps ExamAnswerBean objects to the EXAM_ANSWER_BEAN table: Properties fixes each field's ordinal
 * and column, createTable declares the columns in that same order, bindValues writes a bean into a
 * statement at ordinal plus one, and readEntity reads a cursor row starting at a given offset.
 * Keeping ordinal, column order, bind index and cursor offset aligned is what lets the greenDAO
 * base class insert, update and load rows; the key is the nullable Long id stored in column _id.
 */
package com.veldador.alineroad.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veldador.alineroad.db.ExamAnswerBean;

/** 
 * DAO for table "EXAM_ANSWER_BEAN".
*/
public class ExamAnswerBeanDao extends AbstractDao<ExamAnswerBean, Long> {

    public static final String TABLENAME = "EXAM_ANSWER_BEAN";

    /**
     * Properties of entity ExamAnswerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key; its column is _id while every other field
         * uses its upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExamInfoId = new Property(1, Long.class, "examInfoId", false, "EXAM_INFO_ID");
        public final static Property Answer = new Property(2, String.class, "answer", false, "ANSWER");
        public final static Property No = new Property(3, String.class, "no", false, "NO");
        public final static Property Is_true = new Property(4, String.class, "is_true", false, "IS_TRUE");
        public final static Property Letter = new Property(5, String.class, "letter", false, "LETTER");
        /**
         * version is a primitive int, so it has no null state and its column is declared NOT NULL.
         */
        public final static Property Version = new Property(6, int.class, "version", false, "VERSION");
        public final static Property Language = new Property(7, String.class, "language", false, "LANGUAGE");
    }


    /**
     * Both constructors take the DaoConfig built when DaoMaster registers this class; the second
     * also links the DAO to its session.
     */
    public ExamAnswerBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ExamAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call on the same database fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so an insert that leaves id
        // NULL gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_ANSWER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EXAM_INFO_ID\" INTEGER ," + // 1: examInfoId
                "\"ANSWER\" TEXT," + // 2: answer
                "\"NO\" TEXT," + // 3: no
                "\"IS_TRUE\" TEXT," + // 4: is_true
                "\"LETTER\" TEXT," + // 5: letter
                "\"VERSION\" INTEGER NOT NULL ," + // 6: version
                "\"LANGUAGE\" TEXT);"); // 7: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_ANSWER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamAnswerBean entity) {
        // Clearing matters because the statement is reused: a null field is left unbound, which
        // SQLite treats as NULL, instead of keeping the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id lets SQLite pick the rowid on insert, which updateKeyAfterInsert then
        // copies back into the bean.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long examInfoId = entity.getExamInfoId();
        if (examInfoId != null) {
            stmt.bindLong(2, examInfoId);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }
 
        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(4, no);
        }
 
        String is_true = entity.getIs_true();
        if (is_true != null) {
            stmt.bindString(5, is_true);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(6, letter);
        }
        // Bound without a null check since version is an int; index 7 matches ordinal 6.
        stmt.bindLong(7, entity.getVersion());
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(8, language);
        }
    }

    /**
     * Same bindings for a raw SQLiteStatement; a column change must be made identically in both
     * overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamAnswerBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long examInfoId = entity.getExamInfoId();
        if (examInfoId != null) {
            stmt.bindLong(2, examInfoId);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }
 
        String no = entity.getNo();
        if (no != null) {
            stmt.bindString(4, no);
        }
 
        String is_true = entity.getIs_true();
        if (is_true != null) {
            stmt.bindString(5, is_true);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(6, letter);
        }
        stmt.bindLong(7, entity.getVersion());
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(8, language);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ExamAnswerBean readEntity(Cursor cursor, int offset) {
        // For a joined query whose bean columns start at offset 8, id comes from column 8, version
        // from 14 and language from 15.
        ExamAnswerBean entity = new ExamAnswerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // examInfoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // answer
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // no
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // is_true
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // letter
            cursor.getInt(offset + 6), // version
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // language
        );
        return entity;
    }
     
    /**
     * Fills an existing bean in place instead of building a new one, reading the same offsets as
     * the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, ExamAnswerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExamInfoId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAnswer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIs_true(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLetter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No isNull check is needed here because the column is NOT NULL.
        entity.setVersion(cursor.getInt(offset + 6));
        entity.setLanguage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ExamAnswerBean entity, long rowId) {
        // Writes the rowid SQLite assigned back into the bean, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExamAnswerBean entity) {
        // A null bean gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExamAnswerBean entity) {
        // Unlike getKey, this reads the bean directly, so the bean must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity type.
        return true;
    }
    
}

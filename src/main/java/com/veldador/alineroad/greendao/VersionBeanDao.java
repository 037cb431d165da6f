/*
 * Maps VersionBean objects to rows of a three-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and bindValues writes an entity's fields into a
 * prepared statement. readKey and readEntity turn a cursor row back into an entity. Column
 * positions are shared throughout: cursor index 0 is the _id key, 1 is VERSION and 2 is LANGUAGE,
 * and statement parameters are those indexes plus one. After an insert, updateKeyAfterInsert
 * copies the generated row id into the entity so it can later be found by key.
 */
package com.veldador.alineroad.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.veldador.alineroad.db.VersionBean;

/** 
 * DAO for table "VERSION_BEAN".
*/
public class VersionBeanDao extends AbstractDao<VersionBean, Long> {

    public static final String TABLENAME = "VERSION_BEAN";

    /**
     * Properties of entity VersionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset+0 and statement parameter 1. The true flag marks this
         * property as the primary key, which is stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
    }


    public VersionBeanDao(DaoConfig config) {
        super(config);
    }
    
    public VersionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "VERSION_BEAN" (...),
        // so calling this on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid and is assigned
        // automatically when left NULL on insert. VERSION is NOT NULL to match the primitive int
        // field.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"LANGUAGE\" TEXT);"); // 2: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VersionBean entity) {
        // Resets every parameter to NULL, so a reused statement does not keep the previous
        // entity's id or language when this entity's are null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite pick the next rowid for the insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // version is a primitive int, so it is bound every time as parameter 2.
        stmt.bindLong(2, entity.getVersion());
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform statement type. Keep both
     * overloads in step when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VersionBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVersion());
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(3, language);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. For example, with offset 3 the
        // key is read from column 3 and a SQL NULL gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VersionBean readEntity(Cursor cursor, int offset) {
        // A NULL in _id or LANGUAGE becomes null. VERSION is read with getInt, which its NOT NULL
        // column allows.
        VersionBean entity = new VersionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // language
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VersionBean entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VersionBean entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id aliases the rowid, it
        // equals the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VersionBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VersionBean entity) {
        // A null id marks an entity that has not been inserted or loaded yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on this entity.
        return true;
    }
    
}

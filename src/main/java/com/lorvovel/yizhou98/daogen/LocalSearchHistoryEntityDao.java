/*
 * Maps LocalSearchHistoryEntity objects to rows of the LOCAL_SEARCH_HISTORY_ENTITY SQLite table
 * for greenDAO, keyed by the text column LOCAL_ID. createTable and dropTable manage the schema.
 * The two bindValues methods write an entity's five fields into statements, and readKey and the
 * readEntity methods read them back from a cursor, all in the column order set by Properties. The
 * key comes from the entity itself, not from SQLite.
 */
package com.lorvovel.yizhou98.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorvovel.yizhou98.entity.LocalSearchHistoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOCAL_SEARCH_HISTORY_ENTITY".
*/
public class LocalSearchHistoryEntityDao extends AbstractDao<LocalSearchHistoryEntity, String> {

    public static final String TABLENAME = "LOCAL_SEARCH_HISTORY_ENTITY";

    /**
     * Properties of entity LocalSearchHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by the cursor reads below, and only
         * Local_id is marked as primary key; reordering columns means changing createTable, both
         * bindValues and both readEntity together.
         */
        public final static Property Local_id = new Property(0, String.class, "local_id", true, "LOCAL_ID");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
        public final static Property Search_mill = new Property(4, long.class, "search_mill", false, "SEARCH_MILL");
    }


    public LocalSearchHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LocalSearchHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so calling this on a database that
        // already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, only SEARCH_MILL is NOT NULL, matching its primitive long field; the
        // other text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_SEARCH_HISTORY_ENTITY\" (" + //
                "\"LOCAL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: local_id
                "\"USERID\" TEXT," + // 1: userid
                "\"NAME\" TEXT," + // 2: name
                "\"ID\" TEXT," + // 3: id
                "\"SEARCH_MILL\" INTEGER NOT NULL );"); // 4: search_mill
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_SEARCH_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalSearchHistoryEntity entity) {
        // Clearing first means a null field leaves its parameter NULL instead of keeping a value
        // bound for the previous entity on a reused statement.
        stmt.clearBindings();
 
        // Null strings are skipped rather than bound, so they are stored as SQL NULL; bind indexes
        // are 1-based, one above the Property ordinals.
        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(1, local_id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        // A primitive long cannot be null, so it is always bound.
        stmt.bindLong(5, entity.getSearch_mill());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalSearchHistoryEntity entity) {
        // Same binding as the DatabaseStatement version, for the platform statement type; the two
        // must stay in step.
        stmt.clearBindings();
 
        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(1, local_id);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getSearch_mill());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public LocalSearchHistoryEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column order; NULL text columns come back as null.
        LocalSearchHistoryEntity entity = new LocalSearchHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // local_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // id
            cursor.getLong(offset + 4) // search_mill
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalSearchHistoryEntity entity, int offset) {
        // Refreshes an existing instance in place instead of building a new one.
        entity.setLocal_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSearch_mill(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(LocalSearchHistoryEntity entity, long rowId) {
        // Returns the entity's own local_id and ignores rowId, because the key is the text column
        // rather than SQLite's rowid.
        return entity.getLocal_id();
    }
    
    @Override
    public String getKey(LocalSearchHistoryEntity entity) {
        if(entity != null) {
            return entity.getLocal_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalSearchHistoryEntity entity) {
        // An entity whose local_id is null counts as having no key.
        return entity.getLocal_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates against rows of this table.
        return true;
    }
    
}

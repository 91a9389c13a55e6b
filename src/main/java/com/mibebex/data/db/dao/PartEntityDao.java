/*
 * Maps PartEntity objects to the PART_ENTITY table for greenDAO: it creates and drops the table,
 * binds an entity's fields into insert and update statements, and builds or refills entities from
 * query cursors. The Properties ordinals, the column order in createTable, the 1-based bind
 * indices and the cursor offsets all follow the same order of 14 columns, so a column change must
 * be made in each place. The text PID column is the primary key, so keys come from the entity
 * itself rather than from SQLite row ids.
 */
package com.mibebex.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibebex.data.entity.PartEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PART_ENTITY".
*/
public class PartEntityDao extends AbstractDao<PartEntity, String> {

    /**
     * greenDAO uses this table name when it builds the DAO's SQL; it must equal the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "PART_ENTITY";

    /**
     * Properties of entity PartEntity, referencing its column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, so NAME is read at offset + 0 and bound at index
         * 1.
         */
        public final static Property NameProperty = new Property(0, String.class, "name", false, "NAME");
        public final static Property SummaryProperty = new Property(1, String.class, "summary", false, "SUMMARY");
        public final static Property PicpathProperty = new Property(2, String.class, "picpath", false, "PICPATH");
        public final static Property SpcodeProperty = new Property(3, String.class, "spcode", false, "SPCODE");
        public final static Property IslikeProperty = new Property(4, String.class, "islike", false, "ISLIKE");
        public final static Property EditerProperty = new Property(5, String.class, "editer", false, "EDITER");
        /**
         * Only pid has the primary-key flag set, which matches the PRIMARY KEY NOT NULL column in
         * createTable.
         */
        public final static Property PidProperty = new Property(6, String.class, "pid", true, "PID");
        public final static Property HeadpicpathProperty = new Property(7, String.class, "headpicpath", false, "HEADPICPATH");
        public final static Property UtimeProperty = new Property(8, String.class, "utime", false, "UTIME");
        /**
         * lastClickTime and ptype are primitive types, so their columns are NOT NULL and always
         * hold a value.
         */
        public final static Property LastClickTimeProperty = new Property(9, long.class, "lastClickTime", false, "LAST_CLICK_TIME");
        public final static Property ShareurlProperty = new Property(10, String.class, "shareurl", false, "SHAREURL");
        public final static Property SharenumProperty = new Property(11, String.class, "sharenum", false, "SHARENUM");
        public final static Property ShareurlpicProperty = new Property(12, String.class, "shareurlpic", false, "SHAREURLPIC");
        public final static Property PtypeProperty = new Property(13, int.class, "ptype", false, "PTYPE");
    }


    /**
     * Both constructors only pass their arguments to AbstractDao; the second also passes the
     * owning DaoSession.
     */
    public PartEntityDao(DaoConfig config) {
        super(config);
    }
    
    public PartEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table untouched instead of
        // failing, as in CREATE TABLE IF NOT EXISTS "PART_ENTITY" (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PART_ENTITY\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"SUMMARY\" TEXT," + // 1: summary
                "\"PICPATH\" TEXT," + // 2: picpath
                "\"SPCODE\" TEXT," + // 3: spcode
                "\"ISLIKE\" TEXT," + // 4: islike
                "\"EDITER\" TEXT," + // 5: editer
                "\"PID\" TEXT PRIMARY KEY NOT NULL ," + // 6: pid
                "\"HEADPICPATH\" TEXT," + // 7: headpicpath
                "\"UTIME\" TEXT," + // 8: utime
                "\"LAST_CLICK_TIME\" INTEGER NOT NULL ," + // 9: lastClickTime
                "\"SHAREURL\" TEXT," + // 10: shareurl
                "\"SHARENUM\" TEXT," + // 11: sharenum
                "\"SHAREURLPIC\" TEXT," + // 12: shareurlpic
                "\"PTYPE\" INTEGER NOT NULL );"); // 13: ptype
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true,
        // it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PART_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PartEntity entity) {
        // Resetting every parameter first means a null string field is simply not bound and is
        // written as NULL, rather than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(2, summary);
        }
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        String spcode = entity.getSpcode();
        if (spcode != null) {
            stmt.bindString(4, spcode);
        }
 
        String islike = entity.getIslike();
        if (islike != null) {
            stmt.bindString(5, islike);
        }
 
        String editer = entity.getEditer();
        if (editer != null) {
            stmt.bindString(6, editer);
        }
 
        // pid goes to index 7, one more than its ordinal 6; when it is null the key parameter
        // stays NULL, which the NOT NULL constraint rejects on insert.
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(7, pid);
        }
 
        String headpicpath = entity.getHeadpicpath();
        if (headpicpath != null) {
            stmt.bindString(8, headpicpath);
        }
 
        String utime = entity.getUtime();
        if (utime != null) {
            stmt.bindString(9, utime);
        }
        // Primitive fields are bound without a null check; index 10 is ordinal 9 plus one.
        stmt.bindLong(10, entity.getLastClickTime());
 
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(11, shareurl);
        }
 
        String sharenum = entity.getSharenum();
        if (sharenum != null) {
            stmt.bindString(12, sharenum);
        }
 
        String shareurlpic = entity.getShareurlpic();
        if (shareurlpic != null) {
            stmt.bindString(13, shareurlpic);
        }
        stmt.bindLong(14, entity.getPtype());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PartEntity entity) {
        // Makes the same bindings as the DatabaseStatement version above, but for Android's
        // SQLiteStatement; the two must stay identical so both statement paths write the same row.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(2, summary);
        }
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        String spcode = entity.getSpcode();
        if (spcode != null) {
            stmt.bindString(4, spcode);
        }
 
        String islike = entity.getIslike();
        if (islike != null) {
            stmt.bindString(5, islike);
        }
 
        String editer = entity.getEditer();
        if (editer != null) {
            stmt.bindString(6, editer);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(7, pid);
        }
 
        String headpicpath = entity.getHeadpicpath();
        if (headpicpath != null) {
            stmt.bindString(8, headpicpath);
        }
 
        String utime = entity.getUtime();
        if (utime != null) {
            stmt.bindString(9, utime);
        }
        stmt.bindLong(10, entity.getLastClickTime());
 
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(11, shareurl);
        }
 
        String sharenum = entity.getSharenum();
        if (sharenum != null) {
            stmt.bindString(12, sharenum);
        }
 
        String shareurlpic = entity.getShareurlpic();
        if (shareurlpic != null) {
            stmt.bindString(13, shareurlpic);
        }
        stmt.bindLong(14, entity.getPtype());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column ordinal 6 counted from offset, where offset is the position of this
        // entity's first column in the cursor, for example after other tables' columns in a joined
        // query.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }    

    @Override
    public PartEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow column order 0 to 13, so the PartEntity constructor must take its
        // parameters in that same order; string columns turn SQL NULL into null.
        PartEntity entity = new PartEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // summary
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picpath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // spcode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // islike
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // editer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // headpicpath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // utime
            cursor.getLong(offset + 9), // lastClickTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shareurl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sharenum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // shareurlpic
            cursor.getInt(offset + 13) // ptype
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PartEntity entity, int offset) {
        // Refills an existing entity in place from the same column positions as the constructor
        // form, setting every field including the key.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSummary(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPicpath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIslike(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEditer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeadpicpath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUtime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastClickTime(cursor.getLong(offset + 9));
        entity.setShareurl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSharenum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShareurlpic(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPtype(cursor.getInt(offset + 13));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PartEntity entity, long rowId) {
        // The key is the entity's own pid, so the SQLite rowId produced by the insert is ignored.
        return entity.getPid();
    }    
    
    @Override
    public String getKey(PartEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PartEntity entity) {
        // An entity counts as having a key only when pid is set.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities can be updated in place through readEntity and update calls.
        return true;
    }
    
}

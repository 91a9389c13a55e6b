/*
 * Maps RingEntity objects to rows of the RING_ENTITY table, whose text primary key is the ringid.
 * Properties fixes each field's ordinal and column name, and createTable lays out the columns in
 * that order. bindValues writes an entity into a statement at index ordinal + 1, while readKey and
 * readEntity read the same ordinals from a cursor starting at a given offset. A change to any
 * field therefore has to be made at the same position in all of these places, and in the entity
 * constructor whose argument order readEntity follows.
 */
package com.mibebex.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mibebex.data.entity.RingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RING_ENTITY".
*/
public class RingEntityDao extends AbstractDao<RingEntity, String> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "RING_ENTITY";

    /**
     * Properties of entity RingEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which sets the column's place in the table, its
         * cursor offset and, plus one, its bind index; the boolean marks the primary key, which
         * only ringid sets. String fields map to nullable TEXT columns, int and long fields to
         * INTEGER NOT NULL columns.
         */
        public final static Property name = new Property(0, String.class, "name", false, "NAME");
        /**
         * type is an int, so it is stored in an INTEGER NOT NULL column and is never read back as
         * null.
         */
        public final static Property type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property picpath = new Property(2, String.class, "picpath", false, "PICPATH");
        /**
         * Primary key: ordinal 3, so it is read at cursor offset + 3 and bound at parameter index
         * 4.
         */
        public final static Property ringid = new Property(3, String.class, "ringid", true, "RINGID");
        public final static Property springid = new Property(4, String.class, "springid", false, "SPRINGID");
        public final static Property iscrbt = new Property(5, int.class, "iscrbt", false, "ISCRBT");
        public final static Property isnew = new Property(6, int.class, "isnew", false, "ISNEW");
        public final static Property songer = new Property(7, String.class, "songer", false, "SONGER");
        public final static Property playtime = new Property(8, int.class, "playtime", false, "PLAYTIME");
        public final static Property ishot = new Property(9, int.class, "ishot", false, "ISHOT");
        /**
         * The only long field; it is read with getLong, because a getInt read would cut off values
         * outside the int range.
         */
        public final static Property rtime = new Property(10, long.class, "rtime", false, "RTIME");
        public final static Property isringing = new Property(11, int.class, "isringing", false, "ISRINGING");
        public final static Property isbell = new Property(12, int.class, "isbell", false, "ISBELL");
        public final static Property issearch = new Property(13, int.class, "issearch", false, "ISSEARCH");
        public final static Property isdiy = new Property(14, int.class, "isdiy", false, "ISDIY");
        public final static Property ringtype = new Property(15, int.class, "ringtype", false, "RINGTYPE");
        public final static Property diystate = new Property(16, int.class, "diystate", false, "DIYSTATE");
        public final static Property islike = new Property(17, int.class, "islike", false, "ISLIKE");
        /**
         * playUrl is the one field whose column name gains an underscore: the field playUrl
         * becomes column PLAY_URL.
         */
        public final static Property playUrl = new Property(18, String.class, "playUrl", false, "PLAY_URL");
        public final static Property sourceid = new Property(19, String.class, "sourceid", false, "SOURCEID");
        public final static Property introduction = new Property(20, String.class, "introduction", false, "INTRODUCTION");
        public final static Property caller = new Property(21, String.class, "caller", false, "CALLER");
        public final static Property sourcetype = new Property(22, int.class, "sourcetype", false, "SOURCETYPE");
        public final static Property source = new Property(23, int.class, "source", false, "SOURCE");
        public final static Property wavplaytime = new Property(24, int.class, "wavplaytime", false, "WAVPLAYTIME");
        public final static Property sptype = new Property(25, int.class, "sptype", false, "SPTYPE");
        public final static Property shareurl = new Property(26, String.class, "shareurl", false, "SHAREURL");
    }


    /**
     * Builds a DAO without a session; DaoSession uses the two-argument form instead.
     */
    public RingEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config and itself, so the DAO works within
     * that session's identity scope.
     */
    public RingEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, whatever its
        // columns are; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, as the trailing comments show. RINGID is TEXT
        // PRIMARY KEY NOT NULL, so an entity with a null ringid cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"RING_ENTITY\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"PICPATH\" TEXT," + // 2: picpath
                "\"RINGID\" TEXT PRIMARY KEY NOT NULL ," + // 3: ringid
                "\"SPRINGID\" TEXT," + // 4: springid
                "\"ISCRBT\" INTEGER NOT NULL ," + // 5: iscrbt
                "\"ISNEW\" INTEGER NOT NULL ," + // 6: isnew
                "\"SONGER\" TEXT," + // 7: songer
                "\"PLAYTIME\" INTEGER NOT NULL ," + // 8: playtime
                "\"ISHOT\" INTEGER NOT NULL ," + // 9: ishot
                "\"RTIME\" INTEGER NOT NULL ," + // 10: rtime
                "\"ISRINGING\" INTEGER NOT NULL ," + // 11: isringing
                "\"ISBELL\" INTEGER NOT NULL ," + // 12: isbell
                "\"ISSEARCH\" INTEGER NOT NULL ," + // 13: issearch
                "\"ISDIY\" INTEGER NOT NULL ," + // 14: isdiy
                "\"RINGTYPE\" INTEGER NOT NULL ," + // 15: ringtype
                "\"DIYSTATE\" INTEGER NOT NULL ," + // 16: diystate
                "\"ISLIKE\" INTEGER NOT NULL ," + // 17: islike
                "\"PLAY_URL\" TEXT," + // 18: playUrl
                "\"SOURCEID\" TEXT," + // 19: sourceid
                "\"INTRODUCTION\" TEXT," + // 20: introduction
                "\"CALLER\" TEXT," + // 21: caller
                "\"SOURCETYPE\" INTEGER NOT NULL ," + // 22: sourcetype
                "\"SOURCE\" INTEGER NOT NULL ," + // 23: source
                "\"WAVPLAYTIME\" INTEGER NOT NULL ," + // 24: wavplaytime
                "\"SPTYPE\" INTEGER NOT NULL ," + // 25: sptype
                "\"SHAREURL\" TEXT);"); // 26: shareurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is absent, which DevOpenHelper's upgrade relies
        // on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RING_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RingEntity entity) {
        // Clearing first matters because null strings are skipped below: an unbound parameter then
        // stays NULL instead of keeping the previous entity's value when the statement is reused.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            // Index is ordinal + 1 because statement parameters count from 1; name is ordinal 0,
            // so it goes to index 1.
            stmt.bindString(1, name);
        }
        // Primitive fields are bound without a check, so a default 0 is stored rather than NULL,
        // which fits their NOT NULL columns.
        stmt.bindLong(2, entity.getType());
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        String ringid = entity.getRingid();
        if (ringid != null) {
            // A null ringid leaves index 4 NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(4, ringid);
        }
 
        String springid = entity.getSpringid();
        if (springid != null) {
            stmt.bindString(5, springid);
        }
        // iscrbt and isnew are ordinals 5 and 6, so they follow springid at index 5 and take
        // indexes 6 and 7.
        stmt.bindLong(6, entity.getIscrbt());
        stmt.bindLong(7, entity.getIsnew());
 
        String songer = entity.getSonger();
        if (songer != null) {
            stmt.bindString(8, songer);
        }
        stmt.bindLong(9, entity.getPlaytime());
        stmt.bindLong(10, entity.getIshot());
        // rtime is bound as the full long; the int fields are widened to long by bindLong.
        stmt.bindLong(11, entity.getRtime());
        stmt.bindLong(12, entity.getIsringing());
        stmt.bindLong(13, entity.getIsbell());
        stmt.bindLong(14, entity.getIssearch());
        stmt.bindLong(15, entity.getIsdiy());
        stmt.bindLong(16, entity.getRingtype());
        stmt.bindLong(17, entity.getDiystate());
        stmt.bindLong(18, entity.getIslike());
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(19, playUrl);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(20, sourceid);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(21, introduction);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(22, caller);
        }
        // The four int fields at ordinals 22 to 25 take indexes 23 to 26, just after caller at 22.
        stmt.bindLong(23, entity.getSourcetype());
        stmt.bindLong(24, entity.getSource());
        stmt.bindLong(25, entity.getWavplaytime());
        stmt.bindLong(26, entity.getSptype());
 
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            // shareurl, ordinal 26, is the last parameter at index 27, one parameter per column.
            stmt.bindString(27, shareurl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RingEntity entity) {
        // Same bindings as the DatabaseStatement overload, but on a raw SQLiteStatement; the two
        // must stay identical, or rows written through one path will differ from rows written
        // through the other.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getType());
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        String ringid = entity.getRingid();
        if (ringid != null) {
            stmt.bindString(4, ringid);
        }
 
        String springid = entity.getSpringid();
        if (springid != null) {
            stmt.bindString(5, springid);
        }
        stmt.bindLong(6, entity.getIscrbt());
        stmt.bindLong(7, entity.getIsnew());
 
        String songer = entity.getSonger();
        if (songer != null) {
            stmt.bindString(8, songer);
        }
        stmt.bindLong(9, entity.getPlaytime());
        stmt.bindLong(10, entity.getIshot());
        stmt.bindLong(11, entity.getRtime());
        stmt.bindLong(12, entity.getIsringing());
        stmt.bindLong(13, entity.getIsbell());
        stmt.bindLong(14, entity.getIssearch());
        stmt.bindLong(15, entity.getIsdiy());
        stmt.bindLong(16, entity.getRingtype());
        stmt.bindLong(17, entity.getDiystate());
        stmt.bindLong(18, entity.getIslike());
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(19, playUrl);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(20, sourceid);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(21, introduction);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(22, caller);
        }
        stmt.bindLong(23, entity.getSourcetype());
        stmt.bindLong(24, entity.getSource());
        stmt.bindLong(25, entity.getWavplaytime());
        stmt.bindLong(26, entity.getSptype());
 
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(27, shareurl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ringid column at offset + 3; the offset lets this row's columns start
        // partway through a wider cursor, for example when another table's columns come first.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public RingEntity readEntity(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull so that SQL NULL becomes a Java null;
        // INTEGER columns are declared NOT NULL and are read directly. Arguments follow the entity
        // constructor's order, which matches the ordinals.
        RingEntity entity = new RingEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picpath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ringid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // springid
            cursor.getInt(offset + 5), // iscrbt
            cursor.getInt(offset + 6), // isnew
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // songer
            cursor.getInt(offset + 8), // playtime
            cursor.getInt(offset + 9), // ishot
            cursor.getLong(offset + 10), // rtime
            cursor.getInt(offset + 11), // isringing
            cursor.getInt(offset + 12), // isbell
            cursor.getInt(offset + 13), // issearch
            cursor.getInt(offset + 14), // isdiy
            cursor.getInt(offset + 15), // ringtype
            cursor.getInt(offset + 16), // diystate
            cursor.getInt(offset + 17), // islike
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // playUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sourceid
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // introduction
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // caller
            cursor.getInt(offset + 22), // sourcetype
            cursor.getInt(offset + 23), // source
            cursor.getInt(offset + 24), // wavplaytime
            cursor.getInt(offset + 25), // sptype
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // shareurl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RingEntity entity, int offset) {
        // Fills an existing instance in place with the same offsets as the constructor form, so
        // the two methods must list their fields identically.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setPicpath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRingid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpringid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIscrbt(cursor.getInt(offset + 5));
        entity.setIsnew(cursor.getInt(offset + 6));
        entity.setSonger(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlaytime(cursor.getInt(offset + 8));
        entity.setIshot(cursor.getInt(offset + 9));
        // rtime, ordinal 10, is read with getLong to match its long binding.
        entity.setRtime(cursor.getLong(offset + 10));
        entity.setIsringing(cursor.getInt(offset + 11));
        entity.setIsbell(cursor.getInt(offset + 12));
        entity.setIssearch(cursor.getInt(offset + 13));
        entity.setIsdiy(cursor.getInt(offset + 14));
        entity.setRingtype(cursor.getInt(offset + 15));
        entity.setDiystate(cursor.getInt(offset + 16));
        entity.setIslike(cursor.getInt(offset + 17));
        entity.setPlayUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSourceid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIntroduction(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCaller(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSourcetype(cursor.getInt(offset + 22));
        entity.setSource(cursor.getInt(offset + 23));
        entity.setWavplaytime(cursor.getInt(offset + 24));
        entity.setSptype(cursor.getInt(offset + 25));
        entity.setShareurl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RingEntity entity, long rowId) {
        // rowId is not used because the key is the ringid text the caller set, not SQLite's rowid,
        // so the entity keeps the key it was inserted with.
        return entity.getRingid();
    }

    /** @inheritdoc */
    public String getKey(RingEntity entity) {
        // A null entity gives a null key rather than an exception; an entity whose ringid is null
        // also yields null.
        if(entity != null) {
            return entity.getRingid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets stored entities of this type be changed by key through the DAO's
        // update calls.
        return true;
    }
    
    public boolean hasKey(RingEntity entity) {
        // A key exists once ringid is non-null; no other field is checked.
        return entity.getRingid() != null;
    }

}

/*
 * Stores Japan objects in the JAPAN table as a long id and three text columns: dist, city and
 * village. Column order is fixed by the Properties ordinals. It must match across createTable,
 * both bindValues methods (ordinal plus one as the parameter index) and the cursor reads (offset
 * plus ordinal). Inserting an entity with a null id leaves the key unbound so SQLite picks one,
 * and updateKeyAfterInsert then copies it into the entity.
 */
package clem.app.mymvvm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import clem.app.mymvvm.model.bean.Japan;

/**
 * DAO for table "JAPAN".
 */
public class JapanDao extends AbstractDao<Japan, Long> {

    public static final String TABLENAME = "JAPAN";

    /**
     * Properties of entity Japan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Dist = new Property(1, String.class, "dist", false, "DIST");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Village = new Property(3, String.class, "village", false, "VILLAGE");
    }

    public JapanDao(DaoConfig config) {
        super(config);
    }

    public JapanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The statement lacks IF NOT EXISTS unless ifNotExists is true, so calling it on an
        // existing table then throws.
        db.execSQL("CREATE TABLE " + constraint + "\"JAPAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIST\" TEXT," + // 1: dist
                "\"CITY\" TEXT," + // 2: city
                "\"VILLAGE\" TEXT);"); // 3: village
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JAPAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Japan entity) {
        // Clearing first matters because greenDAO keeps and reuses insert statements. A null dist,
        // city or village then binds as NULL instead of a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dist = entity.getDist();
        if (dist != null) {
            stmt.bindString(2, dist);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }

        String village = entity.getVillage();
        if (village != null) {
            stmt.bindString(4, village);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Japan entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String dist = entity.getDist();
        if (dist != null) {
            stmt.bindString(2, dist);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }

        String village = entity.getVillage();
        if (village != null) {
            stmt.bindString(4, village);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL in the row; otherwise returns the key found at the
        // entity's starting column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Japan readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, the row (5, NULL, 'x', NULL) gives id 5L, dist null, city "x"
        // and village null.
        Japan entity = new Japan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dist
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // village
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Japan entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDist(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVillage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(Japan entity, long rowId) {
        // Copies the SQLite row id into the entity so it matches its stored row. The same value is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Japan entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Japan entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

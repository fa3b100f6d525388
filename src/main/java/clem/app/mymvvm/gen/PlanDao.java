/*
 * Persists Plan objects in the PLAN table: a long id followed by five text columns, namely type,
 * shin, shincode, kyu and kyucode. Each column's position comes from its Properties ordinal.
 * createTable lists the columns in that order, both bindValues overloads bind at ordinal plus one,
 * and readEntity reads at offset plus ordinal, so any reordering must be done in all four places.
 * Insert leaves a null id unbound, SQLite fills in the next row id, and updateKeyAfterInsert puts
 * it back on the entity so later updates and deletes can address the row.
 */
package clem.app.mymvvm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import clem.app.mymvvm.model.bean.Plan;

/**
 * DAO for table "PLAN".
 */
public class PlanDao extends AbstractDao<Plan, Long> {

    public static final String TABLENAME = "PLAN";

    /**
     * Properties of entity Plan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property. The columns are listed in ordinal order 0 to 5, matching the
         * table definition below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Shin = new Property(2, String.class, "shin", false, "SHIN");
        public final static Property Shincode = new Property(3, String.class, "shincode", false, "SHINCODE");
        public final static Property Kyu = new Property(4, String.class, "kyu", false, "KYU");
        public final static Property Kyucode = new Property(5, String.class, "kyucode", false, "KYUCODE");
    }

    public PlanDao(DaoConfig config) {
        super(config);
    }

    public PlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text columns have no constraints, so duplicate or NULL values are accepted; only _id
        // is unique.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"SHIN\" TEXT," + // 2: shin
                "\"SHINCODE\" TEXT," + // 3: shincode
                "\"KYU\" TEXT," + // 4: kyu
                "\"KYUCODE\" TEXT);"); // 5: kyucode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Plan entity) {
        // Clears old bindings, so a field that is null here is stored as NULL rather than whatever
        // the reused statement last held.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String shin = entity.getShin();
        if (shin != null) {
            stmt.bindString(3, shin);
        }

        String shincode = entity.getShincode();
        if (shincode != null) {
            stmt.bindString(4, shincode);
        }

        String kyu = entity.getKyu();
        if (kyu != null) {
            stmt.bindString(5, kyu);
        }

        String kyucode = entity.getKyucode();
        if (kyucode != null) {
            // kyucode has ordinal 5, so it binds at parameter 6, the last one.
            stmt.bindString(6, kyucode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Plan entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String shin = entity.getShin();
        if (shin != null) {
            stmt.bindString(3, shin);
        }

        String shincode = entity.getShincode();
        if (shincode != null) {
            stmt.bindString(4, shincode);
        }

        String kyu = entity.getKyu();
        if (kyu != null) {
            stmt.bindString(5, kyu);
        }

        String kyucode = entity.getKyucode();
        if (kyucode != null) {
            stmt.bindString(6, kyucode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Plan readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, id is read from column 2 and kyucode from column 7. NULL
        // columns yield null fields.
        Plan entity = new Plan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shincode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // kyu
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // kyucode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Plan entity, int offset) {
        // Refreshes an existing Plan in place from the row, covering all six columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShincode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKyu(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKyucode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(Plan entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity's key matches the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Plan entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Plan entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base DAO run updates and in-place refreshes, which rely on the setters
        // called above.
        return true;
    }
}

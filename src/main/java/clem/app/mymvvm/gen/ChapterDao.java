/*
 * Maps Chapter objects to the CHAPTER table for greenDAO: a generated id, a code string and an
 * items list stored in one TEXT column through ItemsConverter. bindValues turns an entity into
 * statement bindings and readEntity turns a cursor row back into an entity, converting items each
 * way, while readKey reads only the id. The Properties ordinals, the CREATE column order, the bind
 * indexes and the cursor offsets share one numbering that must not drift apart.
 */
package clem.app.mymvvm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.List;

import clem.app.mymvvm.model.bean.Chapter.ItemsConverter;
import clem.app.mymvvm.model.bean.Chapter;

/**
 * DAO for table "CHAPTER".
 */
public class ChapterDao extends AbstractDao<Chapter, Long> {

    public static final String TABLENAME = "CHAPTER";

    /**
     * Properties of entity Chapter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        /**
         * A List property in a TEXT column: the database sees only the string ItemsConverter
         * makes.
         */
        public final static Property Items = new Property(2, List.class, "items", false, "ITEMS");
    }

    /**
     * Created once per DAO and reused for every conversion.
     */
    private final ItemsConverter itemsConverter = new ItemsConverter();

    public ChapterDao(DaoConfig config) {
        super(config);
    }

    public ChapterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without error
        // or data loss.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"ITEMS\" TEXT);"); // 2: items
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chapter entity) {
        // The reused statement keeps earlier bindings; clearing them makes every field skipped
        // below go in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        List items = entity.getItems();
        if (items != null) {
            // Index 3 is the ordinal of items (2) plus one; a null list is left unbound and so
            // stored as NULL.
            stmt.bindString(3, itemsConverter.convertToDatabaseValue(items));
        }
    }

    /**
     * The twin of the method above for the framework statement class; both must bind the same
     * indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        List items = entity.getItems();
        if (items != null) {
            stmt.bindString(3, itemsConverter.convertToDatabaseValue(items));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the id is column 0; a nonzero offset reads this entity from later columns
        // of a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // NULL items stay null rather than going through the converter; code comes from offset 1
        // and items from offset 2, following the CREATE order.
        Chapter entity = new Chapter( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : itemsConverter.convertToEntityProperty(cursor.getString(offset + 2)) // items
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItems(cursor.isNull(offset + 2) ? null : itemsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }

    @Override
    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // SQLite's row id is the _id of this INTEGER PRIMARY KEY table, so the id from the insert
        // is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chapter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chapter entity) {
        // An entity counts as keyed only once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

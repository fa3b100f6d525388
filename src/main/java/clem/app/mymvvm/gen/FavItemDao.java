/*
 * Maps FavItem objects to rows of the FAV_ITEM table: a long id plus four text columns. Properties
 * fixes each field's ordinal and column name. The same order is used by createTable, by the
 * 1-based parameter indexes in both bindValues overloads and by the cursor offsets in readKey and
 * readEntity. A new column must therefore go at the same position in all of them. On insert a null
 * id is left unbound, SQLite assigns the next row id, and updateKeyAfterInsert writes it back into
 * the entity.
 */
package clem.app.mymvvm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import clem.app.mymvvm.model.bean.FavItem;

/**
 * DAO for table "FAV_ITEM".
 */
public class FavItemDao extends AbstractDao<FavItem, Long> {

    public static final String TABLENAME = "FAV_ITEM";

    /**
     * Properties of entity FavItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark id as the key. Its column is named _id rather
         * than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Book = new Property(1, String.class, "book", false, "BOOK");
        public final static Property Chapter = new Property(2, String.class, "chapter", false, "CHAPTER");
        public final static Property Verse = new Property(3, String.class, "verse", false, "VERSE");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
    }

    public FavItemDao(DaoConfig config) {
        super(config);
    }

    public FavItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. The text columns carry
        // no NOT NULL, so any of them can store NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAV_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK\" TEXT," + // 1: book
                "\"CHAPTER\" TEXT," + // 2: chapter
                "\"VERSE\" TEXT," + // 3: verse
                "\"VERSION\" TEXT);"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAV_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavItem entity) {
        // The statement can be reused across entities, so clearing first resets every parameter to
        // NULL. Without it, a null field would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so each index is the property ordinal plus one; for example
            // book, ordinal 1, binds at 2.
            stmt.bindLong(1, id);
        }

        String book = entity.getBook();
        if (book != null) {
            stmt.bindString(2, book);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(3, chapter);
        }

        String verse = entity.getVerse();
        if (verse != null) {
            stmt.bindString(4, verse);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String book = entity.getBook();
        if (book != null) {
            stmt.bindString(2, book);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(3, chapter);
        }

        String verse = entity.getVerse();
        if (verse != null) {
            stmt.bindString(4, verse);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. With offset 3, id comes from
        // column 3 and version from column 7, and NULL columns give null fields.
        FavItem entity = new FavItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // book
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // verse
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavItem entity, int offset) {
        // Fills an existing object in place rather than creating a new one, using the same offsets
        // as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBook(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVerse(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(FavItem entity, long rowId) {
        // rowId is the value SQLite assigned to _id. Setting it means the entity holds its key
        // after insert, so later updates or deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavItem entity) {
        // True only once the entity has an id, either set by hand or written back by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

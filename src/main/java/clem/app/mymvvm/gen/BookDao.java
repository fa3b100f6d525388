/*
 * Maps Book objects to the BOOK table for greenDAO: a generated id, the book text and a chapters
 * list kept in one TEXT column. bindValues writes an entity into an insert or update statement,
 * turning the list into a string with ChaptersConverter, and readEntity turns it back when reading
 * a row. Property ordinals, column order, bind indexes (ordinal plus one) and cursor offsets must
 * keep the same numbering.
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

import clem.app.mymvvm.model.bean.Book.ChaptersConverter;
import clem.app.mymvvm.model.bean.Book;

/**
 * DAO for table "BOOK".
 */
public class BookDao extends AbstractDao<Book, Long> {

    public static final String TABLENAME = "BOOK";

    /**
     * Properties of entity Book.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Book = new Property(1, String.class, "book", false, "BOOK");
        /**
         * Declared as List but stored in a TEXT column; only the converter knows the string's
         * format.
         */
        public final static Property Chapters = new Property(2, List.class, "chapters", false, "CHAPTERS");
    }

    /**
     * One converter instance, created with the DAO, serves every bind and read.
     */
    private final ChaptersConverter chaptersConverter = new ChaptersConverter();

    public BookDao(DaoConfig config) {
        super(config);
    }

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call leaves an existing table and its rows alone; with false
        // it throws if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK\" TEXT," + // 1: book
                "\"CHAPTERS\" TEXT);"); // 2: chapters
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        // Cleared first because the statement is reused; nulls left unbound then go in as NULL,
        // not as the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite picks the row id on insert.
            stmt.bindLong(1, id);
        }

        String book = entity.getBook();
        if (book != null) {
            stmt.bindString(2, book);
        }

        List chapters = entity.getChapters();
        // A null list leaves CHAPTERS NULL; an empty list still goes through the converter and is
        // stored as whatever string it returns.
        if (chapters != null) {
            stmt.bindString(3, chaptersConverter.convertToDatabaseValue(chapters));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        // Mirror of the method above for the framework statement class; keep both in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String book = entity.getBook();
        if (book != null) {
            stmt.bindString(2, book);
        }

        List chapters = entity.getChapters();
        if (chapters != null) {
            stmt.bindString(3, chaptersConverter.convertToDatabaseValue(chapters));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // A NULL CHAPTERS column becomes a null list, never an empty one, since the converter is
        // skipped.
        Book entity = new Book( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // book
            cursor.isNull(offset + 2) ? null : chaptersConverter.convertToEntityProperty(cursor.getString(offset + 2)) // chapters
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Refreshes an existing entity in place from the row, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBook(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapters(cursor.isNull(offset + 2) ? null : chaptersConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }

    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table is the _id value, so it becomes the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Book entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Book entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

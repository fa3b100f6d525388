/*
 * Maps Seisho objects to the SQLite table SEISHO through greenDAO's AbstractDao, keyed by a Long
 * id. Properties fixes each column's position, 0 for _id through 6 for AUDIOURL. createTable, both
 * bindValues overloads and both readEntity overloads must keep that same order. Writing fills
 * statement parameters 1 to 7 from the entity, and reading fills the entity from cursor columns
 * offset+0 to offset+6. After an insert, updateKeyAfterInsert puts the new row id into the entity
 * so that later updates and deletes can find the row.
 */
package clem.app.mymvvm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import clem.app.mymvvm.model.bean.Seisho;

/**
 * DAO for table "SEISHO".
 */
public class SeishoDao extends AbstractDao<Seisho, Long> {

    /**
     * The same name appears as a literal in createTable and dropTable, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "SEISHO";

    /**
     * Properties of entity Seisho.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which matches both the cursor offset and
         * the statement parameter minus one. Only Id is marked as the primary key, and it is
         * stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Typetitle = new Property(1, String.class, "typetitle", false, "TYPETITLE");
        public final static Property Parenttitle = new Property(2, String.class, "parenttitle", false, "PARENTTITLE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Chapter = new Property(4, String.class, "chapter", false, "CHAPTER");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Audiourl = new Property(6, String.class, "audiourl", false, "AUDIOURL");
    }

    public SeishoDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor also passes the session, which AbstractDao keeps for session-wide features.
     */
    public SeishoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS "SEISHO"", so calling
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEISHO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPETITLE\" TEXT," + // 1: typetitle
                "\"PARENTTITLE\" TEXT," + // 2: parenttitle
                "\"TITLE\" TEXT," + // 3: title
                "\"CHAPTER\" TEXT," + // 4: chapter
                "\"URL\" TEXT," + // 5: url
                "\"AUDIOURL\" TEXT);"); // 6: audiourl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is "DROP TABLE IF EXISTS "SEISHO"", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEISHO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Seisho entity) {
        // A statement can be reused for several entities. Clearing it first makes every null field
        // below stay NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1, so the field at position 0 goes to parameter 1. A
            // null id leaves _id NULL, and SQLite then chooses the row id itself.
            stmt.bindLong(1, id);
        }

        String typetitle = entity.getTypetitle();
        if (typetitle != null) {
            stmt.bindString(2, typetitle);
        }

        String parenttitle = entity.getParenttitle();
        if (parenttitle != null) {
            stmt.bindString(3, parenttitle);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(5, chapter);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String audiourl = entity.getAudiourl();
        if (audiourl != null) {
            stmt.bindString(7, audiourl);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement, so a change to the
     * column layout must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Seisho entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String typetitle = entity.getTypetitle();
        if (typetitle != null) {
            stmt.bindString(2, typetitle);
        }

        String parenttitle = entity.getParenttitle();
        if (parenttitle != null) {
            stmt.bindString(3, parenttitle);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(5, chapter);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String audiourl = entity.getAudiourl();
        if (audiourl != null) {
            stmt.bindString(7, audiourl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, which keeps "no key" apart from a key of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Seisho readEntity(Cursor cursor, int offset) {
        // offset is the cursor column that holds _id. With offset 0 the title is read from column
        // 3, and with offset 7 it is read from column 10.
        Seisho entity = new Seisho( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typetitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parenttitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapter
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // audiourl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Seisho entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor
        // path, and overwrites every field, including fields set to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypetitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParenttitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapter(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudiourl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Seisho entity, long rowId) {
        // Copies the row id SQLite gave the new row into the entity, so hasKey is true from then
        // on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Seisho entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Seisho entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refill an entity from a cursor with readEntity(cursor,
        // entity, offset).
        return true;
    }
}

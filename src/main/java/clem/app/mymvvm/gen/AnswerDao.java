/*
 * Maps Answer objects to rows of the ANSWER table for greenDAO's base class. The Properties
 * ordinals, the column order in createTable, the statement indexes in bindValues and the cursor
 * offsets in readEntity all follow one numbering, so a column added or moved must change all four
 * together. bindValues fills an insert or update statement from an entity, readKey and readEntity
 * turn a cursor row back into one, and updateKeyAfterInsert copies the new row id into the entity.
 */
package clem.app.mymvvm.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import clem.app.mymvvm.model.bean.Answer;

/**
 * DAO for table "ANSWER".
 */
public class AnswerDao extends AbstractDao<Answer, Long> {

    public static final String TABLENAME = "ANSWER";

    /**
     * Properties of entity Answer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * true marks the primary key; the column is named _id, the name Android's CursorAdapter
         * requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Question = new Property(1, String.class, "question", false, "QUESTION");
        public final static Property Option1 = new Property(2, String.class, "option1", false, "OPTION1");
        public final static Property Option2 = new Property(3, String.class, "option2", false, "OPTION2");
        public final static Property Option3 = new Property(4, String.class, "option3", false, "OPTION3");
        public final static Property Option4 = new Property(5, String.class, "option4", false, "OPTION4");
        /**
         * The only primitive property, matched by the NOT NULL column in createTable and read from
         * the cursor without a null test.
         */
        public final static Property Answer = new Property(6, int.class, "answer", false, "ANSWER");
        public final static Property Explanation = new Property(7, String.class, "explanation", false, "EXPLANATION");
    }

    public AnswerDao(DaoConfig config) {
        super(config);
    }

    public AnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table leaves it
        // and its rows alone; with false, that call throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUESTION\" TEXT," + // 1: question
                "\"OPTION1\" TEXT," + // 2: option1
                "\"OPTION2\" TEXT," + // 3: option2
                "\"OPTION3\" TEXT," + // 4: option3
                "\"OPTION4\" TEXT," + // 5: option4
                "\"ANSWER\" INTEGER NOT NULL ," + // 6: answer
                "\"EXPLANATION\" TEXT);"); // 7: explanation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Answer entity) {
        // Bindings are cleared first because the statement is reused: a null field is simply not
        // bound, and only the clear makes it go in as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }

        String option1 = entity.getOption1();
        if (option1 != null) {
            stmt.bindString(3, option1);
        }

        String option2 = entity.getOption2();
        if (option2 != null) {
            stmt.bindString(4, option2);
        }

        String option3 = entity.getOption3();
        if (option3 != null) {
            stmt.bindString(5, option3);
        }

        String option4 = entity.getOption4();
        if (option4 != null) {
            stmt.bindString(6, option4);
        }
        // The index is the ordinal plus one: answer has ordinal 6 and binds at 7, explanation (7)
        // at 8.
        stmt.bindLong(7, entity.getAnswer());

        String explanation = entity.getExplanation();
        if (explanation != null) {
            stmt.bindString(8, explanation);
        }
    }

    /**
     * Same as the method above, for the framework's own statement class; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Answer entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }

        String option1 = entity.getOption1();
        if (option1 != null) {
            stmt.bindString(3, option1);
        }

        String option2 = entity.getOption2();
        if (option2 != null) {
            stmt.bindString(4, option2);
        }

        String option3 = entity.getOption3();
        if (option3 != null) {
            stmt.bindString(5, option3);
        }

        String option4 = entity.getOption4();
        if (option4 != null) {
            stmt.bindString(6, option4);
        }
        stmt.bindLong(7, entity.getAnswer());

        String explanation = entity.getExplanation();
        if (explanation != null) {
            stmt.bindString(8, explanation);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 3 the key is read
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Answer readEntity(Cursor cursor, int offset) {
        // Arguments go in property order to Answer's all-fields constructor; with offset 0,
        // question is column 1 and answer column 6.
        Answer entity = new Answer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // option1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // option2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // option3
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // option4
            cursor.getInt(offset + 6), // answer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // explanation
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Answer entity, int offset) {
        // Overwrites every field of an existing entity from the row, null columns included,
        // instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOption1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOption2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOption3(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOption4(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAnswer(cursor.getInt(offset + 6));
        entity.setExplanation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Answer entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value itself, so it
        // becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Answer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Answer entity) {
        // An entity counts as keyed only once its id is set, either by hand or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

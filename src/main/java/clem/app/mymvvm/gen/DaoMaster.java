/*
 * Sets up one SQLite schema of nine entity tables and hands out sessions over it. The open helpers
 * call createAllTables when the database file is first made, and the dev helper drops and
 * recreates every table when the stored version is older than SCHEMA_VERSION. The constructor
 * registers each DAO class, so the inherited config map holds one DaoConfig per table. Every
 * newSession call passes that same map to a DaoSession, which clones the configs it needs. A DAO
 * class left out of the constructor leaves no config for DaoSession to clone.
 */
package clem.app.mymvvm.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to the base class. Raising it makes Android run onUpgrade
     * on an existing database whose stored version is lower.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement throw,
        // and the calls after it do not run.
        BookDao.createTable(db, ifNotExists);
        ChapterDao.createTable(db, ifNotExists);
        FavItemDao.createTable(db, ifNotExists);
        PlanDao.createTable(db, ifNotExists);
        SeishoDao.createTable(db, ifNotExists);
        SeishoContentDao.createTable(db, ifNotExists);
        AnswerDao.createTable(db, ifNotExists);
        MoshimoDao.createTable(db, ifNotExists);
        JapanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookDao.dropTable(db, ifExists);
        ChapterDao.dropTable(db, ifExists);
        FavItemDao.dropTable(db, ifExists);
        PlanDao.dropTable(db, ifExists);
        SeishoDao.dropTable(db, ifExists);
        SeishoContentDao.dropTable(db, ifExists);
        AnswerDao.dropTable(db, ifExists);
        MoshimoDao.dropTable(db, ifExists);
        JapanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookDao.class);
        registerDaoClass(ChapterDao.class);
        registerDaoClass(FavItemDao.class);
        registerDaoClass(PlanDao.class);
        registerDaoClass(SeishoDao.class);
        registerDaoClass(SeishoContentDao.class);
        registerDaoClass(AnswerDao.class);
        registerDaoClass(MoshimoDao.class);
        registerDaoClass(JapanDao.class);
    }

    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so loading the same key twice within one
        // session returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing ifExists true lets the drop skip tables that are absent. onCreate then
            // rebuilds all nine tables empty, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

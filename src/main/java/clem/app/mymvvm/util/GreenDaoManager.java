package clem.app.mymvvm.util;

import android.database.Cursor;

import clem.app.mymvvm.App;
import clem.app.mymvvm.gen.DaoMaster;
import clem.app.mymvvm.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one DaoSession on the database "images", the file SplashActivity extracts from the
 * assets' images.zip to getDatabasePath("images").
 */
public class GreenDaoManager {

    private static final String DB_NAME = "images";

    private static GreenDaoManager mInstance;

    private final DaoMaster.DevOpenHelper mHelper;

    public DaoSession mDaoSession;

    private GreenDaoManager() {
        mHelper = new DaoMaster.DevOpenHelper(App.Companion.getCONTEXT(), DB_NAME);
        DaoMaster mDaoMaster = new DaoMaster(mHelper.getWritableDb());
        mDaoSession = mDaoMaster.newSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        if (mInstance == null) {
            mInstance = new GreenDaoManager();
        }
        return mInstance;
    }

    /**
     * Closes the current connection and opens the database file anew, for use once SplashActivity
     * has replaced the file; later getInstance() calls return this new one.
     */
    public static synchronized GreenDaoManager reopen() {
        if (mInstance != null) {
            mInstance.mHelper.close();
        }
        mInstance = new GreenDaoManager();
        return mInstance;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * Runs the query and returns the first column of every row as text.
     */
    public static List<String> listItem(DaoSession session, String sql) {
        List<String> result = new ArrayList<>();
        Cursor cursor = session.getDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

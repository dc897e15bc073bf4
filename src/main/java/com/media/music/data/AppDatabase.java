/*
 * Keeps one process-wide greenDAO setup. init opens the database named local-music-db through
 * DatabaseUpgradeHelper, builds a DaoSession on its writable handle and wraps that session in a
 * GreenDAOHelper, which callers reach through getInstance().getGreenDAOHelper(). That getter
 * returns null until init has run, and again after close, which releases the helper, clears the
 * session and closes the database in that order.
 */
package com.media.music.data;

import android.content.Context;

import com.media.music.data.local.dao.DatabaseUpgradeHelper;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.DaoSession;

public class AppDatabase {
    private static AppDatabase instance;

    private Context context;
    private DaoSession daoSession;
    private DatabaseUpgradeHelper upgradeHelper;
    private org.greenrobot.greendao.database.Database database;
    private GreenDAOHelper greenDAOHelper;

    public static AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return greenDAOHelper;
    }

    public void init(Context appContext) {
        // Calling init a second time first tears down the previous setup, so the earlier helper
        // and database handle are not left open.
        close();
        context = appContext;
        upgradeHelper = new DatabaseUpgradeHelper(appContext.getApplicationContext(), "local-music-db");
        database    = upgradeHelper.getWritableDb();
        daoSession  = new DaoMaster(database).newSession();
        greenDAOHelper = new GreenDAOHelper(appContext.getApplicationContext(), daoSession);
    }

    public void close() {
        // context doubles as the initialized flag, so a close before any init, or a repeated
        // close, does nothing.
        if (context == null)
            return;
        context = null;
        if (upgradeHelper != null) {
            upgradeHelper.close();
            upgradeHelper = null;
        }
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        greenDAOHelper = null;
    }
}

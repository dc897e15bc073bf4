/*
 * Ties the greenDAO entity model to an SQLite database at schema version 2. Constructing it
 * registers six DAO classes, whose configs become the map that each DaoSession clones, and static
 * helpers create or drop all six tables. OpenHelper builds every table when the database file is
 * first created. DevOpenHelper answers any version change by dropping and rebuilding the tables,
 * so stored rows are lost.
 */
package com.media.music.data.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Schema version for this version of the greenDAO entity model. */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        SongDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        JoinSongWithPlayListDao.createTable(db, ifNotExists);
        PlayedPositionDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
    }

     /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        SongDao.dropTable(db, ifExists);
        FolderDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        JoinSongWithPlayListDao.dropTable(db, ifExists);
        PlayedPositionDao.dropTable(db, ifExists);
        PlaylistDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase, so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Records SCHEMA_VERSION as this master's schema version.
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that class to daoConfigMap, and DaoSession's
        // constructor looks up the same six classes, so adding or removing an entity means editing
        // both lists.
        registerDaoClass(SongDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(JoinSongWithPlayListDao.class);
        registerDaoClass(PlayedPositionDao.class);
        registerDaoClass(PlaylistDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses the library's session identity scope, the IdentityScopeType.Session constant.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another identity scope, for example IdentityScopeType.None to skip
        // caching entities by key.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables} when the database is created.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION makes the Android open helper compare it with the version
            // stored in the file. It calls onCreate for a new file and onUpgrade for an older one.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false is fine here, because the file was just created and holds no
            // tables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps the drop from failing on tables an older schema never had;
            // onCreate then rebuilds the current set.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

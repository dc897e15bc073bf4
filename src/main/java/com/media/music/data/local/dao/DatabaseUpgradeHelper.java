/*
 * Opens the app's greenDAO database and, when the file's schema version is older than
 * DaoMaster.SCHEMA_VERSION, applies versioned migrations instead of dropping tables. New files are
 * built by the inherited onCreate. onUpgrade walks getMigrations in ascending version order and
 * runs each migration newer than the old version.
 */
package com.media.music.data.local.dao;

import android.content.Context;

import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.HistoryDao;
import com.media.music.data.models.PlayedPositionDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, final int oldVersion, final int newVersion) {
        for (final Migration migration : getMigrations()) {
            // Only oldVersion decides what runs; newVersion is not consulted. Upgrading from 1
            // runs MigrationV2 because 1 < 2, and a file already at 2 runs none.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }
        }
    }

    private interface Migration {

        Integer getVersion();

        void runMigration(org.greenrobot.greendao.database.Database db);

    }

    private static class MigrationV2 implements Migration {

        @Override
        public Integer getVersion() {
            return 2;
        }

        @Override
        public void runMigration(org.greenrobot.greendao.database.Database db) {
            // ifNotExists is false, so these CREATE TABLE statements assume a database below
            // version 2 holds neither table.
            HistoryDao.createTable(db, false);
            PlayedPositionDao.createTable(db, false);
        }

    }

    /**
     * Returns all migrations sorted by ascending version.
     */
    private List<Migration> getMigrations() {
        final List<Migration> migrations = new ArrayList<>();
        migrations.add(new MigrationV2());

        // Sorting keeps the apply order ascending whatever order the migrations were added in.
        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration migrationA, Migration migrationB) {
                return migrationA.getVersion().compareTo(migrationB.getVersion());
            }
        });

        return migrations;
    }

}

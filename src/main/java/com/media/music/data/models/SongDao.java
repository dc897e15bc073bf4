/*
 * Maps Song objects to rows of the SONG table through greenDAO. Properties gives each field a
 * column index from 0 to 10, and the same order is used by createTable, by the 1-based parameters
 * in both bindValues methods and by the cursor offsets in readEntity. Changing a column therefore
 * means editing all four places together. Nullable fields are written only when set and read back
 * as null, while primitive fields always go to NOT NULL columns. The last two methods load songs
 * for a folder or, through the join table, for a playlist.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Song rows are keyed by a Long id. FOLDER_ID ties a song to its folder; EXCLUDED is set on every
 * song of an excluded folder, because the FOLDER table has no column for it.
 */
public class SongDao extends AbstractDao<Song, Long> {

    /**
     * The quoted table name in createTable and dropTable must match this constant.
     */
    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's index in a cursor row, and its order matches
         * createTable; the true flag marks "_id" as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Fields typed as primitive long map to NOT NULL columns, so they are always bound and
         * read without a null check.
         */
        public final static Property CursorId = new Property(1, long.class, "cursorId", false, "CURSOR_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property AlbumName = new Property(5, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property AlbumId = new Property(6, long.class, "albumId", false, "ALBUM_ID");
        public final static Property ArtistName = new Property(7, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property DateModified = new Property(8, long.class, "dateModified", false, "DATE_MODIFIED");
        /**
         * Boxed Long, so a song may have no folder; FOLDER_ID is the one INTEGER column besides
         * _id without NOT NULL.
         */
        public final static Property FolderId = new Property(9, Long.class, "folderId", false, "FOLDER_ID");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property Excluded = new Property(10, boolean.class, "excluded", false, "EXCLUDED");
    }


    public SongDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public SongDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is AUTOINCREMENT, so a row inserted with a NULL id gets a new, never reused row id.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURSOR_ID\" INTEGER NOT NULL ," + // 1: cursorId
                "\"TITLE\" TEXT," + // 2: title
                "\"DATA\" TEXT," + // 3: data
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"ALBUM_NAME\" TEXT," + // 5: albumName
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 6: albumId
                "\"ARTIST_NAME\" TEXT," + // 7: artistName
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 8: dateModified
                "\"FOLDER_ID\" INTEGER," + // 9: folderId
                "\"EXCLUDED\" INTEGER NOT NULL );"); // 10: excluded
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        // Null fields are skipped rather than bound, so a reused statement would keep the previous
        // song's values; clearing first leaves those parameters NULL.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so the insert lets SQLite choose the key.
        if (entity.id != null) {
            // Statement parameters are 1-based, so each index is the Property ordinal plus one,
            // for example Title 2 becomes parameter 3.
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.cursorId);
        if (entity.title != null) {
            stmt.bindString(3, entity.title);
        }
        if (entity.data != null) {
            stmt.bindString(4, entity.data);
        }
        stmt.bindLong(5, entity.duration);
        if (entity.albumName != null) {
            stmt.bindString(6, entity.albumName);
        }
        stmt.bindLong(7, entity.albumId);
        if (entity.artistName != null) {
            stmt.bindString(8, entity.artistName);
        }
        stmt.bindLong(9, entity.dateModified);
        if (entity.folderId != null) {
            stmt.bindLong(10, entity.folderId);
        }
        // true is written as 1 and false as 0.
        stmt.bindLong(11, entity.excluded ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        // Same binding as the DatabaseStatement variant, for the platform SQLiteStatement; the two
        // must stay identical.
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.cursorId);
        if (entity.title != null) {
            stmt.bindString(3, entity.title);
        }
        if (entity.data != null) {
            stmt.bindString(4, entity.data);
        }
        stmt.bindLong(5, entity.duration);
        if (entity.albumName != null) {
            stmt.bindString(6, entity.albumName);
        }
        stmt.bindLong(7, entity.albumId);
        if (entity.artistName != null) {
            stmt.bindString(8, entity.artistName);
        }
        stmt.bindLong(9, entity.dateModified);
        if (entity.folderId != null) {
            stmt.bindLong(10, entity.folderId);
        }
        stmt.bindLong(11, entity.excluded ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a row holding other
        // tables' columns first can still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Song readEntity(Cursor cursor, int offset) {
        // A fresh Song is filled by the three-argument readEntity.
        Song entity = new Song();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        // Nullable columns are checked with isNull first, so SQL NULL comes back as a Java null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        // NOT NULL columns are read directly into the primitive fields.
        entity.cursorId = cursor.getLong(offset + 1);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.data = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.duration = cursor.getLong(offset + 4);
        entity.albumName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.albumId = cursor.getLong(offset + 6);
        entity.artistName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.dateModified = cursor.getLong(offset + 8);
        entity.folderId = cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
        // Any non-zero value reads as true, so the 1 written by bindValues gives true and 0 gives
        // false.
        entity.excluded = cursor.getShort(offset + 10) != 0;
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // The row id returned by the insert is written back into the entity, so later updates and
        // deletes of the same object find its row.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Song entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Song entity) {
        // Unlike getKey, this reads the field directly, so the entity must not be null.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue updates for loaded Song objects.
        return true;
    }
    
    /** Internal query to resolve the "songList" to-many relationship of Folder. */
    public List<Song> _queryFolder_SongList(Long folderId) {
        // Selects songs whose FOLDER_ID equals the given folder key.
        return queryBuilder().where(Properties.FolderId.eq(folderId)).list();
    }

    /** Internal query to resolve the "songList" to-many relationship of Playlist. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        QueryBuilder<Song> queryBuilder = queryBuilder();
        // Joins each song's _id to the join table's SongId and keeps the join rows whose
        // PlaylistId matches.
        queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        return queryBuilder.list();
    }
}

/*
 * Reads the most-played songs straight from the database by filtering the Song table with a
 * subquery over History.
 */
package com.media.music.pservices.loaders;

import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.models.Song;
import com.media.music.data.models.SongDao;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * The smart playlist -2.
 */
public class MostPlayedSongs {

    /**
     * The 100 library songs with the most History rows, in no particular order.
     */
    public static List<Song> getSongs(Context context) {
        // T is greenDAO's alias for the song table; Excluded songs are dropped after the subquery
        // picks its 100 ids, so fewer than 100 may come back.
        return AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getSongDao().queryBuilder()
                .where(SongDao.Properties.Excluded.eq(false), new WhereCondition.StringCondition(
                        "T.\"_id\" IN (SELECT \"SONG_ID\" FROM \"HISTORY\" GROUP BY \"SONG_ID\" ORDER BY COUNT(*) DESC LIMIT 100)"))
                .list();
    }
}

/*
 * Holds one folder row and carries it between Android components as a Parcel, writing and reading
 * id, name, path and created in the same order. The song list is the one part that needs a
 * DaoSession, which arrives through __setDaoSession; getSongList queries songs by this folder's id
 * once and keeps the result until resetSongList clears it. The Parcel never carries the song list
 * or the session.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A folder holding songs (table FOLDER). Its song list is loaded through the session the first
 * time it is asked for; a folder that came from a Parcel has no session.
 */
public class Folder implements Parcelable {
    /**
     * Android rebuilds a Folder from a Parcel through this object, which it looks up as a public
     * static field named CREATOR.
     */
    public static final Parcelable.Creator<Folder> CREATOR =
            new Parcelable.Creator<Folder>() {
                @Override
                public Folder createFromParcel(Parcel source) {
                    return new Folder(source);
                }

                @Override
                public Folder[] newArray(int size) {
                    return new Folder[size];
                }
            };

    private Long id;
    private String name;
    private String path;
    private long created;

    private List<Song> songList;
    /**
     * transient keeps the session out of Java serialization, and writeToParcel does not write it
     * either.
     */
    private transient DaoSession daoSession;

    public Folder(Long id, String name, String path, long created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: id, name, path, created. Changing one side
     * alone shifts every later field. The song list and session stay null here.
     */
    protected Folder(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.path = in.readString();
        this.created = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong, so a null id (a folder never stored) comes back as
        // null instead of failing.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.created);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * All songs of this folder, excluded or not; cached until resetSongList.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            // A folder rebuilt from a Parcel, or made with the public constructor, reaches this
            // throw until a session is set.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. If two threads race, both may query, but only the
            // first to enter the block stores its list, and later callers all get that stored
            // list.
            List<Song> songListNew = daoSession.getSongDao()._queryFolder_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /**
     * Clearing the cache makes the next getSongList run the query again and pick up changed rows.
     */
    public synchronized void resetSongList() {
        songList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}

/*
 * Carries a song id and a timePlayed value between Android components as a Parcelable. CREATOR
 * rebuilds an instance through the Parcel constructor, which must read the two longs in the same
 * order that writeToParcel writes them.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class History implements Parcelable {
    public static final Parcelable.Creator<History> CREATOR =
            new Parcelable.Creator<History>() {
                @Override
                public History createFromParcel(Parcel source) {
                    return new History(source);
                }

                @Override
                public History[] newArray(int size) {
                    return new History[size];
                }
            };

    private long songId;
    private long timePlayed;

    protected History(Parcel in) {
        // Reading out of order would silently swap songId and timePlayed, since both are longs.
        this.songId = in.readLong();
        this.timePlayed = in.readLong();
    }

    public History(long songId, long timePlayed) {
        this.songId = songId;
        this.timePlayed = timePlayed;
    }

    /**
     * Leaves both fields at 0.
     */
    public History() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.songId);
        dest.writeLong(this.timePlayed);
    }

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimePlayed() {
        return this.timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }
}

/*
 * Describes one song by id, name, URL, image, words text and an isCur integer, and lets it be sent
 * through an Android Parcel. writeToParcel and the protected Parcel constructor must handle the
 * fields in the same order, since a Parcel is read back sequentially. CREATOR rebuilds instances
 * through that constructor.
 */
package com.vellavex.teachmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SongBean implements Parcelable {

    public String songId;
    public String songName;
    public String songUrl;
    public String songImg;
    public String songWord;
    public int isCur;

    @Override
    public String toString() {
        // Prints only four fields, so songWord and isCur never appear in the text.
        return "SongBean{" +
                "songId='" + songId + '\'' +
                ", songName='" + songName + '\'' +
                ", songUrl='" + songUrl + '\'' +
                ", songImg='" + songImg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.songId);
        dest.writeString(this.songName);
        dest.writeString(this.songUrl);
        dest.writeString(this.songImg);
        dest.writeString(this.songWord);
        dest.writeInt(this.isCur);
    }

    /**
     * Reads five strings and then one int, in exactly the order writeToParcel wrote them; changing
     * either side alone would shift every later value.
     */
    protected SongBean(Parcel in) {
        this.songId = in.readString();
        this.songName = in.readString();
        this.songUrl = in.readString();
        this.songImg = in.readString();
        this.songWord = in.readString();
        this.isCur = in.readInt();
    }

    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel source) {
            return new SongBean(source);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };
}

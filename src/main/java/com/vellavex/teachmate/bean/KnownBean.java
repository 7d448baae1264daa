/*
 * Parcelable item with an int type, three image URLs and a sort string.
 */
package com.vellavex.teachmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KnownBean implements Parcelable{
    public int type;//类型
    public String imgUrl1;
    public String imgUrl2;
    public String imgUrl;
    public String uSort;

    protected KnownBean(Parcel in) {
        // The int is read first and the four strings after it, in the exact order writeToParcel
        // uses; a mismatch would misread every later field.
        type = in.readInt();
        imgUrl1 = in.readString();
        imgUrl2 = in.readString();
        imgUrl = in.readString();
        uSort = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(imgUrl1);
        dest.writeString(imgUrl2);
        dest.writeString(imgUrl);
        dest.writeString(uSort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * KnowListData's createTypedArrayList uses this CREATOR to rebuild each item.
     */
    public static final Creator<KnownBean> CREATOR = new Creator<KnownBean>() {
        @Override
        public KnownBean createFromParcel(Parcel in) {
            return new KnownBean(in);
        }

        @Override
        public KnownBean[] newArray(int size) {
            return new KnownBean[size];
        }
    };
}

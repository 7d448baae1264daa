/*
 * Parcelable response with a KnownBean list and a music URL; errNo and success are not parcelled.
 */
package com.vellavex.teachmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class KnowListData extends BaseJsonBean implements Parcelable {
    public List<KnownBean> humanitiseActivity;
    public String musicUrl;

    protected KnowListData(Parcel in) {
        // createTypedArrayList pairs with writeTypedList and uses KnownBean.CREATOR; a list
        // written as null comes back as null.
        humanitiseActivity = in.createTypedArrayList(KnownBean.CREATOR);
        musicUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(humanitiseActivity);
        // Must stay after the list to match the read order.
        dest.writeString(musicUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnowListData> CREATOR = new Creator<KnowListData>() {
        @Override
        public KnowListData createFromParcel(Parcel in) {
            return new KnowListData(in);
        }

        @Override
        public KnowListData[] newArray(int size) {
            return new KnowListData[size];
        }
    };
}

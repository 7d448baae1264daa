/*
 * Parcelable pair of class hour id and order, whose only constructor reads from a Parcel.
 */
package com.vellavex.teachmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassHourBean implements Parcelable{

    public String classHourId;//ID
    public String classHourOrder;//序号


    /**
     * Reads in the same order writeToParcel writes, id then order; swapping either side would swap
     * the two values.
     */
    protected ClassHourBean(Parcel in) {
        classHourId = in.readString();
        classHourOrder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classHourId);
        dest.writeString(classHourOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances.
     */
    public static final Creator<ClassHourBean> CREATOR = new Creator<ClassHourBean>() {
        @Override
        public ClassHourBean createFromParcel(Parcel in) {
            return new ClassHourBean(in);
        }

        @Override
        public ClassHourBean[] newArray(int size) {
            return new ClassHourBean[size];
        }
    };
}

/*
 * Parcelable course with an id, order, name, description, background image and its ClassHourBean
 * list. A public no-argument constructor sits beside the Parcel one, and the inherited errNo and
 * success are not parcelled.
 */
package com.vellavex.teachmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LessonBean extends BaseJsonBean implements Parcelable{
    public String curriculumId;//课程ID
    public String curriculumOrder;//课程序号
    public String curriculumName;//课程名称
    public String curriculumDes;//课程概念
    public String curriculumBgi;//课程背景图
    public ArrayList<ClassHourBean> classHourList;

    public LessonBean() {

    }

    @Override
    public String toString() {
        // The list prints through its own toString, which shows each ClassHourBean in Object's
        // default class-and-hash form, since that class does not override toString.
        return "LessonBean{" +
                "curriculumId='" + curriculumId + '\'' +
                ", curriculumOrder='" + curriculumOrder + '\'' +
                ", curriculumName='" + curriculumName + '\'' +
                ", curriculumDes='" + curriculumDes + '\'' +
                ", curriculumBgi='" + curriculumBgi + '\'' +
                ", classHourList=" + classHourList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(curriculumId);
        dest.writeString(curriculumOrder);
        dest.writeString(curriculumName);
        dest.writeString(curriculumDes);
        dest.writeString(curriculumBgi);
        // writeList stores each item with its class name, so the reader needs a class loader that
        // can find ClassHourBean; a null list is written as a null marker.
        dest.writeList(classHourList);
    }

        @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LessonBean> CREATOR = new Creator<LessonBean>() {
        @Override
        public LessonBean createFromParcel(Parcel in) {
            return new LessonBean(in);
        }

        @Override
        public LessonBean[] newArray(int size) {
            return new LessonBean[size];
        }
    };

    protected LessonBean(Parcel in) {
        curriculumId = in.readString();
        curriculumOrder = in.readString();
        curriculumName = in.readString();
        curriculumDes = in.readString();
        curriculumBgi = in.readString();
        // readArrayList returns null for that marker; the cast is unchecked, so elements are only
        // checked as ClassHourBean when used.
        classHourList = (ArrayList<ClassHourBean>) in.readArrayList(ClassHourBean.class.getClassLoader());
    }




}

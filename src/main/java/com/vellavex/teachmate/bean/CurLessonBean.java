/*
 * Current course details that can be parcelled between components. The nine strings below are
 * written and read in one fixed order, and toString prints all of them. The inherited errNo and
 * success are neither parcelled nor printed, so a copy rebuilt from a Parcel has them as null and
 * false.
 */
package com.vellavex.teachmate.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CurLessonBean extends BaseJsonBean implements Parcelable{
    /**
     * currentCurriculumId : 当前课程ID
     * curriculumOrder : 课程序列号
     * currentName: 课程名称
     * currentLevel : 当前级别
     * describe : 描述
     * countryAddr : 国家简略名称
     * counttryBackG : 国家背景
     * countryId : 国家ID
     * classHourOrder : 学课时序号
     */

    public String currentCurriculumId;
    public String curriculumOrder;
    public String currentName;
    public String currentLevel;
    public String describe;
    public String countryAddr;
    public String counttryBackG;
    public String countryId;
    public String classHourOrder;


    @Override
    public String toString() {
        return "CurLessonBean{" +
                "currentCurriculumId='" + currentCurriculumId + '\'' +
                ", curriculumOrder='" + curriculumOrder + '\'' +
                ", currentName='" + currentName + '\'' +
                ", currentLevel='" + currentLevel + '\'' +
                ", describe='" + describe + '\'' +
                ", countryAddr='" + countryAddr + '\'' +
                ", counttryBackG='" + counttryBackG + '\'' +
                ", countryId='" + countryId + '\'' +
                ", classHourOrder='" + classHourOrder + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field. For example, inserting a field after currentName on one side only would shift
        // currentLevel and every later value by one.
        dest.writeString(currentCurriculumId);
        dest.writeString(curriculumOrder);
        dest.writeString(currentName);
        dest.writeString(currentLevel);
        dest.writeString(describe);
        dest.writeString(countryAddr);
        dest.writeString(counttryBackG);
        dest.writeString(countryId);
        dest.writeString(classHourOrder);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the only declared constructor; it reads the strings back in writeToParcel order.
     */
    protected CurLessonBean(Parcel in) {
        currentCurriculumId = in.readString();
        curriculumOrder = in.readString();
        currentName = in.readString();
        currentLevel = in.readString();
        describe = in.readString();
        countryAddr = in.readString();
        counttryBackG = in.readString();
        countryId = in.readString();
        classHourOrder = in.readString();
    }

    /**
     * Static CREATOR field required by the Parcelable contract; newArray only allocates an empty
     * array.
     */
    public static final Creator<CurLessonBean> CREATOR = new Creator<CurLessonBean>() {
        @Override
        public CurLessonBean createFromParcel(Parcel in) {
            return new CurLessonBean(in);
        }

        @Override
        public CurLessonBean[] newArray(int size) {
            return new CurLessonBean[size];
        }
    };
}

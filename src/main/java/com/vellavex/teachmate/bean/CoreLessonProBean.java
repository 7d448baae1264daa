package com.vellavex.teachmate.bean;

public class CoreLessonProBean extends BaseJsonBean {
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

    public CurLessonBean coreCurriculimDetails;

    @Override
    public String toString() {
        // Prints only success and the details object, not errNo.
        return "CoreLessonProBean{" +
                "success=" + success +
                ", coreCurriculimDetails=" + coreCurriculimDetails +
                '}';
    }
}

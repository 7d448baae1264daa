/*
 * Holds one DetailBean of reading-lesson details plus a classHourProgress string, with every value
 * kept as a String.
 */
package com.vellavex.teachmate.bean;

public class PicReadDetailBean extends BaseJsonBean {
    public DetailBean pictureCurriculumDetils;
    public String classHourProgress;

    /**
     * A non-static inner class whose fields are all strings, including numeric-sounding ones such
     * as readNumber and readTime.
     */
    public class DetailBean {

        public String coreVocabulary;
        public String learningWordsId;
        public String readNumber;
        public String readTime;
        public String colourReadId;
        public String coverImg;
        public String qAndAId;
        public String describe;
        public String title;
        public String name;
        public String curriculumId;

    }
}

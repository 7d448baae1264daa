/*
 * Response holding the country list and the current course details as a CurLessonBean.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class LanguageListBean extends BaseJsonBean{
    public List<LanguageBean> coreCountryList;
    public CurLessonBean coreCurriculimDetails;


    /**
     * Non-static inner class, so creating one with new needs a LanguageListBean instance; its
     * toString prints all five fields.
     */
    public class LanguageBean{

        public String countryId;
        public String coutryAbbr;
        public String countryName;
        public String countryIco;
        public String countryBackground;

        @Override
        public String toString() {
            return "LanguageBean{" +
                    "countryId='" + countryId + '\'' +
                    ", coutryAbbr='" + coutryAbbr + '\'' +
                    ", countryName='" + countryName + '\'' +
                    ", countryIco='" + countryIco + '\'' +
                    ", countryBackground='" + countryBackground + '\'' +
                    '}';
        }
    }

}

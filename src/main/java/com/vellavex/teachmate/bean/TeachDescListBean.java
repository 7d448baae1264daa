/*
 * Holds one TeachDescBean, in a field called tacheDescribeList though it is a single object, that
 * pairs five id strings with their descriptions.
 */
package com.vellavex.teachmate.bean;

public class TeachDescListBean extends BaseJsonBean {
    public TeachDescBean tacheDescribeList;

    public class TeachDescBean {
        public String warpUpId;
        public String warpUpDes;
        public String coreId;
        public String coreDes;
        public String endId;
        public String endDes;
        public String followReadId;
        public String followReadDes;
        /**
         * These two field names start with a capital M, unlike their siblings, and toString prints
         * them under those same names.
         */
        public String MiniGameId;
        public String MiniGameDes;

        @Override
        public String toString() {
            // Prints all ten fields as id and description pairs, each in single quotes; a null
            // field shows as null.
            return "TeachDescBean{" +
                    "warpUpId='" + warpUpId + '\'' +
                    ", warpUpDes='" + warpUpDes + '\'' +
                    ", coreId='" + coreId + '\'' +
                    ", coreDes='" + coreDes + '\'' +
                    ", endId='" + endId + '\'' +
                    ", endDes='" + endDes + '\'' +
                    ", followReadId='" + followReadId + '\'' +
                    ", followReadDes='" + followReadDes + '\'' +
                    ", MiniGameId='" + MiniGameId + '\'' +
                    ", MiniGameDes='" + MiniGameDes + '\'' +
                    '}';
        }
    }
}

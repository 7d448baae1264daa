/*
 * Current level plus a country list; each entry has an id, name, flag URL, order and translation.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class HArtConListBean extends BaseJsonBean{
    public String currentLevel;
    public List<HArtCountry> countryList;
    public class HArtCountry{
        public String countryId;
        public String countryName;
        public String nationalFlagUrl;
        public String order;
        public String translate;
    }

}

/*
 * Stand-in for TeachMate's own backend (see ApiServer): the 35 endpoints of notes/core.md §3.2.
 * Each answer is computed from the request, from Catalog (data.json) and from Accounts (memory),
 * with exactly the field names the app's beans read. Errors use constant/ErrorCode.java numbers.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import standin.Accounts.User;
import standin.ApiServer.Refusal;
import standin.ApiServer.Request;

import static standin.Catalog.pick;
import static standin.Catalog.resolve;
import static standin.Catalog.str;

final class Endpoints {

    // Numbers of constant/ErrorCode.java
    private static final int PARAM_EMPTY = 1001;
    private static final int UPLOAD_FILE = 1002;
    private static final int PARAM_INVALID = 1003;
    private static final int RESULT_EMPTY = 1004;
    private static final int USER_NOT_EXISTS = 200003;
    private static final int PASSWORD_WRONG = 200004;
    private static final int HAS_BIND_WECHAT = 200026;
    private static final int NO_PROHIBIT_WATCHING = 200030;
    private static final int PHONE_FORMAT = 200032;
    private static final int MAIL_FORMAT = 200033;
    private static final int TWICE_PASSWORD_DIFFERENCE = 200034;
    private static final int PASSWORD_FORMAT = 200035;
    private static final int PASSWORD_NOT_EXISTS = 200036;

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern MAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    interface Handler {
        JsonObject answer(Request r) throws Refusal;
    }

    static final class Endpoint {
        final String method;
        final Handler handler;

        Endpoint(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final ApiServer server;
    private final Catalog catalog;
    private final Accounts accounts;

    Endpoints(ApiServer server) {
        this.server = server;
        this.catalog = server.catalog;
        this.accounts = server.accounts;
        get("CoreCurriculum/getCoreCurriculum", this::coreCurriculum);                  // #1
        get("CoreCurriculum/getTacheDescribeList", this::tacheDescribeList);             // #2
        get("CoreCurriculum/getTacheSongs", this::tacheSongs);                           // #3
        get("CoreCurriculum/getLevelCurriculuList", this::levelCurriculumList);          // #4
        get("CoreCurriculum/getCoreActivityDetails", this::coreActivityDetails);         // #5
        get("article/getNewsList", this::newsList);                                     // #6
        get("CoreCurriculum/getLanguageList", this::languageList);                       // #7
        get("HumanitiesArt/getHumanitiesCountryDetails", this::countryDetails);          // #8
        get("HumanitiesArt/getHumanitiesArtCountryList", this::countryList);             // #9
        get("HumanitiesArt/getCognitionList", this::cognitionList);                      // #10
        get("HumanitiesArt/getExperienceArticle", this::experienceArticle);              // #11
        post("User/get_sms_verification_code", this::sendSmsCode);                       // #12
        post("User/check_verification_code", this::checkSmsCode);                        // #13
        post("User/setPassWord", this::setPassword);                                     // #14
        post("User/weChatLogin", this::weChatLogin);                                     // #15
        post("User/weChatBindPhonenumber", this::weChatBindPhone);                       // #16
        post("User/passWordLogin", this::passwordLogin);                                 // #17
        post("User/logout", this::logout);                                               // #18
        post("User/bindWeChat", this::bindWeChat);                                       // #19
        get("PictureCurriculum/getPictureCurriculumList", this::bookProgressList);       // #20
        get("PictureCurriculum/getPictureCurriulumByLevel", this::bookLevelList);        // #21
        get("PictureCurriculum/getPictureCurriculumDetails", this::bookDetails);         // #22
        get("PictureCurriculum/getPictureActivity", this::bookActivity);                 // #23, #24
        get("CoreCurriculum/getMenuContentUrl", this::menuContent);                      // #25
        post("User/saveProgress", this::saveProgress);                                   // #26
        post("User/userReportError", this::reportError);                                 // #27
        get("CommonInterface/getAppVersion", this::appVersion);                          // #28
        get("User/getKindergartenList", this::kindergartens);                            // #29
        post("User/checkActivationCode", this::checkActivationCode);                     // #30
        get("User/getUserInfo", this::userInfo);                                         // #31
        post("User/teacherSignUpApply", this::teacherApply);                             // #32
        post("User/modifyUserInfo", this::modifyUserInfo);                               // #33
        post("BuyMember/groupBuyMemberApply", this::groupApply);                         // #34
        post("User/modifyHeadImage", this::modifyHeadImage);                             // #35
    }

    Endpoint find(String path) {
        return routes.get(path);
    }

    private void get(String path, Handler h) {
        routes.put(path, new Endpoint("GET", h));
    }

    private void post(String path, Handler h) {
        routes.put(path, new Endpoint("POST", h));
    }

    // ---- helpers ----

    private String base() {
        return server.baseUrl();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("errNo", "");
        return o;
    }

    private User user(Request r) throws Refusal {
        User u = accounts.authorize(r.get("user_id"), r.get("verify"));
        accounts.seen(r.get("device_id"), u);
        return u;
    }

    /** Teaching content is for members: anyone else gets ERROR_NO_PROHIBIT_WATCHING. */
    private static User member(User u) throws Refusal {
        if (u == null || !u.isMember(LocalDate.now())) {
            throw new Refusal(NO_PROHIBIT_WATCHING);
        }
        return u;
    }

    private static String require(Request r, String name) throws Refusal {
        String v = r.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal(PARAM_EMPTY);
        }
        return v.trim();
    }

    private static String phone(Request r, String name) throws Refusal {
        String v = require(r, name);
        if (!PHONE.matcher(v).matches()) {
            throw new Refusal(PHONE_FORMAT);
        }
        return v;
    }

    private static <T> T known(T found) throws Refusal {
        if (found == null) {
            throw new Refusal(PARAM_INVALID);
        }
        return found;
    }

    private static String level(String level) throws Refusal {
        if (!"A".equals(level) && !"B".equals(level) && !"C".equals(level)) {
            throw new Refusal(PARAM_INVALID);
        }
        return level;
    }

    private static void loginReply(JsonObject reply, User u, String verify) {
        reply.addProperty("userId", u.id);
        reply.addProperty("verify", verify);
    }

    /** The user's current core lesson in a language (saved progress, else lesson 1 of level A). */
    private JsonObject currentLesson(User u, String languageId) {
        String[] saved = u.coreProgress.get(languageId);
        JsonObject lesson = saved == null ? null : catalog.lesson(saved[0]);
        String hourOrder = saved == null ? "1" : saved[1];
        if (lesson == null) {
            List<JsonObject> first = catalog.lessons(languageId, "A");
            if (first.isEmpty()) {
                return null;
            }
            lesson = first.get(0);
            hourOrder = "1";
        }
        JsonObject d = new JsonObject();
        d.addProperty("currentCurriculumId", str(lesson, "curriculumId"));
        d.addProperty("curriculumOrder", str(lesson, "curriculumOrder"));
        d.addProperty("currentName", str(lesson, "curriculumName"));
        d.addProperty("currentLevel", str(lesson, "level"));
        d.addProperty("describe", str(lesson, "curriculumDes"));
        d.addProperty("countryId", languageId);
        d.addProperty("classHourOrder", hourOrder);
        return d;
    }

    private JsonArray bookList(String languageId, String level) {
        JsonArray list = new JsonArray();
        for (JsonObject b : catalog.books(languageId, level)) {
            list.add(pick(b, base(), "pictureCoverImg", "pictureId", "curriculumOrder", "pictureName", "pictureTitle"));
        }
        return list;
    }

    private JsonObject menuOf(JsonObject item) {
        return item == null ? null : item.getAsJsonObject("menu");
    }

    // ---- core course ----

    /** #1: the current lesson of a language; also makes it the language the hall shows. */
    private JsonObject coreCurriculum(Request r) throws Refusal {
        User u = user(r);
        String lang = require(r, "LanguageId");
        known(catalog.language(lang));
        if (!catalog.hasCourses(lang)) {
            throw new Refusal(RESULT_EMPTY);
        }
        u.currentLanguage = lang;
        JsonObject reply = ok();
        reply.add("coreCurriculimDetails", currentLesson(u, lang));
        return reply;
    }

    /** #2: the teaching steps of a class hour. */
    private JsonObject tacheDescribeList(Request r) throws Refusal {
        member(user(r));
        JsonObject lesson = known(catalog.lesson(r.get("currentCurriculumId")));
        JsonObject hour = known(catalog.classHour(lesson, r.get("classHourId"), r.get("classHourOrder")));
        JsonObject d = new JsonObject();
        d.addProperty("warpUpId", str(hour, "warmUp"));
        d.addProperty("warpUpDes", str(catalog.tache(str(hour, "warmUp")), "describe"));
        d.addProperty("coreId", str(hour, "core"));
        d.addProperty("coreDes", str(catalog.tache(str(hour, "core")), "describe"));
        d.addProperty("endId", str(hour, "end"));
        d.addProperty("endDes", str(catalog.tache(str(hour, "end")), "describe"));
        d.addProperty("followReadId", str(hour, "followRead"));
        d.addProperty("followReadDes", str(catalog.tache(str(hour, "followRead")), "describe"));
        d.addProperty("MiniGameId", str(hour, "miniGame"));
        d.addProperty("MiniGameDes", str(catalog.tache(str(hour, "miniGame")), "describe"));
        JsonObject reply = ok();
        reply.add("tacheDescribeList", d);
        return reply;
    }

    /** #3: the songs of a warm-up or end step; the first is the current one. */
    private JsonObject tacheSongs(Request r) throws Refusal {
        member(user(r));
        JsonObject tache = known(catalog.tache(r.get("tacheId")));
        known(tache.getAsJsonArray("songs"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < tache.getAsJsonArray("songs").size(); i++) {
            String songId = tache.getAsJsonArray("songs").get(i).getAsString();
            JsonObject s = pick(known(catalog.song(songId)), base(), "songName", "songUrl", "songImg", "songWord");
            s.addProperty("songId", songId);
            s.addProperty("isCur", i == 0 ? 1 : 0);
            list.add(s);
        }
        JsonObject reply = ok();
        reply.add("songsList", list);
        return reply;
    }

    /** #4: the lessons of a level with their class hours. */
    private JsonObject levelCurriculumList(Request r) throws Refusal {
        String lang = require(r, "languageId");
        known(catalog.language(lang));
        String level = level(r.get("curriculumLevel"));
        JsonArray list = new JsonArray();
        for (JsonObject lesson : catalog.lessons(lang, level)) {
            JsonObject l = pick(lesson, base(), "curriculumId", "curriculumOrder", "curriculumName", "curriculumDes", "curriculumBgi");
            JsonArray hours = new JsonArray();
            for (JsonObject h : Catalog.objects(lesson.getAsJsonArray("classHours"))) {
                hours.add(pick(h, base(), "classHourId", "classHourOrder"));
            }
            l.add("classHourList", hours);
            list.add(l);
        }
        JsonObject reply = ok();
        reply.add("curriculumList", list);
        return reply;
    }

    /** #5: the teaching cards of a step. */
    private JsonObject coreActivityDetails(Request r) throws Refusal {
        member(user(r));
        JsonObject tache = known(catalog.tache(r.get("tacheId")));
        JsonObject reply = ok();
        reply.add("activityList", resolve(known(tache.getAsJsonArray("cards")), base()));
        return reply;
    }

    /** #7: the languages, and for a logged-in user the current lesson of the language last chosen. */
    private JsonObject languageList(Request r) throws Refusal {
        String userId = r.get("user_id");
        String verify = r.get("verify");
        boolean guest = (userId == null || userId.isEmpty()) && (verify == null || verify.isEmpty());
        User u = guest ? null : user(r);
        JsonObject reply = ok();
        JsonArray list = new JsonArray();
        for (JsonObject l : catalog.languages()) {
            list.add(resolve(l, base()));
        }
        reply.add("coreCountryList", list);
        if (u != null && u.currentLanguage != null) {
            reply.add("coreCurriculimDetails", currentLesson(u, u.currentLanguage));
        }
        return reply;
    }

    // ---- hall articles ----

    /** #6: "1" about articles, "2" news. */
    private JsonObject newsList(Request r) throws Refusal {
        String type = require(r, "articleType");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Refusal(PARAM_INVALID);
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : catalog.articles(type)) {
            list.add(resolve(a, base(), "articleType"));
        }
        JsonObject reply = ok();
        reply.add("articleList", list);
        return reply;
    }

    // ---- humanities ----

    /** #8: a country's preface and activities. */
    private JsonObject countryDetails(Request r) throws Refusal {
        member(accounts.byId(r.get("user_id")));
        JsonObject c = known(catalog.country(r.get("HCountryId")));
        JsonObject reply = ok();
        reply.add("prefaceImgUrl", resolve(c.get("prefaceImgUrl"), base()));
        reply.add("prefaceVideoUrl", resolve(c.get("prefaceVideoUrl"), base()));
        JsonArray list = new JsonArray();
        for (JsonObject a : Catalog.objects(c.getAsJsonArray("activities"))) {
            list.add(pick(a, base(), "activityId", "activityName", "activityIcoUrl", "activityOrder"));
        }
        reply.add("activityList", list);
        return reply;
    }

    /** #9: the countries of a level. */
    private JsonObject countryList(Request r) throws Refusal {
        String level = level(r.get("level"));
        JsonArray list = new JsonArray();
        for (JsonObject c : catalog.countries(level)) {
            list.add(pick(c, base(), "countryId", "countryName", "nationalFlagUrl", "order", "translate"));
        }
        JsonObject reply = ok();
        reply.addProperty("currentLevel", level);
        reply.add("countryList", list);
        return reply;
    }

    /** #10: an activity's cognition cards and their music. */
    private JsonObject cognitionList(Request r) throws Refusal {
        member(user(r));
        JsonObject a = known(catalog.activity(r.get("activityId")));
        JsonObject reply = ok();
        reply.add("musicUrl", resolve(a.get("musicUrl"), base()));
        reply.add("humanitiseActivity", resolve(a.get("cognition"), base()));
        return reply;
    }

    /** #11: an activity's experience article and video. */
    private JsonObject experienceArticle(Request r) throws Refusal {
        member(user(r));
        JsonObject a = known(catalog.activity(r.get("activityId")));
        JsonObject reply = ok();
        reply.add("articleUrl", resolve(a.get("articleUrl"), base()));
        reply.add("videoUrl", resolve(a.get("videoUrl"), base()));
        return reply;
    }

    // ---- login and account ----

    /** #12: logs a new code for the phone. */
    private JsonObject sendSmsCode(Request r) throws Refusal {
        accounts.sendSms(phone(r, "phonenumber"));
        return ok();
    }

    /** #13: checks the code; a phone without an account gets one. userFlag "2" = has a password. */
    private JsonObject checkSmsCode(Request r) throws Refusal {
        String phone = phone(r, "phonenumber");
        accounts.checkSms(phone, r.get("verify_code"));
        User u = accounts.byPhone(phone);
        if (u == null) {
            u = accounts.create(phone);
        }
        JsonObject reply = ok();
        reply.addProperty("userFlag", u.password != null ? "2" : "1");
        loginReply(reply, u, accounts.login(u));
        return reply;
    }

    /** #14 */
    private JsonObject setPassword(Request r) throws Refusal {
        User u = user(r);
        String password = require(r, "passWord");
        String again = require(r, "rePassWord");
        if (password.length() < 6) {
            throw new Refusal(PASSWORD_FORMAT);
        }
        if (!password.equals(again)) {
            throw new Refusal(TWICE_PASSWORD_DIFFERENCE);
        }
        u.password = password;
        return ok();
    }

    /** #15: logs in the user bound to the WeChat id, if any. */
    private JsonObject weChatLogin(Request r) throws Refusal {
        User u = accounts.byWeChat(require(r, "weChatId"));
        JsonObject reply = ok();
        reply.addProperty("hasBindPhonenumber", u != null);
        if (u != null) {
            loginReply(reply, u, accounts.login(u));
        }
        return reply;
    }

    /** #16: binds the WeChat id to the phone (new account if none) after the SMS code. */
    private JsonObject weChatBindPhone(Request r) throws Refusal {
        String phone = phone(r, "phoneNumber");
        String weChatId = require(r, "weChatId");
        User u = accounts.byPhone(phone);
        User bound = accounts.byWeChat(weChatId);
        if ((bound != null && bound != u) || (u != null && u.weChatId != null && !u.weChatId.equals(weChatId))) {
            throw new Refusal(HAS_BIND_WECHAT);
        }
        accounts.checkSms(phone, r.get("verifyCode"));
        if (u == null) {
            u = accounts.create(phone);
            String name = r.get("userName");
            if (name != null && !name.isEmpty()) {
                u.name = name;
            }
        }
        u.weChatId = weChatId;
        String icon = r.get("userIconUrl");
        if (u.headUrl == null && u.avatar == null && icon != null && !icon.isEmpty()) {
            u.headUrl = icon;
        }
        JsonObject reply = ok();
        reply.addProperty("userFlag", u.password != null ? "2" : "1");
        loginReply(reply, u, accounts.login(u));
        return reply;
    }

    /** #17 */
    private JsonObject passwordLogin(Request r) throws Refusal {
        User u = accounts.byPhone(require(r, "phoneNumber"));
        String password = require(r, "passWord");
        if (u == null) {
            throw new Refusal(USER_NOT_EXISTS);
        }
        if (u.password == null) {
            throw new Refusal(PASSWORD_NOT_EXISTS);
        }
        if (!u.password.equals(password)) {
            throw new Refusal(PASSWORD_WRONG);
        }
        JsonObject reply = ok();
        reply.addProperty("userFlag", "2");
        loginReply(reply, u, accounts.login(u));
        return reply;
    }

    /** #18: the token stops being valid. */
    private JsonObject logout(Request r) throws Refusal {
        user(r);
        accounts.logout(r.get("verify"));
        return ok();
    }

    /** #19: binds WeChat to the logged-in account. */
    private JsonObject bindWeChat(Request r) throws Refusal {
        User u = user(r);
        String weChatId = require(r, "weChatId");
        if ((u.weChatId != null && !u.weChatId.isEmpty()) || accounts.byWeChat(weChatId) != null) {
            throw new Refusal(HAS_BIND_WECHAT);
        }
        u.weChatId = weChatId;
        String icon = r.get("userIconUrl");
        if (u.headUrl == null && u.avatar == null && icon != null && !icon.isEmpty()) {
            u.headUrl = icon;
        }
        return ok();
    }

    /** #31 */
    private JsonObject userInfo(Request r) throws Refusal {
        User u = user(r);
        JsonObject info = new JsonObject();
        info.addProperty("userId", u.id);
        info.addProperty("userName", u.name);
        info.addProperty("signature", u.signature);
        String head = "";
        if (u.avatar != null) {
            head = base() + "avatar/" + u.id + "?v=" + u.avatarVersion;
        } else if (u.headUrl != null) {
            head = u.headUrl.startsWith(Catalog.MEDIA) ? base() + u.headUrl : u.headUrl;
        }
        info.addProperty("headPortraitUrl", head);
        info.addProperty("WeChatFlag", u.weChatId != null && !u.weChatId.isEmpty() ? "1" : "0");
        Accounts.putMembership(u, info);
        info.addProperty("isEmailApply", u.applyEmail != null ? "1" : "0");
        info.addProperty("school", u.school);
        info.addProperty("position", u.position);
        JsonObject reply = ok();
        reply.add("userInfo", info);
        return reply;
    }

    /** #32 */
    private JsonObject teacherApply(Request r) throws Refusal {
        User u = user(r);
        String email = require(r, "applyEmail");
        if (!MAIL.matcher(email).matches()) {
            throw new Refusal(MAIL_FORMAT);
        }
        u.applyEmail = email;
        accounts.teacherApplications.add(ApiServer.record("user_id", u.id, "applyEmail", email));
        return ok();
    }

    /** #33: fields left out keep their value. */
    private JsonObject modifyUserInfo(Request r) throws Refusal {
        User u = user(r);
        if (r.get("nickName") != null) u.name = r.get("nickName");
        if (r.get("signature") != null) u.signature = r.get("signature");
        if (r.get("position") != null) u.position = r.get("position");
        if (r.get("school") != null) u.school = r.get("school");
        return ok();
    }

    /** #35: the userFile part becomes the avatar, served at avatar/<userId>. */
    private JsonObject modifyHeadImage(Request r) throws Refusal {
        User u = user(r);
        ApiServer.Upload file = r.uploads.get("userFile");
        if (file == null || file.bytes.length == 0) {
            throw new Refusal(UPLOAD_FILE);
        }
        u.avatar = file;
        u.avatarVersion++;
        return ok();
    }

    /** #29: kindergartens whose name contains the key word (all for an empty one). */
    private JsonObject kindergartens(Request r) {
        String key = r.get("keyWord") == null ? "" : r.get("keyWord").trim();
        JsonArray list = new JsonArray();
        for (String name : catalog.kindergartens()) {
            if (name.contains(key)) {
                list.add(name);
            }
        }
        JsonObject reply = ok();
        reply.add("KindergartenList", list);
        return reply;
    }

    // ---- membership ----

    /** #30: each code works once and adds its days. */
    private JsonObject checkActivationCode(Request r) throws Refusal {
        User u = user(r);
        String code = require(r, "activationCode").replace(" ", "").toUpperCase(Locale.ROOT);
        accounts.activate(u, code);
        JsonObject info = new JsonObject();
        Accounts.putMembership(u, info);
        JsonObject reply = ok();
        reply.add("memberInfo", info);
        return reply;
    }

    /** #34 */
    private JsonObject groupApply(Request r) throws Refusal {
        User u = user(r);
        String name = require(r, "userName");
        String phone = phone(r, "phoneNumber");
        String people = require(r, "peopleNumber");
        try {
            if (Integer.parseInt(people) < 1) {
                throw new Refusal(PARAM_INVALID);
            }
        } catch (NumberFormatException e) {
            throw new Refusal(PARAM_INVALID);
        }
        accounts.groupApplications.add(ApiServer.record("user_id", u.id, "userName", name,
                "phoneNumber", phone, "peopleNumber", people));
        return ok();
    }

    // ---- picture books ----

    /** #20: the shelf of the level of the last book saved, and that book's place (else A, 1). */
    private JsonObject bookProgressList(Request r) throws Refusal {
        User u = user(r);
        String lang = require(r, "languageId");
        known(catalog.language(lang));
        JsonObject last = catalog.book(u.lastBook.get(lang));
        String level = last != null ? str(last, "level") : "A";
        String order = last != null ? str(last, "curriculumOrder") : "1";
        JsonObject reply = ok();
        reply.addProperty("currentCurriculumLevel", level);
        reply.addProperty("currentCurriculumOrder", order);
        reply.add("pictureCurriculumList", bookList(lang, level));
        return reply;
    }

    /** #21: the shelf of a level (no user, so no place in it). */
    private JsonObject bookLevelList(Request r) throws Refusal {
        String lang = require(r, "languageId");
        known(catalog.language(lang));
        String level = level(r.get("level"));
        JsonObject reply = ok();
        reply.addProperty("currentCurriculumLevel", level);
        reply.add("pictureCurriculumList", bookList(lang, level));
        return reply;
    }

    /** #22: a book's info card; classHourProgress = highest step saved (1 before any). */
    private JsonObject bookDetails(Request r) throws Refusal {
        User u = member(user(r));
        JsonObject b = known(catalog.book(r.get("curriculumId")));
        JsonObject d = pick(b, base(), "coreVocabulary", "readNumber", "readTime", "describe",
                "learningWordsId", "qAndAId", "colourReadId");
        d.add("coverImg", resolve(b.get("pictureCoverImg"), base()));
        d.add("title", b.get("pictureTitle"));
        d.add("name", b.get("pictureName"));
        d.add("curriculumId", b.get("pictureId"));
        Integer step = u.bookSteps.get(str(b, "pictureId"));
        JsonObject reply = ok();
        reply.add("pictureCurriculumDetils", d);
        reply.addProperty("classHourProgress", String.valueOf(step == null ? 1 : step));
        return reply;
    }

    /** #23/#24: activityType 1 words, 3 Q&A, 4 pages (lists); 2 the animation (a URL string). */
    private JsonObject bookActivity(Request r) throws Refusal {
        member(user(r));
        JsonObject b = known(catalog.book(r.get("curriculumId")));
        String type = require(r, "activityType");
        String activityId = r.get("activityId");
        JsonObject reply = ok();
        switch (type) {
            case "1":
                return bookSteps(reply, b, "learningWordsId", "words", activityId);
            case "2":
                reply.add("dataList", resolve(b.get("videoUrl"), base()));
                return reply;
            case "3":
                return bookSteps(reply, b, "qAndAId", "questions", activityId);
            case "4":
                return bookSteps(reply, b, "colourReadId", "pages", activityId);
            default:
                throw new Refusal(PARAM_INVALID);
        }
    }

    private JsonObject bookSteps(JsonObject reply, JsonObject book, String idKey, String listKey, String activityId)
            throws Refusal {
        if (activityId != null && !activityId.equals(str(book, idKey))) {
            throw new Refusal(PARAM_INVALID);
        }
        reply.add("dataList", resolve(book.get(listKey), base()));
        return reply;
    }

    // ---- shared ----

    /**
     * #25: menuType 1 song, 2 class hour, 3 humanities activity, 4 picture book; "" hides a row.
     * A song menu asked without a songId (the hall's single-song player) is the class hour's.
     * The request names no user: the member check goes to the device's last authorized caller.
     */
    private JsonObject menuContent(Request r) throws Refusal {
        member(accounts.byDevice(r.get("device_id")));
        String type = require(r, "menuType");
        JsonObject menu;
        switch (type) {
            case "1":
                if (r.get("songId") != null) {
                    menu = menuOf(catalog.song(r.get("songId")));
                    break;
                }
                // falls through
            case "2": {
                String hourId = r.get("classHourId");
                JsonObject lesson = hourId == null ? null : catalog.lessonOfClassHour(hourId);
                JsonObject hour = lesson == null ? null : catalog.classHour(lesson, hourId, null);
                menu = hour != null && hour.has("menu") ? menuOf(hour) : menuOf(lesson);
                break;
            }
            case "3":
                menu = menuOf(catalog.activity(r.get("activityId")));
                break;
            case "4":
                menu = menuOf(catalog.book(r.get("picCurrId")));
                break;
            default:
                throw new Refusal(PARAM_INVALID);
        }
        JsonObject reply = ok();
        for (String key : new String[]{"demoCurrUrl", "suppCurrUrl", "teachCaseUrl"}) {
            String v = str(menu, key);
            reply.addProperty(key, v.startsWith(Catalog.MEDIA) ? base() + v : v);
        }
        return reply;
    }

    /** #26: progressFlag "1" core lesson + class hour, "2" picture book + step. */
    private JsonObject saveProgress(Request r) throws Refusal {
        User u = user(r);
        String flag = require(r, "progressFlag");
        String id = require(r, "curriculumId");
        String order = require(r, "classHourOrder");
        if ("1".equals(flag)) {
            JsonObject lesson = known(catalog.lesson(id));
            known(catalog.classHour(lesson, null, order));
            String lang = str(lesson, "languageId");
            u.coreProgress.put(lang, new String[]{id, order});
            u.currentLanguage = lang;
        } else if ("2".equals(flag)) {
            JsonObject book = known(catalog.book(id));
            int step;
            try {
                step = Integer.parseInt(order);
            } catch (NumberFormatException e) {
                throw new Refusal(PARAM_INVALID);
            }
            if (step < 1 || step > 4) {
                throw new Refusal(PARAM_INVALID);
            }
            Integer before = u.bookSteps.get(id);
            u.bookSteps.put(id, before == null ? step : Math.max(before, step));
            u.lastBook.put(str(book, "languageId"), id);
        } else {
            throw new Refusal(PARAM_INVALID);
        }
        return ok();
    }

    /** #27: kept for ApiServer.errorReports(). */
    private JsonObject reportError(Request r) throws Refusal {
        User u = user(r);
        String info = require(r, "errorInfo");
        accounts.errorReports.add(ApiServer.record("user_id", u.id, "type", r.get("type"),
                "languageId", r.get("languageId"), "curriculumId", r.get("curriculumId"),
                "tacheId", r.get("tacheId"), "ditailsId", r.get("ditailsId"), "errorInfo", info));
        return ok();
    }

    /** #28 */
    private JsonObject appVersion(Request r) {
        JsonObject reply = ok();
        JsonObject v = (JsonObject) resolve(catalog.appVersion(), base());
        for (Map.Entry<String, JsonElement> e : v.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }
}

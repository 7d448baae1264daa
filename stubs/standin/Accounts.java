/*
 * Stand-in for TeachMate's own backend (see ApiServer): what it keeps in memory. Users by phone
 * (password, profile, school, job, avatar, WeChat id, membership, saved progress), the SMS code
 * per phone, the verify tokens it issued, the device each user last called from, the activation
 * codes a test added and those used, and the applications and error reports it received. No user
 * is a member and no code exists until a test's own call (ApiServer.makeMember,
 * ApiServer.addActivationCode) says so. Callers hold the lock of this object.
 */
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Accounts {

    static final class User {
        final String id;
        final String phone;
        String password;        // null until set
        String name;
        String signature = "";
        String school = "";
        String position = "";
        String headUrl;         // "media/…" data path or an absolute URL (WeChat); null = none
        ApiServer.Upload avatar; // uploaded through #35, served at avatar/<id>
        int avatarVersion;
        String weChatId;
        LocalDate memberStart;
        LocalDate memberEnd;
        String applyEmail;
        String currentLanguage; // language whose core-course card the hall shows
        /** languageId → {curriculumId, classHourOrder} */
        final Map<String, String[]> coreProgress = new HashMap<>();
        /** languageId → pictureId of the last picture book saved */
        final Map<String, String> lastBook = new HashMap<>();
        /** pictureId → highest step saved (1 words, 2 video, 3 Q&A, 4 reading) */
        final Map<String, Integer> bookSteps = new HashMap<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }

        boolean isMember(LocalDate today) {
            return memberEnd != null && !memberEnd.isBefore(today);
        }
    }

    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // verify → user id
    private final Map<String, String> pendingSms = new HashMap<>();  // phone → code it accepts
    private final Map<String, String> lastSms = new HashMap<>();     // phone → last code logged
    private final Map<String, String> devices = new HashMap<>();     // device_id → user id
    private final Map<String, Integer> codes = new HashMap<>();      // activation code → days
    private final Map<String, String> usedCodes = new HashMap<>();   // activation code → user id
    final List<Map<String, String>> teacherApplications = new ArrayList<>();
    final List<Map<String, String>> groupApplications = new ArrayList<>();
    final List<Map<String, String>> errorReports = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    Accounts(Catalog catalog) {
        for (JsonObject seed : catalog.seedUsers()) {
            User u = new User(Catalog.str(seed, "userId"), Catalog.str(seed, "phone"));
            u.password = Catalog.str(seed, "password");
            u.name = Catalog.str(seed, "userName");
            u.signature = Catalog.str(seed, "signature");
            u.school = Catalog.str(seed, "school");
            u.position = Catalog.str(seed, "position");
            u.headUrl = Catalog.str(seed, "headPortraitUrl");
            u.weChatId = seed.has("weChatId") ? Catalog.str(seed, "weChatId") : null;
            if (seed.has("coreProgress")) {
                JsonObject p = seed.getAsJsonObject("coreProgress");
                String lang = Catalog.str(p, "languageId");
                u.coreProgress.put(lang, new String[]{Catalog.str(p, "curriculumId"), Catalog.str(p, "classHourOrder")});
                u.currentLanguage = lang;
            }
            if (seed.has("bookProgress")) {
                JsonObject p = seed.getAsJsonObject("bookProgress");
                u.lastBook.put(Catalog.str(p, "languageId"), Catalog.str(p, "curriculumId"));
                u.bookSteps.put(Catalog.str(p, "curriculumId"), Integer.parseInt(Catalog.str(p, "step")));
            }
            add(u);
            nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
        }
    }

    private void add(User u) {
        byPhone.put(u.phone, u);
        byId.put(u.id, u);
    }

    User byId(String id) {
        return id == null ? null : byId.get(id);
    }

    User byPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    User byWeChat(String weChatId) {
        if (weChatId == null || weChatId.isEmpty()) {
            return null;
        }
        for (User u : byId.values()) {
            if (weChatId.equals(u.weChatId)) {
                return u;
            }
        }
        return null;
    }

    /** A new user without password for the phone. */
    User create(String phone) {
        User u = new User(String.valueOf(nextId++), phone);
        add(u);
        return u;
    }

    /** Issues a new verify token for the user (one per login; earlier ones stay valid). */
    String login(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        String token = sb.toString();
        tokens.put(token, u.id);
        return token;
    }

    /** The user of a token this server issued to that user id, else the login-expired refusal. */
    User authorize(String userId, String verify) throws ApiServer.Refusal {
        String owner = verify == null ? null : tokens.get(verify);
        if (owner == null || !owner.equals(userId)) {
            throw new ApiServer.Refusal(1005); // ErrorCode.ERROR_PB_LOGIN_EXPIRED
        }
        return byId.get(owner);
    }

    /** Remembers the user of an authorized call from the device (the menu call sends only device_id). */
    void seen(String deviceId, User u) {
        if (deviceId != null) {
            devices.put(deviceId, u.id);
        }
    }

    User byDevice(String deviceId) {
        return deviceId == null ? null : byId(devices.get(deviceId));
    }

    void logout(String verify) {
        tokens.remove(verify);
    }

    /** "Sends" a new 6-digit code by logging it; it replaces any earlier code of the phone. */
    String sendSms(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        pendingSms.put(phone, code);
        lastSms.put(phone, code);
        ApiServer.log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Accepts only the pending code of the phone, once. */
    void checkSms(String phone, String code) throws ApiServer.Refusal {
        String pending = phone == null ? null : pendingSms.get(phone);
        if (pending == null) {
            throw new ApiServer.Refusal(200011); // ErrorCode.ERROR_USER_EXPIRED_VERIFICATION_CODE
        }
        if (!pending.equals(code)) {
            throw new ApiServer.Refusal(200012); // ErrorCode.ERROR_USER_WRONG_VERIFICATION_CODE
        }
        pendingSms.remove(phone);
    }

    String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    void addCode(String code, int days) {
        codes.put(code, days);
    }

    /** Adds the code's days to the membership (from its end while it still runs, else from today). */
    void activate(User u, String code) throws ApiServer.Refusal {
        Integer days = codes.get(code);
        if (days == null) {
            throw new ApiServer.Refusal(1006); // ErrorCode.ERROR_PB_VALUE_WRONG
        }
        if (usedCodes.containsKey(code)) {
            throw new ApiServer.Refusal(1007); // ErrorCode.ERROR_PB_INVALID_OP
        }
        usedCodes.put(code, u.id);
        LocalDate today = LocalDate.now();
        if (u.isMember(today)) {
            u.memberEnd = u.memberEnd.plusDays(days);
        } else {
            makeMember(u, days);
        }
    }

    /** Membership from today for the given days. */
    void makeMember(User u, int days) {
        u.memberStart = LocalDate.now();
        u.memberEnd = u.memberStart.plusDays(days);
    }

    /** memberFlag, startTime, endTime (yyyy-MM-dd), passDay and passPercent (elapsed share, 0..1). */
    static void putMembership(User u, JsonObject into) {
        LocalDate today = LocalDate.now();
        if (!u.isMember(today)) {
            into.addProperty("memberFlag", "0");
            into.addProperty("startTime", "");
            into.addProperty("endTime", "");
            into.addProperty("passDay", "0");
            into.addProperty("passPercent", "0");
            return;
        }
        long total = Math.max(1, ChronoUnit.DAYS.between(u.memberStart, u.memberEnd));
        long passed = Math.max(0, Math.min(total, ChronoUnit.DAYS.between(u.memberStart, today)));
        into.addProperty("memberFlag", "1");
        into.addProperty("startTime", u.memberStart.toString());
        into.addProperty("endTime", u.memberEnd.toString());
        into.addProperty("passDay", String.valueOf(passed));
        into.addProperty("passPercent", String.format(Locale.ROOT, "%.2f", passed / (double) total));
    }
}

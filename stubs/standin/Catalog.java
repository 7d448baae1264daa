/*
 * Stand-in for TeachMate's own backend (see ApiServer): the read-only content of
 * stubs/standin/data.json (languages, courses, teaching steps, songs, humanities countries,
 * picture books, articles, kindergartens, seed users) with its look-ups.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Catalog {

    /** Data strings with this prefix are files of stubs/standin/media/, answered as absolute URLs. */
    static final String MEDIA = "media/";

    private final JsonObject root;

    Catalog(File file) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(in).getAsJsonObject();
        }
    }

    // ---- look-ups ----

    List<JsonObject> languages() {
        return objects(root.getAsJsonArray("languages"));
    }

    JsonObject language(String countryId) {
        return find(languages(), "countryId", countryId);
    }

    /** Lessons of a language and level, in their order. */
    List<JsonObject> lessons(String languageId, String level) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(root.getAsJsonArray("courses"))) {
            if (str(c, "languageId").equals(languageId) && str(c, "level").equals(level)) {
                out.add(c);
            }
        }
        return out;
    }

    boolean hasCourses(String languageId) {
        for (JsonObject c : objects(root.getAsJsonArray("courses"))) {
            if (str(c, "languageId").equals(languageId)) {
                return true;
            }
        }
        return false;
    }

    JsonObject lesson(String curriculumId) {
        return find(objects(root.getAsJsonArray("courses")), "curriculumId", curriculumId);
    }

    /** The lesson that holds the class hour, or null. */
    JsonObject lessonOfClassHour(String classHourId) {
        for (JsonObject c : objects(root.getAsJsonArray("courses"))) {
            if (find(objects(c.getAsJsonArray("classHours")), "classHourId", classHourId) != null) {
                return c;
            }
        }
        return null;
    }

    JsonObject classHour(JsonObject lesson, String classHourId, String classHourOrder) {
        List<JsonObject> hours = objects(lesson.getAsJsonArray("classHours"));
        JsonObject hour = find(hours, "classHourId", classHourId);
        return hour != null ? hour : find(hours, "classHourOrder", classHourOrder);
    }

    JsonObject tache(String tacheId) {
        return child(root.getAsJsonObject("taches"), tacheId);
    }

    JsonObject song(String songId) {
        return child(root.getAsJsonObject("songs"), songId);
    }

    List<JsonObject> countries(String level) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(root.getAsJsonArray("countries"))) {
            if (str(c, "level").equals(level)) {
                out.add(c);
            }
        }
        return out;
    }

    JsonObject country(String countryId) {
        return find(objects(root.getAsJsonArray("countries")), "countryId", countryId);
    }

    JsonObject activity(String activityId) {
        for (JsonObject c : objects(root.getAsJsonArray("countries"))) {
            JsonObject a = find(objects(c.getAsJsonArray("activities")), "activityId", activityId);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    List<JsonObject> books(String languageId, String level) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : objects(root.getAsJsonArray("pictureBooks"))) {
            if (str(b, "languageId").equals(languageId) && str(b, "level").equals(level)) {
                out.add(b);
            }
        }
        return out;
    }

    JsonObject book(String pictureId) {
        return find(objects(root.getAsJsonArray("pictureBooks")), "pictureId", pictureId);
    }

    List<JsonObject> articles(String articleType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : objects(root.getAsJsonArray("articles"))) {
            if (str(a, "articleType").equals(articleType)) {
                out.add(a);
            }
        }
        return out;
    }

    List<String> kindergartens() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("kindergartens")) {
            out.add(e.getAsString());
        }
        return out;
    }

    JsonObject appVersion() {
        return root.getAsJsonObject("appVersion");
    }

    List<JsonObject> seedUsers() {
        return objects(root.getAsJsonArray("users"));
    }

    // ---- JSON helpers ----

    /** The string value, or "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * A copy of the data element with every "media/…" string made absolute on the server's base
     * URL, and with the given keys left out of objects.
     */
    static JsonElement resolve(JsonElement e, String baseUrl, String... skipKeys) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isString() && p.getAsString().startsWith(MEDIA)) {
                return new JsonPrimitive(baseUrl + p.getAsString());
            }
            return p;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(resolve(x, baseUrl));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        outer:
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            for (String skip : skipKeys) {
                if (skip.equals(entry.getKey())) {
                    continue outer;
                }
            }
            out.add(entry.getKey(), resolve(entry.getValue(), baseUrl));
        }
        return out;
    }

    /** Copies the named fields of a data object, resolved, into a new object. */
    static JsonObject pick(JsonObject src, String baseUrl, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (src.has(key)) {
                out.add(key, resolve(src.get(key), baseUrl));
            }
        }
        return out;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject child(JsonObject map, String key) {
        if (key == null || map == null || !map.has(key)) {
            return null;
        }
        return map.getAsJsonObject(key);
    }
}

// Part of the stand-in for the app's HTTP API server: the endpoints' work over the seed data, kept in memory.
package com.drarovik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class ApiData {
    private static final String[] LOGIN_KEYS = {"AgencyId", "RandUserId", "userpic", "NickName"};
    private static final String[] PAPER_KEYS = {"paper_id", "item_name", "score", "year", "time"};

    private final JsonObject seed;
    private final String base;
    private JsonObject db;
    private final Map<String, Long> progress = new HashMap<>();
    private final List<JsonObject> notes = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int pictureCount;

    ApiData(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        reset();
    }

    synchronized void reset() {
        db = seed.deepCopy();
        progress.clear();
        notes.clear();
        pictures.clear();
        pictureCount = 0;
    }

    /** The answer for an API path, or null for an unknown path. */
    synchronized JsonElement call(String path, Map<String, String> p) {
        switch (path) {
            case "__reset":
                reset();
                return ok(JsonNull.INSTANCE, "");
            case "__notes":
                JsonArray all = new JsonArray();
                notes.forEach(all::add);
                return ok(all, "");
            case "user/login":
                return login(p);
            case "user/learnlog":
                return learnlog(p);
            case "user/update_name":
                return updateName(p);
            case "user/update_pic":
                return updatePic(p);
            case "course/my":
                return myCourses(p);
            case "course/lessons":
                return lessons(p);
            case "course/auth_download":
                return authDownload(p);
            case "course/rlay":
                return rlay(p);
            case "note/insert":
                return insertNote(p);
            case "question/test_types":
                return ok(db.getAsJsonArray("testTypes"), "");
            case "question/papers":
                return papers(p);
            case "question/paper_year":
                return paperYear(p);
            default:
                return null;
        }
    }

    /** A small stand-in video file per lesson, e.g. "1011.mp4". */
    synchronized byte[] video(String name) {
        String id = name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
        if (lesson(id) == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 2048) {
            sb.append("stand-in video of lesson ").append(id).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    synchronized byte[] picture(String name) {
        return pictures.get(name);
    }

    private JsonElement login(Map<String, String> p) {
        JsonObject u = find(db.getAsJsonArray("users"), "username", p.get("username"));
        if (u == null || !str(u, "password").equals(p.get("password"))) {
            return fail("用户名或密码错误");
        }
        JsonObject r = new JsonObject();
        for (String k : LOGIN_KEYS) {
            r.add(k, u.get(k));
        }
        return ok(r, "登录成功");
    }

    private JsonElement myCourses(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("courses")) {
            out.add(find(db.getAsJsonArray("courses"), "JG_ProID", id.getAsString()));
        }
        return ok(out, "");
    }

    private JsonElement lessons(Map<String, String> p) {
        String scid = p.get("scid");
        if (!classExists(scid)) {
            scid = p.get("");
            if (!classExists(scid)) {
                return fail("班级不存在");
            }
        }
        JsonObject r = new JsonObject();
        r.add("old", new JsonArray());
        r.add("newold", new JsonArray());
        for (JsonElement e : db.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "scid").equals(scid)) {
                r.getAsJsonArray("new".equals(str(l, "kind")) ? "newold" : "old").add(lessonJson(l));
            }
        }
        return ok(r, "");
    }

    private JsonElement authDownload(Map<String, String> p) {
        JsonObject l = lesson(p.get(""));
        JsonObject r = new JsonObject();
        if (l == null) {
            r.addProperty("status", "fail");
            r.addProperty("msg", "课程不存在");
            return r;
        }
        r.addProperty("status", "success");
        r.addProperty("classid", str(l, "LessonID"));
        r.addProperty("title", str(l, "CnName"));
        r.addProperty("url", videoUrl(l));
        return r;
    }

    private JsonElement rlay(Map<String, String> p) {
        String lessonId = p.get("lessonid");
        if (user(p) == null || lessonId == null || lessonId.isEmpty()) {
            return fail("参数错误");
        }
        long pos;
        try {
            pos = Long.parseLong(p.get("pos"));
        } catch (NumberFormatException e) {
            return fail("参数错误");
        }
        progress.put(p.get("uid") + "/" + lessonId, pos);
        return ok(new JsonPrimitive(String.valueOf(pos)), "保存成功");
    }

    private JsonElement learnlog(Map<String, String> p) {
        if (user(p) == null) {
            return fail("用户不存在");
        }
        Long pos = progress.get(p.get("uid") + "/" + p.get(""));
        return ok(new JsonPrimitive(pos == null ? 0L : pos), "");
    }

    private JsonElement insertNote(Map<String, String> p) {
        if (user(p) == null) {
            return fail("用户不存在");
        }
        if (blank(p.get("Title")) || blank(p.get("Content"))) {
            return fail("标题和内容不能为空");
        }
        JsonObject note = new JsonObject();
        for (String k : new String[]{"LessonID", "Title", "Content", "uid"}) {
            note.addProperty(k, p.get(k));
        }
        notes.add(note);
        return ok(new JsonPrimitive(true), "保存成功");
    }

    private JsonElement updateName(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        String name = p.get("username");
        if (blank(name)) {
            return fail("昵称不能为空");
        }
        u.addProperty("NickName", name);
        return ok(new JsonPrimitive(name), "修改成功");
    }

    private JsonElement updatePic(Map<String, String> p) {
        JsonObject u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(p.getOrDefault("pic", ""));
        } catch (IllegalArgumentException e) {
            return fail("图片格式错误");
        }
        if (bytes.length == 0) {
            return fail("图片不能为空");
        }
        String name = str(u, "RandUserId") + "-" + (++pictureCount) + ".jpg";
        pictures.put(name, bytes);
        String url = base + "pic/" + name;
        u.addProperty("userpic", url);
        return ok(new JsonPrimitive(url), "修改成功");
    }

    /** Filters: examid, type, id (subject) and year; absent or "" means all, and year "-1" too. */
    private JsonElement papers(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("papers")) {
            JsonObject paper = e.getAsJsonObject();
            if (matches(paper, "examid", p.get("examid")) && matches(paper, "type", p.get("type"))
                    && matches(paper, "subject_id", p.get("id"))
                    && ("-1".equals(p.get("year")) || matches(paper, "year", p.get("year")))) {
                JsonObject r = new JsonObject();
                for (String k : PAPER_KEYS) {
                    r.add(k, paper.get(k));
                }
                out.add(r);
            }
        }
        return ok(out, "");
    }

    /** The exam's years (newest first) and subjects, each list headed by "全部". */
    private JsonElement paperYear(Map<String, String> p) {
        String examId = p.get("examid");
        TreeSet<String> years = new TreeSet<>();
        for (JsonElement e : db.getAsJsonArray("papers")) {
            if (matches(e.getAsJsonObject(), "examid", examId)) {
                years.add(str(e.getAsJsonObject(), "year"));
            }
        }
        JsonArray yearList = new JsonArray();
        yearList.add(yearJson("全部"));
        for (String y : years.descendingSet()) {
            yearList.add(yearJson(y));
        }
        JsonArray subjects = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("subject_id", "");
        all.addProperty("subname", "全部");
        subjects.add(all);
        for (JsonElement e : db.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (matches(s, "examid", examId)) {
                JsonObject r = new JsonObject();
                r.add("subject_id", s.get("subject_id"));
                r.add("subname", s.get("subname"));
                subjects.add(r);
            }
        }
        JsonObject r = new JsonObject();
        r.add("year", yearList);
        r.add("subject", subjects);
        return ok(r, "");
    }

    private static JsonObject yearJson(String year) {
        JsonObject o = new JsonObject();
        o.addProperty("year", year);
        return o;
    }

    private JsonObject lessonJson(JsonObject l) {
        JsonObject r = l.deepCopy();
        r.remove("kind");
        r.addProperty("VideoUrl", videoUrl(l));
        r.addProperty("HightUrl", "");
        return r;
    }

    private String videoUrl(JsonObject l) {
        return base + "video/" + str(l, "LessonID") + ".mp4";
    }

    private JsonObject lesson(String id) {
        return find(db.getAsJsonArray("lessons"), "LessonID", id);
    }

    private JsonObject user(Map<String, String> p) {
        return find(db.getAsJsonArray("users"), "RandUserId", p.get("uid"));
    }

    private boolean classExists(String scid) {
        for (JsonElement e : db.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("classs") && find(c.getAsJsonArray("classs"), "SCID", scid) != null) {
                return true;
            }
            if (c.has("res") && str(c.getAsJsonObject("res"), "SCID").equals(scid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        return blank(wanted) || str(o, key).equals(wanted);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject ok(JsonElement data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }
}

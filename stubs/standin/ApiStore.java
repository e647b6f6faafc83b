/*
 * Part of the stand-in for the app's HTTP server (see ApiServer): the catalogue read from
 * api-data.json, the state each device builds up (token, likes, category order), the
 * push registrations, and the JSON answer of every endpoint.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class ApiStore {

    static final int BAD_PARAM = 10001;
    static final int NO_TOKEN = 10401;
    static final int BAD_TOKEN = 10402;
    static final int BAD_SIGNATURE = 10403;
    static final int NOT_FOUND = 20404;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Base URL the file paths of the data are made absolute with, e.g. "http://127.0.0.1:8080/". */
    String base = "";
    boolean forceUpdate;
    final int audioBytes;
    final int apkBytes;
    /** Every file path named in the data, with its kind: "audio", "apk" or "img". */
    final Map<String, String> files = new HashMap<String, String>();

    private final JsonObject data;
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Long, JsonObject> albums = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> programs = new HashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> programAlbum = new HashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> radios = new LinkedHashMap<Long, JsonObject>();
    /** Radio id to the group or province it belongs to, and group/province id to itself. */
    private final Map<Long, JsonObject> radioOwner = new HashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> radioCategories = new LinkedHashMap<Long, JsonObject>();
    private final Map<String, Device> devicesById = new HashMap<String, Device>();
    private final Map<String, Device> devicesByToken = new HashMap<String, Device>();
    private final Map<String, String> pushClients = new HashMap<String, String>();
    private final Map<String, String> gdids = new HashMap<String, String>();
    private int nextFmid = 10000001;
    /** Each feedback sent: its contact and content. */
    private final List<String[]> feedbacks = new ArrayList<String[]>();

    static final class Device {
        final String token;
        final String fmid;
        final LinkedHashSet<Long> albumLikes = new LinkedHashSet<Long>();
        final LinkedHashSet<Long> radioLikes = new LinkedHashSet<Long>();
        final List<Integer> categoryOrder = new ArrayList<Integer>();

        Device(String token, String fmid) {
            this.token = token;
            this.fmid = fmid;
        }
    }

    ApiStore(JsonObject data) {
        this.data = data;
        audioBytes = data.getAsJsonObject("media").get("audio_bytes").getAsInt();
        apkBytes = data.getAsJsonObject("media").get("apk_bytes").getAsInt();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            categories.put(c.get("item_id").getAsInt(), c);
            image(c);
        }
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            albums.put(a.get("item_id").getAsLong(), a);
            image(a);
            for (JsonElement p : a.getAsJsonArray("programs")) {
                programs.put(p.getAsJsonObject().get("item_id").getAsLong(), p.getAsJsonObject());
                programAlbum.put(p.getAsJsonObject().get("item_id").getAsLong(), a);
                files.put(p.getAsJsonObject().get("play_url").getAsString(), "audio");
            }
        }
        for (JsonElement e : data.getAsJsonArray("radio_groups")) {
            JsonObject g = e.getAsJsonObject();
            image(g);
            addRadios(g);
            if (g.has("provinces")) {
                for (JsonElement p : g.getAsJsonArray("provinces")) {
                    addRadios(p.getAsJsonObject());
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("carousels")) {
            image(e.getAsJsonObject());
        }
        files.put(upgrade().get("download_url").getAsString(), "apk");
        forceUpdate = upgrade().get("is_force").getAsBoolean();
    }

    private void addRadios(JsonObject owner) {
        radioCategories.put(owner.get("id").getAsLong(), owner);
        if (!owner.has("radios")) {
            return;
        }
        for (JsonElement e : owner.getAsJsonArray("radios")) {
            JsonObject r = e.getAsJsonObject();
            radios.put(r.get("item_id").getAsLong(), r);
            radioOwner.put(r.get("item_id").getAsLong(), owner);
            files.put(r.get("play_url").getAsString(), "audio");
            files.put(r.get("backup_play_url").getAsString(), "audio");
            image(r);
        }
    }

    private void image(JsonObject o) {
        if (o.has("adv_img")) {
            files.put(o.get("adv_img").getAsString(), "img");
        }
    }

    private JsonObject upgrade() {
        return data.getAsJsonObject("upgrade");
    }

    // ---------------------------------------------------------------- envelopes and parameters

    static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", payload);
        return o;
    }

    static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.trim().length() == 0) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return value.trim();
    }

    static long longParam(Map<String, String> params, String name, long def) {
        String value = params.get(name);
        if (value == null || value.length() == 0) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad parameter " + name + "=" + value);
        }
    }

    private String abs(String path) {
        return path.startsWith("http") ? path : base + path;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** The page that the "page" (from 1) and "size" parameters ask for. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> params, int defSize) {
        long size = longParam(params, "size", defSize);
        return page(all, Math.max(1, longParam(params, "page", 1)), size < 1 ? defSize : size);
    }

    /** One page of a list: {"items":[...], "next_page":bool}. */
    private static JsonObject page(List<JsonObject> all, long page, long size) {
        JsonArray items = new JsonArray();
        long from = (page - 1) * size;
        for (long i = from; i < all.size() && i < from + size; i++) {
            items.add(all.get((int) i));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("next_page", from + size < all.size());
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- model objects (api.md §F)

    private JsonObject album(JsonObject a, Device d) {
        JsonObject o = new JsonObject();
        long id = a.get("item_id").getAsLong();
        JsonObject c = categories.get(a.get("category_id").getAsInt());
        o.addProperty("item_id", id);
        o.addProperty("item_name", a.get("item_name").getAsString());
        o.addProperty("item_type", "2");
        o.addProperty("adv_img", abs(a.get("adv_img").getAsString()));
        o.addProperty("is_liked", d.albumLikes.contains(id));
        o.addProperty("category_id", c.get("item_id").getAsLong());
        o.addProperty("category_name", c.get("item_name").getAsString());
        o.addProperty("introduce", a.get("introduce").getAsString());
        // The newest programs, newest first.
        List<JsonObject> newest = new ArrayList<JsonObject>();
        for (JsonElement e : a.getAsJsonArray("programs")) {
            newest.add(e.getAsJsonObject());
        }
        Collections.sort(newest, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int c = y.get("last_update").getAsString().compareTo(x.get("last_update").getAsString());
                return c != 0 ? c : Long.compare(y.get("item_id").getAsLong(), x.get("item_id").getAsLong());
            }
        });
        JsonArray programs = new JsonArray();
        for (int i = 0; i < newest.size() && i < data.get("programs_on_album").getAsInt(); i++) {
            programs.add(program(newest.get(i), d));
        }
        o.add("programs", programs);
        return o;
    }

    private JsonObject program(JsonObject p, Device d) {
        JsonObject a = programAlbum.get(p.get("item_id").getAsLong());
        JsonObject c = categories.get(a.get("category_id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("item_id", p.get("item_id").getAsLong());
        o.addProperty("item_name", p.get("item_name").getAsString());
        o.addProperty("item_type", 3);
        o.addProperty("play_url", abs(p.get("play_url").getAsString()));
        o.addProperty("is_liked", d.albumLikes.contains(a.get("item_id").getAsLong()));
        o.addProperty("adv_img", abs(a.get("adv_img").getAsString()));
        o.addProperty("last_update", p.get("last_update").getAsString());
        o.addProperty("album_id", a.get("item_id").getAsLong());
        o.addProperty("album_name", a.get("item_name").getAsString());
        o.addProperty("category_id", c.get("item_id").getAsString());
        o.addProperty("category_name", c.get("item_name").getAsString());
        return o;
    }

    private JsonObject radio(JsonObject r, Device d) {
        long id = r.get("item_id").getAsLong();
        JsonObject owner = radioOwner.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("item_id", id);
        o.addProperty("item_name", r.get("item_name").getAsString());
        o.addProperty("item_type", 1);
        o.addProperty("play_url", abs(r.get("play_url").getAsString()));
        o.addProperty("backup_play_url", abs(r.get("backup_play_url").getAsString()));
        o.addProperty("is_liked", d.radioLikes.contains(id));
        o.addProperty("desc", r.get("desc").getAsString());
        o.addProperty("hz", r.get("hz").getAsString());
        o.addProperty("radio_category_name", owner.get("name").getAsString());
        o.addProperty("radio_category_id", owner.get("id").getAsInt());
        o.addProperty("city_code", r.get("city_code").getAsString());
        o.addProperty("adv_img", abs(r.get("adv_img").getAsString()));
        o.addProperty("category_id", owner.get("id").getAsString());
        o.addProperty("category_name", owner.get("name").getAsString());
        return o;
    }

    private JsonObject category(JsonObject c, boolean selected) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", c.get("item_id").getAsInt());
        o.addProperty("item_name", c.get("item_name").getAsString());
        o.addProperty("item_type", c.get("item_type").getAsString());
        o.addProperty("adv_img", abs(c.get("adv_img").getAsString()));
        o.addProperty("is_selected", selected);
        return o;
    }

    private List<JsonObject> albumsOf(int categoryId, Device d) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : albums.values()) {
            if (a.get("category_id").getAsInt() == categoryId) {
                list.add(album(a, d));
            }
        }
        return list;
    }

    private List<JsonObject> hotAlbums(Device d) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(albums.values());
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(y.get("plays").getAsLong(), x.get("plays").getAsLong());
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : sorted) {
            list.add(album(a, d));
        }
        return list;
    }

    private List<JsonObject> radiosOf(JsonObject owner, Device d) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (owner.has("radios")) {
            for (JsonElement e : owner.getAsJsonArray("radios")) {
                list.add(radio(e.getAsJsonObject(), d));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- endpoints

    /** F1: one token and fmid per device id (the app_id parameter, which may be empty). */
    synchronized JsonObject authorize(Map<String, String> params) {
        String deviceId = params.get("app_id");
        if (deviceId == null) {
            throw new IllegalArgumentException("missing parameter app_id");
        }
        Device d = devicesById.get(deviceId);
        if (d == null) {
            d = new Device(token(), String.valueOf(nextFmid++));
            for (JsonObject c : categories.values()) {
                if (c.get("is_selected").getAsBoolean()) {
                    d.categoryOrder.add(c.get("item_id").getAsInt());
                }
            }
            devicesById.put(deviceId, d);
            devicesByToken.put(d.token, d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", d.token);
        o.addProperty("fmid", d.fmid);
        return ok(o);
    }

    /** The device whose token this is, if the fmid sent with it is that device's; else null. */
    synchronized Device device(String token, String fmid) {
        Device d = token == null ? null : devicesByToken.get(token);
        return d != null && d.fmid.equals(fmid) ? d : null;
    }

    /** F2. */
    synchronized JsonObject discovery(Device d) {
        JsonObject page = new JsonObject();
        JsonArray carousels = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("carousels")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject p = program(programs.get(c.get("program_id").getAsLong()), d);
            p.addProperty("adv_img", abs(c.get("adv_img").getAsString()));
            carousels.add(p);
        }
        page.add("carousels", carousels);
        JsonArray cats = new JsonArray();
        for (Integer id : d.categoryOrder) {
            cats.add(category(categories.get(id), true));
        }
        page.add("categories", cats);
        JsonObject lives = new JsonObject();
        JsonArray liveItems = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("lives")) {
            liveItems.add(radio(radios.get(e.getAsLong()), d));
        }
        lives.add("items", liveItems);
        lives.addProperty("next_page", false);
        page.add("lives", lives);
        page.add("hots", page(hotAlbums(d), 1, data.get("hots_on_page").getAsInt()));
        JsonArray recommends = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("recommends")) {
            JsonObject r = e.getAsJsonObject();
            int categoryId = r.get("category_id").getAsInt();
            JsonArray items = new JsonArray();
            int shown = 0;
            for (JsonElement i : r.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if (item.has("album_id")) {
                    items.add(album(albums.get(item.get("album_id").getAsLong()), d));
                    shown++;
                } else {
                    items.add(radio(radios.get(item.get("radio_id").getAsLong()), d));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("category_id", categoryId);
            o.addProperty("next_page", albumsOf(categoryId, d).size() > shown);
            o.addProperty("recommend_name", categories.get(categoryId).get("item_name").getAsString());
            o.add("items", items);
            recommends.add(o);
        }
        page.add("recommends", recommends);
        return ok(page);
    }

    /** F3: the chosen categories in the saved order, then the others. */
    synchronized JsonObject categoryList(Device d) {
        JsonArray items = new JsonArray();
        for (Integer id : d.categoryOrder) {
            items.add(category(categories.get(id), true));
        }
        for (JsonObject c : categories.values()) {
            if (!d.categoryOrder.contains(c.get("item_id").getAsInt())) {
                items.add(category(c, false));
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("next_page", false);
        return ok(o);
    }

    /** F4: "3,7" saves that order; "00000" saves an empty choice. */
    synchronized JsonObject categoryReplace(Device d, Map<String, String> params) {
        String ids = required(params, "category_ids");
        List<Integer> order = new ArrayList<Integer>();
        if (!"00000".equals(ids)) {
            for (String s : ids.split(",")) {
                int id = Integer.parseInt(s.trim());
                if (!categories.containsKey(id)) {
                    return error(NOT_FOUND, "no category " + s);
                }
                if (!order.contains(id)) {
                    order.add(id);
                }
            }
        }
        d.categoryOrder.clear();
        d.categoryOrder.addAll(order);
        JsonObject o = new JsonObject();
        o.addProperty("category_ids", ids);
        return ok(o);
    }

    /** F5. */
    synchronized JsonObject categoryAlbums(Device d, Map<String, String> params) {
        int id = (int) Long.parseLong(required(params, "category_id"));
        if (!categories.containsKey(id)) {
            return error(NOT_FOUND, "no category " + id);
        }
        return ok(page(albumsOf(id, d), params, 20));
    }

    /** F6: with program_id the list starts at that program. */
    synchronized JsonObject programList(Device d, Map<String, String> params) {
        JsonObject a = albums.get(Long.parseLong(required(params, "album_id")));
        if (a == null) {
            return error(NOT_FOUND, "no album " + params.get("album_id"));
        }
        long programId = longParam(params, "program_id", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : a.getAsJsonArray("programs")) {
            if (e.getAsJsonObject().get("item_id").getAsLong() == programId) {
                list.clear();
            }
            list.add(program(e.getAsJsonObject(), d));
        }
        if (programId > 0 && programAlbum.get(programId) != a) {
            return error(NOT_FOUND, "no program " + programId + " in album " + a.get("item_id"));
        }
        JsonObject o = page(list, params, 20);
        o.add("album", album(a, d));
        return ok(o);
    }

    /** F7: the national and network groups with their radios, the provinces as sub items (radios fetched by F8). */
    synchronized JsonObject radioList(Device d, Map<String, String> params) {
        String city = params.get("city_code");
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("radio_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", g.get("id").getAsLong());
            o.addProperty("name", g.get("name").getAsString());
            o.addProperty("adv_img", abs(g.get("adv_img").getAsString()));
            o.add("radios", array(radiosOf(g, d)));
            List<JsonObject> subs = new ArrayList<JsonObject>();
            if (g.has("provinces")) {
                for (JsonElement p : g.getAsJsonArray("provinces")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("id", p.getAsJsonObject().get("id").getAsLong());
                    s.addProperty("name", p.getAsJsonObject().get("name").getAsString());
                    s.add("radios", new JsonArray());
                    s.add("sub_items", new JsonArray());
                    // The province of the device's city comes first.
                    if (city != null && city.length() > 0 && inCity(p.getAsJsonObject(), city)) {
                        subs.add(0, s);
                    } else {
                        subs.add(s);
                    }
                }
            }
            o.add("sub_items", array(subs));
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return ok(o);
    }

    private static boolean inCity(JsonObject province, String city) {
        for (JsonElement e : province.getAsJsonArray("cities")) {
            if (city.contains(e.getAsString()) || e.getAsString().contains(city)) {
                return true;
            }
        }
        return false;
    }

    /** F8: the radios of a group or a province. */
    synchronized JsonObject categoryRadios(Device d, Map<String, String> params) {
        JsonObject owner = radioCategories.get(Long.parseLong(required(params, "category_id")));
        if (owner == null) {
            return error(NOT_FOUND, "no radio category " + params.get("category_id"));
        }
        return ok(page(radiosOf(owner, d), params, 999));
    }

    /** F9: all albums, most played first. */
    synchronized JsonObject hotList(Device d, Map<String, String> params) {
        return ok(page(hotAlbums(d), params, 40));
    }

    /** F10: the device's likes, latest first. */
    synchronized JsonObject likes(Device d) {
        List<JsonObject> likedAlbums = new ArrayList<JsonObject>();
        for (Long id : d.albumLikes) {
            likedAlbums.add(0, album(albums.get(id), d));
        }
        List<JsonObject> likedRadios = new ArrayList<JsonObject>();
        for (Long id : d.radioLikes) {
            likedRadios.add(0, radio(radios.get(id), d));
        }
        JsonObject o = new JsonObject();
        o.add("albums", array(likedAlbums));
        o.add("radios", array(likedRadios));
        return ok(o);
    }

    /** F11. */
    synchronized JsonObject like(Device d, Map<String, String> params, boolean add) {
        boolean isAlbum = params.containsKey("album_id");
        long id = Long.parseLong(required(params, isAlbum ? "album_id" : "radio_id"));
        if (isAlbum ? !albums.containsKey(id) : !radios.containsKey(id)) {
            return error(NOT_FOUND, "no " + (isAlbum ? "album " : "radio ") + id);
        }
        LinkedHashSet<Long> set = isAlbum ? d.albumLikes : d.radioLikes;
        set.remove(id);
        if (add) {
            set.add(id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_liked", add);
        return ok(o);
    }

    /** F12: names containing the keyword; an empty keyword searches the hot keywords. */
    synchronized JsonObject search(Device d, Map<String, String> params) {
        String key = params.get("key_word") == null ? "" : params.get("key_word").trim().toLowerCase();
        List<String> keys = new ArrayList<String>();
        if (key.length() > 0) {
            keys.add(key);
        } else {
            for (JsonElement e : data.getAsJsonArray("hot_keywords")) {
                keys.add(e.getAsString().toLowerCase());
            }
        }
        List<JsonObject> foundAlbums = new ArrayList<JsonObject>();
        List<JsonObject> foundPrograms = new ArrayList<JsonObject>();
        for (JsonObject a : albums.values()) {
            if (matches(a, keys)) {
                foundAlbums.add(album(a, d));
            }
            for (JsonElement p : a.getAsJsonArray("programs")) {
                if (matches(p.getAsJsonObject(), keys)) {
                    foundPrograms.add(program(p.getAsJsonObject(), d));
                }
            }
        }
        List<JsonObject> foundRadios = new ArrayList<JsonObject>();
        for (JsonObject r : radios.values()) {
            if (matches(r, keys)) {
                foundRadios.add(radio(r, d));
            }
        }
        JsonObject o = new JsonObject();
        o.add("albums", array(foundAlbums));
        o.add("programs", array(foundPrograms));
        o.add("radios", array(foundRadios));
        return ok(o);
    }

    private static boolean matches(JsonObject item, List<String> keys) {
        String name = item.get("item_name").getAsString().toLowerCase();
        for (String k : keys) {
            if (name.contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** F13. */
    synchronized JsonObject feedback(Map<String, String> params) {
        required(params, "content");
        JsonObject o = new JsonObject();
        feedbacks.add(new String[] {params.get("contact"), params.get("content")});
        o.addProperty("feedback_id", feedbacks.size());
        return ok(o);
    }

    /** F14: the upgrade record, answered under "upgrade_info". */
    synchronized JsonObject upgrade(Map<String, String> params) {
        String version = required(params, "version");
        JsonObject u = upgrade();
        JsonObject info = new JsonObject();
        info.addProperty("is_force", forceUpdate);
        info.addProperty("new_version", u.get("new_version").getAsString());
        info.addProperty("current_version", version);
        info.addProperty("description", u.get("description").getAsString());
        info.addProperty("download_url", abs(u.get("download_url").getAsString()));
        JsonObject o = new JsonObject();
        o.addProperty("is_upgrade", compareVersions(u.get("new_version").getAsString(), version) > 0);
        o.add("version_info", info);
        JsonObject answer = error(0, "ok");
        answer.add("upgrade_info", o);
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** F15 tag/add2 registers the device's push client id; F16 register/update replaces it. */
    synchronized JsonObject pushRegister(Map<String, String> params, boolean update) {
        required(params, "cdAppid");
        required(params, "token");
        String device = required(params, "device");
        String clientId = required(params, update ? "newClientId" : "clientId");
        if (!update) {
            required(params, "aid");
            required(params, "tagName");
        }
        if (update && !required(params, "oldClientId").equals(pushClients.get(device))) {
            return error(NOT_FOUND, "device " + device + " has no client " + params.get("oldClientId"));
        }
        pushClients.put(device, clientId);
        JsonObject o = new JsonObject();
        o.addProperty("client_id", clientId);
        return ok(o);
    }

    /** The push SDK's device register: one gdid per app and device, in the SDK's own answer form. */
    synchronized JsonObject gdid(Map<String, String> fields) {
        JsonObject o = new JsonObject();
        String appId = fields.get("app_id");
        if (appId == null || appId.length() == 0) {
            o.addProperty("error_code", BAD_PARAM);
            o.addProperty("error", "missing parameter app_id");
            return o;
        }
        String key = appId + "|" + fields.get("device_id") + "|" + fields.get("mac");
        String gdid = gdids.get(key);
        if (gdid == null) {
            gdid = token();
            gdids.put(key, gdid);
        }
        o.addProperty("result", "ok");
        o.addProperty("gdid", gdid);
        o.addProperty("conn_type", "");
        return o;
    }
}

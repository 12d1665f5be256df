/*
 * Part of the replacement for the app's server (see Server): the in-memory data, and the
 * reference data loaded from the seed file.
 *
 * Tables hold org.json JSONObject rows in insertion order; every value is a string ("" when
 * unknown). insert() gives a row the next numeric id under its table's id key when that key is
 * empty. Handlers run under the Store's lock (Server), so they may read and change rows in place.
 *
 * Tables and the keys of their rows (id key first):
 *   person      aac001 · cac040 login name = mobile · cac044 password · aac002 ID number · aac003 name ·
 *               aac004 gender code (from the ID) · aac006 birth date yyyy-MM-dd (from the ID) ·
 *               aae015 email · cac041 member state ("")       (the résumé is resumeOf(aac001))
 *   unit        aab001 · cab043 login name · cab044 password · aab003 · aab007 · aab004 name · aab070 type ·
 *               cab017 agency id · aab022 industry · aab019 nature · aab049 capital · aab050 currency ·
 *               aab013 legal representative · aab056 size · aab008 founding date · aae016 website ·
 *               aab061 registration type · aab071 district · aab072 street · aab073 address ·
 *               aab074 longitude · aab075 latitude · aae004 contact · aae005 phone · aae018 mobile ·
 *               aae015 email · aae014 fax · aab076 QQ/WeChat · aab077 aab084 aab078 aab079 internal
 *               contact, mobile, phone, email · cab051 introduction · aab080 aab081 aab082 proxy letter
 *               upload paths · shzt audit state "0"/"1" · cab042 member deadline ("")
 *   vcode       id · mobile · purpose register|reset · usertype "0"|"cmp" ("" for register) · code ·
 *               expires (epoch ms) · verified "0"/"1" · account (aac001/aab001 for reset)
 *   file        id · path (upload/<id>.jpg, the bytes are file(path)) · name (the client's file name) · size
 *   resume      cccw10 · aac001 · aac003 · cccw1l openness · cccw13 · cccw14 · aac011 · aae015 · acb208 ·
 *               acc0f4 · aac009 · aac030 · cccw15 · cccw16 · cccw1p · cccw1q · cccw1e/cccw1c major
 *               code/name · aae136 refresh date · cccw1m view count
 *   intention   cccw40 · cccw10 · cccw43 · aae006 · cccw1g · aab022 · cccw1j · cccw1k · cccw42 text
 *   education   cccw20 · cccw10 · cccw21 · cccw22 · aac180 · cccw23 · aac011 · cccw24
 *   workexp     cccw30 · cccw10 · cccw31 · cccw32 · aab004 · aab022 · aab019 · aab056 · cccw33 · cccw34 · cccw35
 *   skill       cccw70 · cccw10 · cccw71 · cccw72 · cccw73
 *   selfeval    cccw80 · cccw10 · cccw81 · cccw82 · cccw83 · cccw84 · cccw85
 *   recruit     czb201 · aab001 · czb205 contact · czb206 phone · czb210 work area · dqmc area name ·
 *               czb207 interview address · czb208 interview time ("") · czb209 · czb211 route ·
 *               czb212 remark · czb214 save time
 *   post        czb301 · czb201 · aab001 · czb302 · czb303 work type (3rd level zwlb) · czb304 name ·
 *               czb305 number · czb306 sex · czb307/czb323 ages · czb308 education · czb309/czb310
 *               salaries · czb311 ("") · czb313 shift · czb314 notes · czb324 · czb329 welfare ·
 *               czb330 person categories · state draft|submitted|approved|rejected (text: stateText) ·
 *               czb317 audit remark · czb215 release date
 *   apply       id · aac001 · cccw10 · acb210 post · aab001 (from the post) · aae036
 *   jobfav      ccbw20 · aac001 · cccw10 · acb210 · aab001 · aae036
 *   follow      id · aac001 · aab001 · aae036
 *   talentfav   ccbw20 · aab001 · cccw10 · acb210 · aae036
 *   resumeview  CCBW10 · cccw10 · aab001 · AAE036 · TYPE "1"/"2"
 *   interview   ccbw60 · aab001 · aac001 · cccw10 · acb210 · ccbw20 · aac003 · ccbw63 · ccbw65 · aae036 ·
 *               status 0 pending|1 passed|2 not passed|3 absent
 *   message     cce001 · aac001 or aab001 (the owner; the other "") · cce004 subject · cce005 content ·
 *               cce009 date · cce006 "0" unread/"1" read · sendname · recievename
 *   fairsignup  id · acb441 · aab001 · czb055 · czb056 · czb058 · aae036
 * Seeded tables (seed "tables"; a value "today+N"/"today-N" becomes that date):
 *   fair        acb441 · acb412 name · acb413 theme · acb416 venue · acb442 date · acb415 time · aae004 ·
 *               aae005 · acb418 planned units · acb419 other · quota places · deadline last sign-up day
 *   news        ID · TITLE · AUTHOR · SOURCE · RELEASEDATE · CONTENT
 *   outlet      id · branchName · telephone · address · latitude · longitude · AREA (code type "2")
 *   salary      id · zwlb (3rd level code) · gzlx (work area, type "2") · xlyq (zgxl) · min · max  (monthly yuan)
 *   registry    aab007 · name registration type · bsc001 agency
 * Reference data: codes(type) rows {value, name} (+ min/max for type "3"; type "4" values are days),
 * with the aliases of the seed ("1" = sshy, gwrylb = jlrylb); trees "zwlb" (3 levels), "zw" (its
 * first two levels), "zy" (2), "jbjg" (groups → agencies with dq/lxdh/lxdz), "district" (districts
 * with bsc001 → streets); nodes {value, name, children}.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private static final Map<String, String> ID_KEYS = new HashMap<String, String>();

    static {
        String[] ids = {"person", "aac001", "unit", "aab001", "vcode", "id", "file", "id", "resume", "cccw10",
                "intention", "cccw40", "education", "cccw20", "workexp", "cccw30", "skill", "cccw70",
                "selfeval", "cccw80", "recruit", "czb201", "post", "czb301", "apply", "id", "jobfav", "ccbw20",
                "follow", "id", "talentfav", "ccbw20", "resumeview", "CCBW10", "interview", "ccbw60",
                "message", "cce001", "fairsignup", "id", "fair", "acb441", "news", "ID", "outlet", "id",
                "salary", "id", "registry", "aab007"};
        for (int i = 0; i < ids.length; i += 2) {
            ID_KEYS.put(ids[i], ids[i + 1]);
        }
    }

    /** Seed "config": units are approved at registration (register.do shzt "1"), or wait ("0"). */
    public boolean autoApproveUnits;
    /** Seed "config": a submitted post is approved (public) at once. */
    public boolean autoApprovePosts = true;
    /** Seed "config": rows per page of the paged lists. */
    public int pageSize = 10;
    /** Seed "config": minutes a verification code stays valid. */
    public int codeMinutes = 10;

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private final Map<String, Long> counters = new HashMap<String, Long>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final JSONObject codes;
    private final JSONObject aliases;
    private final JSONObject trees;

    public Store(JSONObject seed) throws JSONException {
        JSONObject config = seed.optJSONObject("config");
        if (config != null) {
            autoApproveUnits = config.optBoolean("autoApproveUnits", autoApproveUnits);
            autoApprovePosts = config.optBoolean("autoApprovePosts", autoApprovePosts);
            pageSize = config.optInt("pageSize", pageSize);
            codeMinutes = config.optInt("codeMinutes", codeMinutes);
        }
        codes = seed.getJSONObject("codes");
        aliases = seed.optJSONObject("aliases") == null ? new JSONObject() : seed.getJSONObject("aliases");
        trees = seed.getJSONObject("trees");
        JSONArray zw = new JSONArray();
        JSONArray zwlb = trees.getJSONArray("zwlb");
        for (int i = 0; i < zwlb.length(); i++) {
            JSONObject first = zwlb.getJSONObject(i);
            JSONArray second = new JSONArray();
            for (int j = 0; j < children(first).length(); j++) {
                JSONObject n = children(first).getJSONObject(j);
                second.put(Server.obj("value", n.getString("value"), "name", n.getString("name")));
            }
            zw.put(Server.obj("value", first.getString("value"), "name", first.getString("name"), "children", second));
        }
        trees.put("zw", zw);
        JSONObject seeded = seed.getJSONObject("tables");
        for (Iterator<String> it = seeded.keys(); it.hasNext(); ) {
            String table = it.next();
            JSONArray rows = seeded.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                for (Iterator<String> k = row.keys(); k.hasNext(); ) {
                    String key = k.next();
                    row.put(key, relativeDate(row.getString(key)));
                }
                insert(table, row);
            }
        }
    }

    // ---- tables ----

    /** Adds the row, giving it the next id under the table's id key when that key is empty; returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        String idKey = idKey(table);
        try {
            String id = row.optString(idKey);
            if (id.isEmpty()) {
                long next = counters.getOrDefault(table, 0L) + 1;
                counters.put(table, next);
                row.put(idKey, String.valueOf(next));
            } else if (id.matches("\\d{1,15}")) {
                counters.put(table, Math.max(counters.getOrDefault(table, 0L), Long.parseLong(id)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        table(table).add(row);
        return row;
    }

    /** The row with this id, or null. */
    public synchronized JSONObject get(String table, String id) {
        return first(table, idKey(table), id);
    }

    /** All rows, oldest first (a new list; the rows themselves are the stored ones). */
    public synchronized List<JSONObject> all(String table) {
        return new ArrayList<JSONObject>(table(table));
    }

    /** The rows whose key equals value. */
    public synchronized List<JSONObject> where(String table, String key, String value) {
        return filter(table, row -> row.optString(key).equals(value));
    }

    /** The first row whose key equals value, or null. */
    public synchronized JSONObject first(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject row : table(table)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> filter(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized int count(String table, Predicate<JSONObject> test) {
        return filter(table, test).size();
    }

    /** Deletes the row with this id; false when there is none. */
    public synchronized boolean delete(String table, String id) {
        JSONObject row = get(table, id);
        return row != null && table(table).remove(row);
    }

    /** Deletes the matching rows; returns how many. */
    public synchronized int deleteWhere(String table, Predicate<JSONObject> test) {
        List<JSONObject> gone = filter(table, test);
        table(table).removeAll(gone);
        return gone.size();
    }

    public static String idKey(String table) {
        String key = ID_KEYS.get(table);
        if (key == null) {
            throw new IllegalArgumentException("no table " + table);
        }
        return key;
    }

    private List<JSONObject> table(String name) {
        idKey(name);
        return tables.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
    }

    /** Keeps the bytes of an uploaded file under its path. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- rules shared by several sections ----

    /** The person's résumé row, or null. */
    public synchronized JSONObject resumeOf(String aac001) {
        return first("resume", "aac001", aac001);
    }

    /** A post is public when it is approved and its unit exists. */
    public synchronized boolean isPublic(JSONObject post) {
        return "approved".equals(post.optString("state")) && get("unit", post.optString("aab001")) != null;
    }

    /** The audit text of a post state: 未提交, 审核中, 审核通过, 审核未通过. */
    public static String stateText(String state) {
        switch (state) {
            case "submitted": return "审核中";
            case "approved": return "审核通过";
            case "rejected": return "审核未通过";
            default: return "未提交";
        }
    }

    /** zwsqcount: the person's applications whose post still exists (alreadysqjob lists these). */
    public synchronized int applications(String aac001) {
        return count("apply", r -> r.optString("aac001").equals(aac001) && get("post", r.optString("acb210")) != null);
    }

    /** zwsccount: the person's job favourites whose post still exists (zwscList lists these). */
    public synchronized int jobFavourites(String aac001) {
        return count("jobfav", r -> r.optString("aac001").equals(aac001) && get("post", r.optString("acb210")) != null);
    }

    /** ze42Size: the unit's public posts (zhaoPinList lists these). */
    public synchronized int publicPosts(String aab001) {
        return count("post", r -> r.optString("aab001").equals(aab001) && isPublic(r));
    }

    /** talentSize: the unit's talent favourites whose résumé still exists (talentList lists these). */
    public synchronized int talents(String aab001) {
        return count("talentfav", r -> r.optString("aab001").equals(aab001) && get("resume", r.optString("cccw10")) != null);
    }

    /** messageSize: the messages owned by the person (key aac001) or the unit (key aab001). */
    public synchronized int messages(String ownerKey, String id) {
        return id.isEmpty() ? 0 : where("message", ownerKey, id).size();
    }

    // ---- reference data ----

    /** The rows {value, name, ...} of a code table, or an empty array. */
    public JSONArray codes(String type) {
        JSONArray rows = codes.optJSONArray(aliases.optString(type, type));
        return rows == null ? new JSONArray() : rows;
    }

    /** The row of a code, or null. */
    public JSONObject code(String type, String value) {
        JSONArray rows = codes(type);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("value").equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The name of a code, or "". */
    public String name(String type, String value) {
        JSONObject row = code(type, value);
        return row == null ? "" : row.optString("name");
    }

    /** The names of multi-select codes "a|b|", joined by 、. */
    public String names(String type, String values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values.split("\\|")) {
            String n = v.isEmpty() ? "" : name(type, v);
            if (!n.isEmpty()) {
                sb.append(sb.length() > 0 ? "、" : "").append(n);
            }
        }
        return sb.toString();
    }

    /** The first level of a tree: "zwlb", "zw", "zy", "jbjg", "district". */
    public JSONArray tree(String name) {
        JSONArray t = trees.optJSONArray(name);
        return t == null ? new JSONArray() : t;
    }

    /** The node with this value at any level of a tree, or null. */
    public JSONObject node(String tree, String value) {
        return find(tree(tree), value);
    }

    /** The name of a tree node, or "". */
    public String nodeName(String tree, String value) {
        JSONObject n = node(tree, value);
        return n == null ? "" : n.optString("name");
    }

    /** The children of a node ({"children":[...]}), or an empty array. */
    public static JSONArray children(JSONObject node) {
        JSONArray c = node == null ? null : node.optJSONArray("children");
        return c == null ? new JSONArray() : c;
    }

    private static JSONObject find(JSONArray nodes, String value) {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject n = nodes.optJSONObject(i);
            if (n.optString("value").equals(value)) {
                return n;
            }
            JSONObject below = find(children(n), value);
            if (below != null) {
                return below;
            }
        }
        return null;
    }

    // ---- paging; rows are the answer rows, in order, of all matches ----

    /** From the offset start, a page of rows each with pageNo = offset after the page and totalPage = all rows. */
    public JSONArray pageOffset(List<JSONObject> rows, int start) throws JSONException {
        int from = Math.max(0, Math.min(start, rows.size()));
        int to = Math.min(rows.size(), from + pageSize);
        JSONArray out = new JSONArray();
        for (JSONObject row : rows.subList(from, to)) {
            out.put(row.put("pageNo", String.valueOf(to)).put("totalPage", String.valueOf(rows.size())));
        }
        return out;
    }

    /** The start of pageOffset from fjgz's next: "-1" starts one page before the page that ended at pageNo, else at pageNo. */
    public int offsetStart(int pageNo, String next) {
        if (!next.equals("-1")) {
            return Math.max(0, pageNo);
        }
        return Math.max(0, Math.floorDiv(pageNo - 1, pageSize) * pageSize - pageSize);
    }

    /** A page by index (0-based) of pageSize rows, each with pageNo = the index and totalPage = all rows. */
    public JSONArray pageIndex(List<JSONObject> rows, int index) throws JSONException {
        int from = Math.min(rows.size(), Math.max(0, index) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        JSONArray out = new JSONArray();
        for (JSONObject row : rows.subList(from, to)) {
            out.put(row.put("pageNo", String.valueOf(index)).put("totalPage", String.valueOf(rows.size())));
        }
        return out;
    }

    /** Puts the 1-based page under listKey and pageNo, pageSize, totalCount at the top of answer. */
    public JSONObject pageOneBased(JSONObject answer, String listKey, List<JSONObject> rows, int pageNo)
            throws JSONException {
        int page = Math.max(1, pageNo);
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return answer.put("totalCount", String.valueOf(rows.size())).put("pageSize", String.valueOf(pageSize))
                .put("pageNo", String.valueOf(page)).put(listKey, new JSONArray(rows.subList(from, to)));
    }

    // ---- dates and places ----

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whole years from a yyyy-MM-dd birth date to today, or "" for no date. */
    public static String age(String birth) {
        if (!birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return "";
        }
        String today = today();
        int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
        if (today.substring(5).compareTo(birth.substring(5)) < 0) {
            years--;
        }
        return String.valueOf(years);
    }

    /** Haversine distance in metres between two (longitude, latitude) points. */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static String relativeDate(String value) {
        if (!value.matches("today[+-]\\d+")) {
            return value;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(value.substring(5).replace("+", "")));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}

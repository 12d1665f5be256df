/*
 * Part of the replacement for the app's server (see Server): job search and the person's actions.
 * The job search (gwss) and nearby jobs (fjgz) with their conditions, sorts and
 * offset paging, the job detail (gwxq) with swipes, hot industries and posts (rmhy), the salary
 * lookup (xcck), applications, favourites, follows, the units that viewed a résumé and the unit
 * detail. Jobs are the public posts of Store, read with their recruitment and unit.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JobApi {

    /** The keys of a gwss row (pageNo and totalPage are added by the paging). */
    private static final String[] LIST_KEYS = {"ZWMC", "DWMC", "GZDQ", "YX", "ID", "AAB001", "XLYQ", "GZDD", "FBSJ"};

    /** The keys of a fjgz row: the union of what the list and the map read. */
    private static final String[] NEARBY_KEYS = {"ZWMC", "DWMC", "GZDQ", "YX", "ID", "AAB001", "X", "Y", "D", "XLYQ",
            "GZDD", "GZXZ", "FBSJ"};

    /** The keys of a gwxq data object. */
    private static final String[] DETAIL_KEYS = {"ID", "ZWMC", "DWMC", "ZPRS", "GZDD", "GZXZ", "XLYQ", "YX", "YXQ", "FBSJ",
            "ZWMS", "LXR", "LXDH", "CZB329_NAME", "CZB330_NAME", "DWXZ", "GSGM", "AAB049", "AAB050", "AAE016", "ACB205",
            "AAE007", "GSJJ", "X", "Y", "DWDZ"};

    /** The keys of a row of gwxq's jobs of the unit. */
    private static final String[] UNIT_JOB_KEYS = {"ZWMC", "DWMC", "YX", "GZDQ", "ID", "AAB001", "FBSJ"};

    /** The radius of fjgz when D is empty: the list's title says 周边5公里. */
    private static final double NEARBY_RADIUS = 5000;

    private JobApi() {
    }

    static void register(Server server) {
        Store store = server.store();

        server.on("/mobile/gwss.do", req -> {
            List<JSONObject> posts = matches(store, req);
            String keyword = req.p("keyWord").trim().toLowerCase();
            int range = req.i("range", 0);
            String hot = req.p("czb471");
            String type = req.p("type");
            double x = req.d("X", 0), y = req.d("Y", 0);
            double radius = req.d("D", 0);
            boolean located = x != 0 || y != 0;
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : posts) {
                JSONObject job = job(store, post, x, y);
                if (!keyword.isEmpty()) {
                    boolean byName = job.getString("ZWMC").toLowerCase().contains(keyword);
                    boolean byUnit = job.getString("DWMC").toLowerCase().contains(keyword);
                    if (!(range == 1 ? byUnit : range == 2 ? byName || byUnit : byName)) {
                        continue;
                    }
                }
                if (!hot.isEmpty() && (type.equals("1") && !hot.equals(unit(store, post).optString("aab022"))
                        || type.equals("2") && !hot.equals(post.optString("czb303")))) {
                    continue;
                }
                if (located && radius > 0 && (job.getString("D").isEmpty() || Double.parseDouble(job.getString("D")) > radius)) {
                    continue;
                }
                rows.add(job);
            }
            sort(rows, req.p("order"), false);
            return Server.ok("").put("data", store.pageOffset(pick(rows, LIST_KEYS), req.i("pageNo", 0)));
        });

        server.on("/mobile/fjgz.do", req -> {
            double x = req.d("X", 0), y = req.d("Y", 0);
            double radius = req.d("D", 0) > 0 ? req.d("D", 0) : NEARBY_RADIUS;
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : matches(store, req)) {
                JSONObject job = job(store, post, x, y);
                if (!job.getString("D").isEmpty() && Double.parseDouble(job.getString("D")) <= radius) {
                    rows.add(job);
                }
            }
            sort(rows, req.p("order"), true);
            int start = store.offsetStart(req.i("pageNo", 0), req.p("next"));
            return Server.ok("").put("data", store.pageOffset(pick(rows, NEARBY_KEYS), start));
        });

        server.on("/mobile/gwxq.do", req -> {
            JSONObject post = store.get("post", req.p("id"));
            if (post == null || !store.isPublic(post)) {
                return Server.fail("职位不存在");
            }
            String next = req.p("next");
            if (next.equals("1") || next.equals("-1")) {
                List<JSONObject> all = store.filter("post", store::isPublic);
                all.sort(NEWEST);
                int at = all.indexOf(post) + Integer.parseInt(next);
                if (at < 0) {
                    return Server.fail("已经是第一个职位");
                }
                if (at >= all.size()) {
                    return Server.fail("已经是最后一个职位");
                }
                post = all.get(at);
            }
            String aac001 = req.p("aac001");
            String aab001 = post.optString("aab001");
            JSONObject fav = aac001.isEmpty() ? null : first(store, "jobfav", aac001, "acb210", post.getString("czb301"));
            boolean follows = !aac001.isEmpty() && first(store, "follow", aac001, "aab001", aab001) != null;
            List<JSONObject> unitJobs = new ArrayList<JSONObject>();
            for (JSONObject p : store.filter("post", r -> r.optString("aab001").equals(aab001) && store.isPublic(r))) {
                unitJobs.add(job(store, p, 0, 0));
            }
            sort(unitJobs, "", false);
            return Server.ok("").put("sfsc", fav == null ? "0" : "1")
                    .put("ccbw20", fav == null ? "" : fav.getString("ccbw20")).put("sfgz", follows ? "1" : "0")
                    .put("data", pick(job(store, post, 0, 0), DETAIL_KEYS))
                    .put("jobs", new JSONArray(pick(unitJobs, UNIT_JOB_KEYS)));
        });

        server.on("/mobile/rmhy.do", req -> {
            boolean industries = !req.p("type").equals("2");
            // public jobs grouped by their unit's industry (type 1) or their work type (type 2)
            Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
            Map<String, String> newest = new LinkedHashMap<String, String>();
            for (JSONObject post : store.filter("post", store::isPublic)) {
                String code = industries ? unit(store, post).optString("aab022") : post.optString("czb303");
                if (code.isEmpty()) {
                    continue;
                }
                counts.computeIfAbsent(code, k -> new int[1])[0]++;
                String date = post.optString("czb215");
                if (date.compareTo(newest.getOrDefault(code, "")) > 0) {
                    newest.put(code, date);
                }
            }
            List<String> codes = new ArrayList<String>(counts.keySet());
            codes.sort(Comparator.comparingInt((String c) -> -counts.get(c)[0])
                    .thenComparing(c -> newest.get(c), Comparator.reverseOrder()));
            // the codes without public jobs follow, so that the tab lists the seed's codes
            for (String code : industries ? values(store.codes("1")) : thirdLevel(store.tree("zwlb"))) {
                if (!counts.containsKey(code)) {
                    codes.add(code);
                }
            }
            JSONArray data = new JSONArray();
            for (String code : codes.subList(0, Math.min(codes.size(), industries ? 13 : 10))) {
                data.put(Server.obj("czb470", String.valueOf(data.length() + 1), "czb471", code,
                        "czb472", industries ? store.name("1", code) : store.nodeName("zwlb", code),
                        "czb473", String.valueOf(counts.containsKey(code) ? counts.get(code)[0] : 0),
                        "czb474", newest.getOrDefault(code, "")));
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/xcck.do", req -> {
            String zwlb = req.p("ZWLB"), gzlx = req.p("GZLX"), xlyq = req.p("XLYQ");
            List<Double> figures = new ArrayList<Double>();
            for (JSONObject row : store.all("salary")) {
                if (same(zwlb, row.optString("zwlb")) && same(gzlx, row.optString("gzlx")) && same(xlyq, row.optString("xlyq"))) {
                    add(figures, row.optString("min"));
                    add(figures, row.optString("max"));
                }
            }
            for (JSONObject post : store.filter("post", store::isPublic)) {
                if (same(zwlb, post.optString("czb303")) && same(gzlx, recruit(store, post).optString("czb210"))
                        && same(xlyq, post.optString("czb308"))) {
                    add(figures, post.optString("czb309"));
                    add(figures, post.optString("czb310"));
                }
            }
            String min = figures.isEmpty() ? "" : amount(figures.stream().min(Double::compare).get());
            String max = figures.isEmpty() ? "" : amount(figures.stream().max(Double::compare).get());
            return Server.ok("").put("data", Server.obj("MIN", min, "MAX", max));
        });

        server.on("/mobile/sqjob.do", req -> {
            JSONObject person = person(store, req.p("aac001"));
            JSONObject post = publicPost(store, req.p("acb210"));
            JSONObject resume = store.resumeOf(person.getString("aac001"));
            if (resume == null) {
                return Server.fail("请先填写简历");
            }
            if (first(store, "apply", person.getString("aac001"), "acb210", post.getString("czb301")) != null) {
                return Server.fail("您已申请过该职位");
            }
            JSONObject unit = unit(store, post);
            store.insert("apply", Server.obj("id", "", "aac001", person.getString("aac001"),
                    "cccw10", resume.getString("cccw10"), "acb210", post.getString("czb301"),
                    "aab001", post.optString("aab001"), "aae036", Store.today()));
            store.insert("message", Server.obj("cce001", "", "aac001", "", "aab001", post.optString("aab001"),
                    "cce004", "职位申请", "cce005", person.optString("aac003") + "申请了贵单位的职位：" + post.optString("czb304"),
                    "cce009", Store.today(), "cce006", "0", "sendname", person.optString("aac003"),
                    "recievename", unit.optString("aab004")));
            return Server.ok("申请成功");
        });

        server.on("/mobile/alreadysqjob.do", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject apply : mine(store, "apply", req.p("aac001"))) {
                JSONObject post = store.get("post", apply.optString("acb210"));
                if (post != null) {
                    rows.add(relationRow(store, post, apply.optString("aae036")));
                }
            }
            return Server.ok("").put("data", new JSONArray(rows));
        });

        server.on("/mobile/zwsc.do", req -> {
            JSONObject person = person(store, req.p("aac001"));
            JSONObject post = publicPost(store, req.p("acb210"));
            if (first(store, "jobfav", person.getString("aac001"), "acb210", post.getString("czb301")) != null) {
                return Server.fail("已收藏过该职位");
            }
            JSONObject resume = store.resumeOf(person.getString("aac001"));
            store.insert("jobfav", Server.obj("ccbw20", "", "aac001", person.getString("aac001"),
                    "cccw10", resume == null ? "" : resume.getString("cccw10"), "acb210", post.getString("czb301"),
                    "aab001", post.optString("aab001"), "aae036", Store.today()));
            return Server.ok("收藏成功");
        });

        server.on("/mobile/delZwsc.do", req -> {
            String aac001 = req.p("aac001");
            List<String> ids = Arrays.asList(req.p("acb210").split(","));
            store.deleteWhere("jobfav", r -> !aac001.isEmpty() && r.optString("aac001").equals(aac001)
                    && ids.contains(r.optString("acb210")));
            return Server.ok("删除成功");
        });

        server.on("/mobile/zwscList.do", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject fav : mine(store, "jobfav", req.p("aac001"))) {
                JSONObject post = store.get("post", fav.optString("acb210"));
                if (post != null) {
                    rows.add(relationRow(store, post, fav.optString("aae036")).put("CCBW20", fav.getString("ccbw20")));
                }
            }
            return Server.ok("").put("data", new JSONArray(rows));
        });

        server.on("/mobile/person/guanzhu.do", req -> {
            JSONObject person = person(store, req.p("aac001"));
            String aab001 = req.p("aab001");
            JSONObject follow = first(store, "follow", person.getString("aac001"), "aab001", aab001);
            if (req.p("gzid").equals("1")) {
                if (follow == null) {
                    return Server.fail("未关注该单位");
                }
                store.delete("follow", follow.getString("id"));
                return Server.ok("取消关注成功");
            }
            if (store.get("unit", aab001) == null) {
                return Server.fail("单位不存在");
            }
            if (follow != null) {
                return Server.fail("已关注该单位");
            }
            store.insert("follow", Server.obj("id", "", "aac001", person.getString("aac001"), "aab001", aab001,
                    "aae036", Store.today()));
            return Server.ok("关注成功");
        });

        server.on("/mobile/wdgz.do", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject follow : mine(store, "follow", req.p("aac001"))) {
                JSONObject unit = store.get("unit", follow.optString("aab001"));
                if (unit != null) {
                    data.put(unitRow(store, unit).put("AAE036", follow.optString("aae036")));
                }
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/viewCompany.do", req -> {
            JSONObject resume = store.resumeOf(req.p("aac001"));
            String cccw10 = resume != null ? resume.getString("cccw10") : req.p("cccw10");
            List<JSONObject> views = cccw10.isEmpty() ? new ArrayList<JSONObject>() : store.where("resumeview", "cccw10", cccw10);
            views.sort(Comparator.comparing((JSONObject r) -> r.optString("AAE036")).reversed());
            JSONArray data = new JSONArray();
            for (JSONObject view : views) {
                JSONObject unit = store.get("unit", view.optString("aab001"));
                if (unit != null) {
                    data.put(unitRow(store, unit).put("CCBW10", view.getString("CCBW10"))
                            .put("AAE036", view.optString("AAE036"))
                            .put("TYPE", view.optString("TYPE").equals("1") ? "1" : "2"));
                }
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/dwxq.do", req -> {
            JSONObject unit = store.get("unit", req.p("aab001"));
            if (unit == null) {
                return Server.fail("单位不存在");
            }
            return Server.ok("").put("data", Server.obj("aab001", unit.getString("aab001"), "dwmc", unit.optString("aab004"),
                    "lxr", unit.optString("aae004"), "lxdh", unit.optString("aae005"),
                    "dwxz", store.name("gsxz", unit.optString("aab019")), "gsgm", store.name("gsgm", unit.optString("aab056")),
                    "aae007", "", "aab049", unit.optString("aab049"), "aab050", store.name("bz", unit.optString("aab050")),
                    "aae016", unit.optString("aae016"), "gsjj", unit.optString("cab051"),
                    "x", unit.optString("aab074"), "y", unit.optString("aab075")));
        });
    }

    /** Default order of the public jobs: newest release first, then the newest post (gwxq's swipes follow it). */
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparing((JSONObject p) -> p.optString("czb215")).thenComparingLong(p -> number(p.optString("czb301")))
            .reversed();

    /**
     * The public posts that pass the conditions gwss and fjgz share. A salary range
     * [min, max) matches a post whose salaries reach into it; a post without salaries matches none.
     */
    private static List<JSONObject> matches(Store store, Server.Request req) {
        String zwlb = req.p("ZWLB"), gzlx = req.p("GZLX"), xlyq = req.p("XLYQ"), xbyq = req.p("XBYQ");
        JSONObject range = store.code("3", req.p("YXFW"));
        int days = req.i("FBSJ", 0);
        String since = days > 0 ? daysAgo(days - 1) : "";
        List<String> welfare = codes(req.p("czb329"));
        List<String> categories = codes(req.p("czb330"));
        // "other conditions" spliced in through the welfare field: QTTJn=1 is person category n
        for (int n = 1; n <= 3; n++) {
            if (req.p("QTTJ" + n).equals("1") && !categories.contains(String.valueOf(n))) {
                categories.add(String.valueOf(n));
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject post : store.filter("post", store::isPublic)) {
            String sex = post.optString("czb306");
            double[] pay = pay(post);
            if (same(zwlb, post.optString("czb303")) && same(gzlx, recruit(store, post).optString("czb210"))
                    && same(xlyq, post.optString("czb308")) && (xbyq.isEmpty() || sex.isEmpty() || sex.equals(xbyq))
                    && (since.isEmpty() || post.optString("czb215").compareTo(since) >= 0)
                    && codes(post.optString("czb329")).containsAll(welfare)
                    && codes(post.optString("czb330")).containsAll(categories)
                    && (range == null || pay != null && pay[0] < number(range.optString("max"), Double.MAX_VALUE)
                    && (pay[1] > number(range.optString("min"), 0) || pay[0] >= number(range.optString("min"), 0)))) {
                out.add(post);
            }
        }
        return out;
    }

    /**
     * Sorts job rows: fbrq/znpx newest first, yxgd salary high to low, yhdg low to high, lwzj
     * nearest first; an empty order is nearest first for the nearby list, else newest first.
     */
    private static void sort(List<JSONObject> jobs, String order, boolean nearby) {
        Comparator<JSONObject> newest = Comparator.comparing((JSONObject j) -> j.optString("FBSJ"))
                .thenComparingLong(j -> number(j.optString("ID"))).reversed();
        Comparator<JSONObject> by = newest;
        if (order.equals("yxgd")) {
            by = Comparator.comparingDouble((JSONObject j) -> -number(j.optString("ACB21J"), 0)).thenComparing(newest);
        } else if (order.equals("yhdg")) {
            by = Comparator.comparingDouble((JSONObject j) -> number(j.optString("ACB21H"), Double.MAX_VALUE))
                    .thenComparing(newest);
        } else if (order.equals("lwzj") || order.isEmpty() && nearby) {
            by = Comparator.comparingDouble((JSONObject j) -> number(j.optString("D"), Double.MAX_VALUE)).thenComparing(newest);
        }
        jobs.sort(by);
    }

    /**
     * Every job key for a post with its recruitment and unit; D is the distance in whole
     * metres from (x, y) when given and the unit has coordinates, else "". ACB21H/ACB21J hold the
     * post's lower and upper salary for sorting.
     */
    private static JSONObject job(Store store, JSONObject post, double x, double y) {
        JSONObject recruit = recruit(store, post);
        JSONObject unit = unit(store, post);
        double[] pay = pay(post);
        double[] at = place(unit);
        String sex = store.name("xb", post.optString("czb306"));
        String welfare = store.names("fl", post.optString("czb329"));
        return Server.obj("ID", post.optString("czb301"), "ZWMC", post.optString("czb304"), "DWMC", unit.optString("aab004"),
                "AAB001", post.optString("aab001"), "GZDQ", area(store, recruit), "YX", salary(post),
                "ACB21H", pay == null ? "" : amount(pay[0]), "ACB21J", pay == null ? "" : amount(pay[1]),
                "XLYQ", store.name("zgxl", post.optString("czb308")), "GZDD", sex.isEmpty() ? "不限" : sex,
                "GZXZ", ages(post.optString("czb307"), post.optString("czb323")), "FBSJ", post.optString("czb215"),
                "ZPRS", post.optString("czb305"),
                "YXQ", post.optString("czb311").isEmpty() ? welfare : post.optString("czb311"),
                "ZWMS", post.optString("czb314"), "LXR", recruit.optString("czb205"), "LXDH", recruit.optString("czb206"),
                "CZB329_NAME", welfare, "CZB330_NAME", store.names("jlrylb", post.optString("czb330")),
                "DWXZ", store.name("gsxz", unit.optString("aab019")), "GSGM", store.name("gsgm", unit.optString("aab056")),
                "AAB049", unit.optString("aab049"), "AAB050", store.name("bz", unit.optString("aab050")),
                "AAE016", unit.optString("aae016"), "ACB205", recruit.optString("czb211"), "AAE007", "",
                "GSJJ", unit.optString("cab051"), "X", unit.optString("aab074"), "Y", unit.optString("aab075"),
                "DWDZ", store.nodeName("district", unit.optString("aab071")) + store.nodeName("district", unit.optString("aab072"))
                        + unit.optString("aab073"),
                "D", at == null || x == 0 && y == 0 ? "" : String.valueOf(Math.round(Store.distance(x, y, at[0], at[1]))));
    }

    /** A row of alreadysqjob and zwscList. */
    private static JSONObject relationRow(Store store, JSONObject post, String date) {
        JSONObject job = job(store, post, 0, 0);
        return Server.obj("ACB210", job.optString("ID"), "AAB001", job.optString("AAB001"), "ACB216", job.optString("ZWMC"),
                "AAB004", job.optString("DWMC"), "ACB21H", post.optString("czb309"), "ACB21J", post.optString("czb310"),
                "AAE036", date);
    }

    /** The unit keys of a wdgz and a viewCompany row. */
    private static JSONObject unitRow(Store store, JSONObject unit) {
        return Server.obj("AAB001", unit.optString("aab001"), "AAB004", unit.optString("aab004"),
                "AAB019", unit.optString("aab019"), "XZ", store.name("gsxz", unit.optString("aab019")),
                "AAB056", unit.optString("aab056"), "GM", store.name("gsgm", unit.optString("aab056")));
    }

    /** The person's rows of a relation table, newest first. */
    private static List<JSONObject> mine(Store store, String table, String aac001) {
        List<JSONObject> rows = aac001.isEmpty() ? new ArrayList<JSONObject>() : store.where(table, "aac001", aac001);
        rows.sort(Comparator.comparing((JSONObject r) -> r.optString("aae036"))
                .thenComparingLong(r -> number(r.optString(Store.idKey(table)))).reversed());
        return rows;
    }

    /** The person's row of a relation table whose key equals value, or null. */
    private static JSONObject first(Store store, String table, String aac001, String key, String value) {
        List<JSONObject> rows = store.filter(table, r -> r.optString("aac001").equals(aac001) && r.optString(key).equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject person(Store store, String aac001) {
        JSONObject person = store.get("person", aac001);
        if (person == null) {
            throw new Server.Fail("请先登录个人账号");
        }
        return person;
    }

    private static JSONObject publicPost(Store store, String id) {
        JSONObject post = store.get("post", id);
        if (post == null || !store.isPublic(post)) {
            throw new Server.Fail("职位不存在");
        }
        return post;
    }

    private static JSONObject unit(Store store, JSONObject post) {
        JSONObject unit = store.get("unit", post.optString("aab001"));
        return unit == null ? new JSONObject() : unit;
    }

    private static JSONObject recruit(Store store, JSONObject post) {
        JSONObject recruit = store.get("recruit", post.optString("czb201"));
        return recruit == null ? new JSONObject() : recruit;
    }

    /** The work area name: the recruitment's dqmc, or the name of its czb210. */
    private static String area(Store store, JSONObject recruit) {
        String name = recruit.optString("dqmc");
        return name.isEmpty() ? store.name("2", recruit.optString("czb210")) : name;
    }

    /** "<czb309>-<czb310>元", or the one given + 元, or "". */
    private static String salary(JSONObject post) {
        String low = post.optString("czb309"), high = post.optString("czb310");
        if (low.isEmpty() || high.isEmpty()) {
            return low.isEmpty() && high.isEmpty() ? "" : low + high + "元";
        }
        return low + "-" + high + "元";
    }

    private static String ages(String low, String high) {
        if (low.isEmpty() || high.isEmpty()) {
            return low.isEmpty() && high.isEmpty() ? "不限" : low.isEmpty() ? high + "岁以下" : low + "岁以上";
        }
        return low + "-" + high + "岁";
    }

    /** The post's lower and upper monthly salary, or null when it gives none. */
    private static double[] pay(JSONObject post) {
        double low = number(post.optString("czb309"), Double.NaN), high = number(post.optString("czb310"), Double.NaN);
        if (Double.isNaN(low) && Double.isNaN(high)) {
            return null;
        }
        low = Double.isNaN(low) ? high : low;
        high = Double.isNaN(high) ? low : high;
        return new double[] {Math.min(low, high), Math.max(low, high)};
    }

    /** The unit's (longitude, latitude), or null when it has none. */
    private static double[] place(JSONObject unit) {
        double lng = number(unit.optString("aab074"), 0), lat = number(unit.optString("aab075"), 0);
        return lng == 0 && lat == 0 ? null : new double[] {lng, lat};
    }

    /** An empty condition matches everything. */
    private static boolean same(String condition, String value) {
        return condition.isEmpty() || condition.equals(value);
    }

    /** The codes of a multi-select value "a|b|". */
    private static List<String> codes(String value) {
        List<String> out = new ArrayList<String>();
        for (String code : value.split("\\|")) {
            if (!code.trim().isEmpty()) {
                out.add(code.trim());
            }
        }
        return out;
    }

    private static List<JSONObject> pick(List<JSONObject> rows, String[] keys) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            out.add(pick(row, keys));
        }
        return out;
    }

    private static JSONObject pick(JSONObject row, String[] keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.optString(key));
        }
        return out;
    }

    private static List<String> values(JSONArray rows) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.optJSONObject(i).optString("value"));
        }
        return out;
    }

    /** The third-level codes of the job-category tree. */
    private static List<String> thirdLevel(JSONArray tree) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < tree.length(); i++) {
            JSONArray second = Store.children(tree.optJSONObject(i));
            for (int j = 0; j < second.length(); j++) {
                out.addAll(values(Store.children(second.optJSONObject(j))));
            }
        }
        return out;
    }

    private static void add(List<Double> figures, String value) {
        double v = number(value, Double.NaN);
        if (!Double.isNaN(v)) {
            figures.add(v);
        }
    }

    private static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static double number(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long number(String id) {
        return (long) number(id, 0);
    }

    /** The date n days before today as yyyy-MM-dd. */
    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}

/*
 * Part of the replacement for the app's server (see Server): the unit side. The
 * unit profile, recruitments and their posts (draft, submitted, approved), the unit's
 * public posts, talent search and the full résumé view (which records the unit's view), the talent
 * pool, and interview invitations with their results (each a message to the person).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class UnitApi {

    /** The cmpUpdate.do keys kept on the unit. */
    private static final String[] PROFILE = {"aab022", "aab019", "aab056", "aab013", "aae004", "cab051", "aae005",
            "aae016", "aae015", "aae014", "aab071", "aab072", "aab073", "aab008"};

    /** The cmpDetails.do keys given as stored, then those not collected (always ""). */
    private static final String[] DETAILS = {"aab001", "aab004", "aab003", "cab043", "aab007", "aab013", "aab049",
            "aab019", "aab022", "aab061", "aae004", "aae005", "aab056", "aae016", "aae015", "aae014", "cab051",
            "cab017", "aab071", "aab072", "aab073", "aab008"};
    private static final String[] NOT_COLLECTED = {"aab042", "aab041", "aab020", "aab020_name", "aab021", "aab021_name",
            "aab052", "aae007"};

    private static final String[] RECRUIT = {"czb205", "czb206", "czb210", "czb207", "czb209", "czb211", "czb212"};

    private static final String[] POST = {"czb302", "czb303", "czb304", "czb305", "czb306", "czb307", "czb323",
            "czb308", "czb309", "czb310", "czb313", "czb314", "czb324", "czb329", "czb330"};

    /** interviewAction.do tid (= interview status) → result text. */
    private static final String[] RESULTS = {"", "面试通过", "面试不通过", "未参加面试"};

    private UnitApi() {
    }

    static void register(Server server) {
        Store store = server.store();

        server.on("/mobile/cmpDetails.do", req -> {
            JSONObject unit = unit(store, req.p("aab001"));
            JSONObject data = new JSONObject();
            for (String key : DETAILS) {
                data.put(key, unit.optString(key));
            }
            for (String key : NOT_COLLECTED) {
                data.put(key, "");
            }
            return Server.ok("").put("data", data.put("aab050_name", store.name("bz", unit.optString("aab050")))
                    .put("aab019_name", store.name("gsxz", unit.optString("aab019")))
                    .put("aab022_name", store.name("sshy", unit.optString("aab022")))
                    .put("aab056_name", store.name("gsgm", unit.optString("aab056")))
                    .put("cab017_name", store.nodeName("jbjg", unit.optString("cab017")))
                    .put("aab071_name", store.nodeName("district", unit.optString("aab071")))
                    .put("aab072_name", store.nodeName("district", unit.optString("aab072"))));
        });

        server.on("/mobile/cmpUpdate.do", req -> {
            JSONObject unit = unit(store, req.p("aab001"));
            for (String key : PROFILE) {
                unit.put(key, req.p(key));
            }
            return Server.ok("保存成功");
        });

        server.on("/mobile/zpxxDetails.do", req -> {
            String id = unit(store, req.p("aab001")).getString("aab001");
            JSONArray data = new JSONArray();
            for (JSONObject recruit : store.where("recruit", "aab001", id)) {
                data.put(new JSONObject(recruit.toString()));
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/modZpxx.do", req -> {
            String id = unit(store, req.has("aab001") ? req.p("aab001") : req.p("ab01.aab001")).getString("aab001");
            JSONObject recruit;
            if (req.has("czb201")) {
                recruit = store.get("recruit", req.p("czb201"));
                if (recruit == null || !recruit.optString("aab001").equals(id)) {
                    return Server.fail("招工信息不存在");
                }
            } else {
                recruit = store.insert("recruit", Server.obj("czb201", "", "aab001", id, "czb208", ""));
            }
            for (String key : RECRUIT) {
                recruit.put(key, req.p(key));
            }
            recruit.put("dqmc", req.has("czb999") ? req.p("czb999") : store.name("2", req.p("czb210")))
                    .put("czb214", Store.now());
            return Server.ok("保存成功").put("czb201", recruit.getString("czb201"));
        });

        server.on("/mobile/gwxxDetails.do", req -> {
            JSONObject recruit = store.get("recruit", req.p("czb201"));
            if (recruit == null) {
                return Server.fail("招工信息不存在");
            }
            JSONArray data = new JSONArray();
            for (JSONObject post : store.where("post", "czb201", recruit.getString("czb201"))) {
                JSONObject row = new JSONObject(post.toString());
                data.put(row.put("zwmc", store.nodeName("zwlb", post.optString("czb303")))
                        .put("xbyq", sex(store, post)).put("xlyq", store.name("zgxl", post.optString("czb308")))
                        .put("gzbc", store.name("gzbc", post.optString("czb313")))
                        .put("czb316sr", Store.stateText(post.optString("state")))
                        .put("czb329_name", store.names("fl", post.optString("czb329")))
                        .put("czb330_name", store.names("jlrylb", post.optString("czb330"))));
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/modGwxx.do", req -> {
            JSONObject recruit = store.get("recruit", req.p("Czb201"));
            if (recruit == null) {
                return Server.fail("招工信息不存在");
            }
            JSONObject post;
            if (req.has("czb301")) {
                post = store.get("post", req.p("czb301"));
                if (post == null || !post.optString("czb201").equals(recruit.getString("czb201"))) {
                    return Server.fail("岗位不存在");
                }
            } else {
                post = store.insert("post", Server.obj("czb301", "", "czb201", recruit.getString("czb201"),
                        "aab001", recruit.optString("aab001"), "czb311", "", "czb317", "", "czb215", ""));
            }
            for (String key : POST) {
                post.put(key, req.p(key));
            }
            boolean submit = req.p("tjflag").equals("1");
            post.put("state", !submit ? "draft" : store.autoApprovePosts ? "approved" : "submitted");
            if (submit && store.autoApprovePosts) {
                post.put("czb215", Store.today());
            }
            return Server.ok(submit ? "提交成功" : "保存成功");
        });

        server.on("/mobile/delGwxx.do", req -> {
            if (!store.delete("post", req.p("czb301"))) {
                return Server.fail("岗位不存在");
            }
            return Server.ok("删除成功");
        });

        server.on("/mobile/zhaoPinList.do", req -> {
            JSONObject unit = unit(store, req.p("aab001"));
            List<JSONObject> posts = store.filter("post", r -> r.optString("aab001").equals(unit.optString("aab001"))
                    && store.isPublic(r));
            posts.sort(Comparator.comparing((JSONObject r) -> r.optString("czb215"))
                    .thenComparing(r -> Long.parseLong(r.optString("czb301"))).reversed());
            JSONArray data = new JSONArray();
            for (JSONObject post : posts) {
                JSONObject recruit = store.get("recruit", post.optString("czb201"));
                String p309 = post.optString("czb309"), p310 = post.optString("czb310");
                data.put(Server.obj("acb210", post.optString("czb301"), "aab001", unit.optString("aab001"),
                        "acb216", post.optString("czb304"), "aab004", unit.optString("aab004"),
                        "acb21d", post.optString("czb305"), "aac004_name", sex(store, post),
                        "nlfw", post.optString("czb307") + "-" + post.optString("czb323") + "岁",
                        "aac011_name", store.name("zgxl", post.optString("czb308")),
                        "yx", p309.isEmpty() || p310.isEmpty() ? p309 + p310 + "元" : p309 + "-" + p310 + "元",
                        "czb215", post.optString("czb215"), "zwms", post.optString("czb314"),
                        "aae004", recruit == null ? "" : recruit.optString("czb205"),
                        "aae005", recruit == null ? "" : recruit.optString("czb206"),
                        "aab024", recruit == null ? "" : recruit.optString("dqmc")));
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/rlzyk.do", req -> {
            String keyWord = req.p("keyWord").trim();
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject resume : store.filter("resume", r -> !r.optString("cccw1l").equals("0"))) {
                String id = resume.getString("cccw10");
                JSONObject person = store.get("person", resume.optString("aac001"));
                JSONObject intention = ResumeApi.intention(store, id);
                if (person == null || !matches(req, "AAC004", person.optString("aac004"))
                        || !matches(req, "AAC011", resume.optString("aac011"))
                        || !matches(req, "CCCW1P", resume.optString("cccw1p"))
                        || !matches(req, "CCCW1J", intention.optString("cccw1j"))) {
                    continue;
                }
                boolean categories = true;
                for (String code : req.p("CCCW1Q").split("\\|")) {
                    categories &= code.isEmpty() || ("|" + resume.optString("cccw1q") + "|").contains("|" + code + "|");
                }
                StringBuilder text = new StringBuilder(resume.optString("aac003") + " " + intention.optString("cccw42")
                        + " " + resume.optString("cccw1c"));
                for (JSONObject work : store.where("workexp", "cccw10", id)) {
                    text.append(' ').append(work.optString("cccw34")).append(' ').append(work.optString("aab004"));
                }
                if (categories && text.toString().contains(keyWord)) {
                    found.add(resume);
                }
            }
            found.sort(Comparator.comparing((JSONObject r) -> r.optString("aae136"))
                    .thenComparing(r -> Long.parseLong(r.optString("cccw10"))).reversed());
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject resume : found) {
                JSONObject person = store.get("person", resume.optString("aac001"));
                rows.add(talent(store, resume).put("aac004", store.name("xb", person.optString("aac004"))));
            }
            return Server.ok("").put("data", store.pageIndex(rows, req.i("pageNo", 0)));
        });

        server.on("/mobile/viewResu.do", req -> {
            JSONObject resume = ResumeApi.resume(store, req.p("cccw10"));
            String id = resume.getString("cccw10");
            String viewer = req.p("aab001");
            JSONObject grxx = ResumeApi.basic(store, resume);
            if (!viewer.isEmpty()) {
                unit(store, viewer);
                if (resume.optString("cccw1l").equals("0")) {
                    return Server.fail("该简历已隐藏");
                }
                if (resume.optString("cccw1l").equals("2")) {
                    grxx.put("aac030", "").put("cccw15", "").put("cccw16", "");
                }
                String views = String.valueOf(Integer.parseInt("0" + resume.optString("cccw1m")) + 1);
                resume.put("cccw1m", views);
                grxx.put("cccw1m", views);
                JSONObject view = null;
                for (JSONObject v : store.where("resumeview", "cccw10", id)) {
                    view = v.optString("aab001").equals(viewer) ? v : view;
                }
                if (view == null) {
                    view = store.insert("resumeview", Server.obj("CCBW10", "", "cccw10", id, "aab001", viewer));
                }
                view.put("AAE036", Store.now()).put("TYPE", req.has("ccbw20") ? "2" : "1");
            }
            JSONObject fav = favourite(store, viewer, id);
            return Server.ok("").put("sfsc", fav == null ? "-1" : "1")
                    .put("ccbw20", fav == null ? "" : fav.getString("ccbw20")).put("grxx", grxx)
                    .put("qzyx", ResumeApi.intention(store, id))
                    .put("jyjl", Server.ok("").put("data", ResumeApi.rows(store, "jyjl", id)))
                    .put("gzjy", Server.ok("").put("data", ResumeApi.rows(store, "gzjy", id)))
                    .put("zyjn", Server.ok("").put("data", ResumeApi.rows(store, "zyjn", id)))
                    .put("zwpj", ResumeApi.merge(Server.ok(""), ResumeApi.selfEval(store, id)));
        });

        server.on("/mobile/talentList.do", req -> {
            String unit = unit(store, req.p("aab001")).getString("aab001");
            List<JSONObject> favs = store.filter("talentfav", r -> r.optString("aab001").equals(unit)
                    && store.get("resume", r.optString("cccw10")) != null);
            JSONArray data = new JSONArray();
            for (int i = favs.size() - 1; i >= 0; i--) {
                JSONObject fav = favs.get(i);
                JSONObject resume = store.get("resume", fav.optString("cccw10"));
                JSONObject person = store.get("person", resume.optString("aac001"));
                data.put(talent(store, resume).put("aac004", person == null ? "" : person.optString("aac004"))
                        .put("age", person == null ? "" : Store.age(person.optString("aac006")))
                        .put("aae036", fav.optString("aae036")).put("ccbw20", fav.getString("ccbw20")));
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/putInCbw2.do", req -> {
            String unit = unit(store, req.p("aab001")).getString("aab001");
            String id = ResumeApi.resume(store, req.p("cccw10")).getString("cccw10");
            if (favourite(store, unit, id) != null) {
                return Server.fail("已收藏该人才");
            }
            JSONObject fav = store.insert("talentfav", Server.obj("ccbw20", "", "aab001", unit, "cccw10", id,
                    "acb210", req.p("acb210"), "aae036", Store.today()));
            return Server.ok("收藏成功").put("ccbw20", fav.getString("ccbw20"));
        });

        server.on("/mobile/delTalent.do", req -> {
            JSONObject fav = store.get("talentfav", req.p("ccbw20"));
            if (fav == null || !fav.optString("aab001").equals(req.p("aab001"))) {
                return Server.fail("收藏记录不存在");
            }
            store.delete("talentfav", fav.getString("ccbw20"));
            return Server.ok("取消收藏成功");
        });

        server.on("/mobile/toSendLetter.do", req -> {
            String unit = unit(store, req.p("aab001")).getString("aab001");
            JSONObject resume = ResumeApi.resume(store, req.p("cccw10"));
            if (resume.optString("cccw1l").equals("0")) {
                return Server.fail("该简历已隐藏");
            }
            JSONObject fav = store.get("talentfav", req.p("ccbw20"));
            if (fav == null || !fav.optString("aab001").equals(unit)) {
                fav = favourite(store, unit, resume.getString("cccw10"));
            }
            String job = fav == null ? "" : fav.optString("acb210");
            for (JSONObject apply : store.where("apply", "aac001", resume.optString("aac001"))) {
                if (apply.optString("aab001").equals(unit) && store.get("post", apply.optString("acb210")) != null) {
                    job = apply.optString("acb210");
                }
            }
            return Server.ok("").put("cccw10", resume.getString("cccw10")).put("aab001", unit).put("acb210", job)
                    .put("ccbw20", fav == null ? "" : fav.getString("ccbw20"))
                    .put("aac001", resume.optString("aac001")).put("aac003", resume.optString("aac003"));
        });

        server.on("/mobile/sendLetter.do", req -> {
            JSONObject unit = unit(store, req.p("aab001"));
            JSONObject resume = ResumeApi.resume(store, req.p("cccw10"));
            if (!req.has("ccbw63")) {
                return Server.fail("请选择面试时间");
            }
            String unitId = unit.getString("aab001"), person = resume.optString("aac001");
            String date = req.p("ccbw63"), text = req.p("ccbw65");
            if (store.count("interview", r -> r.optString("aab001").equals(unitId)
                    && r.optString("cccw10").equals(resume.optString("cccw10")) && r.optString("status").equals("0")
                    && r.optString("ccbw63").equals(date) && r.optString("ccbw65").equals(text)) > 0) {
                return Server.fail("已发送过该面试邀请");
            }
            String name = req.has("aac003") ? req.p("aac003") : resume.optString("aac003");
            store.insert("interview", Server.obj("ccbw60", "", "aab001", unitId, "aac001", person,
                    "cccw10", resume.getString("cccw10"), "acb210", req.p("acb210"), "ccbw20", req.p("ccbw20"),
                    "aac003", name, "ccbw63", date, "ccbw65", text, "aae036", Store.today(), "status", "0"));
            JSONObject post = store.get("post", req.p("acb210"));
            message(store, person, unit, name, "面试邀请", unit.optString("aab004") + "邀请您参加"
                    + (post == null ? "" : "“" + post.optString("czb304") + "”岗位的") + "面试，面试时间：" + date
                    + (text.isEmpty() ? "" : "。" + text));
            return Server.ok("面试邀请已发送");
        });

        server.on("/mobile/interviewList.do", req -> {
            String unit = unit(store, req.p("aab001")).getString("aab001");
            int iid = req.i("iid", 1);
            if (iid < 1 || iid > RESULTS.length) {
                return Server.fail("参数错误");
            }
            List<JSONObject> rows = store.filter("interview", r -> r.optString("aab001").equals(unit)
                    && r.optString("status").equals(String.valueOf(iid - 1)));
            JSONArray data = new JSONArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject row = rows.get(i);
                JSONObject person = store.get("person", row.optString("aac001"));
                JSONObject resume = store.get("resume", row.optString("cccw10"));
                JSONObject post = store.get("post", row.optString("acb210"));
                String phone = resume == null ? "" : resume.optString("aac030");
                data.put(Server.obj("ccbw60", row.getString("ccbw60"), "aae036", row.optString("aae036"),
                        "aac003", row.optString("aac003"),
                        "aac030", phone.isEmpty() && person != null ? person.optString("cac040") : phone,
                        "acb216", post == null ? "" : post.optString("czb304"),
                        "age", person == null ? "" : Store.age(person.optString("aac006")),
                        "ccbw63", row.optString("ccbw63")));
            }
            return Server.ok("").put("data", data);
        });

        server.on("/mobile/interviewAction.do", req -> {
            JSONObject unit = unit(store, req.p("aab001"));
            JSONObject row = store.get("interview", req.p("ccbw60"));
            if (row == null || !row.optString("aab001").equals(unit.getString("aab001"))) {
                return Server.fail("面试记录不存在");
            }
            int tid = req.i("tid", 0);
            if (tid < 1 || tid >= RESULTS.length) {
                return Server.fail("参数错误");
            }
            row.put("status", String.valueOf(tid));
            JSONObject post = store.get("post", row.optString("acb210"));
            message(store, row.optString("aac001"), unit, row.optString("aac003"), "面试结果",
                    unit.optString("aab004") + "：您" + (post == null ? "" : "应聘“" + post.optString("czb304") + "”岗位")
                    + "的面试（" + row.optString("ccbw63") + "）结果为：" + RESULTS[tid]);
            return Server.ok("操作成功");
        });
    }

    /** The unit with this id, or Fail 单位不存在. */
    private static JSONObject unit(Store store, String aab001) {
        JSONObject unit = store.get("unit", aab001);
        if (unit == null) {
            throw new Server.Fail("单位不存在");
        }
        return unit;
    }

    /** The unit's talent favourite of this résumé, or null. */
    private static JSONObject favourite(Store store, String aab001, String cccw10) {
        List<JSONObject> favs = store.filter("talentfav", r -> r.optString("aab001").equals(aab001)
                && r.optString("cccw10").equals(cccw10));
        return favs.isEmpty() ? null : favs.get(0);
    }

    /** The sex requirement name of a post, 不限 when none. */
    private static String sex(Store store, JSONObject post) {
        String name = store.name("xb", post.optString("czb306"));
        return name.isEmpty() ? "不限" : name;
    }

    /** True when the filter key is absent or equals value. */
    private static boolean matches(Server.Request req, String key, String value) {
        return !req.has(key) || req.p(key).equals(value);
    }

    /** A talent row (rlzyk, talentList): the résumé's name, age, and the names of its codes. */
    private static JSONObject talent(Store store, JSONObject resume) throws Exception {
        JSONObject person = store.get("person", resume.optString("aac001"));
        JSONObject intention = ResumeApi.intention(store, resume.getString("cccw10"));
        String name = resume.optString("aac003");
        return Server.obj("cccw10", resume.getString("cccw10"),
                "aac003", name.isEmpty() && person != null ? person.optString("aac003") : name,
                "cccw1n", person == null ? "" : Store.age(person.optString("aac006")),
                "aac011", store.name("zgxl", resume.optString("aac011")),
                "cccw13", store.name("gznx", resume.optString("cccw13")),
                "cccw1j", intention.optString("aa10_cccw1j"), "cccw42", intention.optString("cccw42"));
    }

    /** Adds an unread message to the person from the unit. */
    private static void message(Store store, String aac001, JSONObject unit, String to, String subject,
            String content) {
        store.insert("message", Server.obj("cce001", "", "aac001", aac001, "aab001", "", "cce004", subject,
                "cce005", content, "cce009", Store.today(), "cce006", "0", "sendname", unit.optString("aab004"),
                "recievename", to));
    }
}

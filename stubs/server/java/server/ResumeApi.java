/*
 * Part of the replacement for the app's server (see Server): the résumé centre.
 * A person's one résumé (basic information) with its parts: education, work experience and skill
 * rows, one job intention and one self-evaluation; completeness, refresh and openness. The parts
 * are also rendered here for the unit's full view (UnitApi, viewResu.do) and its talent lists.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class ResumeApi {

    /** The saveBPI.do keys kept on the résumé as sent. */
    private static final String[] BASIC = {"cccw1l", "cccw13", "cccw14", "aac011", "aae015", "acb208", "acc0f4",
            "aac009", "aac030", "cccw15", "cccw16", "cccw1p", "cccw1q"};

    /** The code-table types of the résumé's coded keys, answered as aa10_<key>. */
    private static final String[] BASIC_CODES = {"cccw1l", "gkcd", "cccw13", "gznx", "cccw14", "mqnx", "aac011", "zgxl",
            "acb208", "qzzt", "acc0f4", "jzd", "aac009", "hkxz", "cccw1p", "jlyxq"};

    private static final String[] INTENTION = {"cccw43", "aae006", "cccw1g", "aab022", "cccw1j", "cccw1k"};
    private static final String[] INTENTION_CODES = {"cccw1g", "gzlx", "aab022", "sshy", "cccw1j", "qwxs", "cccw1k",
            "dgsjfw"};
    private static final String[] EDUCATION = {"cccw21", "cccw22", "aac180", "cccw23", "aac011", "cccw24"};
    private static final String[] WORK = {"cccw31", "cccw32", "aab004", "aab022", "aab019", "aab056", "cccw33",
            "cccw34", "cccw35"};
    private static final String[] SKILL = {"cccw71", "cccw72", "cccw73"};
    private static final String[] SELF_EVAL = {"cccw81", "cccw82", "cccw83", "cccw84", "cccw85"};

    /** The default résumé validity (jlyxq) when none is picked: the form shows 3个月. */
    private static final String VALIDITY = "3";

    private ResumeApi() {
    }

    static void register(Server server) {
        Store store = server.store();

        server.on("/mobile/resumeCenter.do", req -> {
            JSONObject resume = store.get("resume", req.p("cccw10"));
            String id = resume == null ? "" : resume.getString("cccw10");
            boolean[] parts = {resume != null, store.first("intention", "cccw10", id) != null,
                    store.first("education", "cccw10", id) != null, store.first("workexp", "cccw10", id) != null,
                    store.first("skill", "cccw10", id) != null, store.first("selfeval", "cccw10", id) != null};
            String[] keys = {"grxx", "qzyx", "jyjl", "gzjl", "zyjn", "zwpj"};
            int[] weights = {30, 20, 15, 15, 10, 10};
            JSONObject answer = Server.ok("");
            int score = 0;
            for (int i = 0; i < keys.length; i++) {
                answer.put(keys[i], parts[i] ? "1" : "0");
                score += parts[i] ? weights[i] : 0;
            }
            return answer.put("cccw1l", resume == null ? "" : resume.optString("cccw1l"))
                    .put("aae136", resume == null ? "" : resume.optString("aae136"))
                    .put("score", String.valueOf(score));
        });

        server.on("/mobile/getInfo.do", req -> {
            JSONObject resume = resume(store, req.p("cccw10"));
            String id = resume.getString("cccw10");
            switch (req.p("type")) {
                case "grxxGR": return merge(Server.ok(""), basic(store, resume));
                case "qzyx": return merge(Server.ok(""), intention(store, id));
                case "zwpj": return merge(Server.ok(""), selfEval(store, id));
                case "jyjl": case "gzjy": case "zyjn": return Server.ok("").put("data", rows(store, req.p("type"), id));
                default: return Server.fail("参数错误");
            }
        });

        server.on("/mobile/saveBPI.do", req -> {
            if (req.p("oper").equals("del")) {
                String id = resume(store, req.p("cccw10")).getString("cccw10");
                for (String table : new String[]{"resume", "intention", "education", "workexp", "skill", "selfeval",
                        "talentfav", "resumeview"}) {
                    store.deleteWhere(table, r -> r.optString("cccw10").equals(id));
                }
                return Server.ok("删除成功");
            }
            if (!req.p("oper").equals("save")) {
                return Server.fail("参数错误");
            }
            JSONObject person = store.get("person", req.p("aac001"));
            if (person == null) {
                return Server.fail("用户不存在");
            }
            JSONObject resume = store.resumeOf(person.getString("aac001"));
            if (resume == null) {
                resume = store.insert("resume", Server.obj("cccw10", "", "aac001", person.getString("aac001"),
                        "aae136", Store.today(), "cccw1m", "0"));
            }
            String name = req.has("aac003") ? req.p("aac003") : person.optString("aac003");
            resume.put("aac003", name);
            person.put("aac003", name);
            for (String key : BASIC) {
                resume.put(key, req.p(key));
            }
            if (!req.has("cccw1p")) {
                resume.put("cccw1p", VALIDITY);
            }
            String major = req.p("cccw1f");
            int cut = major.indexOf(':');
            resume.put("cccw1e", cut < 0 ? "" : major.substring(0, cut).replace("*", ""))
                    .put("cccw1c", major.substring(cut + 1));
            return Server.ok("保存成功").put("cccw10", resume.getString("cccw10"));
        });

        server.on("/mobile/saveCcw2.do", req -> saveRow(store, req, "education", EDUCATION, "教育经历"));
        server.on("/mobile/saveCcw3.do", req -> saveRow(store, req, "workexp", WORK, "工作经历"));
        server.on("/mobile/saveCcw7.do", req -> saveRow(store, req, "skill", SKILL, "职业技能"));

        server.on("/mobile/saveCcw4.do", req -> {
            JSONObject row = single(store, req, "intention", INTENTION);
            StringBuilder text = new StringBuilder();
            for (String slot : row.optString("cccw43").split(",")) {
                String name = slot.substring(slot.indexOf(':') + 1).trim();
                if (!name.isEmpty() && !name.equals("不限")) {
                    text.append(text.length() > 0 ? "、" : "").append(name);
                }
            }
            row.put("cccw42", text.toString());
            return Server.ok("保存成功");
        });

        server.on("/mobile/saveCcw8.do", req -> {
            single(store, req, "selfeval", SELF_EVAL);
            return Server.ok("保存成功");
        });

        server.on("/mobile/refresh.do", req -> {
            JSONObject resume = owned(store, req);
            if (resume == null) {
                return Server.fail("请先填写简历");
            }
            resume.put("aae136", Store.today());
            return Server.ok("刷新成功");
        });

        server.on("/mobile/modCccw1l.do", req -> {
            JSONObject resume = owned(store, req);
            if (resume == null) {
                return Server.fail("请先填写简历");
            }
            if (store.code("gkcd", req.p("cccw1l")) == null) {
                return Server.fail("公开程度不正确");
            }
            resume.put("cccw1l", req.p("cccw1l"));
            return Server.ok("设置成功");
        });
    }

    /** The résumé with this id, or Fail 简历不存在. */
    static JSONObject resume(Store store, String cccw10) {
        JSONObject resume = store.get("resume", cccw10);
        if (resume == null) {
            throw new Server.Fail("简历不存在");
        }
        return resume;
    }

    /** The résumé of the request's cccw10 when it belongs to its aac001 (if sent), or null. */
    private static JSONObject owned(Store store, Server.Request req) {
        JSONObject resume = store.get("resume", req.p("cccw10"));
        boolean other = resume != null && req.has("aac001") && !resume.optString("aac001").equals(req.p("aac001"));
        return other ? null : resume;
    }

    /** The basic information of a résumé (getInfo grxxGR, viewResu grxx): person keys, codes and names. */
    static JSONObject basic(Store store, JSONObject resume) throws Exception {
        JSONObject person = store.get("person", resume.optString("aac001"));
        String idNumber = person == null ? "" : person.optString("aac002");
        String birth = person == null ? "" : person.optString("aac006");
        String gender = person == null ? "" : person.optString("aac004");
        JSONObject out = Server.obj("cccw10", resume.optString("cccw10"), "aac001", resume.optString("aac001"),
                "aac002", idNumber, "sfzh", idNumber.length() > 10
                        ? idNumber.substring(0, 6) + "********".substring(0, idNumber.length() - 10)
                        + idNumber.substring(idNumber.length() - 4) : idNumber,
                "aac003", resume.optString("aac003"), "aac006", birth, "cccw1n", Store.age(birth),
                "aac004", gender, "aa10_aac004", store.name("xb", gender),
                "cccw1e", resume.optString("cccw1e"), "cccw1c", resume.optString("cccw1c"),
                "aa10_cccw1q", store.names("jlrylb", resume.optString("cccw1q")),
                "cccw1m", resume.optString("cccw1m"), "aae136", resume.optString("aae136"));
        for (String key : BASIC) {
            out.put(key, resume.optString(key));
        }
        for (int i = 0; i < BASIC_CODES.length; i += 2) {
            out.put("aa10_" + BASIC_CODES[i], store.name(BASIC_CODES[i + 1], resume.optString(BASIC_CODES[i])));
        }
        return out;
    }

    /** The job intention (getInfo qzyx, viewResu qzyx); every key "" while none is saved. */
    static JSONObject intention(Store store, String cccw10) throws Exception {
        JSONObject row = store.first("intention", "cccw10", cccw10);
        JSONObject out = Server.obj("cccw10", cccw10, "cccw40", row == null ? "" : row.getString("cccw40"),
                "cccw42", row == null ? "" : row.optString("cccw42"));
        for (String key : INTENTION) {
            out.put(key, row == null ? "" : row.optString(key));
        }
        for (int i = 0; i < INTENTION_CODES.length; i += 2) {
            String code = out.getString(INTENTION_CODES[i]);
            out.put("aa10_" + INTENTION_CODES[i], store.name(INTENTION_CODES[i + 1], code));
        }
        return out;
    }

    /** The self-evaluation (getInfo zwpj, viewResu zwpj); every key "" while none is saved. */
    static JSONObject selfEval(Store store, String cccw10) throws Exception {
        JSONObject row = store.first("selfeval", "cccw10", cccw10);
        JSONObject out = Server.obj("cccw10", cccw10, "cccw80", row == null ? "" : row.getString("cccw80"));
        for (String key : SELF_EVAL) {
            out.put(key, row == null ? "" : row.optString(key));
        }
        return out;
    }

    /** The rows of a list part, "jyjl" education or "gzjy" work (latest start first), or "zyjn" skills. */
    static JSONArray rows(Store store, String part, String cccw10) throws Exception {
        String table = part.equals("jyjl") ? "education" : part.equals("gzjy") ? "workexp" : "skill";
        List<JSONObject> rows = store.where(table, "cccw10", cccw10);
        String start = part.equals("jyjl") ? "cccw21" : "cccw31";
        if (!part.equals("zyjn")) {
            rows.sort(Comparator.comparing((JSONObject r) -> r.optString(start)).reversed());
        }
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject o = new JSONObject(row.toString());
            if (part.equals("jyjl")) {
                o.put("edu", store.name("zgxl", row.optString("aac011")));
            } else if (part.equals("gzjy")) {
                o.put("hangye", store.name("sshy", row.optString("aab022")))
                        .put("gsxz", store.name("gsxz", row.optString("aab019")))
                        .put("gsgm", store.name("gsgm", row.optString("aab056")));
            } else {
                o.put("aa10_cccw71", store.name("zyjn", row.optString("cccw71")))
                        .put("aa10_cccw73", store.name("csnx", row.optString("cccw73")));
            }
            out.put(o);
        }
        return out;
    }

    /** Inserts (empty id), updates or (oper=del) deletes one row of a résumé's list part. */
    private static JSONObject saveRow(Store store, Server.Request req, String table, String[] keys, String label)
            throws Exception {
        String id = resume(store, req.p("cccw10")).getString("cccw10");
        String idKey = Store.idKey(table);
        JSONObject row = null;
        if (req.has(idKey)) {
            row = store.get(table, req.p(idKey));
            if (row == null || !row.optString("cccw10").equals(id)) {
                return Server.fail(label + "不存在");
            }
        }
        if (req.p("oper").equals("del")) {
            if (row == null) {
                return Server.fail(label + "不存在");
            }
            store.delete(table, req.p(idKey));
            return Server.ok("删除成功");
        }
        if (row == null) {
            row = store.insert(table, Server.obj(idKey, "", "cccw10", id));
        }
        for (String key : keys) {
            row.put(key, req.p(key));
        }
        return Server.ok("保存成功");
    }

    /** Creates or updates the one row of a résumé's single part (intention, self-evaluation). */
    private static JSONObject single(Store store, Server.Request req, String table, String[] keys) throws Exception {
        String id = resume(store, req.p("cccw10")).getString("cccw10");
        JSONObject row = store.first(table, "cccw10", id);
        if (row == null) {
            row = store.insert(table, Server.obj(Store.idKey(table), "", "cccw10", id));
        }
        for (String key : keys) {
            row.put(key, req.p(key));
        }
        return row;
    }

    /** Copies the keys of flat into answer. */
    static JSONObject merge(JSONObject answer, JSONObject flat) throws Exception {
        for (Iterator<String> it = flat.keys(); it.hasNext(); ) {
            String key = it.next();
            answer.put(key, flat.get(key));
        }
        return answer;
    }
}

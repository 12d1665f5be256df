/*
 * Part of the replacement for the app's server (see Server): messages, job fairs, news and service
 * outlets. The person's and the unit's messages with their deletion, the job
 * fairs with the current unit's sign-up state and the sign-up, the news with keyword and paging,
 * and the service outlets by area and keyword, from the tables of Store.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Every handler below reads or writes the tables of the Store of the server it is registered on,
 * and answers with an object built from Server.ok or Server.fail.
 */
final class InfoApi {

    private InfoApi() {
    }

    static void register(Server server) {
        Store store = server.store();

        // The person and unit variants share one helper and differ only in the owner column,
        // aac001 for a person and aab001 for a unit.
        server.on("/mobile/personmessagepage.do", req -> messages(store, "aac001", req.p("aac001")));
        server.on("/mobile/customersitemessage.do", req -> messages(store, "aab001", req.p("aab001")));
        server.on("/mobile/deletemessage.do", req -> deleteMessages(store, "aac001", req.p("cce001")));
        server.on("/mobile/customerdeletemessage.do", req -> deleteMessages(store, "aab001", req.p("cce001")));

        server.on("/mobile/zph.do", req -> {
            String keyword = req.p("keyWord").trim();
            // An empty keyword keeps every fair; otherwise a fair is kept when acb412, acb413 or
            // acb416 contains it as a substring.
            List<JSONObject> fairs = store.filter("fair", r -> keyword.isEmpty() || r.optString("acb412").contains(keyword)
                    || r.optString("acb413").contains(keyword) || r.optString("acb416").contains(keyword));
            // reversed() applies to the whole chain, so the latest acb442 comes first, and within
            // the same acb442 the higher numeric acb441 comes first: ids 7 and 12 on one day list
            // 12 before 7.
            fairs.sort(Comparator.comparing((JSONObject r) -> r.optString("acb442"))
                    .thenComparingLong(r -> (long) number(r.optString("acb441"))).reversed());
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject fair : fairs) {
                rows.add(Server.obj("ACB441", fair.optString("acb441"), "ACB412", fair.optString("acb412"),
                        "ACB442", fair.optString("acb442"), "ACB416", fair.optString("acb416")));
            }
            // pageNo defaults to 0 here for pageOffset, while the outlet search defaults to 1 for
            // pageOneBased.
            return Server.ok("").put("data", store.pageOffset(rows, req.i("pageNo", 0)));
        });

        server.on("/mobile/zphxq.do", req -> {
            JSONObject fair = store.get("fair", req.p("acb441"));
            if (fair == null) {
                return Server.fail("招聘会不存在");
            }
            String acb441 = fair.getString("acb441");
            String aab001 = req.p("aab001");
            List<JSONObject> signups = store.where("fairsignup", "acb441", acb441);
            // Remaining places are the quota minus the sign-ups, never below 0: quota "30" with 28
            // sign-ups leaves 2, and a quota that is not a number counts as 0, so the fair shows
            // as full.
            int left = Math.max(0, (int) number(fair.optString("quota")) - signups.size());
            // Without a unit id nobody counts as signed up, even if some sign-up row had an empty
            // aab001.
            boolean signed = !aab001.isEmpty() && signups.stream().anyMatch(r -> r.optString("aab001").equals(aab001));
            // ZB21FLAG: 1 signed up, 2 may sign up, 3 full, 4 closed; both it and the places
            // empty keep the button clickable to lead to the unit login
            String flag, text;
            // The checks run in priority order: a unit already signed up sees flag 1 even after
            // the deadline or with no places left, and closed wins over full.
            if (signed) {
                flag = "1";
                text = "已报名";
            } else if (closed(fair)) {
                flag = "4";
                text = "报名已截止";
            } else if (left == 0) {
                flag = "3";
                text = "名额已满";
            } else if (aab001.isEmpty()) {
                flag = "";
                text = "单位登录后报名";
            } else {
                flag = "2";
                text = "";
            }
            // Sign-ups whose unit is no longer in the unit table are left out of the list.
            JSONArray units = new JSONArray();
            for (JSONObject signup : signups) {
                JSONObject unit = store.get("unit", signup.optString("aab001"));
                if (unit != null) {
                    units.put(Server.obj("name", unit.optString("aab004")));
                }
            }
            // The remaining count is sent as an empty string exactly when the flag is empty, that
            // is for a visitor not logged in as a unit.
            return Server.ok("").put("data", Server.obj("ACB441", acb441, "ACB412", fair.optString("acb412"),
                    "ACB413", fair.optString("acb413"), "ACB416", fair.optString("acb416"),
                    "ACB442", fair.optString("acb442"), "ACB415", fair.optString("acb415"),
                    "AAE004", fair.optString("aae004"), "AAE005", fair.optString("aae005"),
                    "ACB418", fair.optString("acb418"), "ACB419", fair.optString("acb419"),
                    "CCE008COUNT", flag.isEmpty() ? "" : String.valueOf(left), "ZB21FLAG", flag, "FLAGMESSAGE", text))
                    .put("dwxxs", units);
        });

        // Failures are reported in a fixed order: unknown fair, unknown unit, already signed up,
        // closed, full, then missing contact fields.
        server.on("/mobile/zphbm.do", req -> {
            JSONObject fair = store.get("fair", req.p("acb441"));
            if (fair == null) {
                return Server.fail("招聘会不存在");
            }
            JSONObject unit = store.get("unit", req.p("aab001"));
            if (unit == null) {
                return Server.fail("单位不存在");
            }
            String acb441 = fair.getString("acb441"), aab001 = unit.getString("aab001");
            List<JSONObject> signups = store.where("fairsignup", "acb441", acb441);
            if (signups.stream().anyMatch(r -> r.optString("aab001").equals(aab001))) {
                return Server.fail("您已报名");
            }
            if (closed(fair)) {
                return Server.fail("报名已截止");
            }
            // Same quota parsing as the detail view: a quota that is not a number gives 0, so
            // every sign-up is refused as full.
            if (signups.size() >= number(fair.optString("quota"))) {
                return Server.fail("名额已满");
            }
            // When czb055 is missing the message asks for the contact person, even if czb056 is
            // missing too; only with czb055 present does it ask for the phone.
            if (!req.has("czb055") || !req.has("czb056")) {
                return Server.fail(req.has("czb055") ? "请输入联系电话" : "请输入联系人");
            }
            store.insert("fairsignup", Server.obj("id", "", "acb441", acb441, "aab001", aab001, "czb055", req.p("czb055"),
                    "czb056", req.p("czb056"), "czb058", req.p("czb058"), "aae036", Store.today()));
            return Server.ok("报名成功");
        });

        server.on("/mobile/zxzx.do", req -> {
            String keyword = req.p("keyWord").trim();
            // News rows use upper-case column names; an empty keyword keeps every item, otherwise
            // TITLE or CONTENT must contain it.
            List<JSONObject> news = store.filter("news", r -> keyword.isEmpty() || r.optString("TITLE").contains(keyword)
                    || r.optString("CONTENT").contains(keyword));
            // Latest RELEASEDATE first, and within one date the higher numeric ID first, as for
            // the fairs.
            news.sort(Comparator.comparing((JSONObject r) -> r.optString("RELEASEDATE"))
                    .thenComparingLong(r -> (long) number(r.optString("ID"))).reversed());
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject item : news) {
                rows.add(Server.obj("ID", item.optString("ID"), "RELEASEDATE", item.optString("RELEASEDATE"),
                        "TITLE", item.optString("TITLE")));
            }
            return Server.ok("").put("data", store.pageOffset(rows, req.i("pageNo", 0)));
        });

        server.on("/mobile/zxxq.do", req -> {
            JSONObject item = store.get("news", req.p("id"));
            if (item == null) {
                return Server.fail("资讯不存在");
            }
            return Server.ok("").put("data", Server.obj("ID", item.optString("ID"), "TITLE", item.optString("TITLE"),
                    "AUTHOR", item.optString("AUTHOR"), "SOURCE", item.optString("SOURCE"),
                    "RELEASEDATE", item.optString("RELEASEDATE"), "CONTENT", item.optString("CONTENT")));
        });

        server.on("/mobile/wdcx.do", req -> {
            String keyword = req.p("keywords").trim();
            String area = req.p("area");
            // The keyword filter runs first over all outlets; the area filter is applied only to
            // the rows returned, not to the counts below.
            List<JSONObject> found = store.filter("outlet", r -> keyword.isEmpty()
                    || r.optString("branchName").contains(keyword) || r.optString("address").contains(keyword));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject outlet : found) {
                // An empty area keeps outlets of every area.
                if (area.isEmpty() || outlet.optString("AREA").equals(area)) {
                    rows.add(Server.obj("branchName", outlet.optString("branchName"), "telephone", outlet.optString("telephone"),
                            "address", outlet.optString("address"), "latitude", outlet.optString("latitude"),
                            "longitude", outlet.optString("longitude")));
                }
            }
            // the drawer: every work area with its outlets that match the keyword
            JSONArray areas = new JSONArray();
            // Code table "2" supplies the areas; an area with no matching outlet still appears,
            // with NUM "0", and the counts ignore the selected area.
            JSONArray codes = store.codes("2");
            for (int i = 0; i < codes.length(); i++) {
                String code = codes.getJSONObject(i).getString("value");
                areas.put(Server.obj("AREA", code, "AAA103", codes.getJSONObject(i).getString("name"),
                        "NUM", String.valueOf(found.stream().filter(r -> r.optString("AREA").equals(code)).count())));
            }
            // The outlet rows go under resultlist with one-based paging, while data carries the
            // area drawer.
            return store.pageOneBased(Server.ok(""), "resultlist", rows, req.i("pageNo", 1)).put("data", areas);
        });
    }

    /** The messages of one owner (key aac001 or aab001), newest first. */
    private static JSONObject messages(Store store, String ownerKey, String id) throws Exception {
        // An empty id gives no messages rather than matching rows whose owner column is empty.
        List<JSONObject> rows = id.isEmpty() ? new ArrayList<JSONObject>() : store.where("message", ownerKey, id);
        rows.sort(Comparator.comparing((JSONObject r) -> r.optString("cce009"))
                .thenComparingLong(r -> (long) number(r.optString("cce001"))).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject m : rows) {
            // aa10_cce006 labels cce006 "1" as read and any other value as unread.
            data.put(Server.obj("cce001", m.optString("cce001"), "cce004", m.optString("cce004"), "cce005", m.optString("cce005"),
                    "cce009", m.optString("cce009"), "cce006", m.optString("cce006"),
                    "aa10_cce006", m.optString("cce006").equals("1") ? "已读" : "未读",
                    "sendname", m.optString("sendname"), "recievename", m.optString("recievename")));
        }
        return Server.ok("").put("data", data);
    }

    /** Deletes the listed messages ("7,9,") that belong to a person (aac001) or a unit (aab001). */
    private static JSONObject deleteMessages(Store store, String ownerKey, String ids) {
        // String.split drops trailing empty strings, so "7,9," yields just "7" and "9".
        List<String> list = Arrays.asList(ids.split(","));
        // A message is removed only if its id is listed and its owner column is non-empty: with
        // aac001, message 7 lacking an aac001 stays.
        store.deleteWhere("message", r -> list.contains(r.optString("cce001")) && !r.optString(ownerKey).isEmpty());
        return Server.ok("删除成功");
    }

    /** Sign-up closes after the deadline day, or after the fair's date when it has none. */
    private static boolean closed(JSONObject fair) {
        // Dates are compared as strings; on the last day itself compareTo gives 0, so sign-up
        // stays open until the day after, and with both fields empty it never closes.
        String last = fair.optString("deadline").isEmpty() ? fair.optString("acb442") : fair.optString("deadline");
        return !last.isEmpty() && Store.today().compareTo(last) > 0;
    }

    /**
     * Empty or non-numeric text, which makes parseDouble throw NumberFormatException, counts as 0.
     */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

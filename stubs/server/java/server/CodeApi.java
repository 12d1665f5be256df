/*
 * Part of the replacement for the app's server (see Server): the picker and code-table endpoints.
 * Every answer is {"data":[{"name","value"}...]} from the seed's code tables and
 * trees (Store).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class CodeApi {

    private CodeApi() {
    }

    static void register(Server server) {
        Store store = server.store();
        server.on("/mobile/getQueryCond.do", req -> list(store.codes(req.p("type"))));
        server.on("/mobile/infos.do", req -> list(store.tree(req.p("type"))));
        server.on("/mobile/getQueryCond2.do", req -> list(Store.children(store.node(req.p("type"), req.p("id")))));
        server.on("/mobile/zwList.do", req -> list(store.tree("zwlb")));
        server.on("/mobile/zwList2.do", req -> list(Store.children(store.node("zwlb", req.p("aca22a")))));
        server.on("/mobile/jbjgList.do", req -> list(store.tree("jbjg")));
        server.on("/mobile/getJG.do", req -> {
            // a group without agencies under it lists itself, so that it can be picked
            JSONObject group = store.node("jbjg", req.p("cab017"));
            JSONArray agencies = Store.children(group);
            return list(agencies.length() == 0 && group != null ? new JSONArray().put(group) : agencies);
        });
        server.on("/mobile/districtList.do", req -> list(store.tree("district")));
        server.on("/mobile/getJD.do", req -> {
            JSONObject district = store.node("district", req.p("aab071"));
            String agency = district == null ? "" : district.optString("bsc001");
            return list(Store.children(district)).put("bsc001", agency).put("aab300", store.nodeName("jbjg", agency));
        });
    }

    private static JSONObject list(JSONArray rows) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            data.put(Server.obj("name", row.getString("name"), "value", row.getString("value")));
        }
        return Server.ok("").put("data", data);
    }
}

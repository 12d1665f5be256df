/*
 * Part of the replacement for the app's server (see Server): accounts. Login,
 * the registration checks and codes, person and unit registration (with the multipart upload of
 * the unit's certificates), password recovery and change, and the member-centre counters.
 */
package server;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Fills a Server with account handlers that read request parameters, look up and change rows in
 * the shared Store, and answer with Server.ok or Server.fail objects. Verification codes tie the
 * handlers together through the "vcode" table. sendCode leaves one pending row per mobile, purpose
 * and user type. verify marks it "1". perRegister then requires a verified register row, and
 * updpwd deletes the verified reset rows as it changes the password. So the expected order for a
 * person is checkUser, checkCode, perRegister; for recovery it is checkTel, checkCodeAndSend,
 * updpwd. Unit registration runs judgeByAab007, then getFiles, then register.do.
 */
final class AccountApi {

    /** The register.do keys kept on the unit. */
    private static final String[] UNIT_KEYS = {"aab003", "aab007", "aab004", "aab070", "cab043", "cab044", "cab017",
            "aab022", "aab019", "aab049", "aab050", "aab013", "aab056", "aab008", "aae016", "aab061", "aab071", "aab072",
            "aab073", "aab074", "aab075", "aae004", "aae005", "aae018", "aae015", "aae014", "aab076", "aab077", "aab084",
            "aab078", "aab079", "cab051", "aab080", "aab081", "aab082", "proxy", "letter"};

    /** The file-name prefixes of the upload, answered under the same keys. */
    private static final String[] UPLOADS = {"aab007url", "aab003url", "aab107url", "proxy", "letter"};

    /**
     * One generator is shared by every handler and draws the six-digit codes in sendCode.
     */
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(Server server) {
        Store store = server.store();

        // A person match is tried before a unit match, so a name that matches a person with a
        // wrong password falls through to the unit check. Every unmatched case gets the same
        // message, which does not say whether the name or the password was wrong.
        server.on("/mobile/userlogin.do", req -> {
            String name = req.p("username");
            JSONObject person = store.first("person", "cac040", name);
            JSONObject unit = store.first("unit", "cab043", name);
            if (person != null && person.optString("cac044").equals(req.p("password"))) {
                String id = person.getString("aac001");
                JSONObject resume = store.resumeOf(id);
                // The counts are sent as strings, and cccw10 is "" when the person has no resume.
                return login("0", name, person.getString("cac044"))
                        .put("aac001", id).put("cac041", person.optString("cac041"))
                        .put("aac003", person.optString("aac003")).put("aac002", person.optString("aac002"))
                        .put("aac004", person.optString("aac004")).put("birthday", person.optString("aac006"))
                        .put("email", person.optString("aae015"))
                        .put("cccw10", resume == null ? "" : resume.getString("cccw10"))
                        .put("zwsqcount", String.valueOf(store.applications(id)))
                        .put("zwsccount", String.valueOf(store.jobFavourites(id)))
                        .put("messageSize", String.valueOf(store.messages("aac001", id)));
            }
            if (unit != null && unit.optString("cab044").equals(req.p("password"))) {
                String id = unit.getString("aab001");
                return login("cmp", name, unit.getString("cab044"))
                        .put("aab001", id).put("cab042", unit.optString("cab042"))
                        .put("email", unit.optString("aae015"))
                        .put("aab004", unit.optString("aab004")).put("aae005", unit.optString("aae005"))
                        .put("ze42Size", String.valueOf(store.publicPosts(id)))
                        .put("talentSize", String.valueOf(store.talents(id)))
                        .put("messageSize", String.valueOf(store.messages("aab001", id)));
            }
            return Server.fail("用户名或密码错误");
        });

        server.on("/mobile/checkUser.do", req -> {
            String mobile = req.p("cac040");
            if (loginTaken(store, mobile)) {
                return Server.fail("该手机号已注册");
            }
            // The empty type and account here must match the ones verify is given in checkCode.do,
            // or the code is never found.
            sendCode(store, mobile, "register", "", "");
            return Server.ok("验证码已发送");
        });

        server.on("/mobile/checkCode.do", req -> {
            // verify throws Server.Fail on a wrong or expired code, so the ok answer is reached
            // only after the row is marked verified.
            verify(store, req.p("cac040"), "register", "", req.p("code"));
            return Server.ok("验证成功");
        });

        server.on("/mobile/checkAac002.do", req -> {
            String id = req.p("aac002");
            if (idBirth(id) == null) {
                return Server.fail("身份证号码格式不正确");
            }
            // Stored ID numbers are upper-cased in perRegister, so the lookup upper-cases too;
            // this lets a final "x" find an "X".
            if (store.first("person", "aac002", id.toUpperCase()) != null) {
                return Server.fail("该身份证号码已注册");
            }
            return Server.ok("身份证号码可以注册");
        });

        server.on("/mobile/perRegister.do", req -> {
            String mobile = req.p("cac040");
            String id = req.p("aac002").toUpperCase();
            String birth = idBirth(id);
            // Registration needs a verified register row for this mobile, and that row is left in
            // the table.
            if (store.filter("vcode", r -> r.optString("mobile").equals(mobile)
                    && r.optString("purpose").equals("register") && r.optString("verified").equals("1")).isEmpty()) {
                return Server.fail("手机号未验证");
            }
            if (loginTaken(store, mobile)) {
                return Server.fail("该手机号已注册");
            }
            if (birth == null) {
                return Server.fail("身份证号码格式不正确");
            }
            if (store.first("person", "aac002", id) != null) {
                return Server.fail("该身份证号码已注册");
            }
            // The sex digit is the 17th character of an 18-digit number (index 16) or the last of
            // a 15-digit one (index 14). An odd digit gives "1" and an even one "2"; for example
            // '3' gives "1". The format checks above ensure this character is a digit.
            char sex = id.charAt(id.length() == 18 ? 16 : 14);
            store.insert("person", Server.obj("aac001", "", "cac040", mobile, "cac044", req.p("cac044"),
                    "aac002", id, "aac003", req.p("aac003"), "aac004", (sex - '0') % 2 == 1 ? "1" : "2",
                    "aac006", birth, "aae015", req.p("aae015"), "cac041", ""));
            return Server.ok("注册成功");
        });

        // A number missing from the registry still passes, with "" for bsc001 and name, and
        // nodeName is then asked for "".
        server.on("/mobile/judgeByAab007.do", req -> {
            String aab007 = req.p("aab007");
            if (store.first("unit", "aab007", aab007) != null) {
                return Server.fail("该工商注册号已注册");
            }
            JSONObject known = store.get("registry", aab007);
            String agency = known == null ? "" : known.optString("bsc001");
            return Server.ok("工商注册号校验通过").put("bsc001", agency)
                    .put("bsc003", store.nodeName("jbjg", agency)).put("name", known == null ? "" : known.optString("name"));
        });

        // Each part is filed under the file-name text before its first '_', or the whole name when
        // there is none; for example "aab007url_1.jpg" becomes "aab007url". Empty parts are
        // dropped, and a later part with the same prefix replaces an earlier one.
        server.on("/mobile/getFiles.do", req -> {
            Map<String, Server.Part> kept = new LinkedHashMap<String, Server.Part>();
            for (Server.Part part : req.parts) {
                int cut = part.filename.indexOf('_');
                String prefix = cut < 0 ? part.filename : part.filename.substring(0, cut);
                if (part.bytes.length > 0) {
                    kept.put(prefix, part);
                }
            }
            // Only the business licence upload is required; the other keys are answered as "" when
            // missing.
            if (!kept.containsKey("aab007url")) {
                return Server.fail("营业执照未上传");
            }
            JSONObject answer = Server.ok("上传成功");
            // Only the prefixes in UPLOADS are saved, so parts under any other prefix are ignored.
            for (String key : UPLOADS) {
                Server.Part part = kept.get(key);
                String path = "";
                if (part != null) {
                    JSONObject file = store.insert("file", Server.obj("id", "", "name", part.filename,
                            "size", String.valueOf(part.bytes.length)));
                    // The saved path always ends in ".jpg", whatever the uploaded name was, and is
                    // built from the id the inserted file row carries.
                    path = "upload/" + file.getString("id") + ".jpg";
                    file.put("path", path);
                    store.putFile(path, part.bytes);
                }
                answer.put(key, path);
            }
            return answer;
        });

        // The unit keeps only the UNIT_KEYS parameters. shzt is "1" (approved at once) when
        // store.autoApproveUnits is set, otherwise "0" (waiting for review).
        server.on("/mobile/register.do", req -> {
            if (loginTaken(store, req.p("cab043"))) {
                return Server.fail("用户名已存在");
            }
            if (store.first("unit", "aab007", req.p("aab007")) != null) {
                return Server.fail("该工商注册号已注册");
            }
            JSONObject unit = Server.obj("aab001", "");
            for (String key : UNIT_KEYS) {
                unit.put(key, req.p(key));
            }
            String shzt = store.autoApproveUnits ? "1" : "0";
            unit.put("shzt", shzt).put("cab042", "");
            store.insert("unit", unit);
            JSONObject agency = store.node("jbjg", req.p("cab017"));
            String jgmc = agency == null ? "" : agency.optString("name");
            // For a pending unit whose agency is named A, the text reads "注册申请已提交，请等待A审核".
            String text = shzt.equals("1") ? "注册成功" : "注册申请已提交，请等待" + jgmc + "审核";
            // The message is addressed by the aab001 read back after the insert, so it relies on
            // insert having filled in the empty id. It is sent as "系统" when the agency from cab017
            // is unknown.
            store.insert("message", Server.obj("cce001", "", "aac001", "", "aab001", unit.getString("aab001"),
                    "cce004", shzt.equals("1") ? "注册成功" : "注册申请已提交",
                    "cce005", text + "。单位名称：" + req.p("aab004"), "cce009", Store.today(), "cce006", "0",
                    "sendname", jgmc.isEmpty() ? "系统" : jgmc, "recievename", req.p("aab004")));
            return Server.ok(text).put("shzt", shzt)
                    .put("dq", agency == null ? "" : agency.optString("dq")).put("jgmc", jgmc)
                    .put("lxdh", agency == null ? "" : agency.optString("lxdh"))
                    .put("lxdz", agency == null ? "" : agency.optString("lxdz"));
        });

        server.on("/mobile/checkTel.do", req -> {
            String tel = req.p("telephone");
            // Any usertype other than "cmp" is treated as a person ("0").
            String type = req.p("usertype").equals("cmp") ? "cmp" : "0";
            String account = account(store, tel, type);
            if (account == null) {
                return Server.fail("该手机号未注册");
            }
            // The new code is returned in the answer as well as being stored.
            return Server.ok("验证码已发送").put("code", sendCode(store, tel, "reset", type, account));
        });

        server.on("/mobile/checkCodeAndSend.do", req -> {
            String type = req.p("usertype").equals("cmp") ? "cmp" : "0";
            JSONObject row = verify(store, req.p("telephone"), "reset", type, req.p("code"));
            // The account stored with the code becomes the id that updpwd expects.
            return Server.ok("验证成功").put("id", row.optString("account"));
        });

        server.on("/mobile/updpwd.do", req -> {
            String id = req.p("id");
            String type = req.p("usertype").equals("cmp") ? "cmp" : "0";
            JSONObject user = type.equals("cmp") ? store.get("unit", id) : store.get("person", id);
            if (user == null) {
                return Server.fail("用户不存在");
            }
            // deleteWhere consumes the verified reset rows and reports how many it removed. A
            // count of zero means no verification was done, and a second password change needs a
            // new code.
            if (store.deleteWhere("vcode", r -> r.optString("purpose").equals("reset") && r.optString("account").equals(id)
                    && r.optString("usertype").equals(type) && r.optString("verified").equals("1")) == 0) {
                return Server.fail("请先验证手机号码");
            }
            user.put(type.equals("cmp") ? "cab044" : "cac044", req.p("password"));
            return Server.ok("密码修改成功");
        });

        // Both password changes require the stored password to equal oldpwd; a missing stored
        // value reads as "".
        server.on("/mobile/person/savepwd.do", req ->
                changePassword(store.get("person", req.p("aac001")), "cac044", req.p("cac044"), req.p("oldpwd")));

        server.on("/mobile/customer/savepwd.do", req ->
                changePassword(store.get("unit", req.p("aab001")), "cab044", req.p("cab044"), req.p("oldpwd")));

        server.on("/mobile/person/getCounts.do", req -> {
            String id = req.p("aac001");
            return Server.ok("").put("data", Server.obj("zwsqcount", String.valueOf(store.applications(id)),
                    "zwsccount", String.valueOf(store.jobFavourites(id)),
                    "messageSize", String.valueOf(store.messages("aac001", id))));
        });

        server.on("/mobile/customer/getCounts.do", req -> {
            String id = req.p("aab001");
            return Server.ok("").put("data", Server.obj("ze42Size", String.valueOf(store.publicPosts(id)),
                    "talentSize", String.valueOf(store.talents(id)),
                    "messageSize", String.valueOf(store.messages("aab001", id))));
        });
    }

    /** The login answer with every key of both user types, "" where one does not apply. */
    private static JSONObject login(String type, String name, String password) {
        // Ids start as "" and counts as "0". The callers' put calls then overwrite only the keys
        // of their own user type.
        return Server.obj("result", "1", "message", "登录成功", "usertype", type, "username", name,
                "password", password, "aac001", "", "cac041", "", "aab001", "", "cab042", "", "aac003", "",
                "aac002", "", "aac004", "", "birthday", "", "email", "", "cccw10", "", "zwsqcount", "0",
                "zwsccount", "0", "aab004", "", "aae005", "", "ze42Size", "0", "talentSize", "0", "messageSize", "0");
    }

    /** Login names are unique across persons (cac040) and units (cab043). */
    private static boolean loginTaken(Store store, String name) {
        return store.first("person", "cac040", name) != null || store.first("unit", "cab043", name) != null;
    }

    /** The id of the account whose mobile this is: a person's login name, a unit's contact mobiles. */
    private static String account(Store store, String tel, String type) {
        if (type.equals("0")) {
            JSONObject person = store.first("person", "cac040", tel);
            return person == null ? null : person.optString("aac001");
        }
        // aab084 is tried before aae018, so when two units hold the mobile in different fields,
        // the aab084 match wins.
        JSONObject unit = store.first("unit", "aab084", tel);
        if (unit == null) {
            unit = store.first("unit", "aae018", tel);
        }
        return unit == null ? null : unit.optString("aab001");
    }

    /** Makes, keeps and prints a new code in place of the pending one; no SMS is sent. */
    private static String sendCode(Store store, String mobile, String purpose, String type, String account) {
        // "%06d" pads with zeros, so 4271 becomes "004271". Deleting the earlier rows for the same
        // mobile, purpose and type first leaves at most one pending code for each combination.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.deleteWhere("vcode", r -> r.optString("mobile").equals(mobile) && r.optString("purpose").equals(purpose)
                && r.optString("usertype").equals(type));
        // The expiry is in epoch milliseconds: with codeMinutes at 10 it is now plus 600000. The
        // 60000L keeps the product in long arithmetic.
        store.insert("vcode", Server.obj("id", "", "mobile", mobile, "purpose", purpose, "usertype", type, "code", code,
                "expires", String.valueOf(System.currentTimeMillis() + store.codeMinutes * 60000L),
                "verified", "0", "account", account));
        System.out.println("[server] verification code for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Marks the pending code verified, or fails with 验证码错误 / 验证码已过期. */
    private static JSONObject verify(Store store, String mobile, String purpose, String type, String code)
            throws Exception {
        // Only the first row whose purpose and type match is checked, and a wrong code breaks out
        // to 验证码错误. Expiry is tested only after the code matches, so a wrong code on an expired
        // row reports 验证码错误. An already verified row verifies again.
        for (JSONObject row : store.where("vcode", "mobile", mobile)) {
            if (row.optString("purpose").equals(purpose) && row.optString("usertype").equals(type)) {
                if (!row.optString("code").equals(code)) {
                    break;
                }
                if (Long.parseLong(row.getString("expires")) < System.currentTimeMillis()) {
                    throw new Server.Fail("验证码已过期");
                }
                row.put("verified", "1");
                return row;
            }
        }
        throw new Server.Fail("验证码错误");
    }

    private static JSONObject changePassword(JSONObject user, String key, String password, String old)
            throws Exception {
        if (user == null) {
            return Server.fail("用户不存在");
        }
        if (!user.optString(key).equals(old)) {
            return Server.fail("原密码不正确");
        }
        user.put(key, password);
        return Server.ok("修改成功");
    }

    /** The birth date yyyy-MM-dd of an 18- or 15-digit ID number, or null when it is not one. */
    private static String idBirth(String id) {
        String digits;
        // In an 18-character number the seventh to fourteenth digits are yyyyMMdd. In a 15-digit
        // number the seventh to twelfth are yyMMdd and are read as 19yy. For example, the digits
        // 19900101 give "1990-01-01".
        if (id.matches("\\d{17}[\\dXx]")) {
            digits = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            digits = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 19900231, which a lenient parser would
        // roll over into March.
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(digits));
        } catch (ParseException e) {
            return null;
        }
    }
}

/*
 * Drives unit registration through four screens. The unit tab checks the unit type and numbers
 * with the server. The detail form collects typed fields, pickers, a founding date and a map pin.
 * The upload screen sends two certificate pictures, and the password screen submits the
 * application. Before each test the CompanyData singleton is cleared, external storage is mounted
 * and a small JPEG is served behind a gallery content address, so pictures can be chosen without a
 * device. Results from the map and the gallery are handed back by hand. A temporary HTTP server on
 * the stub server's port is used to test failed uploads.
 */
package com.torrivio.hzjy.view.activity.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.sun.net.httpserver.HttpServer;
import com.baidu.mapapi.model.LatLng;
import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.view.activity.map.MapLabelActivity;
import com.torrivio.hzjy.view.data.CompanyData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: a unit registers (type and codes, details with pickers and map pin, certificates, password). */
public class UnitRegisterTest extends AccountTestCase {

    /**
     * The content address the fake gallery returns; the supplier registered in setup serves the
     * JPEG for it.
     */
    private static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

    /**
     * Holds the first screen of the flow, so a test can later check that it has finished along
     * with the rest.
     */
    private RegisterActivity register;

    @Before
    public void aPhoneWithAPictureInItsGallery() throws Exception {
        // a new process: no form data of an earlier registration
        Field instance = CompanyData.class.getDeclaredField("mInstance");
        // Reflection can write the static field even if it is not public. Setting it to null drops
        // the instance an earlier test left behind.
        instance.setAccessible(true);
        instance.set(null, null);
        // the storage card is mounted, as Hzjy expects when it names the folder of the pictures to send
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The upload folder sits under the mounted storage. The certificate test reads the chosen
        // picture back from this folder to compare its bytes with the server's copy.
        CommonConfig.mUploadPath = Environment.getExternalStorageDirectory() + "/Tzsw/Hzjy/Upload/";
        // A 40 by 30 bitmap compressed as JPEG at quality 90 gives the picker real image bytes to
        // read.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The supplier builds a new stream on each call, so every read of the photo starts from
        // its first byte.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream(jpeg.toByteArray()));
    }

    /** The unit tab of the registration screen, reached from the login screen, with the agreement ticked. */
    private RegisterActivity unitTab() {
        // Starts from the login screen's register button, switches to the company tab and ticks
        // that tab's own agreement box.
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.regist_btn);
        RegisterActivity tab = open(login, RegisterActivity.class);
        tap(tab, R.id.company_btn);
        tap(tab, R.id.cmp_agree_btn);
        return tab;
    }

    /** Fills the detail form as a user does: typed fields, pickers, the founding date and the map pin. */
    private static void fillDetails(RegisterDetailActivity detail) throws Exception {
        type(detail, R.id.username_edit, "yunqi");
        pick(detail, R.id.dwdz_area_layout, "西湖区");
        pick(detail, R.id.dwdz_street_layout, "文新街道");
        type(detail, R.id.dwdz_detail_edit, "文三路90号3#楼");
        pick(detail, R.id.hylb_layout, "计算机/互联网/通信");
        pick(detail, R.id.dwxz_layout, "私营企业");
        type(detail, R.id.zczj_money_edit, "500");
        type(detail, R.id.fddbr_edit, "李明");
        pick(detail, R.id.ygzs_layout, "20-99人");
        tap(detail, R.id.clrq_layout);
        // The tap opens a DatePickerDialog. Its month argument counts from zero, so 4 shows as 05
        // in clrq_edit.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2010, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        tap(detail, R.id.dtbz_layout);
        // The map screen was started for a result. The test starts it from the requested intent,
        // waits until it shows an address for its own position, drags the map and waits for the
        // address of the new point.
        ShadowActivity.IntentForResult request = requested(detail);
        MapLabelActivity map = start(MapLabelActivity.class, request.intent);
        waitFor("the own position", () -> text(map, R.id.textview_address).length() > 0);
        ((MapView) map.findViewById(R.id.map)).getMap().dragTo(new LatLng(30.2741, 120.13));
        waitFor("the pinned place", () -> text(map, R.id.textview_address).equals("浙江省杭州市西湖区"));
        tap(map, R.id.finish);
        // Handing the map's result code and intent back to the detail screen fills dtbz_edit, as
        // the returning activity would on a device.
        shadowOf(detail).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        type(detail, R.id.dwwz_edit, "www.yunqi.example");
        type(detail, R.id.dwlxr_edit, "张经理");
        type(detail, R.id.gddh_edit, "0571-88880000");
        type(detail, R.id.yddh_edit, "13900000021");
        type(detail, R.id.email_edit, "hr@yunqi.example");
        type(detail, R.id.nblxre_edit, "赵六");
        type(detail, R.id.nblxdh_edit, "13900000022");
        type(detail, R.id.nblxgddh_edit, "0571-88880001");
        type(detail, R.id.nb_email_edit, "zhao@yunqi.example");
        type(detail, R.id.dwjj_edit, "云计算服务");
    }

    /** Taps a certificate row, chooses 手机相册 and picks the gallery's picture. */
    private static void choosePicture(UploadActivity upload, int row) {
        tap(upload, row);
        // hide_text is the dialog row that leads to the gallery, and the request it makes must be
        // an ACTION_GET_CONTENT intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.hide_text).performClick();
        ShadowActivity.IntentForResult gallery = requested(upload);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // RESULT_OK with the PHOTO address completes the pick as the gallery would.
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
    }

    /** The unit tab filled in for a company, checked by the server: the detail form it opens. */
    private RegisterDetailActivity detailForm() throws Exception {
        // Stores the tab in the field so tests can check later that it finished.
        register = unitTab();
        pick(register, R.id.dwlb_layout, "企业法人");
        type(register, R.id.zzjgdmzh_edit, "12345678-9");
        type(register, R.id.gszch_edit, "330106000123456");
        type(register, R.id.dwmc_edit, "杭州云栖科技有限公司");
        tap(register, R.id.company_register_next);
        // The server's check of the registration number must pass before the detail form opens.
        waitForToast("工商注册号校验通过");
        return open(register, RegisterDetailActivity.class);
    }

    @Test
    public void aUnitRegistersWithItsCertificatesAndWaitsForTheAgencysAudit() throws Exception {
        RegisterDetailActivity detail = detailForm();
        // zcd_edit already holds this value when the form opens, before anything is typed.
        assertEquals("有限责任公司", text(detail, R.id.zcd_edit));
        fillDetails(detail);
        // jbjg_edit is never typed; after the pickers it names the agency that later appears in
        // the submission toast and the tip.
        assertEquals("西湖区就业管理服务处", text(detail, R.id.jbjg_edit));
        assertEquals("2010-05-20", text(detail, R.id.clrq_edit));
        assertEquals("浙江省杭州市西湖区", text(detail, R.id.dtbz_edit));
        tap(detail, R.id.company_next);

        UploadActivity upload = open(detail, UploadActivity.class);
        assertEquals("杭州云栖科技有限公司", text(upload, R.id.company_name_edit));
        choosePicture(upload, R.id.yyzzh_layout);
        choosePicture(upload, R.id.zzjgdmz_layout);
        // The saved picture's file name is read from yyzzh_edit inside the upload folder. Its
        // bytes are compared with the server's stored file at the end.
        File licence = new File(CommonConfig.mUploadPath, text(upload, R.id.yyzzh_edit));
        tap(upload, R.id.upload_next);
        waitForToast("上传成功");

        SetPasswordActivity password = open(upload, SetPasswordActivity.class);
        // For a unit, the password screen's button reads 注册申请.
        assertEquals("注册申请", text(password, R.id.register_btn));
        type(password, R.id.password_edit, "unit123");
        type(password, R.id.confirm_psd_edit, "unit123");
        tap(password, R.id.register_btn);
        waitForToast("注册申请已提交，请等待西湖区就业管理服务处审核");

        // Without automatic approval, the password step opens TipActivity, whose texts name the
        // auditing agency and its contacts.
        TipActivity tip = open(password, TipActivity.class);
        assertEquals("注册申请提交成功，由西湖区就业管理服务处审核资料，三个工作日内将审核结果反馈到“会员中心/消息”，请随时关注！",
                text(tip, R.id.tip_text));
        assertEquals("西湖区就业管理服务处", text(tip, R.id.name));
        assertEquals("0571-87979000", text(tip, R.id.phone));
        assertEquals("杭州市西湖区文三路", text(tip, R.id.address));
        tap(tip, R.id.ok);
        // Tapping ok must have closed the whole chain of screens, from the unit tab through to the
        // tip.
        assertTrue(register.isFinishing() && detail.isFinishing() && upload.isFinishing() && tip.isFinishing());

        // The stored record is looked up by the user name yunqi. Its fields are checked against
        // the company name, the area, the map's longitude, the website and the street address.
        JSONObject unit = server.store().first("unit", "cab043", "yunqi");
        assertEquals("杭州云栖科技有限公司", unit.getString("aab004"));
        assertEquals("330106", unit.getString("cab017"));
        assertEquals("120.13", unit.getString("aab074"));
        assertEquals("www.yunqi.example", unit.getString("aae016"));
        assertEquals("文三路90号3#楼", unit.getString("aab073"));
        assertNotInAnAddress("unit123");
        assertArrayEquals(Files.readAllBytes(licence.toPath()), server.store().file(unit.getString("aab080")));
    }

    /** With the server's port answering this status and encoding to everything, an upload says 上传失败 and closes its box. */
    private static void uploadFails(UploadActivity upload, int status, String encoding) throws Exception {
        // Binds to loopback on the hzjy.port property, so the stub server must already be stopped,
        // or the port would still be taken.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(System.getProperty("hzjy.port"))), 0);
        // Every request is read to its end, then answered with the given status and encoding and
        // the two-byte body {}. With gzip, those bytes cannot be unpacked.
        http.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().set("Content-Encoding", encoding);
            ex.sendResponseHeaders(status, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        http.start();
        try {
            // Clearing the toasts keeps an 上传失败 toast from the earlier call from being the one the
            // wait finds.
            ShadowToast.reset();
            tap(upload, R.id.upload_next);
            waitForToast("上传失败");
            // The dialog the upload showed must be closed again after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stopping at once frees the port for server.start in the test.
            http.stop(0);
        }
    }

    /** The MessageBox on top, once it shows this text. */
    private static void waitForBox(String text) throws Exception {
        // The latest dialog may not be a MessageBox, so its text view is checked for null before
        // its text is compared.
        waitFor("the box " + text, () -> ShadowDialog.getLatestDialog().findViewById(R.id.text) != null
                && text.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.text))));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theUnitTabRefusesMissingFieldsTypesItCannotRegisterAndATakenRegistrationNumber() throws Exception {
        // A unit registered first makes the registration number typed below already taken.
        registerUnit("hzunit", "unitpw1", "杭州测试单位");
        register = unitTab();
        tap(register, R.id.company_register_next);
        assertEquals("请选择单位类别", ShadowToast.getTextOfLatestToast());
        pick(register, R.id.dwlb_layout, "企业法人");
        tap(register, R.id.company_register_next);
        assertEquals("请输入组织机构代码证号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.zzjgdmzh_edit, "12345678-9");
        tap(register, R.id.company_register_next);
        assertEquals("请输入工商注册号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.gszch_edit, "9133hzunit");
        tap(register, R.id.company_register_next);
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());
        type(register, R.id.dwmc_edit, "杭州另一单位");

        // Two unit types are refused on the phone: 机关事业单位 gets a box that sends the user to a
        // service point, and 其他组织 gets a toast.
        pick(register, R.id.dwlb_layout, "机关事业单位");
        tap(register, R.id.company_register_next);
        waitForBox("该类单位暂不支持在线注册，请携带相关证件到就业服务网点办理。");
        pick(register, R.id.dwlb_layout, "其他组织");
        tap(register, R.id.company_register_next);
        assertEquals("不允许注册", ShadowToast.getTextOfLatestToast());
        // a sole trader needs no organisation code; the server refuses the number already registered
        pick(register, R.id.dwlb_layout, "个体工商户");
        // The organisation code is cleared to show that 个体工商户 passes without it, so the refusal
        // then comes from the server.
        type(register, R.id.zzjgdmzh_edit, "");
        tap(register, R.id.company_register_next);
        waitForBox("该工商注册号已注册");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theFormAndTheCertificatesAreCheckedAndAnApprovedUnitGoesToTheMainScreen() throws Exception {
        RegisterDetailActivity detail = detailForm();
        // With nothing typed, the first check to fail is the user name.
        tap(detail, R.id.company_next);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        fillDetails(detail);
        // A landline-style number in the internal mobile field is refused.
        type(detail, R.id.nblxdh_edit, "0571-8888");
        tap(detail, R.id.company_next);
        assertEquals("请输入正确的内部联系手机", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.nblxdh_edit, "13900000022");
        type(detail, R.id.nb_email_edit, "zhao");
        tap(detail, R.id.company_next);
        assertEquals("请输入正确的内部电子邮箱", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.nb_email_edit, "zhao@yunqi.example");
        tap(detail, R.id.company_next);

        UploadActivity upload = open(detail, UploadActivity.class);
        // the camera left without a picture
        tap(upload, R.id.yyzzh_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.public_text).performClick();
        shadowOf(upload).receiveResult(requested(upload).intent, Activity.RESULT_CANCELED, null);
        tap(upload, R.id.upload_next);
        assertEquals("请上传营业执照证", ShadowToast.getTextOfLatestToast());
        choosePicture(upload, R.id.yyzzh_layout);
        tap(upload, R.id.upload_next);
        assertEquals("请上传组织机构代码证", ShadowToast.getTextOfLatestToast());
        choosePicture(upload, R.id.zzjgdmz_layout);
        // a server error, then an answer that cannot be read, then the server back again
        server.stop();
        uploadFails(upload, 500, "identity");
        uploadFails(upload, 200, "gzip");
        server.start(Integer.parseInt(System.getProperty("hzjy.port")));
        tap(upload, R.id.upload_next);
        waitForToast("上传成功");

        // With automatic approval, the password step goes straight to MainActivity instead of the
        // tip screen.
        server.store().autoApproveUnits = true;
        SetPasswordActivity password = open(upload, SetPasswordActivity.class);
        type(password, R.id.password_edit, "unit123");
        type(password, R.id.confirm_psd_edit, "unit123");
        tap(password, R.id.register_btn);
        waitForToast("注册成功");
        started(password, MainActivity.class);
        assertTrue(password.isFinishing());
    }
}

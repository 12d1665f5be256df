/*
 * Lets a company upload images of its registration documents, showing only the rows its type in
 * mUnit.mCompanyTypeId needs, where tapping a row offers camera or gallery. A taken picture is
 * written by the camera into CommonConfig.mUploadPath, and a picked one is re-saved there as a
 * JPEG; either way its name goes into the row's text and its path into fileNames through queue,
 * one entry per document prefix. The next button checks that each required row holds a file name,
 * then uploadImageData hands the queued files to request.postImageUpdate1 on a worker thread.
 * onHttpResponse reads the reply and passes it through mHandler to readImageJson on the main
 * thread, which stores the returned URLs in the shared CompanyData and opens SetPasswordActivity.
 */
package com.torrivio.hzjy.view.activity.me;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.HttpRequest;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.data.CompanyData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 */
public class UploadActivity extends BaseActivity implements HttpRequest.HttpRequestListener {
    /**
     * The *_id fields are cleared in initView and set to "1" only when a gallery pick fills that
     * row; the *_edit fields hold the chosen file name that the next button checks.
     */
    private TextView yyzzh_id, zzjgdmz_id, zgs_yyzzh_id, xzjsx_id, sqwts_id;
    private TextView yyzzh_edit, zzjgdmz_edit, zgs_yyzzh_edit, xzjsx_edit, sqwts_edit;
    private RelativeLayout yyzzh_layout, zzjgdmz_layout, zgs_yyzzh_layout, xzjsx_layout, sqwts_layout;
    private TextView company_name_edit, company_type_edit;
    private Button uploadNext, upload_previous;
    /**
     * Shared company record: its type id picks the rows shown and the checks made, and
     * readImageJson writes the returned URLs back into it.
     */
    private CompanyData mUnit = CompanyData.getInstance();
    /**
     * Row last tapped, 0 to 4 in the order business license, organization code, head-office
     * license, proxy, letter; only the gallery path reads it to name the file, because the camera
     * path gets its row passed in.
     */
    private int type = 0;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static UploadActivity mInstance;
    /**
     * 相机拍摄的请求码
     */
    private final static int RESULT_CAPTURE_IMAGE = 1;
    /**
     * 相册选择图片的请求码
     */
    private final static int PHOTO_PICKED_WITH_DATA = 2;
    /**
     * Message code for the server reply that onHttpResponse posts to mHandler.
     */
    private final static int UPDATE_IMAGE = 3;
    private MessageBox messageBox;
    /**
     * Every picture taken and every saved gallery pick appends a path here in place of the
     * document's earlier one, so uploadImageData sends each document's newest file once.
     */
    private LinkedList<String> fileNames = new LinkedList<String>();
    /**
     * The field and the file name of the picture the camera is taking, shown and queued only
     * once the camera returns with it.
     */
    private TextView mCameraText;
    private String mCameraFile;

    /**
     * Created with the activity on the main thread, so its messages run readImageJson there, where
     * it may touch views and start an activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_IMAGE:
                    String result = (String) msg.obj;
                    try {
                        // Exceptions other than the JSONException that readImageJson handles
                        // itself are swallowed here.
                        readImageJson(result);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_info);
        // Shown by uploadImageData and closed either by readImageJson or by the worker thread's
        // failure path.
        messageBox = new MessageBox(this, "", MessageBox.Type.mbLoading);
        mInstance = this;
        // findView must run before initView, which reads the fields it fills.
        findView();
        initView();
    }

    public void findView() {
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadActivity.this.finish();
            }
        });
        company_name_edit = (TextView) findViewById(R.id.company_name_edit);
        company_type_edit = (TextView) findViewById(R.id.company_type_edit);

        yyzzh_layout = (RelativeLayout) findViewById(R.id.yyzzh_layout);
        yyzzh_edit = (TextView) findViewById(R.id.yyzzh_edit);
        yyzzh_id = (TextView) findViewById(R.id.yyzzh_id);

        zzjgdmz_layout = (RelativeLayout) findViewById(R.id.zzjgdmz_layout);
        zzjgdmz_edit = (TextView) findViewById(R.id.zzjgdmz_edit);
        zzjgdmz_id = (TextView) findViewById(R.id.zzjgdmz_id);

        zgs_yyzzh_layout = (RelativeLayout) findViewById(R.id.zgs_yyzzh_layout);
        zgs_yyzzh_edit = (TextView) findViewById(R.id.zgs_yyzzh_edit);
        zgs_yyzzh_id = (TextView) findViewById(R.id.zgs_yyzzh_id);

        xzjsx_layout = (RelativeLayout) findViewById(R.id.xzjsx_layout);
        xzjsx_edit = (TextView) findViewById(R.id.xzjsx_edit);
        xzjsx_id = (TextView) findViewById(R.id.xzjsx_id);

        sqwts_layout = (RelativeLayout) findViewById(R.id.sqwts_layout);
        sqwts_edit = (TextView) findViewById(R.id.sqwts_edit);
        sqwts_id = (TextView) findViewById(R.id.sqwts_id);

        uploadNext = (Button) findViewById(R.id.upload_next);
        upload_previous = (Button) findViewById(R.id.upload_previous);

        // Each row sets type before opening the dialog and passes its own field and name prefix;
        // the prefix starts the file name, and queue uses it to tell documents apart.
        yyzzh_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 0;
                showUploadDialog(yyzzh_edit, "aab007url");
            }
        });

        zzjgdmz_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 1;
                showUploadDialog(zzjgdmz_edit, "aab003url");
            }
        });

        zgs_yyzzh_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 2;
                showUploadDialog(zgs_yyzzh_edit, "aab107url");
            }
        });

        sqwts_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 3;
                showUploadDialog(sqwts_edit, "proxy");
            }
        });

        xzjsx_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 4;
                showUploadDialog(xzjsx_edit, "letter");
            }
        });
        upload_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadActivity.this.finish();
            }
        });
        uploadNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row's text is the file name set after a pick; prefix "aab007url" gives
                // "aab007url_" plus 14 timestamp digits plus ".jpg", 28 characters, so any chosen
                // file passes the length checks below while shorter text does not.
                String businessCode = yyzzh_edit.getText().toString();
                String organCode = zzjgdmz_edit.getText().toString();
                String zgsBusinessCode = zgs_yyzzh_edit.getText().toString();
                String proxy = sqwts_edit.getText().toString();
                String letter = xzjsx_edit.getText().toString();
                // Type 2 also needs the head-office license and proxy, and type 4 needs the
                // letter; the business license and organization code are checked for every type.
                if (mUnit.mCompanyTypeId.equals("2")) {
                    if (zgsBusinessCode.length() < 12) {
                        Toast.makeText(getApplicationContext(), "请上传总公司营业执照证", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (proxy.length() < 10) {
                        Toast.makeText(getApplicationContext(), "请上传授权委托书", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (mUnit.mCompanyTypeId.equals("4")) {
                    if (letter.length() < 10) {
                        Toast.makeText(getApplicationContext(), "请上传行政介绍信", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Each failed check shows one toast and stops; only when all pass does the upload
                // start.
                if (businessCode.length() < 10) {
                    Toast.makeText(getApplicationContext(), "请上传营业执照证", Toast.LENGTH_LONG).show();
                } else if (organCode.length() < 12) {
                    Toast.makeText(getApplicationContext(), "请上传组织机构代码证", Toast.LENGTH_LONG).show();
                } else {
                    uploadImageData();
                }
            }
        });
    }

    /**
     * Shows the rows each type needs: types 1 and 3 get only business license and organization
     * code, type 2 adds head-office license and proxy, and type 4 adds the letter; any other id
     * leaves visibility as the layout declares it.
     */
    private void initView() {
        company_name_edit.setText(mUnit.mCompanyName);
        company_type_edit.setText("(单位类别:" + mUnit.mCompanyType + ")");
        // Clears the markers that a gallery pick sets to "1".
        yyzzh_id.setText("");
        zzjgdmz_id.setText("");
        zgs_yyzzh_id.setText("");
        xzjsx_id.setText("");
        sqwts_id.setText("");
        if (mUnit.mCompanyTypeId.equals("1")) {
            zgs_yyzzh_layout.setVisibility(View.GONE);
            xzjsx_layout.setVisibility(View.GONE);
            sqwts_layout.setVisibility(View.GONE);
            yyzzh_layout.setVisibility(View.VISIBLE);
            zzjgdmz_layout.setVisibility(View.VISIBLE);
        } else if (mUnit.mCompanyTypeId.equals("2")) {
            yyzzh_layout.setVisibility(View.VISIBLE);
            xzjsx_layout.setVisibility(View.GONE);
            sqwts_layout.setVisibility(View.VISIBLE);
            zgs_yyzzh_layout.setVisibility(View.VISIBLE);
            zzjgdmz_layout.setVisibility(View.VISIBLE);
        } else if (mUnit.mCompanyTypeId.equals("3")) {
            yyzzh_layout.setVisibility(View.VISIBLE);
            xzjsx_layout.setVisibility(View.GONE);
            sqwts_layout.setVisibility(View.GONE);
            zgs_yyzzh_layout.setVisibility(View.GONE);
            zzjgdmz_layout.setVisibility(View.VISIBLE);
        } else if (mUnit.mCompanyTypeId.equals("4")) {
            yyzzh_layout.setVisibility(View.VISIBLE);
            xzjsx_layout.setVisibility(View.VISIBLE);
            sqwts_layout.setVisibility(View.GONE);
            zgs_yyzzh_layout.setVisibility(View.GONE);
            zzjgdmz_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offers camera or gallery for one row; the camera choice carries the row's field and prefix,
     * while the gallery choice relies on type already set by the row's click.
     */
    protected void showUploadDialog(final TextView textView, final String prefix) {
        final Dialog mOpenDialog = new Dialog(this, R.style.transparentDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.upload_dialog, null);

        RelativeLayout public_text = (RelativeLayout) view.findViewById(R.id.public_text);
        RelativeLayout hide_text = (RelativeLayout) view.findViewById(R.id.hide_text);
        TextView publicText = (TextView) view.findViewById(R.id.public_edit);
        TextView hideText = (TextView) view.findViewById(R.id.hide_edit);
        publicText.setText("相机拍摄");
        hideText.setText("手机相册");
        public_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraMethod(textView, prefix);
                mOpenDialog.cancel();
            }
        });
        hide_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSelectImageFromLoacal();
                mOpenDialog.cancel();
            }
        });
        mOpenDialog.setContentView(view);
        mOpenDialog.setCanceledOnTouchOutside(true);
        Window window = mOpenDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        wl.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        wl.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕0.8
        mOpenDialog.show();
    }

    /**
     * 照相的方法
     * @param textView
     * @param prefix
     */
    private void cameraMethod(TextView textView, String prefix) {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes sure the upload folder exists before the camera is told to write into it.
        File tempFile = new File(CommonConfig.mUploadPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        String fileName = getPhotoFileName(prefix);
        // Remembered so onActivityResult can fill the field and queue the file only when the
        // camera reports success.
        mCameraText = textView;
        mCameraFile = fileName;
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CommonConfig.mUploadPath, fileName)));
        startActivityForResult(imageCaptureIntent, RESULT_CAPTURE_IMAGE);
    }

    /**
     * Asks any app able to supply an image; the result arrives as a content Uri under
     * PHOTO_PICKED_WITH_DATA.
     */
    private void doSelectImageFromLoacal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        this.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CAPTURE_IMAGE:
                if (data != null) {
                    data.getData();
                }
                // Left without taking a picture, the camera answers RESULT_CANCELED; a screen
                // built anew while the camera ran has no picture pending.
                if (resultCode == RESULT_OK && mCameraText != null) {
                    mCameraText.setText(mCameraFile);
                    queue(mCameraFile);
                }
                break;
            case PHOTO_PICKED_WITH_DATA:
                if (data != null) {
                    // The Uri is decoded to a full bitmap, then re-saved as a JPEG under a fresh
                    // name whose prefix follows type.
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            ContentResolver contentResolver = getContentResolver();
                            Bitmap bm = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                            String fileName = "";
                            // The row's text and its "1" marker are set before the save runs.
                            if (type == 0) {//营业执照证
                                fileName = getPhotoFileName("aab007url");
                                yyzzh_id.setText("1");
                                yyzzh_edit.setText(fileName);
                            } else if (type == 1) {//组织机构代码证
                                fileName = getPhotoFileName("aab003url");
                                zzjgdmz_id.setText("1");
                                zzjgdmz_edit.setText(fileName);
                            } else if (type == 2) {//总公司营业执照证
                                fileName = getPhotoFileName("aab107url");
                                zgs_yyzzh_id.setText("1");
                                zgs_yyzzh_edit.setText(fileName);
                            } else if (type == 3) {//授权委托书
                                fileName = getPhotoFileName("proxy");
                                sqwts_id.setText("1");
                                sqwts_edit.setText(fileName);
                            } else if (type == 4) {//行政介绍信
                                fileName = getPhotoFileName("letter");
                                xzjsx_id.setText("1");
                                xzjsx_edit.setText(fileName);
                            }
                            // Decoding or saving failures are printed and otherwise ignored.
                            saveOutput(bm, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap under the upload folder and returns its JPEG bytes; when external storage
     * is not mounted, nothing is written or queued and null is returned.
     */
    public byte[] saveOutput(Bitmap data, String fileName) {
        byte[] image = null;
        // 保存图片的时候，首先判断手机是否有SD卡
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File tempFile = new File(CommonConfig.mUploadPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            queue(fileName);
            File file = new File(CommonConfig.mUploadPath, fileName);
            image = addImage(file, data);
        }
        return image;
    }

    /** Queues a document's file, dropping the file queued earlier for the same document (prefix). */
    private void queue(String fileName) {
        // The prefix runs through the first underscore, so "aab007url_…jpg" gives "aab007url_",
        // which keeps "aab007url" and "aab107url" apart; every name from getPhotoFileName contains
        // one.
        String prefix = fileName.substring(0, fileName.indexOf('_') + 1);
        for (Iterator<String> it = fileNames.iterator(); it.hasNext(); ) {
            // Compared by bare file name, since the stored entries carry the turnUrl() start.
            if (new File(it.next()).getName().startsWith(prefix)) {
                it.remove();
            }
        }
        // Each entry is turnUrl() joined with the name, and uploadImageData turns each one
        // straight into a File.
        fileNames.add(CommonConfig.turnUrl() + fileName);
    }

    /**
     * Compresses the bitmap as JPEG at quality 75 into file, then reads the file back whole; it
     * returns null for a null photo or on an I/O error, which is only logged.
     */
    private byte[] addImage(File file, Bitmap photo) {
        byte[] image = null;
        try {
            OutputStream tempout = new FileOutputStream(file);
            if (photo != null) {
                photo.compress(Bitmap.CompressFormat.JPEG, 75, tempout);
                FileInputStream fi = new FileInputStream(file);
                image = new byte[(int) file.length()];
                fi.read(image);
                fi.close();
            }
            tempout.close();
        } catch (FileNotFoundException e) {
            Log.w("TAG", e);
        } catch (IOException e) {
            Log.w("TAG", e);
        }
        return image;
    }

    // 使用前缀加系统当前时间作为照片的名称
    private String getPhotoFileName(String prefix) {
        // Names have second resolution: two picks for one row within the same second share a name,
        // the second overwriting the first file, and queue keeps a single entry.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return prefix + "_" + dateFormat.format(new Date()) + ".jpg";

    }

    /**
     * Shows the loading box, then hands the queued files to the request on a worker thread so the
     * network call stays off the main thread.
     */
    public void uploadImageData() {
        messageBox.showLoadingDialog();
        final HttpRequest request = new HttpRequest(this);
        request.setmHandler(mHandler);
        request.setmUrl(CommonConfig.mUrl + "/mobile/getFiles.do");
        // The File array is built on the main thread before the thread starts, so later picks do
        // not change what this upload sends.
        final File[] files = new File[fileNames.size()];//文件个数
        for (int i = 0; i < fileNames.size(); i++) {
            File file = new File(fileNames.get(i));
            files[i] = file;
        }
        new Thread() {

            public void run() {
                try {
                    request.postImageUpdate1(files);
                } catch (Exception e) {
                    // The box and the toast must be handled on the main thread, hence
                    // runOnUiThread for the failure message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageBox.cancel();
                            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e("3", "失败", e);
                }
            }
        }.start();
    }

    /**
     * Closes the loading box first, whatever the reply; result "1" stores the URLs and moves on,
     * "-1" only shows the server message, and any other result shows nothing.
     */
    private void readImageJson(String content) {
        messageBox.cancel();
        try {
            JSONObject json = new JSONObject(content);
            String result = json.getString("result");
            String message = json.getString("message");
            if (result.equals("1")) {
                // All keys are read before mUnit is written, and getString throws JSONException on
                // a missing key, so a success reply lacking a key this type needs leaves mUnit
                // unchanged and opens no screen.
                String businessCode = json.getString("aab007url");
                String organCode = json.getString("aab003url");
                String zgsBusinessCode;
                String proxy;
                String letter;
                if (mUnit.mCompanyTypeId.equals("2")) {
                    zgsBusinessCode = json.getString("aab107url");
                    proxy = json.getString("proxy");
                    mUnit.mHeadBusinessLicense = zgsBusinessCode;
                    mUnit.mProxy = proxy;
                } else if (mUnit.mCompanyTypeId.equals("4")) {
                    letter = json.getString("letter");
                    mUnit.mLetter = letter;
                }
                mUnit.mBusinessLicense = businessCode;
                mUnit.mOrganLicense = organCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                // Opens the next step with jump_type 1; this screen is not finished and stays
                // underneath.
                Intent intent = new Intent(this, SetPasswordActivity.class);
                intent.putExtra("jump_type", 1);
                startActivity(intent);
            } else if (result.equals("-1")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ImageView mImageView;
    private Bitmap mImage;
    private Bitmap mBitmap;

    /**
     * Recycles mImage and clears the reference, so a second call does nothing.
     */
    private void realseImage() {
        if (mImage != null && !mImage.isRecycled()) {
            mImage.recycle();
            mImage = null;
        }
    }

    /**
     * Scales wider bitmaps down to width 500 keeping the aspect: 2000 by 1500 gives scale 0.25 and
     * a 500 by 375 bitmap; null and bitmaps up to 500 wide come back unchanged.
     */
    private Bitmap prepareBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int withBitmap = bitmap.getWidth();
        // 超过规定宽度进行缩放
        if (withBitmap > 500) {
            // 缩放比
            float scale = 500 / (float) withBitmap;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, withBitmap, bitmap.getHeight(), matrix, true//
            );
        }
        return bitmap;
    }

    @Override
    public void onHttpResponse(HttpRequest request, Handler handler) {
        request.getStatusSuccess();
        // 判断响应是否成功
        if (request.getStatusSuccess()) {
            InputStream is = null;
            try {
                String result = null;
                is = request.getResponseInputStream();
                result = Util.readConnctData(is);

                // The message is obtained from the handler argument but sent through mHandler,
                // whose handleMessage parses it.
                Message msg = handler.obtainMessage(UPDATE_IMAGE);
                msg.obj = result;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                // uploadImageData's thread catches it: it closes the loading box and says 上传失败
                throw new RuntimeException(e);
            } finally {
                // The request is cancelled and the stream closed whether or not reading worked.
                if (request != null) {
                    request.cancel();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            throw new IllegalStateException("上传失败");
        }
    }
}

/*
 * Shows a floating user panel that loads the player's profile and sign-in state from the SDK
 * server and lets the player rename themselves, sign in, change their avatar, open web pages, and
 * take a screenshot or start a screen recording. Layout and view IDs are looked up by name at
 * runtime, so views are wired only when the layout resource exists. Network work runs on
 * ThreadManager workers, which post view changes back with runOnUiThread. Capture takes two steps:
 * onClick sets cropType and asks for projection consent, then onActivityResult reads cropType to
 * either upload a screenshot or start the recording service, sometimes after an audio-permission
 * round trip.
 */
package com.pelvevo.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.Log;
import com.pelvevo.sdk.utils.ScreenPicture;
import com.pelvevo.sdk.utils.ThreadManager;
import com.pelvevo.sdk.utils.Tool;
import com.pelvevo.sdk.view.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatActivity extends Activity implements View.OnClickListener {

    public static final String TAG = FloatActivity.class.getSimpleName();
    private View setting;
    private RoundImageView icon;
    private TextView name, id, ptb, jf;
    private View cz_btn, dd_btn, kj_btn, vip_btn, sc_btn;
    private View cap_btn;
    /**
     * Layout resource ID resolved by name. A value of 0 means the host app has no layout with that
     * name.
     */
    private int contentlayout;
    private View bg;
    private JavaScript javaScript;
    /**
     * Real screen width in pixels. It sizes the screenshot and is how far bg slides off-screen
     * during a capture.
     */
    private int widthPixels;
    private EditText name_et;
    private View input;
    private View name_ch;
    /**
     * Built in a field initializer, so it is created on the thread that constructs the activity,
     * which is the main thread. It is handed to ScreenPicture.
     */
    Handler handler = new Handler();
    /**
     * Static, so it outlives this instance. It is set in onActivityResult and stopped in
     * onDestroy.
     */
    public static MediaProjection projection;
    private View interception_btn;

    /**
     * Request codes for startActivityForResult: projection consent, gallery pick, and image crop.
     */
    private static final int REQ_CAPTURE = 1;
    private static final int REQ_PICK = 2;
    private static final int REQ_CROP = 3;

    /**
     * Values for cropType, not request codes. They tell onActivityResult what to do once
     * projection consent returns.
     */
    private static final int CROP_VIDEO = 4;//截取视频并打开标记
    private static final int CROP_PICTURE = 5;

    /**
     * Request code for the settings screen opened after audio permission is denied. When that
     * screen returns, the permission is checked again.
     */
    private static final int REQUEST_PERMISS_CODE = 7;//悬浮窗权限

    private int heightPixels;
    /**
     * Set right after the consent intent is started. The result arrives later, so the value is
     * already in place when onActivityResult reads it.
     */
    private int cropType;
    private MediaProjectionManager projectionManager;

    private UserConfig userConfig;
    private String user_icon;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult matches on the
     * permission name rather than on this code.
     */
    private static final int RECORD_AUDIO = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MediaProjectionManager exists only from API 21. Below that, projectionManager stays
        // null, and both capture buttons check the version before using it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        contentlayout = getResources().getIdentifier("net1798_float_detail", "layout", getPackageName());
        // Without the layout, only a toast is shown. No content view is set and initView and
        // setData never run.
        if (contentlayout == 0) {
            Toast.makeText(getBaseContext(), "未引入相关资源", Toast.LENGTH_LONG).show();
        } else {
            setContentView(contentlayout);
            // initView must run first because setData's worker writes into icon and the text
            // views.
            initView();
            setData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared static projection when this panel is destroyed, ending any capture it
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (projection != null) {
                projection.stop();
            }
        }
    }

    /**
     * Creates the JavaScript helper and UserConfig, then on a worker posts two requests in
     * sequence (user info, then sign info) and parses both. It sets the icon's red dot and URL,
     * then posts the text updates to the UI thread. Any exception, including a missing JSON key,
     * ends the run with no text updated.
     */
    private void setData() {
        javaScript = new JavaScript(this);
        userConfig = new UserConfig(getBaseContext());
        ThreadManager.init().exe(new Runnable() {
            @Override
            public void run() {
                try {
                    String user_str = Http.http_post("http://sdk.gamehub.example/sdkapi.php", javaScript.JsonPar("get_user_info"));
                    String get_sign_info = Http.http_post("http://sdk.gamehub.example/sdkapi.php", javaScript.JsonPar("get_sign_info"));
                    JSONObject user_json = new JSONObject(user_str);
                    // getString throws when a key is absent, so these three keys must be present
                    // even though their values are discarded.
                    user_json.getString("account");
                    user_json.getString("realname");
                    user_json.getString("vipLevel");
                    final String userid = user_json.getString("userid");
                    final String nick = user_json.getString("nick");
                    final String balance = user_json.getString("balance");
                    final String point = user_json.getString("point");
                    // Kept in a field as well as passed to the icon.
                    user_icon = user_json.getString("photo");

                    JSONObject signInfo = new JSONObject(get_sign_info);

                    //是否签到
                    int signed = signInfo.getInt("signed");
                    // signed == 0 means not yet signed in, which shows the red dot. The icon click
                    // later reads the dot to choose between signing in and picking an avatar.
                    if (signed == 0) {
                        icon.redPoint(true);
                    } else {
                        icon.redPoint(false);
                    }
                    icon.setUrl(user_icon);
                    // Text views are changed only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            id.setText("ID:" + userid);
                            ptb.setText(balance + "H币");
                            name.setText(nick);
                            name_et.setText(nick);
                            jf.setText(point);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Resolves each view ID by name, registers this activity as the click listener, limits the
     * nickname length, and records the real screen size.
     */
    private void initView() {
        bg = findViewById(getResources().getIdentifier("net1798_float_bg", "id", getPackageName()));
        setting = findViewById(getResources().getIdentifier("net1798_float_detail_setting", "id", getPackageName()));
        icon = (RoundImageView) findViewById(getResources().getIdentifier("net1798_float_detail_icon", "id", getPackageName()));
        name = (TextView) findViewById(getResources().getIdentifier("net1798_float_detail_name", "id", getPackageName()));
        id = (TextView) findViewById(getResources().getIdentifier("net1798_float_detail_id", "id", getPackageName()));
        ptb = (TextView) findViewById(getResources().getIdentifier("net1798_float_detail_ptb", "id", getPackageName()));
        jf = (TextView) findViewById(getResources().getIdentifier("net1798_float_detail_jf", "id", getPackageName()));
        name_et = (EditText) findViewById(getResources().getIdentifier("net1798_float_detail_name_et", "id", getPackageName()));
        input = findViewById(getResources().getIdentifier("net1798_float_detail_input", "id", getPackageName()));
        name_ch = findViewById(getResources().getIdentifier("net1798_float_detail_name_ch", "id", getPackageName()));
        cz_btn = findViewById(getResources().getIdentifier("net1798_float_detail_cz_btn", "id", getPackageName()));
        dd_btn = findViewById(getResources().getIdentifier("net1798_float_detail_dd_btn", "id", getPackageName()));
        kj_btn = findViewById(getResources().getIdentifier("net1798_float_detail_kj_btn", "id", getPackageName()));
        vip_btn = findViewById(getResources().getIdentifier("net1798_float_detail_vip_btn", "id", getPackageName()));
        sc_btn = findViewById(getResources().getIdentifier("net1798_float_detail_sc_btn", "id", getPackageName()));
        cap_btn = findViewById(getResources().getIdentifier("net1798_float_detail_cap_btn", "id", getPackageName()));
        interception_btn = findViewById(getResources().getIdentifier("net1798_float_detail_interception_btn", "id", getPackageName()));
        bg.setOnClickListener(this);
        setting.setOnClickListener(this);
        name_ch.setOnClickListener(this);
        cz_btn.setOnClickListener(this);
        dd_btn.setOnClickListener(this);
        kj_btn.setOnClickListener(this);
        vip_btn.setOnClickListener(this);
        sc_btn.setOnClickListener(this);
        cap_btn.setOnClickListener(this);
        interception_btn.setOnClickListener(this);

        name.setOnClickListener(this);
        icon.setOnClickListener(this);
        // Caps the nickname at 24 bytes in GBK, where a Chinese character takes 2 bytes and an
        // ASCII letter takes 1. For example, 12 Chinese characters or 24 Latin letters fit.
        // hisString holds the text as it was before each edit.
        name_et.addTextChangedListener(new TextWatcher() {
            private String hisString = "";

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                hisString = s.toString();
                // If the text before the edit was already over the limit, the snapshot is cleared,
                // so a later restore empties the field.
                if (hisString.getBytes(Charset.forName("GBK")).length > 24) {
                    hisString = "";
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String cont = s.toString();
                if (cont.getBytes(Charset.forName("GBK")).length > 24) {
                    // Rolls back to the snapshot. The restored text is within the limit, so the
                    // nested watcher call triggered by setText does not restore again.
                    name_et.setText(hisString);
                }
            }
        });
        // Commits only on an Enter key event. IME actions that arrive with a null event return
        // false and fall through to default handling.
        name_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    commitChangeName();
                    return true;
                }
                return false;
            }
        });
        // getRealMetrics includes the system bars, so the size covers the whole display.
        DisplayMetrics out = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(out);
            widthPixels = out.widthPixels;
            heightPixels = out.heightPixels;
        } else {
            // Fixed fallback size below API 17, where real metrics are unavailable.
            widthPixels = 720;
            heightPixels = 1280;
        }
    }

    /**
     * Dispatches by view identity.
     */
    @Override
    public void onClick(View v) {
        if (v == bg) {
            // Closes the panel with an exit animation that is also resolved by name.
            finish();
            overridePendingTransition(0, getResources().getIdentifier("net1798_float_anim_exit", "anim", getPackageName()));
        } else if (v == interception_btn) {
            // Asks the user for projection consent. CROP_PICTURE makes the result take a single
            // screenshot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent captureIntent = projectionManager.createScreenCaptureIntent();
                startActivityForResult(captureIntent, REQ_CAPTURE);
                cropType = CROP_PICTURE;
            } else {
                JavaScript.get().Toast("暂不支持5.0一下系统使用");
            }
        } else if (v == cap_btn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent captureIntent = projectionManager.createScreenCaptureIntent();
                startActivityForResult(captureIntent, REQ_CAPTURE);
                // CROP_VIDEO makes the consent result start the recording service instead.
                cropType = CROP_VIDEO;
            } else {
                JavaScript.get().Toast("暂不支持5.0一下系统使用");
            }
        } else if (v == setting) {
            // Opens settings and closes the panel.
            startActivity(new Intent(FloatActivity.this, SettingActivity.class));
            finish();
        } else if (v == name_ch) {
            commitChangeName();
        } else if (v == cz_btn) {
            // Each of these buttons opens WebActivity with the page address in the "load" extra.
            Intent intent = new Intent(FloatActivity.this, WebActivity.class);
            intent.putExtra("load", "http://www.gamehub.example/sy/temporary_sdk_client/pay.html");
            startActivity(intent);
        } else if (v == dd_btn) {
            Intent intent = new Intent(FloatActivity.this, WebActivity.class);
            intent.putExtra("load", "http://www.gamehub.example/sy/temporary_sdk_client/payinfo.html");
            startActivity(intent);
        } else if (v == kj_btn) {
            Intent intent = new Intent(FloatActivity.this, WebActivity.class);
            intent.putExtra("load", "http://www.gamehub.example/sy/temporary_sdk_client/giftinfo.html");
            startActivity(intent);
        } else if (v == vip_btn) {
            Intent intent = new Intent(FloatActivity.this, WebActivity.class);
            intent.putExtra("load", "http://www.gamehub.example/sy/temporary_sdk_client/vip.html");
            startActivity(intent);
        } else if (v == sc_btn) {
            Intent intent = new Intent(FloatActivity.this, WebActivity.class);
            intent.putExtra("load", "http://www.gamehub.example/sy/temporary_sdk_client/mall.html");
            startActivity(intent);
        } else if (v == icon) {
            // A visible red dot means not yet signed in, so the click signs in. Otherwise it opens
            // the gallery to choose a new avatar.
            if (icon.redPoint()) {
                ThreadManager.init().exe(new Runnable() {
                    @Override
                    public void run() {
                        String post_parameter = javaScript.JsonPar("set_sign");
                        String res_sign = javaScript.HttpPost(post_parameter);
                        try {
                            JSONObject res_obj = new JSONObject(res_sign);
                            int code = res_obj.getInt("code");
                            if (code == 0) {
                                // postInvalidate can be called from this worker thread to redraw
                                // the icon without its dot.
                                icon.redPoint(false);
                                javaScript.Toast("签到成功");
                                icon.postInvalidate();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on a non-zero code or on a JSON parse failure.
                        javaScript.Toast("签到失败");
                    }
                });
            } else {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQ_PICK);
            }
        } else if (v == name) {
            // Swaps the name label for the edit row. commitChangeName swaps them back on success.
            input.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on the RECORD_AUDIO entry. If granted, recording starts. If denied, a toast is
     * shown and the overlay-permission settings screen opens under REQUEST_PERMISS_CODE, whose
     * return checks audio permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int ind = 0; ind < permissions.length; ind++) {
            if (Manifest.permission.RECORD_AUDIO.equals(permissions[ind])) {
                if (grantResults[ind] == PackageManager.PERMISSION_GRANTED) {
                    startRecordVideo();
                } else {
                    javaScript.Toast("无录音权限,点击获取");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_PERMISS_CODE);
                }
            }
        }
    }


    /**
     * Branches on request code: projection consent, gallery pick, settings return, and crop
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAPTURE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns the consent result into a projection. A null result is treated as consent
            // refused.
            projection = projectionManager.getMediaProjection(resultCode, data);
            if (projection == null) {
                javaScript.Toast("获取屏幕权限失败");
            } else {
                if (cropType == CROP_VIDEO) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.RECORD_AUDIO);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Below API 23 a missing permission is not requested, so recording does
                        // not start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
                        }
                    } else {
                        startRecordVideo();
                    }
                } else if (cropType == CROP_PICTURE) {
                    //设置不可点击
                    bg.setTranslationX(widthPixels);
                    ThreadManager.init().exe(new Runnable() {
                        @Override
                        public void run() {
                            // The 500 ms pause gives the moved panel time to redraw before the
                            // frame is captured.
                            SystemClock.sleep(500);
                            final ScreenPicture sc = ScreenPicture.Init(projection, handler, widthPixels, heightPixels);
                            // run returns the saved image path, and clear is called once the
                            // capture is done.
                            String image_path = sc.run();
                            sc.clear();
                            final File file = new File(image_path);
                            try {
                                //上传
                                byte[] img_byte = Tool.ReadFile(file.getAbsolutePath());
                                // Uploads the file bytes with the upload_screenshot parameters. On
                                // code 0 it opens PublishInfo with the local path and the server's
                                // image key.
                                String res_url = Http.postBytes("http://sdk.gamehub.example/sdkapi.php", JavaScript.get().JsonPar("upload_screenshot"), img_byte);
                                Log.i(res_url);
                                try {
                                    JSONObject json = new JSONObject(res_url);
                                    int code = json.getInt("code");
                                    if (code == 0) {
                                        Intent intent = new Intent(getBaseContext(), PublishInfo.class);
                                        intent.putExtra("type", "image");
                                        intent.putExtra("path", image_path);
                                        intent.putExtra("key", json.getString("image"));
                                        // NEW_TASK is set because the intent is started from a
                                        // worker thread and carries the base context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    JavaScript.get().Toast("上传失败");
                                }
                            } catch (IOException e) {
                                JavaScript.get().Toast("上传失败");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after both success and a caught failure, restoring the
                                    // panel to its place.
                                    bg.setTranslationX(0);
                                }
                            });
                        }
                    });

                }

            }
        } else if (requestCode == REQ_PICK && data != null) {
            // Passes the picked image to the system crop action. The crop is 1:1 at 150x150, and
            // return-data asks for the bitmap to come back in the "data" extra.
            Uri uri = data.getData();
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQ_CROP);

        } else if (requestCode == REQUEST_PERMISS_CODE) {
            // Returning from the settings screen, recording starts only if audio permission is now
            // granted.
            int permissionCheck = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.RECORD_AUDIO);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startRecordVideo();
            }
        } else if (requestCode == REQ_CROP && data != null) {
            ThreadManager.init().exe(new Runnable() {
                @Override
                public void run() {
                    // A null bitmap means the crop returned no data, so the upload stops with a
                    // failure toast.
                    Bitmap mBitmap = data.getParcelableExtra("data");
                    if (mBitmap == null) {
                        toast("上传失败");
                        return;
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Encodes as JPEG at quality 100 in memory and posts it with the
                    // upload_head_icon parameters. Code 0 reloads the icon.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    String post_parameter = javaScript.JsonPar("upload_head_icon");
                    String res = Http.postBytes("http://sdk.gamehub.example/sdkapi.php", post_parameter, stream.toByteArray());
                    try {
                        JSONObject jo = new JSONObject(res);
                        int code = jo.getInt("code");
                        if (code == 0) {
                            toast("上传成功");
                            icon.reload();
                        } else {
                            toast("上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts the RecordVideo service. ShowView is called only when RecordVideo.recordVideo is
     * already non-null at this point.
     */
    private void startRecordVideo() {
        Intent intent = new Intent(getBaseContext(), RecordVideo.class);
        startService(intent);
        if (RecordVideo.recordVideo != null) {
            RecordVideo.recordVideo.ShowView();
        }
    }

    /**
     * Posts the toast to the UI thread so worker threads can call it.
     */
    private void toast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On a worker, trims the typed nickname, URL-encodes it as UTF-8 and appends it as the nick
     * parameter. Code 0 restores the label with the new name and hides the keyboard; any other
     * code shows the server's msg. Exceptions end the run with no UI change.
     */
    private void commitChangeName() {
        ThreadManager.init().exe(new Runnable() {
            @Override
            public void run() {
                try {
                    final String trim = name_et.getText().toString().trim();
                    String res = Http.http_post("http://sdk.gamehub.example/sdkapi.php", javaScript.JsonPar("change_nick") + "&nick=" + URLEncoder.encode(trim, "UTF-8"));
                    JSONObject json = new JSONObject(res);
                    final int code = json.getInt("code");
                    final String msg = json.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                name.setVisibility(View.VISIBLE);
                                input.setVisibility(View.GONE);
                                name.setText(trim);
                                name_et.setText(trim);
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 隐藏键盘
                                imm.hideSoftInputFromWindow(name_ch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

}

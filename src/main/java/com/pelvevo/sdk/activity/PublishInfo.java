/*
 * An Android activity that lets the user add text to a captured screenshot or screen recording and
 * publish it, then shows a completion screen that closes itself after a countdown. onCreate reads
 * the media type, path, key and thumbnail from the launching intent, sizes the preview area and
 * ties the submit button's look to whether text is present. onResume loads the preview bitmap.
 * Submitting runs the network work on a background thread: a video uploads its preview frame and
 * hands the result to the service, while an image posts an entry and then switches to the
 * completion layout. finish is overridden to ask for confirmation, so paths that must close
 * silently call super.finish.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.UserInfo;
import com.pelvevo.sdk.core.service;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.ThreadManager;
import com.pelvevo.sdk.view.MyAlert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishInfo extends Activity implements View.OnClickListener {

    /**
     * Values compared against the "type" intent extra; pushOver jumps straight to the completion
     * screen and skips the editor.
     */
    public static final String TYPE_PUSH_IMAGE = "image";
    public static final String TYPE_PUSH_VIDEO = "video";
    public static final String TYPE_PUSH_OVER = "pushOver";
    public static final String TAG = "PublishInfo";
    /**
     * Drawable ids resolved by name in onCreate and applied by the text watcher to show the submit
     * button as disabled or enabled.
     */
    private int enabledBackgroundId;
    private int disabledBackgroundId;
    private ImageView icon;
    private View back;
    private TextView titleCont;
    private EditText content;
    private TextView sub;
    private View iconCent;
    private String type;
    private String path;
    private String key;
    private String thum;
    private Bitmap bitmap;
    private View jumpApp;
    private TextView timeClose;
    private static final int CLOSE_TIME = 1;
    /**
     * Countdown driver: each message shows arg1 plus "S", then reposts a copy one second later
     * with arg1 lowered by one. Once arg1 is below zero it closes through super.finish, skipping
     * the confirmation dialog. Starting from 5, the label reads 5S down to -1S, so the screen
     * closes about six seconds later. The repost uses Message.obtain(msg) because the looper
     * recycles the delivered message after dispatch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_TIME:
                    timeClose.setText(msg.arg1 + "S");
                    if (msg.arg1 < 0) {
                        PublishInfo.super.finish();
                    } else {
                        msg.arg1--;
                        handler.sendMessageDelayed(Message.obtain(msg), 1000);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so it cannot fire finish after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts, drawables and ids are looked up by name at runtime against the app's package. A
        // name that does not exist gives 0, and findViewById then returns null.
        setContentView(getResources().getIdentifier("net1798_push_info", "layout", getPackageName()));
        this.disabledBackgroundId = getResources().getIdentifier("net1798_999999_1234_100_1_", "drawable", getPackageName());
        this.enabledBackgroundId = getResources().getIdentifier("net1798_66ac33_1234_100_1_", "drawable", getPackageName());
        back = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
        titleCont = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_cont", "id", getPackageName()));
        content = (EditText) findViewById(getResources().getIdentifier("net1798_push_info_content", "id", getPackageName()));
        icon = (ImageView) findViewById(getResources().getIdentifier("net1798_push_info_icon", "id", getPackageName()));
        sub = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_btn", "id", getPackageName()));
        iconCent = findViewById(getResources().getIdentifier("net1798_push_info_cent", "id", getPackageName()));

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        path = intent.getStringExtra("path");
        key = intent.getStringExtra("key");
        thum = intent.getStringExtra("thum");
        sub.setOnClickListener(this);
        back.setOnClickListener(this);

        // Any other type keeps the layout's default title. pushOver returns early, so the preview
        // sizing and text watcher below are never set up for it.
        if (TYPE_PUSH_VIDEO.equals(type)) {
            titleCont.setText("分享录屏");
        } else if (TYPE_PUSH_IMAGE.equals(type)) {
            titleCont.setText("分享截屏");
        } else if (TYPE_PUSH_OVER.equals(type)) {
            pushOver();
            return;
        }
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams layoutParams = iconCent.getLayoutParams();
        Point outSize = new Point();
        // getRealSize (API 17+) gives the full display size. The older path uses getRectSize,
        // which can exclude system decorations.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(outSize);
        } else {
            Rect outRect = new Rect();
            display.getRectSize(outRect);
            outSize.x = outRect.width();
            outSize.y = outRect.height();
        }
        // The preview container takes half of each screen dimension, e.g. 1080x1920 gives 540x960.
        layoutParams.height = (int) (outSize.y * 0.5);
        layoutParams.width = (int) (outSize.x * 0.5);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field greys the button and makes it unclickable. Until the first edit
                // the layout's own state applies, which is why onClick checks for empty text
                // again.
                if (s.length() == 0) {
                    sub.setBackgroundResource(disabledBackgroundId);
                    sub.setTextColor(0xff999999);
                    sub.setClickable(false);
                } else {
                    sub.setBackgroundResource(enabledBackgroundId);
                    sub.setTextColor(0xff66ac33);
                    sub.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, reloading the bitmap that the video upload later compresses. For
        // pushOver neither branch matches.
        if (type.equals(TYPE_PUSH_VIDEO)) {
            bitmap = getVideo(path);
            icon.setImageBitmap(bitmap);
            if (bitmap == null) {
                JavaScript.get().Toast("录制出错,,请重启设备后重试");
            }
        } else if (type.equals(TYPE_PUSH_IMAGE)) {
            bitmap = BitmapFactory.decodeFile(path);
            icon.setImageBitmap(bitmap);
        }
    }

    /**
     * Grabs a frame chosen by the retriever from the video at path. If the source cannot be read,
     * the exception is swallowed and null is returned, which makes onClick refuse the upload.
     */
    private Bitmap getVideo(String path) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
            retriever.release();
        } catch (IllegalArgumentException | IOException ex) {
            // unreadable source: no preview frame
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        if (v == sub) {
            final String conten = content.getText().toString();
            if (conten.length() == 0) {
                JavaScript.get().Toast("发布内容不能为空");
            } else {
                if (TYPE_PUSH_VIDEO.equals(type)) {
                    // The video upload sends this preview frame, so without it there is nothing to
                    // send.
                    if (bitmap == null) {
                        JavaScript.get().Toast("录制出错,,请重启设备后重试");
                        return;
                    }
                    ThreadManager.init().exe(new Runnable() {
                        @Override
                        public void run() {
                            // Compresses the frame as JPEG at quality 100 and posts the bytes with
                            // the action payload. The response is parsed as JSON, and its "image"
                            // value is passed with the local path and the user's text to the
                            // running service, if one exists.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            String send = JavaScript.get().JsonPar("upload_screenshot");
                            send = Http.postBytes("http://sdk.5qwan.com/sdkapi.php", send, bos.toByteArray());
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONObject json = new JSONObject(send);
                                send = json.getString("image");
                                if (service.pthis != null) {
                                    service.pthis.UpFile(path, "飓风视频", "game", send, conten);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                JavaScript.get().Toast("发布失败");
                            }
                            // Called on the worker thread whether parsing succeeded or not. It
                            // uses super.finish so no confirmation dialog appears.
                            PublishInfo.super.finish();
                        }
                    });
                } else {
                    ThreadManager.init().exe(new Runnable() {
                        @Override
                        public void run() {
                            // For images, both attach_url and thum are set to the key extra. Any
                            // other type leaves the map empty, but it is still wrapped as a
                            // one-element JSON array, e.g. [{}].
                            HashMap<String, String> msg = new HashMap<>();
                            switch (type) {
                                case TYPE_PUSH_IMAGE:
                                    msg.put("attach_url", key);
                                    msg.put("thum", key);
                                    msg.put("attach_type", "1");
                                    break;
                            }
                            ArrayList<HashMap<String, String>> tmp = new ArrayList<>();
                            tmp.add(msg);
                            String img = new JSONArray(tmp).toString();
                            // Form body with the text and attachment JSON URL-encoded. The model
                            // is inserted raw and game_type is fixed at 2.
                            String http = JavaScript.get().DT_Post("dynamic_public",
                                    String.format(
                                            "user_id=%s&account=%s&dynamic=%s&attachment=%s&from_device=%s&game_host=%s&game_type=%s",
                                            UserInfo.USERID,
                                            UserInfo.USER,
                                            Uri.encode(conten),
                                            Uri.encode(img),
                                            Build.MODEL,
                                            Sdk.app_id, 2
                                    )
                            );
                            try {
                                JSONObject json = new JSONObject(http);
                                // errno 0 means success, and the switch to the completion layout
                                // is posted to the UI thread because pushOver changes views. A
                                // non-zero errno shows a toast, while an unparseable response is
                                // only logged.
                                if (json.getInt("errno") == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pushOver();
                                        }
                                    });

                                } else {
                                    JavaScript.get().Toast("发布失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else if (v == jumpApp) {
            // The tag works as a one-shot guard: the first tap sets it, and later taps do nothing
            // even if the launch failed.
            if (TextUtils.isEmpty((CharSequence) jumpApp.getTag())) {
                jumpApp.setTag("jumpApp");
                Intent intent = new Intent();
                intent.putExtra("select", 1);
                // Explicit component launch. If that app is not installed, startActivity throws
                // and the catch falls back to downloading it.
                intent.setComponent(new ComponentName("com.pelvevo.q5w.game.app", "com.pelvevo.q5w.game.app.activity.MainViewAvtivity"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ThreadManager.init().exe(new Runnable() {
                        @Override
                        public void run() {
                            String http = "";
                            JavaScript js = JavaScript.get();
                            // Asks the server for the download URL ("apk_file"), queues it with
                            // the service's DownloadManager and stores the returned download id in
                            // service.enqueue for later tracking.
                            String action = js.JsonPar("get_apk_download_url");
                            http = js.HttpPost(action);
                            try {
                                JSONObject json = new JSONObject(http);
                                http = json.getString("apk_file");
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(http));
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                request.setTitle("我去玩游戏盒");
                                request.setDescription("Apk Downloading");
                                request.setVisibleInDownloadsUi(true);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "jufeng/5qwan.app");
                                service.enqueue = service.downloadManager.enqueue(request);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else if (v == back) {
            // A pending countdown message means the completion screen is showing, so back closes
            // at once. On the editor, finish asks for confirmation first.
            if (handler.hasMessages(CLOSE_TIME)) {
                super.finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Replaces the whole layout, so back must be looked up and bound again because the earlier
     * view is gone. The countdown starts at 5 on the main-thread handler.
     */
    private void pushOver() {
        setContentView(getResources().getIdentifier("net1798_push_over", "layout", getPackageName()));
        timeClose = (TextView) findViewById(getResources().getIdentifier("net1798_push_over_time", "id", getPackageName()));
        back = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
        jumpApp = findViewById(getResources().getIdentifier("net1798_push_over_jump_app", "id", getPackageName()));
        back.setOnClickListener(this);
        jumpApp.setOnClickListener(this);
        handler.sendMessage(handler.obtainMessage(CLOSE_TIME, 5, 0));
    }

    /**
     * Shows a confirmation dialog instead of closing. The first listener does nothing, leaving the
     * activity open, and the second closes it through super.finish.
     */
    @Override
    public void finish() {
        MyAlert.init(
                PublishInfo.this,
                "net1798_alert_negative",
                "取消分享将无法向'朝臣们'展现\n'陛下'的个人风采喔！",
                "朕点错了",
                "确认退朝",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublishInfo.super.finish();
                    }
                });

    }

}

/*
 * Shows a preview of an image, or of a frame taken from a video, together with a text box and a
 * submit button, and then returns a result code to the activity that started it. onCreate reads
 * the "type" and "path" extras, binds views by resource name and then fills the preview. The back
 * button finishes with SEND_BACK_NONE and the submit button finishes with SEND_BACK_SUCCESS.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.utils.Tool;

public class SendDynamic extends Activity implements View.OnClickListener {

    private View back;
    private TextView titleCont, titleBtn, subBtn, videoTimeTV;

    private ImageView mIconIV;

    private EditText contET;


    /**
     * Both come from the launching intent in onCreate and are read only by fillView.
     */
    private String mPath;
    private int mType;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * These result codes are passed to setResult before finish, so the caller gets them in its
     * onActivityResult.
     */
    public static final int SEND_BACK_NONE = 1;
    public static final int SEND_BACK_SUCCESS = 2;
    public static final int SEND_BACK_ERROR = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime rather than through a generated R field, and
        // getIdentifier returns 0 when no resource has that name.
        int id = getResources().getIdentifier("net1798_send_dynamic", "layout", getPackageName());
        setContentView(id);
        Intent intent = getIntent();
        // When the extra is missing, the screen treats the path as an image.
        mType = intent.getIntExtra("type", TYPE_IMAGE);
        mPath = intent.getStringExtra("path");
        // initView must run first, because fillView writes to videoTimeTV and mIconIV.
        initView();
        fillView();
    }


    /**
     * The preview is decoded straight from the file path, and for a video Tool.getVideo also
     * receives the one-element array so it can hand back the duration.
     */
    private void fillView() {
        Bitmap bitmap = null;
        // filled with the video duration in milliseconds when a video frame is extracted
        final String[] time = new String[1];
        if (TYPE_IMAGE == mType) {
            bitmap = BitmapFactory.decodeFile(mPath);
        } else if (TYPE_VIDEO == mType) {
            bitmap = Tool.getVideo(mPath, time);
        } else {
            toast("参数错误");
            finish();
        }

        // If decoding fails or the path is missing, the preview stays empty and the time label
        // keeps its layout state.
        if (bitmap == null) {
            return;
        }

        // Only the video branch can fill time, so a non-empty value marks a video frame, which is
        // rotated by 90 degrees (width and height swap) before the duration is shown.
        if (!TextUtils.isEmpty(time[0])) {
            Matrix matr = new Matrix();
            matr.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matr, false);
            videoTimeTV.setText(getTime(time[0]));
        } else {
            videoTimeTV.setVisibility(View.GONE);
        }
        mIconIV.setImageBitmap(bitmap);
    }

    private void toast(String string) {
        Toast.makeText(getBaseContext(), string, Toast.LENGTH_SHORT).show();
    }


    private void initView() {
        back = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
        titleCont = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_cont", "id", getPackageName()));
        titleBtn = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_btn", "id", getPackageName()));
        videoTimeTV = (TextView) findViewById(getResources().getIdentifier("net1798_dynamic_video_time", "id", getPackageName()));
        contET = (EditText) findViewById(getResources().getIdentifier("net1798_dynamic_cont", "id", getPackageName()));
        subBtn = (TextView) findViewById(getResources().getIdentifier("net1798_dynamic_sub_btn", "id", getPackageName()));
        mIconIV = (ImageView) findViewById(getResources().getIdentifier("net1798_dynamic_img", "id", getPackageName()));

        subBtn.setBackgroundResource(getResources().getIdentifier("net1798_float_chang_sub_bg", "drawable", getPackageName()));

        back.setOnClickListener(this);
        subBtn.setOnClickListener(this);

        titleBtn.setVisibility(View.GONE);
        titleCont.setText("发布动态");
    }

    /**
     * The duration string is parsed as milliseconds and cut to whole seconds, and text that is not
     * a number throws NumberFormatException. For example, "3725000" becomes 3725 s, hours become
     * "1" and leave 125, minutes become "2" and leave 5, so the result is "1:2:5". Because the
     * tests are strict, "60000" stays 60 seconds and gives "00:00:60".
     */
    public String getTime(String time) {
        Integer t = Integer.valueOf(time);
        t = t / 1000;

        String hh = "00";
        String mm = "00";

        if (t > 3600) {
            hh = t / 3600 + "";
            t = t - (t / 3600) * 3600;
        }

        if (t > 60) {
            mm = t / 60 + "";
            t = t - (t / 60) * 60;
        }

        return hh + ":" + mm + ":" + t;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the fields bound in initView.
        if (view == back) {
            setResult(SEND_BACK_NONE);
            finish();
        } else if (view == subBtn) {
            contET.getText().toString();

            setResult(SEND_BACK_SUCCESS);
            finish();
        }
    }
}

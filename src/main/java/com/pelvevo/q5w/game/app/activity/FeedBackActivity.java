/*
 * Collects a feedback form with a problem description, at least one checked category, a phone
 * number or email, and up to four pictures picked from a local album. Picking goes through
 * LocalAlbum started for a result; showImages then reads the helper's checked items, fills the
 * four thumbnail slots and records the file paths in AllPublicData.picturespath. Submitting checks
 * the form on the main thread, then on a worker runs subData, which uploads each picture and joins
 * the returned URLs with '#' in AllPublicData.UserDyImg. Only after that does it queue
 * sendFeedBack, which turns that string into pic1..picN parameters and posts the form. The result
 * goes back to the main thread through HandlerUtils, and on success the screen finishes.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.publish.LocalAlbum;
import com.pelvevo.q5w.app.publish.LocalImageHelper;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.ImageUtils;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener,View.OnLongClickListener{
    private CheckBox checkboxOne;
    private CheckBox checkboxTwo;
    private CheckBox checkboxThree;
    private CheckBox checkboxFour;
    private CheckBox checkboxFive;
    private CheckBox checkboxSix;
    private CheckBox checkboxSeven;

    public static final String TAG = "FeedBackActivity";
    /**
     * JSON array text of the checked categories, set in onClick before the worker starts and read
     * by sendFeedBack as the type field.
     */
    private String selectItem;
    private EditText feedbackContentET;//反馈内容
    private EditText feedbackPhoneET;//联系方式
    private EditText feedbackEmailET;//电子邮箱
    private TextView sub,picRemain;
    HorizontalScrollView scrollView;
    /**
     * Points at the live instance from onCreate until onDestroy sets it back to null.
     */
    public static FeedBackActivity Me;
    private ImageView img0,img1,img2,img3;
    /**
     * The picked files currently shown in the thumbnail slots, rebuilt by showImages; its size
     * drives the "n/4" counter and the helper's current size.
     */
    private List<LocalImageHelper.LocalFile> pictures=new ArrayList();
    /**
     * Pixel values of 60 dp and 5 dp, computed in setView.
     */
    int size,padding;
    private View add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_back);
        setView();

        // Clear text, image URLs and picked paths left from an earlier feedback or post, so they
        // are not sent with this one.
        AllPublicData.UserDycontent="";
        AllPublicData.UserDyImg="";
        AllPublicData.picturespath.clear();
        // Set only after the view and shared data are ready.
        Me=this;
       // Clear earlier album picks so the picker starts empty for this form; the helper is set
       // up here on first use, which also starts reading the photo folders for the picker.
       LocalImageHelper.init(this);
       LocalImageHelper.getInstance().clear();
       // With the translucent status bar set above on API 21 and later, the title bar is made
       // taller by the status bar height so its content is not drawn under it.
       findViewById(R.id.title_cont).getLayoutParams().height+= Utils.getStatusBarHeight(getBaseContext());

    }
    private void setView() {
        size= UiUtils.dp2px(60);
        padding=UiUtils.dp2px(5);
        sub=findViewById(R.id.sub);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.post_add_pic).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText("反馈");
        add=findViewById(R.id.post_add_pic);
        picRemain=findViewById(R.id.post_pic_remain);
        feedbackContentET = (EditText) findViewById(R.id.feedback_content);
        feedbackPhoneET = (EditText) findViewById(R.id.feedback_phone);
        feedbackEmailET = (EditText) findViewById(R.id.feedback_email);
        scrollView=findViewById(R.id.post_scrollview);

        checkboxOne = (CheckBox) findViewById(R.id.checkbox_one);
        checkboxTwo = (CheckBox) findViewById(R.id.checkbox_two);
        checkboxThree = (CheckBox) findViewById(R.id.checkbox_three);
        checkboxFour = (CheckBox) findViewById(R.id.checkbox_four);
        checkboxFive = (CheckBox) findViewById(R.id.checkbox_five);
        checkboxSix = (CheckBox) findViewById(R.id.checkbox_six);
        checkboxSeven = (CheckBox) findViewById(R.id.checkbox_seven);

        img0=findViewById(R.id.img_0);
        img1=findViewById(R.id.img_1);
        img2=findViewById(R.id.img_2);
        img3=findViewById(R.id.img_3);
        img0.setOnLongClickListener(this);
        img1.setOnLongClickListener(this);
        img2.setOnLongClickListener(this);
        img3.setOnLongClickListener(this);
        sub.setOnClickListener(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Me=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
            break;
            case R.id.post_add_pic: {
                Intent mIntnet = new Intent(this, LocalAlbum.class);
                // Tells the album to allow at most four pictures, matching the four thumbnail
                // slots.
                mIntnet.putExtra("picture_size", 4);
                // Request code 2 is the one onActivityResult checks for.
                startActivityForResult(mIntnet, 2);
                // Raises the helper's flag that showImages needs before it will refresh;
                // startActivityForResult returns at once, so this is set before the album can
                // reply.
                LocalImageHelper.getInstance().setResultOk(true);

            }

                break;
            case R.id.sub:
                if (TextUtils.isEmpty(feedbackContentET.getText().toString().trim())) {
                    Toast.makeText(this, "请输入问题描述", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Categories are gathered in checkbox order, so checking the second and seventh
                // boxes gives ["游戏相关","其他"].
                JsonArray jsonArray = new JsonArray();
                if (checkboxOne.isChecked()) {
                    jsonArray.add("H币相关");
                }
                if (checkboxTwo.isChecked()) {
                    jsonArray.add("游戏相关");
                }
                if (checkboxThree.isChecked()) {
                    jsonArray.add("积分相关");
                }
                if (checkboxFour.isChecked()) {
                    jsonArray.add("游戏盒Bug");
                }
                if (checkboxFive.isChecked()) {
                    jsonArray.add("怼游戏盒程序猿");
                }
                if (checkboxSix.isChecked()) {
                    jsonArray.add("意见反馈,么么哒~");
                }
                if (checkboxSeven.isChecked()) {
                    jsonArray.add("其他");
                }
                if (jsonArray.size() == 0) {
                    MainViewAvtivity.getmJs().showToast("请选择反馈类型");
                    return;
                }
                selectItem = jsonArray.toString();
                String email = feedbackEmailET.getText().toString().trim();
                String phone = feedbackPhoneET.getText().toString().trim();
                // Either contact field is enough; only both blank is refused.
                if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                    MainViewAvtivity.getmJs().showToast("请填写联系方式，至少一个");
                    return;
                }
                Toast.makeText(this, "提交问题中", Toast.LENGTH_SHORT).show();

                // Uploads run before sendFeedBack in this one task, and sendFeedBack queues its
                // own task, so UserDyImg is complete before it is read.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {

                        subData();
                        sendFeedBack();
                    }
                });


                break;
        }


    }

    /**
     * Uploads each path in picturespath, one request each, and leaves the image URLs in UserDyImg.
     */
    private void subData() {
        AllPublicData.UserDyImg="";
        UserConfig config=new UserConfig(getApplicationContext());
        SdkUser user=config.getUser();
        String mys=Router.getRouter().getLocalString("mystr");
                // The upload URL carries the user id, the router's "mystr" value and the channel.
                String  url= AllPublicData.RequestUrl+"?sign=uploadFankuiImg&userid="+user._id+
                        "&mystr="+mys+"&&key="+"123&channel="+AllPublicData.Channel;

                for (String path : AllPublicData.picturespath) {

                    // An IO or JSON failure skips only that picture; the rest still upload.
                    // Replies with a non-zero code add nothing.
                    try {
                        File file = new File(path);
                        String resu = Fhttp.POSTFile(url, file);
                        JSONObject obj = new JSONObject(resu);
                        int cod = obj.getInt("code");
                        if (cod == 0) {
                            String imgurl = obj.getString("image");

                                AllPublicData.UserDyImg = AllPublicData.UserDyImg + AllPublicData.ImgServer + imgurl + "#";
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Drops the trailing '#'; the empty check is needed because substring(0, -1) on an
                // empty string would throw. For two uploads returning "a.jpg" and "b.jpg", the
                // result is ImgServer+"a.jpg#"+ImgServer+"b.jpg".
                if(!TextUtils.isEmpty(AllPublicData.UserDyImg)){
                    AllPublicData.UserDyImg=AllPublicData.UserDyImg.substring(0,AllPublicData.UserDyImg.length()-1);

                }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code on request 2; showImages's flag decides whether anything
        // changes.
        if (requestCode==2){
            LocalImageHelper helper =  LocalImageHelper.getInstance();

            // Sets up the helper first if no instance exists yet.
            if (helper==null) {
                LocalImageHelper.init(this);
                helper = LocalImageHelper.getInstance();
            }
            showImages(helper);
        }
    }



    /**
     * Acts only when the helper's flag is set, and clears it, so a repeat call with no new pick
     * does nothing. Slot i is shown only when at least i+1 items are checked, and items past the
     * fourth are ignored. With two items, img0 and img1 show, img2 and img3 hide, and the counter
     * reads "2/4".
     */
    private void showImages(final LocalImageHelper helper) {
        if(helper.isResultOk()){
            helper.setResultOk(false);
            List<LocalImageHelper.LocalFile> files=helper.getCheckedItems();
            // Both lists are emptied first so the rebuilt slots and paths stay in step with the
            // checked items.
            AllPublicData.picturespath.clear();
            pictures.clear();
            if (files.size()>0){
                pictures.add(files.get(0));

                Uri uri = Uri.parse(files.get(0).getOriginalUri());
                // The path from this URI is what subData uploads; Glide shows the URI itself.
                String myfile= ImageUtils.getImagePath(uri,this);
                AllPublicData.picturespath.add(myfile);
                    Glide.with(getBaseContext()).load(files.get(0).getOriginalUri()).into(img0);
                img0.setVisibility(View.VISIBLE);
            }else
                img0.setVisibility(View.GONE);
            if (files.size()>1){
                pictures.add(files.get(1));

                Uri uri = Uri.parse(files.get(1).getOriginalUri());
                String myfile= ImageUtils.getImagePath(uri,this);
                AllPublicData.picturespath.add(myfile);
                    Glide.with(getBaseContext()).load(files.get(1).getOriginalUri()).into(img1);
                img1.setVisibility(View.VISIBLE);
            }else img1.setVisibility(View.GONE);
            if (files.size()>2){
                pictures.add(files.get(2));
                Uri uri = Uri.parse(files.get(2).getOriginalUri());
                String myfile= ImageUtils.getImagePath(uri,this);
                AllPublicData.picturespath.add(myfile);
                    Glide.with(getBaseContext()).load(files.get(2).getOriginalUri()).into(img2);
                img2.setVisibility(View.VISIBLE);
            }else img2.setVisibility(View.GONE);
            if (files.size()>3){
                pictures.add(files.get(3));

                Uri uri = Uri.parse(files.get(3).getOriginalUri());
                String myfile= ImageUtils.getImagePath(uri,this);
                AllPublicData.picturespath.add(myfile);
                    Glide.with(getBaseContext()).load(files.get(3).getOriginalUri()).into(img3);
                img3.setVisibility(View.VISIBLE);
            }else img3.setVisibility(View.GONE);
            // Reports the shown count back to the helper.
            helper.setCurrentSize(pictures.size());
            picRemain.setText(pictures.size()+"/4");
            // Scrolls the thumbnail strip to its right end 50 ms later, on the main thread where
            // this Handler was created.
            final  Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            },50);

        }

    }
    /**
     * Queues the form post on another worker task and reports the outcome on the main thread.
     */
    public void sendFeedBack() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                Log.i(TAG, "反馈:" + (feedbackContentET.getText().toString().trim()));

                // An empty UserDyImg splits into a single empty string, which the check below
                // skips, so no picture parameter is added. Otherwise each URL becomes &pic1, &pic2
                // and so on, numbered by position.
                String[] mydys=AllPublicData.UserDyImg.split("#");
                String imgsurl="";
                for (int i = 0; i <mydys.length ; i++) {
                    if(!TextUtils.isEmpty(mydys[i]))
                    imgsurl=imgsurl+"&pic"+(i+1)+"="+mydys[i];

                }

                UserConfig config = new UserConfig(getBaseContext());
                // Typed values are URL-encoded so an '&' or '=' in the text stays inside its field.
                String res = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,
                        String.format("sign=feedback&type=%s&phone=%s&ext_contact=%s&userid=%s&desc=%s%s",
                                selectItem,
                                enc(feedbackPhoneET.getText().toString().trim()),
                                enc(feedbackEmailET.getText().toString().trim()),
                                config.getUser()._id,
                                enc(feedbackContentET.getText().toString().trim()),imgsurl));
                // A message with what 5 and a text obj, the same form the gift search screen uses
                // for its notices.
                Message msg = Message.obtain();
                msg.what = 5;
                // Only the exact reply "succ" counts as success; finish is posted to the main
                // thread before the message is sent.
                if ("succ".equals(res)) {
                    msg.obj = "提交成功，感谢您的反馈";
                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }else msg.obj="提交失败";

                HandlerUtils.postMain(msg);
            }

        });
    }

    /**
     * URL-encodes with UTF-8, so "a&b c" becomes "a%26b+c". UTF-8 is always supported on Java, and
     * the fallback returns the text as given.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Long-pressing slot n removes item n from the helper's checked list. It then raises the flag
     * and calls showImages, so later pictures shift left. With three shown, pressing img_1 leaves
     * two in img0 and img1 and shows "2/4".
     */
    @Override
    public boolean onLongClick(View v) {
        LocalImageHelper helper =  LocalImageHelper.getInstance();
        switch (v.getId()){

            case R.id.img_0:
                LocalImageHelper.getInstance().getCheckedItems().remove(0);
                break;
            case R.id.img_1:
                LocalImageHelper.getInstance().getCheckedItems().remove(1);
                break;
            case R.id.img_2:
                LocalImageHelper.getInstance().getCheckedItems().remove(2);
                break;
            case R.id.img_3:
                LocalImageHelper.getInstance().getCheckedItems().remove(3);
                break;
        }
        helper.setResultOk(true);
        showImages(helper);
        // Returning false reports the long press as not consumed.
        return false;
    }
}

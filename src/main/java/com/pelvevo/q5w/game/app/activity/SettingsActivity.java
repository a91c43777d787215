/*
 * Shows a settings screen as one RecyclerView whose rows come from one of several lists in
 * listMap, keyed by the page number showType, where page 0 is the main menu. Each onResume
 * rebuilds every list on a worker thread in setData and posts the new map to the main thread, and
 * the adapter then picks a holder class from each item's type and binds it. Switch rows write "on"
 * or "off" through the "data_local_push" router value and redraw their row through the handler.
 * The cache-time row opens a numeric input panel whose confirm button stores the value, and back
 * returns to page 0 before it finishes.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.FileUtil;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.SettingViewItem;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.holder.BaseHolder;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for the handler; an item update carries the row position to redraw in arg1.
     */
    private final static int HANLDER_UP_ITEM = 0x01;
    private final static int HANLDER_UP_ALL = 0x02;

    private RecyclerView recyclerView;
    /**
     * Key into listMap of the page on screen: 0 is the main menu, and 2 to 5 are the sub pages
     * that main-menu rows reach through their arg1.
     */
    private int showType;
    private MyAdapter adapter;
    /**
     * Replaced as a whole by the map that setData posts, never edited in place; a page with no
     * list shows zero rows.
     */
    private Map<Integer, List<SettingViewItem>> listMap;
    private TextView title;
    private View inputView;
    private EditText inputEdit;
    /**
     * Title id of the row that opened the input panel; confirm only stores a value when this is
     * setting_cache_time, and it starts at 0, so a confirm before any row opens the panel saves
     * nothing.
     */
    private int inputType;
    /**
     * Item and row position from the row that opened the input panel, so confirm can update that
     * item's text and redraw that row.
     */
    private SettingViewItem inputObj;
    private int inputArg1;

    /**
     * Runs on the main thread, so a list filled by setData on a worker thread only reaches the
     * RecyclerView through this handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANLDER_UP_ITEM:
                    adapter.notifyItemChanged(msg.arg1);
                case HANLDER_UP_ALL:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must be set before setView attaches the adapter, because getItemCount reads listMap at
        // once; the empty map makes the list show nothing until setData's first post.
        listMap = new HashMap<>();
        showType = 0;
        setView();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so login state and stored settings changed elsewhere
        // are read again; setData does its work off the main thread and hands its result back
        // through the handler.
        super.onResume();
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                setData();
            }
        });
    }

    /**
     * 获取数据
     */
    private void setData() {
        // Kept when the package lookup throws, so both the update row and the about text still get
        // a version string.
        String versionName = "0.0.0";
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The whole map is rebuilt on each call, into a new map that replaces listMap on the main
        // thread. Items held by a visible holder, or by inputObj, are replaced by new objects here.
        final Map<Integer, List<SettingViewItem>> map = new HashMap<>();
        ArrayList<SettingViewItem> list;
        list = new ArrayList<>();
        // Type picks the holder in onCreateViewHolder; a nonzero arg1 makes a type 3 row open the
        // page with that key in this map (2 download, 3 message, 4 more, 5 about).
        list.add(new SettingViewItem().setTitle(R.string.setting_download).setType(3).setArg1(2));
        list.add(new SettingViewItem().setTitle(R.string.setting_message).setType(3).setArg1(3));
        list.add(new SettingViewItem().setTitle(R.string.setting_more).setType(3).setArg1(4));
        list.add(new SettingViewItem().setTitle(R.string.setting_user_bind).setType(3));
        list.add(new SettingViewItem().setTitle(R.string.setting_changepwd).setType(3));
        list.add(new SettingViewItem().setTitle(R.string.setting_feedback).setType(4));
        list.add(new SettingViewItem().setTitle(R.string.setting_func_intro).setType(3));
        list.add(new SettingViewItem().setTitle(R.string.setting_check_up).setType(2).setContent(versionName));
        list.add(new SettingViewItem().setTitle(R.string.setting_about).setType(3).setArg1(5));
        // The content set here is not read by SixHolader, which checks MainViewAvtivity.mUserInfo
        // itself each time it binds or is clicked.
        list.add(new SettingViewItem().setTitle(R.string.login).setType(6)
                .setContent(MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty() ? "off" : "on"));
        map.put(0, list);
        list = new ArrayList<>();
        // Each switch reads its stored value under the same key that OneHolader.change writes, for
        // example "taskbar_inform", so a toggle survives the rebuild on the next onResume.
        list.add(new SettingViewItem().setTitle(R.string.setting_message_state).setType(1)
                .setContent((String) RouterList.get().value("data_local_pull").callBack(String.class, "on", "taskbar_inform")));
        map.put(1, list);
        list = new ArrayList<>();
        list.add(new SettingViewItem().setTitle(R.string.setting_download_auto_install).setType(1)
                .setContent((String) RouterList.get().value("data_local_pull").callBack(String.class, "on", "auto_install")));
        list.add(new SettingViewItem().setTitle(R.string.setting_only_wifi_upadta).setType(1)
                .setContent((String) RouterList.get().value("data_local_pull").callBack(String.class, "on", "only_wifi_up")));
        map.put(2, list);
        list = new ArrayList<>();
        list.add(new SettingViewItem().setTitle(R.string.setting_system_msg).setType(1)
                .setContent((String) RouterList.get().value("data_local_pull").callBack(String.class, "on", "system_inform")));
        map.put(3, list);
        list = new ArrayList<>();
        list.add(new SettingViewItem().setTitle(R.string.setting_ontain_apprunn_limit).setType(2));
        // Cache_Time is stored in milliseconds and shown in seconds: a stored 3600000 shows as
        // "3600", and the confirm button multiplies the entered seconds by 1000 before storing.
        list.add(new SettingViewItem().setTitle(R.string.setting_cache_time).setType(2)
                .setContent(String.valueOf((Long) RouterList.get().value("data_local_pull").callBack(Long.class, 3600000L, "Cache_Time") / 1000)));
        list.add(new SettingViewItem().setTitle(R.string.setting_cache_clear).setType(2));
        map.put(4, list);

        // The version name is formatted into the about text, which page 5 shows as a single type 5
        // row.
        String textString = getResources().getString(
                R.string.setting_app_information, versionName);
        list = new ArrayList<>();
        list.add(new SettingViewItem().setContent(textString).setType(5));
        map.put(5, list);

        // Called from the worker thread, so the new map and the adapter refresh are handed to the
        // main-thread handler together.
        handler.post(() -> {
            listMap = map;
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Wires the title bar, the list and the hidden input panel; must run before any setData post,
     * since that post uses adapter.
     */
    private void setView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_name);
        title.setText("设置");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // With no item animator, a redraw after a switch or input changes the row in place without
        // any change animation.
        recyclerView.setItemAnimator(null);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.inout_setting_affirm).setOnClickListener(this);
        findViewById(R.id.inout_setting_cancel).setOnClickListener(this);
        inputView = findViewById(R.id.input_setting_view);
        inputEdit = (EditText) findViewById(R.id.select_input);
        inputEdit.setVisibility(View.VISIBLE);
        // Hides the soft keyboard once the input field loses focus, so it does not stay open after
        // the panel is left.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //得到InputMethodManager的实例
                    final InputMethodManager mInputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Switches the page; a full refresh is needed because the row count and view types change with
     * the page, and callers set the title text themselves.
     */
    private void select(int type) {
        showType = type;
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            BaseHolder holder = null;
            switch (type) {
                case 1:
                    holder = new OneHolader(View.inflate(
                            getBaseContext(), R.layout.item_information, null));
                    break;

                case 2:
                    holder = new TwoHolader(View.inflate(
                            getBaseContext(), R.layout.item_information, null));
                    break;

                case 4:
                    holder = new TwoHolader(View.inflate(
                            getBaseContext(), R.layout.item_information, null));
                    break;
                case 3:
                    holder = new ThreeHolader(View.inflate(
                            getBaseContext(), R.layout.item_information, null));
                    break;
                case 5:
                    holder = new FiveHolader(View.inflate(
                            getBaseContext(), R.layout.item_information, null));
                    break;
                case 6:
                    RelativeLayout relativeLayout = new RelativeLayout(getBaseContext());
                    TextView textView = new TextView(getBaseContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, UiUtils.dp2px(40));
                    layoutParams.setMargins(UiUtils.dp2px(10), UiUtils.dp2px(10), UiUtils.dp2px(10), UiUtils.dp2px(10));
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER);
                    relativeLayout.addView(textView);
                    holder = new SixHolader(relativeLayout);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            List<SettingViewItem> list = listMap.get(showType);
            if (list != null && list.size() > position) {
                SettingViewItem item = list.get(position);
                if (holder instanceof OneHolader)
                    ((OneHolader) holder).set(item, position);
                else if (holder instanceof TwoHolader)
                    ((TwoHolader) holder).set(item, position);
                else if (holder instanceof ThreeHolader)
                    ((ThreeHolader) holder).set(item, position);
                else if (holder instanceof FiveHolader)
                    ((FiveHolader) holder).set(item, position);
                else if (holder instanceof SixHolader)
                    ((SixHolader) holder).set(position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            List<SettingViewItem> list = listMap.get(showType);
            if (list != null && list.size() > position)
                return list.get(position).getType();
            else
                return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            List<SettingViewItem> list = listMap.get(showType);
            return list != null ? list.size() : 0;
        }
    }

    /**
     * Row with an on/off image; content "on" shows the on image, and any other value, null
     * included, shows off.
     */
    private class OneHolader extends BaseHolder implements View.OnClickListener {

        private TextView title;
        private ImageView content;
        private SettingViewItem item;
        private int postion;

        public OneHolader(View itemView) {
            super(itemView);
            content = (ImageView) itemView.findViewById(R.id.setting_item_select_state);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
            content.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        public void set(SettingViewItem item, int postion) {
            this.item = item;
            this.postion = postion;
            title.setText(item.getTitleId());
            content.setImageResource("on".equals(item.getContent()) ? R.drawable.settings_select_on : R.drawable.settings_select_off);
        }

        @Override
        public void onClick(View v) {
            // Titles not listed here change nothing, yet the row is still redrawn below.
            switch (item.getTitleId()) {
                case R.string.setting_message_state:
                    change("taskbar_inform");
                    break;
                case R.string.setting_game_msg:
                    change("up_game_inform");
                    break;
                case R.string.setting_download_auto_install:
                    change("auto_install");
                    break;
                case R.string.setting_only_wifi_download:
                    change("only_wifi_down");
                    break;
                case R.string.setting_only_wifi_upadta:
                    change("only_wifi_up");
                    break;
                case R.string.setting_save_file_sd:
                    change("down_path");
                    break;
                case R.string.setting_system_msg:
                    change("system_inform");
                    break;
            }
            // The redraw goes through the handler with this row's position so the image is set
            // again from the item's new content.
            Message msg = new Message();
            msg.what = HANLDER_UP_ITEM;
            msg.arg1 = postion;
            handler.sendMessage(msg);
        }

        /**
         * Flips the item and stores the new state under the given key; any content other than "on"
         * counts as off, so it becomes "on".
         */
        private void change(String label) {
            if ("on".equals(item.getContent())) {
                RouterList.get().value("data_local_push").open(label, "off");
                item.setContent("off");
            } else {
                RouterList.get().value("data_local_push").open(label, "on");
                item.setContent("on");
            }
        }
    }

    private void toast(String str) {
        Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Row with a text value on the right, also used by the feedback row, which has no content;
     * what a click does depends only on the item's title id.
     */
    private class TwoHolader extends BaseHolder implements View.OnClickListener {

        private TextView title;
        private TextView content;
        private SettingViewItem item;
        private int position;

        public TwoHolader(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.setting_item_content);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
            content.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getTitleId());
            content.setText(item.getContent());
        }

        @Override
        public void onClick(View v) {
            switch (item.getTitleId()) {
                // Hands HandlerUtils a message with what 3 and obj false; this screen does nothing
                // more for the update check itself.
                case R.string.setting_check_up:
                    UiUtils.Toast(getBaseContext(), "检查app更新中");
                    Message message = new Message();
                    message.what = 3;
                    message.obj = false;
                    HandlerUtils.post(message);
                    break;
                case R.string.setting_cache_clear:
                    // Glide clears its memory cache on the main thread and its disk cache on a
                    // background thread, which is why the two calls are split between this thread
                    // and the worker.
                    Glide.get(getBaseContext()).clearMemory();
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            Glide.get(getBaseContext()).clearDiskCache();
                            FileUtil.deleteFile(new File(getCacheDir().getParentFile(), "app_webview"));
                            FileUtil.deleteFile(getCacheDir());
                            FileUtil.deleteFile(Utils.GetCache("cache"));

                        }
                    });
                    // Shown right away, while the worker may still be deleting files.
                    toast("清理完成");
                    break;
                case R.string.setting_feedback:
                    startActivity(new Intent(getBaseContext(), FeedBackActivity.class));
                    break;
                case R.string.setting_cache_time:
                    // Sets up the shared input panel for seconds and records the item and row, so
                    // the confirm button in the activity's onClick knows what to save and redraw.
                    inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputEdit.setHint("请输入缓存时间，单位：秒");
                    inputType = R.string.setting_cache_time;
                    inputView.setVisibility(View.VISIBLE);
                    inputObj = item;
                    inputArg1 = position;
                    break;
                case R.string.setting_ontain_apprunn_limit:
                    MainViewAvtivity.getmJs().AppRunPower();
                    break;
            }
        }
    }

    /**
     * Row with a next arrow; it either opens a sub page or starts an action, and has no value of
     * its own to show.
     */
    private class ThreeHolader extends BaseHolder implements View.OnClickListener {

        private TextView title;
        private SettingViewItem item;
        private int position;

        public ThreeHolader(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.setting_item_next).setVisibility(View.VISIBLE);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A nonzero arg1 is a page key in listMap, so the row's title becomes the screen title
            // and the list switches to that page.
            if (item.getArg1() != 0) {
                SettingsActivity.this.title.setText(item.getTitleId());
                select(item.getArg1());
            } else {
                switch (item.getTitleId()) {
                    case R.string.setting_func_intro:
                        MainViewAvtivity.getmJs().OpenUrl("setting_introduce.html", "");
                        break;
                    case R.string.setting_changepwd:
                        // IsLogin is compared with the string "1"; any other answer shows the
                        // need-login toast instead of opening the screen.
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin()))
                            startActivity(new Intent(getBaseContext(), ChangePwdActivity.class));
                        else
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        break;
                    case R.string.setting_user_bind:
                        if ("1".equals(MainViewAvtivity.getmJs().IsLogin()))
                            startActivity(new Intent(getBaseContext(), UserBindActivity.class));
                        else
                            Toast.makeText(getBaseContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getTitleId());
        }
    }

    /**
     * Static row that shows the item's content, here the about text, in its title view; it takes
     * no clicks.
     */
    private class FiveHolader extends BaseHolder {
        private TextView title;
        private SettingViewItem item;
        private int position;

        public FiveHolader(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.setting_item_title);
        }

        public void set(SettingViewItem item, int position) {
            this.item = item;
            this.position = position;
            title.setText(item.getContent());
        }
    }

    /**
     * Login or logout button whose text, colour and action follow MainViewAvtivity.mUserInfo at
     * the moment of binding or clicking.
     */
    private class SixHolader extends BaseHolder implements View.OnClickListener {

        private TextView childAt;
        private int postion;

        public SixHolader(RelativeLayout itemView) {
            super(itemView);
            childAt = (TextView) itemView.getChildAt(0);
            itemView.setOnClickListener(this);
        }

        public void set(int postion) {
            this.postion = postion;
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                childAt.setText("退出账户");
                childAt.setBackgroundColor(Color.RED);
            } else {
                childAt.setText("登录");
                childAt.setBackgroundColor(0xFF6BBD03);
            }
            childAt.setTextColor(Color.WHITE);
        }

        @Override
        public void onClick(View v) {
            // Logout clears each session in turn: the app's own, the push registration and tag,
            // the stored Weibo token by writing an empty token over it, the shared user info, and
            // the QQ session.
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                MainViewAvtivity.getmJs().Logout();
                XGPushManager.unregisterPush(getBaseContext());
                XGPushManager.setTag(getBaseContext(), "unLogin");
                AccessTokenKeeper.writeAccessToken(getBaseContext(), new Oauth2AccessToken());
                MainViewAvtivity.mUserInfo = new UserInfo();
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyAppcation.appContext.getApplicationContext());
                mTencent.logout(getBaseContext());
            } else
                MainViewAvtivity.getmJs().StartLoginActivity();
            // Redraws this row so set reads mUserInfo again; after logout it shows the green login
            // button.
            Message msg = new Message();
            msg.what = HANLDER_UP_ITEM;
            msg.arg1 = postion;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // On a sub page back returns to the main menu and restores its title; only on page
                // 0 does it close the screen.
                if (showType != 0) {
                    select(0);
                    title.setText("设置");
                } else
                    finish();
                break;
            case R.id.inout_setting_cancel:
                // Cancel only hides the panel; the item and stored value stay as they were.
                inputView.setVisibility(View.GONE);
                break;
            case R.id.inout_setting_affirm:
                if (inputType == R.string.setting_cache_time) {
                    String text = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        // The field accepts digits only, so the text parses as whole seconds:
                        // entering "90" stores 90000 under Cache_Time and the row shows "90".
                        Long time = Long.valueOf(text);
                        RouterList.get().value("data_local_push").open("Cache_Time", time * 1000);
                        if (inputObj != null) {
                            inputObj.setContent(String.valueOf(time));
                        }
                    }
                }
                // The panel closes and the recorded row is redrawn even when the field was empty
                // and nothing was saved.
                inputView.setVisibility(View.GONE);
                Message msg = new Message();
                msg.what = HANLDER_UP_ITEM;
                msg.arg1 = inputArg1;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key acts like the title back button: on a sub page it returns to page 0 and
        // consumes the event, otherwise the default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && showType != 0) {
            select(0);
            title.setText("设置");
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
}

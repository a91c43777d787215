/*
 * Builds the personal-centre tab: a header with avatar, nickname, VIP grade, balance and points,
 * followed by a grid of menu entries. initView finds the views, gives eight entries an icon and
 * label through fillView, registers this fragment as the click listener and queues a full header
 * draw. Most entries need a non-empty MainViewAvtivity.mUserInfo and otherwise show a login
 * prompt. Tapping balance or points fetches fresh user info on a worker thread, replaces the
 * shared mUserInfo and posts a message back to the handler, which redraws the labels on its own
 * thread.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.MyGameActivity;
import com.pelvevo.q5w.game.app.activity.SettingsActivity;
import com.pelvevo.q5w.game.app.activity.UserInfoActivity;
import com.pelvevo.q5w.game.app.activity.ZbarActivity;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.CircleImage;

public class PersonageFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "PersonageFragment";

    /**
     * Values of msg.what for the handler below; handlerBackRun turns base code 1 into a full
     * header redraw and base code 2 into an avatar and nickname update.
     */
    private static final int HANDLER_UP_VIEW = 1;
    private static final int HANDLER_UP_HB_JF = 2;
    private static final int HANDLER_UP_ACCOUNT_IMG = 3;
    private static final int HANDLER_UP_ACCOUNT_NICK = 4;

    /**
     * The eight entries passed to fillView get their listener there; the rest are registered one
     * by one in initView.
     */
    View pay, sign, gift, game, act, invite, footprint, centre,sweep_picture,setting,ask ,jfRef,ptbRef,shop;
    CircleImage icon;
    TextView name, grade;
    TextView ptb, jc;

    @Override
    protected void handlerBackRun(int upData) {
        switch (upData) {
            case 1:
                handler.sendEmptyMessage(HANDLER_UP_VIEW);
                break;
            case 2:
                handler.sendEmptyMessage(HANDLER_UP_ACCOUNT_IMG);
                break;
        }

    }

    @Override
    protected void initView(View view) {
        pay = view.findViewById(R.id.table_pay);
        sign = view.findViewById(R.id.table_sign);
        gift = view.findViewById(R.id.table_gift);
        game = view.findViewById(R.id.table_game);
        act = view.findViewById(R.id.table_act);
        invite = view.findViewById(R.id.table_invite);
        footprint = view.findViewById(R.id.table_footprint);
        centre = view.findViewById(R.id.table_centre);
        sweep_picture = view.findViewById(R.id.sweep_picture);
        setting = view.findViewById(R.id.setting);
        ask = view.findViewById(R.id.ask);
        icon = (CircleImage) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);
        grade = (TextView) view.findViewById(R.id.grade);
        ptb = (TextView) view.findViewById(R.id.ptb);
        jc = (TextView) view.findViewById(R.id.jc);
        ptbRef=view.findViewById(R.id.ptb_);
        jfRef=view.findViewById(R.id.jc_);
        shop=view.findViewById(R.id.shop);
        // fillView expects each entry layout to contain children with the ids image and content.
        fillView(pay, R.mipmap.game_pay, "我的钱包");
        fillView(sign, R.mipmap.day_sign, "天天签到");
        fillView(gift, R.mipmap.game_gift, "我的礼包");
        fillView(game, R.mipmap.my_game, "我的游戏");
        fillView(act, R.mipmap.new_act, "我的任务");
        fillView(centre, R.mipmap.forum_centre, "论坛中心");
        fillView(invite, R.mipmap.app_invite, "邀请");
        fillView(footprint, R.mipmap.app_footprint, "足迹");
        shop.setOnClickListener(this);
        ptbRef.setOnClickListener(this);
        jfRef.setOnClickListener(this);
        grade.setOnClickListener(this);
        name.setOnClickListener(this);
        icon.setOnClickListener(this);
        ask.setOnClickListener(this);
        setting.setOnClickListener(this);
        sweep_picture.setOnClickListener(this);
        // Draws the header once from whatever mUserInfo holds when the view is created.
        handler.sendEmptyMessage(HANDLER_UP_VIEW);
    }

    /**
     * Sets the icon and label inside one entry and makes this fragment its click listener.
     */
    private void fillView(View view, int id, String cont) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(id);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(cont);
        view.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.main_personage;
    }

    @Override
    public void onClick(View view) {
        // Scanning, settings, the ask entry and the avatar are handled before the login check, so
        // they work while logged out.
        if (view == sweep_picture) {
            startActivity(new Intent(getContext(),ZbarActivity.class));
        }else if(view == setting){
            startActivity(new Intent(getContext(),SettingsActivity.class));
        }else if(view == ask){
            //问答
        }
        else if(view==icon){
            // Logged in means mUserInfo is non-null and not empty: the avatar then opens the
            // profile screen, and otherwise the login screen.
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                startActivity(new Intent(getContext(), UserInfoActivity.class));
            } else {
                MainViewAvtivity.getmJs().StartLoginActivity();
            }
        }else {
            // Every remaining entry sits behind the same login check; when it fails the prompt at
            // the end is shown instead.
            if (MainViewAvtivity.mUserInfo != null && !MainViewAvtivity.mUserInfo.isEmpty()) {
                if (view == pay) {
                    MainViewAvtivity.getmJs().OpenUrl("myWallet.html", "");
                } else if (view == sign) {
                    MainViewAvtivity.getmJs().OpenUrl("sign.html", "");
                } else if (view == gift) {
                    MainViewAvtivity.getmJs().OpenUrl("mygift.html", "");
                } else if (view == game) {
                    startActivity(new Intent(getContext(), MyGameActivity.class));
                } else if (view == act) {
                    // Router targets are looked up by key; the task module opens without an
                    // argument, while footprint and invite are given the host activity.
                    RouterList.get().value("activity_task_module_open").open();
                } else if (view == footprint) {
                    RouterList.get().value("smallfeatures_footprint_open").open(getActivity());
                } else if (view == invite) {
                    RouterList.get().value("smallfeatures_invite_open").open(getActivity());
                } else if (view == centre) {
                    MainViewAvtivity.getmJs().OpenUrl("http://bbs.gameforum.example/", "");
                } else if (view == name) {

                } else if (view == grade) {
                    MainViewAvtivity.getmJs().OpenUrl("vipdj.html", "");
                } else if (view == ptbRef||view == jfRef) {
                    // The refresh runs on a ThreadManager worker so the network call stays off the
                    // UI thread, and it writes the shared static mUserInfo.
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                String userInfo = MainViewAvtivity.getmJs().GetUserInfo();
                                // An empty reply means the request itself failed; the previous
                                // UserInfo is kept then.
                                if (!TextUtils.isEmpty(userInfo)) {
                                    MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userInfo);
                                }
                            } catch (Exception e) {
                                // On a failed fetch or parse the previous UserInfo is kept, so the
                                // shown balance and points stay as they were.
                                Log.w(TAG, "user info refresh failed", e);
                            }
                            // Posted after the try block, so the labels are redrawn even when the
                            // fetch failed and the old values stay in place.
                            handler.sendEmptyMessage(HANDLER_UP_HB_JF);
                        }
                    });

                }else if(view == shop){
                    MainViewAvtivity.getmJs().OpenUrl("jfsc.html","");
                }
            } else {
                // The login prompt shown for any gated entry while logged out.
                MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
            }
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, and every
     * header update runs there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_VIEW:
                    // Logged out: the default icon, a login hint as the name, the grade hidden but
                    // still taking its space, and zero balance and points.
                    if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()) {
                        icon.setImageResource(UserInfo.defIcon);
                        name.setText("请登录");
                        grade.setVisibility(View.INVISIBLE);
                        ptb.setText("0H币");
                        jc.setText("0积分");
                        icon.setImageResource(UserInfo.defIcon);
                    } else {
                        UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
                        name.setText(MainViewAvtivity.mUserInfo.getNick());
                        grade.setVisibility(View.VISIBLE);
                        // A VIP level of 3 is shown as "VIP3"; the balance and points labels
                        // append their units in the same way, so a balance of 12 reads "12H币".
                        grade.setText("VIP" + MainViewAvtivity.mUserInfo.getVIPLevel());
                        ptb.setText(MainViewAvtivity.mUserInfo.getBalance() + "H币");
                        jc.setText(MainViewAvtivity.mUserInfo.getPoints() + "积分");
                    }
                    break;
                case HANDLER_UP_HB_JF:
                    // Reads mUserInfo without a null check; it is posted only from the logged-in
                    // branch of onClick.
                    ptb.setText(MainViewAvtivity.mUserInfo.getBalance() + "H币");
                    jc.setText(MainViewAvtivity.mUserInfo.getPoints() + "积分");
                    break;
                case HANDLER_UP_ACCOUNT_IMG:
                    // Reached through handlerBackRun code 2; it updates only the avatar and
                    // nickname.
                    UiUtils.HttpDrawView(icon, MainViewAvtivity.mUserInfo.getHaedIcon(), UserInfo.defIcon);
                    name.setText(MainViewAvtivity.mUserInfo.getNick());
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, and this
            // Handler does not override it.
            return false;
        }
    });

}

/*
 * Shows a feed of user posts in a RecyclerView whose row 0 is a header about the signed-in user
 * and whose other rows match the list field one-to-one. Loading runs on ThreadManager worker
 * threads: addData refreshes follow and fan counts, then createItem fetches the page numbered by
 * mPager and hands it to list through a runnable posted to handler. Scrolling near the end loads
 * the next page, while pull-to-refresh and the published-post broadcast reset mPager to 1 so the
 * list is replaced. The ChangeDate flag keeps scroll and pull loads from overlapping, and row
 * clicks require login and a stored ID card before liking, commenting or opening pages.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.ShowImageActivity;
import com.pelvevo.q5w.game.app.activity.VerifiedActivity;
import com.pelvevo.q5w.game.app.data.GameItem;
import com.pelvevo.q5w.game.app.data.TrendBean;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.popupwindow.CommentWindow;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.CircleImage;
import com.pelvevo.q5w.game.app.view.VideoShowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsFragment extends BaseFragment {
    private static final String TAG = "TrendsFragment";
    private RecyclerView recyclerView;
    private LinearLayoutManager layout;
    /**
     * Message code that rebinds only the header row at adapter position 0.
     */
    private static final int UPVIEW_TITLE = 5;
    /**
     * Message code that rebinds one post row; msg.arg1 carries its index in list, and the handler
     * adds 1 to skip the header.
     */
    private static final int UPVIEW_ITEM = 3;
    private MyAdapter adapter;
    /**
     * View type for post rows; TYPE_TITLE marks the single header row at position 0.
     */
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_TITLE = 2;
    /**
     * Message code that stops the swipe spinner once a pull or scroll load has finished.
     */
    public static final int CLOSE_REFRESH = 4;
    /**
     * Number of the next page to request; createItem increments it only after a page parses, and
     * setting it back to 1 makes the next load replace list instead of appending.
     */
    public int mPager = 1;//上拉加载变量
    private SwipeRefreshLayout swipe;

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // The first load runs off the main thread because addData makes blocking network calls;
        // setView then creates the adapter that the handler's messages use.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                addData();
            }
        });
        setView();
        // Callback for the activity's PublishSucceed broadcast: it reloads page 1 on a worker
        // thread so the list is rebuilt from the first page. Unlike scroll and pull loads it does
        // not check or set ChangeDate.
        push_succeed = new Run() {
            @Override
            public void exe() {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        mPager = 1;
                        createItem();
                        handler.sendEmptyMessage(UPVIEW_ALL);
                    }
                });
            }
        }.setUid(UID);
        ((MainViewAvtivity) getActivity()).addBC("PublishSucceed", push_succeed);
    }

    /**
     * Message code that only re-sends UPVIEW_TITLE; handlerBackRun uses it.
     */
    private static final int UP_TITLE = 6;
    /**
     * Message code that rebinds every row after a page has been applied to list.
     */
    private static final int UPVIEW_ALL = 7;

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the header on each resume so login state, nickname and counts changed elsewhere
        // appear.
        handler.sendEmptyMessage(UPVIEW_TITLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainViewAvtivity) getActivity()).delBC("PublishSucceed", push_succeed);
    }

    @Override
    protected void handlerBackRun(int type) {
        // Only callback type 1 refreshes the header; other types are ignored.
        if (type == 1) {
            handler.sendEmptyMessage(UP_TITLE);
        }
    }

    public void ScorllTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Created without an explicit Looper, so it delivers on the Looper of the thread that
     * constructs the fragment; list updates and every adapter notification go through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case UPVIEW_TITLE:
                    adapter.notifyItemChanged(0);
                    break;
                case UP_TITLE:
                    handler.sendEmptyMessage(UPVIEW_TITLE);
                    break;
                case UPVIEW_ITEM:
                    // arg1 is a list index and the header takes position 0, so list index 0 is
                    // adapter row 1.
                    adapter.notifyItemChanged(msg.arg1 + 1);
                    break;
                case CLOSE_REFRESH:
                    swipe.setRefreshing(false);
                    break;
                case UPVIEW_ALL://刷新整个列表
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Posts shown under the header; adapter row n (n at least 1) shows list.get(n - 1). It is
     * changed only inside runnables posted to handler.
     */
    ArrayList<TrendBean.DataBean> list = new ArrayList<>();
    private Run push_succeed;

    /**
     * Runs on a worker thread. UPVIEW_ALL is queued on the same handler after the runnable
     * createItem posted, so list is updated before the adapter is told to redraw.
     */
    private void addData() {
        upUserInfo();
        createItem();
        handler.sendEmptyMessage(UPVIEW_ALL);
    }

    private void upUserInfo() {
        try {
            String str = AllPublicData.RequestUrl;
            String data = "sign=GetUserRelation&types=con_fans";
            // Fetches follow and fan counts for the header and stores them as the strings the
            // server returned.
            String json = MainViewAvtivity.getmJs().PostDataSafety(str, data);
            JSONObject jo = new JSONObject(json);
            MainViewAvtivity.mUserInfo.concern_sum = jo.getString("concern_sum");
            MainViewAvtivity.mUserInfo.fans_sum = jo.getString("fans_sum");
        } catch (Exception e) {
            // Any failure, whether network, JSON or a null mUserInfo, leaves both counts at "0",
            // creating a UserInfo first if none exists so the header can still bind.
            if (MainViewAvtivity.mUserInfo == null) {
                MainViewAvtivity.mUserInfo = new UserInfo();
            }
            MainViewAvtivity.mUserInfo.concern_sum = "0";
            MainViewAvtivity.mUserInfo.fans_sum = "0";
        }

    }

    private void createItem() {
        try {
            String method = "doing_list";
            String args = "page_size=10&page=%d&show_praise=true";
            // Each request asks for ten posts with page filled from mPager, e.g. mPager 3 sends
            // page=3.
            String data = MainViewAvtivity.getmJs().DT_Post(method, String.format(args, mPager));
            TrendBean title = new Gson().fromJson(data, TrendBean.class);
            for (int index = 0; index < title.getData().size(); index++) {
                TrendBean.DataBean bean = title.getData().get(index);
                // Posts with game type "2" get their game name from a separate getGameIntro call
                // per post; a failed lookup is ignored and leaves the name unset, so binding falls
                // back to the device text.
                if ("2".equals(bean.getGame_type())) {
                    try {
                        String str = AllPublicData.RequestUrl;
                        String json = MainViewAvtivity.getmJs().PostData(str, "sign=getGameIntro&host=" + bean.getGame_host() + "&cache=true");
                        GameItem item = GameItem.objectFromData(json);
                        bean.setGame_name(item.getGameName());

                    } catch (Exception e) {

                    }
                }
            }

            // Captured before mPager++ because the posted runnable runs later and would otherwise
            // see the incremented value. Page 1 clears list first so a refresh replaces rather
            // than appends.
            final boolean firstPage = mPager == 1;
            handler.post(() -> {
                if (firstPage) {
                    list.clear();
                }
                list.addAll(title.getData());
            });
            // Reached only when the request and parsing succeeded, so a failed page is requested
            // again next time. Example: from 1, a good load leaves mPager at 2 and the next scroll
            // load sends page=2.
            mPager++;
        } catch (Exception e) {
            // Errors are only printed; list and mPager stay as they were, and addData still sends
            // UPVIEW_ALL.
            e.printStackTrace();
        }


    }

    /**
     * True while a scroll or pull load is queued or running; it is set on the main thread and
     * cleared on the worker thread at the end of that load.
     */
    private boolean ChangeDate;

    private void setView() {

        // Predictive item animations are turned off, and any exception thrown while laying out
        // children is printed and swallowed rather than passed up.
        layout = new LinearLayoutManager(getContext()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        recyclerView.setLayoutManager(layout);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Adds a 10dp gap under every row, the header included.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = UiUtils.dp2px(10);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //滑动到底部附近时加载下一页
                if (layout.findLastVisibleItemPosition() > list.size() - 5) {
                    // The threshold above uses adapter positions, which include the header: with
                    // 10 posts in list it fires once position 6 (list index 5) is visible. The
                    // flag stops the many onScrolled calls of one fling from starting parallel
                    // loads; mPager is not reset, so the next page is appended.
                    if (!ChangeDate) {
                        ChangeDate = true;
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                addData();
                                handler.sendEmptyMessage(CLOSE_REFRESH);
                                ChangeDate = false;
                            }
                        });
                    }
                }
                // The go-to-top button is shown only when the first visible row is past position
                // 3, android.R.id.content holds a single child and the trends tab is selected; any
                // other scroll removes it.
                final ViewGroup content = (ViewGroup) MainViewAvtivity.activity.findViewById(android.R.id.content);
                if (layout.findFirstVisibleItemPosition() > 3 && content.getChildCount() == 1 && MainViewAvtivity.activity.select() == R.id.btn_trends) {
                    MainViewAvtivity.activity.addGotoTop();
                } else {
                    MainViewAvtivity.activity.removeGotoTop();
                }
            }
        });
        swipe.setOnRefreshListener(() -> {
            // Pull-to-refresh skips when a load is already running, and sets ChangeDate itself so
            // a scroll load cannot start alongside it.
            if (!ChangeDate) {
                ChangeDate = true;
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        // Resetting to page 1 makes createItem clear list before adding, so the
                        // fresh page replaces everything loaded so far.
                        mPager = 1;
                        addData();
                        handler.sendEmptyMessage(CLOSE_REFRESH);
                        ChangeDate = false;
                    }
                });
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.main_trends;
    }

    /**
     * Header row with the signed-in user's name, VIP level, fan and follow counts and age, plus
     * buttons that publish or open user pages.
     */
    class TitleHolder extends BaseHolder implements View.OnClickListener {
        private TextView nameTV;
        private TextView gradeTV;
        private TextView followTV;
        private TextView ageTV;
        private CircleImage iconV;
        private View login_func;
        private View release;
        private View mytrends;
        private View unlogin;
        private View relevent;

        public TitleHolder(View itemView) {
            super(itemView);
            login_func = itemView.findViewById(R.id.login_func);
            gradeTV = (TextView) itemView.findViewById(R.id.grade);
            iconV = (CircleImage) itemView.findViewById(R.id.icon);
            nameTV = (TextView) itemView.findViewById(R.id.name);
            followTV = (TextView) itemView.findViewById(R.id.follow);
            ageTV = (TextView) itemView.findViewById(R.id.age);
            release = itemView.findViewById(R.id.release);
            mytrends = itemView.findViewById(R.id.mytrends);
            unlogin = itemView.findViewById(R.id.unlogin);
            relevent = itemView.findViewById(R.id.relevent);
            setViewAction();
        }

        public void set(String name, String grade, String fensi, String guanzhu, String icon) {
            // A null name switches the header to its logged-out look with the default icon;
            // otherwise every field is filled. When fensi is empty both counts show "0", even if
            // guanzhu had a value.
            if (name == null) {
                followTV.setVisibility(View.INVISIBLE);
                ageTV.setVisibility(View.INVISIBLE);
                gradeTV.setVisibility(View.INVISIBLE);
                nameTV.setVisibility(View.INVISIBLE);
                unlogin.setVisibility(View.VISIBLE);
                iconV.setImageResource(UserInfo.defIcon);
            } else {
                followTV.setVisibility(View.VISIBLE);

                ageTV.setVisibility(View.VISIBLE);
                gradeTV.setVisibility(View.VISIBLE);
                nameTV.setVisibility(View.VISIBLE);
                unlogin.setVisibility(View.INVISIBLE);
                UiUtils.HttpDrawView(iconV, icon, UserInfo.defIcon);
                nameTV.setText(name);
                gradeTV.setText("VIP" + grade);
                if (TextUtils.isEmpty(fensi)) {
                    guanzhu = fensi = "0";
                }
                followTV.setText("粉丝" + fensi + "\n关注" + guanzhu);
                // Age is read from MainViewAvtivity.mUserInfo directly rather than passed in like
                // the other values.
                int age = MainViewAvtivity.mUserInfo.getAge();
                ageTV.setText(age + "岁");
            }
        }

        private void setViewAction() {
            release.setOnClickListener(this);
            mytrends.setOnClickListener(this);
            relevent.setOnClickListener(this);
            followTV.setOnClickListener(this);
            iconV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each click passes two gates first: without login state "1" the login screen opens,
            // and without a stored ID card the verification prompt appears; only then is the
            // clicked view matched.
            if (!"1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                MainViewAvtivity.getmJs().StartLoginActivity();
                return;
            }
            if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getIdcard())) {
                toIdcard();
                return;
            }

            if (v == release) {
                MainViewAvtivity.getmJs().Publish();
            } else if (v == mytrends) {
                MainViewAvtivity.getmJs().OpenUrl("user_info.html", "");
            } else if (v == followTV) {
                MainViewAvtivity.getmJs().OpenUrl("user_relation.html", "");
            } else if (v == relevent) {
                MainViewAvtivity.getmJs().OpenUrl("dongtai_attention.html", "");
            }
        }
    }

    /**
     * Shows a two-button prompt: the right button opens VerifiedActivity, and both buttons close
     * and clear the prompt.
     */
    private void toIdcard() {
        ToastManager manager = new ToastManager(getContext());
        manager.setContext("实名验证\"陛下\"身份后,方可操作");
        manager.setBtnRight("前往设置", 4, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), VerifiedActivity.class));
                manager.close();
                manager.clear();
            }
        });
        manager.setBtnLeft("朕知道了", 5, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.close();
                manager.clear();
            }
        });
        manager.show();
    }

    /**
     * Row for one post. Each bind must also call setPost and setBean, because the click handlers
     * read position and bean from the most recent bind of this recycled holder.
     */
    class ContentHolder extends BaseHolder implements View.OnClickListener {
        ImageView iconCI;
        TextView nameTV;
        TextView greadTV;
        View praise_par;
        View comment_par;
        TextView time_fromTV;
        TextView contentTV;
        GridLayout image_space;
        TextView praiseTV;
        TextView commentTV;
        ImageView praise_icon;
        private int position;
        private TrendBean.DataBean bean;
        private final int item_image_width;

        public ContentHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.name);
            greadTV = (TextView) itemView.findViewById(R.id.gread);
            time_fromTV = (TextView) itemView.findViewById(R.id.time_from);
            iconCI = (ImageView) itemView.findViewById(R.id.icon);
            contentTV = (TextView) itemView.findViewById(R.id.content);
            image_space = (GridLayout) itemView.findViewById(R.id.image_space);
            praiseTV = (TextView) itemView.findViewById(R.id.praise);
            commentTV = (TextView) itemView.findViewById(R.id.comment);
            praise_icon = (ImageView) itemView.findViewById(R.id.praise_icon);
            praise_par = itemView.findViewById(R.id.praise_par);
            comment_par = itemView.findViewById(R.id.comment_par);

            // Grid columns: 5 where IsFlatPhone returns true, 3 otherwise.
            image_space.setColumnCount(UiUtils.IsFlatPhone(getContext()) ? 5 : 3);
            // Cell width is the window width minus two 10dp margins, the grid's side padding and
            // half a pixel, split across the columns. Example: 1080px wide, 10dp = 30px, no
            // padding, 3 columns: (1080 - 60 - 0.5) / 3 = 339.8, truncated to 339.
            item_image_width = (int) ((UiUtils.getWindowWidth() - UiUtils.dp2px(10) * 2 - image_space.getPaddingLeft() - image_space.getPaddingRight() - .5f) / (UiUtils.IsFlatPhone(getContext()) ? 5 : 3));//预留分割线位置
            setViewAction();
        }

        public void set(String name, String gread, String time_from,
                        String content, String praise, String comment, String icon, List<TrendBean.DataBean.AttachmentBean> images) {
            nameTV.setText(name);
            greadTV.setText("VIP" + gread);
            time_fromTV.setText(Html.fromHtml(time_from));
            contentTV.setText(content);
            praiseTV.setText("赞" + praise);
            commentTV.setText("评" + comment);
            UiUtils.HttpDrawView(iconCI, icon, UserInfo.defIcon);
            // Cells from the previous bind are removed first because holders are reused for other
            // posts.
            image_space.removeAllViews();

            for (int index = 0; index < images.size(); index++) {
                Log.i(TAG, "split:" + images.get(index).getAttach_url());
                // Only attachments whose URL passes Fhttp.CheckUrl get a cell; attach type "2"
                // uses VideoShowView, others a plain ImageView.
                if (Fhttp.CheckUrl(images.get(index).getAttach_url())) {
                    ImageView reends;
                    if ("2".equals(images.get(index).getAttach_type())) {
                        reends = new VideoShowView(getContext());
                    } else {
                        reends = new ImageView(getContext());
                    }
                    reends.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cells are 1.382 times as tall as wide, e.g. 339px wide gives 468px high.
                    reends.setLayoutParams(new ViewGroup.LayoutParams(item_image_width, (int) (item_image_width * 1.382f)));
                    // The thumbnail URL gets a query asking the image service for a 200-pixel-high
                    // resize.
                    Glide.with(getContext()).load(images.get(index).getThumbnails() + "?x-oss-process=image/resize,h_200").into(reends);
                    reends.setOnClickListener(this);
                    // The tag holds the index in the attachment list, not the cell's place in the
                    // grid; the click handler reads it as the viewer's start index.
                    reends.setTag(R.id.tag, index);
                    image_space.addView(reends);
                }
            }
        }

        public void setIsPraise(boolean pra) {
            if (pra) {
                praise_icon.setImageResource(R.mipmap.praise_icon_yes);
            } else {
                praise_icon.setImageResource(R.mipmap.praise_icon);
            }
        }

        /**
         * Receives the list index (adapter position minus 1), which the click handlers send as
         * msg.arg1 and use in list.get.
         */
        public void setPost(int position) {
            this.position = position;
        }

        private void setViewAction() {
            praise_par.setOnClickListener(this);
            comment_par.setOnClickListener(this);
            itemView.setOnClickListener(this);
            time_fromTV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!"1".equals(MainViewAvtivity.getmJs().IsLogin())) {
                MainViewAvtivity.getmJs().StartLoginActivity();
                return;
            }
            if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getIdcard())) {
                toIdcard();
                return;
            }
            if (v == praise_par) {
                // The like toggle runs on a worker thread because it posts to the server. If the
                // current user has no praise record on the post it sends praise and, on errno 0,
                // stores the returned praiseId and adds 1 to the count; otherwise it cancels that
                // record by id and, on errno 0, removes it and subtracts 1.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        if (!bean.isPraises(MainViewAvtivity.mUserInfo.getUserid())) {
                            //点赞
                            String method = "praise";
                            String args = "type=%s&target_id=%s&user_id=%s&account=%s";
                            String data = MainViewAvtivity.getmJs().DT_Post(method, String.format(args, bean.getType(), bean.getTarget_id(), MainViewAvtivity.mUserInfo.getUserid(), MainViewAvtivity.mUserInfo.getAccount()));
                            try {
                                JSONObject jo = new JSONObject(data);
                                if (jo.getInt("errno") == 0) {
                                    bean.addPraises(MainViewAvtivity.mUserInfo.getUserid(), jo.getString("praiseId"));
                                    bean.setPraise_num(String.valueOf(Integer.valueOf(bean.getPraise_num()) + 1));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //取消赞
                            TrendBean.DataBean.PraiseListBean praisesBean = bean.getPraisesBean(MainViewAvtivity.mUserInfo.getUserid());
                            if (praisesBean != null) {
                                String json = MainViewAvtivity.getmJs().DT_Post("praise_cancel", String.format("praise_id=%s&user_id=%s", praisesBean.getId(), praisesBean.getUser_id()));
                                try {
                                    if (new JSONObject(json).getInt("errno") == 0) {
                                        bean.clearPraises(MainViewAvtivity.mUserInfo.getUserid());
                                        bean.setPraise_num(String.valueOf(Integer.valueOf(bean.getPraise_num()) - 1));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The row is rebound whether or not the request succeeded, so icon and
                        // count match bean.
                        Message msg = new Message();
                        msg.what = UPVIEW_ITEM;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                });
            } else if (v == comment_par) {
                MainViewAvtivity.activity.removeGotoTop();
                // Reads the post from list by the stored index at click time; when CommentWindow
                // runs the callback, that post's comment count goes up by 1 and its row is
                // rebound.
                final TrendBean.DataBean dataBean = list.get(position);

                new CommentWindow(MainViewAvtivity.activity, dataBean.getType(), dataBean.getTarget_id(), "0", "说点什么...", new Run() {
                    @Override
                    public void exe() {
                        dataBean.setComment_num(String.valueOf(Integer.valueOf(dataBean.getComment_num()) + 1));
                        Message msg = new Message();
                        msg.what = UPVIEW_ITEM;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                });
            } else if (v instanceof ImageView) {
                // Handles the grid cells added in set. When the first attachment is a video (type
                // "2") it opens with that URL and with thumbnail and post text joined by the \001
                // character, whichever cell was tapped; otherwise the image viewer gets the
                // '#'-separated URLs from getImage that pass CheckUrl and starts at the tapped
                // cell's tag.
                if (bean.getAttachment().size() > 0) {
                    if ("2".equals(bean.getAttachment().get(0).getAttach_type())) {
                        MainViewAvtivity.getmJs().startWebVideo(
                                bean.getAttachment().get(0).getAttach_url(), bean.getAttachment().get(0).getThumbnails() + "\001" + bean.getContent());
                    } else {
                        int res = (int) v.getTag(R.id.tag);
                        ArrayList<String> list = new ArrayList<>();
                        String data = bean.getImage();
                        String[] split = data.split("#");
                        for (String s : split) {
                            if (Fhttp.CheckUrl(s)) {
                                list.add(s);
                            }
                        }
                        Intent intent = new Intent(MainViewAvtivity.activity, ShowImageActivity.class);
                        intent.putExtra("data", list);
                        intent.putExtra("index", res);
                        MainViewAvtivity.activity.startActivity(intent);
                    }
                }
            } else if (v == time_fromTV) {
                // The source text opens game details only for game type "2" posts that have a
                // host, and never for the single host string excluded below.
                if ("2".equals(bean.getGame_type()) && !TextUtils.isEmpty(bean.getGame_host())) {
                    if (!"5qwanapp".equals(bean.getGame_host())) {
                        MainViewAvtivity.getmJs().OpenGameDrtails(bean.getGame_host());
                    }
                }
            } else if (v == itemView) {
                // A tap anywhere else on the row stores the post's target id, then opens the
                // comment page for it.
                MainViewAvtivity.getmJs().SetDynId(bean.getTarget_id());
                MainViewAvtivity.getmJs().OpenUrl("dongtai_pinglun.html", "");
            }
        }

        public void setBean(TrendBean.DataBean bean) {
            this.bean = bean;
        }
    }

    /**
     * Shared holder type so one adapter can serve both row kinds.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holder stays null only for a view type other than the two getItemViewType returns.
            BaseHolder holder = null;
            switch (viewType) {
                case TYPE_CONTENT:
                    holder = new ContentHolder(View.inflate(getContext(), R.layout.trends_item_content, null));
                    break;
                case TYPE_TITLE:
                    holder = new TitleHolder(View.inflate(getContext(), R.layout.trends_item_title, null));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            if (holder instanceof TitleHolder) {
                TitleHolder titlHolder = (TitleHolder) holder;
                // The header is bound only when a UserInfo exists; otherwise it keeps its inflated
                // state.
                if (MainViewAvtivity.mUserInfo != null) {
                    titlHolder.set(MainViewAvtivity.mUserInfo.getNick(), MainViewAvtivity.mUserInfo.getVIPLevel(),
                            MainViewAvtivity.mUserInfo.fans_sum, MainViewAvtivity.mUserInfo.concern_sum, MainViewAvtivity.mUserInfo.getHaedIcon());
                }
            } else if (holder instanceof ContentHolder) {
                ContentHolder contentHolder = (ContentHolder) holder;
                TrendBean.DataBean dataBean = list.get(position - 1);
                String fromDevice = dataBean.getFrom_device();

                // For game posts with a resolved name, the device text is replaced by the game
                // name in green HTML, which set renders through Html.fromHtml.
                if ("2".equals(dataBean.getGame_type()) && !TextUtils.isEmpty(dataBean.getGame_name())) {
                    fromDevice = String.format("\t<font color=\"#6BBD03\">%s</font>", dataBean.getGame_name());
                }
                contentHolder.set(dataBean.getNick(), dataBean.getLevel(),
                        dataBean.getTime() + "\t来自" + fromDevice, dataBean.getContent(), dataBean.getPraise_num(),
                        dataBean.getComment_num(), dataBean.getHeadIcon(), dataBean.getAttachment());
                if (MainViewAvtivity.mUserInfo != null) {
                    contentHolder.setIsPraise(dataBean.isPraises(MainViewAvtivity.mUserInfo.getUserid()));
                }
                // Position 0 is the header, so the list index is position - 1; e.g. adapter row 3
                // shows list.get(2).
                contentHolder.setPost(position - 1);
                contentHolder.setBean(dataBean);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so it still shows when list is empty.
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TITLE;
            }
            return TYPE_CONTENT;
        }
    }

}

/*
 * Builds and caches the five pages of a game-details pager, keyed by page position 0 to 4. List
 * pages are RecyclerViews backed by MyAdapter, page 1 is a login prompt when the JS bridge reports
 * no login, and page 2 is a WebView loading a local say.html. Callers push each page's items with
 * setData, which stores them in the shared listDatas map and refreshes the cached RecyclerView;
 * each adapter reads its page's list by key at bind time and picks a holder from the item's class
 * or, for strings, from the text before ":::". All state is static, so setHost should come before
 * the first get(2), and clear or reload drop every cached view and list so pages are rebuilt on
 * the next get.
 */
package com.pelvevo.q5w.game.app.funcationview.gamedetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.jufeng.base.tools.MyToast;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.classlist.GameClassActivity;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.data.GameGift;
import com.pelvevo.q5w.game.app.data.Strategy;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.holder.BaseHolder;
import com.pelvevo.q5w.game.app.recycler.holder.GameHolder;
import com.pelvevo.q5w.game.app.recycler.holder.GiftHolder;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Settings;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.AutoTypeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情界面的接口
 */

public class DetailsFactory {
    public static final String TAG = "DetailsFactory";
    /**
     * Page views built by get, keyed by page position; an entry stays until remove, clear or
     * reload drops it, and later get calls return that same instance.
     */
    static Map<Integer, View> viewMap = new HashMap<>();
    /**
     * Item lists per page index as stored by setData; MyAdapter looks its page up here on every
     * count, type and bind call, so a replaced entry shows at the adapter's next refresh.
     */
    private static Map<Integer, List<Object>> listDatas = new HashMap<>();
    /**
     * Single receiver for first-row visibility from every list page's scroll listener; while it is
     * null, scroll events are ignored.
     */
    private static Listener listener;
    /**
     * Passed to the JS bridge through SetVar and SetNewsId whenever the web page is built or a
     * cached WebView is reloaded.
     */
    private static String host; //游戏的id
    /**
     * Index from the most recent setData call; upDownload acts only when it is 4.
     */
    private static int ind;

    /**
     * Drops the cached view for one page so the next get builds a fresh one; the page's list in
     * listDatas is kept.
     */
    public static void remove(int position) {
        viewMap.remove(position);
    }

    /**
     * Returns the cached view for a page or builds it: 0 and 4 plain lists, 1 a gift list or login
     * prompt, 2 the web page, 3 a news list with its own empty placeholder. A position outside 0
     * to 4 matches no case, so null is returned.
     */
    public static View get(int position, final Activity context) {

        Log.i(TAG, "position:" + position);
        View view = viewMap.get(position);
        if (view == null) {
            switch (position) {
                case 0:
                    RecyclerView recyclerView = new RecyclerView(context);
                    recyclerView.setAdapter(new MyAdapter(position));
                    recyclerView.setTag(position);
                    createView(recyclerView);
                    view = recyclerView;
                    break;
                case 1:
                    // IsLogin() must return exactly "1" for the gift list; any other value builds
                    // the login prompt, which is cached like any page and stays until the page is
                    // removed or cleared.
                    if (!MainViewAvtivity.getmJs().IsLogin().equals("1")) {
                        view = View.inflate(context, R.layout.default_show, null);
                        createDefView(view);
                    } else {
                        recyclerView = new RecyclerView(context);
                        // This adapter gets the Activity because GiftHolder is built with it and
                        // with the adapter's handler; the override replaces the blank empty-data
                        // holder with a no-gift placeholder.
                        recyclerView.setAdapter(new MyAdapter(position, context) {
                            @Override
                            protected BaseHolder noteDataHolder(Context context) {
                                View noteData = View.inflate(context, R.layout.default_show, null);
                                noteData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                TextView textView = noteData.findViewById(R.id.default_show_text);
                                textView.setText("无礼包数据");
                                ImageView imageView = noteData.findViewById(R.id.default_show_icon);
                                imageView.setImageResource(R.mipmap.giftinfo_none);
                                return new BaseHolder(noteData);
                            }
                        });
                        recyclerView.setTag(position);
                        createView(recyclerView);
                        recyclerView.setBackgroundColor(0xffffffff);
                        view = recyclerView;
                    }
                    break;
                case 2:
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    createViewTwo(relativeLayout, context);
                    view = relativeLayout;
                    break;
                case 3:
                    recyclerView = new RecyclerView(context);
                    createView(recyclerView);
                    // Same pattern as the gift override, with the no-news text and icon shown when
                    // page 3's list is missing or empty.
                    recyclerView.setAdapter(new MyAdapter(position) {
                        @Override
                        protected BaseHolder noteDataHolder(Context context) {
                            View noteData = View.inflate(context, R.layout.default_show, null);
                            noteData.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            TextView textView = noteData.findViewById(R.id.default_show_text);
                            textView.setText("无资讯数据");
                            ImageView imageView = noteData.findViewById(R.id.default_show_icon);
                            imageView.setImageResource(R.mipmap.raiders_null);
                            return new BaseHolder(noteData);
                        }
                    });
                    recyclerView.setTag(position);
                    view = recyclerView;
                    break;
                case 4:
                    recyclerView = new RecyclerView(context);
                    createView(recyclerView);
                    recyclerView.setAdapter(new MyAdapter(position));
                    recyclerView.setTag(position);
                    view = recyclerView;
                    break;
            }
            viewMap.put(position, view);
        }
        // Runs on every get, cached or not: a WebView first gets the current host through the
        // bridge and reloads, and list pages rebind so they show whatever setData stored since
        // they were last drawn.
        if (view instanceof WebView) {
            MainViewAvtivity.getmJs().SetVar(host);
            MainViewAvtivity.getmJs().SetNewsId(host);
            ((WebView) view).reload();
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        }
        return view;
    }

    /**
     * Turns the shared empty-state layout into a login prompt: background, icon and text all open
     * login through loginClick.
     */
    private static void createDefView(View view) {
        View showBg = view.findViewById(R.id.default_show_bg);
        View icon = view.findViewById(R.id.default_show_icon);
        TextView text = view.findViewById(R.id.default_show_text);
        showBg.setOnClickListener(loginClick);
        icon.setOnClickListener(loginClick);
        text.setOnClickListener(loginClick);
        text.setText("登录领取礼包");
        // getColor(int, Theme) exists from API 23; older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            text.setTextColor(view.getContext().getResources().getColor(R.color.theme_color_one, null));
        } else {
            text.setTextColor(view.getContext().getResources().getColor(R.color.theme_color_one));
        }
        text.setBackgroundResource(R.drawable.actively_bg);
    }

    /**
     * Shared by every login prompt; it only asks the JS bridge to start the login screen.
     */
    static View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainViewAvtivity.getmJs().StartLoginActivity();
        }
    };


    /**
     * Fills page 2: the WebView is added first so it is child 0, which clear and setWebViewJs rely
     * on, and a hidden EditText is added after it.
     */
    private static void createViewTwo(RelativeLayout layout, Activity context) {
        WebView view = new WebView(context);
        FileModify.initWebViewCache(view, layout.getContext());
        layout.addView(view);

        view.setWebViewClient(new WebViewClient());
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge object to page scripts under the name "Androids"; clear registers
        // null under the same name before destroying the view.
        view.addJavascriptInterface(MainViewAvtivity.getmJs(), "Androids");
        // A software layer makes this WebView draw without hardware acceleration.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // host must already be set here for the page to receive the current game id; the file URL
        // is built from the app's root path and temp folder constants.
        MainViewAvtivity.getmJs().SetVar(host);
        MainViewAvtivity.getmJs().SetNewsId(host);
        view.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + "say.html");
        // The EditText is GONE, so it takes no space and draws nothing until made visible.
        EditText editText = new EditText(layout.getContext());
        editText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText.setBackgroundColor(0xffff00ff);
        editText.setVisibility(View.GONE);
        layout.addView(editText);
    }

    /**
     * Shared setup for list pages: full width, height wrapping content, vertical linear layout and
     * no item animations.
     */
    private static void createView(RecyclerView recyclerView) {
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(null);
        // Reports only on scroll state changes, not on each scrolled pixel; the cast holds because
        // the manager set just above is a LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (listener != null) {
                    // Row 0 is the 1-pixel FIRST_ITEM marker when the list has data, so true means
                    // the list is scrolled to its top.
                    if (layout.findFirstVisibleItemPosition() == 0) {
                        listener.showFirst(true);
                    } else {
                        listener.showFirst(false);
                    }
                }
            }
        });
    }

    /**
     * 设置第一个可见事件的监听
     *
     * @param listener
     */
    public static void setListener(Listener listener) {
        DetailsFactory.listener = listener;
    }

    /**
     * Releases everything: page 2's WebView is detached, its script and client turned off and
     * destroyed, then all cached views, lists and the listener are dropped, so the next get
     * rebuilds each page from scratch.
     */
    public static void clear() {
        // Page 2's entry is only ever the RelativeLayout built by createViewTwo, so the cast holds
        // when the entry exists.
        RelativeLayout layout = (RelativeLayout) viewMap.get(2);
        if (layout != null) {
            WebView view = (WebView) layout.getChildAt(0);
            if (view != null) {
                layout.removeView(view);
                view.getSettings().setJavaScriptEnabled(false);
                view.setWebViewClient(null);
                view.addJavascriptInterface(null, "Androids");
                view.removeAllViews();
                view.destroy();
            }
        }
        viewMap.clear();
        listDatas.clear();
        listener = null;
    }

    /**
     * Marker put at the head of each non-empty list by setData; getItemViewType maps it to a
     * 1-pixel row, and ImageItem reads the real first entry at index 1 because of it.
     */
    public static final String FIRST_ITEM = "FIRST_ITEM";
    /**
     * View type codes returned by getItemViewType; ITEM_NULL has no case in onCreateViewHolder and
     * so gets the zero-size fallback holder.
     */
    private static final int ITEM_TEXT = 2;       //文本
    private static final int IMAGE_ITEM = 1;  //图片
    private static final int ITEM_FIRET = 3;  //首个
    private static final int ITEM_GAME = 4;  //游戏
    private static final int ITEM_STRATEGY = 5;  //攻略
    private static final int ITEM_GIFT = 6;  //礼包
    private static final int ITEM_TEXT_2 = 7;       //文本2
    private static final int ITEM_NULL = 8;       //无图片
    private static final int ITEM_EMPTY_DATA = 9;       //无数据

    /**
     * Stores a page's list and refreshes its cached RecyclerView; if the page is not built yet,
     * get picks the list up later. A non-empty list gets FIRST_ITEM inserted at index 0 in place,
     * so the caller's list grows by one: 3 games become 4 rows. An empty list is stored as is and
     * shows the single empty-data row.
     */
    public static void setData(int index, List data) {
        ind = index;
        if (data.size() != 0) {
            data.add(0, FIRST_ITEM);
        }
        listDatas.put(index, data);
        View o = viewMap.get(index);
        // A cached page that is not a RecyclerView, such as the login prompt or web page, has its
        // list stored but is not refreshed here.
        if (o instanceof RecyclerView) {

            final RecyclerView r = (RecyclerView) o;
            if (r != null && r.getAdapter() != null) {
                // The refresh is posted to the view's queue so it runs on the UI thread rather
                // than inside this call.
                r.post(new Runnable() {
                    @Override
                    public void run() {
                        r.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Receives true when a list's first row is visible and false otherwise, after each scroll
     * state change.
     */
    public interface Listener {
        void showFirst(boolean true_or_false);
    }


    /**
     * Only stores the id; the bridge sees it when page 2 is built or get reloads a WebView.
     */
    public static void setHost(String host) {
        DetailsFactory.host = host;
    }

    /**
     * Refreshes one row of page 4's list; position is an adapter row, so with data row 0 is the
     * FIRST_ITEM marker and the first real item is row 1. Nothing happens when the last setData
     * was for another page or page 4 is not built.
     */
    public static void upDownload(int position) {
        if (ind == 4) {
            RecyclerView r = (RecyclerView) viewMap.get(ind);
            if (r != null) {
                RecyclerView.Adapter adapter = r.getAdapter();
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Switches to another game: the new id is stored, every cached view and list is dropped, and
     * the listener is put back so scroll reporting survives the reset.
     */
    public static void reload(String id) {
        setHost(id);
        Listener cur = listener;
        clear();
        listener = cur;
    }

    /**
     * Hands js to loadUrl of the WebView at child 0 of page ind's cached view; that view must be a
     * ViewGroup, as page 2's RelativeLayout is, and nothing happens if the page is not cached or
     * child 0 is no WebView.
     */
    public static void setWebViewJs(int ind, String js) {
        View v = viewMap.get(ind);
        if (v != null) {
            ViewGroup l = (ViewGroup) v;
            v = l.getChildAt(0);
            if (v instanceof WebView) {
                WebView web = (WebView) v;
                web.loadUrl(js);
            }
        }
    }

    /**
     * position is the page key into listDatas, not a row; the list is looked up on every call, so
     * data replaced by setData shows after the next notify, and a missing or empty list counts as
     * one ITEM_EMPTY_DATA row.
     */
    private static class MyAdapter extends RecyclerView.Adapter<BaseHolder> {
        private int position;
        /**
         * Set only by the two-argument constructor and passed to GiftHolder; with the one-argument
         * constructor it stays null.
         */
        private Context context;

        public MyAdapter(int position) {
            this.position = position;
        }

        public MyAdapter(int position, Context context) {
            this.position = position;
            this.context = context;
        }

        /**
         * Built on the thread that creates the adapter and passed to each GiftHolder; message 100
         * refreshes row arg1 of page 1's list, whichever adapter owns the handler.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        View v = viewMap.get(1);
                        if (v instanceof RecyclerView) {
                            ((RecyclerView) v).getAdapter().notifyItemChanged(msg.arg1);
                        }
                        break;
                }
            }
        };

        /**
         * Builds a holder from the type code; gift rows get the adapter's context and handler, and
         * any other code, including ITEM_NULL and the 0 from super, gets an invisible zero-size
         * view.
         */
        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder itemView;
            if (viewType == ITEM_TEXT) {
                LinearLayout rl = new LinearLayout(parent.getContext());
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rl.setOrientation(LinearLayout.VERTICAL);
                itemView = new TextItem(rl);
            } else if (viewType == IMAGE_ITEM) {
                RelativeLayout rl = new RelativeLayout(parent.getContext());
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(250)));
                itemView = new ImageItem(rl);
            } else if (viewType == ITEM_TEXT_2) {
                LinearLayout rl = new LinearLayout(parent.getContext());
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rl.setOrientation(LinearLayout.VERTICAL);
                itemView = new Text2Item(rl);
            } else if (viewType == ITEM_FIRET) {
                // The marker row is one pixel high, so it takes almost no space but still counts
                // as the first visible row for the scroll listener.
                View rl = new View(parent.getContext());
                rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                itemView = new FirstHolder(rl);
            } else if (viewType == ITEM_STRATEGY) {
                View v = View.inflate(parent.getContext(), R.layout.item_play_strategy, null);
                itemView = new StrategyHolder(v);
            } else if (viewType == ITEM_GAME) {
                itemView = new GameHolder(parent.getContext());
            } else if (viewType == ITEM_GIFT) {
                itemView = new GiftHolder(context, handler);
            } else if (viewType == ITEM_EMPTY_DATA) {
                itemView = noteDataHolder(parent.getContext());
            } else {
                View i = new View(parent.getContext());
                i.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                itemView = new BaseHolder(i);
            }
            return itemView;
        }

        /**
         * Overridable so pages 1 and 3 can show their own placeholder; the default is a blank view
         * filling the parent.
         */
        protected BaseHolder noteDataHolder(Context context) {
            View vie = new View(context);
            vie.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseHolder(vie);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Reads the page's list on each bind, so the holder gets whatever setData stored last;
            // with no data the single placeholder row needs no binding.
            List<Object> objectList = listDatas.get(this.position);
            if (objectList == null||objectList.size() == 0) {
                return;
            }
            Object obj = objectList.get(position);
            if (holder instanceof ImageItem) {
                // The part between the first and second ":::" of an image row is passed to
                // setHost, so the string needs at least two parts.
                String str = (String) obj;
                ((ImageItem) holder).setHost(str.split(":::")[1]);
            } else if (holder instanceof TextItem) {
                String str = (String) obj;
                ((TextItem) holder).setCont(str);
            } else if (holder instanceof Text2Item) {
                String str = (String) obj;
                ((Text2Item) holder).setCont(str);
            } else if (holder instanceof StrategyHolder) {
                ((StrategyHolder) holder).setView((Strategy) obj);
            } else if (holder instanceof GiftHolder) {
                ((GiftHolder) holder).setView((GameGift) obj);
                ((GiftHolder) holder).setIndex(position);
            } else if (holder instanceof GameHolder) {
                ((GameHolder) holder).set((Game) obj);
            }
        }

        /**
         * Strings choose by the text before the first ":::": "img" gives the image carousel, or
         * ITEM_NULL when a third part equals Settings.ISNOIMAGE; 游戏介绍 and 游戏信息 give TextItem, 游戏标签
         * gives Text2Item, FIRST_ITEM the marker. Game, GameGift and Strategy map to their
         * holders; anything else falls to super, which returns 0.
         */
        @Override
        public int getItemViewType(int position) {
            List<Object> objectList = listDatas.get(this.position);
            if (objectList == null||objectList.size() == 0) {
                return ITEM_EMPTY_DATA;
            }
            Object obj = objectList.get(position);
            if (obj instanceof String) {
                String[] info = ((String) obj).split(":::");
                if ("img".equals(info[0])) {
                    if (info.length == 3 && Settings.ISNOIMAGE.equals(info[2])) {
                        return ITEM_NULL;
                    }
                    return IMAGE_ITEM;
                } else if ("游戏介绍".equals(info[0])) {
                    return ITEM_TEXT;
                } else if ("游戏标签".equals(info[0])) {
                    return ITEM_TEXT_2;
                } else if (FIRST_ITEM.equals(info[0])) {
                    return ITEM_FIRET;
                } else if ("游戏信息".equals(info[0])) {
                    return ITEM_TEXT;
                }
            } else if (obj instanceof Game) {
                return ITEM_GAME;
            } else if (obj instanceof GameGift) {
                return ITEM_GIFT;
            } else if (obj instanceof Strategy) {
                return ITEM_STRATEGY;
            }
            return super.getItemViewType(position);
        }

        /**
         * Returns 1 for a missing or empty list so the placeholder row is drawn; otherwise the
         * count includes the FIRST_ITEM marker.
         */
        @Override
        public int getItemCount() {
            List<Object> objectList = listDatas.get(position);
            if (objectList == null||objectList.size() == 0) {
                return 1;
            }
            return objectList.size();
        }
    }

    /**
     * Shows a title over a wrapping set of tag chips; tapping a chip looks up its category through
     * the bridge and opens GameClassActivity on it.
     */
    private static class Text2Item extends BaseHolder implements View.OnClickListener {

        /**
         * 2dp in pixels, the unit for chip margins of 4dp and padding of 8dp across and 2dp down.
         */
        private int px = UiUtils.dp2px(2);
        private TextView title;
        private AutoTypeView child;

        public Text2Item(LinearLayout itemView) {
            super(itemView);
            title = new TextView(itemView.getContext());
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setTextColor(0xff000000);
            child = new AutoTypeView(itemView.getContext());
            child.setLayoutParams(new AutoTypeView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.addView(title);
            itemView.addView(child);
        }

        /**
         * Expects "title:::group::x||tagId::name||tagId::name"; the first "||" segment only gives
         * the group id before its "::", each later one a chip. For "游戏标签:::12::a||3::RPG||7::Card"
         * two chips show RPG and Card, tagged "12::3" and "12::7". Text without exactly one ":::"
         * leaves the row unchanged.
         */
        public void setCont(String cont) {
            if (!TextUtils.isEmpty(cont)) {
                String[] info = cont.split(":::");
                if (info.length == 2) {
                    title.setText(info[0]);
                    info = info[1].split("\\|\\|");
                    // Old chips are removed because holders are reused across rows.
                    child.removeAllViews();
                    String id = info[0].split("::")[0];
                    for (int index = 1; index < info.length; index++) {
                        TextView view = new TextView(title.getContext());
                        AutoTypeView.LayoutParams params = new AutoTypeView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(px * 2, px * 2, px * 2, px * 2);
                        view.setLayoutParams(params);
                        view.setPadding(px * 4, px, px * 4, px);
                        view.setBackgroundResource(R.drawable.gray_line_bg);
                        view.setTextColor(0xff949494);
                        String[] name = info[index].split("::");
                        // Segments that do not split into exactly an id and a name are skipped.
                        if (name.length == 2) {
                            view.setText(name[1]);
                            view.setTag(id + "::" + name[0]);
                            view.setOnClickListener(this);
                            child.addView(view);
                        }
                    }
                }
            }
        }

        /**
         * The chip stays unclickable until the background lookup ends, so repeated taps do not
         * start it twice; clickability is restored on the main thread on every path, including a
         * JSON error.
         */
        @Override
        public void onClick(final View view) {
            if (view instanceof TextView) {
                view.setClickable(false);
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        // Runs off the main thread; the response is parsed as a JSON array of
                        // groups, each with an id and a "tag" array.
                        String getTags = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=GetTags&cahce=true");
                        String data = (String) view.getTag();
                        Intent intent = new Intent(view.getContext(), GameClassActivity.class);
                        try {
                            JSONArray array = new JSONArray(getTags);
                            // ids[0] is the group id and ids[1] the tag id, both taken from the
                            // chip's tag.
                            String[] ids = data.split("::");
                            for (int ind = 0; ind < array.length(); ind++) {
                                JSONObject obj = array.getJSONObject(ind);
                                // For the matching group, data becomes that group's JSON and "ind"
                                // the tag's position in its "tag" array; without a matching tag
                                // "ind" is not set, and if no group matches, data keeps the chip's
                                // tag text.
                                if (obj.getString("id").equals(ids[0])) {
                                    data = obj.toString();
                                    JSONArray array1 = obj.getJSONArray("tag");
                                    for (int ind1 = 0; ind1 < array1.length(); ind1++) {
                                        if (array1.getJSONObject(ind1).getString("id").equals(ids[1])) {
                                            intent.putExtra("ind", ind1);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            // data starts as the chip's tag, which contains "::", so it is
                            // non-empty here and the activity starts whenever parsing succeeds.
                            if (!TextUtils.isEmpty(data)) {
                                intent.putExtra("data", data);
                                view.getContext().startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast must show on the main thread, so it is posted there.
                            HandlerUtils.postMain(() -> MyToast.toast(R.string.open_game_class_error));
                        }
                        HandlerUtils.postMain(() -> view.setClickable(true));
                    }
                });
            }
        }
    }

    /**
     * Row for a news item; an entry without a TId shows only its centered title and ignores taps.
     */
    private static class StrategyHolder extends BaseHolder implements View.OnClickListener {
        private TextView nameTV;
        private TextView timeTV;
        private View top;
        private View type;
        private Strategy obj;

        public StrategyHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.strategy_name);
            timeTV = itemView.findViewById(R.id.strategy_time);
            top = itemView.findViewById(R.id.strategy_top);
            type = itemView.findViewById(R.id.strategy_type);
            itemView.setOnClickListener(this);
        }

        public void setView(Strategy strategy) {
            this.obj = strategy;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameTV.getLayoutParams();
            // With a TId the title leaves the center to make room for the time, top badge and type
            // icon; removeRule needs API 17, and below it the centering rule stays.
            if (!TextUtils.isEmpty(strategy.getTId())) {
                nameTV.setText(strategy.getTitles());
                timeTV.setText(strategy.getTimeAdd());
                if (Build.VERSION.SDK_INT >= 17) {
                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }
                if (strategy.getIstop() == 0) {
                    top.setVisibility(View.GONE);
                } else {
                    top.setVisibility(View.VISIBLE);
                }
                // Types "1" to "4" pick the icon; any other value leaves the view's background
                // unchanged.
                String ttype = strategy.getTtype();
                if ("1".equals(ttype)) {
                    type.setBackgroundResource(R.mipmap.infor_raiders);
                } else if ("2".equals(ttype)) {
                    type.setBackgroundResource(R.mipmap.infor_infor);
                } else if ("3".equals(ttype)) {
                    type.setBackgroundResource(R.mipmap.infor_doing);
                } else if ("4".equals(ttype)) {
                    type.setBackgroundResource(R.mipmap.infor_announcement);
                }

            } else {
                // Without a TId only the title is set and centered; time, badge and icon are not
                // touched.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                nameTV.setText(strategy.getTitles());
            }
        }

        /**
         * Only entries with a TId open game_news.html; the class name and news id are handed to
         * the bridge before OpenUrl is called.
         */
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(obj.getTId())) {
                MainViewAvtivity.getmJs().SetGameClassName("游戏攻略");
                MainViewAvtivity.getmJs().SetGameNewsID(obj.getTId());
                MainViewAvtivity.getmJs().OpenUrl("game_news.html", "news");
            }
        }
    }

    /**
     * Holder for the FIRST_ITEM marker row; it binds nothing.
     */
    private static class FirstHolder extends BaseHolder {
        public FirstHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Title over one grey block of lines, used for the introduction and info rows.
     */
    private static class TextItem extends BaseHolder {
        private TextView title;
        private TextView child;

        public TextItem(LinearLayout itemView) {
            super(itemView);
            title = new TextView(itemView.getContext());
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setTextColor(0xff000000);
            child = new TextView(itemView.getContext());
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            child.setPadding(UiUtils.dp2px(10), UiUtils.dp2px(10), UiUtils.dp2px(10), UiUtils.dp2px(10));
            child.setTextSize(12);
            title.setTextSize(14);
            child.setTextColor(0xFFAAAAAA);
            itemView.addView(title);
            itemView.addView(child);
        }

        /**
         * Splits "title:::a::b||c||d::e" into the title and lines "a  b", "c" and "d  e": a "::"
         * pair is joined with two spaces, any other segment is kept whole, and each line ends with
         * a newline. Text without exactly one ":::" leaves the row unchanged.
         */
        public void setCont(String cont) {
            if (!TextUtils.isEmpty(cont)) {
                String[] info = cont.split(":::");
                if (info.length == 2) {
                    title.setText(info[0]);
                    String[] strs = info[1].split("\\|\\|");
                    StringBuffer buffer = new StringBuffer();
                    for (String t : strs) {
                        info = t.split("::");
                        if (info.length == 2) {
                            buffer.append(info[0]).append("  ").append(info[1]).append("\n");
                        } else {
                            buffer.append(t).append("\n");
                        }
                    }
                    child.setText(buffer.toString());
                }
            }
        }
    }

    /**
     * Image carousel row: a centered 170dp ViewPager shows its neighbors beside it, the side
     * strips page back or forward, and a tap on an image opens the full image viewer.
     */
    private static class ImageItem extends BaseHolder implements View.OnClickListener {

        private RelativeLayout itemView;
        private ViewPager child;
        private View leftView;
        private View rightView;
        private String host;
        private MyLoopAdapter adapter;

        public ImageItem(RelativeLayout itemView) {
            super(itemView);
            this.itemView = itemView;
            // Together with clipToPadding off on the pager, this lets neighboring pages draw
            // outside the pager's 170dp bounds.
            itemView.setClipChildren(false);
            setView();
        }

        private void setView() {
            child = new ViewPager(itemView.getContext());
            child.setClipToPadding(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiUtils.dp2px(170), ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            child.setLayoutParams(params);
            child.setPageMargin(30);
            // Keeps three pages on each side attached, so the side pages drawn outside the pager
            // stay present.
            child.setOffscreenPageLimit(3);
            adapter = new MyLoopAdapter();
            child.setAdapter(adapter);
            child.setPageTransformer(false, new PageAnimation());


            leftView = new View(itemView.getContext());
            // Each strip fills the space beside the centered pager: for a window 1080 wide where
            // dp2px(170) gives 510, size is (1080 - 510) / 2 = 285.
            int size = (UiUtils.getWindowWidth() - UiUtils.dp2px(170)) / 2;
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
            leftView.setLayoutParams(params1);

            RelativeLayout.LayoutParams rightP = new RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
            rightP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightView = new View(itemView.getContext());
            rightView.setLayoutParams(rightP);

            // The strips are added after the pager so they lie above the neighboring pages drawn
            // beside it and take taps there.
            itemView.addView(child);
            itemView.addView(leftView);
            itemView.addView(rightView);

            leftView.setOnClickListener(this);
            rightView.setOnClickListener(this);
        }

        /**
         * Endless pager over the image URLs of page 0's list; page n shows URL n % count.
         */
        private class MyLoopAdapter extends PagerAdapter {
            List<String> lists = new ArrayList<>();

            private MyLoopAdapter() {
                // Index 1 because index 0 holds FIRST_ITEM, so page 0's list must exist with at
                // least two entries; the entry must have three ":::" parts with the last equal to
                // Settings.ISIMAGE, otherwise no URLs are kept and pages show no image.
                Object obj = listDatas.get(0).get(1);
                if (obj instanceof String) {
                    String[] info = ((String) obj).split(":::");
                    if (info.length == 3 && Settings.ISIMAGE.equals(info[2])) {
                        String[] imges = info[1].split("::");
                        Collections.addAll(lists, imges);
                    }
                }
            }

            // 近似无限循环
            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView child = new ImageView(container.getContext());
                child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // With no URLs the page stays an empty ImageView; with 5 URLs page 5002 shows URL
                // 2.
                if (lists.size() != 0)
                    Glide.with(container.getContext()).load(lists.get(position % lists.size())).into(child);
                child.setOnClickListener(ImageItem.this);
                container.addView(child);
                return child;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        }

        /**
         * Shrinks and fades pages by their offset p from the center: scale 1 - 0.2·|p|, alpha 1 -
         * 0.3·|p|. At p = -1 a page has scale 0.8, alpha 0.7 and elevation 8.4; at p = 0.5 it has
         * 0.9, 0.85 and 10.2.
         */
        private class PageAnimation implements ViewPager.PageTransformer {
            final float SCALE_MAX = 0.8f;
            final float ALPHA_MAX = 0.7f;
            final float MAX_Z = 12;

            @Override
            public void transformPage(View page, float position) {
                float scale = position < 0 ? (1 + (1 - SCALE_MAX) * position) : (1 - (1 - SCALE_MAX) * position);
                float alpha = position < 0 ? (1 + (1 - ALPHA_MAX) * position) : (1 - (1 - ALPHA_MAX) * position);

                // Left pages scale around their right edge and right pages around their left edge,
                // so both shrink toward the center page.
                if (position < 0) {
                    ViewCompat.setPivotX(page, page.getWidth());
                    ViewCompat.setPivotY(page, page.getHeight() / 2);
                } else {
                    ViewCompat.setPivotX(page, 0);
                    ViewCompat.setPivotY(page, page.getHeight() / 2);
                }
                ViewCompat.setScaleX(page, scale);
                ViewCompat.setScaleY(page, scale);
                // Past about 3.3 pages away the alpha formula goes negative, so its absolute value
                // is used: at p = 4 it gives 0.2.
                ViewCompat.setAlpha(page, Math.abs(alpha));
                ViewCompat.setElevation(page, MAX_Z * Math.abs(alpha));
            }
        }

        /**
         * Refreshes the pager and jumps to page 5000, far from 0, so the user can page both ways;
         * with 4 or 5 images that shows image 0, with 3 it shows image 2.
         */
        public void setHost(String img) {
            this.host = img;
            adapter.notifyDataSetChanged();
            child.setCurrentItem(5000);
        }

        /**
         * The side strips step one page after checking the current page lies in the pager's range;
         * any other clicked view, which is an image, opens the viewer.
         */
        @Override
        public void onClick(View view) {
            if (view == leftView) {
                int pos = child.getCurrentItem();
                if (pos >= 0 && pos < adapter.getCount()) {
                    pos = pos - 1;
                    child.setCurrentItem(pos);
                }
            } else if (view == rightView) {
                int pos = child.getCurrentItem();
                if (pos >= 0 && pos < adapter.getCount()) {
                    pos = pos + 1;
                    child.setCurrentItem(pos);
                }
            }else {
                // Sends "url1|url2|...|n" to the image viewer, where n is the current page % the
                // image count + 1. For page 5002 with 5 images that is 3.
                StringBuffer buffer = new StringBuffer();
                int count = 0;
                // Reads the same page 0 entry as MyLoopAdapter, so the URLs sent match what the
                // pager shows.
                Object obj = listDatas.get(0).get(1);
                if (obj instanceof String) {
                    String[] info = ((String) obj).split(":::");
                    if (info.length == 3 && Settings.ISIMAGE.equals(info[2])) {
                        String[] imges = info[1].split("::");
                        count = imges.length;
                        for (String t : imges) {
                            buffer.append(t).append("|");
                        }
                    }
                }
                // Math.max keeps the divisor at 1 when no URLs were parsed, so n is then 1.
                buffer.append(child.getCurrentItem() % Math.max(count, 1) + 1);
                MainViewAvtivity.getmJs().startImageActivity(buffer.toString());
            }
        }
    }
}

/*
 * Shows the square tab: two activity entries, three shortcut views and a list of recommended game
 * gifts. initView finds the views, fills the activity entries, starts a gift load through
 * HandlerUtils.post, and then calls setView, which wires the click handlers and creates the
 * RecyclerView adapter. initData and handlerBackRun both reload the gifts into gameGifts, which
 * MyAdapter reads for its rows. The fragment handles every click in onClick, by view id for the
 * activity entries and by reference for the shortcuts. Gift holders get the fragment's handler, so
 * a single row can ask to be redrawn.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.NewsActivity;
import com.pelvevo.q5w.game.app.data.GameGift;
import com.pelvevo.q5w.game.app.recycler.holder.GiftHolder;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout exercise;
    private View hot_1,hot_2,pc;
    /**
     * Backing list for MyAdapter; initData's posted runnable refills this same instance and never
     * swaps it for a new list.
     */
    private List<GameGift> gameGifts=new ArrayList<>();
    private View square_swipe;
    private RecyclerView recycler;
    private MyAdapter adapter;
    @Override
    protected void initView(View rootView) {
        View main_view=rootView.findViewById(R.id.content_main_view);

        // Moves the content down by the top edge of the window's visible frame, so it starts below
        // whatever covers the top of the screen, such as the status bar.
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        main_view.setTranslationY(outRect.top);


        exercise= (LinearLayout) rootView.findViewById(R.id.square_exercise);
        hot_1=rootView.findViewById(R.id.hot_1);
        hot_2=rootView.findViewById(R.id.hot_2);
        pc=rootView.findViewById(R.id.pc);
        square_swipe=rootView.findViewById(R.id.square_swipe);
        recycler= (RecyclerView) rootView.findViewById(R.id.recycler);

        // Each entry is a child of the exercise container with its own content1/content2 text
        // pair, so the same helper fills both.
        setViewParameter(R.id.phone_game,"手游活动专区","网罗最全礼包");
        setViewParameter(R.id.web_game,"页游活动专区","网罗最全活动");

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        setView();
    }

    /**
     * Only the value 1 triggers a reload; any other value is ignored.
     */
    @Override
    protected void handlerBackRun(int upData) {
        if(upData==1){
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            },new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Looks up the child inside the exercise container, not the whole root view, sets its two
     * lines of text and sends its clicks to onClick, which tells the entries apart by view id.
     */
    private void setViewParameter(int id,String one,String two){
        View view=exercise.findViewById(id);
        TextView title= (TextView) view.findViewById(R.id.content1);
        TextView subtitle= (TextView) view.findViewById(R.id.content2);
        title.setText(one);
        subtitle.setText(two);
        view.setOnClickListener(this);
    }

    /**
     * This runs on a worker thread and fetches the gifts. The list the adapter reads is replaced
     * on the main thread, so a bind never sees it half refilled.
     */
    private void initData(){
        // Always requests the first page (page=0) of 10 gifts of the recommended-gift type; the
        // network call blocks the calling thread.
        String data=MainViewAvtivity.mJs.PostDataSafety(AllPublicData.RequestUrl,"sign=getGametypeGiftAll&page=0&number=10&type=推荐礼包");
        List<GameGift> ll;
        try {
            ll = GameGift.arrayGameGiftFromData(data);
        } catch (JsonSyntaxException e) {
            ll=new ArrayList<>();
        }
        // The old gifts are always cleared, so a failed or empty response leaves the list empty
        // rather than keeping stale entries.
        final List<GameGift> result = ll == null ? new ArrayList<GameGift>() : ll;
        // The handler runs this on the thread whose looper it was bound to when the fragment was
        // constructed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gameGifts.clear();
                gameGifts.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setView(){
        hot_1.setOnClickListener(this);
        hot_2.setOnClickListener(this);
        pc.setOnClickListener(this);
        // The layout manager catches any exception from laying out children, prints it and carries
        // on, so a failed layout pass does not end the app.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try{
                    super.onLayoutChildren(recycler, state);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        adapter=new MyAdapter();
        recycler.setAdapter(adapter);
    }

    @Override
    public int getViewId() {
        return R.layout.main_square;
    }


    @Override
    public void onClick(View v) {
        // A single Intent is built up front and started only by the branches that add a "sign"
        // extra, which tells NewsActivity which list to load.
        Intent intents=new Intent(getActivity(), NewsActivity.class);
        switch (v.getId()){
            case R.id.phone_game:
                // Only the mobile-game entry needs a logged-in user; a null or empty mUserInfo
                // shows a login prompt instead of opening the list.
                if(MainViewAvtivity.mUserInfo == null || MainViewAvtivity.mUserInfo.isEmpty()){
                    MainViewAvtivity.mJs.MyLoginAlert("温馨提醒","需要登录之后才能操作哦！");
                }else{
                    intents.putExtra("sign","GetMobileActList");
                    startActivity(intents);
                }
                break;
            case R.id.web_game:
                intents.putExtra("sign","GetWebActList");
                startActivity(intents);
                break;
            // The three shortcut views have no case of their own, so they are matched here by
            // reference against the stored fields.
            default:
                if(v==hot_1){
                    MainViewAvtivity.mJs.OpenUrl("game_task.html","");
                }else if(v==hot_2){
                    MainViewAvtivity.mJs.OpenUrl("http://m.portal.example/","");
                }else if(v==pc){
                    intents.putExtra("sign","GetPCNewList");
                    startActivity(intents);
                }
                break;
        }
    }

    /**
     * Holders get this handler at creation, and onBindViewHolder gives each one its row index. A
     * message with what 100 and arg1 set to that index redraws only that row; other what values
     * are ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==100){
                adapter.notifyItemChanged(msg.arg1);
            }
        }
    };

    private class MyAdapter extends RecyclerView.Adapter<GiftHolder>{

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftHolder(getActivity(),View.inflate(getContext(),R.layout.item_game_gift,null),handler);
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, int position) {
            // Binds the gift and records the position, so the handler message sent from that
            // holder names the right row.
            holder.setView(gameGifts.get(position));
            holder.setIndex(position);
        }

        @Override
        public int getItemCount() {
            return gameGifts.size();
        }
    }
}

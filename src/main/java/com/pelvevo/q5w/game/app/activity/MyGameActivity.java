package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.GameUsedBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.recycler.holder.MyGameHolder;
import com.pelvevo.q5w.game.app.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的“我的游戏”：当前用户玩过的游戏（服务器 GetUsedGame），按最近登录排列，可打开详情或直接开始游戏。
 */
public class MyGameActivity extends Activity {
    private static final String TAG = "MyGameActivity";
    private final List<GameUsedBean> mGames = new ArrayList<>();
    private RecyclerView.Adapter<MyGameHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.my_game_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<MyGameHolder>() {
            @Override
            public MyGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyGameHolder(MyGameActivity.this);
            }

            @Override
            public void onBindViewHolder(MyGameHolder holder, int position) {
                holder.set(mGames.get(position));
            }

            @Override
            public int getItemCount() {
                return mGames.size();
            }
        };
        list.setAdapter(mAdapter);
        load();
    }

    private void load() {
        if (MainViewAvtivity.getmJs() == null) {
            show(new ArrayList<GameUsedBean>());
            return;
        }
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                List<GameUsedBean> games = null;
                try {
                    games = new Gson().fromJson(MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=GetUsedGame"),
                            new TypeToken<List<GameUsedBean>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    Log.e(TAG, "GetUsedGame", e);
                }
                final List<GameUsedBean> got = games == null ? new ArrayList<GameUsedBean>() : games;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(got);
                    }
                });
            }
        });
    }

    private void show(List<GameUsedBean> games) {
        mGames.clear();
        mGames.addAll(games);
        mAdapter.notifyDataSetChanged();
        findViewById(R.id.my_game_none).setVisibility(mGames.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

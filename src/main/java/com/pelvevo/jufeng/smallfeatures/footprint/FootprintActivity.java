package com.pelvevo.jufeng.smallfeatures.footprint;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.base.manager.Run;
import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.smallfeatures.footprint.data.FootprintBean;
import com.pelvevo.jufeng.smallfeatures.footprint.data.FootprintDays;
import com.pelvevo.jufeng.smallfeatures.footprint.recyec.FootprintAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹页：用户标题下按天列出玩过的游戏，滑到底时加载下一天。
 */
public class FootprintActivity extends AppCompatActivity {
    private final FootprintDays mDays = new FootprintDays();
    private final List<FootprintBean> mBeans = new ArrayList<>();
    private RecyclerView mList;
    private FootprintAdapter mAdapter;
    //正在加载（主线程读写）
    private boolean mLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new RecyclerView(this);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setBackgroundColor(0xfff7f7f7);
        mAdapter = new FootprintAdapter(mBeans);
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadNext();
                }
            }
        });
        setContentView(mList);
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                UserInfor.init(false);
                mDays.create();
                runOnUiThread(() -> {
                    mLoading = false;
                    mAdapter.notifyDataSetChanged();
                    loadNext();
                });
            }
        });
    }

    /**
     * 在工作线程取下一天的足迹，加到列表末尾；列表还未占满时接着取。
     */
    private void loadNext() {
        if (mLoading || mDays.end() || isFinishing()) {
            return;
        }
        mLoading = true;
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                List<FootprintBean> beans = mDays.getData();
                mDays.add();
                runOnUiThread(() -> {
                    mLoading = false;
                    if (beans != null) {
                        mBeans.addAll(beans);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (!mList.canScrollVertically(1)) {
                        loadNext();
                    }
                });
            }
        });
    }
}

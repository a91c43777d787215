package com.pelvevo.q5w.game.app.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.NewsAll;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动/资讯列表：extra sign 为请求名（GetMobileActList 手游活动、GetWebActList 页游活动、
 * GetPCNewList 端游资讯），点击一条打开 news.html。
 */
public class NewsActivity extends BaseActivity {
    private final List<NewsAll> items = new ArrayList<>();
    private RecyclerView list;
    private TextView none;

    @Override
    protected void setBeforeContentView() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    public String setViewTitle() {
        String sign = getIntent().getStringExtra("sign");
        int title = "GetMobileActList".equals(sign) ? R.string.news_mobile_act
                : "GetWebActList".equals(sign) ? R.string.news_web_act : R.string.news_pc;
        return getString(title);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        none = (TextView) findViewById(R.id.news_none);
        list = (RecyclerView) findViewById(R.id.news_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(View.inflate(NewsActivity.this, R.layout.item_play_media, null));
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                holder.set(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        final String sign = getIntent().getStringExtra("sign");
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                List<NewsAll> data = null;
                try {
                    String json = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=" + sign + "&page=1&number=20");
                    data = NewsAll.arrayNewsAllFromData(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<NewsAll> result = data == null ? new ArrayList<NewsAll>() : data;
                runOnUiThread(() -> {
                    items.clear();
                    items.addAll(result);
                    list.getAdapter().notifyDataSetChanged();
                    none.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    list.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                });
            }
        });
    }

    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView title;
        private final TextView time;
        private NewsAll all;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
        }

        void set(NewsAll all) {
            this.all = all;
            Glide.with(NewsActivity.this).load(all.getNewimage()).into(icon);
            title.setText(all.getTitles());
            time.setText(all.getStartTime());
        }

        @Override
        public void onClick(View v) {
            MainViewAvtivity.getmJs().SetNewsId(all.getIds());
            MainViewAvtivity.getmJs().SetVar(all.getAppnew());
            MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
        }
    }
}

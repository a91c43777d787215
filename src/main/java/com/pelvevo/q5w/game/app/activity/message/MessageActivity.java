package com.pelvevo.q5w.game.app.activity.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.BaseActivity;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心：系统消息与别人对自己动态的赞和评论（sign=GetMessageList，需登录）。
 */
public class MessageActivity extends BaseActivity {
    private final List<JSONObject> items = new ArrayList<>();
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
        return getString(R.string.message_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"1".equals(MainViewAvtivity.getmJs().IsLogin())) {
            MainViewAvtivity.getmJs().StartLoginActivity();
            finish();
            return;
        }
        none = (TextView) findViewById(R.id.news_none);
        list = (RecyclerView) findViewById(R.id.news_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(View.inflate(MessageActivity.this, R.layout.item_message, null));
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
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                final List<JSONObject> result = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=GetMessageList"));
                    for (int i = 0; i < array.length(); i++) {
                        result.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

    private static class Holder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView content;
        private final TextView time;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.message_title);
            content = (TextView) itemView.findViewById(R.id.message_content);
            time = (TextView) itemView.findViewById(R.id.message_time);
        }

        void set(JSONObject message) {
            title.setText(message.optString("title"));
            content.setText(message.optString("content"));
            long seconds = message.optLong("time");
            time.setText(seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000)));
        }
    }
}

package com.pelvevo.q5w.game.app.activity.classlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 分类游戏列表：extra "data" 是一个分类组的 JSON（id, title, tag:[{id, name}] 或 null），"ind" 是选中的标签。
 * 每个标签一页 ClassListFragment（GetTagApp&tagid=），没有标签的组只有一页（classid=组 id）。
 */
public class GameClassActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mPager;
    private LinearLayout mTabs;
    private final List<ClassListFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_class);
        findViewById(R.id.title_back).setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.class_pager);
        mTabs = (LinearLayout) findViewById(R.id.class_tabs);
        try {
            JSONObject group = new JSONObject(getIntent().getStringExtra("data"));
            ((TextView) findViewById(R.id.title_name)).setText(group.optString("title"));
            if (group.isNull("tag")) {
                addPage(group.optString("title"), "classid=" + group.optString("id"));
            } else {
                JSONArray tag = group.getJSONArray("tag");
                for (int i = 0; i < tag.length(); i++) {
                    JSONObject t = tag.getJSONObject(i);
                    addPage(t.getString("name"), "tagid=" + t.getString("id"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            UiUtils.Toast(this, getString(R.string.open_game_class_error));
            finish();
            return;
        }
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        int ind = Math.max(0, Math.min(getIntent().getIntExtra("ind", 0), mFragments.size() - 1));
        // the first page loads itself once its view exists (onResume)
        mPager.setCurrentItem(ind, false);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                mFragments.get(position).initLoad(true);
            }
        });
        selectTab(ind);
    }

    private void addPage(String name, String parameter) {
        mFragments.add(new ClassListFragment(parameter).setmInterval(Observable.interval(1, TimeUnit.SECONDS)));
        TextView tab = new TextView(this);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        int padding = UiUtils.dp2px(12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setTag(mTabs.getChildCount());
        tab.setOnClickListener(this);
        mTabs.addView(tab);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.theme_color_one : R.color.gray_9));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getTag() instanceof Integer) {
            mPager.setCurrentItem((Integer) v.getTag());
        }
    }
}

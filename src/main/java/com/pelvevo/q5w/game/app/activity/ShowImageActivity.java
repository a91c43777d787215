package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.view.ShowImage;

import java.util.ArrayList;

/**
 * 图片查看：extra data 为图片地址列表，index 为先显示的那一张；左右滑动翻页，点击图片关闭。
 */
public class ShowImageActivity extends Activity {
    private ViewPager pager;
    private TextView number;
    private ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = getIntent().getStringArrayListExtra("data");
        if (list == null) {
            list = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("index", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        number = new TextView(this);
        number.setTextColor(Color.WHITE);
        root.addView(number, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ShowImage image = new ShowImage(ShowImageActivity.this);
                image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                image.setUrl(list.get(position));
                image.showImage();
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ShowImage) object).stop();
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        if (index < 0 || index >= list.size()) {
            index = 0;
        }
        pager.setCurrentItem(index, false);
        showNumber(index);
    }

    private void showNumber(int position) {
        number.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
    }
}

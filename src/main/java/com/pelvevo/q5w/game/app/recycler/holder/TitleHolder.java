/*
 * A banner carousel: a ViewPager reports a near-infinite page count and maps each position onto
 * the news list by remainder, so it can scroll around without end. setList builds one shared
 * ImageView and one 5dp indicator dot per item, refreshes the adapter and jumps to
 * Integer.MAX_VALUE / 3. The page listener then marks the dot whose index equals the position
 * modulo the dot count. add moves the pager back by one page, and a tap on any page opens
 * news.html for the item that is currently shown.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevo.jufeng.base.uitool.Ui;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.NewsAll;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;

public class TitleHolder extends BaseHolder implements View.OnClickListener {
    private static final String TAG = "TitleHolder";
    /**
     * dotn is the background of an unselected dot and doty the background of the selected one.
     */
    private static final int dotn = R.drawable.dot_gray_small;
    private static final int doty = R.drawable.dot_one_small;
    private Context context;
    private ViewPager pagerVP;
    private ViewGroup indicator;
    /**
     * One ImageView per list item, rebuilt on each setList; the adapter reuses these when the list
     * is long enough.
     */
    private ArrayList<ImageView> imageViews;
    private ArrayList<NewsAll> list = null;
    private MyPager adapter;

    public TitleHolder(final View itemView) {
        super(itemView);
        Log.i(TAG, String.format("TitleHolder: %d", UiUtils.getWindowWidth()));
        // The division happens before the multiplication: a width of 1080 gives 1080/50 = 21, then
        // 21 × 28 = 588, not 604.8.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.getWindowWidth(),
                UiUtils.getWindowWidth() / 50 * 28));
        pagerVP = itemView.findViewById(R.id.game_item);
        indicator = itemView.findViewById(R.id.game_item_indicator);
        context = itemView.getContext();
        adapter = new MyPager();
        pagerVP.setAdapter(adapter);
        pagerVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager count is Integer.MAX_VALUE, so the position is folded onto the dots.
                // With no dots there is nothing to mark.
                if (indicator.getChildCount() == 0) return;
                int pos = position % indicator.getChildCount();

                // The pre-decrement makes i run from count - 1 down to 0.
                for (int i = indicator.getChildCount(); i > 0; ) {
                    View view = indicator.getChildAt(--i);

                    if (i == pos) {
                        view.setBackgroundResource(doty);
                    } else {
                        view.setBackgroundResource(dotn);
                    }
                }
            }
        });

    }

    /**
     * The dots of an earlier list are removed first, so the dot count matches list.size() when
     * this is called again.
     */
    public void setList(ArrayList<NewsAll> list) {
        this.list = list;
        imageViews = new ArrayList<>();
        indicator.removeAllViews();
        // All dots share this one 5dp-square LayoutParams instance.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) Ui.get().dp2px(5),
                (int) Ui.get().dp2px(5));

        for (int i = 0; i < list.size(); i++) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            Glide.with(context).load(list.get(i).getNewimage()).apply(RequestOptions.centerCropTransform()).into(image);
            image.setOnClickListener(this);

            imageViews.add(image);

            View view = new View(context);
            view.setLayoutParams(lp);

            indicator.addView(view);
        }
        // After the first setList, getCount changes from 0 to Integer.MAX_VALUE, so the pager
        // starts creating pages.
        adapter.notifyDataSetChanged();

        // start in the middle so the pager can scroll both ways
        pagerVP.setCurrentItem(Integer.MAX_VALUE / 3);
    }

    public ArrayList<NewsAll> getList() {
        return list;
    }

    /**
     * Makes a separate ImageView for each page; it is used when the list is too short for one view
     * per item to cover every page that is alive at the same time.
     */
    private ImageView newPageImage(int pos) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Glide.with(context).load(list.get(pos).getNewimage()).apply(RequestOptions.centerCropTransform()).into(image);
        image.setOnClickListener(this);
        return image;
    }

    public void add() {
        // Before any list, or with an empty one, there are no pages to move between.
        if (list == null || list.size() == 0) return;

        int curItem = pagerVP.getCurrentItem();
        // The count is Integer.MAX_VALUE, so stepping back from a position far from 0 always lands
        // on a valid page that shows the previous item.
        curItem = curItem - 1;
        pagerVP.setCurrentItem(curItem);
    }


    private class MyPager extends PagerAdapter {

        @Override
        public int getCount() {
            // Stays 0 until setList assigns a list, and from then on it is Integer.MAX_VALUE
            // whatever the list size.
            return list == null ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup
                                              container, int position) {

            ImageView view;
            if (list.size() == 0) {
                view = null;
            } else {
                int pos = position % list.size();
                // The pager holds 2 × limit + 1 pages at once. With a limit of 1 and only 2 items,
                // positions 10, 11 and 12 map to items 0, 1 and 0, so one shared view cannot fill
                // two pages. With 3 or more items the three remainders differ and the shared views
                // are enough.
                view = list.size() < 2 * pagerVP.getOffscreenPageLimit() + 1
                        ? newPageImage(pos) : imageViews.get(pos);

                // When the list is long enough, the same ImageView backs every position with the
                // same remainder, so it is detached from its old parent before being added again.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null)
                    parent.removeView(view);

                container.addView(view);
            }

            return view;
        }

        /**
         * Shared views are left in place because they are reused by re-adding them in
         * instantiateItem; views made for a single page are removed.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // contains compares by ImageView equality, so only views made by newPageImage are
            // removed here.
            if (!imageViews.contains(object))
                container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        // The same remainder mapping as instantiateItem picks the item on the current page.
        int select = pagerVP.getCurrentItem() % list.size();
        NewsAll newsAll = list.get(select);
        MainViewAvtivity.getmJs().SetNewsId(newsAll.getIds());
        MainViewAvtivity.getmJs().SetVar(newsAll.getAppnew());
        MainViewAvtivity.getmJs().SetDynId(newsAll.getNewimage());
        // Mirrors NewsAllHolder's click, but passes "mainLoop" instead of "news" as the second
        // argument.
        MainViewAvtivity.getmJs().OpenUrl("news.html", "mainLoop");
    }
}

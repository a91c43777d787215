/*
 * Lists news items fetched with the "sign=getNewsAll" request and parsed into NewsAll objects,
 * while getSearchRequestPar and createSearchJson supply the keyword search. On a normal load
 * changeItems fetches banner items and inserts them as one list at row 0, which is shown by a
 * LoopHolder pager. Other rows become app or media cards chosen from each item's appnew value.
 * Rebinding row 0 steps the banner forward, and add() posts a NEWS_LOOP message while the banner
 * is in view. Clicking a banner page or a card passes that item's id and appnew to the getmJs()
 * object and opens news.html.
 */
package com.pelvevo.q5w.game.app.activity.fragment.news;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.LastData;
import com.pelvevo.q5w.game.app.data.NewsAll;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends NewBaseFragment {

    /**
     * View-type codes returned by adapterGetItemViewType; add() also uses NEWS_LOOP as its message
     * code.
     */
    private static final int MEDIA_ITEM = 1;
    private static final int APP_ITEM = 2;
    private static final int NEWS_LOOP = 3;

    private int imageHeight;
    private float loopHeight;
    private int dotWH;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // App-card height is three fifths of (window width + 10dp), plus 25dp: with a width of
        // 1080 and dp2px giving 30 and 75, 1110 / 5 * 3 = 666 becomes 741. The banner is 16:9, so
        // 1080 gives 607.5, cut to 607 in LoopHolder.
        imageHeight = (int) ((UiUtils.getWindowWidth() + UiUtils.dp2px(10)) / 5f * 3);
        loopHeight = UiUtils.getWindowWidth() / 16f * 9;
        imageHeight += UiUtils.dp2px(25);

        dotWH = UiUtils.dp2px(5);
    }

    @Override
    protected LastData getLastItem() {
        // A footer row appears only while a search term is active; plain browsing gets none.
        return isSearch ? new LastData("以上为全部搜索结果") : null;
    }

    @Override
    protected void changeSearchItems() {

    }

    @Override
    protected List createSearchJson(String json) {
        return NewsAll.arrayNewsAllFromData(json);
    }

    @Override
    protected String getSearchRequestPar() {
        return "sign=getNewsByKeyword";
    }

    @Override
    public void newSearch(String search) {
        // An empty or null term turns search mode off; the term is URI-encoded before it is
        // stored, then message 2 goes to the base fragment's handler.
        isSearch = !TextUtils.isEmpty(search);
        this.search = Uri.encode(search);
        handler.sendEmptyMessage(2);

    }

    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {
        // Any holder that is not a Holder is taken to be the banner row. Its first bind, or any
        // bind while its list is empty, loads item 0; later rebinds only step the banner one page
        // forward.
        if (holder instanceof Holder) {
            ((Holder) holder).set((NewsAll) dataGet(position));
        } else {
            LoopHolder loopHolder = (LoopHolder) holder;
            if (loopHolder.dataSize() == 0) {
                loopHolder.setData((ArrayList) dataGet(0));
            } else {
                loopHolder.add();
            }
        }
    }

    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // Any view type other than the three constants falls through and returns null.
        switch (viewType) {
            case APP_ITEM:
                View appRoot = View.inflate(getContext(), R.layout.item_play_app, null);
                holder = new AppHolder(appRoot);
                break;
            case MEDIA_ITEM:
                View mediaRoot = View.inflate(getContext(), R.layout.item_play_media, null);
                holder = new MediaHolder(mediaRoot);
                break;
            case NEWS_LOOP:
                View loop = View.inflate(getContext(), R.layout.item_news_loop, null);
                holder = new LoopHolder(loop);
                break;
        }
        return holder;
    }

    @Override
    protected int adapterGetItemViewType(int position) {
        Object object = dataGet(position);
        if (object instanceof NewsAll) {
            String appnew = ((NewsAll) object).getAppnew();
            if ("media".equals(appnew)) {
                return MEDIA_ITEM;
            } else if ("app".equals(appnew)) {
                return !isSearch ? APP_ITEM : MEDIA_ITEM;
            }
            // Any other news type is shown in the media layout.
            return MEDIA_ITEM;
        } else if (object instanceof List) {
            return NEWS_LOOP;
        }
        // Items that are neither news nor a banner list return 0, which adapterOnCreateViewHolder
        // does not handle, so it returns a null holder.
        return 0;
    }

    @Override
    protected String getRequestPar() {
        return "sign=getNewsAll";
    }

    @Override
    protected List<NewsAll> createJson(String json) {
        return NewsAll.arrayNewsAllFromData(json);
    }

    @Override
    protected void changeItems(List items) {
        // Runs only when the first element is a NewsAll, so a list that already starts with the
        // banner list does not get a second one; an empty list is left as is.
        if (items.size() != 0 && items.get(0) instanceof NewsAll) {
            ArrayList<NewsAll> newsAlls = new ArrayList<>();
            try {
                // PostData runs synchronously on whatever thread calls changeItems. Any exception,
                // including a failed parse, is printed and leaves newsAlls empty.
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=getAdvImgTitle");
                List<NewsAll> alls = NewsAll.arrayNewsAllFromData(data);
                for (NewsAll nu :
                        alls) {
                    newsAlls.add(nu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The banner list is inserted even when empty, giving a NEWS_LOOP row with no pages or
            // dots; items must be a mutable list.
            items.add(0, newsAlls);
        }
    }

    /**
     * Acts only while row 0 is the first visible position and still holds the banner list, posting
     * NEWS_LOOP with both args 0 to the handler.
     */
    public void add() {
        if (layout.findFirstVisibleItemPosition() == 0 && items.size() > 0) {
            Object o = dataGet(0);
            if (o instanceof ArrayList) {
                handler.sendMessage(Message.obtain(handler, NEWS_LOOP, 0, 0));
            }
        }
    }

    /**
     * Shows the banner in a ViewPager with a near-endless page count, one dot per item and the
     * selected item's title. setData rebuilds list and dots together, so onClick and
     * onPageSelected can use the dot count as the item count.
     */
    private class LoopHolder extends BaseHolder implements View.OnClickListener {

        private LinearLayout dots;
        private ViewPager loops;
        private TextView totle;
        private ArrayList list;
        private PagerAdapter adapter;
        private boolean istouch;

        public LoopHolder(View view) {
            super(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) loopHeight));

            dots = (LinearLayout) view.findViewById(R.id.loop_dot);
            loops = (ViewPager) view.findViewById(R.id.loop_page);
            totle = (TextView) view.findViewById(R.id.loop_title);

            list = new ArrayList();
            adapter = new PagerAdapter() {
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
                    if (list.size() == 0) return null;
                    ImageView image = new ImageView(getContext());
                    image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    // With 3 items, the start page Integer.MAX_VALUE / 2 = 1073741823 gives
                    // 1073741823 % 3 = 0, the first item; with 4 items it gives 3, so the banner
                    // opens on the last one.
                    NewsAll newsAll = (NewsAll) list.get(position % list.size());
                    Glide.with(InformationFragment.this).load(newsAll.getNewimage()).into(image);
                    image.setOnClickListener(LoopHolder.this);
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            };
            loops.setAdapter(adapter);
            loops.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int pos) {
                    int position;
                    int childCount = dots.getChildCount();
                    if (childCount == 0) {
                        position = pos;
                    } else {
                        position = pos % childCount;
                    }
                    for (int i = 0; i < childCount; i++) {
                        View dot = dots.getChildAt(i);
                        if (dot == null) continue;
                        ViewGroup.LayoutParams layoutParams;
                        // The selected dot takes the full dotWH and the white drawable, the others
                        // 80% of it: a dotWH of 15 gives 12.
                        if (position == i) {
                            dot.setBackgroundResource(R.drawable.dot_write_big);
                            layoutParams = dot.getLayoutParams();
                            layoutParams.width = layoutParams.height = dotWH;
                        } else {
                            dot.setBackgroundResource(R.drawable.dot_gray_small);
                            layoutParams = dot.getLayoutParams();
                            layoutParams.width = layoutParams.height = (int) (dotWH * 0.8);
                        }
                        NewsAll newsAll = (NewsAll) list.get(position);
                        totle.setText(newsAll.getTitles());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // istouch is set on a move and cleared on up or cancel, so add() skips auto-advance
            // during a drag; returning false leaves the event to the ViewPager.
            loops.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        istouch = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        istouch = false;
                        break;
                }
                return false;
            });
        }

        @Override
        public void onClick(View v) {
            // Reduces the pager's large current index by the dot count to find the list item, then
            // runs the same three calls on the getmJs() object as Holder.onClick.
            int currentItem = loops.getCurrentItem() % dots.getChildCount();
            NewsAll newsAll = (NewsAll) list.get(currentItem);
            MainViewAvtivity.getmJs().SetNewsId(newsAll.getIds());
            MainViewAvtivity.getmJs().SetVar(newsAll.getAppnew());
            MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
        }

        public void setData(ArrayList newsAlls) {
            list.clear();
            list.addAll(newsAlls);
            dots.removeAllViews();
            // One dot sized dotWH with a 5dp left margin per item; their backgrounds are only set
            // once onPageSelected runs.
            for (int i = 0; i < newsAlls.size(); i++) {
                View view = new View(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWH, dotWH);
                int dp2px = UiUtils.dp2px(5);
                layoutParams.setMargins(dp2px, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                dots.addView(view);
            }
            adapter.notifyDataSetChanged();
            // start in the middle of the endless pager so it can scroll both ways
            loops.setCurrentItem(Integer.MAX_VALUE / 2);
        }

        public int dataSize() {
            return list.size();
        }

        public void add() {
            if (!istouch) {
                // Jumps one page ahead without animation; positions keep growing, and the modulo
                // in instantiateItem maps them back onto the list.
                loops.setCurrentItem(loops.getCurrentItem() + 1, false);
            }
        }
    }

    /**
     * Finds the shared card views, then calls setView while still inside this constructor, so a
     * subclass's setView runs before its own constructor body and can rely only on these fields
     * and outer-class state.
     */
    private abstract class Holder extends BaseHolder implements View.OnClickListener {
        private View isExclusive;
        public ImageView icon;
        public TextView title;
        public TextView time;
        public RelativeLayout layout;
        private NewsAll all;

        public Holder(View itemView) {
            super(itemView);
            isExclusive = itemView.findViewById(R.id.is_exclusive);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            layout = (RelativeLayout) itemView.findViewById(R.id.content);
            setView();
        }

        protected abstract void setView();

        public void set(NewsAll all) {
            this.all = all;
            Glide.with(getContext()).load(all.getNewimage()).into(icon);
            title.setText(all.getTitles());
            time.setText(all.getStartTime());
            itemView.setOnClickListener(this);
            // is_exclusive may be absent from the inflated layout; where present it shows only for
            // "app" items, which search mode binds through the media layout.
            if (isExclusive != null) {
                if ("app".equals(all.getAppnew())) {
                    isExclusive.setVisibility(View.VISIBLE);
                } else {
                    isExclusive.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            MainViewAvtivity.getmJs().SetNewsId(all.getIds());
            MainViewAvtivity.getmJs().SetVar(all.getAppnew());
            MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
        }
    }

    private class MediaHolder extends Holder {
        public MediaHolder(View root) {
            super(root);
        }

        @Override
        protected void setView() {

        }
    }

    private class AppHolder extends Holder {
        public AppHolder(View root) {
            super(root);
        }

        @Override
        protected void setView() {
            // App cards stretch the content area to full width and to the imageHeight computed in
            // onActivityCreated.
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, imageHeight);
            layout.setLayoutParams(params);
        }
    }
}

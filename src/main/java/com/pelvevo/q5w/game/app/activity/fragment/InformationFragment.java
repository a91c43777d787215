/*
 * Shows a list of news items in two row layouts. The base class requests them with
 * "sign=getNewsAll" and parsing goes through createJson, while this class supplies the adapter
 * hooks. An item whose appnew is "app" gets an AppHolder and every other item gets a MediaHolder.
 * AppHolder sizes its content from appWidth, which is computed in onActivityCreated, so holders
 * must be created after that call. Clicking a row passes the item to the activity's shared mJs
 * object to open a news page.
 */
package com.pelvevo.q5w.game.app.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.fragment.play.PlayBaseFragment;
import com.pelvevo.q5w.game.app.data.NewsAll;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.List;

public class InformationFragment extends PlayBaseFragment<NewsAll> {

    private static final int MEDIA_ITEM = 1;
    private static final int APP_ITEM = 2;
    private int appWidth;


    @Override
    protected int adapterGetItemViewType(int position) {
        // Only the exact string "app" selects APP_ITEM; null or any other value falls back to
        // MEDIA_ITEM, because "app".equals(null) is false.
        String appnew = items.get(position).getAppnew();
        return "app".equals(appnew) ? APP_ITEM : MEDIA_ITEM;
    }

    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {
        ((Holder) holder).set(items.get(position));
    }

    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        // Any viewType other than the two constants leaves holder null. Only those two values come
        // from adapterGetItemViewType.
        switch (viewType) {
            case MEDIA_ITEM:
                // Inflating with a null root ignores the layout params declared on the layout's
                // root element.
                View view = View.inflate(getContext(), R.layout.item_play_media, null);
                holder = new MediaHolder(view);
                break;

            case APP_ITEM:
                view = View.inflate(getContext(), R.layout.item_play_app, null);
                holder = new AppHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected String getRequestPar() {
        return "sign=getNewsAll";
    }

    @Override
    protected List<NewsAll> createJson(String data) {
        return NewsAll.arrayNewsAllFromData(data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Integer division runs before the multiply. Example: a 1080 px window at density 3 gives
        // (1080 + 30) / 5 * 3 = 222 * 3 = 666, plus dp2px(25) = 75, so 741 px. When IsFlatPhone is
        // true the result is 300 dp plus 25 dp. AppHolder uses this value as a height, not a
        // width.
        appWidth = (UiUtils.IsFlatPhone(getContext()) ? UiUtils.dp2px(300) :
                (UiUtils.getWindowWidth() + UiUtils.dp2px(10)) / 5 * 3) + UiUtils.dp2px(25);
    }

    /**
     * The constructor finds the shared views and then calls setView. Because this runs during
     * super construction, subclass field initialisers have not run yet; the overrides only touch
     * layout and the outer appWidth.
     */
    private abstract class Holder extends BaseHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title, time;
        public RelativeLayout layout;
        private NewsAll all;

        public Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            layout = (RelativeLayout) itemView.findViewById(R.id.content);
            setView();
        }

        /**
         * Called on every bind, including reuse, so the stored item is always the one the click
         * handler reads.
         */
        public void set(NewsAll all) {
            this.all = all;
            // Glide shows icon_def until the image loads or when the load fails.
            Glide.with(getContext()).load(all.getNewimage()).placeholder(R.mipmap.icon_def).into(icon);
            title.setText(all.getTitles());
            time.setText(all.getStartTime());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id and appnew value are handed to mJs first, then news.html is opened with the
            // tag "news".
            MainViewAvtivity.mJs.SetNewsId(all.getIds());
            MainViewAvtivity.mJs.SetVar(all.getAppnew());
            MainViewAvtivity.mJs.OpenUrl("news.html", "news");
        }

        protected abstract void setView();
    }

    private class MediaHolder extends Holder {

        public MediaHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setView() {

        }
    }

    private class AppHolder extends Holder {

        public AppHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setView() {
            // These new params replace the XML ones: width fills the parent, height is appWidth,
            // and any margins or rules from the layout are dropped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, appWidth);
            layout.setLayoutParams(params);
        }
    }
}

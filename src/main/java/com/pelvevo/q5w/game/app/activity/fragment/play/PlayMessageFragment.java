/*
 * Lists news items that come in two kinds, media and app, each with its own row layout. The
 * fragment only provides hooks for the generic list in PlayBaseFragment: request parameters, JSON
 * parsing, view-type choice, holder creation and binding. onActivityCreated works out appWidth
 * once, and app rows later use it as their height. Tapping any row passes the item's id and kind
 * to MainViewAvtivity.mJs and opens the news page.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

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
import com.pelvevo.q5w.game.app.data.NewsAll;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.List;

public class PlayMessageFragment extends PlayBaseFragment<NewsAll> {

    private static final int MEDIA_ITEM=1;
    private static final int APP_ITEM=2;

    private int appWidth;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Large screens get a fixed 300dp; otherwise (window width + 10dp) / 5 * 3 in integer
        // division, plus 25dp. For example, with a 1080px window, 10dp = 30px and 25dp = 75px:
        // (1110/5) = 222, 222*3 = 666, and 666 + 75 = 741px.
        appWidth=UiUtils.IsFlatPhone(getContext())?UiUtils.dp2px(300):((UiUtils.getWindowWidth()+UiUtils.dp2px(10))/5*3);
        appWidth+=UiUtils.dp2px(25);
    }

    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {
        ((Holder)holder).set(items.get(position));
    }

    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder=null;
        // MEDIA_ITEM shares its branch with default, so type 0 (an appnew value that is neither
        // "media" nor "app") also gets the media layout.
        switch (viewType){
            case MEDIA_ITEM:
            default:
                holder=new MediaHolder(View.inflate(getContext(),R.layout.item_play_media,null));
                break;
            case APP_ITEM:
                holder=new AppHolder(View.inflate(getContext(),R.layout.item_play_app,null));
                break;
        }
        return holder;
    }

    @Override
    protected int adapterGetItemViewType(int position) {
        // appnew decides the layout: "media" maps to 1, "app" maps to 2, and anything else,
        // including null, maps to 0.
        String type=items.get(position).getAppnew();
        int intType=0;
        if("media".equals(type)){
            intType=MEDIA_ITEM;
        }else if("app".equals(type)){
            intType=APP_ITEM;
        }
        return intType;
    }

    @Override
    protected String getRequestPar() {
        return "sign=getNewsAll";
    }

    @Override
    protected List<NewsAll> createJson(String data) {
        return NewsAll.arrayNewsAllFromData(data);
    }

    private class MediaHolder extends Holder{

        public MediaHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setView() {

        }
    }

    private class AppHolder extends Holder{

        public AppHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs from the Holder constructor, after layout is found. It gives the content area the
         * full width and a height equal to appWidth, which is set before any holder is created.
         */
        @Override
        protected void setView() {
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,appWidth);
            layout.setLayoutParams(params);
        }
    }

    private abstract class Holder extends BaseHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView title;
        public TextView time;
        public RelativeLayout layout;
        private NewsAll all;
        public Holder(View itemView) {
            super(itemView);
            icon= (ImageView) itemView.findViewById(R.id.icon);
            title= (TextView) itemView.findViewById(R.id.title);
            time= (TextView) itemView.findViewById(R.id.time);
            layout= (RelativeLayout) itemView.findViewById(R.id.content);

            // Called last in the constructor because subclasses use the views found above.
            setView();
        }

        /**
         * Keeps the item for onClick and sets the click listener again on every bind, so a
         * recycled view opens the item it shows now.
         */
        public void set(NewsAll all){
            this.all=all;
            Glide.with(getContext()).load(all.getNewimage()).placeholder(R.mipmap.icon_def).into(icon);
            title.setText(all.getTitles());
            time.setText(all.getStartTime());
            itemView.setOnClickListener(this);
        }

        protected abstract void setView();
        @Override
        public void onClick(View v) {
            // Sets the id and kind in mJs first, so the news page opened next has them.
            MainViewAvtivity.mJs.SetNewsId(all.getIds());
            MainViewAvtivity.mJs.SetVar(all.getAppnew());
            MainViewAvtivity.mJs.OpenUrl("news.html","news");
        }
    }
}

/*
 * Binds one news row with an image, a title and a start time. A click hands the item's id, appnew
 * value and image to the script bridge and then opens news.html with "news".
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.NewsAll;

public class NewsAllHolder extends BaseHolder implements View.OnClickListener {
    private NewsAll all;
    private Context context;
    public ImageView icon;
    public TextView title;
    public TextView time;
    public RelativeLayout layout;

    public NewsAllHolder(View itemView) {
        super(itemView);
        // Glide uses the item view's context, so no Context has to be passed in.
        this.context = itemView.getContext();
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        time = itemView.findViewById(R.id.time);
        layout = itemView.findViewById(R.id.content);
    }

    public void set(NewsAll all) {
        this.all = all;
        Glide.with(context).load(all.getNewimage()).into(icon);
        title.setText(all.getTitles());
        time.setText(all.getStartTime());
        // The listener is only attached when set runs, so a row responds to clicks only once it is
        // bound, and onClick then reads the last bound item.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MainViewAvtivity.getmJs().SetNewsId(all.getIds());
        MainViewAvtivity.getmJs().SetVar(all.getAppnew());
        // SetDynId receives the image URL, the same value loaded into icon above.
        MainViewAvtivity.getmJs().SetDynId(all.getNewimage());
        MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
    }
}

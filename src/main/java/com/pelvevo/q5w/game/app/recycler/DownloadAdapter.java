/*
 * Binds one flat list from a DownloadItem to a RecyclerView, mixing three row kinds: section
 * titles, download rows and plain image rows. getItemViewType turns each entry's type into a view
 * type, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from the same
 * entry. Taps on download and image rows go to static DownManageService methods or to the
 * JavaScriptObject passed in, chosen by the entry's type. ContentHolder.upPre refreshes a row's
 * progress from the bean DownLoadLists reports as running, and each content row is tagged with its
 * holder so it can be reached from the view.
 */
package com.pelvevo.q5w.game.app.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.bean.DownLoadBean;
import com.pelvevo.q5w.game.app.utils.Formate;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.view.Progress;

public class DownloadAdapter extends RecyclerView.Adapter {

    private static final String TAG = "DownloadAdapter";
    /**
     * These are the view types returned by getItemViewType; any value other than these three makes
     * onCreateViewHolder return null.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_ITEM_MOST = 3;

    public Context context;

    public JavaScriptObject mJs;

    public DownloadItem mAllViewData;

    public int recWidth;

    public String DOWNLOADITEM = "DownloadAdapter";

    public DownloadAdapter(Context context, DownloadItem allView, JavaScriptObject mJs) {
        this.context = context;
        this.mAllViewData = allView;
        this.mJs = mJs;
        // A quarter of the window width from MyAppcation, using integer division, e.g. 270 for a
        // window 1080 pixels wide.
        recWidth = MyAppcation.getInstance().getWindowWidth()/4;
        Log.i(DOWNLOADITEM,"recWidth:"+recWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                holder = new ContentHolder(View.inflate(context, R.layout.item_download, null));
                break;
            case VIEW_TYPE_TITLE:
                holder = new TitleHolder(View.inflate(context, R.layout.item_download_title, null));
                break;
            case VIEW_TYPE_ITEM_MOST:
                // Image rows have no layout file; a bare ImageView created here is the whole row.
                ImageView imageView = new ImageView(context);
                holder = new RecomHolder(imageView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same entry feeds all three holder kinds, and what its fields mean depends on the
        // kind: gameIco is an image source for content and image rows but a section code for
        // titles.
        DownloadB downloadB = mAllViewData.get(position);
        if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            contentHolder.data = downloadB;
            Glide.with(context).load(downloadB.gameIco).into(contentHolder.icon);
            contentHolder.brief.setText(downloadB.gameIntro);
            contentHolder.may_brief.setText("下载量"+downloadB.downCont);
            contentHolder.name.setText(downloadB.gameName);
            // The delete button is hidden for every content row.
            contentHolder.del.setVisibility(View.GONE);
            contentHolder.setData(downloadB);
            // The tag lets code that holds only the row view get this holder back.
            contentHolder.itemView.setTag(contentHolder);
            // Type 1 shows the progress, speed and size views and hides both briefs; types 2 to 6
            // do the reverse, each with its own state text. Type 7 and any other value change
            // neither texts nor visibility here, so a recycled holder keeps what its last entry
            // set.
            if (downloadB.type == 1) {
                contentHolder.may_brief.setVisibility(View.INVISIBLE);
                contentHolder.brief.setVisibility(View.INVISIBLE);
                contentHolder.state.setText("正在下载...");
                contentHolder.progress.setVisibility(View.VISIBLE);
                contentHolder.size.setVisibility(View.VISIBLE);
                contentHolder.proview.setVisibility(View.VISIBLE);
            } else {
                if (downloadB.type == 4) {
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.proview.setVisibility(View.GONE);
                    contentHolder.may_brief.setVisibility(View.VISIBLE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("等待中...");
                } else if (downloadB.type == 5) {
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.proview.setVisibility(View.GONE);
                    contentHolder.may_brief.setVisibility(View.VISIBLE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("暂停");
                } else if (downloadB.type == 2) {
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.proview.setVisibility(View.GONE);
                    contentHolder.may_brief.setVisibility(View.VISIBLE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("未安装");
                } else if (downloadB.type == 3) {
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.proview.setVisibility(View.GONE);
                    contentHolder.may_brief.setVisibility(View.VISIBLE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("已安装");
                } else if (downloadB.type == 6) {
                    contentHolder.progress.setVisibility(View.GONE);
                    contentHolder.size.setVisibility(View.GONE);
                    contentHolder.proview.setVisibility(View.GONE);
                    contentHolder.may_brief.setVisibility(View.VISIBLE);
                    contentHolder.brief.setVisibility(View.VISIBLE);
                    contentHolder.state.setText("可更新");
                }
            }
        } else if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.title.setText(downloadB.gameName);
            // gameIco is read as a section code here. Codes not listed leave content and button
            // visibility as the recycled holder had them.
            switch (downloadB.gameIco) {
                case "1":
                    // Codes "1" and "2" show the sizes of mAllViewData's dow and dowOver lists, so
                    // the count follows those lists, not the number of rows in this adapter.
                    titleHolder.content.setText(mAllViewData.dow.size() + "个应用");
                    titleHolder.content.setVisibility(View.VISIBLE);
                    titleHolder.btn.setVisibility(View.GONE);
                    break;
                case "2":
                    titleHolder.content.setText(mAllViewData.dowOver.size() + "个应用");
                    titleHolder.content.setVisibility(View.VISIBLE);
                    titleHolder.btn.setVisibility(View.GONE);
                    break;
                case "3":
                    titleHolder.content.setVisibility(View.GONE);
                    // For code "3", downCont holds a count as text: "0" hides the button and any
                    // other text shows it.
                    if (downloadB.downCont.equals("0")) {
                        titleHolder.btn.setVisibility(View.GONE);
                    } else {
                        titleHolder.btn.setVisibility(View.VISIBLE);
                    }
                    break;
                case "4":
                    titleHolder.content.setVisibility(View.GONE);
                    titleHolder.btn.setVisibility(View.GONE);
                    break;
            }
        }else if(holder instanceof RecomHolder){
            RecomHolder recomHolder = (RecomHolder)holder;
            Glide.with(context).load(downloadB.gameIco).into(recomHolder.square);
            recomHolder.setData(downloadB);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, titles and image rows included.
        return mAllViewData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Types 1 to 7 are download items, 8 a recommendation image and 9 a section title, as
        // DownloadItem makes them; any other type gives 0, which onCreateViewHolder turns into a
        // null holder.
        switch (mAllViewData.get(position).type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return VIEW_TYPE_ITEM;
            case 8:
                return VIEW_TYPE_ITEM_MOST;
            case 9:
                return VIEW_TYPE_TITLE;
        }
        return 0;
    }

    private class RecomHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView square;
        public DownloadB downloadB;
        public RecomHolder(View itemView) {
            super(itemView);
            square = (ImageView)itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the entry's hosts and downAddress to DownManageService.AddDownTask, the same
            // call that content rows make for types 5 and 6.
            DownManageService.AddDownTask(downloadB.hosts,downloadB.downAddress);
        }

        public void setData(DownloadB data) {
            this.downloadB = data;
        }
    }

    /**
     * Row for one download entry; clicks anywhere on the row are handled by onClick below.
     */
    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public ImageButton del;
        public TextView name;
        public TextView progress;
        public TextView size;
        public TextView brief;
        public TextView may_brief;
        public TextView state;
        public Progress proview;
        public DownloadB data;

        public ContentHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            brief = (TextView) view.findViewById(R.id.brief);
            may_brief = (TextView) view.findViewById(R.id.may_brief);
            progress = (TextView) view.findViewById(R.id.progress);
            size = (TextView) view.findViewById(R.id.size);
            state = (TextView) view.findViewById(R.id.state);
            proview = (Progress) view.findViewById(R.id.proview);
            del = (ImageButton) view.findViewById(R.id.del);
            view.setOnClickListener(this);
        }

        public void setData(DownloadB data) {
            this.data = data;
        }

        //刷新进度
        public void upPre() {
            // Only the running task is checked: rows whose hosts differ from its mFileName are
            // left unchanged, so this can be called on every visible row and only the matching one
            // changes.
            DownLoadBean runTran = DownLoadLists.getmRunBean();
            if (runTran.mFileName.equals(data.hosts)) {
                // The fraction done, with half a byte added: 50 of 200 bytes gives 50.5 / 200 =
                // 0.2525, which is passed to proview.SetPro.
                float x = (runTran.mSize + 0.5F) / runTran.mFileSize;
                proview.SetPro(x);
                progress.setText(Formate.bToM(DownLoadLists.v) + "/s");
                // Both sizes go through Formate.bToM and are shown as done/total.
                size.setText(Formate.bToM(runTran.mSize) + "/" + Formate.bToM(runTran.mFileSize));
            }
        }

        @Override
        public void onClick(View v) {
            // data is set in onBindViewHolder; before that, a tap does nothing.
            if (data != null) {
                switch (data.type) {
                    // The action matches the state text set in onBindViewHolder. Downloading (1)
                    // and waiting (4) call paseDownTask. Not installed (2) goes to mJs.InStallApk,
                    // installed (3) opens the app by packName, and paused (5) and updatable (6)
                    // call AddDownTask. Type 7 and any other value do nothing.
                    case 1:
                        DownManageService.paseDownTask(data.hosts);
                        break;
                    case 2: {
                        mJs.InStallApk(data.hosts);
                        break;
                    }
                    case 3:
                        mJs.OpenApp(data.packName);
                        break;
                    case 4:
                        DownManageService.paseDownTask(data.hosts);
                        break;
                    case 5:
                        DownManageService.AddDownTask(data.hosts, data.downAddress);
                        break;
                    case 6:
                        DownManageService.AddDownTask(data.hosts, data.downAddress);
                        break;
                }
            }
        }

    }

    /**
     * Header row with a title, an item count and a button, whose visibility onBindViewHolder sets
     * from the section code.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;
        public Button btn;

        public TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            btn = (Button) itemView.findViewById(R.id.btn);
        }
    }
}

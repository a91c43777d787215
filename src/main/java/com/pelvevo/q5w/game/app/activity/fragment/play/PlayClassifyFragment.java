/*
 * Shows game categories in a RecyclerView grid fed by the base fragment. The request asks for all
 * subclasses, createJson turns the reply into AllSubclass rows, and changeItems then fetches the
 * game class list and puts up to line GameClass cells in front of those rows. getApanCount picks
 * the column count and stores it in line, which the span lookup, the title cell width and the
 * header limit all read, so it must run before them. Title cells are one column wide and built in
 * code, while subclass rows span the full width and are inflated from a layout. Both holders open
 * pages through the bridge returned by MainViewAvtivity.getmJs().
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.AllSubclass;
import com.pelvevo.q5w.game.app.data.GameClass;
import com.pelvevo.q5w.game.app.data.GameListBean;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.AutoTypeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlayClassifyFragment extends PlayBaseFragment {


    /**
     * View type codes returned by adapterGetItemViewType: 1 for GameClass title cells and 2 for
     * AllSubclass content rows.
     */
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_CONTENT = ITEM_TYPE_TITLE+1;
    /**
     * Column count chosen by getApanCount; it stays 0 until that method runs.
     */
    private int line;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the base class flag isload once the activity is created.
        isload=false;
    }

    @Override
    public int getApanCount() {
        int cout ;
        // Four columns when UiUtils.IsFlatPhone reports true, otherwise three; the same value is
        // kept in line.
        if(UiUtils.IsFlatPhone(getContext())){
            cout = 4;
        }else cout = 3;

        line = cout;

        return cout;
    }

    @Override
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no items yet, any position gets the whole row.
                if(items.size()==0){
                    return line;
                }

                Object title = items.get(position);
                // AllSubclass rows take all line columns and GameClass cells take one, so with 4
                // columns four headers fill the first row and each subclass sits on its own row
                // below.
                if(title instanceof AllSubclass){
                    return line;
                }else if(title instanceof GameClass){
                    return 1;
                }else return line;

            }
        };
    }

    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {

        // Skips binding when position is past the end of items, for example position 5 when there
        // are 5 items.
        if(items.size()<position+1){
           return;
        }

        Object object = items.get(position);
        // Binds only when holder and item agree in kind, so a holder never receives data of the
        // other type.
        if(holder instanceof ContentHolder && object instanceof AllSubclass)
            ((ContentHolder)holder).set((AllSubclass) object);
        else if(holder instanceof TitelHolder && object instanceof GameClass){
            ((TitelHolder)holder).set((GameClass) object);
        }

    }

    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder =null;
        if(viewType == ITEM_TYPE_TITLE){
            LinearLayout layout = new LinearLayout(getContext());
            // Each title cell is the window width divided by line (a quarter of it with 4 columns)
            // and 100dp tall, so line must already be set here.
            layout.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.getWindowWidth()/line, UiUtils.dp2px(100)));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(0,UiUtils.dp2px(10), 0, UiUtils.dp2px(10));
            holder= new TitelHolder(layout);
        }else if(viewType == ITEM_TYPE_CONTENT){
            holder = new ContentHolder(View.inflate(getContext(), R.layout.item_play_class, null));
        }
        return holder;
    }

    @Override
    protected int adapterGetItemViewType(int position) {
        Object object = items.get(position);
        if(object instanceof AllSubclass)
        return ITEM_TYPE_CONTENT;
        else if(object instanceof GameClass){
            return ITEM_TYPE_TITLE;
        }else return 0;
    }


    @Override
    protected String getRequestPar() {
        // Request parameters for the subclass list; createJson parses the matching reply.
        return "sign=GetAllSubclass&dtype=4";
    }

    @Override
    protected List createJson(String data) {
        return AllSubclass.arrayAllSubclassFromData(data);
    }

    @Override
    protected synchronized void changeItems(ArrayList item) {
        // Headers are added only when the list is non-empty and starts with AllSubclass data.
        if(item.size()!=0) {
            if (item.get(0) instanceof AllSubclass) {
                // Fetches the game class list through the bridge and parses it; the reply is used
                // right away, within this same call.
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=GetGameClassList&cache=true");
                List<GameClass> classList = GameClass.arrayGameClassFromData(data);
                if (classList != null) {
                    for (int index = 0; index < classList.size() && index<line; index++) {
                        GameClass allSubclass = classList.get(index);
                        allSubclass.setParentCode(""+index);
                        item.add(0,allSubclass);
                    }
                }
            }
        }
        // Resets the base class page counter to 1 after every change.
        page =1;
    }

    /**
     * Title cell for a GameClass: a 60dp icon above a centred 12sp name, with the whole cell
     * clickable.
     */
    private class TitelHolder extends BaseHolder implements View.OnClickListener{

        private ImageView iconIV ;
        private TextView textTV;
        private GameClass data;

        public TitelHolder(LinearLayout itemView) {
            super(itemView);

            iconIV = new ImageView(getContext());
            iconIV.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(60), UiUtils.dp2px(60)));
            itemView.addView(iconIV);

            textTV = new TextView(getContext());
            textTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textTV.setGravity(Gravity.CENTER_HORIZONTAL);
            textTV.setTextSize(12);
            itemView.addView(textTV);

            itemView.setOnClickListener(this);
        }

        public void set(GameClass data){
            this.data =data;
            textTV.setText(data.getClassName());
            // Finds the icon by reflection on R.mipmap using icon_ plus the class id, so id 3
            // gives icon_3. If no such field exists, the exceptions are swallowed and the
            // ImageView keeps whatever image it had before.
            Class mp = R.mipmap.class;
            try {
                Field field = mp.getField("icon_"+data.getClassId());
                int id = field.getInt(mp);
                iconIV.setImageResource(id);

            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }

        @Override
        public void onClick(View v) {
            // The class name and id are set on the bridge first, then game_class.html is opened
            // with the argument class; ContentHolder repeats the same three calls for its row.
            MainViewAvtivity.getmJs().SetGameClassName(data.getClassName());
            MainViewAvtivity.getmJs().SetGameClassId(""+data.getClassId());

            MainViewAvtivity.getmJs().OpenUrl("game_class.html", "class");
        }
    }

    /**
     * Full-width row for an AllSubclass: icon, name, a fixed label and a wrapping set of game name
     * links in an AutoTypeView.
     */
    private class ContentHolder extends BaseHolder implements View.OnClickListener{
        private TextView titleTV;
        private TextView numberTV;
        private AutoTypeView contentLL;
        private AllSubclass subclass;
        private ImageView icon;


        public ContentHolder(View itemView) {
            super(itemView);

            titleTV = (TextView) itemView.findViewById(R.id.title_name);
            numberTV = (TextView) itemView.findViewById(R.id.add_number);
            contentLL = (AutoTypeView) itemView.findViewById(R.id.content);


            icon = (ImageView) itemView.findViewById(R.id.icon);



            itemView.setOnClickListener(this);
        }

        public void set(AllSubclass subclass){
            this.subclass = subclass;

            titleTV.setText(subclass.getClassName());
            // The label text is fixed and does not depend on the subclass.
            numberTV.setText("更多游戏");
            List<GameListBean> gameList = subclass.getGameList();
            if(gameList.size()>0){
                // Old game links are removed before new ones are added, since holders are reused
                // for other rows.
                contentLL.removeAllViewsInLayout();
                for(int index=0; index < gameList.size() ; index++){
                    TextView textView = new TextView(getContext());
                    AutoTypeView.LayoutParams params = new AutoTypeView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Margins come to 7dp at the top and bottom and twice that, 14dp, at the left
                    // and right.
                    int margin=UiUtils.dp2px(7);

                    params.setMargins(margin*2, margin, margin*2, margin);
                    textView.setLayoutParams(params);


                    String namer = gameList.get(index).getGname();
                    textView.setText(namer);
                    // The game's getGhost value is kept as the tag; onClick passes it on to
                    // OpenGameDrtails.
                    textView.setTag(gameList.get(index).getGhost());
                    textView.setOnClickListener(this);
                    textView.setTextSize(12);
                    contentLL.addView(textView);
                }
            }

            set(subclass.getClassId());
        }


        @Override
        public void onClick(View v) {
            // The row and each game TextView all use this holder as their listener, so the clicked
            // view decides the action: the row opens the class page, and a game link opens its
            // details when its tag is a String.
            if(v == itemView){
                MainViewAvtivity.getmJs().SetGameClassName(subclass.getClassName());
                MainViewAvtivity.getmJs().SetGameClassId(""+subclass.getClassId());

                MainViewAvtivity.getmJs().OpenUrl("game_class.html", "class");
            }else if(v instanceof TextView) {
                Object tag = v.getTag();
                if(tag!=null && tag instanceof String){
                    MainViewAvtivity.getmJs().OpenGameDrtails((String) tag);
                }
            }
        }


        /**
         * 通过classid 设置对应的 icon 图标
         * @param id
         */
        public void set(String id){

            // Same reflection lookup as the title cell but with the prefix class_, so id 12 gives
            // class_12; a missing field leaves the icon unchanged.
            Class mp = R.mipmap.class;
            try {
                Field field = mp.getField("class_"+id);
                int resid = field.getInt(mp);
                icon.setImageResource(resid);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        }

    }



}

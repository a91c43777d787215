/*
 * Turns the JSON array emitted by an injected Observable into a vertical list of category rows,
 * and opens GameClassActivity when a row is tapped. darwView subscribes, parses the string and
 * adds one row per array element, built by createView, with a thin grey line between rows. Each
 * row shows an icon and title on the left, then a vertical divider, then a JiuGongGeView listing
 * the element's tag names. One ClassifyBean instance is the click listener for every row. Each
 * clickable view carries its source JSONObject as its view tag, and onClick reads it back to fill
 * the Intent extras.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play.classify;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevo.q5w.game.app.activity.classlist.GameClassActivity;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.JiuGongGeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ClassifyBean implements View.OnClickListener {
    private static final String TAG = "ClassifyBean";

    /**
     * Subscribes at once, so the request starts on this call. Rows are appended to mLinearLayout
     * only when the string arrives, on the thread the Observable delivers to. That must be the
     * main thread, because views are changed there. Errors passed through the stream only reach
     * the log.
     */
    public void darwView(Observable<String> mObservable, LinearLayout mLinearLayout) {
        mObservable.subscribe(s -> {
            JSONArray mJSONArray;
            try {
                mJSONArray = new JSONArray(s);
                mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                ViewGroup.MarginLayoutParams mMarginLayoutParams = new ViewGroup.MarginLayoutParams(UiUtils.getWindowWidth() - UiUtils.dp2px(30), UiUtils.dp2px(1));
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mMarginLayoutParams);
                mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                for (int i = 0; i < mJSONArray.length(); i++) {
                    // Rows are added in array order.
                    mLinearLayout.addView(createView(mLinearLayout.getContext(), mJSONArray.getJSONObject(i)));
                    // Divider line between entries, not after the last one
                    if (mJSONArray.length() - 1 != i) {
                        View view = new View(mLinearLayout.getContext());
                        view.setBackgroundColor(0xFFCACACA);
                        view.setLayoutParams(mLayoutParams);
                        mLinearLayout.addView(view);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, throwable -> Log.e(TAG, "darwView: request failed", throwable));
    }

    /**
     * Builds one horizontal row, in order: a 110-wide column with a 25x25 icon above the title, a
     * 1-wide vertical divider with 10 of margin on each side, and a JiuGongGeView taking the rest
     * of the width. All sizes go through UiUtils.dp2px. Each JSON read is caught on its own, so a
     * row whose "title" or "icon" key is missing still appears with that part blank.
     */
    private View createView(Context context, JSONObject mJSONObject) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(150));
        marginLayoutParams.topMargin = UiUtils.dp2px(50);

        linearLayout.setLayoutParams(marginLayoutParams);


        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dp2px(130), ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        try {
            textView.setText(mJSONObject.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);


        LinearLayout linearLayout1 = new LinearLayout(context);
        // The column fills the row's height, so with the gravity set below, the icon and title sit
        // centred in the 150-tall row.
        linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(110), ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout1.setOrientation(LinearLayout.VERTICAL);


        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(25), UiUtils.dp2px(25)));

        // The icon is added before the text, so it sits above the title in this vertical column.
        linearLayout1.addView(imageView);
        linearLayout1.addView(textView);

        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout.addView(linearLayout1);

        View view = new View(context);
        ViewGroup.MarginLayoutParams marginLayoutParams1 = new ViewGroup.MarginLayoutParams(UiUtils.dp2px(1), UiUtils.dp2px(120));
        marginLayoutParams1.leftMargin = marginLayoutParams1.rightMargin = UiUtils.dp2px(10);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(marginLayoutParams1);

        mLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        view.setLayoutParams(mLayoutParams);
        view.setBackgroundColor(0xFFCACACA);

        linearLayout.addView(view);
        try {
            // A fixed resize query is appended to the icon URL. Glide loads the image
            // asynchronously, so it appears later, and a missing "icon" key leaves the image view
            // empty.
            Glide.with(context).load(mJSONObject.getString("icon") + "?x-oss-process=image/resize,h_50").into(imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JiuGongGeView view1 = new JiuGongGeView(context);
        view1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(view1);
        // The grid gets one item per entry of the "tag" array. When "tag" is absent or JSON null,
        // it gets a single item holding the title instead. For example, tag
        // [{name:"A",havenew:1},{name:"B",havenew:0}] gives items A and B, with only A marked.
        ArrayList<JiuGongGeView.CLassStyle> mlist = new ArrayList<>();

        try {
            if (mJSONObject.isNull("tag")) {
                mlist.add(new JiuGongGeView.CLassStyle(mJSONObject.getString("title")));
            } else {

                JSONArray tag = mJSONObject.getJSONArray("tag");
                for (int i1 = 0; i1 < tag.length(); i1++) {
                    JSONObject jsonObject = tag.getJSONObject(i1);
                    JiuGongGeView.CLassStyle mCLassStyle=new JiuGongGeView.CLassStyle(jsonObject.getString("name"));
                    // Any non-zero havenew marks the item by calling setTag with the label and 1.
                    // getInt throws if the key is missing; that ends the loop, and the earlier
                    // items are kept.
                    if (jsonObject.getInt("havenew")!=0){
                        mCLassStyle.setTag("新",1);
                    }
                    mlist.add(mCLassStyle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is set even after a parse failure, so the grid shows whatever items were built
        // before the failure.
        view1.setmList(mlist);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The left column and the grid share this listener and carry the same JSONObject as their
        // view tag, which onClick casts back.
        linearLayout1.setOnClickListener(this);

        view1.setOnClickListener(this);
        linearLayout1.setTag(mJSONObject);


        view1.setTag(mJSONObject);
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // The grid test is made first. The else branch serves the left column, the other view this
        // listener is set on.
        if (v instanceof JiuGongGeView) {

            int selectInd = ((JiuGongGeView) v).getSelectInd();
            JSONObject jsonObject = (JSONObject) v.getTag();

            // A selectInd of -1 opens nothing; any other value opens GameClassActivity.
            if (selectInd != -1) {
                Intent intent = new Intent(v.getContext(), GameClassActivity.class);
                intent.putExtra("data", jsonObject.toString());
                // "ind" is added only when the entry has a "tag" array, because only then does the
                // index point into that array. A title-only grid sends just "data".
                if (!jsonObject.isNull("tag"))
                intent.putExtra("ind", selectInd);
                v.getContext().startActivity(intent);
            }
        } else if (v instanceof LinearLayout) {

            // The left column opens the same activity with the whole entry but never with "ind",
            // whatever item the grid holds.
            JSONObject jsonObject = (JSONObject) v.getTag();
            Log.i(TAG, jsonObject.toString());
            Intent intent = new Intent(v.getContext(), GameClassActivity.class);
            intent.putExtra("data", jsonObject.toString());
            v.getContext().startActivity(intent);

        }
    }
}

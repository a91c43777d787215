/*
 * Game row that also shows the game's class tags as small labels in a container, built from a
 * Game2 that is converted to a Game for the shared binding in GameHolder.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.Game;
import com.pelvevo.q5w.game.app.data.Game2;
import com.pelvevo.q5w.game.app.utils.UiUtils;

public class ClassListHolder extends GameHolder {

    private LinearLayout mClassLL;

    public ClassListHolder(Context content) {
        super(content, R.layout.item_play_class_game);
        mClassLL = (LinearLayout) itemView.findViewById(R.id.class_item);
    }


    /**
     * Builds one tag label with 8sp centred text in the theme colour and 5dp horizontal padding.
     */
    private View getClassText(String tag) {
        TextView textView = new TextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        // The 3dp margins only take effect if the parent layout honours MarginLayoutParams.
        int margin = UiUtils.dp2px(3);
        params.setMargins(margin, margin, margin, margin);
        textView.setBackgroundResource(R.drawable.net1798_66ac33_1234_100_1_);
        textView.setTextColor(context.getResources().getColor(R.color.theme_color_one));
        textView.setTextSize(8);
        textView.setText(tag);
        textView.setGravity(Gravity.CENTER);
        int padding = UiUtils.dp2px(5);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(params);

        return textView;
    }

    public void set(Game2 data) {
        Game _data = data.toGame();
        // Compared before super.set replaces this.data, so the tags are rebuilt only when a
        // different game is bound; rebinding the same game keeps the existing labels while
        // GameHolder updates its state.
        if (!_data.equals(this.data)) {
            mClassLL.removeAllViews();
            for (Game2.GameClassBean text : data.getGameClass()) {
                mClassLL.addView(getClassText(text.getName()));
            }
        }
        super.set(_data);
    }
}

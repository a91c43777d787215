/*
 * Holds the closing row of a news list on NewBaseFragment's holder: it looks up an icon and a text
 * view, and set writes the given string into the text view.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.fragment.news.NewBaseFragment;

public class LastItemHolder extends NewBaseFragment.BaseHolder {
    private ImageView icon;
    private TextView text;

    public LastItemHolder(View view) {
        super(view);
        icon=(ImageView) view.findViewById(R.id.last_item_icon);
        text=(TextView) view.findViewById(R.id.last_item_text);
    }

    public void set(String s) {
        text.setText(s);
    }
}

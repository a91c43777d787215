/*
 * Shows four support contact rows, each built from the same item layout with a title child and a
 * content child, and copies a row's content to the clipboard when it is tapped. onCreate fills the
 * titles and values and registers this activity as the click listener for every row and for the
 * back view. onClick closes the screen for the back view, and for a row it copies the trimmed
 * content and shows a toast.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ShowServiceActivity extends Activity implements View.OnClickListener {

    private View qq_number;

    private View qqq_number;

    private View wx_;

    private View phone_number;

    /**
     * This holds a resource id rather than a view, because onClick compares it with view.getId().
     */
    private int net1798_service_back;

    private int item_title;

    private int item_cont;

    private ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The clipboard service is fetched before any listener is set, so copyToClip never sees it
        // unset.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        setContentView(getIdentifier("net1798_user_service", "layout"));

        qq_number = findViewById(getResources().getIdentifier("net1798_service_qq_number", "id", getPackageName()));
        qqq_number = findViewById(getResources().getIdentifier("net1798_service_qqq_number", "id", getPackageName()));
        phone_number = findViewById(getResources().getIdentifier("net1798_service_phone_number", "id", getPackageName()));
        wx_ = findViewById(getResources().getIdentifier("net1798_service_wx_", "id", getPackageName()));

        net1798_service_back = getResources().getIdentifier("net1798_service_back", "id", getPackageName());

        // Each row reuses the same child ids, so every lookup is scoped to a row through
        // row.findViewById instead of the activity.
        item_title = getResources().getIdentifier("net1798_show_item_title", "id", getPackageName());
        item_cont = getResources().getIdentifier("net1798_show_item_cont", "id", getPackageName());

        ((TextView) qq_number.findViewById(item_title)).setText("客服QQ");
        ((TextView) qqq_number.findViewById(item_title)).setText("玩家QQ群");
        ((TextView) phone_number.findViewById(item_title)).setText("客服电话");
        ((TextView) wx_.findViewById(item_title)).setText("微信服务号");

        ((TextView) qq_number.findViewById(item_cont)).setText("4000000000");
        ((TextView) qqq_number.findViewById(item_cont)).setText("100000000");
        ((TextView) phone_number.findViewById(item_cont)).setText("4000000001");
        ((TextView) wx_.findViewById(item_cont)).setText("example_service");

        findViewById(net1798_service_back).setOnClickListener(this);
        qq_number.setOnClickListener(this);
        qqq_number.setOnClickListener(this);
        phone_number.setOnClickListener(this);
        wx_.setOnClickListener(this);

    }

    /**
     * This resolves a resource name of the given type within this app's own package.
     */
    private int getIdentifier(String id, String type) {
        return getResources().getIdentifier(id, type, getPackageName());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // There is no return after finish, so the row check below still runs, but the back view is
        // not one of the rows.
        if (id == net1798_service_back) {
            finish();
        }

        if (view == qq_number || view == qqq_number || view == phone_number || view == wx_) {

            // The text is read from the tapped row's own content child, so it copies exactly the
            // value that the row shows.
            String trim = ((TextView) view.findViewById(item_cont)).getText().toString().trim();

            copyToClip(trim);

            Toast.makeText(getBaseContext(), "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyToClip(String text) {
        // "text" is only the clip's label, and the copied value is the text argument.
        ClipData mClipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(mClipData);
    }
}

/*
 * Binds input-row and text widgets whose resources are looked up by name at run time in the given
 * package. SetInputItemTitle fills a title and edit row and can wire a password show/hide toggle.
 * The two draw methods turn each literal "[*]" in a TextView's text into an inline image, and the
 * second also makes given substrings clickable through NoLineClickSpan.
 */
package com.pelvevo.jufeng.base.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemView {

    /**
     * Tag value on the toggle view that marks the password as currently shown; a null tag means
     * hidden.
     */
    private static final String SHOWPASS_TAG = "hidden";

    /**
     * Every child view is resolved with getIdentifier against packageName, so the row layout must
     * contain those ids in that package. inputType is applied as given; state shows the toggle and
     * code shows the send-code view.
     */
    public static void SetInputItemTitle(View view, String str, int inputType, boolean state, boolean code, String packageName) {

        EditText inputEdit = (EditText) view.findViewById(view.getResources().getIdentifier("net1798_input_item_cont", "id", packageName));
        View statV = view.findViewById(view.getResources().getIdentifier("net1798_input_item_state", "id", packageName));
        TextView title = (TextView) view.findViewById(view.getResources().getIdentifier("net1798_input_item_title", "id", packageName));
        title.setText(str);
        inputEdit.setInputType(inputType);
        statV.setVisibility(state ? View.VISIBLE : View.GONE);
        view.findViewById(view.getResources().getIdentifier("net1798_input_item_send_code", "id", packageName)).setVisibility(code ? View.VISIBLE : View.GONE);

        // The toggle starts with no tag, so its first click always switches to the
        // visible-password type, whatever inputType was passed.
        if (state) {
            statV.setOnClickListener((View v) -> {
                Object tag = v.getTag();
                if (SHOWPASS_TAG.equals(tag)) {
                    v.setTag(null);
                    ((ImageView) v).setImageResource(v.getResources().getIdentifier("net1798_login_pwd_hidden", "drawable", packageName));
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    v.setTag(SHOWPASS_TAG);
                    ((ImageView) v).setImageResource(v.getResources().getIdentifier("net1798_login_pwd_show", "drawable", packageName));
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            });
        }
    }

    /**
     * Each match of the "[*]" pattern gets its own ImageSpan over the same decoded bitmap.
     */
    public static void TextViewDraw(TextView view, String packageName) {
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), view.getResources().getIdentifier("net1798_float_chang_text_item", "drawable", packageName));
        SpannableStringBuilder style = new SpannableStringBuilder(view.getText());

        Pattern p = Pattern.compile("\\[\\*\\]");
        Matcher m = p.matcher(view.getText());
        while (m.find()) {
            style.setSpan(new ImageSpan(view.getContext(), bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(style);
    }

    public static void SetTextClickTextViewDraw(TextView view, String packageName, String[] clickText, View.OnClickListener[] click) {
        Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), view.getResources().getIdentifier("net1798_float_chang_text_item", "drawable", packageName));
        SpannableStringBuilder style = new SpannableStringBuilder(view.getText());

        String text = view.getText().toString();

        Pattern p = Pattern.compile("\\[\\*\\]");
        Matcher m = p.matcher(text);
        while (m.find()) {
            style.setSpan(new ImageSpan(view.getContext(), bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // clickText and click are paired by index, and entries beyond the listener array are
        // skipped. Only the first occurrence of each string is linked; for example, "terms" in
        // "read terms and terms" covers offsets 5 to 10 only.
        for (int index = 0; index < clickText.length; index++) {
            if (click.length > index) {
                int start = text.indexOf(clickText[index]);
                // Strings not found in the text are ignored.
                if (-1 != start) {
                    NoLineClickSpan clickSpan = new NoLineClickSpan(clickText[index]);
                    clickSpan.setOnClickListener(click[index]);
                    style.setSpan(clickSpan, start, start + clickText[index].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        view.setText(style);
        // Without LinkMovementMethod the clickable spans would be drawn but would not receive
        // taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }


}

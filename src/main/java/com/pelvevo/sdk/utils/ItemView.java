package com.pelvevo.sdk.utils;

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

import com.pelvevo.jufeng.base.view.NoLineClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that bind SDK layouts by resource name, so the ids and drawables have to exist in the
 * package packageName.
 */
public class ItemView {

	private static final String SHOWPASS_TAG = "hidden";

	/**
	 * Sets up one input row: title, input type, password eye toggle, and send-code button
	 * visibility.
	 */
	public static void SetInputItemTitle(View view, String Title, int inputType, boolean showpwd, boolean showcode,
			String packageName) {
		final EditText inpt = (EditText) view.findViewById(view.getResources().getIdentifier(
				"net1798_input_item_cont", "id", packageName));
		View v = view.findViewById(view.getResources().getIdentifier("net1798_input_item_state", "id", packageName));
		TextView title_=(TextView) view.findViewById(view.getResources().getIdentifier("net1798_input_item_title", "id", packageName));
		title_.setText(Title);
		inpt.setInputType(inputType);
		v.setVisibility(showpwd ? View.VISIBLE : View.GONE);
		view.findViewById(view.getResources().getIdentifier("net1798_input_item_send_code", "id", packageName))
				.setVisibility(showcode ? View.VISIBLE : View.GONE);
		if (showpwd) {
			v.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The tag holds the toggle state: "hidden" means the password is shown, and
					// null means it is masked.
					Object tag = v.getTag();
					if (SHOWPASS_TAG.equals(tag)) {
						v.setTag(null);
						((ImageView) v).setImageResource(v.getResources().getIdentifier("net1798_login_pwd_hidden",
								"drawable", packageName));
						inpt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					} else {
						v.setTag(SHOWPASS_TAG);
						((ImageView) v).setImageResource(v.getResources().getIdentifier("net1798_login_pwd_show",
								"drawable", packageName));
						// Without TYPE_CLASS_TEXT this class bits of the type are 0; the masked
						// branch does add TYPE_CLASS_TEXT.
						inpt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}

				}
			});
		}
	}

	/**
	 * Replaces every literal "[*]" in the text with the bullet drawable and keeps the rest of the
	 * text.
	 */
	public static void TextViewDraw(TextView textView, String packageName) {

		Bitmap icon = BitmapFactory.decodeResource(textView.getResources(), textView.getResources().getIdentifier(
				"net1798_float_chang_text_item", "drawable", packageName));
		SpannableStringBuilder sp = new SpannableStringBuilder(textView.getText());
		CharSequence chars = textView.getText();
		String rexgString = "\\[\\*\\]";
		Pattern p = Pattern.compile(rexgString);
		Matcher m = p.matcher(chars);
		while (m.find()) {
			ImageSpan span = new ImageSpan(textView.getContext(), icon);
			sp.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(sp);

	}

	/**
	 * Makes txt[i] clickable with Click[i] (first occurrence only); entries that have no listener
	 * or whose text is absent are skipped.
	 */
	public static void SetTextClick(TextView textView, String[] txt, View.OnClickListener[] Click) {
		SpannableStringBuilder sp = new SpannableStringBuilder(textView.getText());
		String chars = textView.getText().toString();
		for (int i = 0; i < txt.length && i < Click.length; i++) {
			int s = chars.indexOf(txt[i]);
			if (-1 != s) {
				NoLineClickSpan clickSpan = new NoLineClickSpan(txt[i]);
				clickSpan.setOnClickListener(Click[i]);
				sp.setSpan(clickSpan, s, s + txt[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(sp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * As TextViewDraw, and also makes txt[i] clickable with Click[i]; entries that have no
	 * listener are skipped.
	 */
	public static void SetTextClickTextViewDraw(TextView textView, String packageName, String[] txt,
			View.OnClickListener[] Click) {

		Bitmap icon = BitmapFactory.decodeResource(textView.getResources(), textView.getResources().getIdentifier(
				"net1798_float_chang_text_item", "drawable", packageName));
		SpannableStringBuilder sp = new SpannableStringBuilder(textView.getText());
		String chars = textView.getText().toString();
		String rexgString = "\\[\\*\\]";
		Pattern p = Pattern.compile(rexgString);
		Matcher m = p.matcher(chars);
		while (m.find()) {
			ImageSpan span = new ImageSpan(textView.getContext(), icon);
			sp.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		for (int i = 0; i < txt.length; i++) {
			if (Click.length > i) {
				// Only the first match of each phrase is linked; a phrase that is not present is
				// ignored.
				int s = chars.indexOf(txt[i]);
				if (-1 != s) {
					NoLineClickSpan clickSpan = new NoLineClickSpan(txt[i]);
					clickSpan.setOnClickListener(Click[i]);
					sp.setSpan(clickSpan, s, s + txt[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		textView.setText(sp);
		// Without LinkMovementMethod the click spans would not get touch events.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

	}
}

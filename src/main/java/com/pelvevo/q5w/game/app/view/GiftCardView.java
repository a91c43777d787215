/*
 * Draws a ticket-shaped card: a thin gray outline with rounded corners, two semicircular notches
 * cut into the top and bottom edges where a narrow right-hand column begins, a dashed divider
 * between the notches, and a shaded footer strip with a validity label. On top of that it draws a
 * name and card text at the top, wrapped content in the middle, the time in the footer and the
 * type string as a vertical stack of characters in the right column. setData and setTypeState
 * store strings and state, onLayout records the size, and onDraw paints the background first and
 * the text after it. Both steps share one Paint and reset its style and color as they go.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class GiftCardView extends View{
    private Paint mPaint = new Paint();
    private String mTName;
    /**
     * The type string split into one-character strings, drawn top to bottom in the right column.
     */
    private String mTType[];
    private String mTCard;
    private String mTTime;
    private String mTCont;
    private float density;
    private RectF mOval;
    private float mArcS;
    private float mStrokeWidth;
    private float mTypeWidth;
    private Path mPath;
    private float mBottom;
    private float mContLeft;
    private float mDefFontSize;
    private int mWidth;
    private int mHeight;
    /**
     * Picks the type color in drawData: green when true, gray when false.
     */
    private boolean mTypeState;

    public GiftCardView(Context context) {
        this(context, null);
    }

    public GiftCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.YELLOW);
        mTType = new String[0];
        mTName = "";
        mTCard = "";
        mTTime = "";
        mTCont = "";
        mOval = new RectF();
        mPath = new Path();
        // All sizes scale with density. At density 2 the corner arc diameter mArcS is 50 px, the
        // right column 60 px, the footer height mBottom 35 px and the base font 20 px.
        density = getResources().getDisplayMetrics().density;
        mArcS = density * (25f);
        mStrokeWidth = density * (1f);
        mTypeWidth = 30 * density;
        mBottom = mArcS * .7f;
        mContLeft = 20 * density;
        mDefFontSize = 10 * density;
    }


    public void setData(String name, String card, String time, String mType, String cont) {

        // Each char becomes its own string so drawData can stack them; a null argument throws at
        // length().
        mTType = new String[mType.length()];
        for (int i = 0; i < mType.length(); i++) {
            mTType[i] = String.valueOf(mType.charAt(i));
        }
        // The name is cut to 20 characters with no marker and the card to 15 plus an ellipsis.
        // Line breaks in the content become semicolons so it wraps as one paragraph.
        String n = name.length() > 20 ? name.substring(0, 20) : name;
        String c = card.length() > 15 ? card.substring(0, 15) + "..." : card;
        mTName = n;
        mTCard = c;
        mTTime = time;
        mTCont = cont.replace("\r", "").replace("\n", ";");
        // postInvalidate lets callers update the card from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Updates only the card text and the type; name, time and content keep their previous values.
     */
    public void setData(String tCard, String type) {
        mTType = new String[type.length()];
        for (int i = 0; i < type.length(); i++) {
            mTType[i] = String.valueOf(type.charAt(i));
        }

        mTCard = tCard;
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The size is recorded only here, so before the first layout both values are zero and
        // drawing uses zero width and height.
        if (changed) {
            mWidth = right - left;
            mHeight = bottom - top;
        }
    }

    @Override

    protected void onDraw(Canvas canvas) {


        drawBg(canvas);
        drawData(canvas);

    }

    private void drawData(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1.33f);
        mPaint.setTextSize(mDefFontSize * 1.33f);
        mPaint.setColor(0xff333333);

        // The baseline sits 20 dp plus one base font size below the top; the name uses a 1.33x
        // font.
        canvas.drawText(mTName, mContLeft,
                20f * density + mDefFontSize, mPaint);
        float namWidth = mPaint.measureText(mTName);

        mPaint.setStrokeWidth(1f);
        mPaint.setTextSize(mDefFontSize);
        mPaint.setColor(0xff666666);
        // The card text follows the name after a gap of two base font sizes, with the name width
        // measured at the larger font.
        canvas.drawText(mTCard, mContLeft + namWidth + 2 * mDefFontSize,
                20f * density + mDefFontSize, mPaint);


        mPaint.setColor(0xff999999);
        // The baseline is the footer's vertical middle shifted by descent; the x offset of four
        // font sizes leaves room for the label that drawBg draws.
        canvas.drawText(mTTime, mContLeft + mDefFontSize * 4, mHeight - mBottom / 2 + mPaint.descent(), mPaint);

        // Example at density 2 and width 600: 600 - 60 - (20 + 40) * 2 = 420 px.
        int tcardWidth = (int) (mWidth - mTypeWidth - (mDefFontSize + mContLeft) * 2);

        TextPaint tcardPaint = new TextPaint(mPaint);
        // The content is cut with an ellipsis to about two lines' worth of width, then wrapped in
        // a StaticLayout slightly wider than tcardWidth.
        CharSequence cont = TextUtils.ellipsize(mTCont, tcardPaint, tcardWidth * 2, TextUtils.TruncateAt.END);
        StaticLayout layout = new StaticLayout(cont, 0, cont.length(),
                tcardPaint,
                (int) (tcardWidth + mDefFontSize),
                Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, true, TextUtils.TruncateAt.END, 500);
        // The offset centers the content in the space above the footer minus 10 dp and moves it
        // down by one font size. The translate is undone afterwards so later drawing uses the
        // original origin.
        float dy = ((mHeight - mBottom - density * 10 - mDefFontSize) / 2) + mDefFontSize;
        canvas.translate(mContLeft, dy);
        layout.draw(canvas);
        canvas.translate(-mContLeft, -dy);

        if (!mTypeState) {
            mPaint.setColor(0xff999999);
        } else {
            mPaint.setColor(0xff6bbd03);
        }

        mPaint.setTextSize(mDefFontSize * 1.5f);
        int typeLeng = mTType.length;

        // ascent is negative, so textH is minus the line height and each step by it moves upward.
        float textH = mPaint.ascent() - mPaint.descent();
        // oneH is the baseline of the bottom character and centers the column vertically. Example:
        // height 200, two characters, line height 30, descent 8 gives 122 for the last character
        // and 92 for the first, so the string reads top to bottom.
        float oneH = (mHeight - typeLeng * textH) / 2 - mPaint.descent();
        float typeLeft = mWidth - (mTypeWidth + mDefFontSize) / 2 - mArcS / 4;
        for (int i = 0; i < typeLeng; i++) {
            String type = mTType[typeLeng - i - 1];

            canvas.drawText(type, typeLeft, i * textH + oneH, mPaint);
        }

    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {


        // ovWidth is the corner-arc radius and also the notch diameter; offSet is half the stroke,
        // which keeps strokes inside the view bounds.
        float ovWidth = mArcS / 2;
        float offSet = mStrokeWidth / 2;

        //绘制描边背景内容
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(0xffe5e5e5);
        mOval.top = offSet;
        mOval.left = offSet;
        mOval.bottom = mOval.right = offSet + mArcS;

        // Android arc angles put 0 at the right and sweep clockwise for positive values; this arc
        // is the quarter for the top-left corner.
        canvas.drawArc(mOval, -90, -90, false, mPaint);

        mOval.left = offSet;
        mOval.top = mHeight - mArcS - offSet;
        mOval.bottom = (mHeight - offSet);
        mOval.right = offSet + mArcS - offSet * 2;

        canvas.drawArc(mOval, 90, 90, false, mPaint);

        mOval.left = mWidth - mArcS - offSet;
        mOval.top = mHeight - mArcS - offSet;
        mOval.bottom = (mHeight - offSet);
        mOval.right = (mWidth - offSet);


        canvas.drawArc(mOval, 90, -90, false, mPaint);
        mOval.left = mWidth - mArcS - offSet;
        mOval.top = offSet;
        mOval.bottom = offSet + mArcS;
        mOval.right = (mWidth - offSet);


        canvas.drawArc(mOval, -90, 90, false, mPaint);

        // The top notch is an oval centered on y = 0 at the column boundary, and only its lower
        // half is drawn, so it dips into the card.
        mOval.left = mWidth - mTypeWidth - ovWidth;
        mOval.top = -mArcS / 4;
        mOval.bottom = mArcS / 4;
        mOval.right = mWidth - mTypeWidth;

        canvas.drawArc(mOval, 0, 180, false, mPaint);

        // The matching notch is centered on the bottom edge, and only its upper half is drawn.
        mOval.left = mWidth - mTypeWidth - ovWidth;
        mOval.top = mHeight - ovWidth / 2;
        mOval.bottom = mHeight + ovWidth / 2;
        mOval.right = mWidth - mTypeWidth;
        canvas.drawArc(mOval, 0, -180, false, mPaint);


        // Straight edges are split around the notches and stop where the corner arcs begin.
        mPath.reset();
        mPath.moveTo(ovWidth, offSet);
        mPath.lineTo(mWidth - mTypeWidth - ovWidth, offSet);

        mPath.moveTo(ovWidth, mHeight - offSet);
        mPath.lineTo(mWidth - mTypeWidth - ovWidth, mHeight - offSet);

        mPath.moveTo(mWidth - mTypeWidth, offSet);
        mPath.lineTo(mWidth - ovWidth, offSet);

        mPath.moveTo(mWidth - mTypeWidth, mHeight - offSet);
        mPath.lineTo(mWidth - ovWidth, mHeight - offSet);


        mPath.moveTo(offSet, ovWidth);

        mPath.lineTo(offSet, mHeight - ovWidth);

        mPath.moveTo(mWidth - offSet, ovWidth);

        mPath.lineTo(mWidth - offSet, mHeight - ovWidth);

        canvas.drawPath(mPath, mPaint);

        mPath.reset();

        // The dashed divider runs at the notch center x, from the bottom of the top notch to the
        // top of the bottom notch, in 10 px dashes with 10 px gaps.
        float startX = mWidth - mTypeWidth - ovWidth / 2;

        float startY = mHeight - ovWidth;

        float y = ovWidth / 2;

        float tmp = 0;
        while (tmp < startY) {


            mPath.moveTo(startX, y + tmp);
            tmp += 10;
            // The last dash is clamped so it ends exactly at the bottom notch.
            if (tmp > startY) {
                tmp = startY;
            }
            mPath.lineTo(startX, y + tmp);

            tmp += 10;
        }
        canvas.drawPath(mPath, mPaint);


        // The fill is inset by the full stroke width so it sits inside the outline.
        offSet *= 2;
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(0xffeeeeee);
        mPath.reset();
        // The footer path goes down the left side, around the bottom-left corner, along the bottom
        // edge, around a quarter of the bottom notch and up to the divider at the footer's top.
        // The fill closes it back to the start.
        mPath.moveTo(offSet, mHeight - mBottom);
        mPath.lineTo(offSet, mHeight - ovWidth);

        mOval.left = offSet;
        mOval.top = mHeight - mArcS - offSet;
        mOval.bottom = (mHeight - offSet);
        mOval.right = offSet + mArcS - offSet * 2;

        mPath.arcTo(mOval, 180, -90);

        mPath.lineTo(ovWidth, mHeight - offSet);

        mPath.lineTo(mWidth - mTypeWidth - ovWidth, mHeight - offSet);

        // The inset returns to half a stroke for the notch arc.
        offSet /= 2;

        mOval.left = mWidth - mTypeWidth - ovWidth - offSet;
        mOval.top = mHeight - ovWidth / 2 - offSet;
        mOval.bottom = mHeight + ovWidth / 2 -offSet;
        mOval.right = mWidth - mTypeWidth - offSet;
        mPath.arcTo(mOval, -180, 90);
        mPath.lineTo(mWidth - mTypeWidth - ovWidth/2 - offSet, mHeight - mBottom);


        canvas.drawPath(mPath, mPaint);



        mPaint.setTextSize(mDefFontSize);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff999999);
        // The label shares the footer baseline with the time that drawData draws.
        canvas.drawText("有效期:", mContLeft, mHeight - mBottom / 2 + mPaint.descent(), mPaint);

    }

    /**
     * The value is only stored here and takes effect the next time drawData runs.
     */
    public void setTypeState(boolean typeState) {
        mTypeState = typeState;
    }
}

/*
 * An ImageView that paints a translucent dark circle with the platform play icon on top of its
 * normal image. The icon is decoded once in the constructor. layout() turns the view's laid-out
 * size into a top-left offset that centres the icon. onDraw draws the circle at the view centre,
 * using half the icon height as radius, then draws the icon at that offset, shifted right by a
 * tenth of its width.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public class VideoShowView extends ImageView {

    private final Bitmap mPlayBitmap;

    private int left;
    private int top;
    private int paddingLeft;
    private Paint paint = new Paint();

    public VideoShowView(Context context) {
        super(context);
        mPlayBitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_media_play);
        // Integer division applies here: an icon 48 px wide gives a shift of 4.
        paddingLeft = mPlayBitmap.getWidth() / 10;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        int picHeight = mPlayBitmap.getHeight();
        int picWidth = mPlayBitmap.getWidth();
        int width = r - l;
        int height = b - t;

        // With a height of 200 and an icon height of 48, top becomes 76. The offset goes negative
        // when the view is smaller than the icon.
        top = (height - picHeight) / 2;
        left = (width - picWidth) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The alpha byte is 0x55 over black, so the circle is roughly one third opaque.
        paint.setColor(0x55000000);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mPlayBitmap.getHeight() / 2, paint);
        canvas.drawBitmap(mPlayBitmap, left + paddingLeft, top, paint);
    }
}

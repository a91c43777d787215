/*
 * Supplies LoopImageView with an image count, small and big bitmaps per index, and selection,
 * detach and clear callbacks.
 */
package aixi.anlain.view.holder;

import aixi.anlain.view.LoopImageView;

import android.graphics.Bitmap;

public interface BaseHolderLoopImage {
    int getSize();

    void setLoopImage(LoopImageView imageView);

    Bitmap getSimplData(int postion);

    Bitmap getBigData(int postion);

    void select(int mPostion);

    void onDetachedFromWindow();

    void clear();
}

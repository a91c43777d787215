/*
 * Wraps a native GIF decoder from the gif-lib library: Init loads a path or stream into the native
 * handle kept in source, then sizes an ARGB_8888 bitmap from the native width and height. close
 * releases the native side and recycles the bitmap.
 */
package welratra.aixi.gif.tool;

import android.graphics.Bitmap;

import java.io.InputStream;

public class Gif {

	private Bitmap bitmap;
	/**图片指针**/
	private long source;
	static {
		System.loadLibrary("gif-lib");
	}

	public Gif(){}

	public static Gif Init(String path){
		Gif gif = new Gif();
		gif.source = gif.load(path);
		// Unlike the stream variant, there is no zero-size check here, so zero dimensions reach
		// createBitmap, which throws IllegalArgumentException.
		gif.bitmap = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(),
				Bitmap.Config.ARGB_8888);
		return gif;
	}
	/**
	 * 初始化gif,返回一个包含gif的类
	 */
	public static Gif Init(InputStream inputstream){
		Gif gif = new Gif();
		gif.source = gif.loadStream(inputstream);
		int width = gif.getWidth();
		int height = gif.getHeight();
		//处理非正常情况,当width==0||height==0时说明图片加载失败
		if (height == 0 || width == 0) {
			// bitmap stays null here, so getBitmap callers must check for null.
			return gif;
		}
		gif.bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		return gif;
	}

	public void close() {
		nativeclose();
		// The null and recycled checks let close run on a Gif without a bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** 从磁盘中加载一张gif的图片 **/
	private native int load(String path);
	
	/** 从流中加载gif **/
	private native long loadStream(InputStream inputstream);

	public native void draw(int time);

	/**返回gif的帧数 **/
	public native int getFrameSize();

	/**gif图片时长**/
	public native int getTime();

	/**gif图片宽度**/
	public native int getWidth();

	/**gif图片高度**/
	public native int getHeight();

	/**关闭gif**/
	private native void nativeclose();
}

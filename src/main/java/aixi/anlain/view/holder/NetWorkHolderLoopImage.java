/*
 * A holder that downloads the small bitmap for every URL in its constructor and each big bitmap on
 * first request, optionally through a file cache. Big data with the header checked in getBigData
 * is kept as a Gif and animated by a runnable reposted every 100 ms on the supplied Handler while
 * the view's current index holds a Gif; other images are decoded with a sample size based on the
 * view size. When an ActivityManager is set and used memory passes a threshold, big bitmaps more
 * than two indexes away are recycled and the view is told. cache, handler and setActivityManager
 * are optional and only take effect for calls made after them.
 */
package aixi.anlain.view.holder;

import aixi.anlain.view.LoopImageView;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import welratra.aixi.gif.tool.Gif;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetWorkHolderLoopImage implements BaseHolderLoopImage {
    private ArrayList<String> simplList;
    private ArrayList<String> bigList;
    /**
     * Index-parallel to the URL lists; a null entry means not loaded yet or the download failed.
     */
    private Bitmap[] simplsB;
    private Bitmap[] bigsB;
    private LoopImageView imageView;
    private boolean isCache;
    private String mCacheFile;
    /**
     * Optional; without it no big bitmaps are ever recycled.
     */
    private ActivityManager manager;
    /**
     * Optional; while null, GIFs are not animated.
     */
    private Handler handler;
    /**
     * Advances the GIF at the view's current index and redraws, reposting itself every 100 ms
     * while that index has a Gif and stopping once it does not.
     */
    Runnable draws = new Runnable() {
        @Override
        public void run() {
            if(gifDraw(imageView.mPostion())){
                    imageView.postInvalidate();
                handler.postDelayed(draws,100);
            }

        }
    };
    /**
     * Counter passed to Gif.draw, incremented on each call and shared by all GIFs.
     */
    private int gifDraw=0;
    /**
     * Index to Gif for big images stored as GIFs; each is closed in clear.
     */
    private HashMap<Integer, Gif> gifs;

    /**
     * The lists must be the same size. Each small image is downloaded on the calling thread; a
     * failed one stays null. cache can only be called afterwards, so these downloads never use the
     * file cache.
     */
    public NetWorkHolderLoopImage(ArrayList<String> simpl, ArrayList<String> big) {
        simplList=simpl;
        bigList=big;
        if(simplList.size()!=bigList.size())
            throw new RuntimeException(String.format("simpllist size (%d)!= biglist size (%d)",simplList.size(),bigList.size()));
        gifs = new HashMap<>();
       simplsB=new Bitmap[simplList.size()];
       bigsB=new Bitmap[bigList.size()];
        for (int ind = 0; ind < simplsB.length; ind++) {
            try {

                byte[] data = http(simplList.get(ind));
                simplsB[ind]=BitmapFactory.decodeByteArray(data,0,data.length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getSize() {
        return simplList.size();
    }

    @Override
    public void setLoopImage(LoopImageView imageView) {
        this.imageView=imageView;
    }

    /**
     * No bounds check; LoopImageView checks the range first.
     */
    @Override
    public Bitmap getSimplData(int postion) {
       return  simplsB[postion];
    }

    @Override
    public Bitmap getBigData(int postion) {
        Bitmap bitmap = bigsB[postion];
        if(bitmap  ==null){

            try {

                if(manager!=null){
                    // Threshold is the memory class minus 100 MB, in bytes; e.g. a memory class of
                    // 256 gives 156 MB. A memory class under 100 makes it negative, so eviction
                    // runs on every download.
                    int Max_size = (manager.getMemoryClass()-100) * 1024 * 1024;

                    if (Max_size<Runtime.getRuntime().totalMemory()) {
                        for (int ind = 0; ind < bigsB.length; ind++) {

                            // Keeps big bitmaps within two indexes of the requested one; e.g. for
                            // index 5 only 3 to 7 survive.
                            if(Math.abs(ind-postion)>2){
                                if (bigsB[ind] != null){
                                    bigsB[ind].recycle();
                                    bigsB[ind] =null;
                                    // Tells the view so its next draw falls back to the small
                                    // bitmap and loads the big one again.
                                    imageView.bigRecycled(ind);
                                }
                            }
                        }
                    }
                }
                byte[] data = http(bigList.get(postion));
                // GIF89a header
                if(data.length>=6&&data[0]==71&&data[1]==73&&data[2]==70&&data[3]==56&&data[4]==57&&data[5]==97){

                    Gif init = Gif.Init(new ByteArrayInputStream(data));
                    bigsB[postion]=init.getBitmap();
                    gifs.put(postion,init);
                }else {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // First pass reads only the dimensions, so the sample size can be chosen
                    // before any pixels are decoded.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    float height = imageView.getHeight();
                    float width = imageView.getWidth();
                    // A dimension more than 3 times the view's sets the sample to the integer
                    // ratio, and the larger of the two wins; e.g. view 1080x1920 and image
                    // 4000x8000 give 8000/1920 = 4 and 4000/1080 = 3, so 4. Before layout the view
                    // size is 0 and the image is decoded at full size.
                    if (height != 0 && width != 0) {
                        opts.inSampleSize = 1;
                        if (height * 3 < opts.outHeight) {
                            opts.inSampleSize = (int) (opts.outHeight / height);
                        }
                        if (width * 3 < opts.outWidth) {
                            int zooW = (int) (opts.outWidth / width);
                            opts.inSampleSize = zooW > opts.inSampleSize ? zooW : opts.inSampleSize;
                        }
                    }
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

                    bigsB[postion]=bitmap;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // For the index on screen, any pending animation tick is removed before a new one is
        // posted, so only one chain of ticks runs; this happens on every call, cached bitmap or
        // not.
        if (postion==imageView.mPostion()) {
            if(handler!=null)handler.removeCallbacks(draws);
            if(handler!=null)handler.postDelayed(draws,100);
        }
        return bitmap;
    }

    /**
     * Returns whether the index has a Gif, drawing its next frame if so.
     */
    public boolean  gifDraw(int postion){
        boolean isgif=false;
        Gif gif = gifs.get(postion);
        if(gif!=null){
            gif.draw(gifDraw++);
            isgif=true;
           }
        return isgif;
    }

    /**
     * Recycles every bitmap but leaves them in the arrays.
     */
    @Override
    public void onDetachedFromWindow() {
        for (int ind = 0; ind < simplsB.length; ind++) {
            if(simplsB[ind] !=null&&!simplsB[ind].isRecycled())
            simplsB[ind].recycle();
        }
        for (int ind = 0; ind < bigsB.length; ind++) {
            if(bigsB[ind] !=null&&!bigsB[ind].isRecycled())
            bigsB[ind].recycle();
        }
    }
    @Override
    public void select(int mPostion) {

    }

    /**
     * Closes all Gifs, stops the animation and drops the handler, so later getBigData calls cannot
     * restart it; the map itself is left filled.
     */
    @Override
    public void clear() {
        Set<Map.Entry<Integer, Gif>> entries = gifs.entrySet();
        for (Map.Entry<Integer, Gif> entry : entries) {
            entry.getValue().close();
        }
        if(handler!=null)handler.removeCallbacks(draws);
        handler = null;
    }

    private byte[] http(String src) throws IOException {
        if(TextUtils.isEmpty(src))
            throw new IOException("src is null");
        URL url=new URL(src);
        File mCache=null;
        byte[] bytes;
        if(isCache){
           String replace = src.replace(" ", "").replace("/", "").replace("?", "").replace("*", "").replace("<", "").replace(">", "").replace("|", "");
            mCache = new File(mCacheFile,replace);
            // Creates the cache directory when missing; a file already at that path makes the call
            // fail.
            if (!mCache.getParentFile().exists()) {
                mCache.getParentFile().mkdirs();
            }else if(mCache.getParentFile().isFile()){
                throw  new IOException(mCache.getAbsolutePath() +"is File ,here need dir");
            }
        }
        // One 8 KB buffer serves both the file and network read.
        byte[] data=new byte[8192];
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        if(mCache!=null&&mCache.exists()){

            FileInputStream stream = new FileInputStream(mCache);
            int len ;
            while ((len=stream.read(data))!=-1){
                outputStream.write(data,0,len);
            }
            bytes = outputStream.toByteArray();
            outputStream.close();
            stream.close();
            return bytes;
        }
        HttpURLConnection httpURLConnection= (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setConnectTimeout(3000);
        httpURLConnection.setReadTimeout(3000);
        httpURLConnection.connect();
        InputStream inputStream = httpURLConnection.getInputStream();
        int  len=0;
        while ((len=inputStream.read(data))!=-1){
            outputStream.write(data,0,len);
        }
        bytes = outputStream.toByteArray();
        outputStream.close();
        inputStream.close();
        // The cache file is written only after the whole response has been read, so a read that
        // throws leaves no partial file.
        if(mCache!=null){
            FileOutputStream stream = new FileOutputStream(mCache);
            stream.write(bytes);
            stream.close();
        }
        return bytes;
    }

    /**
     * Returns this for chaining; only getBigData calls made afterwards use the cache.
     */
    public NetWorkHolderLoopImage cache(boolean isCache,String cacheFile){
        this.isCache=isCache;
        mCacheFile=cacheFile;
        return this;
    }

    public NetWorkHolderLoopImage handler(Handler handler){
        this.handler=handler;
        return this;
    }

    /**
     * Setting a manager turns on eviction of far-away big bitmaps.
     */
    public void setActivityManager(ActivityManager manager) {
        this.manager=manager;
    }
}

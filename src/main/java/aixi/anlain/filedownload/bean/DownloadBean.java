/*
 * Describes one download task: the source URL, where the result is written, the total size, the
 * chunk size and the list of chunks. Http writes the whole object as JSON to an info file and
 * reads it back to resume, so the serialized names below form that file's format. The static
 * factories turn JSON text, either the whole string or the value under one key, into one bean or a
 * list of beans.
 */
package aixi.anlain.filedownload.bean;

import aixi.anlain.filedownload.utils.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBean {
    public static final String TAG = "DownloadBean";
    
    /**
     * Name of the merged output file; when empty, Http names the output after mFormatUrl instead.
     */
    @SerializedName("fileName")
    private String fileName;
    /**
     * Output directory for the info file, the chunk files and the merged file.
     */
    @SerializedName("mPath")
    private String mPath;
    @SerializedName("url")
    private String url;
    /**
     * The URL with path and punctuation characters stripped; it names the info file and prefixes
     * every chunk file name.
     */
    @SerializedName("mFormatUrl")
    private String mFormatUrl;
    /**
     * Total byte count, taken from the Content-Length of the size request.
     */
    @SerializedName("mSize")
    private long mSize;
    /**
     * Chunk length in bytes; 0 makes Http.file() use 30 MiB.
     */
    @SerializedName("mSplitSize")
    private long mSplitSize;
    /**
     * Chunk table in creation order, which is also the order the chunks are concatenated in.
     */
    @SerializedName("items")
    private List<ItemsBean> items;
    
    /**
     * Parses the entire string as a single bean.
     */
    public static DownloadBean objectFromData(String str) {
        return new Gson().fromJson(str, DownloadBean.class);
    }
    
    /**
     * Parses the JSON string stored under key; malformed JSON or a missing key is logged and
     * yields null.
     */
    public static DownloadBean objectFromData(String str, String key) {
        DownloadBean beanList = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            beanList = new Gson().fromJson(jsonObject.getString(key), DownloadBean.class);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        
        return beanList;
    }
    
    public static List<DownloadBean> arrayDownloadBeanFromData(String str) {
        // An anonymous TypeToken subclass keeps the ArrayList<DownloadBean> element type, which
        // erasure would otherwise lose.
        Type listType = new TypeToken<ArrayList<DownloadBean>>() {
        }.getType();
        
        return new Gson().fromJson(str, listType);
    }
    
    /**
     * Same as the one-bean keyed variant, except that malformed JSON or a missing key yields an
     * empty list rather than null.
     */
    public static List<DownloadBean> arrayDownloadBeanFromData(String str, String key) {
        List<DownloadBean> beanList = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<DownloadBean>>() {
            }.getType();
            beanList = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            beanList = new ArrayList<>();
        }
        
        return beanList;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public String getMPath() {
        return mPath;
    }
    
    public void setMPath(String mPath) {
        this.mPath = mPath;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getMFormatUrl() {
        return mFormatUrl;
    }
    
    public void setMFormatUrl(String mFormatUrl) {
        this.mFormatUrl = mFormatUrl;
    }
    
    public long getMSplitSize() {
        return mSplitSize;
    }
    
    public void setMSplitSize(long mSplitSize) {
        this.mSplitSize = mSplitSize;
    }
    
    public long getMSize() {
        return mSize;
    }
    
    public void setMSize(long mSize) {
        this.mSize = mSize;
    }
    
    public List<ItemsBean> getItems() {
        return items;
    }
    
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }
    
    @Override public String toString() {
        return "DownloadBean{"
                + "fileName='"
                + fileName
                + '\''
                + ", mPath='"
                + mPath
                + '\''
                + ", url='"
                + url
                + '\''
                + ", mFormatUrl='"
                + mFormatUrl
                + '\''
                + ", mSize="
                + mSize
                + ", mSplitSize="
                + mSplitSize
                + ", items="
                + items
                + '}';
    }
}

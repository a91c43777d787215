package aixi.anlain.filedownload.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One byte-range piece of a download, kept in DownloadBean.items and saved with it in the info
 * file; pieces are told apart by name (their index), which equals compares.
 */
public class ItemsBean {
    @SerializedName("name")
    private String name;
    @SerializedName("state")
    private int state;
    @SerializedName("start")
    private long start;
    @SerializedName("end")
    private long end;
    @SerializedName("now")
    private long now;
    /**
     * 是否正在下载，只在内存里有意义
     */
    public transient boolean isRun;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getNow() {
        return now;
    }

    public void setNow(long now) {
        this.now = now;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemsBean && name != null && name.equals(((ItemsBean) obj).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return "ItemsBean{name='" + name + "', state=" + state + ", start=" + start + ", end=" + end + ", now=" + now + '}';
    }
}

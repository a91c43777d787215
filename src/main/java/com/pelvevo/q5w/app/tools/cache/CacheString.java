package com.pelvevo.q5w.app.tools.cache;

import com.pelvevo.jufeng.database.file.FileHelper;
import com.pelvevo.jufeng.routing.RouterList;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 按 key 缓存的文本（网络回应）。存在 FileHelper 的文件缓存里；超过设置项 Cache_Time（毫秒，
 * 默认一小时）就不再算有效，但 getNowBytes 仍能取到旧内容（断网时用）。
 */
public class CacheString {
    private final FileHelper helper;

    public CacheString(String key) {
        helper = new FileHelper(key);
    }

    /**
     * 有效期内的缓存，没有或过期时为 ""。
     */
    public String getString() {
        File file = helper.getFile();
        Long time = RouterList.get().value("data_local_pull").callBack(Long.class, 3600000L, "Cache_Time");
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > (time == null ? 3600000L : time)) {
            return "";
        }
        return new String(helper.getBytes(), StandardCharsets.UTF_8);
    }

    public void putString(String data) {
        helper.set(data.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] getNowBytes() {
        return helper.getBytes();
    }
}

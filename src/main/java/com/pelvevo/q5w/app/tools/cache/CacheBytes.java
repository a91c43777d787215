package com.pelvevo.q5w.app.tools.cache;

import com.pelvevo.jufeng.database.file.FileHelper;

/**
 * 按 key（通常是图片地址）缓存的字节，存在 FileHelper 的文件缓存里，不过期，clear 时删除。
 * image 为 true 时与同名的文本缓存分开存放。
 */
public class CacheBytes {
    private final FileHelper helper;

    public CacheBytes(String key, boolean image) {
        helper = new FileHelper(image ? "bytes:" + key : key);
    }

    /** 没有缓存时为空数组。 */
    public byte[] getNowBytes() {
        return helper.getBytes();
    }

    public void putBytes(byte[] data) {
        helper.set(data);
    }

    public void clear() {
        helper.remove();
    }
}

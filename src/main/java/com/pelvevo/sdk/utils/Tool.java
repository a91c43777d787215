package com.pelvevo.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.pelvevo.sdk.Sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public class Tool {
    private static final String SETTING = "net1798_setting";

    private static SharedPreferences setting() {
        Context context = Sdk.app() != null ? Sdk.app() : Sdk.getSdk().getGameActivity().getApplicationContext();
        return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
    }

    /** 用保存的设置覆盖 map 中各键的默认值 */
    public static void ReadSetting(Map<String, String> map) {
        SharedPreferences sp = setting();
        for (Map.Entry<String, String> e : map.entrySet()) {
            e.setValue(sp.getString(e.getKey(), e.getValue()));
        }
    }

    public static boolean SaveSetting(Map<String, String> map) {
        SharedPreferences.Editor editor = setting().edit();
        for (Map.Entry<String, String> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        return editor.commit();
    }

    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** 身份证号：15 位数字，或 17 位数字加校验位(按权重和模 11，X 大小写均可) */
    public static boolean IdentityNumber(String number) {
        if (number == null) {
            return false;
        }
        if (number.matches("\\d{15}")) {
            return true;
        }
        if (!number.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHT[i];
        }
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    /** 沿字段链(含私有字段)取到的数值 */
    public static float ClassFloat(Object obj, String[] fields) throws NoSuchFieldException, IllegalAccessException {
        Object value = obj;
        for (String name : fields) {
            Field field = null;
            for (Class<?> c = value.getClass(); c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // 在父类里继续找
                }
            }
            if (field == null) {
                throw new NoSuchFieldException(name);
            }
            field.setAccessible(true);
            value = field.get(value);
        }
        return ((Number) value).floatValue();
    }

    public static byte[] ReadFile(String path) throws IOException {
        File file = new File(path);
        byte[] buf = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int len;
            while (off < buf.length && (len = in.read(buf, off, buf.length - off)) > 0) {
                off += len;
            }
        } finally {
            in.close();
        }
        return buf;
    }

    /** 视频首帧；time[0] 得到时长(毫秒) */
    public static Bitmap getVideo(String path, String[] time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (time != null && time.length > 0) {
                time[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            }
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // 释放失败不影响结果
            }
        }
    }
}

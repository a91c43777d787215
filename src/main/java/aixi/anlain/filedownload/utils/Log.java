/*
 * Forwards log calls by reflection to the static i and e methods of a chosen class, which defaults
 * to android.util.Log when that class can be loaded. Each Method is looked up on first use and
 * cached; lookup and invocation exceptions are caught without further action.
 */
package aixi.anlain.filedownload.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Log {
    private static String TAG = "Log";
    /**
     * Null when android.util.Log cannot be loaded; logging then needs Initialize to be called
     * first.
     */
    private static Class  aClass=loadDefaultClass();
    private static Method infoMethod;
    private static Method errorTraceMethod;
    private static Method errorMethod;
    
    private static Class loadDefaultClass() {
        try {
            return Class.forName("android.util.Log");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
    
    /**
     * Must be called before the first log call of each kind, because Methods that are already
     * cached are not looked up again.
     */
    public static void Initialize(Class aClass) {
        Log.aClass = aClass;
    }
    
    public static void i(String tag, String value) {
        if (infoMethod == null) {
            try {
                // The class must declare public static i(String, String), e(String, String,
                // Throwable) and e(String, String), because each call is invoked with a null
                // receiver.
                infoMethod = aClass.getMethod("i", String.class, String.class);
            } catch (NoSuchMethodException e) {
            }
        }

        try {
            infoMethod.invoke(null, tag, value);
        } catch (IllegalAccessException |InvocationTargetException e) {
        }
    }
    
    public static void e(String tag, String value, Throwable tr) {
        if (errorTraceMethod == null) {
            try {
                errorTraceMethod = aClass.getMethod("e", String.class, String.class, Throwable.class);
            } catch (NoSuchMethodException e) {
            }
        }
        try {
            errorTraceMethod.invoke(null, tag, value, tr);
        } catch (IllegalAccessException |InvocationTargetException e) {
        }
    }
    
    public static void e(String tag, String value) {
        if (errorMethod == null) {
            try {
                errorMethod = aClass.getMethod("e", String.class, String.class);
            } catch (NoSuchMethodException e) {
            }
        }
        try {
            errorMethod.invoke(null, tag, value);
        } catch (IllegalAccessException |InvocationTargetException e) {
        }
    }
}

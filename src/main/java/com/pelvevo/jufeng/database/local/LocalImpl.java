/*
 * Provides a single key-value store over LocalHelper's SharedPreferences for String, Boolean,
 * Float, Long and Integer values. get returns null until install has run. push and pull pick the
 * preference type from the runtime class of the value or the default.
 */
package com.pelvevo.jufeng.database.local;

import android.content.SharedPreferences;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.tools.Debugger;

public class LocalImpl {
    private static final String     TAG = "LocalImpl";
    private static       LocalImpl  mLocal;
    LocalHelper localHelper;

    private LocalImpl() {

    }


    /**
     * commit writes to disk before returning; a null value or one of any other type writes
     * nothing, yet an empty edit is still committed.
     */
    public void push(String key, Object value) {
        SharedPreferences.Editor edit = localHelper.getSharedPreferences().edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        }
        edit.commit();
    }

    /**
     * The default's class selects the getter, so pull(0, "k") reads an int. A stored value of
     * another type makes the getter throw; that is caught and logged and the default returned,
     * just as for a null default or an unsupported type.
     */
    public <T> T pull(T defValue, String key) {
        SharedPreferences sp = localHelper.getSharedPreferences();
        try {
            if (defValue instanceof String) {
                return (T) sp.getString(key, (String) defValue);
            } else if (defValue instanceof Boolean) {
                return (T) (Boolean) sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                return (T) (Float) sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                return (T) (Long) sp.getLong(key, (Long) defValue);
            } else if (defValue instanceof Integer) {
                return (T) (Integer) sp.getInt(key, (Integer) defValue);
            }
        } catch (Exception e) {
            Debugger.i(String.format("pull: key:%s defValue:%s", key, defValue));
        }
        return defValue;
    }

    /**
     * Only the first call builds the helper, and later calls return the existing instance whatever
     * application they pass.
     */
    public  static LocalImpl install(BaseApplication application) {
        if (mLocal == null) {
            mLocal = new LocalImpl();
            mLocal.localHelper = new LocalHelper(application);
        }
        return mLocal;
    }

    public static LocalImpl get() {
        return mLocal;
    }

}

/*
 * Holds one process-wide SQLite database behind static methods. It keeps a typed key/value store
 * in four tables (one each for Integer, Boolean, Long and String values) and gives raw access to
 * the download table. Init must run before any other call because every method uses the static
 * handles it sets. insertSP does its work later on the ThreadManager worker: it reads the current
 * value through selectSP, then updates the row, inserts one, or does nothing when the value is
 * unchanged. Reads run on the caller's thread.
 */
package com.pelvevo.q5w.game.app.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Size;

import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Log;

public class MySql {
    public static final String TAG = "MySql";

    /**
     * All three are null until Init runs; delete, select and selectFileBean check for that, but
     * insert, upDate and selectSP do not.
     */
    private static MyHelper helper;
    private static SQLiteDatabase mRead;
    private static SQLiteDatabase mWrite;

    /**
     * Opens, or creates through MyHelper.onCreate, the database file; both handles come from the
     * same helper.
     */
    public static void Init(Context context) {
        helper = new MyHelper(context);
        mRead = helper.getReadableDatabase();
        mWrite = helper.getWritableDatabase();
    }

    /**
     * Builds "insert into table(key)values(value)" by plain concatenation, so the caller must pass
     * value already quoted and escaped, as insertSP does. A duplicate primary key is logged and
     * the method returns false. The transaction is still marked successful, so nothing is rolled
     * back. Any other SQL error propagates before endTransaction runs.
     */
    public static boolean insert(String table, String key, String value) {
        boolean upData = false;
        mWrite.beginTransaction();
        try {
            mWrite.execSQL("insert into " + table + "(" + key + ")" +
                    "values(" + value + ")");
            upData = true;
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "", e);
        }
        mWrite.setTransactionSuccessful();
        mWrite.endTransaction();
        return upData;
    }

    /**
     * value is the raw WHERE clause text, for example "key='a'". The method does nothing if Init
     * has not run.
     */
    public static void delete(String table, String value) {
        if (mWrite != null) {
            mWrite.beginTransaction();
            try {
                mWrite.execSQL("delete from " + table + " where " + value);
            } catch (SQLiteConstraintException e) {
                Log.e(TAG, "", e);
            }
            mWrite.setTransactionSuccessful();
            mWrite.endTransaction();
        }
    }

    /**
     * setValue and key are raw SQL fragments, for example "value='5'" and "key='sound'"; they are
     * joined as "update table set setValue where key".
     */
    public static void upDate(String table, String setValue, String key) {
        mWrite.beginTransaction();
        try {
            mWrite.execSQL("update " + table + " set " + setValue + " where " + key);
        } catch (SQLiteConstraintException e) {
            Log.e(TAG, "", e);
        }
        mWrite.setTransactionSuccessful();
        mWrite.endTransaction();
    }

    /**
     * Returns null before Init. Otherwise the cursor belongs to the caller, who must close it.
     */
    public synchronized static Cursor select(String sql, String[] keysValue) {
        return mRead == null ? null : mRead.rawQuery(sql, keysValue);
    }

    /**
     * Codes that selectSP writes into its one-element exist array.
     */
    private final static int EXIST = 1;
    private final static int UNEXIST = 0;

    /**
     * The synchronized lock covers only handing the job to ThreadManager; the read and write
     * happen later on that worker. The runtime type of v picks the table. Example: insertSP("vol",
     * 5) with no row inserts ('vol','5') into sp_int. A second insertSP("vol", 5) reads back 5 and
     * writes nothing. insertSP("vol", 7) then updates the row.
     */
    public synchronized static void insertSP(final String key, final Object v) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                int[] exist=new int[1];
                // v also serves as the default, so when no row exists nV is v itself and exist[0]
                // is UNEXIST.
                Object nV=selectSP(key, v,exist);
                // single quotes are doubled so key and value stay inside their SQL literals
                String safeKey = String.valueOf(key).replace("'", "''");
                String safeValue = String.valueOf(v).replace("'", "''");
                // The stored value is read back through selectSP, which parses booleans from their
                // stored text, so the equality check compares values of the same type.
                if (exist[0] == EXIST && nV.equals(v)) {//如果已经存在记录并且Key值和Value值都相同 就不在更新
                } else if (v instanceof Integer) {
                    // A key already present in the table gets an update, since inserting it again
                    // would fail on the primary key.
                    if (exist[0] == EXIST) {
                        upDate("sp_int", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    } else {
                        insert("sp_int", "key,value", "'" + safeKey + "'"
                                + "," + "'" + safeValue + "'");
                    }
                } else if (v instanceof Boolean) {
                    if (exist[0] == EXIST) {
                        upDate("sp_boolean", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    } else {
                        insert("sp_boolean", "key,value", "'" + safeKey + "'"
                                + "," + "'" + safeValue + "'");
                    }
                } else if (v instanceof Long) {
                    if (exist[0] == EXIST) {
                        upDate("sp_long", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    } else {
                        insert("sp_long", "key,value", "'" + safeKey + "'"
                                + "," + "'" + safeValue + "'");
                    }
                } else if (v instanceof String) {
                    if (exist[0] == EXIST) {
                        upDate("sp_string", "value='" + safeValue + "'", "key='" + safeKey + "'");
                    } else {
                        insert("sp_string", "key,value", "'" + safeKey + "'"
                                + "," + "'" + safeValue + "'");
                    }

                }
            }
        });
    }

    /**
     * Convenience overload that throws away the existence flag and returns the stored value, or v
     * when the key is absent.
     */
    public synchronized static Object selectSP(String key, Object v) {
        return selectSP(key, v,new int[1]);
    }

    /**
     * Returns the downloadBean rows whose key column equals the argument, with all ten columns. It
     * returns null before Init, and the caller must close the cursor.
     */
    public static Cursor selectFileBean(String url){
        Cursor cursor = null;
        if(mRead!=null){
            cursor = mRead.query("downloadBean" ,new String[] {
                            "url",
                            "mFileName",
                            "key",
                            "canPase",
                            "mSize",
                            "pre",
                            "mFileSize",
                            "retry",
                            "mSaveFilePath",
                            "stat",
                    }
                    ,"key=?"
                    ,new String[]{url}
                    ,null
                    ,null
                    ,null);
        }
        return cursor;
    }

    /**
     * defValue picks both the table and the Java type of the result. exist[0] is set to EXIST (1)
     * when a row was read and UNEXIST (0) otherwise. Example: a row ('sound','true') in sp_boolean
     * with selectSP("sound", false, exist) returns Boolean.TRUE and sets exist[0]=1. The same call
     * with no row returns false and sets exist[0]=0.
     */
    public static Object selectSP(String key, Object defValue, @Size(1) int[] exist) {
        Object r = null;
        String table = "";
        String keys[] = new String[1];
        if (defValue instanceof Integer) {
            keys[0] = String.valueOf(key);
            table = "sp_int";
        } else if (defValue instanceof Boolean) {
            keys[0] = String.valueOf(key);
            table = "sp_boolean";
        } else if (defValue instanceof Long) {
            keys[0] = String.valueOf(key);
            table = "sp_long";
        } else if (defValue instanceof String) {
            keys[0] = String.valueOf(key);
            table = "sp_string";
        }
        // The key is passed as a bound argument, so it needs no quoting here, unlike the text
        // built in insertSP.
        Cursor cursor = mRead.query(
                table,
                new String[]{"value"}
                , "key=?",
                keys
                , null
                , null,
                null
        );
        Log.i(TAG, "select:" + cursor.toString() + "|" + cursor.getCount() + "|" + table + "|" + keys[0]);
        if (cursor.getCount()==0){
            exist[0]=UNEXIST;
        }else {
            // Only the first row is read; the primary key allows at most one row per key.
            if (cursor.moveToNext()) {
                int clumsIndex = cursor.getColumnIndex("value");
                if (defValue instanceof Integer) {
                    r = cursor.getInt(clumsIndex);
                } else if (defValue instanceof Boolean) {
                    // insertSP stores booleans as the text "true" or "false".
                    r = Boolean.parseBoolean(cursor.getString(clumsIndex));
                } else if (defValue instanceof Long) {
                    r = cursor.getLong(clumsIndex);
                } else if (defValue instanceof String) {
                    r = cursor.getString(clumsIndex);
                }
                exist[0]=EXIST;
            }else {
                exist[0]=UNEXIST;
            }
        }
        cursor.close();
        // A missing row, or a NULL value read as a String, falls back to defValue.
        return r == null ? defValue : r;
    }


    public static void close() {
        // Closes both handles, which came from this helper; Init has to run again before any
        // further use.
        helper.close();
    }

    public static String name() {
        return helper.getDatabaseName();
    }
}

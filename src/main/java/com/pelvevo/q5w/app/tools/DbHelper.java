/*
 * Keeps request data in one SQLite table whose rows are told apart in practice by the sign,
 * packname and page columns. insert looks up a row with the same three values through queryWhere
 * and either updates it by id or adds a new row; deleteWhere uses the same lookup to remove the
 * first match. The query methods hand their cursor to the caller and also keep it in a shared
 * field that close() releases, so each new query replaces the cursor close() will see.
 */
package com.pelvevo.q5w.app.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelvevo.q5w.game.app.utils.Log;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * 初始化数据库
     * @param context
     * @param name 保存的名称
     * @param factory
     * @param version
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static final String TABLE1="request";
    private static final String TAG = "DBRequest";
    private SQLiteDatabase db=null;
   private Cursor cursor=null;
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when the database file is first created; the handle is
        // kept so close() can release it.
        this.db = db;
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE1).append(" ");
                sql.append("([id] integer primary key autoincrement, ");
                sql.append("[sign] char(30) , ");
                sql.append("[packname]char(100),");
                sql.append("[reqdata] text, ");
        sql.append("[page] char(10) );");

        db.execSQL(sql.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 按sign、packname、page查找，已存在则更新该行，否则新增一行
     */
    @SuppressLint("NewApi")
    public void insert(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase(); //获得的实例
        // values must hold sign, packname and page; a missing key makes get return null, and
        // toString then throws.
        String Sign=values.get("sign").toString();
        String packName=values.get("packname").toString();
        String page=values.get("page").toString();
        String str = "";
        String [] where={Sign,packName,page};
        Cursor re = queryWhere(where);
        // Only the first matching row's id is used; e.g. a match with id 4 sends the values to
        // update(values, 4) instead of adding a row.
        if (re.moveToFirst()) {
            str = re.getString(re.getColumnIndex("id"));
        }
        re.close();

        if (TextUtils.isEmpty(str)) {
            db.insert(TABLE1, null, values);
            Log.i(TAG, "增加一行");
        }else{
            update(values,Integer.parseInt(str));
        }
    }

    public void delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE1, "id=?", new String[]{String.valueOf(id)});
        Log.i(TAG, "删除一行");
    }

    public void update(ContentValues values, int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE1, values, "id=?", new String[]{
                String.valueOf(id)});
        Log.i(TAG, "更新一行");
    }

    public  Cursor query(int id) {
        SQLiteDatabase db = getWritableDatabase();
        cursor = db.query(TABLE1, null, "id=?", new String[]{
                String.valueOf(id)}, null, null, null, null);
        Log.i(TAG, "按id查询一行");
        return cursor;
    }

    public  Cursor queryWhere(String []where){
        SQLiteDatabase db = getWritableDatabase();
         cursor = db.query(TABLE1,null,"sign=? and packname=?  and page=?",new String[]{
                 String.valueOf(where[0]),String.valueOf(where[1]),String.valueOf(where[2])
         },null,null,null,null);
        return cursor;
    }

    public Cursor queryWhere1(String Sign){
        SQLiteDatabase db = getWritableDatabase();
        // Matches rows with the given sign whose page is "0", whatever their packname.
        cursor = db.query(TABLE1,null,"sign=? and page=?",new String[]{
                String.valueOf(Sign),String.valueOf("0")
        },null,null,null,null);
        return cursor;
    }

    public void deleteWhere(String []where) {
        Cursor re = queryWhere(where);
        String str = "";
        if (re.moveToFirst()) {
            str = re.getString(re.getColumnIndex("id"));
        }
        re.close();
        // With no match, str stays empty and nothing is deleted.
        if(!str.equals("")){
            delete(Integer.parseInt(str));
        }
    }

    public Cursor query() {
        SQLiteDatabase db = getWritableDatabase();
         // Grouping by the unique id column leaves one group per row, so every row is returned.
         cursor = db.query(TABLE1, null, null, null,
                "id", null, null, null);
        Log.i(TAG, "查询所有");

        return cursor;
    }

    public void handleBySql(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
        Log.i(TAG, "执行sql语句");
    }

    @Override
    public void close() {
        // Only the handle stored by onCreate and the most recent cursor from a query method are
        // closed; earlier cursors stay the caller's to close.
        if (db != null) {
            db.close();
            db = null;
        }
        if (cursor!= null) {
            cursor.close();
            cursor= null;
        }
    }

}

package com.pelvevo.sdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    public MySQLiteOpenHelper(Context context) {
        // The database file is "sdk.db" at version 1. Raising the version makes onUpgrade run on
        // existing installs with the old and new numbers.
        super(context, "sdk.db", null, 1);
    }

    //创建数据库时调用，建表由本地代码完成
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        native_onCreate(sqLiteDatabase);
    }

    //升级数据库时调用，由本地代码完成
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        native_onUpgrade(sqLiteDatabase,oldVersion,newVersion);
    }

    private native void native_onCreate(SQLiteDatabase sqLiteDatabase);
    private native void native_onUpgrade(SQLiteDatabase vdb,int oldVersion, int newVersion);


}

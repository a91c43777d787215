/*
 * Creates the app's SQLite schema on first open: four key/value tables, one per value type
 * (boolean, int, string, long), plus a downloadBean table with one row per download URL. MySql
 * opens the database through this helper and reads and writes these tables.
 */
package com.pelvevo.q5w.game.app.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyHelper extends SQLiteOpenHelper {

    private static final String SQL_NAME = "5qwan.db";
    private static final int SQL_VERSION = 2;

    @SuppressWarnings("WrongConstant")
    public MyHelper(Context context) {
        // A null cursor factory makes queries return the framework's default cursor; raising
        // SQL_VERSION makes the framework call onUpgrade on existing databases.
        super(context,SQL_NAME,null,SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each key column is a primary key, so inserting a key that already exists raises a
        // constraint error; MySql.insertSP therefore updates rows it finds instead of inserting
        // them.
        db.execSQL("create table sp_boolean(key varchar(30) primary key,"
                +"value boolean)");
        db.execSQL("create table sp_int(key varchar(30) primary key,"
                +"value int)");
        db.execSQL("create table sp_string(key varchar(30) primary key,"
                +"value varchar(500))");
        db.execSQL("create table sp_long(key varchar(30) primary key,"
                +"value long)");
        // The url column is the primary key here, while MySql.selectFileBean filters on the
        // separate key column.
        db.execSQL("create table downloadBean(url varchar(500) primary key, "
                +"mFileName varchar(30),"  +"key varchar(30), "+"canPase boolean, mSize long, "+ "pre varchar(100), "+ "mFileSize long, "+ "retry short, "+ "mSaveFilePath varchar(100), "+ "stat short)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
    }
}

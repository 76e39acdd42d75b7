/*
 * Owns matrix.db at version 2, holding matrixitem rows and the memedaitem rows that MatrixProvider
 * joins to them on itemid. getInstance shares one helper built on the application context.
 * Upgrading or downgrading from any other version drops both tables and recreates them empty, so
 * stored items do not survive a version change.
 */
package com.norrirex.shaishai.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MatrixDatabaseHelper extends SQLiteOpenHelper {
    
    private static MatrixDatabaseHelper sInstance = null;
    
    public static MatrixDatabaseHelper getInstance(Context context){
        if (sInstance == null) {
            synchronized (MatrixDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new MatrixDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public MatrixDatabaseHelper(Context context) {
        super(context, "matrix.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is a plain INTEGER PRIMARY KEY, so an insert without an id gets the next rowid and
        // one with an id keeps it.
        db.execSQL("create table matrixitem (id INTEGER PRIMARY KEY, createtime TEXT, updatetime TEXT, name TEXT, description TEXT, unit TEXT, photouri TEXT, disableduri TEXT, category INTEGER, pricemode INTEGER, starcoin INTEGER, unitcoin INTEGER, credit INTEGER, unitcredit INTEGER, status INTEGER)" + ";");
        db.execSQL("create table memedaitem (itemid INTEGER PRIMARY KEY, memedaphotouri TEXT, memedascore INTEGER)" + ";");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS matrixitem");
        db.execSQL("DROP TABLE IF EXISTS memedaitem");
        onCreate(db);
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}

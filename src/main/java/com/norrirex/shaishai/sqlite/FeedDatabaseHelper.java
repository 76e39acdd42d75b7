/*
 * Owns feed.db, which caches nearby rank lists. nearby_ranklist_log holds one location and time
 * per rank name, and nearby_ranklist holds each user's rank and distance within a named list.
 * getInstance shares one helper built on the application context. Any version change drops both
 * tables and recreates them empty.
 */
package com.norrirex.shaishai.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedDatabaseHelper extends SQLiteOpenHelper {
    
    private static FeedDatabaseHelper sInstance = null;
    
    public static FeedDatabaseHelper getInstance(Context context){
        if (sInstance == null) {
            synchronized (FeedDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new FeedDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public FeedDatabaseHelper(Context context) {
        super(context, "feed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table nearby_ranklist_log (rank_name TEXT PRIMARY KEY , longitude REAL, latitude REAL, location_time INTEGER )" + ";");
        // The composite key lets a user appear once per rank list but in any number of lists.
        db.execSQL("create table nearby_ranklist (rank_name TEXT, userid INTEGER, rank INTEGER, distance REAL, PRIMARY KEY (rank_name, userid))" + ";");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS nearby_ranklist_log");
        db.execSQL("DROP TABLE IF EXISTS nearby_ranklist");
        onCreate(db);
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}

/*
 * Caches nearby rank lists in two SQLite tables reached through FeedDatabaseHelper:
 * nearby_ranklist_log holds position and time per cache key, and nearby_ranklist holds the ranked
 * entries. Every method builds the same key by prefixing the rank name with model_ or vip_, so the
 * log and the list for one rank stay paired. saveRankList replaces both tables' rows for a key in
 * one transaction. The two query methods return raw cursors that the caller must close.
 */
package com.norrirex.shaishai.model.rank;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.norrirex.shaishai.entity.UserRank;
import com.norrirex.shaishai.sqlite.FeedDatabaseHelper;
import com.jaldezo.toolkit.util.ArrayUtils;

public class NearbyRankStore {

    private FeedDatabaseHelper dbHelper;

    public NearbyRankStore(Context context) {
        dbHelper = FeedDatabaseHelper.getInstance(context);
    }

    /**
     * Returns every column of the matching log rows; for rankName "week" with isModel true the key
     * is "model_week".
     */
    public Cursor queryRankLog(String rankName, boolean isModel) {
        SQLiteDatabase db = openDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("nearby_ranklist_log");

        String rn = isModel ? "model_" + rankName : "vip_" + rankName;
        String where = "rank_name=?";

        return qb.query(db, null, where, new String[]{rn}, null, null, null);
    }

    /**
     * No ordering is given, so rows come back in whatever order SQLite yields them.
     */
    public Cursor queryRankList(String rankName, boolean isModel) {
        SQLiteDatabase db = openDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("nearby_ranklist");

        String rn = isModel ? "model_" + rankName : "vip_" + rankName;
        String where = "rank_name=?";

        return qb.query(db, null, where, new String[]{rn}, null, null, null);
    }

    public boolean saveRankList(String rankName, boolean isModel,
                                double longitude, double latitude,
                                long locationTime, UserRank[] rankItems) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return false;
        }

        // Checked after opening the database, so items that ArrayUtils reports empty return false
        // without touching existing cached rows.
        if (ArrayUtils.isEmptyArray(rankItems))
            return false;

        String rn = isModel ? "model_" + rankName : "vip_" + rankName;
        db.beginTransaction();
        try {
            String rankNameWhere = "rank_name=?";
            String[] rankNameArgs = new String[]{rn};
            // Old rows for this key are deleted first so two saves never mix; if any insert below
            // throws, endTransaction without setTransactionSuccessful rolls the deletes back too.
            db.delete("nearby_ranklist_log",
                    rankNameWhere, rankNameArgs);
            db.delete("nearby_ranklist",
                    rankNameWhere, rankNameArgs);

            ContentValues cv = new ContentValues();
            cv.put("rank_name", rn);
            cv.put("longitude", longitude);
            cv.put("latitude", latitude);
            cv.put("location_time", locationTime);
            db.insertOrThrow("nearby_ranklist_log", null, cv);

            for (UserRank item : rankItems) {
                cv = new ContentValues();
                cv.put("rank_name", rn);
                cv.put("userid", item.getUserid());
                cv.put("rank", item.getRank());
                cv.put("distance", item.getDistance());
                db.insertOrThrow("nearby_ranklist",
                        null, cv);
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Falls back to a read-only handle when the writable open throws SQLiteException, which is
     * enough for the two query methods.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = dbHelper.getReadableDatabase();
        }
        return db;
    }
}

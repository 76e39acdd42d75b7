/*
 * Exposes matrix.db through content URIs: the whole item list, items filtered by a category bit
 * mask, a single item by id, and items joined with their memeda data. Each public entry point
 * matches the URI against a static UriMatcher and dispatches to a per-table helper. That helper
 * turns the trailing number into a WHERE clause and runs it on the shared MatrixDatabaseHelper
 * obtained in onCreate. Queries register their cursor for change notifications and writes call
 * notifyChange, so open cursors reload after inserts, updates and deletes. Through this provider
 * only matrixitem rows can be inserted or updated; memeda rows can only be read and deleted.
 */
package com.norrirex.shaishai.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public final class MatrixProvider extends ContentProvider {

    
    public static final Uri ITEMS_URI = Uri.parse("content://com.norrirex.matrix/matrixitems");
    
    public static final Uri CATEGORY_URI = Uri.parse("content://com.norrirex.matrix/matrixitems/category");
    
    public static final Uri ITEM_ID_URI = Uri.parse("content://com.norrirex.matrix/matrixitem/id");
    
    public static final Uri MEMEDA_ITEMS_URI = Uri.parse("content://com.norrirex.matrix/memedaitems");
    
    /**
     * Maps each supported path to one of the four codes below; any other URI matches NO_MATCH and
     * every entry point rejects it with IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER;
    private static final int ITEMS = 1;
    private static final int CATEGORY = 2;
    private static final int ITEM_ID = 3;
    private static final int MEMEDA = 4;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.norrirex.matrix", "matrixitems", ITEMS);
        // The # wildcard matches only digits, so the last path segment of CATEGORY and ITEM_ID
        // URIs is a number.
        URI_MATCHER.addURI("com.norrirex.matrix", "matrixitems/category/#", CATEGORY);
        URI_MATCHER.addURI("com.norrirex.matrix", "matrixitem/id/#", ITEM_ID);
        URI_MATCHER.addURI("com.norrirex.matrix", "memedaitems", MEMEDA);
    }
    /**
     * Set in onCreate from the process-wide singleton, so every provider call shares one helper.
     */
    private MatrixDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = MatrixDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final int match = URI_MATCHER.match(uri);
        Cursor c;
        switch (match) {
            case ITEMS:
            case CATEGORY:
            case ITEM_ID: {
                c = queryMatrixItems(match, uri, projection, selection, selectionArgs, sortOrder);
                break;
            }
            case MEMEDA: {
                c = queryMemedaItems(match, uri, projection, selection, selectionArgs, sortOrder);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported Uri " + uri);
            }
        }
        // Watches the requested URI. Writes notify that URI or an item id URI, and item inserts
        // and updates also notify the item list and memeda URIs.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    private Cursor queryMatrixItems(int match, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = getDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("matrixitem");
        switch (match) {
            case CATEGORY: {
                // Matches rows sharing any bit with the mask: for matrixitems/category/6, a row
                // with category 2 passes since 2 & 6 = 2, while category 1 fails since 1 & 6 = 0.
                qb.appendWhere("(category & " + uri.getLastPathSegment() + ")>0");
                break;
            }
            case ITEM_ID: {
                qb.appendWhere("id" + " = " + uri.getLastPathSegment());
                break;
            }
        }
        if (TextUtils.isEmpty(sortOrder)) {
            // Orders by coin price per unit, using integer division since both columns are INTEGER
            // (starcoin 7, unitcoin 2 sorts as 3). Ties go to credit, then id. A unitcoin of 0
            // yields NULL in SQLite, which sorts first.
            sortOrder = "starcoin/unitcoin ASC, credit ASC, id ASC";
        }
        // The caller's selection is ANDed with any where part appended above.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }
    
    private Cursor queryMemedaItems(int match, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = getDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The inner join keeps only items that have a memeda row and exposes columns from both
        // tables.
        qb.setTables("matrixitem inner join memedaitem on matrixitem.id=memedaitem.itemid");
        if (TextUtils.isEmpty(sortOrder)) {
            // The lowest memedascore comes first by default.
            sortOrder = "memedascore ASC";
        }
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case ITEMS:
            case CATEGORY: {
                // CATEGORY shares the directory type because it returns a list of items.
                return "vnd.android.cursor.dir/vnd.com.norrirex.matrix.matrixitem";
            }
            case ITEM_ID: {
                return "vnd.android.cursor.item/vnd.com.norrirex.matrix.matrixitem";
            }
            case MEMEDA: {
                return "vnd.android.cursor.dir/vnd.com.norrirex.matrix.memedaitem";
            }
            default: {
                throw new IllegalArgumentException("Unsupported Uri " + uri);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case ITEMS:
            // All three item URIs insert into matrixitem; the path's trailing number is not used,
            // so the new row's id comes from the values or from SQLite.
            case CATEGORY:
            case ITEM_ID: {
                return insertMatrixItem(match, uri, values);
            }
            default: {
                throw new IllegalArgumentException("Unsupported Uri " + uri);
            }
        }
    }
    
    private Uri insertMatrixItem(int match, Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final long rowId = db.insert("matrixitem", null, values);
        // insert returns -1 instead of throwing, so the failure is raised here as SQLException.
        if (rowId == -1) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        Uri returnUri = ContentUris.withAppendedId(ITEM_ID_URI, rowId);
        getContext().getContentResolver().notifyChange(returnUri, null);
        // The list and memeda URIs are notified too, since a new item can change either result.
        getContext().getContentResolver().notifyChange(ITEMS_URI, null);
        getContext().getContentResolver().notifyChange(MEMEDA_ITEMS_URI, null);
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count;
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case ITEMS:
            case CATEGORY:
            case ITEM_ID: {
                count = deleteMatrixItems(match, uri, selection, selectionArgs);
                break;
            }
            // Memeda deletes touch only memedaitem; the matching matrixitem rows stay.
            case MEMEDA: {
                count = deleteMemedaItems(match, uri, selection, selectionArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported Uri " + uri);
            }
        }
        return count;
    }
    
    private int deleteMatrixItems(int match, Uri uri, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case ITEMS: {
                count = db.delete("matrixitem", selection, selectionArgs);
                break;
            }
            case CATEGORY: {
                String category = uri.getLastPathSegment();
                // Unlike the query, this requires every bit of the mask: with category 6, a row
                // with 6 or 7 is deleted but one with 2 is not. Bound arguments are text, so the
                // right side is cast to compare as a number. The caller's selection is not used.
                count = db.delete("matrixitem", "(category & ? ) = CAST(? AS INTEGER) ", new String[] {category, category});
                break;
            }
            case ITEM_ID: {
                // The caller's selection is not used; only the id in the URI picks the row.
                count = db.delete("matrixitem", "id = ? ", new String[] {uri.getLastPathSegment()});
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    private int deleteMemedaItems(int match, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (match) {
            case MEMEDA: {
                count = db.delete("memedaitem", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count;
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case ITEMS:
            case CATEGORY:
            case ITEM_ID: {
                count = updateMatrixItems(match, uri, values, selection, selectionArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported Uri " + uri);
            }
        }
        return count;
    }
    
    private int updateMatrixItems(int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // Only the single-item URI supports updates: ITEMS and CATEGORY pass the dispatch in
        // update but reach the default branch here and throw.
        switch (match) {
            case ITEM_ID: {
                count = db.update("matrixitem", values, "id = ? ", new String[] {uri.getLastPathSegment()});
                // Notifies the same three URIs as an insert, since a changed item can alter the
                // list order and the joined memeda rows.
                getContext().getContentResolver().notifyChange(uri, null);
                getContext().getContentResolver().notifyChange(ITEMS_URI, null);
                getContext().getContentResolver().notifyChange(MEMEDA_ITEMS_URI, null);
                return count;
            }
            default: {
                throw new IllegalArgumentException("Unsupported Uri " + uri);
            }
        }
    }
    
    /**
     * Queries try the writable database first and fall back to a read-only one if it cannot be
     * opened for writing, so reads can still work when writes cannot. Write paths call
     * getWritableDatabase directly and let its exception through.
     */
    private SQLiteDatabase getDatabase() {
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = dbHelper.getReadableDatabase();
        }
        return db;
    }

}

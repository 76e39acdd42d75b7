/*
 * Builds config.db, a lookup store of provinces and cities, and fills it the first time the
 * database is opened. onCreate makes both tables, then streams the bundled provinces XML resource
 * into them, tagging each city with the code of the province element read just before it.
 * getInstance hands out one shared helper bound to the application context. Any version change
 * drops both tables and reloads them from the XML. Parse and read errors surface as the unchecked
 * InitFailException so they can leave onCreate.
 */
package com.norrirex.shaishai.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norrirex.shaishai.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigDatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Kept beyond the superclass so importProvinces can reach the XML resource while onCreate
     * runs.
     */
    private final Context context;
    private static ConfigDatabaseHelper sInstance = null;
    
    public static ConfigDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConfigDatabaseHelper.class) {
                if (sInstance == null) {
                    // Checked again under the lock so two threads racing past the first test build
                    // only one helper; the application context is stored so the shared helper does
                    // not keep the caller's context.
                    sInstance = new ConfigDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public ConfigDatabaseHelper(Context context) {
        super(context, "config.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table province (_id INTEGER PRIMARY KEY AUTOINCREMENT, province_code INTEGER, province_name TEXT )" + ";");
        db.execSQL("create table city (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_code INTEGER, province_code INTEGER, city_name TEXT)" + ";");
        // Runs inside the create call, after both tables exist, so every insert has a table to
        // land in.
        importProvinces(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: both tables are rebuilt and refilled from the XML.
        db.execSQL("DROP TABLE IF EXISTS province");
        db.execSQL("DROP TABLE IF EXISTS city");
        onCreate(db);
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower stored version takes the same drop-and-reload path instead of the superclass
        // default, which throws on downgrade.
        onUpgrade(db, oldVersion, newVersion);
    }
    
    private void importProvinces(SQLiteDatabase db) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.provinces);
        try {
            // Steps past the start-of-document event before the loop reads its first event type.
            parser.next();
            int event = parser.getEventType();
            // Carries across iterations: a city tag uses the code of the last province tag seen,
            // so cities must follow their province in the XML, and a city before any province gets
            // 0.
            int provinceCode = 0;
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    if (TextUtils.equals(name, "province")) {
                        // A missing id attribute becomes 0, and a missing name is stored as null.
                        provinceCode = parser.getAttributeIntValue(null, "id", 0);
                        insertProvince(db, provinceCode, parser.getAttributeValue(null, "name"));
                    } else if (TextUtils.equals(name, "city")) {
                        int id = parser.getAttributeIntValue(null, "id", 0);
                        insertCity(db, provinceCode, id, parser.getAttributeValue(null, "name"));
                    }
                }
                parser.next();
                event = parser.getEventType();
            }
        } catch (XmlPullParserException e) {
            throw new InitFailException(e);
        } catch (IOException e) {
            throw new InitFailException(e);
        } finally {
            parser.close();
        }
    }
    
    private void insertProvince(SQLiteDatabase db, int provinceCode, String provinceName) {
        ContentValues values = new ContentValues();
        values.put("province_code", provinceCode);
        values.put("province_name", provinceName);
        // insertOrThrow turns a failed insert into an exception instead of the -1 that insert
        // returns, so a bad row aborts the import.
        db.insertOrThrow("province", null, values);
    }
    
    private void insertCity(SQLiteDatabase db, int provinceCode, int cityCode, String cityName) {
        ContentValues values = new ContentValues();
        values.put("province_code", provinceCode);
        values.put("city_code", cityCode);
        values.put("city_name", cityName);
        db.insertOrThrow("city", null, values);
    }
    
    /**
     * Unchecked so it can escape onCreate, whose signature declares no checked exceptions; the
     * parser error rides along as the cause.
     */
    public static class InitFailException extends RuntimeException {

        private static final long serialVersionUID = 1000567765885484970L;
        
        public InitFailException() {
        }
        
        public InitFailException(String message) {
            super(message);
        }
        
        public InitFailException(Throwable cause) {
            super(cause);
        }
        
    }
}

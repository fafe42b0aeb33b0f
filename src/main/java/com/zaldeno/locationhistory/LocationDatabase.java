/*
 * Stores location records in one SQLite table of six text columns and reads them back as
 * LocationRecord lists. insertRecord writes one row per record, and clearRecords empties the table
 * but keeps it. getAllRecords and getRecordsByDate read each row's columns by position and walk
 * the cursor backwards, so their lists run in reverse of the query's order. Both return an empty
 * list, not null, when no row matches.
 */
package com.zaldeno.locationhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationDatabase extends SQLiteOpenHelper {

    // database version
    private static final int database_VERSION = 1;
    // database name
    private static final String database_NAME = "locdatabase";//database name
    /**
     * The column constants below must keep this order, because the read methods take columns by
     * index 0 to 5.
     */
    private static final String table_NAME = "loctable"; //table name
    private static final String database_KEY_ADDRS = "address";
    private static final String database_KEY_DATE = "date";
    private static final String database_KEY_TIME = "time";
    private static final String database_KEY_LAT = "lat";
    private static final String database_KEY_LONG = "long";
    private static final String database_KEY_MILLIS = "millis";

    public LocationDatabase(Context context) {
        super(context, database_NAME, null, database_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or constraint, so identical records are all kept.
        String CREATE_TABLE_LOCATIONS = "CREATE TABLE " + table_NAME + "("
                + database_KEY_ADDRS + " TEXT," + database_KEY_DATE + " TEXT,"
                + database_KEY_TIME + " TEXT," + database_KEY_LAT + " TEXT,"
                + database_KEY_LONG + " TEXT," + database_KEY_MILLIS + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_LOCATIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all stored rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + table_NAME);
        onCreate(db);
    }

    //insertRecord method used to save record in database
    public void insertRecord(LocationRecord locationRecord) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(database_KEY_ADDRS, locationRecord.getAddress());
        values.put(database_KEY_DATE, locationRecord.getDate());
        values.put(database_KEY_TIME, locationRecord.getTime());
        values.put(database_KEY_LAT, locationRecord.getLatitude());
        values.put(database_KEY_LONG, locationRecord.getLongitude());
        values.put(database_KEY_MILLIS, locationRecord.getMillis());

        // Inserting Row
        db.insert(table_NAME, null, values);
        // The connection is closed after each insert, so the next call opens it again.
        db.close(); // Closing database connection
    }

    public void clearRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table, so later inserts need no onCreate.
        db.execSQL("delete from " + table_NAME);
    }
    //  getRecordsByDate is used to retrieve all locations by date
    public List<LocationRecord> getRecordsByDate(String date) {
        List<LocationRecord> locationList = new ArrayList<LocationRecord>();
        // Select the rows of the given date
        String selectQuery = "SELECT  * FROM " + table_NAME + " WHERE " + database_KEY_DATE + " LIKE ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        // looping through all rows, newest first, and adding to list
        if (cursor.moveToLast()) {
            do {
                LocationRecord locationRecord = new LocationRecord();
                // Indexes 0 to 5 follow the CREATE TABLE column order, which SELECT * keeps.
                locationRecord.setAddress(cursor.getString(0));
                locationRecord.setDate(cursor.getString(1));
                locationRecord.setTime(cursor.getString(2));
                locationRecord.setLatitude(cursor.getString(3));
                locationRecord.setLongitude(cursor.getString(4));
                locationRecord.setMillis(cursor.getString(5));
                locationList.add(locationRecord);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return locationList;
    }

    //  getAllRecords is used to retrieve all locations
    public List<LocationRecord> getAllRecords() {
        List<LocationRecord> allLocationList = new ArrayList<LocationRecord>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + table_NAME;

        SQLiteDatabase db = this.getReadableDatabase();
        // With no WHERE clause every row is read, then walked in reverse as in getRecordsByDate.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToLast()) {
            do {
                LocationRecord locationRecord = new LocationRecord();
                locationRecord.setAddress(cursor.getString(0));
                locationRecord.setDate(cursor.getString(1));
                locationRecord.setTime(cursor.getString(2));
                locationRecord.setLatitude(cursor.getString(3));
                locationRecord.setLongitude(cursor.getString(4));
                locationRecord.setMillis(cursor.getString(5));
                allLocationList.add(locationRecord);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return allLocationList;
    }
}

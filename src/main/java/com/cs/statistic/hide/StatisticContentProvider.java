/*
 * Exposes four SQLite tables (statistics_new, ctrl_info, activity_lifecycle, key_value) through
 * the standard provider operations, and answers a few id lookups through call(). Every operation
 * first goes through getHelper(), which lazily creates one shared StatisticsStore, and onCreate
 * installs that store's dbHelper from StoreFactory, so onCreate must run before any table
 * operation reads store.dbHelper. Each table operation maps the URI through
 * StatisticsStore.URI_MATCHER (codes 1 to 4) to a table name. Unmatched URIs and database failures
 * never throw to the caller: they yield 0, or null for insert and query.
 */
package com.cs.statistic.hide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.sdk.statistics.StatisticsCore;
import lib.sdk.statistics.StatisticsSdk;
import lib.sdk.statistics.store.StatisticsStore;
import lib.sdk.statistics.store.StoreFactory;

@SuppressWarnings("WeakerAccess")
public class StatisticContentProvider extends ContentProvider {

    public StatisticContentProvider() {
    }

    /**
     * Shared store whose dbHelper backs every table operation; it stays null until the first
     * getHelper() call.
     */
    public StatisticsStore helper;

    /**
     * Synchronized so that concurrent binder threads build only one StatisticsStore; every later
     * call returns that same instance.
     */
    public final synchronized StatisticsStore getHelper() {
        if(helper==null){
            helper=new StatisticsStore(getContext());
        }
        return helper;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Stays null for unknown method names and for saveIdToSdCard, which returns nothing to the
        // caller.
        Bundle result=null;
        getHelper();
        if("getGoogleAdvertisingId".equals(method)){
            String id=StatisticsCore.getInstance().getGoogleAdId();
            result=new Bundle();
            result.putString("ga_id", id);
        } else if("getOAID".equals(method)){
            String oaid=StatisticsCore.getInstance().oaid;
            // A caller always receives a non-null value: a fixed placeholder string replaces a
            // missing OAID.
            if(oaid==null)oaid="UNABLE-TO-RETRIEVE";
            result=new Bundle();
            result.putString("oaid", oaid);
        } else if("getGOId".equals(method)){
            String oaid=StatisticsCore.getInstance().getGoId();
            result=new Bundle();
            result.putString("go_id", oaid);
        } else if("saveIdToSdCard".equals(method)){
            // Both values are read from the caller's extras and handed unchanged to saveId.
            String filename=extras.getString("file_name");
            String id=extras.getString("id");
            StatisticsCore.getInstance().saveId(filename, id);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StatisticsStore store = getHelper();
        String table = null;
        // Codes 1 to 4 select the four tables; any other code leaves table null, so the method
        // returns 0 without opening the database. insert, query and update repeat this mapping and
        // must be kept in step with it.
        switch (StatisticsStore.URI_MATCHER.match(uri)) {
            case 1:
                table = "statistics_new";
                break;
            case 2:
                table = "ctrl_info";
                break;
            case 3:
                table = "activity_lifecycle";
                break;
            case 4:
                table = "key_value";
                break;
            default:
                break;
        }
        int result=0;
        if (table != null) {
            SQLiteDatabase db;
            try {
                // If the database cannot be opened, zero rows are reported.
                db = store.dbHelper.getWritableDatabase();
            } catch (Exception e){
                e.printStackTrace();
                return result;
            }
            try {
                // With a null selection, SQLiteDatabase.delete removes every row of the table.
                result = db.delete(table, selection, selectionArgs);
            } catch (Exception e){
                // a failed delete reports zero rows
            }
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Only makes sure the store exists; no MIME type is reported for any URI.
        getHelper();
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        StatisticsStore store = getHelper();
        String table;
        switch (StatisticsStore.URI_MATCHER.match(uri)) {
            case 1:
                table = "statistics_new";
                break;
            case 2:
                table = "ctrl_info";
                break;
            case 3:
                table = "activity_lifecycle";
                break;
            case 4:
                table = "key_value";
                break;
            default:
                table = null;
                break;
        }
        if (table != null) {
            try {
                SQLiteDatabase db = store.dbHelper.getWritableDatabase();
                long rowId;
                try {
                    // insert returns -1 on failure, and an exception is mapped to 0. Either way
                    // rowId is not positive, so the method falls through and returns null.
                    rowId = db.insert(table, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                    rowId = 0L;
                }
                if (rowId > 0L) {
                    // On success the caller gets back the URI it passed in, not a URI for the new
                    // row.
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Uri result = null;
        return result;
    }

    @Override
    public boolean onCreate() {
        StatisticsStore store = getHelper();
        // Replaces dbHelper with one built from the store's own context; every table operation
        // dereferences this field.
        store.dbHelper = StoreFactory.create(store.context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor result=null;
        StatisticsStore store = getHelper();
        // When querying is disabled in the SDK, a null cursor is returned for every URI.
        if (StatisticsSdk.isQueryEnabled()) {
            String table;
            switch (StatisticsStore.URI_MATCHER.match(uri)) {
                case 1:
                    table = "statistics_new";
                    break;
                case 2:
                    table = "ctrl_info";
                    break;
                case 3:
                    table = "activity_lifecycle";
                    break;
                case 4:
                    table = "key_value";
                    break;
                default:
                    table = null;
                    break;
            }
            if (table != null) {
                try {
                    SQLiteDatabase db = store.dbHelper.getReadableDatabase();
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    // In strict mode the builder checks that the selection cannot reach outside
                    // its WHERE clause. A rejected query ends in the catch and returns null.
                    builder.setStrict(true);
                    builder.setTables(table);
                    // No grouping or having clause is applied; the caller owns the returned cursor
                    // and must close it.
                    result = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        StatisticsStore store = getHelper();
        String table = null;
        switch (StatisticsStore.URI_MATCHER.match(uri)) {
            case 1:
                table = "statistics_new";
                break;
            case 2:
                table = "ctrl_info";
                break;
            case 3:
                table = "activity_lifecycle";
                break;
            case 4:
                table = "key_value";
                break;
            default:
                break;
        }
        int result = 0;
        if (table != null) {
            try {
                SQLiteDatabase db = store.dbHelper.getWritableDatabase();
                try {
                    // Returns the number of rows changed; any failure, including failure to open
                    // the database, leaves 0.
                    result = db.update(table, values, selection, selectionArgs);
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
}

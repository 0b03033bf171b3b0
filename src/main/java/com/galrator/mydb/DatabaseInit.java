/*
 * Owns the single ORMLite open helper: init must run before any getCacheDao call, and the helper
 * creates the cache table when the database file is first made.
 */
package com.galrator.mydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrator.mydb.model.TCacheDto;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the app's ORMLite database, which holds the cache table (tb_cache_datas).
 */
public class DatabaseInit {

    private static final String DATABASE_NAME = "mydb.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;

    public static void init(Context context) {
        // Keeps only the application context, so the helper holds no activity.
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Package-private, so only the mydb classes reach the DAO; before init, helper is null and
     * this throws NullPointerException.
     */
    static Dao<TCacheDto, String> getCacheDao() throws SQLException {
        return helper.getDao(TCacheDto.class);
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // onCreate cannot throw SQLException, so a failure is rethrown unchecked.
                TableUtils.createTableIfNotExists(connectionSource, TCacheDto.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}

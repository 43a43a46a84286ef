/*
 * Opens the SQLite file address_book.db through ORMLite as one process-wide helper. The first open
 * creates the TelDbOrm table from the Address entity, and any version change rebuilds it.
 */
package com.velnotia.dayrecord.address.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velnotia.dayrecord.address.bean.AddressList;

import java.sql.SQLException;

/**
 * 通讯录数据库（ORMLite），表TelDbOrm
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "address_book.db";
    /**
     * Raising this number runs onUpgrade on the next open, which empties the table.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    /**
     * 单例；应用上下文换了（如进程重建）就重新创建
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // Keeping the application context rather than the caller's Activity stops the singleton
        // from holding on to a screen; the identity check compares against this context.
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AddressList.Address.class);
        } catch (SQLException e) {
            // The exception is only printed and not rethrown, so opening the database still
            // completes without the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Upgrading discards every stored contact: the table is dropped (the true flag ignores
            // errors such as a missing table) and recreated empty.
            TableUtils.dropTable(connectionSource, AddressList.Address.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

package com.bralero.common;

import android.database.sqlite.SQLiteDatabase;

/**
 * Access to a SQLite database.
 */
public interface DatabaseAccess
{
    /**
     * Open the database connection.
     */
    void open();

    /**
     * Close the database connection.
     */
    void close();

    /**
     * Upgrade the database.
     */
    void upgrade();

    /**
     * Get the underlying database.
     */
    SQLiteDatabase getDatabase();
}

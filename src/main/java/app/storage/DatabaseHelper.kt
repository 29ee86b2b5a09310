/*
 * Opens a version-1 SQLite database holding one apks table and hands out a single shared helper
 * per process.
 */
package app.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(
    context: Context,
    factory: SQLiteDatabase.CursorFactory?,
) : SQLiteOpenHelper(context, "d2f87d5acece53718846dc0c2e3f8d2c", factory, 1) {

    /**
     * This runs only when the database file is first created, and a null db creates nothing.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        if (db == null) {
            return
        }
        db.execSQL("create table apks(id int primary key,dlid BIGINT,u TEXT,t TEXT,c DATETIME);")
        // Because of the unique indexes, inserting a second row with the same download id or URL
        // fails.
        db.execSQL("CREATE UNIQUE INDEX index_dlid on apks(dlid);")
        db.execSQL("CREATE UNIQUE INDEX index_url on apks(u);")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // 更新数据库版本时的操作
    }

    companion object {
        private var instance: DatabaseHelper? = null

        fun getInstance(context: Context): DatabaseHelper {
            // Locking on the companion makes concurrent first calls build one helper. Only the
            // application context is kept, so the singleton holds no shorter-lived context.
            synchronized(this) {
                if (instance == null) {
                    val context = context.applicationContext
                    instance = DatabaseHelper(context, null)
                }
                return instance!!
            }
        }
    }

}

package cn.seldatra.android.opensdk.lib.sql

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

const val DB_NAME = "metadata.db"
/**
 * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing, so existing databases
 * keep their current tables while only fresh installs run onCreate.
 */
const val DB_VERSION = 1
const val TABLE_SEARCH_KEYWORD = "idy_search_keyword"
const val TABLE_SEARCH_HISTORY = "idy_search_history"
const val TABLE_APPTRACE = "idy_apptrace"

class MetadataSQLiteHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Runs once, when the database file is first created; all three tables have to be created
     * here.
     */
    override fun onCreate(db: SQLiteDatabase) {
        createTableSearchKeywords(db)
        createTableSearchHistory(db)
        createAppTrace(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * table describe
     *
     * id 主键
     * age 年龄（分集）
     * keyword 关键字
     * is_highlight 是否高亮（1 高亮，0 不高亮）
     * timestamp 记录时间
     */
    private fun createTableSearchKeywords(db: SQLiteDatabase) {
        // SQLite fills timestamp in device local time with one-second resolution when an insert
        // leaves it out. Keyword reads are ordered by it.
        db.execSQL("CREATE TABLE [$TABLE_SEARCH_KEYWORD] ([id] INTEGER PRIMARY KEY autoincrement," +
                "[age] VARCHAR(4) NOT NULL, [keyword] TEXT," +
                "[is_highlight] INT, " +
                "[timestamp] TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')));")
    }

    /**
     * table describe
     *
     * id 主键
     * content 搜索内容
     * lastedTime 最近一次修改时间
     * count 搜索次数
     * tag 记录是 内容 还是 语音 0  文本 1 语音
     */
    private fun createTableSearchHistory(db: SQLiteDatabase) {

        db.execSQL("CREATE TABLE [$TABLE_SEARCH_HISTORY] ([id] INTEGER PRIMARY KEY autoincrement,"
                + "[content] VARCHAR(50),"
                + "[lastedTime] VARCHAR(20),"
                + "[count] INTEGER,"
                + "[tag] VARCHAR(2));")
    }

    /**
     * table describe
     *
     * id 主键
     * params 参数
     * traceType 埋点类型
     * timestamp 记录时间
     */
    private fun createAppTrace(db: SQLiteDatabase) {

        // timestamp is filled the same way. AppTraceDao reads and deletes the oldest rows by it,
        // so inserts must leave it out.
        db.execSQL("CREATE TABLE [$TABLE_APPTRACE] ([id] INTEGER PRIMARY KEY autoincrement,"
                + "[params] TEXT ," //key-value
                + "[traceType] VARCHAR(2), " //TraceType

                // system auto record timestamp
                + "[timestamp] TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')));")
    }
}

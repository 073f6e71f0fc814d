/*
 * Keeps a search history table where each distinct content string has a row with a use count, a
 * last time and a tag. Every companion method throws NullPointerException when
 * IDYCommon.application is null. Each one opens its own helper, logs SQL errors instead of
 * throwing them, and closes the database before it returns. insertToSearch merges repeated
 * searches into the existing row, queryFromSearchByWeb lists the latest text searches, and the
 * delete methods remove one row or all rows.
 */
package cn.seldatra.android.opensdk.lib.sql.dao

import android.content.ContentValues
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.sql.MetadataSQLiteHelper
import cn.seldatra.android.opensdk.lib.sql.TABLE_SEARCH_HISTORY
import cn.seldatra.android.opensdk.lib.sql.bean.SearchHistory

/**
 * 存储搜索记录
 * content 搜索内容
 * count 搜索次数
 * tag 记录是 内容 还是 语音 0 文本 1 语音
 * 如果内容不存在则增加行 否则 更新其中一行的 count 值
 */
class SearchHistoryDao {

    companion object {
        /**
         *
         * 从搜索中，而非 语音中 查询出前 limit 个前置数据
         *
         */
        fun queryFromSearchByWeb(limit: Int): ArrayList<SearchHistory> {
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.readableDatabase
            val shDatas: ArrayList<SearchHistory> = ArrayList()

            // Only rows with tag "0" are read. lastedTime is a VARCHAR column, so the descending
            // sort compares text, and limit is placed in the SQL as a number.
            val selecQurey = "SELECT * FROM $TABLE_SEARCH_HISTORY  WHERE tag=? ORDER BY  lastedTime desc limit $limit"
            val cursor = db.rawQuery(selecQurey, arrayOf("0"))

            try {
                while (cursor.moveToNext()) {
                    // tag is not copied into the bean, so callers get only id, content, lastedTime
                    // and count.
                    val sh = SearchHistory()
                    sh.id = cursor.getInt(cursor.getColumnIndex("id"))
                    sh.content = cursor.getString(cursor.getColumnIndex("content"))
                    sh.lastedTime = cursor.getString(cursor.getColumnIndex("lastedTime"))
                    sh.count = cursor.getInt(cursor.getColumnIndex("count"))
                    shDatas.add(sh)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
                db?.close()
            }

            return shDatas
        }

        /**
         * 添加搜索内容，先查询后插入
         * @param sh 搜索对象
         */
        fun insertToSearch(sh: SearchHistory) {
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.writableDatabase


            // The lookup matches content alone and ignores tag, so a voice search and a text
            // search with the same content share one row.
            val selecQurey = "SELECT * FROM $TABLE_SEARCH_HISTORY  WHERE content=?"
            val cursor = db.rawQuery(selecQurey, arrayOf(sh.content))
            try {
                val values = ContentValues()
                values.put("content", sh.content)
                values.put("lastedTime", sh.lastedTime)
                values.put("tag", sh.tag)
                // On a hit the stored count grows by one, so 3 becomes 4, and lastedTime and tag
                // are overwritten with the new values; on a miss a new row starts at count 1.
                if (cursor.moveToNext()) {
                    val count = cursor.getInt(cursor.getColumnIndex("count"))
                    values.put("count", count + 1)
                    // The update's where clause also keys on content only, so every row with that
                    // content gets the same values.
                    db.update(TABLE_SEARCH_HISTORY, values, "content= ?", arrayOf(sh.content))
                } else {
                    values.put("count", 1)
                    db.insert(TABLE_SEARCH_HISTORY, null, values)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
                db?.close()
            }
        }

        /**
         * 删除一行
         * @param history
         */
        fun deleteSearchHistory(history: SearchHistory) {
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.writableDatabase
            try {
                // Unlike the insert, the delete matches both content and tag, and the tag is
                // passed in its string form.
                val args = arrayOf(history.content, history.tag.toString())
                db.delete(TABLE_SEARCH_HISTORY, "content=? and tag=?", args)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.close()
            }
        }

        /**
         * 删除搜索历史 全部
         */
        fun deleteAllSearchHistory() {
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.writableDatabase
            try {
                // A null where clause deletes every row in the table.
                db.delete(TABLE_SEARCH_HISTORY, null, null);
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.close()
            }
        }
    }
}

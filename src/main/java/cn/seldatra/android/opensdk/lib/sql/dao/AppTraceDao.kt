/*
 * Stores tracking records in the app-trace table, reads them back for sending and deletes them
 * once sent. Every companion function throws NullPointerException when IDYCommon.application is
 * null. Each one opens its own MetadataSQLiteHelper, logs SQL errors instead of rethrowing them,
 * and closes the database before it returns. Beside the table it keeps a per-type row counter and
 * a last-send time in AppSettingPreferenceUtil: insertToSearch adds one per stored row, and the
 * delete methods lower or reset the counter and stamp the time. The expected order is to query
 * pending params, let the caller upload them, then call deleteFromDB or deleteAllFromDB.
 */
package cn.seldatra.android.opensdk.lib.sql.dao

import android.content.ContentValues
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.sql.MetadataSQLiteHelper
import cn.seldatra.android.opensdk.lib.sql.TABLE_APPTRACE
import cn.seldatra.android.opensdk.lib.trace.TraceType
import cn.seldatra.android.opensdk.lib.utils.AppSettingPreferenceUtil
import cn.seldatra.android.opensdk.lib.utils.DateTimeUtil

/**
 * 存储埋点记录
 *
 */
class AppTraceDao {

    companion object {
        /**
         * 添加埋点数据
         * @param apptraceParms 埋点参数
         * @param type 埋点类型
         */
        fun insertToSearch(apptraceParms: String, type: TraceType) {
            // The check comes before any database work, so a missing application fails at once
            // instead of opening a helper with no context.
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.writableDatabase
            try {
                val values = ContentValues()
                values.put("params", apptraceParms)
                values.put("traceType", type.TRACE_TYPE)

                // insert returns -1 on failure instead of throwing, so testing the row id means
                // only a stored row raises the counter; for example a stored count of 4 becomes 5.
                val resultIndx = db.insert(TABLE_APPTRACE, null, values)
                if (resultIndx != -1L) {
                    //增加 计数器 +1
                    AppSettingPreferenceUtil.setValue(type.SAVED_TRACE_COUNT, (AppSettingPreferenceUtil.getValue(type.SAVED_TRACE_COUNT, 0) + 1))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.close()
            }
        }

        /**
         * query from db
         *
         * @param type
         */
        fun queryFromDB(type: TraceType): ArrayList<String> {
            // Each type is read in chunks of its own MAX_SEND_COUNT, oldest timestamp first.
            val limit = type.MAX_SEND_COUNT
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.readableDatabase
            val shDatas: ArrayList<String> = ArrayList()

            // The limit goes into the SQL text while the type is bound; deleteFromDB uses the same
            // oldest-first order and limit, so it picks the rows this query returned.
            val selecQurey = "SELECT * FROM $TABLE_APPTRACE " +
                    "WHERE traceType=?" +
                    " ORDER BY  timestamp asc limit $limit"
            val cursor = db.rawQuery(selecQurey, arrayOf(type.TRACE_TYPE))

            try {
                while (cursor.moveToNext()) {
                    val apptracestringJSON = cursor.getString(cursor.getColumnIndex("params"))
                    // Rows with null or empty params are skipped but still take a place within the
                    // limit, so 20 rows read with 2 empty ones give 18 strings.
                    if (apptracestringJSON.isNullOrEmpty()) continue
                    shDatas.add(apptracestringJSON)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (cursor != null && cursor.isClosed == false) {
                    cursor.close()
                }
                db?.close()
            }
            return shDatas
        }

        /**
         * query all from db
         */
        fun queryAllFromDB(): ArrayList<String> {
            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.readableDatabase
            val shDatas: ArrayList<String> = ArrayList()

            // There is no type filter and no ORDER BY, so every row comes back in whatever order
            // SQLite yields; deleteAllFromDB pairs with this.
            val selecQurey = "SELECT * FROM $TABLE_APPTRACE"
            val cursor = db.rawQuery(selecQurey, null)

            try {
                while (cursor.moveToNext()) {
                    val apptracestringJSON = cursor.getString(cursor.getColumnIndex("params"))
                    if (apptracestringJSON.isNullOrEmpty()) continue
                    shDatas.add(apptracestringJSON)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (cursor != null && cursor.isClosed == false) {
                    cursor.close()
                }
                db?.close()
            }
            return shDatas
        }

        /**
         * for response success clear
         *
         * @param limit
         * @param traceType type filter
         */
        fun deleteFromDB(limit: Int , traceType: TraceType) {

            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.writableDatabase

            // Picks rows by id among the oldest limit rows of this type, the rows queryFromDB sent.
            // The type is placed in the SQL as text, not bound.
            val deleteSql = "delete from $TABLE_APPTRACE "+
                    "where id in "+
                    "(SELECT id FROM $TABLE_APPTRACE "+
                    "WHERE traceType="+
                    traceType.TRACE_TYPE +
                    " ORDER BY  timestamp asc limit $limit)";

            var isSuccess = false
            try {
                // isSuccess becomes true only after execSQL returns, so the preferences below
                // change only when the statement ran without error.
                db.execSQL(deleteSql)
                isSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                isSuccess = false
            } finally {
                // The counter is lowered by limit itself, so a count of 30 with limit 20 becomes
                // 10, and the last send time is stamped.
                if (isSuccess) {
                    //清理成功,相对应的 计数器 减去 limit
                    AppSettingPreferenceUtil.setValue(traceType.SAVED_TRACE_COUNT, (AppSettingPreferenceUtil.getValue(traceType.SAVED_TRACE_COUNT, 0) - limit))
                    //清理成功后，更新上一次发送的时间
                    AppSettingPreferenceUtil.setValue(traceType.LAST_SEND_TIME, DateTimeUtil.formartDateTime(System.currentTimeMillis()))
                }
                db.close()
            }
        }

        /**
         * for response success clear
         *
         * @param sent params of the rows that were uploaded
         */
        fun deleteAllFromDB(sent: List<String>) {

            if (IDYCommon.application == null)
                throw NullPointerException()
            val helper = MetadataSQLiteHelper(IDYCommon.application!!)
            val db = helper.writableDatabase

            // Each string is bound on its own, so one execution removes every row whose params
            // equal it, identical duplicates included.
            val deleteSql = "delete from $TABLE_APPTRACE where params = ?"

            var isSuccess = false
            // One transaction, so the rows go all together or not at all, as one delete did.
            db.beginTransaction()
            try {
                // An empty list runs no delete yet still counts as success, so the counters below
                // are reset anyway.
                sent.forEach { db.execSQL(deleteSql, arrayOf(it)) }
                db.setTransactionSuccessful()
                isSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
                isSuccess = false
            } finally {
                db.endTransaction()
                // The preference keys are written as literals, and both types are reset to 0 and
                // stamped together, whatever types the sent rows had.
                if (isSuccess) {
                    //清理成功，相对应的 计数器 置零（不区分类型）
                    AppSettingPreferenceUtil.setValue("savedTraceCount_Normal", 0)
                    AppSettingPreferenceUtil.setValue("savedTraceCount_Important", 0)
                    //清理成功后，更新上一次发送的时间
                    AppSettingPreferenceUtil.setValue("lastSendTime_Normal", DateTimeUtil.formartDateTime(System.currentTimeMillis()))
                    AppSettingPreferenceUtil.setValue("lastSendTime_Important", DateTimeUtil.formartDateTime(System.currentTimeMillis()))
                }
                db.close()
            }
        }
    }
}

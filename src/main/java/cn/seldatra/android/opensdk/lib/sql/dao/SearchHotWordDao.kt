/*
 * Caches hot search keywords per age value and serves them back, with a built-in list as the
 * fallback. insertSearchKeywords replaces the current user's age group inside one transaction.
 * getSearchKeywords reads one age group, oldest first. getDefaultKeyWord builds the fallback list
 * in memory and never touches the database. The database methods throw NullPointerException when
 * IDYCommon.application is null and close the database when done.
 */
package cn.seldatra.android.opensdk.lib.sql.dao

import android.content.ContentValues
import android.database.SQLException
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.sql.MetadataSQLiteHelper
import cn.seldatra.android.opensdk.lib.sql.TABLE_SEARCH_KEYWORD
import cn.seldatra.android.opensdk.lib.sql.bean.HotKeyWordBean
import cn.seldatra.android.opensdk.lib.utils.StringUtils

/**
 * @Description: 搜索 热词 相关存储
 */
class SearchHotWordDao{

    companion object {
        /**
         * 存储 关键词
         * @param list
         */
        fun insertSearchKeywords(list:List<HotKeyWordBean>?) {
            // A null or empty list returns before the application check, so it neither throws nor
            // clears stored keywords.
            if (list == null || list.isEmpty()) return
            if (IDYCommon.application == null)
                throw NullPointerException()
            val db = MetadataSQLiteHelper(IDYCommon.application!!).writableDatabase
            db.beginTransaction()  // 手动设置开始事务
            try {
                //删除当前用户年龄的关键字
                db.delete(TABLE_SEARCH_KEYWORD, "age=?", arrayOf(IDYConfig.userAge.toString()))
                //写入新的数据
                val values = ContentValues()
                for (kw in list) {
                    // Beans with a null or empty keyword are skipped; a null age is stored as an
                    // empty string because the column is NOT NULL.
                    if (kw.keyword.isNullOrEmpty()) continue
                    values.put("age", if (kw.age != null) kw.age else "")
                    values.put("keyword", if (kw.keyword != null) kw.keyword else "")
                    // The flag is stored as 1 or 0, and getSearchKeywords reads it back by
                    // comparing with 1.
                    values.put("is_highlight", if (kw.is_highlight) 1 else 0)
                    db.insert(TABLE_SEARCH_KEYWORD, null, values)
                }
                db.setTransactionSuccessful()
            }catch (e:SQLException){
                e.printStackTrace()
            }finally {
                //具体完成事务结束操作的是 endTransaction 方法
                db.endTransaction()
                db.close()
            }
        }

        /**
         * 查询指定年龄的关键词，没有结果且年龄不是 "99" 时返回默认关键词
         */
        fun getSearchKeywords( filterAge: String): List<HotKeyWordBean>?{

            // When StringUtils.isEmpty reports the age empty, the result is null rather than an
            // empty list, and the database is not opened.
            if (StringUtils.isEmpty(filterAge)) return null
            val beans = ArrayList<HotKeyWordBean>()

            if (IDYCommon.application == null)
                throw NullPointerException()
            val db = MetadataSQLiteHelper(IDYCommon.application!!).readableDatabase
            val selecQurey = "SELECT * FROM $TABLE_SEARCH_KEYWORD  WHERE age=? ORDER BY  timestamp asc"
            val cursor = db.rawQuery(selecQurey, arrayOf(filterAge))
            try {
                if (cursor != null && cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val bean = HotKeyWordBean().also {
                            it.age = (cursor.getString(cursor.getColumnIndex("age")))
                            it.keyword = (cursor.getString(cursor.getColumnIndex("keyword")))
                            it.is_highlight = cursor.getInt(cursor.getColumnIndex("is_highlight")) == 1
                        }
                        beans.add(bean)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
                db?.close()
            }

            // The fallback applies only when no rows were found and the age is not "99", which is
            // the age the default beans carry; asking for "99" with no rows gives an empty list.
            return if(beans.size<1 && "99" != filterAge) getDefaultKeyWord() else beans
        }

        /**
         * 作为默认的数据
         */
        fun getDefaultKeyWord(): MutableList<HotKeyWordBean> {

            val srcStr = arrayOf(
                "365夜故事",
                "上海话",
                "儿童相声",
                "入睡",
                "冬天",
                "唐诗",
                "夏蛋蛋",
                "多萝茜",
                "大班",
                "字母",
                "孙悟空",
                "安全教育",
                "宝宝",
                "小学音乐",
                "小红帽",
                "小马过河",
                "幼儿园",
                "幼小衔接",
                "弟子规",
                "彭懿",
                "拜年",
                "晚安",
                "格林童话",
                "梁山伯和祝英台",
                "民间传奇",
                "汤姆索亚",
                "白雪公主",
                "睡前音乐",
                "算术",
                "经典儿歌",
                "老鼠开会",
                "艾德",
                "叔叔",
                "英语",
                "西游记",
                "辫子姐姐",
                "龟兔赛跑")

            // A new list is built on each call; every bean has age "99" and keeps is_highlight
            // false, and nothing is written to the table.
            val beans = ArrayList<HotKeyWordBean>().apply {
                srcStr.forEach{ word ->
                    val key = HotKeyWordBean().also {
                        it.age = "99"
                        it.keyword = word
                    }
                    add(key)
                }
            }

            return beans;
        }
    }
}

/*
 * Keeps typed settings in one SharedPreferences file held in sp. One of the init overloads must
 * run first: any other member used before that throws, because sp is lateinit, and a null context
 * leaves sp unset. Each setValue overload writes one key and commits it synchronously, while
 * setValues writes a whole map and commits once.
 */
package cn.seldatra.android.opensdk.lib.utils

import android.content.Context
import android.content.SharedPreferences

object AppSettingPreferenceUtil {

    const val AUTHORIZATION_USER = "authorization_user"
    const val AUTHORIZATION_DEVICE = "authorization_device"
    /**
     * Set only by init; calling init again with another name moves all later reads and writes to
     * that file.
     */
    lateinit var sp: SharedPreferences

    fun init(context: Context?) {
        context?.let {
            sp = it.getSharedPreferences("seldatra_sdk", Context.MODE_PRIVATE)
        }
    }

    fun init(context: Context?, sdkname:String) {
        context?.let {
            sp = it.getSharedPreferences(sdkname, Context.MODE_PRIVATE)
        }
    }

    operator fun contains(key: String): Boolean {
        return sp.contains(key)
    }

    fun getValue(key: String, defValue: String): String? {
        return sp.getString(key, defValue)
    }

    fun setValue(key: String, value: String) {
        val editor = sp.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun getValue(key: String, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    fun getValue(key: String, defValue: Long): Long {
        return sp.getLong(key, defValue)
    }

    fun setValue(key: String, value: Int) {
        val editor = sp.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun setValue(key: String, value: Long) {
        val editor = sp.edit()
        editor.putLong(key, value)
        editor.commit()
    }

    fun getValue(key: String, defValue: Boolean): Boolean {
        return sp.getBoolean(key, defValue)
    }

    fun setValue(key: String, value: Boolean) {
        val editor = sp.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Entries whose value is not an Int, String, Boolean or Long, for example a Double, are
     * silently skipped; an empty map still commits an editor with no changes.
     */
    fun setValues(values: HashMap<String, Any>) {
        val iter = values.entries.iterator()
        val editor = sp.edit()
        while (iter.hasNext()) {
            val entry = iter.next()
            if (entry.value is Int) {
                // Because the value is typed Any, it goes through its string form, e.g. 42 -> "42"
                // -> 42.
                editor.putInt(entry.key, entry.value.toString().toInt())
            } else if (entry.value is String) {
                editor.putString(entry.key, entry.value.toString())
            } else if (entry.value is Boolean) {
                editor.putBoolean(entry.key, entry.value.toString().toBoolean())
            } else if (entry.value is Long) {
                editor.putLong(entry.key, entry.value.toString().toLong())
            }
        }
        editor.commit()
    }
}

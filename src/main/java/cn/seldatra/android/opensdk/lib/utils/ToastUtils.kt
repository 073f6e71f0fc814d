/*
 * Shows a short Toast with the given text.
 */
package cn.seldatra.android.opensdk.lib.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    fun showShort(context: Context?, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}

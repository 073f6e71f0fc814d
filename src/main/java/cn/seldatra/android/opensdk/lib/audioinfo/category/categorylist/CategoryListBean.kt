/*
 * Holds a category list result. data wraps a page value and a list of category entries, and each
 * entry has ids, names, per-device icons, an age range and flags.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist

import cn.seldatra.android.opensdk.lib.api.IDYBaseBean
import java.util.ArrayList

class CategoryListBean : IDYBaseBean() {

    var data = DataBean()

    class DataBean {

        var page: String? = null
        // Starts as an empty list, so code that reads it needs no null check.
        var list: MutableList<ListBean> = ArrayList()

        class ListBean {
            var id = 0
            var name: String? = null
            var parent = 0
            var icon: String? = null
            var icon_phone: String? = null
            var icon_pad: String? = null
            var icon_tv: String? = null
            var banner: String? = null
            var description: String? = null
            var age_from = 0
            var age_to = 0
            var age_label: String? = null
            var isIs_hot = false
            var is_free = false
        }
    }
}

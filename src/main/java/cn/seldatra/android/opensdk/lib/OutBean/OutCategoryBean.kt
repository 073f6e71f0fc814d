/*
 * Holds one page of categories, each with numeric ids, an age range, icons per device type, and
 * hot and free flags.
 */
package cn.seldatra.android.opensdk.lib.OutBean

class OutCategoryBean {
    var page: String? = null
    var list: ArrayList<CategoryBean>? = null

    class CategoryBean {
        var categoryId = 0 // 分类id
        var categoryName: String? = null // 分类标题
        var parentId = 0
        var categoryIcon: String? = null // 专辑图标
        var categoryIconPhone: String? = null // 手机端专辑图标
        var categoryIconPad: String? = null // 平板端专辑图标
        var categoryIconTv: String? = null // TV端专辑图标
        var categoryBanner: String? = null // 专辑banner地址
        var categoryDes: String? = null // 专辑描述
        /**
         * The age range is stored as two separate ints, and both stay 0 when unset.
         */
        var categoryAgeFrom = 0 // 年龄段
        var categoryAgeTo = 0 // 年龄段
        var categoryLabel: String? = null // 分类标签
        var categoryIsHot = false // 是否热门
        var categoryIsFree = false // 是否免费
    }
}

/*
 * Adapts a category-list task result. The JSON string is parsed with Gson into CategoryListBean,
 * its page and each category are copied into OutCategoryBean under SDK field names, and the result
 * is returned to OnGetCategoryListCallback as a new JSON string.
 */
package cn.seldatra.android.opensdk.device

import cn.seldatra.android.opensdk.lib.OutBean.OutCategoryBean
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.CategoryListBean
import cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist.OnGetCategoryListCallback
import com.google.gson.Gson

class CategoryListCallback internal constructor(private val callback: OnGetCategoryListCallback) : OnTaskCallback {
    override fun onStart() {}

    override fun onSuccess(successRet: Any?) {
        // A null or non-String success result throws a cast exception here.
        val categoryListJson = successRet as String

        val gson = Gson()
        val categoryListBean = gson.fromJson(categoryListJson,
                CategoryListBean::class.java)
        val outCategoryBean = OutCategoryBean()
        outCategoryBean.page = categoryListBean.data.page
        val categoryList: ArrayList<OutCategoryBean.CategoryBean> = ArrayList()
        // Categories keep server order. Parent links are copied as plain ids, so no tree is built
        // here.
        for (catebean in categoryListBean.data.list) {
            val bean = OutCategoryBean.CategoryBean()
            bean.categoryId = catebean.id
            bean.categoryName = catebean.name
            bean.parentId = catebean.parent
            bean.categoryIcon = catebean.icon
            bean.categoryIconPad = catebean.icon_pad
            bean.categoryIconPhone = catebean.icon_phone
            bean.categoryIconTv = catebean.icon_tv
            bean.categoryBanner = catebean.banner
            bean.categoryDes = catebean.description
            bean.categoryAgeFrom = catebean.age_from
            bean.categoryAgeTo = catebean.age_to
            // The output label takes the server's age_label field.
            bean.categoryLabel = catebean.age_label
            bean.categoryIsHot = catebean.isIs_hot
            bean.categoryIsFree = catebean.is_free
            categoryList.add(bean)
        }
        outCategoryBean.list = categoryList
        callback.onGetCategoryListSuccess(Gson().toJson(outCategoryBean))
    }

    override fun onError(failureRet: Any?) {
        // Error results are cast to String, so a null or non-String failure throws instead of
        // reaching the callback.
        callback.onGetCategoryListFailure(failureRet as String)
    }
}

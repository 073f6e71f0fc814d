/*
 * Declares separate success and failure hooks for a category list request, and both take nullable
 * text.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.category.categorylist

interface OnGetCategoryListCallback {
    fun onGetCategoryListSuccess(successRet: String?)
    fun onGetCategoryListFailure(failureRet: String?)
}

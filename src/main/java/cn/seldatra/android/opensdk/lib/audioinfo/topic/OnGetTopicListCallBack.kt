/*
 * Declares success and failure hooks for a topic list result, each taking a nullable string.
 */
package cn.seldatra.android.opensdk.lib.audioinfo.topic

interface OnGetTopicListCallBack {
    fun onGetTopicListSuccess(successRet: String?)
    fun onGetTopicListFailure(failureRet: String?)
}

/*
 * Plain holder for the goods an audio item belongs to; every field is mutable.
 */
package cn.seldatra.android.opensdk.lib.OutBean

/*
    音频所属商品
 */
class OutGoodsBean {
    var goodsName : String? = null
    var goodsId : Int = 0
    var goodsPrice : Int = 0
    var audioId : String? = null
    var objType : String? = null
    var tips : String? = null
}

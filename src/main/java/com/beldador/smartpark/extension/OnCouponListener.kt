/*
 * Callback that receives the coupon count as a string, used by getCouponCount.
 */
package com.beldador.smartpark.extension

interface OnCouponListener {
    //获取优惠券列表回调
    fun onCouponListSuccess(count:String)
}

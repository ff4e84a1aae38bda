/*
 * Holds one coupon entry with a nested CouponModel; isCheck is the only field that can change
 * after construction.
 */
package com.beldador.smartpark.api

/**
 * Dates and status stay raw Strings, with no parsing here.
 */
data class MyCouponList(
    val couponDetail: String,  //优惠券说明
    val couponId: String,  //优惠券id
    val createTime: String,
    val endTime: String,  //截止日期
    val id: String,
    val isDelete: String,
    val mobile: String,   //用户手机号
    val startTime: String,   //开始日期
    val status: String,   //使用状态
    val updateTime: String,
    val userId: String,
    val couponModel: CouponModel,
    var isCheck: Boolean //是否选中这张优惠券
   )

package com.beldador.smartpark.api

/**
 * Only orderIds is required; application defaults to "1", code to "APP", others empty.
 */
data class PayRO(

    var orderIds: ArrayList<String>,
    var payType : String ="",
    var recharge : String = "",
    var couponId : String = "",
    var application : String = "1",
    var code : String = "APP"

)

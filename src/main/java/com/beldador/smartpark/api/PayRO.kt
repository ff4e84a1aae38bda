package com.beldador.smartpark.api

/**
 * application defaults to "1", code to "APP", others empty.
 */
data class PayRO(

    var orderIds: ArrayList<String> = arrayListOf(),
    var payType : String? ="",
    var recharge : String? = "",
    var couponId : String? = "",
    var application : String = "1",
    var code : String = "APP",
    var couponUuid : String = "",
    var chargingTypes : ArrayList<String> = arrayListOf(),
    var trueAmount : String = ""

)

package com.beldador.smartpark.modle

import java.io.Serializable

/**
 * 发票的补充信息（选填），count 为已填写的项数
 */
data class InvoiceInfoRO(
    var remarks: String = "",
    var address: String = "",
    var mobile: String = "",
    var bankName: String = "",
    var bankCardNum: String = "",
    var count: String = ""
) : Serializable

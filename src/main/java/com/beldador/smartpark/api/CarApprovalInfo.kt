package com.beldador.smartpark.api

//驾驶证认证的车辆列表
data class CarApprovalInfo(
        var plate: String
        ,var drivingLicenseImg:String
)

package com.beldador.smartpark.api

/**
 * 按状态分页查询
 */
data class StatusPageRO(
    var status: String,
    var currentPage: Int,
    var pageSize: Int = 10
)

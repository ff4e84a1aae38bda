package com.beldador.smartpark.api

/**
 * Paging request: only currentPage must be given; pageSize defaults to 10.
 */
data class PageRo(
    // 当前页码
    var currentPage: Int,
    // 每页大小
    var pageSize: Int = 10,
    // 筛选条件 查询附近停车点 1、tab取值：1 附近停车点
    var type: Int = 0,
    // tab取值：1附近停车点
    var selectType: String = ""
)

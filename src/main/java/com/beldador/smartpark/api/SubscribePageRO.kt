/*
 * Paging parameters keyed by a coordinate string; page size defaults to 10.
 */
package com.beldador.smartpark.api

data class SubscribePageRO(var coordinate: String, var pageNum: Int, var pageSize: Int = 10)

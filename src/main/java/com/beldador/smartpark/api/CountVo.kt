/*
 * Wraps one count as a mutable String, not a numeric type.
 */
package com.beldador.smartpark.api

data class CountVo(
    var count: String
)

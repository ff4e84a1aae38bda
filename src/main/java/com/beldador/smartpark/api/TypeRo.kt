/*
 * Wraps a single mutable string field named type and nothing else.
 */
package com.beldador.smartpark.api

data class TypeRo(
    var type: String
)

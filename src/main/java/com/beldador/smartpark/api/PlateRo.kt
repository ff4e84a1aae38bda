/*
 * Wraps a single mutable plate string that may be null.
 */
package com.beldador.smartpark.api

data class PlateRo(var plate:String?)

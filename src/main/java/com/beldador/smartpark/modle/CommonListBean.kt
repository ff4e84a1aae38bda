/*
 * A serializable generic holder for a list of items and a count kept as a string.
 */
package com.beldador.smartpark.modle

import java.io.Serializable

data class CommonListBean<T>(var list:List<T>,var count:String): Serializable

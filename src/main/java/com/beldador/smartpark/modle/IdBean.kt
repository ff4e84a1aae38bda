/*
 * A plain data pair of an integer id and a title.
 */
package com.beldador.smartpark.modle

data class IdBean(var id: Int, var title: String)

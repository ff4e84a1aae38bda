/*
 * A plain data holder for an Int res, a title and an index.
 */
package com.beldador.smartpark.modle

data class GridListBean(var res: Int,var title: String,var index: Int)

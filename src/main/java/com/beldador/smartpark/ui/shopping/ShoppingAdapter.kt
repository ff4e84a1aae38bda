/*
 * Adapts a mutable list of strings to rows built from the given layout resource through
 * BaseQuickAdapter.
 */
package com.beldador.smartpark.ui.shopping

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShoppingAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {

    }
}

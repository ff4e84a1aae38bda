/*
 * Binds each PayRecord row: the amount with two decimals, the park name, the pay time, and a
 * ticked or unticked icon chosen by isCheck. InvoiceActivity flips isCheck and then calls
 * notifyDataSetChanged.
 */
package com.beldador.smartpark.ui.invoice

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PayRecord

import java.text.DecimalFormat

class InvoiceAdapter internal constructor(layoutResId: Int, data: MutableList<PayRecord>?) :
    BaseQuickAdapter<PayRecord, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: PayRecord) {
        val payAmount = item.payAmount
        // "#0.00" always shows two decimals and keeps the leading zero, so 3.5 shows as "3.50" and
        // 0.5 as "0.50".
        val df = DecimalFormat("#0.00")
        // a zero amount is shown as "0" instead of "0.00"
        val money = if (df.format(payAmount.toDouble()) == "0.00") "0" else df.format(payAmount.toDouble())
        holder.setText(R.id.money_tv, "¥$money")
            .setText(R.id.park_name, item.parkName)
            .setText(com.beldador.commonlib.R.id.tv_time, item.payTime)
        // The icon is set in both branches. Recycled holders could otherwise keep another row's
        // tick.
        if (item.isCheck) {
            holder.getView<ImageView>(R.id.iv_sel_icon)
                .setImageResource(R.drawable.pay_on)
        } else {
            holder.getView<ImageView>(R.id.iv_sel_icon)
                .setImageResource(R.drawable.pay_off)
        }
    }

}

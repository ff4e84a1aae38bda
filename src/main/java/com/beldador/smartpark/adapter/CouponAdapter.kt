/*
 * Binds coupon rows in a list. Each row shows a validity period, an hour value from the coupon
 * model, and a card style picked by the integer given at construction. That integer is fixed for
 * the adapter, so every row in one list gets the same style branch. Only type 4 also reads
 * per-item state: it swaps the selector image on item.isCheck.
 */
package com.beldador.smartpark.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.setInShow
import com.beldador.smartpark.R
import com.beldador.smartpark.api.MyCouponList
import java.text.SimpleDateFormat
import java.util.Locale

class CouponAdapter(type: Int) : BaseQuickAdapter<MyCouponList, BaseViewHolder>(R.layout.coupon_view_layout, arrayListOf()) {
    /**
     * The constructor type is captured once and read on every convert call. Values other than 1 to
     * 4 match no branch, so the three background views are left as they already were.
     */
    private val mType: Int by lazy {
        type
    }

    override fun convert(holder: BaseViewHolder, item: MyCouponList) {

        // A null or empty end time shows an unlimited period, and the start time is then never
        // read.
        if (item.endTime.isNullOrEmpty()) {
            holder.setText(R.id.tv_sx_time, "有效期:无限制")
        } else {
            // Both times are parsed with the full "yyyy-MM-dd HH:mm:ss" pattern and reformatted as
            // "yyyy-MM-dd", so the time of day is dropped from the displayed range.
            val startTime = TimeUtils.date2String(
                TimeUtils.string2Date(
                    item.startTime,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                ),
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )

            val endTime = TimeUtils.date2String(
                TimeUtils.string2Date(
                    item.endTime,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                ),
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )
            holder.setText(R.id.tv_sx_time, "有效期:" + startTime + "~" + endTime)
        }

        // The text falls back to "0" when the coupon has no model or its usedHour is null.
        holder.setText(
            com.beldador.commonlib.R.id.tv_time,
            item.couponModel?.usedHour ?: "0"
        )
        val linea = holder.getView<LinearLayout>(R.id.ll_coupon_bg)
        val couponBg = holder.getView<ImageView>(R.id.iv_coupon_bg)
        val couponBgSel = holder.getView<ImageView>(R.id.iv_coupon_sel_bg)
        // Type 1 hides the overlay and uses the normal card. Types 2 and 3 show a grey card with a
        // status overlay. Type 4 shows a normal card with a selectable checkbox overlay.
        when (mType) {
            1 -> {
                couponBgSel.setInShow()
                couponBg.setImageResource(R.drawable.coupon_bg)
                linea.setBackgroundResource(R.drawable.coupon_view_bg)
            }
            2 -> {
                couponBgSel.isShow(true)
                couponBgSel.setImageResource(R.drawable.coupon_bg_ysy)
                couponBg.setImageResource(R.drawable.coupon_bg_hui)
                linea.setBackgroundResource(R.drawable.coupon_view_bg_hui)
            }
            3 -> {
                couponBgSel.isShow(true)
                couponBgSel.setImageResource(R.drawable.coupon_bg_ygq)
                couponBg.setImageResource(R.drawable.coupon_bg_hui)
                linea.setBackgroundResource(R.drawable.coupon_view_bg_hui)
            }
            4 -> {
                couponBgSel.isShow(true)
                couponBgSel.setImageResource(R.drawable.pay_off)
                couponBg.setImageResource(R.drawable.coupon_bg)
                linea.setBackgroundResource(R.drawable.coupon_view_bg)
                // This replaces the pay_off image set just above, so the checkbox follows the
                // item's current isCheck on every rebind.
                if (item.isCheck) {
                    couponBgSel.setImageResource(R.drawable.pay_on)
                } else {
                    couponBgSel.setImageResource(R.drawable.pay_off)
                }
            }
        }
    }

}

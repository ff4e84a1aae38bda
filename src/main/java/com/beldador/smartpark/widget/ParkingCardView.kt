/*
 * Shows a car's parking orders on a card with three tabs: current parking, appointments not yet
 * entered, and unpaid orders after leaving. The view does nothing until setParkingCardData is
 * called. That call runs initView to choose the visible tabs and the selected one, initClick to
 * wire the tab taps, and setAdapter to fill one list per group. setTopHeadShow is the only place
 * that switches which list and tab highlight is shown. Cancelling an appointment calls the server,
 * and on success posts an RxBus event keyed REFRESH_HOME_CAR_INFO instead of editing the list
 * itself.
 */
package com.beldador.smartpark.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.widget.PhotoViewActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.adapter.ParkingInfoItemAdapter
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CarInfoItemListVo
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.ui.notpayorder.NotPayOrderActivity
import com.beldador.smartpark.ui.pay.PayActivity

import com.amap.api.maps.model.LatLng

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.parking_card_view_item_layout.view.*

import org.jetbrains.anko.setTextColorResource

/**
 * The JvmOverloads constructor also creates the overloads that take only a Context or a Context
 * and AttributeSet, so the view can be inflated from XML.
 */
class ParkingCardView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributeSet, defStyleAttr) {

    init {
        // Inflating with this view as root is what lets the synthetic view properties below
        // resolve against this card.
        LayoutInflater.from(context).inflate(R.layout.parking_card_view_item_layout, this)
    }


    /**
     * Each call builds new adapters and layout managers and registers the listeners again,
     * replacing the earlier ones. initView runs before setAdapter, so tab visibility is decided
     * before the lists are filled.
     */
    fun setParkingCardData(data: CarInfoItemListVo) {
        initView(data)
        initClick()
        setAdapter(data)
    }


    /**
     * Tapping a tab only switches the visible list. It reloads nothing. The numbers 1, 2 and 3 are
     * the same tab ids that setTopHeadShow expects.
     */
    private fun initClick() {
        tv_current_card.onMClick {
            setTopHeadShow(1)
        }
        tv_subscribe_card.onMClick {
            setTopHeadShow(2)
        }
        tv_arrears_card.onMClick {
            setTopHeadShow(3)
        }
    }


    /**
     * A null list counts as empty. For example, with no current cars, two appointments and one
     * unpaid order, the current tab is hidden, the subscribe tab is selected, and the arrears tab
     * is visible.
     */
    private fun initView(data: CarInfoItemListVo) {
        val hasCurrent = !data.currentStopCars.isNullOrEmpty()
        val hasSubscribe = !data.appointmentNotInStopCars.isNullOrEmpty()
        val hasArrears = !data.unPayStopCars.isNullOrEmpty()

        // Each tab shows only when its group has entries. Tabs are chosen in the order current, then
        // subscribe, then arrears, and the first group with entries is selected.
        if (hasCurrent) {//正在停车中
            rl_current_view.isShow(true)
            setTopHeadShow(1)
            rl_subscribe_view.isShow(hasSubscribe)
            rl_arrears_view.isShow(hasArrears)
        } else if (hasSubscribe) {//预约中未入场
            rl_current_view.isShow(false)
            rl_subscribe_view.isShow(true)
            setTopHeadShow(2)
            rl_arrears_view.isShow(hasArrears)
        } else if (hasArrears) {//只有未支付已离场
            rl_current_view.isShow(false)
            rl_subscribe_view.isShow(false)
            rl_arrears_view.isShow(true)
            setTopHeadShow(3)
        } else {//都没有,不展示
            // setTopHeadShow makes the whole card visible again, so a later call with data brings
            // back the card that this line hides.
            ll_parking_card_view.isShow(false)
        }
    }

    private fun setAdapter(data: CarInfoItemListVo) {

        // With vertical scrolling turned off, the list does not scroll on its own inside the card.
        current_parking_recyclerview.layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false//禁止滑动
                }
            }
        // The adapter argument follows the same 1/2/3 numbering as setTopHeadShow.
        val currentAdapter = ParkingInfoItemAdapter(1)
        current_parking_recyclerview.adapter = currentAdapter
        currentAdapter.setList(data.currentStopCars)

        currentAdapter.addChildClickViewIds(R.id.tv_btn_one, R.id.tv_btn_second, R.id.iv_img)
        currentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_img -> {
                    // The photo viewer opens only when the row has an entry picture. Otherwise the
                    // tap does nothing.
                    if (!currentAdapter.data[position].inPic.isNullOrEmpty()) {
                        PhotoViewActivity.startPhotoView(
                            context,
                            arrayListOf(currentAdapter.data[position].inPic),
                            position,
                            "",
                            1
                        )
                    }

                }

                R.id.tv_btn_one -> //支付
                {
                    val intent = Intent(context, PayActivity::class.java)
                    // PayActivity receives this row's id under the "order_id" key.
                    intent.putExtra("order_id", currentAdapter.data[position].id)
                    context.startActivity(intent)
                }

                R.id.tv_btn_second -> //导航
                {

                    // The navigation dialog is built from this row's latitude and longitude.
                    context.showNavigationDialog(
                        LatLng(
                            currentAdapter.data[position].latitude,
                            currentAdapter.data[position].longitude
                        )
                    )
                }
            }
        }


        subscribe_parking_recyclerview.layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false//禁止滑动
                }
            }
        val subscribeAdapter = ParkingInfoItemAdapter(2)
        subscribe_parking_recyclerview.adapter = subscribeAdapter
        subscribeAdapter.setList(data.appointmentNotInStopCars)

        subscribeAdapter.addChildClickViewIds(R.id.tv_btn_one, R.id.tv_btn_two)
        subscribeAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_btn_one -> //取消预约
                {
                    // The row stays in the list after this call. Any update depends on whoever
                    // listens for the refresh event that a successful cancel posts.
                    cancelAppointment(subscribeAdapter.data[position].id)

                }
            }
        }

        arrears_parking_recyclerview.layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false//禁止滑动
                }
            }
        val arrearsAdapter = ParkingInfoItemAdapter(3)
        arrears_parking_recyclerview.adapter = arrearsAdapter
        // Only the first unpaid order is listed. For example, three unpaid orders show a single
        // row.
        if (data.unPayStopCars.isNotEmpty())
            arrearsAdapter.setList(arrayListOf(data.unPayStopCars[0]))

        arrearsAdapter.addChildClickViewIds(R.id.tv_btn_one, R.id.tv_btn_second, R.id.iv_img)
        arrearsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_img -> {

                    if (!arrearsAdapter.data[position].inPic.isNullOrEmpty()) {

                        PhotoViewActivity.startPhotoView(
                            context,
                            arrayListOf(arrearsAdapter.data[position].inPic),
                            position,
                            "",
                            1
                        )
                    }
                }

                R.id.tv_btn_one -> //支付
                {
                    // Unlike the pay button on the current tab, this opens the unpaid-order screen
                    // without passing an order id.
                    val intent = Intent(context, NotPayOrderActivity::class.java)
                    context.startActivity(intent)
                }


            }
        }
    }


    /**
     *      1--当前泊车
     *      2--未入场预约
     *      3--未支付已离场
     */
    private fun setTopHeadShow(type: Int) {
        // The whole card is shown first, which undoes the hide in initView. A type other than 1, 2
        // or 3 leaves the lists and tab styles as they were. The selected tab gets its underline
        // and color_FF1F2020, and the other tabs lose the underline and get color_FFDFDFDF.
        ll_parking_card_view.isShow(true)
        when (type) {
            1 -> {
                current_parking_recyclerview.isShow(true)
                subscribe_parking_recyclerview.isShow(false)
                arrears_parking_recyclerview.isShow(false)

                line_current_card.isShow(true)
                tv_current_card.setTextColorResource(R.color.color_FF1F2020)
                line_subscribe_card.isShow(false)
                tv_subscribe_card.setTextColorResource(R.color.color_FFDFDFDF)
                line_arrears_card.isShow(false)
                tv_arrears_card.setTextColorResource(R.color.color_FFDFDFDF)
            }
            2 -> {
                current_parking_recyclerview.isShow(false)
                subscribe_parking_recyclerview.isShow(true)
                arrears_parking_recyclerview.isShow(false)

                line_current_card.isShow(false)
                tv_current_card.setTextColorResource(R.color.color_FFDFDFDF)
                line_subscribe_card.isShow(true)
                tv_subscribe_card.setTextColorResource(R.color.color_FF1F2020)
                line_arrears_card.isShow(false)
                tv_arrears_card.setTextColorResource(R.color.color_FFDFDFDF)
            }
            3 -> {
                current_parking_recyclerview.isShow(false)
                subscribe_parking_recyclerview.isShow(false)
                arrears_parking_recyclerview.isShow(true)

                line_current_card.isShow(false)
                tv_current_card.setTextColorResource(R.color.color_FFDFDFDF)
                line_subscribe_card.isShow(false)
                tv_subscribe_card.setTextColorResource(R.color.color_FFDFDFDF)
                line_arrears_card.isShow(true)
                tv_arrears_card.setTextColorResource(R.color.color_FF1F2020)
            }
        }

    }

    private fun cancelAppointment(id: String) {
        // The request runs on the io scheduler and delivers its result on the main thread, so the
        // callbacks below can touch UI-bound code.
        NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .cancelAppointment(id)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                // A successful cancel posts the home car-info refresh event. The response data is
                // ignored.
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    RxBus.get().post(
                        RxSubinfo(
                            REFRESH_HOME_CAR_INFO,
                            "刷新首页车辆订单",
                            "支付完成之后刷新首页车辆订单"
                        )
                    )
                }

                // A response without data posts no refresh event, so the card keeps showing the
                // appointment.
                override fun doOnNoData() {
                }


            })
    }

}

/*
 * Shows the details of one parking area whose id comes from the "parkId" intent extra. Setup
 * starts two independent requests, one for the area record and one for its charge rules. Each
 * request runs on an IO thread and delivers its result on the main thread, where it fills the
 * views. The area record also fills a horizontal image list through ParkingListItemDetailsAdapter
 * and wires the navigation button. The favourite button's current label is the only favourite
 * state kept here: it picks the request type and is flipped after a successful call.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ChargeRulesVo
import com.beldador.smartpark.api.ParkFavouriteRo
import com.beldador.smartpark.api.ParkingAreaDetailsVo
import com.beldador.smartpark.extension.getDistance
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ParkingListItemDetailsActivity : BaseActivity() {

    /**
     * Read on first access from the launching intent; getStringExtra yields null when the extra is
     * absent, and this one value is sent with every request and passed on to ChargeRulesActivity.
     */
    val mParkId by lazy {
        intent.getStringExtra("parkId")
    }
    /**
     * Starts empty; setParkingDetails fills it once the area record arrives.
     */
    private var mAdapter = ParkingListItemDetailsAdapter(R.layout.car_details_sj_item_layout,ArrayList())

    override fun initData() {
        getParkingDetailsInfo()
        getParkChargeRule()
    }

    override fun initView() {
        titleText = "停车场详情"
        // Requests start before the list is wired; their results reach the views only through the
        // observers' callbacks.
        initData()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

        findViewById<TextView>(R.id.tv_collection_btn).onMClick{
            // The label decides the request: "收藏" sends type "0" and any other label sends "1".
            // This matches setParkingDetails, where favouriteStatus "0" shows "已收藏".
            setParkFavouriteManage(if (findViewById<TextView>(R.id.tv_collection_btn).text == "收藏") "0" else "1")
        }
        findViewById<TextView>(R.id.tv_charge_rule_text).onMClick{
            val intent = Intent(this@ParkingListItemDetailsActivity,ChargeRulesActivity::class.java)
                .putExtra("parkId",mParkId)
            startActivity(intent)
        }
    }
    //获取停车场详情信息
    private fun getParkingDetailsInfo(){
        NetWorkFactory.get().create(AppServerApi::class.java).selectParkingAreaById(mParkId)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<ParkingAreaDetailsVo>(){
                override fun doOnNext(data: ParkingAreaDetailsVo?, code: String, msg: String) {
                    data?.let {
                        setParkingDetails(it)
                    }
                }

                override fun doOnNoData() {
                }
            })
    }

    //收藏/取消收藏
    private fun setParkFavouriteManage(type:String){
        NetWorkFactory.get().create(AppServerApi::class.java).parkFavouriteManage(
            ParkFavouriteRo(mParkId,type)
        )
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<Any>(){
                // Only the label is flipped between "收藏" and "已收藏"; the reply data is ignored, and
                // the empty doOnNoData leaves the label as it was.
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    findViewById<TextView>(R.id.tv_collection_btn).text = if (findViewById<TextView>(R.id.tv_collection_btn).text == "收藏") "已收藏" else "收藏"
                }

                override fun doOnNoData() {
                }
            })
    }
    //获取收费规则
    private fun getParkChargeRule(){
        NetWorkFactory.get().create(AppServerApi::class.java).selectParkChargeRule(mParkId)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<CommonListBean<ChargeRulesVo>>(){
                override fun doOnNext(data: CommonListBean<ChargeRulesVo>?, code: String, msg: String) {
                    data?.let {
                        it.list?.let {
                            if (it.isNotEmpty()){
                                // Only the first rule is shown, and an empty list leaves the text
                                // untouched. For example, freeTime 15, outFreeTime 10 and topMoney
                                // 30 give "前15分钟免费,离场免费时间10分钟,封顶金额30元", with the three numbers
                                // coloured by font tags.
                                val chargeRulesVo = data.list[0]
                                findViewById<TextView>(R.id.tv_charge_rule_text).text = Html.fromHtml("前<font color=#1CA6FF>${chargeRulesVo.freeTime}</font>分钟免费,离场免费时间<font color=#1CA6FF>${chargeRulesVo.outFreeTime}</font>分钟,封顶金额<font color=#1CA6FF>${chargeRulesVo.topMoney}</font>元")
                            }
                        }
                    }
                }

                override fun doOnNoData() {
                }
            })
    }

    fun setParkingDetails(data: ParkingAreaDetailsVo){
        findViewById<TextView>(R.id.tv_dh_btn).isShow(false)
        findViewById<TextView>(R.id.tv_collection_btn).isShow(true)//收藏按钮
        findViewById<TextView>(R.id.tv_park_name).text = data.parkingName
        findViewById<TextView>(R.id.tv_distance).text = getDistance(LatLng(data.latitude,data.longitude)).toString()//距离
        findViewById<TextView>(R.id.tv_park_address).text = data.parkingPosition
        findViewById<TextView>(R.id.tv_park_type).text = data.parkTypeName ?: "未知类型"
        // Free spaces over total spaces: 50 spaces with 12 used gives "38/50".
        findViewById<TextView>(R.id.tv_cws).text = "${data.parkingSpacesNum - data.parkingSpacesUsed}/${data.parkingSpacesNum}"
        //( 空位数 / 停车位 )
        if (data.chargingPileNum>=0){
            // Reached only when chargingPileNum is zero or more, so a negative count leaves tv_zdz
            // with its layout text; 8 piles with 3 used gives "5/8".
            findViewById<TextView>(R.id.tv_zdz).text = "${data.chargingPileNum - data.parkingChargeSpacesUsed}/${data.chargingPileNum}"
        }
        // Status "0" means already a favourite; any other value, null included, shows "收藏".
        if (data.favouriteStatus == "0")//收藏状态
            findViewById<TextView>(R.id.tv_collection_btn).text = "已收藏"
        else
            findViewById<TextView>(R.id.tv_collection_btn).text = "收藏"
        //页面图片
        if (data.parkingImg.isNullOrEmpty()){
            // With a null or empty image string, isShow(false) is applied to the image layout and
            // the adapter stays empty.
            findViewById<LinearLayout>(R.id.ll_img_layout).isShow(false)
        }else{
            // A value such as "a.jpg,b.jpg" becomes two URLs; a value without commas becomes a
            // one-item list.
            val imgList:List<String> = if (data.parkingImg.contains(",")){
                data.parkingImg.split(",") //分割字符串
            }else{
                arrayListOf(data.parkingImg)
            }
            mAdapter.setList(imgList)
        }
        // The handler captures this record's coordinates, so each record response rebinds it.
        findViewById<TextView>(R.id.tv_dh_btn_1).onMClick{
            showNavigationDialog(LatLng(data.latitude,data.longitude))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.parking_list_item_details_activity
    }
}

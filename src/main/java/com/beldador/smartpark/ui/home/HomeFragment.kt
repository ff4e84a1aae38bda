/*
 * Drives the home screen: on view creation it asks the presenter for banners, park news, the
 * user's car list, the latest car info and the unread message count. The presenter answers through
 * the HomeContract.View callbacks at the bottom, which fill the banner, the news ticker, the
 * parking card, the message badge and a list of at most three nearby parking areas.
 * Pull-to-refresh and the REFRESH_HOME_CAR_INFO bus event each re-request part of that data. The
 * host activity supplies the city through setCityName and the location through
 * findNearbyParkingArea. Shortcut views open other screens through launchActivity.
 */
package com.beldador.smartpark.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.log
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.commonlib.utils.setRoundUrl
import com.beldador.commonlib.utils.setUrl
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.BannerVo
import com.beldador.smartpark.api.CarInfoItemListVo
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.MessageCount
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.ParkNewsVo
import com.beldador.smartpark.basemvp.MVPBaseFragment
import com.beldador.smartpark.extension.getDistance
import com.beldador.smartpark.extension.getLatLng
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.activity.CustomerServiceActivity
import com.beldador.smartpark.ui.activity.SearchActivity
import com.beldador.smartpark.ui.carnumber.CarNumberActivity
import com.beldador.smartpark.ui.charge.ChargeActivity
import com.beldador.smartpark.ui.myvipcard.MyVipCardActivity
import com.beldador.smartpark.ui.noticemessage.NoticeMessageActivity
import com.beldador.smartpark.ui.parknews.ParkNewsActivity
import com.beldador.smartpark.ui.scancode.ScanCodeActivity
import com.beldador.smartpark.ui.subscribelist.SubscribeListActivity
import com.beldador.smartpark.widget.ParkingCardView
import com.beldador.smartpark.widget.VerticalTextview
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import net.alhazmy13.gota.Gota
import net.alhazmy13.gota.GotaResponse

class HomeFragment : MVPBaseFragment<HomeContract.View, HomePresenter>(),
    HomeContract.View {
    /**
     * City code from setCityName, read at click time as the "code" extra for SearchActivity; it
     * stays empty until setCityName is called.
     */
    var mCode = ""
    /**
     * Bus subscription made in initView and disposed in onDestroyView, so bus events stop reaching
     * the view lookups once the view is gone.
     */
    private var mBusDisposable: Disposable? = null

    override fun initView(savedInstanceState: Bundle?) {

        mPresenter?.getBannerListData()
        mPresenter?.selectParkNews()
        mPresenter?.getMyCarInfoList()

        // The host comes from the "static.map.host" system property, with the default used when
        // the property is unset. The marker is written as longitude, then latitude, separated by a
        // comma.
        view!!.findViewById<ImageView>(R.id.home_iv_dw).setUrl(
            System.getProperty("static.map.host", "https://restapi.amap.com") + "/v3/staticmap?markers=mid,0x1CA6FF,A:" + context?.getLatLng()?.longitude + "," + context?.getLatLng()?.latitude + "&key=YOUR_AMAP_KEY"
        )
        // The logged URL always uses the fixed host and leaves out the key parameter, so it can
        // differ from the loaded URL when the property is set.
        log(
            "WebURL=" + "https://restapi.amap.com/v3/staticmap?markers=mid,0x1CA6FF,A:" + context?.getLatLng()?.longitude + "," + context?.getLatLng()?.latitude
        )

        mPresenter?.selectCarInfoNewByUserId()
        mPresenter?.selectSystemMessageCountByUserId()

        // The list needs a layout manager before its rows can be laid out; the adapter starts
        // empty until onNearbyParkingAreaData calls setList.
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager =
            LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = mAdapter

        // Refresh re-requests only the latest car info and the message count. The spinner stops in
        // onSelectCarInfoNewByUserId or onSelectCarInfoNewFail, so it keeps spinning until the
        // car-info request returns.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter?.selectCarInfoNewByUserId()
                mPresenter?.selectSystemMessageCountByUserId()

            }

        })


        // The subscription is filtered by the RxSubinfo class, and the cast to RxSubinfo<String>
        // is unchecked. Only events whose type equals REFRESH_HOME_CAR_INFO reload the car list
        // and latest car info; all other types are ignored.
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java, object : Consumer<Any> {
            override fun accept(t: Any?) {
                var message: RxSubinfo<String> = t as RxSubinfo<String>
                if (message.type == REFRESH_HOME_CAR_INFO) {
                    mPresenter?.getMyCarInfoList()
                    mPresenter?.selectCarInfoNewByUserId()
                }
            }
        })

        // The position indexes the adapter's current data, which holds at most three areas. The
        // dialog gets that area's latitude and longitude and is skipped when the fragment has no
        // activity.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            activity?.let {
                it.showNavigationDialog(
                    LatLng(
                        mAdapter.data[position].latitude,
                        mAdapter.data[position].longitude
                    )
                )
            }
        }
    }

    /**
     * 打开目标页面，block 用于设置 Intent 参数
     */
    private inline fun <reified T : Activity> launchActivity(block: Intent.() -> Unit = {}) {
        // With no attached activity nothing is started.
        activity?.let {
            val intent = Intent(it, T::class.java)
            // The block runs on the intent before it is started, so any extras it puts arrive with
            // the launch.
            intent.block()
            it.startActivity(intent)
        }
    }


    /**
     * Connects each shortcut view to its screen. CarNumberActivity is opened with the "type" extra
     * set to "1" from the bind-car card and "2" from tv_jfjl_btn.
     */
    override fun initData() {
        view!!.findViewById<TextView>(R.id.tv_subscribe_btn).onMClick {
            launchActivity<SubscribeListActivity>()
        }
        view!!.findViewById<CardView>(R.id.ll_bingCar_btn).onMClick {
            launchActivity<CarNumberActivity> { putExtra("type", "1") }
        }
        view!!.findViewById<TextView>(R.id.tv_jfjl_btn).onMClick {
            launchActivity<CarNumberActivity> { putExtra("type", "2") }
        }

        view!!.findViewById<TextView>(R.id.tv_cdz).onMClick {
            launchActivity<ChargeActivity>()
        }
        view!!.findViewById<TextView>(R.id.tv_vip_renew_btn).onMClick {
            launchActivity<MyVipCardActivity>()
        }

        view!!.findViewById<TextView>(R.id.tv_customer_service_btn).onMClick {
            launchActivity<CustomerServiceActivity>()
        }
        view!!.findViewById<ImageView>(R.id.scan_code_btn).onMClick {
            // Asks for the camera permission under request id 1. Only when every requested
            // permission is granted does it open ScanCodeActivity with type "1"; otherwise it
            // shows a toast.
            Gota.Builder(activity)
                .withPermissions(Manifest.permission.CAMERA)
                .requestId(1)
                .setListener(object : Gota.OnRequestPermissionsBack {
                    override fun onRequestBack(requestId: Int, response: GotaResponse) {
                        if (response.isAllGranted) {
                            launchActivity<ScanCodeActivity> { putExtra("type", "1") }
                        } else {
                            ToastMgr.show("您已经拒绝了此权限")
                        }
                    }
                })
                .check()
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_message_btn).onMClick {
            launchActivity<NoticeMessageActivity>()
        }
        view!!.findViewById<TextView>(R.id.tv_more).onMClick {
            (activity as MainActivity).apply {
                setSelectSecondTab()
            }
        }
        view!!.findViewById<TextView>(R.id.tv_search_btn).onMClick {
            // mCode is read when clicked, so it carries the latest city passed to setCityName.
            launchActivity<SearchActivity> { putExtra("code", mCode) }
        }

        view!!.findViewById<LinearLayout>(R.id.ll_news).onMClick {
            launchActivity<ParkNewsActivity>()
        }
    }


    override fun getLayoutRes(): Int = R.layout.fragment_home

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the bus subscription made in initView.
        mBusDisposable?.dispose()
    }
    fun setCityName(name: String, code: String) {
        // Needs the view to exist, because view!! throws if it is called before the view is
        // created or after it is destroyed.
        view!!.findViewById<TextView>(R.id.tv_city_name).text = name
        mCode = code
    }

    fun findNearbyParkingArea(latitude: Double, longitude: Double) {
        // Results come back asynchronously in onNearbyParkingAreaData.
        mPresenter?.findNearbyParkingArea(NearbyParkingAreaRo(latitude, longitude))
    }


    /**
     * 显示消息数量
     * @param count (数量)
     */
    fun selectSystemMessageCount(count: Int) {
        // The badge is visible only for a positive count; its text is set either way, e.g. count 5
        // shows "5" and count 0 hides the badge.
        view?.findViewById<TextView>(R.id.tv_count)?.apply {
            isShow(count > 0)
        }
        view?.findViewById<TextView>(R.id.tv_count)?.text = count.toString()
    }


    /**
     * 初始化轮播图
     */
    private fun initBanner(data: List<BannerVo>) {

        // Uses a centered circle indicator and auto-play every 3000 ms. The images are the
        // banners' imgUrl values in list order, each drawn by setRoundUrl through the loader
        // below.
        view!!.findViewById<Banner>(R.id.banner).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)//设置banner的样式
            .setIndicatorGravity(BannerConfig.CENTER)//设置指示器的位置，小点点，居中
            .setBannerAnimation(Transformer.BackgroundToForeground)//设置banner的动画效果
            .isAutoPlay(true)//设置为自动轮播
            .setDelayTime(3000)//设置轮播时间
            .setImages(data.map { it.imgUrl })
            .setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                    imageView.setRoundUrl(path.toString())
                }

            }).setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // Since the images were mapped from this same list in the same order, the
                    // click position indexes the matching BannerVo.
                    val url = data[position].hrefUrl
                    if (!url.isNullOrEmpty()) {

                    }
                }

            }).start()
    }

    /**
     * Created when the fragment is constructed with an empty list, so initView can attach it
     * before any parking data arrives.
     */
    private val mAdapter: BaseQuickAdapter<NearbyParkingAreaVo, BaseViewHolder> =
        object : BaseQuickAdapter<NearbyParkingAreaVo, BaseViewHolder>(
            R.layout.near_parking_area_item_layout,
            ArrayList()
        ) {
            override fun convert(helper: BaseViewHolder, item: NearbyParkingAreaVo) {
                // The title is shown as "name(type)".
                helper.setText(R.id.tv_title, item.parkingName + "(" + item.parkTypeName + ")")
                helper.setText(R.id.tv_parkingSpacesNum, item.parkingSpacesNum.toString())
                // Free spaces are total minus used: 50 spaces with 12 used shows "38".
                helper.setText(
                    R.id.tv_parkingSpacesAvailable,
                    (item.parkingSpacesNum - item.parkingSpacesUsed).toString()
                )
                // Distance text comes from the activity's getDistance to the area's coordinates,
                // prefixed with the distance label.
                helper.setText(
                    R.id.distance,
                    "距离:" + activity?.getDistance(
                        LatLng(
                            item.latitude,
                            item.longitude
                        )
                    )
                )


            }

        }

    private fun initNews(data: List<ParkNewsVo>) {

        // The ticker shows the news titles in list order, so a click position maps back to the
        // same ParkNewsVo.
        view!!.findViewById<VerticalTextview>(R.id.vertical_text_view)
            .setTextList(data.map { it.title } as ArrayList<String>)
        // The text settings are applied only when an activity is attached to resolve the color.
        activity?.resources?.getColor(R.color.color_FF1F2020)?.let {
            view!!.findViewById<VerticalTextview>(R.id.vertical_text_view).setText(
                13f,
                0,
                it
            )
        }
        // Each title stays for 3000 ms and moves with a 300 ms animation.
        view!!.findViewById<VerticalTextview>(R.id.vertical_text_view).setTextStillTime(3000)
        view!!.findViewById<VerticalTextview>(R.id.vertical_text_view).setAnimTime(300)
        // A click opens BaseWebActivity with that item's content.
        view!!.findViewById<VerticalTextview>(R.id.vertical_text_view).setOnItemClickListener { position ->
            BaseWebActivity.start(activity, "详情", data[position].content, 1)
        }
        // Scrolling starts only after the list, text and timings are set.
        view!!.findViewById<VerticalTextview>(R.id.vertical_text_view).startAutoScroll()
    }


    /**
     * Passes the full banner list to initBanner, which both configures the banner and starts it.
     */
    override fun onBannerData(data: CommonListBean<BannerVo>) {
        initBanner(data.list)
    }

    override fun onNearbyParkingAreaData(data: CommonListBean<NearbyParkingAreaVo>) {
        // The hint counts every returned area, but only the first three are listed; for seven
        // areas it reads "附近7个停车场" while the list shows three rows.
        view!!.findViewById<TextView>(R.id.tv_nearby_parking_hint_content).text = "附近" + data.list.size + "个停车场"
        mAdapter.setList(data.list.withIndex().filter { (index, value) -> index < 3 }
            .map { data.list[it.index] })
    }

    override fun onMyCarInfoListData(data: CommonListBean<CarInfoVo>) {
        // The bind-car card is hidden once the user has at least one car; an empty list leaves its
        // visibility as it is.
        if (data.list.isNotEmpty()) {
            view!!.findViewById<CardView>(R.id.ll_bingCar_btn).apply {
                isShow(false)
            }
        }
    }

    override fun onSelectCarInfoNewByUserId(data: CarInfoItemListVo) {
        // Stops the pull-to-refresh spinner before the parking card gets the new data.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        view!!.findViewById<ParkingCardView>(R.id.parking_card_view).apply { setParkingCardData(data) }
    }

    override fun onSelectCarInfoNewFail() {
        // A failed car-info request also stops the spinner; it does nothing if the view is already
        // gone.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
    }

    override fun selectSystemMessageCount(data: MessageCount) {
        // Delegates to the Int overload, which updates the badge.
        selectSystemMessageCount(data.messageCount)

    }

    override fun onNewsData(data: CommonListBean<ParkNewsVo>) {
        // Passes the news list to initNews, which sets up and starts the vertical ticker.
        initNews(data.list)
    }
}

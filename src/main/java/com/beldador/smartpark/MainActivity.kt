/*
 * Hosts the app's three main pages in a pager driven by a bottom navigation bar, and feeds them
 * location and message-count data. initView sets up the pager, subscribes to the event bus, and
 * then asks for permissions. Only if every permission is granted does a one-shot location fix
 * start, and its coordinates go into the home and parking fragments. Each resume re-fetches the
 * message count and broadcasts a home refresh event. The fragment list order is shared state: the
 * menu handler and the casts below rely on index 0 being the home fragment and index 1 the parking
 * fragment.
 */
package com.beldador.smartpark

import android.Manifest
import android.content.Intent
import android.view.MenuItem
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.adapter.FragmentAdapter
import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.log
import com.beldador.commonlib.key.LOGIN_OUT
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.MessageCount
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.basemvp.MVPBaseFragment
import com.beldador.smartpark.extension.setLatLng
import com.beldador.smartpark.ui.home.HomeFragment
import com.beldador.smartpark.ui.login.LoginActivity
import com.beldador.smartpark.ui.me.MeFragment
import com.beldador.smartpark.ui.stopcar.StopcarFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import net.alhazmy13.gota.Gota

class MainActivity : BaseActivity() {

    /**
     * Order matters: the menu maps home to 0, stopcar to 1 and me to 2, and the location and
     * message callbacks cast by these same indices.
     */
    private var mFragmentList: ArrayList<MVPBaseFragment<out BaseView, *>> = arrayListOf(HomeFragment(), StopcarFragment(), MeFragment())
    /**
     * Stays null until all permissions are granted and location starts, which is why onDestroy
     * reaches it through a safe call.
     */
    var mLocationClient: AMapLocationClient? = null
    /**
     * Kept so the bus subscription can be disposed in onDestroy instead of outliving the activity.
     */
    private var mBusDisposable: Disposable? = null

    override fun initData() {
        // A null tint list lets the menu icons keep their own colours.
        bottom_menu_view.itemIconTintList = null
        bottom_menu_view.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.item_home -> {
                    setMainPageItem(0, item)
                }
                R.id.item_me -> {
                    setMainPageItem(2, item)
                }
                R.id.item_stopcar -> {
                    setMainPageItem(1, item)
                }
            }
            // Returning false stops the bar from checking the item itself; setMainPageItem checks
            // it after switching the page, so the bar and pager stay in step.
            return@setOnNavigationItemSelectedListener false
        }
        MainPager.adapter = FragmentAdapter(supportFragmentManager, mFragmentList)
        // A limit of 2 keeps all three pages alive at once, so the fragment instances held in the
        // list stay the ones on screen when the callbacks update them.
        MainPager.offscreenPageLimit = 2
        NetWorkFactory.get().create(AppServerApi::class.java)
    }

    private fun setMainPageItem(index: Int, item: MenuItem) {
        // Only the home page (index 0) fits system windows; the other two pages draw under the
        // transparent status bar.
        immersionBar.statusBarColor(R.color.transparent).fitsSystemWindows(index == 0).init()
        MainPager.currentItem = index
        item.isChecked = true
    }

    override fun initView() {
        immersionBar.statusBarColor(R.color.transparent).fitsSystemWindows(true).init()
        // The pager and menu are set up before the permission flow, because the permission
        // callback leads into code that reaches into the fragments.
        initData()
        initPermission()
        // Any screen can post this logout event; the handler opens login and closes every open
        // activity, this one included.
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java, Consumer { rxSubinfo ->
            // 收到类型14的消息时回到登录页并关闭所有页面
            if (rxSubinfo.type == LOGIN_OUT) {
                startActivity(Intent(this, LoginActivity::class.java))
                AppManage.INSTANT.finishAllActivity()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.onDestroy()
        mBusDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        initMessageCount()
        // Posted on every resume, for example after returning from a payment, so subscribers
        // reload the home car orders.
        RxBus.get().post(RxSubinfo(REFRESH_HOME_CAR_INFO, "刷新首页车辆订单", "支付完成之后刷新首页车辆订单"))
    }

    /**
     * 切换到第二个Tab
     */
    fun setSelectSecondTab() {
        // Setting selectedItemId goes through the selection listener above, so the pager page and
        // status bar change together with the bar.
        if (bottom_menu_view != null) {
            val menu = bottom_menu_view.menu
            val menuItem = menu.getItem(1)
            bottom_menu_view.selectedItemId = menuItem.itemId
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_main;
    }

    private fun initPermission() {
        Gota.Builder(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.CHANGE_WIFI_STATE
                )
                .requestId(1)
                .setListener(Gota.OnRequestPermissionsBack { _, gotaResponse ->
                    if (gotaResponse.isAllGranted) {
                        // Location is requested only when all listed permissions are granted; any
                        // refusal just shows a toast, and no location is fetched.
                        initDinWei()
                    } else {
                        ToastMgr.show("您已经拒绝了此权限")
                    }
                })
                .check()
    }

    private fun initDinWei() {
        mLocationClient = AMapLocationClient(this)
        val locationOption = AMapLocationClientOption()

        //设置定位监听
        mLocationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                if (location != null) {
                    // Only errorCode 0 changes state: it stores the position, sets the home city,
                    // and queries nearby parking on both the home and parking pages. Other codes
                    // are only logged.
                    if (location.errorCode == 0) {
                        //解析定位结果
                        this@MainActivity.setLatLng(LatLng(location.latitude, location.longitude))
                        (mFragmentList[0] as HomeFragment).setCityName(location.city, location.adCode)
                        (mFragmentList[0] as HomeFragment).findNearbyParkingArea(location.latitude, location.longitude)
                        (mFragmentList[1] as StopcarFragment).findNearbyParkingAreaNotPage(location.latitude, location.longitude)
                        this@MainActivity.log("LatLng=${location.longitude},${location.latitude}")
                    } else {
                        // 显示错误信息ErrCode是错误码，errInfo是错误信息
                        this@MainActivity.log("AmapError location Error, ErrCode:"
                                + location.errorCode.toString() + ", errInfo:"
                                + location.errorInfo)
                    }
                }
            }
        })
        //设置定位模式为高精度模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔
        locationOption.interval = 200000
        //设置是否只定位一次
        locationOption.isOnceLocation = true
        //设置定位参数
        mLocationClient?.setLocationOption(locationOption)
        // With isOnceLocation set, a single result comes back to the listener above; the client is
        // released in onDestroy.
        mLocationClient?.startLocation()//启动定位
    }
    private fun initMessageCount() {
        // The count request runs on the io scheduler and its result is handled on the main thread,
        // so the home fragment can touch its views.
        val api = NetWorkFactory.get().create(AppServerApi::class.java)
        val observable = api.selectSystemMessageCountByUserId()
        val obserber = object : BaseObserver<MessageCount>() {
            override fun doOnNext(data: MessageCount?, code: String, msg: String) {
                // A null body leaves the home count as it was, and doOnNoData does nothing, so an
                // empty reply changes no state.
                if (data != null) {
                    (mFragmentList[0] as HomeFragment).selectSystemMessageCount(data.messageCount)
                }
            }

            override fun doOnNoData() {

            }
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obserber)
    }
}

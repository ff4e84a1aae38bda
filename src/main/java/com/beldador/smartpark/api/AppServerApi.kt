/*
 * Declares the Retrofit service the app uses to reach its parking backend. Each method maps one
 * HTTP endpoint to a call that returns an RxJava Observable. That Observable emits a
 * BaseResultBean wrapping the typed payload. Paths are relative and grouped under service prefixes
 * (park-service-user, park-service-park, park-service-order, park-service-system), so Retrofit
 * resolves them against its configured base URL. Lists come back wrapped in CommonListBean, and
 * most paged lists send a PageRo body. Methods typed BaseResultBean<Any> give callers no
 * structured payload. The interface keeps no state, and no request is sent until the returned
 * Observable is subscribed.
 */
package com.beldador.smartpark.api

import com.beldador.commonlib.module.base.BaseResultBean
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean
import com.beldador.smartpark.modle.UserInfoVo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Describe:网络请求服务器接口
 */
interface AppServerApi {

    //登录
    @POST("park-service-user/park/userLogin/login")
    fun login(@Body body: LoginRo): Observable<BaseResultBean<UserInfoBean>>

    //注册
    @POST("park-service-user/park/userLogin/register")
    fun register(@Body body: RegisterRo): Observable<BaseResultBean<UserInfoBean>>

    //修改密码
    @POST("park-service-user/park/userLogin/updatePassword")
    fun updatePassword(@Body body: UpDatePassWordRO): Observable<BaseResultBean<Any>>

    //验证码 发送
    @POST("park-service-user/park/userLogin/sendCode")
    fun sendCode(@Body body: SendCodeRo): Observable<BaseResultBean<Any>>

    //获取默认头像
    @GET("park-service-user/park/userLogin/getDefaultHeadImgList")
    fun getDefaultHeadImgList(): Observable<BaseResultBean<Any>>

    //获取用户数据
    @GET("park-service-user/park/userLogin/getUserInfo")
    fun getUserInfo(): Observable<BaseResultBean<UserInfoVo>>

    //验证码验证
    @POST("park-service-user/park/userLogin/checkVerificationCodeAndPassword")
    fun checkVerificationCodeAndPassword(@Body body: CheckVerificationCodeAndPasswordRo): Observable<BaseResultBean<Any>>

    //获取省市区数据（顶级）
    @GET("park-service-park/parkAddress/getChildCity")
    fun getChildCity(@Query("id") id:String="99999"): Observable<BaseResultBean<CommonListBean<SelDataBean>>>

    //获取下级城市停车场数据
    @GET("park-service-park/parkAddress/getChildCityPark")
    fun getChildCityPark(@Query("id") id:String): Observable<BaseResultBean<CommonListBean<SelDataBean>>>

    //修改用户信息
   @POST("park-service-user/park/userLogin/updateUserInfo")
    fun updateUserInfo(@Body body: UpdateUserInfo): Observable<BaseResultBean<Any>>

    //完善车辆审核信息
    @POST("park-service-user/parkingCar/insertCarApprovalInfo")
    fun insertCarApprovalInfo(@Body body: CarApprovalInfo): Observable<BaseResultBean<Any>>
    //查询该用户车辆信息
    @GET("park-service-user/parkingCar/selectCarInfoByUserId")
    fun selectCarInfoByUserId():Observable<BaseResultBean<CommonListBean<CarInfoVo>>>
    //查询该用户车辆信息
    @GET("park-service-order/userOrder/selectCarInfoNewByUserId")
     fun selectCarInfoNewByUserId():Observable<BaseResultBean<CarInfoItemListVo>>

    //添加车位预约
    @POST("park-service-park/parkingAppointment/insertParkingAppointment")
     fun insertParkingAppointment(@Body body:AppointmentRO):Observable<BaseResultBean<OrderIdVO>>

   //查询车位预约列表
    @POST("park-service-park/parkingAppointment/selectMyAppointment")
    fun selectMyAppointment(@Body body: StatusPageRO): Observable<BaseResultBean<CommonListBean<AppointmentListVO>>>
    /**
     * Unlike the other appointment calls, this one is a GET, so the appointment id travels in the
     * query string. Cancelling id 42 requests parkingAppointment/cancelAppointment?id=42 under the
     * park-service-park prefix. The payload is typed Any, so a caller can read only the result
     * envelope, not structured data.
     */
    @GET("park-service-park/parkingAppointment/cancelAppointment")
    fun cancelAppointment(@Query("id") id:String):Observable<BaseResultBean<Any>>
    //按预约时间查询订单
    @POST("park-service-order/order/selectOrderDetailByTime")
    fun selectOrderDetailByTime(@Body body: AppointmentRO):Observable<BaseResultBean<OrderIdVO>>
    //订单详情
    @POST("park-service-order/order/selectOrderDetail")
    fun selectOrderDetail(@Body body: OrderDetailRo):Observable<BaseResultBean<OrderDetailVo>>
   //获取VIP商品列表
    @POST("park-service-park/vip/selectParkVipModelList")
    fun selectParkVipModelList(@Body body: ParkingIdRo):Observable<BaseResultBean<CommonListBean<ParkVipModelListVo>>>
    //生成支付二维码
    @POST("park-service-order/pay/createQrCode")
    fun getCreateQrCode(@Body body: InsertVipOrderRo):Observable<BaseResultBean<PayVO>>
    //获取用户的VIP卡
    @GET("park-service-park/vip/selectUserVipCard")
    fun selectUserVipCard():Observable<BaseResultBean<CommonListBean<UserVipCard>>>
    //开启或关闭免密支付
    @POST("park-service-user/openOrCloseNoPwdPay")
    fun openOrCloseNoPwdPay(@Body body: NoPwdPay):Observable<BaseResultBean<Any>>
    //获取用户支付记录
    @POST("park-service-order/parkingInvoice/selectPayRecord")
    fun selectPayRecord(@Body body:PageRo):Observable<BaseResultBean<CommonListBean<PayRecord>>>
    //添加车辆
    @POST("park-service-user/parkingCar/insertUserCar")
    fun insertUserCar(@Body body:PlateRo):Observable<BaseResultBean<Any>>
    //路边停车记录
    @GET("park-service-order/userOrder/selectParkingRecordRoad")
    fun selectParkingRecordRoad(@Query("plate")plate:String,@Query("startTime")startTime:String):Observable<BaseResultBean<CommonListBean<ParkingRecordRoad>>>
    //支付订单
    @POST("park-service-order/pay/payOrder")
    fun pay(@Body body:PayRO):Observable<BaseResultBean<PayVO>>
    //查询离场免费时间
    @GET("park-service-order/order/selectOrderOutFreeTime")
    fun selectPayFreeTime(@Query("orderId")orderId:String):Observable<BaseResultBean<FreeTimeVo>>
    //查询车锁状态
    @GET("park-service-order/order/getLockState")
    fun getLockState(@Query("orderId")orderId:String):Observable<BaseResultBean<LockStateVo>>
    //按车位号查询停车点信息
    @GET("park-service-park/parkArea/getParkInfoBySeatNum")
    fun getParkInfoBySeatNum(@Query("seatNum")seatNum:String):Observable<BaseResultBean<OrderParkDetailVO>>
    //用户停车记录列表
    @POST("park-service-order/userOrder/selectParkingRecord")
    fun selectParkingRecord(@Body body:PageRo):Observable<BaseResultBean<CommonListBean<ParkingRecord>>>
    //用户停车记录详情
    @POST("park-service-order/order/selectParkingOrderDetail")
    fun selectParkingOrderDetail(@Body body: ParkingOrderDetailRo):Observable<BaseResultBean<ParkingOrderDetailVo>>
    //广告横幅
    @GET("park-service-system/banner/selectParkingBannerForApp")
    fun getBannerList(): Observable<BaseResultBean<CommonListBean<BannerVo>>>
   //资讯列表
    @POST("park-service-system/news/selectParkNews")
    fun selectParkNews(@Body pageRo: PageRo =PageRo(1)): Observable<BaseResultBean<CommonListBean<ParkNewsVo>>>
    //系统消息列表
    @POST("park-service-system/systemMessage/selectSystemMessageByUserId")
    fun selectSystemMessageByUserId(@Body body:PageRo): Observable<BaseResultBean<CommonListBean<SystemMessage>>>
    //未读消息数量
    @GET("park-service-system/systemMessage/selectSystemMessageCountByUserId")
    fun selectSystemMessageCountByUserId(): Observable<BaseResultBean<MessageCount>>
    //车牌订单数量
    @POST("park-service-order/userOrder/selectPlateAllOrderCount")
    fun selectPlateAllOrderCount(@Body body: OrderUserId): Observable<BaseResultBean<CountVo>>
    //意见反馈
    @POST("park-service-system/customer/insertSuggestion")
    fun insertSuggestion(@Body body: SuggestionRo): Observable<BaseResultBean<Any>>
    //开发票列表
    @POST("park-service-order/userOrder/selectUserPayBill")
    fun selectUserPayBill(@Body body:PageRo):Observable<BaseResultBean<CommonListBean<UserPayBill>>>
    //开发票申请
    @POST("park-service-order/parkingInvoice/insertParkingInvoice")
    fun insertParkingInvoice(@Body body: InsertParkingInvoiceRo): Observable<BaseResultBean<Any>>
    //报修
    @POST("park-service-park/callCenter/insertParkingBroken")
    fun insertParkingBroken(@Body body: InsertParkingBroken): Observable<BaseResultBean<Any>>
    //投诉建议
    @POST("park-service-system/customer/insertParkingComplain")
    fun insertParkingComplain(@Body body: ParkingComplainRo): Observable<BaseResultBean<Any>>
    //意见反馈
    @POST("park-service-system/customer/selectMySuggestionList")
    fun selectMySuggestionList(@Body body: PageRo): Observable<BaseResultBean<CommonListBean<SuggestionVo>>>
    //开票记录
    @POST("park-service-order/parkingInvoice/selectMyInvoiceRecord")
    fun selectMyInvoiceRecord(@Body body: PageRo): Observable<BaseResultBean<CommonListBean<InvoiceRecordVO>>>
    //按类型查询字典
    @GET("park-service-system/diction/selectDictionaryByType")
    fun selectDictionaryByType(@Query("type") key: String): Observable<BaseResultBean<ValueByKeyVo>>
    //查询字典列表
    @POST("park-service-system/diction/selectDictionaryList")
    fun selectDictionaryList(@Body body: TypeRo): Observable<BaseResultBean<CommonListBean<DictionaryVo>>>
    //按键查询配置值
    @GET("park-service-system/config/selectValueByKey")
    fun selectValueByKey(@Query("key")key:String): Observable<BaseResultBean<ValueByKeyVo>>
    //收藏车位
    @POST("park-service-park/parkArea/parkFavouriteManage")
    fun parkFavouriteManage(@Body body: ParkFavouriteRo): Observable<BaseResultBean<Any>>
    //收藏列表
    @POST("park-service-park/parkArea/selectFavouriteArea")
    fun selectFavouriteArea(@Body body: PageRo): Observable<BaseResultBean<CommonListBean<NearbyParkingAreaVo>>>
    //优惠券列表
    @POST("park-service-system/parkingCoupon/selectMyCouponList")
    fun selectMyCouponList(@Body body: PageRo): Observable<BaseResultBean<CommonListBean<MyCouponList>>>
    //优惠券充值信息
    @GET("park-service-system/parkingCoupon/couponRechargeListForApp")
    fun getCouponRechargeList(): Observable<BaseResultBean<CommonListBean<CouponRechargeListVo>>>
    //搜索附近停车点
    @POST("park-service-park/parkArea/findNearbyParkingArea")
    fun findNearbyParkingArea(@Body body: NearbyParkingAreaRo): Observable<BaseResultBean<CommonListBean<NearbyParkingAreaVo>>>
    //搜索附近停车点（不分页）
    @POST("park-service-park/parkArea/findNearbyParkingAreaNoPage")
    fun findNearbyParkingAreaNoPage(@Body body: NearbyParkingAreaRo): Observable<BaseResultBean<CommonListBean<NearbyParkingAreaVo>>>
    //停车点详情
    @GET("park-service-park/parkArea/selectParkingAreaById")
    fun selectParkingAreaById(@Query("id") prakid:String): Observable<BaseResultBean<ParkingAreaDetailsVo>>
    //停车点计费规则
    @GET("park-service-park/charge/selectParkChargeRule")
    fun selectParkChargeRule(@Query("id") prakid:String): Observable<BaseResultBean<CommonListBean<ChargeRulesVo>>>

    /**
     * Password recovery uses this POST with a PasswordRO body. It is separate from updatePassword,
     * which takes UpDatePassWordRO, and from checkVerificationCodeAndPassword, so callers must
     * pick the endpoint that matches their flow. Only the BaseResultBean wrapper is typed here,
     * since the payload is Any.
     */
    @POST("park-service-user/park/userLogin/getBackPassword")
    fun getBackPassword(@Body body: PasswordRO): Observable<BaseResultBean<Any>>

    /**
     * This is the only path in the interface that starts with a slash. Retrofit resolves such a
     * path from the host root, so any path segment in the base URL is dropped for this call alone.
     * With a base URL ending in /api/, the other calls land under /api/park-service-..., while
     * this one lands at /park-service-park/... directly. The body is SubscribePageRO rather than
     * the PageRo the other paged lists send.
     */
    @POST("/park-service-park/parkingAppointment/selectParkingAppointmentList")
    fun selectParkingAppointmentList(@Body body: SubscribePageRO): Observable<BaseResultBean<CommonListBean<SubscribeListVO>>>

    /**
     * Takes no parameters, and the whole reply is deserialized into PointsRule. A change in the
     * server's field names therefore surfaces in that class rather than in this declaration.
     */
    @GET("park-service-user/getPointsRule")
    fun getPointsRule():Observable<BaseResultBean<PointsRule>>  //积分规则

    /**
     * A GET with no parameters whose reply is typed Any. The Observable is cold, so each
     * subscription sends a fresh request. Resubscribing to this stream or retrying it repeats the
     * sign-in call itself.
     */
    @GET("park-service-user/signGivePoints")
    fun signGivePoints():Observable<BaseResultBean<Any>>    //签到

    /**
     * Returns entries of the same UserInfoVo type that getUserInfo returns for a single user,
     * wrapped in CommonListBean like the other lists. Any change to UserInfoVo therefore affects
     * both calls. No paging object is sent, unlike selectPayRecord and similar lists.
     */
    @GET("park-service-user/selectShareUserList")
    fun selectShareUserList():Observable<BaseResultBean<CommonListBean<UserInfoVo>>>    //邀请

    /**
     * Pairs with selectShareUserList. It takes no parameters, and the reply is a single
     * UserReferInfo object rather than a list.
     */
    @GET("park-service-user/selectUserReferInfo")
    fun selectUserReferInfo():Observable<BaseResultBean<UserReferInfo>>    //邀请

    /**
     * Takes the same PlateRo body as insertUserCar, so one request shape serves both adding and
     * removing a car; only the path differs. The reply is typed Any.
     */
    @POST("park-service-user/parkingCar/untyingUserCarByUser")
    fun untyingUserCarByUser(@Body body: PlateRo):Observable<BaseResultBean<Any>>   //取消绑定车辆
}

/*
 * Sends a VIP order to the server and passes the returned payment data, along with the order's
 * payment value, to the attached view. The request runs on the io scheduler, and the result is
 * delivered on the Android main thread.
 */
package com.beldador.smartpark.ui.vipcard

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.base.BaseResultBean
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.InsertVipOrderRo
import com.beldador.smartpark.api.PayVO
import com.beldador.smartpark.basemvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VipCardPresenter : BasePresenterImpl<VipCardContract.View>(), VipCardContract.Presenter {
    override fun getCreateQrCode(mData: InsertVipOrderRo) {
        val observable: Observable<BaseResultBean<PayVO>> = NetWorkFactory.get().create(AppServerApi::class.java).getCreateQrCode(mData)
        val observer: BaseObserver<PayVO> = object : BaseObserver<PayVO>() {
            override fun doOnNext(data: PayVO?, code: String, msg: String) {
                // A null body or a detached view produces no callback.
                data?.apply {
                    mView?.onCreateQrCodeData(this,mData.payment)
                }
            }
            override fun doOnNoData() {}
        }
        // Delivering on the main thread lets the view update its widgets directly.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}

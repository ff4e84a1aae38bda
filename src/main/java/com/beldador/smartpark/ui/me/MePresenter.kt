/*
 * Backs the profile screen. One method builds a fixed grid menu locally, and three methods each
 * send one server request on the IO scheduler and report back on the main thread. The calls share
 * no state beyond the attached view and need no set order. Any result is dropped when mView is
 * null.
 */
package com.beldador.smartpark.ui.me

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PointsRule
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.GridListBean
import com.beldador.smartpark.modle.UserInfoVo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MePresenter : BasePresenterImpl<MeContract.View>(), MeContract.Presenter {

    override fun onSetListData() {
        // Each GridListBean takes a drawable, a label and an integer id. The list is rebuilt on
        // every call and passed whole, in this order, to onListDataSuccess.
        val mDataList = ArrayList<GridListBean>()
        mDataList.add(GridListBean(R.drawable.home_me_tj_mmzf, "免密支付", 1))
        mDataList.add(GridListBean(R.drawable.home_me_wdsc, "我的收藏", 2))
        mDataList.add(GridListBean(R.drawable.home_me_tcgj, "停车轨迹", 4))
        mDataList.add(GridListBean(R.drawable.home_me_wdyy, "我的预约", 5))
        mView?.onListDataSuccess(mDataList)
    }

    override fun getUserInfo() {
        NetWorkFactory.get().create(AppServerApi::class.java).getUserInfo()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<UserInfoVo>() {
                override fun doOnNext(bean: UserInfoVo?, code: String, msg: String) {
                    // Only a non-null UserInfoVo reaches the view, and a null body is ignored.
                    if (bean != null) {
                        mView?.onUserInfoData(bean)
                    }
                }

                override fun doOnNoData() {

                }

            })
    }

    override fun getPointsRule() {
        NetWorkFactory.get().create(AppServerApi::class.java).getPointsRule()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<PointsRule>() {
                override fun doOnNext(bean: PointsRule?, code: String, msg: String) {
                    if (bean != null) {
                        mView?.onPointsRule(bean)
                    }
                }

                override fun doOnNoData() {

                }

            })
    }

    override fun signGivePoints() {
        NetWorkFactory.get().create(AppServerApi::class.java).signGivePoints()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<Any>() {
                // The body is typed as Any and never read, so onSignGivePoints is called even when
                // the body is null, unlike the other requests here.
                override fun doOnNext(bean: Any?, code: String, msg: String) {
                    mView?.onSignGivePoints()
                }

                override fun doOnNoData() {

                }

            })
    }
}

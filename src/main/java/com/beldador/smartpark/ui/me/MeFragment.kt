/*
 * Shows the user's account page: a header with avatar, masked phone number, name, balance, points
 * and coupon count, a four-column shortcut grid, and buttons that open other screens. Data flows
 * one way: initData asks the presenter for the grid list, user info and points rule, and the
 * presenter answers through the MeContract.View callbacks, which fill the views. User info is not
 * drawn straight from the callback; it is passed to setUserInfo and then read back by
 * getUserInfoData. An RxBus subscription and pull-to-refresh both request user info again, and the
 * subscription lives from initData until onDestroyView.
 */
package com.beldador.smartpark.ui.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.setCircleUrl
import com.beldador.smartpark.R
import com.beldador.smartpark.adapter.GridListAdapter
import com.beldador.smartpark.api.PointsRule
import com.beldador.smartpark.basemvp.MVPBaseFragment
import com.beldador.smartpark.extension.OnCouponListener
import com.beldador.smartpark.extension.getCouponCount
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.setUserInfo
import com.beldador.smartpark.modle.GridListBean
import com.beldador.smartpark.modle.UserInfoVo
import com.beldador.smartpark.ui.activity.BecomeMonthlyCardDialogActivity
import com.beldador.smartpark.ui.activity.CouponActivity
import com.beldador.smartpark.ui.activity.ModifyUserInfoActivity
import com.beldador.smartpark.ui.activity.NoSecretPayActivity
import com.beldador.smartpark.ui.activity.SettingActivity
import com.beldador.smartpark.ui.activity.SubscribeRecordActivity
import com.beldador.smartpark.ui.balance.BalanceActivity
import com.beldador.smartpark.ui.carmanage.CarManageActivity
import com.beldador.smartpark.ui.invitefriends.InviteFriendsActivity
import com.beldador.smartpark.ui.invoice.InvoiceActivity
import com.beldador.smartpark.ui.mycollection.MyCollectionActivity
import com.beldador.smartpark.ui.myvipcard.MyVipCardActivity
import com.beldador.smartpark.ui.notpayorder.NotPayOrderActivity
import com.beldador.smartpark.ui.parkingrecords.ParkingRecordsActivity
import com.beldador.smartpark.ui.trajectory.TrajectoryActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import io.reactivex.disposables.Disposable

class MeFragment : MVPBaseFragment<MeContract.View, MePresenter?>(), MeContract.View {
    private var mAdapter: GridListAdapter? = null
    /**
     * Kept so onDestroyView can dispose the RxBus subscription opened in initData; without that,
     * the event handler would keep calling the presenter after the view is gone.
     */
    private var mBusDisposable: Disposable? = null

    override fun initView(savedInstanceState: Bundle?) {

        // Four columns, and vertical scrolling is turned off, so the grid does not scroll on its
        // own inside the page.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = object : GridLayoutManager(
            activity, 4
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Starts empty; onListDataSuccess later replaces the items with the presenter's list.
        mAdapter = GridListAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Looks up the clicked item's index field rather than its position, so the order
                // of items in the list does not decide which screen opens. Index 1 to 5 each open
                // one screen, and any other value or a missing item does nothing.
                val  index = mAdapter?.data?.get(position)?.index
                if (index == 1){
                    activity?.run {
                        startActivity(Intent(activity, NoSecretPayActivity::class.java))
                    }
                }else if (index == 2){
                        activity?.run {
                            startActivity(Intent(activity, MyCollectionActivity::class.java))
                        }
                } else if (index == 3){
                    activity?.run {
                        startActivity(Intent(activity, MyVipCardActivity::class.java))
                    }
                }else if (index==4){
                    activity?.run {
                        startActivity(Intent(activity, TrajectoryActivity::class.java))
                    }
                }else if (index == 5){
                    activity?.run {
                        startActivity(Intent(activity, SubscribeRecordActivity::class.java))
                    }

                }
            }
        })
    }

    /**
     * Called by the presenter once the grid items are built; setList replaces the whole list
     * instead of appending to it.
     */
    override fun onListDataSuccess(data: ArrayList<GridListBean>) {
       mAdapter?.setList(data)
    }

    /**
     * Ends the pull-to-refresh spinner once fresh user info arrives, then redraws the header from
     * what getUserInfo returns rather than from data itself.
     */
    override fun onUserInfoData(data: UserInfoVo) {
        activity?.run {
            setUserInfo(data)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()

        getUserInfoData()

    }

    /**
     * Redraws the header each time the fragment becomes visible to the user, so edits made on
     * other screens show when the user comes back.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
           getUserInfoData()
        }
    }

    /**
     * When todaySign is true, shows the signed-in label and disables the button, so the user
     * cannot sign in twice in one day. Otherwise it shows the go-sign-in label and leaves the
     * button enabled.
     */
    override fun onPointsRule(data: PointsRule) {
       if (data.todaySign){
           requireView().findViewById<TextView>(R.id.tv_sign_in_text).text = "已签到"
       }else{
         requireView().findViewById<TextView>(R.id.tv_sign_in_text).text = "去签到"
       }
        requireView().findViewById<TextView>(R.id.tv_sign_in_text).isEnabled = !data.todaySign
        requireView().findViewById<TextView>(R.id.tv_point_hint_text).setText(data.signPoints)
    }

    /**
     * After a sign-in succeeds, reloads both the points rule, which flips the sign-in button, and
     * the user info, which updates the points total.
     */
    override fun onSignGivePoints() {
       mPresenter?.getPointsRule()
        mPresenter?.getUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBusDisposable?.dispose()
    }

    /**
     * The three presenter requests start the first load; their results come back through
     * onListDataSuccess, onUserInfoData and onPointsRule. Afterwards only a REFRESH_ME_BALANCE bus
     * event or pull-to-refresh asks for user info again.
     */
    override fun initData() {
       mPresenter?.onSetListData()
       mPresenter?.getUserInfo()
       mPresenter?.getPointsRule()
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java) {
            if (it.type == REFRESH_ME_BALANCE) {
                mPresenter?.getUserInfo()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.tv_balance_btn).onMClick {
            activity?.run {
                startActivity(Intent(activity, BalanceActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_parking_record_btn).onMClick {
            activity?.run {
                startActivity(Intent(activity, ParkingRecordsActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_car_manage_btn).onMClick {
            activity?.run {
                startActivity(Intent(activity, CarManageActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_vip_card_btn).onMClick {
            activity?.run {
                // The "type" extra set to "1" is read by BecomeMonthlyCardDialogActivity.
                startActivity(Intent(activity, BecomeMonthlyCardDialogActivity::class.java).putExtra("type", "1"))
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_setting).onMClick {
            activity?.run {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_coupon).onMClick {
            activity?.run {
                startActivity(Intent(activity, CouponActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_not_pay_btn).onMClick {
            activity?.run {
                startActivity(Intent(activity, NotPayOrderActivity::class.java))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_invoice_btn).onMClick {
            activity?.run {
                startActivity(Intent(activity, InvoiceActivity::class.java))
            }
        }
        // Sign-in only calls the presenter; the label and points change later, through
        // onSignGivePoints.
        requireView().findViewById<TextView>(R.id.tv_sign_in_text).onMClick {
            //签到
                mPresenter?.signGivePoints()


        }
        requireView().findViewById<ImageView>(R.id.iv_icon).onMClick {
            activity?.run {
                //修改个人信息
                startActivity(Intent(activity, ModifyUserInfoActivity::class.java))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_share_btn).onMClick {
            activity?.run {
                startActivity(Intent(activity, InviteFriendsActivity::class.java))
            }
        }
        // The coupon count is written to tv_coupon by this callback and also by getUserInfoData
        // from couponCount, so whichever runs last sets the shown value.
        activity?.run {
            getCouponCount(
                object : OnCouponListener {
                    override fun onCouponListSuccess(count: String) {
                        requireView().findViewById<TextView>(R.id.tv_coupon).text = count
                    }
                })
        }

        // A refresh only asks for user info; the spinner is stopped in onUserInfoData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
               mPresenter?.getUserInfo()
            }
        })
    }



    /**
     * Fills the header from the stored user info and returns early without touching any view when
     * getUserInfo gives null.
     */
    private fun getUserInfoData() {
        activity?.run {
           val userInfoBean = getUserInfo() ?: return@run
            // The avatar is loaded only when headImg is neither null nor empty; otherwise the
            // image already in the view stays.
            if (userInfoBean.headImg?.isNullOrEmpty() == false){
                requireView().findViewById<ImageView>(R.id.iv_icon)
                    .setCircleUrl(userInfoBean.headImg ?: "")
            }
            // Masks the phone number by keeping characters 0 to 2, adding four asterisks, and
            // keeping everything from index 7 on. For example, 13812345678 becomes 138****5678.
            // The mobile value must be at least seven characters long for these substring bounds
            // to hold.
            requireView().findViewById<TextView>(R.id.tv_mobile).text =
                userInfoBean.mobile.substring(0, 3) + "****" + userInfoBean.mobile.substring(
                    7,
                    userInfoBean.mobile.length
                )
            requireView().findViewById<TextView>(R.id.tv_name).text = userInfoBean.userName
            requireView().findViewById<TextView>(R.id.tv_finance).text= userInfoBean.finance
            requireView().findViewById<TextView>(R.id.tv_points).text= userInfoBean.points
            requireView().findViewById<TextView>(R.id.tv_coupon).text= userInfoBean.couponCount
        }
    }

    /**
     * Names the layout that holds every view id this fragment looks up.
     */
    override fun getLayoutRes(): Int {
        return R.layout.fragment_me
    }
}

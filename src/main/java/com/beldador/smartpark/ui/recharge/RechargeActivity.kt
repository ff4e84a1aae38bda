/*
 * Shows a recharge page with a three-column grid of preset amounts loaded through the presenter, a
 * free-amount field, two pay-type buttons and an agreement toggle. Each adapter item stores its
 * selection in isSel with inverted meaning: false marks the chosen tile. The list callback, tile
 * clicks and the amount field's focus all rewrite that flag, and the pay button reads it back.
 * Paying builds a PayRO from the typed amount or the chosen tile and passes it to rechargePay. On
 * success a balance refresh event is posted on RxBus and the page closes.
 */
package com.beldador.smartpark.ui.recharge

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CouponRechargeListVo
import com.beldador.smartpark.api.PayRO
import com.beldador.smartpark.api.ValueByKeyVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.OnPayListener
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.rechargePay
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 充值界面
 */
class RechargeActivity : MVPBaseActivity<RechargeContract.View, RechargePresenter>(), RechargeContract.View {
    override fun getLayoutRes(): Int {
        return R.layout.recharge_activity
    }

    override fun initData() {
        // The list arrives in onCouponRechargeListData, which fills the adapter.
        mPresenter?.getCouponRechargeList()
        // Only a type 16 event whose obj is the number 4 closes this page; a non-numeric obj on
        // type 16 would throw on the cast. onDestroy ends the subscription.
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java) { t: RxSubinfo<*> ->
            if (t.type == FINISH_PAY_PAGE_TYPE) {   //关掉此页面
                if ((t.obj as Number).toInt() == 4) {
                    finish()
                }
            }
        }
    }


    /**
     * Tiles render grey when isSel is true and in the primary color when false, so a tile with
     * isSel false is the one shown as chosen.
     */
    private var mAdapter: BaseQuickAdapter<CouponRechargeListVo, BaseViewHolder> = object :
            BaseQuickAdapter<CouponRechargeListVo, BaseViewHolder>(R.layout.recharge_item_layout, arrayListOf()) {
        override fun convert(holder: BaseViewHolder, item: CouponRechargeListVo) {
            val llBk = holder.getView<LinearLayout>(R.id.ll_bk)
            val tvMoney = holder.getView<TextView>(R.id.tv_money)
            val tvSongCouponNum = holder.getView<TextView>(R.id.tv_song_coupon_num)
            if (item.isSel) {
                llBk.setBackgroundResource(R.drawable.recharge_tv_bk_hui)
                tvMoney.setTextColor(resources.getColor(R.color.color_FF8E8E8E))
                tvSongCouponNum.setTextColor(resources.getColor(R.color.color_FF8E8E8E))
            } else {
                llBk.setBackgroundResource(R.drawable.recharge_tv_bk_lan)
                tvMoney.setTextColor(resources.getColor(R.color.colorPrimary))
                tvSongCouponNum.setTextColor(resources.getColor(R.color.colorPrimary))
            }
            // The first line is rechargeMoney plus the yuan unit; the second comes from usedHour
            // and couponCount, e.g. usedHour 2 and couponCount 3 give 送2h优惠券*3.
            holder.setText(R.id.tv_money, item.rechargeMoney + "元")
            holder.setText(R.id.tv_song_coupon_num, "送" + item.usedHour + "h优惠券*" + item.couponCount)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_finance).text = getUserInfo().finance
        titleText = "充值"
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        // Three columns, with vertical scrolling switched off for this list.
        recyclerview.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        // Picking a tile clears the typed amount so the pay button falls back to the tile. Only an
        // unchosen tile (isSel true) changes anything; tapping the tile already chosen leaves all
        // flags as they are.
        mAdapter.setOnItemClickListener { _, _, position ->
            findViewById<EditText>(R.id.ed_money).setText("")
            if (mAdapter.data[position].isSel) {
                for (item in mAdapter.data) {
                    item.isSel = true
                }
                mAdapter.data[position].isSel = false
                mAdapter.notifyDataSetChanged()
            }
        }
        // Focusing the amount field marks every tile unchosen, so a typed amount is not shown
        // alongside a highlighted tile; a later tile click clears the field again.
        findViewById<EditText>(R.id.ed_money).setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    for (item in mAdapter.data) {
                        item.isSel = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        })

        // The disabled button marks the active pay type: each handler disables its own button,
        // enables the other and sets mPayType to "ali" or "app".
        findViewById<TextView>(R.id.tv_ali_btn).onMClick {
            findViewById<TextView>(R.id.tv_ali_btn).isEnabled = false
            findViewById<TextView>(R.id.tv_wx_btn).isEnabled = true
            mPayType = "ali"
        }

        findViewById<TextView>(R.id.tv_wx_btn).onMClick {
            findViewById<TextView>(R.id.tv_ali_btn).isEnabled = true
            findViewById<TextView>(R.id.tv_wx_btn).isEnabled = false
            mPayType = "app"
        }
        // The icon mirrors mIsAgree, which the pay button requires to be true.
        findViewById<ImageView>(R.id.iv_icon_btn).onMClick {
            mIsAgree = !mIsAgree
            findViewById<ImageView>(R.id.iv_icon_btn).setImageResource(if (mIsAgree) R.drawable.pay_on else R.drawable.pay_off)
        }
        // Opens the agreement text stored under the dictionary type recharge_service.
        findViewById<TextView>(R.id.tv_user_agreement).onMClick {
            getSysData("充值协议", "recharge_service")
        }

        findViewById<TextView>(R.id.tv_pay_btn).onMClick {
            if (!mIsAgree) {
                ToastMgr.show("请勾选下方协议")
                return@onMClick
            }
            var money = ""
            // With an empty field the amount comes from a tile whose isSel is false; if several
            // were false, the last one in the list wins. With no such tile money stays empty and
            // the toast stops the payment.
            if (findViewById<EditText>(R.id.ed_money).text.toString().isEmpty()) {
                for (i in 0 until mAdapter.data.size) {
                    if (!mAdapter.data[i].isSel) {
                        money = mAdapter.data[i].rechargeMoney
                    }
                }
                if (money.isNullOrEmpty()) {
                    ToastMgr.show("请选择金额和输入金额")
                    return@onMClick
                }
            } else {
                // Typed text is sent as entered, with no numeric check here.
                money = findViewById<EditText>(R.id.ed_money).text.toString()
            }
            // chargingTypes is passed as an empty list for a recharge.
            val payro = PayRO(chargingTypes = arrayListOf(), payType = mPayType, trueAmount = money)

            //充值
            rechargePay(payro, this@RechargeActivity, object : OnPayListener {
                override fun onPaySuccess() {
                    ToastMgr.show("充值成功")
                    // Tells balance listeners to refresh before this page closes.
                    RxBus.get().post(RxSubinfo(
                            REFRESH_ME_BALANCE,
                            "刷新我的用户信息",
                            "刷新用户信息"))
                    finish()
                }
            })
        }

    }


    /**
     * Starts false, so the agreement icon must be tapped once before paying.
     */
    var mIsAgree = false
    /**
     * Stays "ali" until one of the pay-type buttons is tapped.
     */
    var mPayType = "ali"
    private var mBusDisposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        mBusDisposable?.dispose()
    }

    /**
     * Every tile except index 0 gets isSel true, while index 0 keeps the isSel it arrived with. So
     * with amounts 50, 100, 200 and index 0 arriving false, 50 is the chosen tile. An empty list
     * leaves no chosen tile, and paying without a typed amount then shows the select-amount toast.
     */
    override fun onCouponRechargeListData(data: CommonListBean<CouponRechargeListVo>) {
        for (i in 0 until data.list.size) {
            if (i != 0) {
                data.list[i].isSel = true
            }
        }
        mAdapter.setList(data.list)
    }

    /**
     * Fetches the dictionary entry for type and opens its value in a web page titled name, using
     * an empty string when the value is null. When no data comes back the callback does nothing,
     * so no page opens.
     */
    private fun getSysData(name: String, type: String) {
        NetWorkFactory.get().create(AppServerApi::class.java)
                .selectDictionaryByType(type).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ValueByKeyVo>() {
                    override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                        BaseWebActivity.start(this@RechargeActivity, name, data?.value?:"", 1)
                    }

                    override fun doOnNoData() {}
                })

    }

}

/*
 * Shows the parking monthly-card plans for one car at one park, lets the user pick a plan and a
 * payment method, and submits an order through the presenter. The plan list and the car and park
 * details come in as intent extras and are shown by initData through setMonthVipData; a result
 * from BecomeMonthlyCardDialogActivity can replace the list and labels. The pay type chosen in the
 * bottom dialog picks the branch of onCreateQrCodeData. An RxBus subscription made in initData and
 * disposed in onDestroy closes the page on a matching finish event.
 */
package com.beldador.smartpark.ui.vipcard

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.InsertVipOrderRo
import com.beldador.smartpark.api.ParkVipModelListVo
import com.beldador.smartpark.api.PayVO
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.getUserInfoData
import com.beldador.smartpark.modle.SelBean
import com.beldador.smartpark.modle.WxMapBean
import com.beldador.smartpark.ui.activity.BecomeMonthlyCardDialogActivity
import com.beldador.smartpark.utils.AliPayUtils
import com.beldador.smartpark.utils.WeChatUtlis
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.vip_card_activity.*
import java.text.DecimalFormat

class VipCardActivity : MVPBaseActivity<VipCardContract.View, VipCardPresenter>(), VipCardContract.View {


    override fun getLayoutRes(): Int {
        return R.layout.vip_card_activity
    }

    /**
     * The cast is to a non-null type, so a missing or wrongly typed extra throws when initData
     * first reads this.
     */
    private val mListDataBean by lazy {
        intent.getSerializableExtra("list_data_bean") as java.util.ArrayList<ParkVipModelListVo>
    }

    /**
     * Orders always take carnum, parkingId and cityName from this intent value. A SelBean returned
     * to onActivityResult only changes the labels on screen.
     */
    internal val mDataBean by lazy {
        intent.getSerializableExtra("data_bean") as SelBean
    }

    /**
     * When true, the modify button is hidden and ll_vip_card_btn gets no click handler, so the
     * plan dialog cannot be opened.
     */
    private val mIsRenew by lazy {
        intent.getBooleanExtra("is_renew", false)
    }

    override fun initView() {
        immersionBar.statusBarColor(R.color.transparent).fitsSystemWindows(false).init()
        toolbarBack.onMClick {
            finish()
        }
        recyclerview.layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
        recyclerview.adapter = mAdapter
        // Keeps exactly one plan selected: every flag is cleared, the tapped one is set, and a
        // full refresh makes convert restyle every visible row.
        mAdapter.setOnItemClickListener { adapter, view, position ->

            mAdapter.data.forEach {
                it.isSel = false
            }

            mAdapter.data[position].isSel = true

            mAdapter.notifyDataSetChanged()

        }
        if (mIsRenew) {
            tv_modify_btn.isShow(false)
        } else {
            ll_vip_card_btn.onMClick {
                var intent = Intent(this@VipCardActivity, BecomeMonthlyCardDialogActivity::class.java)
                intent.putExtra("type", "2")

                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(intent, 1)
            }
        }

        tv_open_btn.onMClick {

            // Balance ("3") is the default when the user submits without tapping a method. "1"
            // means Alipay and "2" means WeChat, matching the branches of onCreateQrCodeData. The
            // listeners below change this captured variable, and the submit handler reads it.
            var payType = "3"

            val listener = object : DialogViewUtil.onDialogViewListener {
                override fun OnDialogViewListener(view: View) {
                    val mBalanceBtn = view.findViewById<TextView>(R.id.tv_balance_btn)
                    val mWeChatBtn = view.findViewById<TextView>(R.id.tv_we_chat_btn)
                    val mAliPayBtn = view.findViewById<TextView>(R.id.tv_ali_pay_btn)
                    // The disabled button marks the current choice; each tap disables its own
                    // button and re-enables the other two.
                    mBalanceBtn.onMClick {
                        payType = "3"
                        mBalanceBtn.isEnabled = false
                        mWeChatBtn.isEnabled = true
                        mAliPayBtn.isEnabled = true
                    }
                    mWeChatBtn.onMClick {
                        payType = "2"
                        mBalanceBtn.isEnabled = true
                        mWeChatBtn.isEnabled = false
                        mAliPayBtn.isEnabled = true
                    }
                    mAliPayBtn.onMClick {
                        payType = "1"
                        mBalanceBtn.isEnabled = true
                        mWeChatBtn.isEnabled = true
                        mAliPayBtn.isEnabled = false
                    }
                }

            }

            // The balance label is formatted with two decimals and zero is collapsed, so a finance
            // of 12.5 shows "12.50" and 0 shows "0" rather than "0.00".
            DialogViewUtil(this@VipCardActivity)
                    .setDialogView(R.layout.sel_pay_mode_dialog_layout)
                    .getDialogView(listener)
                    .setTextById(R.id.tv_balance_btn, "余额支付(¥${getUserInfo().finance.let {
                        val df = DecimalFormat("#0.00")
                        if (df.format(it.toDouble()) == "0.00") "0" else df.format(it.toDouble())
                    }})")
                    .setDismissOnClickListenerById(R.id.tv_submit_btn, object : DialogViewUtil.onDialogViewListener {
                        override fun OnDialogViewListener(view: View) {
                            var modelId = ""

                            // Takes the id of the last selected plan. If none is selected, modelId
                            // stays an empty string and is sent as is.
                            mAdapter.data.filter { it.isSel }.forEach {
                                modelId = it.id
                            }
                            mPresenter?.getCreateQrCode(InsertVipOrderRo(mDataBean.carnum, modelId, mDataBean.parkingId, payType, getUserInfo().userName, mDataBean.cityName))
                        }
                    }).setGravity(Gravity.BOTTOM).show()
        }

    }

    /**
     * Starts with an empty list; rows appear only after setMonthVipData calls setList.
     */
    private val mAdapter = object : BaseQuickAdapter<ParkVipModelListVo, BaseViewHolder>(R.layout.vip_card_item_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: ParkVipModelListVo) {
            val layout = holder.getView<LinearLayout>(R.id.ll_taocan_btn)
            val time = holder.getView<TextView>(R.id.tv_time)
            val weeks = holder.getView<TextView>(R.id.tv_zc)
            // A selected row gets the shape_2 background and disabled time and discount text, the
            // same disabled-means-chosen pattern used by the pay buttons.
            if (item.isSel) {
                layout.setBackgroundResource(R.drawable.vip_car_tao_bg_shape_2)
                time.isEnabled = false
                weeks.isEnabled = false
            } else {
                layout.setBackgroundResource(R.drawable.vip_car_tao_bg_shape_1)
                time.isEnabled = true
                weeks.isEnabled = true
            }
            holder.setText(R.id.tv_money, item.discountPrice)
            time.text = item.title
            weeks.apply {
                // A discount of exactly 1.0 means full price. Otherwise the fraction is shifted
                // one place, so 0.85 shows "8.5折" and 0.8 shows "8.0折".
                if (item.discount.toDouble() == 1.0) {
                    text = "无折扣 不限次"
                    return@apply
                }
                text = "${item.discount.toBigDecimal().movePointRight(1).toDouble()}折 不限次"
            }
            // Original price is shown struck through
            holder.getView<TextView>(R.id.tv_yuanjia).paint?.isAntiAlias = true
            // Assigning flags replaces any earlier flags with anti-alias plus strike-through. This
            // runs on every bind because holders are recycled.
            holder.getView<TextView>(R.id.tv_yuanjia).paint?.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            holder.setText(R.id.tv_yuanjia, "¥${item.originalPrice.let {
                val df = DecimalFormat("#0.00")
                if (df.format(it.toDouble()) == "0.00") "0" else df.format(it.toDouble())
            }}")
        }
    }


    private var mBusDisposable: Disposable? = null

    override fun initData() {
        setMonthVipData(mListDataBean, mDataBean)
        // Only a FINISH_PAY_PAGE_TYPE event whose obj equals 3 closes this page; all other events
        // are ignored.
        mBusDisposable = RxBus.get()
                .subscribe(RxSubinfo::class.java, Consumer<RxSubinfo<*>> {
                    // Close this page once the monthly card purchase is confirmed
                    if (it.type == FINISH_PAY_PAGE_TYPE) {
                        if (it.obj == 3) {
                            this@VipCardActivity.finish()
                        }
                    }
                })
    }


    override fun onResume() {
        super.onResume()
        getUserInfoData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the subscription stops RxBus from calling finish on an activity that is already
        // destroyed.
        mBusDisposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and the custom result code must be 1. A null data intent makes the
        // non-null casts below throw, while an empty list is ignored.
        if (requestCode == 1 && resultCode == 1) {
            val list = data?.getSerializableExtra("list_data_bean") as java.util.ArrayList<ParkVipModelListVo>
            val selBean = data?.getSerializableExtra("data_bean") as SelBean
            if (list.isNotEmpty()) {
                setMonthVipData(list, selBean)
            }
        }

    }

    /**
     * Preselects the first plan, so the list must not be empty; onActivityResult checks this, but
     * the initial intent list is used unchecked.
     */
    private fun setMonthVipData(list: ArrayList<ParkVipModelListVo>, data: SelBean) {
        tv_park_name.text = data.parkingName
        tv_park_address.text = data.cityName
        tv_car_num.text = "车牌号:" + data.carnum
        list[0].isSel = true
        mAdapter.setList(list)
    }

    @SuppressLint("CheckResult")
    override fun onCreateQrCodeData(data: PayVO, type: String) {
        when (type) {
            "1" -> {
                // On Alipay success, posts REFRESH_ME_BALANCE so other screens reload the balance,
                // then closes this page.
                AliPayUtils(data.resultInfo, this, object : AliPayUtils.OnAliPayListener {
                    override fun onAliPaySuccessData() {
                        ToastMgr.show("购买成功")
                        RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新余额", "支付宝购买月卡之后刷新余额"))
                        this@VipCardActivity.finish()
                    }
                })
            }
            "2" -> {
                // The WeChat branch neither shows a toast nor finishes here; the page closes only
                // if the finish event with obj 3 arrives on RxBus.
                WeChatUtlis(this, WxMapBean(data.appId, data.nonceStr, data.partnerId, data.prepayId, data.sign, data.timeStamp), 3)
            }
            "3" -> {
                // Balance payment needs no third-party step, so success is reported as soon as
                // this callback runs.
                ToastMgr.show("购买成功")
                RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新余额", "用余额购买月卡之后刷新余额"))
                this@VipCardActivity.finish()
            }
        }
    }

}

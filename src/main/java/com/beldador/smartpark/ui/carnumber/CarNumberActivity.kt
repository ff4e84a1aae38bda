/*
 * Reads a plate number typed on a custom keyboard into a code-entry view, checks its length, and
 * then sends it to the presenter. The "type" extra chooses what is sent: for "1" the presenter
 * first gets the plate's order count, then binds the plate; any other type asks for a parking
 * order detail. Results come back through the View callbacks. A positive count asks the user to
 * confirm before binding, and code "402" offers a retrieve-plate screen. Any other binding code
 * posts a home-refresh event and closes the screen, and an order detail opens
 * ParkingInformationActivity.
 */
package com.beldador.smartpark.ui.carnumber

import android.content.Intent
import android.view.View

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.utils.AppUtils
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.api.PlateRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.ui.activity.ParkingInformationActivity
import com.beldador.smartpark.ui.retrievelicenseplate.RetrieveLicensePlateActivity
import com.beldador.smartpark.widget.EditCodeView
import com.beldador.smartpark.widget.KeyBoardView

import kotlinx.android.synthetic.main.car_number_activity.*

/**
 * 输入车牌号
 */
class CarNumberActivity : MVPBaseActivity<CarNumberContract.View, CarNumberPresenter>(),
        CarNumberContract.View {

    // Read once, on first access. If the extra is missing this is null, so initView sets no title
    // and the submit button falls through to the order-detail query.
    private val mType: String? by lazy { intent.getStringExtra("type") }//2为缴费查询,1为车辆绑定

    // False means a 7-slot plate and true an 8-slot plate. Only tv_type_btn flips it, and each
    // flip also calls setEditNum. The length check in tv_content reads this flag, so the flag and
    // the slot count must change together.
    private var mIsXny: Boolean = false

    override fun getLayoutRes(): Int = R.layout.car_number_activity

    override fun initData() {

    }

    override fun initView() {
        when (mType) {
            "1" -> {
                titleText = "车辆绑定"
                tv_hint_text_1.isShow(false)
            }
            "2" -> {
                titleText = "缴费支付"
                tv_hint_text.isShow(false)
            }
        }
        // Starts with 7 slots to match the initial false value of mIsXny.
        edit_code_num_view.setEditNum(7)
        key_board_view.setKeyBoardListener(object : KeyBoardView.KeyBoardListener {
            override fun OnKeyBoardListener(str: String) {
                // The key string "删除" is sent to setListData with mode 2. Every other key's text
                // is sent with mode 1.
                if (str == "删除") {
                    edit_code_num_view.setListData("", 2)
                } else {
                    edit_code_num_view.setListData(str, 1)
                }
                // After every key press the keyboard status is recomputed from the code view's
                // index: 1 when the index is -1, otherwise 2.
                key_board_view.setKeyBoardStatus(if (edit_code_num_view.index == -1) 1 else 2)
            }
        })

        // Changing the slot count can change the code view's index, so the keyboard status is
        // refreshed after either branch.
        tv_type_btn.onMClick {
            if (mIsXny) {
                mIsXny = false
                AppUtils.setDrawable(this@CarNumberActivity, tv_type_btn, R.drawable.pay_off, 3)
                edit_code_num_view.setEditNum(7)
            } else {
                mIsXny = true
                AppUtils.setDrawable(this@CarNumberActivity, tv_type_btn, R.drawable.pay_on, 3)
                edit_code_num_view.setEditNum(8)
            }
            key_board_view.setKeyBoardStatus(if (edit_code_num_view.index == -1) 1 else 2)
        }


        // Only a minimum length is enforced, and it follows the current mode. For example, 7
        // characters pass in 7-slot mode but show the toast in 8-slot mode.
        tv_content.onMClick {
            if (mIsXny) {
                if (edit_code_num_view.contentText.length < 8) {
                    ToastMgr.show("车牌号不正确")
                    return@onMClick
                }
            } else {
                if (edit_code_num_view.contentText.length < 7) {
                    ToastMgr.show("车牌号不正确")
                    return@onMClick
                }
            }

            // Binding is never requested here directly. It happens only from onOrderCount, after
            // the count has been checked.
            if (mType == "1") {
                mPresenter?.selectPlateAllOrderCount(edit_code_num_view.contentText)
            } else {
                mPresenter?.selectParkingOrderDetail(ParkingOrderDetailRo(edit_code_num_view.contentText))
            }

        }
    }


    /**
     * 绑定车牌结果返回
     */
    override fun onBindingCarNumData(code: String) {
        // 车牌号已被别人绑定
        if (code == "402") {
            // Only code "402" is handled as a failure. Every other code is treated as a successful
            // bind.
            setShowDialogView()
        } else {
            // 通知首页刷新
            RxBus.get().post(RxSubinfo(REFRESH_HOME_CAR_INFO, "绑定车牌", "绑定车牌成功后去刷新首页"))
            finish()
        }

    }

    /**
     * 缴费查询结果返回
     */
    override fun onParkingOrderDetailData(data: ParkingOrderDetailVo) {
        // The whole result is passed on as "data_bean", and this screen closes so Back skips the
        // input step.
        val mIntent = Intent(this, ParkingInformationActivity::class.java)
        mIntent.putExtra("data_bean", data)
        startActivity(mIntent)
        finish()
    }

    // The count must be an integer string, because toInt throws on anything else. For example, "3"
    // shows the arrears dialog first, while "0" binds the plate straight away.
    override fun onOrderCount(count: String) {
        // 是否有欠费
        if (count.toInt() > 0) {
            // 有欠费
            DialogViewUtil(this).setDialogView(R.layout.find_car_num_dialog_view)
                    .setTextById(R.id.tv_hint_title, "该车牌有欠费信息,您是否确定继续绑定该车牌")
                    .setDismissOnClickListenerById(R.id.tv_btn_qx)
                    .setDismissOnClickListenerById(R.id.tv_btn_qd, object : DialogViewUtil.onDialogViewListener {
                        override fun OnDialogViewListener(view: View) {
                            // The plate is read from the view again when the user confirms, not
                            // captured when the count arrived.
                            mPresenter?.bindingCarNum(PlateRo(edit_code_num_view.contentText))
                        }
                    }).show()
        } else {
            mPresenter?.bindingCarNum(PlateRo(edit_code_num_view.contentText))
        }
    }

    // Shown when the plate is already bound by another user. The confirm button is relabelled "找回"
    // and opens RetrieveLicensePlateActivity with the typed plate in the "title" extra, then
    // closes this screen.
    private fun setShowDialogView() {
        DialogViewUtil(this).setDialogView(R.layout.find_car_num_dialog_view)
                .setTextById(R.id.tv_hint_title, "您输入的车牌号已被他人绑定")
                .setDismissOnClickListenerById(R.id.tv_btn_qx)
                .setTextById(R.id.tv_btn_qd, "找回")
                .setDismissOnClickListenerById(R.id.tv_btn_qd, object : DialogViewUtil.onDialogViewListener {
                    override fun OnDialogViewListener(view: View) {
                        val mIntent = Intent(this@CarNumberActivity, RetrieveLicensePlateActivity::class.java)
                        mIntent.putExtra("title",edit_code_num_view.contentText)
                        startActivity(mIntent)
                        finish()
                    }
                }).show()
    }

}

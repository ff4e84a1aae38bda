/*
 * Collects invoice details for one order and sends them through the presenter. The order ids and
 * the amount come from intent extras. Two toggles set mIsEnterprise and show or hide tv_head.
 * Optional extra details come back from SubsidiaryInfoActivity through onActivityResult into
 * mInvoiceInfo. Submitting checks the required fields, asks for confirmation in a dialog, and then
 * builds the request. onSuccessData closes the screen.
 */
package com.beldador.smartpark.ui.openinvoice

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.InsertParkingInvoiceRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.TextViewDrawable
import com.beldador.smartpark.extension.setDrawableIcon
import com.beldador.smartpark.modle.InvoiceInfoRO
import com.beldador.smartpark.ui.activity.SubsidiaryInfoActivity

class OpenInvoiceActivity: MVPBaseActivity<OpenInvoiceContract.View, OpenInvoicePresenter>(),OpenInvoiceContract.View {
    /**
     * Both extras are read lazily, so the intent is only read when the value is first used. Either
     * can be null if the extra is missing. mIds is sent as the order field of the request.
     */
    private val mIds by lazy { intent.getStringExtra("order_id") }
    private val mMoney by lazy { intent.getStringExtra("money") }

    /**
     * Starts as true, so enterprise is the default choice. Only the two toggle handlers change it.
     * It decides whether the tax id is required and which type code is sent.
     */
    private var mIsEnterprise: Boolean = true

    /**
     * Stays null until SubsidiaryInfoActivity returns result code 1 with data. While it is null,
     * the request sends "" for remarks, bank card, bank name and mobile.
     */
    private var mInvoiceInfo: InvoiceInfoRO? = null

    override fun getLayoutRes(): Int {
        return R.layout.open_invoice_activity
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_money).text = Html.fromHtml("<font color=#1CA6FF>$mMoney</font>元<font color=#1CA6FF>")
    }

    override fun initView() {
        titleText = "请填写发票信息"
        findViewById<TextView>(R.id.tv_enterprise).onMClick {
            findViewById<TextView>(R.id.tv_enterprise).setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_on)
            findViewById<TextView>(R.id.tv_personal).setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_off)
            findViewById<LinearLayout>(R.id.tv_head).isShow(true)
            mIsEnterprise = true
        }
        findViewById<TextView>(R.id.tv_personal).onMClick {
            findViewById<TextView>(R.id.tv_enterprise).setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_off)
            findViewById<TextView>(R.id.tv_personal).setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_on)
            findViewById<LinearLayout>(R.id.tv_head).isShow(false)
            mIsEnterprise = false
        }
        findViewById<RelativeLayout>(R.id.rl_more_info_btn).onMClick {
            // Request code 1 must match the check in onActivityResult. When details already exist,
            // they are sent back with type "1" so the screen opens with them filled in.
            if (mInvoiceInfo == null) startActivityForResult(Intent(this@OpenInvoiceActivity, SubsidiaryInfoActivity::class.java), 1)
            else startActivityForResult(Intent(this@OpenInvoiceActivity, SubsidiaryInfoActivity::class.java).apply {
                putExtra("type", "1")
                putExtra("data_bean", mInvoiceInfo)
            }, 1)
        }
        findViewById<TextView>(R.id.tv_submit_btn).onMClick {
            // The checks run in order and stop at the first empty field. The tax id is required
            // only for enterprise: a personal invoice with title and mailbox filled goes straight
            // to the dialog.
            if (mIsEnterprise && findViewById<EditText>(R.id.ed_duty_paragraph).text.isNullOrEmpty()) {
                ToastMgr.show("税号不能为空")
                return@onMClick
            }
            if (findViewById<EditText>(R.id.ed_rise).text.isNullOrEmpty()) {
                ToastMgr.show("抬头不能为空")
                return@onMClick
            }
            if (findViewById<EditText>(R.id.ed_mailbox).text.isNullOrEmpty()) {
                ToastMgr.show("邮箱不能为空")
                return@onMClick
            }
            showDetermineDialog()
        }
    }

    private fun showDetermineDialog() {
        DialogViewUtil(this)
            .setDialogView(R.layout.find_car_num_dialog_view)
            .setTextById(R.id.tv_hint_title, "请确定抬头和邮箱是否正确")
            .setDismissOnClickListenerById(R.id.tv_btn_qx)
            .setDismissOnClickListenerById(R.id.tv_btn_qd, object : DialogViewUtil.onDialogViewListener {
                // Runs when the confirm button is tapped. The fields are read at that moment.
                // Because of the safe call, nothing is sent when mPresenter is null.
                override fun OnDialogViewListener(view: View) {
                    mPresenter?.insertParkingInvoice(
                        InsertParkingInvoiceRo(
                            findViewById<EditText>(R.id.ed_rise).text.toString(),
                            mIds,
                            mInvoiceInfo?.remarks ?: "",
                            mInvoiceInfo?.bankCardNum ?: "",
                            mInvoiceInfo?.bankName  ?: "",
                            mInvoiceInfo?.mobile ?: "",
                            findViewById<EditText>(R.id.ed_mailbox).text.toString(),
                            // "0" for an enterprise invoice, "1" for a personal one
                            if(mIsEnterprise) "0" else "1",
                            findViewById<EditText>(R.id.ed_duty_paragraph).text.toString()
                        )
                    )
                }
            }).show()
    }

    /**
     * The presenter calls this after the insert succeeds.
     */
    override fun onSuccessData() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1 and data must be present. The hint then shows how many of the 5
        // items are filled, taken from mInvoiceInfo.count.
        if(requestCode == 1 && resultCode == 1 && data != null) {
            mInvoiceInfo = data.getSerializableExtra("data_bean") as InvoiceInfoRO
            findViewById<TextView>(R.id.tv_hint_info).text = "共5项 已填写"+mInvoiceInfo?.count+"项"
        }
    }


}

/*
 * Collects optional invoice details in five text fields and returns them to the calling screen. If
 * the launching intent has type "1", the fields are first filled from the invoice bean passed
 * under "data_bean". On submit, a new bean is built from the current field text, marked with how
 * many fields were non-empty, and returned with result code 1 before the screen closes.
 */
package com.beldador.smartpark.ui.activity

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.smartpark.R
import com.beldador.smartpark.modle.InvoiceInfoRO
import kotlinx.android.synthetic.main.subsidiary_info_activity.*

class SubsidiaryInfoActivity : BaseActivity() {

    /**
     * Number of non-empty input fields, passed back as the count
     */
    private var mCount = 0
    // This is lazy, so the extra is read and cast only on first use, which here happens only on
    // the type "1" prefill path.
    private val mInvoiceInfo: InvoiceInfoRO by lazy {
        intent.getSerializableExtra("data_bean") as InvoiceInfoRO
    }

    private val mType: String? by lazy {
        intent.getStringExtra("type")
    }

    override fun getLayoutRes(): Int {
        return R.layout.subsidiary_info_activity
    }

    override fun initView() {
        titleText = "填写信息"

        // With any other type, or none, every field starts empty. Moving the cursor to the end of
        // each prefilled text lets the user keep typing after it.
        if (mType == "1") {
            ed_remarks.apply {
                setText(mInvoiceInfo.remarks)
                setSelection(text.length)
            }
            ed_address.apply {
                setText(mInvoiceInfo.address)
                setSelection(text.length)
            }
            ed_mobile.apply {
                setText(mInvoiceInfo.mobile)
                setSelection(text.length)
            }
            ed_bank_name.apply {
                setText(mInvoiceInfo.bankName)
                setSelection(text.length)
            }
            ed_bank_card_num.apply {
                setText(mInvoiceInfo.bankCardNum)
                setSelection(text.length)
            }
        }

        tv_submit_btn.onMClick {

            initData()
        }
    }

    // For example, if only remarks and mobile are filled, count becomes "2". The result reuses the
    // launching intent, so its other extras go back along with the replaced "data_bean".
    override fun initData() {
        val invoiceInfo = InvoiceInfoRO()
        if (ed_remarks.text.toString().isNotEmpty()) {
            mCount++
        }
        if (ed_address.text.toString().isNotEmpty()) {
            mCount++
        }
        if (ed_mobile.text.toString().isNotEmpty()) {
            mCount++
        }
        if (ed_bank_name.text.toString().isNotEmpty()) {
            mCount++
        }
        if (ed_bank_card_num.text.toString().isNotEmpty()) {
            mCount++
        }
        invoiceInfo.remarks = ed_remarks.text.toString()
        invoiceInfo.address = ed_address.text.toString()
        invoiceInfo.mobile = ed_mobile.text.toString()
        invoiceInfo.bankName = ed_bank_name.text.toString()
        invoiceInfo.bankCardNum = ed_bank_card_num.text.toString()
        invoiceInfo.count = mCount.toString()
        setResult(1, intent.putExtra("data_bean", invoiceInfo))
        finish()
    }


}

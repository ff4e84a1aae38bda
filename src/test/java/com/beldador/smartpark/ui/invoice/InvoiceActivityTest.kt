/*
 * Robolectric tests of invoicing: choosing paid parking records, filling the invoice form and
 * viewing the invoice history. Paid stays are set up through TestSupport and the server API with
 * the session token before any screen starts, so each screen loads them. InvoiceActivity keeps the
 * current selection and shows it in two labels, a count and a sum. OpenInvoiceActivity receives
 * optional details from SubsidiaryInfoActivity as an activity result, and the test hands that
 * result over itself.
 */
package com.beldador.smartpark.ui.invoice

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.rows
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.api.PayRecord
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.activity.SubsidiaryInfoActivity
import com.beldador.smartpark.ui.invoicerecord.InvoiceRecordActivity
import com.beldador.smartpark.ui.openinvoice.OpenInvoiceActivity
import com.scwang.smart.refresh.layout.constant.RefreshState

import kotlinx.android.synthetic.main.invoice_activity.*
import kotlinx.android.synthetic.main.open_invoice_activity.*
import kotlinx.android.synthetic.main.subsidiary_info_activity.ed_bank_name
import kotlinx.android.synthetic.main.subsidiary_info_activity.ed_remarks

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InvoiceActivityTest {

    /**
     * Session token, used both to pay from the balance and to read records back from the server.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** A stay on 1003 (flat 2.00/h) paid from the balance: one record that can be invoiced. */
    private fun paidStay(plate: String, seatNum: String, minutesAgo: Int): String {
        // Stays created back to back could otherwise share a timestamp, which would leave their
        // newest-first order undefined.
        Thread.sleep(5) // records are listed newest first
        TestSupport.payFromBalance(TestSupport.enterCar(plate, seatNum, minutesAgo), token)
        // The first, newest record is the stay just paid, so its id is the one returned.
        return TestSupport.call("park-service-order/parkingInvoice/selectPayRecord", """{"page":1,"pageSize":10}""",
                token)["data"].asJsonObject["list"].asJsonArray[0].asJsonObject["id"].asString
    }

    /** The invoice screen with its records loaded, one row tapped and submitted: the form it opens. */
    private fun openInvoiceForFirstRecord(): OpenInvoiceActivity {
        val invoice = TestSupport.start(InvoiceActivity::class.java)
        click(rows(invoice.recyclerview)[0])
        click(invoice.tv_sumit_btn)
        return TestSupport.next(invoice, OpenInvoiceActivity::class.java)
    }

    /** A finger pulls the list down and lets go. */
    private fun pull(view: View) {
        val down = SystemClock.uptimeMillis()
        // Every event shares the down time and carries the current clock, as a real gesture would,
        // with x fixed at 100.
        fun touch(action: Int, y: Int) = view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100f, y.toFloat(), 0))
        touch(MotionEvent.ACTION_DOWN, 50)
        // The finger moves from 60 to 1000 in steps of 20, which is 48 moves. The main looper is
        // advanced 10 ms before each move so the refresh header's animations see time pass.
        for (y in 60..1000 step 20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))
            touch(MotionEvent.ACTION_MOVE, y)
        }
        touch(MotionEvent.ACTION_UP, 1000)
    }

    /** Job 61: two paid stays listed; 全选 sums them, a tap drops one, submit sends the chosen one on; a pull drops the choice. */
    @Test
    fun job61_choosesPaidRecordsAndSumsThem() {
        // Billing rounds up to whole hours at 2.00/h. The 150-minute stay becomes 3 h, or 6.00;
        // the newer 90-minute stay becomes 2 h, or 4.00, and is row 0.
        paidStay("浙A12345", "B001", 150)
        val second = paidStay("浙AD12345", "B002", 90)
        val invoice = TestSupport.start(InvoiceActivity::class.java)
        val rows = rows(invoice.recyclerview, 2)
        assertEquals("有2个缴费记录可以开具发票", invoice.tv_count.text.toString())
        assertEquals("¥4.00", text(rows[0], R.id.money_tv))
        click(invoice.tv_sle_btn)
        assertEquals("已选择2单", invoice.tv_hint_text.text.toString())
        // The sum of both records, 6.00 + 4.00, is shown unformatted as 10.0.
        assertEquals("10.0", invoice.tv_hint_text_1.text.toString())
        // Row 1 is the older 6.00 stay. Unticking it leaves the 4.00 record, whose id and amount
        // go on to the form.
        click(rows(invoice.recyclerview, 2)[1])
        assertEquals("已选择1单", invoice.tv_hint_text.text.toString())
        click(invoice.tv_sumit_btn)
        val started = TestSupport.opened(invoice, OpenInvoiceActivity::class.java)
        assertEquals(second, started.getStringExtra("order_id"))
        assertEquals("4.0", started.getStringExtra("money"))
        // Pulled to refresh, the reloaded rows come unchecked: nothing is chosen any more
        pull(invoice.refresh)
        // The looper is advanced inside the wait so the header can finish its release animation
        // and return to the None state.
        TestSupport.waitFor("reloaded") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10)); invoice.refresh.state == RefreshState.None }
        assertEquals("已选择0单 0.0", "${invoice.tv_hint_text.text} ${invoice.tv_hint_text_1.text}")
        click(invoice.tv_sumit_btn)
        assertNull(shadowOf(invoice).nextStartedActivity)
    }

    /** Job 61: amounts in tenths add up exactly. */
    @Test
    fun job61_sumsTenthsExactly() {
        val invoice = TestSupport.start(InvoiceActivity::class.java)
        // The records are injected by hand, so the test first waits for the screen's own load to
        // come back empty.
        TestSupport.waitFor("no records") { invoice.ll_hint.visibility == View.VISIBLE }
        fun record(id: String, amount: String) = PayRecord("0", id, "1003", "黄龙体育中心停车场", amount, "", "balance", "", "", false)
        // The data callback is called directly with page 1 and two tenths. Added as doubles, 0.10
        // + 0.20 prints 0.30000000000000004, so seeing 0.3 shows the sum is kept exact.
        invoice.onPayRecordData(1, CommonListBean(arrayListOf(record("1", "0.10"), record("2", "0.20")), "2"))
        click(invoice.tv_sle_btn)
        assertEquals("0.3", invoice.tv_hint_text_1.text.toString())
    }

    /** Job 62: enterprise invoice with the optional info filled in; confirmed, the server records it. */
    @Test
    fun job62_appliesForAnInvoice() {
        paidStay("浙A12345", "B001", 150)
        val open = openInvoiceForFirstRecord()
        open.ed_duty_paragraph.setText("91330100MA2B000001")
        open.ed_rise.setText("杭州测试有限公司")
        open.ed_mailbox.setText("demo@example.com")
        click(open.rl_more_info_btn)
        // peek leaves the intent queued for next(); it is kept so the result can later be
        // delivered against that same request.
        val started = shadowOf(open).peekNextStartedActivity()
        val info = TestSupport.next(open, SubsidiaryInfoActivity::class.java)
        info.ed_remarks.setText("停车费")
        info.ed_bank_name.setText("工商银行")
        click(info.findViewById(R.id.tv_submit_btn))
        // Robolectric does not route the result back by itself, so the info screen's result code
        // and intent are passed to the form by hand.
        shadowOf(open).receiveResult(started, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        // Two of the five optional fields are filled: remarks and bank name.
        assertEquals("共5项 已填写2项", open.tv_hint_info.text.toString())
        click(open.tv_submit_btn)
        assertEquals("请确定抬头和邮箱是否正确", TestSupport.dialogText())
        click(TestSupport.dialog().findViewById(R.id.tv_btn_qd))
        TestSupport.waitFor("submitted") { open.isFinishing }
        val record = TestSupport.call("park-service-order/parkingInvoice/selectMyInvoiceRecord",
                """{"page":1,"pageSize":10}""", token)["data"].asJsonObject["list"].asJsonArray[0].asJsonObject
        assertEquals("杭州测试有限公司", record["head"].asString)
        assertEquals("6.00", record["amount"].asString)
    }

    /** An enterprise invoice needs a tax number; a personal one does not get that far without a title. */
    @Test
    fun job62_refusesMissingTaxNumberOrTitle() {
        paidStay("浙A12345", "B001", 150)
        // The form opens on the enterprise type, so with title and mailbox set, the missing tax
        // number is the first thing refused.
        val open = openInvoiceForFirstRecord()
        open.ed_rise.setText("杭州测试有限公司")
        open.ed_mailbox.setText("demo@example.com")
        click(open.tv_submit_btn)
        assertEquals("税号不能为空", TestSupport.toast())
        click(open.tv_personal)
        open.ed_rise.setText("")
        click(open.tv_submit_btn)
        assertEquals("抬头不能为空", TestSupport.toast())
    }

    /** Job 63: the title-bar link opens the history, which shows the invoice made. */
    @Test
    fun job63_showsTheInvoiceHistory() {
        val id = paidStay("浙A12345", "B001", 150)
        // The invoice is created directly through the server for the record just paid, which
        // leaves the screen with no record to invoice.
        TestSupport.call("park-service-order/parkingInvoice/insertParkingInvoice", """{"head":"张三","incomeId":"$id",
                "email":"demo@example.com","type":"1"}""", token)
        val invoice = TestSupport.start(InvoiceActivity::class.java)
        TestSupport.waitFor("no records left") { invoice.ll_hint.visibility == View.VISIBLE }
        click(invoice.findViewById(com.beldador.commonlib.R.id.toolbar_rigth))
        val records = TestSupport.next(invoice, InvoiceRecordActivity::class.java)
        val row = rows(records.findViewById(R.id.recyclerview), 1)[0]
        assertEquals("发票抬头:张三", text(row, R.id.tv_rise))
        assertEquals("发票金额:6.00元", text(row, R.id.tv_sum))
        assertFalse(text(row, R.id.tv_time).isEmpty())
        assertTrue(text(row, R.id.tv_mailbox).endsWith("demo@example.com"))
    }
}

package com.beldador.smartpark.ui.activity

import android.content.Intent

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click

import kotlinx.android.synthetic.main.input_mobile_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputMobileActivityTest {

    @Before
    fun setUp() = TestSupport.reset()

    private fun open(type: String) =
            TestSupport.start(InputMobileActivity::class.java, Intent().putExtra("type", type))

    /** Job 3: the privacy policy link shows the server's dictionary value in the web screen. */
    @Test
    fun job3_showsThePrivacyPolicy() {
        val screen = open("1")
        click(screen.tv_user_privacy)
        val (title, html) = TestSupport.webPage(screen)
        assertEquals("隐私政策", title)
        assertTrue(html, html.contains("我们收集您的手机号、车牌号和位置信息"))
    }

    /** Job 4: a full mobile and the ticked agreement send a code and lead to the code screen. */
    @Test
    fun job4_requestsALoginCode() {
        val screen = open("0")
        assertEquals("登录", screen.titleText)
        screen.ed_mobile.setText(TestSupport.DEMO_MOBILE)
        click(screen.iv_icon_btn)
        click(screen.tv_next_btn)
        val code = TestSupport.next(screen, SendCodeActivity::class.java)
        assertEquals("验证码已发送至138****0000", TestSupport.text(code, R.id.tv_send_hint))
        assertEquals(4, TestSupport.smsCode(TestSupport.DEMO_MOBILE).length)
    }

    /** The next button needs 11 digits; without the agreement ticked no code is sent. */
    @Test
    fun refusesWithoutAgreementOrFullMobile() {
        val screen = open("1")
        screen.ed_mobile.setText("1380000000")
        assertFalse(screen.tv_next_btn.isEnabled)
        screen.ed_mobile.setText("13800000001")
        click(screen.tv_next_btn)
        assertEquals("请勾选下方协议", TestSupport.toast())
    }
}

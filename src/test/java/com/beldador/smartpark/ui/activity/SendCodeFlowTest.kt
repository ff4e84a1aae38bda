/*
 * Tests the code screen in three modes: "0" for code login, "1" for registration and "2" for
 * password reset, plus the screens each mode leads to. Each test starts from TestSupport.reset.
 * tearDown clears RxJavaPlugins so the test clock set up by the login test cannot carry over into
 * later tests. sendCode asks the server for a code of the given codeType, then reads the sent code
 * back through TestSupport.smsCode, so registration and reset can type a real code.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.os.Looper

import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.pickWheels
import com.beldador.smartpark.extension.getToken
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.ui.login.LoginActivity

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import kotlinx.android.synthetic.main.add_user_info_activity.*
import kotlinx.android.synthetic.main.send_code_activity.*
import kotlinx.android.synthetic.main.set_paw_activity.*

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.util.concurrent.TimeUnit

/** The code screen and what follows it: code login, registration (SetPaw, AddUserInfo) and password reset. */
@RunWith(RobolectricTestRunner::class)
class SendCodeFlowTest {

    /**
     * Used only by the registration-side tests. Registering this number must create a fresh
     * account each time, which depends on the reset in setUp.
     */
    private val newMobile = "13700000007"

    @Before
    fun setUp() = TestSupport.reset()

    /**
     * Without this reset, the computation scheduler handler from the login test would stay
     * installed, and later timers would wait on a clock that nothing advances.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun sendCode(mobile: String, codeType: String): String {
        TestSupport.call("park-service-user/park/userLogin/sendCode", """{"codeType":"$codeType","mobile":"$mobile"}""")
        return TestSupport.smsCode(mobile)
    }

    private fun codeScreen(type: String, mobile: String) = TestSupport.start(SendCodeActivity::class.java,
            Intent().putExtra("type", type).putExtra("mobile", mobile))

    /** Job 5: after the countdown the resend asks the given mobile a new code; typing it logs in. */
    @Test
    fun job5_logsInWithAResentCode() {
        val clock = TestScheduler()
        // Routing the computation scheduler to a TestScheduler lets advanceTimeBy pass the
        // 60-second countdown at once, with no real waiting.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val screen = codeScreen("0", TestSupport.DEMO_MOBILE)
        assertFalse(screen.tv_time.isEnabled)
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        // Idling the main looper runs the work queued by the advanced clock, so the re-enabled
        // resend button can be seen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.tv_time.isEnabled)
        click(screen.tv_time)
        TestSupport.waitFor("countdown again") { !screen.tv_time.isEnabled }
        // The test clicks no button: setting the full code in the view is enough for MainActivity
        // to open.
        screen.verificationCodeView.setText(TestSupport.smsCode(TestSupport.DEMO_MOBILE))
        TestSupport.opened(screen, MainActivity::class.java)
        assertEquals(TestSupport.DEMO_MOBILE, screen.getUserInfo().mobile)
    }

    /** Jobs 6–8: the code, a password, then name, sex and address create the account and open the main screen. */
    @Test
    fun job6to8_registersANewAccount() {
        val code = codeScreen("1", newMobile)
        code.verificationCodeView.setText(sendCode(newMobile, "register"))
        val paw = TestSupport.next(code, SetPawActivity::class.java)
        paw.ed_paw.setText("abc123")
        paw.ed_paw_new.setText("abc123")
        click(paw.tv_next_btn)
        val info = TestSupport.next(paw, AddUserInfoActivity::class.java)
        info.ed_name.setText("王五")
        click(info.rl_sex)
        // Wheel index 1 ends up stored as sex "0", as the profile check at the end shows.
        pickWheels("options1" to 1)
        click(info.rl_address)
        // Indices 0, 1 and 2 on the province, city and district wheels give the address, joined
        // with hyphens in tv_address.
        pickWheels("province" to 0, "city" to 1, "district" to 2)
        assertEquals("浙江省-宁波市-鄞州区", info.tv_address.text.toString())
        click(info.tv_login_btn)
        TestSupport.opened(info, MainActivity::class.java)
        val user = info.getUserInfo()
        assertEquals(listOf(newMobile, "王五", "0", "浙江省-宁波市-鄞州区"),
                listOf(user.mobile, user.userName, user.sex, user.address))
        assertFalse(info.getToken().isEmpty())
    }

    /** Job 9: the reset code and a new password lead to the login screen; the new password logs in. */
    @Test
    fun job9_resetsAForgottenPassword() {
        val code = codeScreen("2", TestSupport.DEMO_MOBILE)
        code.verificationCodeView.setText(sendCode(TestSupport.DEMO_MOBILE, "forgetPassword"))
        val paw = TestSupport.next(code, SetPawActivity::class.java)
        // In reset mode the button reads 登录, and finishing leads to LoginActivity, not to
        // AddUserInfoActivity as in registration.
        assertEquals("登录", paw.tv_next_btn.text.toString())
        paw.ed_paw.setText("654321")
        paw.ed_paw_new.setText("654321")
        click(paw.tv_next_btn)
        TestSupport.opened(paw, LoginActivity::class.java)
        // Logging in with the new password shows the server stored it, not only that the screens
        // moved on.
        TestSupport.login(TestSupport.DEMO_MOBILE, "654321")
    }

    /** SetPaw: the button needs six characters in both fields; different passwords are refused. */
    @Test
    fun setPaw_refusesMismatchedPasswords() {
        val paw = TestSupport.start(SetPawActivity::class.java, Intent().putExtra("mobile", newMobile)
                .putExtra("send_coed", sendCode(newMobile, "register")).putExtra("type", "1"))
        paw.ed_paw.setText("abc123")
        paw.ed_paw_new.setText("abc12")
        // A five-character field keeps the button disabled. Both fields need six characters before
        // a click can reach the equality check.
        assertFalse(paw.tv_next_btn.isEnabled)
        paw.ed_paw_new.setText("abc124")
        click(paw.tv_next_btn)
        assertEquals("两次输入的密码不一致", TestSupport.toast())
        // No activity may be started after the refusal.
        assertEquals(null, shadowOf(paw).peekNextStartedActivity())
    }

    /** AddUserInfo: name, sex and address are asked for in that order. */
    @Test
    fun addUserInfo_asksForNameSexAndAddress() {
        val info = TestSupport.start(AddUserInfoActivity::class.java)
        click(info.tv_login_btn)
        assertEquals("请输入姓名", TestSupport.toast())
        info.ed_name.setText("王五")
        click(info.tv_login_btn)
        assertEquals("请选择性别", TestSupport.toast())
        click(info.rl_sex)
        // Once a sex is picked (index 0 here), the next missing field reported is the address.
        pickWheels("options1" to 0)
        click(info.tv_login_btn)
        assertEquals("请选择地址", TestSupport.toast())
    }
}

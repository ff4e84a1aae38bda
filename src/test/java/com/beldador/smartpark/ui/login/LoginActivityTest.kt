/*
 * Robolectric tests of password login, run against a reset backend with nobody logged in. The
 * success path types the demo mobile and password, ticks the agreement icon and logs in. It then
 * checks that the main screen opened and that the token and profile were stored where the getToken
 * and getUserInfo extensions read them. The other test checks the input-length guard and then the
 * agreement guard.
 */
package com.beldador.smartpark.ui.login

import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.getToken
import com.beldador.smartpark.extension.getUserInfo

import kotlinx.android.synthetic.main.login_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * reset() leaves no session, so every test starts on a logged-out login screen.
     */
    @Before
    fun setUp() = TestSupport.reset()

    /** Job 2: mobile and password, agreement ticked → token and profile stored, the main screen opens. */
    @Test
    fun job2_logInWithPassword() {
        val login = TestSupport.start(LoginActivity::class.java)
        login.ed_mobile.setText(TestSupport.DEMO_MOBILE)
        login.ed_paw.setText(TestSupport.PASSWORD)
        click(login.iv_icon_btn)
        click(login.tv_login_btn)
        TestSupport.opened(login, MainActivity::class.java)
        assertFalse(login.getToken().isEmpty())
        assertEquals("13800000000", login.getUserInfo().mobile)
    }

    /** The agreement must be ticked first; a short password keeps the button off. */
    @Test
    fun job2_refusesWithoutAgreementOrFullInput() {
        val login = TestSupport.start(LoginActivity::class.java)
        login.ed_mobile.setText(TestSupport.DEMO_MOBILE)
        login.ed_paw.setText("12345")
        assertFalse(login.tv_login_btn.isEnabled)
        login.ed_paw.setText(TestSupport.PASSWORD)
        click(login.tv_login_btn)
        assertEquals("请勾选下方协议", TestSupport.toast())
    }
}

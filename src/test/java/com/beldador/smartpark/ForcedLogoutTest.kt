package com.beldador.smartpark

import com.beldador.commonlib.app.App
import com.beldador.smartpark.extension.getToken
import com.beldador.smartpark.extension.setToken
import com.beldador.smartpark.ui.login.LoginActivity

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus
import org.junit.Assert.assertNull

@RunWith(RobolectricTestRunner::class)
class ForcedLogoutTest {

    /** Job 11: a token the server no longer knows ("401") clears the session and opens the login screen. */
    @Test
    fun job11_sendsAnUnknownSessionToLogin() {
        TestSupport.reset()
        App.sContext.setToken("expired-token")
        val main = TestSupport.start(MainActivity::class.java)
        var login = false
        TestSupport.waitFor("login screen") {
            login = login || generateSequence { shadowOf(main).nextStartedActivity }
                    .any { it.component?.className == LoginActivity::class.java.name }
            login
        }
        assertTrue(main.getToken().isEmpty())
    }

    /** Job 11: a main screen closed earlier (say, at a logout) opens no login screen at the next logout. */
    @Test
    fun job11_aClosedMainScreenStaysClosed() {
        TestSupport.loggedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        generateSequence { shadowOf(main.get()).nextStartedActivity }.count()
        main.destroy()
        RxBus.get().post(RxSubinfo(14, "退出登录", "退出登录不带参"))
        assertNull(shadowOf(main.get()).nextStartedActivity)
    }
}

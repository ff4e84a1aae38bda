/*
 * Sends the user from the splash screen to login when no token is stored, and otherwise to the
 * main screen, after a 500 ms delay.
 */
package com.beldador.smartpark

import android.content.Intent
import android.os.Handler
import com.beldador.commonlib.base.BaseActivity
import com.beldador.smartpark.extension.getToken
import com.beldador.smartpark.ui.login.LoginActivity

class SplashActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.splash_activity;
    }

    override fun initData() {
        if (getToken().isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so Back never returns to it.
        finish()
    }

    override fun initView() {
        Handler().postDelayed(Runnable{ initData() }, 500)
    }

}

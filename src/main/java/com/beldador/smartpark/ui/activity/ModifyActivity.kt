/*
 * Lets the user change their password using three text fields. Each field's listener shows or
 * hides that field's clear icon and re-checks whether the submit button is enabled. On submit, the
 * new and confirm fields are compared, and initData sends the request through AppServerApi only
 * when they match. A successful response finishes the tracked activities and opens LoginActivity.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent

import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.UpDatePassWordRO
import com.beldador.smartpark.extension.OnTextChangedListener
import com.beldador.smartpark.extension.setTextChangedListener
import com.beldador.smartpark.ui.login.LoginActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.modify_activity.*

class ModifyActivity : BaseActivity() {


    override fun getLayoutRes() = R.layout.modify_activity


    // Reads the old password and the confirmation field at call time. The confirmation text is
    // sent as the new password, which equals the new field because the submit handler has already
    // checked that they match.
    override fun initData() {
        NetWorkFactory
            .get()
            .create(AppServerApi::class.java)
            .updatePassword(
                UpDatePassWordRO(
                    ed_paw_old.text.toString(),
                    ed_paw_confirm.text.toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    // All activities tracked by AppManage are finished first, so LoginActivity
                    // opens without the earlier screens behind it.
                    AppManage.INSTANT
                        .finishAllActivity()
                    startActivity(Intent(this@ModifyActivity, LoginActivity::class.java))
                }

                override fun doOnNoData() {

                }
            })

    }

    override fun initView() {
        titleText = "密码设置"
        // The submit button is enabled only when all three fields hold more than 5 characters
        ed_paw_old.setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                iv_clean_btn_old.isShow(string.isNotEmpty())
                // Example: an old password of "abc123" (6 characters) passes, but "abc12" (5)
                // keeps the button disabled whatever the other two fields hold. Every listener
                // reads all three fields directly, so editing any one field re-evaluates the whole
                // rule.
                tv_modify_btn.isEnabled = ed_paw_old.text.length > 5 && ed_paw_new.text.length > 5 && ed_paw_confirm.text.length > 5
            }
        })
        ed_paw_new.setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                iv_clean_btn_new.isShow(string.isNotEmpty())
                tv_modify_btn.isEnabled = ed_paw_old.text.length > 5 && ed_paw_new.text.length > 5 && ed_paw_confirm.text.length > 5
            }
        })
        ed_paw_confirm.setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                iv_clean_btn_confirm.isShow(string.isNotEmpty())
                tv_modify_btn.isEnabled = ed_paw_old.text.length > 5 && ed_paw_new.text.length > 5 && ed_paw_confirm.text.length > 5
            }
        })
        iv_clean_btn_old.onMClick {
            ed_paw_old.setText("")
        }
        iv_clean_btn_new.onMClick {
            ed_paw_new.setText("")
        }
        iv_clean_btn_confirm.onMClick {
            ed_paw_confirm.setText("")
        }
        tv_modify_btn.onMClick {
            // The check compares the exact text, case included, so "abc123" against "abc124" shows
            // the toast and sends no request.
            if (ed_paw_new.text.toString() != ed_paw_confirm.text.toString()) {
                ToastMgr.show("新密码两次输入的不对应")
            } else {
                initData()
            }

        }

    }
}

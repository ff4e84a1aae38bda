/*
 * Opens a screen that reads a title and a content string from its intent extras. It puts the
 * content into a WebView, either loading it as an address or rendering it as markup.
 */
package com.beldador.commonlib.base

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient

import com.beldador.commonlib.R
import com.beldador.commonlib.module.WEB_CONTENT
import com.beldador.commonlib.module.WEB_TITLE
import com.beldador.commonlib.utils.htmlFormatToString

/**
 * 网页: shows an http(s) address as a page, any other content as HTML
 */
class BaseWebActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, title: String, content: String, type: Int) {
            // A null context makes the whole call a no-op.
            context?.startActivity(Intent(context, BaseWebActivity::class.java)
                    .putExtra(WEB_TITLE, title)
                    .putExtra(WEB_CONTENT, content))
        }
    }

    override fun getLayoutRes(): Int = R.layout.base_web_activity

    override fun initView() {
        titleText = intent.getStringExtra(WEB_TITLE) ?: ""
        // Missing extras arrive as empty strings, so the screen renders an empty page instead of
        // failing.
        val content = intent.getStringExtra(WEB_CONTENT) ?: ""
        val webView = findViewById<WebView>(R.id.web_view)
        // Links open inside the page instead of the browser.
        webView.webViewClient = WebViewClient()
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content)
        } else {
            webView.loadDataWithBaseURL(null, content.htmlFormatToString(), "text/html", "utf-8", null)
        }
    }

    override fun initData() {
    }
}

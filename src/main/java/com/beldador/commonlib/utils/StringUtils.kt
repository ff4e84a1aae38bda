package com.beldador.commonlib.utils

import org.jsoup.Jsoup

/**
 * Sets every img in the HTML to full width with automatic height.
 */
fun String.htmlFormatToString(): String {
    val doc = Jsoup.parse(this)
    val elements = doc.getElementsByTag("img")
    for (e in elements) {
        e.attr("width", "100%").attr("height", "auto")
    }
    // Returns the whole document, including the html, head and body wrappers Jsoup adds.
    return doc.toString()
}

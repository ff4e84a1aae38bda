/*
 * Cycles through a list of titles in a TextSwitcher, showing one at a time and sliding the next
 * one up from below at a fixed interval. One self-reposting runnable advances the index and sets
 * the text. startAutoScroll starts it, and attaching or detaching the view re-posts or cancels it,
 * so it runs only while the view is in a window. A click reports the index of the title currently
 * shown, and setTextList jumps back to the first title without animating.
 */
package com.beldador.smartpark.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * 首页新闻: shows one title at a time and scrolls up to the next one
 */
class VerticalTextview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextSwitcher(context, attrs) {

    /**
     * The list is held by reference, so changes the caller later makes to it are seen on the next
     * tick.
     */
    private var mTextList = ArrayList<String>()
    private var mIndex = 0
    private var mStillTime = 3000L
    /**
     * Set by startAutoScroll and never cleared. It tells onAttachedToWindow whether to restart the
     * cycle.
     */
    private var mIsScroll = false
    private var mListener: ((Int) -> Unit)? = null

    private val mScrollRunnable = object : Runnable {
        override fun run() {
            // With one title or none, the text stays where it is but the runnable still reposts
            // itself, so scrolling resumes if a longer list is set later.
            if (mTextList.size > 1) {
                // The index wraps to 0 after the last title; with 3 titles it runs 0, 1, 2, 0.
                mIndex = (mIndex + 1) % mTextList.size
                // Calling setText on a TextSwitcher plays the out and in animations, unlike
                // setCurrentText.
                setText(mTextList[mIndex])
            }
            postDelayed(this, mStillTime)
        }
    }

    init {
        // The factory builds the two TextViews that the switcher alternates between, each showing
        // one line that is ellipsized at the end.
        setFactory {
            TextView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        }
        setAnimTime(300)
        setOnClickListener {
            // This check skips the callback when the list is empty, where index 0 is not a valid
            // position.
            if (mIndex < mTextList.size) {
                mListener?.invoke(mIndex)
            }
        }
    }

    fun setTextList(list: ArrayList<String>) {
        mTextList = list
        mIndex = 0
        // setCurrentText changes the shown view without animating, so a new list appears at once.
        setCurrentText(if (list.isEmpty()) "" else list[0])
    }

    /**
     * 文字大小(sp), 内边距(px), 颜色
     */
    fun setText(size: Float, padding: Int, color: Int) {
        // Styles both of the switcher's child views, so the look stays the same as they take turns
        // being shown.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
                setPadding(padding, padding, padding, padding)
                setTextColor(color)
            }
        }
    }

    /**
     * 每条停留时间(ms)
     */
    fun setTextStillTime(time: Long) {
        // The new value takes effect at the next repost; a delay that is already queued keeps its
        // old length.
        mStillTime = time
    }

    /**
     * 滚动动画时间(ms)
     */
    fun setAnimTime(time: Long) {
        // The incoming title starts one view-height below its place and slides up into position.
        inAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply { duration = time }
        // The outgoing title slides up by its own height until it is out of view.
        outAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
        ).apply { duration = time }
    }

    /**
     * 点击回调当前标题的位置
     */
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        mListener = listener
    }

    fun startAutoScroll() {
        mIsScroll = true
        // Removing the runnable first stops repeated calls from queuing a second copy, which would
        // double the scroll rate.
        removeCallbacks(mScrollRunnable)
        postDelayed(mScrollRunnable, mStillTime)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mIsScroll) {
            // The same removal as in startAutoScroll, so re-attaching never leaves two runnables
            // queued.
            removeCallbacks(mScrollRunnable)
            postDelayed(mScrollRunnable, mStillTime)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling before detach stops the runnable from posting on a view that is no longer
        // shown. onAttachedToWindow restarts it if scrolling had been started.
        removeCallbacks(mScrollRunnable)
        super.onDetachedFromWindow()
    }
}

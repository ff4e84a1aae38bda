package com.beldador.commonlib.app

import android.app.Activity

import java.util.Stack

/**
 * The stack of open activities: every BaseActivity registers itself in onCreate and leaves in onDestroy.
 */
class AppManage private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun currentActivity(): Activity = activityStack.lastElement()

    fun finishAllActivity() {
        activityStack.forEach { it.finish() }
        activityStack.clear()
    }

    companion object {
        val INSTANT = AppManage()
    }
}

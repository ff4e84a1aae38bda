/*
 * Reads and writes one private preferences file through the application context.
 */
package com.beldador.commonlib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences wrapper: every context reaches the same file.
 */
object SPUtil {

    private const val FILE_NAME = "share_data"

    private fun sp(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: Any) {
        val editor = sp(context).edit()
        // Only Int is stored as an int; anything else becomes its toString. So true is read back
        // with getString as "true".
        if (value is Int) editor.putInt(key, value) else editor.putString(key, value.toString())
        editor.apply()
    }

    /**
     * A missing key gives "" here, and 0 from getInt.
     */
    fun getString(context: Context, key: String): String = sp(context).getString(key, "") ?: ""

    fun getInt(context: Context, key: String): Int = sp(context).getInt(key, 0)

    fun clear(context: Context) {
        sp(context).edit().clear().apply()
    }
}

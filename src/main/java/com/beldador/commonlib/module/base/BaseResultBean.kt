package com.beldador.commonlib.module.base

/**
 * The envelope of every server response.
 */
data class BaseResultBean<out T>(val code: String, val message: String, val data: T?)

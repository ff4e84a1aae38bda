/*
 * Wraps one String code for a lock state; data-class equality compares only that code.
 */
package com.beldador.smartpark.api

data class LockStateVo(val code: String)

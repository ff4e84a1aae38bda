/*
 * Joins a token and user type string to a UserInfoVo; all are read-only.
 */
package com.beldador.smartpark.api

import com.beldador.smartpark.modle.UserInfoVo

data class UserInfoBean(
    val token: String,
    val userInfo: UserInfoVo,
    val userType: String
)

/*
 * Shared constants: string keys for passing values between screens and reading stored preferences,
 * request codes, integer event codes posted on RxBus, and paging modes for list refreshes.
 */
package com.beldador.commonlib.key

const val RC_CHOOSE_PHOTO = 1

const val RC_PHOTO_PREVIEW = 2

// 传值
const val DATA_BEAN: String = "data_bean"
const val LIST_DATA_BEAN: String = "list_data_bean"
/**
 * Preferences key that BaseObserver checks on a 401 and NetWorkFactory sends as the Authorization
 * header.
 */
const val TOKEN = "token"
const val IS_SEARCH = "is_search"
const val IS_RENEW = "is_renew"
const val TITLE = "title"
const val PHONE_NUM = "mobile"
const val PASSWORD = "password"
const val SEND_CODE = "send_coed"
const val COLORVALUE = "#1CA6FF"
const val IS_ARREARS = "is_arrears"
const val IS_NOT_PAY = "is_not_pay"
const val CODE = "code"
// 金额
const val MONEY = "money"
const val FREE_TIME = "freeTime"
const val PARKID = "parkId"
// 种类
const val TYPE = "type"
const val LAT = "lat"
const val LNG = "lng"
const val INSTALL_URL = "installUrl"
// 支付类型
const val ALI_PAY_TYPE = "alipaytype"
const val WX_PAY_TYPE = "wxpaytype"
const val ORDER_ID = "order_id"
const val USERINFO = "user_info"
// rxbus事件
const val FINISH_PAY_PAGE_TYPE = 16
const val REFRESH_HOME_CAR_INFO = 11

const val REFRESH_ME_BALANCE = 12

const val FINISH_SEND_CODE_ACTIVITY = 13

const val LOGIN_OUT = 14

const val  REFRESH_BALANCE_DIALOG = 15

const val REFRESH_SUBSCRIBE_LIST = 17

const val  DOWN_REFRESH = 1 //下拉刷新

const val  LOAD_REFRESH = 2 //上拉加载
const val SDK_PAY_FLAG = 1
const val PAY_TYPE = 1
/**
 * Declared var, so unlike every other value here it can be reassigned at runtime.
 */
var WX_API = "WX_APP_ID_PLACEHOLDER"

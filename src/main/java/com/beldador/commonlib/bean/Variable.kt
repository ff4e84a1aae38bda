/*
 * Global constants shared by the library: the base request address and a numeric code.
 */
package com.beldador.commonlib.bean

/**
 * 定义一些全局的变量
 */
const val BASE_URL="https://api.sample-service.example/"
const val HTTPCODE=9999

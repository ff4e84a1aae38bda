package com.beldador.smartpark.api

//消息
data class BannerVo(
        val createTime: String,
        val hrefUrl: String,
        val id: String,
        val imgUrl: String,
        val newsId: String,
        val sort: Int,
        val status: Int,
        val title: String,
        val updateTime: String
)

package com.beldador.commonlib.module.bean

/**
 * 上传图片结果返回
 */

data class UpDateImgVo(val fileUrl:String,val list:ArrayList<String>)

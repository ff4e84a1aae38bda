/*
 * Callback contract that receives the list of strings returned after an image upload succeeds.
 */
package com.beldador.commonlib.extension

interface OnUpdateImgListListener {
    /**
     * 上传图片成功的接口
     */
    fun updateImgListener(path: ArrayList<String>)
}

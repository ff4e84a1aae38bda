/*
 * Retrofit interface for image uploads, built with NetWorkFactory.get().create; both calls return
 * an Observable of BaseResultBean<UpDateImgVo> for a BaseObserver to consume.
 */
package com.beldador.commonlib.module.api

import com.beldador.commonlib.module.base.BaseResultBean
import com.beldador.commonlib.module.bean.UpDateImgVo

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface CommonApiServer {

    /**
     * The caller builds the multipart body as a map from part name to RequestBody.
     */
    @Multipart
    @POST("park-service-system/upload/uploadImgFile")
    fun upDateImag(@PartMap partList: HashMap<String, RequestBody>): Observable<BaseResultBean<UpDateImgVo>>


    /**
     * Files go as multipart parts, while name is sent as a URL query parameter.
     */
    @Multipart
    @POST("park-service-system/upload/uploadImgFiles")
    fun upDateImagList(@Query("name") name: String,@Part list: List<MultipartBody.Part>): Observable<BaseResultBean<UpDateImgVo>>

}

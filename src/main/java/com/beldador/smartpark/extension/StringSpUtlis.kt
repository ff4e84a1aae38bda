/*
 * Context extension functions persist a few app values in preferences through SPUtil, each under a
 * fixed key, and every getter reads the key its setter writes. The location is stored as two
 * decimal strings. User info is stored as Gson JSON.
 */
package com.beldador.smartpark.extension

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.utils.SPUtil
import com.beldador.smartpark.modle.UserInfoVo
import com.google.gson.Gson

public fun Context.setWxPayType(type:Int){
    SPUtil.put(this,"wxpaytype",type)
}
public fun Context.getWxPayType():Int{
    return SPUtil.getInt(this,"wxpaytype")
}




public fun Context.setOrderId(orderId:String){
    SPUtil.put(this,"order_id",orderId)
}
public fun Context.getOrderId():String{
    return SPUtil.getString(this,"order_id")
}


public fun Context.setToken(token: String){
    SPUtil.put(this,"token",token)
}
public fun Context.getToken():String{
    return SPUtil.getString(this,"token")
}
/**
 * Writes an empty string rather than removing the key.
 */
public fun Context.cleanToken(){
    SPUtil.put(this,"token","")
}

public fun Context.setLatLng(latLng: LatLng){
    SPUtil.put(this,"lat",latLng.latitude.toString())
    SPUtil.put(this,"lng",latLng.longitude.toString())
}
public fun Context.getLatLng():LatLng{
    return LatLng(if (SPUtil.getString(this,"lat").isEmpty()){
        0.0
    }else{
        SPUtil.getString(this,"lat").toDouble()
    },if (SPUtil.getString(this,"lat").isEmpty()){
        0.0
    }else{
        SPUtil.getString(this,"lng").toDouble()
    })
}



public fun Context.setUserInfo(userinfo: UserInfoVo){
    SPUtil.put(this,"user_info",Gson().toJson(userinfo))
}
/**
 * A null or empty stored string gives a default UserInfoVo. Any other value is parsed from JSON.
 */
public fun Context.getUserInfo():UserInfoVo{
    val userinfo = SPUtil.getString(this,"user_info")
    if (userinfo.isNullOrEmpty()){
        return UserInfoVo()
    }else{
        return Gson().fromJson(SPUtil.getString(this,"user_info"),UserInfoVo::class.java)
    }
}

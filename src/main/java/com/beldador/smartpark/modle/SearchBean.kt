/*
 * A data holder pairing a name and address with an AMap LatLng.
 */
package com.beldador.smartpark.modle

import com.amap.api.maps.model.LatLng

data class SearchBean(var name:String, var address:String, var latLng: LatLng)

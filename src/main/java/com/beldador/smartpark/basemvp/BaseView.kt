package com.beldador.smartpark.basemvp

/**
 * What every screen's Contract.View extends.
 */
interface BaseView

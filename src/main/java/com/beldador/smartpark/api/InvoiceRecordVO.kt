/*
 * Holds one invoice record, with every field, including amount and createTime, kept as a read-only
 * String.
 */
package com.beldador.smartpark.api

data class InvoiceRecordVO(val amount:String,val createTime:String,val email:String,val head:String)

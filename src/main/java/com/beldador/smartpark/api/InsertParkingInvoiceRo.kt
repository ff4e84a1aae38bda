/*
 * Mutable data class of nine string fields, all required at construction with no defaults.
 */
package com.beldador.smartpark.api

data class InsertParkingInvoiceRo(
    var head: String,
    var incomeId: String,
    var mark: String,
    var cardNumber: String,
    var bank: String,
    var phone: String,
    var email:String,
    var type:String,
    var dutyParagraph:String
)

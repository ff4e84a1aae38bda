/*
 * Carries a mobile number, password and code, all mutable and non-null.
 */
package com.beldador.smartpark.api

data class PasswordRO(
         var mobile : String,
          var password:String,
        var code:String
)

/*
 * Holds one mutable Int message count; data-class equality and copy use only that value.
 */
package com.beldador.smartpark.api

data class MessageCount(var messageCount: Int)

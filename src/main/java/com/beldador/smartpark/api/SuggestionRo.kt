/*
 * Pairs a suggestion text with a URL string, both mutable.
 */
package com.beldador.smartpark.api

data class SuggestionRo(var suggestion: String, var suggestionUrl: String)

/*
 * Declares an empty class with no members or behavior.
 */
package com.beldador.smartpark.utils

class MapUtils {

}

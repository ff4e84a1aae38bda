/*
 * Lists the four sides: left, right, top and bottom.
 */
package com.beldador.smartpark.extension

enum class TextViewDrawable{
    LEFT, RIGHT, TOP, BOTTOM
}

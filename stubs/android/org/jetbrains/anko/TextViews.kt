// Stand-in for Anko (org.jetbrains.anko), which no registry serves for this build: the one helper the app uses.
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

/** Sets the text colour from a colour resource. */
fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

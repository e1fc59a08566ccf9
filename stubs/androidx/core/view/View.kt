// Stand-in for AndroidX core-ktx's androidx.core.view.updateLayoutParams (published only as an AAR off
// Maven Central).
package androidx.core.view

import android.view.View
import android.view.ViewGroup

inline fun View.updateLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
	val params = layoutParams
	block(params)
	layoutParams = params
}

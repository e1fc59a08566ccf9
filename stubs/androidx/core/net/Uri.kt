// Stand-in for AndroidX core-ktx's androidx.core.net.toUri (published only as an AAR off Maven Central).
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)

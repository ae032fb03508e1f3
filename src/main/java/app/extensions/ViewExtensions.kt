/*
 * Adds hide(), which sets GONE so the view takes no layout space.
 */
package app.extensions

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

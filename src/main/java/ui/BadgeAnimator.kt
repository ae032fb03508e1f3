package ui

import android.view.View

/** Shows and hides a badge with a short scale animation. */
object BadgeAnimator {
    fun show(view: View) {
        view.visibility = View.VISIBLE
        // Grows back to full size; a view already at scale 1 shows no change.
        view.animate().scaleX(1f).scaleY(1f).setDuration(200)
    }

    fun hide(view: View) {
        // Visibility becomes GONE only after the shrink ends, so the animation stays visible.
        view.animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction { view.visibility = View.GONE }
    }
}

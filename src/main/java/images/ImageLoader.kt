/*
 * Loads an image from a URL into an ImageView through Glide.
 */
package images

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    fun load(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url).into(imageView)
    }
}

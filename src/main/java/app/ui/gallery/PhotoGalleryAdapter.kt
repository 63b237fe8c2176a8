/*
 * Binds a fixed list of image URLs into RecyclerView pages, each showing a spinner while Picasso
 * loads its image into a PhotoView. A per-bind callback hides the spinner, then either reports
 * success to onLoadSuccess or reveals a retry button that runs bind again with the same URL. The
 * adapter never changes items, so the item count is always the list size.
 */
package app.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.garmevia.garmevia.R
import com.garmevia.ui.gallery.photoView.PhotoView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class PhotoGalleryAdapter(
    private val items: List<String>,
    private val onLoadSuccess: (() -> Unit)
) : RecyclerView.Adapter<PhotoGalleryAdapter.ImageViewHolder>() {

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: PhotoView = view.findViewById(R.id.photo_view)
        val progressBar: ProgressBar = view.findViewById(R.id.progressbar)
        val retryBtn: Button = view.findViewById(R.id.retry_btn)

        fun bind(url: String) {
            progressBar.visibility = View.VISIBLE
            retryBtn.visibility = View.GONE
            Picasso.get().load(url).into(photoView, ImageLoadCallback(
                url
            ))
        }

        inner class ImageLoadCallback(
            private val url: String
        ) : Callback {

            override fun onSuccess() {
                progressBar.visibility = View.GONE
                // Runs once for every successful load, including each retry and each rebind of a
                // recycled holder, not once per gallery.
                onLoadSuccess.invoke()
            }

            override fun onError(e: Exception?) {
                progressBar.visibility = View.GONE
                retryBtn.visibility = View.VISIBLE

                // The retry listener keeps the URL captured when this load began, and bind resets
                // the spinner and button before reloading.
                retryBtn.setOnClickListener(RetryClickListener())
            }

            inner class RetryClickListener : View.OnClickListener {

                override fun onClick(view: View) {
                    bind(url)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false)
        return ImageViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}

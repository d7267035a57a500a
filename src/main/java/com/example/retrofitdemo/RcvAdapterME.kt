/*
 * Displays User.UserData images in a RecyclerView using the list_page row layout. bind loads
 * Constants.BASE_URL plus the item's path into my_image through Picasso. Clicks pass the position
 * and item to an optional OnItemClickListener, given in the constructor or through
 * setOnItemClickListener.
 */
package com.example.retrofitdemo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.pelnerex.animeboysw.newanimewallpaper.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class RcvAdapterME(val arrayList: ArrayList<User.UserData>,
                 private var listener: OnItemClickListener? = null):RecyclerView.Adapter<RcvAdapterME.MyViewHolder>() {


    inner class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val image_Wallpaper: ImageView = itemView.findViewById(R.id.my_image)
        val loadingIndicator: ProgressBar = itemView.findViewById(R.id.progress_circular)

        init{
            itemView.setOnClickListener{
                // As in RcvAdapter, clicks are ignored while the row has no adapter position, so a
                // stale index never reaches arrayList.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION){
                    listener?.onItemClick(position, arrayList[position])
                }
            }

        }

        fun bind(item: User.UserData) {
            Picasso.get()
                .load(Constants.BASE_URL + item.path)
                .into(image_Wallpaper, object : Callback {
                    override fun onSuccess() {
                    }

                    override fun onError(e: Exception?) {
                    }
                })

        }

    }


/**
 * Nested in RcvAdapterME, so it is a separate type from RcvAdapter.OnItemClickListener, and a
 * listener written for one adapter cannot be passed to the other.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int, item: User.UserData)
}



    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RcvAdapterME.MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_page,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RcvAdapterME.MyViewHolder, position: Int) {
        holder.bind(arrayList[position])
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }



}

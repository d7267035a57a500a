/*
 * Shows a list of User.UserData items as images in a RecyclerView. Each row inflates the p1
 * layout, and bind loads Constants.BASE_URL plus the item's path through Picasso while a progress
 * bar shows until the load succeeds or fails. Row clicks go to an optional OnItemClickListener,
 * set through the constructor or setOnItemClickListener. The listener gets the position and the
 * item from the same list that getItemCount reports.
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

class RcvAdapter(val arrayList: ArrayList<User.UserData>,
                 private var listener: OnItemClickListener? = null):RecyclerView.Adapter<RcvAdapter.MyViewHolder>() {


    inner class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val image_Wallpaper: ImageView = itemView.findViewById(R.id.imageTv)
        val loadingIndicator: ProgressBar = itemView.findViewById(R.id.progress_circular)

        init{
            itemView.setOnClickListener{
                // adapterPosition is NO_POSITION while the row is being removed or the data
                // changed before layout ran, and indexing arrayList with it would throw, so such
                // clicks are dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION){
                    listener?.onItemClick(position, arrayList[position])
                }
            }

        }

        fun bind(item: User.UserData) {
            // Made visible on every bind because a recycled holder may still have it hidden from
            // an earlier item; both callbacks hide it again.
            loadingIndicator.visibility = View.VISIBLE
            Picasso.get()
                .load(Constants.BASE_URL + item.path)
                .into(image_Wallpaper, object : Callback {
                    override fun onSuccess() {
                        loadingIndicator.visibility = View.GONE
                    }

                    override fun onError(e: Exception?) {
                        loadingIndicator.visibility = View.GONE
                    }
                })

        }

    }
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: User.UserData)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RcvAdapter.MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.p1,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RcvAdapter.MyViewHolder, position: Int) {
        holder.bind(arrayList[position])
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }



}

package com.pelnerex.animeboysw.newanimewallpaper

import android.app.WallpaperManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.retrofitdemo.Constants
import com.squareup.picasso.Picasso

class DownloadPaage : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_paage)
        supportActionBar!!.hide()

        val wallpaperImage = findViewById<ImageView>(R.id.wallpaper_imageW)
        val setWallpaperButton = findViewById<Button>(R.id.button_wallpaper)


        // The "path" extra is appended to the base URL to load the image.
        val path = intent.getStringExtra("path")


        Picasso.get()
            .load("${Constants.BASE_URL}$path")
            .into(wallpaperImage)

        setWallpaperButton.setOnClickListener {

            val drawable = wallpaperImage.drawable
            // The wallpaper is taken from what is on screen, not downloaded again. Until Picasso has
            // put a loaded bitmap into the ImageView, or when loading failed, there is none to set.
            val bitmap = (drawable as? BitmapDrawable ?: return@setOnClickListener).bitmap
            val wallpaperManager =  WallpaperManager.getInstance(this)
            wallpaperManager.setBitmap(bitmap)
            Toast.makeText(this@DownloadPaage,"Wallpaper Set Succefully", Toast.LENGTH_LONG).show()

        }

    }
}

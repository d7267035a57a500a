package com.example.retrofitdemo

object Constants {
    /**
     * Keep the trailing slash: Retrofit rejects a base URL without one, and adapters append image
     * paths directly.
     */
    const val BASE_URL = "https://wallpapers.example/"
}

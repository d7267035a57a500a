package com.example.retrofitdemo

object Constants {
    /**
     * Keep the trailing slash: Retrofit rejects a base URL without one, and adapters append image
     * paths directly. The system property wallpapers.base_url points the app at another server.
     */
    val BASE_URL: String = System.getProperty("wallpapers.base_url", "https://wallpapers.example/")
}

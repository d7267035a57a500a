/*
 * Builds a Retrofit instance against Constants.BASE_URL with Gson conversion and exposes the API
 * proxy created from it.
 */
package com.example.retrofitdemo

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    val retrofitClient: Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(Constants.BASE_URL)
        .build()

    val api: API = retrofitClient.create(API::class.java)
}

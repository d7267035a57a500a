/*
 * Retrofit endpoint that fetches one page of users filtered by description.
 */
package com.example.retrofitdemo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface API {
    @GET("Oga.php")
    fun getUsers(@Query("description") description:String?, @Query("page") page:Int): Call<User>
}

/*
 * Gson-mapped response for one page: its items in data, plus paging counts.
 */
package com.example.retrofitdemo

data class User(
    val response: String,
    val data: List<UserData>,
    val total: String,
    val page: Int,
    val pages: Int
) {
    data class UserData(
        val id: String,
        val description: String,
        val path: String
    )
}

/*
 * Home screen with six tiles, each opening DisplayPage for one category, above a two-column grid
 * of "wc1" wallpapers that is loaded page by page as the user scrolls. onCreate wires the tiles,
 * builds the grid and starts the first request, and the scroll listener asks for each later page.
 * loadPage's callbacks append results to arrayList, which rcvAdapterME shows, or roll currentPage
 * back when a request fails. isLoading and currentPage are shared by the listener and the
 * callbacks, so a scroll-triggered request is not repeated while one is pending. A tapped
 * wallpaper is passed to DownloadPaage.
 */
package com.pelnerex.animeboysw.newanimewallpaper

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.retrofitdemo.RcvAdapterME
import com.example.retrofitdemo.RetrofitClient
import com.example.retrofitdemo.User
import com.example.retrofitdemo.User.UserData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(),RcvAdapterME.OnItemClickListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var rcv: RecyclerView
    private var arrayList= ArrayList<UserData>()
    /**
     * rcvAdapterME is built over arrayList. loadPage appends each page to arrayList and then
     * calls notifyDataSetChanged.
     */
    private var rcvAdapterME = RcvAdapterME(arrayList)
    /**
     * Set by the scroll listener before it requests a page and cleared in both callbacks; the
     * first load from onCreate leaves it false.
     */
    private var isLoading = false
    /**
     * Page number of the latest request, starting at 1 for the load in onCreate.
     */
    private var currentPage = 1
    private var constraintLayout : ConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bt1 = findViewById<LinearLayout>(R.id.bt1)
        val bt2 = findViewById<LinearLayout>(R.id.bt2)
        val bt3 = findViewById<LinearLayout>(R.id.bt3)
        val bt4 = findViewById<LinearLayout>(R.id.bt4)
        val bt5 = findViewById<LinearLayout>(R.id.bt5)
        val bt6 = findViewById<LinearLayout>(R.id.bt6)


        // Each tile passes its category code as the "description" extra, which DisplayPage reads
        // in loadPage for every page it requests.
        bt1.setOnClickListener {
        val intent = Intent(this, DisplayPage::class.java)
            intent.putExtra("description","wc1")
            startActivity(intent)
        }
        bt2.setOnClickListener {
            val intent = Intent(this, DisplayPage::class.java)
            intent.putExtra("description","wc2")
            startActivity(intent)
        }
        bt3.setOnClickListener {
            val intent = Intent(this, DisplayPage::class.java)
            intent.putExtra("description","wc3")
            startActivity(intent)
        }
        bt4.setOnClickListener {
            val intent = Intent(this, DisplayPage::class.java)
            intent.putExtra("description","wc4")
            startActivity(intent)
        }
        bt5.setOnClickListener {
            val intent = Intent(this, DisplayPage::class.java)
            intent.putExtra("description","wc5")
            startActivity(intent)
        }
        bt6.setOnClickListener {
            val intent = Intent(this, DisplayPage::class.java)
            intent.putExtra("description","wc6")
            startActivity(intent)
        }


        supportActionBar!!.hide()



        rcvAdapterME.setOnItemClickListener(this)
        initViews()
        retrofitClient = RetrofitClient()
        // The grid assignment below replaces this one, giving two columns; GridLayoutManager
        // extends LinearLayoutManager, so the scroll listener's cast still succeeds.
        rcv.layoutManager = LinearLayoutManager(this@MainActivity)
        rcv.layoutManager = GridLayoutManager(applicationContext, 2)






        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // A request starts only when the final item is visible: with 10 items loaded, once
                // position 9 is the last visible item, page currentPage + 1 is requested.
                if (!isLoading && lastVisibleItem == totalItemCount - 1) {
                    isLoading = true
                    // The page number goes up before the request, so loadPage asks for the page
                    // after the last one loaded; a failed or unsuccessful request puts it back.
                    currentPage++ // Load the next page
                    loadPage()
                }
            }
        })

        loadPage()
    }

    /**
     * Returns true only when the active network has a Wi-Fi or cellular transport; a missing
     * network, missing capabilities or any other transport yields false.
     */
    private fun checkForInternet(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val activeNetwork =
            connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true

            else -> false
        }
    }

    private fun loadPage() {



        // The category is fixed here, so this grid always shows "wc1" pages; only currentPage
        // changes between calls.
        val call = retrofitClient.api.getUsers("wc1", currentPage)

        // Retrofit delivers these callbacks on the Android main thread, so arrayList and the
        // RecyclerView can be changed here directly.
        call.enqueue(object : Callback<User?> {
            override fun onResponse(call: Call<User?>, response: Response<User?>) {

                // When the body is null, the safe call makes this false. Nothing is appended, and
                // the page number is put back so that the next scroll asks for that page again.
                if (response.body()?.response.equals("Success")) {


                    val users=response.body()!!.data
                    for (i in users){

                        arrayList.add(i)
                    }
                    // The adapter is attached only after the first successful page, so the grid is
                    // empty until then; each later page assigns the same adapter again.
                    rcv.adapter = rcvAdapterME
                    rcvAdapterME.notifyDataSetChanged()


                } else {
                    currentPage--
                }

                isLoading = false
            }

            override fun onFailure(call: Call<User?>, t: Throwable) {
                Log.d("TAG", "Error: ${t.message}")
                // A failed first request leaves the page at 0, and the next scroll trigger asks
                // for page 1 again.
                currentPage--
                isLoading = false
            }
        })
    }

    private fun initViews() {
        rcv = findViewById(R.id.rcv)

    }
    override fun onItemClick(position: Int, item: UserData) {
        // The tapped row is read back from arrayList, and its path, description and id go to
        // DownloadPaage, which loads the image from the base URL plus path.
        val selectedItem = arrayList[position]
        val intent = Intent(this, DownloadPaage::class.java)
        intent.putExtra("path", selectedItem.path)
        intent.putExtra("description", selectedItem.description)
        intent.putExtra("id", selectedItem.id)
        startActivity(intent)
    }
}

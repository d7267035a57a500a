/*
 * Shows one wallpaper category as a two-column grid that grows page by page as the user scrolls,
 * and hands a tapped wallpaper to DownloadPaage. onCreate wires the views and shows an offline
 * panel instead of the list when there is no Wi-Fi or cellular connection. It then starts the
 * first request, and the scroll listener asks for each later page. loadPage sends the category
 * from the "description" extra with currentPage, and its callbacks either append results to
 * arrayList, which rcvAdapter shows, or roll currentPage back. isLoading and currentPage are
 * shared by the listener and the callbacks, so the listener does not start a second request while
 * its own is pending.
 */
package com.pelnerex.animeboysw.newanimewallpaper

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.retrofitdemo.RcvAdapter
import com.example.retrofitdemo.RetrofitClient
import com.example.retrofitdemo.User
import com.example.retrofitdemo.User.UserData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DisplayPage : AppCompatActivity(), RcvAdapter.OnItemClickListener {

    private lateinit var retrofitClient: RetrofitClient
    private lateinit var rcv: RecyclerView
    private var arrayList = ArrayList<UserData>()
    /**
     * rcvAdapter is built over arrayList. loadPage appends to arrayList and then calls
     * notifyDataSetChanged so the new rows appear.
     */
    private var rcvAdapter = RcvAdapter(arrayList)
    /**
     * True from the moment the scroll listener starts a request until either callback finishes it;
     * the first request from onCreate leaves it false.
     */
    private var isLoading = false
    /**
     * Page number of the most recent request, starting at 1 for the load in onCreate.
     */
    private var currentPage = 1
    private var constraintLayout : ConstraintLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_page)

        supportActionBar!!.hide()

        val offlinePanel = findViewById<LinearLayout>(R.id.con_Status)
        val wallpaperPanel = findViewById<LinearLayout>(R.id.fist_Oga)
        val checkButton = findViewById<TextView>(R.id.check_button)




        // Back only closes this screen, returning to the activity that started it.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                finish()
            }
        })




        // Both branches open MainActivity; without a Wi-Fi or cellular connection a toast is shown
        // first.
        checkButton.setOnClickListener {
            if (checkForInternet(this)==true){
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)

            }else{

                Toast.makeText(this,"Please Check your interent connection",Toast.LENGTH_SHORT).show()

                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)

            }

        }
        // The connection is checked once here, so the panels do not change if it comes or goes
        // later; loadPage below runs either way.
        if (checkForInternet(this)==true){
            offlinePanel.visibility = View.GONE


        }else{
            offlinePanel.visibility = View.VISIBLE
            wallpaperPanel.visibility = View.GONE
        }




        rcvAdapter.setOnItemClickListener(this)
        initViews()
        retrofitClient = RetrofitClient()
        // The grid assignment below replaces this one, so the list has two columns;
        // GridLayoutManager extends LinearLayoutManager, which lets the scroll listener's cast
        // succeed.
        rcv.layoutManager = LinearLayoutManager(this@DisplayPage)
        rcv.layoutManager = GridLayoutManager(applicationContext, 2)






        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                // A request starts only when the final item is on screen: with 20 items loaded,
                // that is when position 19 becomes the last visible item.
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
     * Returns true only when the active network reports a Wi-Fi or cellular transport; no active
     * network, no capabilities or any other transport gives false.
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
        // Read on every call, so each page asks for the same category that opened this screen.
        val desc = intent.getStringExtra("description")

        val call = retrofitClient.api.getUsers(desc, currentPage)

        // Retrofit runs these callbacks on the Android main thread, so the list and views can be
        // changed here directly.
        call.enqueue(object : Callback<User?> {
            override fun onResponse(call: Call<User?>, response: Response<User?>) {

                // When the body is null, the safe call makes the check false. Nothing is added, and
                // the page number is put back so that the next scroll asks for that page again.
                if (response.body()?.response.equals("Success")) {


                   val users=response.body()!!.data
                    for (i in users){

                        arrayList.add(i)
                    }
                    // The adapter is attached on the first successful page, so the grid stays
                    // empty until then; later pages set the same adapter again.
                    rcv.adapter = rcvAdapter
                    rcvAdapter.notifyDataSetChanged()


                } else {
                    currentPage--
                }

                isLoading = false
            }

            override fun onFailure(call: Call<User?>, t: Throwable) {
                Log.d("TAG", "Error: ${t.message}")
                // If the first request fails, the page drops to 0, so the next scroll trigger asks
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
        // The values sent on come from arrayList at the tapped position; DownloadPaage appends
        // "path" to the base URL to load the image.
        val selectedItem = arrayList[position]
        val intent = Intent(this, DownloadPaage::class.java)
        intent.putExtra("path", selectedItem.path)
        intent.putExtra("description", selectedItem.description)
        intent.putExtra("id", selectedItem.id)
        startActivity(intent)
    }
}

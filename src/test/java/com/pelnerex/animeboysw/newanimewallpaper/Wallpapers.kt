/*
 * Test fixtures shared by the screen tests. The Wallpapers object writes an image folder and runs
 * an HTTP server on the loopback address that hands each request to WallpaperServer.serve and logs
 * page queries. It publishes the server's address in the wallpapers.base_url system property.
 * launch resets that log and Picasso before building an activity. waitUntil, scrollToEnd and
 * tapItem advance Robolectric's main looper, so replies and image callbacks posted there run.
 */
package com.pelnerex.animeboysw.newanimewallpaper

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.util.Collections
import javax.imageio.ImageIO

/**
 * What the tests share: the wallpaper service's stand-in from stubs/, one for the whole run, since
 * Constants reads its address once. It serves a temporary folder of PNGs made here: wc1 and wc2, 12
 * each, the n-th 10 + n pixels wide, but wc2/02.png, which is no image. It records the page requests
 * that reach it since the last screen was launched.
 */
object Wallpapers {
    val folder: Path = Files.createTempDirectory("wallpapers")
    /**
     * It is synchronized because the server's threads add to it while test code reads and clears
     * it.
     */
    val pageRequests: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Port 0 takes a free port; whileDown reuses the one chosen.
     */
    private var server = serve(0)

    init {
        for (category in listOf("wc1", "wc2")) {
            Files.createDirectory(folder.resolve(category))
            for (n in 1..12) {
                val image = BufferedImage(10 + n, 20, BufferedImage.TYPE_INT_RGB)
                // Zero padding makes name order match n (02.png sorts before 10.png), which the
                // server's sorted paging relies on.
                ImageIO.write(image, "png", folder.resolve("$category/%02d.png".format(n)).toFile())
            }
        }
        Files.write(folder.resolve("wc2/02.png"), "no image".toByteArray())
        System.setProperty("wallpapers.base_url", "http://127.0.0.1:${server.address.port}/")
    }

    private fun serve(port: Int): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange ->
                exchange.use {
                    // Only page queries are logged, raw and undecoded, for example
                    // "description=wc1&page=1"; a call with no query logs an empty string.
                    if (it.requestURI.path == "/Oga.php") pageRequests.add(it.requestURI.rawQuery ?: "")
                    WallpaperServer.serve(folder, it)
                }
            }
            start()
        }

    /** Runs block while the service is down, then brings it back on the same port. */
    fun whileDown(block: () -> Unit) {
        val port = server.address.port
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        server.stop(0)
        try {
            block()
        } finally {
            // This is in finally so that a failing block still leaves the server up for the rest
            // of the run.
            server = serve(port)
        }
    }

    fun <T : Activity> launch(screen: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), screen)): T {
        // The log is cleared first, so last() and the counts in tests see only this screen's
        // requests.
        pageRequests.clear()
        // Registers Picasso's content provider, which gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }
}

/** Moves the main looper's clock, where replies and Picasso's images arrive, until condition holds. */
fun waitUntil(condition: () -> Boolean) {
    // 100 rounds of 100 ms give up to 10 s of looper time; the short real sleep lets the server
    // and Picasso threads make progress.
    repeat(100) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

/** The wallpaper grid that each grid screen has. */
val Activity.grid: RecyclerView get() = findViewById(R.id.rcv)

fun RecyclerView.count() = adapter?.itemCount ?: 0

/** Taps the grid's item at position, once it is laid out, and returns the Intent that the tap started. */
fun Activity.tapItem(position: Int): Intent {
    // A holder exists only once its position has been laid out.
    waitUntil { grid.findViewHolderForAdapterPosition(position) != null }
    grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return shadowOf(this).nextStartedActivity
}

/** Asserts that started opens DownloadPaage on the n-th wallpaper of category. */
fun assertOpensWallpaper(started: Intent, category: String, n: Int) {
    assertEquals(DownloadPaage::class.java.name, started.component!!.className)
    // n = 4 gives the path wc1/04.png but the id "4", unpadded.
    assertEquals("$category/%02d.png".format(n), started.getStringExtra("path"))
    assertEquals(category, started.getStringExtra("description"))
    assertEquals("$n", started.getStringExtra("id"))
}

/** Scrolls to the top, then to the last item, as a user does to load the next page. */
fun RecyclerView.scrollToEnd() {
    // Going to the top first makes the jump to the last item a real move, even when the grid
    // already sits at the end.
    for (position in listOf(0, count() - 1)) {
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** The shown items' positions and the width of the image in each (null while none is loaded). */
fun RecyclerView.shownImages(imageId: Int): Map<Int, Int?> = (0 until childCount).associate {
    val item = getChildAt(it)
    getChildAdapterPosition(item) to (item.findViewById<ImageView>(imageId).drawable as? BitmapDrawable)?.bitmap?.width
}

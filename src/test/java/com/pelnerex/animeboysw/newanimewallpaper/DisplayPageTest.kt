/*
 * Robolectric tests of DisplayPage, the per-category grid screen. Each test opens it through
 * launch, which puts the category in the "description" extra and goes through Wallpapers.launch,
 * so the request log holds only this screen's queries. waitUntil then advances the main looper
 * until the server's pages and Picasso's images have been handled. The grid, paging, taps, the
 * offline panel, back and a missing category are then checked against the files that Wallpapers
 * serves.
 */
package com.pelnerex.animeboysw.newanimewallpaper

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DisplayPageTest {

    /**
     * A null category leaves the extra out altogether instead of storing a null string, which is
     * the case the last test needs.
     */
    private fun launch(category: String?): DisplayPage {
        val intent = Intent(RuntimeEnvironment.getApplication(), DisplayPage::class.java)
        if (category != null) intent.putExtra("description", category)
        return Wallpapers.launch(DisplayPage::class.java, intent)
    }

    private fun RecyclerView.spinners() =
        (0 until childCount).map { getChildAt(it).findViewById<ProgressBar>(R.id.progress_circular).visibility }

    @Test
    fun gridShowsTheCategoryWithASpinnerUntilEachImageLoadsOrFails() {
        // Robolectric's default builds a bitmap from any bytes, so item 1 would then show an image
        // instead of staying empty.
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: garbage is no image
        val grid = launch("wc2").grid

        // wc2 has 12 files and a page holds 10, so the first page gives 10 items; childCount > 0
        // waits for the first layout.
        waitUntil { grid.count() == 10 && grid.childCount > 0 }
        assertEquals("description=wc2&page=1", Wallpapers.pageRequests.last())
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertTrue(grid.spinners().all { it == View.VISIBLE })
        // Item 1's failed load has to hide its spinner too, or this wait times out.
        waitUntil { grid.spinners().all { it == View.GONE } }
        // wc2/02.png is no image: its item stays empty; the others show their own image.
        assertEquals(mapOf(0 to 11, 1 to null, 2 to 13, 3 to 14), grid.shownImages(R.id.imageTv))
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPageUntilOneIsNotSuccess() {
        val grid = launch("wc1").grid
        waitUntil { grid.count() == 10 }

        grid.scrollToEnd()
        waitUntil { grid.count() == 12 }
        // wc1 has only 2 pages, so page 3 gets an Error reply. Seeing it asked twice shows that
        // each scroll tries again, while the count stays at 12.
        waitUntil { grid.scrollToEnd(); Wallpapers.pageRequests.count { it == "description=wc1&page=3" } >= 2 }
        assertEquals(12, grid.count())
    }

    @Test
    fun tappingAnItemOpensItsWallpaper() {
        // Position 3 is the fourth item, so its path is wc1/04.png and its id is 4.
        assertOpensWallpaper(launch("wc1").tapItem(3), "wc1", 4)
    }

    @Test
    fun offlinePanelShowsWithoutWifiOrCellularAndItsButtonGoesHome() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        for (transport in listOf(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, null)) {
            // A new capabilities object has no transport; for the null entry it stays that way and
            // stands for offline.
            val capabilities = ShadowNetworkCapabilities.newInstance()
            if (transport != null) shadowOf(capabilities).addTransportType(transport)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            ShadowToast.reset()
            val activity = launch("wc1")

            val online = transport != null
            // Online hides the con_Status panel and shows fist_Oga; offline must do the opposite.
            assertEquals(online, activity.findViewById<View>(R.id.con_Status).visibility == View.GONE)
            assertEquals(online, activity.findViewById<View>(R.id.fist_Oga).visibility == View.VISIBLE)
            activity.findViewById<View>(R.id.check_button).performClick()
            assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertEquals(if (online) null else "Please Check your interent connection", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun backFinishesTheScreen() {
        val activity = launch("wc1")

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutACategoryTheRequestGoesOutWithoutOneAndTheGridStaysEmpty() {
        val activity = launch(null)

        // Without the extra, the query carries only the page.
        waitUntil { "page=1" in Wallpapers.pageRequests }
        assertFalse(activity.isFinishing)
        assertNull(activity.grid.adapter)
    }
}

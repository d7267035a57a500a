/*
 * Robolectric tests of MainActivity, the launcher screen. It has six category buttons that start
 * DisplayPage and a grid of wc1 that loads page by page from the server that Wallpapers runs.
 * launchLoaded waits for the first page of 10, so each test starts from a filled grid. Scrolling,
 * a request made while the server is down, and taps are then driven through Wallpapers' helpers.
 */
package com.pelnerex.animeboysw.newanimewallpaper

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.example.retrofitdemo.RcvAdapterME
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launchLoaded(): MainActivity {
        val activity = Wallpapers.launch(MainActivity::class.java)
        waitUntil { activity.grid.count() == 10 }
        return activity
    }

    @Test
    fun launcherStartsMainActivityWithCategoriesAndGrid() {
        val context = RuntimeEnvironment.getApplication()
        // The intent is resolved from the manifest's launcher entry, so this checks that the app
        // opens on MainActivity, not only that MainActivity can be built.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Wallpapers.launch(Class.forName(launch.component!!.className) as Class<Activity>, launch)

        assertTrue(activity is MainActivity)
        for (id in listOf(R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6)) {
            // isShown holds only when the view and all its ancestors are visible.
            assertTrue(activity.findViewById<LinearLayout>(id).isShown)
        }
        assertTrue(activity.grid.isShown)
    }

    @Test
    fun gridShowsTheFirstPageOfWc1InTwoColumns() {
        val grid = launchLoaded().grid

        assertEquals("description=wc1&page=1", Wallpapers.pageRequests.last())
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // Each item shows its own image: the n-th is 10 + n pixels wide.
        waitUntil { grid.childCount > 0 && grid.shownImages(R.id.my_image).all { (position, width) -> width == 11 + position } }
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPageUntilOneIsNotSuccess() {
        val grid = launchLoaded().grid

        grid.scrollToEnd()
        waitUntil { grid.count() == 12 }
        // Index 10 is the first item of page 2; the names sort as 01 to 12, so it is file 11.
        assertEquals("wc1/11.png", (grid.adapter as RcvAdapterME).arrayList[10].path)
        // Page 3 is past the end; once its reply is in, the next scroll asks for page 3 again.
        waitUntil { grid.scrollToEnd(); Wallpapers.pageRequests.count { it == "description=wc1&page=3" } >= 2 }
        assertEquals(12, grid.count())
    }

    @Test
    fun aFailedRequestIsLoggedAndTheNextScrollAsksAgain() {
        val grid = launchLoaded().grid

        // With the server stopped the request cannot connect, and the screen logs the failure
        // under the tag "TAG".
        Wallpapers.whileDown {
            grid.scrollToEnd()
            waitUntil { ShadowLog.getLogsForTag("TAG").any { it.msg.startsWith("Error: ") } }
        }
        // After the restart the same scroll fetches page 2, so one failure does not stop later
        // loads.
        waitUntil { grid.scrollToEnd(); grid.count() == 12 }
    }

    @Test
    fun categoryButtonsOpenDisplayPageWithTheirCategory() {
        val activity = Wallpapers.launch(MainActivity::class.java)

        for ((index, id) in listOf(R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6).withIndex()) {
            activity.findViewById<LinearLayout>(id).performClick()
            // nextStartedActivity removes what it returns, so each round reads only its own click.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(DisplayPage::class.java.name, started.component!!.className)
            assertEquals("wc${index + 1}", started.getStringExtra("description"))
        }
    }

    @Test
    fun tappingAnItemOpensItsWallpaper() {
        assertOpensWallpaper(launchLoaded().tapItem(1), "wc1", 2)
    }
}

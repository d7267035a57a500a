package com.pelnerex.animeboysw.newanimewallpaper

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launchLoaded(): MainActivity {
        val activity = Wallpapers.launch(MainActivity::class.java)
        waitUntil { activity.grid.count() == 10 }
        return activity
    }

    private val MainActivity.grid get() = findViewById<RecyclerView>(R.id.rcv)

    @Test
    fun launcherStartsMainActivityWithCategoriesAndGrid() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Wallpapers.launch(Class.forName(launch.component!!.className) as Class<Activity>, launch)

        assertTrue(activity is MainActivity)
        for (id in listOf(R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6)) {
            assertTrue(activity.findViewById<LinearLayout>(id).isShown)
        }
        assertTrue(activity.findViewById<RecyclerView>(R.id.rcv).isShown)
    }

    @Test
    fun gridShowsTheFirstPageOfWc1InTwoColumns() {
        val grid = launchLoaded().grid

        assertEquals("description=wc1&page=1", Wallpapers.pageRequests.last())
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // Each item shows its own image: the n-th is 10 + n pixels wide.
        waitUntil { grid.childCount > 0 && grid.shownImages(R.id.my_image).all { (position, width) -> width == 11 + position } }
    }
}

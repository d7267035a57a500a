/*
 * Tests DownloadPaage, the screen that loads the image at its "path" extra into wallpaper_imageW
 * and hands it to WallpaperManager when button_wallpaper is pressed. DeviceWallpaper shadows
 * setBitmap, so the bitmap handed over lands in a static field instead of going to the device.
 */
package com.pelnerex.animeboysw.newanimewallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** The device's wallpaper service: records the bitmap that it is handed. */
@Implements(WallpaperManager::class)
class DeviceWallpaper {
    @Implementation
    fun setBitmap(bitmap: Bitmap): Int {
        set = bitmap
        return 1
    }

    companion object {
        /**
         * It is static, so it outlives each test; each test clears it before use.
         */
        var set: Bitmap? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceWallpaper::class])
class DownloadPaageTest {

    /** Opens the third wallpaper of the home screen's grid, as a tap does, and waits for its image. */
    private fun openFromGrid(): DownloadPaage {
        // The home grid shows wc1, so position 2 opens wc1/03.png, which is 13 pixels wide.
        val activity = Wallpapers.launch(DownloadPaage::class.java, Wallpapers.launch(MainActivity::class.java).tapItem(2))
        waitUntil { activity.shown() != null }
        return activity
    }

    /**
     * Null until a BitmapDrawable has been set.
     */
    private fun DownloadPaage.shown() =
        (findViewById<ImageView>(R.id.wallpaper_imageW).drawable as? BitmapDrawable)?.bitmap

    @Test
    fun showsTheWallpaperOfItsPath() {
        assertEquals(13, openFromGrid().shown()!!.width)
    }

    @Test
    fun setWallpaperHandsTheShownBitmapToTheDevice() {
        DeviceWallpaper.set = null
        val activity = openFromGrid()

        activity.findViewById<Button>(R.id.button_wallpaper).performClick()
        // assertSame requires the very bitmap that is shown, not an equal one.
        assertSame(activity.shown(), DeviceWallpaper.set)
        assertEquals("Wallpaper Set Succefully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setWallpaperBeforeTheImageIsShownSetsNothing() {
        DeviceWallpaper.set = null
        // wc2 holds only files 01 to 12, so this path gets a 404 and the image never appears.
        val activity = Wallpapers.launch(DownloadPaage::class.java, Intent().putExtra("path", "wc2/13.png"))

        activity.findViewById<Button>(R.id.button_wallpaper).performClick()
        assertNull(DeviceWallpaper.set)
        assertNull(ShadowToast.getLatestToast())
    }
}

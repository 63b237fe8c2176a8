/*
 * Robolectric tests of the mini-app screen's own behaviour: the error view and retry after a
 * failed load, the options menu clearing and reloading, only one open screen per mini-app id, back
 * press removing the mini app from Garmevia's registry, and logout clearing only the SDK's
 * preference files.
 */
package com.garmevia

import android.content.Context
import android.view.View
import com.garmevia.garmevia.R
import com.garmevia.sdk.Garmevia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class MiniAppScreenTest {

    @Test
    fun failedLoadShowsErrorViewAndRetryReloads() {
        val screen = openScreen()
        assertEquals(View.VISIBLE, screen.n!!.visibility)
        @Suppress("DEPRECATION")
        screen.x.onReceivedError(screen.e!!, -2, "offline", "https://apps.example.com/app")
        assertEquals(View.VISIBLE, screen.m!!.visibility)
        assertEquals(View.GONE, screen.n!!.visibility)

        // Retry resets flag a, swaps the two views back and reloads exactly once.
        screen.findViewById<View>(R.id.retry_btn).performClick()
        assertFalse(screen.x.a)
        assertEquals(View.GONE, screen.m!!.visibility)
        assertEquals(View.VISIBLE, screen.n!!.visibility)
        assertEquals(1, shadowOf(screen.e).reloadInvocations)
    }

    @Test
    fun menuItemClearsCacheAndReloads() {
        val screen = openScreen()
        val menu = RoboMenu(screen)
        screen.onCreateOptionsMenu(menu)
        (menu.getItem(0) as RoboMenuItem).click()
        val web = shadowOf(screen.e)
        assertTrue(web.wasClearHistoryCalled() && web.wasClearCacheCalled())
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun recreatingOrBackingOutClosesTheScreen() {
        val first = openScreen("shop")
        val second = openScreen("shop")
        // Opening a second screen for "shop" finishes the first, and the registry then holds the
        // second screen's mini app.
        assertTrue(first.isFinishing)
        assertSame(second.getMiniApp(), Garmevia.getMiniApp("shop"))

        // Backing out finishes the screen and removes "shop" from the registry.
        second.onBackPressed()
        assertTrue(second.isFinishing)
        assertNull(Garmevia.getMiniApp("shop"))
    }

    @Test
    fun logoutClearsOnlyTheSdkFiles() {
        val screen = openScreen()
        screen.setProperty("token", "user", "abc")
        // commit writes synchronously, so the host's value is stored before logout runs.
        screen.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putString("token", "keep").commit()

        Garmevia.logout()
        // The property stored under section user lives in the GarmeviaSDK_user file, which logout
        // empties while the host's own file keeps "keep".
        assertNull(screen.getSharedPreferences("GarmeviaSDK_user", Context.MODE_PRIVATE).getString("token", null))
        assertEquals("keep", screen.getSharedPreferences("host", Context.MODE_PRIVATE).getString("token", null))
    }
}

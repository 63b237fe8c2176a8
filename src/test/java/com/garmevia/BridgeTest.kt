/*
 * Robolectric tests that open the mini-app screen, post bridge messages to it by type with a JSON
 * body, and check the outcome: the value post returns, the last URL loaded or script evaluated,
 * started activities, dialogs, and event data read back with answered. Downloads run off the main
 * thread, so those tests pump the main looper until the answer arrives.
 */
package com.garmevia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.sdk.core.Bridge
import com.garmevia.log.Logger
import com.garmevia.sdk.Garmevia
import com.garmevia.ui.GarmeviaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    @Test
    fun storedPropertyIsAnsweredToTheQuery() {
        val screen = openScreen()
        // The query lists section and key in the opposite order from setProperty, so matching does
        // not depend on field order; the answer echoes request_id 7 with the stored "abc".
        assertEquals(Bridge.EMPTY, screen.post("setProperty", """{"key":"token","section":"user","value":"abc"}"""))
        screen.post("handleQuery", """{"section":"user","key":"token","request_id":7}""")
        val data = screen.answered("GarmeViaWebAppQueryResult")
        assertEquals(7, data.getInt("request_id"))
        assertEquals("abc", data.getString("value"))
    }

    @Test
    fun pageNavigatesAndRunsScripts() {
        val screen = openScreen()
        screen.post("loadUrl", """{"url":"https://apps.example.com/next"}""")
        assertEquals("https://apps.example.com/next", shadowOf(screen.e).lastLoadedUrl)
        screen.post("runScript", """{"script":"go()"}""")
        assertEquals("go()", shadowOf(screen.e).lastEvaluatedJavascript)
        screen.post("openPage", """{"url":"https://example.com/"}""")
        // openPage is checked only by the action of the next started intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun unknownTypeOrBadJsonIsLoggedAndIgnored() {
        val screen = openScreen()
        val logged = mutableListOf<String>()
        // Only messages logged after this call reach the list, which the count of 3 below relies
        // on.
        Garmevia.setLogger(object : Logger {
            override fun log(message: String, error: Throwable?) {
                logged += message
            }
        })
        screen.post("fly", "{}")
        screen.post("loadUrl", "{\"url\":")
        screen.post("handlePermission", """{"type":"MICROPHONE"}""")
        // The unknown type, the truncated JSON and the unsupported MICROPHONE permission are each
        // logged once.
        assertEquals(3, logged.size)
        // The URL is still the one loaded on opening, so the broken loadUrl did not navigate.
        assertEquals("https://apps.example.com/app?payload=", shadowOf(screen.e).lastLoadedUrl)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun downloadAnswersTheFilePath() {
        val screen = openScreen()
        // A local file reached through its file URI gives the download known content without a
        // network.
        val source = File.createTempFile("report", ".txt").apply { writeText("hello") }
        screen.post("handleDownload", """{"url":"${source.toURI()}","file_name":"report.txt","request_id":3}""")
        // The answer is evaluated on the main thread once the download finishes, so the loop
        // sleeps 20 ms and idles until some script has run.
        while (shadowOf(screen.e).lastEvaluatedJavascript == null) {
            Thread.sleep(20)
            idle()
        }
        assertEquals("hello", File(screen.answered(GarmeviaActivity.DOWNLOAD_EVENT).getString("path")).readText())
    }

    @Test
    fun cancellingTheLongDownloadWarningStopsTheDownload() {
        // The socket binds a free port but never answers, so the download stalls; use closes it
        // when the test ends.
        ServerSocket(0).use { server ->
            val screen = openScreen()
            screen.post("handleDownload", """{"url":"http://localhost:${server.localPort}/big","file_name":"big","request_id":4}""")
            // The dialog shown right after the post is the loading dialog, checked later for
            // dismissal.
            val loading = ShadowDialog.getLatestDialog()
            // Advancing the main looper's clock by 31 seconds makes the long-download warning
            // appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertFalse(loading.isShowing)
            val data = screen.answered(GarmeviaActivity.DOWNLOAD_EVENT)
            assertEquals(4, data.getInt("request_id"))
            // A cancelled download is still answered with request_id 4, but without a path key.
            assertFalse(data.has("path"))
        }
    }

    @Test
    fun tabClickIsAnsweredAndTabsAreRemovedByTag() {
        val screen = openScreen()
        // Each tab is found by a tag equal to its title.
        screen.post("handleLayout", """{"tabs":["Home","Cart"]}""")
        screen.window.decorView.findViewWithTag<View>("Cart").performClick()
        assertEquals("Cart", screen.answered("GarmeViaWebAppTabClick").getString("title"))
        // removeView's command names the tag of the view to remove.
        screen.post("removeView", """{"command":"Home"}""")
        assertNull(screen.window.decorView.findViewWithTag<View>("Home"))
    }

    @Test
    fun galleryResultIsAnswered() {
        val screen = openScreen()
        screen.post("handleList", """{"items":["file:///a.png"]}""")
        val gallery = shadowOf(screen).nextStartedActivity
        assertEquals(listOf("file:///a.png"), gallery.getStringArrayListExtra("images"))
        // RESULT_OK with no data is enough for the answer to report loaded as true.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, null)
        assertTrue(screen.answered("GarmeViaWebAppGalleryResult").getBoolean("loaded"))
    }
}

package com.garmevia

import android.app.Application
import com.garmevia.log.DefaultLogger
import com.garmevia.sdk.Config
import com.garmevia.sdk.Garmevia
import com.garmevia.ui.GarmeviaActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's example: a host app sets the SDK up, creates a mini app and opens it, and prints what
 * the opened screen loaded. Run it with `mvn -q test -Dtest=ExampleHostAppTest`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostAppTest {

    @Test
    fun opensMiniApp() {
        val host: Application = RuntimeEnvironment.getApplication()
        Garmevia.init(host)
                .setConfig(Config.Builder().setBaseUrl("https://apps.example.com/").setLogoUrl("https://apps.example.com/logo.png").build())
                .setLogger(DefaultLogger(true))
        // The payload is URL-encoded into the query, so {"user":42} becomes %7B%22user%22%3A42%7D
        // after the base URL and app id.
        Garmevia.createMiniApp("shop", "{\"user\":42}").open(host)

        val intent = shadowOf(host).nextStartedActivity
        // open only starts an intent, so the activity has to be built from it here.
        val screen = Robolectric.buildActivity(GarmeviaActivity::class.java, intent).setup().get()
        val loaded = shadowOf(screen.e).lastLoadedUrl
        println("Mini app screen loaded: $loaded")
        assertEquals("https://apps.example.com/shop?payload=%7B%22user%22%3A42%7D", loaded)
    }
}

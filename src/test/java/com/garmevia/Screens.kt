package com.garmevia

import android.os.Looper
import app.sdk.core.Bridge
import com.garmevia.sdk.Config
import com.garmevia.sdk.Garmevia
import com.garmevia.ui.GarmeviaActivity
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sets the SDK up and opens a mini app's screen, the way a host app does. */
fun openScreen(appId: String = "app"): GarmeviaActivity {
    val host = RuntimeEnvironment.getApplication()
    // Picasso gets its context from this provider, which Robolectric does not start on its own.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    Garmevia.init(host).setConfig(Config.Builder().setBaseUrl("https://apps.example.com/")
            .setLogoUrl("file:///missing/logo.png").build())
    Garmevia.createMiniApp(appId, "").open(host)
    // The screen is built from the intent that open() started.
    return Robolectric.buildActivity(GarmeviaActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Sends a message to the bridge, as the page does. */
fun GarmeviaActivity.post(type: String, json: String) =
        (shadowOf(e).getJavascriptInterface("GarmeviaBridge") as Bridge).postMessage(type, json)

/** Checks that the last event the page got is of this type, and gives its data. */
fun GarmeviaActivity.answered(type: String): JSONObject {
    // Takes the text between the first "detail: " and the last " }))". For example, `detail:
    // {"type":"t","data":{}} }))` gives {"type":"t","data":{}}.
    val detail = JSONObject(shadowOf(e).lastEvaluatedJavascript.substringAfter("detail: ").substringBeforeLast(" }))"))
    assertEquals(type, detail.getString("type"))
    return detail.getJSONObject("data")
}

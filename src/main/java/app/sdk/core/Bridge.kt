/*
 * Turns the page's string messages into typed calls on an ActionHandler. postMessage only
 * schedules the work, and handle later parses the JSON on the UI thread, picking the handler
 * method by type. It builds the app.bridge.params objects with small helpers for arrays, dialog
 * options and values. A message that fails to parse is dropped on its own and does not affect
 * later ones.
 */
package app.sdk.core

import android.app.Activity
import android.webkit.JavascriptInterface
import app.bridge.ActionHandler
import app.bridge.params.AuthEvent
import app.bridge.params.DialogItem
import app.bridge.params.DialogItem.DialogOption
import app.bridge.params.DownloadAction
import app.bridge.params.LayoutAction
import app.bridge.params.PairModel
import app.bridge.params.PairModel.ButtonConfig
import app.bridge.params.PermissionRequest
import app.bridge.params.QueryArgs
import app.bridge.params.ShareAction
import app.ui.dialog.PermissionType
import com.garmevia.js.params.CustomEvent
import com.garmevia.sdk.Garmevia
import com.garmevia.ui.ValueProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The page's way into the native side, added to the WebView as window.GarmeviaBridge. The page calls
 * postMessage(type, json): type names the ActionHandler method and json holds its arguments (the
 * README lists them). The call runs on the UI thread; an unknown type or bad JSON is logged and
 * ignored.
 */
class Bridge(private val activity: Activity, private val handler: ActionHandler) {

    /**
     * The annotation exposes the method to the page's JavaScript, which calls it on a WebView
     * background thread rather than the UI thread, hence the hop below.
     */
    @JavascriptInterface
    fun postMessage(type: String, json: String): String {
        // The call returns before the message is handled, so the page never gets a handler result
        // from it; any answer reaches the page later as an event.
        activity.runOnUiThread { handle(type, json) }
        return EMPTY
    }

    /**
     * Fields read with get* must be present and of the right type or a JSONException ends the
     * message; fields read with opt* may be missing.
     */
    private fun handle(type: String, json: String) {
        try {
            // json must be a JSON object even for types without arguments, e.g.
            // postMessage("goBack", "{}"); an array or bare value throws here before the type is
            // checked.
            val o = JSONObject(json)
            // Example: type "resizeView" with {"id":"map","width":300,"height":200} becomes
            // handler.resizeView("map", 300, 200).
            when (type) {
                "loadUrl" -> handler.loadUrl(o.getString("url"))
                "runScript" -> handler.runScript(o.getString("script"))
                "openPage" -> handler.openPage(o.getString("url"))
                "goBack" -> handler.goBack()
                "handleNavigation" -> handler.handleNavigation(AuthEvent(o.getLong("request_id"),
                        o.getString("message"), o.optJSONArray("required_fields")?.let(::strings)))
                "handleLayout" -> handler.handleLayout(LayoutAction(strings(o.getJSONArray("tabs"))))
                "handleShare" -> handler.handleShare(ShareAction(o.getString("text")))
                "handleDownload" -> handler.handleDownload(DownloadAction(o.getString("url"),
                        o.getString("file_name"), o.getLong("request_id")))
                "handlePermission" -> handler.handlePermission(PermissionRequest(PermissionType.valueOf(o.getString("type"))))
                "setFullscreen" -> handler.setFullscreen(o.getBoolean("fullscreen"))
                "hideSplash" -> handler.hideSplash()
                "handleDialog" -> handler.handleDialog(DialogItem(o.getLong("request_id"), o.optString("title"),
                        objects(o.getJSONArray("options")).map(::option), o.optJSONObject("cancel")?.let(::option)))
                "dispatchEvent" -> handler.dispatchEvent(CustomEvent(o.getString("type"), o.opt("data")))
                "handleQuery" -> handler.handleQuery(QueryArgs(o.getString("section"), o.getString("key"), o.getLong("request_id")))
                "removeView" -> handler.removeView(o.getString("command"))
                "handleCallback" -> handler.handleCallback(PairModel(o.getString("id"), o.optString("message"),
                        objects(o.getJSONArray("buttons")).map { ButtonConfig(it.getString("title"), value(it), it.optString("style")) }))
                "handleList" -> handler.handleList(strings(o.getJSONArray("items")))
                "resizeView" -> handler.resizeView(o.getString("id"), o.getInt("width"), o.getInt("height"))
                "setProperty" -> handler.setProperty(o.getString("key"), o.getString("section"), value(o))
                else -> Garmevia.logger.log("Unknown bridge message type: $type")
            }
        } catch (e: JSONException) {
            // Covers json that is not an object and fields that are missing or of the wrong type.
            Garmevia.logger.log("Bad bridge message $type: $json", e)
        } catch (e: IllegalArgumentException) {
            // Covers PermissionType.valueOf with a name that is none of its constants, and any
            // IllegalArgumentException that the called handler method throws, since it runs inside
            // this try.
            Garmevia.logger.log("Bad bridge message $type: $json", e)
        }
    }

    /**
     * Keeps the array's order; an empty array gives an empty list, which for tabs hides the bar.
     */
    private fun strings(array: JSONArray) = List(array.length()) { array.getString(it) }

    /**
     * Each element must be an object, or getJSONObject throws and the whole message is dropped.
     */
    private fun objects(array: JSONArray) = List(array.length()) { array.getJSONObject(it) }

    /**
     * Used for every dialog option and for the cancel option; title is required.
     */
    private fun option(o: JSONObject) = DialogOption(o.getString("title"), value(o))

    /**
     * opt returns null only when the key is absent, so an explicit JSON null stays JSONObject.NULL
     * and only a missing key gets a new ValueProvider.
     */
    private fun value(o: JSONObject) = o.opt("value") ?: ValueProvider()

    companion object {
        /** What a bridge call returns, and the value of a message that leaves its value out. */
        const val EMPTY = ""
    }
}

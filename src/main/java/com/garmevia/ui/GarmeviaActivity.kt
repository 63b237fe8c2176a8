/*
 * Runs one mini app per screen. onCreate looks up the MiniApp by the APP_ID extra, wires the
 * WebView to PageClient, a WebChromeClient and a Bridge, and loads the app's URL. Bridge then
 * calls the ActionHandler overrides, and every answer goes back through dispatchEvent and
 * evaluateScript into the page. Results from other screens and permission prompts return by
 * request code: 1000 for the QR scanner, 1001 for location and GALLERY for the gallery. The field
 * webPermission carries the page's camera or microphone request from the WebChromeClient to
 * requestPermissions, and setProperty and handleQuery share one preferences file per section.
 */
package com.garmevia.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.bridge.ActionHandler
import app.bridge.params.AuthEvent
import app.bridge.params.DialogItem
import app.bridge.params.DownloadAction
import app.bridge.params.LayoutAction
import app.bridge.params.PairModel
import app.bridge.params.PermissionRequest
import app.bridge.params.QueryArgs
import app.bridge.params.ShareAction
import app.sdk.core.Bridge
import app.sdk.core.util.UiHelper
import app.ui.ClearCacheAndReloadListener
import app.ui.ReloadClickListener
import app.ui.actions.ActivityRequestAction
import app.ui.actions.RequestOwner
import app.ui.dialog.AuthEventDialog
import app.ui.dialog.ButtonColorSelector
import app.ui.dialog.DialogHolder
import app.ui.dialog.DismissDialogListener
import app.ui.dialog.EntryActionListener
import app.ui.dialog.ItemSelectListener
import app.ui.dialog.ListItemSelectListener
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PermissionDialog
import app.ui.dialog.PermissionType
import app.ui.listeners.TabClickListener
import com.garmevia.garmevia.R
import com.garmevia.js.params.CustomEvent
import com.garmevia.sdk.Garmevia
import com.garmevia.sdk.MiniApp
import com.garmevia.ui.gallery.GalleryActivity
import com.garmevia.ui.qrscanner.QRScannerActivity
import com.garmevia.ui.view.BottomTabItem
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.URL

/**
 * The mini-app screen: shows its mini app's page in `e`, the loading view `n` until the page
 * finishes and the error view `m` when it fails, and carries out what the page asks through Bridge,
 * answering it with GarmeViaWebAppEvent events.
 */
@Suppress("DEPRECATION")
class GarmeviaActivity : AppCompatActivity(), ActionHandler {

    /**
     * Stays null when onCreate finishes early, and then loadUrl and evaluateScript do nothing.
     */
    @JvmField var e: WebView? = null
    @JvmField var m: View? = null
    /**
     * Hidden by whichever comes first: hideSplash, onPageFinished or onReceivedError.
     */
    @JvmField var n: View? = null
    /**
     * Created with the activity, so it exists before onCreate makes it the WebView's client; its
     * flag a records a failed load.
     */
    @JvmField val x = PageClient()

    /**
     * Set only when the APP_ID lookup succeeds; back handling and onDestroy read it.
     */
    private var app: MiniApp? = null
    private var bridge: Bridge? = null
    /** The page's pending request for camera or microphone, answered by requestPermissions. */
    private var webPermission: android.webkit.PermissionRequest? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or an id that Garmevia does not know finishes the screen before any view
        // is set, leaving e, app and bridge null.
        val miniApp = Garmevia.getMiniApp(intent.getStringExtra(APP_ID).orEmpty()) ?: return finish()
        app = miniApp
        // Lets MiniApp.close finish this screen; onDestroy clears it again.
        miniApp.screen = this
        setContentView(R.layout.garmevia_activity_main)
        m = findViewById(R.id.error_view)
        n = findViewById(R.id.loading_view)
        findViewById<View>(R.id.retry_btn).setOnClickListener(ReloadClickListener(this))
        val web = findViewById<WebView>(R.id.web_view)
        e = web
        // JavaScript must be on for the page and for window.GarmeviaBridge; DOM storage lets the
        // page keep local storage.
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = x
        web.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: android.webkit.PermissionRequest) {
                webPermission = request
                // The request is answered at once from permissions the app already holds; no
                // system prompt is shown for it.
                requestPermissions(request.origin.toString(), request.resources)
            }
        }
        // Added before loadUrl so that the interface is present on the page being loaded.
        bridge = Bridge(this, this).also { web.addJavascriptInterface(it, "GarmeviaBridge") }
        // The app id is appended as is, so the base URL must end with its own separator; the
        // payload goes URL-encoded into the payload query parameter.
        web.loadUrl(Uri.parse(Garmevia.config.baseUrl + miniApp.appId).buildUpon()
                .appendQueryParameter("payload", miniApp.payload).build().toString())
    }

    override fun onDestroy() {
        // Clears screen only if it still points at this instance, so a newer screen for the same
        // mini app stays linked.
        if (app?.screen === this) app?.screen = null
        super.onDestroy()
    }

    fun getMiniApp(): MiniApp? = app

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.garmevia_clear_cache_reload).setOnMenuItemClickListener(ClearCacheAndReloadListener(this))
        return true
    }

    override fun onBackPressed() {
        val web = e
        // With no page history, back closes the whole mini app, and close finishes this screen.
        if (web != null && web.canGoBack()) web.goBack() else app?.close()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as from an interrupted request, is not PERMISSION_GRANTED and so is
        // answered as denied.
        if (requestCode == 1001) {
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) LocationCheckAction(this)()
            else answer(LOCATION_EVENT, error("denied"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                // A cancelled scan or one with no text offers a retry instead of answering.
                val text = data?.getStringExtra(QRScannerActivity.TEXT)
                if (resultCode == RESULT_OK && text != null) {
                    answer(QR_EVENT, JSONObject().put("text", text))
                } else {
                    // Retry runs QrScanRetryAction around a new QrScanAction; the negative button
                    // answers QR_EVENT with the error cancelled.
                    UiHelper.showDialog(this, message = getString(R.string.garmevia_qr_retry_text),
                            onPositive = QrScanRetryAction(QrScanAction(this)), onNegative = { answer(QR_EVENT, error("cancelled")) })
                }
            }
            // Only whether the gallery ended with RESULT_OK is reported; its result data is not
            // read.
            GALLERY -> answer("GarmeViaWebAppGalleryResult", JSONObject().put("loaded", resultCode == RESULT_OK))
        }
    }

    private fun error(reason: String) = JSONObject().put("error", reason)

    /**
     * Every answer arrives in the page as a GarmeViaWebAppEvent whose detail.type is the given
     * type.
     */
    private fun answer(type: String, data: JSONObject) = dispatchEvent(CustomEvent(type, data))

    override fun loadUrl(url: String) {
        e?.loadUrl(url)
    }

    override fun runScript(script: String) {
        evaluateScript(this, script)
    }

    override fun openPage(url: String) {
        // Hands the URL to whatever app handles ACTION_VIEW for it, outside the WebView.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun goBack() {
        // Same path as the system back: page history first, else closing the mini app.
        onBackPressed()
    }

    override fun handleNavigation(event: AuthEvent) {
        val dialog = AuthEventDialog(Garmevia.config.logoUrl, event, this)
        // Both actions are set before show, so the sheet never appears without them.
        dialog.onOkClick = ConfirmBoxAction(dialog, this, event)
        dialog.onDismissClick = CancelAction(dialog)
        dialog.show()
    }

    override fun handleLayout(action: LayoutAction) {
        val bar = findViewById<LinearLayout>(R.id.tab_bar)
        // Old tabs are removed first, so each call replaces the bar's tabs instead of adding to
        // them.
        bar.removeAllViews()
        for (title in action.tabs) {
            val tab = BottomTabItem(this, title)
            tab.setOnClickListener(TabClickListener { answer("GarmeViaWebAppTabClick", JSONObject().put("title", it.title)) })
            // Width 0 with weight 1 gives each tab an equal share, e.g. a third each for three
            // tabs.
            bar.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        bar.visibility = if (action.tabs.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun handleShare(action: ShareAction) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, action.text)
        // A null title leaves the chooser with the system's default title.
        startActivity(Intent.createChooser(send, null))
    }

    /**
     * Copies the URL into a file of the app while a LoadingDialog shows, then answers the file's path.
     * Cancelling the dialog stops the copy and answers at once, without a path.
     */
    override fun handleDownload(action: DownloadAction) {
        val dialog = LoadingDialog(this)
        // The file goes directly under filesDir with the page's file_name, and an existing file of
        // that name is overwritten.
        val file = File(filesDir, action.fileName)
        // A finished copy adds path to this object, but put with a null path leaves the key out,
        // so a failed copy answers like a cancel.
        val result = JSONObject().put("request_id", action.requestId)
        // Network and disk work run off the UI thread; only the ending is posted back to it.
        val worker = Thread {
            val path = try {
                URL(action.url).openStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        while (read >= 0) {
                            // The interrupt from a cancel is checked between reads and ends the
                            // copy through the catch below; a read that is blocked waiting for
                            // data is not cut short.
                            if (Thread.interrupted()) throw InterruptedIOException()
                            output.write(buffer, 0, read)
                            read = input.read(buffer)
                        }
                    }
                }
                file.path
            } catch (ex: IOException) {
                // Every IOException, including the interrupt above, is logged and gives a null
                // path.
                Garmevia.logger.log("Download of ${action.url} stopped", ex)
                null
            }
            runOnUiThread {
                // isShowing tells a finished copy from a cancelled one; after a cancel the page
                // was already answered, so the partial file is deleted instead.
                if (dialog.isShowing) {
                    dialog.dismiss()
                    answer(DOWNLOAD_EVENT, result.put("path", path))
                } else {
                    file.delete()
                }
            }
        }
        // The worker is only interrupted, so it may still be copying when this answer reaches the
        // page.
        dialog.setOnCancelListener {
            worker.interrupt()
            answer(DOWNLOAD_EVENT, result)
        }
        // The dialog is shown before the thread starts, so even a very fast copy finds it showing.
        dialog.show()
        worker.start()
    }

    override fun handlePermission(request: PermissionRequest) {
        val location = request.type == PermissionType.LOCATION
        // With location already granted, the location check runs at once and no sheet is shown.
        if (location && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return LocationCheckAction(this)()
        }
        val dialog = PermissionDialog(this, Garmevia.config.logoUrl, request.type)
        // Any type other than LOCATION runs QrScanAction on ok, and its refusal is answered on
        // QR_EVENT.
        dialog.onOkClick = if (location) ActivityRequestAction(RequestOwner(this)) else QrScanAction(this)
        dialog.onDismissClick = { answer(if (location) LOCATION_EVENT else QR_EVENT, error("denied")) }
        dialog.show()
    }

    override fun setFullscreen(fullscreen: Boolean) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun hideSplash() {
        // Hides the loading view before onPageFinished would, if the page asks.
        n?.visibility = View.GONE
    }

    /** Each option is a row; the cancel option, or else a plain close button, is the negative button. */
    override fun handleDialog(dialog: DialogItem) {
        // Each choice answers GarmeViaWebAppDialogResult with request_id and the chosen value.
        val onChoice = { value: Any? ->
            answer("GarmeViaWebAppDialogResult", JSONObject().put("request_id", dialog.requestId).put("value", value))
        }
        val builder = AlertDialog.Builder(this).setTitle(dialog.title)
                .setItems(dialog.options.map { it.title }.toTypedArray(), ListItemSelectListener(dialog.options, dialog, onChoice))
        val cancel = dialog.cancel
        if (cancel != null) {
            builder.setNegativeButton(cancel.title, ItemSelectListener(cancel, dialog, onChoice)).show()
        } else {
            val holder = DialogHolder()
            // The holder is filled as soon as show returns, before any click can reach
            // DismissDialogListener; this button gets no onChoice.
            holder.dialog = builder.setNegativeButton(R.string.garmevia_close, DismissDialogListener(holder)).show()
        }
    }

    override fun dispatchEvent(event: CustomEvent) {
        // A null data becomes JSONObject.NULL so detail always has a data key, e.g.
        // {"type":"GarmeViaWebAppQrResult","data":{"text":"abc"}}; being JSON, it is also a valid
        // JavaScript object literal.
        val detail = JSONObject().put("type", event.type).put("data", event.data ?: JSONObject.NULL)
        // The page has to listen on window, since the event neither bubbles nor can be cancelled;
        // the script's result is ignored.
        evaluateScript(this, "window.dispatchEvent(new window.CustomEvent('GarmeViaWebAppEvent', " +
                "{ bubbles: false, cancelable: false, detail: $detail }))")
    }

    /** Answers the value that setProperty stored, or null. */
    override fun handleQuery(args: QueryArgs) {
        // A key never set in that section answers null.
        val value = preferences(args.section).getString(args.key, null)
        answer("GarmeViaWebAppQueryResult", JSONObject().put("request_id", args.requestId).put("value", value ?: JSONObject.NULL))
    }

    override fun removeView(command: String) {
        // Views are found by tag anywhere in the window; an unknown tag does nothing.
        val view = window.decorView.findViewWithTag<View>(command) ?: return
        (view.parent as ViewGroup).removeView(view)
    }

    /** The buttons are the positive, negative and neutral ones, in that order; more are left out. */
    override fun handleCallback(result: PairModel) {
        // Each click answers GarmeViaWebAppCallbackResult with the dialog id and the clicked
        // button's value.
        val onClick = { id: Any?, value: Any? ->
            answer("GarmeViaWebAppCallbackResult", JSONObject().put("id", id).put("value", value))
        }
        val dialog = AlertDialog.Builder(this).setMessage(result.message).create()
        // Four buttons from the page, for example, keep only the first three.
        val buttons = result.buttons.take(BUTTONS.size)
        buttons.forEachIndexed { i, button -> dialog.setButton(BUTTONS[i], button.title, EntryActionListener(button, result, onClick)) }
        // show comes before the colouring, because getButton gives the buttons only once the
        // dialog is shown.
        dialog.show()
        val color = ButtonColorSelector(getColor(R.color.garmevia_destructive), getColor(R.color.garmevia_button))
        buttons.forEachIndexed { i, button -> dialog.getButton(BUTTONS[i]).setTextColor(color(button)) }
    }

    override fun handleList(items: List<String>) {
        // The page's items go to GalleryActivity as the images extra, and its result returns under
        // GALLERY.
        startActivityForResult(Intent(this, GalleryActivity::class.java).putStringArrayListExtra("images", ArrayList(items)), GALLERY)
    }

    /** Grants the resources whose Android permission the app holds and denies the rest. */
    override fun requestPermissions(origin: String, resources: Array<String>) {
        // Only a request that the WebChromeClient has just stored is answered, and clearing it
        // makes sure it is answered once.
        val request = webPermission ?: return
        webPermission = null
        // A resource counts only if it maps to a held Android permission; e.g. video and audio
        // asked with only CAMERA held grants video alone.
        val held = resources.filter { WEB_PERMISSIONS[it]?.let(::checkSelfPermission) == PackageManager.PERMISSION_GRANTED }
        Garmevia.logger.log("$origin asked for ${resources.toList()}, granted $held")
        // An empty grant is sent as a deny.
        if (held.isEmpty()) request.deny() else request.grant(held.toTypedArray())
    }

    override fun resizeView(id: String, width: Int, height: Int) {
        val view = window.decorView.findViewWithTag<View>(id) ?: return
        // Sizes are in pixels, and -1 or -2 mean MATCH_PARENT or WRAP_CONTENT; setting
        // layoutParams again makes the view lay out anew.
        view.layoutParams = view.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }

    /** Stores the value as text in the preferences file GarmeviaSDK_<section>, which logout clears. */
    override fun setProperty(key: String, section: String, value: Any) {
        // The value is kept as its toString text, e.g. the number 3 as "3", and handleQuery
        // answers it as that text.
        preferences(section).edit().putString(key, value.toString()).apply()
    }

    private fun preferences(section: String) = getSharedPreferences("GarmeviaSDK_$section", MODE_PRIVATE)

    /** Shows the page again; a failed load sets `a` and shows the error view `m`. */
    inner class PageClient : WebViewClient() {

        // Nothing in this class sets it back to false.
        @JvmField var a = false

        override fun onPageFinished(view: WebView, url: String?) {
            // Called for pages that failed as well, so the loading view goes away either way.
            n?.visibility = View.GONE
        }

        @Deprecated("Called for the main frame only, which is the one that fails the page")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            a = true
            m?.visibility = View.VISIBLE
            n?.visibility = View.GONE
        }
    }

    /** Logs each QR scan that a mini app starts. */
    object QrScanTracker {
        fun track(appId: String) = Garmevia.logger.log("QR scan started for $appId")
    }

    companion object {
        const val APP_ID = "appId"
        const val LOCATION_EVENT = "GarmeViaWebAppLocation"
        const val QR_EVENT = "GarmeViaWebAppQrResult"
        const val DOWNLOAD_EVENT = "GarmeViaWebAppDownloadResult"
        /**
         * Keeps gallery results apart from request codes 1000 and 1001 in the result handlers
         * above.
         */
        private const val GALLERY = 1002
        /**
         * A page button at index i becomes BUTTONS[i].
         */
        private val BUTTONS = intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
        /**
         * Only video and audio capture have an Android permission to check; any other resource
         * finds no entry and is never granted.
         */
        private val WEB_PERMISSIONS = mapOf(
                android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE to Manifest.permission.CAMERA,
                android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE to Manifest.permission.RECORD_AUDIO)

        fun getBridge(activity: GarmeviaActivity) = activity.bridge

        fun evaluateScript(activity: GarmeviaActivity, script: String) {
            // Does nothing when the WebView was never set up.
            activity.e?.evaluateJavascript(script, null)
        }

        fun getFusedLocationClient(activity: Activity): FusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(activity)

        @Suppress("UNUSED_PARAMETER")
        fun getQrScanTracker(activity: GarmeviaActivity) = QrScanTracker
    }
}

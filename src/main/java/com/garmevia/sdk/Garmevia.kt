/*
 * Holds SDK-wide state in one singleton: the Application, the current config and logger, and a
 * registry of mini apps keyed by app id. init must run before logout, because application is
 * lateinit and reading it earlier throws. The setters return the object itself so calls can be
 * chained. createMiniApp replaces any entry under the same id, and destroy removes an entry.
 */
package com.garmevia.sdk

import android.app.Application
import android.content.Context
import com.garmevia.log.DefaultLogger
import com.garmevia.log.Logger
import java.io.File

object Garmevia {

    lateinit var application: Application
    internal val miniApps = HashMap<String, MiniApp>()

    private var _config: Config = Config.Builder().build()
    private var _logger: Logger = DefaultLogger(false)

    val config: Config
        get() = _config

    val logger: Logger
        get() = _logger

    fun init(application: Application): Garmevia {
        this.application = application
        return Garmevia
    }

    fun setConfig(config: Config): Garmevia {
        this._config = config
        return Garmevia
    }

    fun setLogger(logger: Logger): Garmevia {
        this._logger = logger
        return Garmevia
    }

    fun createMiniApp(appId: String, payload: String): MiniApp {
        // Closing the earlier instance keeps at most one live mini app per id, and an unknown id
        // makes this a no-op.
        miniApps[appId]?.close()
        val miniApp = MiniApp(appId, payload)
        miniApps[appId] = miniApp
        return miniApp
    }

    fun getMiniApp(appId: String): MiniApp? {
        return miniApps[appId]
    }

    /**
     * Clear all SDK storages
     */
    fun logout() {

        // Clears every preferences file whose name starts with GarmeviaSDK_ and leaves other files
        // untouched.
        val prefsDir = File(application.applicationInfo.dataDir, "shared_prefs")
        val files = prefsDir.listFiles()
        if (files == null || files.isEmpty()) {
            return
        }

        for (file in files) {
            if (file.name.startsWith("GarmeviaSDK_")) {
                // The preferences name is the file name without .xml, and apply() writes the
                // cleared state asynchronously.
                application.getSharedPreferences(file.name.removeSuffix(".xml"), Context.MODE_PRIVATE)
                        .edit().clear().apply()
            }
        }
    }

    internal fun destroy(appId: String) {
        miniApps.remove(appId)
    }
}

package com.garmevia.log

/**
 * Where the SDK writes what it logs; a host app may hand in its own through Garmevia.setLogger.
 */
interface Logger {
    /**
     * error defaults to null, so plain messages need no throwable.
     */
    fun log(message: String, error: Throwable? = null)
}

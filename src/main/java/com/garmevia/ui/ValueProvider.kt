/*
 * Singleton function object that returns Bridge.EMPTY on every invocation.
 */
package com.garmevia.ui

import app.sdk.core.Bridge

object ValueProvider : () -> Any {

    override fun invoke(): Any {
        return Bridge.EMPTY
    }
}

package com.garmevia.js.params

/**
 * An event for the page: it arrives as a GarmeViaWebAppEvent whose detail is {type, data}.
 */
class CustomEvent(val type: String, val data: Any?)

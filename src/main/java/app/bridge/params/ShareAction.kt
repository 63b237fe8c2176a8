/*
 * Holds the plain text that the page asks to share.
 */
package app.bridge.params

class ShareAction(val text: String)

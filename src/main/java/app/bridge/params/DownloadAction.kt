/*
 * Holds the page's download request: source URL, file name, request id.
 */
package app.bridge.params

class DownloadAction(val url: String, val fileName: String, val requestId: Long)

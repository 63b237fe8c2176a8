/*
 * Names the stored value the page queries and the id its answer carries.
 */
package app.bridge.params

class QueryArgs(val section: String, val key: String, val requestId: Long)

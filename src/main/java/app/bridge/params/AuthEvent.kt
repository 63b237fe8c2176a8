package app.bridge.params

/**
 * The page's auth request: the sheet shows message and the names of the required fields, and its
 * ok answers requestId.
 */
class AuthEvent(val requestId: Long, val message: String, val requiredFields: List<String>?)

package app.bridge.params

/**
 * The titles of the bottom bar's tabs, in order; an empty list hides the bar.
 */
class LayoutAction(val tabs: List<String>)

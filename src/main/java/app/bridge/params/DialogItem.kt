package app.bridge.params

/**
 * A list dialog: each option is a row, cancel (when given) is the negative button.
 */
class DialogItem(val requestId: Long, val title: String?, val options: List<DialogOption>, val cancel: DialogOption?) {

    /**
     * value is any JSON value from the page, or a ValueProvider if left out.
     */
    class DialogOption(@JvmField val title: String, @JvmField val value: Any)
}

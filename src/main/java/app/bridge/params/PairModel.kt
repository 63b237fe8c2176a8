package app.bridge.params

/**
 * A message dialog with up to three buttons; a click answers id with the button's value.
 */
class PairModel(@JvmField val id: String, val message: String?, val buttons: List<ButtonConfig>) {

    /**
     * A dialog button; the style "destructive" colours its text as such.
     */
    class ButtonConfig(val title: String, @JvmField val value: Any, val style: String?)
}

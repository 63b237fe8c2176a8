/*
 * Maps a button config to a color: destructiveColor for style "destructive", defaultColor for
 * anything else.
 */
package app.ui.dialog

import app.bridge.params.PairModel.ButtonConfig

internal class ButtonColorSelector(
        private val destructiveColor: Int,
        private val defaultColor: Int
) : (ButtonConfig) -> Int {

    /**
     * The match is exact and case-sensitive.
     */
    override fun invoke(config: ButtonConfig) = when (config.style) {
        "destructive" -> destructiveColor
        else -> defaultColor
    }
}

package app.sdk.ui

import com.garmevia.js.params.CustomEvent
import com.garmevia.ui.GarmeviaActivity
import com.garmevia.ui.LocationCheckAction
import org.json.JSONObject

/**
 * Answers the page that location is off (the error "disabled").
 */
class CancelLocationAction(private val action: LocationCheckAction) : () -> Unit {

    override fun invoke() {
        // Sent on LOCATION_EVENT, the same event that carries a location answer.
        action.activity.dispatchEvent(CustomEvent(GarmeviaActivity.LOCATION_EVENT, JSONObject().put("error", "disabled")))
    }
}

package app.sdk.ui

import android.location.Location
import com.garmevia.js.params.CustomEvent
import com.garmevia.ui.GarmeviaActivity
import com.garmevia.ui.LocationCheckAction
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.json.JSONObject

/**
 * Answers the page with the last location's latitude and longitude, or with the error
 * "unavailable" when there is none.
 */
class LastLocationListener(private val action: LocationCheckAction) : OnCompleteListener<Location> {

    override fun onComplete(task: Task<Location>) {
        // A failed task and a null result are treated alike: both answer "unavailable".
        val location = if (task.isSuccessful) task.result else null
        val data = if (location == null) {
            JSONObject().put("error", "unavailable")
        } else {
            JSONObject().put("latitude", location.latitude).put("longitude", location.longitude)
        }
        action.activity.dispatchEvent(CustomEvent(GarmeviaActivity.LOCATION_EVENT, data))
    }
}

/*
 * Robolectric tests of the dialogs the mini-app screen shows for bridge messages, and of
 * UiHelper.showDialog. Each test posts a message, acts on the latest dialog through its views or
 * buttons, idles the main looper where the answer comes after the click, and then checks the
 * answered event or whether the dialog is still showing.
 */
package com.garmevia

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.sdk.core.util.UiHelper
import app.ui.dialog.AuthEventDialog
import com.garmevia.garmevia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * The cast fails for dialogs that are not AlertDialogs, which is why the auth sheet test casts
     * to AuthEventDialog instead.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun authSheetOkSendsTheConfirmBoxEvent() {
        val screen = openScreen()
        screen.post("handleNavigation", """{"request_id":11,"message":"Sign in","required_fields":["name","phone"]}""")
        val sheet = ShadowDialog.getLatestDialog() as AuthEventDialog
        // The required fields are joined with a comma and a space under a fixed prompt line.
        assertEquals("The mini app asks for:\nname, phone", sheet.findViewById<TextView>(R.id.fields)!!.text.toString())
        sheet.okView!!.performClick()
        assertFalse(sheet.isShowing)
        val script = shadowOf(screen.e).lastEvaluatedJavascript
        // The answer is checked on the raw script text, by its event type and request id.
        assertTrue(script.contains("type: 'GarmeViaWebAppShowConfirmBox'") && script.contains("request_id: 11"))
    }

    @Test
    fun listRowCancelOptionAndCloseButton() {
        val screen = openScreen()
        // The shared option fields carry no braces, so they can be spliced into each of the three
        // message bodies below.
        val options = """"request_id":5,"title":"Pay with","options":[{"title":"Card","value":"card"},{"title":"Cash","value":"cash"}]"""
        screen.post("handleDialog", """{$options,"cancel":{"title":"No","value":"none"}}""")
        // Position 1 is the second option, Cash, so the answer carries "cash".
        latest().listView.performItemClick(null, 1, 1L)
        idle()
        assertEquals("cash", screen.answered("GarmeViaWebAppDialogResult").getString("value"))

        screen.post("handleDialog", """{$options,"cancel":{"title":"No","value":"none"}}""")
        // With a cancel entry, the negative button answers that entry's value "none".
        latest().getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("none", screen.answered("GarmeViaWebAppDialogResult").getString("value"))

        // Without a cancel entry, the negative button is labelled Close, and the test only checks
        // that it dismisses the dialog.
        screen.post("handleDialog", "{$options}")
        val dialog = latest()
        assertEquals("Close", dialog.getButton(BUTTON_NEGATIVE).text)
        dialog.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun destructiveButtonIsColouredAndAnswersIdAndValue() {
        val screen = openScreen()
        screen.post("handleCallback", """{"id":"del","message":"Delete?","buttons":[{"title":"Keep","value":0},
            {"title":"Delete","value":1,"style":"destructive"}]}""")
        // The destructive button sits in the negative slot in the destructive colour; the plain
        // one sits in the positive slot in the button colour.
        val delete = latest().getButton(BUTTON_NEGATIVE)
        assertEquals(screen.getColor(R.color.garmevia_destructive), delete.currentTextColor)
        assertEquals(screen.getColor(R.color.garmevia_button), latest().getButton(BUTTON_POSITIVE).currentTextColor)
        delete.performClick()
        idle()
        val data = screen.answered("GarmeViaWebAppCallbackResult")
        assertEquals("del", data.getString("id"))
        // The answer echoes the callback id "del" and the chosen value 1.
        assertEquals(1, data.getInt("value"))
    }

    @Test
    fun showDialogButtonsRunTheirCallbacks() {
        val screen = openScreen()
        val ran = mutableListOf<String>()
        // A dialog built with only onPositive runs that callback when its positive button is
        // clicked.
        UiHelper.showDialog(screen, message = "Go?", onPositive = { ran += "ok" }).getButton(BUTTON_POSITIVE).performClick()
        val second = UiHelper.showDialog(screen, onNegative = { ran += "cancel" })
        second.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        // The list shows both callbacks ran, in click order, and the negative click also dismissed
        // the second dialog.
        assertEquals(listOf("ok", "cancel"), ran)
        assertFalse(second.isShowing)
    }
}

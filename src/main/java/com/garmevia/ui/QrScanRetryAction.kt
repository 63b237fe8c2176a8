/*
 * Retrying reuses the wrapped QrScanAction's launch path, so the retry is tracked again.
 */
package com.garmevia.ui

class QrScanRetryAction(private val action: QrScanAction): () -> Unit {

    override fun invoke() {
        action.launchQrScan()
    }
}

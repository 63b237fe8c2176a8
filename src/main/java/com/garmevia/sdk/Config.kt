package com.garmevia.sdk

/**
 * The settings that the SDK reads: the base URL that mini apps are served from (the app id is
 * appended to it) and the logo URL shown in the auth and permission sheets.
 */
class Config private constructor(val baseUrl: String, val logoUrl: String) {

    class Builder {
        private var baseUrl = ""
        private var logoUrl = ""

        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun setLogoUrl(logoUrl: String) = apply { this.logoUrl = logoUrl }

        /**
         * No checks are made. The app id is appended to baseUrl directly, so any separator must
         * end baseUrl.
         */
        fun build() = Config(baseUrl, logoUrl)
    }
}

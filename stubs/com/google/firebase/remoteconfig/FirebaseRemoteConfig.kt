// Stand-in for Firebase Remote Config, which is not served here: it holds the values it is given
// and answers getString with them, as the fetched and activated config would.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig(private val values: Map<String, String>) {

    /**
     * The value given for [key]; "" otherwise.
     */
    fun getString(key: String): String = values[key] ?: ""
}

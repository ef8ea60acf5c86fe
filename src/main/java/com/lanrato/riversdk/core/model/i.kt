package com.lanrato.riversdk.core.model

/**
 * The user model.
 */
class i private constructor() {

    @Volatile
    private var preRegisterDataFound = false

    /**
     * Whether the user's account came from pre-registration, as the login module reports it.
     */
    @Volatile
    var preRegisteredAccount = false

    /**
     * Stores whether pre-register purchase data was found.
     */
    fun b(found: Boolean) {
        preRegisterDataFound = found
    }

    fun B(): Boolean = preRegisterDataFound

    fun C(): Boolean = preRegisteredAccount

    companion object {
        private val instance = i()

        @JvmStatic
        fun l(): i = instance
    }
}

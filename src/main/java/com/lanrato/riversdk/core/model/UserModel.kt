package com.lanrato.riversdk.core.model

/**
 * The user model.
 */
class UserModel private constructor() {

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
    fun setPreRegisterDataFound(found: Boolean) {
        preRegisterDataFound = found
    }

    fun isPreRegisterDataFound(): Boolean = preRegisterDataFound

    companion object {
        private val instance = UserModel()

        @JvmStatic
        fun getInstance(): UserModel = instance
    }
}

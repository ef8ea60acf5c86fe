// Stand-in for Google Play Billing Library's InAppMessageParams, which is not served here: only
// the members that the SDK calls.
package com.android.billingclient.api

class InAppMessageParams private constructor(val categoriesToShow: Set<Int>) {

    object InAppMessageCategoryId {
        const val TRANSACTIONAL = 2
    }

    class Builder internal constructor() {
        private val categories = HashSet<Int>()

        fun addInAppMessageCategoryToShow(category: Int): Builder = apply { categories.add(category) }

        fun build(): InAppMessageParams = InAppMessageParams(categories)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

/*
 * A store product's price data, which OrderConverter keeps beside the purchase info in an
 * OrderInfo.
 */
package com.lanrato.riversdk.core.purchase.model

import com.lanrato.riversdk.component.core.model.PlatformInfo

data class PurchaseProductDetails(
    var platform: PlatformInfo.Platform? = null,
    var productId: String? = null,
    var currencyCode: String? = null,
    var priceMicros: String? = null
)

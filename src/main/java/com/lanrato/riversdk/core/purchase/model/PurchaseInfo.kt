package com.lanrato.riversdk.core.purchase.model

import com.lanrato.riversdk.component.core.model.PlatformInfo

/**
 * The game's side of a purchase: who buys what, for which order of the game.
 */
data class PurchaseInfo(
    var userId: String? = null,
    var loginAccount: String? = null,
    var serverId: String? = null,
    var roleId: String? = null,
    var roleName: String? = null,
    var roleLevel: String? = null,
    var productId: String? = null,
    var cpProductId: String? = null,
    var cpOrderId: String? = null,
    var remark: String? = null,
    var channelSource: String? = null,
    /** The reward type of an out-of-app purchase: "0" default, "1" pre-register, "2" Play Points, "3" gift card. */
    var reward: String? = null,
    var platform: PlatformInfo.Platform? = null
)

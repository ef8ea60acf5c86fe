package com.lanrato.riversdk.core.purchase.ooap.playpoints

import com.lanrato.riversdk.core.model.SDKConfig

object PlayPointsConfig {

    /**
     * Whether Play Points purchases are in their test stage: the game's PLAY_POINTS_TEST_STAGE
     * setting is "true".
     */
    @JvmStatic
    fun isTestStage(): Boolean = SDKConfig.getInstance().getGameSettings().getStringData("PLAY_POINTS_TEST_STAGE").toBoolean()
}

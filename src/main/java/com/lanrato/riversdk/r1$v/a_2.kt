package com.lanrato.riversdk.`r1$v`

import com.lanrato.riversdk.core.model.SDKConfig

object a_2 {

    /**
     * Whether Play Points purchases are in their test stage: the game's PLAY_POINTS_TEST_STAGE
     * setting is "true".
     */
    @JvmStatic
    fun a(): Boolean = SDKConfig.getInstance().getGameSettings().getStringData("PLAY_POINTS_TEST_STAGE").toBoolean()
}

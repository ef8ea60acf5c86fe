/*
 * Identifies pre-registration reward purchases and decides whether they should be delivered. A
 * purchase matches when its product id equals the configured pre-register id and it comes from
 * Google Play. needDeliver then checks UserModel flags and whether purchaseDao has already
 * recorded the reward. Order ids come from encrypted originPurchaseData, with "PRE_REGISTER_" for
 * the mocked SDK id and "PLAT_PRE_REG_" for the platform id. rewardType reports "1".
 */
package com.lanrato.riversdk.core.purchase.ooap.preregister

import android.content.Context
import android.text.TextUtils

import com.lanrato.riversdk.common.encrypt.EncryptUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.common.utils.CommonUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKConfig
import com.lanrato.riversdk.core.model.UserModel
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.core.purchase.ooap.helper.BaseOOAPBusinessDeliverHelper

class PreRegisterHelper : BaseOOAPBusinessDeliverHelper() {

    private val TAG = "PreRegisterHelper"
    private val PRE_REGISTER_37ORDERID_PREFIX = "PRE_REGISTER_"
    private val PRE_REGISTER_ORDERID_PREFIX = "PLAT_PRE_REG_"


    /**
     * A non-empty runtime setting always wins. The resource is read only when the setting is empty
     * and a context is given. With a null context, the setting is returned as is, even if it is
     * empty.
     */
    private fun getPreRegisterProductId(context: Context?): String? {
        // 获取 RiverSDK.PreRegisterId 对应的数据
        val preRegId = SDKConfig.getInstance().getRuntimeSettings().getStringData("RiverSDK.PreRegisterId")
        // riversdk.PreRegisterId 支持动态配置,没有配置默认读取老的
        return if (TextUtils.isEmpty(preRegId) && context != null) ResourceUtils.getString(context,
            "gp_pre_register_product_id"
        ) else preRegId
    }

    private fun validPreRegisterPlatform(platform: PlatformInfo.Platform): Boolean {
        // Only the GOOGLEPLAY platform qualifies, so a matching product id from another store is
        // rejected.
        return platform == PlatformInfo.Platform.GOOGLEPLAY
    }

    /**
     * A null or empty list is a no-op; otherwise each orderId is overwritten in place with
     * "PLAT_PRE_REG_" plus EncryptUtils.encrypt of originPurchaseData.
     */
    fun handleMissPlatformOrderId(preRegisterDatas: MutableList<out StorePurchaseData>?) {
        if (preRegisterDatas.isNullOrEmpty()) return
        preRegisterDatas.forEach {
            // 从OriginPurchaseData获取
            it.orderId = PRE_REGISTER_ORDERID_PREFIX
                .plus(EncryptUtils.encrypt(it.originPurchaseData))
            // The log runs after the overwrite, so it shows the rewritten order id.
            LogHelper.i(TAG, "handleMissPlatformOrderId purchaseData:${CommonUtils.describe(it)}")
        }
    }

    override fun instanceOf(context: Context?, purchaseData: StorePurchaseData?): Boolean {
        purchaseData?.let {
            val preReqProductId = getPreRegisterProductId(context)
            // The product id must equal the resolved id exactly. The platform check runs only
            // after that match.
            if (it.productId == preReqProductId) {
                if (validPreRegisterPlatform(it.platform)) {
                    return true
                }
            }
        }

        return false
    }

    override fun mockSDKOrderId(purchaseData: StorePurchaseData): String {
        // For an encrypted value x this returns "PRE_REGISTER_x", while handleMissPlatformOrderId
        // would give the same purchase "PLAT_PRE_REG_x".
        return PRE_REGISTER_37ORDERID_PREFIX + EncryptUtils.encrypt(purchaseData.originPurchaseData)
    }

    /**
     * Delivery needs a pre-registered account or found pre-register data, and no reward got yet.
     * The user check runs first, so purchaseDao is never queried for other users.
     */
    override fun needDeliver(context: Context?, purchaseData: StorePurchaseData): Boolean {
        // Either flag is enough to pass. PreRegisterPurchaseFilter.onFound sets the found flag to
        // true and notFound sets it to false, so the result depends on the latest filter run.
        if (!UserModel.getInstance().preRegisteredAccount && !UserModel.getInstance().isPreRegisterDataFound()) {
            LogHelper.d(TAG, "用户不是来自于预注册！")
            return false
        }

        // Once purchaseDao reports the reward as given, the purchase is not delivered again.
        if (purchaseDao.isPreRegisterRewarded(context)) {
            LogHelper.i(TAG, "you had got the pre-register reward.")
            return false
        }
        return true
    }

    override fun rewardType() = "1"

}

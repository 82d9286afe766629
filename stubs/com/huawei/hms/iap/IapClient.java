/*
 * Stand-in for Huawei HMS In-App Purchases (no registry serves HMS here): the members the app and its IapHelper
 * call. Nothing is ever paid: product and owned-purchase queries answer empty, a purchase intent fails with
 * IapApiException (HMS Core not available).
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;

public interface IapClient {
    final class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
        public static final int IN_APP_NONCONSUMABLE = 1;
        public static final int IN_APP_SUBSCRIPTION = 2;

        private PriceType() {
        }
    }

    Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request);

    Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request);

    Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request);

    Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq request);

    Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq request);

    Task<StartIapActivityResult> startIapActivity(StartIapActivityReq request);

    PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data);
}

/*
 * Implements e for SubscribeAppActivity. The pro product id can arrive through a(String, h) or be
 * found in the billingProcessor.e() list in b(). In either case the transaction's field e is
 * logged, the ad-free flag is stored with AdFreePrefs, and the congratulation is shown unless
 * congratulationShown is already true. a() only sets billingReady, and the error callback only
 * logs.
 */
package com.android.picture2clock;

import com.a.a.a.a.e;
import com.a.a.a.a.h;
import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.Logger;

import java.util.List;

class SubscribeBillingListener implements e {

    final SubscribeAppActivity subscribeActivity;

    SubscribeBillingListener(SubscribeAppActivity subscribeActivity) {
        this.subscribeActivity = subscribeActivity;
    }

    // product purchased
    @Override
    public void a(String productId, h transactionDetails) {
        // Other product ids are ignored. For the pro id, transactionDetails must be non-null,
        // since its field e is read for the log.
        if (productId.equals("hu.ngbs.picture2clock.pro")) {
            Logger.logWarning(subscribeActivity.tag, "PurchasePro:" + productId.toString());
            Logger.logWarning(subscribeActivity.tag, "PurchasePro details:" + transactionDetails.e.toString());
            AdFreePrefs.setAdFree(subscribeActivity.getActivity());
            // congratulationShown prevents a second congratulation; the cancel, dismiss and
            // positive-button listeners set it back to false.
            if (!subscribeActivity.congratulationShown) {
                subscribeActivity.showCongratulation();
            }
        }
    }

    // billing error
    @Override
    public void a(int errorcode, Throwable throwable) {
        try {
            throwable.printStackTrace();
            Logger.logInfo(subscribeActivity.tag, "onBillingError: " + Integer.toString(errorcode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // billing initialized
    @Override
    public void a() {
        // billingReady is the only state this callback changes.
        subscribeActivity.billingReady = true;
    }

    // purchase history restored
    @Override
    public void b() {
        List<String> ownedProducts = subscribeActivity.billingProcessor.e();

        for (String productId : ownedProducts) {
            if (productId.equals("hu.ngbs.picture2clock.pro")) {
                Logger.logWarning(subscribeActivity.tag, "PurchasePro:" + productId.toString());
                Logger.logWarning(subscribeActivity.tag, "PurchasePro details:" + subscribeActivity.billingProcessor.d(productId).e.toString());
                AdFreePrefs.setAdFree(subscribeActivity.getActivity());
                if (!subscribeActivity.congratulationShown) {
                    subscribeActivity.showCongratulation();
                }
            }
        }
    }
}

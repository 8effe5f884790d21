/*
 * Implements e for SplashActivity; the existing comments mark each callback's role. All four
 * callbacks end with scheduleStart(3000L), so the splash screen moves on whatever the outcome. Two
 * of them search the list returned by licenseChecker.e() for the pro product id and, on a match,
 * store the ad-free flag with AdFreePrefs.
 */
package com.android.picture2clock;

import com.a.a.a.a.e;
import com.a.a.a.a.h;
import com.android.picture2clock.util.AdFreePrefs;
import com.android.picture2clock.util.Logger;

import java.util.List;

class SplashBillingListener implements e {
    
    final SplashActivity splashActivity;

    SplashBillingListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    // billing initialized
    @Override
    public void a() {

        Logger.logInfo(splashActivity.logTag, "onBillingInitialized");
        // launched is set before the lookup, so it stays true even if the lookup below throws.
        splashActivity.launched = true;
        try {
            if (splashActivity.licenseChecker != null) {
                // g() is called, f() is only logged, and the list from e() is then searched. Any
                // exception, including a null list, is printed, and the start is still scheduled.
                splashActivity.licenseChecker.g();
                Logger.logInfo(splashActivity.logTag, "loadOwnedPurchasesFromGoogle:" + splashActivity.licenseChecker.f());

                List<String> ownedProducts = splashActivity.licenseChecker.e();
                for (String productId : ownedProducts) {
                    // A match anywhere in the list sets ad-free; a duplicate entry only sets it
                    // again.
                    if (productId.equals("hu.ngbs.picture2clock.pro")) {
                        Logger.logWarning(splashActivity.logTag, "PurchasePro:" + productId.toString());
                        AdFreePrefs.setAdFree(splashActivity.getActivity());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        splashActivity.scheduleStart(3000L);
    }

    // billing error
    @Override
    public void a(int i, Throwable throwable) {
        // throwable may be null here, so it is checked before printing.
        if (throwable != null) {
            throwable.printStackTrace();
        }
        Logger.logInfo(splashActivity.logTag, "onBillingError" + i);
        splashActivity.scheduleStart(3000L);
    }

    // product purchased
    @Override
    public void a(String productId, h details) {
        Logger.logInfo(splashActivity.logTag, "onProductPurchased : "+productId);

        splashActivity.scheduleStart(3000L);

    }

    // purchase history restored
    @Override
    public void b() {
        Logger.logInfo(splashActivity.logTag, "onPurchaseHistoryRestored");
        try {
            if (splashActivity.licenseChecker != null) {
                List<String> ownedProducts = splashActivity.licenseChecker.e();

                for (String productId : ownedProducts) {
                    if (productId.equals("hu.ngbs.picture2clock.pro")) {
                        Logger.logWarning(splashActivity.logTag, "PurchasePro:" + productId.toString());
                        AdFreePrefs.setAdFree(splashActivity.getActivity());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        splashActivity.scheduleStart(3000L);
    }
}

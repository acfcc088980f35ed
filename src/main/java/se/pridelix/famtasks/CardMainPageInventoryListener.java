/*
 * Receives the billing inventory and copies each purchase into a static feature flag in
 * FamTaskApplication, then asks FamTaskApplication to unlock the purchased features.
 */
package se.pridelix.famtasks;

import billing.iab.util.BillingResult;
import billing.iab.util.Inventory;
import billing.iab.util.InventoryListener;

class CardMainPageInventoryListener implements InventoryListener {
    final CardMainPageFragment fragment;

    CardMainPageInventoryListener(CardMainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInventoryLoaded(BillingResult result, Inventory inventory) {
        // Results are ignored while fragment.loader is null.
        if (fragment.loader != null) {
            // On a failed query nothing is changed, so the flags keep their previous values.
            if (result.isSuccess()) {
                // Each flag is true exactly when the inventory holds a purchase for that product
                // id; a missing purchase sets it to false.
                FamTaskApplication.removeAdsUnlocked = inventory.getPurchase(FamTaskApplication
                        .removeAdsProductId) != null;
                FamTaskApplication.buyAllPurchased = inventory.getPurchase(FamTaskApplication
                        .buyAllProductId) != null;
                FamTaskApplication.lockScreenUnlocked = inventory.getPurchase(FamTaskApplication
                        .lockScreenProductId) != null;
                FamTaskApplication.styleTextUnlocked = inventory.getPurchase(FamTaskApplication
                        .styleTextProductId) != null;
                // Runs after all four flags are assigned, so it sees the full set from this
                // inventory.
                FamTaskApplication.unlockPurchasedFeatures();

            }
        }
    }
}

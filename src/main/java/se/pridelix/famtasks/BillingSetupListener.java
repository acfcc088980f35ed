/*
 * Handles the result of in-app billing setup for a CardMainPageFragment. On success it starts the
 * fragment's loader with a callback that the fragment creates; on failure it logs the message.
 */
package se.pridelix.famtasks;

import android.util.Log;

import billing.iab.util.BillingResult;
import billing.iab.util.BillingSetupCallback;

class BillingSetupListener implements BillingSetupCallback {
    final CardMainPageFragment fragment;

    BillingSetupListener(CardMainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // A fragment with no loader ignores every setup result, so a failure is not logged either.
        if (this.fragment.loader == null)
            return;
        if (!result.isSuccess()) {
            Log.e(fragment.getActivity().getApplicationInfo().name,
                    "Problem setting up in-app billing: " + result.getMessage());
            return;
        } else {
            fragment.loader.load(fragment.createLoaderCallback());
        }
    }
}

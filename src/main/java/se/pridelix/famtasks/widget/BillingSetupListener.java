/*
 * Receives the billing setup result for a PurchaseDialogFragment; on success it marks billing
 * ready and refreshes the purchase buttons.
 */
package se.pridelix.famtasks.widget;

import billing.iab.util.BillingResult;
import billing.iab.util.BillingSetupCallback;

class BillingSetupListener implements BillingSetupCallback
{
	final PurchaseDialogFragment purchaseFragment;

	BillingSetupListener(PurchaseDialogFragment purchaseDialogFragment)
	{
		purchaseFragment = purchaseDialogFragment;
	}

	@Override
	public void onBillingSetupFinished(BillingResult result)
	{
		// A null helper means onDestroy has already disposed it, so a result that arrives late is
		// dropped.
		if (purchaseFragment.billingHelper == null)
			return;

		if (result.isSuccess())
		{
			purchaseFragment.billingReady = true;
			purchaseFragment.refreshPurchaseButtons();
		}
	}
}

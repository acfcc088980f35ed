/*
 * Receives the outcome of a purchase flow started by PurchaseDialogFragment. Results are ignored
 * when the helper has been disposed or the code shows a cancel. Other failures show an error toast
 * with the result message. On success, each matching product sets its unlock flag in
 * FamTaskApplication and shows a thank-you toast, and then the dialog's buttons are refreshed.
 */
package se.pridelix.famtasks.widget;

import android.widget.Toast;

import billing.iab.util.BillingResult;
import billing.iab.util.PurchaseInfo;
import billing.iab.util.PurchaseListener;
import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.note.NoteUtils;

class PurchaseFinishedListener implements PurchaseListener
{
	final PurchaseDialogFragment purchaseFragment;

	PurchaseFinishedListener(PurchaseDialogFragment purchaseDialogFragment)
	{
		purchaseFragment = purchaseDialogFragment;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, PurchaseInfo info)
	{
		// -1005: the user cancelled the purchase
		if ((purchaseFragment.billingHelper == null)
				|| (result.getResponseCode() == -1005))
			return;
		else if (!result.isSuccess())
		{
			// The localized prefix and the billing message are joined with a space.
			String purchaseErrorMsg = purchaseFragment.getString(R.string.Error_purchasing);
			NoteUtils.showToastMessage(purchaseFragment.getActivity(), purchaseErrorMsg + " " + result.getMessage());
			return;
		}

		// The checks are independent ifs, so a SKU matching more than one product id runs each
		// matching branch.
		if (info.getSku().equals(FamTaskApplication.buyAllProductId))
		{
			Toast.makeText(purchaseFragment.getActivity(), R.string.Thank_you_for_upgrading, Toast.LENGTH_LONG).show();

			FamTaskApplication.buyAllPurchased = true;
			FamTaskApplication.unlockPurchasedFeatures();
		}
		if (info.getSku().equals(FamTaskApplication.removeAdsProductId))
		{
			Toast.makeText(purchaseFragment.getActivity(), R.string.Thank_you_for_upgrading, Toast.LENGTH_LONG).show();
			FamTaskApplication.removeAdsUnlocked = true;
		}
		if (info.getSku().equals(FamTaskApplication.lockScreenProductId))
		{
			Toast.makeText(purchaseFragment.getActivity(), R.string.Thank_you_for_upgrading, Toast.LENGTH_LONG).show();
			FamTaskApplication.lockScreenUnlocked = true;
		}
		// The text-style product is matched by suffix, while the other products need an exact
		// match.
		if (info.getSku().endsWith(FamTaskApplication.styleTextProductId))
		{
			Toast.makeText(purchaseFragment.getActivity(), R.string.Thank_you_for_upgrading, Toast.LENGTH_LONG).show();
			FamTaskApplication.styleTextUnlocked = true;
		}

		purchaseFragment.refreshPurchaseButtons();
	}
}

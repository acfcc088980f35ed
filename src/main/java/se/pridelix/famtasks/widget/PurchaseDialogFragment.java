/*
 * Presents a non-cancelable purchase dialog with buy-all, remove-ads, text-style and close
 * buttons. Creating the view builds a BillingHelper and starts its setup. BillingSetupListener
 * later sets billingReady and refreshes the buttons, and until then each purchase click is refused
 * with a toast. All purchases share one PurchaseFinishedListener, which updates the unlock flags
 * in FamTaskApplication and calls refreshPurchaseButtons. onDestroy disposes the helper and nulls
 * it, and both listeners check for null to ignore results that arrive afterwards.
 */
package se.pridelix.famtasks.widget;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import billing.iab.util.BillingHelper;
import billing.iab.util.PurchaseListener;
import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;

public class PurchaseDialogFragment extends DialogFragment implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		setCancelable(false);
		// Outside debug mode, the activity is held in portrait while the dialog is open;
		// closePurchase sets it back to sensor orientation.
		if (!FamTaskApplication.debugMode)
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");

		View view = inflater.inflate(R.layout.purchase_goods, container);

		buyAllButton = (Button) view.findViewById(R.id.btnBuyAll);
		buyAllButton.setOnClickListener(this);

		removeAdsButton = (Button) view.findViewById(R.id.btnRemoveAds);
		removeAdsButton.setOnClickListener(this);

		buyTextStyleButton = (Button) view.findViewById(R.id.btnBuyTextStyle);
		buyTextStyleButton.setOnClickListener(this);

		closeButton = (Button) view.findViewById(R.id.btnClosePurchase);
		closeButton.setOnClickListener(this);
		
		// Runs after the buttons are assigned, because a successful setup calls
		// refreshPurchaseButtons, which writes to all of them.
		initBilling();
		return view;
	}

	private void initBilling()
	{
		// The null check keeps a single helper per fragment if the view is created again.
		if (billingHelper == null)
		{
			// Create the helper, passing it our context and the public key to
			// verify signatures with
			billingHelper = new BillingHelper(getActivity(), FamTaskApplication.getPublicKey());
			// Start setup; the listener receives the setup result.
			billingHelper.startSetup(new BillingSetupListener(this));
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the field after dispose leaves no reference to a disposed helper for later
		// calls.
		if (billingHelper != null)
		{
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each button has its own independent check, and v can match only one of them.
		if (v == closeButton)
		{
			closePurchase();
		}
		if (v == buyAllButton)
		{
			// billingReady stays false until setup reports success, so a failed setup keeps every
			// purchase button on this toast.
			if (!billingReady)
			{
				Toast.makeText(getActivity(), R.string.Purchase_requires_Google_Play_Store_billing_on_your_device,
						Toast.LENGTH_LONG).show();
				return;
			}

			// Each product has its own request code (77, 79, 81) and shares the same
			// purchaseListener.
			billingHelper.launchPurchaseFlow(getActivity(), FamTaskApplication.buyAllProductId, 77, purchaseListener);
		}
		if (v == removeAdsButton)
		{
			if (!billingReady)
			{
				Toast.makeText(getActivity(), R.string.Purchase_requires_Google_Play_Store_billing_on_your_device,
						Toast.LENGTH_LONG).show();
				return;
			}

			billingHelper.launchPurchaseFlow(getActivity(), FamTaskApplication.removeAdsProductId, 79,
					purchaseListener);
		}
		if (v == buyTextStyleButton)
		{
			if (!billingReady)
			{
				Toast.makeText(getActivity(), R.string.Purchase_requires_Google_Play_Store_billing_on_your_device,
						Toast.LENGTH_LONG).show();
				return;
			}

			billingHelper.launchPurchaseFlow(getActivity(), FamTaskApplication.styleTextProductId, 81,
					purchaseListener);
		}
	}

	// Pass on the activity result to the helper for handling
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// If the helper handles the result, nothing else runs. Otherwise the buttons are refreshed
		// and the result goes to the default handler. Once the helper is gone, results are
		// dropped.
		if (billingHelper != null)
		{
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
			{
				refreshPurchaseButtons();
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void closePurchase()
	{
		// Restores sensor orientation even in debug mode, where onCreate did not lock it.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		this.dismiss();
	}

	/**
	 * Disables each button whose product the FamTaskApplication flags mark as owned; it writes to
	 * all three buttons, so onCreateView must have run first.
	 */
	final void refreshPurchaseButtons()
	{
		// Buy-all covers every product, so all three buttons are marked.
		if (FamTaskApplication.buyAllPurchased)
		{
			buyAllButton.setText(R.string.PURCHASED);
			buyAllButton.setEnabled(false);
			removeAdsButton.setText(R.string.PURCHASED);
			removeAdsButton.setEnabled(false);
			buyTextStyleButton.setText(R.string.PURCHASED);
			buyTextStyleButton.setEnabled(false);
		}
		if (FamTaskApplication.removeAdsUnlocked)
		{
			removeAdsButton.setText(R.string.PURCHASED);
			removeAdsButton.setEnabled(false);
		}
		if (FamTaskApplication.lockScreenUnlocked)
		{
			// this dialog has no lock screen button to update
		}
		if (FamTaskApplication.styleTextUnlocked)
		{
			buyTextStyleButton.setText(R.string.PURCHASED);
			buyTextStyleButton.setEnabled(false);
		}

		// If all other features are purchased, set all purchased flag and
		// disable
		// buy all button
		if (FamTaskApplication.removeAdsUnlocked && FamTaskApplication.lockScreenUnlocked
				&& FamTaskApplication.styleTextUnlocked)
		{
			// Example: remove-ads, lock-screen and text-style bought separately leave
			// buyAllPurchased true for the rest of the app, as if buy-all had been bought.
			FamTaskApplication.buyAllPurchased = true;

			buyAllButton.setText(R.string.PURCHASED);
			buyAllButton.setEnabled(false);
		}
	}

	// Is billing supported on the device?
	boolean billingReady;
	private Button buyAllButton;
	private Button removeAdsButton;
	private Button buyTextStyleButton;

	private Button closeButton;
	/**
	 * Package-private so both listeners can read it; null before onCreateView and after onDestroy.
	 */
	BillingHelper billingHelper;

	/**
	 * One listener instance, created with the fragment, serves all three purchase flows.
	 */
	private PurchaseListener purchaseListener = new PurchaseFinishedListener(this);
}

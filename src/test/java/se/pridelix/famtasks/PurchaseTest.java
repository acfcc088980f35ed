/*
 * Drives MainTaskUI through Robolectric to check the paid paths: the rate and About menu items,
 * the purchase dialog's buttons, the ad banner and the start of the lock pattern. Purchases go
 * through BillingHelper. Until a test calls recordPurchase for a product id, a purchase click
 * fails with a toast. Once a purchase is recorded, the click or the next start-up inventory query
 * sets the matching static flag on FamTaskApplication. Those flags and viewMode are static, so
 * they outlive a test and reset() clears them.
 */
package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.haibison.android.lockpattern.LockPatternActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.iab.util.BillingHelper;

/** The purchase-gated paths: About, purchases, ads and the lock pattern. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Runs after every test so that a flag set by one test never unlocks features in the next; the
	 * flags are shared by the whole process.
	 */
	@After
	public void reset() {
		FamTaskApplication.removeAdsUnlocked = false;
		FamTaskApplication.buyAllPurchased = false;
		FamTaskApplication.lockScreenUnlocked = false;
		FamTaskApplication.styleTextUnlocked = false;
		FamTaskApplication.viewMode = 0;
	}

	/**
	 * pick settles before returning, so the fragment transaction has committed and
	 * findFragmentByTag finds it. A wrong item id fails inside pick; a wrong tag gives a
	 * NullPointerException here.
	 */
	private static Dialog open(MainTaskUI main, int itemId, String tag) {
		Ui.pick(main, Ui.menu(main), itemId);
		return ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/**
	 * True if any of the four purchase flags is set; the tests use it to show that no purchase has
	 * taken effect.
	 */
	private static boolean anyUnlocked() {
		return FamTaskApplication.removeAdsUnlocked || FamTaskApplication.buyAllPurchased
				|| FamTaskApplication.lockScreenUnlocked || FamTaskApplication.styleTextUnlocked;
	}

	/**
	 * commit writes synchronously, so the next start of MainTaskUI reads the new lock_protection
	 * value.
	 */
	private static void setLock(boolean on) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(FamTaskApplication.getAppContext())
				.edit().putBoolean("lock_protection", on).commit();
	}

	@Test
	public void aboutDialogMailTwitterCloseAndRateAppMarketIntent() {
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		// Item 7 opens no dialog; it starts a VIEW intent on this package's store page.
		Ui.pick(main, Ui.menu(main), 7);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=se.pridelix.famtasks", rate.getDataString());

		Dialog about = open(main, 8, "about");
		about.findViewById(R.id.btnMail).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail button wraps its SENDTO intent in a chooser, so the mail intent is read from
		// the chooser's EXTRA_INTENT extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
		about.findViewById(R.id.btnTwitter).performClick();
		assertEquals("twitter://user?screen_name=ExampleDev", shadowOf(main).getNextStartedActivity().getDataString());
		about.findViewById(R.id.btnCloseAbout).performClick();
		// Closing removes the fragment; settle lets that removal run before the test checks that
		// the tag is gone.
		Ui.settle();
		assertFalse(about.isShowing());
		assertNull(main.getFragmentManager().findFragmentByTag("about"));
	}

	@Test
	public void purchaseDialogStaysUnpaidUntilTheTestRecordsAPurchase() {
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		assertFalse(anyUnlocked());
		Dialog dialog = open(main, 6, "purchase_goods");
		Button removeAds = dialog.findViewById(R.id.btnRemoveAds);
		// With nothing recorded, the billing call fails, the failure is shown as a toast, and no
		// flag changes.
		removeAds.performClick();
		assertEquals("Error purchasing: Billing unavailable.", ShadowToast.getTextOfLatestToast());
		assertFalse(anyUnlocked());

		// After the remove-ads product is recorded, the same button succeeds: only its flag is
		// set, and the button becomes a disabled PURCHASED label.
		BillingHelper.recordPurchase(main, FamTaskApplication.removeAdsProductId);
		removeAds.performClick();
		assertEquals("Thank you for upgrading!", ShadowToast.getTextOfLatestToast());
		assertTrue(FamTaskApplication.removeAdsUnlocked);
		assertFalse(FamTaskApplication.buyAllPurchased || FamTaskApplication.styleTextUnlocked);
		assertEquals("PURCHASED", removeAds.getText().toString());
		assertFalse(removeAds.isEnabled());
		dialog.findViewById(R.id.btnClosePurchase).performClick();
		Ui.settle();
		assertNull(main.getFragmentManager().findFragmentByTag("purchase_goods"));
	}

	@Test
	public void purchaseFinishedSetsStyleFlagAloneAndBuyAllUnlocksEverything() {
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		Dialog dialog = open(main, 6, "purchase_goods");
		BillingHelper.recordPurchase(main, FamTaskApplication.styleTextProductId);
		// The text-style purchase sets its own flag and no other.
		dialog.findViewById(R.id.btnBuyTextStyle).performClick();
		assertTrue(FamTaskApplication.styleTextUnlocked);
		assertFalse(FamTaskApplication.removeAdsUnlocked || FamTaskApplication.buyAllPurchased
				|| FamTaskApplication.lockScreenUnlocked);

		// Buy-all sets every flag and relabels the buy-all, remove-ads and text-style buttons as
		// PURCHASED.
		BillingHelper.recordPurchase(main, FamTaskApplication.buyAllProductId);
		Button buyAll = dialog.findViewById(R.id.btnBuyAll);
		buyAll.performClick();
		assertTrue(FamTaskApplication.buyAllPurchased && FamTaskApplication.removeAdsUnlocked
				&& FamTaskApplication.lockScreenUnlocked && FamTaskApplication.styleTextUnlocked);
		for (int id : new int[] {R.id.btnBuyAll, R.id.btnRemoveAds, R.id.btnBuyTextStyle}) {
			assertEquals("PURCHASED", ((Button) dialog.findViewById(id)).getText().toString());
		}
		assertFalse(buyAll.isEnabled());
	}

	@Test
	public void adViewShowsUnlessAdsRemoved() {
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		// With no purchase recorded, the banner shows on a fresh start.
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
		BillingHelper.recordPurchase(main, FamTaskApplication.removeAdsProductId);
		// the start-up inventory query takes up the recorded purchase; the next start leaves the ad out
		Ui.start(MainTaskUI.class, null);
		assertTrue(FamTaskApplication.removeAdsUnlocked);
		main = Ui.start(MainTaskUI.class, null);
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void lockPatternStartsOnlyWithLockProtectionOnAndLockScreenPaid() {
		setLock(true);
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		// Lock protection alone starts nothing while the lock-screen product is unpaid.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(anyUnlocked());

		BillingHelper.recordPurchase(main, FamTaskApplication.lockScreenProductId);
		// This start's inventory query sets the flag; only the following start reads it and
		// launches LockPatternActivity with the compare action.
		Ui.start(MainTaskUI.class, null);
		assertTrue(FamTaskApplication.lockScreenUnlocked);
		assertFalse(FamTaskApplication.removeAdsUnlocked || FamTaskApplication.styleTextUnlocked);
		main = Ui.start(MainTaskUI.class, null);
		Intent lock = shadowOf(main).getNextStartedActivity();
		assertEquals(LockPatternActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());

		// With the preference off, no lock screen starts, even though the product stays paid.
		setLock(false);
		main = Ui.start(MainTaskUI.class, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

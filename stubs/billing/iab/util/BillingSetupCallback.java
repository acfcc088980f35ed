// Stand-in for the in-app billing helper's setup listener (see BillingHelper).
package billing.iab.util;

public interface BillingSetupCallback {
	void onBillingSetupFinished(BillingResult result);
}

// Stand-in for the in-app billing helper's purchase listener (see BillingHelper).
package billing.iab.util;

public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, PurchaseInfo info);
}

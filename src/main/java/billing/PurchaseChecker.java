package billing;

import android.content.Context;

/**
 * The app's in-app products and the stored flag saying one of them was bought. The flag has a
 * file of its own, so resetting the app's settings leaves it alone.
 */
public class PurchaseChecker {

    /**
     * Product ids in the order of the app_purchase_item strings; purchaseSku(i) buys index i.
     */
    private static final String[] skus = {
            "purchase_item_0",
            "purchase_item_1",
            "purchase_item_2",
            "purchase_item_3",
    };

    private final String prefsName = "prefs_purchase";
    private final Context context;

    public PurchaseChecker(Context context) {
        this.context = context;
    }

    public int getSkuCount() {
        return skus.length;
    }

    public String getSku(int index) {
        return skus[index];
    }

    /**
     * Whether the id is one of this app's products. It says nothing about the stored flag.
     */
    public boolean isPurchased(String sku) {
        for (String item : skus) {
            if (item.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPurchased() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean("PURCHASED", false);
    }

    public void setPurchased(boolean purchased) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("PURCHASED", purchased)
                .apply();
    }
}

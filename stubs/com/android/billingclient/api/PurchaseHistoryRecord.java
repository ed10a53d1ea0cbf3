// Stands in for the billing library's purchase history record; the stand-in history is always empty.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryRecord {
    List<String> getSkus();
}

/*
 * Callback that receives a year purchase, the inventory and year SKU details together.
 */
package eu.gartato.android.inapphelper;

import com.cytara.utils.Inventory;
import com.cytara.utils.Purchase;
import com.cytara.utils.SkuDetails;

public interface InventoryListener {
    public void onPurchaseData(Purchase yearPurchase, Inventory inventory, SkuDetails yearSkuDetails);
}

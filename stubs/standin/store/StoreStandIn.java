// Stand-in for the app store's billing service (Play's IInAppBillingService, not rebuilt here).
// It answers UNPAID: billing is supported, product details come only from the catalogue given to
// its constructor (Play SKU-details JSON, one string per product; none by default), nothing is
// owned, and every buy request ends as a user cancel, so no purchase is ever made.
// On a device the store app serves the bind intent; here the host registers it, e.g. under
// Robolectric: shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
//         StoreStandIn.bindIntent(), StoreStandIn.COMPONENT, new StoreStandIn());
package standin.store;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StoreStandIn extends IInAppBillingService.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", StoreStandIn.class.getName());

    protected static final int RESULT_OK = 0;
    protected static final int RESULT_USER_CANCELED = 1;
    protected static final int RESULT_ITEM_NOT_OWNED = 8;

    private final List<JSONObject> catalogue = new ArrayList<>();

    public StoreStandIn(String... skuDetailsJson) {
        for (String json : skuDetailsJson) {
            try {
                catalogue.add(new JSONObject(json));
            } catch (JSONException e) {
                throw new IllegalArgumentException("Bad SKU details: " + json, e);
            }
        }
    }

    /** The intent the billing clients bind with. */
    public static Intent bindIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_OK;
    }

    /** The catalogue entries whose id is asked for and whose type matches. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (JSONObject sku : catalogue) {
            if (asked != null && asked.contains(sku.optString("productId"))
                    && type.equals(sku.optString("type", "inapp"))) {
                details.add(sku.toString());
            }
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                            String newSku, String type, String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    /** Nothing is owned. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return emptyPurchaseList();
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return emptyPurchaseList();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    protected static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    private static Bundle emptyPurchaseList() {
        Bundle b = response(RESULT_OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return b;
    }
}

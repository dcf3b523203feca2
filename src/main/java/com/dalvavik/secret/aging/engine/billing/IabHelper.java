/*
 * Wraps the store's billing service in a setup-then-use lifecycle. startSetup binds it, and
 * checkSubscriptions, run from the connection callback, sets setupDone only when the store answers
 * OK for subscriptions. Inventory queries and the purchase flow first pass checkSetupDone and then
 * take the single async slot through flagStartAsync, so only one of them runs at a time. The
 * purchase flow parks its request code and listener in fields that handleActivityResult later
 * consumes and clears. dispose unbinds, drops the service and listener, and makes later callbacks
 * return without telling anyone.
 */
package com.dalvavik.secret.aging.engine.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's helper for Play billing v3. It binds the store's IInAppBillingService, checks that
 * subscriptions are supported, queries product details and owned subscriptions, and runs the
 * purchase flow, whose result the host activity forwards to handleActivityResult. Every listener
 * runs on the main thread. The public key is kept as the caller gives it; no member here checks a
 * signature with it.
 */
public class IabHelper {
    /**
     * Codes 0 and up come from the store; the negative IABHELPER codes are made here for local
     * failures, and IabResult.isSuccess accepts only 0.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    /**
     * Largest number of SKUs sent in one getSkuDetails call; longer lists are split into batches
     * of this size.
     */
    private static final int SKU_QUERY_MAX = 20;
    /**
     * The intent is pinned to the store package, so the bind action resolves only to that
     * package's service.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Carries listener calls to the main thread from the inventory worker thread and from deliver.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean debugLog;
    /**
     * Both flags are volatile because the inventory worker thread reads them while the main thread
     * may change them.
     */
    private volatile boolean setupDone;
    private volatile boolean disposed;
    /**
     * Guarded by the synchronized flagStartAsync and flagEndAsync; asyncOperation names the holder
     * for the error message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";

    private IInAppBillingService service;
    private ServiceConnection serviceConn;

    /**
     * Set by launchPurchaseFlow and matched in handleActivityResult; a non-null purchaseListener
     * means a purchase result is still awaited.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the service binding from being tied to the caller's
        // activity.
        this.context = ctx.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds the store. The listener gets a billing-unavailable result when no store service binds
     * or subscriptions are not supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs once per helper, and a disposed helper cannot be set up again, so that needs
        // a new IabHelper.
        if (setupDone || disposed) throw new IllegalStateException("IAB helper is already set up or disposed.");
        logDebug("Starting in-app billing setup.");

        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection arriving after dispose is ignored, so no listener fires for a
                // disposed helper.
                if (disposed) return;
                service = binder == null ? null : IInAppBillingService.Stub.asInterface(binder);
                // Connection callbacks come on the main thread, so deliver runs the listener at
                // once there.
                deliver(() -> listener.onIabSetupFinished(checkSubscriptions()));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only service is cleared here; setupDone keeps its value.
                service = null;
            }
        };

        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        boolean bound;
        try {
            // bindService returns false when nothing handles the intent and throws
            // SecurityException when binding is not permitted; both end as unavailable below.
            bound = context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // Without a bind no connection callback will come, so the listener is told here instead.
        if (!bound) {
            deliver(() -> listener.onIabSetupFinished(new IabResult(
                    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")));
        }
    }

    /**
     * Any non-OK answer leaves setupDone false, so every later checked operation throws
     * IllegalStateException.
     */
    private IabResult checkSubscriptions() {
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        try {
            int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Subscriptions are not available.");
            }
            setupDone = true;
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    /**
     * Adds every owned purchase of itemType to inv. Returns 0 on success, else the store's response
     * code or IABHELPER_BAD_RESPONSE.
     */
    public int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        // Throws IllegalStateException before setup or after dispose; queryInventoryAsync maps
        // that to billing unavailable.
        checkSetupDone("queryPurchases");
        // The store pages owned purchases: a null token asks for the first page, and each reply's
        // token fetches the next until it comes back null or empty.
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            // A failing page ends the query, but purchases added from earlier pages stay in inv.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("getPurchases() failed: " + response);
                return response;
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // An OK reply without the list counts as malformed.
            if (dataList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (String purchaseData : dataList) {
                // Inventory keys by SKU, so a later record with the same SKU replaces the earlier
                // one; a record that is not JSON or lacks productId throws JSONException to the
                // caller.
                inv.addPurchase(new Purchase(itemType, purchaseData));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * For 45 SKUs it sends indices 0–19, 20–39 and 40–44 in three calls; an empty list makes no
     * call and returns OK.
     */
    private int querySkuDetails(String itemType, Inventory inv, List<String> skus)
            throws RemoteException, JSONException {
        for (int i = 0; i < skus.size(); i += SKU_QUERY_MAX) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<>(skus.subList(i, Math.min(i + SKU_QUERY_MAX, skus.size()))));
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            // Without DETAILS_LIST its response code is returned, or IABHELPER_BAD_RESPONSE when
            // that code says OK; details from earlier batches stay in inv.
            if (detailsList == null) {
                int response = getResponseCode(details);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : detailsList) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Queries owned subscriptions and the details of skus on a worker thread; the listener gets
     * the result on the main thread.
     */
    public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener)
            throws AsyncInProgressException {
        checkSetupDone("queryInventory");
        // Throws AsyncInProgressException while a purchase flow or another query holds the slot,
        // and then nothing runs.
        flagStartAsync("refresh inventory");
        // Binder calls block, so the work runs off the calling thread.
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult result;
            try {
                // SKU details are asked for only when the owned-subscription query succeeds.
                int response = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    response = querySkuDetails(ITEM_TYPE_SUBS, inv, skus);
                }
                result = response == BILLING_RESPONSE_RESULT_OK
                        ? new IabResult(response, "Inventory refresh successful.")
                        : new IabResult(response, "Error refreshing inventory.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            } catch (IllegalStateException e) {
                // checkSetupDone inside queryPurchases throws when the helper was disposed after
                // this query started; that is reported as billing unavailable.
                result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, e.getMessage());
            }
            // The slot is freed before the result is posted, so the listener may start the next
            // operation.
            flagEndAsync();
            final IabResult finalResult = result;
            mainHandler.post(() -> {
                // A helper disposed meanwhile drops the result instead of calling the listener.
                if (!disposed) listener.onQueryInventoryFinished(finalResult, inv);
            });
        }, "iab-inventory").start();
    }

    /**
     * Asks the store for a subscription buy intent and starts it; the outcome reaches the listener
     * through handleActivityResult, or at once when the store refuses.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws AsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        // Holds the async slot until handleActivityResult, or until an error below frees it.
        flagStartAsync("launchPurchaseFlow");
        try {
            // The last argument is the developer payload, sent empty.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_SUBS, "");
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // A non-OK code, or an OK reply without BUY_INTENT (reported as
            // IABHELPER_BAD_RESPONSE), ends the flow here and calls the listener on this thread.
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(
                        response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                        "Unable to buy item"), null);
                return;
            }
            // Stored before the intent starts, so handleActivityResult can match the returning
            // result.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            // Clears the listener stored above, so a later result with the same request code is
            // not taken for this purchase.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false when the result is not the purchase flow's; otherwise parses RESPONSE_CODE and
     * INAPP_PURCHASE_DATA and tells the purchase listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no purchase is awaited, are left to
        // the activity's own handling.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before notifying, so each purchase reports once even if the listener starts
        // another flow.
        purchaseListener = null;
        flagEndAsync();
        // After dispose the result is consumed but no listener is told.
        if (disposed) return true;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE reads as OK, so success below also needs resultCode RESULT_OK.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        // RESULT_OK with code 0 parses the purchase, RESULT_OK with another code passes that code
        // on, RESULT_CANCELED becomes IABHELPER_USER_CANCELLED, and any other result code becomes
        // IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "IAB returned null purchaseData"), null);
                return true;
            }
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_SUBS, purchaseData);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    public void dispose() {
        // Set first, so callbacks already queued or running see it and return without calling
        // listeners.
        disposed = true;
        setupDone = false;
        if (serviceConn != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is not bound,
                // as after a failed bindService; that is only logged.
                context.unbindService(serviceConn);
            } catch (IllegalArgumentException e) {
                logDebug("Service was not bound.");
            }
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /** A missing RESPONSE_CODE means OK; the store may send it as an int or a long. */
    private int getResponseCode(Bundle b) {
        // A null bundle reads like an absent code, so it also counts as OK.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        // Example: a Long 7 gives 7, the same as an Integer 7.
        if (o instanceof Long) return (int) ((Long) o).longValue();
        // Any other type, such as a String, is logged and reported as IABHELPER_BAD_RESPONSE.
        Log.e(TAG, "Unexpected type for response code: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkSetupDone(String operation) {
        // Fails for a helper never set up, for one whose subscription check failed, and for one
        // disposed.
        if (!setupDone || disposed) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * synchronized makes the test and the set one step, so two threads cannot both take the slot.
     */
    private synchronized void flagStartAsync(String operation) throws AsyncInProgressException {
        if (asyncInProgress) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    /**
     * Runs from both the inventory worker thread and the main thread, so it shares the lock with
     * flagStartAsync.
     */
    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void deliver(Runnable r) {
        // On the main thread the listener runs synchronously inside the caller; elsewhere it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }

    /**
     * Thrown by queryInventoryAsync and launchPurchaseFlow while another operation holds the async
     * slot.
     */
    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * inv is never null and holds whatever was added before any failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is the parsed purchase on success and null on every failure.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}

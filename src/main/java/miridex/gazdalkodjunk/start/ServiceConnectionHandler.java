/*
 * Binds to the Play Store in-app billing service (API version 3) as soon as it is constructed, and
 * on connection queries the owned in-app items, calling activity.setAdFree when the ad-removal SKU
 * is among them. onMakeAdfree asks the bound service for a buy intent and launches it with request
 * code 1001. The activity must pass its activity-result arguments to processResult, which treats
 * RESULT_OK with parseable purchase JSON as a completed purchase. mService is set and cleared only
 * by the connection callbacks, so buying and unbinding both depend on the service having
 * connected.
 */
package miridex.gazdalkodjunk.start;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConnectionHandler {

    StartActivity activity;
    ServiceConnection mServiceConn;
    IInAppBillingService mService;

    /**
     * Product id of the ad-removal purchase; onMakeAdfree passes the same value as a literal
     * string.
     */
    private static final String REKLAMMENTESITES_SKU = "reklammentesites";

    public ServiceConnectionHandler(StartActivity activity) {

        this.activity = activity;

            try {

                mServiceConn = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        mService = null;
                    }

                    @Override
                    public void onServiceConnected(ComponentName name,
                                                   IBinder service) {
                        mService = IInAppBillingService.Stub.asInterface(service);
                        try {
                            // A null token asks for the first page of owned items.
                            final String continuation_token = null;
                            Bundle ownedItems = mService.getPurchases(3,
                                    activity.getPackageName(),
                                    "inapp",
                                    continuation_token);
                            // Zero is the billing API's success code; any other code leaves the ad
                            // state unchanged.
                            int response = ownedItems.getInt("RESPONSE_CODE");
                            if (response == 0) {
                                ArrayList ownedSkus =
                                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                ArrayList purchaseDataList =
                                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                ArrayList signatureList =
                                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                                Log.d("DEBUG", "load owned skus " + (ownedSkus == null ? "null" : ownedSkus.size()));
                                // Without an SKU list there is nothing to match, so the callback
                                // returns early.
                                if (ownedSkus == null) return;
                                for (int i = 0; i < purchaseDataList.size(); ++i) {
                                    String skuName = (String) ownedSkus.get(i);

                                    // Owned SKUs are compared by name, and a match on the
                                    // ad-removal SKU calls setAdFree.
                                    if (skuName.equals(REKLAMMENTESITES_SKU)) {
                                        activity.setAdFree();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                };

            // Setting the package makes the bind intent explicit, which bindService requires on
            // Android 5.0 and later.
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // If the service never connects, mService stays null, and onMakeAdfree and
            // onActivityDestroy both see that.
            activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.d("DEBUG", e.getMessage());
            }
    }

    public void onActivityDestroy() {

        // mService is non-null only between onServiceConnected and a disconnect, so unbinding
        // happens only while a binding exists.
        if (mService != null) {
            activity.unbindService(mServiceConn);
        }
    }

    public void onMakeAdfree() {
        try {
            // Requests the purchase flow for the ad-removal SKU; the last argument is the
            // developer payload string that comes back with the purchase.
            Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(), "reklammentesites", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code 1001 must match the check in processResult; the three zeros are the
            // fill-in flags mask, flag values and extra flags.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));

        } catch (RemoteException | IntentSender.SendIntentException | NullPointerException e) {
            Log.d("DEBUG", e.getMessage());
        }
    }

    public void processResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to other flows and are ignored here.
        if (requestCode == 1001) {

            if(data == null) return;

            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            Log.d("DEBUG", "Result : " + resultCode);

            // Only RESULT_OK counts as a purchase; any other result returns after logging.
            if (resultCode == Activity.RESULT_OK)
                try {
                    // Malformed purchase JSON throws JSONException, which skips setAdFree and the
                    // success toast.
                    String sku = new JSONObject(purchaseData).getString("productId");

                    activity.setAdFree();
                    Toast.makeText(activity, "Reklámmentesítés sikeres!",
                            Toast.LENGTH_SHORT).show();
                    Log.d("DEBUG", "You have bought the " + sku + ". Excellent choice");
                } catch (JSONException e) {
                    Log.d("DEBUG", "Failed to parse purchase data.");
                    e.printStackTrace();
                }

        }
    }
}

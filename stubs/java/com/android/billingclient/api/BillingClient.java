// Stand-in for Google Play Billing (not the real library): a store that answers unpaid; only a test's own setTestItem call puts a product or a purchase in it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        /**
         * Only five codes here; Play Billing also defines others, such as ERROR and
         * BILLING_UNAVAILABLE.
         */
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** The older name of ProductType. */
    public interface SkuType {
        String INAPP = ProductType.INAPP;
    }

    // What the store offers and what the user owns, shared by every client. Empty unless a test set it.
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook, for tests only: replaces what the store offers with one in-app product (none when
     * productId is null), priced in micros of currencyCode; when purchased, the user also owns an
     * unacknowledged purchase of it, which a purchase flow of the product then returns.
     */
    public static synchronized void setTestItem(Context context, String productId, long priceAmountMicros,
                                                String currencyCode, boolean purchased) {
        products.clear();
        purchases.clear();
        if (productId == null) {
            return;
        }
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currencyCode));
            JSONObject offer = new JSONObject().put("priceAmountMicros", priceAmountMicros)
                    .put("priceCurrencyCode", currencyCode)
                    .put("formattedPrice", format.format(priceAmountMicros / 1000000d));
            products.put(productId, new ProductDetails(new JSONObject().put("productId", productId)
                    .put("type", ProductType.INAPP).put("title", productId).put("description", productId)
                    .put("oneTimePurchaseOfferDetails", offer)));
            if (purchased) {
                purchases.add(new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", context.getPackageName()).put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString()).put("acknowledged", false)
                        .toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; Play Billing's client binds to the Play Store service
        // through it.
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects on the main thread, after this returns; the stand-in's service never drops. */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final int code = connectedCode();
        final List<ProductDetails> found = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                for (QueryProductDetailsParams.Product product : params.productList) {
                    ProductDetails details = products.get(product.productId);
                    if (details != null && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result(code), found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        queryPurchasesAsync(params.productType, responseListener);
    }

    /** Every owned purchase is of an in-app product. */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener responseListener) {
        final int code = connectedCode();
        final List<Purchase> owned = new ArrayList<>();
        if (code == BillingResponseCode.OK && ProductType.INAPP.equals(productType)) {
            synchronized (BillingClient.class) {
                owned.addAll(purchases);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result(code), owned);
            }
        });
    }

    /**
     * Ends unpaid (USER_CANCELED) unless the user owns a purchase of the product: that purchase then
     * comes back to the listener, carrying the flow's obfuscated ids.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen opens and the activity is ignored in this stub. In Play Billing the
        // user goes through Google Play's screen, and the listener hears only after the user has
        // paid or left.
        int code = connectedCode();
        if (code != BillingResponseCode.OK) {
            return result(code);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase paid = null;
        synchronized (BillingClient.class) {
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getProducts().contains(productId)) {
                    paid = purchases.get(i).with("obfuscatedAccountId", params.obfuscatedAccountId)
                            .with("obfuscatedProfileId", params.obfuscatedProfileId);
                    purchases.set(i, paid);
                    break;
                }
            }
        }
        final Purchase purchase = paid;
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    /** Consumes an owned purchase: it is no longer owned. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = connectedCode();
        if (code == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                int index = indexOf(params.purchaseToken);
                if (index >= 0) {
                    purchases.remove(index);
                } else {
                    code = BillingResponseCode.ITEM_NOT_OWNED;
                }
            }
        }
        final int answer = code;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(answer), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = connectedCode();
        if (code == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                int index = indexOf(params.purchaseToken);
                if (index >= 0) {
                    purchases.set(index, purchases.get(index).with("acknowledged", true));
                } else {
                    code = BillingResponseCode.ITEM_NOT_OWNED;
                }
            }
        }
        final int answer = code;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(answer));
            }
        });
    }

    private static synchronized int indexOf(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                return i;
            }
        }
        return -1;
    }

    private int connectedCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.SERVICE_DISCONNECTED ? "Service not connected" : "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in's purchases are never pending, so this changes nothing. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Builds without a listener or a call to enablePendingPurchases in this stub; Play
            // Billing's build throws IllegalArgumentException when either is missing.
            return new BillingClient(listener);
        }
    }
}

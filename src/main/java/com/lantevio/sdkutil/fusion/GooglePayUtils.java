/*
 * Runs one-time Google Play in-app purchases and reconciles them with the game server. googlePay
 * (or createOrder, which first gets a server order id) connects the BillingClient, looks up the
 * product, and launches the purchase sheet with xxOrder attached as the account id.
 * purchasesUpdatedListener, and later queryHistory, hand each bought purchase to notifyServer,
 * which posts it through Api.fusionNotifyServer and then consumes it in handlePurchase. The order
 * id lives in xxOrder and in SpUtils under XX_ORDER_ID, and each order's price and currency are
 * stored in SpUtils under the order id. Results reach the game through handler messages 1 and 2,
 * which go to LanteVioHandler.payCallBack.
 */
package com.lantevio.sdkutil.fusion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.ICallBack;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.loading.GlobalLoadingUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class GooglePayUtils {

    /**
     * SpUtils key holding the current order id, so the purchase listener can still find the order
     * when xxOrder is empty in memory.
     */
    private final String XX_ORDER_ID = "xx_order_id";
    /**
     * Server order id for the purchase in progress. googlePay sets it, the billing flow carries it
     * as the account id, and notifyServer falls back to it when a purchase has no account id.
     */
    public String xxOrder = "";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GooglePayUtils sInstance;
    private BillingClient billingClient;
    /**
     * True from a successful launchBillingFlow until the next onResume, which then skips one
     * history query.
     */
    private boolean isGooglePaying = false;
    private static boolean isSetupSucess;
    /**
     * Formatted price string from the product details, or the stored price as a fallback. Once
     * both this and xxOrderCurrency are non-empty, a server notify also calls
     * FusionUtil.fusionPayAction.
     */
    public String xxOrderAmount = "";
    public String xxOrderCurrency = "";

    public GooglePayUtils() {
    }

    // 获取单例
    public static GooglePayUtils getInstance() {
        // Double-checked lazy creation. The lock is FusionUtil.class, so this shares a monitor
        // with any other code that locks on that class.
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayUtils();
                }
            }
        }
        return sInstance;
    }

    private void setPayState(boolean payState) {
        this.isGooglePaying = payState;
    }

    /**
     * 启动等待框
     */
    private void startWaiting(final Activity activity) {

        // Shares one loading view through GlobalLoadingUtil; stopWaiting closes it.
        GlobalLoadingUtil.getInstance().show(activity);
    }

    /**
     * 关闭等待框
     */
    private void stopWaiting() {
        GlobalLoadingUtil.getInstance().stop();
    }

    /**
     * 支付成功回调
     */
    private void paySuccess(String msg) {
        // Closes the loading view, then posts message what=1 with the text under "msg".
        // handleMessage passes it to payCallBack.onSuccess on the looper thread this handler was
        // built on, whatever thread the billing callback ran on.
        stopWaiting();
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();

        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 支付失败回调
     */
    private void payFail(String msg) {
        // Same as paySuccess but posts what=2, which ends in payCallBack.onFail.
        stopWaiting();
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();

        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Gets the outcome of launchBillingFlow. A null or empty purchase list counts as a cancel
     * before the response code is checked, so an error code that arrives with no purchases also
     * reports cancel.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (purchases == null || purchases.size() <= 0) {
                payFail(ResUtils.getString(ResUtils.getIdentifier("wy_already_cancel_pay","string")));
                return;
            }
            // Success goes to the game at once, before the server has checked anything. Only
            // purchases in state PURCHASED are sent on, so a PENDING one is left for a later
            // queryHistory pass.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                paySuccess(ResUtils.getString(ResUtils.getIdentifier("wy_pay_success","string")));
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (TextUtils.isEmpty(xxOrder)) {
                            // Restores the order id persisted by googlePay when the in-memory
                            // field is empty.
                            xxOrder = SpUtils.getInstance().getString(XX_ORDER_ID, "");
                        }
                        if (!TextUtils.isEmpty(xxOrder)) {
                            // With no googleClientId the purchase is neither reported nor consumed
                            // here, so it stays owned until a history query handles it.
                            if (!TextUtils.isEmpty(FusionUtil.getInstance().googleClientId)) {
                                notifyServer(purchase, null, "");
                            }
                        }
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                payFail(ResUtils.getString(ResUtils.getIdentifier("wy_already_cancel_pay","string")));
            } else {
                // Any other code fails with the numeric response code appended to the message.
                payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",PurchasesUpdatedListener，ResponseCode:" + billingResult.getResponseCode());
            }
        }
    };

    /**
     * 消耗
     */
    private void handlePurchase(String purchaseToken, String xxOrderId) {
        // Consumes the purchase so the same product can be bought again. On OK the stored price
        // map for the order is removed. If the consume fails, the map and the unconsumed purchase
        // remain, and the next queryPurchasesAsync returns that purchase again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    LogUtils.e("消耗成功");
                    if (!TextUtils.isEmpty(xxOrderId)) {
                        deleteOrderInfo(xxOrderId);
                    }
                }
            }
        };


        // Needs billingClient built and connected, because it is called straight from server
        // callbacks.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Cursor into the list during a history pass. It persists between calls, and each server
     * callback moves it on, so only one list walk should run at a time. It goes back to 0 when the
     * list runs out or is null.
     */
    private int index = 0;

    /**
     * Retry counters for "net work on error", one for single purchases and one for history passes.
     * Each allows five retries one second apart and resets to 0 once the limit is hit.
     */
    private int notifyConnectTimes = 0;
    private int notifyHistoryConnectTimes = 0;

    /**
     * 通知服务器
     */
    private void notifyServer(final Purchase purchase, final List<Purchase> list, final String reqType) {
        String orderId = "";
        String paySuccessPrice = "";

        if (purchase != null) {
            // Order id comes first from the account id the billing flow attached, then from
            // xxOrder. The stored map under that id supplies the price and currency.
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }

            if (TextUtils.isEmpty(orderId)) {
                if (!TextUtils.isEmpty(xxOrder)) {
                    orderId = xxOrder;
                }
            }

            // Currency and amount are filled only when empty, so values set by googlePay from live
            // product details win over the stored copy.
            if (TextUtils.isEmpty(xxOrderCurrency)) {
                if (!TextUtils.isEmpty(orderId)) {
                    xxOrderCurrency = getCurrency(orderId);
                }
            }

            if (!TextUtils.isEmpty(orderId)) {
                paySuccessPrice = getPrice(orderId);
            }
            if (TextUtils.isEmpty(xxOrderAmount)) {
                if (!TextUtils.isEmpty(paySuccessPrice)) {
                    xxOrderAmount = paySuccessPrice;
                }
            }

            // Effectively final copy so the callbacks can pass it to handlePurchase, which deletes
            // the stored map after a successful consume.
            String finalOrderId1 = orderId;
            // Reports only the first product id of the purchase, along with its token, order id,
            // purchase time as a string, and acknowledged flag.
            Api.getInstance().fusionNotifyServer(purchase.getPackageName(), FusionUtil.getInstance().googleClientId, purchase.getPurchaseToken(),
                    purchase.getProducts().get(0), purchase.getOrderId(), String.valueOf(purchase.getPurchaseTime()), purchase.isAcknowledged(),
                    orderId, paySuccessPrice, xxOrderCurrency, reqType, new IResult<String>() {
                        @Override
                        public void onFail(String msg) {
                            // Only this exact message counts as a network failure. It resends the
                            // same purchase after one second, up to five times. When the retries
                            // run out, the counter resets and the purchase is not consumed, so a
                            // later history query finds it again.
                            if (msg.equals("net work on error")) {//网络原因
                                if (notifyConnectTimes < 5) {
                                    notifyConnectTimes++;

                                    // The Handler uses the looper of the thread running this
                                    // callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtils.i("net work on error:" + "重试" + notifyConnectTimes + "次");
                                            notifyServer(purchase, null, reqType);
                                        }
                                    }, 1000);
                                } else {
                                    notifyConnectTimes = 0;
                                }


                            } else {
                                // Any other failure still consumes the purchase. If the server
                                // echoed the purchase token, fusionPayAction also fires, as long
                                // as amount and currency are known. Example: msg equal to the
                                // token consumes it and may fire fusionPayAction; msg "denied"
                                // only consumes it.
                                if (!TextUtils.isEmpty(msg)) {
                                    if (msg.equals(purchase.getPurchaseToken())) {
                                        handlePurchase(msg, finalOrderId1);
                                        if (!TextUtils.isEmpty(xxOrderAmount) && !TextUtils.isEmpty(xxOrderCurrency)) {
                                            FusionUtil.getInstance().fusionPayAction(xxOrder, "", "");
                                        }
                                    } else {
                                        handlePurchase(purchase.getPurchaseToken(), finalOrderId1);
                                    }
                                } else {
                                    handlePurchase(purchase.getPurchaseToken(), finalOrderId1);
                                }
                            }

                            // Clears the persisted order id after every failure callback,
                            // including the network case that has just scheduled a retry.
                            SpUtils.getInstance().putString(XX_ORDER_ID, "");
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // Whatever the server returns, the purchase is consumed. A matching
                            // token only decides which equal string is passed on.
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.equals(purchase.getPurchaseToken())) {
                                    handlePurchase(msg, finalOrderId1);
                                } else {
                                    handlePurchase(purchase.getPurchaseToken(), finalOrderId1);
                                }
                            } else {
                                handlePurchase(purchase.getPurchaseToken(), finalOrderId1);
                            }

                            // Unlike the failure path, fusionPayAction fires on every success once
                            // amount and currency are set.
                            if (!TextUtils.isEmpty(xxOrderAmount) && !TextUtils.isEmpty(xxOrderCurrency)) {
                                FusionUtil.getInstance().fusionPayAction(xxOrder, "", "");
                            }

                            SpUtils.getInstance().putString(XX_ORDER_ID, "");
                        }
                    });
        } else {
            if (list == null) {
                // No list means nothing to walk; resetting index readies the next history pass.
                index = 0;
                return;
            }
            // Same as index < size. With 2 purchases, indexes 0 and 1 are sent, then index 2 fails
            // the test and resets to 0.
            if (index + 1 <= list.size()) {
                // The order id of each history purchase is looked up on its own, but a missing
                // currency is filled from the first order that supplies one, because
                // xxOrderCurrency is not cleared between entries.
                if (list.get(index).getAccountIdentifiers().getObfuscatedAccountId() != null) {
                    orderId = list.get(index).getAccountIdentifiers().getObfuscatedAccountId();
                }

                if (TextUtils.isEmpty(orderId)) {
                    if (!TextUtils.isEmpty(xxOrder)) {
                        orderId = xxOrder;
                    }
                }

                if (TextUtils.isEmpty(xxOrderCurrency)) {
                    if (!TextUtils.isEmpty(orderId)) {
                        xxOrderCurrency = getCurrency(orderId);
                    }
                }

                if (!TextUtils.isEmpty(orderId)) {
                    paySuccessPrice = getPrice(orderId);
                }

                String finalOrderId = orderId;
                // The history path takes the first id from getSkus, while the single-purchase path
                // uses getProducts.
                Api.getInstance().fusionNotifyServer(list.get(index).getPackageName(), FusionUtil.getInstance().googleClientId, list.get(index).getPurchaseToken(),
                        list.get(index).getSkus().get(0), list.get(index).getOrderId(), String.valueOf(list.get(index).getPurchaseTime()), list.get(index).isAcknowledged(),
                        orderId, paySuccessPrice, xxOrderCurrency, reqType, new IResult<String>() {
                            @Override
                            public void onFail(String msg) {
                                if (msg.equals("net work on error")) {//网络原因
                                    // While retries remain it returns before index++, so the same
                                    // entry is sent again. After the fifth retry it consumes the
                                    // purchase, reports a check failure, and moves to the next
                                    // entry.
                                    if (notifyHistoryConnectTimes < 5) {
                                        notifyHistoryConnectTimes++;

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtils.i("net work on error:" + "重试" + notifyHistoryConnectTimes + "次");
                                                notifyServer(null, list, reqType);
                                            }
                                        }, 1000);
                                        // Skips the advance below, so the retry sends the same
                                        // list entry.
                                        return;
                                    } else {
                                        notifyHistoryConnectTimes = 0;
                                        handlePurchase(list.get(index).getPurchaseToken(), finalOrderId);
                                        if (LanteVio.sIResultCheckGoogleOrder != null) {
                                            LanteVio.sIResultCheckGoogleOrder.onFail("check google order fail");
                                        }
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(msg)) {
                                        if (msg.equals(list.get(index).getPurchaseToken())) {
                                            handlePurchase(msg, finalOrderId);
                                        } else {
                                            handlePurchase(list.get(index).getPurchaseToken(), finalOrderId);
                                        }
                                    } else {
                                        handlePurchase(list.get(index).getPurchaseToken(), finalOrderId);
                                    }

                                    // Any non-network failure consumes the entry and reports a
                                    // check failure for it. sIResultCheckGoogleOrder can therefore
                                    // be called once per entry.
                                    if (LanteVio.sIResultCheckGoogleOrder != null) {
                                        LanteVio.sIResultCheckGoogleOrder.onFail("check google order fail");
                                    }
                                }

                                // Moves to the next entry. When index passes the end, the next
                                // call resets it and stops.
                                index++;
                                notifyServer(null, list, reqType);
                            }

                            @Override
                            public void onSuccess(String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    if (msg.equals(list.get(index).getPurchaseToken())) {
                                        handlePurchase(msg, finalOrderId);
                                    } else {
                                        handlePurchase(list.get(index).getPurchaseToken(), finalOrderId);
                                    }
                                } else {
                                    handlePurchase(list.get(index).getPurchaseToken(), finalOrderId);
                                }
                                // Reports success for each entry the server accepts, then
                                // continues the walk.
                                if (LanteVio.sIResultCheckGoogleOrder != null) {
                                    LanteVio.sIResultCheckGoogleOrder.onSuccess("check google order success");
                                }
                                index++;
                                notifyServer(null, list, reqType);
                            }
                        });
            } else {
                index = 0;
                return;
            }
        }
    }


    /**
     * 查询历史订单
     */
    public void queryHistory(final String reqType) {
        // Fetches owned INAPP purchases that have not been consumed yet, which includes ones a
        // failed notify or consume left behind. Needs billingClient built, through onCreate or
        // googlePay.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Sends the whole list through notifyServer's list mode; an empty list reports a
                // check failure instead.
                if (list.size() > 0) {
                    LogUtils.i("补单：" + list.toString());
                    notifyServer(null, list, reqType);
                } else {
                    if (LanteVio.sIResultCheckGoogleOrder != null) {
                        LanteVio.sIResultCheckGoogleOrder.onFail("check google order fail");
                    }
                }
            }
        });
    }

    private void initGoogleServer() {
        // Connects for the startup history query. Each disconnect adds to connectTimes and retries
        // after one second; at 3 it logs and resets. Example: disconnects one and two retry,
        // disconnect three stops. The counter is shared with googlePay's connect retries.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connectTimes++;
                LogUtils.i("onBillingServiceDisconnected onError:" + "重试" + connectTimes + "次");
                if (connectTimes >= 3) {
                    LogUtils.i("onBillingServiceDisconnected onError: google连接失败");
                    connectTimes = 0;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initGoogleServer();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.i("Google 连接成功:" + billingResult.toString());

                    // Only a successful setup runs the history query, with an empty reqType.
                    queryHistory("");
                }
            }
        });
    }

    /**
     * 接渠道下单
     */
    public void createOrder(final Activity activity, final PaymentInfo payResultInfo) {
        // Gets a server order first. A non-empty reply is used as the order id for googlePay. An
        // empty reply does nothing, and no loading view has been shown at that point.
        LanteVio.fusionSdkPayInit(activity, payResultInfo, new IResult<String>() {
            @Override
            public void onFail(String msg) {
                payFail(msg);
            }

            @Override
            public void onSuccess(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    googlePay(activity, payResultInfo, msg);
                }
            }
        });
    }

    /**
     * Counts disconnects; both the startup connect and the purchase connect read and reset it.
     */
    private int connectTimes = 0;

    /**
     * google 支付
     */
    public void googlePay(final Activity activity, final PaymentInfo payResultInfo, final String orderInfo) {
        // Shows loading and persists the order id before checking activity, so even a call that
        // fails here leaves the id stored.
        startWaiting(activity);

        if (!TextUtils.isEmpty(orderInfo)) {
            xxOrder = orderInfo;

            SpUtils.getInstance().putString(XX_ORDER_ID, xxOrder);
        }

        if (activity == null) {
            stopWaiting();
            ToastUtils.show(ResUtils.getString(ResUtils.getIdentifier("wy_pay_parameter_error","string")));
            return;
        }

        // Builds the client here if onCreate has not, with the same listener and pending purchases
        // enabled.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }

        // When not connected it connects and then does the product lookup. A disconnect reruns the
        // whole googlePay call after one second, up to the shared limit of three.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    connectTimes++;
                    LogUtils.i("onBillingServiceDisconnected onError:" + "重试" + connectTimes + "次");
                    if (connectTimes >= 3) {
                        LogUtils.i("onBillingServiceDisconnected onError: google连接失败");
                        connectTimes = 0;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                googlePay(activity, payResultInfo, orderInfo);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult queryResult) {
                    // Loading closes as soon as setup finishes, so it is not shown during the
                    // product lookup or the purchase sheet.
                    stopWaiting();
                    if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Looks up a single INAPP product whose id is the payment's subject id;
                        // only the first result is used.
                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(payResultInfo.getSubjectId())
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        );

                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(productList)
                                        .build();

                        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult orderResult, List<ProductDetails> productDetailsList) {
                                if (orderResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (productDetailsList.size() > 0) {
                                        try {
                                            if (productDetailsList.get(0) != null) {
                                                if (productDetailsList.get(0).getOneTimePurchaseOfferDetails() != null) {
                                                    // Records the displayed price and the currency code
                                                    // of the current offer. notifyServer sends these,
                                                    // and they decide whether fusionPayAction fires.
                                                    xxOrderAmount = Objects.requireNonNull(productDetailsList.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                                                    xxOrderCurrency = Objects.requireNonNull(productDetailsList.get(0).getOneTimePurchaseOfferDetails()).getPriceCurrencyCode();

                                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                                    productDetailsParamsList.add(
                                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                                    .setProductDetails(productDetailsList.get(0))
                                                                    .build()
                                                    );

                                                    // Attaches xxOrder as the account id. Purchases
                                                    // returned later carry it, and notifyServer reads it
                                                    // back to match the purchase to its order.
                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                            .setObfuscatedAccountId(xxOrder)
                                                            .build();
                                                    // OK here means only that the sheet opened. The
                                                    // purchase result arrives later in
                                                    // purchasesUpdatedListener.
                                                    int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
                                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                                        // Marks the flow as running so the onResume that
                                                        // follows the sheet skips its history query, then
                                                        // stores price and currency under the order id for
                                                        // later recovery.
                                                        setPayState(true);
                                                        saveOrderInfo(productDetailsList.get(0), xxOrder);
                                                    } else {
                                                        LogUtils.e("Failed to create Google order:" + responseCode);
                                                        payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",google failed to create order:" + responseCode);
                                                    }
                                                } else {
                                                    //创建google订单失败
                                                    LogUtils.e("Failed to create Google order,ProductDetails.get(0) is null");
                                                    payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",msg:" + "ProductDetails.get(0) is null");
                                                }
                                            } else {
                                                //创建google订单失败
                                                LogUtils.e("Failed to create Google order,ProductDetails.get(0) is null");
                                                payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",msg:" + "ProductDetails.get(0) is null");

                                            }
                                        } catch (Exception e) {
                                            LogUtils.e("Failed to create Google order,msg:" + e);
                                            payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + "Failed to create Google order,msg:" + e);
                                        }
                                    } else {
                                        LogUtils.e("Failed to create order,The list is empty");
                                        payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",Failed to create order,The list is empty");
                                    }

                                } else {
                                    //获取google订单列表失败
                                    payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + "," + "Failed to get the order list:" + orderResult.getResponseCode());
                                }
                            }
                        });

                    } else {
                        //google服务不可用
                        payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + "," + "Failed to connect to Google service:" + queryResult.getResponseCode());
                    }
                }
            });
        } else {
            // Already connected, so it looks up the product right away. The steps match the branch
            // above, but loading closes when the lookup returns.
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(payResultInfo.getSubjectId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            );

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult orderResult, List<ProductDetails> skuDetailsList) {
                    stopWaiting();
                    if (orderResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList.size() > 0) {
                            try {
                                if (skuDetailsList.get(0) != null) {
                                    if (skuDetailsList.get(0).getOneTimePurchaseOfferDetails() != null) {
                                        xxOrderAmount = Objects.requireNonNull(skuDetailsList.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                                        xxOrderCurrency = Objects.requireNonNull(skuDetailsList.get(0).getOneTimePurchaseOfferDetails()).getPriceCurrencyCode();

                                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                        productDetailsParamsList.add(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                        .setProductDetails(skuDetailsList.get(0))
                                                        .build()
                                        );

                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .setObfuscatedAccountId(xxOrder)
                                                .build();

                                        int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            setPayState(true);
                                            saveOrderInfo(skuDetailsList.get(0), xxOrder);
                                        } else {
                                            LogUtils.e("Failed to create Google order:" + responseCode);
                                            payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",google failed to create order:" + responseCode);
                                        }
                                    } else {
                                        //创建google订单失败
                                        LogUtils.e("Failed to create Google order,ProductDetails.get(0) is null");
                                        payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",msg:" + "ProductDetails.get(0) is null");
                                    }
                                } else {
                                    //创建google订单失败
                                    LogUtils.e("Failed to create Google order,ProductDetails.get(0) is null");
                                    payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",msg:" + "ProductDetails.get(0) is null");
                                }
                            } catch (Exception e) {
                                LogUtils.e("Failed to create Google order,msg:" + e);
                                payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + "Failed to create Google order,msg:" + e);
                            }
                        } else {
                            LogUtils.e("Failed to create order,The list is empty");
                            payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + ",Failed to create order,The list is empty");
                        }

                    } else {
                        //获取google订单列表失败
                        LogUtils.e("Failed to get the order list:" + orderResult.getResponseCode());
                        payFail(ResUtils.getString(ResUtils.getIdentifier("wy_pay_fail","string")) + "," + "Failed to get the order list:" + orderResult.getResponseCode());
                    }
                }
            });
        }
    }

    /**
     * Reads "price_currency_code" from the map stored for the order and returns an empty string
     * when it is missing or empty.
     */
    private String getCurrency(String xxOrder) {
        LinkedHashMap<String, String> map = getOrderInfo(xxOrder);
        String xxOrderCurrency = "";
        if (!TextUtils.isEmpty(map.get("price_currency_code"))) {
            xxOrderCurrency = map.get("price_currency_code");
        }

        return xxOrderCurrency;
    }

    /**
     * Reads "price", the formatted price from saveOrderInfo, and returns an empty string when it
     * is missing or empty.
     */
    private String getPrice(String xxOrder) {
        LinkedHashMap<String, String> map = getOrderInfo(xxOrder);
        String xxOrderPrice = "";
        if (!TextUtils.isEmpty(map.get("price"))) {
            xxOrderPrice = map.get("price");
        }

        return xxOrderPrice;
    }

    private LinkedHashMap<String, String> getOrderInfo(String xxOrder) {
        // The map saveOrderInfo stored under this order id; handlePurchase removes it after a
        // successful consume.
        return SpUtils.getInstance().getMap(xxOrder);
    }

    /**
     * 存储google订单数据
     */
    private void saveOrderInfo(ProductDetails skuDetails, String xxOrderId) {
        // Stores the order id, formatted price, and currency code under the order id itself, so a
        // purchase recovered after a restart can still report amount and currency. Empty fields
        // are left out, and errors are only logged.
        try {
            if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                if (!TextUtils.isEmpty(xxOrderId)) {
                    map.put("xxOrderId", xxOrderId);
                }

                if (!TextUtils.isEmpty(skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())) {
                    map.put("price", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                }

                if (!TextUtils.isEmpty(skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode())) {
                    map.put("price_currency_code", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                }

                SpUtils.getInstance().putMap(xxOrderId, map);
            } else {
                LogUtils.e("save google order info error,purchase.getOneTimePurchaseOfferDetails() is null");
            }
        } catch (Exception e) {
            LogUtils.e("save google order info error:" + e);
        }
    }

    private void deleteOrderInfo(String xxOrderId) {
        // Removes the per-order map; it is called only after a successful consume.
        SpUtils.getInstance().remove(xxOrderId);
    }

    /**
     * 页面初始化
     */
    public void onCreate(Activity activity) {
        // Builds the client once, then connects. A successful connection runs a history query,
        // which picks up purchases left over from earlier sessions.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        initGoogleServer();
    }

    /**
     * 恢复和购买时的查询操作
     */
    public void onResume() {
        // Launching the purchase sheet pauses the activity, so the resume after it is skipped and
        // the flag cleared, because the purchase listener handles that result. Every other resume
        // queries history again.
        if (!isGooglePaying) {
            queryHistory("");
        } else {
            setPayState(false);
        }
    }

    /**
     * 处理消息
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    String successMsg = "";
                    if (!TextUtils.isEmpty(message.getData().getString("msg"))) {
                        successMsg = message.getData().getString("msg");
                    }
                    ICallBack<String> successCallBack = LanteVioHandler.payCallBack;
                    if (successCallBack != null) {
                        successCallBack.onSuccess(successMsg);
                    }
                    break;
                case 2:
                    String failMsg = "";
                    if (!TextUtils.isEmpty(message.getData().getString("msg"))) {
                        failMsg = message.getData().getString("msg");
                    }
                    ICallBack<String> failCallBack = LanteVioHandler.payCallBack;
                    if (failCallBack != null) {
                        failCallBack.onFail(failMsg);
                    }
                    break;
            }
            // Returning true marks the message as handled, so Handler.handleMessage is not called.
            return true;
        }
    });
}

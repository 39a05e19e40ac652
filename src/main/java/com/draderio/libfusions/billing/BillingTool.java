/*
 * Connects Google Play Billing to callbacks sent to the script side through JsCallbackSender.
 * Lifecycle events create the client and connect it, and a disconnect schedules ReconnectTask. A
 * purchase needs three steps in order. First the connection must succeed. Next,
 * queryProductDetails fills the product cache. Then pay() starts the flow, and its outcome arrives
 * in onPurchasesUpdated, is acknowledged if needed, and is reported once through notifyResult to
 * the request code pay() stored. Consuming takes a separate path of a purchase query, an
 * acknowledgement and a consume, chained through small callback classes.
 */
package com.draderio.libfusions.billing;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.draderio.libfusions.core.GameLogger;
import com.draderio.libfusions.core.GameTool;
import com.draderio.libfusions.core.JsCallbackSender;

import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play支付工具类
 * 处理Google Play Billing API的所有操作，包括：
 * - 支付连接管理
 * - 商品信息查询
 * - 购买流程处理
 * - 订单确认和消耗
 * - 生命周期管理
 */
public class BillingTool implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Package-visible so helper classes such as PurchaseQueryListener log under the same tag.
     */
    String tag = "BillingTool";
    /**
     * Built in initialize(); every method that uses the client assumes ON_CREATE has already run.
     */
    BillingClient client;
    /**
     * True only after a successful setup and false again after a disconnect; pay() answers -2
     * while it is false.
     */
    private boolean connected = false;
    /**
     * The product of the running pay() request, kept so a delayed cancel check can look for it
     * among owned purchases; notifyResult clears it.
     */
    String pendingSku = null;
    /**
     * Request code of the single pay() call waiting for a result, with 0 meaning none. A second
     * pay() overwrites it, so the earlier caller never hears back.
     */
    private int pendingRequestCode = 0;
    /**
     * Static and keyed by product ID; filled only by queryProductDetails, where each query
     * replaces matching entries, and entries are never removed.
     */
    private static HashMap<String,  ProductDetails> productCache = new HashMap();
    static BillingTool instance = null;
    /**
     * When true, a user-cancel result triggers a purchase query a second later instead of
     * reporting the cancel at once; it is cleared after each cancel result.
     */
    private boolean restartPending = false;

    /**
     * 生命周期事件 - 销毁
     * 在活动销毁时清理资源
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        GameLogger.debug(tag, "ON_DESTROY");
        if (client.isReady()) {
            GameLogger.debug(tag, "BillingClient can only be used once -- closing connection");
            client.endConnection();
        }
    }

    /**
     * 生命周期事件 - 创建
     * 初始化BillingClient并开始连接
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void initialize() {
        GameLogger.debug(tag, "ON_CREATE");
        // Registers this object as the purchase listener, so every purchase flow result comes back
        // to onPurchasesUpdated.
        this.client = BillingClient.newBuilder(GameTool.getInstance().getActivity()).setListener(this).enablePendingPurchases().build();
        if (!client.isReady()) {
            GameLogger.debug(tag, "begin connect google play services...");
            client.startConnection(this);
        }
    }

    /**
     * 连接断开回调
     * 处理连接断开时的重连逻辑
     */
    @Override
    public void onBillingServiceDisconnected() {
        GameLogger.debug(tag, "与google play 断开连接");
        // Reconnects only if the client is not ready, waiting 500 ms and reusing the same client
        // through ReconnectTask.
        if (!client.isReady()) {
            connected = false;
            GameLogger.debug(tag, "重新连接google play...");
            new Handler().postDelayed(new ReconnectTask(this), 500);
        }
    }

    /**
     * 连接建立回调
     * 处理连接结果
     * @param result 连接结果
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        int code = result.getResponseCode();
        String msg = result.getDebugMessage();
        if (code == BillingClient.BillingResponseCode.OK) {
            GameLogger.debug(tag, "连接google play成功");
            connected = true;
        } else {
            // A failed setup leaves connected false, so pay() keeps answering -2 until a later
            // setup succeeds.
            GameLogger.debug(tag, "connect google play fail, retry "+ code + " " +msg);
        }
    }

    /**
     * 购买状态更新回调
     * 处理购买结果，包括成功、失败和取消等情况
     * @param billingResult 购买流程结果
     * @param purchases 购买信息列表
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult != null) {
            int code = billingResult.getResponseCode();
            // OK with a null list falls through to the generic error branch and reports -1.
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                GameLogger.info(tag, String.format("支付成功 %s %s", billingResult.toString(), purchases.toString()));
                // Every purchase is handled, but notifyResult clears the request code after the
                // first report, so with two purchases only the first outcome reaches the caller.
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                GameLogger.info(tag, "取消支付");
                // Normally the cancel is reported at once; otherwise CancelQueryTask checks after
                // 1000 ms whether the pending product was bought anyway.
                if (!restartPending) {
                    notifyResult(-1, "取消支付", null);
                } else {
                    new Handler().postDelayed(new CancelQueryTask(this), 1000);
                }
                restartPending = false;
            } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                GameLogger.info(tag, "用户已经拥有该商品");
                notifyResult(-1, "用户已经拥有该商品", null);
            } else {
                GameLogger.info(tag, "其他支付错误");
                notifyResult(-1, "其他支付错误", null);
            }
        } else {
            GameLogger.debug(tag, "onPurchasesUpdated: null BillingResult");
            notifyResult(-1, "支付错误", null);
        }
    }

    /**
     * 处理购买结果
     * 自动确认未确认的购买订单
     * @param purchase 购买信息
     */
    final void handlePurchase(Purchase purchase) {
        // Acknowledged purchases are reported at once. Any other purchase is acknowledged first,
        // and its result is left to PayAcknowledgeCallback.
        if (purchase.isAcknowledged()) {
            notifySuccess(purchase);
        } else {
            acknowledgePurchase(purchase, new PayAcknowledgeCallback(this, purchase));
        }
    }

    /**
     * 通知支付成功
     * @param purchase 购买信息
     */
    final void notifySuccess(Purchase purchase){
        notifyResult(1, "购买成功", purchase);
    }

    /**
     * 查询商品详情
     * 从Google Play获取商品信息
     * @param requestCode 请求标识
     * @param skus 商品SKU列表，多个用逗号分隔
     */
    public void queryProductDetails(final int requestCode, String skus) {
        // Products are split on commas without trimming: "gem_1,gem_2" queries two products, while
        // "gem_1, gem_2" asks for " gem_2". All are queried as one-time in-app products.
        String[] skuArray = skus.split(",");
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        for(int i=0;i<skuArray.length;i++) {
            skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuArray[i]).setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(skuList)
                        .build();
        ProductDetailsResponseListener responseListener = (billingResult, productDetailsList)-> {
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.OK) {
                if (productDetailsList != null) {
                    JsonArray list = new JsonArray();
                    for (ProductDetails details : productDetailsList) {
                        // Caching here is what lets pay() find the product later; for a product
                        // never queried, pay() fails with -1, or with -3 if nothing was ever
                        // queried.
                        productCache.put(details.getProductId(), details);
                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                        String displayPrice = offerDetails.getFormattedPrice();
                        String currencyCode = offerDetails.getPriceCurrencyCode();
                        // The symbol comes from java.util.Currency in the default locale, apart
                        // from the formatted price text.
                        String currencySymbol = Currency.getInstance(currencyCode).getSymbol();
                        long priceFee = offerDetails.getPriceAmountMicros();
                        // Prices arrive in micros: 1990000 becomes 1.99 and is sent as the text
                        // "1.99", while 5000000 is sent as "5.0".
                        double realPrice = priceFee / 1000000d;
                        String realPriceText = Double.toString(realPrice);
                        JsonObject json = new JsonObject();
                        json.addProperty("description", details.getDescription());
                        json.addProperty("displayPrice", displayPrice);
                        json.addProperty("sku", details.getProductId());
                        json.addProperty("title", details.getTitle());
                        json.addProperty("type", details.getProductType());
                        json.addProperty("price", realPriceText);
                        json.addProperty("symbol", currencySymbol);
                        json.addProperty("currencyCode", currencyCode);
                        list.add(json);
                    }
                    // Success sends the whole array in one callback with code 1; a non-OK response
                    // or a null list sends only -1.
                    JsCallbackSender.sendCodeMessageData(requestCode, 1, "商品信息", list);
                } else {
                    JsCallbackSender.sendCode(requestCode, -1);
                }
            } else {
                JsCallbackSender.sendCode(requestCode, -1);
            }
        };
        client.queryProductDetailsAsync(queryProductDetailsParams, responseListener);
    }

    /**
     * 获取单例实例
     * @return BillingTool实例
     */
    public static BillingTool getInstance(){
        if (instance == null) {
            instance = new BillingTool();
        }
        return instance;
    }

    /**
     * 消耗指定商品
     * 用于消耗可重复购买的消耗性商品
     * @param requestCode 请求标识
     * @param sku 商品SKU
     */
    public void consumeOwnedPurchase(final int requestCode, String sku) {
        // Queries owned purchases, acknowledges the one for sku, then consumes it. requestCode gets
        // -1 when no purchase of sku is found.
        queryPurchases(new ConsumeMatchingPurchase(this, sku, requestCode));
    }

    /**
     * 消耗购买的商品
     * @param purchase 购买信息
     * @param listener 结果回调
     */
    void consumePurchase(final Purchase purchase, final ResultCallback listener){
       // With a null purchase nothing is sent and the listener is never called.
       if (purchase != null) {
           GameLogger.info(tag, "consume:"+purchase.toString());
           ConsumeParams.Builder builder = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken());
           client.consumeAsync(builder.build(), new ConsumeListener(this, listener));
       }
   }

    /**
     * 查询用户购买记录
     * 获取所有未消耗的消耗性商品购买记录
     * @param listener 拥有商品的回调
     */
   public void queryPurchases(final PurchasesCallback listener) {
        // A fresh map per query, so each callback sees only the results of its own query.
        final HashMap<String, Purchase> purchaseMap = new HashMap<>();
        // Only one-time in-app purchases are queried; PurchaseQueryListener then keys them by
        // first product ID.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        client.queryPurchasesAsync(params, new PurchaseQueryListener(this, purchaseMap, listener));
   }

    /**
     * 发起支付请求
     * 启动Google Play购买流程
     * @param requestCode 请求标识
     * @param params 支付参数
     * @throws JSONException JSON解析异常
     */
    public void pay(int requestCode, JSONObject params) throws JSONException {
        // Stored first so that even the early failures below reach this request code through
        // notifyResult. A missing key in params throws JSONException after this point and leaves
        // the code stored.
        pendingRequestCode = requestCode;
        if (!connected) {
            // The order of checks decides the code: -2 when not connected, -3 when no product was
            // ever queried, -1 for a product missing from the cache or a failed launch.
            notifyResult(-2, "支付未初始化", null);
            return;
        }
        String sku = params.getString("sku");
        String roleId = params.getString("roleId");
        String orderId = params.getString("orderId");
        pendingSku = sku;
        if (productCache.isEmpty()) {
            notifyResult(-3, "product列表未初始化", null);
            return;
        }
        ProductDetails details = productCache.get(sku);
        if (details == null) {
            notifyResult(-1, "product不存在", null);
        } else {
            List<BillingFlowParams.ProductDetailsParams> paymentParams = new ArrayList<>();
            paymentParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details).build());
            BillingFlowParams payParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(paymentParams).setObfuscatedAccountId(roleId).setObfuscatedProfileId(orderId).build();
            int code = launchBillingFlow(GameTool.getInstance().getActivity(), payParams);
            // After a good launch, the result comes through onPurchasesUpdated().
            if (code != BillingClient.BillingResponseCode.OK) {
                notifyResult(-1, "启动google支付失败", null);
            }
        }
    }

    /**
     * 确认购买
     * 向Google Play确认购买订单
     * @param purchase 购买信息
     * @param listener 结果回调
     */
    void acknowledgePurchase(Purchase purchase, PurchaseCallback listener) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The listener is handed to AcknowledgeCallback together with this tool, and that object
        // receives the acknowledgement response.
        AcknowledgeCallback callback = new AcknowledgeCallback(this, listener);
        client.acknowledgePurchase(acknowledgePurchaseParams, callback);
    }

    /**
     * 通知支付结果
     * @param code 结果代码
     * @param message 结果消息
     * @param purchase 购买信息，可为null
     */
    final void notifyResult(int code, String message, Purchase purchase) {
        // Reads and clears the pending request together, so each pay() gets one report. If pay()
        // stored 7, the first result goes to 7, and any later result finds 0 and is dropped.
        int requestCode = pendingRequestCode;
        pendingRequestCode = 0;
        pendingSku = null;
        if (requestCode != 0) {
            JsCallbackSender.sendCodeMessageMap(requestCode, code, message, buildPurchaseData(purchase));
        }
    }

    /**
     * 构建购买数据对象
     * 将购买信息转换为JsonObject
     * @param purchase 购买信息，可为null
     * @return 购买数据对象
     */
    public JsonObject buildPurchaseData(Purchase purchase) {
        JsonObject data = new JsonObject();
        // A null purchase gives an empty object, as in every failure report.
        if (purchase != null) {
            data.addProperty("originalJson", purchase.getOriginalJson());
            data.addProperty("signature", purchase.getSignature());

            JsonParser.parseString(purchase.getOriginalJson()).getAsJsonObject();
            data.addProperty("transactionId", purchase.getOrderId());
            // Only the first product of the purchase is reported.
            data.addProperty("productId", purchase.getProducts().get(0));
            data.addProperty("uid", purchase.getAccountIdentifiers().getObfuscatedAccountId());
            data.addProperty("orderId", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            data.addProperty("purchaseTime", purchase.getPurchaseTime());
        }
        return data;
    }

    /**
     * 启动购买流程
     * 调用Google Play的购买界面
     * @param activity 当前活动
     * @param params 购买参数
     * @return 响应代码
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // A client that is not ready is only logged; the launch is still tried, and its response
        // code decides the outcome in pay().
        if (!this.client.isReady()) {
            GameLogger.error(tag, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = client.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage =  billingResult.getDebugMessage();
        GameLogger.debug(this.tag, String.format("launchBillingFlow:%s %s", responseCode, debugMessage));
        return responseCode;
    }
}

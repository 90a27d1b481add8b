/*
 * Wraps the Play Billing client in an eagerly built singleton that loads product ids from
 * SkuRegistry, fetches their details and completes purchases. init builds the client and connects;
 * a successful connection fetches in-app and subscription details into two lists and queries
 * in-app purchases. purchaseInApp and purchaseSubs look a product up in those lists and launch the
 * billing flow, whose result returns through the purchases-updated listener to handlePurchase,
 * which consumes one-time products or acknowledges subscriptions. Every outcome goes to the one
 * static OnPurchaseFinishedListener, so init must run, the details query must answer and the
 * listener must be set before a purchase starts.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import catalog.SkuRegistry;

public class GoogleBillingUtil {

    public static final String BILLING_TYPE_INAPP = "inapp";                                                     //商品标识
    public static final String BILLING_TYPE_SUBS = "subs";                                                       //订阅标识
    private static final boolean IS_DEBUG = false;
    private static final String TAG = "GoogleBillingUtil";

    /**
     * Shared by every callback below and set through setOnPurchaseFinishedListener; while it is
     * null the purchases-updated listener drops all updates.
     */
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    /**
     * Null until init runs; consumeAsync, queryPurchases and startConnection return early while it
     * is null.
     */
    private BillingClient billingClient;                                                                              //由Google提供的商务API核心功能，例如支付流程
    /**
     * Built when the class loads, so SkuRegistry.skus must already be filled by then: its size
     * fixes inAppSKUS and the constructor copies its ids.
     */
    private static final GoogleBillingUtil mGoogleBillingUtil = new GoogleBillingUtil();
    private String[] inAppSKUS = new String[SkuRegistry.skus.size()];
    private List<String> skuList = new ArrayList<>();                                                           // 权益的skuId
    /**
     * Each details list is replaced whole by MySkuDetailsResponseListener on a successful query
     * and stays empty until the first answer, so a purchase started before that finds no product.
     */
    private List<ProductDetails> skuInappDetailsList = new ArrayList<>();                                        // 商品的详细信息
    private List<ProductDetails> skuSubDetailsList = new ArrayList<>();                                          // 权益的详细信息
    /**
     * Never changed in this class, so every successful purchase update goes through
     * handlePurchase.
     */
    private boolean isAutoConsumeAsync = true;
    private boolean isInitFinish = false;

    private GoogleBillingUtil() {
        setInAppSKUS();
    }

    /**
     * Runs the request only if the client is connected right now; otherwise startConnection begins
     * an asynchronous connect and this request is dropped, though a successful connect reruns both
     * details queries and the in-app purchase query on its own.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (startConnection()) {
            runnable.run();
        }
    }

    public static GoogleBillingUtil getInstance() {
        return mGoogleBillingUtil;
    }

    /**
     * Looks only at the first subscription purchase: 1 when it is acknowledged and auto-renewing,
     * -1 when the list is null or empty or that purchase fails either test. For example, an
     * acknowledged subscription whose renewal was turned off gives -1.
     */
    public int getPurchasesSizeSubs() {
        List<Purchase> subsPurchases = queryPurchasesSubs();
        if (subsPurchases != null && subsPurchases.size() > 0 && subsPurchases.get(0).isAcknowledged() && subsPurchases.get(0).isAutoRenewing()) {
            return 1;
        }
        return -1;
    }

    /**
     * Scans the whole registry without stopping, so if two entries share a product id the later
     * one's type wins; with no match it returns null and handlePurchase ignores the purchase.
     */
    private String getSkuType(String sku){
        String type = null;
        //获取对应的商品类型
        for (int i=0 ; i< SkuRegistry.skus.size();i++){
            if (SkuRegistry.skus.get(i).getProductId().equals(sku)){
                type = SkuRegistry.skus.get(i).getType();
            }
        }
        return type;
    }
    private void handlePurchase(Purchase purchase) {
        // Only the first product id of the purchase decides how it is handled.
        String sku = purchase.getSkus().get(0);
        Log.e("----handlePurchase", "sku=" + sku);

        if (sku!=null){
            String skuType = getSkuType(sku);
            if (skuType!=null){
                // One-time products are consumed once PURCHASED so they can be bought again;
                // success is reported from MyConsumeResponseListener, not here.
                if (skuType.equals(BILLING_TYPE_INAPP)){
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        consumeAsync(purchase.getPurchaseToken());
                    }
                } else if (skuType.equals(BILLING_TYPE_SUBS)) {
                    // A purchase that is not yet PURCHASED is left alone and produces no callback.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // An already acknowledged subscription gives no callback; only a
                        // successful acknowledgement reports success.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        //认可购买成功
                                        mOnPurchaseFinishedListener.onPurchaseSuccess();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    private static void log(String message) {
    }

    /**
     * Sends every id in skuList under the one given type, whatever type the registry gives it; the
     * answer is stored by MySkuDetailsResponseListener in the list for that type.
     */
    private void queryInventory(final String skuType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for(String sku : skuList){
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(skuType)
                            .build();
                    products.add(product);
                }

                QueryProductDetailsParams params = QueryProductDetailsParams
                        .newBuilder()
                        .setProductList(products)
                        .build();
                billingClient.queryProductDetailsAsync(params,new MySkuDetailsResponseListener(skuType));
            }
        });
    }

    /**
     * Returns null when the client is missing or not ready, and a not-ready client also starts a
     * reconnect. The listener copies results into the list and releases the latch; off the main
     * thread the call blocks until then, while on the main thread the list comes back at once and
     * may still be empty, being filled later.
     */
    private List<Purchase> queryPurchases(final String skuType) {
      if(billingClient == null){
          return null;
      }
      if(billingClient.isReady()){
          final List<Purchase> purchases = new ArrayList<>();
          final CountDownLatch answered = new CountDownLatch(1);
          QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                  .setProductType(skuType)
                  .build();
          billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
              @Override
              public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                  purchases.addAll(list);
                  answered.countDown();
              }
          });
          try {
              // The answer comes on the main thread, so only a call from another thread waits for it.
              if (Looper.myLooper() != Looper.getMainLooper()) {
                  answered.await();
              }
          } catch (InterruptedException e) {
              // An interrupted wait gives null, the same as a missing client, so callers cannot
              // tell the two apart.
              return null;
          }
          return purchases;
      }else {
          startConnection();
      }

     return null;

    }

    /**
     * Does nothing before init; success is reported through MyConsumeResponseListener, and a
     * non-OK result produces no callback.
     */
    public void consumeAsync(String purchaseToken) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        billingClient.consumeAsync(consumeParams,new MyConsumeResponseListener());
    }

    private class MyConsumeResponseListener implements ConsumeResponseListener {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //消耗成功
                mOnPurchaseFinishedListener.onPurchaseSuccess();
            }
        }
    }

    /**
     * Stores details only on an OK response and replaces the whole list for its type, so a failed
     * query keeps the earlier list. skuType is compared by reference, which matches because
     * queryInventory is only given the library's own INAPP and SUBS constants.
     */
    private class MySkuDetailsResponseListener implements ProductDetailsResponseListener {
        private String skuType;

        public MySkuDetailsResponseListener(String skuType) {
            this.skuType = skuType;
        }

        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
            log("getResponseCode:" + billingResult.getResponseCode());
            log("list:" + skuDetailsList.size());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuType == BillingClient.ProductType.INAPP) {
                    skuInappDetailsList = skuDetailsList;
                } else if (skuType == BillingClient.ProductType.SUBS) {
                    skuSubDetailsList = skuDetailsList;
                }
            }
        }
    }
    public interface OnQueryFinishedListener {

        void onQuerySuccess(String skuType, List<ProductDetails> skuDetailsList);

        void onQueryFail(int responseCode);

        void onQueryError();

    }
    /**
     * Receives the purchase outcomes: success after a consume or acknowledgement, failure with the
     * library response code, or -200 when no product details match.
     */
    public interface OnPurchaseFinishedListener {

        void onPurchaseSuccess();

        void onPurchaseFail(int responseCode);

        void onPurchaseError();

    }

    /**
     * Must run before any purchase or query because it creates the client; calling it again
     * replaces the client, and a lost connection is not retried here but by later startConnection
     * calls.
     */
    public void init(Activity activity) {
        //用于侦听接收图书馆内可能发生的更新的接口
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (mOnPurchaseFinishedListener == null) {
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                // A non-OK code such as a user cancel, or an OK code with no purchase list, goes
                // to onPurchaseFail as the raw response code.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    if (isAutoConsumeAsync) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                } else {
                    //购买失败
                    mOnPurchaseFinishedListener.onPurchaseFail(billingResult.getResponseCode());
                }
            }
        };


        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override

            public void onBillingSetupFinished(BillingResult billingResult) {
                // The result of the in-app purchase query is not used here, and isInitFinish only
                // becomes true on an OK setup.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    log("初始化成功:mBillingClient==null");
                    queryInventoryInApp();
                    queryInventorySubs();
                    queryPurchasesInApp();
                    isInitFinish = true;

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Looks the product up in the in-app details list, the last match winning, so it works only
     * after the INAPP details query has answered; with no match and a listener set it reports -200
     * and stops. The purchase outcome comes later through the purchases-updated listener set in
     * init, not from the returned result.
     */
    public void purchaseInApp(Activity activity, String type) {
        ProductDetails skuDetails = null;
        for (ProductDetails singleSkuDetails:skuInappDetailsList) {
            if (type.equals(singleSkuDetails.getProductId())){
                skuDetails = singleSkuDetails;
            }
        }
        if (skuDetails == null) {
            if (mOnPurchaseFinishedListener != null) {
                mOnPurchaseFinishedListener.onPurchaseFail(-200);
                return;
            }
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();

        productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .build());
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        //可以检查返回值并进行相应的处理
        int responseCode = billingResult.getResponseCode();

    }

    /**
     * Same as purchaseInApp but searches the subscription details list.
     */
    public void purchaseSubs(Activity activity, String type) {
        ProductDetails skuDetails = null;
        for (ProductDetails singleSkuDetails:skuSubDetailsList) {
            if (type.equals(singleSkuDetails.getProductId())){
                skuDetails = singleSkuDetails;
            }
        }
        if (skuDetails == null) {
            if (mOnPurchaseFinishedListener != null) {
                mOnPurchaseFinishedListener.onPurchaseFail(-200);
                return;
            }
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();

        productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .build());
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .build();
         billingClient.launchBillingFlow(activity, billingFlowParams);
        //可以检查返回值并进行相应的处理
    }
    /**
     * Runs from the constructor; each call appends every registry id to skuList and writes it at
     * the same index in inAppSKUS.
     */
    public void setInAppSKUS() {
        for (int i = 0; i < SkuRegistry.skus.size(); i++) {
           skuList.add( SkuRegistry.skus.get(i).getProductId());
           inAppSKUS[i] = SkuRegistry.skus.get(i).getProductId();
        }
    }
    public void queryInventoryInApp() {
        queryInventory(BillingClient.ProductType.INAPP);
    }

    public void queryInventorySubs() {
        queryInventory(BillingClient.ProductType.SUBS);
    }

    public List<Purchase> queryPurchasesInApp() {
        return queryPurchases(BillingClient.ProductType.INAPP);
    }

    public List<Purchase> queryPurchasesSubs() {
        return queryPurchases(BillingClient.ProductType.SUBS);
    }


    /**
     * Returns true only when the client is already ready; otherwise it starts an asynchronous
     * connect and returns false at once, so executeServiceRequest never runs on that call. A
     * successful connect repeats the same queries as init.
     */
    public boolean startConnection() {
        boolean isConnected = false;
        if (billingClient == null) {
            log("初始化失败:mBillingClient==null");
            return isConnected;
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryInventoryInApp();
                        queryInventorySubs();
                        queryPurchasesInApp();
                        isInitFinish = true;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            isConnected = true;
        }
        return isConnected;
    }
    public void setOnPurchaseFinishedListener(OnPurchaseFinishedListener purchaseFinishedListener) {
        mOnPurchaseFinishedListener = purchaseFinishedListener;
    }
}

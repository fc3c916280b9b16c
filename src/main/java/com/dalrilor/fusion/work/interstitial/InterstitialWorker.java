/*
 * Runs one interstitial ad source inside a larger multi-worker ad flow and reports its lifecycle
 * to a shared WorkerCallback. requestAd reads the buyer config, draws a random value for the
 * unite-control gate, works out the click callback strategy and prepares the event record, then
 * either loads at once or posts a delayed handler message. loadAd builds the SDK InterstitialAd
 * and attaches a listener that updates adState and eventBean and notifies the callback on load,
 * show, click, close, failure and complaint. showAd and tryShowAd need an ad that loadAd created
 * and that reports isLoaded, while the win and loss notices forward bidding results to that same
 * ad and copy string fields into eventBean.
 */
package com.dalrilor.fusion.work.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrilor.ad.AdConfig;
import com.dalrilor.ad.AdListener;
import com.dalrilor.ad.v2.interstitial.InterstitialAd;
import com.dalrilor.fusion.core.ExposureHelper;
import com.dalrilor.fusion.core.Worker;
import com.dalrilor.fusion.core.WorkerCallback;
import com.dalrilor.fusion.core.WorkState;
import com.dalrilor.fusion.state.AdState;
import com.dalrilor.fusion.events.EventBean;
import com.dalrilor.fusion.model.AdSpacesBean;
import com.dalrilor.fusion.tool.RandomUtil;
import com.dalrilor.fusion.tool.SpUtil;
import com.dalrilor.fusion.work.BaseWorker;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialWorker extends BaseWorker implements Worker {

    /**
     * Context used for the SDK ad, the exposure helper and preference reads and writes.
     */
    private Context context;
    private String slotId;
    /**
     * Passed to the SDK ad as an int in loadAd.
     */
    private long timeout;
    /**
     * Milliseconds requestAd waits, through a handler message, before loading; zero or less means
     * no delay.
     */
    private long requestDelay;
    private InterstitialAd interstitialAd;
    /**
     * Set from the loaded ad in onAdLoaded and read again in onAdShown to tag the event as a
     * cached ad.
     */
    private boolean isCacheAd;
    /**
     * Cache timestamp taken from the SDK ad; cache time is measured from it at load and again at
     * show.
     */
    private long cacheStartTime;
    /**
     * Filter setting from the buyer config; while null, isUniteControlPassed lets every request
     * through.
     */
    private AdSpacesBean.UniteControlBean uniteControl;
    /**
     * Drawn once per requestAd with RandomUtil.nextInt(100), so the load check and the later
     * showAd check compare against the same draw.
     */
    private int randomThreshold;

    /**
     * Preference key built from spaceId in requestAd; onAdComplain stores the current time under
     * it.
     */
    protected String complainKey = null;

    /**
     * Stores the config and callback in this class's and the inherited fields, then runs the
     * inherited init().
     */
    public InterstitialWorker(Context context, String slotId, long timeout, long requestDelay, AdSpacesBean.BuyerBean buyerBean , AdSpacesBean.ForwardBean forwardBean,
                              WorkerCallback callback) {
        this.context = context;
        this.slotId = slotId;
        this.timeout = timeout;
        this.requestDelay = requestDelay;
        this.buyerBean = buyerBean;
        workerCallback = callback;
        this.forwardBean = forwardBean;
        init();
    }

    /**
     * Pausing does nothing here; the loaded ad is kept as it is.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void sendLossNotice(Map localExt) {
        try {
            if (interstitialAd == null) {
                return;
            }
            interstitialAd.notifyLoss(localExt);
            if(localExt.containsKey("winPrice")) {
                Object winPrice = localExt.get("winPrice");
                if(winPrice != null && winPrice instanceof  String) {
                    String winPriceValue = (String)winPrice;
                    if(!TextUtils.isEmpty(winPriceValue)) {
                        eventBean.setWinPrice(winPriceValue);
                    }
                }
            }
            if(localExt.containsKey("adnId")) {
                Object adnId = localExt.get("adnId");
                if(adnId != null && adnId instanceof  String) {
                    String adnIdValue = (String)adnId;
                    if(!TextUtils.isEmpty(adnIdValue)) {
                        eventBean.setAdnId(adnIdValue);
                    }
                }
            }
            if(localExt.containsKey("lossReason")) {
                Object lossReason = localExt.get("lossReason");
                if(lossReason != null && lossReason instanceof  String) {
                    String lossReasonValue = (String)lossReason;
                    if(!TextUtils.isEmpty(lossReasonValue)) {
                        eventBean.setLossReason(lossReasonValue);
                    }
                }
            }
            saveEvent();
            reportBidLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendWinNotice(Map localExt) {
        try {
            if (interstitialAd == null) {
                return;
            }
            interstitialAd.notifyWin(localExt);
            if(localExt.containsKey("winPrice")) {
                Object winPrice = localExt.get("winPrice");
                if(winPrice != null && winPrice instanceof  String) {
                    String winPriceValue = (String)winPrice;
                    if(!TextUtils.isEmpty(winPriceValue)) {
                        eventBean.setWinPrice(winPriceValue);
                    }
                }
            }
            if(localExt.containsKey("adnId")) {
                Object adnId = localExt.get("adnId");
                if(adnId != null && adnId instanceof  String) {
                    String adnIdValue = (String)adnId;
                    if(!TextUtils.isEmpty(adnIdValue)) {
                        eventBean.setAdnId(adnIdValue);
                    }
                }
            }
            if(localExt.containsKey("highestLossPrice")) {
                Object highestLossPrice = localExt.get("highestLossPrice");
                if(highestLossPrice != null && highestLossPrice instanceof  String) {
                    String highestLossPriceValue = (String)highestLossPrice;
                    if(!TextUtils.isEmpty(highestLossPriceValue)) {
                        eventBean.setHighestLossPrice(highestLossPriceValue);
                    }
                }
            }
            // The auctionExt entry is stored as the event's second price.
            if(localExt.containsKey("auctionExt")) {
                Object secondPrice = localExt.get("auctionExt");
                if(secondPrice != null && secondPrice instanceof  String) {
                    String secondPriceValue = (String)secondPrice;
                    if(!TextUtils.isEmpty(secondPriceValue)) {
                        eventBean.setSecondPrice(secondPriceValue);
                    }
                }
            }
            saveEvent();
            reportBidWin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Becomes true when the buyer config has a non-empty callback strategy list; with callBackHit
     * it decides whether clicks reach workerCallback.
     */
    private boolean hasCallBackStrategy = false;
    /**
     * Result of the rate draw for the strategy entry with event code "290.300"; it stays false
     * when no entry matches or the rate is not an integer.
     */
    private boolean callBackHit = false;
    @Override
    public void requestAd() {
        if (workerCallback != null) {
            appId = buyerBean.getAppId();
            spaceId = buyerBean.getSpaceId();
            buyerSpaceUuid = buyerBean.getBuyerSpaceUuId();
            complainKey = "complain_config_" + spaceId;

            AdSpacesBean.FilterBean filterBean = buyerBean.getFilter();
            if (filterBean != null) {
                uniteControl = filterBean.getUniteControl();
            }
            // The draw happens before the gate, because isUniteControlPassed compares against it.
            randomThreshold = RandomUtil.nextInt(100);

            // A blocked request fails with code 10170 and no SDK ad is created.
            if (!isUniteControlPassed()) {
                failLoad(String.valueOf(10170), 10170);
                return;
            }

            try{
                List<AdSpacesBean.CallBackStrategyBean> callBackStrategyBeans = buyerBean.getCallBackStrategy();
                if(callBackStrategyBeans != null && callBackStrategyBeans.size() > 0) {
                    hasCallBackStrategy = true;

                    // Only the first entry with the matching event code is used; the loop stops
                    // there.
                    for(int i=0; i<callBackStrategyBeans.size(); i++) {
                        AdSpacesBean.CallBackStrategyBean callBackStrategyBean = callBackStrategyBeans.get(i);
                        if("290.300".equalsIgnoreCase(callBackStrategyBean.getEventCode())) {
                            String rate = callBackStrategyBean.getRate();
                            // The rate string must parse as an int; otherwise the exception is
                            // caught, hasCallBackStrategy is already true and callBackHit stays
                            // false, so clicks are later kept from the callback.
                            callBackHit = RandomUtil.isHit(Integer.parseInt(rate));
                            break;
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Event preparation, exposure init and cache preparation run only when an event record
            // exists for buyerSpaceUuid.
            if (eventManager != null) {
                eventBean = eventManager.getEventStore().getEvent(buyerSpaceUuid);
                if (eventBean != null) {
                    prepareEvent();
                    prepareBuyer();
                    ExposureHelper.init(context, appId);
                    prepareCache();
                }
            }
            Log.d("#s", getLogTag() + ":requestAd:" + appId + "====" + spaceId + "===" + requestDelay);
            // A positive delay posts message 1 to the inherited handler instead of loading
            // directly.
            if (requestDelay > 0) {
                handler.sendEmptyMessageDelayed(1, requestDelay);
            } else {
                // An immediate load happens only while no worker has finished (finish count below
                // 1) and the work mode is not 2.
                if (workerCallback != null
                        && workerCallback.getFinishCount() < 1
                        && workerCallback.getWorkMode() != 2) {
                    loadAd();
                }
            }
        }
    }

    @Override
    public String getLogTag() {
        return "#";
    }

    @Override
    public AdState getAdState() {
        return adState;
    }

    @Override
    public String getAdSourceId() {
        if (interstitialAd == null) {
            return null;
        }
        return interstitialAd.getAdUuid();
    }

    @Override
    public String getAdNetworkName() {
        if (interstitialAd == null) {
            return null;
        }
        return interstitialAd.getPrice();
    }

    @Override
    public JSONObject getAdExtras() {
        if (interstitialAd == null) {
            return null;
        }
        return interstitialAd.getExtraJson();
    }

    @Override
    public AdSpacesBean.BuyerBean getBuyerSpace() {
        return buyerBean;
    }

    @Override
    public void loadAd() {
        clearState();
        initInterstitial();
        interstitialAd = new InterstitialAd(context, false);
        interstitialAd.setAdUnitId(spaceId);
        interstitialAd.setBuyerBean(buyerBean);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdShown() {
                // Re-stamps cache data at show time, notifies the callback unless the work mode is
                // 2, then releases in order: releaseOnShow, finishShow, releaseAd.
                super.onAdShown();
                Log.d("#s", "show#InterstitialAd onAdShown()");
                adState = AdState.ADSHOW;
                if (isCacheAd) {
                    eventBean.setIsCacheAd("1");
                    if (cacheStartTime > 0) {
                        // Example: a cacheStartTime 1000 ms before the show stores cache time
                        // "1000".
                        long usedTime = System.currentTimeMillis() - cacheStartTime;
                        eventBean.setCacheTime(String.valueOf(usedTime));
                    }
                    saveEvent();
                }
                if (workerCallback != null
                && workerCallback.getWorkMode() != 2) {
                    workerCallback.notifyAdShown(getLogTag());
                    notifyShow();
                }
                releaseOnShow();
                finishShow();
                releaseAd();
            }

            @Override
            public void onAdClosed() {
                Log.d("#s", "show#InterstitialAd onAdClosed()");
                if (workerCallback != null
                && workerCallback.getWorkMode() != 2) {
                    workerCallback.notifyAdClosed(getLogTag());
                }
                finish();
            }

            @Override
            public void onAdClicked() {
                // The strategy uuid is saved and reportClick runs before the strategy check, so a
                // click is reported even when it is held back from the callback.
                super.onAdClicked();
                Log.d("#s", "show#InterstitialAd onAdClick()");
                if(hasCallBackStrategy && buyerBean != null) {
                    eventBean.setCallBackStrategyUuid(buyerBean.getCallBackStrategyUuid());
                    saveEvent();
                }
                reportClick();
                // With a strategy set and the draw missed, the click stops here: no callback, no
                // onClosed, no updateStatus.
                if(hasCallBackStrategy && !callBackHit) {
                    return;
                }
                if (workerCallback != null
                        && workerCallback.getWorkMode() != 2) {
                    workerCallback.notifyAdClicked(getLogTag());
                }
                onClosed();
                updateStatus();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("#s", "show#InterstitialAd onAdFailedToLoad: " + errorCode);
                failLoad(String.valueOf(errorCode), errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("#s", "show#InterstitialAd onAdLoaded()");
                adState = AdState.ADLOAD;
                if (interstitialAd.getPrice() != null) {
                    try {
                        setPrice(Double.parseDouble(interstitialAd.getPrice()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isCacheAd = interstitialAd.isCacheAd();
                if (isCacheAd) {
                    cacheStartTime = interstitialAd.getCacheTime();
                    eventBean.setIsCacheAd("1");
                    if (cacheStartTime > 0) {
                        long usedTime = System.currentTimeMillis() - cacheStartTime;
                        eventBean.setCacheTime(String.valueOf(usedTime));
                    }
                    saveEvent();
                }
                onLoaded();
                // When checkReady holds, the result goes through the shared work state; otherwise
                // onLoadSuccess handles it.
                if (checkReady()) {
                    notifyLoadByWorkState();
                } else {
                    onLoadSuccess();
                }
                // Runs after the load so each lookup can use the order id of the loaded ad.
                runClickReports();
            }

            @Override
            public void onAdComplain(String complain) {
                super.onAdComplain(complain);
                try{
                    SpUtil.put(context, complainKey, (Object) Long.valueOf(System.currentTimeMillis()));
                    eventBean.setComplain(complain);
                    saveEvent();
                    resetLoad();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AdConfig adConfig = new AdConfig.AdConfigBuilder().build();
        interstitialAd.setFusionRequest(true);
        try {
            // The SDK ad gets the result of clone(), not the worker's own eventBean; if that
            // throws, the load goes on without an event bean.
            EventBean eventBeanForAd = eventBean.clone();
            interstitialAd.setEventBean(eventBeanForAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast keeps only the low 32 bits, so timeouts above Integer.MAX_VALUE wrap.
        interstitialAd.setTimeout((int)timeout);
        interstitialAd.setBuyerBean(buyerBean);
        // Only the "S2S" request type passes its type and, when non-empty, the callback's auth
        // key.
        if ("S2S".equals(getRequestType())) {
            interstitialAd.setRequestType(getRequestType());
            if (workerCallback != null) {
                String authKey = workerCallback.getAuthKey();
                if (!TextUtils.isEmpty(authKey)) {
                    interstitialAd.setAuthKey(authKey);
                }
            }
        }
        if (workerCallback != null) {
            interstitialAd.setExtraInfo(workerCallback.getExtraInfo());
        }
        interstitialAd.loadAd(adConfig);
    }

    /**
     * Updates the shared work state; SUCCESS reports the load to the callback, FAIL only logs, and
     * any other state does nothing.
     */
    private void notifyLoadByWorkState() {
        if (workerCallback != null) {
            Log.d("#s", "splashWorkers:" + workerCallback.getWorkers().toString());
            updateWorkState();
            if (workState == WorkState.SUCCESS) {
                workerCallback.notifyLoadSuccess(getLogTag(), null);
            } else if (workState == WorkState.FAIL) {
                Log.d("#s", "other worker shown," + getLogTag() + " remove");
            }
        }
    }

    // 获取所有点击上报类型的Uuid
    private void runClickReports() {
        reportRegionalClick();
        reportFullScreenClick();
        reportShakeClick();
        reportScrollClick();
        reportEulerAngleClick();
    }

    /**
     * 区域点击事件上报，如果orderData内部有符合的orderId则使用符合的orderId上报
     */
    private void reportRegionalClick() {
        // Config from the order entry that lists the loaded ad's order id wins; otherwise the main
        // regional-click uuid is used. Example: order id "A" listed in an entry with a nested view
        // uses that view's uuid.
        AdSpacesBean.BuyerBean.RegionalClickViewBean regionalClickView = buyerBean.getRegionalClickView();
        if (regionalClickView != null) {
            AdSpacesBean.BuyerBean.OrderDataRegionalClickViewBean orderDataRegionalClickViewBean = findRegionalOrder(regionalClickView.getOrderData(), interstitialAd.getOrderId());
            AdSpacesBean.BuyerBean.RegionalClickViewBean orderRegionalClickViewBean = null;
            if (orderDataRegionalClickViewBean != null && orderDataRegionalClickViewBean.getRegionalClickView() != null) {
                orderRegionalClickViewBean = orderDataRegionalClickViewBean.getRegionalClickView();
            }

            if (orderRegionalClickViewBean != null && eventBean != null) {
                // 使用order子表单配置的regionalClickUuid
                eventBean.setRegionalClickUuid(orderRegionalClickViewBean.getRegionalClickUuid());
                saveEvent();
            } else if (eventBean != null) {
                // 使用主配置的regionalClickUuid
                eventBean.setRegionalClickUuid(regionalClickView.getRegionalClickUuid());
                saveEvent();
            }
        }
    }

    /**
     * 全屏点击，如果orderData内部有符合的orderId则使用符合的orderId上报
     */
    private void reportFullScreenClick() {
        // Same choice as the regional click: order-specific full-screen uuid first, main config
        // uuid otherwise.
        AdSpacesBean.BuyerBean.FullScreenClickBean fullScreenClick = buyerBean.getFullScreenClick();
        if (fullScreenClick != null) {
            AdSpacesBean.BuyerBean.OrderDataFullScreenClickBean orderDataFullScreenClickBean = findFullScreenOrder(fullScreenClick.getOrderData(), interstitialAd.getOrderId());
            AdSpacesBean.BuyerBean.FullScreenClickBean orderFullScreenClickBean = null;
            if (orderDataFullScreenClickBean != null && orderDataFullScreenClickBean.getFullScreenClick() != null) {
                orderFullScreenClickBean = orderDataFullScreenClickBean.getFullScreenClick();
            }

            if (orderFullScreenClickBean != null && eventBean != null) {
                // 使用order子表单配置的fullScreenClickUuid
                eventBean.setFullScreenClickUuid(orderFullScreenClickBean.getFullScreenClickUuid());
                saveEvent();
            } else if (eventBean != null) {
                // 使用主配置的fullScreenClickUuid
                eventBean.setFullScreenClickUuid(fullScreenClick.getFullScreenClickUuid());
                saveEvent();
            }
        }
    }

    /**
     * 多维度摇一摇，如果orderData内部有符合的orderId则使用符合的orderId上报
     */
    private void reportShakeClick() {
        // Same choice for the shake view uuid.
        AdSpacesBean.BuyerBean.ShakeViewBean shakeView = buyerBean.getShakeView();
        if (shakeView != null) {
            AdSpacesBean.BuyerBean.OrderDataShakeViewBean orderDataShakeViewBean = findShakeOrder(shakeView.getOrderData(), interstitialAd.getOrderId());
            AdSpacesBean.BuyerBean.ShakeViewBean orderShakeViewBean = null;
            if (orderDataShakeViewBean != null && orderDataShakeViewBean.getShakeView() != null) {
                orderShakeViewBean = orderDataShakeViewBean.getShakeView();
            }

            if (orderShakeViewBean != null && eventBean != null) {
                // 使用order子表单配置的ShakeViewUuid
                eventBean.setShakeViewUuid(orderShakeViewBean.getShakeViewUuid());
                saveEvent();
            } else if (eventBean != null) {
                // 使用主配置的ShakeViewUuid
                eventBean.setShakeViewUuid(shakeView.getShakeViewUuid());
                saveEvent();
            }
        }
    }

    /**
     * 滚动点击，如果orderData内部有符合的orderId则使用符合的orderId上报
     */
    private void reportScrollClick() {
        // Same choice for the scroll click uuid.
        AdSpacesBean.BuyerBean.ScrollClickBean scrollClick = buyerBean.getScrollClick();
        if (scrollClick != null) {
            AdSpacesBean.BuyerBean.OrderDataScrollViewOrderBean orderDataScrollViewOrderBean = findScrollOrder(scrollClick.getOrderData(), interstitialAd.getOrderId());
            AdSpacesBean.BuyerBean.ScrollClickBean orderScrollClickBean = null;
            if (orderDataScrollViewOrderBean != null &&
                    orderDataScrollViewOrderBean.getScrollClick() != null) {
                orderScrollClickBean = orderDataScrollViewOrderBean.getScrollClick();
            }

            if (orderScrollClickBean != null && eventBean != null) {
                // 使用order子表单配置的scrollClickUuid
                eventBean.setScrollClickUuid(orderScrollClickBean.getScrollClickUuid());
                saveEvent();
            } else if (eventBean != null) {
                // 使用主配置的scrollClickUuid
                eventBean.setScrollClickUuid(scrollClick.getScrollClickUuid());
                saveEvent();
            }
        }
    }

    /**
     * 欧拉角点击，如果orderData内部有符合的orderId则使用符合的orderId上报
     */
    private void reportEulerAngleClick() {
        // Same choice for the Euler angle uuid, read from the buyer's Euler angle rule.
        AdSpacesBean.BuyerBean.EulerAngleViewBean eulerAngleView = buyerBean.getEulerAngleRule();
        if (eulerAngleView != null) {
            AdSpacesBean.BuyerBean.OrderDataEulerAngleViewBean orderDataEulerAngleViewBean = findEulerOrder(eulerAngleView.getOrderData(), interstitialAd.getOrderId());
            AdSpacesBean.BuyerBean.EulerAngleViewBean orderEulerAngleViewBean = null;
            if (orderDataEulerAngleViewBean != null && orderDataEulerAngleViewBean.getEulerAngleRule() != null) {
                orderEulerAngleViewBean = orderDataEulerAngleViewBean.getEulerAngleRule();
            }

            if (orderEulerAngleViewBean != null && eventBean != null) {
                // 使用order子表单配置的eulerAngleUuid
                eventBean.setEulerAngleUuid(orderEulerAngleViewBean.getEulerAngleUuid());
                saveEvent();
            } else if (eventBean != null) {
                // 使用主配置的eulerAngleUuid
                eventBean.setEulerAngleUuid(eulerAngleView.getEulerAngleUuid());
                saveEvent();
            }
        }
    }

    /**
     * Returns the first entry whose order list contains orderId, or null when the list, the id or
     * a match is missing.
     */
    private AdSpacesBean.BuyerBean.OrderDataRegionalClickViewBean findRegionalOrder(List<AdSpacesBean.BuyerBean.OrderDataRegionalClickViewBean> orderData, String orderId) {
        if(orderData != null && orderId != null) {
            for(AdSpacesBean.BuyerBean.OrderDataRegionalClickViewBean re: orderData) {
                List<String> orderList = re.getOrderList();
                if(orderList != null && orderList.contains(orderId)) {
                    return re;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match lookup for full-screen click entries.
     */
    private AdSpacesBean.BuyerBean.OrderDataFullScreenClickBean findFullScreenOrder(List<AdSpacesBean.BuyerBean.OrderDataFullScreenClickBean> orderData, String orderId) {
        if(orderData != null && orderId != null) {
            for(AdSpacesBean.BuyerBean.OrderDataFullScreenClickBean re: orderData) {
                List<String> orderList = re.getOrderList();
                if(orderList != null && orderList.contains(orderId)) {
                    return re;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match lookup for shake entries.
     */
    private AdSpacesBean.BuyerBean.OrderDataShakeViewBean findShakeOrder(List<AdSpacesBean.BuyerBean.OrderDataShakeViewBean> orderData, String orderId) {
        if(orderData != null && orderId != null) {
            for(AdSpacesBean.BuyerBean.OrderDataShakeViewBean re: orderData) {
                List<String> orderList = re.getOrderList();
                if(orderList != null && orderList.contains(orderId)) {
                    return re;
                }
            }
        }
        return null;
    }


    /**
     * Same first-match lookup for scroll click entries.
     */
    private AdSpacesBean.BuyerBean.OrderDataScrollViewOrderBean findScrollOrder(List<AdSpacesBean.BuyerBean.OrderDataScrollViewOrderBean> orderData, String orderId) {
        if(orderData != null && orderId != null) {
            for(AdSpacesBean.BuyerBean.OrderDataScrollViewOrderBean re: orderData) {
                List<String> orderList = re.getOrderList();
                if(orderList != null && orderList.contains(orderId)) {
                    return re;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match lookup for Euler angle entries.
     */
    private AdSpacesBean.BuyerBean.OrderDataEulerAngleViewBean findEulerOrder(List<AdSpacesBean.BuyerBean.OrderDataEulerAngleViewBean> orderData, String orderId) {
        if(orderData != null && orderId != null) {
            for(AdSpacesBean.BuyerBean.OrderDataEulerAngleViewBean re: orderData) {
                List<String> orderList = re.getOrderList();
                if(orderList != null && orderList.contains(orderId)) {
                    return re;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void tryShowAd() {
        if (!canTryShow()) return;
        if (interstitialAd == null || !interstitialAd.isLoaded()) return;
        showCached();
    }

    /**
     * Blocks only when a stored "uniteTime" lies inside the duration window and the config random
     * is below randomThreshold and not 100. Example: random 30 with threshold 50 blocks, and
     * threshold 20 passes. A missing time, a random of 100 or any exception lets the request pass.
     */
    private boolean isUniteControlPassed() {
        try {
            if(uniteControl == null) {
                return true;
            }

            int random = uniteControl.getRandom();
            long duration = uniteControl.getDuration();
            // The stored value is read as a Long, with 0 when absent, which skips the window
            // check.
            long uniteTime = (Long) SpUtil.get(context, "uniteTime", 0L);
            if (uniteTime > 0) {
                long elapsed = System.currentTimeMillis() - uniteTime;
                // A duration of 0 or less turns the window off. Example: duration 60000 and
                // uniteTime 20000 ms ago gives elapsed 20000, which is still inside the window.
                if (duration > 0 && elapsed < duration) {
                    if (random < randomThreshold && random != 100) {
                        return false;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void showAd(Activity activity) {
        Log.d("#s", getLogTag() + " out make show ad");
        try{
            if(!isUniteControlPassed()) {
                failLoad(String.valueOf(10170), 10170);
                return;
            }

            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

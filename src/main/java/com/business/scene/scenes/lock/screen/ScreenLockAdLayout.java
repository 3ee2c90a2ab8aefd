/*
 * Shows one lock-screen ad inside a frame the user can swipe. loadAd reads the saved placement id
 * and builds an AdRequest with the mediation wrappers and a listener. That listener passes a
 * filled ad to showAd, or calls showProductDrive if loading fails. showAd unwraps the provider by
 * its runtime type: BatNativeAd and NativeAd fill the shared image, title and icon views, while
 * NativeExpressAdView and MoPubView are placed in the independent container. A ViewDragHelper
 * moves the content, and after it settles off one side computeScroll opens or dismisses the ad.
 * setParentView must be called first, and source, style and the current Ad are static, so all
 * instances share them.
 */
package com.business.scene.scenes.lock.screen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.loader.AdObject;
import com.ad.loader.AdLoadListener;
import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.chargelock.HttpRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.business.newscene.R;
import com.business.scene.LockListener;
import com.business.scene.ad.AdDisplayHolder;
import com.business.scene.common.ConfigManager;
import com.business.scene.utils.ClickRecorder;
import com.business.scene.utils.AdLogger;
import com.business.scene.utils.PrefsHelper;
import com.business.scene.utils.StringUtils;
import com.business.scene.scenes.AdStatusListener;
import com.business.scene.scenes.EventReporter;
import com.business.scene.scenes.lock.DailyLimit;
import com.business.scene.widget.RoundImageView;
import com.business.tools.ad.mediation.AdWrapper;
import com.business.tools.ad.mediation.AdManager;
import com.business.tools.ad.mediation.AdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;

import java.util.List;

/**
 * 锁屏的广告布局
 */
public class ScreenLockAdLayout extends FrameLayout {

    /**
     * Application context taken in initViews. It is used for preferences, statistic uploads, image
     * loading and store launches, so long-lived callbacks do not hold the hosting activity.
     */
    private Context context;
    //根布局
    private LinearLayout adContainer;
    //广告图片
    private ImageView adImage;
    //广告主标题
    private TextView adName;
    //广告小图标
    private ImageView adIcon;
    //Batmobi 图标
    private RoundImageView adSing;
    //Facebook 图标
    private TextView adSingFB;
    /**
     * Receives the AdChoicesView created for a NativeAd, in both showAd and refreshAd.
     */
    private FrameLayout adChoicesContainer;
    //滑动判断
    private boolean swipedRight;
    /**
     * Both swipe flags are recomputed on every drag movement in onViewPositionChanged.
     * onViewReleased reads them to pick the settle target, and computeScroll clears them once the
     * settle ends.
     */
    private boolean swipedLeft;
    //原生广告容器
    private LinearLayout nativeAdContainer;
    //独立广告容器
    private LinearLayout independentAdContainer;
    /**
     * X position of the last ACTION_DOWN seen in onInterceptTouchEvent. Later moves are compared
     * against it to detect a horizontal drag.
     */
    private int downX;
    /**
     * Scaled distance in pixels that a finger must travel before onInterceptTouchEvent claims the
     * gesture from the children.
     */
    private int touchSlop;
    /**
     * Created in initViews with DragCallback. Both touch handlers feed it events, and
     * computeScroll drives its settle animation.
     */
    private ViewDragHelper dragHelper;
    //外围布局
    private FrameLayout parentView;
    // 记录广告平台  1 Batmobi  2 Facebook  3 admob  4 mopub
    private static int adSource = 1;
    /**
     * Reset to 0 at the start of every showAd call and read only through getBmAdType; nothing else
     * in this class assigns it.
     */
    private static int bmAdType;
    // 记录广告的样式
    private static int adStyle = 1;
    // 点击统计时使用的Ad对象
    private static Ad mAd;
    // 打开广告标志 TextView
    private TextView openAdText;
    // 删除广告标志 TextView
    private TextView deleteAdText;
    //该项目的展示holder
    private AdDisplayHolder adDisplay;
    // 跳转到商店按钮
    private ImageView adActionView;
    //广告位ID
    private String placementId;

    /**
     * Delegates down the constructor chain, so initViews runs exactly once whichever constructor
     * creates the view.
     */
    public ScreenLockAdLayout(Context context) {
        this(context, null);
    }

    /**
     * Used when the view is inflated from XML, with no default style attribute.
     */
    public ScreenLockAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the FrameLayout is constructed, because it inflates children into this view
        // and reads getContext().
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        context = getContext().getApplicationContext();
        // DragCallback is an inner class, so it reads and writes this view's swipe flags and hint
        // texts directly.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        //加载布局
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_ad_layout, this);
        // The layout is inflated with this view as root, so the ids resolve inside it. adContainer
        // is the view the native paths register for clicks, and a right swipe calls performClick
        // on it.
        adContainer = (LinearLayout) view.findViewById(R.id.AdViewContainer);
        adImage = (ImageView) view.findViewById(R.id.adImage);
        adName = (TextView) view.findViewById(R.id.adName);
        adIcon = (ImageView) view.findViewById(R.id.adIcon);
        adSing = (RoundImageView) view.findViewById(R.id.adSing);
        adSingFB = (TextView) view.findViewById(R.id.adSingFB);
        // The remaining lookups call this view's own findViewById, which searches the same
        // inflated children.
        adChoicesContainer = (FrameLayout) findViewById(R.id.adChoicesViewContainer);
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        independentAdContainer = (LinearLayout) findViewById(R.id.independentAdContainer);
        adActionView = (ImageView) findViewById(R.id.adAction);

    }

    /**
     * 从配置中获取对应的placementId，并加载广告
     */
    public void loadAd() {
        AdLogger.log("business_ad", "开始加载广告");
        // 刷新或者重新加载广告之前 需要释放之前的广告
        if (adDisplay != null) {
            // Only one AdDisplayHolder stays alive at a time. showAd assigns a new holder when the
            // next ad arrives.
            adDisplay.release();
            adDisplay = null;
        }
        // If nothing was saved under this key, the load stops right here and reports unit_id_null
        // instead of sending a request.
        placementId = (String) PrefsHelper.get(this.context, "sp_key_placement_id_screen_lock", "");
        if (StringUtils.isEmpty(placementId)) {
            AdLogger.log("business_ad", "获取保存的placementId失败");
            EventReporter.report("screen_lock", new String[]{"ad_action", "unit_id_null"});
            return;
        }
        // The status listener and the AdManager may both be absent. Each is null-checked, and a
        // null wrappers array is passed on to the request unchanged.
        AdStatusListener statusListener = ConfigManager.getInstance().getAdStatusListener();
        AdManager adManager = ConfigManager.getInstance().getAdManager();
        AdWrapper[] adWrappers = null;
        if (adManager != null) {
            adWrappers = adManager.getAdWrappers("screen_lock");
        }
        AdRequest adRequest = new AdRequest(context, placementId);

        // Request callbacks work as follows: a fill goes to showAd, a failure goes to
        // showProductDrive, and shown and clicked events go to the status listener, named by the
        // static adSource.
        AdLoadListener listener = new AdLoadListener() {

            @Override
            public void onAdLoaded(AdObject adObject) {//成功触发
                AdLogger.log("business_ad", "onAdLoadFinish");
                if (adObject == null) {
                    AdLogger.log("business_ad", "广告为空");
                    return;
                }
                EventReporter.report("screen_lock", new String[]{"ad_action", "ad_fill"});
                try {
                    // showAd receives the AdObject as a plain Object and picks a display path from
                    // its runtime type. Any exception is caught here, so the fill is still
                    // reported to the status listener below.
                    showAd(adObject);
                } catch (Exception e) {
                    if (AdLogger.isDebug) {
                        e.printStackTrace();
                    }
                    AdLogger.log("business_ad", "展示广告异常");
                }
                if (statusListener != null) {
                    // adSource is whatever showAd just set. If showAd returned early, it keeps the
                    // value from an earlier display, or its initial 1.
                    statusListener.onAdFill("screen_lock", getSourceName(adSource));
                }
            }

            @Override
            public void onAdFailed(AdObject adObject, String error) {//失败触发
                EventReporter.report("screen_lock", new String[]{"ad_action", "ad_error"});
                // A second event carries the raw error text, separate from the generic ad_error
                // action event above.
                EventReporter.report("screen_lock", new String[]{"ad_error", error});
                AdLogger.log("business_ad", "加载广告失败:" + error);
                if (statusListener != null) {
                    statusListener.onAdError("screen_lock", "", error);
                }
                //展示推广广告，设置广告的大图，滑动事件等
                showProductDrive();
            }

            @Override
            public void onAdShown(AdObject adObject) {
                if (statusListener != null) {
                    statusListener.onAdShown("screen_lock", getSourceName(adSource));
                }

            }

            @Override
            public void onAdClicked(AdObject adObject) {
                EventReporter.report("screen_lock", new String[]{"ad_action", "ad_click"});
                try {
                    AdLogger.log("business_ad", "Batmobi广告onAdClicked");
                    // mAd is set only for BatNativeAd items, so clicks on ads from other sources
                    // upload an empty campaign id.
                    String id = mAd != null ? mAd.getCampId() : "";
                    // Builds a pipe-delimited statistic record from the campaign id, the static
                    // adStyle and adSource. Failures here are swallowed, so the status listener
                    // below still hears of the click.
                    HttpRequest.uploadStatisticData(context, id + "|103|1|" + adStyle + "|" + adSource + "||||||2||1||||||");
                    ClickRecorder.getInstance().setClicked(true);
                } catch (Exception e) {
                    if (AdLogger.isDebug) {
                        e.printStackTrace();
                    }

                }

                if (statusListener != null) {
                    statusListener.onAdClicked("screen_lock", getSourceName(adSource));
                }
            }
        };

        // The same listener and wrappers are also set directly on the request on the next line,
        // before load starts.
        AdLoader.setup(adWrappers, adRequest, listener, adRequest);
        //BatAD 设置广告图片大小
        adRequest.setCreativeSizes(new String[]{Ad.AD_CREATIVE_SIZE_1200x627}).setListener(listener).setAdWrappers(adWrappers);
        // The request is reported to the listener and event log right after load starts, whatever
        // the outcome.
        adRequest.load();
        if (statusListener != null) {
            statusListener.onAdRequest("screen_lock", "");
        }
        EventReporter.report("screen_lock", new String[]{"ad_action", "ad_request"});
    }

    /**
     * 根据常量adSource获得广告平台的名称
     */
    private String getSourceName(int adSource) {
        // Codes 1 to 4 map to source names. Any other value leaves this empty string as the
        // result.
        String source = "";
        switch (adSource) {
            case 1:
                source = "batmobi";
                break;
            case 2:
                source = "fb";
                break;
            case 3:
                source = "admob";
                break;
            case 4:
                source = "mopub";
                break;
        }
        return source;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With adStyle 1 the gesture is claimed once the horizontal move exceeds touchSlop.
            // For example, with touchSlop 16, a down at x=100 and a move to x=120 gives 20 > 16.
            // From then on the children stop getting events and onTouchEvent drives the drag
            // helper.
            if (adStyle == 1) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) ev.getX();
                        // The drag helper needs the down even when the ad's clickable view takes it.
                        dragHelper.shouldInterceptTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) ev.getX();
                        if (Math.abs(moveX - downX) > touchSlop) {
                            return true;
                        }
                        break;
                }

                // For other actions, and for moves still inside the slop, the value of
                // super.onTouchEvent decides interception.
                return super.onTouchEvent(ev);
            }
            // For any other adStyle, up and cancel end the helper's tracking and are not
            // intercepted. Other events, and any caught exception, fall through to the helper's
            // own interception test.
            final int action = MotionEventCompat.getActionMasked(ev);
            if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
                dragHelper.cancel();
                return false;
            }
        } catch (Exception e) {
            if (AdLogger.isDebug) {
                e.printStackTrace();
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Every event that reaches this view goes to the helper. Returning true keeps the rest
            // of the gesture arriving here.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            if (AdLogger.isDebug) {
                e.printStackTrace();
            }
        }
        return true;
    }


    @Override
    public void computeScroll() {
        // computeScroll is called while the settle animation runs. Only after it stops do the
        // swipe flags decide the action, so the open or delete happens once the view has fully
        // slid off. Each flag is cleared as it is acted on, so a later redraw repeats nothing.
        if (dragHelper.continueSettling(true)) {
            // invalidate schedules another draw, which calls computeScroll again until the helper
            // reports that settling is done.
            invalidate();
        } else {
            // A right swipe clicks adContainer, the view each native path registered with its SDK,
            // so that SDK carries out the open.
            if (swipedRight) {
                swipedRight = false;
                AdLogger.log("AdLayout", "滑动打开广告");
                //打开广告操作
                adContainer.performClick();
                //mopub 需要另外调用一下点击
                if (adDisplay != null && adDisplay.isReady() && adDisplay.getAd() instanceof MoPubView) {
                    ((MoPubView) adDisplay.getAd()).performClick();
                }
                //隐藏广告布局
                hideParentView();
            }
            // A left swipe only hides the frame and uploads a statistic record built from adStyle
            // and adSource.
            if (swipedLeft) {
                swipedLeft = false;
                //关闭广告操作：滑动删除广告
                //隐藏广告布局
                hideParentView();
                //关闭广告
                HttpRequest.uploadStatisticData(context, "|104|1|" + adStyle
                        + "|" + adSource + "||||||2||1");
            }
        }
    }

    /**
     * 隐藏广告父布局
     */
    private void hideParentView() {
        AdLogger.logMessage("隐藏广告夫布局");
        // Does nothing until setParentView has been called. The hide is posted 50 ms later on the
        // parent frame instead of being done inside computeScroll.
        if (parentView != null) {
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //隐藏父布局
                    parentView.setVisibility(INVISIBLE);
                }
            }, 50);

        }
    }

    /**
     * 拖拽的监听类
     */
    class DragCallback extends ViewDragHelper.Callback {

        /**
         * Any touched child can be captured, so the drag moves whichever inflated child is under
         * the finger.
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The horizontal position is not clamped, so the child can leave either edge. The
            // default vertical clamp keeps its top at 0.
            return left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // The target comes from the flags set by the last position change, not from fling
            // velocity. Past a quarter of the width, the view settles one full width off that
            // side; otherwise it returns to 0. invalidate starts the computeScroll loop.
            if (swipedRight) {
                dragHelper.settleCapturedViewAt(getWidth(), 0);
                invalidate();
            } else if (swipedLeft) {
                dragHelper.settleCapturedViewAt(-getWidth(), 0);
                invalidate();
            } else {
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Uses integer division. With a width of 800 the threshold is 200, so left 250 sets
            // swipedRight, left -150 sets neither flag, and left -210 sets swipedLeft.
            swipedRight = left > getWidth() / 4;
            swipedLeft = left < -getWidth() / 4;
            // Needs setParentView to have found the hint texts. A left of exactly 0 counts as the
            // delete side.
            if (left > 0) {
                openAdText.setText(getResources().getString(R.string.cl_fb_ad_open));
                deleteAdText.setText("");
            } else {
                deleteAdText.setText(getResources().getString(R.string.cl_fb_ad_delete));
                openAdText.setText("");
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper pass its slop check and capture the drag even when
            // the touched child is clickable.
            return child.getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return child.getWidth();
        }

    }

    /**
     * 展示广告
     */
    public void showAd(Object ad) {
        //清空全局广告引用,并设置默认值
        mAd = null;
        // The style for this display comes from DailyLimit. The view-based branches below override
        // it (1 for NativeExpressAdView, 2 for MoPubView) and write that value back through
        // DailyLimit.setAdStyle.
        adStyle = DailyLimit.nextAdStyle();
        bmAdType = 0;
        // A null ad only logs, and adDisplay keeps whatever value it had.
        if (ad == null) {
            AdLogger.log("business_ad", "广告为空");
        } else {
            // 保存广告持有者，便于释放广告
            adDisplay = new AdDisplayHolder(ad);
            //取出实际的广告对象
            Object provider = null;
            // An AdRequest is unwrapped to its provider, and an AdWrapper provider to its inner
            // ad. An invalid wrapper releases the new holder and nothing is shown. Any other
            // object is used as the provider directly.
            if (ad instanceof AdRequest) {
                provider = ((AdRequest) ad).getProvider();
                if (provider instanceof AdWrapper) {
                    if (((AdWrapper) provider).isValid()) {
                        provider = ((AdWrapper) provider).getAd();
                    } else {
                        adDisplay.release();
                        return;
                    }
                }
            } else {
                provider = ad;
            }
            // The branch is chosen by runtime type. A provider of none of the four types stays
            // held in adDisplay but displays nothing.
            if (provider instanceof BatNativeAd) {
                //获取数据
                AdLogger.log("business_ad", "show batmobi ad");
                // adSource is set before the ads list is checked, so an empty list still leaves
                // the source recorded as 1.
                adSource = 1;
                final BatNativeAd batNativeAd = (BatNativeAd) provider;
                List<Ad> ads = batNativeAd.getAds();
                if (ads == null || ads.size() < 1 || ads.get(0) == null) {
                    AdLogger.log("business_ad", "Batmobi返回的广告数组为空");
                    return;
                }
                final Ad adItem = ads.get(0);
                // Kept so that the click callback in loadAd can read the campaign id for its
                // statistic record.
                mAd = adItem;
                if (adItem != null) {
                    //获取广告 图片、小图标文案等
                    Picasso.with(getContext().getApplicationContext()).load((String) adItem.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0)).into(adImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The frame becomes visible only after the cover image loads. The
                            // daily count, show time, impression record and view registration all
                            // happen here too, so an empty onError means a failed image load shows
                            // and counts nothing.
                            AdLogger.log("business_ad", "广告图片加载完成,即将展示广告");
                            //广告图片加载完成时，展示广告
                            if (parentView != null) {
                                // Without a parent frame, a loaded image is still placed in
                                // adImage, but nothing becomes visible or is counted.
                                parentView.setVisibility(VISIBLE);
                                nativeAdContainer.setVisibility(VISIBLE);
                                AdLogger.log("business_ad", "广告已弹出");
                                //减少一个广告
                                DailyLimit.decrease(context, 2);
                                //记录广告弹出的时间戳
                                PrefsHelper.put(context, "show_screenlock_ad_time", System.currentTimeMillis());
                                //数据统计
                                HttpRequest.uploadStatisticData(context, adItem.getCampId() + "|102|1|" + adStyle + "|1||||||2||1");
                                //注册视图
                                batNativeAd.registerView(adContainer, adItem);
                            }

                        }

                        @Override
                        public void onError() {

                        }
                    });
                    //判断是否存在该数据
                    if (!TextUtils.isEmpty(adItem.getIcon())) {
                        // With no icon URL, the icon view is hidden instead of left empty.
                        Picasso.with(getContext().getApplicationContext()).load(adItem.getIcon()).into(adIcon);
                    } else {
                        adIcon.setVisibility(GONE);
                    }

                    // Title and badge are set right away, before the cover finishes loading, while
                    // the frame is still hidden.
                    adName.setText(adItem.getName());
                    adSing.setVisibility(VISIBLE);
                    EventReporter.report("screen_lock", new String[]{"ad_action", "show_bat"});
                }

            } else if (provider instanceof NativeAd) {
                AdLogger.log("business_ad", "类型：Facebook广告");
                // Follows the same pattern as the branch above: the frame appears and the view is
                // registered only when the cover image loads.
                adSource = 2;
                final NativeAd nativeAd = (NativeAd) provider;
                Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl()).into(adImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        //广告图片加载完成时，展示广告
                        AdLogger.log("business_ad", "广告图片加载完成,即将展示广告");
                        if (parentView != null) {
                            parentView.setVisibility(VISIBLE);
                            nativeAdContainer.setVisibility(VISIBLE);
                            AdLogger.log("business_ad", "广告已弹出");
                            //减少一个广告
                            DailyLimit.decrease(context, 2);
                            //记录广告弹出的时间戳
                            PrefsHelper.put(context, "show_screenlock_ad_time", System.currentTimeMillis());
                            //注册视图
                            nativeAd.registerViewForInteraction(adContainer);
                        }
                    }

                    @Override
                    public void onError() {
                        AdLogger.log("business_ad", "下载图片失败");
                    }
                });
                // Reads the icon URL from the ad's icon image object before deciding whether to
                // load it or hide the view.
                if (!TextUtils.isEmpty(nativeAd.getAdIcon().getUrl())) {
                    Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdIcon().getUrl()).into(adIcon);
                } else {
                    adIcon.setVisibility(GONE);
                }
                //广告选择按钮
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                // The choices view is added to its container here, in addition to the registration
                // done on image success.
                adChoicesContainer.addView(adChoicesView);

                adName.setText(nativeAd.getAdTitle());
                // Shows the text badge for this source, while the other branch shows the round
                // image badge.
                adSingFB.setVisibility(VISIBLE);
                EventReporter.report("screen_lock", new String[]{"ad_action", "show_fb_native"});
            } else if (provider instanceof NativeExpressAdView) {//admob 广告
                AdLogger.log("business_ad", "show admob NativeExpressAd");
                // 设置当前广告为admob广告
                adSource = 3;
                // This view is shown as is, so the style is fixed at 1 and stored back so
                // DailyLimit matches what was displayed.
                adStyle = 1;
                DailyLimit.setAdStyle(1);
                NativeExpressAdView expressAdView = (NativeExpressAdView) provider;
                //设置外围布局大小与广告相同
                if (parentView != null) {
                    // The frame is sized to the ad's pixel dimensions. For example, an ad 320 dp
                    // wide on a screen with density 2.0 gives a width of 640 px.
                    AdSize adSize = expressAdView.getAdSize();
                    int adWidth = adSize.getWidthInPixels(context);
                    int adHeight = adSize.getHeightInPixels(context);
                    LinearLayout.LayoutParams parentViewParams = new LinearLayout.LayoutParams(adWidth, adHeight);
                    parentView.setLayoutParams(parentViewParams);
                    // Shown at once, because the view renders itself. The native container is
                    // hidden and the independent container is emptied before the ad is added.
                    parentView.setVisibility(VISIBLE);
                    nativeAdContainer.setVisibility(GONE);
                    //展示广告
                    independentAdContainer.removeAllViews();
                    independentAdContainer.addView(expressAdView);
                    //减少一个广告
                    DailyLimit.decrease(context, 2);
                    //记录广告弹出的时间戳
                    PrefsHelper.put(context, "show_screenlock_ad_time", System.currentTimeMillis());
                    AdLogger.log("business_ad", "admob ad has show");
                    EventReporter.report("screen_lock", new String[]{"ad_action", "show_admob_native"});
                }

            } else if (provider instanceof MoPubView) {
                AdLogger.log("business_ad", "show mopub MoPubView");
                adSource = 4;
                // Style 2 also affects touch handling: onInterceptTouchEvent then skips its slop
                // check and leaves interception to the drag helper.
                adStyle = 2;
                DailyLimit.setAdStyle(2);
                MoPubView moPubView = (MoPubView) provider;
                //设置外围布局大小与广告相同
                if (parentView != null) {
                    // The frame wraps the banner's own size instead of a size computed from the
                    // ad.
                    LinearLayout.LayoutParams parentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parentView.setLayoutParams(parentViewParams);
                    parentView.setVisibility(VISIBLE);
                    //滑动提示隐藏
                    openAdText.setVisibility(INVISIBLE);
                    deleteAdText.setVisibility(INVISIBLE);
                    //另外一个广告布局隐藏
                    nativeAdContainer.setVisibility(GONE);
                    //展示广告
                    independentAdContainer.removeAllViews();
                    independentAdContainer.addView(moPubView);
                    //减少一个广告
                    DailyLimit.decrease(context, 2);
                    //记录广告弹出的时间戳
                    PrefsHelper.put(context, "show_screenlock_ad_time", System.currentTimeMillis());
                    AdLogger.log("business_ad", "admob ad has show");
                    EventReporter.report("screen_lock", new String[]{"ad_action", "show_mopub_banner"});
                }

            }
        }
    }

    /**
     * 刷新预加载的广告
     */
    public void refreshAd(Object ad) {
        // Handles a preloaded ad. Unlike showAd, it takes the provider directly and does not touch
        // adDisplay, adStyle, DailyLimit or the frame's visibility. It only swaps content into the
        // native views once the cover loads. Other provider types have no effect.
        if (ad == null) {
            AdLogger.log("business_ad", "广告为空");
            //展示推广广告
            showProductDrive();
        } else if (ad instanceof BatNativeAd) {
            AdLogger.log("business_ad", "展示Batmobi广告");
            adSource = 1;
            final BatNativeAd batNativeAd = (BatNativeAd) ad;
            List<Ad> ads = batNativeAd.getAds();
            if (ads != null && ads.size() >= 1 && ads.get(0) != null) {
                final Ad adItem = ads.get(0);
                mAd = adItem;
                if (adItem != null) {
                    Picasso.with(getContext().getApplicationContext()).load((String) adItem.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0)).into(adImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            AdLogger.log("business_ad", "广告图片加载完成,刷新广告");
                            //数据统计
                            HttpRequest.uploadStatisticData(context, "|102|1|" + adStyle + "|||||||2||1");
                            // Unlike showAd, the icon and name change only after the cover loads,
                            // so the old and new content never mix.
                            if (!TextUtils.isEmpty(adItem.getIcon())) {
                                Picasso.with(getContext().getApplicationContext()).load(adItem.getIcon()).into(adIcon);
                            } else {
                                adIcon.setVisibility(GONE);
                            }
                            adName.setText(adItem.getName());
                            //注册视图
                            batNativeAd.registerView(adContainer, adItem);
                            EventReporter.report("screen_lock", new String[]{"ad_action", "show_bat_preload"});
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            } else {
                AdLogger.log("business_ad", "Batmobi返回的广告数组为空");
            }
        } else if (ad instanceof NativeAd) {
            AdLogger.log("business_ad", "类型：Facebook广告");
            adSource = 2;
            final NativeAd nativeAd = (NativeAd) ad;
            Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl()).into(adImage, new Callback() {
                @Override
                public void onSuccess() {
                    AdLogger.log("business_ad", "广告图片加载完成,刷新广告");
                    if (!TextUtils.isEmpty(nativeAd.getAdIcon().getUrl())) {
                        Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdIcon().getUrl()).into(adIcon);
                    } else {
                        adIcon.setVisibility(GONE);
                    }
                    adName.setText(nativeAd.getAdTitle());
                    //广告选择按钮
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd);
                    // Clearing first keeps a single choices view in the container across repeated
                    // refreshes.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adChoicesView);
                    //注册视图
                    nativeAd.registerViewForInteraction(adContainer);
                    EventReporter.report("screen_lock", new String[]{"ad_action", "show_fb_preload"});
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 展示推广广告
     */
    public void showProductDrive() {
        // Fallback content comes from the LockListener's bundle. If there is no listener or no
        // bundle, nothing at all is shown.
        LockListener lockListener = ConfigManager.getInstance().getLockListener();
        Bundle bundle = null;
        if (lockListener != null) {
            bundle = lockListener.getProductDriveBundle();
        }
        if(bundle != null) {
            int touchType = bundle.getInt("touch_type");
            final String coverUrl = bundle.getString("cover_url");
            String iconUrl = bundle.getString("icon_url");
            float rating = bundle.getFloat("store_rating");
            String call2action = bundle.getString("call2action");
            String desc = bundle.getString("body");
            String title = bundle.getString("title");
            // The click URL is final so the click listener below can capture it.
            final String pkgUrl = bundle.getString("click_url");

            //获取广告 图片、小图标文案等
            if (!TextUtils.isEmpty(coverUrl)) {
                // Uses the same visibility rule as showAd. Without a cover URL, this method never
                // makes the frame visible.
                Picasso.with(getContext().getApplicationContext()).load(coverUrl).into(adImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        //广告图片加载完成时，展示广告
                        if (parentView != null) {
                            parentView.setVisibility(VISIBLE);
                            nativeAdContainer.setVisibility(VISIBLE);
                            //减少一个广告
                            DailyLimit.decrease(context, 2);
                            //记录广告弹出的时间戳
                            PrefsHelper.put(context, "show_screenlock_ad_time", System.currentTimeMillis());
                        }

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            //判断是否存在该数据
            if (!TextUtils.isEmpty(iconUrl)) {
                Picasso.with(getContext().getApplicationContext()).load(iconUrl).into(adIcon);
            } else {
                adIcon.setVisibility(GONE);
            }
            //设置商店点击
            adActionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store link and marks the click in ClickRecorder, the same flag the
                    // ad click callback sets.
                    openStore(context, pkgUrl);
                    ClickRecorder.getInstance().setClicked(true);
                }
            });
            //标题
            adName.setText(title);
            // Hides the text badge, since this content comes from no ad source.
            adSingFB.setVisibility(INVISIBLE);
            EventReporter.report("screen_lock", new String[]{"ad_action", "show_product_drive"});
        }
    }

    /**
     * 跳转商店
     * @param pkgUrl    商店链接
     */
    public static void openStore(Context context, String pkgUrl) {
        //兼容跳转商店，当用户没安装Google Play时，直接打开链接
        if (!TextUtils.isEmpty(pkgUrl)) {
            // First tries to open the link only in the package com.android.vending. If no activity
            // matches, ActivityNotFoundException leads to a plain ACTION_VIEW that any handler can
            // take. An empty link does nothing.
            Intent intent = new Intent();
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(pkgUrl));
                intent.setPackage("com.android.vending");
                // Callers here pass the application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须要加，否则报错
                context.startActivity(intent);
                EventReporter.report("screen_lock", new String[]{"ad_action", "goto_product_drive"});
            } catch (ActivityNotFoundException e) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(pkgUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须要加，否则报错
                context.startActivity(intent);
                EventReporter.report("screen_lock", new String[]{"ad_action", "goto_product_drive"});
            }
        }
    }

    /**
     * 释放广告
     */
    public void releaseAd() {
        //广告释放
        if (adDisplay != null) {
            // Clearing the field means a second call does nothing until showAd assigns a new
            // holder.
            adDisplay.release();
            adDisplay = null;
        }
    }

    /**
     * 设置外围布局并查找滑动提示控件
     */
    public void setParentView(FrameLayout parentView) {
        // The frame starts hidden, and only the display paths make it visible. The hint texts are
        // looked up inside this frame, not inside this view.
        this.parentView = parentView;
        this.parentView.setVisibility(INVISIBLE);
        //打开广告标志 TextView
        openAdText = (TextView) parentView.findViewById(R.id.mTextViewOpenAd);
        //删除广告标志 TextView
        deleteAdText = (TextView) parentView.findViewById(R.id.mTextViewDeleteAd);
    }

    /**
     * These static getters expose the last display's state to other classes. All instances share
     * that state.
     */
    public static int getBmAdType() {
        return bmAdType;
    }

    public static int getAdStyle() {
        return adStyle;
    }

    public static int getAdSource() {
        return adSource;
    }

    /**
     * Returns null unless the most recent display used an Ad item from a BatNativeAd.
     */
    public static Ad getmAd() {
        return mAd;
    }
}

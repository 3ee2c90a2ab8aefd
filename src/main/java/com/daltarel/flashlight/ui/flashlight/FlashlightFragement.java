/*
 * Runs the flashlight's main screen, where a switch button, a gear slider, an indicator and a mask
 * image show and drive the flash state held by FlashControlService. Commands go out as FlashEvents
 * posted on EventBus, and the service answers with a FlashStateEvent, which onFLashStateEvent
 * turns into switch, indicator and mask changes. Camera permission is checked in onStart and
 * before each toggle, and the permission result either starts the service or marks the flash
 * unavailable. Around this the screen shows a star or a wifi gift-box icon, a one-time in-call
 * guide dialog, and an ad slot filled either by a native ad or by a product banner loaded with
 * Glide. The EventBus subscription is active only between onStart and onStop.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.ox.component.utils.DisplayUtils;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.analytics.PageTracker;
import com.daltarel.commercialize.batmobi.ui.BaseNativeAdView;
import com.daltarel.commercialize.buyuser.stats.BuyUserStats;
import com.daltarel.commercialize.drive.ProductDrive;
import com.daltarel.commercialize.drive.DriveConfig.ConfigItem;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.event.BlinkStateChangeEvent;
import com.daltarel.flashlight.event.BannerAdLoadedEvent;
import com.daltarel.flashlight.event.DailySentenceEvent;
import com.daltarel.flashlight.event.FlashEvents;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.NativeAdLoadedEvent;
import com.daltarel.flashlight.event.PowerManagerDialogEvent;
import com.daltarel.flashlight.event.ProductDriveEvent;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.BaseFragment;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.ui.ad.GiftBox;
import com.daltarel.flashlight.ui.ad.GiftBoxInterstitial;
import com.daltarel.flashlight.ui.ad.RateAdLoader;
import com.daltarel.flashlight.ui.ad.StarAdIcon;
import com.daltarel.flashlight.ui.guide.GuideDialog;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;
import com.daltarel.flashlight.utils.FlashHelper;
import com.daltarel.flashlight.utils.PermissionChecker;
import com.daltarel.flashlight.utils.SharedPrefs;
import com.daltarel.flashlight.utils.SoundHelper;
import com.daltarel.flashlight.utils.ToastUtils;
import com.daltarel.statistics.StatisticsLogger;
import com.daltarel.umeng.UmengAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers itself as the slider's gear listener and the switch's state listener, and
 * both paths end in flash commands posted on EventBus.
 */
public class FlashlightFragement extends BaseFragment implements FlashlightSlideView.GearChangeListener,
        SwitchButton.OnSwitchStateListener {
    private static final String TAG = FlashlightFragement.class.getSimpleName();
    /**
     * The same array drives both the lacksPermissions checks and the runtime request, so the
     * permission that is checked and the one that is requested always match.
     */
    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
    @Bind(R.id.main_btn_flash_open)
    SwitchButton mMainBtnFlashOpen;
    @Bind(R.id.flash_indicator)
    ImageView mFlashIndicator;
    @Bind(R.id.flash_mask)
    ImageView mFlashMask;
    @Bind(R.id.flash_slideview)
    FlashlightSlideView mSlideView;
    @Bind(R.id.ad_star)
    StarAdIcon mStarAdIcon;
    @Bind(R.id.ad_star_wifi)
    ImageView mWifiAdIcon;
    @Bind(R.id.red_dot)
    View mRedDot;
    @Bind(R.id.ad_layout)
    protected ViewGroup mAdLayout;
    /**
     * True when light-on-start was set and the PULL_FROM_HOME argument allows it. While true,
     * turnFlashOff re-applies the flash mode, and gear statistics are reported even with the
     * switch off. The first usable state report clears it.
     */
    private boolean pullFromHome;
    private BaseNativeAdView nativeAdView;
    /**
     * Time in milliseconds when the ad slot was last filled. It is saved and restored under
     * BannerShowTime.
     */
    private long bannerShowTime = 0;
    /**
     * Starts true. It turns false after a permission denial or a state report with no usable
     * flash, and while it is false applyFlashMode only shows a toast and resets the controls.
     */
    private boolean flashAvailable = true;
    private FlashStateEvent lastFlashState;
    private AnimatorSet wifiIconAnimator;
    /**
     * When true, the next FlashStateEvent moves the slider to the reported gear once. It is
     * re-armed by a state query and by blink changes.
     */
    private boolean slideNeedsSync = true;
    /**
     * Stays true until the first user toggle or the first animated turn-on. It decides whether
     * turnFlashOn delays the mask image and animates the switch.
     */
    private boolean animateOnToggle = true;
    /**
     * 权限检查器
     */
    private PermissionChecker permissionChecker;
    /**
     * permission请求码
     */
    private static final int CAMERA_PERMISSION_CODE1 = 1;
    /**
     * Code 2 comes from the check in onStart and only restarts the service. Code 1 comes from a
     * toggle and, once granted, also re-applies the flash mode.
     */
    private static final int CAMERA_PERMISSION_CODE2 = 2;
    /**
     * 为true时在onResume中延时播放星星图标动画
     */
    boolean shouldShowStarAd = true;
    /**
     * This runnable is posted on mStarAdIcon with a delay and removed in onDestroyView. The null
     * check covers a run that happens after the fields were unbound.
     */
    private Runnable starAdAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStarAdIcon != null) {
                mStarAdIcon.startAnimation();
            }
        }
    };
    /**
     * A new view is built for each ProductDriveEvent. It is set to null after a click, which makes
     * a late Glide callback skip adding it.
     */
    private ImageView driveBannerView;

    public FlashlightFragement() {
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * The flag is stored in the arguments Bundle under PULL_FROM_HOME and read back in
     * initFromArguments.
     */
    public static FlashlightFragement newInstance(boolean fromHome) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("PULL_FROM_HOME", fromHome);
        FlashlightFragement fragment = new FlashlightFragement();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Statistics are reported each time the content view is created, 500 ms later on the
        // ThreadPool.
        reportMainShow();
        return inflater.inflate(R.layout.fragment_flashlight, container, false);
    }

    /**
     * 累加主页show数
     */
    private void reportMainShow() {
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "statistic main show");
                UmengAnalytics.logEvent("show");
                BuyUserStats.report("open", null);
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment registers here and unregisters in onStop, so state events reach it only
        // while it is started.
        EventBus.getDefault().register(this);
        // 检查使用相机的权限；
        if (permissionChecker == null) {
            // The checker is created once and reused by ensureCameraAndFlash, which relies on
            // onStart having run before any toggle.
            permissionChecker = new PermissionChecker(getContext());
        }
        if (permissionChecker.lacksPermissions(CAMERA_PERMISSIONS)) {
            requestCameraPermission(CAMERA_PERMISSION_CODE2);
        } else {
            // With permission present the service is not restarted, only queried. Its reply
            // arrives as a FlashStateEvent and, because the sync flag is now armed, also resyncs
            // the slider.
            setFlashServiceRunning(false);
        }

        if (!ProfileSettings.getInstance().isSettingEverClicked()) {
            if (!ProfileSettings.getInstance().isSiderRedEverShown()) {
                ProfileSettings.getInstance().setSiderRedEverShown(true);
            }
        }
        // 隐藏广告布局；广告布局是在条件成立的时候才显示；
        if (mAdLayout != null) {
            // The slot is hidden again on every start, and showNativeAd or the product banner make
            // it visible when they fill it.
            mAdLayout.setVisibility(View.GONE);
        }
        // Without an ad handed in by intent, the slot shows the main screen's product banner
        if (getActivity().getIntent().getIntExtra("layout_id", 0) == 0) {
            // Posting after register(this) lets this fragment's own onBannerDriveShowed receive
            // the event.
            EventBus.getDefault().post(new ProductDriveEvent(ProductDrive.fetchProduct(2503)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.onPageStart(FlashlightFragement.class.getName());
        // The red dot stays visible until the settings have been shown once.
        updateRedDot();
        // Exactly one of the two icons is visible: the star when no gift box is available,
        // otherwise the animated wifi icon.
        if (!GiftBox.isGiftBoxAvailable()) {
            mStarAdIcon.setVisibility(View.VISIBLE);
            mWifiAdIcon.setVisibility(View.GONE);
            // The star animation plays once per arming. shouldShowStarAd is re-armed by
            // initFromArguments and by a click on a guide item.
            if (shouldShowStarAd) {
                mStarAdIcon.postDelayed(starAdAnimRunnable, 1000);
                shouldShowStarAd = false;
            }
        } else {
            mStarAdIcon.setVisibility(View.GONE);
            mWifiAdIcon.setVisibility(View.VISIBLE);
            // Loops until the next resume or onDestroyView cancels it.
            startWifiAdAnimation();
        }

        // 检查是否需要显示来电屏幕闪光的引导；
        if (ProfileSettings.getInstance().isShowIncallScreenGuide()) {
            // The guide offers two items. Item 1 opens the in-call screen settings and item 2 the
            // general settings, while cancelling plays the star animation instead.
            GuideDialog guideDialog = new GuideDialog(getContext());
            List<GuideDialog.GuideItem> items = new ArrayList<>(2);
            items.add(new GuideDialog.GuideItem(1, R.drawable.setting_icon_effect, R.string.led_incall_screen_hint));
            items.add(new GuideDialog.GuideItem(2, R.drawable.setting_icon_phone, R.string.setting_call_led));
            guideDialog.setItems(items);
            guideDialog.setListener(new GuideDialog.ItemClickListener() {
                @Override
                public void onItemClick(GuideDialog.GuideItem item) {
                    if (item.itemId == 1) {
                        InCallSettingActivity.start(getContext());
                        UmengAnalytics.logGuideEvent("screen_flash");
                    } else if (item.itemId == 2) {
                        startActivity(SettingsActivity.newIntent(getContext()));
                        UmengAnalytics.logGuideEvent("call_flash");
                    }
                    // Re-arming means the star animation plays on the next resume, after the user
                    // returns from the settings screen that was opened.
                    shouldShowStarAd = true;
                }
            });
            guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // On cancel the star animation is scheduled at once, without waiting for
                    // another resume.
                    mStarAdIcon.postDelayed(starAdAnimRunnable, 1000);
                }
            });
            guideDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    UmengAnalytics.logGuideEvent("display");
                }
            });
            // The flag is cleared before show, so the dialog appears at most once even if the
            // fragment resumes again.
            ProfileSettings.getInstance().setShowIncallScreenGuide(false);
            guideDialog.show(getContext());
            UmengAnalytics.logGuideEvent("ready_display");
        }

    }


    /**
     * Any earlier set is cancelled first, so repeated resumes do not stack animators. Three
     * endlessly reversing animations with periods of 7 s, 6 s and 7 s make the icon drift. With a
     * 4 dp offset, the icon moves vertically between -4 and +4 dp, horizontally between -8 and 0
     * dp, and rotates between -30 and 40 degrees.
     */
    private void startWifiAdAnimation() {
        if (wifiIconAnimator != null) {
            wifiIconAnimator.cancel();
        }
        float offsetVert = DisplayUtils.dpToPx(AppApplication.getAppContext(), 4); /*dp*/
        ObjectAnimator upDown = ObjectAnimator.ofFloat(mWifiAdIcon, "translationY", -offsetVert, offsetVert);
        upDown.setDuration(7000);
        upDown.setRepeatMode(ValueAnimator.REVERSE);
        upDown.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator leftRight = ObjectAnimator.ofFloat(mWifiAdIcon, "translationX", -2 * offsetVert, 0);
        leftRight.setDuration(6000);
        leftRight.setRepeatMode(ValueAnimator.REVERSE);
        leftRight.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(mWifiAdIcon, "rotation", -30, 40);
        rotation.setDuration(7000);
        rotation.setRepeatMode(ValueAnimator.REVERSE);
        rotation.setRepeatCount(ValueAnimator.INFINITE);

        wifiIconAnimator = new AnimatorSet();
        wifiIconAnimator.playTogether(upDown, leftRight, rotation);
        wifiIconAnimator.start();
    }

    private void updateRedDot() {
        if (ProfileSettings.getInstance().isHadShowSettings()) {
            mRedDot.setVisibility(View.GONE);
        } else {
            mRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Acts only when the intent carries a non-zero layout_id and the ad slot is bound.
     * loadNativeAd must run first because bindAd uses the view it creates. A layout_id of 0 or
     * none does nothing, which matches onStart's check that then shows the product banner instead.
     */
    public void showNativeAd(Intent batmobiLauncherIntent) {
        int layoutId = batmobiLauncherIntent.getIntExtra("layout_id", 0);
        if (layoutId != 0) {
            if (mAdLayout != null) {
                mAdLayout.setVisibility(View.VISIBLE);
                loadNativeAd(layoutId);
                nativeAdView.bindAd(batmobiLauncherIntent);
                bannerShowTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * The view is inflated without a parent and replaces whatever the slot held. The root of that
     * layout must be a BaseNativeAdView, or the cast fails.
     */
    protected void loadNativeAd(int layoutId) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        nativeAdView = (BaseNativeAdView) inflater.inflate(layoutId, null);
        if (DebugUtils.isDebug()) {
            Logger.info(TAG, "native ad view: " + nativeAdView.getClass().getName());
        }
        mAdLayout.removeAllViews();
        mAdLayout.addView(nativeAdView);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(FlashlightFragement.class.getName());
        // The flag is set on every pause, and initFromArguments reads it to compute pullFromHome
        // the next time.
        ProfileSettings.getInstance().setLightOnStart(true);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

        GiftBox.onPause(getActivity());
    }

    @Override
    protected void onInitViews(View view) {
        // Binding has to come before the listener setup below, because the view fields are null
        // until then.
        ButterKnife.bind(this, view);
        // The gear listener is attached in a posted runnable, so gear changes before it runs are
        // not forwarded. isAdded skips the attachment if the fragment was detached in between.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mSlideView.setGearChangeListener(FlashlightFragement.this);
                }
            }
        });
        mMainBtnFlashOpen.setOnSwitchStateListener(this);
        mFlashIndicator.setSelected(false);
    }

    @Override
    protected void initFromArguments() {
        // If light-on-start is true and the argument is absent, the result is true, because the
        // default is true. If either value is false, the result is false.
        pullFromHome = ProfileSettings.getInstance().isLightOnStart() && getArguments().getBoolean("PULL_FROM_HOME", true);
        shouldShowStarAd = pullFromHome;
    }

    /**
     * 启动Flash service，或在不启动时标记档位需要重新同步。
     *
     * @param toStart 是否重新启动service。
     */
    private void setFlashServiceRunning(boolean toStart) {
        // With true, the service is stopped and started again. With false, its state is queried
        // and the slider sync is armed.
        if (toStart) {
            //不管有没有，都开一次。
            FlashControlService.stopService(getContext());
            FlashControlService.startService(getContext());
        } else {
            slideNeedsSync = true;
            FlashControlService.queryState(getContext());
        }
    }

    /**
     * 请求相机权限，结果在onRequestPermissionsResult中处理。
     */
    public void requestCameraPermission(final int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), CAMERA_PERMISSIONS, requestCode);
    }

    /**
     * 检查权限是否全部授予
     */
    private boolean allGranted(int[] grantResults) {
        // An empty result array counts as all granted.
        for (int permissionResult : grantResults) {
            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mStarAdIcon.stopAnimation(); // 停止动画以释放资源。
        mStarAdIcon.removeCallbacks(starAdAnimRunnable);
        releaseResources();
        if (wifiIconAnimator != null && wifiIconAnimator.isRunning()) {
            wifiIconAnimator.cancel();
        }
        if (nativeAdView != null) {
            nativeAdView.release();
        }
        // Unbinding comes last because the steps above still use the bound views.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            bannerShowTime = savedInstanceState.getLong("BannerShowTime", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle output) {
        super.onSaveInstanceState(output);
        output.putLong("BannerShowTime", bannerShowTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code decides the follow-up, and any denial or other code ends in
        // showPermissionDenied. For example, code 1 with all results granted restarts the service
        // and applies the mode, while code 2 with a denial shows a toast and marks the flash
        // unavailable.
        if (requestCode == CAMERA_PERMISSION_CODE2 && allGranted(grantResults)) {
            // 启动service
            setFlashServiceRunning(true);
        } else if (requestCode == CAMERA_PERMISSION_CODE1 && allGranted(grantResults)) {
            // 启动service
            setFlashServiceRunning(true);
            // 执行点击（下发了）
            applyFlashMode();
        } else {
            //权限让他无效
            showPermissionDenied();
        }
    }

    private void showPermissionDenied() {
        Toast.makeText(getContext().getApplicationContext(), R.string.open_permission_first, Toast.LENGTH_LONG).show();
        // From here on, applyFlashMode only shows a toast and resets the controls until a usable
        // state report marks the flash available again.
        flashAvailable = false;
    }

    @Override
    public void onSwitchStateChanged(View view, boolean state) {
        // A user toggle turns off the delayed-mask and animated-switch path in turnFlashOn.
        animateOnToggle = false;
        mFlashIndicator.setSelected(state);
        ensureCameraAndFlash();
        FlashHelper.notifyFlashChanged();
        // Turning off plays a sound and shows the rate ad, while turning on only loads the ad.
        if (!state) {
            SoundHelper.play(getContext());
            RateAdLoader.getInstance().showAd(getContext());
        } else {
            RateAdLoader.getInstance().loadAd(getContext());
        }
    }

    /**
     * 没有相机权限时先请求权限，否则记录点击并直接applyFlashMode
     */
    private void ensureCameraAndFlash() {
        // When permission is missing, the request uses code 1, so the flash mode is applied once
        // it is granted. Clicks are recorded only when permission is already present.
        if (permissionChecker.lacksPermissions(CAMERA_PERMISSIONS)) {
            //跳转权限
            requestCameraPermission(CAMERA_PERMISSION_CODE1);
        } else {
            recordSwitchClick();
            applyFlashMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashClickedByPowerManagerDialogEvent(PowerManagerDialogEvent event) {
        // The mode is re-applied only when the dialog was confirmed and the switch is currently
        // on.
        if (event.isConfirmed() && mMainBtnFlashOpen.isOn()) {
            ensureCameraAndFlash();
        }
    }

    @Subscribe
    public void onFLashStateEvent(FlashStateEvent event) {
        // 服务报告状态
        lastFlashState = event;
        // The slider sync runs before the availability check, so even a report with no usable
        // flash updates the gear once.
        syncSlideGear(event.gear);
        // Any of available, lightOn or blinking counts as usable. For example, available false,
        // lightOn false and blinking true marks the flash available and calls turnFlashOn, and the
        // indicator then follows lightOn and is set off.
        if (event.available || event.lightOn || event.blinking) {
            markFlashAvailable();
            if (event.lightOn || event.blinking) {
                turnFlashOn();
            } else {
                turnFlashOff();
            }
            // Once this is cleared, later off reports no longer re-apply the mode, and gear
            // statistics require the switch to be on.
            pullFromHome = false;
            if (event.blinking) {
                if (event.lightOn) {
                    setIndicatorOn();
                } else {
                    setIndicatorOff();
                }
            }
            if (event.errorCode == 2) {
                ToastUtils.show(getContext().getApplicationContext(), getContext().getString(R.string.flashlight_open_error));
            }
        } else {
            // With no usable flag, the switch is turned off and the flash is marked unavailable.
            resetFlashOff();
        }
    }

    @Subscribe
    public void onBlinkStateChange(final BlinkStateChangeEvent event) {
        // The slider sync is re-armed, so the next FlashStateEvent moves the slider to the
        // reported gear.
        slideNeedsSync = true;
        EventBus.getDefault().post(FlashEvents.create());
    }


    /**
     * 需要同步时，把服务上报的档位同步到滑动控件上，只执行一次。
     */
    private void syncSlideGear(final int gear) {
        // The flag is cleared before posting, so a run of reports schedules only one update. The
        // runnable checks mSlideView again because the views may be unbound by the time it runs.
        if (slideNeedsSync) {
            slideNeedsSync = false;
            mSlideView.post(new Runnable() {
                @Override
                public void run() {
                    if (mSlideView != null) {
                        mSlideView.setSelectedGear(gear, false);
                    }
                }
            });
        }
    }

    private void setIndicatorOff() {
        if (this.mFlashIndicator != null) {
            this.mFlashIndicator.setSelected(false);
        }
    }

    private void setIndicatorOn() {
        if (this.mFlashIndicator != null) {
            this.mFlashIndicator.setSelected(true);
        }
    }

    private void turnFlashOff() {
        mMainBtnFlashOpen.setChecked(false);
        setIndicatorOff();
        // While pullFromHome is set, an off report calls applyFlashMode, which sends commands from
        // the current gear and switch state.
        if (pullFromHome) {
            applyFlashMode();
        }
        AppApplication.getInstance().setActive(false);
        mFlashIndicator.setSelected(false);
        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_off);
    }

    private void turnFlashOn() {
        // For example, on the first report after start with animateOnToggle true, the mask image
        // changes 300 ms later, the switch animates on, the indicator lights after 300 ms and the
        // flag is cleared. Later reports update the mask at once.
        if (animateOnToggle) {
            mFlashMask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Hide时不显示
                    if (FlashlightFragement.this.mFlashMask != null) {
                        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_on);
                    }
                    FlashHelper.notifyFlashChanged();
                }
            }, 300);
        } else {
            mFlashMask.setImageResource(R.drawable.flashlight_main_effect_on);
        }

        // Only an off switch is changed and the app marked active, so repeated on reports do not
        // animate again.
        if (!mMainBtnFlashOpen.isOn()) {
            if (animateOnToggle) {
                mMainBtnFlashOpen.animateOn();
                animateOnToggle = false;
                mFlashIndicator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setIndicatorOn();
                    }
                }, 300);
            } else {
                mMainBtnFlashOpen.setChecked(true);
                setIndicatorOn();
            }

            AppApplication.getInstance().setActive(true);
        }
    }

    /**
     * Unlike turnFlashOff, this also marks the flash unavailable and never re-applies the mode.
     */
    private void resetFlashOff() {
        mMainBtnFlashOpen.setChecked(false);
        flashAvailable = false;
        AppApplication.getInstance().setActive(false);
        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_off);
        mFlashIndicator.setSelected(false);
    }

    private void markFlashAvailable() {
        flashAvailable = true;
    }

    private void applyFlashMode() {
        if (!flashAvailable) {
            ToastUtils.show(AppApplication.getInstance().getApplicationContext(), getContext().getString(R.string.flashlight_inavailable_try_other_light_source));
            resetFlashOff();
        } else {
            // A gear above 0 with the switch on posts a switch-on command with that gear.
            // Otherwise only a switch-off command is posted. The gear is reported either way, not
            // as a user action.
            final int gear = mSlideView.getSelectedGear();
            if (gear > 0 && mMainBtnFlashOpen.isOn()) {
                EventBus.getDefault().post(FlashEvents.createSwitch(true, gear));
                EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
            } else {
                EventBus.getDefault().post(FlashEvents.createSwitch(false, 0));
            }
            reportGearLevel(gear, false);
        }

    }

    /**
     * A slider change goes straight to a switch-on command with that gear, whatever the main
     * switch shows, and is counted as a user action.
     */
    private void onManualGearSelected(int gear) {
        reportGearLevel(gear, true);
        EventBus.getDefault().post(FlashEvents.createSwitch(true, gear));
    }

    /**
     * 累加档位统计量
     */
    private void reportGearLevel(int level, boolean userAction) {
        // Statistics are sent only when the switch is on or pullFromHome is set. A level 4 chosen
        // by the user logs strobe and ms, while an automatic level 2 logs only m2. Levels outside
        // 0 to 4 log no level event but still reach BuyUserStats.
        if (mMainBtnFlashOpen.isOn() || pullFromHome) {
            Logger.debug(TAG, "statistic level :" + level + " 是否手动：" + userAction);
            if (userAction) {
                UmengAnalytics.logEvent("strobe");
            }
            if (level == 4) {
                UmengAnalytics.logEvent("ms");
            }
            if (level == 0) {
                UmengAnalytics.logEvent("m0");
            }
            if (level == 1) {
                UmengAnalytics.logEvent("m1");
            }
            if (level == 2) {
                UmengAnalytics.logEvent("m2");
            }
            if (level == 3) {
                UmengAnalytics.logEvent("m3");
            }
            BuyUserStats.report("switch", "level", level);
        }
    }

    @OnClick(R.id.setting_btn)
    void onClickSettingBtn() {
        AppApplication.getAppContext().startActivity(SettingsActivity.newIntent(AppApplication.getAppContext()));
        getActivity().overridePendingTransition(R.anim.activity_open_enter_translate, R.anim.activity_open_exit);

        Logger.debug(TAG, "statistic click setting icon");
        UmengAnalytics.logEvent("settings");
    }

    /**
     * The star and wifi icons lead to the same GiftBox click handling.
     */
    @OnClick(R.id.ad_star)
    void onClickAdStarBtn() {
        GiftBox.onClick(getActivity());
    }

    @OnClick(R.id.ad_star_wifi)
    void onClickAdWifiBtn() {
        GiftBox.onClick(getActivity());
    }

    private void recordSwitchClick() {
        // The counter in DEFAULT_SP_FILE counts only turn-ons, while the logged event name follows
        // the switch's current state.
        if (mMainBtnFlashOpen.isOn()) {
            int count = SharedPrefs.of("DEFAULT_SP_FILE").getInt("CLICK_SWITCH_BUTTON_ON", 0);
            count++;
            SharedPrefs.of("DEFAULT_SP_FILE").putInt("CLICK_SWITCH_BUTTON_ON", count);
        }
        String statistic = mMainBtnFlashOpen.isOn() ? "switch_open" : "switch_close";
        UmengAnalytics.logEvent(statistic);
        Logger.debug(TAG, "statistic flash switch :" + statistic);
    }

    private void releaseResources() {

    }

    // 处理返回键
    @Override
    public boolean handleBackPressed() {
        // Returns true only after an active gift-box interstitial was stopped. Otherwise it
        // returns false and leaves the back press to the caller.
        boolean retval = false;
        if (GiftBoxInterstitial.isActive()) { // 如果gift box 插屏广告显示，按下返回不退出，而是隐藏广告
            GiftBoxInterstitial.stop(getActivity());
            retval = true;
        }
        return retval;
    }

    @Subscribe
    public void refreshAdStarBtn(DailySentenceEvent event) {
        GiftBox.markClicked();
    }

    @Subscribe
    public void onBannerAdLoaded(NativeAdLoadedEvent event) {
    }

    @Subscribe
    public void onBannerAdLoaded(BannerAdLoadedEvent event) {
        // The layout is hidden at once. The native view is released 10 s later; a view shown
        // since then stays.
        final BaseNativeAdView loadedView = nativeAdView;
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadedView != null) {
                    Log.v(TAG, "destory nativeView");
                    loadedView.release();
                    if (nativeAdView == loadedView) {
                        nativeAdView = null;
                    }
                }
            }
        }, 10000);
        if (mAdLayout != null) {
            mAdLayout.removeView(nativeAdView);
            mAdLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onBannerDriveShowed(final ProductDriveEvent event) {
        // With a null config item nothing is shown and bannerShowTime stays unchanged.
        ConfigItem configItem = event.getConfigItem();
        if (configItem != null) {
            final String imgOnline = configItem.getImage();
            // Each event replaces driveBannerView with a new ImageView. The slot is filled only
            // when Glide delivers the image, and only if both the slot and the banner are still
            // present.
            driveBannerView = new ImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            driveBannerView.setLayoutParams(params);

            Glide.with(getContext()).load(imgOnline).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (mAdLayout != null && driveBannerView != null) {
                        driveBannerView.setImageDrawable(resource);
                        mAdLayout.setVisibility(View.VISIBLE);
                        mAdLayout.removeAllViews();
                        mAdLayout.addView(driveBannerView);
                        StatisticsLogger.log("fun", "product_drive",
                                false, new String[]{"action", "main_page_cambanner_show"});
                    }
                }
            });
            final String gpLink = configItem.getGpLink();
            // A click opens the store link, removes and drops the banner, increments the
            // click_banner_drive counter and logs the click.
            driveBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDrive.openStoreLink(AppApplication.getAppContext(), gpLink);
                    if (mAdLayout != null && driveBannerView != null) {
                        mAdLayout.removeView(driveBannerView);
                        mAdLayout.setVisibility(View.GONE);
                        driveBannerView = null;
                    }
                    int clickCount = SharedPrefs.of("DEFAULT_SP_FILE").getInt("click_banner_drive", 0);
                    SharedPrefs.of("DEFAULT_SP_FILE").putInt("click_banner_drive", ++clickCount);
                    StatisticsLogger.log("fun", "product_drive",
                        false, new String[]{"action", "main_page_cambanner_click"});
                }
            });
            bannerShowTime = System.currentTimeMillis();
        }
    }

    /**
     * isDragging is ignored, so every reported gear, including those reported mid-drag, becomes a
     * manual selection.
     */
    @Override
    public void onGearChanged(int gear, boolean isDragging) {
        onManualGearSelected(gear);
    }

}

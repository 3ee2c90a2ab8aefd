/*
 * Binds one stored ad, looked up in AdLoader by the intent's "key" extra, into an inflated layout
 * and forwards taps on it to the layout's download button. onFinishInflate must run first: it
 * finds the child views and throws unless the ad mark and AdChoices container are present. Native
 * ads (BaseAd, BatNativeAd, Facebook NativeAd) fill the title, description and images from intent
 * extras and attach network privacy icons. Other AdWrapper ads supply a ready-made view that is
 * centred in this layout. Cover sizing and text fitting wait for the pre-draw pass, and release
 * undoes a bind and drops the ad from AdLoader.
 */
package com.daltarel.commercialize.batmobi.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.loader.AdRequest;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.business.tools.ad.wrapper.AdWrapper;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.nativeads.NativeRendererHelper;
import com.ox.component.utils.DebugUtils;
import com.daltarel.commercialize.ad.AdLoader;
import com.daltarel.commercialize.ad.BaseAd;
import com.daltarel.commercialize.ad.SkipAd;
import com.daltarel.commercialize.ad.cover.CoverSizedAd;
import com.daltarel.commercialize.ad.mopub.MopubAd;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.R;

import java.util.List;

/**
 * 负责创建一个广告布局, 用来展示一个广告
 *
 * 自定义的广告view需要继承此view
 *
 */
public class BaseNativeAdView extends RelativeLayout implements View.OnClickListener {

    protected View loadingView;

    protected TextView titleView;
    protected TextView descView;
    protected View downloadButton;
    protected RatingBar ratingBar;
    protected FrameLayout choicesContainer;
    protected ImageView coverImage;
    protected ImageView iconImage;
    protected ViewGroup customContent;
    protected ImageView adMark;

    /**
     * 因为是广告view, 所以此view为第三方广告SDK中的广告rootView
     */
    protected View adView;

    /**
     * Remembered from the last bind so release can remove the same ad from AdLoader.
     */
    private String adKey;
    /**
     * Shared between bindAd and the pre-draw listeners in adjustTextLayout: it becomes true once a
     * listener hides descView, which stops the description check from running again for the same
     * ad.
     */
    protected boolean descCollapsed = false;

    public BaseNativeAdView(Context context) {
        super(context);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingView = findViewById(R.id.ad_iv_loding);
        titleView = (TextView) findViewById(R.id.ad_tv_title);
        descView = (TextView) findViewById(R.id.ad_tv_desc);
        downloadButton = findViewById(R.id.ad_btn_download);
        ratingBar = (RatingBar) findViewById(R.id.ad_rb);
        choicesContainer = (FrameLayout) findViewById(R.id.ad_fl_choices_container);
        coverImage = (ImageView) findViewById(R.id.ad_iv_cover);
        iconImage = (ImageView) findViewById(R.id.ad_iv_icon);
        customContent = (ViewGroup) findViewById(R.id.ad_custum_content);
        adMark = (ImageView) findViewById(R.id.ad_mark);

        // Only these two children are required; any other child may be absent and is null-checked
        // later. Because choicesContainer is guaranteed here, the MoPub branch adds to it without
        // a check.
        if(adMark == null) {
            throw new RuntimeException("must add ad mark...");
        }
        if(choicesContainer == null) {
            throw new RuntimeException("must add adChoices...");
        }
    }

    /**
     * Returns false when nothing is stored under the key, when the ad is a SkipAd, or when an
     * AdWrapper yields no view. Otherwise it wires clicks, makes this view visible and returns
     * true, even for an object type that matches no branch. The raw ad view from a previous bind
     * is removed first so views do not stack.
     */
    public boolean bindAd(Intent intent) {
        if(adView != null) {
            removeView(adView);
            adView = null;
        }

        adKey = intent.getStringExtra("key");
        Object toBind = AdLoader.getInstance().getAd(adKey);

        // 判断是否是个AdRequest, 是则取出其中的广告
        if(toBind != null && toBind instanceof AdRequest) {
            toBind = ((AdRequest) toBind).getProvider();
        }

        if(toBind == null) {
            return false;
        }
        // The default 0 is neither 1 nor 2, so the root view's current click listener is left
        // unchanged.
        int touchArea = intent.getIntExtra("touch_type", 0);
        final boolean checkTitleAndDetailPortion = intent.getBooleanExtra("check_title_and_detail_view", true);

        // 针对不同的广告, 设置不同的布局
        if(toBind instanceof BaseAd || toBind instanceof BatNativeAd
                || toBind instanceof NativeAd) {
            Bundle extras = intent.getExtras();

            // A null or empty URL loads nothing, and the loading view then stays visible because
            // only a cover load hides it.
            String coverUrl = extras.getString("cover_url", null);
            String iconUrl = extras.getString("icon_url", null);
            float rating = extras.getFloat("store_rating", 0.0F);
            String call2Action = extras.getString("call2action", "Download");
            String body = extras.getString("body", "");
            String title = extras.getString("title", "");

            if (coverImage != null) {
                loadImage(coverUrl, coverImage, true);
            }
            if (iconImage != null) {
                loadImage(iconUrl, iconImage, false);
            }

            if (customContent != null) {
                customContent.setVisibility(VISIBLE);
            }

            if (titleView != null) {
                titleView.setText(title);
            }

            if (descView != null) {
                descView.setText(body);
                // A description that an earlier ad collapsed shows again for this one.
                if (descCollapsed) {
                    descView.setVisibility(VISIBLE);
                }
            }
            // Cleared before adjustTextLayout reads it, so the new ad's description is measured
            // afresh.
            descCollapsed = false;

            // The call-to-action text is applied only when the button is a TextView (a Button
            // qualifies); any other view keeps its own content.
            if (!TextUtils.isEmpty(call2Action) && downloadButton != null
                    && downloadButton instanceof TextView) {

                ((TextView)downloadButton).setText(call2Action);
            }
            // BaseAd is tested before NativeAd, so this branch takes precedence for any ad that is
            // both.
            if(toBind instanceof BaseAd) { // 自己的接口
                if (toBind instanceof AdWrapper) {
                    ((AdWrapper)toBind).bindView(downloadButton);
                }

                if(choicesContainer != null) {
                    choicesContainer.removeAllViews();
                }


                // A cover-sized ad reports its cover size, and a Facebook object inside it also
                // gets an AdChoices view.
                if(toBind instanceof CoverSizedAd) {
                    CoverSizedAd cAd = (CoverSizedAd) toBind;
                    fixCoverAspectRatio(cAd.getCoverWidth(), cAd.getCoverHeight());

                    Object adObject = cAd.getAdObject();
                    if(adObject != null && adObject instanceof NativeAd && choicesContainer != null) {
                        choicesContainer.addView(new AdChoicesView(getContext(), (NativeAd)adObject, true));
                    }

                    // The check_title_and_detail_view extra defaults to true, so text fitting runs
                    // unless the caller turns it off.
                    if(checkTitleAndDetailPortion) {
                        adjustTextLayout();
                    }
                } else if (toBind instanceof MopubAd) {
                    Object adObject = ((MopubAd)toBind).getAdObject();

                    // MoPub ads get their privacy icon as a 100 by 100 pixel image inside the
                    // choices container, with the icon and click-through URLs taken from the
                    // wrapped native ad.
                    if(adObject != null && adObject instanceof MopubAd.Data) {
                        MopubAd.Data data = (MopubAd.Data) adObject;
                        // 直接添加AdChoice
                        ImageView iv = new ImageView(getContext());
                        NativeRendererHelper.addPrivacyInformationIcon(iv, data.nativeAd.getPrivacyInformationIconImageUrl(), data.nativeAd.getPrivacyInformationIconClickThroughUrl());
                        choicesContainer.addView(iv, 100, 100);
                    }
                }
            } else if(toBind instanceof  NativeAd) { // fb
                // A null cover image leaves the cover height as laid out.
                NativeAd.Image cImage = ((NativeAd)toBind).getAdCoverImage();
                if(cImage != null) {
                    fixCoverAspectRatio(cImage.getWidth(), cImage.getHeight());
                }

                if(choicesContainer != null) { // 添加一个默认的AdChoics
                    choicesContainer.addView(new AdChoicesView(getContext(), (NativeAd) toBind, true));
                }

                if(checkTitleAndDetailPortion) {
                    adjustTextLayout();
                }
            } else { // batmobi
                List<Ad> ads = ((BatNativeAd)toBind).getAds();
                // Only the first ad in the list is registered, and it is registered against the
                // download button.
                if(ads != null && ads.size() > 0 && ads.get(0) != null) {
                    ((BatNativeAd)toBind).registerView(downloadButton, ads.get(0));
                }

                // Forcing 2 makes a tap anywhere on this view reach the registered button through
                // onClick.
                touchArea = 2;
            }

            // debug场景下显示广告类型
            if(DebugUtils.isDebug() || BatmobiSdk.isTestMode()) {
                String adType = "unknown";
                if(toBind instanceof AdWrapper) {
                    adType = ((AdWrapper) toBind).getAdType();
                } else if(toBind instanceof BatNativeAd) {
                    adType = "bat";
                } else if(toBind instanceof NativeAd) {
                    adType = "fb";
                }
                // 添加一个TextView显示adType
                TextView tip = new TextView(getContext());
                tip.setTextColor(Color.RED);
                tip.setBackgroundColor(Color.BLUE);
                tip.setText(adType);
                addView(tip);
            }

        } else if(toBind instanceof SkipAd) {
            return false;
        } else if(toBind instanceof AdWrapper) {

            // The wrapper's own view replaces the native children, so the custom content area is
            // hidden.
            if(customContent != null) { // 隐藏
                customContent.setVisibility(GONE);
            }

            ((AdWrapper) toBind).bindView(downloadButton);

            // Both dimensions stay WRAP_CONTENT unless the view is an AdMob express ad, whose
            // AdSize is converted to pixels for this context.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Object view = ((AdWrapper) toBind).getAdView();
            if(view instanceof NativeExpressAdView) {
                NativeExpressAdView expressAdView = (NativeExpressAdView)view;

                if(expressAdView != null) {
                    AdSize adSize = expressAdView.getAdSize();
                    width = adSize.getWidthInPixels(getContext());
                    height = adSize.getHeightInPixels(getContext());
                }
                adView = expressAdView;
            } else if(view instanceof View) {
                adView = (View) view;
            }

            if(adView == null) {
                return false;
            }

            // A view can have only one parent, and addView throws if adView is still attached
            // elsewhere, so it is detached first.
            ViewParent parent = adView.getParent();
            if(parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }

            this.setGravity(Gravity.CENTER);
            addView(adView, width, height);
        }

        // 2 routes taps on the root to onClick through the id == getId() test; 1 removes the root
        // listener; any other value keeps the current one.
        if(touchArea == 2) {
            setOnClickListener(this);
        } else if(touchArea == 1) {
            setOnClickListener(null);
        }

        // The cover and icon always forward taps, whatever the touch type.
        setClickListeners();

        setVisibility(VISIBLE);

        return true;
    }

    /**
     * The new cover height is measured width * height / width. For example, a 1200x627 cover
     * measured 600 px wide gets 600*627/1200 = 313 px (integer division). A width or height of -1
     * skips the resize.
     */
    protected void fixCoverAspectRatio(final int width, final int height) {
        if(coverImage == null) return;

        if(width == -1 || height == -1) {
            return;
        }

        // The listener removes itself on its first call, so it runs once per bind. If the cover
        // still measures 0 at that point, no resize happens and no retry follows.
        coverImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(coverImage != null) {
                    coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    int w = coverImage.getMeasuredWidth();
                    // 在第一次布局的时候会存在大小为0的情况...
                    if(w > 0) {
                        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                        layoutParams.height = w * height / width;
                        coverImage.setLayoutParams(layoutParams);
                    }
                }
                // Returning false cancels this draw so the next pass uses the new height.
                return false;
            }
        });
    }

    protected void setClickListeners() {
        if(coverImage != null) {
            coverImage.setOnClickListener(this);
        }
        if(iconImage != null) {
            iconImage.setOnClickListener(this);
        }
    }

    /**
     * Both checks wait for pre-draw so measured widths are available. descCollapsed is read here
     * before the title listener has run, so the description's listener checks it again.
     */
    protected void adjustTextLayout() {
        // Only a title that is visible when this is called gets a listener.
        if(titleView != null && titleView.getVisibility() == VISIBLE) {// 有时候可能被预先设置了gone
            titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (titleView != null) {
                        titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // When the first 23 characters overflow the title's max lines, the
                        // description is hidden to make room and the title may get more lines.
                        if(!fitsInLines(titleView, 23)) {
                            descCollapsed = true;
                            if (descView != null) {
                                descView.setVisibility(GONE);
                            }
                            int w = titleView.getMeasuredWidth();
                            int lines = titleView.getMaxLines();
                            int textWidth = (int) titleView.getPaint().measureText(titleView.getText().toString());
                            // An unmeasured title (width 0) keeps its lines.
                            if(w > 0 && 1.0 * textWidth / w > lines ) {
                                titleView.setSingleLine(false);
                                titleView.setMaxLines(textWidth / w + 1);
                                if(DebugUtils.isDebug() || BatmobiSdk.isTestMode()) {
                                    Toast.makeText(getContext(), "error: 当前广告的Title显示不全20个字符, 自动设置为" + (textWidth / w + 1) + "行，或自行设定", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // Skipped when the description is already gone or collapsed, for example when another ad's
        // check ran earlier in this bind.
        if (descView != null && !descCollapsed && descView.getVisibility() == VISIBLE) {
            descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if(descView != null) {
                        descView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // The description is hidden when its first 75 characters overflow its max
                        // lines, unless the title check has already collapsed it.
                        if(descView.getVisibility() != GONE && !descCollapsed && !fitsInLines(descView, 75)) {
                            descCollapsed = true;
                            descView.setVisibility(GONE);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Estimates fit by dividing the measured width of the first prefixLength characters by the
     * view width and comparing with maxLines. Word wrapping is ignored. An unmeasured view (width
     * 0) counts as not fitting. Example: 500 px of text in a 300 px view with maxLines 1 gives
     * 1.67 > 1, so it does not fit.
     */
    private boolean fitsInLines(final TextView textView, final int prefixLength) {
        int lines = textView.getMaxLines();
        String text = textView.getText().toString();
        int textW = textView.getMeasuredWidth();
        if (textW == 0) {
            return false;
        }
        TextPaint paint = textView.getPaint();
        // Text beyond prefixLength characters never counts toward the estimate.
        int textWidth = (int) paint.measureText(text.length() > prefixLength ? text.substring(0, prefixLength) : text);

        return !(1.0 * textWidth / textW > lines);
    }

    /**
     * Every accepted tap becomes a performClick on the download button, so the click handling that
     * the network bound to that button does the work. Exceptions are printed and swallowed so a
     * failing click does not crash the host.
     */
    @Override
    public void onClick(View view) {
        try {
            final int id = view.getId();
            // The root is matched by id, so a child that shares this view's id also triggers the
            // forward.
            if (downloadButton == view || titleView == view || descView == view
                    || coverImage == view || iconImage == view
                    || id == getId()) {

                if (downloadButton != null) {
                    downloadButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes a bind: removes the raw ad view, the privacy icons and the button listener, and
     * cancels pending image loads. After this the ad key no longer resolves in AdLoader.
     */
    public void release() {
        if(adView != null) {
            removeView(adView);
            adView = null;
        }
        if(choicesContainer != null) {
            choicesContainer.removeAllViews();
        }
        if(downloadButton != null) {
            downloadButton.setOnClickListener(null);
        }
        if(coverImage != null) {
            Glide.clear(coverImage);
        }
        if(iconImage != null) {
            Glide.clear(iconImage);
        }
        // An empty or null key skips the AdLoader call; adKey is cleared afterwards so a second
        // release does nothing there.
        if(!TextUtils.isEmpty(adKey)) {
            AdLoader.getInstance().removeAd(adKey);
        }
        adKey = null;
    }

    private void loadImage(final String imageUrl, final ImageView imageView, final boolean isCover) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // An empty URL starts no request, so the view keeps whatever image it already shows.
            Glide.with(getContext()).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target
                        , boolean isFromMemoryCache, boolean isFirstResource) {
                    // Only a successful cover load hides the loading view, so a failed cover
                    // leaves it visible. Returning false in both callbacks lets Glide go on with
                    // its default handling, which sets the image on success.
                    if (isCover && loadingView != null) {
                        loadingView.setVisibility(GONE);
                    }
                    return false;
                }
            }).into(imageView);
        }
    }
}

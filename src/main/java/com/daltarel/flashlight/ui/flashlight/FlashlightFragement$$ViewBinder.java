/*
 * Connects the views of a FlashlightFragement's layout to its fields and click handlers, and later
 * clears those fields. bind looks up each required view by id through the Finder, casts it to the
 * field's type and stores it on the target. Three of the views also get a
 * DebouncingOnClickListener that forwards the click to a method on the target. unbind only nulls
 * the eight view fields, so bind must run before the fields are used and unbind only after the
 * fragment is done with its views.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;

public class FlashlightFragement$$ViewBinder<T extends FlashlightFragement> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with the quoted description when an id is absent from the source
     * view, so every id listed here must exist in the inflated layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.main_btn_flash_open, "field 'mMainBtnFlashOpen'");
        target.mMainBtnFlashOpen = finder.castView(view, R.id.main_btn_flash_open, "field 'mMainBtnFlashOpen'");
        view = finder.findRequiredView(source, R.id.flash_indicator, "field 'mFlashIndicator'");
        target.mFlashIndicator = finder.castView(view, R.id.flash_indicator, "field 'mFlashIndicator'");
        view = finder.findRequiredView(source, R.id.flash_mask, "field 'mFlashMask'");
        target.mFlashMask = finder.castView(view, R.id.flash_mask, "field 'mFlashMask'");
        view = finder.findRequiredView(source, R.id.flash_slideview, "field 'mSlideView'");
        target.mSlideView = finder.castView(view, R.id.flash_slideview, "field 'mSlideView'");
        // The description names both the field and the handler, so a missing ad_star view is
        // reported for both uses.
        view = finder.findRequiredView(source, R.id.ad_star, "field 'mStarAdIcon' and method 'onClickAdStarBtn'");
        target.mStarAdIcon = finder.castView(view, R.id.ad_star, "field 'mStarAdIcon'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClickAdStarBtn();
                    }
                });
        view = finder.findRequiredView(source, R.id.ad_star_wifi, "field 'mWifiAdIcon' and method 'onClickAdWifiBtn'");
        target.mWifiAdIcon = finder.castView(view, R.id.ad_star_wifi, "field 'mWifiAdIcon'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClickAdWifiBtn();
                    }
                });
        view = finder.findRequiredView(source, R.id.red_dot, "field 'mRedDot'");
        // mRedDot is declared as a plain View, so it is stored without a cast.
        target.mRedDot = view;
        view = finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
        target.mAdLayout = finder.castView(view, R.id.ad_layout, "field 'mAdLayout'");
        // setting_btn has no field on the target; only its click handler is bound, which is why
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.setting_btn, "method 'onClickSettingBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClickSettingBtn();
                    }
                });
    }

    /**
     * Only fields are cleared here; the listeners set in bind remain attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.mMainBtnFlashOpen = null;
        target.mFlashIndicator = null;
        target.mFlashMask = null;
        target.mSlideView = null;
        target.mStarAdIcon = null;
        target.mWifiAdIcon = null;
        target.mRedDot = null;
        target.mAdLayout = null;
    }
}

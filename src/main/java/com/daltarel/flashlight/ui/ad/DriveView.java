/*
 * Shows one promoted product as a card with icon, title, description and a button, filled from a
 * config item by setData. The button opens the item's store link and then notifies the listener
 * given to setOnClickListener, which the override stores instead of installing on the view. The
 * item's click region decides whether the card itself is tappable.
 */
package com.daltarel.flashlight.ui.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltarel.commercialize.drive.DriveConfig;
import com.daltarel.commercialize.drive.ProductDrive;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;

public class DriveView extends RelativeLayout implements View.OnClickListener {

    private ImageView icon;
    private TextView title;
    private TextView desc;
    private TextView downloadButton;

    /**
     * Notified after the store link opens, with this view as the argument; never attached as the
     * view's own click listener.
     */
    private OnClickListener clickListener;


    public DriveView(Context context) {
        super(context);
    }

    public DriveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only when the view is inflated from a layout; when it is built in
        // code these stay null and setData skips them.
        icon = (ImageView) findViewById(R.id.drive_iv_icon);
        title  = (TextView) findViewById(R.id.drive_tv_title);
        desc = (TextView) findViewById(R.id.drive_tv_desc);
        downloadButton = (TextView) findViewById(R.id.drive_btn_download);
    }

    public void setData(DriveConfig.ConfigItem configItem) {
        final String iconUrl = configItem.getIcon();
        final String titleText = configItem.getTitle();
        final String descText = configItem.getDescription();
        final String buttonText = configItem.getButtonText();
        final String gpLink = configItem.getGpLink();
        final int clickRegion = configItem.getClickRegion();

        if (icon != null) {
            loadIcon(iconUrl, icon);
        }

        if (title != null) {
            title.setText(titleText);
        }

        if (desc != null) {
            desc.setText(descText);
        }

        if (downloadButton != null) {
            downloadButton.setText(buttonText);
            // Each setData call replaces the button handler, so the link it captures is always the
            // latest item's.
            downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDrive.openStoreLink(AppApplication.getAppContext(), gpLink);
                    if (clickListener != null)
                        clickListener.onClick(DriveView.this);
                }
            });
        }

        // Region 0 makes the whole card a tap target that forwards to the button. It takes View's
        // own setter: the override below keeps the listener the button handler notifies.
        if (clickRegion == 0)
            super.setOnClickListener(this);
        else
            super.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Parsed as (button set and id matches) or id is this view's own; either way the
            // button's click is replayed, so both paths open the same link. Exceptions are only
            // printed.
            if (downloadButton != null && id == downloadButton.getId() || id == getId() ) {
                if (downloadButton != null)
                    downloadButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    private void loadIcon(String iconUrl, final ImageView appIcon) {
        // A null or empty URL leaves the previous image in place.
        if (TextUtils.isEmpty(iconUrl)) return;
        Glide.with(getContext()).load(iconUrl).into(appIcon);
    }

}

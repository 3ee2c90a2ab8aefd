/*
 * Stand-in for the MoPub renderer helper (the SDK is not available here): the privacy icon opens
 * its click-through link.
 */
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class NativeRendererHelper {
    public static void addPrivacyInformationIcon(final ImageView view, String imageUrl, final String clickThroughUrl) {
        if (TextUtils.isEmpty(clickThroughUrl)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }
}

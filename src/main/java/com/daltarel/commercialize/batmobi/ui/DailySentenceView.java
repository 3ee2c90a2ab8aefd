/*
 * A native ad view that also shows a random sentence from R.array.dayly after each successful
 * bind, with sentenceView being optional in the layout.
 */
package com.daltarel.commercialize.batmobi.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.R;

public class DailySentenceView extends BaseNativeAdView {

    protected TextView sentenceView;

    public DailySentenceView(Context context) {
        super(context);
    }

    public DailySentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sentenceView = (TextView) findViewById(R.id.ad_daily_sentence);
    }

    @Override
    public boolean bindAd(Intent intent) {
        final boolean ret = super.bindAd(intent);
        // A failed bind leaves the previous sentence in place.
        if(ret && sentenceView != null) {
            String[] sentences = getResources().getStringArray(R.array.dayly);
            // Math.random() is in [0, 1), so the index always falls inside the array; with 5
            // sentences, 0.99 gives index 4. The array must not be empty.
            int index = (int)(Math.random() * sentences.length);
            sentenceView.setText(sentences[index]);
        }
        return ret;
    }
}

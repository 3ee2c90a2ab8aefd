/*
 * Dialog offering two guide choices, each a tappable view tagged with its GuideItem. A tap passes
 * the item to the listener and always dismisses, and dismissing drops the listener.
 */
package com.daltarel.flashlight.ui.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.scene.widget.RoundImageView;
import com.ox.component.utils.DisplayUtils;
import com.daltarel.commercialize.batmobi.ui.dialog.ProductDialog;
import com.daltarel.flashlight.R;

import java.util.List;

public class GuideDialog extends ProductDialog implements View.OnClickListener {

    private List<GuideItem> items;

    private ItemClickListener listener;

    public GuideDialog(Context context) {
        super(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<GuideItem> items) {
        this.items = items;
        bindItems();
    }

    /**
     * Needs at least two items and existing views, so onCreate must have set the content view
     * first; extra items are ignored.
     */
    public void bindItems() {
        View item1 = findViewById(R.id.item1);
        item1.setTag(items.get(0));
        item1.setClickable(true);
        item1.setOnClickListener(this);

        ImageView item1Img = (ImageView) findViewById(R.id.item1_img);
        item1Img.setImageResource(items.get(0).imageRes);

        TextView text1 = (TextView) findViewById(R.id.item1_tx);
        text1.setText(items.get(0).textRes);

        View item2 = findViewById(R.id.item2);
        item2.setTag(items.get(1));
        item2.setClickable(true);
        item2.setOnClickListener(this);

        ImageView item2Img = (ImageView) findViewById(R.id.item2_img);
        item2Img.setImageResource(items.get(1).imageRes);

        TextView text2 = (TextView) findViewById(R.id.item2_tx);
        text2.setText(items.get(1).textRes);
    }


    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        setContentView(R.layout.layout_guide_dialog);

        RoundImageView titleBg = (RoundImageView) findViewById(R.id.title_bg);
        int cornerRadius = DisplayUtils.dpToPx(getContext(), 4.0F);
        // The first four values are the radius and the last four are zero.
        float[] outerR = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f};
        titleBg.setRadius(outerR);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Taps on views without a GuideItem tag, or with no listener set, still dismiss.
        if (tag instanceof GuideItem && listener != null) {
            listener.onItemClick((GuideItem) tag);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after super.dismiss, so later taps cannot reach the old listener and its
        // reference is released.
        this.listener = null;
    }

    public static  class GuideItem {
        public int itemId;
        public int imageRes;
        public int textRes;

        /**
         * itemId is passed through to the listener untouched; bindItems binds the two resource
         * ids.
         */
        public GuideItem(int itemId, int imageRes, int textRes) {
            this.itemId = itemId;
            this.imageRes = imageRes;
            this.textRes = textRes;
        }
    }

    public interface ItemClickListener {
        void onItemClick(GuideItem item);
    }
}

package com.daltarel.commercialize.batmobi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title whose content is set by the subclass's onCreate(Context), which runs
 * when the dialog is constructed.
 */
public class ProductDialog extends Dialog {

    protected View rootView;

    public ProductDialog(Context context) {
        super(context);
        onCreate(context);
    }

    public void onCreate(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setWindowFlags(int flags) {
        getWindow().addFlags(flags);
    }

    /**
     * Shows the dialog unless the activity it belongs to is finishing.
     */
    public void show(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }
}

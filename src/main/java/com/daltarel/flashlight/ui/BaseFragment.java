package com.daltarel.flashlight.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen's fragment: its arguments are read when it is created, its content view is made and
 * then initialised when its view is created.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(hasToolbar());
        initFromArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        onInitViews(view);
        return view;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onInitViews(View view) {
    }

    protected void initFromArguments() {
    }

    protected boolean hasToolbar() {
        return true;
    }

    /**
     * True when the fragment consumed the back press.
     */
    public boolean handleBackPressed() {
        return false;
    }
}

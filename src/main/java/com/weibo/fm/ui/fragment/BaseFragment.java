/*
 * Base class for the app's fragments: keeps the host activity, builds the root view once and
 * reuses it across view recreations, then calls initViews after each view creation. Subclasses
 * provide the content view, the views' setup and a label, which is reported on resume and pause.
 */
package com.weibo.fm.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.weibo.fm.ui.page.BaseFragmentActivity;
import com.weibo.fm.ui.page.LabeledItem;

public abstract class BaseFragment extends Fragment implements LabeledItem {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected BaseFragmentActivity activity;
    /**
     * Built once by createContentView and reused by every later onCreateView call.
     */
    protected View rootView;

    public abstract View createContentView(LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews();

    public void setEventEnabled(boolean enabled) {

    }

    /**
     * Pops the back stack synchronously when it has entries; otherwise the whole activity
     * finishes.
     */
    public void goBack() {

        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            activity.finish();
        }
    }

    public void onPlayerUpdated() {

    }

    @Override
    public void onAttach(Activity _activity) {
        // The cast requires the host to be a BaseFragmentActivity; any other activity throws
        // ClassCastException here.
        activity = (BaseFragmentActivity) _activity;
        super.onAttach(_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        }

        // A view can have only one parent, so the reused root is detached from its old container
        // before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // AdapterView rejects setOnClickListener by throwing, so an adapter-view root is left
        // without the listener.
        if (!(rootView instanceof AdapterView)) {
            rootView.setOnClickListener(new FragmentClickListener(this));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume; both receive getLabel(), so the label a subclass
        // returns should not change between them.
        com.d.a.b_2.b(getLabel());
    }

    @Override
    public void onResume() {
        super.onResume();
        com.d.a.b_2.a(getLabel());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews runs before super and on every view creation, including when the cached
        // rootView is reused.
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

}

/*
 * Hosts a two-tab screen whose child fragments are switched inside R.id.main_container through a
 * CustomFragmentTabHost. Each tab's indicator view is inflated by createTabView, which also keeps
 * its title TextView in a field. SquareTabChangeListener recolours those two fields on every tab
 * change. The settings and search icons open their own fragments through MainActivity with
 * animation.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.CustomFragmentTabHost;
import com.weibo.fm.util.ResourceUtils;

public class SquareFragment extends BaseFragment implements View.OnClickListener {

    private static final String title = ResourceUtils.getString(R.string.square_fragment);

    /**
     * Parallel to tabTitles: index i pairs a fragment class with its title, and both arrays must
     * keep the same length and order.
     */
    private static Class[] fragmentClasses = new Class[] { DiscoveryFragment.class, MineFragment.class };

    /**
     * Each title also serves as the tab tag, which SquareTabChangeListener compares against the
     * discovery string.
     */
    private static String[] tabTitles = new String[] { ResourceUtils.getString(R.string.discovery),
            ResourceUtils.getString(R.string.my_fm) };

    private CustomFragmentTabHost tabHost;

    /**
     * Package-visible so SquareTabChangeListener can recolour these views; both are set only in
     * createTabView.
     */
    TextView discoveryTitleView;

    TextView myFmTitleView;

    private ImageView settingButton;

    private ImageView searchButton;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_square, null);
    }

    @Override
    protected void initViews() {
        settingButton = (ImageView) rootView.findViewById(R.id.setting);
        searchButton = (ImageView) rootView.findViewById(R.id.search);
        tabHost = (CustomFragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup must run before addTab. The child fragment manager keeps the tab fragments owned
        // by this fragment rather than by the activity.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.main_container);
        TabHost.TabSpec tabSpec;
        int tabCount = fragmentClasses.length;
        // The loop adds one tab per fragment class. With the two entries, tab 0 gets the
        // left-styled indicator and tab 1 the right-styled one.
        for (int i = 0; i < tabCount; i++) {
            tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, fragmentClasses[i], null);
        }

        // Setting the divider to null removes any divider drawable between the custom indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(new SquareTabChangeListener(this));

        settingButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }
    
    @Override
    public String getLabel() {
        return title;
    }

    /**
     * Position 0 inflates the left title layout and stores its view in discoveryTitleView. Any
     * other position inflates the right layout into myFmTitleView, so a third tab would overwrite
     * that field.
     */
    private View createTabView(int position) {
        View v = null;

        if (position == 0) {
            v = getActivity().getLayoutInflater().inflate(R.layout.view_square_title_left, null);
            discoveryTitleView = (TextView) v.findViewById(R.id.title_name);
            discoveryTitleView.setText(tabTitles[0]);
        } else {
            v = getActivity().getLayoutInflater().inflate(R.layout.view_square_title_right, null);
            myFmTitleView = (TextView) v.findViewById(R.id.title_name);
            myFmTitleView.setText(tabTitles[1]);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting:
        	// Assumes the host activity is a MainActivity. The true flag is passed on to
        	// showFragmentWithAnim.
        	SettingFragment settingFragment = new SettingFragment();
        	((MainActivity) activity).showFragmentWithAnim(settingFragment, true);
            break;
        case R.id.search:
        	SearchFragment searchFragment = new SearchFragment();
        	((MainActivity) activity).showFragmentWithAnim(searchFragment, true);
            break;
        default: break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

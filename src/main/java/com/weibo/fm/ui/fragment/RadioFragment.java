/*
 * Shows radio stations by category, with one ViewPager page per category and a tab strip above it.
 * initViews calls loadRadioList, and its RadioListCallback builds the pages in setupTabs and
 * passes the list to cacheRadioList for background storage. The empty view reports progress and
 * errors, and offers retry. The province category uses an ExpandableListView whose groups fetch
 * their songs on demand through onGroupClick and loadRadiosForGroup. Play and timer events from
 * EventBus redraw the visible page or the pager.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.DiscoveryRadioItem;
import com.weibo.fm.data.model.DiscoveryRadioList;
import com.weibo.fm.data.model.LoadingModel;
import com.weibo.fm.data.model.RadioList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.CategoryProgramListRequest;
import com.weibo.fm.data.request.RadioListRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.ui.view.OnTabClickListener;
import com.weibo.fm.ui.view.ViewPagerTab;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioFragment extends BaseFragment implements OnPageChangeListener,
		OnClickListener, OnGroupClickListener, OnTabClickListener {

	private ImageView backButton;

	private TextView titleView;

	/**
	 * 线下分水线
	 */
	TextView separatorView;

	private RadioPagerAdapter pagerAdapter;

	private ViewPager viewPager;

	private ViewPagerTab pagerTab;

	EmptyLoadingView emptyView;

	/**
	 * Pages in tab order. Entry i pairs with name i in addedNames, and both lists are handed by
	 * reference to RadioPagerAdapter.
	 */
	private List<ListView> listViews;
	/**
	 * Category names already turned into tabs. The list doubles as the pager's titles and as the
	 * key that stops setupTabs from adding a category twice.
	 */
	private List<String> addedNames;

	DiscoveryRadioList radioList;

	/**
	 * Set while a radio-list request is in flight so repeated retries do not start a second one.
	 * RadioListCallback clears it, and so does the offline early return.
	 */
	volatile boolean loading = false;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_radio, null);
		return view;
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) rootView.findViewById(R.id.back);
		titleView = (TextView) rootView.findViewById(R.id.title);
		pagerTab = (ViewPagerTab) rootView.findViewById(R.id.pager_tab);
		separatorView = (TextView) rootView.findViewById(R.id.pager_serpator);
		viewPager = (ViewPager) rootView
				.findViewById(R.id.viewpager_featured_pager);
		emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);

		addedNames = Collections.synchronizedList(new ArrayList<String>());
		listViews = Collections.synchronizedList(new ArrayList<ListView>());
		// The empty view starts in state 10002; RadioListCallback later moves it to 10003 on
		// success, or to 10001 or 10004 otherwise.
		emptyView.setState(10002, "");
		emptyView.setEmptyLoadListener(new RetryLoadListener(this));
		titleView.setText(ResourceUtils.getString(R.string.radio));
		backButton.setOnClickListener(this);
		loadRadioList();

	}

	@Override
	public void onTabClick(int index, View tab) {
		viewPager.setCurrentItem(index);
	}

	@Override
	public String getLabel() {
		return "RadioFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and unregistration in onDestroy bound the period in which the
		// onEventMainThread handlers receive events on the main thread.
		EventBus.getDefault().register(this);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Uses the pager's current item rather than the passed index; any exception, such as a
		// page missing from listViews, is printed and ignored.
		try {
			ListView listView = listViews.get(viewPager.getCurrentItem());
			if (listView instanceof ExpandableListView) {
				ProvinceExpandableAdapter adapter = (ProvinceExpandableAdapter) ((ExpandableListView) listView)
						.getExpandableListAdapter();
				adapter.notifyDataSetChanged();
			} else {
				RadioListAdapter adapter = (RadioListAdapter) listView
						.getAdapter();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void onEventMainThread(IPlayEvent event) {
		// Only state 1001 is handled, and only once pages exist and the current index lies inside
		// listViews.
		if (event.state == 1001 && listViews != null && viewPager != null
				&& viewPager.getCurrentItem() < listViews.size()) {
			ListView listView = listViews.get(viewPager.getCurrentItem());
			if (listView instanceof ExpandableListView) {
				ProvinceExpandableAdapter adapter = (ProvinceExpandableAdapter) ((ExpandableListView) listView)
						.getExpandableListAdapter();
				adapter.notifyDataSetChanged();
			} else {
				RadioListAdapter adapter = (RadioListAdapter) listView
						.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onEventMainThread(TimerEvent event) {
		if (event.state == TimerEvent.END_TIMER && pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one page per new category, and returns without change for a null or empty list. The
	 * province category, matched by its localized name, gets an ExpandableListView with this
	 * fragment as the group-click handler; every other category gets a plain ListView. Afterwards
	 * a new pager adapter over the shared lists is installed, and the tab strip is reset to page
	 * 0.
	 */
	void setupTabs(DiscoveryRadioList list) {
		if (list != null) {
			ArrayList<DiscoveryRadioItem> items = list.getItems();
			if (CollectionUtils.isNotEmpty(items)) {
				for (DiscoveryRadioItem item : items) {
					// Names already present are skipped, so a second call with an overlapping list
					// adds only categories not seen before.
					if (item != null && !addedNames.contains(item.getName())) {
						addedNames.add(item.getName());
						// 省份电台使用可展开列表
						ListView listView;
						if (item.getName().equals(
								ResourceUtils
										.getString(R.string.radio_provience))) {
							listView = new ExpandableListView(getActivity());
							((ExpandableListView) listView)
									.setGroupIndicator(null);
							ProvinceExpandableAdapter adapter = new ProvinceExpandableAdapter(
									this, item, getActivity());
							((ExpandableListView) listView)
									.setAdapter(adapter);
							((ExpandableListView) listView)
									.setOnGroupClickListener(this);
						} else {
							listView = new ListView(getActivity());
							RadioListAdapter adapter = new RadioListAdapter(
									this, item, getActivity(), item.getName());
							listView.setAdapter(adapter);
						}
						listView.setSelector(R.drawable.listview_background_selector);
						listView.setVerticalScrollBarEnabled(false);
						if (!listViews.contains(listView)) {
							listViews.add(listView);
						}
					}
				}
				// This runs for every non-empty item list, even when no new category was added.
				pagerAdapter = new RadioPagerAdapter(this, listViews,
						addedNames);
				separatorView.setVisibility(View.VISIBLE);
				viewPager.setAdapter(pagerAdapter);
				pagerTab.setViewPager(viewPager, 0);
				pagerTab.setTabOnClickListener(this);
				pagerTab.setOnPageChangeListener(this);
			}
		}

	}

	// 加载省份数据
	void loadRadiosForGroup(long id,
			ProvinceExpandableAdapter provinceExpandableAdapter, int group) {
		// Requests one sub-item's radios by id; ProvinceLoadCallback applies the result to the
		// given group index of the adapter.
		CategoryProgramListRequest request = new CategoryProgramListRequest(id);
		ApiTask task = new ApiTask(request, new JsonParser(RadioList.class));
		task.setTaskFinishListener(new ProvinceLoadCallback(this,
				provinceExpandableAdapter, group));
		TaskScheduler.getInstance().execute(task);
	}

	final void loadRadioList() {
		// Guards against overlapping loads, for example a retry tap while the first request is
		// still pending.
		if (loading) {
			return;
		}
		loading = true;
		// When offline, it shows the no-network message in state 10004 and clears the flag at
		// once, so a later retry can proceed.
		if (!NetworkUtils.isConnected()) {
			emptyView.setState(10004,
					ResourceUtils.getString(R.string.no_net_error));
			loading = false;
			return;
		}
		RadioListRequest request = new RadioListRequest();
		ApiTask task = new ApiTask(request,
				new JsonParser(DiscoveryRadioList.class));
		task.setTaskFinishListener(new RadioListCallback(this));
		TaskScheduler.getInstance().execute(task);
	}

	final void cacheRadioList(DiscoveryRadioList list) {
		// The storage work goes to BackgroundExecutor, which keeps SongTable and cache writes off
		// the calling thread.
		BackgroundExecutor.getInstance().execute(
				new CacheRadioListTask(this, list));
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ExpandableListView listView = (ExpandableListView) listViews
				.get(viewPager.getCurrentItem());
		// An expanded group is collapsed. A collapsed group either opens directly or first fetches
		// its songs.
		if (listView.isGroupExpanded(groupPosition)) {
			listView.collapseGroup(groupPosition);
			ToastUtils.logRadioEvent(ResourceUtils
					.getString(R.string.radio_collipase));
		} else {
			ToastUtils.logRadioEvent(ResourceUtils
					.getString(R.string.radio_expand));
			ProvinceExpandableAdapter adapter = (ProvinceExpandableAdapter) listView
					.getExpandableListAdapter();
			DiscoveryRadioItem item = adapter.getRadioItem();
			List<Song> songs = item.getSubItems().get(groupPosition)
					.getRadios();
			// Opens directly when the group holds real content: more than one entry, or exactly
			// one that is not a LoadingModel. For example, [songA] opens at once, while [] or
			// [placeholder] falls through to the fetch branch.
			if ((CollectionUtils.isNotEmpty(songs) && songs.size() > 1)
					|| ((CollectionUtils.isNotEmpty(songs) && songs.size() == 1) && !(songs
							.get(0) instanceof LoadingModel))) {
				listView.expandGroup(groupPosition);
			} else {
				if (CollectionUtils.isNotEmpty(songs) && songs.size() == 1
						&& songs.get(0) instanceof LoadingModel) {
					// A lone placeholder from an earlier attempt is removed, so the group ends
					// with exactly one fresh LoadingModel in state 2.
					songs.clear();
				}
				// 是空或者loading
				if (songs == null) {
					songs = new ArrayList<Song>();
				}
				songs.add(new LoadingModel(2, ""));
				item.getSubItems().get(groupPosition).setRadios(songs);
				loadRadiosForGroup(adapter.getGroupId(groupPosition), adapter,
						groupPosition);
			}
			// Expands the clicked group and collapses every other open group, so only one province
			// is open at a time.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i == groupPosition) {
					listView.expandGroup(i);
				} else {
					if (listView.isGroupExpanded(i)) {
						listView.collapseGroup(i);
					}
				}
			}
			adapter.setRadioItem(item);
			listView.setSelectedGroup(groupPosition);
		}
		// Returning true consumes the click, so ExpandableListView does not also toggle the group
		// on its own.
		return true;
	}
}

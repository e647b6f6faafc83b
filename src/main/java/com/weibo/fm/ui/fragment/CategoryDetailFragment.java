/*
 * Shows one category's albums in a paged list. onCreate reads category_id and category_name from
 * the arguments, builds an AlbumCategoryHolder for that id and registers on the EventBus.
 * initViews binds the adapter to that holder and requests the first page, so it relies on onCreate
 * having run first. AlbumCategoryHolderEvent then drives the empty view, the row refresh and the
 * load-more footer, while playback and timer events just redraw the rows.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.data.event.AlbumCategoryHolderEvent;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.playlist.AlbumCategoryHolder;
import com.weibo.fm.ui.adapter.AlbumAdapter;
import com.weibo.fm.ui.view.AutoListView;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.ui.view.LoadMoreCallback;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;
import com.weibo.fm.data.event.HolderEvent;

public class CategoryDetailFragment extends BaseFragment implements View.OnClickListener, LoadMoreCallback {
	private static final String fragmentTitle = ResourceUtils.getString(R.string.album_category_detail_fragment);

	private TextView categoryNameView ;
	private AutoListView listView ;
	private ImageView backButton ;
	private EmptyLoadingView emptyView;
	
	private AlbumAdapter adapter ;
	
	private long categoryId ;
	private String categoryName ;
	AlbumCategoryHolder categoryLoader;
	
	public CategoryDetailFragment() {
		super();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_category_detail, null);
	}

	@Override
	protected void initViews() {
		categoryNameView = (TextView) rootView.findViewById(R.id.category_name);
		listView = (AutoListView) rootView.findViewById(R.id.category_lv);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);
		
		categoryNameView.setText(categoryName);
		adapter = new AlbumAdapter(activity, categoryLoader);
		listView.setAdapter(adapter);
		listView.setLoadMoreCallback(this);
		backButton.setOnClickListener(this);
		categoryLoader.loadNextPage();
	}

	@Override
	public void onLoadMore() {
		// Guards against a load-more trigger after the last page, or before onCreate has set the
		// holder.
		if (categoryLoader != null && categoryLoader.isHasNextPage())
			categoryLoader.loadNextPage();
	}
	
	@Override
	public String getLabel() {
		return fragmentTitle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.setSwipeEnabled(true);
		EventBus.getDefault().register(this);
		Bundle args = getArguments();
		// Without arguments the fragment still asks to go back but carries on with an empty
		// Bundle, so categoryId reads 0 and categoryName reads null instead of throwing.
		if (args == null) {
			goBack();
			args = new Bundle();
		}
		categoryId = args.getLong("category_id");
		categoryName = args.getString("category_name");
		// A negative id also triggers goBack, yet the holder below is still created, so initViews
		// never meets a null loader.
		if (categoryId < 0) {
			goBack();
		}
		categoryLoader = new AlbumCategoryHolder(categoryId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.setSwipeEnabled(false);
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(AlbumCategoryHolderEvent event) {
		// Holder events carry a category id, and only those matching this page's id are handled.
		if (event.ID == categoryId) {
		    switch (event.STATE) {
			case HolderEvent.State_Loading:
				// The loading state is shown only while nothing is listed, so loading a later page
				// does not cover rows already shown.
				if (!CollectionUtils.isNotEmpty(categoryLoader.getAlbums())) {
					emptyView.setState(10002, null);
				}
				break;

			case HolderEvent.State_Load_Success:
				emptyView.setState(10003, null);
				adapter.notifyDataSetChanged();
				break;

			case HolderEvent.State_Load_Failed:
				// With rows already shown, a failure only shows a toast; with none, the empty view
				// shows the error and gets a retry listener for this fragment.
				if (CollectionUtils.isNotEmpty(categoryLoader.getAlbums())) {
					Toast.makeText(getActivity(), ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				} else {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setState(10004, event.ERROR);
					emptyView.setEmptyLoadListener(new NetworkRetryListener(this));
				}
				break;

			default:
				break;
			}

			// Footer state is recomputed after each finished load, whether it succeeded or failed:
			// if more pages remain the footer stays active; otherwise it is switched off, and
			// hidden when no albums exist at all.
			if (event.STATE != HolderEvent.State_Loading) {
				// 处理加载更多状态
				if (categoryLoader != null) {
					if (categoryLoader.isHasNextPage() && listView != null)
						listView.setHasMore(true, false);
					else {
						listView.setHasMore(false, false);
						if (!CollectionUtils.isNotEmpty(categoryLoader.getAlbums()))
							listView.hideFooter();
					}
				}
			}
		}
	}

    public void onEventMainThread( IPlayEvent playEvent ){
    	// Only playback events with state 1001 redraw the rows; other states are ignored.
    	if (playEvent.state == 1001) {
    		adapter.notifyDataSetChanged();
    	}
    }
    
    public void onEventMainThread( TimerEvent timerEvent ){
    	if (timerEvent.state == TimerEvent.END_TIMER) {
    		adapter.notifyDataSetChanged();
    	}
    }
}

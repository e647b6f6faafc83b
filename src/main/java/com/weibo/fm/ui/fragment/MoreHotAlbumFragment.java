/*
 * Lists hot albums page by page. initViews wires the list, the back button and the empty view,
 * then starts the first load. loadAlbums checks connectivity, shows the loading state on an empty
 * list and schedules a HotListRequest for the current page. HotAlbumTaskListener writes the result
 * back into albums, hasNextPage and page. Load-more and the empty view's retry both call
 * loadAlbums again.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weibo.fm.R;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.AlbumList;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.HotListRequest;
import com.weibo.fm.task.ExecutorType;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.adapter.AlbumListAdapter;
import com.weibo.fm.ui.view.AutoListView;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.ui.view.LoadMoreCallback;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MoreHotAlbumFragment extends BaseFragment implements View.OnClickListener, LoadMoreCallback {
	private static final String fragmentTitle = ResourceUtils.getString(R.string.more_hot_album_fragment);

	/**
	 * These package-visible views, the adapter and the paging fields are shared with
	 * HotAlbumTaskListener, which updates them when a request ends.
	 */
	AutoListView albumListView ;
	private ImageView backButton ;
	EmptyLoadingView emptyView;
	
	AlbumListAdapter albumAdapter ;
	ArrayList<Album> albums = new ArrayList<Album>();
	boolean hasNextPage ;
	/**
	 * Number of the next page to request; it starts at 1 and the listener advances it only when
	 * the response reports another page.
	 */
	int page = 1 ;    // 初始化下一页
	
	public MoreHotAlbumFragment() {
		super();
	}

	final void loadAlbums() {
		// With no connection, the error state is shown only if the list is empty; when rows exist
		// the call returns without doing anything.
		if (!NetworkUtils.isConnected()) {
			if (!CollectionUtils.isNotEmpty(albums)) {
				emptyView.setState(10004, HolderEvent.ERROR_NO_NET);
			} 
			return;
		} else if (!CollectionUtils.isNotEmpty(albums)) {
			emptyView.setState(10002, null);
		}
		HotListRequest request = new HotListRequest(page);
		ApiTask task = new ApiTask(request, new JsonParser(AlbumList.class));
		task.setTaskFinishListener(new HotAlbumTaskListener(this));
		// Scheduled with a 200 ms delay on the HIGH_IO executor under the delay_threadpool name.
		TaskScheduler.getInstance().schedule(task, 200L, TimeUnit.MILLISECONDS, ExecutorType.HIGH_IO, "delay_threadpool");
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_hot_album, null);
	}

	@Override
	protected void initViews() {
		albumListView = (AutoListView) rootView.findViewById(R.id.album_lv);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);
		
		albumAdapter = new AlbumListAdapter(activity, albums);
		albumListView.setAdapter(albumAdapter);
		albumListView.setLoadMoreCallback(this);
		// The footer starts off and hidden until a response tells whether more pages exist.
		albumListView.setHasMore(false, false);
		albumListView.hideFooter();
		backButton.setOnClickListener(this);
		emptyView.setEmptyLoadListener(new AlbumLoadMoreListener(this));
		loadAlbums() ;
	}

	@Override
	public void onLoadMore() {
		// hasNextPage stays false until a response sets it, so a load-more before the first result
		// does nothing.
		if (hasNextPage)
			loadAlbums();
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.setSwipeEnabled(false);
		EventBus.getDefault().unregister(this);
	}

    public void onEventMainThread( IPlayEvent playEvent ){
    	if (playEvent.state == 1001) {
    		albumAdapter.notifyDataSetChanged();
    	}
    }
    
    public void onEventMainThread( TimerEvent timerEvent ){
    	if (timerEvent.state == TimerEvent.END_TIMER) {
    		albumAdapter.notifyDataSetChanged();
    	}
    }
}

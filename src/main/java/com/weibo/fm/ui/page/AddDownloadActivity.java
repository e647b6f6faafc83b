/*
 * Lets the user pick programs of one album to download. onCreate reads the album from the intent
 * extra, fetches its program holder from ContentManager, copies the holder's songs into a separate
 * cache holder, and builds the list. Taps and the select-all button edit selectedSongs, skipping
 * songs DownloadManager already holds. Commit hands the work to BackgroundExecutor and closes the
 * page. EventBus events on the main thread drive loading, paging and download-state updates, so
 * the registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.weibo.fm.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.data.database.ProgramDownloadDao;
import com.weibo.fm.data.event.AlbumProgramHolderEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.download.StateEvent;
import com.weibo.fm.ui.adapter.ProgramAdapter;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.ui.view.LoadMoreCallback;
import com.weibo.fm.ui.view.LoadMoreListView;
import com.weibo.fm.ui.view.OnLoadMoreListener;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.weibo.fm.data.event.HolderEvent;

public class AddDownloadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener, LoadMoreCallback{
	
	DownloadManager downloadManager;
	
	private View titleBar;
	
	private TextView cancelButton;
	
	private ImageView backButton;
	
	private TextView titleText;
	
	private LinearLayout chooseLayout;
		
	private Button selectAllButton;
	
	private Button commitButton;
	
	private boolean allSelected = false;
	
	LoadMoreListView listView;
	
	private ProgramAdapter adapter;
	
	private EmptyLoadingView emptyView;
	
	private long albumId;
	
	Album album;
	
	/**
	 * Holder shared through ContentManager; its song list is what the adapter shows and what list
	 * positions index into.
	 */
	AlbumProgramHolder songList;
	
	/**
	 * Songs picked for download; a new list replaces it on every select-all press, and songs are
	 * added only if DownloadManager does not contain them at that moment.
	 */
	List<Song> selectedSongs;

	/**
	 * Own copy of the album's songs, used only for the all-selected count; download-state events
	 * remove finished songs from it without touching songList.
	 */
	private AlbumProgramHolder cachedSongs;
	
	private void initViews() {
		listView = (LoadMoreListView) findViewById(R.id.album_lv);
		emptyView = (EmptyLoadingView) findViewById(R.id.empty_view);
		titleBar = findViewById(R.id.title_bar);
		backButton = (ImageView) titleBar.findViewById(R.id.back);
		titleText = (TextView) titleBar.findViewById(R.id.title);
		cancelButton = (TextView) titleBar.findViewById(R.id.cancel);
		chooseLayout = (LinearLayout) findViewById(R.id.choose_layout);
		selectAllButton = (Button) chooseLayout.findViewById(R.id.select_all);
		commitButton = (Button) chooseLayout.findViewById(R.id.commit);
		commitButton.setText(ResourceUtils.getString(R.string.download));
		if (album != null)
			titleText.setText(album.getItemName());
		chooseLayout.setVisibility(View.VISIBLE);
		
		cancelButton.setVisibility(View.VISIBLE);
		
		// A cache color hint of 0 is transparent, so the list draws its own background while
		// scrolling.
		listView.setCacheColorHint(0);
		adapter = new ProgramAdapter(this,songList,true);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		// The footer offers more items only while the holder reports more pages; with no holder or
		// no songs, the footer is hidden entirely.
		if(songList != null && songList.getHasMore())
			listView.setHasMore(true,false);
		else{
			listView.setHasMore(false,false);
			if(songList==null||!CollectionUtils.isNotEmpty(songList.getSongs())) listView.hideFooter();
		}
		listView.setOnItemClickListener(this);
		
		backButton.setOnClickListener(this);
		titleBar.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}
	
	/**
	 * All selected means the selection size equals the cached songs minus those the download table
	 * already has for this album. For example, 10 cached songs with 3 stored need exactly 7
	 * selected; an empty selection or cache never counts.
	 */
	private boolean isAllSelected() {
		List<Song> songs = cachedSongs.getSongs();
		// songs of this album already known to the download list
		List<Song> download = ProgramDownloadDao.getInstance().getSongs(albumId, -1);
		return CollectionUtils.isNotEmpty(selectedSongs) && CollectionUtils.isNotEmpty(songs) &&
				songs.size()-(download==null?0:download.size()) == selectedSongs.size();
	}

	@Override
	public void onLoadMore() {
		// Does nothing without a holder or once it reports no more pages; results arrive later as
		// an AlbumProgramHolderEvent.
		if (songList != null ) {
			if(songList.getHasMore())
				songList.refresh();
		}
	}

	@Override
	public String getLabel() {
		return "AddDownloadActivity";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
			case R.id.cancel:
				finish();
				break;				
			case R.id.select_all:	
				// Each press flips the mode and rebuilds the selection from scratch, so
				// deselecting leaves an empty list instead of editing the old one.
				allSelected = !allSelected;
				selectedSongs = new ArrayList<Song>();
				if(allSelected){		
					if(songList != null)
					for(Song s : songList.getSongs()){
						if(!(DownloadManager.getInstance().containsSong(s)))
							selectedSongs.add(s);
					}
					commitButton.setBackgroundColor(getResources().getColor(R.color.tab_selected));
					selectAllButton.setText(getString(R.string.unselect_all));
				}
				else{
					selectAllButton.setText(getString(R.string.select_all));
					commitButton.setBackgroundColor(getResources().getColor(R.color.button_unselected));
				}
				adapter.setSelectedSongs(selectedSongs);
				adapter.notifyDataSetChanged();
				break;			
			case R.id.commit:
				// An empty selection only shows a notice and keeps the page open.
				if(selectedSongs == null || selectedSongs.size() < 1){
					Toast.makeText(this, ResourceUtils.getString(R.string.select_nothing), Toast.LENGTH_SHORT).show();
					break;
				}
				// The network checks only choose which notice to show: no connection, mobile data
				// without the net-manage preference, or mobile data with it. In each case the
				// download task is still queued and the page closes.
				if(!NetworkUtils.isConnected()){
					Toast.makeText(this, ResourceUtils.getString(R.string.download_no_network), Toast.LENGTH_SHORT).show();
				}else if(NetworkUtils.isMobileConnected() && !NetworkUtils.isWifiConnected() && !AppPrefs.isNetManage()){
					Toast.makeText(AddDownloadActivity.this, ResourceUtils.getString(R.string.download_net_notification), Toast.LENGTH_SHORT).show();
				}else if(NetworkUtils.isMobileConnected() && AppPrefs.isNetManage()){
					Toast.makeText(AddDownloadActivity.this, ResourceUtils.getString(R.string.download_use_GPRS), Toast.LENGTH_SHORT).show();
				}
				BackgroundExecutor.getInstance().execute(new AddDownloadTasksRunnable(AddDownloadActivity.this));
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_album_detail);
		// Paired with unregister in onDestroy; both onEventMainThread methods receive events only
		// while registered.
		EventBus.getDefault().register(this);

		downloadManager = WeiboFmApplication.getDownloadManager();
		selectedSongs = new ArrayList<Song>();
		// A missing intent or album extra leaves albumId at 0, and initViews leaves the title
		// unset.
		album = (Album) (getIntent() == null ? null :
		getIntent().getSerializableExtra("album"));
		if (album != null) {
			albumId = album.getItemId();
		}
		// May be null; initViews and the copy into cachedSongs check for that.
		songList = (AlbumProgramHolder) ContentManager.getInstance().getPlaylist(10002, albumId);
		cachedSongs = new AlbumProgramHolder();
		if(songList!=null)
			cachedSongs.addSongs(songList.getSongs(), true);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(StateEvent event) {
		// State 5 drops from the cache the songs the DAO reports in state 5 for this album, so the
		// all-selected count no longer includes them. State 10 shows the event's message through
		// the application context.
		if (event.state == 5) {
			cachedSongs.getSongs().removeAll(ProgramDownloadDao.getInstance().getSongs(albumId, 5));
			adapter.notifyDataSetChanged();
		}
		if (event.state == 10) {
			Toast.makeText(WeiboFmApplication.getContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}


	public void onEventMainThread(AlbumProgramHolderEvent messageEvent) {
		// Events for other albums are ignored; albumId stays 0 when no album extra was given.
		if(messageEvent.ID == albumId){
			switch (messageEvent.STATE) {
			case HolderEvent.State_Loading:
				// The empty view changes only when nothing is listed yet, so loading further pages
				// of a filled list leaves it alone.
				if(!CollectionUtils.isNotEmpty(songList.getSongs()))
					emptyView.setState(10002, null);
				break;
			case HolderEvent.State_Load_Success:
				emptyView.setState(10003, null);
				// New songs are appended to the cache and select-all mode is dropped, but songs
				// already in selectedSongs stay selected.
				cachedSongs.addSongs(songList.getSongs(), true);
				if(allSelected)
					allSelected = false;
				selectAllButton.setText(ResourceUtils.getString(R.string.select_all));
				adapter.notifyDataSetChanged();
				break;
			case HolderEvent.State_Load_Failed:
				// A failure with songs already shown only shows a toast. With nothing shown, the
				// empty view takes the error and a retry listener built on this activity.
				if(CollectionUtils.isNotEmpty(songList.getSongs())){
					Toast.makeText(AddDownloadActivity.this, ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setState(10004, messageEvent.ERROR);
					emptyView.setEmptyLoadListener(new AddDownloadCallback(this));
				}
				break;
			}
			// After every finished load, the footer is refreshed from the holder's has-more flag
			// and hidden when the list is empty.
			if(messageEvent.STATE != HolderEvent.State_Loading && songList!=null){
				if(songList.getHasMore() && listView != null)
					listView.setHasMore(true,false);
				else{
					if(listView!=null){
						listView.setHasMore(false,false);
						if(!CollectionUtils.isNotEmpty(songList.getSongs())) listView.hideFooter();
					}
				}
			}
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Song song = songList.getSongs().get(position);
		// Songs DownloadManager already holds cannot be toggled; tapping one only shows a notice.
		if(!DownloadManager.getInstance().containsSong(song)){
			if(selectedSongs.contains(song)){			
				selectedSongs.remove(song);
			}
			else{
				selectedSongs.add(song);
			}
			// Recomputed after every toggle so the select-all label follows manual picks; the
			// commit button is highlighted whenever at least one song is selected.
			allSelected = isAllSelected();
			if(allSelected)
				selectAllButton.setText(ResourceUtils.getString(R.string.unselect_all));
			else{
				selectAllButton.setText(ResourceUtils.getString(R.string.select_all));
			}
			if(CollectionUtils.isNotEmpty(selectedSongs))
				commitButton.setBackgroundColor(getResources().getColor(R.color.tab_selected));
			else
				commitButton.setBackgroundColor(getResources().getColor(R.color.button_unselected));
			adapter.setSelectedSongs(selectedSongs);
			adapter.notifyDataSetChanged();
		}
		else{
			Toast.makeText(this, ResourceUtils.getString(R.string.task_alreay_in), Toast.LENGTH_SHORT).show();
		}
	}

}

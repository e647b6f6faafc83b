/*
 * Lists the downloaded songs of one offline album and plays a tapped song. onCreate reads the
 * album id from the arguments and registers on the EventBus. initViews shows the album name from
 * AlbumDao, loads the offline playlist through ContentManager and hands its songs to
 * OfflineSongAdapter. Download state events reload that playlist or show a toast, and playback and
 * timer events redraw the rows.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.database.AlbumDao;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.download.StateEvent;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OfflineDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backButton;
	private TextView titleView;
	private ListView programList;

	private OfflineSongAdapter adapter;
	private SongPlaylist offlineAlbumData;
	private List<Song> songs;

	/**
	 * -1 marks a missing id; it is also the default read when the argument is absent.
	 */
	private long albumId = -1;

	public OfflineDetailFragment() {
		super();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_my_offline_detail, null);
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) rootView.findViewById(R.id.back);
		titleView = (TextView) rootView.findViewById(R.id.title);
		programList = (ListView) rootView.findViewById(R.id.program_list);

		backButton.setOnClickListener(this);
		titleView.setText(AlbumDao.getInstance().getAlbumName(albumId));
		offlineAlbumData = ContentManager.getInstance().getPlaylist(
				1004, albumId);
		songs = offlineAlbumData.getSongs();
		adapter = new OfflineSongAdapter(OfflineDetailFragment.this, songs);
		programList.setAdapter(adapter);
		programList.setOnItemClickListener(this);
	}

	@Override
	public String getLabel() {
		return "MyOfflineDetailFragment" ;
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
		EventBus.getDefault().register(this);

		Bundle args = getArguments();
		if (args == null) {
			// Without arguments, albumId keeps its -1 default.
			goBack();
			return;
		}
		albumId = args.getLong("albumId", -1);
		if (albumId == -1) {
			goBack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(StateEvent event) {
		// States 5 and 8 fetch the playlist again and give the adapter the new song list, so the
		// rows match the stored playlist.
		if (event.state == 5 || event.state == 8) {
			offlineAlbumData = ContentManager.getInstance().getPlaylist(
					1004, albumId);
			songs = offlineAlbumData.getSongs();
			adapter.setSongs(songs);
			adapter.notifyDataSetChanged();
		}
		// State 10 shows the event's message as a toast using the application context rather than
		// this fragment's activity.
		if (event.state == 10) {
			Toast.makeText(WeiboFmApplication.getContext(), event.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onEventMainThread(IPlayEvent playEvent) {
		if (playEvent.state == 1001) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(TimerEvent timerEvent) {
		if (timerEvent.state == TimerEvent.END_TIMER) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes offlineAlbumData correctly because the adapter's songs come
		// from that same playlist, set by the last getPlaylist call.
		WeiboFmApplication.getPlaybackQueue().setPlaylistAt(offlineAlbumData, position);
		WeiboFmApplication.getPlayer().skipToNext();
		ToastUtils
				.show(ResourceUtils.getString(R.string.offline_detail_fragment_play));
		adapter.notifyDataSetChanged();
	}
}

/*
 * Lists the playlists held by ContentManager and switches between the list and an EmptyLoadingView
 * depending on whether any exist. The list is loaded in initViews and loaded again from
 * ContentManager when the adapter reports a change or an EventBus StateEvent with state 5 or 8
 * arrives. Each reload replaces the albums field, pushes it into the adapter and reruns
 * refreshEmptyState. EventBus registration lasts from onCreate to onDestroy. Tapping a row opens
 * an OfflineDetailFragment for that playlist's cursor through MainActivity.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.download.StateEvent;
import com.weibo.fm.ui.adapter.OfflineAdapter;
import com.weibo.fm.ui.adapter.OfflineDataListener;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyOfflineFragment extends BaseFragment implements AdapterView.OnItemClickListener, OfflineDataListener {

    private ListView listView;

    private OfflineAdapter adapter;

    /**
     * Same list the adapter displays; onItemClick indexes into it by row position, so it must
     * always be replaced together with adapter.setData to keep rows and entries aligned.
     */
    private List<SongPlaylist> albums;

    private EmptyLoadingView emptyView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_myoffline, null);
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.my_offline);
        emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);

        albums = ContentManager.getInstance().getAllPlaylists();
        adapter = new OfflineAdapter(getActivity(), albums);
        // Lets the adapter call onDataChanged, which reloads everything from ContentManager
        // instead of trusting the adapter's own copy.
        adapter.setOnDataChangedListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after the first load because refreshEmptyState reads the albums field, not the
        // adapter.
        refreshEmptyState();
    }

    @Override
    public String getLabel() {
        return "MyOfflineFragment";
    }

    private void refreshEmptyState() {
        // The list and the empty view are never visible together: items show the list and put the
        // empty view in state 10003 with no text, otherwise the list is hidden and the empty view
        // gets state 10001 with the no_offline string.
        if (CollectionUtils.isNotEmpty(albums)) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setState(10003, "");
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setState(10001, ResourceUtils.getString(R.string.no_offline));
        }
    }

    @Override
    public void onDataChanged() {
        // Same reload as the StateEvent path, plus a toast with the offline_fragment_delete string
        // before the empty state is rechecked.
        albums = ContentManager.getInstance().getAllPlaylists();
        adapter.setData(albums);
        adapter.notifyDataSetChanged();
        ToastUtils.showOfflineMessage(ResourceUtils.getString(R.string.offline_fragment_delete));
        refreshEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread, so views can be touched. States 5 and 8 reload
     * the list without a toast, state 10 only shows the event's message, and any other state is
     * ignored.
     */
    public void onEventMainThread(StateEvent action) {

        int state = action.state;

        if (state == 5 || state == 8) {
            albums = ContentManager.getInstance().getAllPlaylists();
            adapter.setData(albums);
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }
        if (action.state == 10) {
            Toast.makeText(WeiboFmApplication.getContext(), action.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OfflineDetailFragment offlineDetail = new OfflineDetailFragment();
        Bundle args = new Bundle();
        // The playlist cursor becomes the albumId argument; position comes straight from the
        // ListView, so it is only valid while albums matches what the adapter shows.
        args.putLong("albumId", albums.get(position).getCursor());
        offlineDetail.setArguments(args);
        ((MainActivity) getActivity()).showFragment(offlineDetail);
    }

}

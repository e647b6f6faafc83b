/*
 * Builds the discovery page from a DiscoveryPage: carousel, categories, lives, hots and recommends
 * views stacked in a LinearLayout inside a SwipeRefreshLayout. initViews first binds any cached
 * page from HomeCacheManager, then requestData fetches a fresh one, which DiscoveryLoadListener
 * stores in pageData, binds and caches. The refreshing flag links a swipe refresh to the code that
 * stops its spinner, either the offline branch or the listener. Category edit events re-render
 * categories, save the page and send a replace request; play state 1001 refreshes the
 * playing-aware views. The empty view reports state only while pageData is null, so a shown page
 * survives errors.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.HomeCacheManager;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.cache.PlayInfoCache;
import com.weibo.fm.data.event.CarouselsEvent;
import com.weibo.fm.data.event.EditCategoryEvent;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.data.model.DiscoveryPage;
import com.weibo.fm.data.model.LivingList;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.parser.DiscoveryParser;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.data.playlist.RadioCategoryHolder;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.data.request.CategoryReplaceRequest;
import com.weibo.fm.data.request.ContentListRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.view.AutoScrollAdView;
import com.weibo.fm.ui.view.DiscoveryCategoryView;
import com.weibo.fm.ui.view.DiscoveryHotView;
import com.weibo.fm.ui.view.DiscoveryLivingView;
import com.weibo.fm.ui.view.DiscoveryRecommendListView;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.DisplayUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-栏目
 */
public class DiscoveryFragment extends BaseFragment implements OnRefreshListener {

    // ********************************** 常量 **************************************************

    private static final String TITLE = ResourceUtils.getString(R.string.discovery);

    // ********************************** 成员变量 ***********************************************

    // components
    SwipeRefreshLayout refreshLayout;
    /**
     * Carousel view, built with refreshLayout as its second argument.
     */
    private AutoScrollAdView adView;
    private DiscoveryCategoryView categoryView;
    private DiscoveryLivingView livingView;
    private DiscoveryHotView hotView;
    private DiscoveryRecommendListView recommendListView;

    /**
     * Package-visible so DiscoveryLoadListener can set its state.
     */
    EmptyLoadingView emptyView;
    private LinearLayout pageContainer;

    // states
    boolean refreshing = false;

    // data
    DiscoveryPage pageData;

    // ********************************** 普通方法 ***********************************************

    private int findSongPosition(List<Song> livings, Song song) {
        if (!CollectionUtils.isNotEmpty(livings) || song == null) {
            return WeiboFmApplication.getPlaybackQueue().getIndex();
        }
        for (int i = 0; i < livings.size(); i++) {
            Song s = livings.get(i);
            if (s.getItemId() == song.getItemId()) {
                return i;
            }
        }
        return WeiboFmApplication.getPlaybackQueue().getIndex();
    }

    /**
     * Skips index 0 because DiscoveryLoadListener inserts a blank Category there; [blank, A, B]
     * sends [A, B]. The result goes to CategoryLoadListener.
     */
    private void loadCategories(ArrayList<Category> list) {
        ArrayList<Category> gains = new ArrayList<Category>();
        for (int i = 1; i < list.size(); i++) {
            gains.add(list.get(i));
        }
        CategoryReplaceRequest request = new CategoryReplaceRequest(gains);
        ApiTask task = new ApiTask(request, new JsonParser());
        task.setTaskFinishListener(new CategoryLoadListener(this));
        TaskScheduler.getInstance().execute(task);
    }

    /**
     * Matches by item id; false when either argument is null or the list is empty.
     */
    private boolean containsSong(Song song, LivingList liveList) {
        if (song != null && liveList != null && CollectionUtils.isNotEmpty(liveList.getItems())) {
            for (Song s : liveList.getItems()) {
                if (s.getItemId() == song.getItemId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binds the cached page instantly; with no cache the views stay as created and requestData
     * sets the empty view state.
     */
    private void loadLocalPage() {
        pageData = HomeCacheManager.getInstance().getDiscoveryPage();
        if (pageData != null) {
            bindPage(true);
        }
    }

    /**
     * Pushes each section of pageData into its view, passing instantly through (true for cached
     * pages, false for network ones); empty sections are set GONE.
     */
    final void bindPage(boolean instantly) {

        if (CollectionUtils.isNotEmpty(pageData.getCarousels())) {

            adView.setAds(pageData.getCarousels(), instantly);

            // With no player or no current song, the first carousel item, cast to Song, seeds
            // playlist 10002 keyed by its program album id.
            if (WeiboFmApplication.getPlayer() == null
                    || WeiboFmApplication.getPlayer().getCurrentSong() == null) {
                // 若果是第一次进入，把轮播第一条设置为PlayInfo
                Song s = (Song) pageData.getCarousels().get(0);
                AlbumProgramHolder playlist = (AlbumProgramHolder) ContentManager.getInstance()
                        .getPlaylist(10002, s.getProgramAlbumId());
                playlist.reset();
                playlist.addSong(s);
                // 发送粘性事件，通知Playinfo更新
                EventBus.getDefault().postSticky(
                        new CarouselsEvent(10002, s.getProgramAlbumId()));
            }

        } else {

            adView.setVisibility(View.GONE);
        }

        categoryView.setCategories(pageData.getCategories(), instantly);

        // Only when the queue's current playlist is a RadioCategoryHolder with cursor -4002L is it
        // refilled with the lives and re-registered.
        if (pageData.getLives() != null
                && CollectionUtils.isNotEmpty(pageData.getLives().getItems())) {
            // 如果直播播放队列也列表不包含当前在播放的实体
            PlaybackQueue playbackQueue = WeiboFmApplication.getPlaybackQueue();
            if (playbackQueue != null) {
                SongPlaylist playlist = playbackQueue.getPlaylist();
                if (playlist != null && playlist instanceof RadioCategoryHolder
                        && -4002L == playlist.getCursor()) {
                    // 播队列存在, 并且不包含播放专辑Id的情况下，重新构建播放队列并播放当前歌曲
                    // 取得当前播放的情况
                    Song currentPlay = PlayInfoCache.getPlayInfo();

                    WeiboFmApplication.getPlayer().getCurrentSong();

                    // Membership is checked against the cached play info, while the position below
                    // comes from the player's current song.
                    boolean pickPlayInfo = containsSong(currentPlay, pageData.getLives());

                    // 加入当前列表。
                    playlist.addSongs(pageData.getLives().getItems(), true);
                    int pos = findSongPosition(pageData.getLives().getItems(),
                            WeiboFmApplication.getPlayer().getCurrentSong());
                    // 更新播放队列
                    ContentManager.getInstance().replacePlaylist(-4002L, playlist);
                    // 当前播放的歌曲不在直播列表中
                    if (!pickPlayInfo) {
                        // When the cached play info is not among the lives, playback switches to
                        // playlist 10001/-4003L at position 0.
                        playlist = ContentManager.getInstance().getPlaylist(10001, -4003L);
                        pos = 0;
                    }
                    WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, pos);
                }
            }

            if (pageData.getLives() != null) {
                ArrayList<Song> array = pageData.getLives().getItems();
                if (CollectionUtils.isNotEmpty(array)) {
                    for (int i = 0; i < array.size(); i++) {
                    }
                }

            }
            livingView.setLivings(pageData.getLives(), instantly);

        } else {

            livingView.setVisibility(View.GONE);
        }

        if (pageData.getHots() != null
                && CollectionUtils.isNotEmpty(pageData.getHots().getItems())) {

            hotView.setHots(pageData.getHots(), instantly);

        } else {

            hotView.setVisibility(View.GONE);
        }

        if (pageData.getRecommends() != null
                && CollectionUtils.isNotEmpty(pageData.getRecommends())) {

            recommendListView.setRecommends(pageData.getRecommends(), instantly);

        } else {

            recommendListView.setVisibility(View.GONE);
        }
    }

    /**
     * Offline: shows state 10004 only when no page is shown, and if a swipe refresh is running
     * toasts and stops it; no request is sent. Online: shows state 10002 only without a page, then
     * runs the content request.
     */
    final void requestData() {
        if (!NetworkUtils.isConnected()) { // no network
            if (pageData == null) {
                emptyView.setState(10004,
                        ResourceUtils.getString(R.string.no_net_error));
            }

            if (refreshing) {

                Toast.makeText(activity, R.string.no_net_error, Toast.LENGTH_SHORT).show();

                refreshLayout.setRefreshing(false);
                refreshing = false;
            }

            return;
        }

        if (pageData == null) { // set page loading state
            emptyView.setState(10002, null);
        }

        // discovery content
        ApiTask task = new ApiTask(new ContentListRequest(), new DiscoveryParser());
        task.setTaskFinishListener(new DiscoveryLoadListener(this));

        TaskScheduler.getInstance().execute(task);
    }

    /**
     * Redraws the live, hot and recommend sections; carousel and categories are left as they are.
     */
    private void refreshSubViews() {
        livingView.refresh();
        hotView.refresh();
        recommendListView.refreshChildren();
    }

    // ********************************** 共有方法 ***********************************************

    @Override
    public String getLabel() {
        return TITLE;
    }

    // ********************************** 重写方法 ***********************************************

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        pageContainer = (LinearLayout) rootView.findViewById(R.id.ll_page);
        emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);

        adView = new AutoScrollAdView(getActivity(), refreshLayout);
        categoryView = new DiscoveryCategoryView(getActivity());
        livingView = new DiscoveryLivingView(getActivity());
        hotView = new DiscoveryHotView(getActivity());
        recommendListView = new DiscoveryRecommendListView(getActivity());
        // 13 dp converted to pixels for the top padding.
        recommendListView.setPadding(0, (int) DisplayUtils.dpToPx(13), 0, 0);

        pageContainer.addView(adView);
        pageContainer.addView(categoryView);
        pageContainer.addView(livingView);
        pageContainer.addView(hotView);
        pageContainer.addView(recommendListView);

        emptyView.setEmptyLoadListener(new DiscoveryEmptyLoadListener(this));
        loadLocalPage();
        requestData();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fg_discovery, null);
    }

    // ********************************** 事件相应 **********************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getActivity().getWindowManager();
    }

    /**
     * Ignores failed or empty edits; otherwise renders pageData's categories, not the event's,
     * saves the page in the background and sends them as a replace request.
     */
    public void onEventMainThread(EditCategoryEvent event) {
        if (!event.success || !CollectionUtils.isNotEmpty(event.getCategories())) {
            return;
        }

        categoryView.setCategories(pageData.getCategories(), false);

        BackgroundExecutor.getInstance().execute(new DiscoveryCategoryTask(this));

        loadCategories(pageData.getCategories());
    }

    public void onEventMainThread(IPlayEvent event) {
        if (event.state == 1001) {
            refreshSubViews();
        }
    }

    /**
     * The flag is raised before requestData so either outcome stops the spinner.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        requestData();
    }
}

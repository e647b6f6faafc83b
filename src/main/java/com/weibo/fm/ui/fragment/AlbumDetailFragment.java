/*
 * Shows one album's detail page: a header with cover, name, category, intro, like and download
 * buttons, above a paging list of the album's programs. onCreate reads the album from the
 * arguments and looks up its program holder in ContentManager. initViews, run later from
 * BaseFragment.onViewCreated, binds header and adapter and starts a refresh. Results return as
 * AlbumProgramHolderEvent on the EventBus, which adds the header and sets the empty view and list
 * footer. Other bus events only redraw rows or the like icon, and tapping a row loads the holder
 * into the playback queue.
 */
package com.weibo.fm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.LikeManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.event.AlbumProgramHolderEvent;
import com.weibo.fm.data.event.CollectEvent;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.PlaySongChangedEvent;
import com.weibo.fm.data.event.SearchEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.download.StateEvent;
import com.weibo.fm.ui.adapter.ProgramAdapter;
import com.weibo.fm.ui.page.AddDownloadActivity;
import com.weibo.fm.ui.view.CommonDialog;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.ui.view.LoadMoreListView;
import com.weibo.fm.ui.view.MarqueeTextView;
import com.weibo.fm.ui.view.OnLoadMoreListener;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;
import com.weibo.fm.data.event.HolderEvent;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so each onEventMainThread
 * method runs on the UI thread for that whole span, not only while the views are on screen.
 */
public class AlbumDetailFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnLoadMoreListener {

    /**
     * Resolved once when the class loads; getLabel returns it, and BaseFragment passes that label
     * on resume and pause.
     */
    private static final String pageName = ResourceUtils.getString(R.string.album_detail_fragment);

    private View headerView;
    private LoadMoreListView listView;
    private EmptyLoadingView emptyView;

    private View titleBar;
    private View titleBackground;
    private ImageView backButton;
    private TextView titleView;

    private ImageView albumImage;
    private MarqueeTextView albumNameView;
    
    private TextView categoryView;
    private TextView descView;
    private ImageView likeButton;
    private ImageView downloadButton;

    private long albumId;
    private Album album;

    private ProgramAdapter adapter;
    /**
     * Package-private so EmptyLoadRetryListener can call refresh on it; assigned in onCreate only
     * after the album id passes the positive check.
     */
    AlbumProgramHolder programList;

    /**
     * Read from the "is_need_close" argument; when true, starting a program from this list also
     * leaves the page.
     */
    private boolean needClose = false;
    /**
     * 页面数据是否正在加载
     */
    private boolean pending = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; BaseFragment keeps this root view and reuses it if the
        // fragment's view is created again.
        return inflater.inflate(R.layout.fg_album_detail, null);
    }

    @Override
    public String getLabel() {
        return pageName;
    }

    @Override
    public void onClick(View v) {
        // The title bar is registered here too, but its id matches no case, so its clicks are
        // consumed with no action.
        switch (v.getId()) {
            //返回
            case R.id.back:
                // The same SearchEvent-then-goBack pair is used for the invalid-argument exits in
                // onCreate and the close path in onItemClick.
                SearchEvent e1 = new SearchEvent();
                EventBus.getDefault().post(e1);
                goBack();

                break;
            case R.id.album_desc:

                CommonDialog dialog = new CommonDialog(getActivity(), R.layout.view_dialog);

                // The dialog opens even with no album, just without a message; only its close
                // image stays visible.
                if (album != null) {
                    dialog.setMessage(album.getIntroduce());
                }

                dialog.getCloseImage().setVisibility(View.VISIBLE);
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.getOkButton().setVisibility(View.GONE);
                dialog.show();
                ToastUtils.show(ResourceUtils.getString(R.string.album_detail_des));
                break;
            //添加下载按钮
            case R.id.download:
                // The whole Album goes to AddDownloadActivity under the "album" extra, so that
                // screen works from this copy.
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddDownloadActivity.class);
                intent.putExtra("album", album);
                startActivity(intent);
                ToastUtils.show(ResourceUtils.getString(R.string.album_detail_click_download));
                break;
            //收藏按钮
            case R.id.like_btn:
                toggleLike();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe is switched on for the host activity here and switched off again in onDestroy.
        activity.setSwipeEnabled(true);

        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // goBack does not return from onCreate, so onCreate returns here itself before a null
        // bundle reaches getBoolean below.
        if (bundle == null) {
            SearchEvent e1 = new SearchEvent();
            EventBus.getDefault().post(e1);
            goBack();
            return;
        }
        // A missing key yields false, so by default the page stays open after a program is played.
        needClose = bundle.getBoolean("is_need_close");
        album = (Album) bundle.getSerializable("extra_album");

        // As above, onCreate returns after goBack, so a null album never reaches getItemId on the
        // next statement.
        if (album == null || album.getItemId() <= 0) {
            SearchEvent e1 = new SearchEvent();
            EventBus.getDefault().post(e1);
            goBack();
            return;
        }

        albumId = album.getItemId();
        // The holder is keyed by the album id; the cast assumes getPlaylist returns an
        // AlbumProgramHolder for this type code.
        programList = (AlbumProgramHolder) ContentManager.getInstance().getPlaylist(10002, albumId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.setSwipeEnabled(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only state 5 redraws the rows and only state 10 shows the event's message; every other state
     * is ignored.
     */
    public void onEventMainThread(StateEvent e) {
        if (e.state == 5) {
            adapter.notifyDataSetChanged();
        }
        if (e.state == 10) {
            Toast.makeText(WeiboFmApplication.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(AlbumProgramHolderEvent event) {
        // Holder events for every album reach every registered page, so events for other album ids
        // are dropped here.
        if (event.ID != albumId) {
            return;
        }

        switch (event.STATE) {
            // loaded
            case HolderEvent.State_Load_Success:
                // Clearing pending lets onScroll show the bar title once the album name scrolls
                // out of view.
                pending = false;
                emptyView.setState(10003, null);
                adapter.notifyDataSetChanged();
                // The header may already be in place from initViews when songs were cached; the
                // count check keeps it from being added twice.
                if (listView.getHeaderViewsCount() <= 0) {
                    listView.addHeaderView(headerView);
                }

                refreshHeader();
                break;

            // failed
            case HolderEvent.State_Load_Failed:
                pending = false;
                // With no songs at all, the header is removed, the title moves into the bar and
                // the empty view shows the error with a retry; with songs, the list stays and only
                // a toast appears.
                if (!CollectionUtils.isNotEmpty(programList.getSongs())) {
                    titleView.setVisibility(View.VISIBLE);
                    listView.removeHeaderView(headerView);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setState(10004, event.ERROR);
                    emptyView.setEmptyLoadListener(new EmptyLoadRetryListener(this));
                } else {
                    if (listView.getHeaderViewsCount() <= 0) {
                        listView.addHeaderView(headerView);
                    }
                    Toast.makeText(getActivity(), ResourceUtils.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                break;

            // loading
            case HolderEvent.State_Loading:
                // The loading state is shown only when there is nothing to display, so a later
                // page load keeps the current rows.
                if (!CollectionUtils.isNotEmpty(programList.getSongs())) {
                    emptyView.setState(10002, null);
                }

                break;
        }

        // Runs after success or failure: the list's load-more spinner is stopped and the footer
        // reflects whether more pages remain.
        if (event.STATE != HolderEvent.State_Loading) {
            listView.onLoadComplete();

            if (programList != null) {
                if (programList.getHasMore() && listView != null) {
                    listView.setLoadMoreEnable(true);
                    listView.setHasMore(true, true);

                } else if (listView != null && event.STATE != HolderEvent.State_Load_Failed && !programList.getHasMore()) {
                    listView.setLoadMoreEnable(false);
                    listView.setHasMore(false, true);
                }

                // An empty list hides the footer entirely, so it never shows beneath the empty
                // view.
                if (!CollectionUtils.isNotEmpty(programList.getSongs())) {
                    listView.hideFooter();
                }
            }
        }
    }
    
    /**
     * 刷新收藏状态
     * @param e
     */
    public void onEventMainThread(CollectEvent e) {
        Log.e("hcq","albumdetail collectevent");
        // The icon is redrawn from the album's current flag, then the same grow-to-1.5x and
        // shrink-to-0.82x pair as toggleLike is played.
        if (e.ID == albumId && album != null) {
            if (album.isLiked()) {
                likeButton.setImageResource(R.drawable.detail_like_selector);
            } else {
                likeButton.setImageResource(R.drawable.detail_unlike_selector);
            }
            animateScale(1.0f, 1.5f, 1.0f, 1.5f);
            animateScale(1.5f, 0.82f, 1.5f, 0.82f);
        }
    }
    
    public void onEventMainThread(IPlayEvent e) {
        if (e.state == 1001) {
            adapter.notifyDataSetChanged();
        }
    }
    
    public void onEventMainThread(PlaySongChangedEvent e) {
        if (WeiboFmApplication.getPlayer() != null) {
            Song song = WeiboFmApplication.getPlayer().getCurrentSong();
            // Only a program song belonging to this album can change which row is marked as
            // playing, so other song changes skip the redraw.
            if (song != null && song.isProgram() && song.getProgramAlbumId() == albumId) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 刷新倒计时状态
     * @param e
     */
    public void onEventMainThread(TimerEvent e) {
        if (e.state == TimerEvent.END_TIMER) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing or empty holder means there is nothing to play, so taps are ignored.
        if (programList == null || programList.getSongs().isEmpty()) {
            return;
        }
        // Positions count the header; with 3 songs, position 3 maps to index 2 while position 4 is
        // dropped here.
        if (position > programList.getSongs().size()) {
            return;
        }

        //可能会点到Header
        if (position == 0) {
            return;
        }

        // Row position 1 is the first program, so the queue index is position - 1; the queue is
        // pointed there before the player is told to skip to it.
        WeiboFmApplication.getPlaybackQueue().setPlaylistAt(programList, position - 1);
        WeiboFmApplication.getPlayer().skipToNext();
        adapter.notifyDataSetChanged();
        ToastUtils.show(ResourceUtils.getString(R.string.album_detail_play));
        //点击后关闭搜索过程和专辑详情页
        if (needClose) {
            SearchEvent e1 = new SearchEvent();
            EventBus.getDefault().post(e1); 
            
            // This fragment is still registered, so the CollectEvent for its own album id also
            // runs its CollectEvent handler before goBack.
            CollectEvent e2 = new CollectEvent(albumId, HolderEvent.State_Load_Success);
            EventBus.getDefault().post(e2); 
            goBack();
        }
    }

    @Override
    public void onLoadMore() {
        // The same refresh call used by initViews and the retry listener is used here, and only
        // while the holder reports more pages.
        if (programList != null && programList.getHasMore()) {
            programList.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on return so their playing state matches whatever the player did while
        // the page was hidden.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the header has scrolled off entirely, the first visible item is past it and the
        // title always shows.
        if (firstVisibleItem > 0) {
            titleView.setVisibility(View.VISIBLE);

        } else {
            View headerFirstItem = view.getChildAt(0);

            if (headerFirstItem != null) {
                // Bottom of the album name relative to the list top; e.g. header top -200, name
                // top 150, height 40 gives -10, so the name is out of view and the title appears.
                int topPadding = headerFirstItem.getTop() + albumNameView.getTop() + albumNameView.getHeight();

                // While data is still loading the title stays hidden even if the name is above the
                // top.
                if (topPadding <= 0 && !pending) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }
            } else {
                titleView.setVisibility(View.INVISIBLE);

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void initViews() {
        listView = (LoadMoreListView) rootView.findViewById(R.id.album_lv);
        emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBackground = titleBar.findViewById(R.id.title_background);
        backButton = (ImageView) titleBar.findViewById(R.id.back);
        titleView = (TextView) titleBar.findViewById(R.id.title);

        // The header is inflated on its own and attached to the list only once songs exist, here
        // or on load success.
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_album_detail_header, null);
        
        albumImage = (ImageView) headerView.findViewById(R.id.album_img);
        albumNameView = (MarqueeTextView) headerView.findViewById(R.id.album_name);
        categoryView = (TextView) headerView.findViewById(R.id.category_name);
        descView = (TextView) headerView.findViewById(R.id.album_desc);
        likeButton = (ImageView) headerView.findViewById(R.id.like_btn);
        downloadButton = (ImageView) headerView.findViewById(R.id.download);

        // Cover loaded at exact scale with a placeholder until the image arrives; refreshHeader
        // later reloads it from the cached album.
        ImageLoader.load(album.getAdvImg()).setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).setDefaultImage(R.drawable.default_bg_100100).into(albumImage);
        titleView.setText(album.getItemName());
        // The bar title starts hidden and onScroll shows it when the album name leaves the screen.
        titleView.setVisibility(View.INVISIBLE);
        albumNameView.setText(album.getItemName());
        categoryView.setText(album.getCategoryName());
        descView.setText(album.getIntroduce());
        
        if (album.isLiked()) {
            likeButton.setImageResource(R.drawable.detail_like_selector);
        } else {
            likeButton.setImageResource(R.drawable.detail_unlike_selector);
        }

        // The adapter reads the same holder, so notifyDataSetChanged after a holder event shows
        // its current songs.
        adapter = new ProgramAdapter(activity, programList, false);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        descView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Cached songs with no further pages show the no-more footer at once; any other case hides
        // the footer until the first load event.
        if (programList != null && CollectionUtils.isNotEmpty(programList.getSongs()) && !programList.getHasMore()) {
            listView.setLoadMoreEnable(false);
            listView.setHasMore(false, true);
        } else {
            listView.hideFooter();
        }
        // The result arrives later as an AlbumProgramHolderEvent for this album id.
        programList.refresh();

        // With songs already cached the header is added now instead of waiting for the load event.
        if (CollectionUtils.isNotEmpty(programList.getSongs()) && listView.getHeaderViewsCount() <= 0) {
            listView.addHeaderView(headerView);
        }
    }

    /**
     * Replaces album with the cached copy for this id and rebinds the header; when the cache has
     * none, the fields from the arguments stay as they are.
     */
    private void refreshHeader() {
        if (AlbumCache.getInstance().getAlbumById(albumId) != null) {
            album = AlbumCache.getInstance().getAlbumById(albumId);
            ImageLoader.load(album.getAdvImg()).setScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).setDefaultImage(R.drawable.default_bg_196196).into(albumImage);
            albumNameView.setText(album.getItemName());
            categoryView.setText(album.getCategoryName());
            descView.setText(album.getIntroduce());

            if (album.isLiked()) {
                likeButton.setImageResource(R.drawable.detail_like_selector);
            } else {
                likeButton.setImageResource(R.drawable.detail_unlike_selector);
            }
        }
    }

    /**
     * The icon is flipped right away from the flag read before the LikeManager call, rather than
     * waiting for a CollectEvent.
     */
    private void toggleLike() {
        if (album != null) {
            if (album.isLiked()) {
                LikeManager.likeAlbum(album, false);
                likeButton.setImageResource(R.drawable.detail_unlike_selector);
                ToastUtils.show(ResourceUtils.getString(R.string.album_detail_unlike));
            } else {
                LikeManager.likeAlbum(album, true);
                likeButton.setImageResource(R.drawable.detail_like_selector);
                ToastUtils.show(ResourceUtils.getString(R.string.album_detail_like));
            }

            animateScale(1.0f, 1.5f, 1.0f, 1.5f);
            animateScale(1.5f, 0.82f, 1.5f, 0.82f);
        }
    }

    /**
     * Scales the like button about its own center (pivot 0.5, 0.5) over 150 ms.
     */
    private void animateScale(float fromX, float toX, float fromY, float toY) {
        Animation anim = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        likeButton.startAnimation(anim);
    }

}

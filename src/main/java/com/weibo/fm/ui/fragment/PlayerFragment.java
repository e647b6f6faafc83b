/*
 * Drives the player panel: a swipe card stack built by CardStackPresenter over the shared
 * PlaybackQueue, plus play, previous, next, like and title controls that react to
 * PlaybackController progress callbacks and to EventBus events. initViews wires the views,
 * restores a saved program position from AppPrefs, hooks a PreDrawListener and builds the card
 * stack. While the panel is dragged, PlayerSwipeCallback feeds a ratio into setExpandProgress,
 * which moves and fades the controls between collapsed and expanded positions using the bounds
 * captureLayout recorded on the first draw. Moves are applied as deltas from the previous
 * expandRatio, so the translation fields accumulate. EventBus is registered from onCreate to
 * onDestroy, and the progress listener added in getPlayer is removed in onDestroy.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.LikeManager;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.ProgressListener;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.event.CarouselsEvent;
import com.weibo.fm.data.event.CollectEvent;
import com.weibo.fm.data.event.HolderEvent;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.LockEvent;
import com.weibo.fm.data.event.NetChangeEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.data.playlist.PlaybackQueue;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.download.StateEvent;
import com.weibo.fm.ui.page.LabeledItem;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.MarqueeTextView;
import com.weibo.fm.ui.view.SwipeCallback;
import com.weibo.fm.ui.view.SwipeFlingView.CardStackPresenter;
import com.weibo.fm.ui.view.SwipeFlingView.SwipeFlingAdapterView;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.StorageUtils;

import de.greenrobot.event.EventBus;

public class PlayerFragment extends BaseFragment implements View.OnClickListener, ProgressListener,
        LabeledItem {

    /**
     * Resolved once in the static initializer, so later resource changes do not reach this label.
     */
    private static final String TITLE = ResourceUtils.getString(R.string.player_fragment);

    private SwipeFlingAdapterView swipeView;
    private CardStackPresenter swipeController;

    LinearLayout closeContainer;

    private ImageView nextButton;
    private ImageView preButton;
    private ImageView playButton;
    private ImageView likeButton;
    private MarqueeTextView songName;

    private ProgressBar progressBar;

    private ProgressBar playProgressBar;

    /**
     * Returned by getSwipeCallback; it routes drag progress back into setExpandProgress and shows
     * the close bar when a swipe ends.
     */
    private SwipeCallback swipeCallback = new PlayerSwipeCallback(this);

    /**
     * Static fields keep the last expand ratio and screen size across instances; sizesInitialized
     * stops captureLayout from running again for the same instance.
     */
    private static float expandRatio = 1.0f;

    /**
     * Captured from the default display in captureLayout and used as the far edges the controls
     * travel toward.
     */
    private static float screenWidth;
    private static float screenHeight;

    private boolean sizesInitialized = false;

    private PlaybackController player;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_player, null);
    }

    @Override
    protected void initViews() {

        swipeView = (SwipeFlingAdapterView) rootView.findViewById(R.id.view_swipe_card);
        closeContainer = (LinearLayout) rootView.findViewById(R.id.ll_close);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        nextButton = (ImageView) rootView.findViewById(R.id.play_next);
        preButton = (ImageView) rootView.findViewById(R.id.play_pre);
        playButton = (ImageView) rootView.findViewById(R.id.play);
        likeButton = (ImageView) rootView.findViewById(R.id.like);
        songName = (MarqueeTextView) rootView.findViewById(R.id.song_name);
        playProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        player = getPlayer();

        closeContainer.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        songName.setOnClickListener(this);

        // Restores the collapsed progress bar only when the queue's playlist channel, cursor and
        // index all match the holder values saved in AppPrefs, so a position saved for another
        // item is not shown. Example: seek 30000 and duration 120000 give 30000 / 120000 * 100 =
        // 25. The try block keeps a failure in this restore from aborting the rest of initViews.
        try {
            if (player == null || player.peekQueueSong() == null) {
                // ignore
            } else {
                Song song = player.peekQueueSong();
                int type = AppPrefs.getHolderType();
                long holderId = AppPrefs.getHolderId();
                int index = AppPrefs.getHolderPlayIndex();
                if (song.isProgram()) {
                    if (player.getQueue().getPlaylist().getChannelId() == type
                            && player.getQueue().getPlaylist().getCursor() == holderId
                            && player.getQueue().getIndex() == index) {
                        long seek = AppPrefs.getHolderPlaySeek();
                        long duration = AppPrefs.getHolderPlayDuration();
                        if (seek > 0 && duration > 0 && seek < duration) {
                            progressBar.setProgress((int) ((float) seek / duration * 100));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // captureLayout needs real view bounds, which exist only after layout, so it is called
        // from a pre-draw hook instead of from here.
        rootView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));

        // Unlike the block above, this dereferences player without a null check, so initViews
        // requires the application to already have a player.
        swipeController = new CardStackPresenter(getActivity(), swipeView, player.getQueue());
        swipeController.refreshCards();

        updateSongUi();
    }

    /**
     * Running translation totals. Each apply method adds (new - old ratio) times a travel
     * distance, so starting from 0 at ratio 0 the totals equal the current ratio times the full
     * distance.
     */
    private float nextTranslationY;
    private float nextTranslationX;
    private float nextMarginRight;
    private float nextBottom;
    private float nextRight;

    private float playTranslationY;
    private float playTranslationX;
    private float playMarginBottom;
    private float playBottom;
    private float playRight;
    private float playWidth;

    private float preTranslationY;
    private float preTranslationX;
    private float preMarginLeft;
    private float marginBottom;
    private float preBottom;
    private float preLeft;
    private float preAlpha;

    // Records screen size and button positions once, the first time the layout is drawn.
    final void captureLayout() {
        // Runs on every pre-draw pass, so this flag limits the work to once per instance.
        if (!sizesInitialized) {
            sizesInitialized = true;
            // Sets the shared ratio to collapsed, matching translation totals that start at 0 and
            // the collapsed bounds read below, so the first setExpandProgress delta is measured
            // from this layout.
            expandRatio = 0;

            WindowManager wm = activity.getWindowManager();
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();

            nextMarginRight = getResources().getDimensionPixelSize(R.dimen.player_expand_next_margin_right);

            // marginBottom and playMarginBottom are read from the same dimension, so all three
            // buttons stop at the same distance from the bottom.
            marginBottom = getResources().getDimensionPixelOffset(R.dimen.player_expand_player_margin_bottom);
            nextBottom = nextButton.getBottom();
            nextRight = nextButton.getRight();

            playMarginBottom = getResources().getDimensionPixelOffset(R.dimen.player_expand_player_margin_bottom);
            playBottom = playButton.getBottom();
            playRight = playButton.getRight();
            playWidth = playButton.getWidth();

            preMarginLeft = getResources().getDimensionPixelSize(R.dimen.player_expand_pre_margin_left);
            preLeft = preButton.getLeft();
            preBottom = preButton.getBottom();

            ((MainActivity) activity).setPanelExpanded(false);
        }
    }

    @Override
    public void onProgress(float value) {
        // Only programs move the bar and the top card; the value is floored at 0.02 and then
        // truncated to int for the bar.
        if (player != null && player.peekQueueSong() != null && player.peekQueueSong().isProgram()) {
            if (value < 0.02f) {
                value = 0.02f;
            }
            progressBar.setProgress((int) value);
            swipeController.moveTopCardProgress();
            swipeController.updateTopCardTime();
        }
    }

    private void applyNextTransform(float value) {
        if (nextButton != null) {
            // Example: screenHeight 1920, marginBottom 100 and nextBottom 1600 give 220, so going
            // from 0 to 1 moves the button 220 down. The horizontal term uses (old - new), so
            // expanding shifts it by nextMarginRight minus its collapsed gap to the right edge.
            nextTranslationY += (value - expandRatio) * (screenHeight - marginBottom - nextBottom);
            nextButton.setTranslationY(nextTranslationY);
            nextTranslationX += (expandRatio - value) * (nextMarginRight - (screenWidth - nextRight));
            nextButton.setTranslationX(nextTranslationX);
        }
    }

    private void applyPlayTransform(float value) {
        if (playButton != null) {
            // Horizontal travel is the gap between the button's right edge and where that edge
            // would sit if centred. Example: screenWidth 1080, playRight 700 and playWidth 160
            // give 700 - 540 - 80 = 80, so expanding from 0 to 1 moves it 80 left, onto the
            // centre.
            playTranslationY += (value - expandRatio) * (screenHeight - playMarginBottom - playBottom);
            playButton.setTranslationY(playTranslationY);
            playTranslationX += (expandRatio - value) * (playRight - screenWidth / 2 - playWidth / 2);
            playButton.setTranslationX(playTranslationX);
        }
        if (playProgressBar != null) {
            // The loading spinner copies the play button's totals so it stays over the button
            // through the whole drag.
            playProgressBar.setTranslationY(playTranslationY);
            playProgressBar.setTranslationX(playTranslationX);

        }
    }

    private void applyPreTransform(float value) {
        if (preButton != null) {
            // The previous button is shown as soon as the panel moves and is clickable for any
            // ratio above exactly 0.
            if (preButton.getVisibility() == View.INVISIBLE) {
                preButton.setVisibility(View.VISIBLE);
            }
            preTranslationY += (value - expandRatio) * (screenHeight - marginBottom - preBottom);
            preButton.setTranslationY(preTranslationY);
            // Example: preLeft 300 and preMarginLeft 40 give 260, so expanding from 0 to 1 moves
            // the button 260 left, leaving its left edge at 40.
            preTranslationX += (expandRatio - value) * (preLeft - preMarginLeft);
            preButton.setTranslationX(preTranslationX);
            if (value == 0) {
                preButton.setClickable(false);
            } else {
                preButton.setClickable(true);
            }
        }
    }

    private void applyAlphas(float value) {

        // The previous button fades in as value squared, while the progress bar, like button and
        // title fade out as (1 - value) squared; at 0.5 both give 0.25. The like button and title
        // reuse the previous button's translation totals, so they travel with it.
        preAlpha = value * value;
        if (preAlpha < 0) {
            preAlpha = 0f;
        }

        if (progressBar != null) {
            progressBar.setAlpha((1 - value) * (1 - value));
        }

        if (preButton != null) {
            preButton.setAlpha(preAlpha);
        }

        if (likeButton != null) {
            likeButton.setAlpha((1 - value) * (1 - value));
            likeButton.setTranslationY(preTranslationY);
            likeButton.setTranslationX(preTranslationX);
        }

        if (songName != null) {
            songName.setAlpha((1 - value) * (1 - value));
            songName.setTranslationY(preTranslationY);
            songName.setTranslationX(preTranslationX);
            // The title is tappable only fully collapsed; tapping it expands the panel through
            // onClick.
            if (value == 0) {
                songName.setClickable(true);
            } else {
                songName.setClickable(false);
            }
        }
        // The close bar appears only at exactly 1 and is hidden again for any smaller ratio.
        if (value == 1) {
            closeContainer.setVisibility(View.VISIBLE);
        } else {
            if (closeContainer.getVisibility() == View.VISIBLE) {
                closeContainer.setVisibility(View.GONE);
            }
        }
    }

    // Moves the controls between collapsed (0) and expanded (1) positions.
    final void setExpandProgress(float value) {
        // Clamping keeps the totals between 0 and the full travel distances. expandRatio is stored
        // last because each apply method reads the previous ratio to compute its delta.
        if (value > 1) {
            value = 1;
        }
        if (value < 0) {
            value = 0;
        }
        applyNextTransform(value);
        applyPlayTransform(value);
        applyPreTransform(value);
        applyAlphas(value);

        expandRatio = value;
    }

    public SwipeCallback getSwipeCallback() {
        return swipeCallback;
    }

    @Override
    public String getLabel() {
        return TITLE;
    }

    private int indexOfCurrentSong(SongPlaylist playlist) {
        // Returns -1 for a null or empty playlist or when no song has the same item id as the
        // player's current song. It reads the player from WeiboFmApplication and needs that player
        // to have a current song.
        if (playlist == null || !CollectionUtils.isNotEmpty(playlist.getSongs())) {
            return -1;
        }
        PlaybackController player = WeiboFmApplication.getPlayer();
        Song currentSong = player.peekQueueSong();
        for (int index = 0; index < playlist.getSongs().size(); index++) {
            Song song = (Song) playlist.getSongs().get(index);
            if (currentSong.getItemId() == song.getItemId()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Refreshes the like icon, the top card's download state and the title, then recomputes the
     * collapsed progress bar, which is visible only for programs.
     */
    private void updateSongUi() {
        if (player != null && player.peekQueueSong() != null) {
            Song playingSong = player.peekQueueSong();
            if (LikeManager.isLiked(playingSong)) {
                likeButton.setImageResource(R.drawable.like_selector);
            } else {
                likeButton.setImageResource(R.drawable.unlike_selector);
            }
            swipeController.updateTopCardDownload();
            songName.setText(playingSong.getItemName());
            // Shadows the field with the application's player; the match check below uses this
            // one.
            PlaybackController player = WeiboFmApplication.getPlayer();
            int holderType = AppPrefs.getHolderType();
            long holderId = AppPrefs.getHolderId();
            int holderIndex = AppPrefs.getHolderPlayIndex();
            SongPlaylist songPlaylist = ContentManager.getInstance().getPlaylist(holderType, holderId);
            Song oriSong = null;
            if (songPlaylist != null && CollectionUtils.isNotEmpty(songPlaylist.getSongs())) {
                // A saved index outside the list falls back to the first song; for example, index
                // 7 in a five-song list compares against song 0.
                if (holderIndex >= 0 && holderIndex < songPlaylist.getSongs().size()) {
                    oriSong = (Song) songPlaylist.getSongs().get(holderIndex);
                } else {
                    oriSong = (Song) songPlaylist.getSongs().get(0);
                }
            }
            // Any mismatch in channel, cursor, index or item id between the queue and the saved
            // holder resets the bar to 0.
            if (player == null
                    || player.getQueue().getPlaylist().getChannelId() != holderType
                    || player.getQueue().getPlaylist().getCursor() != holderId
                    || player.getQueue().getIndex() != holderIndex
                    || oriSong == null
                    || player.peekQueueSong() == null
                    || oriSong.getItemId() != player.peekQueueSong().getItemId()) {
                progressBar.setProgress(0);
            } else {
                long seek = AppPrefs.getHolderPlaySeek();
                long duration = AppPrefs.getHolderPlayDuration();
                // The seek must lie strictly inside the duration; a seek of 0, or one at or past
                // the end, leaves the bar unchanged.
                if (seek > 0 && duration > 0 && seek < duration) {
                    progressBar.setProgress((int) ((float) seek / duration * 100));
                }
            }
            if (playingSong.isProgram()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_close:
            ((MainActivity) activity).setPanelExpanded(false);
            closeContainer.setVisibility(View.GONE);
            break;
        case R.id.play:
            Song tempSong = player.peekQueueSong();
            if (tempSong == null) {
                break;
            }
            // Local copy path in the directory StorageUtils returns for type 21; if that file
            // exists, playback is attempted even without a network connection.
            String path = StorageUtils.getDirByType(21) + "/" + tempSong.getItemId() + ".mp3";
            // A playing player is stopped. Otherwise state 10003 resumes a program through
            // notifyProgressUpdate or skips to next for other songs, state 10005 reloads the
            // current song, and any other state skips to next. Every start path except the reload
            // first needs a connection or the local file.
            if (player.isPlaying()) {
                player.notifyStopped();
                ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_pause));
            } else if (player.getState() == 10003) {
                if (!NetworkUtils.isConnected() && !StorageUtils.fileExists(path)) {
                    Toast.makeText(activity, R.string.no_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (player.peekQueueSong().isProgram()) {
                        player.notifyProgressUpdate();
                    } else {
                        player.skipToNext();
                    }
                    ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_play));
                }
            } else if (player.getState() == 10005) {
                player.loadCurrentSong();
            } else {
                if (!NetworkUtils.isConnected() && !StorageUtils.fileExists(path)) {
                    Toast.makeText(activity, R.string.no_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    player.skipToNext();
                    ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_play));
                }
            }
            break;
        case R.id.play_pre:
            // The previous and next buttons act only through the card stack presenter and never
            // call the player directly here.
            swipeController.onPlayerReady();
            ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_pre));
            break;
        case R.id.play_next:
            swipeController.disableTopCard();
            ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_next));
            break;
        case R.id.like:
            if (player != null && player.peekQueueSong() != null) {
                Song song = player.peekQueueSong();
                // Toggles the like state and icon together; the toast text differs between
                // programs and other songs.
                if (LikeManager.isLiked(song)) {
                    LikeManager.likeSong(song, false);
                    likeButton.setImageResource(R.drawable.unlike_selector);
                    if (song.isProgram()) {
                        ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_program_unlike));
                    } else {
                        ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_radio_unlike));
                    }
                } else {
                    if (song != null) {
                        LikeManager.likeSong(song, true);
                        likeButton.setImageResource(R.drawable.like_selector);
                        if (song.isProgram()) {
                            ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_program_like));
                        } else {
                            ToastUtils.showPlayerMessage(ResourceUtils.getString(R.string.player_radio_like));
                        }
                    }

                }
            }
            break;
        case R.id.song_name:
            ((MainActivity) getActivity()).setPanelExpanded(true);
            break;
        default:
            break;
        }
    }

    private PlaybackController getPlayer() {
        // Fetches the shared player lazily; the listener is added only on the first non-null
        // fetch, because later calls return the cached field.
        if (player == null) {
            player = WeiboFmApplication.getPlayer();
            if (player != null) {
                player.addProgressListener(this);
            }
        }
        return player;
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
        // Removes the listener added in getPlayer and needs player to be non-null.
        player.removeProgressListener(this);
    }

    public void onEventMainThread(StateEvent action) {
        // Every state except 8 rebuilds the cards; state 10 also shows the event's message.
        if (8 != action.state) {
            swipeController.refreshCards();
        }
        if (action.state == 10) {
            Toast.makeText(WeiboFmApplication.getContext(), action.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public void onEventMainThread(CarouselsEvent event) {
        // Acts only when nothing is queued: the carousel holder playlist from ContentManager is
        // passed to setPlaylistAt with 0 so the panel has cards and a song to show.
        if (WeiboFmApplication.getPlayer() == null || getPlayer() == null || getPlayer().peekQueueSong() == null) {
            AlbumProgramHolder albumProgramHolder = (AlbumProgramHolder) ContentManager.getInstance().getPlaylist(
                    CarouselsEvent.HOLDER_TYPE, CarouselsEvent.HOLDER_ID);
            PlaybackQueue playbackQueue = WeiboFmApplication.getPlaybackQueue();
            playbackQueue.setPlaylistAt(albumProgramHolder, 0);
            swipeController.refreshCards();
            updateSongUi();
        }
    }

    public void onEventMainThread(CollectEvent event) {
        if (player.peekQueueSong() != null) {
            Song song = player.peekQueueSong();
            // The event ID is compared with the album id for programs and the item id for other
            // songs. The liked state then comes from AlbumCache for programs and from the song
            // itself for radio items.
            if ((song.isProgram() && event.ID == player.peekQueueSong().getProgramAlbumId())
                    || (!song.isProgram() && event.ID == player.peekQueueSong().getItemId())) {
                swipeController.updateTopCardDownload();
                if (song.isProgram()) {
                    if (AlbumCache.getInstance().getAlbumBySong(song).isLiked()) {
                        likeButton.setImageResource(R.drawable.like_selector);
                    } else {
                        likeButton.setImageResource(R.drawable.unlike_selector);
                    }
                } else {
                    if (song.isRadioLiked()) {
                        likeButton.setImageResource(R.drawable.like_selector);
                    } else {
                        likeButton.setImageResource(R.drawable.unlike_selector);
                    }
                }
            }
        }
    }

    public void onEventMainThread(HolderEvent event) {
        PlaybackQueue playbackQueue = WeiboFmApplication.getPlaybackQueue();
        if (playbackQueue != null && playbackQueue.getPlaylist() != null) {
            SongPlaylist songPlaylist = playbackQueue.getPlaylist();
            // Only for an album holder whose cursor matches the event, the queue index is moved to
            // the current song's new position in the list; if the song is no longer there, the
            // index stays and just the cards refresh.
            if (songPlaylist instanceof AlbumProgramHolder && event.ID == songPlaylist.getCursor()) {
                int position = indexOfCurrentSong(songPlaylist);
                if (position >= 0) {
                    WeiboFmApplication.getPlaybackQueue().setIndex(position);
                }
                swipeController.refreshCards();
            }
        }

    }

    public void onEventMainThread(IPlayEvent event) {
        // Each state switches between the play button and the loading spinner or sets the play or
        // pause drawable. 1001 and 1008 show the spinner only while the player is not playing, and
        // 1001 and 1009 also refresh the song details.
        switch (event.state) {
        case 1000:
            playButton.setVisibility(View.VISIBLE);
            playProgressBar.setVisibility(View.INVISIBLE);
            break;
        case 1001:
            if (player == null || !player.isPlaying()) {
                swipeController.refreshTopCard();
                playButton.setVisibility(View.INVISIBLE);
                playProgressBar.setVisibility(View.VISIBLE);
                updateSongUi();
            } else {
                playButton.setVisibility(View.VISIBLE);
                playProgressBar.setVisibility(View.INVISIBLE);
            }
            break;
        case 1002:
            playButton.setVisibility(View.INVISIBLE);
            playProgressBar.setVisibility(View.VISIBLE);
            break;
        case 1003:
            playButton.setBackgroundResource(R.drawable.play_selector);
            break;
        case 1007:
            playButton.setBackgroundResource(R.drawable.play_selector);
            break;
        case 1004:
            playButton.setVisibility(View.VISIBLE);
            playProgressBar.setVisibility(View.INVISIBLE);
            playButton.setBackgroundResource(R.drawable.play_selector);
            break;
        case 1008:
            if (player == null || !player.isPlaying()) {
                playButton.setVisibility(View.INVISIBLE);
                playProgressBar.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                playProgressBar.setVisibility(View.INVISIBLE);
            }
            break;
        case 1006:
            playButton.setBackgroundResource(R.drawable.pause_selector);
            playButton.setVisibility(View.VISIBLE);
            playProgressBar.setVisibility(View.INVISIBLE);
            break;
        case 1009:
            updateSongUi();
            swipeController.refreshCards();
            break;
        default:
            break;
        }
    }

    public void onEventMainThread(LockEvent event) {
        // Only the NEXT operation is handled, in the same way as the next button.
        if (event.mOp == LockEvent.NEXT) {
            swipeController.disableTopCard();
        }
    }

    public void onEventMainThread(NetChangeEvent event) {
        swipeController.updateTopCardFavState();
    }

    public void onEventMainThread(TimerEvent event) {
        // Cards refresh on every timer event; END_TIMER also resets the play drawable and the song
        // details.
        swipeController.refreshCards();
        if (event.state == TimerEvent.END_TIMER) {
            playButton.setBackgroundResource(R.drawable.play_selector);
            updateSongUi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && player.isPlaying()) {
        }
    }

}

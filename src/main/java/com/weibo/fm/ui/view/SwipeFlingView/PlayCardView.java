/*
 * Builds the player card shown in the swipe stack: cover, titles, play progress, network state,
 * and timer, menu, like and download buttons. bindSong stores the song and redraws everything.
 * Programs show a seek bar and times; other songs show a radio progress label and have download
 * and menu turned off. Later updates come through syncPlayProgress, updateProgressText,
 * updateNetworkIcon and updateLikeState separately. The duration field is shared by the seek bar
 * callbacks, which turn a 0 to 100 progress into times and seeks. bindSong fills it from saved
 * prefs and updateProgressText from the media player.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.BackgroundExecutor;
import com.weibo.fm.actions.LikeManager;
import com.weibo.fm.actions.PlaybackController;
import com.weibo.fm.actions.TimerManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.download.DownloadManager;
import com.weibo.fm.ui.page.FragmentContainerActivity;
import com.weibo.fm.ui.view.MarqueeTextView;
import com.weibo.fm.ui.view.TimerDialog;
import com.weibo.fm.util.AppPrefs;
import com.weibo.fm.util.AppUtils;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.imageloader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.vov.vitamio.MediaPlayer;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.DownloadTask;

public class PlayCardView extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private Activity activity;
    private ImageView songImage;
    private MarqueeTextView songName;
    private TextView albumName;

    private SeekBar playSeek;
    private ImageView networkIcon;
    private TextView leftTimeText;
    private TextView playTimeText;
    private TextView radioProgressText;

    private ImageView timerIcon;
    private ImageView menuIcon;
    private ImageView likeIcon;
    ImageView downloadIcon;

    private int seekProgress;
    private long duration;

    /**
     * Receives download codes from DownloadClickTask and passes them to DownloadStateHandler.
     */
    com.weibo.fm.util.SafeHandler handler = new com.weibo.fm.util.SafeHandler(new DownloadStateHandler(this));

    /**
     * Package-visible so DownloadClickTask can read it; null until bindSong runs.
     */
    Song song;

    public PlayCardView(Context context) {
        super(context);
        // The context must be an Activity, since it is cast here and later used for toasts and
        // dialogs.
        activity = (Activity) context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    private void updateSongInfo() {
        if (song != null && song.isProgram()) {
            // Program covers load from the program image with rounded corners; other songs load an
            // empty address with the same default image.
            ImageLoader.load(song.getProgramAdvImg()).setRadius(6).setTransformType(64).setDefaultImage(R.drawable.lockscreen_default_img).setScaleType(ImageScaleType.EXACTLY).into(songImage);
        }else {
            ImageLoader.load("").setRadius(6).setTransformType(64).setDefaultImage(R.drawable.lockscreen_default_img).setScaleType(ImageScaleType.EXACTLY).into(songImage);
        }
        // With a null song the text fields and the like icon keep their old content.
        if (song != null) {
            songName.setText(song.getItemName());
            if(song!=null&&song.isProgram()){
                albumName.setText(song.getProgramAlbumName());
            }else{
                albumName.setText("");
            }
            updateLikeState();
        }
    }

    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_play_card,
                this);
        songImage = (ImageView) view.findViewById(R.id.song_img);
        songName = (MarqueeTextView) view.findViewById(R.id.song_name);
        albumName = (TextView) view.findViewById(R.id.album_name);
        networkIcon = (ImageView) view.findViewById(R.id.connect_flag);
        playTimeText = (TextView) view.findViewById(R.id.play_time);
        leftTimeText = (TextView) view.findViewById(R.id.left_time);
        playSeek = (SeekBar) view.findViewById(R.id.play_seek);

        radioProgressText = (TextView) view.findViewById(R.id.radio_progress);

        timerIcon = (ImageView) view.findViewById(R.id.timer);
        menuIcon = (ImageView) view.findViewById(R.id.menu);
        likeIcon = (ImageView) view.findViewById(R.id.like);
        downloadIcon = (ImageView) view.findViewById(R.id.download);
        // CardStackAnimator.setCards casts these FrameLayout params and adds their topMargin of 80
        // to the card's resting y.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = 80;
        setLayoutParams(params);
        timerIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);

        // When called from the constructor, song is still null here, so download and menu start
        // disabled until bindSong runs updateDownloadState.
        if (song != null && song.isProgram()) {
            downloadIcon.setImageResource(R.drawable.play_download_selector);
            downloadIcon.setClickable(true);
            menuIcon.setImageResource(R.drawable.menu_selector);
            menuIcon.setClickable(true);
        } else {
            downloadIcon.setImageResource(R.drawable.player_download_disabled);
            downloadIcon.setClickable(false);
            menuIcon.setImageResource(R.drawable.player_menu_disabled);
            menuIcon.setClickable(false);
        }
        updateNetworkIcon();
        playSeek.setOnSeekBarChangeListener(this);
    }

    /**
     * A null song leaves the texts as they were but disables download and menu and shows the radio
     * layout.
     */
    public void bindSong(Song song) {
        this.song = song;
        updateSongInfo();
        updateDownloadState();
        // The timer icon shows as on only while TimerManager reports a started timer.
        if (TimerManager.getInstance().getStop() == TimerEvent.START_TIMER) {
            timerIcon.setImageResource(R.drawable.timer_on_selector);
            timerIcon.setSelected(true);
        } else {
            timerIcon.setImageResource(R.drawable.timer_off_selector);
            timerIcon.setSelected(false);
        }
        if (this.song != null && this.song.isProgram()) {
            playSeek.setVisibility(View.VISIBLE);
            radioProgressText.setVisibility(View.GONE);
            // Progress resets to 0 first; the time labels' visibility is left to refreshPlayState.
            playSeek.setProgress(0);
            PlaybackController controller = WeiboFmApplication.getPlayer();
            int coDid = AppPrefs.getHolderType();
            long matchId = AppPrefs.getHolderId();
            int index = AppPrefs.getHolderPlayIndex();
            // Restore the saved position only when the saved playlist and index are the ones playing
            if ((controller != null && controller.peekQueueSong() != null) && (controller.getQueue().getPlaylist().getChannelId() == coDid &&
                    controller.getQueue().getPlaylist().getCursor() == matchId && controller.getQueue().getIndex() == index)) {
                long seek = AppPrefs.getHolderPlaySeek();
                long duration = AppPrefs.getHolderPlayDuration();
                // The field takes the saved total duration for the seek bar callbacks, even when
                // the saved position is rejected below.
                this.duration = AppPrefs.getTotalDuration();
                if(seek>0&&duration>0&&seek<duration){
                    // E.g. seek 30000 of 120000 gives progress 25. The position must lie strictly
                    // between 0 and the saved duration. setProgress fires onProgressChanged, which
                    // writes times from the field, and the next two lines then overwrite them with
                    // the saved values.
                    playSeek.setProgress((int) ((((float) seek) / duration) * 100));
                    playTimeText.setText(AppUtils.formatDuration(seek));
                    leftTimeText.setText(AppUtils.formatDuration(duration - seek));
                }
            } else playSeek.setProgress(0);
        } else {
            leftTimeText.setVisibility(INVISIBLE);
            playTimeText.setVisibility(INVISIBLE);
            playSeek.setVisibility(View.GONE);
            radioProgressText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only visibility and the download icon; progress values stay as they are.
     */
    public void refreshPlayState() {
        if (song != null && song.isProgram()) {
            leftTimeText.setVisibility(VISIBLE);
            playTimeText.setVisibility(VISIBLE);
            playSeek.setVisibility(View.VISIBLE);
            radioProgressText.setVisibility(View.GONE);
        } else {
            leftTimeText.setVisibility(INVISIBLE);
            playTimeText.setVisibility(INVISIBLE);
            playSeek.setVisibility(View.GONE);
            radioProgressText.setVisibility(View.VISIBLE);
        }
        updateDownloadState();
    }

    public void syncPlayProgress() {
        if (song != null && song.isProgram()) {
            // refreshPlayState runs first so the seek bar and time labels are visible before
            // progress is set.
            refreshPlayState();
            PlaybackController controller = WeiboFmApplication.getPlayer();
            // The update is skipped while the controller's state is 10001.
            if ((controller != null && controller.peekQueueSong() != null) && (controller.getState() != 10001)) {
                // The seek bar shows the played percentage.
                playSeek.setProgress(controller.getPlayedPercent());
            }
        }
    }

    /**
     * The finished check comes before the task state, so a completed download shows as complete
     * whatever state the manager reports. Paused and failed tasks share one icon.
     */
    public void updateDownloadState() {
        if (song != null && song.isProgram()) {
            int state = DownloadManager.getInstance().getTaskState(song);
            if (DownloadManager.getInstance().isFinished(song.getItemId())) {
                downloadIcon.setImageResource(R.drawable.download_complete_selector);
            } else if (state == DownloadTask.STATE_LOADING) {
                downloadIcon.setImageResource(R.drawable.download_loading_selector);
            } else if (state == DownloadTask.STATE_PAUSE || state == DownloadTask.STATE_ERROR) {
                downloadIcon.setImageResource(R.drawable.download_pause_selector);
            } else if (state == DownloadTask.STATE_WAITING) {
                downloadIcon.setImageResource(R.drawable.download_waiting_selector);
            } else {
                downloadIcon.setImageResource(R.drawable.play_download_selector);
            }
            downloadIcon.setClickable(true);
            menuIcon.setImageResource(R.drawable.menu_selector);
            menuIcon.setClickable(true);
        } else {
            // Non-program songs and a null song get both buttons disabled.
            downloadIcon.setImageResource(R.drawable.player_download_disabled);
            downloadIcon.setClickable(false);
            menuIcon.setImageResource(R.drawable.player_menu_disabled);
            menuIcon.setClickable(false);
        }
    }

    public void updateProgressText() {
        if (song != null && song.isProgram()) {
            PlaybackController controller = WeiboFmApplication.getPlayer();
            if ((controller != null && controller.peekQueueSong() != null) && (controller.getState() != 10001)) {
                MediaPlayer player = controller.getMediaPlayer();
                if (player != null) {
                    // Stores the player's duration in the field, so later seek bar changes use the
                    // live value. E.g. duration 200000 at position 50000 shows 50000 played and
                    // 150000 left, formatted.
                    duration = player.getDuration();
                    long playPosition = player.getCurrentPosition();
                    long lefPosition = player.getDuration() - playPosition;
                    playTimeText.setText(AppUtils.formatDuration(playPosition));
                    leftTimeText.setText(AppUtils.formatDuration(lefPosition));
                }
            }
        }
    }

    public void updateNetworkIcon() {
        // Wi-Fi takes priority when both it and mobile data report connected.
        if (NetworkUtils.isWifiConnected()) {
            networkIcon.setImageResource(R.drawable.wifi);
        } else if (NetworkUtils.isMobileConnected()) {
            networkIcon.setImageResource(R.drawable.mobile);
        } else {
            networkIcon.setImageResource(R.drawable.no_network);
        }
    }

    public void updateLikeState() {
        if (song != null) {
            // Program likes come from the album's state in AlbumCache; radio likes come from the
            // song itself.
            if (song.isProgram()) {
                if (AlbumCache.getInstance().getAlbumBySong(song).isLiked()) {
                    likeIcon.setImageResource(R.drawable.like_selector);
                } else {
                    likeIcon.setImageResource(R.drawable.unlike_selector);
                }
            } else {
                if (song.isRadioLiked()) {
                    likeIcon.setImageResource(R.drawable.like_selector);
                } else {
                    likeIcon.setImageResource(R.drawable.unlike_selector);
                }
            }
        } else {
            likeIcon.setImageResource(R.drawable.unlike_selector);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.timer) {
            // The dialog opens and a toast is shown with it.
            TimerDialog dialog = new TimerDialog(getActivity());
            dialog.show();
            ToastUtils.show(ResourceUtils.getString(R.string.player_timer));
        } else if (v.getId() == R.id.menu) {
            // Only programs open the album page; for other songs the tap does nothing.
            if (song != null && song.isProgram()) {
                Intent intent = new Intent(getContext(), FragmentContainerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("is_need_close", true);
                // The extras carry a close flag of true, tag 10001 and the song's album from
                // AlbumCache.
                bundle.putInt("extra_tag", 10001);
                bundle.putSerializable("extra_album", AlbumCache.getInstance().getAlbumBySong(song));
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                ToastUtils.show(ResourceUtils.getString(R.string.player_program_menu));
            }
        } else if (v.getId() == R.id.like) {
            // Toggles the like through LikeManager and updates the icon at once, then shows a
            // toast matched to program or radio.
            if (LikeManager.isLiked(song)) {
                LikeManager.likeSong(song, false);
                likeIcon.setImageResource(R.drawable.unlike_selector);
                if (song.isProgram()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.player_program_unlike));
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.player_radio_unlike));
                }
            } else {
                if (song != null) {
                    LikeManager.likeSong(song, true);
                    likeIcon.setImageResource(R.drawable.like_selector);
                    if (song.isProgram()) {
                        ToastUtils.show(ResourceUtils.getString(R.string.player_program_like));
                    } else {
                        ToastUtils.show(ResourceUtils.getString(R.string.player_radio_like));
                    }
                }
            }
        } else if (v.getId() == R.id.download) {
            // The click task runs through BackgroundExecutor only when the application has a
            // download manager; its results return through handler.
            DownloadManager dm = WeiboFmApplication.getDownloadManager();
            if (dm != null)
                BackgroundExecutor.getInstance().execute(new DownloadClickTask(this,dm));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Treats progress as a percentage of the duration field; e.g. duration 120000 and progress
        // 25 give 30000 played and 90000 left. It runs for user drags and for setProgress calls
        // alike.
        long playPosition = duration * progress / 100;
        long leftPosition = duration * (100 - progress) / 100;
        playTimeText.setText(AppUtils.formatDuration(playPosition));
        leftTimeText.setText(AppUtils.formatDuration(leftPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging stops playback rather than pausing it, and only if something was playing.
        if (WeiboFmApplication.getPlayer().isPlaying()) {
            WeiboFmApplication.getPlayer().stop();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The chosen position is saved to prefs as duration times percent before seeking, so
        // bindSong can restore it later; e.g. 40 percent of 200000 saves 80000.
        seekProgress = seekBar.getProgress();
        AppPrefs.setHolderPlaySeek(duration * seekProgress / 100);
        WeiboFmApplication.getPlayer().seekToPercent(seekProgress);
    }

    /**
     * Replaces the activity used for toasts, the timer dialog and getActivity; by default it is
     * the context cast in the constructor.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

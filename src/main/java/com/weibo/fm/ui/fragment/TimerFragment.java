/*
 * Drives a sleep-timer overlay where the user picks one of five fixed durations, an "over song"
 * option or cancel. Each action is handed to the TimerManager singleton. The view state is redrawn
 * from TimerManager's mode and remaining seconds whenever it calls refresh, and it is reset when a
 * TimerEvent reports an end or cancel. Except for re-picking the active duration, every click
 * queues message 100, and TimerHandlerCallback turns that message into goBack one second later. A
 * touch outside the panel closes the page at once.
 */
package com.weibo.fm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.Refreshable;
import com.weibo.fm.actions.TimerManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.ui.page.LabeledItem;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.SafeHandler;

import de.greenrobot.event.EventBus;

public class TimerFragment extends BaseFragment implements View.OnClickListener,
		Refreshable, LabeledItem {
	/**
	 * Package-visible so TimerTouchListener can test touches against the panel's bounds.
	 */
	RelativeLayout timerLayout;

	private TextView tenMinText;

	private TextView twentyMinText;

	private TextView thirtyMinText;

	private TextView fortyMinText;

	private TextView oneHourText;

	private Button cancelButton;

	private TextView overSongTimerText;

	private ImageView closeButton;

	private TextView leftTimeText;

	/**
	 * ARGB colours: opaque grey for idle options and opaque black for the active one.
	 */
	private int defaultColor = 0xffa1a1a1;

	private int selectedColor = 0xff000000;

	/**
	 * Delivers delayed messages to TimerHandlerCallback, which closes the page when it gets
	 * message 100.
	 */
	private SafeHandler delayedMessenger = new SafeHandler(
			new TimerHandlerCallback(this));

	private static final String title = ResourceUtils
			.getString(R.string.timer_fragment);

	/**
	 * Turns seconds into a minutes/seconds label. 600 gives "10分钟", 125 gives "2分钟5秒" and 45 gives
	 * "45秒". A value of exactly 60 hits the first branch and gives "1分钟", and 0 also hits it and
	 * gives "0分钟".
	 */
	private String formatTime(int time) {
		String result;
		if (time % 60 == 0) {
			result = String.format("%s分钟", time / 60);
		} else if (time > 60) {
			result = String.format("%s分钟%s秒", time / 60, time % 60);
		} else {
			result = String.format("%s秒", time % 60);
		}
		return result;
	}

	/**
	 * Clears the highlight from every option and the remaining-time text. The over-song option
	 * stays visible only while the current song reports isProgram.
	 */
	private void resetTimerViews() {
		leftTimeText.setText("");
		tenMinText.setTextColor(defaultColor);
		twentyMinText.setTextColor(defaultColor);
		thirtyMinText.setTextColor(defaultColor);
		fortyMinText.setTextColor(defaultColor);
		oneHourText.setTextColor(defaultColor);
		if (WeiboFmApplication.getPlayer() != null
				&& WeiboFmApplication.getPlayer().getCurrentSong() != null
				&& WeiboFmApplication.getPlayer().getCurrentSong().isProgram()) {
			overSongTimerText.setVisibility(View.VISIBLE);
			overSongTimerText.setTextColor(defaultColor);
		} else {
			overSongTimerText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Highlights the option matching TimerManager's mode and shows the remaining time. When no
	 * seconds remain, it greys that option and hides the time instead. Modes 600, 1200, 1800, 2400
	 * and 3600 match the five duration views, and 100000 matches the over-song option. A mode of
	 * -10000 makes the cancel button unclickable and unfocusable.
	 */
	private void updateTimerViews() {
		int currentLeftTime = TimerManager.getInstance().getLeftSeconds();
		int mode = TimerManager.getInstance().getTimerMode();
		switch (mode) {
		case 600:
			if (currentLeftTime == 0) {
				tenMinText.setTextColor(defaultColor);
				leftTimeText.setVisibility(View.INVISIBLE);
			} else {
				leftTimeText.setText(formatTime(currentLeftTime));
				leftTimeText.setVisibility(View.VISIBLE);
				tenMinText.setTextColor(selectedColor);
			}
			break;

		case 1200:
			if (currentLeftTime == 0) {
				leftTimeText.setVisibility(View.INVISIBLE);
				twentyMinText.setTextColor(defaultColor);
			} else {
				leftTimeText.setText(formatTime(currentLeftTime));
				leftTimeText.setVisibility(View.VISIBLE);
				twentyMinText.setTextColor(selectedColor);
			}
			break;

		case 1800:
			if (currentLeftTime == 0) {
				leftTimeText.setVisibility(View.INVISIBLE);
				thirtyMinText.setTextColor(defaultColor);
			} else {
				leftTimeText.setText(formatTime(currentLeftTime));
				leftTimeText.setVisibility(View.VISIBLE);
				thirtyMinText.setTextColor(selectedColor);
			}
			break;

		case 2400:
			if (currentLeftTime == 0) {
				leftTimeText.setVisibility(View.INVISIBLE);
				fortyMinText.setTextColor(defaultColor);
			} else {
				leftTimeText.setText(formatTime(currentLeftTime));
				leftTimeText.setVisibility(View.VISIBLE);
				fortyMinText.setTextColor(selectedColor);
			}
			break;

		case 3600:
			if (currentLeftTime == 0) {
				leftTimeText.setVisibility(View.INVISIBLE);
				oneHourText.setTextColor(defaultColor);
			} else {
				leftTimeText.setVisibility(View.VISIBLE);
				leftTimeText.setText(formatTime(currentLeftTime));
				oneHourText.setTextColor(selectedColor);
			}
			break;

		case 100000:
			if (TimerManager.getInstance().getTimerMode() == -10000) {
				overSongTimerText.setTextColor(defaultColor);
			} else {
				overSongTimerText.setTextColor(selectedColor);
			}
			leftTimeText.setVisibility(View.INVISIBLE);
			break;

		}
		if (mode == -10000) {
			cancelButton.setClickable(false);
			cancelButton.setFocusable(false);
		} else {
			cancelButton.setClickable(true);
			cancelButton.setFocusable(true);
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_timer, null);
	}

	@Override
	protected void initViews() {
		rootView.setAlpha(0.9f);
		timerLayout = (RelativeLayout) rootView
				.findViewById(R.id.timer_layout);
		tenMinText = (TextView) rootView.findViewById(R.id.ten_min);
		twentyMinText = (TextView) rootView.findViewById(R.id.twenty_min);
		thirtyMinText = (TextView) rootView.findViewById(R.id.thirty_min);
		fortyMinText = (TextView) rootView.findViewById(R.id.forty_min);
		oneHourText = (TextView) rootView.findViewById(R.id.one_hour);
		cancelButton = (Button) rootView.findViewById(R.id.cancel_timer);
		overSongTimerText = (TextView) rootView
				.findViewById(R.id.over_song_timer);
		closeButton = (ImageView) rootView.findViewById(R.id.close_timer);
		leftTimeText = (TextView) rootView.findViewById(R.id.left_time);

		tenMinText.setOnClickListener(this);
		twentyMinText.setOnClickListener(this);
		thirtyMinText.setOnClickListener(this);
		fortyMinText.setOnClickListener(this);
		oneHourText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		rootView.setOnTouchListener(new TimerTouchListener(this));
		// Registration makes TimerManager call refresh, which redraws through updateTimerViews.
		// onDestroy unregisters to undo it.
		TimerManager.getInstance().register(this);
		updateTimerViews();
		// The over-song click listener is attached only when the current song is a program, so
		// otherwise the hidden view never reaches onClick.
		if (WeiboFmApplication.getPlayer() != null
				&& WeiboFmApplication.getPlayer().getCurrentSong() != null
				&& WeiboFmApplication.getPlayer().getCurrentSong().isProgram()) {
			overSongTimerText.setVisibility(View.VISIBLE);
			overSongTimerText.setOnClickListener(this);
		} else {
			overSongTimerText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public String getLabel() {

		return title;
	}

	@Override
	public void refresh() {
		updateTimerViews();
	}

	/**
	 * Picking the duration that is already active returns early, so the page stays open. Every
	 * other case, including close_timer, falls through to the delayed close below.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ten_min:
			if (TimerManager.getInstance().getTimerMode() != 600) {
				// Views are reset before start so the old highlight is cleared. The new highlight
				// then arrives through refresh.
				resetTimerViews();
				TimerManager.getInstance()
						.start(600);
				ToastUtils.onTimerAction(ResourceUtils
						.getString(R.string.timer_click_ten));
			}
			else {
				return;
			}
			break;
		case R.id.twenty_min:
			if (TimerManager.getInstance().getTimerMode() != 1200) {
				resetTimerViews();
				TimerManager.getInstance()
						.start(1200);
				ToastUtils.onTimerAction(ResourceUtils
						.getString(R.string.timer_click_twenty));
			}
			else {
				return;
			}
			break;
		case R.id.thirty_min:
			if (TimerManager.getInstance().getTimerMode() != 1800) {
				resetTimerViews();
				TimerManager.getInstance()
						.start(1800);
				ToastUtils.onTimerAction(ResourceUtils
						.getString(R.string.timer_click_thirty));
			}
			else {
				return;
			}
			break;
		case R.id.forty_min:
			if (TimerManager.getInstance().getTimerMode() != 2400) {
				resetTimerViews();
				TimerManager.getInstance()
						.start(2400);
				ToastUtils.onTimerAction(ResourceUtils
						.getString(R.string.timer_click_forty));
			}
			else {
				return;
			}
			break;
		case R.id.one_hour:
			if (TimerManager.getInstance().getTimerMode() != 3600) {
				resetTimerViews();
				TimerManager.getInstance().start(
						3600);
				ToastUtils.onTimerAction(ResourceUtils
						.getString(R.string.timer_click_sixty));
			}
			else {
				return;
			}
			break;
		case R.id.over_song_timer:

			resetTimerViews();
			// The program check is repeated because the song may have changed since initViews. If
			// it fails, only the reset happens, but the page still closes.
			if (WeiboFmApplication.getPlayer() != null
					&& WeiboFmApplication.getPlayer().getCurrentSong() != null
					&& WeiboFmApplication.getPlayer().getCurrentSong().isProgram()) {
				TimerManager.getInstance()
						.start(100000);
				ToastUtils.onTimerAction(ResourceUtils
						.getString(R.string.timer_click_auto));
			}
			break;
		case R.id.cancel_timer:
			resetTimerViews();
			TimerManager.getInstance().cancel();
			ToastUtils
					.onTimerAction(ResourceUtils.getString(R.string.timer_click_cancel));
			break;
		case R.id.close_timer:
			ToastUtils.onTimerAction(ResourceUtils.getString(R.string.timer_close));
			break;
		}
		// close the timer page after a short delay
		delayedMessenger.sendMessageDelayed(100, 1000L);
	}

	/**
	 * Both an ended and a cancelled timer clear the highlights; other states are ignored.
	 */
	public void onEventMainThread(TimerEvent event) {
		int state = event.state;
		switch (state) {
		case TimerEvent.END_TIMER:
			resetTimerViews();
			break;
		case TimerEvent.CANCEL_TIMER:
			resetTimerViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus registration lasts from onCreate to onDestroy, so TimerEvents are handled even
		// while the page is not resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		TimerManager.getInstance().unregister(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

}

/*
 * Search screen: typing filters the saved keyword history, and doSearch records the keyword, then
 * sends a request whose SearchTaskListener stores the parsed SearchModel and calls
 * showSearchResult. The results are shown in an ExpandableListView of album, program and radio
 * groups. Each expand or collapse first updates the model, then rebuilds the adapter's groups from
 * model.construct() and marks the adapter, so the two never disagree. While results scroll,
 * onScroll pins a header (strokeView) for the group at the top, and tapping it toggles that group.
 * Showing results or tapping a row may replace the playback queue's playlist with the search list.
 */
package com.weibo.fm.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.actions.ContentManager;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.cache.KeyWordCache;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.event.SearchEvent;
import com.weibo.fm.data.event.TimerEvent;
import com.weibo.fm.data.model.SearchItem;
import com.weibo.fm.data.model.SearchModel;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.playlist.AlbumProgramHolder;
import com.weibo.fm.data.playlist.RadioCategoryHolder;
import com.weibo.fm.data.playlist.SongPlaylist;
import com.weibo.fm.data.request.SearchPodcastRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.adapter.SearchHistoryAdapter;
import com.weibo.fm.ui.adapter.SearchResultAdapter;
import com.weibo.fm.ui.holder.BaseHolder;
import com.weibo.fm.ui.holder.RadioHolder;
import com.weibo.fm.ui.holder.SearchMoreHolder;
import com.weibo.fm.ui.holder.SongHolder;
import com.weibo.fm.ui.view.EmptyLoadListener;
import com.weibo.fm.ui.view.EmptyLoadingView;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ConnectionType;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;
import com.weibo.fm.util.SafeHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * ClassName: SearchFragment
 * Description: 节目、电台、专辑搜索结果界面
 * </pre>
 */
public class SearchFragment extends BaseFragment implements
		TextWatcher, View.OnClickListener, View.OnKeyListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, EmptyLoadListener {
	/**
	 * Returned by getLabel as this screen's label.
	 */
	private static final String TAG = ResourceUtils.getString(R.string.search_activity);

	private InputMethodManager inputManager;
	private EditText inputEdit;
	private ImageView searchBtn;
	private TextView cancelBtn;
	/**
	 * Package-private, like searchResultListView, searchResultAdapter, keyword, searching and
	 * model, because SearchTaskListener reads and writes them directly when the request finishes.
	 */
	EmptyLoadingView emptyView;
	private ListView historyListView;
	ExpandableListView searchResultListView;
	private View footerView;

	private SearchHistoryAdapter historyAdapter;
	SearchResultAdapter searchResultAdapter;

	String keyword;
	/**
	 * Search history, newest first; doSearch keeps it at no more than 10 entries (if it started
	 * with no more) and persists it through KeyWordCache.
	 */
	private ArrayList<String> keywords;
	/**
	 * True from doSearch until the request ends or fails early; while true, afterTextChanged
	 * leaves the panes alone.
	 */
	boolean searching = false;

	/**
	 * Pinned group header over the result list; its tag holds the item type of the group it shows,
	 * written by onScroll and read by onClick.
	 */
	private RelativeLayout strokeView;
	private TextView groupNameInStroke;
	private ImageView groupImg;
	private TextView groupText;
	
	/**
	 * Y of the last press; onTouch compares it with the current move position.
	 */
	private float downY;
	private float moveY;
	/**
	 * True when the finger has moved down since the press; onScroll then may hide the pinned
	 * header near the top.
	 */
	private boolean upflag;
	SearchModel model;
	/**
	 * Becomes 1 once onScroll sees the first group expanded with children, and the shown code
	 * never sets it back; it is the first-visible-position threshold below which the header hides.
	 */
	private int clickedGroupType = 0;
	/**
	 * Set while onClick rebuilds the groups so onScroll callbacks fired by the rebuild return
	 * early; cleared again on each touch down.
	 */
	private boolean mOnScroll = false;
	
	/**
	 * Runs the delayed MSG_SOFTINPUT and MSG_DOBACK messages through SearchMessageCallback.
	 */
	private SafeHandler mHandler = new SafeHandler(new SearchMessageCallback(this));
	private long cancelTime;	//上次点击取消的时间，用于防止快速重复点击

	// 延迟弹出软键盘
	static final int MSG_SOFTINPUT = 10001;
	// 延迟返回
	static final int MSG_DOBACK = 10002;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_search, null);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Filters history by case-sensitive substring. For example, with history ["jazz", "news",
		// "jazz fm"], typing "jazz" lists "jazz" and "jazz fm", and typing "Jazz" matches nothing
		// and hides the list. Empty input shows the whole history.
		if (!searching){
			strokeView.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			emptyView.setState(10003, "");
			if (TextUtils.isEmpty(s)){
				historyAdapter.setItems(keywords);
				historyListView.setVisibility(View.VISIBLE);
			}else{
				ArrayList<String> matchedKeywords = new ArrayList<String>();
				if (CollectionUtils.isNotEmpty(keywords)) {
					for (String keyword : keywords) {
						if (keyword.contains(s))
							matchedKeywords.add(keyword);
					}
				}
				if (matchedKeywords.size() > 0){
					historyAdapter.setItems(matchedKeywords);
					historyListView.setVisibility(View.VISIBLE);
				}else
					historyListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void initViews() {
		inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputEdit = (EditText) rootView.findViewById(R.id.search_input);

		searchBtn = (ImageView) rootView.findViewById(R.id.search);

		cancelBtn = (TextView) rootView.findViewById(R.id.search_cancel);

		emptyView = (EmptyLoadingView) rootView.findViewById(R.id.empty_view);

		historyListView = (ListView) rootView
				.findViewById(R.id.search_history_list);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_clear_search_history, null);
		// Footer clicks go to onClick along with the buttons.
		historyListView.addFooterView(footerView);

		searchResultListView = (ExpandableListView) rootView
				.findViewById(R.id.search_expandlist);
		// A null indicator removes the default group arrow, because group headers draw their own
		// expand state.
		searchResultListView.setGroupIndicator(null);
		searchResultListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		strokeView = (RelativeLayout) rootView.findViewById(R.id.stroke_view);
		groupNameInStroke = (TextView) strokeView.findViewById(R.id.search_group);
		groupImg = (ImageView) strokeView.findViewById(R.id.expand_img);
		groupText = (TextView) strokeView.findViewById(R.id.expand_text);

		strokeView.setOnClickListener(this);
		inputEdit.setOnKeyListener(this);
		inputEdit.addTextChangedListener(this);
		cancelBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		historyListView.setOnItemClickListener(this);
		footerView.setOnClickListener(this);
		emptyView.setEmptyLoadListener(this);

		// The saved history feeds the adapter, and the list is made visible only when the history
		// has entries.
		keywords = KeyWordCache.getKeywords();
		historyAdapter = new SearchHistoryAdapter(getActivity(), keywords);
		historyListView.setAdapter(historyAdapter);
		if (CollectionUtils.isNotEmpty(keywords)) {
			historyListView.setVisibility(View.VISIBLE);
		}

		searchResultListView.setOnScrollListener(this);
		// onTouch returns false, so the list still scrolls normally after it records the finger
		// position.
		searchResultListView.setOnTouchListener(this);
		searchResultListView.setOnGroupClickListener(this);
		
		// After 800 ms, SearchMessageCallback calls showSoftInput to raise the keyboard.
		mHandler.sendMessageDelayed(MSG_SOFTINPUT, 800);
	}

	@Override
	public String getLabel() {
		return TAG;
	}

	@Override
	public void onRetry() {
		// Retrying searches again with whatever the input holds now.
		doSearch();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// groupPosition indexes the adapter's current groups, which give the result type of the
		// tapped row.
		ArrayList<SearchItem> items = searchResultAdapter.getGroups();
		// 关键字搜索结果类型
		int searchType = items.get(groupPosition).getItemType(); 
		
		BaseHolder holder = (BaseHolder) v.getTag();
		// A "more" row expands its type: the model must change first because construct() reads its
		// expansion flags.
		if (holder instanceof SearchMoreHolder) {
			// 更多
			model.expandOrCollipaseList(searchType, true);
			searchResultAdapter.setGroups(model.construct());
			searchResultAdapter.expand(searchType);
			searchResultAdapter.notifyDataSetChanged();
		} else if (holder instanceof SongHolder || holder instanceof RadioHolder) {
			items.get(groupPosition).getItemList();
			SongPlaylist playlist;
			if (holder instanceof SongHolder){ 
				// 节目列表
				List<Song> programs = model.getPrograms();
				playlist = ContentManager.getInstance().getPlaylist(10002, -1000L);
				// The save runs on a new thread while addSongs fills the in-memory playlist on
				// this thread.
				new Thread(new PlaySearchProgramsTask(this, programs)).start();
				
				ToastUtils.show(ResourceUtils.getString(R.string.search_play_program));
				playlist.addSongs(programs, true);
			}else{
				// 电台列表
				List<Song> radios = model.getRadios();
				playlist = ContentManager.getInstance().getPlaylist(10001, -4000L);
				new Thread(new PlaySearchRadiosTask(this, radios)).start();
				
				ToastUtils.show(ResourceUtils.getString(R.string.search_play_radio));
				playlist.addSongs(radios, true);
			}
			// The tapped child index goes to the playback queue with the playlist, then the player
			// is asked to skip to next.
			WeiboFmApplication.getPlaybackQueue().setPlaylistAt(playlist, childPosition);
			WeiboFmApplication.getPlayer().skipToNext();
		}
		
		// Returning true marks every child click as handled, including ones on rows that are
		// neither "more" nor playable.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stroke_view:
			// mOnScroll stays true only for the rebuild below, so onScroll does not move the
			// header halfway through it.
			mOnScroll = true;
			int groupType = (Integer) strokeView.getTag();
			// The toggle follows the adapter's expansion state; expanded groups get the collapse
			// icon, collapsed ones get their type's own expand icon.
			if (!searchResultAdapter.isExpanded(groupType)) {
				// expand
				model.expandOrCollipaseList(groupType, true);
				searchResultAdapter.setGroups(model.construct());
				searchResultAdapter.expand(groupType);
				groupImg.setImageResource(R.drawable.collipase_selector);
			} else {
				model.expandOrCollipaseList(groupType, false);
				searchResultAdapter.setGroups(model.construct());
				searchResultAdapter.collapse(groupType);
				switch (groupType) {
					case SearchItem.TYPE_ALBUM:
						groupImg.setImageResource(R.drawable.search_expand_album_selector);
						break;
					case SearchItem.TYPE_PROGRAM:
						groupImg.setImageResource(R.drawable.search_expand_program_selector);
						break;
					case SearchItem.TYPE_RADIO:
						groupImg.setImageResource(R.drawable.search_expand_radio_selector);
						break;
				}
			}
			mOnScroll = false;
			break;
		case R.id.search_cancel:
			// Taps less than 2000 ms after the last accepted one are ignored: one at 5000 ms is
			// accepted, 6500 ms is ignored, 7000 ms is accepted.
			long currentTime = System.currentTimeMillis();
			if (currentTime - cancelTime >= 2000){
				cancelTime = currentTime;
				try {
					inputManager.hideSoftInputFromWindow(
							inputEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// MSG_DOBACK calls goBack 100 ms later; any exception from hiding the keyboard
				// above is printed and does not stop this.
				mHandler.sendMessageDelayed(MSG_DOBACK, 100);
			}
			break;
		case R.id.search:
			doSearch();
			break;
		case R.id.clear_search:
			// Clears both the in-memory list and the saved copy, so the history stays empty after
			// the screen is reopened.
			keywords.clear();
			KeyWordCache.clearKeywords();
			historyListView.setVisibility(View.GONE);
			ToastUtils.show(ResourceUtils.getString(R.string.clear_search_history));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; EventBus calls the onEventMainThread methods below
		// on the main thread.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		try {
			inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * State 1001 redraws the result rows.
	 */
	public void onEventMainThread(IPlayEvent event) {
		int state = event.state;
		switch (state) {
		case 1001:
			// The adapter is null until the first successful search.
			if (searchResultAdapter != null){
				searchResultAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	public void onEventMainThread(SearchEvent event) {
		inputEdit.clearFocus();
	}

	public void onEventMainThread(TimerEvent event) {
		int state = event.state;
		switch (state) {
		case TimerEvent.END_TIMER:
			if (searchResultAdapter != null){
				searchResultAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// The group header view's tag holds the group flag; from the toasts, 0 is album, 1 is
		// program and 2 is radio.
		int groupFlag = (Integer) v.getTag();
		if (!searchResultAdapter.isExpanded(groupFlag)) {
			// expand
			model.expandOrCollipaseList(groupFlag, true);
			searchResultAdapter.setGroups(model.construct());
			searchResultAdapter.expand(groupFlag);
			if (2 == groupFlag) {
				ToastUtils.show(ResourceUtils.getString(R.string.search_expand_radio));
			} else if (groupFlag == 0) {
				ToastUtils.show(ResourceUtils.getString(R.string.search_expand_album));
			} else if (1 == groupFlag) {
				ToastUtils.show(ResourceUtils.getString(R.string.search_expand_program));
			}
		} else {
			model.expandOrCollipaseList(groupFlag, false);
			searchResultAdapter.setGroups(model.construct());
			searchResultAdapter.collapse(groupFlag);
			if (2 == groupFlag) {
				ToastUtils.show(ResourceUtils.getString(R.string.search_collipase_radio));
			} else if (groupFlag == 0) {
				ToastUtils.show(ResourceUtils.getString(R.string.search_collipase_album));
			} else if (1 == groupFlag) {
				ToastUtils.show(ResourceUtils.getString(R.string.search_collipase_program));
			}
		}
		// Returning true stops ExpandableListView's own expand and collapse, because the model and
		// adapter handle expansion above.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The keyword comes from the tapped history row's child_name text.
		TextView keywordEdit = (TextView) view.findViewById(R.id.child_name);
		String keyword = keywordEdit.getText().toString();
		// setText fires afterTextChanged while searching is still false, then doSearch hides the
		// history again.
		inputEdit.setText(keyword);
		inputEdit.setSelection(keyword.length());
		doSearch();
	}

	final void showSoftInput() {
		// The field is made focusable and focused before the keyboard is requested, so the
		// keyboard has a target.
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		inputManager.showSoftInput(inputEdit, 0);
	}

	void showSearchResult(SearchModel model) {
		// A null model does nothing here.
		if (model != null) {
			// Marks keywords that begin with digits: "88" and "101 fm" set the flag, "fm101" does
			// not.
			Pattern p = Pattern.compile("^(\\d+)(.*)");
			Matcher matcher = p.matcher(keyword);
			if (matcher.matches()) {
				model.setIsNumber(true);
			} else {
				model.setIsNumber(false);
			}
			if (model.isValid()){
				// The initial groups come from handleList; later toggles rebuild them with
				// construct.
				searchResultAdapter.setGroups(model.handleList());
				searchResultListView.setAdapter(searchResultAdapter);
				searchResultListView.setOnChildClickListener(this);
				// 设置自动展开所有关键字搜索结果组
				int count = searchResultListView.getCount();
				for (int position = 0; position < count; position++) {
					searchResultListView.expandGroup(position);
				}
				
				// Uses this.model, which SearchTaskListener sets to the same object it passes in
				// as model.
				SongPlaylist playlist = WeiboFmApplication.getPlayer().getQueue().getPlaylist();
				List<Song> programs = this.model.getPrograms();
				List<Song> radios = this.model.getRadios();
				
				// Only when the current playlist is an AlbumProgramHolder at cursor -1000L and
				// there are programs does it take the program branch. Otherwise, a
				// RadioCategoryHolder at cursor -4000L with radios takes the radio branch, and any
				// other case leaves playback alone.
				if (!(playlist instanceof AlbumProgramHolder) || (playlist.getCursor() != -1000L) || !CollectionUtils.isNotEmpty(programs)){
					if (playlist instanceof RadioCategoryHolder && playlist.getCursor() == -4000L) {
						if (CollectionUtils.isNotEmpty(radios)) {
							SongPlaylist new_playlist = ContentManager.getInstance().getPlaylist(10001, -4000L);
							new Thread(new AutoPlayRadiosTask(this, radios)).start();
							new_playlist.addSongs(radios, true);
							WeiboFmApplication.getPlaybackQueue().setPlaylistAt(new_playlist, -1);
						}
					}
				}else{
					// The new list is saved on a separate thread, filled in memory and handed to
					// the queue at position -1, with no skip.
					SongPlaylist new_playlist = ContentManager.getInstance().getPlaylist(10002, -1000L);
					new Thread(new AutoPlayProgramsTask(this, programs)).start();
					new_playlist.addSongs(programs, true);
					WeiboFmApplication.getPlaybackQueue().setPlaylistAt(new_playlist, -1);
				}
			}else{
				emptyView.setState(10001,
						getResources().getString(R.string.search_no_result));
				searchResultListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter starts a search and is consumed; other keys go on to the EditText.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			doSearch();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The offset is the current Y minus the press Y: a press at 300 then a move to 340
			// gives 40, so upflag is set. If the list is at its top, a visible header is hidden.
			moveY = event.getY();
			float off = moveY - downY;
			if (off > 0) {
				upflag = true;
				if (searchResultListView.getFirstVisiblePosition() == 0 && strokeView.getVisibility() == View.VISIBLE){
					strokeView.setVisibility(View.GONE);
				}
			} else {
				upflag = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A new press ends any onClick rebuild guard, stores the start Y and takes focus from
			// the input.
			mOnScroll = false;
			downY = event.getY();
			inputEdit.clearFocus();
			break;
		}
		// Returning false lets the list go on handling the touch.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// No results yet, or an onClick rebuild is running.
		if (searchResultAdapter == null || mOnScroll)
			return;

		ArrayList<SearchItem> items = searchResultAdapter.getGroups();

		int groupCount = searchResultAdapter.getGroupCount();
		// Running count of flat list rows: each group adds its header plus its children if
		// expanded.
		int itemTotalCount = 0;
		for (int i = 0; i < groupCount; i++) {
			int count = 0;
			if (searchResultListView.isGroupExpanded(i)) {
				count += searchResultAdapter.getChildrenCount(i);
				if (count > 0 && i == 0){
					clickedGroupType = 1;
				}
			}
			itemTotalCount += (1 + count);
			// The header stays hidden while firstVisibleItem lies past this group's rows, or at
			// the very top. Example: an expanded album group with 3 children covers rows 0–3, and
			// a collapsed program group covers row 4. firstVisibleItem 2 pins album, while 4 skips
			// album (4 >= 4) and pins program.
			if (firstVisibleItem >= itemTotalCount || firstVisibleItem == 0) {
				strokeView.setVisibility(View.GONE);
				continue;
			} else {
				SearchItem item = items.get(i);
				int type = item.getItemType();
				// 设置具体关键字搜索结果组方正头显式相关内容
				if (item.isHasMore()) {
					groupImg.setVisibility(View.VISIBLE);
				} else {
					groupImg.setVisibility(View.INVISIBLE);
				}
				if (type == SearchItem.TYPE_ALBUM) {
					groupNameInStroke.setText(getActivity().getResources().getString(R.string.alumn));
					if (model.isExpandAlbum()) {
						groupImg.setImageResource(R.drawable.collipase_selector);
					} else {
						groupImg.setImageResource(R.drawable.search_expand_album_selector);
					}
				} else if (type == SearchItem.TYPE_PROGRAM) {
					groupNameInStroke.setText(getActivity().getResources().getString(R.string.program));
					if (model.isExpandProgram()) {
						groupImg.setImageResource(R.drawable.collipase_selector);
					} else {
						groupImg.setImageResource(R.drawable.search_expand_program_selector);
					}
				} else if (type == SearchItem.TYPE_RADIO) {
					groupNameInStroke.setText(getActivity().getResources().getString(R.string.radio));
					if (model.isExpandRadio()) {
						groupImg.setImageResource(R.drawable.collipase_selector);
					} else {
						groupImg.setImageResource(R.drawable.search_expand_radio_selector);
					}
				}
				// onClick reads this tag to know which group to toggle.
				strokeView.setTag(type);
				strokeView.setVisibility(View.VISIBLE);
				break;
			}
		}
		// When the finger moves down and the first visible row is below clickedGroupType, the
		// header is hidden; with clickedGroupType 1, row 0 hides it.
		if (upflag) {
			if (searchResultListView.getFirstVisiblePosition() < clickedGroupType && strokeView.getVisibility() == View.VISIBLE){
				strokeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	void doSearch() {
		ToastUtils.show(ResourceUtils.getString(R.string.start_search));
		// Set before the panes are hidden, so afterTextChanged does not reopen history while the
		// request runs.
		searching = true;
		inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		keyword = inputEdit.getText().toString().trim();
		searchResultListView.setVisibility(View.GONE);
		historyListView.setVisibility(View.GONE);
		strokeView.setVisibility(View.GONE);
		// Empty input or no network shows state 10004 with a message and clears searching, because
		// no request will clear it.
		if (TextUtils.isEmpty(keyword)) {
			emptyView.setState(10004, getResources().getString(R.string.search_empty));
			searching = false;
			return;
		} else {
			if (NetworkUtils.getConnectionType(getActivity()).equals(ConnectionType.NOTHING)) {
				emptyView.setState(10004,
						getResources().getString(R.string.no_network));
				searching = false;
				return;
			} else {
				// Guards against keywords being null before it is changed.
				if (keywords == null) {
					keywords = new ArrayList<String>();
				}
				// 缓存当前关键字搜索记录
				if (keywords.contains(keyword)) {
					keywords.remove(keyword);
				}
				keywords.add(0, keyword);
				if (keywords.size() > 10) {
					keywords.remove(10);
				}
				KeyWordCache.saveKeywords(keywords);
				
				emptyView.setState(10002,
						getResources().getString(R.string.searching));
				// The response is parsed into SearchModel, and SearchTaskListener gets the result
				// when TaskScheduler finishes the task.
				ApiTask task = new ApiTask(new SearchPodcastRequest(keyword),
						new JsonParser(SearchModel.class));
				task.setTaskFinishListener(new SearchTaskListener(this));
				TaskScheduler.getInstance().execute(task);
			}
		}
	}

}

/*
 * Runs the search screen: typing filters saved keywords shown as history, and the search button,
 * the Enter key or a tapped history row all call doSearch. doSearch checks the trimmed keyword and
 * the network, moves the keyword to the front of a history capped at ten and saved through
 * KeyWordCache, and runs a SearchTask whose listener is bound to this activity. showSearchResult
 * turns a result into at most three display groups, cutting long ones to three entries plus a
 * "more" row, and onChildClick later expands a group from searchResult, opens an album or plays
 * songs. Scroll and touch handlers keep a floating header titled with the group at the top of the
 * list.
 */
package com.weibo.fm.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.WeiboFmApplication;
import com.weibo.fm.core.PlayerManager;
import com.weibo.fm.core.ToastUtil;
import com.weibo.fm.task.SearchTask;
import com.weibo.fm.executor.TaskExecutor;
import com.weibo.fm.data.cache.KeyWordCache;
import com.weibo.fm.data.queue.PlayQueue;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.event.IPlayEvent;
import com.weibo.fm.data.request.SearchRequest;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.KeywordList;
import com.weibo.fm.data.model.SearchItem;
import com.weibo.fm.data.model.SearchItemList;
import com.weibo.fm.data.model.SearchMore;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.util.NetworkType;
import com.weibo.fm.util.NetworkUtil;
import com.weibo.fm.util.ResourceUtil;
import com.weibo.fm.ui.adapter.SearchHistoryAdapter;
import com.weibo.fm.ui.adapter.SearchResultAdapter;
import com.weibo.fm.ui.adapter.SearchViewHolder;
import com.weibo.fm.ui.view.EmptyLoadListener;
import com.weibo.fm.ui.view.EmptyLoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity implements
        TextWatcher,
        View.OnClickListener,
        View.OnKeyListener,
        View.OnTouchListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        EmptyLoadListener {

    
    /**
     * Resolved once when the class loads, so every instance returns the same title.
     */
    private static final String pageTitle = ResourceUtil.getString(R.string.search_activity);
    @Override
    public String getPageTitle() {
        return pageTitle;
    }
    
    private EditText searchInput;
    private ImageView searchButton;
    private TextView cancelButton;
    EmptyLoadingView emptyView;
    private SearchHistoryAdapter historyAdapter;
    SearchResultAdapter resultAdapter;
    private ListView historyList;
    private View clearHistoryFooter;
    private LinearLayout groupHeader;
    private TextView groupTitle;
    
    private InputMethodManager mInputMethodManager;
    /**
     * Most recent first and at most ten entries; initViews passes this object to historyAdapter,
     * and doSearch edits and saves it in place.
     */
    private ArrayList<String> historyKeywords;
    String keyword;

    /**
     * Set by doSearch; while true, afterTextChanged leaves the history and result views alone.
     * doSearch resets it to false only on the empty-keyword and no-network paths.
     */
    boolean searching = false;
    /**
     * Full, untrimmed result that onChildClick reads to fill a group after its "more" row is
     * tapped.
     */
    SearchItemList searchResult;
    private SearchItemList filteredResult;
    /**
     * The group currently shown for each type, 0 for albums, 1 for programs and 2 for radios, or
     * null when that type is absent; onChildClick refills and reorders these.
     */
    SearchItem albumItem;
    SearchItem programItem;
    SearchItem radioItem;
    /**
     * Touch positions and drag direction from onTouch, read by onScroll to hide the floating
     * header during a downward drag.
     */
    private float downY;
    private float moveY;
    private boolean movingDown;
    /**
     * Row index below which the floating header hides on a downward drag; onScroll raises it to 1
     * once the first group is expanded with children, and nothing lowers it again.
     */
    private int headerOffset = 0;

    ExpandableListView resultList;
    

    /**
     * Builds the display groups from list and binds them to resultList. A group with more than
     * three entries gets a new list of its first three plus a SearchMore row and a search tip, so
     * five albums show as three albums and "more"; a group of three or fewer keeps its own entry
     * list. Types other than 0, 1 and 2 are dropped, and a repeated type replaces the earlier one.
     */
    final void showSearchResult(SearchItemList list, String key){
        // albumItem, programItem and radioItem are cleared first, so only the types found in this
        // result are shown.
        albumItem = null;
        programItem = null;
        radioItem = null;
        List<SearchItem> tempList = new ArrayList<SearchItem>();
        filteredResult = new SearchItemList();
        
        for (SearchItem item : list.getSearchList()) {
            List<JsonDataObject> subList = item.getItemList();
            int itemType = 0;
            itemType = item.getItemType();
            List<JsonDataObject> tempSubList = new ArrayList<JsonDataObject>();
            // The copy matters: onChildClick clears and refills this list in place, which leaves
            // the source group in the result untouched.
            if (subList.size() > 3) {
                tempSubList.add(0, subList.get(0));
                tempSubList.add(1, subList.get(1));
                tempSubList.add(2, subList.get(2));
                SearchMore more = new SearchMore();
                if (itemType == 0) {
                    albumItem = new SearchItem();
                    albumItem.setItemType(0);
                    more.setMore(getResources().getString(R.string.search_more_alumn));
                    tempSubList.add(3, more);
                    albumItem.setItemList(tempSubList);
                    ToastUtil.showSearchTip(ResourceUtil.getString(R.string.search_more_alumn));
                } else if (itemType == 1) {
                    programItem = new SearchItem();
                    programItem.setItemType(1);
                    more.setMore(getResources().getString(R.string.search_more_program));
                    tempSubList.add(3, more);
                    programItem.setItemList(tempSubList);
                    ToastUtil.showSearchTip(ResourceUtil.getString(R.string.search_more_program));
                } else if (itemType == 2) {
                    radioItem = new SearchItem();
                    radioItem.setItemType(2);
                    more.setMore(getResources().getString(R.string.search_more_radio));
                    tempSubList.add(3, more);
                    radioItem.setItemList(tempSubList);
                    ToastUtil.showSearchTip(ResourceUtil.getString(R.string.search_more_radio));
                }
            } else {
                if (itemType == 0) {
                    albumItem = new SearchItem();
                    albumItem.setItemType(0);
                    albumItem.setItemList(subList);
                } else if (itemType == 1) {
                    programItem = new SearchItem();
                    programItem.setItemType(1);
                    programItem.setItemList(subList);
                } else if (itemType == 2) {
                    radioItem = new SearchItem();
                    radioItem.setItemType(2);
                    radioItem.setItemList(subList);
                }
            }     
        }
        
      //排序顺序：专辑、节目、广播；关键词以数字开头时广播排在最前
        if (Pattern.compile("^(\\d+)(.*)").matcher(key).matches()) {
            if (radioItem != null) {
                tempList.add(radioItem);
            }
            if (albumItem != null) {
                tempList.add(albumItem);
            }
            if (programItem != null) {
                tempList.add(programItem);
            }
        }
        else {
            if (albumItem != null) {
                tempList.add(albumItem);
            }
            if (programItem != null) {
                tempList.add(programItem);
            }
            if (radioItem != null) {
                tempList.add(radioItem);
            }
        }
        
        
        // With no group of a known type, status 10004 shows the no-result text, the list is hidden
        // and filteredResult keeps its empty list.
        if(albumItem==null && programItem==null && radioItem==null){
            emptyView.showStatus(10004, getResources().getString(R.string.search_no_result));
            resultList.setVisibility(View.GONE);
        }else{
            filteredResult.setSearchList(tempList);
            resultAdapter.setSearchItemList(filteredResult);
            resultList.setAdapter(resultAdapter);
            resultList.setOnChildClickListener(this);
            
            // Read before any group expands, when each collapsed group is one row, so count equals
            // the group count.
            int count = resultList.getCount();
            for (int groupPosition = 0; groupPosition < count; groupPosition++) {
                resultList.expandGroup(groupPosition);
            }
        }
        
    }
    
    
    /**
     * Needs the layout set first, so onCreate calls it after setContentView.
     */
    private void initViews() {
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchButton = (ImageView) findViewById(R.id.search);
        cancelButton = (TextView) findViewById(R.id.search_cancel);
        emptyView = (EmptyLoadingView) findViewById(R.id.empty_view);
        historyList = (ListView) findViewById(R.id.search_history_list);
        clearHistoryFooter = LayoutInflater.from(this).inflate(R.layout.view_clear_search_history, null);
        // The footer is added before the adapter is set, since older ListView versions throw when
        // addFooterView follows setAdapter.
        historyList.addFooterView(clearHistoryFooter);
        resultList = (ExpandableListView) findViewById(R.id.search_expandlist);
        resultList.setGroupIndicator(null); 
        resultList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        groupHeader = (LinearLayout) findViewById(R.id.stroke_view);
        groupHeader.setBackgroundResource(R.color.common_background);
        groupTitle = (TextView) groupHeader.findViewById(R.id.search_group);
        
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(this);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        historyList.setOnItemClickListener(this);
        clearHistoryFooter.setOnClickListener(this);
        emptyView.setEmptyLoadListener(this);
        
        // Falls back to an empty list when KeyWordCache returns null; otherwise the cached list
        // object itself becomes the history.
        historyKeywords = new ArrayList<String>();
        KeywordList list = KeyWordCache.getKeywords();
        if(list != null){
            historyKeywords = list.getList();
        }
        historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
        historyList.setAdapter(historyAdapter);
        
        // The history list is only shown here when it has entries; an empty history keeps the
        // visibility from the layout.
        if(historyKeywords.size() > 0){
            historyList.setVisibility(View.VISIBLE);
        }
        resultList.setOnScrollListener(this);
        resultList.setOnTouchListener(this);
        
        
    }
    
    /**
     * Hides the keyboard and all result views, then shows one of three states: an empty-keyword
     * message, a no-network message, or status 10002 while a SearchTask runs with a listener bound
     * to this activity.
     */
    private void doSearch() {
        ToastUtil.showSearchTip(ResourceUtil.getString(R.string.start_search));
        searching = true;
        mInputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        
        // Stored in the field because onChildClick reuses it for group ordering.
        keyword = searchInput.getText().toString().trim();
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        groupHeader.setVisibility(View.GONE);
        if(TextUtils.isEmpty(keyword)){
            emptyView.showStatus(10004, getResources().getString(R.string.search_empty));
            searching = false;
        }else if(NetworkUtil.getNetworkType(this).equals(NetworkType.NOTHING)){
            emptyView.showStatus(10004, getResources().getString(R.string.no_network));
            searching = false;
        }else{
            // Keeps history unique, newest first and capped at ten. With ten entries a to j,
            // searching k inserts it at index 0 making eleven, and remove(10) drops j; searching c
            // removes it first, so it moves to the front and the size stays ten.
            if(historyKeywords.contains(keyword)){
                historyKeywords.remove(keyword);
            }
            historyKeywords.add(0, keyword);
            if(historyKeywords.size()>10){
                historyKeywords.remove(10);
            }
            
            // The saved wrapper holds the same list object as historyKeywords.
            KeywordList saveList = new KeywordList();
            saveList.setList(historyKeywords);
            KeyWordCache.saveKeywords(saveList);
            
            emptyView.showStatus(10002, getResources().getString(R.string.searching));
            SearchTask task = new SearchTask(new SearchRequest(keyword), new JsonParser(SearchItemList.class));
            task.setTaskFinishListener(new SearchTaskListener(this));
            TaskExecutor.getInstance().execute(task);
        }
        
    }
    
    
    
    /**
     * The empty view's reload reruns the search with whatever the input box now holds.
     */
    @Override
    public void onReload(){
        doSearch();
    }
    
    /**
     * While no search is running, any edit hides results and shows history: all of it for empty
     * input, otherwise the cached keywords containing the text. Matching is a case-sensitive
     * substring test, so "fm" matches "weibo fm" but not "FM"; with no matches the list is hidden,
     * and if the cache returns null its visibility is left as it was.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!searching) {
            groupHeader.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            emptyView.showStatus(10003, "");
            if (TextUtils.isEmpty(s)) {
                // show all history
                historyAdapter.setKeywords(historyKeywords);
                historyList.setVisibility(View.VISIBLE);
            } else {
                KeywordList keywords = KeyWordCache.getKeywords();
                if (keywords != null) {
                    ArrayList<String> list = keywords.getList();
                    ArrayList<String> filterList = new ArrayList<String>();
                    for (String str : list) {
                        if (str.contains(s)) {
                            filterList.add(str);
                        }
                    }
                    if (filterList.size() > 0) {
                        historyAdapter.setKeywords(filterList);
                        historyList.setVisibility(View.VISIBLE);
                    } else {
                        historyList.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    
    /**
     * The tapped row's SearchViewHolder tag decides the action: type 3 is the "more" row, 0 an
     * album, 1 a program and 2 a radio.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
        
        SearchItemList infoList = resultAdapter.getSearchItemList();
        List<SearchItem> searchList = infoList.getSearchList();
        SearchItem item = searchList.get(groupPosition);
        int itemType = item.getItemType();
        int leftLayoutId = ((SearchViewHolder) view.getTag()).type;

        item = searchList.get(groupPosition);
        List<JsonDataObject> subList = item.getItemList();
        JsonDataObject o = subList.get(childPosition);
        if (leftLayoutId == 3) {
            // 点击“更多”，展开该组的全部结果
            if (itemType == 0) {
                // Replaces the group's entries in place with every entry of the same type from
                // searchResult, or leaves the group empty when searchResult has none. When the
                // group was cut in showSearchResult its list is the copy made there, so
                // searchResult itself is not changed.
                albumItem.getItemList().clear();
                SearchItem firstItem = searchResult.getSearchItemByType(0);
                if (firstItem != null) {
                    albumItem.getItemList().addAll(firstItem.getItemList());
                } else {
                    albumItem.getItemList().addAll(new ArrayList<JsonDataObject>());
                }
            } else if (itemType == 1) {
                programItem.getItemList().clear();
                SearchItem firstItem = searchResult.getSearchItemByType(1);
                if (firstItem != null) {
                    programItem.getItemList().addAll(firstItem.getItemList());
                } else {
                    programItem.getItemList().addAll(new ArrayList<JsonDataObject>());
                }
            } else if (itemType == 2) {
                radioItem.getItemList().clear();
                SearchItem firstItem = searchResult.getSearchItemByType(2);
                if (firstItem != null) {
                    radioItem.getItemList().addAll(firstItem.getItemList());
                } else {
                    radioItem.getItemList().addAll(new ArrayList<JsonDataObject>());
                }
            }
            // Rebuilds the group order with the same digit-prefix rule as showSearchResult, now
            // using the keyword field; this local resultList hides the view field of the same
            // name.
            SearchItemList resultList = new SearchItemList();
            List<SearchItem> tempList = new ArrayList<SearchItem>();
            if (Pattern.compile("^(\\d+)(.*)").matcher(keyword).matches()) {
                if (radioItem != null) {
                    tempList.add(radioItem);
                }
                if (albumItem != null) {
                    tempList.add(albumItem);
                }
                if (programItem != null) {
                    tempList.add(programItem);
                }
            } else {
                if (albumItem != null) {
                    tempList.add(albumItem);
                }
                if (programItem != null) {
                    tempList.add(programItem);
                }
                if (radioItem != null) {
                    tempList.add(radioItem);
                }
            }
            resultList.setSearchList(tempList);
            resultAdapter.setSearchItemList(resultList);
            resultAdapter.notifyDataSetChanged();
        } else if (leftLayoutId == 0) {
            // Opens FragmentContainerActivity with tag 10001 and the album passed as a
            // serializable extra.
            Album album = (Album) o;
            Intent intent = new Intent(this, FragmentContainerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("extra_tag", 10001);
            bundle.putSerializable("extra_album", album);
            intent.putExtras(bundle);
            startActivity(intent);
            ToastUtil.showSearchTip(ResourceUtil.getString(R.string.search_into_album_detail));
        } else if (leftLayoutId == 1 || leftLayoutId == 2) {
            // Collects every entry of the group except type 3 as songs, so the "more" row never
            // reaches the queue. Because that row sits last, child positions still line up with
            // songArray: with three songs plus "more", tapping the second row gives childPosition
            // 1 and playback starts at the second song.
            PlayQueue playQueue = null;
            ArrayList<Song> songArray = new ArrayList<Song>();
            for (JsonDataObject tempItem : subList) {
                if (3 != tempItem.getType()) {
                    Song song = (Song) tempItem;
                    songArray.add(song);
                }
            }
            
            
            // Programs use queue 10002 and radios 10001, both with id -10000, and each also starts
            // its own background thread task with the same songs.
            if(leftLayoutId == 1){
                playQueue = PlayerManager.getInstance().getPlayQueue(10002, -10000L);
                new Thread(new PlayProgramTask(this, songArray)).start();
                ToastUtil.showSearchTip(ResourceUtil.getString(R.string.search_play_program));
            }else{
                playQueue = PlayerManager.getInstance().getPlayQueue(10001, -10000L);
                new Thread(new PlayRadioTask(this, songArray)).start();
                ToastUtil.showSearchTip(ResourceUtil.getString(R.string.search_play_radio));
            }
            
            
            // The songs must be in the queue before play indexes into it with childPosition.
            playQueue.addSongs(songArray, true);
            WeiboFmApplication.getPlayer().play(playQueue, childPosition);

            WeiboFmApplication.getPlayStateNotifier().notifyChanged();
        }
        // Returning true marks the click as handled.
        return true;
        
    }
    
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search:
                doSearch();
                break;
            case R.id.clear_search:{
                // Clears both the in-memory history and the saved keywords, then hides the list.
                historyKeywords.clear();
                KeyWordCache.clearKeywords();
                historyList.setVisibility(View.GONE);
                ToastUtil.showSearchTip(ResourceUtil.getString(R.string.clear_search_history));
                break;
            }
            default: 
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered before the views are built and unregistered in onDestroy, so events stop once
        // the activity is destroyed.
        EventBus.getDefault().register(this);
        initViews();
    }
    

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }     
    

    /**
     * EventBus calls this on the main thread for posted IPlayEvents; state 1001 redraws the result
     * rows and other states are ignored.
     */
    public void onEventMainThread(IPlayEvent e) {
        if(e.state == 1001 && resultAdapter != null){
            resultAdapter.notifyDataSetChanged();
        }   
    }    
   
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {  
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        TextView tv = (TextView) arg1.findViewById(R.id.search_group);
        // When no search is running, setting the text triggers afterTextChanged, which filters the
        // history, and doSearch then hides that list and searches the tapped keyword.
        searchInput.setText(tv.getText().toString());
        doSearch();
    }

    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_ENTER){
            try{
                // Any failure while hiding the keyboard, such as no focused view, is printed and
                // ignored so the search still runs.
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch(Exception exception){
                exception.printStackTrace();
            }
            ToastUtil.showSearchTip(ResourceUtil.getString(R.string.click_history));
            doSearch();
        }
        // Returning false lets the EditText handle the key as usual.
        return false;
    }
    
    
    
    /**
     * Flattens the expanded list to find which group owns the top row: each group takes one header
     * row plus its children when expanded. With groups of 4 and 3 expanded children ending at rows
     * 5 and 9, firstVisibleItem 6 picks the second group's title.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
        if (resultAdapter != null) {
            SearchItemList list = resultAdapter.getSearchItemList();
            
            int listCount=0;
            int offSetCount=0;
            for (int i = 0, length = resultAdapter.getGroupCount(); i < length; i++) {
                //没有展开的group取不到count
                if(resultList.isGroupExpanded(i)){
                    listCount = resultAdapter.getChildrenCount(i);
                    if(listCount>0&&i==0){
                        //第一个组展开了，headerOffset从1开始算
                        headerOffset = 1;
                    }
                }
                else{
                    listCount=0;
                }
                offSetCount = offSetCount + listCount + 1;
                
                if (firstVisibleItem < offSetCount) {
                    //查找到顶部展开的组的位置
                    
                    SearchItem item = list.getSearchList().get(i);
                    int itemType = item.getItemType();
                    if (itemType == 0) {
                        groupTitle.setText(getResources().getString(R.string.alumn));
                    } else if (itemType == 1) {
                        groupTitle.setText(getResources().getString(R.string.program));
                    } else if (itemType == 2) {
                        groupTitle.setText(getResources().getString(R.string.radio));
                    } 
                    groupHeader.setVisibility(View.VISIBLE);
                    break;

                }
            }

            // The floating header is hidden while a downward drag has the first visible row below
            // headerOffset; with headerOffset 1 that is when row 0 is at the top.
            if (movingDown && resultList.getFirstVisiblePosition() < headerOffset) {
                if (groupHeader.getVisibility() != View.INVISIBLE) {
                    groupHeader.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Direction is measured from the last ACTION_DOWN, and returning false leaves scrolling to
        // the list.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            moveY = event.getY();
            if (moveY - downY > 0) { // 向下滑
                movingDown = true;
                // At the top of the list a downward drag hides the header at once instead of
                // waiting for onScroll.
                if (resultList.getFirstVisiblePosition() == 0 && groupHeader.getVisibility() != View.INVISIBLE) {
                    groupHeader.setVisibility(View.INVISIBLE);
                }
            } else {
                movingDown = false;
            }

            break;

        default:
            break;
        }
        return false;
    }
}

/*
 * A list with a footer row that asks for more items, either when tapped or when scrolling stops at
 * the end of the list. initFooter builds and adds the footer and makes this class the list's real
 * scroll listener; any listener set afterwards is stored in scrollListener and gets every event
 * forwarded. onScroll decides whether the list is at its end, and onScrollStateChanged starts a
 * load when scrolling stops there, more is expected and no load is running. triggerLoadMore posts
 * the loading state and the OnLoadMoreListener call; the caller reports back through
 * onLoadComplete or setHasMore.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.util.ResourceUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 上拉加载更多，通过setOnLoadMoreListener给出加载内容的方法
 * 
 *
 */
public class LoadMoreListView extends ScrollListView implements AbsListView.OnScrollListener {

    /**
     * Outside listener that receives every event this class gets, because setOnScrollListener
     * stores into it instead of registering.
     */
    private OnScrollListener scrollListener;  
    private LinearLayout footerView;
    private View footerContent;
    private ImageView footerProgress;
    private TextView separatorLine;
    private TextView footerHint;
    private AnimationDrawable footerAnimation;
    private AbsListView.LayoutParams footerLayoutParams;

    OnLoadMoreListener loadMoreListener;
    /**
     * Set when an end-of-list load starts and cleared only by onLoadComplete, so scrolling in the
     * meantime starts no second load.
     */
    boolean loading = false;
    /**
     * Off by default, which hides the footer and turns off the end-of-list check in onScroll.
     */
    private boolean loadMoreEnabled = false;
    /**
     * setHasMore(false) clears this, which stops scroll-started loads.
     */
    private boolean hasMore = true;
    /**
     * Recomputed on every onScroll and read in onScrollStateChanged.
     */
    private boolean atEnd = false;

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadMoreListView(Context context) {
        super(context);
        initFooter(context);
    }

    private void initFooter(Context context){
    	// In the layout editor no footer is built, so footerView and its parts stay null.
    	if(isInEditMode()){
			return;
		}
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against this list with attach false gives the footer list layout params while
        // leaving it detached until addFooterView.
        footerView = (LinearLayout)inflater.inflate(R.layout.view_auto_listview_footer, this, false);
        footerContent = footerView.findViewById(R.id.auto_listview_footer_content);
        footerProgress = (ImageView) footerView.findViewById(R.id.auto_listview_footer_progressbar);
        separatorLine = (TextView) footerView.findViewById(R.id.separator_line);
        footerHint = (TextView) footerView.findViewById(R.id.auto_listview_footer_hint_textview);
        footerAnimation = (AnimationDrawable) footerProgress.getDrawable();
        // If the inflated footer has no params, a full-width, wrap-content set is made instead.
        footerLayoutParams = (LayoutParams) footerView.getLayoutParams();
        if(footerLayoutParams == null){
        	footerLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        footerView.setLayoutParams(footerLayoutParams);
        updateFooterVisibility();
       
        footerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	triggerLoadMore();
            }
        });
        setFooterState(STATE_ORIGINAL);
        addFooterView(footerView);
        
        // super registers this class as the real listener, while the overridden
        // setOnScrollListener below only stores the PauseOnScrollListener, which then gets
        // forwarded events. Its flags pause image loading during flings but not during touch
        // scrolling.
        super.setOnScrollListener(this);
        setOnScrollListener(new PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
    }
    
    /**
     * Both branches set the height from load_more_height; only the visibility differs.
     */
    private void updateFooterVisibility(){
    	if(loadMoreEnabled){
    		footerLayoutParams.height = (int) (getResources().getDimension(R.dimen.load_more_height));
    		footerView.setLayoutParams(footerLayoutParams);
    		footerView.setVisibility(View.VISIBLE);
    	}else{
    		footerLayoutParams.height = (int) (getResources().getDimension(R.dimen.load_more_height));
    		footerView.setLayoutParams(footerLayoutParams);
    		footerView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Works only while the footer is visible. The state change and the listener call are posted,
     * so they run on a later pass of the UI thread's queue, not inside the caller's touch or
     * scroll callback. With no listener, onLoadComplete puts the footer straight back to its
     * default hint.
     */
    final void triggerLoadMore() {
    	if(footerView.getVisibility() == View.VISIBLE){ // 仅当footer显示才触发
    		post(new Runnable() { 
    			@Override
    			public void run() { 
    				setFooterState(STATE_LOADING);
    				if(loadMoreListener != null){
    					loadMoreListener.onLoadMore(); 
    				}else{
    					onLoadComplete();
    				}
    			}
    		});
    	}
    }
    
    /**
     * Hides only the footer, leaving loadMoreEnabled and hasMore alone; triggerLoadMore then does
     * nothing until the footer is shown again.
     */
    public void hideFooter(){
    	footerView.setVisibility(View.GONE);
    }
    
    /**
     * Resets the hint, progress image and animation, then shows only the parts for the given
     * state. Any value not listed, STATE_ORIGINAL included, shows the "more" hint.
     */
    public void setFooterState(int state) {
        footerHint.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.INVISIBLE);
        // The animation is read again from the progress image if it is still null.
        if(footerAnimation == null){
        	footerAnimation = (AnimationDrawable) footerProgress.getDrawable();
        }
        footerAnimation.stop();
        
        footerHint.setVisibility(View.INVISIBLE);
        if(state == STATE_READY){
            // need press down then up, then loading
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.auto_listview_footer_hint_ready);
            separatorLine.setVisibility(View.GONE);
        }else if(state == STATE_LOADING){
            // show progress
            footerProgress.setVisibility(View.VISIBLE);
            footerAnimation.start();
            separatorLine.setVisibility(View.GONE);
        }else if(state == STATE_NO_NET) {
        	footerHint.setVisibility(View.VISIBLE);
        	footerHint.setText(ResourceUtils.getString(R.string.no_net_error));
        	separatorLine.setVisibility(View.GONE);
        }else if(state == STATE_FAIL) {
        	footerHint.setVisibility(View.VISIBLE);
        	footerHint.setText(ResourceUtils.getString(R.string.load_fail));
        	separatorLine.setVisibility(View.GONE);
        }else if(state == STATE_NO_MORE){// no more
        	footerHint.setVisibility(View.VISIBLE);
        	footerHint.setText(">" + ResourceUtils.getString(R.string.auto_listview_footer_hint_no_more) + "<");
        	separatorLine.setVisibility(View.GONE);
        }else if(state == STATE_SHOW_END){
        	footerHint.setVisibility(View.VISIBLE);
        	footerHint.setText(">" + ResourceUtils.getString(R.string.auto_listview_footer_hint_no_more) + "<");
        	separatorLine.setVisibility(View.VISIBLE);
        	
        }else {
            // default state，click to load more
            footerHint.setVisibility(View.VISIBLE);
            footerHint.setText(">" + ResourceUtils.getString(R.string.auto_listview_footer_hint_more) + "<");

            separatorLine.setVisibility(View.GONE);
        }
    }

    /**
     * Set the flag for hasMore to tell the list if it has more items to load.
     * @param hasMore
     * @param showEndLine
     */
    public void setHasMore(boolean hasMore, boolean showEndLine) {
        // The footer becomes visible either way. With no more items it shows the end text and
        // ignores taps; otherwise it goes back to the default hint and a tap loads again.
        this.hasMore = hasMore;
        if(!this.hasMore){
            footerView.setVisibility(View.VISIBLE);
            if(showEndLine){
            	setFooterState(STATE_SHOW_END);
            }else{
            	setFooterState(STATE_NO_MORE);
            }
            footerView.setOnClickListener(null);
        }else{
        	footerView.setVisibility(View.VISIBLE);
        	setFooterState(STATE_DEFAULT);
        	footerView.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			triggerLoadMore();
        		}
        	});
        }
    }

    /**
     * Clears loading so a later stop at the end can start another load, and puts the footer back
     * to its default hint.
     */
    public void onLoadComplete() {
        loading = false;
        setFooterState(STATE_DEFAULT);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)  {
        if(scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        //判断是否触发加载更多
       if(loadMoreEnabled && loadMoreListener != null){
	    	// Example: first item 10, 8 visible and 18 in total gives 18 >= 18, so atEnd is true.
	    	// The firstVisibleItem > 0 test stops a list that fits on one screen from counting as
	    	// at its end.
	    	if (firstVisibleItem + visibleItemCount >= totalItemCount
	                	&& firstVisibleItem > 0){
	            atEnd = true;
	        } else {
	            atEnd = false;
	        }
       }else{
    	   // atEnd is recalculated on every scroll; hasMore keeps the value set by
    	   // setHasMore.
    	   atEnd = false;
       } 
    }

    @Override
    public void onScrollStateChanged(AbsListView lv, int newState)  {
        if(scrollListener != null) {
            scrollListener.onScrollStateChanged(lv, newState);
        }
        //判断是否加载更多
        if(hasMore && atEnd && newState == OnScrollListener.SCROLL_STATE_IDLE && !loading){
            // loading is set before triggerLoadMore so that further idle events do nothing until
            // onLoadComplete.
            loading = true;
            setFooterState(STATE_LOADING);
            triggerLoadMore();
        }
    }

    public void setFooterBackground(int resid){
    	footerView.setBackgroundResource(resid);
    }
    
    /**
     * Also shows the footer whatever loadMoreEnabled is; a later updateFooterVisibility sets the
     * height back to load_more_height.
     */
    public void setFooterHeight(int height){
    	footerLayoutParams.height = height;
    	footerView.setLayoutParams(footerLayoutParams);
    	footerView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置是否开启加载更多
     * @param enable
     */
    public void setLoadMoreEnable(boolean enable){
    	// Footer visibility is updated only when the flag actually changes.
    	if(this.loadMoreEnabled != enable){
    		this.loadMoreEnabled = enable;
    		updateFooterVisibility();
    	}
    }
    
    /**
     * 设置是否开启加载更多，不改变footer的显示
     * @param enable
     */
    public void setLoadMoreEnableWithoutDismiss(boolean enable){
    	if(this.loadMoreEnabled != enable){
    		this.loadMoreEnabled = enable;
    	}
    }
    
    /**
     * 设置加载更多文本内容
     * @param resId
     */
    public void setLoadMoreText(int resId){
    	// The next setFooterState call replaces this text.
    	footerHint.setText(resId);
    }
    
    /**
     * 设置加载更多文本内容
     * @param text
     */
    public void setLoadMoreText(String text){
    	footerHint.setText(text);
    }
    
    public void setOnLoadMoreListener(OnLoadMoreListener listener){
    	loadMoreListener = listener;
    }
    
    /**
     * Stores the listener instead of registering it, so this class stays the list's real listener
     * and forwards events on.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Footer states passed to setFooterState; STATE_DEFAULT has the same value as STATE_ORIGINAL.
     */
    private static int STATE_ORIGINAL = 0;
    private static int STATE_READY = 1;
    private static int STATE_LOADING = 2;
    private static int STATE_NO_NET = 3;
    private static int STATE_FAIL = 4;
    private static int STATE_NO_MORE = 5;
    private static int STATE_SHOW_END = 6;
    
    private static int STATE_DEFAULT = STATE_ORIGINAL;
}

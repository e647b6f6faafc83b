/*
 * A titled row that shows one Recommend's items in a grid, with a "more" link. initViews inflates
 * the row, wraps a RecommendAdapter in a ListWrapperAdapter and starts the row hidden.
 * setRecommend fills the adapter, shows the row and, unless muted, puts each Album or Song item in
 * its cache. Clicking "more" opens a CategoryDetailFragment for the current recommend's category
 * through the hosting MainActivity.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.cache2.AlbumCache;
import com.weibo.fm.data.cache2.SongCache2;
import com.weibo.fm.data.model.Album;
import com.weibo.fm.data.model.JsonDataObject;
import com.weibo.fm.data.model.Recommend;
import com.weibo.fm.data.model.Song;
import com.weibo.fm.ui.adapter.ListWrapperAdapter;
import com.weibo.fm.ui.adapter.RecommendAdapter;
import com.weibo.fm.ui.fragment.CategoryDetailFragment;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.fm.util.ResourceUtils;

/**
 * 列出一类recommend的view，一个recommend view有3个item
 *
 */
public class DiscoveryRecommendView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	private TextView titleView;
	private CustomListView listView;
	private TextView moreView;
	private Recommend recommend;
	private RecommendAdapter adapter;
	private ListWrapperAdapter gridAdapter;

	public DiscoveryRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DiscoveryRecommendView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context){
		this.context = context;
		View view = inflate(this.context, R.layout.view_discovery_row, this);
		titleView = (TextView) view.findViewById(R.id.title);
		listView = (CustomListView) view.findViewById(R.id.listview);
		moreView = (TextView) view.findViewById(R.id.more);
		// The adapter is created while recommend is still null; setRecommend hands it the data
		// later.
		adapter = new RecommendAdapter(this.context, recommend);
		// The list view displays the wrapper, while setRecommend and refresh work on the inner
		// RecommendAdapter, whose changes the wrapper shows.
		gridAdapter = new ListWrapperAdapter(this.context, adapter, 3, 0, 0);
		listView.setAdapter(gridAdapter);

		setVisibility(View.GONE);//初始状态不显示
		
		moreView.setOnClickListener(this);
	}
	
	public void refresh(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置一个Recommend(即一类推荐)<br>
	 * 如果recommend是空或空数据，则隐藏此view
	 * @param recommend
	 * @param muteCacheFlag false：需要缓存(true:无需缓存)
	 */
	public void setRecommend(Recommend recommend, boolean muteCacheFlag){
		// Null or an empty item list hides the row but keeps the previous recommend, title and
		// adapter data.
		if(recommend == null || !CollectionUtils.isNotEmpty(recommend.getItems())){
			this.setVisibility(View.GONE);
			return;
		}
		this.setVisibility(View.VISIBLE);
		this.recommend = recommend;
		titleView.setText(this.recommend.getRecommendName());
		adapter.setRecommend(this.recommend);
		adapter.notifyDataSetChanged();
		// Caching runs after the adapter refresh; items that are neither Album nor Song are shown
		// but never cached.
		if(!muteCacheFlag){
			for(JsonDataObject obj : this.recommend.getItems()){
				if(obj instanceof Album){
					AlbumCache.getInstance().cacheAlbum((Album) obj);
				}else if(obj instanceof Song){
					SongCache2.getInstance().cacheSong((Song)obj);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The row only becomes visible through a successful setRecommend, so recommend is set
		// whenever "more" can be clicked.
		switch (v.getId()) {
		case R.id.more:
			// Passes the recommend's name and id under "category_name" and "category_id"; the
			// view's context must be a MainActivity for the cast that follows.
			CategoryDetailFragment fragment = new CategoryDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("category_name", recommend.getRecommendName());
			bundle.putLong("category_id", recommend.getCategoryId());
			fragment.setArguments(bundle);
			((MainActivity)context).showFragment(fragment);
			ToastUtils.show(ResourceUtils.getString(R.string.discover_recommend_more));
			break;

		}
	}
	 
}

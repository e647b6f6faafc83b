/*
 * Builds a titled row that pages through category groups in a ViewPager, with left and right
 * arrows and a "more" link. The row starts hidden and with no data; setCategories shows it, hands
 * the list to the shared pager adapter and rebuilds the pager. updateArrows hides the arrows at
 * the ends of the pager, and onClick either opens the category editor or steps the pager one page.
 * The context must be a MainActivity, since "more" casts it to open a fragment.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.actions.ToastUtils;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.ui.adapter.CategoryPagerAdapter;
import com.weibo.fm.ui.fragment.EditCategoryFragment;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.util.ResourceUtils;

import java.util.ArrayList;

public class DiscoveryCategoryView extends RelativeLayout implements View.OnClickListener {
    private TextView more;
    private TextView title;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Null until setCategories runs; it is the same list passed to the adapter and sent to the
     * editor.
     */
    private ArrayList<com.weibo.fm.data.model.Category> categories;

    private CategoryPagerAdapter adapter;
    private Context context;
    private ViewPager pager;

    public DiscoveryCategoryView(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * For 3 pages: on page 0 only the right arrow shows, on page 1 both show, and on page 2 only
     * the left arrow shows. A single page hides both.
     */
    final void updateArrows() {
        int count = adapter.getCount();
        int current = pager.getCurrentItem();
        if (current == 0) {
            this.leftArrow.setVisibility(View.INVISIBLE);
        } else {
            this.leftArrow.setVisibility(View.VISIBLE);
        }
        if (current == count - 1 || count == 1) {
            this.rightArrow.setVisibility(View.INVISIBLE);
        } else {
            this.rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(this.context, R.layout.view_discovery_category_row, this);
        this.title = (TextView) view.findViewById(R.id.title);
        this.pager = (ViewPager) view.findViewById(R.id.view_pager);
        this.more = (TextView) view.findViewById(R.id.more);
        this.leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
        this.rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        // The adapter starts with the still-null list; setCategories supplies data later.
        adapter = new CategoryPagerAdapter(this.context, categories);
        this.pager.setAdapter(adapter);
        this.title.setText(ResourceUtils.getString(R.string.discovery_category));
        this.setVisibility(GONE);
        this.more.setOnClickListener(this);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow.setOnClickListener(this);
        // The listener is given this view, so page changes can reach this row's state.
        this.pager.setOnPageChangeListener(new DiscoveryCategoryPageListener(this));
        // Sets initial arrow visibility before any data has arrived.
        updateArrows();
    }

    /**
     * Always makes the row visible, even when the list is empty. The fromCache flag is not used
     * here.
     */
    public void setCategories(ArrayList<Category> categories, boolean fromCache) {
        this.setVisibility(VISIBLE);
        this.categories = categories;
        adapter.setCategories(this.categories);
        adapter.notifyDataSetChanged();
        // Detaching and reattaching the adapter makes the ViewPager discard its existing pages and
        // start again from the first page, so the arrows are recomputed afterwards.
        this.pager.setAdapter(null);
        this.pager.setAdapter(adapter);
        updateArrows();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            Bundle bundle = new Bundle();
            // The editor receives the current list under the key "drag_category"; it is null if no
            // categories have been set.
            bundle.putSerializable("drag_category", categories);
            EditCategoryFragment fragment = new EditCategoryFragment();
            fragment.setArguments(bundle);
            ((MainActivity) context).showFragment(fragment);
            ToastUtils.onEvent(ResourceUtils.getString(R.string.discover_click_category));
        }
        // Arrow clicks act only when the arrow is showing and the click gate is zero, and never
        // step past either end of the pager.
        if (v.getId() == R.id.left_arrow && v.getVisibility() == VISIBLE && clickLocked == 0) {
            int current = this.pager.getCurrentItem();
            if (current != 0) {
                this.pager.setCurrentItem(current - 1);
            }
        }
        if (v.getId() == R.id.right_arrow && v.getVisibility() == VISIBLE && clickLocked == 0) {
            int current = this.pager.getCurrentItem();
            if (current != adapter.getCount() - 1) {
                this.pager.setCurrentItem(current + 1);
            }
        }
    }

    /**
     * Package-visible click gate: arrow clicks are honoured only while it is zero, and no code in
     * this class changes it.
     */
    int clickLocked = 0;
}

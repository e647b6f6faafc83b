/*
 * Lays out the category list as ViewPager pages of four equal-width cells. getCount sizes the
 * pager, and instantiateItem builds one horizontal LinearLayout per page through addPage and
 * createPage. createCategoryItem inflates each cell and attaches a CategoryClickListener that
 * carries the same absolute list index. Slot 0 of the list is drawn as a built-in radio cell
 * rather than from its Category. The context must be a MainActivity, because the click listener
 * casts it.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.util.CollectionUtils;
import com.weibo.imageloader.ImageLoader;

import java.util.ArrayList;

public class CategoryPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Category> categories;

    public CategoryPagerAdapter(Context ctx, ArrayList<Category> categories) {
        context = ctx;
        this.categories = categories;
    }

    private View createPage(int index) {
        LinearLayout categoryLine = new LinearLayout(context);
        categoryLine.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        categoryLine.setOrientation(LinearLayout.HORIZONTAL);
        categoryLine.setWeightSum(4);
        categoryLine.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Full pages take four cells and the last page takes the rest. Example: with 10
        // categories, page 2 gives (2+1)*4 = 12 > 10, so count = 10 - 8 - 1 = 1 and the loop adds
        // indices 8 and 9.
        if ((index + 1) * 4 <= categories.size()) {
            for (int i = 0; i < 4; i++) {
                categoryLine.addView(createCategoryItem(index * 4 + i));
            }
        } else {
            int count = categories.size() - index * 4 - 1;
            for (int i = 0; i <= count; i++) {
                categoryLine.addView(createCategoryItem(index * 4 + i));
            }
        }
        return categoryLine;
    }

    private View createCategoryItem(final int index) {
        View categoryView = LayoutInflater.from(context).inflate(R.layout.view_discovery_category_item, null);
        ImageView categoryImg = (ImageView)categoryView.findViewById(R.id.category_img);
        TextView categoryName = (TextView)categoryView.findViewById(R.id.tv_category_name);
        // Slot 0 ignores its Category and shows the radio label, with an empty URL and the local
        // drawable as the ImageLoader fallback.
        if (index == 0) {
            categoryName.setText(R.string.radio);
            ImageLoader.display("", categoryImg, R.drawable.radio_category);

        } else {
            Category category = categories.get(index);
            ImageLoader.display(category.getAdvImg(), categoryImg);
            categoryName.setText(category.getItemName());
        }

        // Width 0 with weight 1 against the page's weightSum of 4 gives each cell a quarter of the
        // width. A short last page therefore leaves empty space on the right instead of stretching
        // its cells.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        categoryView.setLayoutParams(lp);
        categoryView.setOnClickListener(new CategoryClickListener(this, index));
        return categoryView;
    }

    public View addPage(ViewGroup container, int pageIndex) {
        View pageView = createPage(pageIndex);
        container.addView(pageView);
        return pageView;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // This is the ceiling of size/4. Example: 1 to 4 categories give one page and 5 give two;
        // when CollectionUtils.isNotEmpty reports false there are zero pages.
        return !CollectionUtils.isNotEmpty(categories) ? 0 : (categories.size() - 1) / 4 + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return addPage(container, position);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough to match
        // them.
        return v == o;
    }


}

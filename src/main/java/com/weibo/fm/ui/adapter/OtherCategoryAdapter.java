/*
 * Lists categories as text cells and inflates a new view on every getView. Two flags blank cells
 * instead of removing them. When visible is false, the last cell shows as an empty white block.
 * After removeCategory, every cell at or after removedPosition is blanked while removeMode stays
 * on. removeCategory removes the item at once but does not notify; setRemoveMode(false) clears the
 * blanking and refreshes.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Category;

import java.util.List;

public class OtherCategoryAdapter extends BaseAdapter {
    private Context context;
    public List<Category> categories;
    private TextView titleView;
    boolean visible = true;
    public int removedPosition = -1;
    boolean removeMode = false;

    public OtherCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public Category getCategory(int position) {
        // Returns null only for a null or empty list; the position itself is not checked.
        if (categories == null || categories.size() == 0) {
            return null;
        }
        return categories.get(position);
    }

    public void addCategory(Category category) {
        categories.add(category);
        notifyDataSetChanged();
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
        notifyDataSetChanged();
    }

    /**
     * Example: with A, B, C, D, removeCategory(1) leaves A, C, D. On the next redraw, C and D stay
     * blank until setRemoveMode(false).
     */
    public void removeCategory(int position) {
        removeMode = true;
        removedPosition = position;
        categories.remove(removedPosition);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(
                R.layout.view_subscribe_category_item, null);
        titleView = (TextView) convertView.findViewById(R.id.text_item);
        Category category = getCategory(position);
        titleView.setText(category.getItemName());
        if (!visible) {
            if (position == categories.size() - 1)
                titleView.setText("");
        }
        // Blanked cells get an empty label and a solid white fill. Only the last branch restores
        // the name and the text_rect_background drawable.
        if (!visible && position == categories.size() - 1) {
            titleView.setText("");
            titleView.setBackgroundColor(0xffffffff);
        } else if (removeMode && position >= removedPosition) {
            titleView.setText("");
            titleView.setBackgroundColor(0xffffffff);
        } else {
            titleView.setText(category.getItemName());
            titleView.setBackgroundResource(R.drawable.text_rect_background);
        }
        return convertView;
    }
}

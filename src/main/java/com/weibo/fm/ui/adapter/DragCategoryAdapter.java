/*
 * Backs a reorderable list of subscribed categories, drawn from the shared categories list with
 * position 0 always labelled as radio. moveItem, removeCategory and the flags change how getView
 * paints rows. After a move, the slot that received the item is blanked once. The last slot is
 * blanked while the add item is hidden. In edit mode, rows from the deleted index on are blanked
 * while deleting is set.
 */
package com.weibo.fm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.util.ResourceUtils;

import java.util.List;

public class DragCategoryAdapter extends BaseAdapter {

    private Context context;

    /**
     * Public and stored as given, so outside edits to this list change what the adapter shows.
     */
    public List<Category> categories;


    /**
     * These refer to the views of whichever row getView built most recently, not to a fixed row.
     */
    private TextView titleView;

    private ImageView editIcon;

    /**
     * Index where the last moved item landed. It is read together with moved to blank that slot on
     * the next draw.
     */
    private int targetPosition;

    private boolean editable;
    private boolean reorderLocked = false;
    private boolean moved = false;

    boolean showAddItem = true;

    public int deletePosition = -1;
    boolean deleting = false;


    public DragCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public Category getCategory(int position) {
        return categories.get(position);
    }



    /**
     * Inserts before removing. With [A,B,C,D,E], moveItem(1,3) adds B at 4 to give [A,B,C,D,B,E],
     * then removes index 1, leaving B at 3. moveItem(3,1) adds D at 1 to give [A,D,B,C,D,E], then
     * removes index 4, leaving D at 1.
     */
    public void moveItem(int from, int to) {
        this.targetPosition = to;
        Category temp = getCategory(from);
        if (from < to) {
            categories.add(to + 1, temp);
            categories.remove(from);

        } else {
            categories.add(to, temp);
            categories.remove(from + 1);
        }
        moved = true;
        notifyDataSetChanged();
    }

    public void addCategory(Category category){
        categories.add(category);
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;

    }

    /**
     * Removes the item at once but does not notify, so rows redraw only after setDeleting or
     * another notifying call.
     */
    public void removeCategory(int position) {

        deleting = true;
        this.deletePosition = position;
        categories.remove(deletePosition);
    }

    public void setDeleting(boolean delete) {
        this.deleting = delete;
        notifyDataSetChanged();
    }

    public void setShowAddItem(boolean show) {
        this.showAddItem = show;
    }

    public void setReorderLocked(boolean reorderLocked) {
        this.reorderLocked = reorderLocked;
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
        // A fresh row is inflated on every call; convertView is not reused.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_subscribe_category_item, null);
        titleView = (TextView) rootView.findViewById(R.id.text_item);
        editIcon = (ImageView) rootView.findViewById(R.id.edit_icon);

        if (position == 0) {
            titleView.setText(ResourceUtils.getString(R.string.radio));
        } else {
            Category category = getCategory(position);

            boolean blankTarget = false;
            if (moved && (position == targetPosition && !reorderLocked)) {
                titleView.setText("");
                titleView.setSelected(true);
                titleView.setEnabled(true);
                // Clearing moved here means the target slot is blanked only on its first draw
                // after the move.
                moved = false;
                blankTarget = true;
            }

            // With the add item hidden, the last position shows as an empty white cell with no
            // edit icon.
            if (!showAddItem && position == categories.size() - 1) {
                titleView.setText("");
                titleView.setSelected(true);
                titleView.setEnabled(true);
                titleView.setBackgroundColor(Color.WHITE);
                editIcon.setVisibility(View.GONE);
            } else {

                if (editable && deleting && (position >= deletePosition)) {
                    titleView.setText("");
                    titleView.setBackgroundColor(Color.WHITE);
                    editIcon.setVisibility(View.GONE);
                } else {
                    titleView.setText(blankTarget ? "" : category.getItemName());
                    titleView.setBackgroundResource(R.drawable.text_rect_background);
                    if (editable) {
                        editIcon.setVisibility(View.VISIBLE);
                    } else {
                        editIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        return rootView;
    }

}

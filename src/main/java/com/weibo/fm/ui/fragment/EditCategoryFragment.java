/*
 * Lets the user reorder categories across two grids: a drag grid of chosen categories and a grid
 * of the remaining ones. onCreate takes the chosen list from the "drag_category" argument and
 * copies it to savedCategories. initViews fills the other grid from the cached category list
 * first. A server request one second later then refills it through EditCategoryLoadListener, which
 * writes into this fragment's package-visible fields. In edit mode a tap snapshots the item, adds
 * its category to the other adapter and posts a shift task 50 ms later. A second tap on the edit
 * button commits dragCategories into savedCategories and posts an EditCategoryEvent.
 */
package com.weibo.fm.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.actions.HomeCacheManager;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.event.EditCategoryEvent;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.data.model.CategoryList;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.CategoryListRequest;
import com.weibo.fm.task.ExecutorType;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.adapter.DragCategoryAdapter;
import com.weibo.fm.ui.adapter.OtherCategoryAdapter;
import com.weibo.fm.ui.page.MainActivity;
import com.weibo.fm.ui.view.CustomGridView;
import com.weibo.fm.ui.view.DragGridView;
import com.weibo.fm.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EditCategoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backView;
    private TextView  editView;
    DragGridView      dragGrid;
    CustomGridView    otherGrid;
    DragCategoryAdapter dragAdapter;
    OtherCategoryAdapter otherAdapter;
    /**
     * onCreate replaces this empty list with the one from the fragment arguments.
     */
    List<Category> dragCategories = new ArrayList();
    /**
     * Reassigned rather than cleared whenever the cache or the server list loads, so the new list
     * must be handed to otherAdapter through setCategories.
     */
    List<Category> otherCategories = new ArrayList();
    /**
     * Copy of dragCategories at the last commit; a back tap during edit mode restores
     * dragCategories from it.
     */
    private List<Category> savedCategories = new ArrayList();
    /**
     * True between the first and second tap on the edit button; grid taps move categories only
     * while it is set.
     */
    private boolean editMode = false;
    /**
     * While true, onItemClick returns at once, so every grid tap is dropped.
     */
    boolean itemClickDisabled = false;

    /**
     * Puts the item view on a new overlay at its current window position and slides it by the
     * fromLocation and toLocation offsets over 300 ms. DragAnimationListener gets the overlay, the
     * moving view and the target grid. itemView must have no parent, since placeViewAt adds it to
     * the overlay; a detached copy from snapshotView meets this.
     */
    final void animateToGrid(View itemView, int[] fromLocation, int[] toLocation, Category category,
                             final GridView gridView) {
        int[] loc = new int[2];
        itemView.getLocationInWindow(loc);
        final ViewGroup overlay = addOverlayLayout();
        final View view = placeViewAt(overlay, itemView, loc);
        TranslateAnimation translate = new TranslateAnimation(
                fromLocation[0], toLocation[0], fromLocation[1], toLocation[1]);
        translate.setDuration(300L);
        AnimationSet set = new AnimationSet(true);
        // With fill-after off, the translation is not kept once the 300 ms run ends.
        set.setFillAfter(false);
        set.addAnimation(translate);
        view.startAnimation(set);
        set.setAnimationListener(new DragAnimationListener(this, overlay, view, gridView));
    }

    /**
     * Positions the view through left and top margins equal to location, with WRAP_CONTENT (-2)
     * size. For example, location {40, 300} puts the view's top-left 40 px right and 300 px down
     * inside parent.
     */
    private View placeViewAt(ViewGroup parent, View view, int[] location) {
        int i = location[0];
        int j = location[1];
        parent.addView(view);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = i;
        layoutParams.topMargin = j;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Fills the other grid from the cache without a network call. If the cache holds no list, the
     * grid keeps its current contents until the server response arrives.
     */
    private void refreshOtherCategories() {
        CategoryList cacheList = HomeCacheManager.getInstance().getCategoryList();
        if (cacheList != null) {
            otherCategories = cacheList.getItems();
            // Categories already in the drag grid are not offered again
            Iterator<Category> dragIter = dragCategories.iterator();
            while(dragIter.hasNext()) {
                Category dragCate = dragIter.next();
                // List.remove drops only the first equal element, and both contains and remove
                // depend on Category equality.
                if (otherCategories.contains(dragCate))
                    otherCategories.remove(dragCate);
            }
            otherAdapter.setCategories(otherCategories);
            otherAdapter.notifyDataSetChanged();
        }
    }

    // Hides the item and returns an image of it to animate in its place
    ImageView snapshotView(View view) {
        view.setVisibility(View.INVISIBLE);
        // Destroying the old cache before enabling it forces a fresh capture of the cell's current
        // look. The bitmap is copied before the cache is switched off, so the copy outlives the
        // cache.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * Asks the server for the category list, parsed into CategoryList. The request runs one second
     * later on the HIGH_IO executor under the "delay_threadpool" name, and
     * EditCategoryLoadListener applies the result.
     */
    private void loadCategoryList() {
        ApiTask apiTask = new ApiTask
                (new CategoryListRequest(), new JsonParser(CategoryList.class));
        apiTask.setTaskFinishListener(new EditCategoryLoadListener(this));
        TaskScheduler.getInstance().schedule(apiTask, 1L, TimeUnit.SECONDS,
                ExecutorType.HIGH_IO, "delay_threadpool");
    }

    // Full-screen layer on the decor view that holds the moving item
    private ViewGroup addOverlayLayout() {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout layout = new LinearLayout(activity);
        // -1 is MATCH_PARENT, so the layer spans the window; each call adds another layer to the
        // decor view.
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        decorView.addView(layout);
        return layout;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_edit_category, null);
    }

    @Override
    protected void initViews() {
        backView = (ImageView) rootView.findViewById(R.id.back);
        editView = (TextView) rootView.findViewById(R.id.edit);
        dragGrid = (DragGridView) rootView.findViewById(R.id.dragView);
        otherGrid = (CustomGridView) rootView.findViewById(R.id.otherGridView);
        dragAdapter = new DragCategoryAdapter(activity, dragCategories);
        dragGrid.setAdapter(dragAdapter);
        otherAdapter = new OtherCategoryAdapter(activity, otherCategories);
        otherGrid.setAdapter(otherAdapter);
        editView.setSelected(false);
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        dragGrid.setOnItemClickListener(this);
        otherGrid.setOnItemClickListener(this);
        refreshOtherCategories();
        loadCategoryList();
    }


    @Override
    public String getLabel() {
        return "EditCategoryFragment";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Leaving mid-edit drops moves made since the last commit. For example, saved [A,B,C]
            // edited to [A,C,D] sends [A,B,C] in the event.
            if (editMode) {
                dragCategories.clear();
                dragCategories.addAll(savedCategories);
            }
            EventBus.getDefault().post(new EditCategoryEvent(true, dragCategories));
            goBack();
        } else if (view.getId() == R.id.edit) {
            // Finishing edit refreshes both adapters and makes the current order the new saved
            // copy before the event is posted, so a later back tap sends this order.
            if (editMode) {
                editMode = false;
                dragAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
                editView.setText(ResourceUtils.getString(R.string.edit_sort));
                editView.setSelected(false);
                dragGrid.setEdit(false);
                savedCategories.clear();
                savedCategories.addAll(dragCategories);
                EventBus.getDefault().post(new EditCategoryEvent(true, dragCategories));
            } else {
                // Entering edit mode only switches the label and the drag grid's edit state;
                // savedCategories stays at the last commit.
                editMode = true;
                editView.setText(ResourceUtils.getString(R.string.edit_ok));
                editView.setSelected(true);
                dragGrid.setEdit(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dragCategories = (List<Category>) getArguments().getSerializable("drag_category");
        savedCategories.addAll(dragCategories);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (itemClickDisabled)
            return;
        switch (adapterView.getId()) {
            default:
                break;
            case R.id.dragView: {
                // In edit mode position 0 cannot be moved. Outside edit mode, position 0 opens
                // RadioFragment and any other position opens CategoryDetailFragment with
                // "category_name" and "category_id".
                if (editMode) {
                    // The first item stays in place
                    if (position != 0) {
                        // The snapshot hides the tapped cell. The window location of its text
                        // label is the start point handed to the shift task.
                        ImageView snapShot = snapshotView(view);
                        if (snapShot == null)
                            return;
                        TextView textView = (TextView) view.findViewById(R.id.text_item);
                        int[] location = new int[2];
                        textView.getLocationInWindow(location);
                        Category category = ((DragCategoryAdapter) adapterView.getAdapter())
                                .getCategory(position);
                        // The category enters otherAdapter at once, with remove mode and
                        // visibility switched off first. ShiftAnimationTask runs 50 ms later
                        // through a Handler on the tapping (main) thread.
                        otherAdapter.setRemoveMode(false);
                        otherAdapter.setVisible(false);
                        otherAdapter.addCategory(category);
                        Handler handler = new Handler();
                        ShiftAnimationTask shiftTask = new ShiftAnimationTask
                                (this, snapShot, location, category, position, adapterView);
                        handler.postDelayed(shiftTask, 50L);
                    }
                } else if (position == 0) {
                    ((MainActivity) activity).showFragment(new RadioFragment());
                } else {
                    Category category = ((DragCategoryAdapter) adapterView.getAdapter())
                            .getCategory(position);
                    CategoryDetailFragment fragment = new CategoryDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("category_name", category.getItemName());
                    bundle.putLong("category_id", category.getItemId());
                    fragment.setArguments(bundle);
                    ((MainActivity) activity).showFragmentWithAnim(fragment, true);
                }
                break;
            }
            case R.id.otherGridView: {
                // Unlike the drag grid, any position here can be moved, including 0. The category
                // goes into dragAdapter with deleting and the add item off, and
                // GridShiftAnimationTask follows 50 ms later.
                if (editMode) {
                    ImageView snapShot = snapshotView(view);
                    if (snapShot == null)
                        return;
                    TextView textView = (TextView) view.findViewById(R.id.text_item);
                    int[] location = new int[2];
                    textView.getLocationInWindow(location);
                    Category category = ((OtherCategoryAdapter) adapterView.getAdapter())
                            .getCategory(position);
                    dragAdapter.setDeleting(false);
                    dragAdapter.setShowAddItem(false);
                    dragAdapter.addCategory(category);
                    Handler handler = new Handler();
                    GridShiftAnimationTask task = new GridShiftAnimationTask
                            (this, snapShot, location, category, position, adapterView);
                    handler.postDelayed(task, 50L);
                } else {
                    Category category = ((OtherCategoryAdapter) adapterView.getAdapter())
                            .getCategory(position);
                    CategoryDetailFragment fragment = new CategoryDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("category_name", category.getItemName());
                    bundle.putLong("category_id", category.getItemId());
                    fragment.setArguments(bundle);
                    ((MainActivity) activity).showFragmentWithAnim(fragment, true);
                }
                break;
            }
        }
    }
}

/*
 * Lays out a DragGridView of eight categories in four columns, 400 px wide, and moves one by
 * calling animateReorder with the centre of a target cell. dragPosition and startPosition are set
 * directly to mark the cell being dragged. Looper time and draws let the slide of the cells
 * between play out, after which the adapter's list shows the new order.
 */
package com.weibo.fm.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.weibo.fm.TestHost;
import com.weibo.fm.data.model.Category;
import com.weibo.fm.ui.adapter.DragCategoryAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the category order: dragging a category over a later one moves it there once the items
 * between have slid aside, and on over further ones in the same gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class DragGridViewTest {

    @BeforeClass
    public static void servers() {
        TestHost.servers();
    }

    @Test
    public void dragMovesTheCategory() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DragGridView grid = new DragGridView(activity);
        grid.setNumColumns(4);
        FrameLayout root = new FrameLayout(activity);
        // A fixed width of 400 with four columns gives cells of known size, whose centres dragOver
        // aims at. The height of -2 is WRAP_CONTENT.
        root.addView(grid, new FrameLayout.LayoutParams(400, -2));
        activity.setContentView(root);
        List<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < 8; i++) {
            Category category = new Category();
            category.setItemId(i);
            category.setItemName("c" + i);
            categories.add(category);
        }
        grid.setAdapter(new DragCategoryAdapter(activity, categories));
        shadowOf(Looper.getMainLooper()).idle();

        // Both set to 1: category 1 is being dragged, starting from cell 1.
        grid.dragPosition = 1;
        grid.startPosition = 1;
        // Over cell 3, categories 2 and 3 slide back one place and 1 lands at index 3, and
        // dragPosition follows it there.
        dragOver(grid, 3);
        assertEquals("[0, 2, 3, 1, 4, 5, 6, 7]", order(categories));
        assertEquals(3, grid.dragPosition);
        // on in the same gesture: the dragged category moves again, not the one now at its start
        dragOver(grid, 5);
        // Over cell 5, categories 4 and 5 slide back and 1 ends at index 5.
        assertEquals("[0, 2, 3, 4, 5, 1, 6, 7]", order(categories));
    }

    /**
     * Aims at the centre of the target cell. Five rounds of 100 ms, each with a draw, give the
     * slide time to finish, and the last idle runs what remains.
     */
    private static void dragOver(DragGridView grid, int position) {
        View target = grid.getChildAt(position);
        grid.animateReorder(target.getLeft() + target.getWidth() / 2, target.getTop() + target.getHeight() / 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            grid.getRootView().draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The item ids in list order, for example "[0, 2, 3, 1, 4, 5, 6, 7]".
     */
    private static String order(List<Category> categories) {
        List<Integer> order = new ArrayList<Integer>();
        for (Category category : categories) {
            order.add(category.getItemId());
        }
        return order.toString();
    }
}

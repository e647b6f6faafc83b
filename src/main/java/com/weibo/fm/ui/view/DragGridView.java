/*
 * A four-column grid whose items are reordered by long-press and drag. Each ACTION_DOWN passing
 * through onInterceptTouchEvent records the touch point and installs a long-click listener. A long
 * press snapshots the item into a bitmap that showDragImage floats in its own window. While that
 * image exists, ACTION_MOVE moves it and animateReorder slides the items between the dragged slot
 * and the slot under the finger, telling the DragCategoryAdapter to move the item when the last
 * slide ends. ACTION_UP removes the image and locks reordering through startEdit. onMeasure lets
 * the grid grow tall enough to lay out every row.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.weibo.fm.ui.adapter.DragCategoryAdapter;
import com.weibo.fm.util.AppUtils;

public class DragGridView extends GridView {
	private View dragView = null;
	ViewGroup dragParent = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	/**
	 * Slot being animated in the current step of the animateReorder loop.
	 */
	private int tempPosition;
	int startPosition;//拖动开始时移动项目位置索引
	int offsetX;//手指相对拖动项左边的距离
	int offsetY;//手指相对拖动项上边的距离
	public int startX;//手指按下时的X坐标
	public int startY;//手指按下时的Y坐标
	int lastRow;
	int lastColumn;
	public int downX;
	public int downY;
	public int dragPosition;
	/**
	 * Slot under the finger that the dragged item is heading for; onAnimationEnd moves the adapter
	 * item from dragPosition to here.
	 */
	int targetPosition;
	/**
	 * Used for the same-row test in animateReorder, while the row-wrap tests there use the literal
	 * 4, so the grid is taken to have four columns.
	 */
	int columnCount = 4;
	int lastX;
	int lastY;
	int lastPosition;
	int itemWidth;
	int itemHeight;
	boolean editMode;
	/**
	 * While true, ACTION_MOVE only moves the floating image and skips reordering.
	 */
	boolean scrolling = false;
	/**
	 * Holds the toString of the animation started for the target slot, so onAnimationEnd can tell
	 * which animation is the last one.
	 */
	String lastAnimation;
	public DragGridView(Context ctx){
		super(ctx);
		initPadding(ctx);
	}

	public DragGridView(Context ctx, AttributeSet attrs){
		super(ctx, attrs);
		initPadding(ctx);
	}

	public DragGridView(Context ctx, AttributeSet attrs, int defStyle){
		super(ctx, attrs, defStyle);
		initPadding(ctx);
	}

	/**
	 * Does nothing when no image is showing; otherwise it takes the image window off the screen
	 * and clears dragView.
	 */
	private void removeDragImage() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	/**
	 * Keeps the image at the same offset from the finger as at the long press, using raw screen
	 * coordinates.
	 */
	private void updateDragImage(int x, int y, int screenX, int screenY) {
		if (dragView != null) {
			WindowManager.LayoutParams layoutParams = dragLayoutParams;
			layoutParams.alpha = 0.6f;
			layoutParams.x = screenX - offsetX;
			layoutParams.y = screenY - offsetY;
			windowManager.updateViewLayout(dragView, layoutParams);
		}
	}

	/**
	 * Unlocks reordering in the adapter, undoing startEdit.
	 */
	final void endEdit() {
		((DragCategoryAdapter) getAdapter()).setReorderLocked(false);
	}

	/**
	 * Runs when the finger lifts: it records the slot under the finger, locks reordering in the
	 * adapter and refreshes it so the grid redraws.
	 */
	private void startEdit(int x, int y) {
		
		targetPosition = pointToPosition(x, y);
		DragCategoryAdapter adapter = (DragCategoryAdapter) getAdapter();
		adapter.setReorderLocked(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * With RELATIVE_TO_SELF, dx and dy are fractions of the item's own size. Fill-after keeps the
	 * item at its end point once the 300 ms run finishes.
	 */
	public Animation createTranslateAnimation(float dx, float dy) {
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, dx,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, dy);
		animation.setFillAfter(true);
		animation.setDuration(300); 
		return animation;
	}

	/**
	 * Slides every item between the dragged slot and the slot under (x, y) one place toward the
	 * vacated slot. The move is passed to the adapter only when the last of those animations ends.
	 */
	public void animateReorder(int x, int y) {
		//x,y表示手指当前的坐标
		int position = pointToPosition(x, y);//手指位置对应的项目索引
		//开始移动非第一项目的其他项目时才确定targetPosition
		if (position > 0 && position != INVALID_POSITION && position != dragPosition) {
			targetPosition = position;//目标位置—指向当前触碰项目的新位置

			//-------------------------------------------------------------------
			//重新排列项目顺序，计算动画前有必要执行一次（因为拖拽过程中会产生很多无意义的touch事件）
			if(dragPosition != startPosition){//如果dragPosition不等于固定起始拖动项目要修复

				// Each move measures from where the dragged item sits after the last finished move
				// (onAnimationEnd updates startPosition), so offsets don't pile up from earlier events.
				dragPosition = startPosition;//修复前面产生的偏移	
			}
			//---------------------------------------------------------------------
			
			int offset = 0;
			//offset表示索引跳动位移量，<0，向前跳动，>0向后跳动，=0不跳动
			if(dragPosition != startPosition && dragPosition == targetPosition)
				offset = 0;//开始移动，但是该位置暂“保留”
			else
				offset = targetPosition - dragPosition;

			// Example: dragging from slot 2 to slot 5 gives offset 3, so slots 3, 4 and 5 each
			// animate one place back toward slot 2.
			if (offset != 0) {
				int absOffset = Math.abs(offset);
				if (targetPosition != dragPosition) {
					// The dragged item's own cell is hidden because the floating image stands in
					// for it. Grid slots are used directly as child indexes, which relies on every
					// item being laid out from slot 0, as onMeasure arranges.
					ViewGroup dragGroup=(ViewGroup) getChildAt(dragPosition);
					dragGroup.setVisibility(View.INVISIBLE);
					ViewGroup targetGroup = null;
					float dx,dy;
					// One step in item-size units is the item plus the gap. Example: itemWidth 200
					// px and paddingX 30 px give 1.15 widths.
					float _dx = (float) paddingX / itemWidth + 1;
					float _dy = (float) paddingY / itemHeight + 1;

					//---------------------------------------------------
					//for idea
					//    2<-1
					//    ↓
					//    3 6 5 4  
					//    ↓     ↑ 
					//    7 8 9 10  注意观察 索引变化情况 (前进)
					//    ↓     ↑
					//    0 0 0 0  0为补零操作
					//---------------------------------------------------
					for (int i = 0; i < absOffset; i++) {
						dx = 0;
						dy = 0;

						// Moving forward, each item shifts one slot left, except an item that
						// starts a row (index divisible by 4), which goes three steps right and
						// one row up. Example: from 2 to 5, item 3 goes left, item 4 goes right
						// and up, item 5 goes left.
						if (offset > 0) {
							tempPosition = dragPosition + 1 + i;//前进
							if (dragPosition/columnCount == tempPosition/columnCount) {
								dx = -_dx;//不换行
								dy = 0;
							} else {
								dx = (tempPosition % 4 == 0) ? 3*_dx : -_dx;// 另起一行时为3*_dx,否则-_dx
								dy = (tempPosition % 4 == 0) ? -_dy : 0;//换行则-_dy,否则0
							}
						} else {//offset<0，后退
							tempPosition = dragPosition - 1 - i;//后退
							// Moving back, each item shifts one slot right, except an item that
							// ends a row (index + 1 divisible by 4), which goes three steps left
							// and one row down. Example: from 5 to 3, item 4 goes right and item 3
							// drops to the start of the next row.
							if (dragPosition /columnCount == tempPosition/columnCount) {
								dx = _dx;//不换行
								dy = 0;
							} else {
								dx = ((tempPosition + 1) % 4 == 0) ? -3*_dx : _dx;// 另起一行时为-3*_dx,否则_dx
								dy = ((tempPosition + 1) % 4 == 0) ? _dy : 0;//换行则+_dy,否则0
							}
						}
						targetGroup = (ViewGroup) getChildAt(tempPosition);
						Animation animation = createTranslateAnimation(dx, dy);
						targetGroup.startAnimation(animation);
						if (tempPosition == targetPosition) {//最后一次动画
							lastAnimation = animation.toString();
						}
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Only the target slot's animation passes this check, so the
								// adapter moves the item once per step. Both dragPosition and
								// startPosition become the target, which is the base for the next
								// move.
								if (animation.toString().equals(lastAnimation)) {
									DragCategoryAdapter dragAdapter=(DragCategoryAdapter) getAdapter();
									dragAdapter.moveItem(dragPosition, targetPosition);
									dragPosition = targetPosition;
									startPosition = targetPosition;
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Gaps between items used in the slide distance; initPadding converts paddingX from dp to px,
	 * while paddingY stays at 15.
	 */
	private int paddingX = 15;
	private int paddingY = 15;
	public void initPadding(Context context){
		paddingX = AppUtils.dipToPx(context, paddingX);
	}
	/**
	 * Scale for the floating image: a 200 × 100 snapshot is shown at 240 × 120.
	 */
	private double dragScale = 1.2;
	/**
	 * Replaces any earlier image with a new window whose top-left sits offsetX and offsetY away
	 * from the raw touch point. The flags keep that window from taking focus or touches, so events
	 * keep reaching the grid.
	 */
	public void showDragImage(Bitmap bitmap, int screenX, int screenY) {
		removeDragImage();
		dragLayoutParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams layoutParams = dragLayoutParams;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// 拖动图像左上角坐标
		layoutParams.x = screenX - offsetX;
		layoutParams.y = screenY - offsetY;
		
		// dragScale >1 比拖动项目原始尺寸大
		layoutParams.width = (int) (dragScale * (double)bitmap.getWidth());
		layoutParams.height = (int) (dragScale * (double)bitmap.getHeight());

		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		// The WindowManager is fetched only here; the other image methods need dragView, which is
		// only set after this.
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, layoutParams);
		dragView = iv;
	}

	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {  		
		// Each press records its touch point again and installs a new long-click listener that
		// holds this event, so a later long press reads this press's coordinates.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			startX = (int) ev.getX();
			startY = (int) ev.getY();
			setOnItemClickListener(ev);
		}
			return super.onInterceptTouchEvent(ev);   
	}
	
	
	 @Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // AT_MOST with a size far beyond any screen lets the grid measure to the full height of
		 // all its rows.
		 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);

		 super.onMeasure(widthMeasureSpec, expandSpec);
	 }
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only while a floating image exists, that is, after a long press.
		if (dragView != null) {
			if (dragPosition == -1)
				return super.onTouchEvent(ev);

			super.onTouchEvent(ev);
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				startX = (int) ev.getX();
				downY = (int) ev.getY();
				startY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				removeDragImage();// 拖动结束，移除dragImage
				startEdit(x,y);  // 生成进入删除模式事件
				requestDisallowInterceptTouchEvent(false); // 恢复拖动截获控制  其实使其可以重新拦截
				break;
			case MotionEvent.ACTION_MOVE://拖动
				// The image follows raw screen coordinates, while reordering uses coordinates
				// local to the grid.
				updateDragImage(x, y, (int) ev.getRawX(), (int) ev.getRawY());
				if (!scrolling)
					animateReorder(x, y);
				int position = pointToPosition(x, y);
				if(position != INVALID_POSITION){
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Passes the flag to the adapter and refreshes it so every item redraws in or out of edit
	 * mode.
	 */
	public void setEdit(boolean editOrNot){
		editMode = editOrNot;
		((DragCategoryAdapter) getAdapter()).setEditable(editMode);
		((DragCategoryAdapter) getAdapter()).notifyDataSetChanged();
	}
	
	 /**
	  * Installs a long-click listener rather than an item-click listener; ev is the ACTION_DOWN
	  * that began the press.
	  */
	 public void setOnItemClickListener(final MotionEvent ev){   
	        this.setOnItemLongClickListener(new OnItemLongClickListener() {   
	            @Override   
	            public boolean onItemLongClick(AdapterView<?> parent, View view,   
	                    int position, long id) {   
	                dragPosition = position;//传递长按项目索引值
	                if (dragPosition == INVALID_POSITION)   
	                    return false;  
	          
	                // Subtracting the first visible position turns the adapter position into a
	                // child index.
	                ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());   
	                // Where the finger sits inside the item, kept so the floating image doesn't
	                // jump its corner to the finger.
	                offsetX = (int)ev.getX() - item.getLeft();   
	                offsetY = (int)ev.getY() - item.getTop();   
	                itemWidth = item.getWidth();
	                itemHeight = item.getHeight();
	                // Rebuilding the drawing cache before copying it gives an up-to-date snapshot
	                // of the item.
	                item.destroyDrawingCache();
	                item.setDrawingCacheEnabled(true);//设置当前view能否启动高速缓存—缓存到位图中
	                Bitmap bm = Bitmap.createBitmap(item.getDrawingCache(true));//获取缓存 ，返回Bitmap
	                showDragImage(bm,(int)ev.getRawX(),(int)ev.getRawY());   
	                 
	                 startPosition = dragPosition;//传递给startPoistion
	                 lastColumn = dragPosition/4;
	                 lastRow = dragPosition%4;
	                requestDisallowInterceptTouchEvent(true);//禁止ScrollView截获事件,允许dragView截获
	                
	                 
	                // Returning true consumes the long press, so no item click follows it.
	                return true;  
	            }   
	        });   
	    }   
}

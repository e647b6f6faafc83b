package com.weibo.fm.ui.view.SwipeFlingView;

public abstract interface SwipeCardCallback {
	public abstract void onExitLeft();

	public abstract void onExitRight();
}

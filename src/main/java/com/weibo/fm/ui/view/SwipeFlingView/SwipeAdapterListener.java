/*
 * Routes card exit events. onExitLeft clears the view's top card and tells its fling listener that
 * a card was removed; onExitRight runs layoutHelper.animateBack.
 */
package com.weibo.fm.ui.view.SwipeFlingView;

class SwipeAdapterListener implements SwipeCardCallback {
    final SwipeFlingAdapterView adapterView;

    SwipeAdapterListener(SwipeFlingAdapterView adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    public void onExitLeft() {
        adapterView.topCard = null;
        adapterView.flingListener.onCardRemoved();
    }

    @Override
    public void onExitRight() {
        adapterView.layoutHelper.animateBack();
    }
}

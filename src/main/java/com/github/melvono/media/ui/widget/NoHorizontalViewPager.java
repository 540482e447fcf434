/*
 * A ViewPager whose finger swiping stays off until enableSwipe is called; pages still change
 * through code such as setCurrentItem or linked tabs.
 */
package com.github.melvono.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoHorizontalViewPager extends ViewPager {
    public boolean swipeEnabled = false;


    public NoHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHorizontalViewPager(Context context) {
        super(context);

    }

    public void disableSwipe() {
        swipeEnabled = false;
    }

    public void enableSwipe() {
        swipeEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        // Not intercepting leaves touches to the page's child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(ev);
        }

        // Returning true consumes touches that reach the pager itself, so they neither scroll it
        // nor pass to its parent.
        return true;
    }
}

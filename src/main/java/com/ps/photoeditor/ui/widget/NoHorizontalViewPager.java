/*
 * A ViewPager whose swiping is switched by pagingEnabled, which is off by default. While it is
 * off, the pager neither takes touches away from its pages nor drags on touches that reach it, yet
 * it still consumes them. enablePaging and disablePaging flip the flag at any time.
 */
package com.ps.photoeditor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoHorizontalViewPager extends ViewPager {

    public boolean pagingEnabled = false;

    public NoHorizontalViewPager(Context context) {
        super(context);
    }

    public NoHorizontalViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void disablePaging() {
        pagingEnabled = false;
    }

    public void enablePaging() {
        pagingEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only forwards to ViewPager, so dispatch is unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves every gesture to the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        // Touches that fall through the pages are consumed here, so they do not bubble up to the
        // parent.
        return true;
    }
}

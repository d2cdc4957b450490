/*
 * A DrawerLayout that removes its second child after inflation when list_as_menu is false, and
 * that never intercepts touches falling inside favorite_view, so those reach the favorite view
 * instead of driving a drawer.
 */
package com.sylara.velibici.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylara.velibici.R;

/**
 * Removes the station list drawer when the list is not used as a menu.
 */
public class AdvancedDrawerLayout extends DrawerLayout {

    public AdvancedDrawerLayout(Context context) {
        super(context);
    }

    public AdvancedDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!getResources().getBoolean(R.bool.list_as_menu)) {
            // Relies on the station list being child index 1; any other view at that index makes
            // this cast fail.
            StationListView stationList = (StationListView)getChildAt(1);
            removeView(stationList);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View favoriteView = findViewById(R.id.favorite_view);
        if (favoriteView != null) {
            Rect rect = new Rect();
            favoriteView.getGlobalVisibleRect(rect);

            // Compares the event's raw coordinates with the favorite view's global visible rect on
            // each intercept call.
            if(rect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                return false;
            }
        }
        // Every touch outside the favorite view is left to DrawerLayout's own handling.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (NullPointerException e) {
            // the touch event is ignored when the drawer fails to handle it
        }
        return false;
    }
}

package com.alnovel.animation;

import android.content.Context;
import android.view.View;

/**
 * Slides HomeActivity's side drawer in from the left over the content, moving the header along
 * by the drawer's width. Each toggleSliding call reverses the previous one.
 */
public class FilterAnimation {

    private static final long DURATION = 300;

    private final Context context;
    private View drawer;
    private View header;
    private boolean isOpen = false;

    public FilterAnimation(Context context) {
        this.context = context;
    }

    /** Takes the drawer and parks it off screen, one drawer width to the left. */
    public void initializeFilterAnimations(View drawer) {
        this.drawer = drawer;
        drawer.setTranslationX(isOpen ? 0 : -drawerWidth());
        drawer.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
    }

    /** Takes the view that moves right along with the drawer. */
    public void initializeOtherAnimations(View header) {
        this.header = header;
        header.setTranslationX(isOpen ? drawerWidth() : 0);
    }

    public void toggleSliding() {
        isOpen = !isOpen;
        final float width = drawerWidth();
        if (drawer != null) {
            drawer.animate().cancel();
            if (isOpen) {
                drawer.setVisibility(View.VISIBLE);
                drawer.animate().translationX(0).setDuration(DURATION).withEndAction(null);
            } else {
                drawer.animate().translationX(-width).setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        drawer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
        if (header != null) {
            header.animate().cancel();
            header.animate().translationX(isOpen ? width : 0).setDuration(DURATION);
        }
    }

    /** The drawer's set width (80% of the screen in HomeActivity), or 80% of the screen before it is known. */
    private float drawerWidth() {
        if (drawer != null && drawer.getLayoutParams() != null && drawer.getLayoutParams().width > 0)
            return drawer.getLayoutParams().width;
        if (drawer != null && drawer.getWidth() > 0)
            return drawer.getWidth();
        return context.getResources().getDisplayMetrics().widthPixels * 80 / 100f;
    }
}

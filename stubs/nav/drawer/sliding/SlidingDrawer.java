// A stand-in for the sliding drawer library's SlidingDrawer, used by app.ui.BaseDrawerActivity and
// app.speed.NavigationMenuController.
package nav.drawer.sliding;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hosts the activity's content with the menu above it on one edge. A closed menu is invisible and
 * moved off screen; opening and closing slide it in and out. A locked menu keeps its state.
 */
public class SlidingDrawer extends FrameLayout {

    private static final long SLIDE_MILLIS = 200;

    private final DrawerGravity gravity;
    private final boolean locked;
    private View menuView;
    private boolean opened;

    SlidingDrawer(Context context, DrawerGravity gravity, boolean locked) {
        super(context);
        this.gravity = gravity;
        this.locked = locked;
    }

    /**
     * Adds the content filling this view, then the menu on the gravity edge, open or closed.
     */
    void attach(View contentView, View menuView, boolean opened) {
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The menu was inflated with this view as parent, so it holds FrameLayout parameters.
        LayoutParams menuParams = (LayoutParams) menuView.getLayoutParams();
        menuParams.gravity = (gravity == DrawerGravity.LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
        // Touches on the open menu must not reach the content below it.
        menuView.setClickable(true);
        addView(menuView, menuParams);
        this.menuView = menuView;
        this.opened = opened;
        menuView.setVisibility(opened ? VISIBLE : INVISIBLE);
    }

    public void openMenu() {
        if (locked || opened) return;
        opened = true;
        menuView.animate().cancel();
        menuView.setTranslationX(closedOffset());
        menuView.setVisibility(VISIBLE);
        menuView.animate().translationX(0).setDuration(SLIDE_MILLIS).start();
    }

    public void closeMenu() {
        if (locked || !opened) return;
        opened = false;
        menuView.animate().cancel();
        menuView.animate().translationX(closedOffset()).setDuration(SLIDE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // An openMenu during the slide keeps the menu shown.
                if (!opened) menuView.setVisibility(INVISIBLE);
            }
        }).start();
    }

    public boolean isMenuOpened() {
        return opened;
    }

    /** Moves the menu its own width (or this view's, before layout) past its edge. */
    private float closedOffset() {
        int width = menuView.getWidth() > 0 ? menuView.getWidth() : getWidth();
        return gravity == DrawerGravity.LEFT ? -width : width;
    }
}

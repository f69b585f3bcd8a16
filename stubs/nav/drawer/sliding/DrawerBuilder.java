// A stand-in for the sliding drawer library's DrawerBuilder, used by app.ui.BaseDrawerActivity.
package nav.drawer.sliding;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a SlidingDrawer around the content the activity already set: the content view is moved
 * into the drawer, and the menu layout is inflated beside it. Call after setContentView.
 */
public class DrawerBuilder {

    private static final String KEY_MENU_OPENED = "nav.drawer.sliding.menu_opened";

    private final Activity activity;
    private boolean menuOpened = false;
    private boolean menuLocked = false;
    private Bundle savedState;
    private DrawerGravity gravity = DrawerGravity.LEFT;
    private int menuLayoutId;

    public DrawerBuilder(Activity activity) {
        this.activity = activity;
    }

    /** Whether the menu starts open; a saved state, when given, decides instead. */
    public DrawerBuilder withMenuOpened(boolean menuOpened) {
        this.menuOpened = menuOpened;
        return this;
    }

    public DrawerBuilder withMenuLocked(boolean menuLocked) {
        this.menuLocked = menuLocked;
        return this;
    }

    /** The activity's saved instance state, holding the open state of the drawer it had before. */
    public DrawerBuilder withSavedState(Bundle savedState) {
        this.savedState = savedState;
        return this;
    }

    public DrawerBuilder withGravity(DrawerGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    public DrawerBuilder withMenuLayout(int menuLayoutId) {
        this.menuLayoutId = menuLayoutId;
        return this;
    }

    public SlidingDrawer build() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        root.removeView(content);

        SlidingDrawer drawer = new SlidingDrawer(activity, gravity, menuLocked);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutId, drawer, false);
        boolean opened = savedState != null ? savedState.getBoolean(KEY_MENU_OPENED, menuOpened) : menuOpened;
        drawer.attach(content, menu, opened);
        root.addView(drawer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activity.getApplication().registerActivityLifecycleCallbacks(new StateSaver(activity, drawer));
        return drawer;
    }

    /**
     * Writes the drawer's open state into its activity's saved state, and goes away with the
     * activity.
     */
    private static class StateSaver implements Application.ActivityLifecycleCallbacks {

        private final Activity activity;
        private final SlidingDrawer drawer;

        StateSaver(Activity activity, SlidingDrawer drawer) {
            this.activity = activity;
            this.drawer = drawer;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activity == this.activity) outState.putBoolean(KEY_MENU_OPENED, drawer.isMenuOpened());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == this.activity) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }
}

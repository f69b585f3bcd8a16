// A stand-in for the sliding drawer library's DrawerGravity, used by app.ui.BaseDrawerActivity.
package nav.drawer.sliding;

/**
 * The screen edge the menu slides in from.
 */
public enum DrawerGravity {
    LEFT,
    RIGHT
}

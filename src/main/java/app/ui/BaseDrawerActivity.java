/*
 * Adds a sliding navigation drawer to every screen that extends it. The drawer and its
 * NavigationMenuController are built when the subclass calls setContentView, using the bundle
 * saved in onCreate, so that call must come after super.onCreate. The layout must hold an ivMenu
 * view, which opens the drawer. Back presses close the drawer before the usual back handling, and
 * transitions use anim_null instead of BaseActivity's fade.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixsavel.mieye.R;

import nav.drawer.sliding.DrawerBuilder;
import nav.drawer.sliding.DrawerGravity;
import nav.drawer.sliding.SlidingDrawer;

import app.settings.LanguageSettings;
import app.speed.NavigationMenuController;
import ixsavel.mieye.model.Language;

/**
 * Subclasses must call setContentView(int). menuController is created only there, and onBackPressed
 * and onDestroy use it.
 */
public abstract class BaseDrawerActivity extends BaseActivity {

    private SlidingDrawer drawer;
    private NavigationMenuController menuController;
    /**
     * Holds onCreate's bundle so DrawerBuilder can restore the drawer from saved state.
     */
    Bundle savedState;
    protected Handler uiHandler = new Handler();

    protected abstract int getMenuId();

    public SlidingDrawer getDrawer() {
        return drawer;
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after BaseActivity's finish sets the fade, so the null animation replaces it.
        overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only inside the task, after the menu controller has closed
        // the drawer.
        menuController.runAfterDrawerClose(new NavigationMenuController.NavigationTask() {
            @Override
            public void run() {
                BaseDrawerActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    protected void onDestroy() {
        menuController.release();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View ivMenu = findViewById(R.id.ivMenu);
        Language language = LanguageSettings.getLanguage();
        // Right-to-left languages open the drawer from the right side
        if (language == Language.ar || language == Language.fa) {
            drawer = new DrawerBuilder(this)
                    .withMenuOpened(false)
                    .withMenuLocked(false)
                    .withSavedState(savedState)
                    .withGravity(DrawerGravity.RIGHT)
                    .withMenuLayout(R.layout.layout_main_drawer)
                    .build();
        } else {
            drawer = new DrawerBuilder(this)
                    .withMenuOpened(false)
                    .withMenuLocked(false)
                    .withSavedState(savedState)
                    .withGravity(DrawerGravity.LEFT)
                    .withMenuLayout(R.layout.layout_main_drawer)
                    .build();
        }
        menuController = new NavigationMenuController(this, getMenuId());

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDrawer is read at click time, so the click uses the drawer from the latest
                // setContentView call.
                getDrawer().openMenu();
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
    }
}

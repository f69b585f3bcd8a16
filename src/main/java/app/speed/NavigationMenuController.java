/*
 * Runs the side drawer menu: every entry and the close button share one click handler, the entry
 * of the current screen is marked, and a tap becomes a drawer close followed by an action. onClick
 * picks the path from the tapped id and the current screen's id, runAfterDrawerClose delays the
 * chosen task until the drawer has had time to close, and dispatchMenuAction maps each entry to
 * its action. For the secondary screens, the current activity is finished before the next one is
 * dispatched, so they do not stack.
 */
package app.speed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.livechatinc.inappchat.ChatWindowActivity;
import com.ixsavel.mieye.R;

import app.ads.AdManager;
import app.ads.EmptyInterstitialCallback;
import app.dialogs.PromptDialog;
import app.tools.LiveChatFactory;
import app.tools.ShareHelper;
import app.ui.BaseActivity;
import app.ui.BaseDrawerActivity;
import app.ui2.BaseActivityController;
import core.text.StringDecoder;

import ixsavel.mieye.customview.MenuItemView;
import ixsavel.mieye.uis.FbA;
import ixsavel.mieye.uis.LA;
import ixsavel.mieye.uis.MrA;
import ixsavel.mieye.uis.StA;
import ixsavel.mieye.uis.TlA;
import ixsavel.mieye.uis.UgA;
import ixsavel.mieye.uis.WbA;

public class NavigationMenuController extends BaseActivityController implements View.OnClickListener {
    /**
     * Single-method task so lambdas and method references such as this::exitApp can be passed to
     * runAfterDrawerClose.
     */
    public interface NavigationTask{
        void run();
    }

    ImageView closeButton;
    TextView versionText;
    MenuItemView homeItem, splitItem, speedItem, usageItem, moreAppsItem, languageItem, shareItem, rateItem, feedbackItem, chatItem, exitItem, privacyItem;

    /**
     * Created on the thread that builds the controller and bound to that thread's looper;
     * runAfterDrawerClose posts its delayed tasks here.
     */
    Handler uiHandler = new Handler();
    /**
     * Id of the menu entry for the screen that owns this drawer; onClick compares each tapped id
     * against it.
     */
    int selectedItemId = 0;

    public NavigationMenuController(BaseDrawerActivity activity, int selectedItemId) {
        super(activity);
        // Field initializers run after super() returns, and the base constructor has already
        // called initViews, so the selected id can only be stored and highlighted here, once the
        // views exist.
        this.selectedItemId = selectedItemId;
        highlightSelected();
    }

    private void handleItemClick(int itemId){
        dispatchMenuAction(itemId);
    }

    private void closeDrawer(){
        runAfterDrawerClose(null);
    }

    /**
     * Most entries navigate only inside onDismissed, after requesting the next interstitial preload.
     * Share, rate, chat, privacy and exit act at once.
     */
    private void dispatchMenuAction(int itemId){
        switch (itemId){
            case R.id.mivSpeed:
                AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean onTime) {
                        AdManager.interstitialPreload.preload();
                        activity.startActivity(new Intent(activity, StA.class));
                    }
                });
                break;
            case R.id.mivSplit:
                AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean onTime) {
                        AdManager.interstitialPreload.preload();
                        activity.startActivity(new Intent(activity, TlA.class));
                    }
                });
                break;
            case R.id.mivUsage:
                AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean onTime) {
                        AdManager.interstitialPreload.preload();
                        activity.startActivity(new Intent(activity, UgA.class));
                    }
                });
                break;
            case R.id.mivMoreApps:
                // Also asks the native loader for an ad before showing the interstitial; the
                // language entry does the same with a different argument.
                AdManager.getNativeLoader().requestAd(32768, null);
                AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean onTime) {
                        AdManager.interstitialPreload.preload();
                        activity.startActivity(new Intent(activity, MrA.class));
                    }
                });
                break;
            case R.id.mivLanguage:
                AdManager.getNativeLoader().requestAd(8192, null);
                AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean onTime) {
                        AdManager.interstitialPreload.preload();
                        LA.start(activity);
                    }
                });
                break;
            case R.id.mivShare:
                ShareHelper.shareApp(activity);
                break;
            case R.id.mivRate:
                new PromptDialog(activity, null).show();
                break;
            case R.id.mivFeedback:
                AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
                    @Override
                    public void onDismissed(boolean onTime) {
                        AdManager.interstitialPreload.preload();
                        activity.startActivity(new Intent(activity, FbA.class));
                    }
                });
                break;
            case R.id.mivChat:
                // The chat screen gets its settings as intent extras from the bundle
                // LiveChatFactory builds.
                Intent intent = new Intent(activity, ChatWindowActivity.class);
                intent.putExtras(LiveChatFactory.createConfig().asBundle());
                activity.startActivity(intent);
                break;
            case R.id.mivPrivacy:
                WbA.start(activity);
                break;
            case R.id.mivExit:
                android.os.Process.killProcess(android.os.Process.myPid());
                Intent home = new Intent(StringDecoder.decode(-26550418220426L));
                home.addCategory(StringDecoder.decode(-26666382337418L));
                activity.startActivity(home);
                break;
        }
    }

    private void highlightSelected(){
        // findViewById returns null when no view carries the id, so an id outside this layout
        // simply highlights nothing.
        MenuItemView selectedItem = findViewById(selectedItemId);
        if (selectedItem != null) selectedItem.setColor(activity.getResources().getColor(R.color.colorForSelected));
    }

    /**
     * Reached from the home entry: the current activity finishes only after the interstitial is
     * dismissed, with the next preload requested first.
     */
    private void exitApp(){
        AdManager.interstitialPreload.showIfReady(new EmptyInterstitialCallback() {
            @Override
            public void onDismissed(boolean onTime) {
                AdManager.interstitialPreload.preload();
                activity.finish();
            }
        });
    }

    /**
     * Finishing before dispatch means, e.g., going from Speed to Split leaves Split above whatever
     * was under Speed; startActivity still uses this activity as context from the interstitial
     * callback.
     */
    private void finishAndDispatch(int itemId){
        activity.finish();
        dispatchMenuAction(itemId);
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initViews() {
        closeButton = findViewById(R.id.ivClose);
        versionText = findViewById(R.id.tvVersion);
        homeItem = findViewById(R.id.mivHome);
        splitItem = findViewById(R.id.mivSplit);
        speedItem = findViewById(R.id.mivSpeed);
        usageItem = findViewById(R.id.mivUsage);
        moreAppsItem = findViewById(R.id.mivMoreApps);
        languageItem = findViewById(R.id.mivLanguage);
        shareItem = findViewById(R.id.mivShare);
        rateItem = findViewById(R.id.mivRate);
        feedbackItem = findViewById(R.id.mivFeedback);
        chatItem = findViewById(R.id.mivChat);
        exitItem = findViewById(R.id.mivExit);
        privacyItem = findViewById(R.id.mivPrivacy);

        // The version label text comes from StringDecoder rather than from a resource.
        versionText.setText(StringDecoder.decode(-26485993710986L));

        closeButton.setOnClickListener(this);
        homeItem.setOnClickListener(this);
        splitItem.setOnClickListener(this);
        speedItem.setOnClickListener(this);
        usageItem.setOnClickListener(this);
        moreAppsItem.setOnClickListener(this);
        languageItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        chatItem.setOnClickListener(this);
        exitItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        // Needs the activity to be a BaseActivity to style the drawer title.
        BaseActivity activity = (BaseActivity) this.activity;
        activity.styleTextView(R.id.tvDrawerTitle);
    }

    @Override
    public void onClick(View view) {
        // Example with selectedItemId mivSpeed: tapping mivSpeed only closes the drawer; mivUsage
        // closes it, finishes this screen and dispatches; mivFeedback closes it and dispatches
        // with this screen kept; mivHome closes it and runs exitApp.
        int viewId = view.getId();
        if (viewId == selectedItemId || viewId == R.id.ivClose)
            closeDrawer();
        else if (viewId == R.id.mivHome)
            runAfterDrawerClose(this::exitApp);
        // Moving between two secondary screens replaces the current one
        else if ((viewId == R.id.mivSplit || viewId==R.id.mivSpeed || viewId == R.id.mivMoreApps || viewId==R.id.mivUsage) && (selectedItemId == R.id.mivSplit || selectedItemId==R.id.mivSpeed || selectedItemId == R.id.mivMoreApps || selectedItemId==R.id.mivUsage))
            runAfterDrawerClose(() -> finishAndDispatch(viewId));
        else runAfterDrawerClose(() -> handleItemClick(viewId));
    }

    /**
     * If the drawer is open, it is closed and the task waits 250 ms. Otherwise it runs at
     * once. A null task only closes the drawer.
     */
    public void runAfterDrawerClose(NavigationTask task){
        // The cast holds because the constructor only accepts a BaseDrawerActivity.
        BaseDrawerActivity activity = (BaseDrawerActivity) this.activity;
        if (activity.getDrawer().isMenuOpened()) {
            activity.getDrawer().closeMenu();
            // Give the drawer time to close before running the task
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check sits inside the runnable because a null task still needs the
                    // close above.
                    if (task != null)task.run();
                }
            }, 250);
        }else if (task != null)task.run();
    }
}

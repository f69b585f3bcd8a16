package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixsavel.mieye.R;

import app.adapter.TabPagerAdapter;
import app.ads.AdManager;
import app.prefs.UserPrefs;
import app.ui.BaseTabActivity;
import ixsavel.mieye.fragment.AppListFragment;

/**
 * Server location picker opened from the home screen. Three tabs list the normal, gaming and video
 * servers (AppListFragment modes 0, 1 and 2). A pick is stored by the fragment, which also closes
 * this screen.
 */
public class VcA extends BaseTabActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, VcA.class);
        context.startActivity(intent);
    }

    /**
     * The tab order is the mode order, so a tab's position equals the mode its fragment lists.
     */
    @Override
    protected void setupPages(TabPagerAdapter adapter) {
        adapter.addFragment(AppListFragment.newInstance(0), getString(R.string.tab_normal_servers));
        adapter.addFragment(AppListFragment.newInstance(1), getString(R.string.tab_gaming_servers));
        adapter.addFragment(AppListFragment.newInstance(2), getString(R.string.tab_video_servers));
    }

    @Override
    protected int getTabLayoutId() {
        return R.id.tabLayout;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.viewPager;
    }

    /**
     * Opens on the tab of the stored server kind, which is the mode of the last pick.
     */
    @Override
    public void afterSetup() {
        getTabLayout().getTabAt(UserPrefs.getServerKind()).select();
    }

    /**
     * The home screen asked for placement 8192 just before opening this screen.
     */
    private void loadAd() {
        findViewById(R.id.adLoadingContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.mediaView).setVisibility(View.GONE);
        AdManager.getNativeLoader().requestAd(8192, this::onAdLoaded);
    }

    private void onAdLoaded(boolean loaded) {
        findViewById(R.id.adLoadingContainer).setVisibility(View.GONE);
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca);
        styleTitle();
        findViewById(R.id.buttonBack).setOnClickListener(view -> finish());
        loadAd();
    }
}

/*
 * Builds tabbed paging when the subclass calls setContentView. setupPages fills a new adapter, the
 * adapter goes to the ViewPager, the TabLayout is linked, and then afterSetup runs.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.adapter.TabPagerAdapter;

public abstract class BaseTabActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter adapter;

    protected abstract void setupPages(TabPagerAdapter adapter);

    protected abstract int getTabLayoutId();

    protected abstract int getViewPagerId();

    public void afterSetup() {
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Pages are added before the adapter reaches the ViewPager and tabs are linked after it,
        // so the tabs come from the full page list.
        setupPages(adapter);
        viewPager = findViewById(getViewPagerId());
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(getTabLayoutId());
        tabLayout.setupWithViewPager(viewPager);
        afterSetup();
    }
}

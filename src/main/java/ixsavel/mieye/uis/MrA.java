/*
 * Lists other apps read from ServerListStore on a drawer screen, with an empty-state view when
 * there are none and a native ad below. onCreate sets the layout, and initViews wires the
 * RecyclerView to an adapter over an empty list before calling loadApps. loadAd shows a loading
 * placeholder, and onAdLoaded hides it and shows the ad only when loading succeeded.
 */
package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.adapter.MoreAppsAdapter;
import app.ads.AdManager;
import app.model.ProductInfo;
import app.model.ServerListStore;
import app.tools.ListUtil;
import app.ui.BaseDrawerActivity;
import app.ui2.EmptyStateController;
import support.screen.core.ScreenHooks;

import java.util.ArrayList;
import java.util.List;

public class MrA extends BaseDrawerActivity {


    private RecyclerView recyclerView;
    private MoreAppsAdapter adapter;
    private ArrayList<ProductInfo> apps;

    EmptyStateController emptyState;

    private void loadAd() {
        findViewById(R.id.adLoadingContainer).setVisibility(View.VISIBLE);
        AdManager.getNativeLoader()
                .requestAd(32768, this::onAdLoaded);
    }

    private void initViews() {
        styleTitle();
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter is built over this empty list; later data arrives through adapter.setItems,
        // not through this field.
        apps = new ArrayList<>();
        adapter = new MoreAppsAdapter(this,
                apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        emptyState = new EmptyStateController(this);


        loadApps();
    }

    private void onAdLoaded(boolean loaded) {
        findViewById(R.id.adLoadingContainer).setVisibility(View.GONE);
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, false);
        }
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, MrA.class);
        context.startActivity(starter);
    }

    @Override
    protected int getMenuId() {
        // Gives BaseDrawerActivity the drawer menu item id that belongs to this screen.
        return R.id.mivMoreApps;
    }

    public void loadApps() {
        // This local list shadows the apps field.
        List<ProductInfo> apps = ServerListStore.loadEntries();
        // When the list is empty, only the empty-state view changes, and the adapter keeps
        // whatever items it already held.
        if(ListUtil.isEmpty(apps)) {
            emptyState.setEmptyVisible(true);
        } else {
            emptyState.setEmptyVisible(false);
            adapter.setItems(apps);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        initViews();
        loadAd();
        ScreenHooks.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

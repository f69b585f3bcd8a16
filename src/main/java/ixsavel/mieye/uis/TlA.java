/*
 * Lists the installed apps that AppScanner finds in a RecyclerView with checkable rows, and lets
 * the user switch two UserPrefs flags through rows and confirmation dialogs. The scan runs in a
 * BackgroundTask and shows each found app in the header as it goes. The stored selection is loaded
 * on the UI thread, and the result is sorted by title and handed to BypassAppAdapter together with
 * selectedApps. Every check in the adapter calls updateStatus, which rewrites the header with the
 * number of listed apps that are not checked. The selection is written to PreferenceStore on back
 * and on destroy, and a search box filters the adapter on each text change.
 */
package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.adapter.BypassAppAdapter;
import app.dialogs.AlertDialogBuilder;
import app.model.AppInfo;
import app.model.PreferenceStore;
import app.prefs.UserPrefs;
import app.tools.AppScanner;
import app.tools.BackgroundTask;
import app.ui.BaseDrawerActivity;

import androidx.collection.ArraySet;

import display.style.util.ActivityStyler;

import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Displays the item list that can be enabled or disabled.
 * Implements the search function that performs view filtering for the searched term.
 */
public class TlA extends BaseDrawerActivity implements View.OnClickListener {

    /**
     * Null until loadApps first runs. It is kept so that a new scan starts only when none is
     * running.
     */
    private BackgroundTask appLoader;
    private BypassAppAdapter appAdapter;
    private RecyclerView list;
    private View adSpace;
    private SearchView searchView;
    /**
     * setTitle writes here, so scan progress and the app count share this one header view.
     */
    private TextView top_bar_txt;
    private LinearLayout linearOn;
    private LinearLayout linearBypassMode;
    private ImageView imageStatusOn;
    private ImageView imageStatusBypassMode;

    /**
     * appList holds the scanned apps. selectedApps holds the getUrl keys that are checked, and
     * savedApps holds the keys as last read from storage.
     */
    private List<AppInfo> appList;
    private Set<String> selectedApps;
    private Set<String> savedApps;

    private boolean allSelected = false;

    private void loadApps() {
        // A call made while a scan is running does nothing, so only one scan fills appList at a
        // time.
        if (this.appLoader == null || !this.appLoader.isRunning()) {
            // dismissLoading runs in both onSuccess and onFailure, so the loading state always
            // ends with the task.
            showLoading();
            (this.appLoader = new BackgroundTask() {

                @Override
                public Object doInBackground() {
                    try {
                        // Each found app's title is shown in the header on the UI thread.
                        // refreshAdapter later replaces it with the count text.
                        List<AppInfo> all = AppScanner.getInstalledInternetApps(TlA.this.context, new AppScanner.AppFoundListener() {
                            @Override
                            public void onAppFound(final AppInfo appInfo) {
                                TlA.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TlA.this.setTitle(appInfo.getTitle());
                                    }
                                });
                            }
                        });
                        // Read on the UI thread, which owns the sets, and posted before the list is
                        // returned, so refreshAdapter gets the stored selection along with the apps.
                        TlA.this.runOnUiThread(TlA.this::loadSavedSelection);
                        // An empty result is returned without sorting.
                        if (all.size() <= 0) {
                            return all;
                        }
                        Collections.sort(all, new Comparator<AppInfo>() {
                            // Compares titles one char at a time, ignoring case by folding each
                            // char to upper case and then lower case. The first differing char
                            // decides: "mail" vs "Maps" differs at 'i' vs 'p', which is negative,
                            // so "mail" sorts first. When one title is a prefix of the other, the
                            // shorter comes first, so "Map" sorts before "Maps".
                            private int compareNames(String title1, String title2) {
                                int length1 = title1.length();
                                int length2 = title2.length();
                                int length = Math.min(length1, length2);
                                for (int i = 0; i < length; i++) {
                                    char char1 = title1.charAt(i);
                                    char char2 = title2.charAt(i);
                                    if (char1 != char2) {
                                        char upperCase1 = Character.toUpperCase(char1);
                                        char upperCase2 = Character.toUpperCase(char2);
                                        if (upperCase1 != upperCase2) {
                                            char lowerCase1 = Character.toLowerCase(upperCase1);
                                            char lowerCase2 = Character.toLowerCase(upperCase2);
                                            if (lowerCase1 != lowerCase2) {
                                                return lowerCase1 - lowerCase2;
                                            }
                                        }
                                    }
                                }
                                return length1 - length2;
                            }

                            @Override
                            public int compare(AppInfo first, AppInfo second) {
                                return compareNames(first.getTitle(), second.getTitle());
                            }
                        });
                        return all;
                    } catch (Exception e) {
                        return new ArrayList<>();
                    }
                }

                @Override
                public boolean isRunning() {
                    return super.isRunning();
                }
            }).setListener(new BackgroundTask.TaskListener() {
                @Override
                public void onSuccess(Object result) {
                    TlA.this.dismissLoading();
                    // The raw result replaces appList's contents. refreshAdapter then passes
                    // appList and selectedApps to the adapter and recounts.
                    List apps = (List) result;
                    TlA.this.appList.clear();
                    TlA.this.appList.addAll(apps);
                    TlA.this.refreshAdapter();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    // On failure the previous appList is kept, and the adapter is refreshed with
                    // it.
                    TlA.this.dismissLoading();
                    TlA.this.refreshAdapter();
                }
            });
            this.appLoader.execute();
        }
    }

    private void loadSavedSelection() {
        // Both sets are replaced with the stored keys, so selectedApps starts equal to savedApps.
        // A null from storage leaves both sets unchanged.
        Set<String> blockedKeys = PreferenceStore.getBlockedKeys(this.context);
        if (blockedKeys != null) {
            this.selectedApps.clear();
            this.selectedApps.addAll(blockedKeys);
            this.savedApps.clear();
            this.savedApps.addAll(blockedKeys);
        }
    }

    /**
     * Listed apps minus listed checked apps: 40 apps with 5 checked gives 35. An empty adapter
     * gives 0.
     */
    private int countAppsUsingVpn() {
        int allAppCount = this.appAdapter.getAllAppCount();
        if (allAppCount <= 0) {
            return 0;
        }
        // Keys in selectedApps that match no listed app do not lower the count.
        for (AppInfo appInfo : this.appAdapter.getAllApps()) {
            if (this.selectedApps.contains(appInfo.getUrl())) allAppCount--;
        }
        return allAppCount;
    }

    private void disableBypass() {
        // Turns both flags off and unchecks both icons. It runs on the On dialog's cancel and when
        // the On row is tapped while premium is set.
        UserPrefs.setPremium(false);
        UserPrefs.setBypassMode(false);
        this.imageStatusOn.setImageResource(R.drawable.ic_check_off);
        this.imageStatusBypassMode.setImageResource(R.drawable.ic_check_off);
    }

    private void initViews() {
        styleTitle();
        // The sets and the list are created before the adapter is set up and before load runs,
        // because the scan callbacks and refreshAdapter use them.
        this.selectedApps = new ArraySet<>();
        this.savedApps = new ArraySet<>();
        this.appList = new ArrayList<>();
        this.list = findViewById(R.id.recyclerView);
        this.top_bar_txt = findViewById(R.id.app_header_title);
        this.adSpace = findViewById(R.id.adSpace);
        // Built with null as its second argument. Its real data arrives through setData in
        // refreshAdapter.
        this.appAdapter = new BypassAppAdapter(this.context, null);
        this.appAdapter.setListener(new BypassAppAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position) {
                // The position is ignored. Any check change recounts the whole header from
                // selectedApps.
                TlA.this.updateStatus();
            }
        });
        this.list.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        this.list.setItemAnimator(new DefaultItemAnimator());
        this.list.setAdapter(this.appAdapter);
        this.linearOn = findViewById(R.id.linearOn);
        this.linearBypassMode = findViewById(R.id.linearBypassMode);
        this.imageStatusOn = findViewById(R.id.imageStatusOn);
        this.imageStatusBypassMode = findViewById(R.id.imageStatusBypassMode);
        // The On row shows isPremium and the bypass-mode row shows isBypassMode.
        if (UserPrefs.isPremium()) {
            this.imageStatusOn.setImageResource(R.drawable.ic_check);
        } else {
            this.imageStatusOn.setImageResource(R.drawable.ic_check_off);
        }
        if (UserPrefs.isBypassMode()) {
            this.imageStatusBypassMode.setImageResource(R.drawable.ic_check);
        } else {
            this.imageStatusBypassMode.setImageResource(R.drawable.ic_check_off);
        }
        this.linearOn.setOnClickListener(this);
        this.linearBypassMode.setOnClickListener(this);
        this.imageStatusOn.setOnClickListener(this);
        this.imageStatusBypassMode.setOnClickListener(this);
        this.searchView = findViewById(R.id.searchView);
        setSearchTextSize(this.searchView, 16);
        // Opens the search field at once, and the Handler on the main thread clears its focus 300
        // ms later.
        this.searchView.onActionViewExpanded();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TlA.this.searchView.clearFocus();
            }
        }, 300L);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // SearchView calls this on the UI thread, so runOnUiThread runs filter
                // immediately. Returning false leaves SearchView's default handling in place.
                TlA.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TlA.this.appAdapter.filter(query);
                    }
                });
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        onSearchReady();
    }

    private void onSearchReady() {
    }

    /**
     * Stores two sets. First, the keys of listed apps that are not checked, under setSelectedKeys.
     * Second, the checked set, under setBlockedKeys. With apps {a,b,c} and {b} checked, these are
     * {a,c} and {b}. Nothing is stored while the scan runs, so leaving early keeps the stored sets.
     */
    private void saveSelection() {
        // Depends on appLoader being non-null, which load in onCreate ensures before either caller
        // can run.
        if (this.selectedApps != null && !this.appLoader.isRunning()) {
            Set<String> disallowedKeys = new ArraySet<>();
            for (AppInfo appInfo : this.appAdapter.getAllApps()) {
                if (!this.selectedApps.contains(appInfo.getUrl())) {
                    disallowedKeys.add(appInfo.getUrl());
                }
            }
            // Each set is written whole and replaces what was stored. savedApps is neither read
            // nor updated here.
            PreferenceStore.setSelectedKeys(this, disallowedKeys);
            PreferenceStore.setBlockedKeys(getApplicationContext(), this.selectedApps);
        }
    }

    /**
     * Finds the SearchView's text field by resource name, falling back to walking the child views.
     * Any exception retries the walk.
     */
    private void setSearchTextSize(SearchView searchView, int sizeSp) {
        try {
            // The field is looked up by an identifier name produced by StringDecoder. A lookup
            // that finds nothing returns null, which sends the code to the child walk.
            AutoCompleteTextView textView = searchView.findViewById(searchView.getContext().getResources().getIdentifier(StringDecoder.decode(-18076447745418L), null, null));
            if (textView == null) {
                // The walk takes child 0 of the SearchView, then child 2, child 1 and child 0 of
                // the nested LinearLayouts to reach the field.
                textView = (AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2)).getChildAt(1)).getChildAt(0);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        } catch (Exception e) {
            ((AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2)).getChildAt(1)).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    /**
     * Confirm sets premium and active and checks both icons. Cancel clears only active and the
     * bypass-mode icon.
     */
    private void showBypassModeDialog() {
        // Reached from onClick only while bypass mode is off. The flags change only in the
        // callbacks, so both icons stay as they are until the user answers.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.context);
        alertDialogBuilder.setTitle(getString(R.string.dialog_bypass_title));
        alertDialogBuilder.setMessage(getString(R.string.dialog_bypass_mode_content));
        alertDialogBuilder.setListener(new AlertDialogBuilder.AlertListener() {
            @Override
            public void onNegative() {
                UserPrefs.setBypassMode(false);
                TlA.this.imageStatusBypassMode.setImageResource(R.drawable.ic_check_off);
            }

            @Override
            public void onPositive() {
                UserPrefs.setPremium(true);
                UserPrefs.setBypassMode(true);
                TlA.this.imageStatusOn.setImageResource(R.drawable.ic_check);
                TlA.this.imageStatusBypassMode.setImageResource(R.drawable.ic_check);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Confirm sets only premium and the On icon. Cancel turns both flags and icons off.
     */
    private void showBypassOnDialog() {
        // Reached from onClick only while premium is off.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.context);
        alertDialogBuilder.setTitle(getString(R.string.dialog_bypass_title));
        alertDialogBuilder.setMessage(getString(R.string.dialog_bypass_on_content));
        alertDialogBuilder.setListener(new AlertDialogBuilder.AlertListener() {
            @Override
            public void onNegative() {
                TlA.this.disableBypass();
            }

            @Override
            public void onPositive() {
                UserPrefs.setPremium(true);
                TlA.this.imageStatusOn.setImageResource(R.drawable.ic_check);
            }
        });
        alertDialogBuilder.show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TlA.class));
    }

    @Override
    protected int getMenuId() {
        return R.id.mivSplit;
    }

    public void load() {
        loadApps();
    }

    @Override
    public void onBackPressed() {
        // Saves before super, which may finish the activity. onDestroy saves again later.
        this.searchView.clearFocus();
        saveSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each row and its icon share a case, so a tap on either one behaves the same.
        switch (view.getId()) {
            case R.id.imageStatusBypassMode:
            case R.id.linearBypassMode:
                // When isBypassMode is true, a tap clears it.
                if (!UserPrefs.isBypassMode()) {
                    showBypassModeDialog();
                    return;
                } else {
                    UserPrefs.setBypassMode(false);
                    this.imageStatusBypassMode.setImageResource(R.drawable.ic_check_off);
                    return;
                }
            case R.id.imageStatusOn:
            case R.id.linearOn:
                // While premium is off, the On dialog asks first. While it is on, a tap turns off
                // both premium and bypass mode at once.
                if (!UserPrefs.isPremium()) {
                    showBypassOnDialog();
                    return;
                } else {
                    disableBypass();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bypass);
        initViews();
        // Starts the scan after initViews has created the sets, the adapter and the header the
        // scan fills.
        load();
        ActivityStyler.apply(this);
    }

    @Override
    public void onDestroy() {
        // Saves a second time for exits that do not go through onBackPressed.
        saveSelection();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            // The home button goes through onBackPressed, so it saves as well. Any exception on
            // that path is caught and reported as handled.
            if (menuItem.getItemId() != android.R.id.home) {
                return super.onOptionsItemSelected(menuItem);
            }
            onBackPressed();
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void refreshAdapter() {
        // The same appList and selectedApps objects are passed each time, and the header count is
        // then recomputed.
        this.appAdapter.setData(this.appList, this.selectedApps);
        updateStatus();
    }

    public void updateStatus() {
        // The condition reduces to "no key selected" or "more selected keys than listed apps". For
        // 40 apps, 0 keys or 41 keys set allSelected to true, while 5 or 40 keys set it to false.
        if (this.selectedApps.size() <= 0 || this.selectedApps.size() != this.appAdapter.getAllApps().size() && this.selectedApps.size() >= this.appAdapter.getAllApps().size() && this.selectedApps.size() > this.appAdapter.getAllApps().size()) {
            this.allSelected = true;
        } else {
            this.allSelected = false;
        }
        updateCountText();
    }

    public void updateCountText() {
        // Fills n_app_using_vpn with the count, using String.format's default locale.
        setTitle(String.format(getString(R.string.n_app_using_vpn), countAppsUsingVpn()));
    }

    public void setTitle(String title) {
        // Takes a String, so it overloads Activity.setTitle rather than overriding it. String
        // arguments resolve here and write the header view, not the window title.
        this.top_bar_txt.setText(title);
    }
}

/*
 * Shows a list of country entries for one mode passed as an argument. initViews reads the mode,
 * builds the adapter and loads the entries from settings, sorted with DistanceComparator. Tapping
 * an entry saves it and the mode as the server choice when either differs from what is stored,
 * posts a LocationChangedEvent and closes the activity.
 */
package ixsavel.mieye.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.adapter.CountryAdapter;
import app.model.DistanceComparator;
import app.prefs.SettingsPrefs;
import app.prefs.TaskPrefs;
import app.prefs.UserPrefs;
import app.stats.LocationChangedEvent;
import app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

public class AppListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private int mode;
    ArrayList<String> items = new ArrayList<>();

    public static AppListFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("param", mode);
        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {

        if (getArguments() != null) {
            // Without arguments, mode stays 0.
            mode = getArguments().getInt("param");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    protected void initViews() {

        readArguments();
        setupList();
    }

    private void setupList() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new CountryAdapter(requireContext(), new ArrayList<>());
        adapter.setMark(mode);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(position -> onItemSelected(position));

        loadItems();

    }

    private void onItemSelected(int pos) {
        String serverCountry = UserPrefs.getServerCountry();
        String server = adapter.getItem(pos);
        // The stored choice, selectTask and the event change only when the country or the mode
        // differs; the activity closes either way.
        if (!TextUtils.equals(serverCountry, server) || UserPrefs.getServerKind() != mode) {
            UserPrefs.setServerCountry(server);
            UserPrefs.setServerKind(mode);
            TaskPrefs.selectTask(true);
            postEvent(new LocationChangedEvent());
        }
        requireActivity().finish();
    }


    private void loadItems() {
        // Modes 0, 1 and 2 choose among the three country lists; any other value keeps the initial
        // empty list.
        if (mode == 0) {
            items = SettingsPrefs.getPlainCountries();
        } else if (mode == 1) {
            items = SettingsPrefs.getGamingCountries();
        } else if (mode == 2) {
            items = SettingsPrefs.getVideoCountries();
        }
        Collections.sort(items, new DistanceComparator());
        adapter.setItems(items);
    }

}

/*
 * Lists apps as rows with an icon, a title and a check icon, and lets the user toggle each app's
 * package (its getUrl value) in a set owned by the caller. setData installs the rows and that set.
 * filter narrows the shown rows by a text query, while allApps keeps the full list to filter from.
 * Each toggle edits the set in place, tells the optional OnItemCheckedListener the row's position,
 * and rebinds all rows.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.model.AppInfo;
import ui.font.core.FontHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BypassAppAdapter extends BaseViewAdapter<BypassAppAdapter.AppViewHolder> {

    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }

    /**
     * Private copy of the last non-null list given to setData. filter always searches this list,
     * not the one being shown.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * The list the adapter shows. setData stores the caller's list here by reference, so filter
     * clears and refills that same list.
     */
    private List<AppInfo> filteredApps = null;
    /**
     * Set during a filter pass; a call that arrives while it is still set returns without doing
     * any work.
     */
    private boolean filtering = false;
    private OnItemCheckedListener checkListener;
    /**
     * The caller's set, held by reference and changed in place by status taps. It must be non-null
     * before any row's status icon is clicked.
     */
    private Set<String> selectedPackages;

    public BypassAppAdapter(Context context, OnRowClickListener listener) {
        super(context, listener);
    }

    @Override
    public AppViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        FontHelper.applyFont(parent);
        View view = inflater.inflate(R.layout.item_bypass_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindHolder(final AppViewHolder holder, final int position) {
        final AppInfo appInfo = getItem(position);
        // setBackground exists from API 16 on; older devices use setBackgroundDrawable for the
        // same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.icon.setBackground(appInfo.getIcon());
        } else {
            holder.icon.setBackgroundDrawable(appInfo.getIcon());
        }
        holder.name.setText(appInfo.getTitle());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap clicks the status icon first, so tapping anywhere on the row toggles
                // the app before the row listener is told.
                holder.status.performClick();

                if (listener != null) {
                    listener.onRowClick(v, position);
                }
            }
        });

        // Packages contained in the set are shown unchecked
        boolean selected = selectedPackages != null && selectedPackages.contains(appInfo.getUrl());
        holder.status.setImageResource(selected ? R.drawable.ic_check_off : R.drawable.ic_check);
        // Captured at bind time. Each toggle calls notifyDataSetChanged, which rebinds the row, so
        // the next tap sees the updated state.
        final boolean selectedNow = selected;
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedNow) {
                    selectedPackages.remove(appInfo.getUrl());
                } else {
                    selectedPackages.add(appInfo.getUrl());
                }
                if (checkListener != null) {
                    // position is the row's index in the filtered list as bound, not its index in
                    // allApps.
                    checkListener.onItemChecked(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Matches the title or package case-insensitively, e.g. "MAP" matches "Maps". An empty query
     * shows every app. Any exception is swallowed and the next call filters again.
     */
    public void filter(String query) {
        try {
            if (filtering)
                return;

            filtering = true;
            query = query.toLowerCase();
            // Before setData runs, filteredApps is null, so this line throws and the catch below
            // only resets the flag.
            filteredApps.clear();
            if (query.length() == 0) {
                filteredApps.addAll(allApps);
            } else {
                for (AppInfo appInfo : allApps) {
                    String name = appInfo.getTitle();
                    if (name.toLowerCase().contains(query) || appInfo.getUrl().toLowerCase().contains(query)) {
                        filteredApps.add(appInfo);
                    }
                }
            }
            notifyDataSetChanged();
            filtering = false;
        } catch (Exception e) {
            filtering = false;
        }
    }

    public int getAllAppCount() {
        return allApps == null ? 0 : allApps.size();
    }

    public List<AppInfo> getAllApps() {
        return allApps;
    }

    @Override
    public int getRowCount() {
        return filteredApps == null ? 0 : filteredApps.size();
    }

    public AppInfo getItem(int idx) {
        return filteredApps == null ? null : filteredApps.get(idx);
    }

    public void setData(List<AppInfo> appList, Set<String> packageNames) {
        this.selectedPackages = packageNames;
        this.filteredApps = appList;
        if (appList != null) {
            this.allApps.clear();
            this.allApps.addAll(appList);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemCheckedListener listener) {
        this.checkListener = listener;
    }

    public class AppViewHolder extends BaseViewHolder {
        private LinearLayout layout;
        private ImageView icon;
        private TextView name;
        private ImageView status;

        public AppViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.app_view_layout);
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            name = (TextView) view.findViewById(R.id.tvName);
            status = (ImageView) view.findViewById(R.id.imageStatus);
        }
    }
}

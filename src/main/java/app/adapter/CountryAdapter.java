/*
 * Binds a list of country codes as selectable server rows. Each row shows the country name, a
 * distance score from the user's saved country formatted as latency with one decimal, a signal
 * icon chosen from that score, a flag loaded by Glide, and a check mark. The mark field, set by
 * setMark, selects the mark icon. It must also equal the saved server kind for a row to show as
 * checked, which lets one list class serve several server kinds.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsavel.mieye.R;

import app.model.SettingsStore;
import app.prefs.UserPrefs;
import app.tools.CountryMap;
import app.tools.LocationUtils;
import ui.font.core.FontHelper;

import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseItemAdapter<CountryAdapter.CountryViewHolder, String> {

    /**
     * Compared with UserPrefs.getServerKind when binding. A value of 0 hides the mark icon, 1
     * shows the gaming icon and 2 shows the video icon.
     */
    int mark = 0;

    public CountryAdapter(Context context, List<String> items) {
        super(context, items, R.layout.item_cty);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        String country = getItem(position);
        holder.countryName.setText(LocationUtils.getCountryName(country));

        double score = CountryMap.getDistanceScore(SettingsStore.getCountry(), country);
        // Locale.US keeps a dot as the decimal separator; for example, a score of 12.345 becomes
        // "12.3" followed by the latency unit string.
        String latency = String.format(Locale.US, "%.1f", score) + getContext().getString(R.string.latency_unit);
        holder.latencyText.setText(latency);

        // Levels 1 to 3 pick their matching icons. Any other level, including 0 or anything above
        // 3, falls through to the fourth signal icon.
        int signalLevel = CountryMap.getSignalLevel(score);
        if (signalLevel == 1) {
            holder.signalIcon.setImageResource(R.drawable.ic_signal1);
        } else if (signalLevel == 2) {
            holder.signalIcon.setImageResource(R.drawable.ic_signal2);
        } else if (signalLevel == 3) {
            holder.signalIcon.setImageResource(R.drawable.ic_signal3);
        } else {
            holder.signalIcon.setImageResource(R.drawable.ic_signal4);
        }

        String flagUrl = CountryMap.getFlagUrl(country);
        // Glide replaces any earlier load into the same ImageView, so a recycled row does not keep
        // the request for a previous flag.
        Glide.with(getContext())
                .load(Uri.parse(flagUrl))
                .into(holder.flagImage);

        // A row is checked only when it equals the saved server country and the saved server kind
        // equals this adapter's mark. The colour id is resolved below to tint the status icon.
        int color = R.color.colorPrimaryText;
        if (TextUtils.equals(country, UserPrefs.getServerCountry()) && UserPrefs.getServerKind() == mark) {
            color = R.color.colorConnected;
            holder.countryName.setTextColor(getContext().getResources().getColor(R.color.colorConnected));
            holder.statusIcon.setImageResource(R.drawable.ic_check);
        } else {
            // Both branches set the text colour and the icon because rows are recycled. Without
            // the else, a reused row could still look checked.
            holder.countryName.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryText));
            holder.statusIcon.setImageResource(R.drawable.ic_check_off);
        }
        holder.statusIcon.setColorFilter(getContext().getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);

        if (mark == 0) {
            holder.markIcon.setVisibility(View.GONE);
        } else if (mark == 1) {
            holder.markIcon.setVisibility(View.VISIBLE);
            holder.markIcon.setImageResource(R.drawable.ic_gaming);
        } else if (mark == 2) {
            holder.markIcon.setVisibility(View.VISIBLE);
            holder.markIcon.setImageResource(R.drawable.ic_video);
        }
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FontHelper.applyFont(parent);
        return new CountryViewHolder(createView(parent));
    }

    /**
     * Call this before the rows bind, or call notifyDataSetChanged afterwards, because rows
     * already bound keep the old mark.
     */
    public void setMark(int mark) {
        this.mark = mark;
    }

    @Override
    public View createView(ViewGroup parent) {
        return super.createView(parent);
    }

    class CountryViewHolder extends ItemViewHolder {
        protected TextView countryName;
        protected TextView latencyText;
        protected ImageView flagImage;
        protected ImageView statusIcon;
        protected ImageView markIcon;
        protected ImageView signalIcon;

        CountryViewHolder(View itemView) {
            super(getContext(), itemView);
            countryName = (TextView) itemView.findViewById(R.id.textCountry);
            latencyText = (TextView) itemView.findViewById(R.id.textLatency);
            flagImage = (ImageView) itemView.findViewById(R.id.imageCountry);
            statusIcon = (ImageView) itemView.findViewById(R.id.imageStatus);
            markIcon = (ImageView) itemView.findViewById(R.id.imageMark);
            signalIcon = (ImageView) itemView.findViewById(R.id.imageSignal);
        }

    }
}

/*
 * Shows a list of promoted product entries as cards. Each card has a name, banner, logo,
 * description, rating and a go link that opens the entry's link URL through ShareHelper. A row's
 * view type is the enum ordinal of its entry type, and every type is inflated from the same card
 * layout. setItems replaces the list by reference and redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixsavel.mieye.R;

import app.model.ProductInfo;
import app.tools.ShareHelper;
import ui.font.core.FontHelper;

import ixsavel.mieye.model.AppAdType;

import java.util.List;

/**
 * Shows ProductInfo records as cards. getBannerUrl is loaded as the banner image, getLogoUrl as the
 * logo, getDescription as the description and getRating as the rating.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ProductInfo> items;

    public MoreAppsAdapter(Context context, List<ProductInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items must be non-null; it is held by reference as passed to the constructor or to
        // setItems.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ProductInfo entry = items.get(position);
        // The ordinal turns the enum into a RecyclerView view type int, so the first AppAdType
        // constant gives 0. getType must not return null.
        return entry.getType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only entries of type APP are filled in here.
        if (getItemViewType(position) == AppAdType.APP.ordinal()) {
            MoreAppViewHolder appViewHolder = (MoreAppViewHolder) holder;
            // Declared final so the click listener below can capture the entry this row was bound
            // with.
            final ProductInfo entry = items.get(position);
            Glide.with(context)
                    .load(entry.getBannerUrl())
                    .placeholder(R.drawable.placeholer)
                    .into(appViewHolder.adImage);
            Glide.with(context)
                    .load(entry.getLogoUrl())
                    .placeholder(R.drawable.placeholer)
                    .into(appViewHolder.logoImage);
            appViewHolder.nameText.setText(entry.getName());
            appViewHolder.descriptionText.setText(entry.getDescription());
            appViewHolder.ratingBar.setRating(entry.getRating());
            // A new listener is set on every bind, so a recycled card opens the link of the entry
            // it now shows.
            appViewHolder.goText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openUrl(context, entry.getLinkUrl());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FontHelper.applyFont(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot set to false, so the RecyclerView attaches the card itself
        // while the parent still supplies layout params.
        return new MoreAppViewHolder(inflater.inflate(R.layout.item_more_app, parent, false));
    }

    public void setItems(List<ProductInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class MoreAppViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView adImage;
        private ImageView logoImage;
        private TextView nameText;
        private TextView descriptionText;
        private TextView goText;
        private RatingBar ratingBar;

        MoreAppViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.llContainer);
            adImage = (ImageView) view.findViewById(R.id.ivAd);
            logoImage = (ImageView) view.findViewById(R.id.ivLogo);
            nameText = (TextView) view.findViewById(R.id.tvName);
            descriptionText = (TextView) view.findViewById(R.id.tvDescription);
            goText = (TextView) view.findViewById(R.id.tvGo);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        }
    }
}

/*
 * Binds LanguageItem entries as rows that show the country name, the language name in parentheses,
 * a flag drawable and a check icon, tinted only for the selected item. Clicks reach
 * BaseItemAdapter's listener by position. This class only reads each item's isSelected state and
 * never changes it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import app.settings.LanguageItem;
import ui.font.core.FontHelper;

import java.util.List;

public class LanguageAdapter extends BaseItemAdapter<LanguageAdapter.LanguageViewHolder, LanguageItem> {

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        super(context, items, R.layout.item_language);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        LanguageItem data = getItem(position);
        holder.countryName.setText(data.getCountryName());
        // For example, a language name of English is displayed as (English).
        holder.languageName.setText(String.format("(%s)", data.getLanguageName()));
        holder.flagImage.setImageResource(data.getFlagRes());
        if (data.isSelected()) {
            holder.checkImage.setImageResource(R.drawable.ic_check);
            holder.checkImage.setColorFilter(getContext().getResources().getColor(R.color.colorForSelected), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.checkImage.setImageResource(R.drawable.ic_check_off);
            // The tint is cleared for unselected rows because a recycled view may still carry the
            // selected row's colour filter.
            holder.checkImage.clearColorFilter();
        }
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FontHelper.applyFont(parent);
        // The holder wires the click and long-click handlers to the inflated row in the
        // ItemViewHolder constructor.
        return new LanguageViewHolder(getContext(), createView(parent));
    }

    @Override
    public View createView(ViewGroup parent) {
        return super.createView(parent);
    }

    class LanguageViewHolder extends ItemViewHolder {
        TextView countryName, languageName;
        ImageView flagImage, checkImage;

        LanguageViewHolder(Context context, View itemView) {
            super(context, itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            flagImage = (ImageView) itemView.findViewById(R.id.imageFlag);
            checkImage = (ImageView) itemView.findViewById(R.id.imageCheck);
            countryName = (TextView) itemView.findViewById(R.id.textCountry);
            languageName = (TextView) itemView.findViewById(R.id.textLanguage);
        }
    }
}

/*
 * Inflates the menu item layout into this LinearLayout, fills its text and icon from two styled
 * attributes, and lets setColor tint both afterwards.
 */
package ixsavel.mieye.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavel.mieye.R;

import ixsavel.mieye.StyleableIds;

public class MenuItemView extends LinearLayout {

    TextView titleView;
    ImageView iconView;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        Context context = getContext();
        inflate(getContext(), R.layout.item_menu, this);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.menuItemViewAttrs);
        try {
            titleView = findViewById(R.id.text);
            iconView = findViewById(R.id.icon);
            // Attribute index 1 supplies the title string and index 0 the icon resource; a missing
            // icon passes resource id 0.
            titleView.setText(a.getString(1));
            iconView.setImageResource(a.getResourceId(0, 0));

        } finally {
            a.recycle();
        }
    }

    /**
     * Each view is tinted only if it was found; any exception is printed rather than thrown.
     */
    public void setColor(int color) {
        try {
            if (titleView != null) {
                titleView.setTextColor(color);
            }
            if (iconView != null) {
                iconView.setColorFilter(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

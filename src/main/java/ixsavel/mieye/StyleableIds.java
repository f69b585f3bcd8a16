package ixsavel.mieye;

import com.ixsavel.mieye.R;

/**
 * Attribute arrays of the custom views, declared in res/values/attrs.xml. The views read them by
 * index: MenuItemView takes 0 as the icon and 1 as the title, LineGraph takes 0 as the line colour
 * and 1 as the thickness.
 */
public final class StyleableIds {

    public static final int[] menuItemViewAttrs = R.styleable.MenuItemView;

    public static final int[] lineGraphAttrs = R.styleable.LineGraph;
}

package app.settings;

import app.text.TextFormat;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.util.UiUtils;

import io.github.tellaza.pocketil.MainActivity;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import v0.A1_2;

/**
 * Navigation bar with one entry per tab.
 *
 * Tab selection is reflected in two ways at once: the icon/label tint AND
 * a rounded highlight behind the selected tab.
 */
public final class TabBar {
    /**
     * The UI constructor stores the horizontal container here. The reflective constructor stores a
     * Method.
     */
    public final Object layout;
    public final Object tabViews;
    public final Object tabIcons;
    public final Object tabLabels;
    public final Object tabRecords;
    public final Object fonts;
    public Object selectedTab;
    public Object selectionListener;

    public TabBar(MainActivity context, FontSet fonts) {
        super();
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        this.fonts = fonts;

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(-1);
        container.setElevation(UiUtils.dpToPx(context, 8));
        this.layout = container;

        // LinkedHashMap keeps tabs in insertion order, so selectTab visits them in the order they
        // were added.
        this.tabViews = new LinkedHashMap();
        this.tabRecords = new LinkedHashMap();
        this.tabIcons = new LinkedHashMap();
        this.tabLabels = new LinkedHashMap();
        // EXPLORE starts selected, but the tint and highlight only change once selectTab runs.
        this.selectedTab = Tab.EXPLORE; // default selection
    }

    /** Looks up the reflective accessors of the repeated property named propName. */
    public TabBar(String propName, Class messageClass, Class builderClass) {
        this.fonts = A1_2.e(messageClass, TextFormat.joinName("get", propName, "List"), new Class[0]);
        this.selectionListener = A1_2.e(builderClass, TextFormat.joinName("get", propName, "List"), new Class[0]);
        String recordPropertyName = TextFormat.prefixName("get", propName);
        Class[] recordPropertyParameters = new Class[]{Integer.TYPE};
        // The indexed getter must be looked up first, because its return type supplies the element
        // type for the setter and adder lookups.
        this.layout = A1_2.e(messageClass, recordPropertyName, recordPropertyParameters);
        String name = TextFormat.prefixName("get", propName);
        Class[] parameters = new Class[]{Integer.TYPE};
        this.tabViews = A1_2.e(builderClass, name, parameters);
        String setterName = TextFormat.prefixName("set", propName);
        Class[] setterParameters = new Class[]{Integer.TYPE, ((Method) this.layout).getReturnType()};
        A1_2.e(builderClass, setterName, setterParameters);
        String adderName = TextFormat.prefixName("add", propName);
        Class[] adderParameters = new Class[]{((Method) this.layout).getReturnType()};
        this.tabRecords = A1_2.e(builderClass, adderName, adderParameters);
        this.tabIcons = A1_2.e(messageClass, TextFormat.joinName("get", propName, "Count"), new Class[0]);
        this.tabLabels = A1_2.e(builderClass, TextFormat.joinName("get", propName, "Count"), new Class[0]);
        this.selectedTab = A1_2.e(builderClass, TextFormat.prefixName("clear", propName), new Class[0]);
    }

    /**
     * Records the selection and restyles every tab that has a view. Tabs with no entry in tabViews
     * are not restyled.
     */
    public void selectTab(Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        this.selectedTab = tab;
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.tabViews).entrySet()) {
            Tab candidate = (Tab) entry.getKey();
            FrameLayout pill = (FrameLayout) entry.getValue();
            boolean active = candidate == tab;
            // Only the active pill gets the rounded background, and all others are cleared to
            // null, so at most one highlight shows.
            GradientDrawable highlight = active ? UiUtils.createRoundedDrawable(pill.getContext(), Palette.chipBackground, 14f) : null;
            pill.setBackground(highlight);

            int color = active ? Palette.accent : Palette.textSecondary;
            // A tab may lack an icon or label, and each one is tinted only when present.
            ImageView icon = (ImageView) ((LinkedHashMap) this.tabIcons).get(candidate);
            if (icon != null) {
                icon.setColorFilter(color);
            }
            TextView label = (TextView) ((LinkedHashMap) this.tabLabels).get(candidate);
            if (label != null) {
                label.setTextColor(color);
            }
        }
    }
}

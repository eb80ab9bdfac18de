/*
 * Builds a horizontal tab bar and restyles its tabs on selection. The UI constructor fills layout
 * and four LinkedHashMaps keyed by Tab. selectTab then walks tabViews to set each pill's highlight
 * and the tint of each icon and label. A second constructor reuses the same fields to hold
 * reflective Method handles for a repeated property of a message class and its builder. Which
 * constructor made an instance therefore decides what every field holds.
 */
package app.settings;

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

/**
 * Navigation bar with one entry per tab.
 *
 * Tab selection is reflected in two ways at once: the icon/label tint AND
 * a rounded highlight behind the selected tab.
 */
public final class TabBar {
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
        // -1 is opaque white as an ARGB int; the elevation of 8 dp is converted to pixels.
        container.setBackgroundColor(-1);
        container.setElevation(UiUtils.dpToPx(context, 8));
        this.layout = container;

        this.tabViews = new LinkedHashMap();
        this.tabRecords = new LinkedHashMap();
        this.tabIcons = new LinkedHashMap();
        this.tabLabels = new LinkedHashMap();
        this.selectedTab = Tab.EXPLORE; // default selection
    }

    /** Looks up the reflective accessors of the repeated property named propName. */
    public TabBar(String propName, Class messageClass, Class builderClass) {
        // Fields here hold Methods, not views. For propName "Item" the lookups are getItemList,
        // getItem(int), setItem(int, T), addItem(T), getItemCount and clearItem, with T the return
        // type of the message's getItem(int).
        this.fonts = getMethodOrDie(messageClass, "get" + propName + "List", new Class[0]);
        this.selectionListener = getMethodOrDie(builderClass, "get" + propName + "List", new Class[0]);
        String recordPropertyName = "get" + propName;
        Class[] recordPropertyParameters = new Class[]{Integer.TYPE};
        this.layout = getMethodOrDie(messageClass, recordPropertyName, recordPropertyParameters);
        String name = "get" + propName;
        Class[] parameters = new Class[]{Integer.TYPE};
        this.tabViews = getMethodOrDie(builderClass, name, parameters);
        String setterName = "set" + propName;
        // layout must already hold the message getter, since its return type gives the element
        // parameter of both the setter and the adder.
        Class[] setterParameters = new Class[]{Integer.TYPE, ((Method) this.layout).getReturnType()};
        // The setter is looked up only so that a missing one throws; its Method is not kept.
        getMethodOrDie(builderClass, setterName, setterParameters);
        String adderName = "add" + propName;
        Class[] adderParameters = new Class[]{((Method) this.layout).getReturnType()};
        this.tabRecords = getMethodOrDie(builderClass, adderName, adderParameters);
        this.tabIcons = getMethodOrDie(messageClass, "get" + propName + "Count", new Class[0]);
        this.tabLabels = getMethodOrDie(builderClass, "get" + propName + "Count", new Class[0]);
        this.selectedTab = getMethodOrDie(builderClass, "clear" + propName, new Class[0]);
    }

    /** GeneratedMessageV3.getMethodOrDie: a public method looked up by name, or a RuntimeException. */
    private static Method getMethodOrDie(Class clazz, String name, Class... params) {
        try {
            // getMethod finds only public methods, inherited ones included.
            return clazz.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Generated message class \"" + clazz.getName() + "\" missing method \"" + name + "\".", e);
        }
    }

    /**
     * Needs an instance from the UI constructor, where the fields are maps. Every tab in tabViews
     * is restyled, so the previous highlight is cleared in the same pass.
     */
    public void selectTab(Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        this.selectedTab = tab;
        for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) this.tabViews).entrySet()) {
            Tab candidate = (Tab) entry.getKey();
            FrameLayout pill = (FrameLayout) entry.getValue();
            boolean active = candidate == tab;
            // Inactive pills get a null background, which removes any earlier highlight.
            GradientDrawable highlight = active ? UiUtils.createRoundedDrawable(pill.getContext(), Palette.chipBackground, 14f) : null;
            pill.setBackground(highlight);

            int color = active ? Palette.accent : Palette.textSecondary;
            ImageView icon = (ImageView) ((LinkedHashMap) this.tabIcons).get(candidate);
            // Tabs without an icon or label entry are skipped rather than failing.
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

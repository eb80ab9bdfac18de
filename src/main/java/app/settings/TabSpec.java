/*
 * Value type for one tab: its Tab, label and icon resource, with equality and hashing over all
 * three.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

/** A single tab entry with its label and icon. */
public final class TabSpec {
    public final Tab tab;
    public final String label;
    public final int iconRes;
    
    public TabSpec(Tab tab, String label, int iconRes) {
        // Only tab is null-checked, but equals and hashCode call methods on label, so label must
        // be non-null too.
        Intrinsics.checkNotNullParameter(tab, "tab");
        this.tab = tab;
        this.label = label;
        this.iconRes = iconRes;
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TabSpec)) return false;
        TabSpec o = (TabSpec) other;
        return this.tab == o.tab && this.label.equals(o.label) && this.iconRes == o.iconRes;
    }
    
    @Override
    public final int hashCode() {
        // Computes (tab * 31 + label) * 31 + iconRes over the field hashes, covering the same
        // fields that equals compares.
        return Integer.hashCode(this.iconRes) + ((this.label.hashCode() + (this.tab.hashCode() * 31)) * 31);
    }
    
    @Override
    public final String toString() {
        return "TabSpec(tab=" + this.tab + ", label=" + this.label + ", iconRes=" + this.iconRes + ")";
    }
}

/*
 * Value type pairing a label with a set of database categories, with equality and hashing over
 * both fields.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

/** A category with its label and the database categories it covers. */
public final class Category {
    public final String label;
    public final Set dbCategories;
    
    public Category(String label, Set dbCategories) {
        this.label = label;
        this.dbCategories = dbCategories;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category category)) {
            return false;
        }
        // areEqual treats two nulls as equal, and set equality ignores element order.
        if (!Intrinsics.areEqual(this.label, category.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dbCategories, category.dbCategories)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null here. For label "a" and an empty set: 31 * 97 + 0 = 3007.
        int labelHash = this.label.hashCode();
        int categoriesHash = this.dbCategories.hashCode();
        return 31 * labelHash + categoriesHash;
    }

    @Override
    public final String toString() {
        return "Category(label=" + this.label + ", dbCategories=" + this.dbCategories + ")";
    }
}

/*
 * Rebuilds parcelables from a Parcel for the kind fixed at construction. Kind 0 defers to
 * ParcelImpl.CREATOR, kind 6 reads an ActivityResult and kind 7 an IntentSenderRequest, while
 * every other kind throws. newArray follows the same kinds, so one instance serves a single type
 * in both calls.
 */
package app.parcel;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

/** Parcelable creator shared by several parcelable types, chosen by kind. */
public final class ParcelCreator implements android.os.Parcelable.Creator {
    public final int kind;
    
    public ParcelCreator(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        switch (kind) {
            case 0:
                return ParcelImpl.CREATOR.createFromParcel(parcel);
            case 6:
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads must follow the write order: the result code, then a presence flag where 0
                // means no Intent follows.
                int resultCode = parcel.readInt();
                Intent intent = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
                return new ActivityResult(resultCode, intent);
            case 7:
                Intrinsics.checkNotNullParameter(parcel, "inParcel");
                // The sender is required, so checkNotNull throws on null, while the fill-in Intent
                // may be null; the two ints after it are read as mask, then values.
                Parcelable parcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
                Intrinsics.checkNotNull(parcelable);
                IntentSender intentSender = (IntentSender) parcelable;
                Intent fillInIntent = (Intent)parcel.readParcelable(Intent.class.getClassLoader());
                int flagsMask = parcel.readInt();
                int flagsValues = parcel.readInt();
                return new IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues);
            default:
                // The fragment states (kinds 1 to 5) and NestedScrollView.SavedState (every other kind) are
                // package-private in their libraries, which create them with their own CREATOR.
                throw new IllegalArgumentException("Unknown parcelable kind " + kind);
        }
    }
    
    @Override
    public final Object[] newArray(int size) {
        // Element types match what createFromParcel returns for kinds 0, 6 and 7.
        switch (this.kind) {
            case 0:
                return new ParcelImpl[size];
            case 6:
                return new ActivityResult[size];
            case 7:
                return new IntentSenderRequest[size];
            default:
                throw new IllegalArgumentException("Unknown parcelable kind " + this.kind);
        }
    }
}

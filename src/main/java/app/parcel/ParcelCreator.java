package app.parcel;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import c.j_2;

/** Parcelable creator shared by several parcelable types, chosen by kind. */
public final class ParcelCreator implements android.os.Parcelable.Creator {
    /**
     * Selects the parcelable type. createFromParcel and newArray must map each kind to the same
     * type.
     */
    public final int kind;
    
    public ParcelCreator(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        switch (kind) {
            case 0:
                // Kinds 0, 1, 2 and 5 let the target type read its own fields from the parcel.
                return new ParcelImpl(parcel);
            case 1:
                return new androidx.fragment.app.b(parcel);
            case 2:
                return new androidx.fragment.app.c_2(parcel);
            case 3:
                androidx.fragment.app.N_2 n = new androidx.fragment.app.N_2();
                // Fields are read in the exact order they were written. Reordering them misaligns
                // every later read.
                n.a = parcel.readString();
                n.b = parcel.readInt();
                return n;
            case 4:
                androidx.fragment.app.Q_2 q = new androidx.fragment.app.Q_2();
                q.e = null;
                q.f = new java.util.ArrayList();
                q.g = new java.util.ArrayList();
                // These ten reads must follow the writer's field order. Typed arrays and lists
                // depend on the element creators of kinds 1, 2 and 3.
                q.a = parcel.createStringArrayList();
                q.b = parcel.createStringArrayList();
                q.c = parcel.createTypedArray(androidx.fragment.app.b.CREATOR);
                q.d = parcel.readInt();
                q.e = parcel.readString();
                q.f = parcel.createStringArrayList();
                q.g = parcel.createTypedArrayList(androidx.fragment.app.c_2.CREATOR);
                q.h = parcel.createTypedArrayList(androidx.fragment.app.N_2.CREATOR);
                return q;
            case 5:
                return new androidx.fragment.app.T_2(parcel);
            case 6:
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The result code comes first. It is followed by an int flag where 0 means no
                // intent was written and anything else means an intent follows.
                int resultCode = parcel.readInt();
                Intent intent = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
                return new c.a_2(intent, resultCode);
            case 7:
                Intrinsics.checkNotNullParameter(parcel, "inParcel");
                // The IntentSender is required and fails the non-null check if absent. The fill-in
                // intent after it may be null.
                Parcelable parcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
                Intrinsics.checkNotNull(parcelable);
                IntentSender intentSender = (IntentSender) parcelable;
                Intent fillInIntent = (Intent)parcel.readParcelable(Intent.class.getClassLoader());
                int flagsMask = parcel.readInt();
                int flagsValues = parcel.readInt();
                return new j_2(intentSender, fillInIntent, flagsMask, flagsValues);
            default:
                // Every kind other than 0 to 7 lands here. The state constructor consumes its part
                // of the parcel before the trailing int is read.
                v.g_2 state = new v.g_2(parcel);
                state.a = parcel.readInt();
                return state;
        }
    }
    
    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new ParcelImpl[size];
            case 1:
                return new androidx.fragment.app.b[size];
            case 2:
                return new androidx.fragment.app.c_2[size];
            case 3:
                return new androidx.fragment.app.N_2[size];
            case 4:
                return new androidx.fragment.app.Q_2[size];
            case 5:
                return new androidx.fragment.app.T_2[size];
            case 6:
                return new c.a_2[size];
            case 7:
                return new j_2[size];
            default:
                return new v.g_2[size];
        }
    }
}

/*
 * Performs one card action on a Place, chosen by mode: 0 opens a geo URI with the place's
 * coordinates and name, 1 passes the place to the route callback, 2 toggles saving through
 * onSavedChange and refreshes the save button, and any other mode calls or dials the place's
 * phone. It is a Kotlin Function1, which fits the handler type that
 * CardPresenter.createActionButton accepts.
 */
package app.map.animation;

import app.actions.MainActivityCallback;
import app.datapack.Place;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public final class CardActionHandler implements Function1 {
    /**
     * Fixed at construction; every value other than 0, 1 and 2 selects the phone action.
     */
    public final int mode;
    public final CardPresenter host;

    public CardActionHandler(CardPresenter host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object invoke(Object o) {
        Place place = (Place) o;
        switch (mode) {
            case 0:
                {
                    Intrinsics.checkNotNullParameter(place, "p");
                    CardPresenter host = this.host;
                    host.getClass();
                    // The name is percent-encoded so that spaces and other reserved characters do
                    // not break the query label.
                    String encodedName = Uri.encode(place.name);
                    double lat = place.lat;
                    double lng = place.lon;
                    // For lat 32.1, lon 34.8 and the name A B, this gives
                    // geo:32.1,34.8?q=32.1,34.8(A%20B), which points at the coordinates and labels
                    // them with the name.
                    Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + encodedName + ")");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    host.context.startActivity(intent);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Intrinsics.checkNotNullParameter(place, "p");
                    // Without a route callback, the tap does nothing.
                    MainActivityCallback callback = this.host.onRouteClick;
                    if (callback != null) {
                        callback.invoke(place);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Intrinsics.checkNotNullParameter(place, "p");
                    CardPresenter host = this.host;
                    MainActivityCallback toggleSaved = host.onSavedChange;
                    // onSavedChange returns the new saved flag, which the button then shows; with
                    // no callback, the button shows unsaved.
                    host.updateSaveButton(toggleSaved != null ? ((Boolean) toggleSaved.invoke(place)).booleanValue() : false);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(place, "p");
                    CardPresenter host = this.host;
                    host.getClass();
                    Context context = host.context;
                    String phone = place.phone;
                    if (phone != null) {
                        // A blank number is treated like a missing one and shows the same short
                        // toast.
                        if (StringsKt.isBlank(phone)) {
                            phone = null;
                        }
                        if (phone != null) {
                            Uri uri = Uri.parse("tel:".concat(phone));
                            // Calls directly only when CALL_PHONE is granted.
                            // Otherwise it opens the dialer with the number
                            // filled in, which needs no permission.
                            if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                                context.startActivity(new Intent("android.intent.action.CALL", uri));
                            } else {
                                context.startActivity(new Intent("android.intent.action.DIAL", uri));
                            }
                        } else {
                            Toast.makeText(context, "\u05d0\u05d9\u05df \u05de\u05e1\u05e4\u05e8 \u05d8\u05dc\u05e4\u05d5\u05df \u05dc\u05e2\u05e1\u05e7 \u05d4\u05d6\u05d4", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "\u05d0\u05d9\u05df \u05de\u05e1\u05e4\u05e8 \u05d8\u05dc\u05e4\u05d5\u05df \u05dc\u05e2\u05e1\u05e7 \u05d4\u05d6\u05d4", Toast.LENGTH_SHORT).show();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}

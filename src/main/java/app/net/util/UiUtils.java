/*
 * Static helpers for several unrelated jobs. Key-event dispatch for devices below API 28 keeps its
 * per-view state in a view tag, and the edge-effect helpers choose between the API 31 stretch
 * calls and the older pull call. Assertion helpers throw JTS's AssertionFailedException,
 * splitIntoRuns cuts a point array into MonotoneChain runs, and awaitTimedOutNode forwards to
 * okio's AsyncTimeout queue wait. The view builders make right-to-left settings rows, section
 * titles, dividers, icons and buttons, all sized through dpToPx and coloured from the static
 * Palette values.
 */
package app.net.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.ClickHandler;
import app.settings.FontSet;
import app.settings.Palette;

import io.github.tellaza.pocketil.MainActivity;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;
import androidx.core.widget.EdgeEffectCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.platform.AndroidPlatform;
import okio.AsyncTimeout;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Quadrant;
import org.locationtech.jts.index.chain.MonotoneChain;
import org.locationtech.jts.noding.NodedSegmentString;
import org.locationtech.jts.util.AssertionFailedException;

public abstract class UiUtils {
   public static boolean enabled;
   public static Method cachedMethod;

   /** The per-view state of dispatchUnhandledKeyEvent (androidx.core keeps its own in a private class). */
   static final class KeyEventState {
      static final WeakHashMap<View, Boolean> viewCache = new WeakHashMap<>();
      static final ArrayList<WeakReference<View>> registeredViews = new ArrayList<>();
      WeakHashMap<View, Boolean> containingViews;
      /**
       * Maps a key code to a weak reference to the view that captured that key, so a captured view
       * can still be garbage-collected.
       */
      SparseArray<WeakReference<View>> capturedViews;
      /**
       * Weak, so the state never keeps a KeyEvent alive; it is only compared by identity to spot
       * the same event arriving again.
       */
      WeakReference<KeyEvent> lastEvent;
   }

   public static boolean isAndroidPlatformSupported() {
      return AndroidPlatform.Companion.isSupported();
   }

   /**
    * Below API 28, returns true when a view has captured this key code, and false when no capture
    * exists, when the same event object was already seen, or on API 28 and above.
    */
   public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
      // Static reads keep the class initialization order.
      WeakHashMap viewCache = KeyEventState.viewCache;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         return false;
      } else {
         ArrayList registeredViews = KeyEventState.registeredViews;
         // The state is created lazily and stored as a tag under key 2131165270, so it lives and
         // dies with the view; its fields start null and are filled in on first use.
         KeyEventState state = (KeyEventState)view.getTag(2131165270);
         if (state == null) {
            state = new KeyEventState();
            state.containingViews = null;
            state.capturedViews = null;
            state.lastEvent = null;
            view.setTag(2131165270, state);
         }

         Reference lastEvent = state.lastEvent;
         // The identity check means re-dispatching one KeyEvent object to this view is reported as
         // unhandled the second time, not processed twice.
         if (lastEvent != null && lastEvent.get() == event) {
            return false;
         } else {
            state.lastEvent = new WeakReference<>(event);
            if (state.capturedViews == null) {
               state.capturedViews = new SparseArray<>();
            }

            SparseArray capturedViews = state.capturedViews;
            WeakReference handlerRef = null;
            // On release, the captured entry for that key code is taken
            // out, so it does not outlast the key press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
               int keyIndex = capturedViews.indexOfKey(event.getKeyCode());
               if (keyIndex >= 0) {
                  handlerRef = (WeakReference)capturedViews.valueAt(keyIndex);
                  capturedViews.removeAt(keyIndex);
               }
            }

            // For ACTION_DOWN and other actions, the captured entry is only read and stays in
            // place for the matching release.
            if (handlerRef == null) {
               handlerRef = (WeakReference)capturedViews.get(event.getKeyCode());
            }

            // A captured entry counts as handled even if its view has been collected or is
            // detached; only a missing entry gives false.
            if (handlerRef != null) {
               View handlerView = (View)handlerRef.get();
               if (handlerView != null && handlerView.isAttachedToWindow()) {
                  ArrayList listeners = (ArrayList)handlerView.getTag(2131165271);
                  if (listeners != null) {
                     int lastIndex = listeners.size() - 1;
                     if (lastIndex >= 0) {
                        listeners.get(lastIndex).getClass();
                        throw new ClassCastException();
                     }
                  }
               }

               return true;
            }

            return false;
         }
      }
   }

   public static float getEdgeDistance(EdgeEffect edgeEffect) {
      // Before API 31 there is no stretch distance to read, so the effect always reports 0 there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         return EdgeEffectCompat.getDistance(edgeEffect);
      } else {
         return 0.0F;
      }
   }

   /**
    * Below API 31 the pull goes through EdgeEffectCompat.onPull, and the whole deltaDistance is reported back.
    */
   public static float onEdgePull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
         // onPullDistance returns the part of deltaDistance it actually consumed, which can be
         // less than the whole delta, for example while a stretched effect is being released.
         return EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement);
      } else {
         EdgeEffectCompat.onPull(edgeEffect, deltaDistance, displacement);
         return deltaDistance;
      }
   }

   /**
    * Throws only when expression is false. A null message uses the no-argument AssertionFailedException.
    */
   public static void checkArgument(String errorMessage, boolean expression) {
      if (!expression) {
         if (errorMessage == null) {
            throw new AssertionFailedException();
         } else {
            throw new AssertionFailedException(errorMessage);
         }
      }
   }

   /**
    * actual is dereferenced, so a null actual throws NullPointerException rather than AssertionFailedException.
    */
   public static void assertEquals(Object expected, Object actual) {
      if (!actual.equals(expected)) {
         throw new AssertionFailedException("Expected " + expected + " but encountered " + actual);
      }
   }

   /**
    * Always throws. For example, "bad ring" gives "Should never reach here: bad ring", and null
    * gives just "Should never reach here".
    */
   public static void failUnreachable(String message) {
      String suffix;
      if (message != null) {
         suffix = ": ".concat(message);
      } else {
         suffix = "";
      }

      throw new AssertionFailedException("Should never reach here" + suffix);
   }

   public static int signum(double value) {
      // NaN fails both comparisons and gives 0, as do 0.0 and -0.0.
      return value > 0.0 ? 1 : (value < 0.0 ? -1 : 0);
   }

   /**
    * Returns the first node once its deadline timeoutAt has passed. Returns the head itself when the queue
    * stayed empty for at least IDLE_TIMEOUT_NANOS nanoseconds. Otherwise returns null, and the caller checks again.
    */
   public static AsyncTimeout awaitTimedOutNode() throws InterruptedException {
      return AsyncTimeout.Companion.awaitTimeout$okio();
   }

   /**
    * Each run records the whole array plus inclusive indices start..end. Points equal under equals2D() never
    * end a run.
    */
   public static ArrayList splitIntoRuns(Coordinate[] points, NodedSegmentString context) {
      ArrayList runs = new ArrayList<>();
      int start = 0;
      while (true) {
         // Skip repeated points at the start of the run.
         int index;
         int next;
         for (index = start; index < points.length - 1; index = next) {
            Coordinate point = points[index];
            next = index + 1;
            if (!point.equals2D(points[next])) {
               break;
            }
         }

         int end;
         if (index < points.length - 1) {
            Coordinate point = points[index];
            index++;
            // The direction comes from the first pair of distinct points, because
            // Quadrant.quadrant rejects two identical points.
            int direction = Quadrant.quadrant(point, points[index]);
            // Extend the run while consecutive points keep the same direction.
            for (end = start + 1; end < points.length; end++) {
               int previous = end - 1;
               // Repeated points are stepped over without ending the run, because equal points
               // have no direction.
               if (!points[previous].equals2D(points[end]) && Quadrant.quadrant(points[previous], points[end]) != direction) {
                  break;
               }
            }
            end--;
         } else {
            // Every point from start onward is equal to the next, so they all go into one final
            // run ending at the last index.
            end = points.length - 1;
         }

         MonotoneChain run = new MonotoneChain(points, start, end, context);
         runs.add(run);
         // An empty array still yields one run, with end = -1; a single point gives one run 0..0.
         if (end >= points.length - 1) {
            return runs;
         }
         start = end;
      }
   }

   /**
    * mask bit 8 discards the given subtitle and bit 16 replaces titleColor with
    * Palette.textPrimary. For example, mask 24 ignores both values that were passed in, and other
    * bits have no effect here.
    */
   public static LinearLayout createRowWithDefaults(MainActivity activity, FontSet fonts, Integer iconResId, String title, String subtitle, int titleColor, Function0 onClick, int mask) {
      if ((mask & 8) != 0) {
         subtitle = null;
      }

      if ((mask & 16) != 0) {
         titleColor = Palette.textPrimary;
      }

      return createRow(activity, fonts, iconResId, title, subtitle, titleColor, onClick);
   }

   public static final int dpToPx(Context context, int dp) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      // The product is truncated, not rounded: at density 2.625, 6 dp is 15.75 and becomes 15 px.
      return (int)((float)dp * context.getResources().getDisplayMetrics().density);
   }

   /**
    * Builds a horizontal row at least 56 dp high, with an optional 24 dp leading icon tinted with
    * textSecondary and a text column holding the title and an optional subtitle. Both lines use
    * fonts.regular.
    */
   public static final LinearLayout createRow(MainActivity activity, FontSet fonts, Integer iconResId, String title, String subtitle, int titleColor, Function0 onClick) {
      Intrinsics.checkNotNullParameter(fonts, "fonts");
      Intrinsics.checkNotNullParameter(title, "title");
      LinearLayout row = new LinearLayout(activity);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setMinimumHeight(dpToPx(activity, 56));
      row.setPadding(dpToPx(activity, 16), dpToPx(activity, 6), dpToPx(activity, 16), dpToPx(activity, 6));
      row.setTextDirection(View.TEXT_DIRECTION_RTL);
      // The ripple foreground and the click listener are only added when there is a handler, so
      // rows without onClick give no touch feedback.
      if (onClick != null) {
         row.setForeground(getSelectableBackground(activity));
         row.setOnClickListener(new ClickHandler(onClick, 0));
      }

      if (iconResId != null) {
         row.addView(createIconView(activity, iconResId, Palette.textSecondary, 24));
      }

      LinearLayout textColumn = new LinearLayout(activity);
      textColumn.setOrientation(LinearLayout.VERTICAL);
      if (iconResId != null) {
         // The 20 dp gap from the icon is only applied when an icon was added before the column.
         textColumn.setPadding(dpToPx(activity, 20), 0, 0, 0);
      }

      TextView titleView = new TextView(activity);
      titleView.setText(title);
      titleView.setTextSize(16.0F);
      Typeface typeface = fonts.regular;
      titleView.setTypeface(typeface);
      titleView.setTextColor(titleColor);
      titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
      textColumn.addView(titleView);
      if (subtitle != null) {
         TextView subtitleView = new TextView(activity);
         subtitleView.setText(subtitle);
         subtitleView.setTextSize(13.0F);
         subtitleView.setTypeface(typeface);
         subtitleView.setTextColor(Palette.textSecondary);
         subtitleView.setTextDirection(View.TEXT_DIRECTION_RTL);
         textColumn.addView(subtitleView);
      }

      // Width 0 with weight 1 makes the text column take all the width left after the icon.
      row.addView(textColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      return row;
   }

   public static final View createDivider(MainActivity activity) {
      View divider = new View(activity);
      divider.setBackgroundColor(Palette.divider);
      // The height is 1 raw pixel, not 1 dp, so the line stays one pixel thin at every density.
      divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
      return divider;
   }

   public static final TextView createTitleText(MainActivity activity, FontSet fonts, String text) {
      Intrinsics.checkNotNullParameter(fonts, "fonts");
      TextView titleView = new TextView(activity);
      titleView.setText(text);
      titleView.setTextSize(14.0F);
      titleView.setTypeface(fonts.medium);
      titleView.setTextColor(Palette.textSecondary);
      titleView.setPadding(dpToPx(activity, 16), dpToPx(activity, 18), dpToPx(activity, 16), dpToPx(activity, 6));
      titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
      return titleView;
   }

   /**
    * The icon is square, sizeDp on both sides, and setColorFilter tints the whole image with
    * tintColor.
    */
   public static final ImageView createIconView(Context context, int resId, int tintColor, int sizeDp) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      ImageView iconView = new ImageView(context);
      iconView.setImageResource(resId);
      iconView.setColorFilter(tintColor);
      iconView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, sizeDp), dpToPx(context, sizeDp)));
      return iconView;
   }

   /**
    * The formatter, when given, decides the text for every value. Otherwise a Character is
    * appended as a char and any other non-text object through toString. A CharSequence is appended
    * as is, and a null value goes through append((CharSequence) null), which writes "null".
    */
   public static void appendValue(StringBuilder builder, Object value, Function1 formatter) throws IOException {
      if (formatter != null) {
         builder.append((CharSequence)formatter.invoke(value));
      } else if (value != null && !(value instanceof CharSequence)) {
         if (value instanceof Character) {
            builder.append(((Character)value).charValue());
         } else {
            builder.append((CharSequence)value.toString());
         }
      } else {
         builder.append((CharSequence)value);
      }
   }

   /**
    * A filled button has an accent background with white (-1) text and no border. An outlined one
    * has a white background, a 1 dp divider-coloured border and accent text. Corners are 18 dp
    * either way.
    */
   public static final TextView createButton(Context context, FontSet fonts, String text, Integer iconResId, boolean filled, Function0 onClick) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(fonts, "fonts");
      TextView button = new TextView(context);
      button.setText(text);
      button.setGravity(Gravity.CENTER);
      button.setTextSize(14.0F);
      button.setTypeface(fonts.medium);
      button.setForeground(getSelectableBackground(context));
      int strokeWidth;
      if (filled) {
         strokeWidth = 0;
      } else {
         strokeWidth = dpToPx(context, 1);
      }

      GradientDrawable bgDrawable = new GradientDrawable();
      bgDrawable.setCornerRadius((float)dpToPx(context, 18));
      bgDrawable.setColor(filled ? Palette.accent : -1);
      if (strokeWidth > 0) {
         bgDrawable.setStroke(strokeWidth, Palette.divider);
      }

      button.setBackground(bgDrawable);
      int textColor = filled ? -1 : Palette.accent;
      button.setTextColor(textColor);
      if (iconResId != null) {
         button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
         // The start icon is tinted with the same colour as the text, so it follows the filled or
         // outlined style.
         button.setCompoundDrawableTintList(ColorStateList.valueOf(textColor));
         button.setCompoundDrawablePadding(dpToPx(context, 6));
      }

      button.setPadding(dpToPx(context, 14), 0, dpToPx(context, 14), 0);
      button.setMinHeight(dpToPx(context, 36));
      button.setOnClickListener(new ClickHandler(onClick, 1));
      return button;
   }

   public static final Drawable getSelectableBackground(Context context) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      TypedValue tv = new TypedValue();
      // resolveRefs is true, so resourceId points at the drawable itself, which ContextCompat then
      // loads for this context's theme.
      context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);
      return ContextCompat.getDrawable(context, tv.resourceId);
   }

   public static final GradientDrawable createRoundedDrawable(Context context, int color, float radiusDp) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      // The radius stays a float here, not truncated as in dpToPx: 6.5 dp at density 2 gives 13.0
      // px.
      drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
      return drawable;
   }

   /**
    * Reads 8192-char chunks until read returns -1 and joins them, so an empty reader gives "". The
    * reader is left open for the caller to close.
    */
   public static final String readAll(Reader reader) throws IOException {
      StringWriter writer = new StringWriter();
      char[] buffer = new char[8192];

      for(int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
         writer.write(buffer, 0, read);
      }

      String text = writer.toString();
      Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
      return text;
   }
}

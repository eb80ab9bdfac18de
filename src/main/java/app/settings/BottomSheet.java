/*
 * Builds and runs a modal bottom sheet, and reuses the same six Object fields for three unrelated
 * kinds of state, chosen by the constructor. With mode 1, createView builds a dimmed full-size
 * backdrop holding a white sheet with a drag handle and an empty content host. show puts one
 * content view in the host, makes the backdrop visible and posts a slide-up; dismiss slides the
 * sheet down and lets BottomSheetTask hide it. Any other mode builds a horizontally scrolling row
 * instead, the Jackson constructor finds a record's canonical constructor, and the TaskRunner
 * constructor pairs a runner with a listener that refuses incoming HTTP/2 streams. createView must
 * run before show, or show throws UninitializedPropertyAccessException.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.map.animation.ViewClickListener;
import io.github.tellaza.pocketil.MainActivity;
import app.net.util.UiUtils;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.introspect.AnnotatedConstructor;
import com.fasterxml.jackson.databind.introspect.BasicBeanDescription;
import com.fasterxml.jackson.databind.util.ClassUtil;

import java.lang.reflect.RecordComponent;
import java.util.Collections;
import java.util.List;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.http2.Http2Connection;

/**
 * Modal bottom sheet: a dimmed backdrop holding a rounded sheet with a drag
 * handle and a content host.
 */
public final class BottomSheet {
    /**
     * Holds the FontSet for the sheet constructors, the bean description for the record
     * constructor and the TaskRunner for the third; makeTitle casts it to FontSet.
     */
    public final Object fonts;
    /**
     * In mode 1 this starts null, and BottomSheetTask invokes it as a Function0 after hiding if it
     * is set. The default mode stores the scroll view here, and the record constructor stores the
     * annotation introspector.
     */
    public Object dismissListener;
    /**
     * The MainActivity that createView and makeTitle build views with; the record constructor
     * stores the deserialization config here instead.
     */
    public Object activity;
    /**
     * After createView, the vertical layout that show fills. The record constructor stores the
     * component types here, and the TaskRunner constructor stores the HTTP/2 listener.
     */
    public Object contentHost;
    /**
     * After createView, the sheet layout that animates. The default mode stores its horizontal row
     * here, and the record constructor stores the candidate constructor list.
     */
    public Object sheet;
    /**
     * After createView, the backdrop whose visibility decides isShowing; the record constructor
     * stores the canonical constructor here.
     */
    public Object root;

    public BottomSheet(MainActivity activity, FontSet fonts, int mode) {
        // Mode 1 only stores its inputs; every view of the sheet is made later by createView.
        switch (mode) {
            case 1:
                Intrinsics.checkNotNullParameter(fonts, "fonts");
                this.activity = activity;
                this.fonts = fonts;
                return;
            default: {
                Intrinsics.checkNotNullParameter(fonts, "fonts");
                this.fonts = fonts;
                HorizontalScrollView scrollView = new HorizontalScrollView(activity);
                scrollView.setHorizontalScrollBarEnabled(false);
                // With clip-to-padding off, children keep being drawn inside the scroll view's
                // padding while scrolling.
                scrollView.setClipToPadding(false);
                this.dismissListener = scrollView;
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                this.sheet = row;
                // The row is the scroll view's only child, so items go into sheet, not into the
                // scroll view.
                scrollView.addView(row);
                return;
            }
        }
    }

    /**
     * Takes a record type's components in declaration order and picks the constructor whose raw
     * parameter types match them one for one, storing it in root; it throws
     * IllegalArgumentException when none matches. For a record Point(int x, int y) the types are
     * {int, int}, so Point(int, int) is chosen, while a constructor taking (long, int) is skipped
     * at index 0.
     */
    public BottomSheet(DeserializationContext context, BasicBeanDescription description) {
        this.fonts = description;
        this.dismissListener = context.getAnnotationIntrospector();
        this.activity = context.getConfig();
        Class recordType = description.getBeanClass();
        Object[] recordComponents = recordType.getRecordComponents();
        int length = recordComponents.length;
        Class[] componentTypes = new Class[length];
        int index = 0;
        AnnotatedConstructor canonical;
        while (true) {
            int count = recordComponents.length;
            canonical = null;
            if (index >= count) {
                break;
            }
            String name;
            // A failure reading a component is rethrown with its zero-based index and the
            // component count, so the second of two components reads as #1 (of 2).
            try {
                name = ((RecordComponent) recordComponents[index]).getName();
            } catch (Exception ex) {
                throw new IllegalArgumentException(String.format("Failed to access name of field #%d (of %d) of Record type %s",
                        Integer.valueOf(index), Integer.valueOf(recordComponents.length), ClassUtil.nameOf(recordType)), ex);
            }
            Class type;
            try {
                type = ((RecordComponent) recordComponents[index]).getType();
            } catch (Exception ex) {
                throw new IllegalArgumentException(String.format("Failed to access type of field #%d (of %d) of Record type %s",
                        Integer.valueOf(index), Integer.valueOf(recordComponents.length), ClassUtil.nameOf(recordType)), ex);
            }
            componentTypes[index] = type;
            index++;
        }
        this.contentHost = componentTypes;
        // A record with no components is not searched. The single constructor from
        // description.findDefaultConstructor() is taken and wrapped as the only candidate.
        if (length != 0) {
            List constructors = description.getConstructors();
            this.sheet = constructors;
            // The canonical constructor takes exactly the record components, in order.
            search: for (AnnotatedConstructor candidate : (List<AnnotatedConstructor>) constructors) {
                // A candidate with a different parameter count cannot be canonical and is skipped
                // without comparing types.
                if (candidate.getParameterCount() != length) {
                    continue;
                }
                for (int i = 0; i < length; i++) {
                    // Types are compared with equals, so a boxed Integer parameter never matches a
                    // primitive int component.
                    if (!candidate.getRawParameterType(i).equals((Class) ((Class[]) this.contentHost)[i])) {
                        continue search;
                    }
                }
                canonical = candidate;
                break;
            }
        } else {
            canonical = description.findDefaultConstructor();
            this.sheet = Collections.singletonList(canonical);
        }
        // Reached with null when no candidate matched, or when a record with no components has no
        // default constructor.
        if (canonical == null) {
            throw new IllegalArgumentException("Failed to find the canonical Record constructor of type "
                    + ClassUtil.getTypeDescription(((BasicBeanDescription) this.fonts).getType()));
        }
        this.root = canonical;
    }

    /**
     * Keeps only the runner and the listener; the view fields stay null.
     */
    public BottomSheet(TaskRunner taskRunner) {
        Intrinsics.checkNotNullParameter(taskRunner, "taskRunner");
        this.fonts = taskRunner;
        this.contentHost = Http2Connection.Listener.REFUSE_INCOMING_STREAMS;
    }

    /**
     * Styles a chip for its two states. Selected gets the light blue fill, accent stroke and
     * accent text; unselected gets a white fill (-1 is opaque white), a grey stroke and primary
     * text. Both use a 19 dp corner radius, a 1 dp stroke and 1 dp elevation.
     */
    public static void styleChip(TextView view, boolean selected) {
        Context context = view.getContext();
        GradientDrawable drawable = new GradientDrawable();
        Intrinsics.checkNotNull(context);
        drawable.setCornerRadius(UiUtils.dpToPx(context, 19));
        drawable.setColor(selected ? Color.rgb(232, 240, 254) : -1);
        drawable.setStroke(UiUtils.dpToPx(context, 1), selected ? Palette.accent : Color.rgb(218, 220, 224));
        view.setBackground(drawable);
        view.setTextColor(selected ? Palette.accent : Palette.textPrimary);
        view.setElevation(UiUtils.dpToPx(context, 1));
    }

    public FrameLayout createView() {
        MainActivity context = (MainActivity) this.activity;
        FrameLayout backdrop = new FrameLayout(context);
        // Alpha 102 of 255 gives a 40 percent black dim over whatever lies behind.
        backdrop.setBackgroundColor(Color.argb(102, 0, 0, 0));
        // The backdrop's click goes to ViewClickListener with this sheet.
        backdrop.setOnClickListener(new ViewClickListener(2, this));
        // The sheet stays hidden until show.
        backdrop.setVisibility(View.GONE);
        LinearLayout sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        float radius = UiUtils.dpToPx(context, 24);
        // Only the top corners are rounded.
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F});
        sheetLayout.setBackground(drawable);
        Context sheetContext = sheetLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(sheetContext, "getContext(...)");
        sheetLayout.setElevation(UiUtils.dpToPx(sheetContext, 8));
        sheetLayout.setOnClickListener(new NoOpClickListener());
        // Stored before the handle and host are added, because the following additions read the
        // sheet back from this field.
        this.sheet = sheetLayout;
        View handle = new View(context);
        Context handleContext = handle.getContext();
        Intrinsics.checkNotNullExpressionValue(handleContext, "getContext(...)");
        handle.setBackground(UiUtils.createRoundedDrawable(handleContext, Color.rgb(218, 220, 224), 2.0F));
        ViewGroup handleHost = new FrameLayout(context);
        // Centres the 36×4 dp handle in a 22 dp tall strip.
        handleHost.addView(handle, new FrameLayout.LayoutParams(UiUtils.dpToPx(context, 36), UiUtils.dpToPx(context, 4), Gravity.CENTER));
        ViewGroup sheetView = (LinearLayout) this.sheet;
        if (sheetView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        sheetView.addView(handleHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 22)));
        LinearLayout host = new LinearLayout(context);
        host.setOrientation(LinearLayout.VERTICAL);
        Context hostContext = host.getContext();
        Intrinsics.checkNotNullExpressionValue(hostContext, "getContext(...)");
        // The 16 dp bottom padding keeps content clear of the sheet's lower edge.
        host.setPadding(0, 0, 0, UiUtils.dpToPx(hostContext, 16));
        this.contentHost = host;
        ViewGroup sheetView1 = (LinearLayout) this.sheet;
        if (sheetView1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        sheetView1.addView(host, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout sheetView2 = (LinearLayout) this.sheet;
        if (sheetView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        // Pins the sheet to the bottom; it spans the width and wraps its height.
        backdrop.addView(sheetView2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // show, dismiss and isShowing all read root, so they only work after this assignment.
        this.root = backdrop;
        return backdrop;
    }

    public void dismiss() {
        // Returns early before createView or while hidden, so no animation starts then.
        if (!isShowing()) {
            return;
        }
        View sheetView = (LinearLayout) this.sheet;
        if (sheetView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        ViewPropertyAnimator animator = sheetView.animate();
        View sheetView1 = (LinearLayout) this.sheet;
        if (sheetView1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        // The sheet slides down by its own height over 180 ms. Only at the end does
        // BottomSheetTask mode 0 hide the backdrop and call the dismiss listener.
        animator.translationY(sheetView1.getHeight()).setDuration(180L).withEndAction(new BottomSheetTask(this, 0)).start();
    }

    /**
     * True only when root exists and is VISIBLE.
     */
    public boolean isShowing() {
        View rootView = (FrameLayout) this.root;
        if (rootView != null) {
            if (rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("root");
                throw null;
            }
            if (rootView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public void show(LinearLayout content) {
        ViewGroup host = (LinearLayout) this.contentHost;
        if (host == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentHost");
            throw null;
        }
        // Earlier content is removed first, so the host holds exactly one child after each call.
        host.removeAllViews();
        ViewGroup host1 = (LinearLayout) this.contentHost;
        if (host1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentHost");
            throw null;
        }
        // The content view must not already have a parent, or Android's addView throws
        // IllegalStateException.
        host1.addView(content);
        View rootView = (FrameLayout) this.root;
        if (rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // The backdrop becomes visible before the slide-up is posted, so the sheet is laid out
        // with its new content first.
        rootView.setVisibility(View.VISIBLE);
        View sheetView = (LinearLayout) this.sheet;
        if (sheetView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sheet");
            throw null;
        }
        // Posting delays the slide until after layout, when getHeight returns the real height
        // rather than 0 on a first show.
        sheetView.post(new BottomSheetTask(this, 1));
    }

    /**
     * The title is right-to-left. Padding is 20 dp on each side and 8 dp below.
     */
    public TextView makeTitle(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Uses the activity and the FontSet from the mode 1 constructor.
        TextView view = new TextView((MainActivity) this.activity);
        view.setText(text);
        view.setTextSize(18.0F);
        view.setTypeface(((FontSet) this.fonts).bold);
        view.setTextColor(Palette.textPrimary);
        view.setTextDirection(View.TEXT_DIRECTION_RTL);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        int start = UiUtils.dpToPx(context, 20);
        Context context1 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context1, "getContext(...)");
        int end = UiUtils.dpToPx(context1, 20);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        view.setPadding(start, 0, end, UiUtils.dpToPx(context2, 8));
        return view;
    }
}

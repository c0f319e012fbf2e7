/*
 * Keeps one RelativeLayout per Unity activity as the host for banner views: callers clear it, fill
 * it, set its gravity and visibility, and add it over the activity's content once. Every method
 * reaches the layout through get_activity_layout, so a new activity gets a fresh, empty layout
 * without any caller asking for one.
 */
package com.drarotra;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * One RelativeLayout laid over the Unity activity's content, in which the banners sit.
 */
public class AdvertisingUtilities
{
	public enum ViewPosition
	{
		Top,
		Bottom
	}

	private static RelativeLayout s_activity_layout = null;

	/**
	 * Made on first use, and made again for a new Unity activity, since a view belongs to the
	 * activity it was made with.
	 */
	private static RelativeLayout get_activity_layout()
	{
		Activity activity = NativeUtilities.get_activity();
		// Compared by identity: the same activity keeps its layout and its views, while any other
		// activity, and the very first call, gets a new one.
		if (s_activity_layout == null || s_activity_layout.getContext() != activity)
		{
			s_activity_layout = new RelativeLayout(activity);
		}
		return s_activity_layout;
	}

	/**
	 * The shared layout with no views in it.
	 */
	public static RelativeLayout get_cleaned_activity_layout()
	{
		RelativeLayout layout = get_activity_layout();
		layout.removeAllViews();
		return layout;
	}

	/**
	 * Lays the layout over the activity's content, once: a layout that already has a parent is
	 * left where it is.
	 */
	public static void add_layout_to_unity(RelativeLayout layout)
	{
		// Android refuses to add a view that already has a parent, so a second call would throw
		// without this check.
		if (layout.getParent() == null)
		{
			NativeUtilities.get_activity().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Puts the layout's views at the top or the bottom of the screen, centred horizontally.
	 */
	public static void set_layout_position(ViewPosition position)
	{
		// Any value other than Top, null included, gives Bottom.
		int vertical = (position == ViewPosition.Top) ? Gravity.TOP : Gravity.BOTTOM;
		get_activity_layout().setGravity(vertical | Gravity.CENTER_HORIZONTAL);
	}

	public static void set_activity_layout_visible(boolean visible)
	{
		get_activity_layout().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Takes the view out of the shared layout.
	 */
	public static void reset_activity_layout(View view)
	{
		get_activity_layout().removeView(view);
	}
}

/*
 * Checks the material colour screen. It has a tab per colour group, a pager whose pages list that
 * group's shades, and a toolbar area whose background follows the selected group. Tapping a row's
 * copy button puts that shade's hex on the clipboard and shows a toast.
 */
package com.ps.photoeditor.ui.mdcolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ps.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaterialColorActivityTest
{
	/**
	 * Reads the solid colour behind the ripple view. The cast throws if that background is not a
	 * ColorDrawable.
	 */
	private static int background(MaterialColorActivity activity)
	{
		return ((ColorDrawable) activity.findViewById(R.id.rippleView).getBackground()).getColor();
	}

	@Test
	public void tappingARowCopiesItsHex()
	{
		MaterialColorActivity activity = Robolectric.buildActivity(MaterialColorActivity.class).setup().get();
		TabLayout tabs = activity.findViewById(R.id.tabLayout);
		assertEquals(19, tabs.getTabCount());
		assertEquals("Red", tabs.getTabAt(0).getText().toString());
		// Before any tab change, the first group's colour is shown.
		assertEquals(Color.parseColor("#F44336"), background(activity));

		// Idling runs posted layout work so that position 2 has a bound view holder to find.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		// The pager's first child is taken as the list for the selected group, and is cast to a
		// RecyclerView.
		RecyclerView list = (RecyclerView) pager.getChildAt(0);
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
		assertEquals("#EF9A9A", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
		row.itemView.findViewById(R.id.copy).performClick();

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("#EF9A9A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied #EF9A9A", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingAGroupColoursTheToolbar()
	{
		MaterialColorActivity activity = Robolectric.buildActivity(MaterialColorActivity.class).setup().get();
		TabLayout tabs = activity.findViewById(R.id.tabLayout);

		tabs.getTabAt(5).select();
		// Idling lets the tab selection reach the pager and the background before either is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(Color.parseColor("#2196F3"), background(activity));
	}
}

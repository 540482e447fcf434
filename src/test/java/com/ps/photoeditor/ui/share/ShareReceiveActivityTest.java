/*
 * Drives ShareReceiveActivity through Robolectric with a send-multiple intent of pictures held in
 * FakeMediaStore, then checks what the screen lists and what it launches when the resize action is
 * tapped. Each test installs the fake store, adds its pictures, starts the activity through start,
 * which idles the paused main looper until the content layout is visible, and taps the action at
 * position RESIZE through clickAction, which first waits for that row to be bound. The first test
 * expects the GIF to be left out and counted in a hint, with the other photos passed on in share
 * order. The second expects 21 photos to wait for an earned reward before the resize screen opens.
 */
package com.ps.photoeditor.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.media.MediaStoreItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.MainLooper;
import com.ps.photoeditor.ui.resize.PhotosResizeActivity;

import java.util.ArrayList;

import ads.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareReceiveActivityTest
{
	/**
	 * Adapter position of the resize entry in the actions list; clickAction waits for the holder
	 * at this position, so it must follow the actions adapter's order.
	 */
	private static final int RESIZE = 1;

	@Test
	public void listsTheSharedPhotosHintsTheSkippedGifAndResizesThem()
	{
		FakeMediaStore.install();
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<Uri> shared = new ArrayList<>();
		shared.add(FakeMediaStore.addImage(context, "DCIM/Camera/", "a.jpg", 400, 300, 0xFF3366CC));
		// Six GIF header bytes with 1x1 bounds make a GIF entry in the store; the screen is
		// expected to drop it and count it in the hint, leaving two rows out of three shares.
		shared.add(FakeMediaStore.addFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/",
			"c.gif", "image/gif", "GIF89a".getBytes(), 1, 1));
		shared.add(FakeMediaStore.addImage(context, "DCIM/Camera/", "b.png", 300, 200, 0xFFCC6633));
		ShareReceiveActivity activity = start(shared);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_filtered_hint).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.tv_filtered_hint)).getText().toString().startsWith("1 "));
		assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view_files)).getAdapter().getItemCount());
		assertEquals(activity.getString(R.string.share_receive_files_count, 2), activity.getSupportActionBar().getTitle().toString());

		clickAction(activity, RESIZE);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResizeActivity.class.getName(), next.getComponent().getClassName());
		// Items keep share order without the GIF: shared indices 0 and 2 become items 0 and 1.
		ArrayList<MediaStoreItem> items = next.getParcelableArrayListExtra("_array_uri");
		assertEquals(shared.get(0), items.get(0).getUri());
		assertEquals(shared.get(2), items.get(1).getUri());
	}

	@Test
	public void moreThan20PhotosWaitForAnEarnedReward()
	{
		FakeMediaStore.install();
		ArrayList<Uri> shared = new ArrayList<>();
		// Twenty-one photos, one more than 20, so the resize tap brings up the offer dialog
		// instead of starting the next screen.
		for (int i = 0; i < 21; i++)
			shared.add(FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", i + ".jpg", 8, 8, 0xFF3366CC));
		ShareReceiveActivity activity = start(shared);

		clickAction(activity, RESIZE);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A condition that is already true still idles the looper once for 10 ms, so work posted
		// by the positive button runs before the assertion below.
		MainLooper.idleUntil(() -> true);
		// The ads service has no rewarded ad: nothing starts until a reward is earned.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// No idling follows, so granting the reward on the current unlock request must start the
		// resize screen at once, with all 21 photos.
		Ads.manager.getUnlockFlow().getCurrentRequest().grantReward();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(PhotosResizeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(21, next.getParcelableArrayListExtra("_array_uri").size());
	}

	private static ShareReceiveActivity start(ArrayList<Uri> shared)
	{
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
			.setClass(RuntimeEnvironment.getApplication(), ShareReceiveActivity.class)
			.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
		ShareReceiveActivity activity = Robolectric.buildActivity(ShareReceiveActivity.class, intent).setup().get();
		// The tests take the content layout's visibility as the sign that the shared items are
		// listed; setup() alone does not wait for that.
		MainLooper.idleUntil(() -> activity.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static void clickAction(ShareReceiveActivity activity, int position)
	{
		RecyclerView actions = activity.findViewById(R.id.recycler_view_actions);
		// The actions list may not have bound this row yet right after start, so its holder can
		// still be null here.
		MainLooper.idleUntil(() -> actions.findViewHolderForAdapterPosition(position) != null);
		actions.findViewHolderForAdapterPosition(position).itemView.performClick();
	}
}

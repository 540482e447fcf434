package com.ps.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.lorretec.media.MediaStoreItem;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;

import media.MediaUriLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android would (README, "Start the app"): launches
 * SplashActivity, or the screen named by -Dscreen with the extras of -Dextras, follows each
 * activity that a screen starts, prints the visible texts of the screen it ends on and writes a
 * PNG of it to target/screens/. Not part of the test suite: run it with -Dtest=StartApp.
 * <p>
 * -Dextras="key=value;key=int:3;key=bool:true;key=uri:content://...". -Dcrash="message" hands the screen the
 * extras that the crash handler gives its crash screen. -Dphotos="DCIM/Camera/a.jpg:400x300,..."
 * first puts those pictures into the (stand-in) MediaStore; an extra "photo:N" is then the Uri of
 * the N-th of them, "photos" all of them as a list of MediaItem ("storeitems": of MediaStoreItem, as
 * the Kotlin screens take them) and "uris" as a list of Uri. -Daction sets the intent's action.
 * -Dclick="title,root#1,done" then
 * clicks those views in order (by id name; "#N" picks the N-th shown one, from 0; a showing dialog is
 * searched first), and a screen that finished with a result has that result printed.
 * The storage permissions count as granted, as after the user has allowed them; -Dgrant=false
 * leaves them missing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp
{
	private static final int MAX_HOPS = 10;

	@Test
	public void start() throws Exception
	{
		String screen = System.getProperty("screen", "");
		if (screen.isEmpty())
			screen = "ui.SplashActivity";
		if (screen.startsWith("."))
			screen = screen.substring(1);
		if (!screen.contains(".") || screen.startsWith("ui."))
			screen = "com.ps.photoeditor." + (screen.contains(".") ? "" : "ui.") + screen;

		if (!"false".equals(System.getProperty("grant")))
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.util.PermissionUtil.getStoragePermissions());
		addPhotos(System.getProperty("photos", ""));
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
		putExtras(intent, System.getProperty("extras", ""));
		intent.setAction(System.getProperty("action"));
		String crash = System.getProperty("crash");
		if (crash != null)
			putCrashExtras(intent, crash);

		Activity activity = launch(intent);
		for (int hop = 0; hop < MAX_HOPS; hop++)
		{
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null)
				break;
			if (next.getComponent() == null)
			{
				System.out.println("-> started outside the app: " + next);
				break;
			}
			System.out.println("-> " + next.getComponent().getClassName());
			activity = launch(next);
		}
		for (String click : System.getProperty("click", "").split(","))
			if (!click.trim().isEmpty())
				click(activity, click.trim());
		settle();
		report(activity);
	}

	private static final ArrayList<Uri> photos = new ArrayList<>();

	private static void addPhotos(String spec)
	{
		FakeMediaStore.install();
		int[] colors = {0xFF3366CC, 0xFFCC6633, 0xFF33AA55, 0xFFAA3399};
		for (String photo : spec.split(","))
		{
			int colon = photo.lastIndexOf(':');
			if (colon <= 0)
				continue;
			File file = new File(photo.substring(0, colon).trim());
			String[] size = photo.substring(colon + 1).split("x");
			String folder = file.getParent() == null ? "Pictures/" : file.getParent() + "/";
			photos.add(FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), folder, file.getName(),
				Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()), colors[photos.size() % colors.length]));
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException
	{
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lets background work (loaders, image loads) post its results to the screen. */
	private static void settle() throws InterruptedException
	{
		for (int i = 0; i < 20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, String spec) throws InterruptedException
	{
		settle();
		int hash = spec.indexOf('#');
		String name = hash < 0 ? spec : spec.substring(0, hash);
		int index = hash < 0 ? 0 : Integer.parseInt(spec.substring(hash + 1));
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		ArrayList<View> found = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			findShown(dialog.getWindow().getDecorView(), id, found);
		if (found.isEmpty())
			findShown(activity.getWindow().getDecorView(), id, found);
		if (index >= found.size())
			throw new IllegalArgumentException("no view to click: " + spec);
		System.out.println("click " + spec);
		found.get(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void findShown(View view, int id, ArrayList<View> found)
	{
		if (!view.isShown())
			return;
		if (view.getId() == id)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				findShown(((ViewGroup) view).getChildAt(i), id, found);
	}

	private static void putExtras(Intent intent, String extras)
	{
		for (String pair : extras.split(";"))
		{
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String key = pair.substring(0, eq).trim();
			String value = pair.substring(eq + 1).trim();
			if (value.equals("photos"))
			{
				ArrayList<MediaItem> items = new ArrayList<>();
				for (Uri uri : photos)
					items.add(TestPhotos.item(RuntimeEnvironment.getApplication(), uri));
				intent.putParcelableArrayListExtra(key, items);
			}
			else if (value.equals("storeitems"))
			{
				ArrayList<MediaStoreItem> items = new ArrayList<>();
				for (Uri uri : photos)
					items.add(new MediaStoreItem(uri, MediaUriLoader.getMediaInfo(
						RuntimeEnvironment.getApplication().getContentResolver(), uri)));
				intent.putParcelableArrayListExtra(key, items);
			}
			else if (value.equals("uris"))
				intent.putParcelableArrayListExtra(key, new ArrayList<>(photos));
			else if (value.startsWith("photo:"))
				intent.putExtra(key, photos.get(Integer.parseInt(value.substring(6)) - 1));
			else if (value.startsWith("int:"))
				intent.putExtra(key, Integer.parseInt(value.substring(4)));
			else if (value.startsWith("bool:"))
				intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
			else if (value.startsWith("uri:"))
				intent.putExtra(key, Uri.parse(value.substring(4)));
			else
				intent.putExtra(key, value);
		}
	}

	/** The extras that CustomActivityOnCrash puts on the intent of its crash screen. */
	private static void putCrashExtras(Intent intent, String message)
	{
		String prefix = "cat.ereza.customactivityoncrash.";
		intent.putExtra(prefix + "EXTRA_CONFIG", cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create().get());
		intent.putExtra(prefix + "EXTRA_STACK_TRACE", android.util.Log.getStackTraceString(new RuntimeException(message)));
	}

	private static void report(Activity activity) throws Exception
	{
		System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		Intent result = shadowOf(activity).getResultIntent();
		int code = shadowOf(activity).getResultCode();
		if (activity.isFinishing())
			System.out.println("Result: " + (code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : code));
		if (activity.isFinishing() && result != null && result.getExtras() != null)
			for (String key : result.getExtras().keySet())
			{
				Object value = result.getExtras().get(key);
				System.out.println("  " + key + " = " + (value instanceof ArrayList ? ((ArrayList<?>) value).size() + " items" : value));
				if (value instanceof ArrayList)
					for (Object item : (ArrayList<?>) value)
						if (item instanceof MediaItem)
							System.out.println("    " + ((MediaItem) item).getDisplayName() + " " + ((MediaItem) item).getUri());
			}
		View root = activity.getWindow().getDecorView();
		printTexts(root, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(png))
		{
			snapshot(root).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png.getAbsolutePath());
	}

	private static void printTexts(View view, String indent)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView)
		{
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				System.out.println(indent + text);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printTexts(group.getChildAt(i), indent);
		}
	}

	private static Bitmap snapshot(View root)
	{
		android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
		if (root.getWidth() == 0 || root.getHeight() == 0)
		{
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		return bitmap;
	}
}

package com.ps.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.android.material.slider.Slider;
import com.lorretec.media.MediaStoreItem;
import com.media.ui.MediaTestFiles;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;

import media.MediaUriLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android would and runs a job through it as a user would
 * (README, "Start the app"). Not part of the test suite: run it with -Dtest=StartApp.
 * <p>
 * It launches SplashActivity, or the screen named by -Dscreen with the extras of -Dextras, follows
 * each screen that is started (printing a screen outside the app) and hands a finished screen's
 * result back to its caller. -Dclick takes a comma-separated list of taps, typed values, touches and
 * drags; after each one it waits for the work started (background threads, a progress dialog),
 * follows the screens and prints the latest toast and new clipboard text. -Dpick, -Danswer and
 * -Dsettings answer the system picker, the permission dialog and the app-settings screen;
 * -Dthrow raises an uncaught exception. At the end it prints the screen it ends on (result, texts,
 * dialog, a PNG in target/screens/) and each file the app saved, copied to target/outputs/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp
{
	private static final int MAX_HOPS = 20;
	private static final long WORK_TIMEOUT_MS = 30_000;
	/** Frames of a thread that waits for work. */
	private static final List<String> IDLE_FRAMES = Arrays.asList("java.util.concurrent.ThreadPoolExecutor.getTask",
		"kotlinx.coroutines.scheduling.CoroutineScheduler$Worker.park", "kotlinx.coroutines.DefaultExecutor.run",
		"android.os.MessageQueue.next", "java.util.TimerThread.mainLoop", "java.lang.ref.ReferenceQueue.remove",
		"java.util.concurrent.ForkJoinPool.awaitWork");

	private final Context context = RuntimeEnvironment.getApplication();
	/** The back stack, and the request code each screen was started with (-1: none). */
	private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final ArrayList<Integer> requestCodes = new ArrayList<>();
	private final ArrayList<Uri> photos = new ArrayList<>();
	private final ArrayList<Uri> media = new ArrayList<>();
	private final ArrayDeque<String> picks = answers("pick");
	private final ArrayDeque<String> answers = answers("answer");
	private final Set<Thread> threadsAtStart = new HashSet<>(Thread.getAllStackTraces().keySet());
	private final Map<String, Long> filesAtStart = new HashMap<>();
	private final Set<View> drawn = new HashSet<>();
	private Object permissionsAnswered;
	private Object lastToast;
	private String lastClip;
	private long lastMediaId;
	/** The screen paused under an outside screen that gave no answer. */
	private ActivityController<? extends Activity> outsideOpen;

	private static ArrayDeque<String> answers(String property)
	{
		ArrayDeque<String> queue = new ArrayDeque<>();
		for (String answer : System.getProperty(property, "").split(","))
			if (!answer.trim().isEmpty())
				queue.add(answer.trim());
		return queue;
	}

	@Test
	public void start() throws Exception
	{
		String screen = System.getProperty("screen", "");
		if (screen.isEmpty())
			screen = "ui.SplashActivity";
		if (!screen.contains(".") || screen.startsWith("ui."))
			screen = "com.ps.photoeditor." + (screen.contains(".") ? "" : "ui.") + screen;

		if (!"false".equals(System.getProperty("grant")))
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.util.PermissionUtil.getStoragePermissions());
		FakeMediaStore.install();
		addPhotos(System.getProperty("photos", ""));
		addMedia(System.getProperty("media", ""));
		// Each its own time, a second apart, the first listed the newest: the pickers show them in the order listed.
		long now = System.currentTimeMillis() / 1000;
		for (List<Uri> items : Arrays.asList(photos, media))
			for (int i = 0; i < items.size(); i++)
			{
				ContentValues times = new ContentValues();
				times.put("date_added", now - i);
				times.put("date_modified", now - i);
				context.getContentResolver().update(items.get(i), times, null, null);
			}
		createProviders();
		lastMediaId = lastMediaId();
		for (File file : savedFiles())
			filesAtStart.put(file.getPath(), file.lastModified() * 31 + file.length());
		lastClip = clip();

		Intent intent = new Intent().setClassName(context, screen);
		putExtras(intent, System.getProperty("extras", ""));
		intent.setAction(System.getProperty("action"));
		String crash = System.getProperty("crash");
		if (crash != null)
			putCrashExtras(intent, crash);
		catchExit();
		try
		{
			open(intent, -1);
			follow();
			news();
			ArrayList<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("click", "").split(",")));
			if (System.getProperty("throw") != null)
				steps.add(0, null);
			for (String step : steps)
				if (step == null || !step.trim().isEmpty())
				{
					if (outsideOpen != null)
						outsideOpen.resume();
					outsideOpen = null;
					try
					{
						if (step == null)
							raise(System.getProperty("throw"));
						else
							click(step.trim());
					}
					catch (SecurityException exit)
					{
						System.out.println("  the process would end here: " + exit.getMessage());
					}
					catch (IllegalArgumentException e)
					{
						System.out.println("  " + e.getMessage());
						break;
					}
					follow();
					news();
				}
		}
		finally
		{
			System.setSecurityManager(null);
		}
		report(top());
		listSavedFiles();
	}

	private Activity top()
	{
		return stack.get(stack.size() - 1).get();
	}

	private void addPhotos(String spec)
	{
		int[] colors = {0xFF3366CC, 0xFFCC6633, 0xFF33AA55, 0xFFAA3399};
		for (String photo : spec.split(","))
		{
			String[] parts = photo.trim().split(":");
			if (parts.length < 2)
				continue;
			File file = new File(parts[0]);
			String[] size = parts[1].split("x");
			int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
			String folder = file.getParent() == null ? "Pictures/" : file.getParent() + "/";
			photos.add(parts.length > 2 ? TestPhotos.noisyJpeg(context, file.getName(), width, height).getUri()
				: FakeMediaStore.addImage(context, folder, file.getName(), width, height, colors[photos.size() % colors.length]));
		}
	}

	/** Videos and GIFs into the MediaStore, with what a device's decoders read from each. */
	private void addMedia(String spec) throws Exception
	{
		for (String path : spec.split(","))
		{
			if (path.trim().isEmpty())
				continue;
			File file = new File(path.trim());
			boolean gif = file.getName().toLowerCase().endsWith(".gif");
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			Uri uri = FakeMediaStore.addFile(context, gif ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gif ? "Pictures/" : "Movies/", file.getName(),
				gif ? "image/gif" : "video/mp4", Files.readAllBytes(file.toPath()), bounds.outWidth, bounds.outHeight);
			media.add(uri);
			if (!gif)
				MediaTestFiles.describeVideo(context, new File(MediaUriLoader.getPath(context, uri)), uri);
		}
	}

	/** The manifest's content providers, created as Android does when the process starts. */
	private void createProviders() throws Exception
	{
		ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(),
			PackageManager.GET_PROVIDERS).providers;
		for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers)
		{
			@SuppressWarnings("unchecked")
			Class<? extends android.content.ContentProvider> type =
				(Class<? extends android.content.ContentProvider>) Class.forName(info.name);
			Robolectric.buildContentProvider(type).create(info);
		}
	}

	/** Hands an uncaught exception to the default handler, as a crash on the main thread would. */
	private void raise(String message)
	{
		System.out.println("throw " + message);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException(message));
	}

	/** Catches System.exit for the run: the process would end there, and the run goes on. */
	private static void catchExit()
	{
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(java.security.Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	private void open(Intent intent, int requestCode) throws Exception
	{
		System.out.println("-> " + intent.getComponent().getClassName());
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
			while (!stack.isEmpty())
			{
				stack.remove(stack.size() - 1).pause().stop().destroy();
				requestCodes.remove(requestCodes.size() - 1);
			}
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).pause();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		controller.setup();
		if (stack.size() > 1 && !top().isFinishing())
			stack.get(stack.size() - 2).stop();
		idle();
	}

	/** Closes the finished screen at index i and hands its result to the screen below. */
	private void close(int i)
	{
		ActivityController<? extends Activity> controller = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		ShadowActivity finished = shadowOf(controller.get());
		boolean wasTop = i == stack.size();
		controller.pause();
		if (wasTop && !stack.isEmpty())
		{
			ActivityController<? extends Activity> caller = stack.get(i - 1);
			caller.restart();
			if (requestCode >= 0)
				shadowOf(caller.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
			caller.resume();
		}
		controller.stop().destroy();
		if (wasTop && !stack.isEmpty())
			System.out.println("<- " + top().getClass().getName());
	}

	/** Waits for the work started, answers the permission dialog, follows started and finished screens. */
	private void follow() throws Exception
	{
		for (int hop = 0; hop < MAX_HOPS; hop++)
		{
			awaitWork();
			answerPermissions();
			ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
			if (next != null)
			{
				Intent intent = next.intent;
				if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
					continue;
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(context.getPackageName())
					|| intent.resolveActivityInfo(context.getPackageManager(), 0) != null)
				{
					intent.setComponent(intent.resolveActivity(context.getPackageManager()));
					open(intent, next.requestCode);
				}
				else
					outside(intent, next.requestCode);
				continue;
			}
			int finished = -1;
			for (int i = 0; i < stack.size(); i++)
				if (stack.get(i).get().isFinishing())
					finished = i;
			if (finished < 0 || stack.size() == 1)
				return;
			close(finished);
		}
	}

	/**
	 * A screen outside the app pauses its caller. The system picker and the app-settings screen answer as
	 * told; without an answer, the caller resumes when the next step runs.
	 */
	private void outside(Intent intent, int requestCode) throws Exception
	{
		System.out.println("-> outside the app: " + describe(intent));
		String action = String.valueOf(intent.getAction());
		String answer = action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT) ? picks.poll()
			: action.equals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS) ? System.getProperty("settings") : null;
		Activity caller = top();
		ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
		controller.pause();
		if (answer == null)
		{
			outsideOpen = controller;
			return;
		}
		Intent data = null;
		int result = Activity.RESULT_CANCELED;
		System.out.println("   " + (action.startsWith("android.settings") ? "settings " : "pick ") + answer);
		if (answer.startsWith("photo:"))
		{
			data = new Intent().setData(photos.get(Integer.parseInt(answer.substring(6)) - 1));
			result = Activity.RESULT_OK;
		}
		if (answer.equals("allow"))
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.util.PermissionUtil.getStoragePermissions());
		controller.stop().restart();
		if (requestCode >= 0)
			shadowOf(caller).callOnActivityResult(requestCode, result, data);
		controller.resume();
	}

	/** Answers the permission dialog of the top screen with the next -Danswer: allow, deny or never. */
	private void answerPermissions()
	{
		ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
		if (request == null || request == permissionsAnswered)
			return;
		permissionsAnswered = request;
		String answer = answers.poll();
		System.out.println("permission dialog: " + Arrays.toString(request.requestedPermissions) + " -> " + answer);
		if (answer == null)
			return;
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, answer.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		for (String permission : request.requestedPermissions)
		{
			shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
			if (answer.equals("allow"))
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		}
		top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper and its clock until the work started is done: no new thread is still
	 * working, no progress dialog shows and nothing is due on the main looper. A new or changed window is
	 * drawn before the clock runs on.
	 */
	private void awaitWork() throws InterruptedException
	{
		long end = System.currentTimeMillis() + WORK_TIMEOUT_MS;
		for (int quiet = 0; quiet < 10; )
		{
			draw();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			boolean busy = working() || progressShowing() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			if (System.currentTimeMillis() > end)
			{
				System.out.println("(still working after " + WORK_TIMEOUT_MS / 1000 + " s)");
				break;
			}
		}
		draw();
	}

	/** Draws each new or changed window, as a device's next frame would. */
	private void draw()
	{
		for (View window : windows())
			if (drawn.add(window) | window.isDirty() | window.isLayoutRequested())
				snapshot(window);
	}

	/** Whether a thread started since the run began is working, not waiting for work. */
	private boolean working()
	{
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
		{
			if (threadsAtStart.contains(entry.getKey()) || !entry.getKey().isAlive() || entry.getValue().length == 0)
				continue;
			boolean waiting = false;
			for (StackTraceElement frame : entry.getValue())
				waiting |= IDLE_FRAMES.contains(frame.getClassName() + "." + frame.getMethodName());
			if (!waiting || entry.getKey().getState() == Thread.State.RUNNABLE)
				return true;
		}
		return false;
	}

	private boolean progressShowing()
	{
		for (View window : windows())
			if (window != top().getWindow().getDecorView() && !find(window, v -> v instanceof ProgressBar
				&& !(v instanceof SeekBar)).isEmpty())
				return true;
		return false;
	}

	/** The windows that take a tap: the top screen's showing dialogs, latest first, then the screen. */
	private List<View> windows()
	{
		ArrayList<View> windows = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && activityOf(dialogs.get(i).getContext()) == top())
				windows.add(dialogs.get(i).getWindow().getDecorView());
		windows.add(top().getWindow().getDecorView());
		return windows;
	}

	private static Activity activityOf(Context context)
	{
		while (context instanceof ContextWrapper && !(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();
		return context instanceof Activity ? (Activity) context : null;
	}

	private static List<View> find(View view, java.util.function.Predicate<View> test)
	{
		ArrayList<View> found = new ArrayList<>();
		if (!view.isShown())
			return found;
		if (test.test(view))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(find(((ViewGroup) view).getChildAt(i), test));
		return found;
	}

	/**
	 * One -Dclick: name[#N] (a view by id name, the app's or Android's, N-th shown one; an id
	 * that is no view taps that menu item), or text:Label; then /K for child K; then =value, *N,
	 * \@fx:fy or \@fx:fy>fx2:fy2.
	 */
	private void click(String spec) throws Exception
	{
		System.out.println("click " + spec);
		int times = 1;
		if (spec.matches(".*\\*\\d+"))
		{
			times = Integer.parseInt(spec.substring(spec.lastIndexOf('*') + 1));
			spec = spec.substring(0, spec.lastIndexOf('*'));
		}
		String value = null, touch = null;
		if (!spec.startsWith("text:") && spec.contains("="))
		{
			value = spec.substring(spec.indexOf('=') + 1);
			spec = spec.substring(0, spec.indexOf('='));
		}
		else if (spec.contains("@"))
		{
			touch = spec.substring(spec.indexOf('@') + 1);
			spec = spec.substring(0, spec.indexOf('@'));
		}
		String[] path = spec.startsWith("text:") ? new String[]{spec} : spec.split("/");
		for (int n = 0; n < times; n++)
		{
			View view = findView(path[0]);
			if (view == null)
				return;
			for (int i = 1; i < path.length; i++)
				view = ((ViewGroup) view).getChildAt(Integer.parseInt(path[i]));
			if (value != null)
				setValue(view, value);
			else if (touch != null)
				touch(view, touch);
			else
				tap(view);
			if (n < times - 1)
				awaitWork();
		}
	}

	/** Prints the latest toast and new clipboard text. */
	private void news()
	{
		String toast = ShadowToast.getTextOfLatestToast();
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast)
			System.out.println("toast: " + toast);
		lastToast = ShadowToast.getLatestToast();
		String text = clip();
		if (text != null && !text.equals(lastClip))
			System.out.println("clipboard: " + text);
		lastClip = text;
	}

	private View findView(String name)
	{
		int hash = name.indexOf('#');
		int index = hash < 0 || name.startsWith("text:") ? 0 : Integer.parseInt(name.substring(hash + 1));
		String id = hash < 0 || name.startsWith("text:") ? name : name.substring(0, hash);
		int appId = context.getResources().getIdentifier(id, "id", context.getPackageName());
		int androidId = context.getResources().getIdentifier(id, "id", "android");
		for (View window : windows())
		{
			List<View> found = find(window, v -> id.startsWith("text:") ? v instanceof TextView && ((TextView) v).getText()
				.toString().trim().equalsIgnoreCase(id.substring(5)) : v.getId() != View.NO_ID && (v.getId() == appId
				|| v.getId() == androidId));
			List<View> seen = new ArrayList<>(found);
			seen.removeIf(v -> !onScreen(v));
			List<View> candidates = seen.isEmpty() ? found : seen;
			if (index < candidates.size())
				return candidates.get(index);
		}
		if (clickMenuItem(appId) || clickMenuItem(androidId))
			return null;
		throw new IllegalArgumentException("no view or menu item to click: " + name);
	}

	/** Taps the menu item of that id in a toolbar of the screen, or the screen's options menu. */
	private boolean clickMenuItem(int id)
	{
		if (id == 0)
			return false;
		for (View toolbar : find(top().getWindow().getDecorView(), v -> v instanceof androidx.appcompat.widget.Toolbar))
		{
			Menu menu = ((androidx.appcompat.widget.Toolbar) toolbar).getMenu();
			if (menu.findItem(id) != null)
				return menu.performIdentifierAction(id, 0);
		}
		return shadowOf(top()).clickMenuItem(id);
	}

	/** A tap, as a finger's: the nearest view that handles clicks takes it (a list's row). */
	private static void tap(View view)
	{
		for (View v = view; v != null; )
		{
			ViewParent parent = v.getParent();
			if (v.isClickable() || v.hasOnClickListeners())
			{
				if (!v.isEnabled())
					System.out.println("  (not enabled)");
				else
					v.performClick();
				return;
			}
			if (parent instanceof AdapterView)
			{
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = parent instanceof View ? (View) parent : null;
		}
		System.out.println("  (nothing there takes a tap)");
	}

	/** Types into a text field, or sets a SeekBar or Slider as a user's drag does. */
	private static void setValue(View view, String value) throws Exception
	{
		if (view instanceof EditText)
		{
			if (!view.isEnabled() || !view.isFocusable())
			{
				System.out.println("  (not typeable)");
				return;
			}
			view.requestFocus();
			((EditText) view).setText(value);
			return;
		}
		call(view, "onStartTrackingTouch");
		if (view instanceof Slider)
			((Slider) view).setValue(Float.parseFloat(value));
		else
		{
			Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
			set.setAccessible(true);
			set.invoke(view, Integer.parseInt(value), true, false);
		}
		call(view, "onStopTrackingTouch");
	}

	private static void call(Object target, String name) throws Exception
	{
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
			for (Method method : type.getDeclaredMethods())
				if (method.getName().equals(name) && method.getParameterCount() == 0)
				{
					method.setAccessible(true);
					method.invoke(target);
					return;
				}
	}

	/** Touches the view at fractions of its size (fx:fy), or drags to fx2:fy2: down, moves, up. */
	private static void touch(View view, String spec)
	{
		String[] points = spec.split(">");
		float[] from = point(view, points[0]);
		float[] to = points.length > 1 ? point(view, points[1]) : from;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		for (int step = 1; step <= (points.length > 1 ? 10 : 0); step++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			float f = step / 10f;
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
				from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0));
	}

	/** fx:fy of the view as window coordinates. */
	private static float[] point(View view, String fractions)
	{
		String[] f = fractions.split(":");
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[]{at[0] + Float.parseFloat(f[0]) * view.getWidth(), at[1] + Float.parseFloat(f[1]) * view.getHeight()};
	}

	private String clip()
	{
		ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		return clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).coerceToText(context));
	}

	private void putExtras(Intent intent, String extras)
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
				ArrayList<Parcelable> items = new ArrayList<>();
				for (Uri uri : photos)
					items.add(TestPhotos.item(context, uri));
				intent.putParcelableArrayListExtra(key, items);
			}
			else if (value.equals("storeitems"))
			{
				ArrayList<MediaStoreItem> items = new ArrayList<>();
				for (Uri uri : photos)
					items.add(new MediaStoreItem(uri, MediaUriLoader.getMediaInfo(context.getContentResolver(), uri)));
				intent.putParcelableArrayListExtra(key, items);
			}
			else if (value.equals("uris"))
				intent.putParcelableArrayListExtra(key, new ArrayList<>(photos));
			else if (value.startsWith("photo:"))
				intent.putExtra(key, photos.get(Integer.parseInt(value.substring(6)) - 1));
			else if (value.startsWith("media:"))
				intent.putExtra(key, media.get(Integer.parseInt(value.substring(6)) - 1));
			else if (value.startsWith("mediafile:"))
				intent.putExtra(key, MediaUriLoader.getPath(context, media.get(Integer.parseInt(value.substring(10)) - 1)));
			else if (value.startsWith("dir:"))
				intent.putExtra(key, new File(Environment.getExternalStorageDirectory(), value.substring(4)).getPath());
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

	private static String extrasOf(android.os.Bundle extras)
	{
		StringBuilder text = new StringBuilder();
		if (extras != null)
			for (String key : extras.keySet())
				text.append("\n   ").append(key).append(" = ").append(describe(extras.get(key)));
		return text.toString();
	}

	/** A value as text; a Parcelable that has no text of its own shows its fields. */
	private static String describe(Object value)
	{
		if (value instanceof List)
		{
			StringBuilder text = new StringBuilder(((List<?>) value).size() + " items");
			for (Object item : (List<?>) value)
				text.append("\n     ").append(describe(item));
			return text.toString();
		}
		if (value instanceof Intent)
		{
			Intent intent = (Intent) value;
			return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()) + (intent.getType() == null ? ""
				: " " + intent.getType()) + extrasOf(intent.getExtras()).replace("\n", "\n  ");
		}
		if (value instanceof Object[])
			return Arrays.deepToString((Object[]) value);
		String text = String.valueOf(value);
		if (!(value instanceof Parcelable) || !text.startsWith(value.getClass().getName() + "@"))
			return text;
		StringBuilder fields = new StringBuilder(value.getClass().getSimpleName()).append(" {");
		try
		{
			for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass())
				for (Field field : type.getDeclaredFields())
					if (!Modifier.isStatic(field.getModifiers()))
					{
						field.setAccessible(true);
						fields.append(' ').append(field.getName()).append('=').append(field.get(value));
					}
		}
		catch (ReflectiveOperationException e)
		{
			fields.append(' ').append(e);
		}
		return fields.append(" }").toString();
	}

	private void report(Activity activity) throws Exception
	{
		System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		int code = shadowOf(activity).getResultCode();
		if (activity.isFinishing())
			System.out.println("Result: " + (code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED
				? "RESULT_CANCELED" : code) + extrasOf(shadowOf(activity).getResultIntent() == null ? null
				: shadowOf(activity).getResultIntent().getExtras()));
		List<View> windows = windows();
		View root = activity.getWindow().getDecorView();
		printTexts(root, "  ");
		for (View window : windows.subList(0, windows.size() - 1))
		{
			System.out.println("Dialog:");
			printTexts(window, "  ");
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

	/** The texts shown, and each control that has an id, with that id as -Dclick names it. */
	private static void printTexts(View view, String indent)
	{
		for (View v : find(view, v -> onScreen(v) && (v instanceof TextView && ((TextView) v).getText().length() > 0
			|| !idName(v).isEmpty() && (v.isClickable() || v instanceof ProgressBar))))
		{
			String id = pathOf(v);
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof Slider
				? "value " + ((Slider) v).getValue() : v instanceof ProgressBar ? "progress " + ((ProgressBar) v).getProgress() : "";
			System.out.println(indent + text + (id.isEmpty() ? "" : "  [" + id + "]"));
		}
	}

	/**
	 * Whether the view is across each of its parents (not on a page swiped aside); it may be scrolled out
	 * below.
	 */
	private static boolean onScreen(View view)
	{
		int[] at = new int[2], parentAt = new int[2];
		view.getLocationInWindow(at);
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent())
		{
			((View) parent).getLocationInWindow(parentAt);
			if (at[0] + view.getWidth() <= parentAt[0] || at[0] >= parentAt[0] + ((View) parent).getWidth())
				return false;
		}
		return true;
	}

	/** How -Dclick names a view: its id, or its parent's or grandparent's id and the child path. */
	private static String pathOf(View view)
	{
		String path = "";
		for (View v = view; path.split("/").length < 4; v = (View) v.getParent())
		{
			if (!idName(v).isEmpty())
				return idName(v) + path;
			if (!(v.getParent() instanceof ViewGroup))
				break;
			path = "/" + ((ViewGroup) v.getParent()).indexOfChild(v) + path;
		}
		return "";
	}

	private static String idName(View view)
	{
		try
		{
			return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		}
		catch (android.content.res.Resources.NotFoundException e)
		{
			return "";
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

	private long lastMediaId()
	{
		try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
			new String[]{"max(_id)"}, null, null, null))
		{
			return c != null && c.moveToFirst() ? c.getLong(0) : 0;
		}
	}

	/** The files in the app's folders, its data and the external storage. */
	private List<File> savedFiles()
	{
		ArrayList<File> files = new ArrayList<>();
		Set<String> roots = new HashSet<>();
		roots.add(new File(context.getFilesDir(), "media").getAbsolutePath());
		for (File root : new File[]{context.getDataDir(), Environment.getExternalStorageDirectory(), context.getExternalFilesDir(null),
			context.getExternalCacheDir()})
			if (root != null && roots.add(root.getAbsolutePath()))
				walk(root, files, roots);
		return files;
	}

	/** The files under file, but for those in the folders skipped and the app's settings and caches. */
	private static void walk(File file, List<File> files, Set<String> skipped)
	{
		File[] children = file.listFiles();
		if (children == null && file.isFile() && !files.contains(file))
			files.add(file);
		for (File child : children == null ? new File[0] : children)
			if (!child.getName().matches("shared_prefs|databases|image_manager_disk_cache") && !skipped.contains(child.getAbsolutePath()))
				walk(child, files, skipped);
	}

	/** Each file saved in the run: MediaStore rows, then files in the app's folders; copied to target/outputs. */
	private void listSavedFiles() throws Exception
	{
		File outputs = new File("target/outputs");
		deleteAll(outputs);
		System.out.println("Saved files:");
		try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{
			"relative_path", "_display_name", "mime_type", "_data"}, "_id>? OR is_pending=1", new String[]{String.valueOf(lastMediaId)}, null))
		{
			while (c != null && c.moveToNext())
				printFile(c.getString(0).replaceAll("/?$", "/") + c.getString(1), c.getString(2), new File(c.getString(3)), outputs);
		}
		for (File file : savedFiles())
			if (!Long.valueOf(file.lastModified() * 31 + file.length()).equals(filesAtStart.get(file.getPath())))
			{
				// Android's table gives .m4a as audio/mpeg; it is MPEG-4 audio.
				String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
				printFile(file.getPath().substring(context.getDataDir().getParent().length() + 1), extension.equals("m4a")
					? "audio/mp4" : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), file, outputs);
			}
	}

	/** An 8x4 map of the picture: '#' where it differs from its centre's colour (where a stripe is). */
	private static String layout(Bitmap bitmap)
	{
		StringBuilder map = new StringBuilder("map ");
		int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 8; x++)
			{
				int pixel = bitmap.getPixel((2 * x + 1) * bitmap.getWidth() / 16, (2 * y + 1) * bitmap.getHeight() / 8);
				int diff = Math.abs(Color.red(pixel) - Color.red(centre)) + Math.abs(Color.green(pixel) - Color.green(centre))
					+ Math.abs(Color.blue(pixel) - Color.blue(centre));
				map.append(diff > 48 ? '#' : '.').append(x == 7 && y < 3 ? "/" : "");
			}
		return map.toString();
	}

	private static void deleteAll(File file)
	{
		File[] children = file.listFiles();
		for (File child : children == null ? new File[0] : children)
			deleteAll(child);
		file.delete();
	}

	private static void printFile(String name, String mime, File file, File outputs) throws Exception
	{
		byte[] head = new byte[12];
		try (InputStream in = new FileInputStream(file))
		{
			in.read(head);
		}
		String magic = new String(head, "ISO-8859-1");
		String format = magic.startsWith("\u00ff\u00d8\u00ff") ? "JPEG" : magic.startsWith("\u0089PNG") ? "PNG"
			: magic.startsWith("RIFF") && magic.substring(8).equals("WEBP") ? "WebP" : magic.startsWith("GIF8") ? "GIF"
			: magic.startsWith("ftyp", 4) ? "MP4 (" + magic.substring(8).trim() + ")" : magic.startsWith("ID3")
			|| (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0 ? "MP3" : magic.startsWith("BM") ? "BMP" : "data";
		String size = "";
		Bitmap picture = BitmapFactory.decodeFile(file.getPath());
		if (picture != null)
			size = ", " + picture.getWidth() + "x" + picture.getHeight() + ", " + layout(picture);
		if (format.equals("GIF"))
			size += ", " + MediaTestFiles.gifFrames(file).size() + " frames";
		if (format.startsWith("MP4"))
			size += ", " + MediaTestFiles.describe(file);
		if (format.equals("MP3"))
		{
			MediaTestFiles.Mp3 mp3 = MediaTestFiles.readMp3(file);
			size += String.format(java.util.Locale.ROOT, ", MPEG layer III, %.2f s, %s kbit/s, %s", mp3.seconds, mp3.kbps,
				mp3.silentAt < 0 ? "no silence past 0.1 s" : "silent from " + mp3.silentAt + " s");
		}
		System.out.println("  " + name + "  " + mime + ", " + file.length() + " bytes, " + format + size);
		File copy = new File(outputs, name.replaceAll("^/+", ""));
		copy.getParentFile().mkdirs();
		Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

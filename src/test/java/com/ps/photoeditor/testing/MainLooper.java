package com.ps.photoeditor.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the (paused) main looper until work done on background threads has come back to it. */
public final class MainLooper
{
	private MainLooper()
	{
	}

	/**
	 * Runs the main looper (and its clock, for frames and delayed posts) until the condition holds;
	 * fails after 20 seconds.
	 */
	public static void idleUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20_000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("the main looper never reached the expected state");
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}

/*
 * Walks the app from its launcher screen and prints what each screen shows. run launches
 * LoadingActivity, prints it, then launches the activity class named by the intent that screen
 * started, passing that intent. It stops when a screen starts nothing, or after five screens.
 * print first lets the main looper run, then show collects visible texts depth first and builds
 * list rows from their adapter.
 */
package com.elbeto.jhstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elbeto.jhstore.activity.LoadingActivity;

import java.time.Duration;

import org.junit.Test;

/**
 * The program's start (not a test): `mvn -q test -Dtest=StartApp`. It starts stubs/server, runs the
 * app under Robolectric from its launcher, LoadingActivity, and prints each screen that it reaches
 * with the texts and list rows that the screen shows.
 */
public class StartApp extends AppTestCase {

	@Test
	public void run() throws Exception {
		Activity screen = launch(LoadingActivity.class);
		// The cap of five stops screens that start each other in a cycle.
		for (int i = 0; screen != null && i < 5; i++) {
			print(screen);
			Intent next = nextStarted(screen);
			screen = next == null ? null : launch(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	private static void print(Activity screen) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			// Fifty rounds advance the looper clock 5 s in all, and the short real sleeps give
			// threads outside the looper time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		StringBuilder out = new StringBuilder();
		show(screen.getWindow().getDecorView(), out);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==" + out);
	}

	private static void show(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		// An AdapterView is also a ViewGroup, but its laid-out children are not walked, so rows
		// print once, from the adapter.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// Rows are built by adapter.getView with no recycled view, so the first 10 items print
			// whether or not they are laid out; a 16-item list prints rows 1 to 10.
			for (int i = 0; adapter != null && i < Math.min(adapter.getCount(), 10); i++) {
				StringBuilder row = new StringBuilder();
				show(adapter.getView(i, null, (ViewGroup) view), row);
				if (row.length() > 0) {
					// Each text in the row starts with a newline and indent, and replace turns
					// these into " | ": a row with texts A and B prints as "- row 1: | A | B".
					out.append("\n  - row ").append(i + 1).append(':').append(row.toString().replace("\n  ", " | "));
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				show(group.getChildAt(i), out);
			}
		}
	}
}

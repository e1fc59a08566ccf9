/*
 * Robolectric tests of CaptureActivity's WebView: the page it loads and how its WebChromeClient
 * answers a page's file chooser. Each chooser test calls onShowFileChooser with a stub
 * FileChooserParams. It then reads the picker intent the activity started, feeds a result back and
 * checks what reached the shared callback. The callback appends every answer to answers, so the
 * order and count of answers can be checked.
 */
package com.alrilix.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	/**
	 * Index i holds the i-th answer, and a null entry records a null answer.
	 */
	private final List<Uri[]> answers = new ArrayList<>();
	private final ValueCallback<Uri[]> callback = answers::add;

	/**
	 * The WebView is expected to be the first child of the content frame.
	 */
	private static WebView webView(Activity activity) {
		return (WebView) activity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
	}

	private static WebChromeClient.FileChooserParams chooser(int mode) {
		return new WebChromeClient.FileChooserParams() {
			@Override public int getMode() { return mode; }
			@Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
			@Override public boolean isCaptureEnabled() { return false; }
			@Override public CharSequence getTitle() { return null; }
			@Override public String getFilenameHint() { return null; }
			@Override public Intent createIntent() { return null; }
		};
	}

	@Test
	public void loadsTheWorkbenchCapturePage() {
		Activity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The capture app id travels in the query and the app version in the fragment.
		assertEquals("https://workbench.example/team.html?captureApp=x6#appVersion=1.0", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void pickedDocumentsReachThePage() {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity activity = controller.get();
		WebView page = webView(activity);
		WebChromeClient client = shadowOf(page).getWebChromeClient();

		// Returning true tells the WebView that the activity will answer the callback later.
		assertTrue(client.onShowFileChooser(page, callback, chooser(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		Uri first = Uri.parse("content://docs/1");
		Uri second = Uri.parse("content://docs/2");
		// A multiple pick returns its documents through ClipData, here two items.
		ClipData clip = ClipData.newRawUri("photos", first);
		clip.addItem(new ClipData.Item(second));
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
		// Both URIs reach the page, in ClipData order.
		assertArrayEquals(new Uri[]{first, second}, answers.get(0));

		// A single pick answers through getData() alone.
		client.onShowFileChooser(page, callback, chooser(WebChromeClient.FileChooserParams.MODE_OPEN));
		picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The default passed is true, so a false result means the activity set
		// EXTRA_ALLOW_MULTIPLE to false explicitly.
		assertFalse(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(first));
		assertArrayEquals(new Uri[]{first}, answers.get(1));

		// A cancelled picker answers null, and each callback is answered exactly once.
		client.onShowFileChooser(page, callback, chooser(WebChromeClient.FileChooserParams.MODE_OPEN));
		picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(3, answers.size());
		assertNull(answers.get(2));
		// Destroying the activity must not answer again: the cancelled picker already used up the
		// callback, so the count stays at 3.
		controller.destroy();
		assertEquals(3, answers.size());
	}

	@Test
	public void withNoPickerTheCallbackGetsNull() {
		// With checkActivities on, starting an activity that nothing resolves throws, as on a
		// device with no document picker.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		WebView page = webView(activity);
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, chooser(WebChromeClient.FileChooserParams.MODE_OPEN));
		// The answer arrives inside onShowFileChooser itself, with no result step.
		assertEquals(1, answers.size());
		assertNull(answers.get(0));
	}
}

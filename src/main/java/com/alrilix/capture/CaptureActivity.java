/*
 * Hosts a WebView on the workbench team page and answers its file-chooser requests, either with a
 * system document picker or, on the X6 capture page, with the X6 capture screen. onShowFileChooser
 * stores the pending WebView callback in fileSelection. onActivityResult turns the returned Intent
 * into a Uri array, and finishFileSelection delivers it and clears the field. For camera requests
 * that do not ask for the album, openShootingPage first runs script in the page to render the task
 * plan and read a capture context, then attaches both to the launch Intent.
 */
package com.alrilix.capture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptureActivity extends Activity {
	private static final int PICK_FILE = 1;
	private static final int PICK_X6 = 2;
	/**
	 * Parsed once; its host and port are the reference for both the navigation check and
	 * isX6CapturePage.
	 */
	private final Uri workbench = Uri.parse(BuildConfig.WORKBENCH);
	private WebView capture;
	/**
	 * Pending chooser callback, non-null only from onShowFileChooser until it is answered through
	 * finishFileSelection.
	 */
	private ValueCallback<Uri[]> fileSelection;

	@Override
	protected void onCreate(Bundle saved) {
		super.onCreate(saved);
		capture = new WebView(this);
		capture.getSettings().setJavaScriptEnabled(true);
		capture.getSettings().setDomStorageEnabled(true);
		capture.getSettings().setAllowFileAccess(false);
		capture.setWebViewClient(new WebViewClient() {
			// Only https pages on the workbench host and port load inside the WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri uri = request.getUrl();
				return !"https".equals(uri.getScheme()) || !workbench.getHost().equalsIgnoreCase(uri.getHost()) || workbench.getPort() != uri.getPort();
			}
		});
		capture.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// Answers any earlier callback with null before replacing it, so that request is
				// not left waiting.
				finishFileSelection(null);
				fileSelection = callback;
				try {
					if (BuildConfig.X6_CAPTURE && params.isCaptureEnabled() && isX6CapturePage(view.getUrl())) {
						Intent x6 = new Intent().setClassName(getPackageName(), "com.alrilix.capture.X6CaptureActivity");
						boolean openAlbum = Arrays.stream(params.getAcceptTypes()).flatMap(type -> Arrays.stream(type.split(","))).map(String::trim).anyMatch("image/x-alrilix-camera-album"::equals);
						x6.putExtra("openCameraAlbum", openAlbum);
						if (openAlbum) {
							startActivityForResult(x6, PICK_X6);
						} else {
							openShootingPage(view, x6, callback);
						}
						// Returning true means this activity will answer the callback itself.
						return true;
					}
					Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT)
					                    .addCategory(Intent.CATEGORY_OPENABLE)
					                    .setType("image/*")
					                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Falls back to ACTION_GET_CONTENT when no app handles ACTION_OPEN_DOCUMENT.
					// If that also fails, the outer catch answers null and shows a toast.
					try {
						picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
						startActivityForResult(picker, PICK_FILE);
					} catch (ActivityNotFoundException e) {
						Intent legacyPicker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						legacyPicker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
						startActivityForResult(legacyPicker, PICK_FILE);
					}
				} catch (ActivityNotFoundException e) {
					finishFileSelection(null);
					Toast.makeText(CaptureActivity.this, "设备没有可用的文件选择器", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		setContentView(capture);
		// The fragment carries the version name; isX6CapturePage drops it before comparing.
		capture.loadUrl(workbench.buildUpon().path("/team.html").appendQueryParameter("captureApp", "x6").encodedFragment("appVersion=" + BuildConfig.VERSION_NAME).build().toString());
	}

	private boolean isX6CapturePage(String current) {
		if (current == null) {
			return false;
		}
		// Scheme, host, port, path and query must all match, so extra query parameters or another
		// path do not count as the capture page.
		return workbench.buildUpon().path("/team.html").appendQueryParameter("captureApp", "x6").build().equals(Uri.parse(current).buildUpon().fragment(null).build());
	}

	// Renders the task plan with its markers in the page, then hands it and the capture context to the X6 screen.
	private void openShootingPage(WebView view, Intent x6, ValueCallback<Uri[]> callback) {
		// The plan is scaled to at most 1600 px per side. For example, 3200×2000 becomes
		// 1600×1000, and 1000×4000 becomes 400×1600. Markers are drawn at their percentage
		// positions, and the result is cropped to the inkBounds fractions when they are given. PNG
		// is kept if it is under 470000 characters; otherwise the first JPEG quality that fits is
		// used, or the plan is left empty.
		view.evaluateJavascript("(function(){const result={context:document.querySelector('#team-x6-image')?.dataset.captureContext||'',plan:''};try{const host=document.querySelector('#team-task-plan');const image=host?.querySelector('img');if(!image?.naturalWidth)return result;const c=document.createElement('canvas');c.width=Math.min(1600,image.naturalWidth);c.height=Math.max(1,Math.round(c.width*image.naturalHeight/image.naturalWidth));if(c.height>1600){c.width=Math.max(1,Math.round(c.width*1600/c.height));c.height=1600;}const ctx=c.getContext('2d');ctx.fillStyle='#fff';ctx.fillRect(0,0,c.width,c.height);ctx.drawImage(image,0,0,c.width,c.height);for(const point of host.querySelectorAll('.team-task-marker')){const x=parseFloat(point.style.left)*c.width/100,y=parseFloat(point.style.top)*c.height/100;if(!Number.isFinite(x)||!Number.isFinite(y))continue;const n=point.textContent.trim();const selected=point.getAttribute('aria-pressed')==='true';const angle=parseFloat(point.style.getPropertyValue('--heading'));const size=Math.max(5,Math.min(c.width,c.height)*(selected?.027:.022));ctx.save();ctx.translate(x,y);ctx.rotate((angle||0)*Math.PI/180);ctx.beginPath();ctx.moveTo(0,-size);ctx.lineTo(size*.72,size*.64);ctx.lineTo(0,Number.isFinite(angle)?size*.34:size);ctx.lineTo(-size*.72,size*.64);if(!Number.isFinite(angle)){ctx.beginPath();ctx.moveTo(0,-size);ctx.lineTo(size*.72,0);ctx.lineTo(0,size);ctx.lineTo(-size*.72,0);}ctx.closePath();ctx.strokeStyle='#fff';ctx.lineWidth=Math.max(1,size*.16);ctx.stroke();ctx.fillStyle=selected?'#0067d8':point.dataset.state==='uploaded'?'#087552':'#15588d';ctx.fill();ctx.restore();ctx.font='bold '+Math.round(size*.8)+'px sans-serif';ctx.textAlign='center';ctx.textBaseline='middle';ctx.fillStyle='#fff';ctx.fillText(n,x,y);}let plan=c;const bounds=JSON.parse(image.dataset.inkBounds||'null');if(bounds&&bounds.length===4){const [l,t,r,b]=bounds;const x=Math.floor(l*c.width),y=Math.floor(t*c.height),w=Math.ceil((r-l)*c.width),h=Math.ceil((b-t)*c.height);if(w>0&&h>0){plan=document.createElement('canvas');plan.width=w;plan.height=h;plan.getContext('2d').drawImage(c,x,y,w,h,0,0,w,h);}}const png=plan.toDataURL('image/png');if(png.length<470000){result.plan=png;return result;}for(const quality of [.95,.88,.78]){const encoded=plan.toDataURL('image/jpeg',quality);if(encoded.length<470000){result.plan=encoded;return result;}}return result;}catch(e){return result;}})()", json -> {
			// The script result arrives later, so the launch is skipped if the chooser was
			// answered or replaced meanwhile, or if the activity is closing.
			if (fileSelection != callback || isFinishing() || isDestroyed()) {
				return;
			}
			try {
				// A null result is treated as an empty object, so both optString calls yield "".
				JSONObject data = new JSONObject(json == null ? "{}" : json);
				String context = data.optString("context");
				if (!context.isEmpty() && context.length() < 4096) {
					x6.putExtra("captureContext", context);
				}
				String value = data.optString("plan");
				// Any value that is not PNG is tested against the JPEG prefix; a value with
				// neither prefix fails the check, and no plan is attached.
				String prefix = value.startsWith("data:image/png;base64,") ? "data:image/png;base64," : "data:image/jpeg;base64,";
				if (value.startsWith(prefix) && value.length() < 480000) {
					// A bad Base64 payload throws IllegalArgumentException, which is caught below;
					// the screen still opens without a plan.
					x6.putExtra("shootingPlan", Base64.decode(value.substring(prefix.length()), Base64.DEFAULT));
				}
			} catch (JSONException | IllegalArgumentException ignored) {
			}
			startActivityForResult(x6, PICK_X6);
		});
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (request != PICK_FILE && request != PICK_X6) {
			return;
		}
		Uri[] uris = null;
		// Cancellation or a null Intent leaves uris null, which tells the WebView that nothing was
		// selected.
		if (result == RESULT_OK && data != null) {
			ClipData clip = data.getClipData();
			// Multiple selections arrive as ClipData and take precedence; a single selection comes
			// through getData.
			if (clip != null && clip.getItemCount() > 0) {
				uris = new Uri[clip.getItemCount()];
				for (int i = 0; i < uris.length; i++) {
					uris[i] = clip.getItemAt(i).getUri();
				}
				finishFileSelection(uris);
				return;
			} else if (data.getData() != null) {
				uris = new Uri[]{data.getData()};
			}
		}
		finishFileSelection(uris);
	}

	private void finishFileSelection(Uri[] uris) {
		// The field is cleared before the callback runs, so a nested call cannot deliver a second
		// answer.
		ValueCallback<Uri[]> callback = fileSelection;
		if (callback != null) {
			fileSelection = null;
			callback.onReceiveValue(uris);
		}
	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history before leaving the activity.
		if (capture.canGoBack()) {
			capture.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Settles any pending callback before the WebView is destroyed.
		finishFileSelection(null);
		capture.destroy();
		super.onDestroy();
	}
}

/*
 * Hosts the camera screen: a status line, a 4:3 live-preview slot, an optional plan image, a
 * message line and three buttons. Each button tap goes through runCameraAction. It checks runtime
 * permissions, then either works with the already-connected camera or rebuilds the connection over
 * Bluetooth and Wi-Fi, inside a coroutine guarded by the busy flag. Camera work runs with the
 * whole process bound to the camera's Wi-Fi Network, and the earlier binding is restored
 * afterwards; the live preview keeps its own separate binding. pendingShot, originalSaved and
 * archiveId survive recreation through the saved-instance Bundle. updateActions must run after any
 * change to busy, connection or pendingShot so the buttons match.
 */
package com.alrilix.capture

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.util.AtomicFile
import android.util.Log
import android.util.LruCache
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.net.toUri
import androidx.core.view.updateLayoutParams
import com.melsatra.sdk.media.api.work.WorkWrapper
import com.melsatra.sdk.media.player.preview.InstaCapturePlayerView
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

class X6CaptureActivity : ComponentActivity() {
	/**
	 * MainScope runs on the main dispatcher, so launched blocks update views directly; onDestroy
	 * cancels it, which ends any running camera action or preview timer.
	 */
	private val scope = MainScope()
	/**
	 * Last battery percentage read after connecting; null when unknown, and cleared by
	 * updateActions whenever the camera is not connected.
	 */
	private var battery: Int? = null
	/**
	 * True while a launched camera action runs; runCameraAction returns early while it is set, and
	 * showShootingPreview will not open a preview.
	 */
	private var busy = false
	/**
	 * When non-null, switches the action label to the retry text, blocks the live preview, and is
	 * kept across recreation.
	 */
	internal var pendingShot: List<String>? = null
	/**
	 * Set once archiveOriginals has committed its manifest; later calls then return at once, so
	 * one archive folder is filled only once per archiveId.
	 */
	private var originalSaved = false
	/**
	 * Binding that was active before withCameraNetwork bound the camera network; its finally block
	 * restores it.
	 */
	private var previousNetwork: Network? = null
	/**
	 * Same role as previousNetwork, but for the binding taken by openPreview and undone in
	 * closePreview; previewBound tells whether there is one to restore.
	 */
	private var previewPreviousNetwork: Network? = null
	private var previewTimeout: Job? = null
	private var previewPlayer: InstaCapturePlayerView? = null
	private var previewBound = false
	private var resumed = false
	private lateinit var networks: ConnectivityManager
	private lateinit var cameraState: TextView
	private lateinit var action: Button
	private lateinit var disconnect: Button
	private lateinit var wake: Button
	internal lateinit var message: TextView
	private lateinit var previewHost: FrameLayout
	/**
	 * Names the per-shot folder under filesDir/x6-originals; a fresh random UUID per instance
	 * unless restored from saved state.
	 */
	private var archiveId = UUID.randomUUID().toString()

	/**
	 * A null camera counts as offline, as does a camera that reports it is not connected.
	 */
	private val connected: Boolean get() = X6Connection.camera?.isConnected == true

	private val openCameraAlbum: Boolean
		get() = intent.getBooleanExtra("openCameraAlbum", false)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// With no Bundle, pendingShot stays null, originalSaved false and archiveId keeps its
		// fresh UUID.
		pendingShot = savedInstanceState?.getStringArrayList("pendingShot")
		originalSaved = savedInstanceState?.getBoolean("originalSaved") == true
		archiveId = savedInstanceState?.getString("archiveId") ?: archiveId
		networks = getSystemService(ConnectivityManager::class.java)!!
		val content = LinearLayout(this).apply {
			orientation = LinearLayout.VERTICAL
			setPadding(24, 24, 24, 24)
		}
		message = TextView(this).apply {
			text = "打开相机和手机蓝牙，点击连接相机。"
			textSize = 17f
		}
		action = Button(this).apply {
			text = "连接相机"
			// Passes the Intent flag, so in album mode a tap opens album selection instead of a
			// shot.
			setOnClickListener { runCameraAction(openCameraAlbum = openCameraAlbum) }
		}
		disconnect = Button(this).apply {
			text = "断开相机"
			setOnClickListener {
				// The preview is closed first so its network binding is released before the
				// connection itself is closed.
				closePreview()
				X6Connection.close(networks)
				message.text = "相机已断开。"
				updateActions()
			}
		}
		cameraState = TextView(this).apply {
			gravity = Gravity.END
		}
		content.addView(cameraState)
		previewHost = FrameLayout(this).apply { visibility = View.GONE }
		content.addView(
			previewHost,
			LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				1,
			).apply { setMargins(-content.paddingLeft, 0, -content.paddingRight, 0) },
		)
		// Keep the live-preview area at 4:3 of the content width.
		content.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
			val height = (right - left) * 3 / 4
			// For content 1080 px wide the preview becomes 810 px tall; the inequality check
			// avoids requesting a new layout when the height is already right.
			if (height > 0 && previewHost.layoutParams.height != height) {
				previewHost.updateLayoutParams { this.height = height }
			}
		}
		// An encoded image in the Intent is decoded and shown 230 dp high; if the extra is missing
		// or decoding returns null, nothing is added.
		intent.getByteArrayExtra("shootingPlan")?.let { data ->
			BitmapFactory.decodeByteArray(data, 0, data.size)?.let { bitmap ->
				content.addView(
					ImageView(this).apply {
						scaleType = ImageView.ScaleType.FIT_CENTER
						contentDescription = "当前楼层及选定拍摄点位"
						setImageBitmap(bitmap)
					},
					LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(230 * resources.displayMetrics.density).toInt(),
					),
				)
			}
		}
		content.addView(message)
		content.addView(action)
		content.addView(disconnect)
		wake = Button(this).apply {
			text = "唤醒上次连接的 X6"
			setOnClickListener { runCameraAction(wake = true) }
		}
		content.addView(wake)
		// Connection state lives in X6Connection outside this Activity, so a new instance can
		// start already connected.
		if (connected) message.text = "相机已连接，可以继续拍摄。"
		updateActions()
		setContentView(ScrollView(this).apply { addView(content) })
		// Album mode with a live connection opens selection at once, but only on first creation,
		// so a rotation does not reopen it.
		if (openCameraAlbum && connected && savedInstanceState == null) {
			runCameraAction(openCameraAlbum = true)
		}
	}

	private fun runCameraAction(wake: Boolean = false, openCameraAlbum: Boolean = false) {
		if (busy) return
		// Permissions are needed only when a new search may run: none when connected, and none
		// when not waking and useExistingWifi finds a usable network.
		val required: Array<String> = when {
			connected -> emptyArray()
			!wake && X6Connection.useExistingWifi(
				networks,
			) != null -> emptyArray()
			else -> when {
				// API 33+ asks for NEARBY_WIFI_DEVICES; API 31-32 needs location besides the
				// Bluetooth permissions; older releases need only fine location. A wake on 31+
				// also adds BLUETOOTH_ADVERTISE.
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
					Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.NEARBY_WIFI_DEVICES,
				)
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf(
					Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION,
				)
				else -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
			} + if (wake && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				arrayOf(Manifest.permission.BLUETOOTH_ADVERTISE)
			} else {
				emptyArray()
			}
		}
		if (required.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
			// Remembers whether this was a wake so onRequestPermissionsResult can repeat it;
			// request code 42 is matched there.
			permissionWake = wake
			requestPermissions(required, 42)
			return
		}
		// The preview is closed before busy is set, so its player and network binding do not
		// overlap the action.
		closePreview()
		busy = true
		updateActions()
		scope.launch {
			var failed = false
			try {
				if (connected) {
					val camera = checkNotNull(X6Connection.camera)
					withCameraNetwork(checkNotNull(X6Connection.network)) {
						runCameraActionBlock(
							openCameraAlbum,
							this@X6CaptureActivity,
							camera,
							this@launch,
						)
					}
				} else {
					// Not connected: start from a closed state before waking or searching.
					X6Connection.close(networks)
					if (wake) {
						message.text = "正在通过蓝牙唤醒相机…"
						X6Connection.wakeRecentCamera(application)
					}
					message.text = "正在搜索附近相机…"
					val current = X6Connection.useExistingWifi(
						networks,
					)
					// A camera Wi-Fi already joined is used directly; the empty lambda means no
					// Bluetooth link needs releasing.
					if (current != null) {
						connectCamera(
							current,
						) {}
					} else {
						X6Connection.join(
							application,
							networks,
							joinCallback(
								this@X6CaptureActivity,
							),
							joinErrorCallback(
								this@X6CaptureActivity,
							),
						)
					}
					message.text = if (this@X6CaptureActivity.openCameraAlbum) "相机已连接，点击选择照片。" else "相机已连接，点击拍摄。"
					// Battery is best effort: a read slower than 2 s, or a null camera, leaves it
					// null.
					battery = withTimeoutOrNull(2_000) { X6Connection.camera?.batteryPercent() }
				}
			} catch (_: TimeoutCancellationException) {
				// The wording depends on whether the camera is still connected: if so, the shot or
				// export timed out, otherwise the handshake did, and the half-made connection is
				// closed.
				failed = true
				message.text = if (connected) {
					"拍摄或导出超时，请重试。"
				} else {
					"已连接 Wi-Fi，但相机握手超时。请完全退出影石 App 后再试。"
				}
				if (!connected) X6Connection.close(networks)
			} catch (error: CancellationException) {
				// Other cancellations, such as scope.cancel in onDestroy, are rethrown; the
				// timeout case is itself a CancellationException, which is why it must be caught
				// above this one.
				throw error
			} catch (error: Exception) {
				failed = true
				Log.w("X6Capture", "Camera action failed", error)
				// Message priority: a saved original first, then a shot still on the camera, then
				// the raw error text; the error text is cut to 180 characters where it follows the
				// saved-original notice.
				message.text = when {
					originalSaved -> "原片已保存到手机并关联点位。全景生成失败，可重试本张。\n${error.message.orEmpty().take(180)}"
					pendingShot != null -> "原片仍在相机，手机读取失败，可重试本张。"
					else -> error.message ?: "相机操作失败"
				}
				if (!connected) X6Connection.close(networks)
			} finally {
				// Runs on every path; the preview reopens only after success, so a failure message
				// is not replaced by the preview status.
				busy = false
				updateActions()
				if (!failed) showShootingPreview()
			}
		}
	}

	/**
	 * Copies downloaded originals into the archive folder and writes capture.json with the
	 * Intent's captureContext plus a files array. Returns without work if already saved or if
	 * there is no captureContext. Throws if project or point is blank, a source cannot be read, a
	 * copy is empty, or no paths were given.
	 */
	internal fun archiveOriginals(localPaths: List<String>) {
		if (originalSaved) return
		val metadata = JSONObject(intent.getStringExtra("captureContext") ?: return)
		val project = metadata.optString("project")
		val point = metadata.optString("point")
		require(project.isNotBlank() && point.isNotBlank()) { "缺少拍摄点位" }
		val archiveDirectory = File(filesDir, "x6-originals/$archiveId").also { directory ->
			check(directory.isDirectory || directory.mkdirs()) { "无法创建本机原片目录" }
		}
		val savedFiles = JSONArray()
		localPaths.forEachIndexed { index, source ->
			val sourceUri = source.toUri()
			// The index prefix keeps names distinct when sources share a file name: a/IMG.jpg and
			// b/IMG.jpg become 0-IMG.jpg and 1-IMG.jpg.
			val original = File(archiveDirectory, "$index-${File(sourceUri.path ?: source).name}")
			checkNotNull(
				if (sourceUri.scheme == "content") {
					contentResolver.openInputStream(sourceUri)
				} else {
					File(sourceUri.path ?: source).inputStream()
				},
			) { "无法读取已下载的原片" }.use { input ->
				val partial = File(archiveDirectory, "${original.name}.part")
				// Copies into a .part file first and renames it only when non-empty, so a final
				// name never holds a partial copy.
				partial.outputStream().use {
					input.copyTo(it)
				}
				check(partial.length() > 0L && partial.renameTo(original)) { "原片写入手机失败" }
			}
			savedFiles.put(original.name)
		}
		// An empty path list fails here rather than writing a manifest with no files.
		check(savedFiles.length() > 0) { "相机没有返回原片" }
		metadata.put("files", savedFiles)
		val manifest = AtomicFile(
			File(
				archiveDirectory,
				"capture.json",
			),
		)
		// AtomicFile keeps a backup during the write; failWrite discards the attempt before the
		// error is rethrown.
		val output = manifest.startWrite()
		try {
			output.write(metadata.toString().toByteArray())
			manifest.finishWrite(output)
		} catch (error: Exception) {
			manifest.failWrite(output)
			throw error
		}
		// Set only after the manifest is committed, so a failure anywhere lets a retry write into
		// the same folder.
		originalSaved = true
	}

	/**
	 * Shows a modal list of the camera's photos and suspends until the user exports, cancels or
	 * dismisses it. Returns the selected positions in tap order, or an empty list. Thumbnails are
	 * fetched lazily as rows are drawn.
	 */
	internal suspend fun choosePhotos(photos: List<WorkWrapper>): List<Int> = coroutineScope {
		val chosen = CompletableDeferred<List<Int>>()
		val selected = LinkedHashSet<Int>()
		// Holds at most 24 bitmaps by count; an evicted row is fetched again when it is drawn
		// again.
		val thumbnails = LruCache<Int, Bitmap>(24)
		// loading stops duplicate fetches for a row; unavailable stops retries for rows whose
		// fetch failed or returned null.
		val loading = LinkedHashSet<Int>()
		val unavailable = LinkedHashSet<Int>()
		// A one-thread view of the IO pool, so the camera gets one thumbnail request at a time.
		val thumbnailDispatcher = Dispatchers.IO.limitedParallelism(1)
		val thumbnailJobs = ArrayList<Job>()
		val density = resources.displayMetrics.density
		fun dp(value: Int) = (value * density).toInt()
		val list = ListView(this@X6CaptureActivity)
		val adapter = object : BaseAdapter() {
			override fun getCount() = photos.size

			override fun getItem(position: Int) = photos[position]

			override fun getItemId(position: Int) = position.toLong()

			override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
				// Reuses recycled rows; a new row holds a 96x48 dp image at index 0 and a label at
				// index 1, which the casts below rely on.
				val row = convertView as? LinearLayout ?: LinearLayout(this@X6CaptureActivity).apply {
					orientation = LinearLayout.HORIZONTAL
					gravity = Gravity.CENTER_VERTICAL
					setPadding(dp(12), dp(8), dp(12), dp(8))
					addView(
						ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
						LinearLayout.LayoutParams(dp(96), dp(48)),
					)
					addView(TextView(context).apply { setPadding(dp(12), 0, 0, 0) })
				}
				val preview = row.getChildAt(0) as ImageView
				val label = row.getChildAt(1) as TextView
				// Labels are 1-based: position 0 shows as photo 1, with a check mark when
				// selected.
				label.text = (if (position in selected) "✓ " else "") + "第 ${position + 1} 张"
				val bitmap = thumbnails.get(position)
				// Setting null clears a recycled row's old image while this row's thumbnail loads.
				preview.setImageBitmap(bitmap)
				// Thumbnails load one at a time and are cached for the rows in view.
				if (bitmap == null && position !in loading && position !in unavailable) {
					loading += position
					// Launched as a child of this call's scope, so it is cancelled with it; only
					// the fetch itself moves to the single-thread dispatcher.
					thumbnailJobs += this@coroutineScope.launch {
						val loaded = withContext(thumbnailDispatcher) {
							// Any fetch error, or a missing camera, yields null and marks the row
							// unavailable.
							runCatching { X6Connection.camera?.let { photos[position].loadThumbnail() } }.getOrNull()
						}
						loading -= position
						if (loaded != null) thumbnails.put(position, loaded) else unavailable += position
						notifyDataSetChanged()
					}
				}
				return row
			}
		}
		list.adapter = adapter
		list.setOnItemClickListener { _, _, position, _ ->
			if (!selected.remove(position) && selected.size < 20) selected.add(position)
			adapter.notifyDataSetChanged()
		}
		val dialog = AlertDialog.Builder(this@X6CaptureActivity)
			.setTitle("相机相册 · 最多选择 20 张")
			.setView(list)
			.setPositiveButton("导出所选") { _, _ -> chosen.complete(selected.toList()) }
			.setNegativeButton("取消") { _, _ -> chosen.complete(emptyList()) }
			.setOnCancelListener { chosen.complete(emptyList()) }
			.show()
		// However await ends, including when the caller is cancelled, the dialog is dismissed and
		// thumbnail jobs are cancelled; otherwise coroutineScope would keep waiting for them.
		try {
			chosen.await()
		} finally {
			dialog.dismiss()
			thumbnailJobs.forEach { it.cancel() }
		}
	}

	/**
	 * Binds to the camera Wi-Fi and tries the SDK handshake up to three times; on success it
	 * stores the camera in X6Connection and remembers its serial number if that answers within 2
	 * s.
	 */
	internal suspend fun connectCamera(wifi: Network, releaseBle: () -> Unit) {
		withCameraNetwork(wifi) {
			message.text = "已加入相机 Wi-Fi，正在连接…"
			// releaseBle runs once the Wi-Fi is bound, before the first handshake attempt.
			releaseBle()
			repeat(3) { attempt ->
				check(X6Connection.network == wifi) { "相机 Wi-Fi 已断开" }
				val camera = X6Camera(application)
				try {
					camera.connect(wifi.networkHandle)
					check(X6Connection.network == wifi) { "相机 Wi-Fi 已断开" }
					X6Connection.camera = camera
				} catch (error: Exception) {
					runCatching { camera.close() }
					// Error -214 while the camera Wi-Fi is still joined: retry the SDK handshake.
					if (error !is CancellationException && attempt != 2 && X6Connection.network == wifi &&
						error.message.orEmpty().contains("-214")
					) {
						Log.w("X6Capture", "Camera Wi-Fi is joined; retrying SDK handshake", error)
						message.text = "相机热点已加入，正在重试连接（${attempt + 2}/3）…"
						delay((attempt + 1) * 1_000L)
						return@repeat
					}
					throw error
				}
				withTimeoutOrNull(2_000) { camera.serialNumber() }?.let {
					X6Connection.rememberCamera(application, it)
				}
				// The first success leaves the whole withCameraNetwork block, skipping remaining
				// attempts.
				return@withCameraNetwork
			}
		}
	}

	/**
	 * Binds the whole process to network for block and restores the prior binding even if block
	 * throws; if binding fails, block never runs.
	 */
	private suspend fun withCameraNetwork(network: Network, block: suspend () -> Unit) {
		previousNetwork = networks.boundNetworkForProcess
		check(networks.bindProcessToNetwork(network)) { "相机 Wi-Fi 已断开" }
		try {
			block()
		} finally {
			networks.bindProcessToNetwork(previousNetwork)
			previousNetwork = null
		}
	}

	/**
	 * Rebuilds status text and button states from connected, busy, battery and pendingShot; while
	 * busy all three buttons are disabled. The action label checks offline first, then album mode,
	 * then a pending retry.
	 */
	private fun updateActions() {
		val online = connected
		if (!online) battery = null
		cameraState.text = if (online) {
			"X6 · Wi-Fi 已连接" + (battery?.let { " · 电量 $it%" } ?: "")
		} else {
			"X6 · 未连接"
		}
		action.isEnabled = !busy
		disconnect.isEnabled = !busy && online
		wake.isEnabled = !busy && !online
		action.text = when {
			!online -> "连接相机"
			openCameraAlbum -> "选择相机照片"
			pendingShot != null -> "重试读取本次照片"
			else -> "拍摄全景"
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray,
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Retries only when every requested permission was granted; an empty result, as from an
		// interrupted request, counts as refusal.
		if (requestCode == 42 && grantResults.isNotEmpty() && grantResults.all {
				it == PackageManager.PERMISSION_GRANTED
			}
		) {
			runCameraAction(wake = permissionWake)
		} else if (requestCode == 42) {
			message.text = "请允许附近设备或位置权限，再连接相机。"
		}
	}

	private var permissionWake = false

	override fun onResume() {
		super.onResume()
		resumed = true
		// updateActions touches lateinit views, so it is skipped if onCreate has not built them.
		if (::action.isInitialized) {
			updateActions()
			showShootingPreview()
		}
	}

	/**
	 * Opens the preview only when the screen is visible and idle, connected, not in album mode,
	 * with no pending shot and no player already open.
	 */
	private fun showShootingPreview() {
		if (
			resumed && !isFinishing && !busy && connected && !openCameraAlbum
			&& pendingShot == null && previewPlayer == null
		) {
			openPreview()
		}
	}

	/**
	 * Adds a player, binds the process to the camera network and starts preview. A watchdog asks
	 * for a frame every 3 s, four times; if nothing cancels it within about 12 s, it calls
	 * recoverPreview. The single retry passes allowRetry false so it cannot loop.
	 */
	private fun openPreview(allowRetry: Boolean = true) {
		val camera = X6Connection.camera ?: return
		val network = X6Connection.network ?: return
		val player = InstaCapturePlayerView(this).apply { setLifecycle(this@X6CaptureActivity.lifecycle) }
		previewPlayer = player
		previewHost.addView(player, FrameLayout.LayoutParams(-1, -1))
		previewHost.visibility = View.VISIBLE
		message.text = "正在打开实时预览…"
		try {
			previewPreviousNetwork = networks.boundNetworkForProcess
			check(networks.bindProcessToNetwork(network)) { "相机 Wi-Fi 已断开" }
			previewBound = true
			camera.startPreview(player) { stage, opened ->
				if (previewPlayer == player) {
					if (opened != null) previewTimeout?.cancel()
					if (opened == false) recoverPreview(stage, allowRetry) else message.text = stage
				}
			}
			previewTimeout = scope.launch {
				repeat(4) {
					delay(3_000)
					if (previewPlayer == player) camera.requestPreviewFrame()
				}
				if (previewPlayer == player) {
					recoverPreview(message.text.toString(), allowRetry)
				}
			}
		} catch (error: Exception) {
			// previewBound is already set once binding succeeds, so closePreview undoes that
			// binding here too.
			closePreview()
			message.text = error.message ?: "无法打开实时预览"
		}
	}

	/**
	 * Closes the preview and, if retry is allowed and the screen is still visible and connected,
	 * tries once more after 800 ms; otherwise it reports the stage that failed.
	 */
	private fun recoverPreview(stage: String, allowRetry: Boolean) {
		closePreview()
		if (allowRetry && resumed && connected) {
			message.text = "正在重新打开实时预览…"
			previewTimeout = scope.launch {
				delay(800)
				if (resumed && connected && !busy && previewPlayer == null) openPreview(false)
			}
		} else {
			message.text = "实时预览未启动（$stage），仍可拍摄。"
		}
	}

	/**
	 * Cancels the watchdog, then returns early if no player exists; otherwise it stops the camera
	 * preview, releases the player and restores the binding from openPreview. previewPlayer is
	 * cleared first, so late callbacks from this player are ignored.
	 */
	private fun closePreview() {
		previewTimeout?.cancel()
		previewTimeout = null
		val player = previewPlayer ?: return
		previewPlayer = null
		try {
			X6Connection.camera?.stopPreview()
		} catch (error: Exception) {
			Log.w("X6Capture", "Stop preview", error)
		}
		player.setListener(null)
		player.destroy()
		previewHost.removeView(player)
		previewHost.visibility = View.GONE
		if (previewBound) {
			networks.bindProcessToNetwork(previewPreviousNetwork)
			previewPreviousNetwork = null
			previewBound = false
		}
	}

	override fun onStop() {
		// Leaving the foreground drops the preview and its network binding; onResume reopens it.
		resumed = false
		closePreview()
		super.onStop()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// pendingShot is written only when non-null, so its absence restores as null in onCreate.
		pendingShot?.let { outState.putStringArrayList("pendingShot", ArrayList(it)) }
		outState.putBoolean("originalSaved", originalSaved)
		outState.putString("archiveId", archiveId)
		super.onSaveInstanceState(outState)
	}

	override fun onDestroy() {
		scope.cancel()
		super.onDestroy()
	}
}

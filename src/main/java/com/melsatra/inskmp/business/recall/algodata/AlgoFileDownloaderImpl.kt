package com.melsatra.inskmp.business.recall.algodata

/**
 * Private to this file, so the same TAG name elsewhere in the package does not clash.
 */
private const val ROOT_FOLDER = "auto_memory_algo_data"
private const val TAG = "[Memory][Downloader]"

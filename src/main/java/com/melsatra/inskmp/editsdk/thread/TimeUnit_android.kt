package com.melsatra.inskmp.editsdk.thread

package com.melsatra.inskmp.editsdk.utils

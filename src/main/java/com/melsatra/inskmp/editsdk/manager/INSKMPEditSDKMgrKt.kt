package com.melsatra.inskmp.editsdk.manager

package com.melsatra.inskmp.coremediasdk.playerEngine

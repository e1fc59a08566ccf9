package com.melsatra.inskmp.business.player.telemetry

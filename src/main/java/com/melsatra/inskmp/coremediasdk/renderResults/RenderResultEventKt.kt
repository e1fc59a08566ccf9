package com.melsatra.inskmp.coremediasdk.renderResults

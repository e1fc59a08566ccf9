package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

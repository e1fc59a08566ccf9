package com.melsatra.inskmp.editsdk.ambientedit.model

package com.alrilix.capture;

public final class R {
	public static final class style {
		public static int CaptureWindow = 2131624164;
		private style() {}
	}

	public static final class drawable {
		public static int capture_launcher = 2131165279;
		public static int ic_capture_launcher = 2131165291;
		private drawable() {}
	}

	public static final class xml {
		public static int camera_network_security = 2131755008;

		public static int panorama_paths = 2131755010;
		private xml() {}
	}

	private R() {}
}

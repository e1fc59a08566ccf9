package com.melsatra.graphicpath;

public final class R {

    private R() {
    }

    public static final class id {

        public static int view_tree_lifecycle_owner = 2131231134;

        private id() {
        }
    }

    public static final class string {

        public static int app_name = 2131558428;

        private string() {
        }
    }

    public static final class styleable {

        public static int GraphicView_useTextureView;
        public static int[] GraphicView = {2130903929};

        private styleable() {
        }
    }

    public static final class attr {

        public static int useTextureView = 2130903929;

        private attr() {
        }
    }
}

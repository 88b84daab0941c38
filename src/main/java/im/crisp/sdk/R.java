package im.crisp.sdk;

/**
 * Keeps references to all resources.
 */
public final class R {

    private R() {
        // Intentionally left blank
    }

    public static final class styleable {

        private styleable() {
            // Intentionally left blank
        }

        public static final int[] Crisp = {attr.primary_color};

        public static final int Crisp_primary_color = 0;
    }

    public static final class attr {

        private attr() {
            // Intentionally left blank
        }

        public static final int primary_color = 0x7f040282;
    }

    public static final class anim {

        private anim() {
            // Intentionally left blank
        }

        public static final int slide_down_dialog = 0x7f01003f;

        public static final int slide_up_dialog = 0x7f010044;
    }

    public static final class layout {

        private layout() {
            // Intentionally left blank
        }

        public static final int crisp_view = 0x7f0c0056;
    }

    public static final class id {

        private id() {
            // Intentionally left blank
        }

        public static final int crisp_view_webview = 0x7f0900ac;
    }

    public static final class color {

        private color() {
            // Intentionally left blank
        }

        public static final int crisp_white = 0x7f060059;
    }
}

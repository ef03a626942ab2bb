package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils;

/**
 * Fonts shipped under assets/. Each constant's toString is its asset path.
 */
public class FontUtil {

    public enum FontType {
        SOURCE_SANS_PRO_REGULAR("fonts/SourceSansPro-Regular.ttf");

        private final String path;

        FontType(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }
}

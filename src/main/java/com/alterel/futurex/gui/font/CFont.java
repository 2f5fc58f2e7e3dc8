package com.alterel.futurex.gui.font;

import java.awt.Font;

public class CFont {

    // A font picked by name, size and style (java.awt.Font.PLAIN, BOLD or ITALIC).
    public static class CustomFont {
        private final Font font;

        public CustomFont(String name, float size, int style) {
            this.font = new Font(name, style, 1).deriveFont(size);
        }

        public Font getFont() {
            return font;
        }
    }
}

/*
 * Checks that CFontRenderer measures text through java.awt metrics: a width is the string bounds
 * rounded up, and the height is the line height of "Ag" rounded up. Both come from an identity
 * transform with antialiasing and fractional metrics on.
 */
package com.alterel.futurex.gui.font;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import org.junit.jupiter.api.Test;

class CFontRendererTest {

    @Test
    void widthAndHeightAreMeasuredFromTheFont() {
        CFontRenderer small = new CFontRenderer(new CFont.CustomFont("SansSerif", 10.0F, Font.PLAIN), true, true);
        CFontRenderer large = new CFontRenderer(new CFont.CustomFont("SansSerif", 20.0F, Font.PLAIN), true, true);
        // The large renderer's results are compared against this size-20 font, derived from a
        // size-1 font of the same family.
        Font font = new Font("SansSerif", Font.PLAIN, 1).deriveFont(20.0F);
        FontRenderContext context = new FontRenderContext(null, true, true);

        assertEquals((int) Math.ceil(font.getStringBounds("Flight", context).getWidth()), large.getStringWidth("Flight"));
        assertEquals((int) Math.ceil(font.getLineMetrics("Ag", context).getHeight()), large.getFontHeight());
        // An empty string measures 0, not some minimum width.
        assertEquals(0, large.getStringWidth(""));
        assertTrue(large.getStringWidth("Flight") > small.getStringWidth("Flight"));
        assertTrue(small.getStringWidth("Flight") > small.getStringWidth("Fly"));
        assertTrue(large.getFontHeight() > small.getFontHeight());
    }
}

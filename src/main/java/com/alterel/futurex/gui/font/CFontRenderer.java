/*
 * Measures text with a java.awt font at the size and style it was given, with antialiasing and
 * fractional metrics as chosen. Every drawing variant ends in one private method and differs only
 * in how the colour is passed: red, green and blue become an opaque packed int, and the variant
 * without a colour uses white. The measured width is what the drawing methods add to x to report
 * where the text ends.
 */
package com.alterel.futurex.gui.font;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;

import net.minecraft.client.Minecraft;

// Measures text in a chosen font; the text itself is drawn by the host's renderer.
public class CFontRenderer implements FontRenderer {
    private final Font font;
    private final FontRenderContext context;

    public CFontRenderer(CFont.CustomFont font, boolean antiAlias, boolean fractionalMetrics) {
        this.font = font.getFont();
        // The null transform means measurements use identity scale, in the font's own units.
        this.context = new FontRenderContext(null, antiAlias, fractionalMetrics);
    }

    @Override
    public int getFontHeight() {
        // The sample has a tall capital and a descender, so the height covers both; the result is
        // rounded up to whole pixels.
        return (int) Math.ceil(font.getLineMetrics("Ag", context).getHeight());
    }

    @Override
    public int getStringHeight(String text) {
        return (int) Math.ceil(font.getStringBounds(text, context).getHeight());
    }

    @Override
    public int getStringWidth(String text) {
        // Rounded up, so a measured width of 20.2 reports 21.
        return (int) Math.ceil(font.getStringBounds(text, context).getWidth());
    }

    // Draws the text and returns where it ends.
    public float drawString(String text, float x, float y, int color) {
        return draw(text, x, y, color, false);
    }

    @Override
    public void drawString(int x, int y, int red, int green, int blue, String text) {
        drawString(x, y, new Color(red, green, blue), text);
    }

    @Override
    public void drawString(int x, int y, String text) {
        drawString(x, y, Color.WHITE, text);
    }

    @Override
    public void drawStringWithShadow(int x, int y, int red, int green, int blue, String text) {
        // The only path that draws with a shadow.
        draw(text, x, y, new Color(red, green, blue).getRGB(), true);
    }

    @Override
    public void drawString(int x, int y, int color, String text) {
        drawString(text, x, y, color);
    }

    @Override
    public void drawString(int x, int y, Color color, String text) {
        drawString(text, x, y, color.getRGB());
    }

    private float draw(String text, float x, float y, int color, boolean shadow) {
        Minecraft.getMinecraft().fontRenderer.drawString(text, x, y, color, shadow);
        return x + getStringWidth(text);
    }
}

/*
 * Checks how a category panel at x 5, y 5 reacts to the mouse: button 1 on its top strip toggles
 * it open or closed, and button 0 there starts a drag that each draw follows until mouseReleased.
 * Each test constructs FutureX before any panel.
 */
package com.alterel.futurex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.features.Category;

import org.junit.jupiter.api.Test;

class PanelTest {

    @Test
    void aRightClickOnTheHeaderOpensAndClosesThePanel() {
        new FutureX();
        Panel panel = new Panel(Category.MOVEMENT, 5, 5, 90, 11);

        assertTrue(panel.isOpen());
        assertTrue(panel.mouseClicked(50, 10, 1));
        assertFalse(panel.isOpen());
        assertTrue(panel.mouseClicked(50, 10, 1));
        assertTrue(panel.isOpen());
        // The point at y 40 lies below the strip clicked at y 10, so the click is not taken and
        // the panel stays open.
        assertFalse(panel.mouseClicked(50, 40, 1));
        assertTrue(panel.isOpen());
    }

    @Test
    void aLeftClickOnTheHeaderDragsThePanelUntilTheButtonIsReleased() {
        new FutureX();
        Panel panel = new Panel(Category.MOVEMENT, 5, 5, 90, 11);

        assertTrue(panel.mouseClicked(15, 8, 0));
        // The grab was 10 right of and 3 below the corner (15 minus 5, 8 minus 5), so the mouse at
        // 115, 58 puts the corner at 105, 55.
        panel.draw(115, 58, 0.0F);
        assertEquals(105, panel.x);
        assertEquals(55, panel.y);

        panel.mouseReleased(115, 58, 0);
        panel.draw(300, 300, 0.0F);
        assertEquals(105, panel.x);
        assertEquals(55, panel.y);
    }
}

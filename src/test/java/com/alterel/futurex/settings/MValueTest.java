/*
 * Checks a setting that holds a list of modes: the mode built with the true flag becomes current,
 * and when none has the flag the first does. Each cycle moves to the next mode, wrapping from the
 * last to the first and moving the selected flag along. Lookup by name ignores case and gives null
 * for an unknown name.
 */
package com.alterel.futurex.settings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MValueTest {

    @Test
    void theModeBuiltSelectedIsCurrentAndCyclingWrapsAround() {
        MValue.Mode vanilla = new MValue.Mode("Vanilla");
        MValue.Mode creative = new MValue.Mode("Creative", true);
        MValue.Mode packet = new MValue.Mode("Packet");
        MValue mode = new MValue("Mode", vanilla, creative, packet);

        assertSame(creative, mode.getMode());
        // Creative is second of the three, so one cycle lands on packet, and the next wraps to the
        // first, vanilla.
        mode.cycle();
        assertSame(packet, mode.getMode());
        assertTrue(packet.isSelected());
        assertFalse(creative.isSelected());
        mode.cycle();
        assertSame(vanilla, mode.getMode());
        assertTrue(vanilla.isSelected());
        assertFalse(packet.isSelected());
    }

    @Test
    void withoutASelectedModeTheFirstIsCurrent() {
        MValue.Mode first = new MValue.Mode("First");
        MValue mode = new MValue("Mode", first, new MValue.Mode("Second"));

        assertSame(first, mode.getMode());
        assertTrue(first.isSelected());
    }

    @Test
    void modesAreFoundByNameAndAnUnknownNameFindsNone() {
        MValue.Mode packet = new MValue.Mode("Packet");
        MValue mode = new MValue("Mode", new MValue.Mode("Vanilla"), packet);

        assertSame(packet, mode.getMode("packet"));
        assertNull(mode.getMode("Glide"));
    }
}

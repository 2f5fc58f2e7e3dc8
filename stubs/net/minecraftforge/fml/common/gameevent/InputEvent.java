// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {

    // Posted for each keyboard event while no screen is open; the key is read from org.lwjgl.input.Keyboard.
    public static class KeyInputEvent extends InputEvent {
    }
}

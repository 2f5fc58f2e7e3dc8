// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {

    // Posted once a frame, when the in-game overlay's text is drawn.
    public static class Text extends RenderGameOverlayEvent {
    }
}

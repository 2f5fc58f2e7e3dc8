package com.alterel.futurex.event;

import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

// Base of the mod's own events, posted on the host's event bus; any of them can be cancelled.
@Cancelable
public class MinecraftEvent extends Event {

    public void cancel() {
        setCanceled(true);
    }
}

// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraftforge.fml.common.network;

import net.minecraft.network.NetworkManager;
import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {

    // Posted when the client has connected to a server.
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
        private final NetworkManager manager;

        public ClientConnectedToServerEvent(NetworkManager manager) {
            this.manager = manager;
        }

        public NetworkManager getManager() {
            return manager;
        }
    }
}

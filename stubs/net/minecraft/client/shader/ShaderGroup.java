// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client.shader;

import net.minecraft.util.ResourceLocation;

public class ShaderGroup {
    private final ResourceLocation location;

    public ShaderGroup(ResourceLocation location) {
        this.location = location;
    }

    public void deleteShaderGroup() {
    }
}

// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.util.ResourceLocation;

public class EntityRenderer {
    private ShaderGroup shaderGroup;

    public ShaderGroup getShaderGroup() {
        return shaderGroup;
    }

    public void loadShader(ResourceLocation location) {
        shaderGroup = new ShaderGroup();
    }
}

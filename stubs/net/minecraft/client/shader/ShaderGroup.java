// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client.shader;

public class ShaderGroup {

    public void deleteShaderGroup() {
    }
}

// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.tileentity;

import net.minecraft.block.Block;

public class TileEntity {
    // blockType
    public Block field_145854_h;
}

// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;

public class EntityMinecartChest extends Entity {
}

// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityOtherPlayerMP extends EntityPlayer {
    public EntityOtherPlayerMP(World world, GameProfile profile) {
    }
}

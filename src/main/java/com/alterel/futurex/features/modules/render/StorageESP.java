package com.alterel.futurex.features.modules.render;

import com.alterel.futurex.event.events.render.RenderEvent;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityMinecartChest;
import net.minecraft.item.Item;
import net.minecraft.item.ItemShulkerBox;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.tileentity.TileEntityHopper;
import net.minecraft.tileentity.TileEntityShulkerBox;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

@Module.Info(name = "StorageESP", description = "Draws nice little lines around storage items", category = Category.RENDER)
public class StorageESP extends Module
{

	@Override
	public void onWorldRender(RenderEvent event)
	{
		ArrayList<Triplet<BlockPos, Integer, Integer>> list = new ArrayList<>();

		beginRender();
		
		List<TileEntity> tileEntities = getTileEntityList(getTileWorld());
		for (Iterator<TileEntity> iteratorTile = tileEntityIterator(tileEntities); hasNextTile(iteratorTile); )
		{
			TileEntity tile = (TileEntity) nextTile(iteratorTile);
			BlockPos pos = getTilePos(tile);
			int color = getTileEntityColor(tile);
			int side = 63;

			if (tile instanceof TileEntityChest)
			{
				final TileEntityChest chest = (TileEntityChest) tile;
				if (getNorthChest(chest) != null) side = ~(side & 4);
				if (getEastChest (chest) != null) side = ~(side & 32);
				if (getSouthChest(chest) != null) side = ~(side & 8);
				if (getWestChest (chest) != null) side = ~(side & 16);
			}

			if (!((color == -1))) {
				addTile(list, new Triplet<>(pos, boxTileColor(color), boxTileSide(side)));
			}
		}
		
		for (Iterator<Entity> iteratorEntity = entityIterator(getEntityList(getEntityWorld())); hasNextEntity(iteratorEntity); )
		{
			Entity entity = (Entity) nextEntity(iteratorEntity);
			BlockPos pos = getEntityPos(entity);
			int color = getEntityColor(entity);

			if (!((color == -1))) {
				BlockPos posy = (entity instanceof EntityItemFrame) ? offsetPos(pos, 0, -1, 0) : pos;
				addEntity(list, new Triplet<>(posy, boxEntityColor(color), boxEntitySide(63)));
			}
		}

		prepare(7);
		for (Iterator<Triplet<BlockPos, Integer, Integer>> iteratorBox = pairIterator(list); hasNextPair(iteratorBox); )
		{
			@SuppressWarnings("unchecked")
			Triplet<BlockPos, Integer, Integer> pair = (Triplet<BlockPos, Integer, Integer>) nextPair(iteratorBox);
			drawBox(
				(BlockPos) readFirst(pair),
				withAlpha(this, unboxColor((Integer) readSecond(pair)), 100),
				unboxSide((Integer) readThird(pair))
			);
		}

		endRender();
		restoreGl();
		finishRender();
	}

	public static final class Triplet<T, U, V>
	{
	    @SuppressWarnings("unchecked")
		private static final Class[] classTable = new Class[1];
	    private static final String[] strings = new String[3];
	    private static final int[] constants = new int[7];
	    private static final String[] encryptedStrings = new String[4];

	    static
	    {
	    	initIntConstants();
	        initEncryptedStrings();
	        initStrings();
	    }

		private final T first;
		private final U second;
		private final V third;

		public Triplet(T first, U second, V third)
		{
			this.first = first;
			this.second = second;
			this.third = third;
		}

		@SuppressWarnings("unchecked")
		public T getFirst() {
			return (T) fetchFirst(this);
		}

		@SuppressWarnings("unchecked")
		public U getSecond() {
			return (U) fetchSecond(this);
		}

		@SuppressWarnings("unchecked")
		public V getThird() {
			return (V) fetchThird(this);
		}

	    private static void initIntConstants() {
		    constants[0] = 0;
		    constants[1] = 1;
		    constants[2] = 3;
		    constants[3] = 2;
		    constants[4] = 4;
		    constants[5] = 5;
		    constants[6] = 8;
		}

	    private static void initStrings() {
		    strings[0] = encryptedStrings[constants[1]];
		    strings[1] = encryptedStrings[constants[3]];
		    strings[2] = encryptedStrings[constants[2]];
		    classTable[0] = Object.class;
		}

		private static void initEncryptedStrings() {
			encryptedStrings[constants[0]] = decryptXor("", "");
			encryptedStrings[constants[1]] = decryptDes("", "");
			encryptedStrings[constants[3]] = decryptXor("", "");
			encryptedStrings[constants[2]] = decryptDes("", "");
		}

		/**
		 * Resolves a call site from its descriptor: owner, member name, then a method descriptor
		 * or field-type index; the length of the last part selects the kind of handle.
		 */
		private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
				throws NoSuchMethodException, IllegalAccessException
		{
			try
			{
				String[] split = strings[Integer.parseInt(s)].split(encryptedStrings[0]);
				Class<?> owner = Class.forName(split[0]);
				String name = split[1];
				MethodHandle methodHandle = null;
				int length = split[3].length();
				if (length <= 2)
				{
					MethodType methodDesc = MethodType.fromMethodDescriptorString(split[2], Triplet.class.getClassLoader());
					if (length == 2)
					{
						methodHandle = lookup.findVirtual(owner, name, methodDesc);
					}
					else
					{
						methodHandle = lookup.findStatic(owner, name, methodDesc);
					}
				}
				else
				{
					Class fieldType = classTable[Integer.parseInt(split[2])];
					if (length == 3)
					{
						methodHandle = lookup.findGetter(owner, name, fieldType);
					}
					else if (length == 4)
					{
						methodHandle = lookup.findStaticGetter(owner, name, fieldType);
					}
					else if (length == 5)
					{
						methodHandle = lookup.findSetter(owner, name, fieldType);
					}
					else
					{
						methodHandle = lookup.findStaticSetter(owner, name, fieldType);
					}
				}
				return new ConstantCallSite(methodHandle);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
		}

	    private static Object fetchFirst(Triplet value)
	    {
	        Linkage linked = Linkage.cells.get(47);
	        if (linked == null)
	        {
	            try
	            {
	                linked = Linkage.keep(47, Linkage.link(getterBootstrapHandle(), MethodHandles.lookup(), "", readType()), null);
	            } 
	            catch (LinkageError error)
	            {
	                linked = Linkage.keep(47, null, error);
	            }
	        }

	        try
	        {
	            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(value);
	        }
	        catch (Throwable thrown)
	        {
	            throw Linkage.pass(thrown);
	        }
	    }

		private static MethodHandle getterBootstrapHandle()
		{
	        Linkage linked = Linkage.cells.get(48);
	        if (linked == null)
	        {
	            try
	            {
	                linked = Linkage.keep(48, MethodHandles.lookup().findStatic(Triplet.class, "", bootstrapType()), null);
	            } 
	            catch (ReflectiveOperationException error)
	            {
	                linked = Linkage.keep(48, null, Linkage.failure(error));
	            } 
	            catch (LinkageError error)
	            {
	                linked = Linkage.keep(48, null, error);
	            }
	        }

	        return (MethodHandle)linked.get();
	    }

	    private static Object fetchSecond(Triplet value)
	    {
	        Linkage linked = Linkage.cells.get(49);
	        if (linked == null)
	        {
	            try
	            {
	                linked = Linkage.keep(49, Linkage.link(getterBootstrapHandle(), MethodHandles.lookup(), "", readType()), null);
	            } 
	            catch (LinkageError error)
	            {
	                linked = Linkage.keep(49, null, error);
	            }
	        }

	        try
	        {
	            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(value);
	        }
	        catch (Throwable thrown)
	        {
	            throw Linkage.pass(thrown);
	        }
	    }

	    private static Object fetchThird(Triplet value)
	    {
	        Linkage linked = Linkage.cells.get(50);
	        if (linked == null)
	        {
	            try
	            {
	                linked = Linkage.keep(50, Linkage.link(getterBootstrapHandle(), MethodHandles.lookup(), "", readType()), null);
	            } 
	            catch (LinkageError error)
	            {
	                linked = Linkage.keep(50, null, error);
	            }
	        }

	        try
	        {
	            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(value);
	        }
	        catch (Throwable thrown)
	        {
	            throw Linkage.pass(thrown);
	        }
	    }
	}

	private int getTileEntityColor(TileEntity tileEntity)
	{
		if (!(tileEntity instanceof TileEntityChest) && !(tileEntity instanceof TileEntityDispenser) && !(tileEntity instanceof TileEntityShulkerBox)) {
			if (tileEntity instanceof TileEntityEnderChest) {
				return getEnderChestColor();
			}
			if (tileEntity instanceof TileEntityFurnace) {
				return getFurnaceColor();
			}
			if (tileEntity instanceof TileEntityHopper) {
				return getHopperColor();
			}
		    return -1;
		}

		return getChestColor();
	}
	
	private int getEntityColor(Entity entity)
	{
		if (entity instanceof EntityMinecartChest) {
			return getMinecartColor();
		}

		if (entity instanceof EntityItemFrame)
		{
	        ItemStack item = getFrameItem((EntityItemFrame) entity);
	        
			if (getItem(item) instanceof ItemShulkerBox) {
	            return getShulkerColor();
			}
		}
		return -1;
	}

	int changeAlpha(int hex, int newAlpha)
	{
		hex = hex & 0xFFFFFF;
		return (newAlpha << 24 | hex);
	}


    private static String[] decoded;
    // call-site descriptors, indexed by the name of each call site
    private static String[] siteTable;
    private static Class[] fieldTypes;

    static
    {
        decodeStrings();
        buildSiteTable();
    }

    private static void decodeStrings()
    {
        decoded = new String[35];
        decoded[0] = decryptDes("", "");
        decoded[1] = decryptDes("", "");
        decoded[2] = decryptDes("", "");
        decoded[3] = decryptXor("", "");
        decoded[4] = decryptDes("", "");
        decoded[5] = decryptDes("", "");
        decoded[6] = decryptDes("", "");
        decoded[7] = decryptXor("", "");
        decoded[8] = decryptDes("", "");
        decoded[9] = decryptXor("", "");
        decoded[10] = decryptDesRaw("", "");
        decoded[11] = decryptDes("", "");
        decoded[12] = decryptDesRaw("", "");
        decoded[13] = decryptXor("", "");
        decoded[14] = decryptDes("", "");
        decoded[15] = decryptXor("", "");
        decoded[16] = decryptXor("", "");
        decoded[17] = decryptXor("", "");
        decoded[18] = decryptDesRaw("", "");
        decoded[19] = decryptXor("", "");
        decoded[20] = decryptDes("", "");
        decoded[21] = decryptDesRaw("", "");
        decoded[22] = decryptDesRaw("", "");
        decoded[23] = decryptDesRaw("", "");
        decoded[24] = decryptDesRaw("", "");
        decoded[25] = decryptDesRaw("", "");
        decoded[26] = decryptXor("", "");
        decoded[27] = decryptDes("", "");
        decoded[28] = decryptXor("", "");
        decoded[29] = decryptDes("", "");
        decoded[30] = decryptXor("", "");
        decoded[31] = decryptDes("", "");
        decoded[32] = decryptDesRaw("", "");
        decoded[33] = decryptXor("", "");
        decoded[34] = decryptDesRaw("", "");
    }

    private static void buildSiteTable()
    {
        siteTable = new String[34];
        siteTable[11] = decoded[1];
        siteTable[3] = decoded[2];
        siteTable[26] = decoded[3];
        siteTable[0] = decoded[4];
        siteTable[5] = decoded[5];
        siteTable[13] = decoded[6];
        siteTable[12] = decoded[7];
        siteTable[10] = decoded[8];
        siteTable[6] = decoded[9];
        siteTable[4] = decoded[10];
        siteTable[1] = decoded[11];
        siteTable[16] = decoded[12];
        siteTable[22] = decoded[13];
        siteTable[8] = decoded[14];
        siteTable[32] = decoded[15];
        siteTable[25] = decoded[16];
        siteTable[9] = decoded[17];
        siteTable[19] = decoded[18];
        siteTable[7] = decoded[19];
        siteTable[24] = decoded[20];
        siteTable[18] = decoded[21];
        siteTable[33] = decoded[22];
        siteTable[28] = decoded[23];
        siteTable[27] = decoded[24];
        siteTable[30] = decoded[25];
        siteTable[21] = decoded[26];
        siteTable[29] = decoded[27];
        siteTable[14] = decoded[28];
        siteTable[20] = decoded[29];
        siteTable[17] = decoded[30];
        siteTable[23] = decoded[31];
        siteTable[2] = decoded[32];
        siteTable[15] = decoded[33];
        siteTable[31] = decoded[34];
        fieldTypes = new Class[3];
        fieldTypes[1] = List.class;
        fieldTypes[0] = int.class;
        fieldTypes[2] = TileEntityChest.class;
    }

    /**
     * Resolves a call site from its descriptor: owner, member name, then a method descriptor
     * or field-type index; the length of the last part selects the kind of handle.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
            throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            String[] split = siteTable[Integer.parseInt(s)].split(decoded[0]);
            Class<?> owner = Class.forName(split[0]);
            String name = split[1];
            MethodHandle methodHandle = null;
            int length = split[3].length();
            if (length <= 2)
            {
                MethodType methodDesc = MethodType.fromMethodDescriptorString(split[2], StorageESP.class.getClassLoader());
                if (length == 2)
                {
                    methodHandle = lookup.findVirtual(owner, name, methodDesc);
                }
                else
                {
                    methodHandle = lookup.findStatic(owner, name, methodDesc);
                }
            }
            else
            {
                Class fieldType = fieldTypes[Integer.parseInt(split[2])];
                if (length == 3)
                {
                    methodHandle = lookup.findGetter(owner, name, fieldType);
                }
                else if (length == 4)
                {
                    methodHandle = lookup.findStaticGetter(owner, name, fieldType);
                }
                else if (length == 5)
                {
                    methodHandle = lookup.findSetter(owner, name, fieldType);
                }
                else
                {
                    methodHandle = lookup.findStaticSetter(owner, name, fieldType);
                }
            }
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    private static Object readThird(Triplet value)
    {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", readType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(39, null, error);
            }
        }

        try
        {
            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readSecond(Triplet value) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", readType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(37, null, error);
            }
        }

        try
        {
            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int unboxSide(Integer value) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", unboxType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(38, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int unboxColor(Integer the_int) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", unboxType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(36, null, error);
            }
        }

        try
        {
        	return (int) ((CallSite)linked.get()).getTarget().invokeExact(the_int);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int withAlpha(final StorageESP instance, int the_int, int the_int1) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", withAlphaType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(35, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact(instance, the_int, the_int1);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Object readFirst(Triplet value)
    {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", readType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(34, null, error);
            }
        }

        try
        {
            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
    }

    private static void drawBox(BlockPos first_BlockPos, int the_int, int the_int1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", drawType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(33, null, error);
            }
        }

        try
        {
        	((CallSite)linked.get()).getTarget().invokeExact(first_BlockPos, the_int, the_int1);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Object nextPair(Iterator nullaryIterator) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(32, null, error);
            }
        }

        try
        {
            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(nullaryIterator);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static boolean hasNextPair(Iterator nullaryIterator) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(31, null, error);
            }
        }

        try
        {
        	return (boolean) ((CallSite)linked.get()).getTarget().invokeExact(nullaryIterator);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Iterator pairIterator(ArrayList list) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", arrayListIteratorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(30, null, error);
            }
        }

        try
        {
            return (Iterator) ((CallSite)linked.get()).getTarget().invokeExact(list);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static void prepare(int mode) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", prepareType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(29, null, error);
            }
        }

        try
        {
        	((CallSite)linked.get()).getTarget().invokeExact(mode);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static boolean addEntity(ArrayList list, Object Object) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", addType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(26, null, error);
            }
        }

        try
        {
        	return (boolean) ((CallSite)linked.get()).getTarget().invokeExact(list, Object);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Integer boxEntityColor(int the_int) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(27, null, error);
            }
        }

        try
        {
            return (Integer) ((CallSite)linked.get()).getTarget().invokeExact(the_int);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Integer boxEntitySide(int the_int) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(28, null, error);
            }
        }

        try
        {
            return (Integer) ((CallSite)linked.get()).getTarget().invokeExact(the_int);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static BlockPos offsetPos(BlockPos first_BlockPos, int the_int, int the_int1, int the_int2) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", offsetType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(25, null, error);
            }
        }

        try
        {
        	return (BlockPos) ((CallSite)linked.get()).getTarget().invokeExact(first_BlockPos, the_int, the_int1, the_int2);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static BlockPos getEntityPos(Entity first_Entity) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", entityPosType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(24, null, error);
            }
        }

        try
        {
            return (BlockPos) ((CallSite)linked.get()).getTarget().invokeExact(first_Entity);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Object nextEntity(Iterator nullaryIterator) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(23, null, error);
            }
        }

        try
        {
            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(nullaryIterator);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static boolean hasNextEntity(Iterator nullaryIterator) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(22, null, error);
            }
        }

        try
        {
        	return (boolean) ((CallSite)linked.get()).getTarget().invokeExact(nullaryIterator);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static World getEntityWorld() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", mcType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(21, null, error);
            }
        }

        try
        {
            return (World) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static List getEntityList(World first_World) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", listType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(20, null, error);
            }
        }

        try
        {
        	return (List) ((CallSite)linked.get()).getTarget().invokeExact(first_World);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Iterator entityIterator(List list) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", iteratorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(19, null, error);
            }
        }

        try
        {
            return (Iterator) ((CallSite)linked.get()).getTarget().invokeExact(list);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Integer boxTileSide(int the_int) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(18, null, error);
            }
        }

        try
        {
        	return (Integer) ((CallSite)linked.get()).getTarget().invokeExact(the_int);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Integer boxTileColor(int the_int) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", boxType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(17, null, error);
            }
        }

        try
        {
            return (Integer) ((CallSite)linked.get()).getTarget().invokeExact(the_int);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static boolean addTile(ArrayList list, Object Object) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", addType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(16, null, error);
            }
        }

        try
        {
            return (boolean) ((CallSite)linked.get()).getTarget().invokeExact(list, Object);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static TileEntityChest getWestChest(TileEntityChest first_TileEntityChest) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", chestType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(15, null, error);
            }
        }

        try
        {
            return (TileEntityChest) ((CallSite)linked.get()).getTarget().invokeExact(first_TileEntityChest);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static TileEntityChest getSouthChest(TileEntityChest first_TileEntityChest) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", chestType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(14, null, error);
            }
        }

        try
        {
            return (TileEntityChest) ((CallSite)linked.get()).getTarget().invokeExact(first_TileEntityChest);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static TileEntityChest getEastChest(TileEntityChest first_TileEntityChest) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", chestType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(13, null, error);
            }
        }

        try
        {
            return (TileEntityChest) ((CallSite)linked.get()).getTarget().invokeExact(first_TileEntityChest);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static TileEntityChest getNorthChest(TileEntityChest first_TileEntityChest) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", chestType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(12, null, error);
            }
        }

        try
        {
            return (TileEntityChest) ((CallSite)linked.get()).getTarget().invokeExact(first_TileEntityChest);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static BlockPos getTilePos(TileEntity first_TileEntity) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", posType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(11, null, error);
            }
        }

        try
        {
            return (BlockPos) ((CallSite)linked.get()).getTarget().invokeExact(first_TileEntity);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Object nextTile(Iterator nullaryIterator) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(10, null, error);
            }
        }

        try
        {
        	return (Object) ((CallSite)linked.get()).getTarget().invokeExact(nullaryIterator);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static boolean hasNextTile(Iterator nullaryIterator) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(9, null, error);
            }
        }

        try
        {
            return (boolean) ((CallSite)linked.get()).getTarget().invokeExact(nullaryIterator);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static World getTileWorld() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", mcType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(8, null, error);
            }
        }

        try
        {
            return (World) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static List getTileEntityList(World first_World) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", listType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(7, null, error);
            }
        }

        try
        {
        	return (List) ((CallSite)linked.get()).getTarget().invokeExact(first_World);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Iterator tileEntityIterator(List list) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", iteratorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(6, null, error);
            }
        }

        try
        {
            return (Iterator) ((CallSite)linked.get()).getTarget().invokeExact(list);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static void beginRender() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", beginType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(5, null, error);
            }
        }

        try
        {
        	((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int getChestColor() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getColorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(4, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int getHopperColor() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getColorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(3, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int getFurnaceColor() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getColorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(2, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

	private static MethodHandle bootstrapHandle()
	{
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StorageESP.class, "", bootstrapType()), null);
            } 
            catch (ReflectiveOperationException error)
            {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static int getEnderChestColor() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getColorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(0, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static MethodType bootstrapType()
    {
        Class<?>[] parameters =
        {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };

        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getColorType()
    {
        Class<?>[] parameters =
        {
            
        };

        return MethodType.methodType(int.class, parameters);
    }

    private static MethodType unboxType()
    {
        Class<?>[] parameters =
        {
            Integer.class
        };

        return MethodType.methodType(int.class, parameters);
    }

    private static MethodType boxType()
    {
        Class<?>[] parameters =
        {
            int.class
        };

        return MethodType.methodType(Integer.class, parameters);
    }

    private static MethodType beginType()
    {
        Class<?>[] parameters =
        {
            
        };

        return MethodType.methodType(void.class, parameters);
    }

    private static MethodType posType()
    {
        Class<?>[] parameters =
        {
            TileEntity.class
        };

        return MethodType.methodType(BlockPos.class, parameters);
    }

    private static MethodType mcType()
    {
        Class<?>[] parameters =
        {
            
        };

        return MethodType.methodType(World.class, parameters);
    }

    private static MethodType listType()
    {
        Class<?>[] parameters =
        {
            World.class
        };

        return MethodType.methodType(List.class, parameters);
    }

    private static MethodType iteratorType()
    {
        Class<?>[] parameters =
        {
            List.class
        };

        return MethodType.methodType(Iterator.class, parameters);
    }

    private static MethodType hasNextType()
    {
        Class<?>[] parameters =
        {
            Iterator.class
        };

        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodType chestType()
    {
        Class<?>[] parameters =
        {
            TileEntityChest.class
        };

        return MethodType.methodType(TileEntityChest.class, parameters);
    }

    private static MethodType addType()
    {
        Class<?>[] parameters =
        {
            ArrayList.class,
            Object.class
        };

        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodType nextType()
    {
        Class<?>[] parameters =
        {
            Iterator.class
        };

        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType readType()
    {
        Class<?>[] parameters =
        {
            Triplet.class
        };

        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType drawType()
    {
        Class<?>[] parameters =
        {
            BlockPos.class,
            int.class,
            int.class
        };

        return MethodType.methodType(void.class, parameters);
    }

    private static MethodType withAlphaType()
    {
        Class<?>[] parameters =
        {
            StorageESP.class,
            int.class,
            int.class
        };

        return MethodType.methodType(int.class, parameters);
    }

    private static MethodType arrayListIteratorType()
    {
        Class<?>[] parameters =
        {
            ArrayList.class
        };

        return MethodType.methodType(Iterator.class, parameters);
    }

    private static MethodType prepareType()
    {
        Class<?>[] parameters =
        {
            int.class
        };

        return MethodType.methodType(void.class, parameters);
    }

    private static MethodType itemStackType()
    {
        Class<?>[] parameters =
        {
            EntityItemFrame.class
        };

        return MethodType.methodType(ItemStack.class, parameters);
    }

    private static MethodType itemType()
    {
        Class<?>[] parameters =
        {
            ItemStack.class
        };

        return MethodType.methodType(Item.class, parameters);
    }

    private static MethodType entityPosType()
    {
        Class<?>[] parameters =
        {
            Entity.class
        };

        return MethodType.methodType(BlockPos.class, parameters);
    }

    private static MethodType offsetType()
    {
        Class<?>[] parameters =
        {
            BlockPos.class,
            int.class,
            int.class,
            int.class
        };

        return MethodType.methodType(BlockPos.class, parameters);
    }


	private static String decryptDesRaw(String encrypted, String key) {
		Cipher cipher;
		SecretKeySpec spec;
		try
		{
			MessageDigest hash = MessageDigest.getInstance("");
			spec = new SecretKeySpec(hash.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encrypted, String key) {
		Cipher cipher;
		SecretKeySpec spec;
		try
		{
			MessageDigest hash = MessageDigest.getInstance("");
			spec = new SecretKeySpec(Arrays.copyOf(hash.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, spec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static String decryptXor(String encrypted, String key) {
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		int kLoc = 0;
		for (char c : encrypted.toCharArray()) {
			out.append((char)((char) c ^ key.toCharArray()[kLoc % key.length()]));
			++kLoc;
		}
		return String.valueOf(out);
	}

    private static void finishRender() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", finishRenderType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(42, null, error);
            }
        }

        try
        {
        	((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static MethodType finishRenderType()
    {
        Class<?>[] parameters =
        {
            
        };

        return MethodType.methodType(void.class, parameters);
    }

    private static void restoreGl() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", restoreGlType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(41, null, error);
            }
        }

        try
        {
        	((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static MethodType restoreGlType()
    {
        Class<?>[] parameters =
        {
            
        };

        return MethodType.methodType(void.class, parameters);
    }

    private static void endRender() {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", endRenderType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(40, null, error);
            }
        }

        try
        {
        	((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static MethodType endRenderType()
    {
        Class<?>[] parameters =
        {
            
        };

        return MethodType.methodType(void.class, parameters);
    }

    private static int getMinecartColor() {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getColorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(43, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static Item getItem(ItemStack stack) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(44, null, error);
            }
        }

        try
        {
            return (Item) ((CallSite)linked.get()).getTarget().invokeExact(stack);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static ItemStack getFrameItem(EntityItemFrame frame) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(45, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemStackType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(45, null, error);
            }
        }

        try
        {
            return (ItemStack) ((CallSite)linked.get()).getTarget().invokeExact(frame);
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}

    private static int getShulkerColor() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null)
        {
            try
            {
                linked = Linkage.keep(46, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getColorType()), null);
            } 
            catch (LinkageError error)
            {
                linked = Linkage.keep(46, null, error);
            }
        }

        try
        {
            return (int) ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown)
        {
            throw Linkage.pass(thrown);
        }
	}
    

    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(51);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error)
        {
            cells.compareAndSet(cell, null, new Linkage(value, error));

            return cells.get(cell);
        }

        Object get()
        {
            if (error != null)
            {
                throw error;
            }

            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments)
        {
            try 
            {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite))
                {
                    throw new ClassCastException();
                }

                if (!((CallSite)made).getTarget().type().equals((MethodType)arguments[2]))
                {
                    throw new WrongMethodTypeException();
                }

                return made;
            } 
            catch (Error error) 
            {
                throw error;
            } 
            catch (Throwable thrown) 
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            try 
            {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } 
            catch (Error error) 
            {
                throw error;
            } 
            catch (Throwable thrown) 
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown)
        {
            if (thrown.getCause() instanceof LinkageError)
            {
                return (LinkageError)thrown.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException)
            {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException)
            {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException)
            {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
        {
            throw (T)thrown;
        }
    }
}

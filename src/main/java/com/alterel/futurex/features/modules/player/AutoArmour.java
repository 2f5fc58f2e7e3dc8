/*
 * Equips better armour automatically. On every other call of onTick, it compares the
 * damage-reduction value of each worn piece with the single-item armour stacks in inventory
 * indices 0 to 35. For the first armour index that has a better candidate, it moves that piece in
 * with three pickup clicks on the player's container. Every game call goes through a private
 * static accessor that, on first use, runs bootstrap to build a ConstantCallSite from a spec
 * string and caches it in its own cell of Linkage.cells; later calls reuse the cached target or
 * rethrow the cached LinkageError. The static initialiser must fill constants before
 * decryptedStrings, and decryptedStrings before linkSpecs, because each later step indexes through
 * the earlier arrays.
 */
package com.alterel.futurex.features.modules.player;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.renderer.InventoryEffectRenderer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;

@Module.Info(name = "AutoArmour", category = Category.PLAYER)
public class AutoArmour extends Module {

    /**
     * Makes at most one armour change per call, because the swap loop returns right after its
     * three clicks. A full upgrade of four pieces therefore takes four effective calls, which is
     * eight ticks with the parity gate below.
     */
    @Override
    public void onTick() {
        // Odd tick counts pass and even ones return early, so the scan runs every second tick: a
        // count of 10 returns, 11 continues.
        if (getTicksExisted(getPlayer(getMinecraft())) % 2 == 0) {
            return;
        }

        // Stops while a container screen is open unless that screen is also an
        // InventoryEffectRenderer, so the clicks below, which all target window 0, are not sent
        // while some other container window is showing. A null screen fails the first instanceof
        // test and lets the tick continue.
        if (getCurrentScreen(getMinecraft2()) instanceof GuiContainer && !(getCurrentScreen2(getMinecraft3()) instanceof InventoryEffectRenderer)) {
            return;
        }

        // Both arrays are indexed by armour index 0 to 3: bestArmorSlots holds the inventory index
        // of the chosen candidate or -1, and bestArmorValues holds the damage-reduction value a
        // candidate has to beat.
        int[] bestArmorSlots = new int[4];
        int[] bestArmorValues = new int[4];

        // Seeds each armour index with the value of the piece found at inventory index i, so a
        // candidate must beat what is already there. An empty or non-armour stack leaves the Java
        // default of 0, which any armour with a positive value beats.
        for (int i = 0; i < 4; i++) {
            ItemStack oldArmor = getStackInSlot(getInventory(getPlayer2(getMinecraft4())), i);

            if (oldArmor != null && getItem(oldArmor) instanceof ItemArmor) {
                bestArmorValues[i] = getDamageReduceAmount((ItemArmor) getItem2(oldArmor));
            }

            // Every armour index starts with -1, meaning no candidate, whatever the seeding found.
            bestArmorSlots[i] = -1;
        }

        // Scans inventory indices 0 to 35. A later candidate replaces an earlier one only when its
        // value is strictly greater, so on a tie the first index found wins: helmets worth 3 at
        // indices 5 and 12 leave index 5 chosen.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = getStackInSlot2(getInventory2(getPlayer3(getMinecraft5())), i);

            // Only single items are candidates; a stack holding two or more is passed over.
            if (getCount(stack) > 1 || stack == null) {
                continue;
            }

            if (!(getItem3(stack) instanceof ItemArmor)) {
                continue;
            }

            ItemArmor armor = (ItemArmor) getItem4(stack);
            // The candidate is only ever compared with the worn piece and earlier candidates of
            // this same armour index, never across indices.
            int index = getIndex(getEquipmentSlot(armor));

            // The chest slot is left alone while it holds the excluded item
            if (index == 2 && itemEquals(getItem5(getStackInSlot3(getInventory3(getPlayer4(getMinecraft6())), index)), getExcludedChestItem())) {
                continue;
            }

            // Example: the worn piece at index 1 is worth 5 and a candidate worth 6 sits at
            // inventory index 20, giving bestArmorSlots[1] = 20 and bestArmorValues[1] = 6; a
            // later piece worth 6 does not replace it.
            int armorValue = getDamageReduceAmount2(armor);

            if (armorValue > bestArmorValues[index]) {
                bestArmorSlots[index] = i;
                bestArmorValues[index] = armorValue;
            }
        }

        // Walks armour indices in order 0 to 3 and acts only on the first one with a candidate;
        // the rest wait for a later call.
        for (int i = 0; i < 4; i++) {
            int slot = bestArmorSlots[i];

            if (slot == -1) {
                continue;
            }

            // Re-reads the current piece for this armour index to decide whether the swap may go
            // ahead.
            ItemStack oldArmor = getStackInSlot4(getInventory4(getPlayer5(getMinecraft7())), i);

            // The swap proceeds when the current stack is null, when it is not the same object as
            // the value from getEmptyStack, or when getFirstEmptyStack reports a free index rather
            // than -1.
            if (oldArmor == null || oldArmor != getEmptyStack() || getFirstEmptyStack(getInventory5(getPlayer6(getMinecraft8()))) != -1) {
                // Hotbar slots sit after the main inventory in the player container
                if (slot < 9) {
                    // Example: hotbar index 4 becomes container slot 40, while main-inventory
                    // indices 9 to 35 keep their number.
                    slot += 36;
                }

                // Container slot 8 - i addresses the armour slot for index i, so index 0 clicks
                // slot 8 and index 3 clicks slot 5. Window 0 with button 0 and a pickup click is a
                // left click in the player's own container, which lifts the worn piece onto the
                // cursor.
                windowClick(getPlayerController(getMinecraft9()), 0, 8 - i, 0, getPickupClick(), getPlayer7(getMinecraft10()));

                // Clicking the candidate's slot with the old piece on the cursor exchanges the
                // two, leaving the new piece on the cursor and the old one in the candidate's
                // place.
                windowClick2(getPlayerController2(getMinecraft11()), 0, slot, 0, getPickupClick2(), getPlayer8(getMinecraft12()));

                // The new piece is on the cursor now: put it in the armour slot
                windowClick(getPlayerController(getMinecraft9()), 0, 8 - i, 0, getPickupClick(), getPlayer7(getMinecraft10()));

                // Returning here keeps these three clicks as the only inventory change made in
                // this call.
                return;
            }
        }
    }

    /**
     * Decoded strings, indexed 0 to 19. Entry 0 is the separator that bootstrap splits specs on,
     * and entries 1 to 19 become the link specs.
     */
    private static String[] decryptedStrings;
    /**
     * Specs read by bootstrap, one per name index 0 to 18. Each is a separator-joined record of
     * owner class, member name, type part and kind part.
     */
    private static String[] linkSpecs;
    /**
     * Lookup table of 23 small integers used in place of literals for indices, sizes, loop starts
     * and cipher modes across the static helpers; it must be filled before anything else reads it.
     */
    private static int[] constants;
    /**
     * Field types for getter and setter specs, indexed 0 to 9 by the number found in a spec's type
     * part.
     */
    private static Class[] linkClasses;

    static {
        // Order matters here. The decoders and both init methods index through constants, and
        // initLinkSpecs copies from decryptedStrings, so swapping these calls would read a null
        // array during class initialisation.
        initConstants();
        initStrings();
        initLinkSpecs();
    };

    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each character with the key character
     * at the same position modulo the key length; with a three-character key, position 5 uses key
     * character 2.
     */
    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder(); char[] keyChars = key.toCharArray();
        // ix and jx both start at constants[2], which is 0, and advance together, so the key
        // position follows the input position.
        for (int ix = constants[2], jx = constants[2]; isLess(jx, input.length()); ++ix, ++jx)
            decrypted.append((char)(input.charAt(jx) ^ keyChars[ix % keyChars.length]));
        return decrypted.toString();
    }

    /**
     * Fills linkSpecs with decryptedStrings entries 1 to 19 in a shuffled order, for example
     * linkSpecs[13] from entry 1 and linkSpecs[0] from entry 2. Entry 0 is not copied because it
     * serves as the separator.
     */
    private static void initLinkSpecs() {
        linkSpecs = new String[constants[10]];
        linkSpecs[constants[11]] = decryptedStrings[constants[5]];
        linkSpecs[constants[12]] = decryptedStrings[constants[0]];
        linkSpecs[constants[2]] = decryptedStrings[constants[8]];
        linkSpecs[constants[7]] = decryptedStrings[constants[1]];
        linkSpecs[constants[13]] = decryptedStrings[constants[9]];
        linkSpecs[constants[14]] = decryptedStrings[constants[15]];
        linkSpecs[constants[8]] = decryptedStrings[constants[12]];
        linkSpecs[constants[5]] = decryptedStrings[constants[7]];
        linkSpecs[constants[1]] = decryptedStrings[constants[6]];
        linkSpecs[constants[16]] = decryptedStrings[constants[13]];
        linkSpecs[constants[17]] = decryptedStrings[constants[17]];
        linkSpecs[constants[18]] = decryptedStrings[constants[16]];
        linkSpecs[constants[19]] = decryptedStrings[constants[11]];
        linkSpecs[constants[0]] = decryptedStrings[constants[14]];
        linkSpecs[constants[20]] = decryptedStrings[constants[21]];
        linkSpecs[constants[21]] = decryptedStrings[constants[18]];
        linkSpecs[constants[6]] = decryptedStrings[constants[19]];
        linkSpecs[constants[15]] = decryptedStrings[constants[20]];
        linkSpecs[constants[9]] = decryptedStrings[constants[10]];
        // Allocates constants[13] = 10 slots and fills all of them, for example index 0 with
        // Minecraft, index 2 with int and index 7 with ItemStack, so any type part 0 to 9 in a
        // field spec resolves to a class.
        linkClasses = new Class[constants[13]];
        linkClasses[constants[12]] = ItemStack.class;
        linkClasses[constants[0]] = int.class;
        linkClasses[constants[1]] = InventoryPlayer.class;
        linkClasses[constants[8]] = GuiScreen.class;
        linkClasses[constants[6]] = ClickType.class;
        linkClasses[constants[2]] = Minecraft.class;
        linkClasses[constants[15]] = Item.class;
        linkClasses[constants[7]] = PlayerControllerMP.class;
        linkClasses[constants[9]] = EntityEquipmentSlot.class;
        linkClasses[constants[5]] = EntityPlayerSP.class;
    }

    /**
     * Loop-bound test used by xorDecode.
     */
    private static boolean isLess(int num1, int num2) { return num1 < num2; }

    /**
     * Takes the first constants[7] = 8 bytes of a digest of the key text as the DES key, decrypts
     * the Base64-decoded input and reads the result as UTF-8. Any exception is printed and null is
     * returned, so that entry of decryptedStrings would then be null.
     */
    private static String desDecrypt(String input, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            // constants[0] is 2, the value of Cipher.DECRYPT_MODE.
            Cipher cipher = Cipher.getInstance("DES"); cipher.init(constants[0], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) { e.printStackTrace(); } return null;
    }

    /**
     * Used by bootstrap to tell method specs, whose kind part has at most 2 characters, from field
     * specs.
     */
    private static boolean isLessOrEqual(int num1, int num2) { return num1 <= num2; }

    /**
     * Allocates constants[22] = 20 entries and fills each index 0 to 19 once, using one of three
     * decoders per entry.
     */
    private static void initStrings() {
        decryptedStrings = new String[constants[22]];
        decryptedStrings[constants[2]] = desDecrypt("", "");
        decryptedStrings[constants[5]] = desDecrypt("", "");
        decryptedStrings[constants[0]] = xorDecode("", "");
        decryptedStrings[constants[8]] = desDecrypt("", "");
        decryptedStrings[constants[1]] = desDecrypt("", "");
        decryptedStrings[constants[9]] = xorDecode("", "");
        decryptedStrings[constants[15]] = desDecrypt("", "");
        decryptedStrings[constants[12]] = xorDecode("", "");
        decryptedStrings[constants[7]] = xorDecode("", "");
        decryptedStrings[constants[6]] = xorDecode("", "");
        decryptedStrings[constants[13]] = cipherDecrypt("", "");
        decryptedStrings[constants[17]] = cipherDecrypt("", "");
        decryptedStrings[constants[16]] = desDecrypt("", "");
        decryptedStrings[constants[11]] = xorDecode("", "");
        decryptedStrings[constants[14]] = desDecrypt("", "");
        decryptedStrings[constants[21]] = cipherDecrypt("", "");
        decryptedStrings[constants[18]] = cipherDecrypt("", "");
        decryptedStrings[constants[19]] = xorDecode("", "");
        decryptedStrings[constants[20]] = desDecrypt("", "");
        decryptedStrings[constants[10]] = cipherDecrypt("", "");
    }

    /**
     * These values are fixed, and other code depends on them exactly. constants[2] = 0 is the
     * separator index and the XOR loop start; constants[0] = 2 is both the decrypt mode and the
     * method/field threshold; constants[10] = 19 and constants[13] = 10 size linkSpecs and
     * linkClasses.
     */
    private static void initConstants() {
        constants = new int[23];
        constants[0] = 2;
        constants[1] = 4;
        constants[2] = 0;
        constants[3] = -1;
        constants[4] = 36;
        constants[5] = 1;
        constants[6] = 9;
        constants[7] = 8;
        constants[8] = 3;
        constants[9] = 5;
        constants[10] = 19;
        constants[11] = 13;
        constants[12] = 7;
        constants[13] = 10;
        constants[14] = 14;
        constants[15] = 6;
        constants[16] = 12;
        constants[17] = 11;
        constants[18] = 16;
        constants[19] = 17;
        constants[20] = 18;
        constants[21] = 15;
        constants[22] = 20;
    }

    /**
     * Used by bootstrap to pick the exact member kind from the spec.
     */
    private static boolean isEqual(int num1, int num2) { return num1 == num2; }

    /**
     * Works like desDecrypt, but uses the whole digest as key bytes and takes the key and cipher
     * algorithm from its own string literals. On any exception it prints the trace and returns
     * null.
     */
    private static String cipherDecrypt(String input, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance(""); cipher.init(constants[0], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) { e.printStackTrace(); } return null;
    }

    // The length of the fourth spec part selects the kind of member to look up
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The call-site name is parsed as a decimal index into linkSpecs, and the spec is
            // split on decryptedStrings[0]. Part 0 is the owner class name, part 1 the member
            // name, part 2 the type part and part 3 the kind part.
            String[] classData = linkSpecs[Integer.parseInt(name)].split(decryptedStrings[constants[2]]);
            Class<?> owner = Class.forName(classData[constants[2]]);
            String methodName = classData[constants[5]];
            MethodHandle result = null; int kind = classData[constants[8]].length();
            // Kind lengths 0 to 2 are methods: part 2 is parsed as a JVM method descriptor with
            // this class's loader. Length 2 gives a virtual lookup, and lengths 0 or 1 a static
            // one.
            if (isLessOrEqual(kind, constants[0])) {
                MethodType methodDesc = MethodType.fromMethodDescriptorString(
                        classData[constants[0]], AutoArmour.class.getClassLoader()
                );

                if (isEqual(kind, constants[0])) result = lookup.findVirtual(owner, methodName, methodDesc);
                else {result = lookup.findStatic(owner, methodName, methodDesc);}
            } else { Class fieldType = linkClasses[Integer.parseInt(classData[constants[0]])];
            if (isEqual(kind, constants[8]))
                result = lookup.findGetter(
                        owner, methodName, fieldType);
            else if (isEqual(kind, constants[1]))
                result = lookup.findStaticGetter(
                        owner, methodName, fieldType);
            else if (isEqual(kind, constants[9]))
                result = lookup.findSetter(
                        owner, methodName, fieldType);
            else { result = lookup.findStaticSetter(
                    owner, methodName, fieldType);
            }}

            // The constant call site fixes the target for good, and Linkage.link still checks its
            // type against the expected one before it is cached. Any exception here is printed and
            // null returned, which link then turns into a BootstrapMethodError.
            return new ConstantCallSite(result);
        } catch (Exception reason) { reason.printStackTrace(); } return null;
    }

    /**
     * Accessor pattern shared by every wrapper below. It reads its own cell; if the cell is empty,
     * it links once through bootstrapHandle with the expected type and keeps either the result or
     * the LinkageError. It then invokes the target with invokeExact, whose cast and argument types
     * must match that expected type exactly. This one uses cell 0 with type (EntityPlayerSP)int.
     */
    private static int getTicksExisted(final EntityPlayerSP arg1) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // If two threads link at once, keep stores only the first result and both go on
                // with the stored one.
                link = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", ticksType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so later calls rethrow the same error from get
                // without linking again.
                link = Linkage.keep(0, null, error);
            }
        }
        try {
            // Any throwable from the target, checked or not, leaves through Linkage.pass
            // unchanged.
            return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with bootstrapType's signature and caches it in cell
     * 1, where every other cell's first link picks it up. Reflective failures become the matching
     * LinkageError through Linkage.failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(AutoArmour.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                link = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error on every call if resolution failed, which each accessor's first
        // link then propagates.
        return (MethodHandle) link.get();
    }

    /**
     * Shape (Lookup, String, MethodType)CallSite, matching the order in which the accessors pass
     * lookup, name and expected type to link.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, array);
    }

    /**
     * Expected type for cell 0: one EntityPlayerSP argument and an int result, matching the (int)
     * cast in getTicksExisted.
     */
    private static MethodType ticksType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = EntityPlayerSP.class;
        final MethodType methodType = MethodType.methodType(Integer.TYPE, array);
        return methodType;
    }

    /**
     * Cell 2, typed by playerType; yields the player whose tick count onTick tests.
     */
    private static EntityPlayerSP getPlayer(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(2, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all eight player accessors, in cells 2, 10, 17, 28, 34, 39, 45 and 51.
     */
    private static MethodType playerType() {
        final Class<?>[] array = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, array);
    }

    /**
     * Cell 3. It takes no argument, so its expected type from minecraftType has an empty parameter
     * list.
     */
    private static Minecraft getMinecraft() {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the twelve no-argument Minecraft accessors. Each has its own cell, so each links
     * separately even though the type is the same.
     */
    private static MethodType minecraftType() {
        final Class<?>[] array = new Class<?>[0];
        final MethodType methodType = MethodType.methodType(Minecraft.class, array);
        return methodType;
    }

    /**
     * Cell 4; its result is tested with instanceof GuiContainer in onTick.
     */
    private static GuiScreen getCurrentScreen(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", screenType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(4, null, error);
            }
        }
        try {
            return (GuiScreen) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft)GuiScreen, used by cells 4 and 6.
     */
    private static MethodType screenType() {
        final Class<?>[] array = {Minecraft.class};
        return MethodType.methodType(GuiScreen.class, array);
    }

    /**
     * Cell 5, feeding getCurrentScreen.
     */
    private static Minecraft getMinecraft2() {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the second screen read in onTick, the one checked against
     * InventoryEffectRenderer.
     */
    private static GuiScreen getCurrentScreen2(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", screenType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(6, null, error);
            }
        }
        try {
            return (GuiScreen) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, feeding getCurrentScreen2.
     */
    private static Minecraft getMinecraft3() {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; reads the stack that onTick treats as the worn piece for armour index arg2.
     */
    private static ItemStack getStackInSlot(final InventoryPlayer arg1, final int arg2) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stackInSlotType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(8, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Two parameters in order, the inventory and then a primitive int, matching invokeExact(arg1,
     * arg2); shared by cells 8, 15, 26 and 32.
     */
    private static MethodType stackInSlotType() {
        final Class<?>[] array = {InventoryPlayer.class, Integer.TYPE};
        return MethodType.methodType(ItemStack.class, array);
    }

    /**
     * Cell 9, the inventory for the seeding read.
     */
    private static InventoryPlayer getInventory(final EntityPlayerSP arg1) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", inventoryType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(9, null, error);
            }
        }
        try {
            return (InventoryPlayer) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (EntityPlayerSP)InventoryPlayer, shared by cells 9, 16, 27, 33 and 38.
     */
    private static MethodType inventoryType() {
        final Class<?>[] array = {EntityPlayerSP.class};
        return MethodType.methodType(InventoryPlayer.class, array);
    }

    /**
     * Cell 10, the player for getInventory in the seeding loop.
     */
    private static EntityPlayerSP getPlayer2(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(10, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, feeding getPlayer2.
     */
    private static Minecraft getMinecraft4() {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; its result decides whether the worn stack counts as armour.
     */
    private static Item getItem(final ItemStack arg1) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (ItemStack)Item, shared by the five item accessors in cells 12, 14, 20, 21 and 25.
     */
    private static MethodType itemType() {
        final Class<?>[] array = {ItemStack.class};
        return MethodType.methodType(Item.class, array);
    }

    /**
     * Cell 13; the int it returns seeds bestArmorValues for the worn piece.
     */
    private static int getDamageReduceAmount(final ItemArmor arg1) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", damageReduceType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The parameter is ItemArmor rather than Item, so callers cast the item first; shared by cells
     * 13 and 31.
     */
    private static MethodType damageReduceType() {
        final Class<?>[] array = {ItemArmor.class};
        return MethodType.methodType(Integer.TYPE, array);
    }

    /**
     * Cell 14; read again after the instanceof test, and the ItemArmor cast in onTick applies to
     * this second result.
     */
    private static Item getItem2(final ItemStack arg1) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; reads each candidate index 0 to 35 in the scan loop.
     */
    private static ItemStack getStackInSlot2(final InventoryPlayer arg1, final int arg2) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stackInSlotType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(15, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the inventory for the scan loop.
     */
    private static InventoryPlayer getInventory2(final EntityPlayerSP arg1) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", inventoryType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(16, null, error);
            }
        }
        try {
            return (InventoryPlayer) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, the player for the scan loop.
     */
    private static EntityPlayerSP getPlayer3(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(17, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, feeding getPlayer3.
     */
    private static Minecraft getMinecraft5() {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; the count is compared with 1 in onTick, so only a count of at most 1 keeps the
     * stack as a candidate.
     */
    private static int getCount(final ItemStack arg1) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", countType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (ItemStack)int for the count read.
     */
    private static MethodType countType() {
        final Class<?>[] array = {ItemStack.class};
        return MethodType.methodType(Integer.TYPE, array);
    }

    /**
     * Cell 20, used only for the ItemArmor test in the scan.
     */
    private static Item getItem3(final ItemStack arg1) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21, the item that onTick casts to ItemArmor.
     */
    private static Item getItem4(final ItemStack arg1) {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. The int it returns becomes the armour index used to write both arrays in onTick, so
     * it has to fall in 0 to 3.
     */
    private static int getIndex(final EntityEquipmentSlot arg1) {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", slotIndexType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(22, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (EntityEquipmentSlot)int.
     */
    private static MethodType slotIndexType() {
        final Class<?>[] array = {EntityEquipmentSlot.class};
        return MethodType.methodType(Integer.TYPE, array);
    }

    /**
     * Cell 23; maps a piece of armour to the slot that is then passed to getIndex.
     */
    private static EntityEquipmentSlot getEquipmentSlot(final ItemArmor arg1) {
        Linkage link = Linkage.cells.get(23);
        if (link == null) {
            try {
                link = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", equipmentSlotType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(23, null, error);
            }
        }
        try {
            return (EntityEquipmentSlot) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (ItemArmor)EntityEquipmentSlot.
     */
    private static MethodType equipmentSlotType() {
        final Class<?>[] array = {ItemArmor.class};
        return MethodType.methodType(EntityEquipmentSlot.class, array);
    }

    /**
     * Cell 24. Both parameters are plain Object, so the Item arguments from onTick widen to Object
     * before invokeExact, and the expected type must name Object too.
     */
    private static boolean itemEquals(final Object arg1, final Object arg2) {
        Linkage link = Linkage.cells.get(24);
        if (link == null) {
            try {
                link = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", sameType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(24, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Builds (Object, Object)boolean: array[1] is set to Object and the same class is copied into
     * array[0].
     */
    private static MethodType sameType() {
        final Class<?>[] array = new Class<?>[2];
        final int n = 0;
        final Class<?> clazz2 = array[1] = Object.class;
        array[n] = clazz2;
        final MethodType methodType = MethodType.methodType(Boolean.TYPE, array);
        return methodType;
    }

    /**
     * Cell 25; the item of the stack at armour index 2, for the chest test.
     */
    private static Item getItem5(final ItemStack arg1) {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26, reading index 2 for the chest test.
     */
    private static ItemStack getStackInSlot3(final InventoryPlayer arg1, final int arg2) {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stackInSlotType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(26, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, the inventory for the chest test.
     */
    private static InventoryPlayer getInventory3(final EntityPlayerSP arg1) {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", inventoryType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(27, null, error);
            }
        }
        try {
            return (InventoryPlayer) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28, the player for the chest test.
     */
    private static EntityPlayerSP getPlayer4(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(28, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29, feeding getPlayer4.
     */
    private static Minecraft getMinecraft6() {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30. It takes no argument and returns the Item that the current chest piece is compared
     * against.
     */
    private static Item getExcludedChestItem() {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", itemGetterType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * ()Item for the no-argument item read in cell 30.
     */
    private static MethodType itemGetterType() {
        final Class<?>[] array = new Class<?>[0];
        final MethodType methodType = MethodType.methodType(Item.class, array);
        return methodType;
    }

    /**
     * Cell 31; the candidate's value, compared with bestArmorValues in the scan.
     */
    private static int getDamageReduceAmount2(final ItemArmor arg1) {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", damageReduceType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(31, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; reads the current piece again in the swap loop.
     */
    private static ItemStack getStackInSlot4(final InventoryPlayer arg1, final int arg2) {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stackInSlotType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(32, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33, the inventory for that re-read.
     */
    private static InventoryPlayer getInventory4(final EntityPlayerSP arg1) {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", inventoryType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(33, null, error);
            }
        }
        try {
            return (InventoryPlayer) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34, the player for that re-read.
     */
    private static EntityPlayerSP getPlayer5(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(34);
        if (link == null) {
            try {
                link = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(34, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35, feeding getPlayer5.
     */
    private static Minecraft getMinecraft7() {
        Linkage link = Linkage.cells.get(35);
        if (link == null) {
            try {
                link = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(35, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; returns the ItemStack that onTick compares by reference with the current piece.
     */
    private static ItemStack getEmptyStack() {
        Linkage link = Linkage.cells.get(36);
        if (link == null) {
            try {
                link = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", emptyStackType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(36, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * ()ItemStack for the no-argument stack read.
     */
    private static MethodType emptyStackType() {
        final Class<?>[] array = new Class<?>[0];
        final MethodType methodType = MethodType.methodType(ItemStack.class, array);
        return methodType;
    }

    /**
     * Cell 37; onTick treats -1 from this as no free index.
     */
    private static int getFirstEmptyStack(final InventoryPlayer arg1) {
        Linkage link = Linkage.cells.get(37);
        if (link == null) {
            try {
                link = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", firstEmptyType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(37, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (InventoryPlayer)int.
     */
    private static MethodType firstEmptyType() {
        final Class<?>[] array = {InventoryPlayer.class};
        return MethodType.methodType(Integer.TYPE, array);
    }

    /**
     * Cell 38, the inventory for the free-index check.
     */
    private static InventoryPlayer getInventory5(final EntityPlayerSP arg1) {
        Linkage link = Linkage.cells.get(38);
        if (link == null) {
            try {
                link = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", inventoryType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(38, null, error);
            }
        }
        try {
            return (InventoryPlayer) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39, the player for the free-index check.
     */
    private static EntityPlayerSP getPlayer6(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(39);
        if (link == null) {
            try {
                link = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(39, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40, feeding getPlayer6.
     */
    private static Minecraft getMinecraft8() {
        Linkage link = Linkage.cells.get(40);
        if (link == null) {
            try {
                link = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(40, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41, shared by the first and third click in onTick, so both use one linked target.
     * Arguments pass straight through as controller, window id, slot, button, click type and
     * player.
     */
    private static ItemStack windowClick(final PlayerControllerMP arg1, final int arg2, final int arg3, final int arg4, final ClickType arg5, final EntityPlayer arg6) {
        Linkage link = Linkage.cells.get(41);
        if (link == null) {
            try {
                link = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", windowClickType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(41, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5, arg6);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The last parameter is EntityPlayer, not EntityPlayerSP, matching arg6's declared type so
     * invokeExact sees the type the expected one names; shared by cells 41 and 47.
     */
    private static MethodType windowClickType() {
        final Class<?>[] array = {PlayerControllerMP.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, ClickType.class, EntityPlayer.class};
        return MethodType.methodType(ItemStack.class, array);
    }

    /**
     * Cell 42, the controller for the first and third clicks.
     */
    private static PlayerControllerMP getPlayerController(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(42);
        if (link == null) {
            try {
                link = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", controllerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(42, null, error);
            }
        }
        try {
            return (PlayerControllerMP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft)PlayerControllerMP, shared by cells 42 and 48.
     */
    private static MethodType controllerType() {
        final Class<?>[] array = {Minecraft.class};
        return MethodType.methodType(PlayerControllerMP.class, array);
    }

    /**
     * Cell 43, feeding getPlayerController.
     */
    private static Minecraft getMinecraft9() {
        Linkage link = Linkage.cells.get(43);
        if (link == null) {
            try {
                link = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44, the click type for the first and third clicks.
     */
    private static ClickType getPickupClick() {
        Linkage link = Linkage.cells.get(44);
        if (link == null) {
            try {
                link = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pickupType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(44, null, error);
            }
        }
        try {
            return (ClickType) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * ()ClickType, shared by cells 44 and 50.
     */
    private static MethodType pickupType() {
        final Class<?>[] array = new Class<?>[0];
        final MethodType methodType = MethodType.methodType(ClickType.class, array);
        return methodType;
    }

    /**
     * Cell 45, the player for the first and third clicks, widened to EntityPlayer at the call.
     */
    private static EntityPlayerSP getPlayer7(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(45);
        if (link == null) {
            try {
                link = Linkage.keep(45, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(45, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46, feeding getPlayer7.
     */
    private static Minecraft getMinecraft10() {
        Linkage link = Linkage.cells.get(46);
        if (link == null) {
            try {
                link = Linkage.keep(46, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(46, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47; the second click, on the candidate's container slot, links separately from cell 41.
     */
    private static ItemStack windowClick2(final PlayerControllerMP arg1, final int arg2, final int arg3, final int arg4, final ClickType arg5, final EntityPlayer arg6) {
        Linkage link = Linkage.cells.get(47);
        if (link == null) {
            try {
                link = Linkage.keep(47, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", windowClickType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(47, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5, arg6);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48, the controller for the second click.
     */
    private static PlayerControllerMP getPlayerController2(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(48);
        if (link == null) {
            try {
                link = Linkage.keep(48, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", controllerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(48, null, error);
            }
        }
        try {
            return (PlayerControllerMP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 49, feeding getPlayerController2.
     */
    private static Minecraft getMinecraft11() {
        Linkage link = Linkage.cells.get(49);
        if (link == null) {
            try {
                link = Linkage.keep(49, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(49, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 50, the click type for the second click.
     */
    private static ClickType getPickupClick2() {
        Linkage link = Linkage.cells.get(50);
        if (link == null) {
            try {
                link = Linkage.keep(50, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pickupType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(50, null, error);
            }
        }
        try {
            return (ClickType) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 51, the player for the second click.
     */
    private static EntityPlayerSP getPlayer8(final Minecraft arg1) {
        Linkage link = Linkage.cells.get(51);
        if (link == null) {
            try {
                link = Linkage.keep(51, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(51, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) link.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 52, the highest cell, feeding getPlayer8.
     */
    private static Minecraft getMinecraft12() {
        Linkage link = Linkage.cells.get(52);
        if (link == null) {
            try {
                link = Linkage.keep(52, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(52, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites, one cell per site
    private static final class Linkage
    {
        /**
         * The linked result: a CallSite for the accessors, or the bootstrap handle for cell 1. It
         * is null when error is set.
         */
        final Object value;
        
        /**
         * Set instead of value when linking failed; get rethrows it.
         */
        final LinkageError error;
        
        /**
         * One slot per accessor. A slot once set is never replaced, because keep only writes over
         * null.
         */
        static final AtomicReferenceArray<Linkage> cells;
        
        static {
            // Holds 53 slots for cells 0 to 52, so a new accessor needs a new index and a larger
            // size.
            cells = new AtomicReferenceArray<Linkage>(53);
        }
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet writes only into an empty slot, and the slot is then read back. Every
         * caller therefore gets the single stored Linkage, even when several raced to link.
         */
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }
        
        /**
         * Rethrows the cached error on each call, so a failed site keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with lookup, name and type, then insists on a CallSite whose target
         * type equals arguments[2], the expected type. Errors pass through unchanged, and any
         * other throwable is wrapped in BootstrapMethodError, which is itself a LinkageError, so
         * the accessors catch and cache it.
         */
        static Object link(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A mismatch is rejected here, because the accessor's invokeExact would otherwise
                // throw on every use of the cached site.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }
        
        /**
         * Requires a bootstrap with at least two parameters and Lookup first, invokes it, then
         * passes the result through an identity handle of the class in arguments[2], which casts
         * it to that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }
        
        /**
         * Returns a LinkageError cause as is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError for those
         * exception types, with its cause set to the original cause or to the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError)x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            error.initCause((x.getCause() == null) ? x : x.getCause());
            return error;
        }
        
        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(final Throwable x) throws T {
            // T is inferred as an unchecked type at each call site, so a checked Throwable is
            // rethrown without a throws clause. Callers write throw pass(...) so the compiler sees
            // the path end.
            throw (T)x;
        }
    }
}

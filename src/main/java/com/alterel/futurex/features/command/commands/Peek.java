/*
 * Lets the player see what a shulker box item in hand holds, without placing it. onCall reads the
 * held stack and, if its item is a shulker box, builds a fresh TileEntityShulkerBox. It gives it
 * the item's block and the current world, loads a nested compound from the stack's tag into it and
 * passes it to refresh; any other item gets a plain message. Every game call goes through a small
 * static helper that links a MethodHandle on first use, via bootstrap and a spec string from
 * linkSpecs, and caches the outcome in one Linkage slot. The static initializer must fill
 * constants, then strings, then linkSpecs and classes, because each table is read while building
 * the next.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.features.command.Command;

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

import net.minecraft.block.Block;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemShulkerBox;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityShulkerBox;
import net.minecraft.world.World;

/**
 * Loads the stored contents of a shulker box item into a
 * tile entity so they can be viewed.
 */
@Command.Info(
        command = "peek",
        description = "Look inside the contents of a shulker box without opening it."
)
public class Peek extends Command {
    /**
     * Decoded text table; entries are written only by initStrings and read by index through
     * constants, for the NBT key, messages, the syntax text, the spec separator and the raw link
     * specs.
     */
    private static String[] strings;
    public static TileEntityShulkerBox sb;
    /**
     * Field types for field-access specs; bootstrap picks one by the number written in a spec's
     * third part.
     */
    private static Class[] classes;
    /**
     * One member spec per call site, filled by initTables from strings; bootstrap splits an entry
     * into class name, member name, descriptor or class index, and a kind marker.
     */
    private static String[] linkSpecs;
    /**
     * Integer table filled first by initConstants; nearly every array index and size in this class
     * is read from it, so nothing else may run before it is set.
     */
    private static int[] constants;

    /**
     * Runs when the command is called; label and args are ignored. The player, inventory and
     * current stack are fetched outside the try block, so a failure there is not turned into the
     * usage message.
     */
    @Override
    public void onCall(String label, String[] args) {
        ItemStack stack = getCurrentStack(getInventory(getPlayer()));
        try {
            // Any other item, including an empty stack's item, takes the else branch and only gets
            // a message.
            if (isNonZero(getStackItem(stack) instanceof ItemShulkerBox ? 1 : 0)) {
                // A new tile entity is built each call and is never kept in a field by this
                // method; it only carries the item's contents into refresh.
                TileEntityShulkerBox entityBox = new TileEntityShulkerBox();
                // Takes the block from the stack's item cast to ItemShulkerBox, which the
                // instanceof test above allows.
                entityBox.field_145854_h = getBlock((ItemShulkerBox) getItem(stack));
                // The world is set before the NBT is read, so the entity already has a world when
                // readFromNBT runs.
                setWorld(entityBox, getWorld());
                // Reads the nested compound stored under the key in strings[constants[0]] of the
                // stack's tag and loads it into the box.
                readFromNBT(entityBox, getCompound(getStackTag(stack), strings[constants[0]]));
                refresh(entityBox);
                "".length();
                if (" ".length() != " ".length()) {
                    return;
                }
            } else {
                sendMessage(strings[constants[1]]);
            }
        } catch (Exception e) {
            sendError(getUsage(this));
            return;
        }
        "".length();
        if (((178 + 234 - 189 + 32 ^ 128 + 195 - 156 + 29) & (0x90 ^ 0xc7 ^ (0x13 ^ 0x7f) ^ -" ".length()))
                <= -" ".length()) {
            return;
        }
    }

    /**
     * Plain comparison helpers used by bootstrap and decodeXor in place of inline operators.
     */
    private static boolean isAtMost(int n, int n2) {
        return n <= n2;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    /**
     * Loads a compound into the box through the handle cached in slot 9. On first use it calls
     * Linkage.site with the bootstrap handle, this class's lookup, a name and readFromNBTType, and
     * stores the CallSite or the LinkageError with keep. Each helper below works the same way with
     * its own slot and type.
     */
    private static void readFromNBT(TileEntityShulkerBox tileEntityShulkerBox, NBTTagCompound nbtTagCompound) {
        Linkage linked = Linkage.cells.get(9);
        // A null cell means no thread has linked this slot yet. Two threads may both link, but
        // keep stores only the first result and both use it.
        if (linked == null) {
            try {
                // The requested MethodType must exactly equal the target's type or site throws, so
                // this type has to match the signature used in invokeExact below.
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readFromNBTType()), null);
            } catch (LinkageError error) {
                // The error is cached too, so every later call rethrows the same LinkageError
                // instead of linking again.
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(tileEntityShulkerBox, nbtTagCompound);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, is rethrown unchanged; the throw
            // statement only satisfies the compiler, because pass never returns.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Sends a chat message through slot 13, linked with type (String)void.
     */
    private static void sendMessage(String s) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendMessageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Returns the client player through slot 3, linked with a no-argument type.
     */
    private static EntityPlayerSP getPlayer() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Assigns a world to the box through slot 7, type (TileEntityShulkerBox, World)void.
     */
    private static void setWorld(TileEntityShulkerBox tileEntityShulkerBox, World world) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setWorldType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(tileEntityShulkerBox, world);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Decrypts Base64 text with a cipher whose key is the digest of the second argument's UTF-8
     * bytes. Mode constants[2] is 2, the value of Cipher.DECRYPT_MODE. Any failure is printed and
     * null is returned, so the matching strings entry stays null.
     */
    private static String decryptCipher(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same as decryptCipher but with DES; the digest is cut or zero-padded by Arrays.copyOf to
     * constants[11] bytes, which becomes the DES key.
     */
    private static String decryptDes(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(string2.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches this command's usage text through slot 15; the Peek instance is passed as the
     * receiver argument.
     */
    private static String getUsage(Peek peek) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getUsageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(peek);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the current world through slot 8, with a no-argument type.
     */
    private static World getWorld() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getWorldType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (World) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Fills the integer table; must run first in the static initializer. Entries 1, 2 and 3 equal
     * the lengths of one, two and three spaces.
     */
    private static void initConstants() {
        constants = new int[18];
        constants[0] = (0x33 ^ 0x72 ^ (0x9e ^ 0x94)) & (0xe4 ^ 0x9e ^ (0x1b ^ 0x2a) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x14 ^ 0x6e ^ (0xbd ^ 0xc3);
        constants[5] = 0xe9 ^ 0xad ^ (0x26 ^ 0x67);
        constants[6] = 37 + 44 - -63 + 12 ^ 100 + 13 - -16 + 16;
        constants[7] = 39 + 19 - -16 + 105 ^ 57 + 119 - 48 + 53;
        constants[8] = 0x7b ^ 7 ^ (0x2c ^ 0x5a);
        constants[9] = 0x5c ^ 0x7d ^ (0xbb ^ 0x93);
        constants[10] = 0x24 ^ 0x23;
        constants[11] = 0xff ^ 0xa7 ^ (0xd6 ^ 0x86);
        constants[12] = 82 + 69 - 66 + 60 ^ 9 + 87 - 67 + 125;
        constants[13] = 0xaa ^ 0xb9 ^ (0x48 ^ 0x57);
        constants[14] = 0x71 ^ 3 ^ (0x68 ^ 0x14);
        constants[15] = 0xcd ^ 0xc2;
        constants[16] = 68 + 137 - 110 + 118 ^ 118 + 157 - 233 + 155;
        constants[17] = 0xd0 ^ 0x9b ^ (0x9e ^ 0xc4);
    }

    /**
     * Finds and caches, in slot 1, a static method of Peek with the signature from bootstrapType,
     * which every link call then invokes.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage v0 = Linkage.cells.get(1);
        if (v0 == null) {
            try {
                v0 = Linkage.keep(1, MethodHandles.lookup().findStatic(Peek.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are converted to a LinkageError, so the slot's cached
                // failure has the same shape as in the other helpers.
                v0 = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError v1) {
                v0 = Linkage.keep(1, null, v1);
            }
        }
        // get rethrows the cached error, so a failed lookup fails every linked helper from then
        // on.
        return (MethodHandle)v0.get();
    }

    /**
     * Caches the outcome of linking a call site, either the linked value or the error.
     */
    private static final class Linkage
    {
        /**
         * Sixteen slots, one for each linked helper plus the bootstrap handle in slot 1; every
         * index 0 to 15 is used by exactly one method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        /**
         * Either value or error is meaningful; get checks error first.
         */
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet writes only into an empty slot, so the first result wins, and the slot is
         * read back so racing callers all get that same Linkage.
         */
        static Linkage keep(final int i, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(i, null, new Linkage(value, error));
            return Linkage.cells.get(i);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap handle with (lookup, name, type) and checks the result. It must be a
         * CallSite whose target type equals args[2], the requested type, so invokeExact in callers
         * cannot fail on type.
         */
        static Object site(final MethodHandle bootstrapMeta, final Object... args) {
            try {
                final Object cs = bootstrapMeta.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed by the caller; equals compares return and
                // parameter types exactly, so a boxed or widened type is rejected.
                if (!((CallSite)cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            }
            catch (Error site) {
                throw site;
            }
            catch (Throwable target) {
                throw new BootstrapMethodError(target);
            }
        }
        
        static Object constant(final MethodHandle bootstrapMeta, final Object... args) {
            try {
                if (bootstrapMeta.type().parameterCount() < 2 || bootstrapMeta.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                final Object result = bootstrapMeta.invokeWithArguments(args);
                return identity.invoke(result);
            }
            catch (Error constant) {
                throw constant;
            }
            catch (Throwable target) {
                throw new BootstrapMethodError(target);
            }
        }
        
        /**
         * Maps a reflective exception to the matching LinkageError: an existing LinkageError cause
         * is returned as is, IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms,
         * and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself, so no trace is lost.
            ex2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return ex2;
        }
        
        /**
         * Throws any Throwable without declaring it: the cast to T is erased, so checked
         * exceptions pass through. The RuntimeException return type lets callers write throw
         * pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
    
    /**
     * Builds the standard bootstrap signature (Lookup, String, MethodType)CallSite used to find
     * the bootstrap method.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] paramTypes = new Class[3];
        paramTypes[0] = MethodHandles.Lookup.class;
        paramTypes[1] = String.class;
        paramTypes[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, paramTypes);
    }
    
    /**
     * Returns strings[2], the text filled by decodeXor in initStrings.
     */
    @Override
    public String getSyntax() {
        return Peek.strings[constants[2]];
    }

    private static MethodType getWorldType() {
        return MethodType.methodType(World.class, new Class[0]);
    }

    /**
     * Gets the player's inventory through slot 2, type (EntityPlayerSP)InventoryPlayer.
     */
    private static InventoryPlayer getInventory(EntityPlayerSP entityPlayerSP) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getInventoryType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (InventoryPlayer) ((CallSite) linked.get()).getTarget().invokeExact(entityPlayerSP);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the member described by the indexed entry of {@code linkSpecs}
     * into a constant call site.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            final String[] split = Peek.linkSpecs[Integer.parseInt(s)].split(Peek.strings[constants[3]]);
            // Part 0 is a fully qualified class name, loaded with Class.forName, which also
            // initialises that class.
            final Class<?> forName = Class.forName(split[constants[0]]);
            final String s2 = split[constants[1]];
            MethodHandle methodHandle = null;
            // The kind of member is chosen by the length of part 3, not by its content: up to 2
            // means a method and anything longer a field.
            final int length = split[constants[3]].length();
            if (isAtMost(length, Peek.constants[2])) {
                // For methods, part 2 is a JVM descriptor, resolved with Peek's class loader so
                // the game classes it names can be found.
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[constants[2]], Peek.class.getClassLoader());
                // Length exactly 2 gives a virtual method, whose handle takes the receiver as its
                // first argument; a shorter marker gives a static method.
                if (isEqual(length, Peek.constants[2])) {
                    methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
                    "".length();
                    if ((0x68 ^ 0x6d) == 0) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
                }
                "".length();
                if (" ".length() >= (0x2c ^ 0x28)) {
                    return null;
                }
            }
            else {
                // For fields, part 2 is a decimal index into classes giving the field's type.
                final Class cls = Peek.classes[Integer.parseInt(split[constants[2]])];
                // Length 3 links an instance getter, constants[4] a static getter, constants[5] an
                // instance setter; any other length falls through to a static setter.
                if (isEqual(length, Peek.constants[3])) {
                    methodHandle = lookup.findGetter(forName, s2, cls);
                    "".length();
                    if ("   ".length() < "  ".length()) {
                        return null;
                    }
                }
                else if (isEqual(length, Peek.constants[4])) {
                    methodHandle = lookup.findStaticGetter(forName, s2, cls);
                    "".length();
                    if ((0xc2 ^ 0xc6) != (0x39 ^ 0x3d)) {
                        return null;
                    }
                }
                else if (isEqual(length, Peek.constants[5])) {
                    methodHandle = lookup.findSetter(forName, s2, cls);
                    "".length();
                    if ((0x12 ^ 0x16) != (0x88 ^ 0x8c)) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(forName, s2, cls);
                }
            }
            // A ConstantCallSite's target can never be changed, so the handle cached in a Linkage
            // slot stays valid for the life of the class.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The following MethodType builders each give the exact type a helper's invokeExact uses; each
     * must be kept in step with its helper.
     */
    private static MethodType getStackTagType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = ItemStack.class;
        return MethodType.methodType(NBTTagCompound.class, paramTypes);
    }

    private static MethodType getCurrentStackType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = InventoryPlayer.class;
        return MethodType.methodType(ItemStack.class, paramTypes);
    }

    /**
     * Sends an error message through slot 14; it reuses sendMessageType but has its own slot, so
     * it is linked separately from sendMessage.
     */
    private static void sendError(String s) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendMessageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Base64-decodes the first argument to UTF-8 text, then XORs each char with a char of the key.
     * The key index n grows by one per char and is reduced modulo the key length, so with a
     * three-char key the fourth char reuses the first key char.
     */
    private static String decodeXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = Peek.constants[0];
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        int i = Peek.constants[0];
        while (isLessThan(i, length)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if ("   ".length() < ((0x6d ^ 0x46) & ~(0xf ^ 0x24))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    /**
     * Passes the loaded box to the target in slot 12, with type (TileEntityShulkerBox)void.
     */
    private static void refresh(TileEntityShulkerBox tileEntityShulkerBox) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", refreshType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(tileEntityShulkerBox);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType getInventoryType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = EntityPlayerSP.class;
        return MethodType.methodType(InventoryPlayer.class, paramTypes);
    }

    private static MethodType setWorldType() {
        final Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = TileEntityShulkerBox.class;
        paramTypes[1] = World.class;
        return MethodType.methodType(Void.TYPE, paramTypes);
    }

    /**
     * Gets the block of a shulker box item through slot 5, type (ItemShulkerBox)Block.
     */
    private static Block getBlock(ItemShulkerBox itemShulkerBox) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBlockType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Block) ((CallSite) linked.get()).getTarget().invokeExact(itemShulkerBox);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Reads a nested compound by key through slot 10, type (NBTTagCompound, String)NBTTagCompound.
     */
    private static NBTTagCompound getCompound(NBTTagCompound nbtTagCompound, String s) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getCompoundType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (NBTTagCompound) ((CallSite) linked.get()).getTarget().invokeExact(nbtTagCompound, s);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType getCompoundType() {
        final Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = NBTTagCompound.class;
        paramTypes[1] = String.class;
        return MethodType.methodType(NBTTagCompound.class, paramTypes);
    }

    /**
     * Gets the stack's tag compound through slot 11, type (ItemStack)NBTTagCompound.
     */
    private static NBTTagCompound getStackTag(ItemStack itemStack) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getStackTagType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (NBTTagCompound) ((CallSite) linked.get()).getTarget().invokeExact(itemStack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType readFromNBTType() {
        final Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = TileEntityShulkerBox.class;
        paramTypes[1] = NBTTagCompound.class;
        return MethodType.methodType(Void.TYPE, paramTypes);
    }

    private static MethodType getPlayerType() {
        return MethodType.methodType(EntityPlayerSP.class, new Class[0]);
    }

    private static MethodType refreshType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = TileEntityShulkerBox.class;
        return MethodType.methodType(Void.TYPE, paramTypes);
    }

    private static MethodType getUsageType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = Peek.class;
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Sizes linkSpecs by constants[6] and fills it in scrambled index order from decoded strings,
     * so it must run after initStrings. It then fills the three-entry classes table used for field
     * specs.
     */
    private static void initTables() {
        Peek.linkSpecs = new String[Peek.constants[6]];
        Peek.linkSpecs[Peek.constants[7]] = Peek.strings[constants[4]];
        Peek.linkSpecs[Peek.constants[8]] = Peek.strings[constants[5]];
        Peek.linkSpecs[Peek.constants[9]] = Peek.strings[constants[7]];
        Peek.linkSpecs[Peek.constants[10]] = Peek.strings[constants[10]];
        Peek.linkSpecs[Peek.constants[3]] = Peek.strings[constants[11]];
        Peek.linkSpecs[Peek.constants[12]] = Peek.strings[constants[9]];
        Peek.linkSpecs[Peek.constants[2]] = Peek.strings[constants[8]];
        Peek.linkSpecs[Peek.constants[5]] = Peek.strings[constants[12]];
        Peek.linkSpecs[Peek.constants[0]] = Peek.strings[constants[13]];
        Peek.linkSpecs[Peek.constants[11]] = Peek.strings[constants[6]];
        Peek.linkSpecs[Peek.constants[1]] = Peek.strings[constants[14]];
        Peek.linkSpecs[Peek.constants[4]] = Peek.strings[constants[15]];
        Peek.linkSpecs[Peek.constants[13]] = Peek.strings[constants[16]];
        Peek.classes = new Class[Peek.constants[3]];
        Peek.classes[Peek.constants[0]] = InventoryPlayer.class;
        Peek.classes[Peek.constants[1]] = Block.class;
        Peek.classes[Peek.constants[2]] = TileEntityShulkerBox.class;
    }

    /**
     * Gets the stack's item through slot 6. It has the same type as getStackItem but its own slot,
     * so each is linked from its own spec.
     */
    private static Item getItem(ItemStack itemStack) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getItemType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(itemStack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType sendMessageType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = String.class;
        return MethodType.methodType(Void.TYPE, paramTypes);
    }

    /**
     * Gets the current stack from the inventory through slot 0, type (InventoryPlayer)ItemStack.
     */
    private static ItemStack getCurrentStack(final InventoryPlayer inventoryPlayer) {
        Linkage instance = Linkage.cells.get(0);
        if (instance == null) {
            try {
                instance = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getCurrentStackType()), null);
            }
            catch (LinkageError error) {
                instance = Linkage.keep(0, null, error);
            }
        }
        try {
            return (ItemStack)((CallSite)instance.get()).getTarget().invokeExact(inventoryPlayer);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Gets the item used by the instanceof test in onCall through slot 4, type (ItemStack)Item.
     */
    private static Item getStackItem(ItemStack itemStack) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getItemType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(itemStack);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType getBlockType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = ItemShulkerBox.class;
        return MethodType.methodType(Block.class, paramTypes);
    }

    static {
        // The order is required: initStrings reads constants for its indexes, and initTables reads
        // both constants and strings.
        initConstants();
        initStrings();
        initTables();
    }
    
    /**
     * Sizes strings by constants[17] and decodes each entry with one of the three decoding
     * routines. A failed decrypt leaves null in that slot.
     */
    private static void initStrings() {
        Peek.strings = new String[Peek.constants[17]];
        Peek.strings[Peek.constants[0]] = decryptCipher("", "");
        Peek.strings[Peek.constants[1]] = decryptCipher("", "");
        Peek.strings[Peek.constants[2]] = decodeXor("", "");
        Peek.strings[Peek.constants[3]] = decryptDes("", "");
        Peek.strings[Peek.constants[4]] = decryptDes("", "");
        Peek.strings[Peek.constants[5]] = decryptDes("", "");
        Peek.strings[Peek.constants[7]] = decryptDes("", "");
        Peek.strings[Peek.constants[10]] = decryptCipher("", "");
        Peek.strings[Peek.constants[11]] = decryptCipher("", "");
        Peek.strings[Peek.constants[9]] = decryptDes("", "");
        Peek.strings[Peek.constants[8]] = decryptDes("", "");
        Peek.strings[Peek.constants[12]] = decryptDes("", "");
        Peek.strings[Peek.constants[13]] = decryptDes("", "");
        Peek.strings[Peek.constants[6]] = decodeXor("", "");
        Peek.strings[Peek.constants[14]] = decodeXor("", "");
        Peek.strings[Peek.constants[15]] = decryptDes("", "");
        Peek.strings[Peek.constants[16]] = decryptDes("", "");
    }
    
    private static MethodType getItemType() {
        final Class<?>[] paramTypes = new Class[1];
        paramTypes[0] = ItemStack.class;
        return MethodType.methodType(Item.class, paramTypes);
    }
}

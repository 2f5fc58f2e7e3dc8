/*
 * Draws a one-line HUD label showing a player count, and routes every outside call through call
 * sites that are resolved lazily and then cached. The static initializer fills three tables in a
 * fixed order: integer constants, strings decoded by three routines, and member descriptors plus
 * field types. At render time each private accessor links its own slot in Linkage.cells on first
 * use. It does so through the bootstrap method, which splits a descriptor into owner, member name,
 * type and access kind and returns a constant call site. onRender walks Minecraft to player to
 * network handler to a collection whose size is shown, then stores the measured text size into
 * width and height.
 */
package com.alterel.futurex.features.huds.info;

import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.gui.font.CFontRenderer;

import java.awt.Color;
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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;

/**
 * The annotation gives the starting position (160, 160) and a 100 by 10 box, but onRender
 * overwrites width and height from the measured text on every frame.
 */
@HUDModule.Info(name="Players", x = 160, y= 160, width = 100, height = 10, category = Category.INFO)
public class Players extends HUDModule {

    static {
        // The order matters: initStrings sizes and indexes its array through ints, and
        // initBootstrapArgs copies entries out of strings, so swapping any two calls would hit a
        // null array.
        initInts();
        initStrings();
        initBootstrapArgs();
    }

    /**
     * These static fields have no initializer, so the assignments made from the static block above
     * survive; adding "= null" here would run after the block in textual order and wipe the table.
     */
    private static int[] ints;

    /**
     * Lookup table for every integer the class uses as an index, size or mode; slots 0 to 5 and 20
     * to 27 hold their own index, while slots 6 to 19 are permuted (for example ints[6] is 21 and
     * ints[7] is 14).
     */
    private static void initInts() {
        ints = new int[28];
        ints[0] = 0;
        // String lengths give 1, 2 and 3 for slots 1 to 3.
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 21;
        ints[7] = 14;
        ints[8] = 6;
        ints[9] = 19;
        ints[10] = 7;
        ints[11] = 18;
        ints[12] = 8;
        ints[13] = 16;
        ints[14] = 9;
        ints[15] = 10;
        ints[16] = 11;
        ints[17] = 12;
        ints[18] = 13;
        ints[19] = 15;
        ints[20] = 20;
        ints[21] = 17;
        ints[22] = 22;
        ints[23] = 23;
        ints[24] = 24;
        ints[25] = 25;
        // 0x6D XOR 0x77 is 0x1A, which is 26, so this slot also holds its own index.
        ints[26] = (0x6D ^ 0x77);
        ints[27] = 27;
    }

    // Lazily linked call sites, one cell per site; the first stored result wins.
    private static final class Linkage {

        /**
         * 29 slots: slot 1 caches the bootstrap handle and each of slots 0 and 2 to 28 belongs to
         * exactly one accessor; reusing a slot for a different method type would hand back a call
         * site whose type no longer matches invokeExact.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(29);
        final Object value;
        final LinkageError error;

        Linkage(Object o, LinkageError err) {
            value = o;
            error = err;
        }

        /**
         * The compare-and-set keeps the first stored result, so when two threads link the same
         * slot at once the loser discards its own object and returns the winner's.
         */
        static Linkage store(int index, Object obj, LinkageError ex) {
            Linkage next = new Linkage(obj, ex);
            cells.compareAndSet(index, null, next);
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every later call, so a slot that failed to link once
         * never retries.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type; a null or wrong-typed result becomes an error
         * here rather than at invocation.
         */
        static Object link(MethodHandle boot, Object... args) {
            try {
                Object cs = boot.invokeWithArguments(args);
                if(!(cs instanceof CallSite))
                    throw new ClassCastException();
                MethodHandle target = ((CallSite)cs).getTarget();
                // args[2] is the MethodType the caller asked for, which lets each accessor's
                // invokeExact rely on an exact type match.
                if(!target.type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            }catch (Error err) { throw err; }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle typed by args[2], which casts the value to that
         * class or throws.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if(boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(boot.invokeWithArguments(args));
            }catch (Error err) { throw err; }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError: a wrapped LinkageError cause
         * is returned as is, IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException)
                err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                err = new NoSuchFieldError(ex.getMessage());
            // The cause recorded is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Rethrows any Throwable, checked or not, without wrapping, because the unchecked cast to
         * T is erased; it never returns, and the RuntimeException return type only lets callers
         * write "throw pass(t)" to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T{
            throw (T) t;
        }
    }

    /**
     * Holds 27 decoded strings: entries 0 to 4 are text for onRender, entry 5 is the separator
     * bootstrap splits on, and entries 6 to 26 are copied into bootstrapArgs.
     */
    private static String[] strings;

    private static void initStrings() {
        // ints[27] is 27, and the assignments below fill every index from 0 to 26 exactly once,
        // though in permuted order.
        strings = new String[ints[27]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decryptCipher("", "");
        strings[ints[2]] = decryptCipher("", "");
        strings[ints[3]] = decryptXor("", "");
        strings[ints[4]] = decryptCipher("", "");
        strings[ints[5]] = decryptCipher("", "");
        strings[ints[8]] = decryptDes("", "");
        strings[ints[10]] = decryptDes("", "");
        strings[ints[12]] = decryptDes("", "");
        strings[ints[14]] = decryptCipher("", "");
        strings[ints[15]] = decryptXor("", "");
        strings[ints[16]] = decryptDes("", "");
        strings[ints[17]] = decryptXor("", "");
        strings[ints[18]] = decryptXor("", "");
        strings[ints[7]] = decryptDes("", "");
        strings[ints[19]] = decryptXor("", "");
        strings[ints[13]] = decryptCipher("", "");
        strings[ints[21]] = decryptCipher("", "");
        strings[ints[11]] = decryptXor("", "");
        strings[ints[9]] = decryptDes("", "");
        strings[ints[20]] = decryptXor("", "");
        strings[ints[6]] = decryptCipher("", "");
        strings[ints[22]] = decryptDes("", "");
        strings[ints[23]] = decryptCipher("", "");
        strings[ints[24]] = decryptXor("", "");
        strings[ints[25]] = decryptDes("", "");
        strings[ints[26]] = decryptXor("", "");
    }

    /**
     * Hashes the key string, uses the digest as the secret key, Base64-decodes the input and
     * decrypts it to UTF-8 text; any failure prints the stack trace and yields null for that table
     * slot.
     */
    private static String decryptCipher(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            // ints[12] is 8, so the digest is cut to the 8 bytes a DES key needs.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each character with the key characters in
     * turn, wrapping around the key; unlike the two cipher routines it has no catch, so decode
     * errors propagate into the static initializer.
     */
    private static String decryptXor(String encrypted, String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        char[] chars = encrypted.toCharArray();
        int length = chars.length;
        int index = ints[0];
        while (lessThan(index, length)) {
            char c = chars[index];
            // The key index wraps modulo the key length; with a 3-character key, input character 4
            // uses key character 1.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            index++;
            "".length();
            if (((0xEA ^ 0xBC ^ (0x10 ^ 0x39)) < -" ".length())) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    /**
     * Builds the descriptor table that bootstrap indexes and the field-type table it uses for
     * field access.
     */
    private static void initBootstrapArgs() {
        // ints[6] is 21, and the 21 assignments below cover indices 0 to 20 once each, taking
        // strings 6 to 26.
        bootstrapArgs = new String[ints[6]];
        bootstrapArgs[ints[7]] = strings[ints[8]];
        bootstrapArgs[ints[9]] = strings[ints[10]];
        bootstrapArgs[ints[11]] = strings[ints[12]];
        bootstrapArgs[ints[13]] = strings[ints[14]];
        bootstrapArgs[ints[12]] = strings[ints[15]];
        bootstrapArgs[ints[1]] = strings[ints[16]];
        bootstrapArgs[ints[5]] = strings[ints[17]];
        bootstrapArgs[ints[15]] = strings[ints[18]];
        bootstrapArgs[ints[19]] = strings[ints[7]];
        bootstrapArgs[ints[17]] = strings[ints[19]];
        bootstrapArgs[ints[8]] = strings[ints[13]];
        bootstrapArgs[ints[20]] = strings[ints[21]];
        bootstrapArgs[ints[4]] = strings[ints[11]];
        bootstrapArgs[ints[16]] = strings[ints[9]];
        bootstrapArgs[ints[14]] = strings[ints[20]];
        bootstrapArgs[ints[18]] = strings[ints[6]];
        bootstrapArgs[ints[21]] = strings[ints[22]];
        bootstrapArgs[ints[3]] = strings[ints[23]];
        bootstrapArgs[ints[2]] = strings[ints[24]];
        bootstrapArgs[ints[0]] = strings[ints[25]];
        bootstrapArgs[ints[10]] = strings[ints[26]];
        // ints[8] is 6: slot 0 is Minecraft, 1 EntityPlayerSP, 2 NetHandlerPlayClient, 3 char, 4
        // CFontRenderer, 5 int; a field descriptor names one of these by its decimal index.
        classes = new Class[ints[8]];
        classes[ints[1]] = EntityPlayerSP.class;
        classes[ints[2]] = NetHandlerPlayClient.class;
        classes[ints[4]] = CFontRenderer.class;
        classes[ints[5]] = int.class;
        classes[ints[0]] = Minecraft.class;
        classes[ints[3]] = char.class;
    }

    /**
     * These helpers are plain integer comparisons used by the loop and branch tests.
     */
    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    private static boolean greaterThan(int left, int right) {
        return left > right;
    }

    private static boolean lessOrEqual(int left, int right) {
        return left <= right;
    }

    /**
     * Also assigned only from the static block; they must stay without initializers for the same
     * reason as ints.
     */
    private static String[] bootstrapArgs;
    private static Class[] classes;

    private static boolean equal(int left, int right) {
        return left == right;
    }

    // Resolves a call site from its encoded owner, member name and descriptor or field type.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {

        // The name argument carries a decimal index into bootstrapArgs; the descriptor there
        // splits on strings[5] into owner class name, member name, a method descriptor or
        // field-type index, and a part whose length selects the access kind.
        try {
            // A name that is not a decimal integer throws NumberFormatException, which the catch
            // below turns into a null result.
            int index = Integer.parseInt(name);
            String[] parts = bootstrapArgs[index].split(strings[ints[5]]);
            // The owner class is loaded through Class.forName, so it must be reachable from this
            // class's loader.
            Class<?> owner = Class.forName(parts[ints[0]]);
            String memberName = parts[ints[1]];

            MethodHandle handle = null;
            // The length of the fourth part encodes the kind: 0 or 1 for a static method, 2 for a
            // virtual method, 3 for an instance getter, 4 for a static getter, 5 for an instance
            // setter, and anything longer for a static setter.
            int kind = parts[ints[3]].length();

            // Kinds up to 2 name methods, so part 2 is parsed as a JVM method descriptor resolved
            // with this class's loader.
            if (lessOrEqual(kind, ints[2])) {
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[ints[2]], Players.class.getClassLoader());

                if (equal(kind, ints[2])) {
                    // For a virtual method the handle takes the receiver as its first parameter,
                    // which is why accessors such as getRed receive the object as an argument.
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if (-" ".length() == ((0x35 ^ 0x15) & (0xB ^ 0x2B ^ -1))) {
                        return null;
                    }
                } else {
                    // Kinds 0 and 1 both land here.
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if ((0x53 ^ 0x57) != (0x12 ^ 0x16)) {
                    return null;
                }
            } else {
                // For fields, part 2 is an index into classes; for example "5" selects int.class.
                Class<?> fieldType = classes[Integer.parseInt(parts[ints[2]])];

                if (equal(kind, ints[3])) {
                    // The getter handle takes the instance and returns the field value.
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ((0x17 ^ 0x11) == (0x4B ^ 0x41)) {
                        return null;
                    }
                } else if (equal(kind, ints[4])) {
                    // The static getter takes no arguments, matching the zero-argument accessors
                    // such as getMinecraft.
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (-" ".length() != -" ".length()) {
                        return null;
                    }
                } else if (equal(kind, ints[5])) {
                    // The setter handle takes the instance and the new value and returns void.
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (-"   ".length() > 0) {
                        return null;
                    }
                } else {
                    // Any kind above 5 falls through to a static setter.
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }

            // A constant call site never changes target, so one link per slot is enough.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any exception is printed and null is returned; Linkage.link then rejects the null
            // with a ClassCastException wrapped in BootstrapMethodError, and the caller caches
            // that error in its slot.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRender() {
        StringBuilder builder;
        // The three channel values are divided by 255 to fit Color's float constructor, whose
        // components must lie in 0 to 1, with alpha fixed at 1; a channel of 128 gives about
        // 0.502, while a value above 255 or below 0 makes Color throw IllegalArgumentException.
        int color = colorToRgb(new Color(getRed(getGuiManager()) / 255.0F,
                getGreen(getGuiManager2()) / 255.0F,
                getBlue(getGuiManager3()) / 255.0F,
                1.0F));
        // Follows the types Minecraft to EntityPlayerSP to NetHandlerPlayClient to a Collection
        // and takes its size; a null at any link fails inside the next handle.
        int size = size(getPlayerInfoMap(getSendQueue(getThePlayer(getMinecraft()))));
        String text = "";
        // Only a count above 1 picks strings[1]; counts of 0 and 1 both pick strings[2].
        if (greaterThan(size, ints[1])) text = strings[ints[1]];
        else text = strings[ints[2]];
        builder = new StringBuilder();
        // The label is strings[0], the chosen word, strings[3], the separator character,
        // strings[4] and then the count, joined in this order.
        builder = appendString(builder, strings[ints[0]]);
        builder = appendString2(builder, text);
        builder = appendString3(builder, strings[ints[3]]);
        builder = appendChar(builder, getSeparator());
        builder = appendString4(builder, strings[ints[4]]);
        builder = appendInt(builder, size);
        String displayText = toText(builder);
        // The text is drawn 2 pixels right of and 4 pixels below the module's position; the float
        // returned by drawString is not used.
        drawString(getFont(this), displayText, getX(this) + ints[2], getY(this) + ints[4], color);
        // Height is two font lines; a font height of 9 gives 18.
        this.height = getFontHeight(getFont2(this)) * ints[2];
        // Width is the text width plus 4, so a 60-pixel string gives 64 and the box tracks the
        // live count.
        this.width = getStringWidth(getFont3(this), displayText) + ints[4];
    }

    /**
     * The int(Color) type that colorToRgb's call site must have.
     */
    private static MethodType typeColorToRgb() {
        Class<?>[] type = {Color.class};
        return MethodType.methodType(int.class, type);
    }

    private static int colorToRgb(Color color) {
        // Each accessor follows the same steps: read its slot, link on first use, cache either the
        // call site or the LinkageError, then invoke the target.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.store(0,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeColorToRgb()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(0, null, err);
            }
        }
        try {
            // invokeExact needs the static types at this call, an int result and a Color argument,
            // to equal the target type exactly; Linkage.link already checked that equality, and
            // changing the cast or argument type would throw WrongMethodTypeException.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(color);
        } catch (Throwable t) {
            // Exceptions from the target, checked ones included, reach the caller unchanged.
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeGuiManagerToInt() {
        Class<?>[] type = {GuiManager.class};
        return MethodType.methodType(int.class, type);
    }

    private static int getRed(GuiManager guiManager) {
        // ints[2] is 2, so this slot is cell 2.
        Linkage linked = Linkage.cells.get(ints[2]);
        if (linked == null) {
            try {
                linked = Linkage.store(ints[2],
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGuiManagerToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(ints[2], null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(guiManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves and caches the static bootstrap method of this class in cell 1, which every other
     * accessor links through.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(ints[1]);
        if (linked == null) {
            try {
                // The method must have the type (Lookup, String, MethodType)CallSite built by
                // bootstrapType.
                linked = Linkage.store(ints[1],
                        MethodHandles.lookup().findStatic(Players.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException err) {
                // Reflective lookup failures are converted and cached, so later calls rethrow the
                // same LinkageError.
                linked = Linkage.store(ints[1], null, Linkage.failure(err));
            } catch (LinkageError err) {
                linked = Linkage.store(ints[1], null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] type = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, type);
    }

    private static GuiManager getGuiManager() {
        // Cell 3; getGuiManager2 and getGuiManager3 have the same type but their own cells, so
        // each links separately.
        Linkage linked = Linkage.cells.get(ints[3]);
        if (linked == null) {
            try {
                linked = Linkage.store(ints[3],
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGetGuiManager()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(ints[3], null, err);
            }
        }
        try {
            return (GuiManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeGetGuiManager() {
        Class<?>[] type = {};
        return MethodType.methodType(GuiManager.class, type);
    }

    private static int getGreen(GuiManager guiManager) {
        Linkage linked = Linkage.cells.get(ints[4]);
        if (linked == null) {
            try {
                linked = Linkage.store(ints[4],
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGuiManagerToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(ints[4], null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(guiManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static GuiManager getGuiManager2() {
        // ints[5] is 5.
        Linkage linked = Linkage.cells.get(ints[5]);
        if (linked == null) {
            try {
                linked = Linkage.store(ints[5],
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGetGuiManager()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(ints[5], null, err);
            }
        }
        try {
            return (GuiManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int getBlue(GuiManager guiManager) {
        // Cell 6 is shared with no other accessor.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.store(6,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGuiManagerToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(6, null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(guiManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static GuiManager getGuiManager3() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.store(7,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGetGuiManager()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(7, null, err);
            }
        }
        try {
            return (GuiManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeCollectionToInt() {
        Class<?>[] type = {Collection.class};
        return MethodType.methodType(int.class, type);
    }

    private static int size(Collection collection) {
        // Cell 8; the result is the element count of the collection.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.store(8,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeCollectionToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(8, null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(collection);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeNetHandlerToCollection() {
        Class<?>[] type = {NetHandlerPlayClient.class};
        return MethodType.methodType(Collection.class, type);
    }

    private static Collection getPlayerInfoMap(NetHandlerPlayClient netHandler) {
        // Cell 9; the handle takes the network handler and returns a Collection.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.store(9,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeNetHandlerToCollection()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(9, null, err);
            }
        }
        try {
            return (Collection) ((CallSite) linked.get()).getTarget().invokeExact(netHandler);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typePlayerToNetHandler() {
        Class<?>[] type = {EntityPlayerSP.class};
        return MethodType.methodType(NetHandlerPlayClient.class, type);
    }

    private static NetHandlerPlayClient getSendQueue(EntityPlayerSP player) {
        // Cell 10; the handle takes the player and returns its NetHandlerPlayClient.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.store(10,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typePlayerToNetHandler()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(10, null, err);
            }
        }
        try {
            return (NetHandlerPlayClient) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeMinecraftToPlayer() {
        Class<?>[] type = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, type);
    }

    private static EntityPlayerSP getThePlayer(Minecraft minecraft) {
        // Cell 11; the handle takes the Minecraft instance and returns an EntityPlayerSP.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.store(11,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeMinecraftToPlayer()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(11, null, err);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeGetMinecraft() {
        Class<?>[] type = {};
        return MethodType.methodType(Minecraft.class, type);
    }

    private static Minecraft getMinecraft() {
        // Cell 12; a zero-argument handle, so it resolves to a static method or static getter.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.store(12,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGetMinecraft()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(12, null, err);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeAppendString() {
        Class<?>[] type = {StringBuilder.class, String.class};
        return MethodType.methodType(StringBuilder.class, type);
    }

    private static StringBuilder appendString(StringBuilder builder, String text) {
        // Cell 13; the four String appenders share one type but use cells 13, 19, 18 and 16, which
        // do not follow call order.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.store(13,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeAppendString()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(13, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeToText() {
        Class<?>[] type = {StringBuilder.class};
        return MethodType.methodType(String.class, type);
    }

    private static String toText(StringBuilder builder) {
        // Cell 14 produces the final String from the builder.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.store(14,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeToText()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeAppendInt() {
        Class<?>[] type = {StringBuilder.class, int.class};
        return MethodType.methodType(StringBuilder.class, type);
    }

    private static StringBuilder appendInt(StringBuilder builder, int value) {
        // Cell 15 appends the player count as an int.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.store(15,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeAppendInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(15, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder appendString2(StringBuilder builder, String text) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.store(19,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeAppendString()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(19, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeAppendChar() {
        Class<?>[] type = {StringBuilder.class, char.class};
        return MethodType.methodType(StringBuilder.class, type);
    }

    private static StringBuilder appendChar(StringBuilder builder, char value) {
        // Cell 17 appends a single char.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.store(17,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeAppendChar()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(17, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder appendString3(StringBuilder builder, String text) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.store(18,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeAppendString()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(18, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static char getSeparator() {
        // Cell 20; a zero-argument handle returning the char placed between strings[3] and
        // strings[4].
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.store(20,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGetSeparator()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(20, null, err);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder appendString4(StringBuilder builder, String text) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.store(16,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeAppendString()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(16, null, err);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeGetSeparator() {
        Class<?>[] type = {};
        return MethodType.methodType(char.class, type);
    }

    private static MethodType typeDrawString() {
        Class<?>[] type = {CFontRenderer.class, String.class, float.class,float.class,int.class};
        return MethodType.methodType(float.class, type);
    }

    private static float drawString(CFontRenderer cFontRenderer, String text, float x, float y, int color) {
        // Cell 21; the target type has a float result and float coordinates, so onRender's int
        // arguments are widened before the exact call.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.store(21,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeDrawString()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(21, null, err);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(cFontRenderer,text,x,y,color);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typePlayersToFont() {
        Class<?>[] type = {Players.class};
        return MethodType.methodType(CFontRenderer.class, type);
    }

    private static CFontRenderer getFont(Players players) {
        // Cell 22; getFont2 and getFont3 repeat this type in cells 26 and 28.
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.store(22,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typePlayersToFont()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(22, null, err);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(players);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typePlayersToInt() {
        Class<?>[] type = {Players.class};
        return MethodType.methodType(int.class, type);
    }

    private static int getX(Players players) {
        // Cell 23; getY uses the same int(Players) type in cell 24.
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.store(23,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typePlayersToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(23, null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(players);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int getY(Players players) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.store(24,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typePlayersToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(24, null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(players);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int getFontHeight(CFontRenderer font) {
        // Cell 25 returns the font's line height, which onRender doubles.
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.store(25,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeFontToInt()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(25, null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(font);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeFontToInt() {
        Class<?>[] type = {CFontRenderer.class};
        return MethodType.methodType(int.class, type);
    }

    private static CFontRenderer getFont2(Players players) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.store(26,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typePlayersToFont()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(26, null, err);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(players);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType typeStringWidth() {
        Class<?>[] type = {CFontRenderer.class,String.class};
        return MethodType.methodType(int.class, type);
    }

    private static int getStringWidth(CFontRenderer font,String text) {
        // Cell 27 measures the rendered width of the text passed in.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.store(27,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeStringWidth()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(27, null, err);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(font,text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static CFontRenderer getFont3(Players players) {
        // Cell 28 is the last slot of the 29-entry array.
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.store(28,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typePlayersToFont()),
                        null);
            } catch (LinkageError err) {
                linked = Linkage.store(28, null, err);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(players);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}

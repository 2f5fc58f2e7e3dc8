/*
 * Draws one line of text as a HUD watermark in a custom 30-point font, colored from red, green and
 * blue values read from a GuiManager, and resizes the module's bounds to fit it. Every outside
 * call in onRender goes through a private static wrapper. Each wrapper resolves a constant call
 * site once for its slot, caches it in Linkage.cells, and calls its target with invokeExact. The
 * static initializer builds the tables those wrappers rely on: an index table, a text table filled
 * by the two decryption helpers, the descriptor table parsed by bootstrap, and the field types
 * used for getters and setters. A call site is resolved on its wrapper's first call, not when the
 * class loads.
 */
package com.alterel.futurex.features.huds.hud;

import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.gui.font.CFont;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@HUDModule.Info(
        name = "Watermark", x = 100, y = 100, width = 100, height = 10
)
public class Watermark extends HUDModule {
    /**
     * Created once per module in the constructor and read back in onRender through the getRenderer
     * wrappers, not directly.
     */
    private final CFontRenderer renderer;

    /**
     * Index table: every array access in the class goes through it, so it must be filled before
     * any other static table.
     */
    private static int[] ints;
    /**
     * Text table of 15 entries filled by initStrings; an entry is null if its decryption failed.
     */
    private static String[] strings;

    static {
        // Order matters: initInts runs first because every other initializer indexes through ints,
        // and initDescriptors copies entries out of strings, so it must follow initStrings.
        initInts();
        initStrings();
        initDescriptors();
        initParams();
    }

    public Watermark() {
        // The font name is strings[0], with 30.0F and ints[0] = 0 as the other font arguments;
        // ints[1] != 0 passes true and ints[0] != 0 passes false as the two renderer flags.
        renderer = new CFontRenderer(new CFont.CustomFont(strings[ints[0]], 30.0F, ints[0]), ints[1] != 0,
                ints[0] != 0);
    }

    @Override
    public void onRender() {
        // Each channel is divided by 255f because the float Color constructor takes components
        // from 0 to 1; a channel outside 0 to 255 makes Color throw IllegalArgumentException.
        // Example: red 255 gives 1.0 and red 51 gives 0.2.
        int color = colorToInt(new Color(getRed(getGuiManager()) / 255f, getGreen(getGreenManager()) / 255f, getBlue(getBlueManager()) / 255f, 1.0F));
        // The text is drawn ints[2] = 2 pixels right of and ints[3] = 4 pixels below the module
        // origin.
        drawString(getRenderer(this), strings[ints[1]], getX(this) + ints[2], getY(this) + ints[3], color);

        // Bounds are recomputed every frame: height is twice the font height, and width is the
        // pixel width of strings[2] plus ints[3] = 4, so a 60-pixel string gives a width of 64.
        height = (ints[2]) * getHeight(getRenderer2(this));
        width = getStringWidth(getRenderer3(this), strings[ints[2]]) + ints[3];
    }


    private static void initStrings() {
        // ints[15] = 15 slots. The assignments below fill indices 0 to 14 once each, since ints[3]
        // and ints[4] hold 4 and 3 and ints[6] to ints[9] hold 11, 8, 6 and 7.
        strings = new String[ints[15]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = xorDecode("", "");
        strings[ints[2]] = xorDecode("", "");
        strings[ints[4]] = decryptDesPlain("", "");
        strings[ints[3]] = decryptDes("", "");
        strings[ints[5]] = decryptDesPlain("", "");
        strings[ints[8]] = xorDecode("", "");
        strings[ints[9]] = decryptDes("", "");
        strings[ints[7]] = decryptDesPlain("", "");
        strings[ints[10]] = decryptDesPlain("", "");
        strings[ints[11]] = decryptDesPlain("", "");
        strings[ints[6]] = decryptDesPlain("", "");
        strings[ints[12]] = decryptDesPlain("", "");
        strings[ints[13]] = decryptDesPlain("", "");
        strings[ints[14]] = xorDecode("", "");
    }

    private static void initInts() {
        // Most slots hold their own index. The exceptions are ints[3] = 4, ints[4] = 3 and ints[6]
        // to ints[9], which are permuted, so read every index through this table and never assume
        // ints[k] == k.
        ints = new int[16];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[4] = 3;
        ints[3] = 4;
        ints[5] = 5;
        ints[6] = 11;
        ints[7] = 8;
        ints[8] = 6;
        ints[9] = 7;
        ints[10] = 9;
        ints[11] = 10;
        ints[12] = 12;
        ints[13] = 13;
        ints[14] = 14;
        ints[15] = 15;
    }

    /**
     * Base64-decodes the input and reads the bytes as UTF-8. It then XORs each character with the
     * key character at the same position modulo the key length, so a three-character text with key
     * "ab" is XORed with a, b, a. A non-empty text with an empty key throws ArithmeticException
     * from the modulo.
     */
    private static String xorDecode(String s, String key) {
        s = (new String((Base64.getDecoder()).decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));

        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;

        for (char c : s.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % key.length()]));
            keyIndex++;
        }

        return String.valueOf(builder);
    }

    private static String decryptDesPlain(String str, String key) {
        try {
            // The key is the full digest of the UTF-8 key text, unlike decryptDes, which truncates
            // it.
            SecretKeySpec secretKey = new SecretKeySpec((MessageDigest.getInstance("")).digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher des = Cipher.getInstance("");
            // ints[2] = 2 is the value of Cipher.DECRYPT_MODE.
            des.init(ints[2], secretKey);
            return new String(des.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String str, String key) {
        try {
            // The digest is cut to ints[7] = 8 bytes, the length of a DES key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf((MessageDigest.getInstance("")).digest(key.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(ints[2], secretKey);
            return new String(des.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initDescriptors() {
        // ints[6] = 11 slots; the indices below resolve to 8, 5, 3, 0, 9, 4, 7, 6, 10, 1 and 2, so
        // 0 to 10 are each filled once. bootstrap splits each entry into an owner class, a member
        // name, a type descriptor or paramTypes index, and a kind part whose length picks the
        // handle kind.
        descriptors = new String[ints[6]];
        descriptors[ints[7]] = strings[ints[3]];
        descriptors[ints[5]] = strings[ints[5]];
        descriptors[ints[4]] = strings[ints[8]];
        descriptors[ints[0]] = strings[ints[9]];
        descriptors[ints[10]] = strings[ints[7]];
        descriptors[ints[3]] = strings[ints[10]];
        descriptors[ints[9]] = strings[ints[11]];
        descriptors[ints[8]] = strings[ints[6]];
        descriptors[ints[11]] = strings[ints[12]];
        descriptors[ints[1]] = strings[ints[13]];
        descriptors[ints[2]] = strings[ints[14]];
    }

    private static void initParams() {
        // Field types looked up by the number in a descriptor's third part when bootstrap resolves
        // a getter or setter: 0 is CFontRenderer and 1 is int.
        paramTypes = new Class[ints[2]];
        paramTypes[ints[1]] = int.class;
        paramTypes[ints[0]] = CFontRenderer.class;
    }

    private static boolean isEqual(int i1, int i2) {
        return i1 == i2;
    }

    private static String[] descriptors;
    private static Class[] paramTypes;

    // The name is an index into the descriptor table; the length of the fourth part selects the handle kind:
    // up to 2 resolves a method (2 = virtual), higher values resolve field getters and setters.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType type) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call-site name is parsed as a decimal index into descriptors; a non-numeric name
            // throws NumberFormatException, which the catch below turns into a null return.
            String descr = descriptors[Integer.parseInt(index)];
            // The separator is strings[3], because ints[4] = 3; split[0] is the owner class and
            // split[1] the member name.
            final String[] split = descr.split(strings[ints[4]]);
            Class refClass = Class.forName(split[ints[0]]);
            String refName = split[ints[1]];

            MethodType savedType = null;
            MethodHandle methodHandle = null;

            // Also split[3], because ints[4] = 3; only the length of that part is used, not its
            // text.
            int handleType = split[ints[4]].length();
            // Lengths 0 to 2 are methods whose type is parsed from split[2] as a JVM method
            // descriptor with this class's loader; length 2 gives findVirtual, and 0 or 1 gives
            // findStatic.
            if (isLessOrEqual(handleType, ints[2])) {
                savedType = MethodType.fromMethodDescriptorString(split[ints[2]], Watermark.class.getClassLoader());
                if (isEqual(handleType, ints[2])) {
                    methodHandle = lookup.findVirtual(refClass, refName, savedType);
                } else {
                    methodHandle = lookup.findStatic(refClass, refName, savedType);
                }
            } else {
                // For fields, split[2] is an index into paramTypes instead. Lengths map as
                // follows: 3 is a getter, 4 a static getter, 5 a setter, and any longer part a
                // static setter.
                Class<?> fieldType = paramTypes[Integer.parseInt(split[ints[2]])];
                if (isEqual(handleType, ints[4])) {
                    methodHandle = lookup.findGetter(refClass, refName, fieldType);
                } else if (isEqual(handleType, ints[3])) {
                    methodHandle = lookup.findStaticGetter(refClass, refName, fieldType);
                } else if (isEqual(handleType, ints[5])) {
                    methodHandle = lookup.findSetter(refClass, refName, fieldType);
                } else {
                    methodHandle = lookup.findStaticSetter(refClass, refName, fieldType);
                }
            }

            // A ConstantCallSite fixes its target, so each slot keeps one handle for the life of
            // the class.
            CallSite site = new ConstantCallSite(methodHandle);
            return site;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isLessOrEqual(int i1, int i2) {
        return i1 <= i2;
    }

    /**
     * Resolved through cell 1, which no call-site wrapper uses; the wrappers take cells 0 and 2 to
     * 15.
     */
    private static MethodHandle bootstrapHandle() {
        return (MethodHandle) bootstrapLinkage().get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite, which matches bootstrap and the three
     * arguments linkage passes to Linkage.site.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Each of these types must equal the exact signature of the matching wrapper's invokeExact
     * call. Linkage.site rejects a target whose type differs from the requested one, and
     * invokeExact needs an exact match.
     */
    private static MethodType drawStringType() {
        return MethodType.methodType(float.class,
                CFontRenderer.class, String.class, float.class, float.class, int.class);
    }

    private static MethodType colorToIntType() {
        return MethodType.methodType(int.class,
                Color.class);
    }

    private static MethodType guiIntType() {
        return MethodType.methodType(int.class, GuiManager.class);
    }

    private static MethodType guiNoArgType() {
        return MethodType.methodType(GuiManager.class);
    }

    private static MethodType watermarkIntType() {
        return MethodType.methodType(int.class, Watermark.class);
    }

    private static MethodType rendererType() {
        return MethodType.methodType(CFontRenderer.class, Watermark.class);
    }

    private static MethodType rendererIntType() {
        return MethodType.methodType(int.class, CFontRenderer.class);
    }

    private static MethodType stringWidthType() {
        return MethodType.methodType(int.class,
                CFontRenderer.class, String.class);
    }

    /**
     * Returns the cached Linkage for a slot and resolves it on first use by running the bootstrap
     * handle with this class's lookup and the requested type. A LinkageError during resolution is
     * cached too, so every later call for that slot rethrows the same error from get() instead of
     * retrying.
     */
    @SuppressWarnings("unchecked")
    private static Linkage linkage(int slot, MethodType type) {
        Linkage linkage = (Linkage) Linkage.cells.get(slot);

        if (linkage == null) {
            try {
                // Linkage.site receives the lookup, the name and the type as its three arguments,
                // and checks the resulting target against args[2], the type.
                Object result = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                // keep may lose a race to another thread; it returns whichever Linkage reached the
                // cell first.
                linkage = Linkage.keep(slot, result, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(slot, null, e);
            }
        }
        return linkage;
    }

    /**
     * Follows the same lazy, error-caching pattern as linkage, but caches a direct handle to the
     * static bootstrap method found through a lookup.
     */
    @SuppressWarnings("unchecked")
    private static Linkage bootstrapLinkage() {
        Linkage linkage = (Linkage) Linkage.cells.get(1);

        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(Watermark.class, "", bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError subtype so that it
                // can be stored in a Linkage.
                linkage = Linkage.keep(1, null, Linkage.fault(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return linkage;
    }

    private static int colorToInt(Color color) {
        Linkage linkage = linkage(0, colorToIntType());
        try {
            // The cast to int is part of the call's exact type, so invokeExact throws
            // WrongMethodTypeException unless it matches colorToIntType. Any Throwable, checked or
            // not, is rethrown unchanged through Linkage.fault.
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(color);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getRed(GuiManager guiManager) {
        // Slots 2, 4 and 6 share guiIntType, and each slot caches its own call site, so the slot
        // number, not the type, keeps them apart.
        Linkage linkage = linkage(2, guiIntType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(guiManager);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static GuiManager getGuiManager() {
        // Slots 3, 5 and 7 all use guiNoArgType, a no-argument call returning a GuiManager, each
        // with its own cached site.
        Linkage linkage = linkage(3, guiNoArgType());
        try {
            return (GuiManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getGreen(GuiManager guiManager) {
        Linkage linkage = linkage(4, guiIntType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(guiManager);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static GuiManager getGreenManager() {
        Linkage linkage = linkage(5, guiNoArgType());
        try {
            return (GuiManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getBlue(GuiManager guiManager) {
        Linkage linkage = linkage(6, guiIntType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(guiManager);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static GuiManager getBlueManager() {
        Linkage linkage = linkage(7, guiNoArgType());
        try {
            return (GuiManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static float drawString(CFontRenderer fontRenderer, String text, float x, float y, int color) {
        // The target returns a float, which onRender ignores.
        Linkage linkage = linkage(8, drawStringType());
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(fontRenderer, text, x, y, color);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static CFontRenderer getRenderer(Watermark watermark) {
        // Slots 9, 13 and 15 all resolve with rendererType, and each caches its own site for
        // getRenderer, getRenderer2 and getRenderer3.
        Linkage linkage = linkage(9, rendererType());
        try {
            return (CFontRenderer) ((CallSite) linkage.get()).getTarget().invokeExact(watermark);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getX(Watermark watermark) {
        Linkage linkage = linkage(10, watermarkIntType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(watermark);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getY(Watermark watermark) {
        Linkage linkage = linkage(11, watermarkIntType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(watermark);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getHeight(CFontRenderer fontRenderer) {
        Linkage linkage = linkage(12, rendererIntType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(fontRenderer);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static CFontRenderer getRenderer2(Watermark watermark) {
        Linkage linkage = linkage(13, rendererType());
        try {
            return (CFontRenderer) ((CallSite) linkage.get()).getTarget().invokeExact(watermark);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static int getStringWidth(CFontRenderer fontRenderer, String text) {
        Linkage linkage = linkage(14, stringWidthType());
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(fontRenderer, text);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    private static CFontRenderer getRenderer3(Watermark watermark) {
        Linkage linkage = linkage(15, rendererType());
        try {
            return (CFontRenderer) ((CallSite) linkage.get()).getTarget().invokeExact(watermark);
        } catch (Throwable thrown) {
            throw Linkage.fault(thrown);
        }
    }

    // Caches each resolved call site, or the error raised while resolving it, in its own cell.
    private static final class Linkage {
        /**
         * 16 cells, one per slot: 0 and 2 to 15 for call sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(16);
        /**
         * Callers in this class set either value or error and leave the other null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        @SuppressWarnings("unchecked")
        static Linkage keep(int linkIndex, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, so the first Linkage stored for a slot
            // is permanent, and reading the cell again returns it even when this call lost.
            cells.compareAndSet(linkIndex, null, new Linkage(value, error));
            return (Linkage) cells.get(linkIndex);
        }

        Object get() {
            // A cached resolution error is rethrown on every access, so a failed slot fails the
            // same way each time.
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Calls the bootstrap handle with args as (lookup, name, type) and accepts the result only
         * if it is a CallSite whose target type equals args[2]. Errors pass through as they are;
         * any other throwable, including the ClassCastException and WrongMethodTypeException
         * raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is a Lookup. It calls
         * that handle with args and passes the result through an identity handle for the class
         * args[2], whose generic invoke casts it to that class. Any other handle gets a
         * BootstrapMethodError, and other throwables are wrapped as in site.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2
                        && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle combinator = MethodHandles.identity((Class) args[2]);
                    Object results = handle.invokeWithArguments(args);

                    return combinator.invoke(results);
                }

                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns an existing LinkageError cause unchanged. Otherwise it starts from
         * IncompatibleClassChangeError and swaps in IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError for the matching exception type; a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError caused by that exception.
         */
        static LinkageError fault(ReflectiveOperationException fault) {
            if (fault.getCause() instanceof LinkageError) {
                return (LinkageError) fault.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(fault.getMessage());

            if (fault instanceof IllegalAccessException) {
                error = new IllegalAccessError(fault.getMessage());
            }
            if (fault instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(fault.getMessage());
            }
            if (fault instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(fault.getMessage());
            }

            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(fault.getCause() == null ? fault : fault.getCause());

            return error;
        }

        /**
         * Throws its argument unchanged while the compiler treats T as unchecked, so the wrappers
         * can rethrow any Throwable from invokeExact without declaring it; the RuntimeException
         * return type only lets callers put throw before the call.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException fault(Throwable fault) throws T {
            throw (T) fault;
        }
    }
}

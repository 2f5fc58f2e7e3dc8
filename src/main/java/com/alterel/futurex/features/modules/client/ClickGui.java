/*
 * Opens and closes the click GUI screen. Enabling builds one ClickGuiScreen on first use, keeps it
 * in a field and shows it when a player exists and that screen type is not already open; disabling
 * closes the screen only if it is a ClickGuiScreen. onInit and onDisable also call initHook and
 * disableHook, which reach their targets through a method handle resolved at run time. The static
 * initializer fills an integer table, a string table and two link tables, in that order. bootstrap
 * reads those tables to build a handle, and Linkage caches each call site or linking error in a
 * fixed slot so resolving happens once.
 */
package com.alterel.futurex.features.modules.client;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.gui.guis.ClickGuiScreen;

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

@Module.Info(name = "ClickGUI", category = Category.CLIENT, keyCode = 23, visible = false)
public class ClickGui extends Module {

    public static ClickGui INSTANCE;
    ClickGuiScreen screen;

    @Override
    public void onEnable() {
        // The screen is built only while the field is still null, so later enables reuse the same
        // instance.
        if (isNull(screen)) {
            setGUIScreen(new ClickGuiScreen());
        }

        // Opening is skipped with no player, and the ternary yields 0 only when the current screen
        // is not a ClickGuiScreen, so an open GUI is not pushed again.
        if (isNotNull(mc.player) && isZero(mc.currentScreen instanceof ClickGuiScreen ? 1 : 0)) {
            mc.displayGuiScreen(screen);
        }


    }

    private void setGUIScreen(ClickGuiScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDisable() {
        // Clears the screen only when the open one is a ClickGuiScreen, so disabling never closes
        // an unrelated screen; disableHook runs either way.
        if (isNotNull(mc.currentScreen) && isNonZero(mc.currentScreen instanceof ClickGuiScreen ? 1 : 0)) {
            mc.displayGuiScreen(null);
        }
        disableHook();
    }

    @Override
    public void onInit() {
        initHook(this);
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isLessOrEqual(int i, int i1) {
        return i <= i1;
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key chars in turn,
     * wrapping with j % keys.length so a short key repeats over a longer text.
     */
    private static String decodeXor(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keys = key.toCharArray();
        int j = 0;
        char[] array = string.toCharArray();
        int i = 0, length = array.length;

        while (isLess(i, length)) {
            final char c = array[i];
            stringBuilder.append((char) (c ^ keys[j % keys.length]));
            ++j;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static String decryptDes(String string, String key) {
        try {
            // Hashes the key and truncates the digest to constants[6] bytes, which is 8, the key
            // length DES takes.
            SecretKeySpec specKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(Cipher.DECRYPT_MODE, specKey);
            // Any failure in hashing, key setup or decryption is printed and turns into a null
            // result, not an exception.
            return new String(des.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptCipher(String string, String kek) {
        try {
            // Unlike decryptDes, the whole digest is used as the key, with no truncation.
            SecretKeySpec specKey = new SecretKeySpec(MessageDigest.getInstance("").digest(kek.getBytes(StandardCharsets.UTF_8)), "");
            Cipher des = Cipher.getInstance("");
            des.init(Cipher.DECRYPT_MODE, specKey);
            return new String(des.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLess(int i, int i1) {
        return i < i1;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean intsEqual(int i, int i1) {
        return i == i1;
    }

    /**
     * Descriptor strings indexed by the number bootstrap receives as its name, filled from
     * encodedStrings in initLinkTables.
     */
    private static String[] linkNames;
    /**
     * Small integers used as every array index and size in this class; initConstants sets them to
     * 0, 1, 3, 2, 4, 5, 8, 6, 7, 9 for slots 0 to 9.
     */
    private static int[] constants;
    /**
     * Field types looked up by index when bootstrap resolves a getter or setter.
     */
    private static Class[] linkClasses;
    /**
     * Decoded strings; slot 0 is the separator bootstrap splits descriptors on, and the other
     * slots feed linkNames.
     */
    private static String[] encodedStrings;

    // Resolves an invokedynamic call site from the decoded link descriptor table.
    private static CallSite bootstrap(MethodHandles.Lookup caller, String decodedDescriptor, MethodType requestedType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The descriptor splits into four fields: class name, member name, a kind marker read
            // only by its length, and either a method descriptor or an index into linkClasses.
            String[] linkDescriptor = linkNames[Integer.parseInt(decodedDescriptor)].split(encodedStrings[constants[0]]);
            Class linkClass = Class.forName(linkDescriptor[constants[0]]);
            String linkMame = linkDescriptor[constants[1]];
            MethodHandle linkResult = null;
            int linkType = linkDescriptor[constants[2]].length();
            // Kind lengths up to 2 mean a method: exactly 2 gives findVirtual and 0 or 1 gives
            // findStatic, with field 3 parsed as a method descriptor.
            if (isLessOrEqual(linkType, constants[3])) {
                MethodType linkMethodType = MethodType.fromMethodDescriptorString(linkDescriptor[constants[3]], ClickGui.class.getClassLoader());
                if (intsEqual(linkType, constants[3])) {
                    linkResult = caller.findVirtual(linkClass, linkMame, linkMethodType);
                } else {
                    linkResult = caller.findStatic(linkClass, linkMame, linkMethodType);
                }
            } else {
                // Longer kinds mean a field: length 3 getter, 4 static getter, 5 setter, anything
                // longer static setter, with the type taken from linkClasses.
                Class linkTypeClass = linkClasses[Integer.parseInt(linkDescriptor[constants[3]])];
                if (intsEqual(linkType, constants[2])) {
                    linkResult = caller.findGetter(linkClass, linkMame, linkTypeClass);
                } else if (intsEqual(linkType, constants[4])) {
                    linkResult = caller.findStaticGetter(linkClass, linkMame, linkTypeClass);
                } else if (intsEqual(linkType, constants[5])) {
                    linkResult = caller.findSetter(linkClass, linkMame, linkTypeClass);
                } else {
                    linkResult = caller.findStaticSetter(linkClass, linkMame, linkTypeClass);
                }
            }
            return new ConstantCallSite(linkResult);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null makes Linkage.link reject the result as not a CallSite, so a failed
            // lookup reaches the caller as a BootstrapMethodError.
            return null;
        }
    }

    private static void initHook(ClickGui linkObject) {
        // Slot 17 holds this hook's call site; only the first call links it, and a LinkageError is
        // stored too, so later calls rethrow it from get instead of relinking.
        Linkage c = Linkage.cells.get(17);
        if (isNull(c)) {
            try {
                Object o = (Object) Linkage.link((MethodHandle) bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(), (String) (""), (MethodType) initHookType());
                c = Linkage.keep(17, o, null);
            } catch (LinkageError e) {
                c = Linkage.keep(17, null, e);
            }
        }
        try {
            ((CallSite) c.get()).getTarget().invokeExact(linkObject);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, so checked exceptions from the target surface
            // without being wrapped.
            throw Linkage.pass(throwable);
        }
    }

    private static void disableHook() {
        // Same scheme as initHook, on slot 16 with a no-argument void type.
        Linkage c = Linkage.cells.get(16);
        if (isNull(c)) {
            try {
                Object o = (Object) Linkage.link((MethodHandle) bootstrapHandle(), (MethodHandles.Lookup) MethodHandles.lookup(), (String) (""), (MethodType) disableHookType());
                c = Linkage.keep(16, o, null);
            } catch (LinkageError e) {
                c = Linkage.keep(16, null, e);
            }
        }
        try {
            ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object linkResult = null;
        // Slot 1 caches the handle to bootstrap; reflective failures are turned into a
        // LinkageError by failure before being stored, so get rethrows them as errors.
        Linkage c = Linkage.cells.get(1);
        if (isNull(c)) {
            try {
                Object o = (Object) MethodHandles.lookup().findStatic(ClickGui.class, "", bootstrapType());
                c = Linkage.keep(1, o, null);
            } catch (ReflectiveOperationException e) {
                c = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                c = Linkage.keep(1, null, e);
            }
        }
        linkResult = c.get();
        return (MethodHandle) linkResult;
    }

    private static MethodType disableHookType() {
        Class[] linkTypeObjects = new Class[]{};
        return MethodType.methodType((Class) void.class, (Class[]) linkTypeObjects);
    }

    private static MethodType initHookType() {
        Class[] linkTypeObjects = new Class[]{ClickGui.class};
        return MethodType.methodType((Class) void.class, (Class[]) linkTypeObjects);
    }

    private static MethodType bootstrapType() {
        Class[] linkTypeObjects = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType((Class) CallSite.class, (Class[]) linkTypeObjects);
    }

    private static void initConstants() {
        constants = new int[10];
        // Both operands are 0x1F, so the AND with its complement gives 0.
        constants[0] = (0x7C ^ 0x63) & ~(0x6E ^ 0x71);
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        constants[4] = 0xB8 ^ 0xBC;
        // Sides are 183 and 178, and 183 ^ 178 gives 5.
        constants[5] = 56 + 161 - 211 + 177 ^ 111 + 155 - 262 + 174;
        constants[6] = 0xEF ^ 0xB2 ^ (0x16 ^ 0x43);
        constants[7] = 99 + 10 - 25 + 46 ^ 18 + 35 - -23 + 56;
        constants[8] = 0x63 ^ 0x64;
        constants[9] = 0x9C ^ 0xB1 ^ (0x7F ^ 0x5B);
    }

    private static void initEncodedStrings() {
        // constants[9] is 9, so slots 0 to 8 exist and each is written once below.
        encodedStrings = new String[constants[9]];
        encodedStrings[constants[0]] = decodeXor("", "");
        encodedStrings[constants[1]] = decryptDes("", "");
        encodedStrings[constants[3]] = decodeXor("", "");
        encodedStrings[constants[2]] = decryptCipher("", "");
        encodedStrings[constants[4]] = decryptDes("", "");
        encodedStrings[constants[5]] = decryptDes("", "");
        encodedStrings[constants[7]] = decodeXor("", "");
        encodedStrings[constants[8]] = decryptCipher("", "");
        encodedStrings[constants[6]] = decryptDes("", "");
    }

    private static void initLinkTables() {
        // Eight slots, constants[6] being 8; the assignments cover indices 0 to 7 once each.
        linkNames = new String[constants[6]];
        linkNames[constants[7]] = encodedStrings[constants[1]];
        linkNames[constants[8]] = encodedStrings[constants[3]];
        linkNames[constants[1]] = encodedStrings[constants[2]];
        linkNames[constants[0]] = encodedStrings[constants[4]];
        linkNames[constants[4]] = encodedStrings[constants[5]];
        linkNames[constants[2]] = encodedStrings[constants[7]];
        linkNames[constants[3]] = encodedStrings[constants[8]];
        linkNames[constants[5]] = encodedStrings[constants[6]];
        // Five slots, indices 0 to 4, each set below.
        linkClasses = new Class[constants[5]];
        linkClasses[constants[0]] = ClickGui.class;
        linkClasses[constants[3]] = Minecraft.class;
        linkClasses[constants[2]] = EntityPlayerSP.class;
        linkClasses[constants[1]] = ClickGuiScreen.class;
        linkClasses[constants[4]] = GuiScreen.class;
    }

    static {
        // Order matters: the string decoding indexes constants, and the link tables copy from
        // encodedStrings.
        initConstants();
        initEncodedStrings();
        initLinkTables();
    }

    // Caches each linked call site, or the error from linking it, per call site index.
    private static final class Linkage {
        /**
         * One slot per call-site index; 18 slots cover the highest index used, 17.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object linkResult, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race the first stored
            // result wins and every caller gets that same one back.
            cells.compareAndSet(i, (Linkage) null, new Linkage(linkResult, error));
            return (Linkage) cells.get(i);
        }

        Object get() {
            // A failed link stays failed: the stored error is thrown on every access.
            if (isNotNull(this.error)) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle bootstrapHandle, Object... linkArguments) {
            try {
                Object bootstrapResult = bootstrapHandle.invokeWithArguments(linkArguments);
                if (!CallSite.class.isInstance(bootstrapResult)) {
                    throw new ClassCastException();
                }
                // linkArguments[2] is the requested MethodType, so a call site whose target type
                // differs is refused before any invokeExact on it.
                if (!((CallSite) CallSite.class.cast(bootstrapResult)).getTarget().type().equals(linkArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return bootstrapResult;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object[] arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(Class.class.cast(arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as it is rather than wrapped
            // again.
            if (isNotNull(e.getCause()) && e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // The general error is replaced by a more specific one when the exception type
            // matches; each check overwrites the previous choice.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The cause is linked to the original exception, or to its own cause when it has one.
            error.initCause(isNull(e.getCause()) ? e : e.getCause());
            return error;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(18);
        }

        /**
         * The unchecked cast lets T be inferred as an unchecked type, so any throwable escapes
         * without a throws clause; the RuntimeException return type lets callers write throw
         * pass(...), though it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

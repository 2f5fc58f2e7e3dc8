/*
 * A client-category module that opens a HUD editor screen when enabled and closes it when
 * disabled. On enable it creates a HUDEditorScreen once, keeps it for later enables, and shows it
 * only when a player is present and the editor isn't already the current screen. On disable it
 * clears the current screen only if that screen is a HUDEditorScreen, then makes a static
 * no-argument call. Every member access goes through a private static helper that links a CallSite
 * once via bootstrap, caches it in its own Linkage cell, and invokes its target with invokeExact.
 * The static initializer must build decodedStrings before linkNames.
 */
package com.alterel.futurex.features.modules.client;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.gui.guis.HUDEditorScreen;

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

@Module.Info(name = "HUDEditor", category = Category.CLIENT, keyCode = 41, visible = false)
public class HUDEditor extends Module {
    public static HUDEditor INSTANCE;
    HUDEditorScreen screen;
    /**
     * Field types for getter and setter link entries, indexed by the decimal number in the third
     * part of an entry; for example "2" selects Minecraft.class.
     */
    private static Class[] linkTypes;
    /**
     * Link entries indexed by the decimal number bootstrap parses from its name argument; each
     * entry splits into at least four parts on decodedStrings[0].
     */
    private static String[] linkNames;
    /**
     * Filled once by initStrings: index 0 is the separator bootstrap splits on, and indices 1 to 8
     * are copied into linkNames.
     */
    private static String[] decodedStrings;

    static {
        // initLinks reads decodedStrings, so running it first would throw a NullPointerException
        // because the array would not exist yet.
        initStrings();
        initLinks();
    }

    public HUDEditor() {
    }

    @Override
    public void onDisable() {
        // The instanceof test limits closing to the editor, so any other open screen is left
        // alone; each screen read links its own call site, so both lookups happen.
        if (getScreen0(getMinecraft1()) != null && getScreen2(getMinecraft3()) instanceof HUDEditorScreen) {
            // Passes null through the (Minecraft, GuiScreen)void call site to clear the current
            // screen.
            setScreen4(getMinecraft5(), (GuiScreen) null);
        }
        // A (void) call with no arguments through cell 7; which member it reaches depends only on
        // its link entry.
        staticCall6();
    }

    @Override
    public void onEnable() {
        // The editor screen is created lazily on the first enable and reused on every later
        // enable.
        if (getEditorScreen7(this) == null) {
            this.setGUIScreen(new HUDEditorScreen());
        }
        // The screen opens only when a player is present, and it isn't set again if a
        // HUDEditorScreen is already showing.
        if (getPlayer8(getMinecraft9()) != null && !(getScreen10(getMinecraft11()) instanceof HUDEditorScreen)) {
            setScreen12(getMinecraft13(), getEditorScreen14(this));
        }
    }

    @Override
    public void onInit() {
        // Forwards this module to the (HUDEditor)void call site held in cell 17.
        initCall16(this);
    }

    private void setGUIScreen(HUDEditorScreen screen) {
        // Stores the screen through the (HUDEditor, HUDEditorScreen)void call site in cell 16.
        setEditorScreen15(this, screen);
    }

    /**
     * Fills nine entries using three decoders; the DES and cipher decoders return null on any
     * exception, so a failed entry stays null.
     */
    private static void initStrings() {
        decodedStrings = new String[9];
        decodedStrings[0] = decryptDes("", "");
        decodedStrings[1] = decryptCipher("",
                "");
        decodedStrings[2] = decryptXor("",
                "");
        decodedStrings[3] = decryptXor("",
                "");
        decodedStrings[4] = decryptDes("",
                "");
        decodedStrings[5] = decryptDes("",
                "");
        decodedStrings[6] = decryptCipher("",
                "");
        decodedStrings[7] = decryptDes("",
                "");
        decodedStrings[8] = decryptDes("",
                "");
    }

    private static void initLinks() {
        linkNames = new String[8];
        // The order is a permutation: linkNames[k] is what bootstrap reaches for index k, so for
        // example index 0 resolves the entry taken from decodedStrings[6].
        linkNames[1] = decodedStrings[1];
        linkNames[2] = decodedStrings[2];
        linkNames[4] = decodedStrings[3];
        linkNames[7] = decodedStrings[4];
        linkNames[6] = decodedStrings[5];
        linkNames[0] = decodedStrings[6];
        linkNames[5] = decodedStrings[7];
        linkNames[3] = decodedStrings[8];
        linkTypes = new Class[5];
        linkTypes[3] = EntityPlayerSP.class;
        linkTypes[0] = HUDEditor.class;
        linkTypes[2] = Minecraft.class;
        linkTypes[4] = GuiScreen.class;
        linkTypes[1] = HUDEditorScreen.class;
    }

    /**
     * Hashes the key's UTF-8 bytes, keeps the first 8 digest bytes as a DES key, Base64-decodes
     * the input, and decrypts it to a UTF-8 string; any exception prints a stack trace and yields
     * null.
     */
    private static String decryptDes(String obj, String key) {
        try {
            // Arrays.copyOf truncates the digest to 8 bytes, the key size DES takes; a shorter
            // digest would be zero-padded up to 8.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as decryptDes, except that the whole digest becomes the key with no truncation, and the
     * key and cipher algorithms come from their own name strings.
     */
    private static String decryptCipher(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to a UTF-8 string, then XORs each char with the key chars in turn,
     * wrapping around the key; an empty key with non-empty input throws ArithmeticException from
     * the modulo.
     */
    private static String decryptXor(String obj, String key) {
        obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // i and i1 always advance together, so the key index equals the position in the text.
        int i = 0;
        char[] cs = obj.toCharArray();
        int length = cs.length;
        int i1 = 0;
        while (i1 < length) {
            char c = cs[i1];
            // The XOR works on UTF-16 chars rather than bytes; with a 3-char key, position 4 uses
            // keyChars[4 % 3], which is keyChars[1].
            sb.append((char) (c ^ keyChars[i % keyChars.length]));
            i++;
            i1++;
        }
        return String.valueOf(sb);
    }

    // Resolves a link entry "class<sep>name<sep>descriptor-or-type<sep>kind", where the length
    // of the kind part selects virtual/static method or getter/setter access.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
            throws IllegalAccessException, NoSuchMethodException {
        try {
            // String.split treats the separator as a regular expression; an entry with fewer than
            // four parts throws ArrayIndexOutOfBoundsException, which the catch below turns into a
            // null return.
            String[] split = linkNames[Integer.parseInt(s)].split(decodedStrings[0]);
            Class<?> classIn = Class.forName(split[0]);
            String name = split[1];
            MethodHandle methodHandle = null;
            // The kind is chosen by length: 0 or 1 gives findStatic, 2 gives findVirtual, 3 gives
            // findGetter, 4 gives findStaticGetter, 5 gives findSetter, and 6 or more gives
            // findStaticSetter; for example "abc" reads an instance field.
            int length = split[3].length();
            if (length <= 2) {
                // For method kinds, the third part is a JVM method descriptor, resolved with this
                // class's loader.
                MethodType methodDesc = MethodType.fromMethodDescriptorString(split[2],
                        HUDEditor.class.getClassLoader());
                if (length == 2) {
                    methodHandle = lookup.findVirtual(classIn, name, methodDesc);
                } else {
                    methodHandle = lookup.findStatic(classIn, name, methodDesc);
                }
            } else {
                // For field kinds, the third part is instead a decimal index into linkTypes giving
                // the field's type.
                Class typeLookup = linkTypes[Integer.parseInt(split[2])];
                if (length == 3) {
                    methodHandle = lookup.findGetter(classIn, name, typeLookup);
                } else if (length == 4) {
                    methodHandle = lookup.findStaticGetter(classIn, name, typeLookup);
                } else if (length == 5) {
                    methodHandle = lookup.findSetter(classIn, name, typeLookup);
                } else {
                    methodHandle = lookup.findStaticSetter(classIn, name, typeLookup);
                }
            }
            // A ConstantCallSite fixes the target for good, so the handle the helpers cache never
            // changes.
            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            // Returning null makes Linkage.site throw ClassCastException, which it wraps in
            // BootstrapMethodError; the calling helper then caches that error.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Links the (Minecraft)GuiScreen call site into cell 0 on first use and reuses it afterwards;
     * if linking fails, the error is cached and rethrown on every later call.
     */
    private static GuiScreen getScreen0(Minecraft p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, name and expected type are passed to bootstrap; site also checks the
                // returned target against this same type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", screenGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match exactly; the GuiScreen cast and
            // Minecraft argument give (Minecraft)GuiScreen, and any other cast would throw
            // WrongMethodTypeException.
            return (GuiScreen) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable, checked or not, unchanged; writing throw here lets the
            // compiler see that the method ends.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of this class with the bootstrap signature and caches its handle in
     * cell 1; a ReflectiveOperationException is first mapped to a LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(HUDEditor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic matches on the full type, so this must equal bootstrap's (Lookup, String,
     * MethodType)CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType screenGetterType() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(GuiScreen.class, parameters);
    }

    /**
     * No-argument call returning Minecraft, linked into cell 2.
     */
    private static Minecraft getMinecraft1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType minecraftGetterType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    /**
     * Same type as getScreen0 but with its own cell, 3, so it links separately.
     */
    private static GuiScreen getScreen2(Minecraft p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", screenGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (GuiScreen) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft) getter in cell 4.
     */
    private static Minecraft getMinecraft3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links the (Minecraft, GuiScreen)void site into cell 5; because the target returns void, the
     * invokeExact call is a plain statement with no cast.
     */
    private static void setScreen4(Minecraft p0, GuiScreen p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", screenSetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType screenSetterType() {
        Class<?>[] parameters = {Minecraft.class, GuiScreen.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * (Minecraft) getter in cell 6.
     */
    private static Minecraft getMinecraft5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links and invokes the ()void site in cell 7.
     */
    private static void staticCall6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", staticVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType staticVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links the (HUDEditor)HUDEditorScreen site into cell 8.
     */
    private static HUDEditorScreen getEditorScreen7(HUDEditor p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", editorScreenGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (HUDEditorScreen) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType editorScreenGetterType() {
        Class<?>[] parameters = {HUDEditor.class};
        return MethodType.methodType(HUDEditorScreen.class, parameters);
    }

    /**
     * Links the (Minecraft)EntityPlayerSP site into cell 9.
     */
    private static EntityPlayerSP getPlayer8(Minecraft p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerGetterType() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, parameters);
    }

    /**
     * (Minecraft) getter in cell 10.
     */
    private static Minecraft getMinecraft9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft)GuiScreen site in cell 11.
     */
    private static GuiScreen getScreen10(Minecraft p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", screenGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (GuiScreen) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft) getter in cell 12.
     */
    private static Minecraft getMinecraft11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft, GuiScreen)void site in cell 13.
     */
    private static void setScreen12(Minecraft p0, GuiScreen p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", screenSetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Minecraft) getter in cell 14.
     */
    private static Minecraft getMinecraft13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same type as getEditorScreen7 but linked separately in cell 15.
     */
    private static HUDEditorScreen getEditorScreen14(HUDEditor p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", editorScreenGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (HUDEditorScreen) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links the (HUDEditor, HUDEditorScreen)void site into cell 16.
     */
    private static void setEditorScreen15(HUDEditor p0, HUDEditorScreen p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", editorScreenSetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType editorScreenSetterType() {
        Class<?>[] parameters = {HUDEditor.class, HUDEditorScreen.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Links the (HUDEditor)void site into cell 17.
     */
    private static void initCall16(HUDEditor p0) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", editorVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType editorVoidType() {
        Class<?>[] parameters = {HUDEditor.class};
        return MethodType.methodType(void.class, parameters);
    }

    // Caches each resolved call site (or the linkage error it failed with) once per cell.
    private static final class Linkage {
        /**
         * Indices 0 to 17 each belong to exactly one helper, with cell 1 holding the bootstrap
         * handle; any new helper needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so if two threads race the loser's
         * result is dropped and both return the winner's Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a cell that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle, then requires that the result is a CallSite whose target
         * type equals arguments[2]; an Error propagates unchanged, while any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned as is; otherwise
         * IncompatibleClassChangeError is the default and is replaced by the matching error, so
         * for example a NoSuchMethodException with no cause becomes a NoSuchMethodError caused by
         * that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Draws a one-line HUD readout and sizes the module's box to fit it, with every outside call
 * routed through lazily linked call sites. The text is built from decrypted string pieces, a
 * separator character and a float read from the LagCompensator instance, and is coloured from
 * three GuiManager colour components. Each private static wrapper resolves its target once: it
 * asks the bootstrap method to turn a numbered spec string into a method or field handle, stores
 * the resulting ConstantCallSite in a shared slot array, then calls the target with invokeExact.
 * The static initializer must fill the integer constants first, then the decrypted strings, then
 * the spec and class tables, because each step reads the one before.
 */
package com.alterel.futurex.features.huds.info;

import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.gui.font.CFontRenderer;
import com.alterel.futurex.utils.LagCompensator;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the module with its starting position, its size and the INFO category; onRender
 * overwrites the width and height each frame.
 */
@HUDModule.Info(name = "TPS", x = 160, y = 160, width = 100, height = 10, category = Category.INFO)
public class TPS extends HUDModule {
    /**
     * Runs each frame: works out the colour, builds the text, draws it, then resizes the box from
     * the font metrics of the same text.
     */
    @Override
    public void onRender() {
        // Each component is an int divided by 255f, so 255 gives 1.0 and 128 gives about 0.502.
        // Color's float constructor only accepts 0 to 1, so a component outside 0 to 255 would
        // throw. Alpha is fixed at fully opaque.
        int color = colorToRgb(new Color(getRed(getGuiManager()) / 255f, getGreen(getGuiManagerSecond()) / 255f, getBlue(getGuiManagerThird()) / 255f, 1f));

        // Appends, in this order: decrypted piece 0, one separator char, decrypted piece 1, then
        // piece 2 formatted with the boxed float as its only argument. Changing the nesting
        // changes the order of the text.
        String line = toText(appendSuffix(appendLabel(appendChar(appendValue(new StringBuilder(), encrypted[0]), nextSeparator()), encrypted[1]), format(encrypted[2], new Object[]{toFloatObject(getWidthFloat(getLagCompensator()))})));
        // The text is drawn offset from the module origin by constants[2] (two, from a two-space
        // string length) horizontally and by constants[3] vertically, using the colour packed
        // above.
        drawString(getFontRenderer(this), line, getX(this) + constants[2], getY(this) + constants[3], color);

        // The box height is the font height times two, so a 9 pixel font gives a height of 18.
        height = getFontHeight(getFontRendererForHeight(this)) * constants[2];
        // Width comes from the measured width of the exact string just drawn, plus constants[3] of
        // padding, so the box follows the text as the value changes.
        width = getStringWidth(getFontRendererForWidth(this), line) + constants[3];
    }

    /**
     * Decrypts a Base64 cipher text with a key hashed from the second argument; on any failure it
     * prints the stack trace and returns null, so slots in the decrypted table can hold null.
     */
    private static String decryptDefault(String string1, String string2) {
        try {
            // The key is the digest of the UTF-8 bytes of the second argument, so any passphrase
            // length yields a fixed-size key.
            byte[] keyBytes = MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec   key = new SecretKeySpec(keyBytes, "");
            Cipher          cipher = Cipher.getInstance("");
            // Mode constants[2] is two, which is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            // The first argument is Base64 text; the decoded bytes are the cipher input, and the
            // plain bytes are read back as UTF-8.
            byte[] obfuscatedBytes = Base64.getDecoder().decode(string1.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(obfuscatedBytes), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the call-site spec table from the decrypted strings in a fixed shuffled order, then
     * fills the small class table that field specs name by index. It has to run after
     * initEncryptedStrings, or every spec would be null.
     */
    private static void initTables() {
        // specs is sized by constants[6]; every index assigned below must be smaller than that
        // size, and each spec index is the number that bootstrap parses from a call-site name.
        specs = new String[constants[6]];
        specs[constants[7]] = encrypted[constants[3]];
        specs[constants[8]] = encrypted[constants[5]];
        specs[constants[9]] = encrypted[constants[10]];
        specs[constants[3]] = encrypted[constants[7]];
        specs[constants[1]] = encrypted[constants[11]];
        specs[constants[2]] = encrypted[constants[9]];
        specs[constants[5]] = encrypted[constants[8]];
        specs[constants[11]] = encrypted[constants[12]];
        specs[constants[13]] = encrypted[constants[14]];
        specs[constants[15]] = encrypted[constants[16]];
        specs[constants[14]] = encrypted[constants[17]];
        specs[constants[18]] = encrypted[constants[19]];
        specs[constants[10]] = encrypted[constants[15]];
        specs[constants[0]] = encrypted[constants[13]];
        specs[constants[4]] = encrypted[constants[18]];
        specs[constants[12]] = encrypted[constants[6]];
        specs[constants[19]] = encrypted[constants[20]];
        specs[constants[16]] = encrypted[constants[21]];
        specs[constants[17]] = encrypted[constants[22]];
        // Field type table: element 2 of a field spec is a decimal index into this array, so the
        // four entries here are the only field types a field spec can name.
        classes = new Class[constants[3]];
        classes[constants[1]] = LagCompensator.class;
        classes[constants[4]] = int.class;
        classes[constants[2]] = CFontRenderer.class;
        classes[constants[0]] = char.class;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Same scheme as decryptDefault but with a DES cipher; failures also print the stack trace and
     * return null.
     */
    private static String decryptDes(String string1, String string2) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf truncates the digest, or pads it with zeros, to constants[11] bytes,
            // and the DES key is built from that length.
            keyBytes = Arrays.copyOf(keyBytes, constants[11]);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], key);
            byte[] obfuscatedBytes = Base64.getDecoder().decode(string1.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(obfuscatedBytes), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the decrypted string table, each slot from one of the three decoders; the slot order
     * is fixed, because initTables and onRender read slots by index. It reads constants, so
     * initIntConstants must run first.
     */
    private static void initEncryptedStrings() {
        encrypted = new String[constants[23]];
        encrypted[constants[0]] = decryptDefault("", "");
        encrypted[constants[1]] = decryptXor("", "");
        encrypted[constants[2]] = decryptXor("", "");
        encrypted[constants[4]] = decryptDes("", "");
        encrypted[constants[3]] = decryptDefault("", "");
        encrypted[constants[5]] = decryptDes("", "");
        encrypted[constants[10]] = decryptDefault("", "");
        encrypted[constants[7]] = decryptDefault("", "");
        encrypted[constants[11]] = decryptXor("", "");
        encrypted[constants[9]] = decryptXor("", "");
        encrypted[constants[8]] = decryptDes("", "");
        encrypted[constants[12]] = decryptXor("", "");
        encrypted[constants[14]] = decryptXor("", "");
        encrypted[constants[16]] = decryptDefault("", "");
        encrypted[constants[17]] = decryptDefault("", "");
        encrypted[constants[19]] = decryptXor("", "");
        encrypted[constants[15]] = decryptDefault("", "");
        encrypted[constants[13]] = decryptDes("", "");
        encrypted[constants[18]] = decryptDefault("", "");
        encrypted[constants[6]] = decryptXor("", "");
        encrypted[constants[20]] = decryptDefault("", "");
        encrypted[constants[21]] = decryptXor("", "");
        encrypted[constants[22]] = decryptDes("", "");
    }

    /**
     * Decodes Base64 into a UTF-8 string, then XORs each character with the key character at the
     * current index modulo the key length. The key repeats in a cycle, so with a three-character
     * key every third character uses the same key character.
     */
    private static String decryptXor(String string1, String string2) {
        StringBuilder obj = new StringBuilder();
        string1 = new String(Base64.getDecoder().decode(string1.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        char[] charKey = string2.toCharArray();
        int idx = constants[0];
        for (char current : string1.toCharArray()) {
            obj.append((char) (current ^ charKey[idx % charKey.length]));
            idx++;
        }
        return obj.toString();
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    /**
     * Calls its target through call-site slot 0 with the type (Color)int, linking the slot on
     * first use. Every wrapper below uses this same pattern with its own slot number and
     * MethodType.
     */
    private static int colorToRgb(Color arg0) {
        // A null slot means not linked yet. Two threads may both link, but keep stores only the
        // first result, so both then use the same cached linker.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The bootstrap gets the lookup, the name and the expected type. link throws
                // unless the returned call site has exactly that type, and invokeExact needs that
                // exact match.
                linker = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", colorToRgbType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in the slot, so every later call rethrows the same
                // error and linking is not tried again.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The cast to int and the single Color argument make the call-site type (Color)int,
            // matching colorToRgbType. A different cast or argument type would throw
            // WrongMethodTypeException.
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping it, checked exceptions included;
            // pass never returns, and the throw keyword only satisfies the compiler.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap method of this class once and caches the handle in slot 1, which
     * shares the slot array with the wrappers, so no wrapper may use slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // The handle's type must be (Lookup, String, MethodType)CallSite, built by
                // bootstrapType, matching the bootstrap method's signature.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TPS.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like the others.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Type of the bootstrap method: it takes a lookup, a name and a method type, and returns a
     * call site.
     */
    private static MethodType bootstrapType() {
        Class[] ptypes = new Class[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, ptypes);
    }

    private static MethodType colorToRgbType() {
        Class[] ptypes = new Class[]{Color.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Slot 2, (GuiManager)int; its result is the red value scaled in onRender.
     */
    private static int getRed(GuiManager arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType guiManagerIntType() {
        Class[] ptypes = new Class[]{GuiManager.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Slot 3, ()GuiManager: a call with no arguments that returns a GuiManager, passed straight to
     * getRed.
     */
    private static GuiManager getGuiManager() {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (GuiManager) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType guiManagerType() {
        Class[] ptypes = new Class[0];
        return MethodType.methodType(GuiManager.class, ptypes);
    }

    /**
     * Slot 4, (GuiManager)int for the green value; it has its own slot, so it can link to a
     * different member than getRed.
     */
    private static int getGreen(GuiManager arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5, ()GuiManager, linked apart from slot 3 even though the type is the same.
     */
    private static GuiManager getGuiManagerSecond() {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (GuiManager) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6, (GuiManager)int for the blue value.
     */
    private static int getBlue(GuiManager arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7, ()GuiManager, feeding getBlue.
     */
    private static GuiManager getGuiManagerThird() {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (GuiManager) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8, (StringBuilder, String)StringBuilder; it returns the builder, so the appends in
     * onRender can nest.
     */
    private static StringBuilder appendLabel(StringBuilder arg0, String arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringAppendType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stringAppendType() {
        Class[] ptypes = new Class[]{StringBuilder.class, String.class};
        return MethodType.methodType(StringBuilder.class, ptypes);
    }

    /**
     * Slot 9, appends one char, the separator from nextSeparator.
     */
    private static StringBuilder appendChar(StringBuilder arg0, char arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", charAppendType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType charAppendType() {
        Class[] ptypes = new Class[]{StringBuilder.class, char.class};
        return MethodType.methodType(StringBuilder.class, ptypes);
    }

    /**
     * Slot 10, the first append, applied to the fresh builder.
     */
    private static StringBuilder appendValue(StringBuilder arg0, String arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringAppendType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 11, ()char: a call with no arguments whose result is put between the first two text
     * pieces.
     */
    private static char nextSeparator() {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", charType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (char) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType charType() {
        Class[] ptypes = new Class[0];
        return MethodType.methodType(char.class, ptypes);
    }

    /**
     * Slot 12, boxes the float so it fits the Object[] argument of format.
     */
    private static Float toFloatObject(float arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", floatObjectType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType floatObjectType() {
        Class[] ptypes = new Class[]{float.class};
        return MethodType.methodType(Float.class, ptypes);
    }

    /**
     * Slot 13, (LagCompensator)float: the number shown in the readout.
     */
    private static float getWidthFloat(LagCompensator arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", lagToFloatType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (float) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType lagToFloatType() {
        Class[] ptypes = new Class[]{LagCompensator.class};
        return MethodType.methodType(float.class, ptypes);
    }

    /**
     * Slot 14, ()LagCompensator, giving the instance that getWidthFloat reads.
     */
    private static LagCompensator getLagCompensator() {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", lagCompensatorType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (LagCompensator) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType lagCompensatorType() {
        Class[] ptypes = new Class[0];
        return MethodType.methodType(LagCompensator.class, ptypes);
    }

    /**
     * Slot 15, turns the finished builder into the String that is drawn and measured.
     */
    private static String toText(StringBuilder arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", toStringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType toStringType() {
        Class[] ptypes = new Class[]{StringBuilder.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Slot 16, the last append, which adds the formatted value.
     */
    private static StringBuilder appendSuffix(StringBuilder arg0, String arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringAppendType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 17, (String, Object[])String: formats piece 2 with the boxed float.
     */
    private static String format(String arg0, Object[] arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", formatType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType formatType() {
        Class[] ptypes = new Class[]{String.class, Object[].class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Slot 18, draws the text through the font renderer; onRender drops the float it returns.
     */
    private static float drawString(CFontRenderer arg0, String arg1, float arg2, float arg3, int arg4) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", drawStringType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (float) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType drawStringType() {
        Class[] ptypes = new Class[]{CFontRenderer.class, String.class, float.class, float.class, int.class};
        return MethodType.methodType(float.class, ptypes);
    }

    /**
     * Slot 19, (TPS)CFontRenderer: gives the renderer used for drawing.
     */
    private static CFontRenderer getFontRenderer(TPS arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", tpsFontRendererType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType tpsFontRendererType() {
        Class[] ptypes = new Class[]{TPS.class};
        return MethodType.methodType(CFontRenderer.class, ptypes);
    }

    /**
     * Slot 20, (TPS)int: the x origin of the module.
     */
    private static int getX(TPS arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", tpsIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType tpsIntType() {
        Class[] ptypes = new Class[]{TPS.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Slot 21, (TPS)int: the y origin of the module.
     */
    private static int getY(TPS arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", tpsIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 22, (CFontRenderer)int: the font height used for the box height.
     */
    private static int getFontHeight(CFontRenderer arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", fontIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType fontIntType() {
        Class[] ptypes = new Class[]{CFontRenderer.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Slot 23, a renderer lookup kept apart from slot 19 and used only for the height.
     */
    private static CFontRenderer getFontRendererForHeight(TPS arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", tpsFontRendererType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 24, (CFontRenderer, String)int: the width of the drawn text in pixels.
     */
    private static int getStringWidth(CFontRenderer arg0, String arg1) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", fontStringIntType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType fontStringIntType() {
        Class[] ptypes = new Class[]{CFontRenderer.class, String.class};
        return MethodType.methodType(int.class, ptypes);
    }

    private static CFontRenderer getFontRendererForWidth(TPS arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", tpsFontRendererType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linker.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteLinker {
        /**
         * One cell per wrapper slot. AtomicReferenceArray lets threads publish and read links
         * without locking.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(26);

        /**
         * Holds either the linked call site or the bootstrap handle; when error is set it is null
         * and is never returned.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty cell, and the method then reads the cell back,
         * so callers always get the stored winner, even if their own link was discarded.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a cached failure on every use; otherwise it returns the cached object.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments. args[2] has to be the expected MethodType,
         * because it is compared with the target type.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // A bootstrap that returns null or something that is not a CallSite fails here;
                // the ClassCastException is not an Error, so it comes out wrapped in a
                // BootstrapMethodError.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite) result).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose result is a plain value rather than a call site, then passes it
         * through an identity handle for the class in args[2], which checks its type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that has fewer than two parameters or does not take a Lookup
                // first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the nearest LinkageError. If the cause already is one, it
         * is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            // IncompatibleClassChangeError is the default; each later instanceof check that
            // matches replaces it with a closer error type.
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) result = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) result = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) result = new NoSuchFieldError(thrown.getMessage());
            // The new error keeps the underlying cause, or the reflective exception itself when
            // there is none, so the stack traces stay useful.
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        /**
         * The unchecked cast to T lets a checked Throwable be thrown without a throws clause;
         * since the cast is erased, the original object is thrown unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Order matters: constants feed the string table, and both feed the spec and class tables.
        // Any wrapper call before this point would read null tables.
        initIntConstants();
        initEncryptedStrings();
        initTables();
    }

    /**
     * These declarations come after the static block and have no initializers, so the values it
     * assigned stay. Adding "= null" here would run after the block and clear them.
     */
    private static int[] constants;
    private static String[] encrypted;
    private static String[] specs;
    private static Class[] classes;

    /**
     * Builds the index table from constant expressions. Entries 1, 2 and 4 are the lengths of one,
     * two and three spaces, so 1, 2 and 3.
     */
    private static void initIntConstants() {
        constants = new int[24];
        constants[0] = (118 + 147 - 217 + 133 ^ 95 + 75 - 107 + 93) & (0xA3 ^ 0x87 ^ (0x89 ^ 0x84) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = 0xC9 ^ 0xC4 ^ (0xBE ^ 0xB7);
        constants[4] = "   ".length();
        constants[5] = 0x71 ^ 0x29 ^ (0x4D ^ 0x10);
        constants[6] = 0xD5 ^ 0xC6;
        constants[7] = 0x3D ^ 0x49 ^ (0x72 ^ 1);
        constants[8] = 5 ^ 0xF;
        constants[9] = 0x61 ^ 0x68;
        constants[10] = 0x54 ^ 0x7A ^ (0x60 ^ 0x48);
        constants[11] = 78 + 43 - 25 + 58 ^ 144 + 30 - 40 + 12;
        constants[12] = 0xA0 ^ 0xB4 ^ (0x52 ^ 0x4D);
        constants[13] = 0x24 ^ 0x45 ^ (0x63 ^ 0x13);
        constants[14] = 0x7B ^ 0x77;
        constants[15] = 0xB ^ 0x1B;
        constants[16] = 0x66 ^ 0x6B;
        constants[17] = 54 + 35 - 82 + 153 ^ 55 + 10 - -59 + 50;
        constants[18] = 5 ^ 0x73 ^ (0x7C ^ 0x18);
        constants[19] = 0xB9 ^ 0xB6;
        constants[20] = 0x23 ^ 0x30 ^ (0xB4 ^ 0xB3);
        constants[21] = 0x29 ^ 0x3C;
        constants[22] = 0x75 ^ 0x63;
        constants[23] = 0x7E ^ 0x5D ^ (0x4B ^ 0x7F);
    }

    // Resolves the call-site spec at the given index to a method or field handle.
    private static CallSite bootstrap(Lookup lookup, String name, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        // The call-site name is a decimal index into specs, and each spec splits into class name,
        // member name, descriptor or class-table index, and a kind marker.
        try {
            String[] elements = specs[Integer.parseInt(name)].split(encrypted[constants[4]]);
            // Element 0 is loaded with Class.forName, so it must be a binary class name that this
            // class's loader can reach.
            Class<?> clazz = Class.forName(elements[constants[0]]);
            String methodName = elements[constants[1]];
            MethodHandle handle = null;
            // Only the length of element 3 matters, and it picks the kind of handle: two or less
            // means a method, longer means a field accessor.
            int length = elements[constants[4]].length();
            // Method specs carry a JVM method descriptor in element 2, parsed with this class's
            // loader.
            if (isLessOrEqual(length, constants[2])) {
                MethodType methodHandlerType = MethodType.fromMethodDescriptorString(elements[constants[2]], TPS.class.getClassLoader());
                // A length of exactly two gives a virtual method, whose receiver becomes the first
                // parameter, as with the (TPS)int wrappers; a shorter marker gives a static
                // method.
                if (isEqual(length, constants[2])) {
                    handle = lookup.findVirtual(clazz, methodName, methodHandlerType);
                } else {
                    handle = lookup.findStatic(clazz, methodName, methodHandlerType);
                }
            } else {
                // Field specs give a class-table index instead of a descriptor, so the field type
                // must be one of the classes filled in by initTables.
                Class<?> fieldType = classes[Integer.parseInt(elements[constants[2]])];
                // A length of three gives an instance getter, constants[3] a static getter and
                // constants[5] a setter; any other longer length gives a static setter.
                if (isEqual(length, constants[4])) {
                    handle = lookup.findGetter(clazz, methodName, fieldType);
                } else if (isEqual(length, constants[3])) {
                    handle = lookup.findStaticGetter(clazz, methodName, fieldType);
                } else if (isEqual(length, constants[5])) {
                    handle = lookup.findSetter(clazz, methodName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(clazz, methodName, fieldType);
                }
            }
            // A ConstantCallSite fixes the target for good, and link then checks its type against
            // the one the wrapper expects.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

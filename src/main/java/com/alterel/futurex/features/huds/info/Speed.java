/*
 * Draws a text line at the module's position whose colour comes from three integer channels scaled
 * to 0–1, and re-measures the module's width and height from that text on every render; it also
 * computes a km/h figure from horizontal position change divided by a timer value. Most calls to
 * game, GUI and library members go through private static helpers that link a CallSite through
 * this class's own bootstrap method on first use and cache the result, or the LinkageError, in one
 * slot of a shared AtomicReferenceArray. The bootstrap resolves its target from member descriptors
 * built at class initialisation from decrypted strings. The static initializer must therefore run
 * initConstants, then initStrings, then initBootstrap before any helper is called. Linkage holds
 * the per-slot cache and the error translation the helpers rely on.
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
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.Timer;

/**
 * Module for displaying player speed.
 * <p>
 * This class is a HUDModule that displays the player's speed.
 * It calculates the speed based on the player's movement.
 */
@HUDModule.Info(name = "Speed", x = 180, y = 180, width = 100, height = 10, category = Category.INFO)
public class Speed extends HUDModule {
    /**
     * Built once in the static initializer from the pattern text in strings[2], so it can only be
     * created after the string table is filled.
     */
    private static final DecimalFormat formatter;

    /**
     * Called when rendering the module.
     * <p>
     * This method draws the speed information on the screen.
     * It formats the speed and draws it using the font renderer.
     * The module's height and width are updated accordingly.
     */
    @Override
    public void onRender() {
        // Each channel is an int from its own GuiManager site, divided by 255 as a float to give
        // the 0 to 1 range the float Color constructor accepts; out-of-range input makes that
        // constructor throw IllegalArgumentException. For example, 128 becomes about 0.502. Alpha
        // is fixed at 1, fully opaque.
        int color = getRgb(new Color((float) getRed(getGuiManager()) / 255, (float) getGreen(getGuiManager2()) / 255, (float) getBlue(getGuiManager3()) / 255, 1));
        // The nested calls run innermost first, so the text is strings[0], then the separator
        // char, then strings[1], then the text from the cell 36 site, all appended in that order
        // to one StringBuilder.
        String s = toString(append(append2(appendChar(append3(new StringBuilder(), strings[0]), separatorChar()), strings[1]), unitSuffix()));
        // The text is drawn 2 units right of and 4 units below the module's position, matching the
        // 4 units of padding added to the width below.
        drawString(getFontRenderer(this), s, (float) getX(this) + 2, (float) getY(this) + 4, color);
        // Size is re-measured on every frame, overwriting the 100 by 10 declared in the
        // annotation; for a font height of 9 the box becomes 18 tall.
        this.height = fontHeight(getFontRenderer2(this)) * 2;
        // Width is the measured text width plus 4, so 60 units of text gives 64, leaving the
        // 2-unit inset on the left and 2 units on the right.
        this.width = stringWidth(getFontRenderer3(this), s) + 4;
    }
    /**
     * Index table filled by initConstants; nearly every array index, size and mode number below is
     * read through it, so reordering its entries changes which string or type each lookup reaches.
     */
    private static int[] constants;
    /**
     * Field types for getter and setter lookups in bootstrap, indexed by the number in the third
     * part of a member descriptor.
     */
    private static Class[] bootstrapTypes;
    /**
     * Decrypted text table: slots 0 and 1 are onRender text, slot 2 is the formatter pattern, slot
     * 3 is the descriptor separator, and slots 4 to 32 are copied into bootstrapNames.
     */
    private static String[] strings;
    /**
     * Member descriptors for bootstrap, selected by the integer in the call site name; each
     * descriptor joins a class, a member name, a type part and a kind part with strings[3].
     */
    private static String[] bootstrapNames;

    static {

        // Order matters here. initStrings and initBootstrap index through constants, and
        // decryptCipher reads constants[2] as the cipher mode, so initConstants must run first.
        // initBootstrap copies from strings, so initStrings must run before it.
        initConstants();
        initStrings();
        initBootstrap();
        formatter = new DecimalFormat(strings[constants[2]]);

    }

    private static boolean isLess(int left, int right) {

        return left < right;
    }


    /**
     * Calculates the player's speed in kilometers per hour.
     * <p>
     * The speed is calculated from the player's horizontal movement and the game timer.
     * The result is formatted to a decimal string.
     *
     * @return A string representing the player's speed in km/h.
     */
    public static String speed() {
        // Float division by the int 1000, so a timer value of 50 gives 0.05 rather than an integer
        // zero.
        float partialTicks = timerValue(getTimer(getMinecraft())) / 1000;
        // Multiplying by 3.6 converts a per-second rate in metres to kilometres per hour, the unit
        // named in the Javadoc.
        double kilometersPerTick = 3.6;
        // (char) constants[4] is 'x' (code 120) and (char) constants[5] is 'z' (code 122), the
        // same two characters coordsDiff switches on. Each goes through its own char-to-double
        // site and is raised to the power 2.0; the two results are summed and narrowed to float by
        // a further site.
        float distanceMoved = toFloatValue(powerFirst(charToDouble((char) constants[4]), 2.0) + powerSecond(charToDoubleSecond((char) constants[5]), 2.0));
        // The float quotient is widened before the 3.6 multiply; for 0.25 over 0.05 the quotient
        // is 5 and the result is 18.0. A zero divisor gives Infinity for a positive distance and
        // NaN when both are zero, since float division does not throw.
        double kmh = (distanceMoved / partialTicks * kilometersPerTick);
        // Formatting uses a DecimalFormat obtained from the cell 5 site and the formatting site in
        // cell 4.
        return formatSpeed(createFormatter(), kmh);
    }

    /**
     * Returns the change in one horizontal coordinate since the last tick: the current value minus
     * the last-tick value, both read from an EntityPlayerSP through separate site lookups. Any
     * character other than 'x' or 'z' matches no case and yields 0.
     */
    private static double coordsDiff(char s) {
        double d = 0;
        switch (s) {
            case 'x':
                d = posX(getPlayer(getMinecraft2())) - lastTickPosX(getPlayer2(getMinecraft3()));
                break;
            case 'z':
                d = posZ(getPlayer3(getMinecraft4())) - lastTickPosZ(getPlayer4(getMinecraft5()));
                break;
        }
        return d;
    }

    /**
     * Fills the 36-entry index table. Positions and values differ in general, for example
     * constants[3] is 4 and constants[6] is 3, so read values through the table rather than
     * assuming an index equals its value.
     */
    private static void initConstants() {
        // Size 36 covers indices 0 to 35 written below; constants[35], which is 33, is itself used
        // as the length of strings.
        constants = new int[36];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 4;
        constants[4] = 120;
        constants[5] = 122;
        constants[6] = 3;
        constants[7] = 5;
        constants[8] = 29;
        constants[9] = 13;
        constants[10] = 10;
        constants[11] = 19;
        constants[12] = 6;
        constants[13] = 9;
        constants[14] = 7;
        constants[15] = 21;
        constants[16] = 8;
        constants[17] = 24;
        constants[18] = 16;
        constants[19] = 11;
        constants[20] = 12;
        constants[21] = 14;
        constants[22] = 15;
        constants[23] = 23;
        constants[24] = 17;
        constants[25] = 25;
        constants[26] = 18;
        constants[27] = 20;
        constants[28] = 22;
        constants[29] = 26;
        constants[30] = 27;
        constants[31] = 28;
        constants[32] = 30;
        constants[33] = 31;
        constants[34] = 32;
        constants[35] = 33;
    }

    private static void initBootstrap() {
        // 29 slots (constants[8]); the assignments below fill each slot 0 to 28 exactly once,
        // drawing on strings[4] to strings[32].
        bootstrapNames = new String[constants[8]];
        // Example trace: constants[9] is 13 and constants[3] is 4, so slot 13 receives strings[4],
        // and a site whose name parses to 13 resolves through that descriptor.
        bootstrapNames[constants[9]] = strings[constants[3]];
        bootstrapNames[constants[10]] = strings[constants[7]];
        bootstrapNames[constants[11]] = strings[constants[12]];
        bootstrapNames[constants[13]] = strings[constants[14]];
        bootstrapNames[constants[15]] = strings[constants[16]];
        bootstrapNames[constants[3]] = strings[constants[13]];
        bootstrapNames[constants[17]] = strings[constants[10]];
        bootstrapNames[constants[18]] = strings[constants[19]];
        bootstrapNames[constants[19]] = strings[constants[20]];
        bootstrapNames[constants[1]] = strings[constants[9]];
        bootstrapNames[constants[6]] = strings[constants[21]];
        bootstrapNames[constants[20]] = strings[constants[22]];
        bootstrapNames[constants[14]] = strings[constants[18]];
        bootstrapNames[constants[23]] = strings[constants[24]];
        bootstrapNames[constants[25]] = strings[constants[26]];
        bootstrapNames[constants[24]] = strings[constants[11]];
        bootstrapNames[constants[16]] = strings[constants[27]];
        bootstrapNames[constants[22]] = strings[constants[15]];
        bootstrapNames[constants[26]] = strings[constants[28]];
        bootstrapNames[constants[0]] = strings[constants[23]];
        bootstrapNames[constants[28]] = strings[constants[17]];
        bootstrapNames[constants[29]] = strings[constants[25]];
        bootstrapNames[constants[27]] = strings[constants[29]];
        bootstrapNames[constants[30]] = strings[constants[30]];
        bootstrapNames[constants[2]] = strings[constants[31]];
        bootstrapNames[constants[21]] = strings[constants[8]];
        bootstrapNames[constants[12]] = strings[constants[32]];
        bootstrapNames[constants[7]] = strings[constants[33]];
        bootstrapNames[constants[31]] = strings[constants[34]];
        // 9 slots (constants[13]), each filled once: 0 char, 1 CFontRenderer, 2 int, 3 Minecraft,
        // 4 Timer, 5 float, 6 DecimalFormat, 7 EntityPlayerSP, 8 double.
        bootstrapTypes = new Class[constants[13]];
        bootstrapTypes[constants[6]] = Minecraft.class;
        bootstrapTypes[constants[3]] = Timer.class;
        bootstrapTypes[constants[7]] = float.class;
        bootstrapTypes[constants[12]] = DecimalFormat.class;
        bootstrapTypes[constants[1]] = CFontRenderer.class;
        bootstrapTypes[constants[14]] = EntityPlayerSP.class;
        bootstrapTypes[constants[16]] = double.class;
        bootstrapTypes[constants[0]] = char.class;
        bootstrapTypes[constants[2]] = int.class;
    }

    private static boolean isEqual(int left, int right) {

        return left == right;
    }

    /**
     * Reverses a repeating-key XOR: the Base64 text is decoded to bytes and read as UTF-8, then
     * each resulting char is XORed with the key char at its position modulo the key length.
     */
    private static String decryptXor(String s, String key) {
        // Because the bytes are decoded to text before the XOR, the XOR acts on the UTF-16 chars
        // of the decoded text, not on raw bytes.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k = 0;
        for (char c : s.toCharArray()) {
            // k wraps through the key: with a three-char key the fourth char uses keyChars[0]
            // again, since 3 % 3 is 0.
            out.append((char) (c ^ keyChars[k++ % keyChars.length]));
        }
        return out.toString();
    }

    /**
     * Fills all 33 slots, each exactly once, using three decoding routines; a slot whose cipher
     * routine fails holds null.
     */
    private static void initStrings() {
        strings = new String[constants[35]];
        // Slots 0 and 1 are the fixed text pieces that onRender places around the separator char.
        strings[constants[0]] = decryptXor("", "");
        strings[constants[1]] = decryptDesTruncated("", "");
        // Slot 2 is the pattern later passed to the DecimalFormat field.
        strings[constants[2]] = decryptCipher("", "");
        // Slot 3 (constants[6]) becomes the separator that bootstrap splits descriptors on; it is
        // one of the four slots not copied into bootstrapNames.
        strings[constants[6]] = decryptXor("",
                "");
        strings[constants[3]] = decryptXor("",
                "");
        strings[constants[7]] = decryptXor("",
                "");
        strings[constants[12]] = decryptCipher("",
                "");
        strings[constants[14]] = decryptDesTruncated("",
                "");
        strings[constants[16]] = decryptCipher("", "");
        strings[constants[13]] = decryptCipher("", "");
        strings[constants[10]] = decryptCipher("",
                "");
        strings[constants[19]] = decryptCipher("",
                "");
        strings[constants[20]] = decryptDesTruncated("",
                "");
        strings[constants[9]] = decryptCipher("",
                "");
        strings[constants[21]] = decryptDesTruncated("",
                "");
        strings[constants[22]] = decryptCipher("", "");
        strings[constants[18]] = decryptXor("",
                "");
        strings[constants[24]] = decryptXor("",
                "");
        strings[constants[26]] = decryptCipher("",
                "");
        strings[constants[11]] = decryptDesTruncated("",
                "");
        strings[constants[27]] = decryptDesTruncated("",
                "");
        strings[constants[15]] = decryptCipher("",
                "");
        strings[constants[28]] = decryptDesTruncated("",
                "");
        strings[constants[23]] = decryptCipher("",
                "");
        strings[constants[17]] = decryptCipher("", "");
        strings[constants[25]] = decryptCipher("",
                "");
        strings[constants[29]] = decryptXor("",
                "");
        strings[constants[30]] = decryptCipher("",
                "");
        strings[constants[31]] = decryptXor("",
                "");
        strings[constants[8]] = decryptXor("",
                "");
        strings[constants[32]] = decryptXor("",
                "");
        strings[constants[33]] = decryptXor("",
                "");
        strings[constants[34]] = decryptXor("",
                "");
    }

    /**
     * Decrypts Base64 ciphertext with a key derived by hashing the key text; the digest algorithm
     * and the key and cipher algorithm names come from the literals passed to MessageDigest,
     * SecretKeySpec and Cipher.
     */
    private static String decryptCipher(String s, String key) {
        try {
            // The full digest of the UTF-8 key bytes is used as the raw key, so the key length is
            // set by the digest algorithm, not by the length of the key text.
            SecretKeySpec sk = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], sk);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm, malformed Base64 or bad padding, is
            // printed and the method returns null, which initStrings stores as it is.
            e.printStackTrace();
        }
        return null;
    }

    // Resolves an encoded member reference (class, name, kind and type) into a constant call site.
    private static CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type)
            throws IllegalAccessException, NoSuchMethodException {
        MethodHandle target = null;
        try {
            // name is parsed as a decimal index into bootstrapNames, and String.split treats
            // strings[3] as a regular expression.
            String[] parts = bootstrapNames[Integer.parseInt(name)].split(strings[constants[6]]);
            // Class.forName uses the loader that defined Speed and initializes the named class.
            Class<?> c = Class.forName(parts[constants[0]]);
            String n = parts[constants[1]];
            // Only the length of the fourth part matters, not its characters: lengths 0 to 2
            // select method lookups, and 3 or more select field access.
            int kind = parts[constants[6]].length();
            if (isLessOrEqual(kind, constants[2])) {
                // For methods the third part is a JVM method descriptor, whose classes are
                // resolved through Speed's loader.
                MethodType t = MethodType.fromMethodDescriptorString(parts[constants[2]], Speed.class.getClassLoader());
                // Length 2 means an instance method, whose handle takes the receiver as its first
                // parameter; lengths 0 and 1 mean a static method.
                if (isEqual(kind, constants[2])) target = caller.findVirtual(c, n, t);
                else target = caller.findStatic(c, n, t);
            } else {
                // For fields the third part is a number; for example, "4" selects Timer.class from
                // bootstrapTypes.
                Class<?> t = bootstrapTypes[Integer.parseInt(parts[constants[2]])];
                // Length 3 is an instance getter, 4 a static getter, 5 an instance setter, and any
                // greater length a static setter.
                if (isEqual(kind, constants[6])) target = caller.findGetter(c, n, t);
                else if (isEqual(kind, constants[3])) target = caller.findStaticGetter(c, n, t);
                else if (isEqual(kind, constants[7])) target = caller.findSetter(c, n, t);
                else target = caller.findStaticSetter(c, n, t);
            }
            // A ConstantCallSite fixes the target, so each cached site keeps the member resolved
            // when it was first linked.
            return new ConstantCallSite(target);
        } catch (Exception e) {
            // Failures are printed and null is returned; Linkage.link then rejects the null as not
            // a CallSite and reports a BootstrapMethodError.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptCipher but uses DES, which needs a shorter key than a full digest
     * provides.
     */
    private static String decryptDesTruncated(String s, String key) {
        try {
            // constants[16] is 8: Arrays.copyOf keeps the first 8 digest bytes, the DES key
            // length, and a shorter digest would be zero-padded.
            SecretKeySpec sk = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[16]), "DES");
            // With only an algorithm name given, the provider's default mode and padding apply.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], sk);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // As in decryptCipher, errors are printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isLessOrEqual(int left, int right) {

        return left <= right;
    }

    /**
     * Calls the (Timer)float site cached in cell 0, linking it on first use; the same lazy link,
     * cache and rethrow steps recur in every site helper below.
     */
    private static float timerValue(Timer a0) {
        Linkage call = Linkage.cells.get(0);
        // A null cell means the site is not linked yet; two threads may both link it, but keep
        // lets only the first result stand.
        if (call == null) {
            try {
                // bootstrapHandle can itself throw a cached LinkageError; it is caught here as
                // well and stored in this cell.
                call = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            } catch (LinkageError e) {
                // Storing the error, including the BootstrapMethodError from Linkage.link, makes
                // every later call rethrow it instead of relinking. Errors that are not
                // LinkageErrors propagate uncaught and leave the cell empty, so the next call
                // tries again.
                call = Linkage.keep(0, null, e);
            }
        }
        try {
            // get rethrows a cached LinkageError before the cast is reached.
            CallSite cs = (CallSite) call.get();
            // invokeExact needs the call's static types to equal the handle type exactly, so the
            // cast to float and the Timer argument mirror siteType1, which Linkage.link has
            // already checked against the target.
            return (float) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword
            // only tells the compiler that no value is returned.
            throw Linkage.pass(t);
        }
    }

    /**
     * Returns the handle for this class's bootstrap method, found once and kept in cell 1; every
     * helper's first link goes through it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage h = Linkage.cells.get(1);
        if (h == null) {
            try {
                // The shape requested, siteType0, is (Lookup, String, MethodType)CallSite, the
                // signature bootstrap declares.
                h = Linkage.keep(1, MethodHandles.lookup().findStatic(Speed.class, "", siteType0()), null);
            } catch (ReflectiveOperationException e) {
                // Checked reflective exceptions are turned into the matching LinkageError so they
                // can be cached like any other linkage failure.
                h = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                h = Linkage.keep(1, null, e);
            }
        }
        // A cached error is thrown from here, and each calling helper catches it as a LinkageError
        // and caches it in its own cell.
        return (MethodHandle) h.get();
    }

    /**
     * Bootstrap signature: lookup, site name and site type in, CallSite out; Linkage.link passes
     * its arguments in the same order.
     */
    private static MethodType siteType0() {
        Class<?>[] pt = new Class<?>[3];
        pt[0] = MethodHandles.Lookup.class;
        pt[1] = String.class;
        pt[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, pt);
    }

    /**
     * (Timer)float, the type of the cell 0 site.
     */
    private static MethodType siteType1() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = Timer.class;
        return MethodType.methodType(float.class, pt);
    }

    /**
     * (Minecraft)Timer site in cell 2, which speed calls on the Minecraft from cell 3.
     */
    private static Timer getTimer(Minecraft a0) {
        Linkage call = Linkage.cells.get(2);
        if (call == null) {
            try {
                call = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(2, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (Timer) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Minecraft)Timer; the single parameter is the receiver or the argument of the resolved
     * member.
     */
    private static MethodType siteType2() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = Minecraft.class;
        return MethodType.methodType(Timer.class, pt);
    }

    /**
     * Zero-argument site returning Minecraft, in cell 3; the other four Minecraft helpers share
     * this type but use separate cells, so each is linked independently.
     */
    private static Minecraft getMinecraft() {
        Linkage call = Linkage.cells.get(3);
        if (call == null) {
            try {
                call = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(3, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (Minecraft) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * No parameters and a Minecraft result; shared by all five Minecraft-returning helpers.
     */
    private static MethodType siteType3() {
        Class<?>[] pt = new Class<?>[0];
        return MethodType.methodType(Minecraft.class, pt);
    }

    /**
     * (DecimalFormat, double)String site in cell 4; speed passes the km/h value here after
     * obtaining a DecimalFormat from cell 5.
     */
    private static String formatSpeed(DecimalFormat a0, double a1) {
        Linkage call = Linkage.cells.get(4);
        if (call == null) {
            try {
                call = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(4, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (String) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (DecimalFormat, double)String; with a virtual target the DecimalFormat is the receiver.
     */
    private static MethodType siteType4() {
        Class<?>[] pt = new Class<?>[2];
        pt[0] = DecimalFormat.class;
        pt[1] = double.class;
        return MethodType.methodType(String.class, pt);
    }

    /**
     * Zero-argument DecimalFormat site in cell 5, invoked again on every call to speed.
     */
    private static DecimalFormat createFormatter() {
        Linkage call = Linkage.cells.get(5);
        if (call == null) {
            try {
                call = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(5, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (DecimalFormat) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * No parameters and a DecimalFormat result.
     */
    private static MethodType siteType5() {
        Class<?>[] pt = new Class<?>[0];
        return MethodType.methodType(DecimalFormat.class, pt);
    }

    /**
     * (double)float site in cell 6; speed uses it to narrow the summed squares to the float it
     * divides.
     */
    private static float toFloatValue(double d) {
        Linkage call = Linkage.cells.get(6);
        if (call == null) {
            try {
                call = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(6, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (float) cs.getTarget().invokeExact(d);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (double)float.
     */
    private static MethodType siteType6() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = double.class;
        return MethodType.methodType(float.class, pt);
    }

    /**
     * (double, double)double site in cell 7, used in speed for the 'x' term raised to 2.0.
     */
    private static double powerFirst(double a0, double a1) {
        Linkage call = Linkage.cells.get(7);
        if (call == null) {
            try {
                call = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(7, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (double, double)double, shared by cells 7 and 9 so both power terms have the same shape.
     */
    private static MethodType siteType7() {
        Class<?>[] pt = new Class<?>[2];
        pt[0] = double.class;
        pt[1] = double.class;
        return MethodType.methodType(double.class, pt);
    }

    /**
     * (char)double site in cell 8; speed passes it 'x'.
     */
    private static double charToDouble(char c) {
        Linkage call = Linkage.cells.get(8);
        if (call == null) {
            try {
                call = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(8, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(c);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (char)double, shared by cells 8 and 10.
     */
    private static MethodType siteType8() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = char.class;
        return MethodType.methodType(double.class, pt);
    }

    /**
     * Cell 9 counterpart of cell 7, used in speed for the 'z' term.
     */
    private static double powerSecond(double a0, double a1) {
        Linkage call = Linkage.cells.get(9);
        if (call == null) {
            try {
                call = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(9, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10 counterpart of cell 8; speed passes it 'z'.
     */
    private static double charToDoubleSecond(char c) {
        Linkage call = Linkage.cells.get(10);
        if (call == null) {
            try {
                call = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(10, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(c);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (EntityPlayerSP)double site in cell 11; coordsDiff's 'x' case subtracts the value from cell
     * 14 from this one.
     */
    private static double posX(EntityPlayerSP a0) {
        Linkage call = Linkage.cells.get(11);
        if (call == null) {
            try {
                call = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(11, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (EntityPlayerSP)double, shared by the four coordinate helpers in cells 11, 14, 17 and 20.
     */
    private static MethodType siteType9() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = EntityPlayerSP.class;
        return MethodType.methodType(double.class, pt);
    }

    /**
     * (Minecraft)EntityPlayerSP site in cell 12, given the Minecraft from cell 13.
     */
    private static EntityPlayerSP getPlayer(Minecraft a0) {
        Linkage call = Linkage.cells.get(12);
        if (call == null) {
            try {
                call = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(12, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (EntityPlayerSP) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Minecraft)EntityPlayerSP, shared by cells 12, 15, 18 and 21.
     */
    private static MethodType siteType10() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = Minecraft.class;
        return MethodType.methodType(EntityPlayerSP.class, pt);
    }

    /**
     * Cell 13 Minecraft site, feeding cell 12 in coordsDiff's 'x' case.
     */
    private static Minecraft getMinecraft2() {
        Linkage call = Linkage.cells.get(13);
        if (call == null) {
            try {
                call = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(13, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (Minecraft) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14, the value subtracted in the 'x' case; its player comes from cells 15 and 16, so the
     * two operands look up the player separately within one call.
     */
    private static double lastTickPosX(EntityPlayerSP a0) {
        Linkage call = Linkage.cells.get(14);
        if (call == null) {
            try {
                call = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(14, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 15 player site, supplying the player for the value subtracted in the 'x' case.
     */
    private static EntityPlayerSP getPlayer2(Minecraft a0) {
        Linkage call = Linkage.cells.get(15);
        if (call == null) {
            try {
                call = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(15, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (EntityPlayerSP) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 16 Minecraft site feeding cell 15.
     */
    private static Minecraft getMinecraft3() {
        Linkage call = Linkage.cells.get(16);
        if (call == null) {
            try {
                call = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(16, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (Minecraft) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 17, the value subtracted from in coordsDiff's 'z' case.
     */
    private static double posZ(EntityPlayerSP a0) {
        Linkage call = Linkage.cells.get(17);
        if (call == null) {
            try {
                call = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(17, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 18 player site feeding cell 17.
     */
    private static EntityPlayerSP getPlayer3(Minecraft a0) {
        Linkage call = Linkage.cells.get(18);
        if (call == null) {
            try {
                call = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(18, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (EntityPlayerSP) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 19 Minecraft site feeding cell 18.
     */
    private static Minecraft getMinecraft4() {
        Linkage call = Linkage.cells.get(19);
        if (call == null) {
            try {
                call = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(19, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (Minecraft) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 20, subtracted from the cell 17 value in the 'z' case.
     */
    private static double lastTickPosZ(EntityPlayerSP a0) {
        Linkage call = Linkage.cells.get(20);
        if (call == null) {
            try {
                call = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(20, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (double) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 21 player site feeding cell 20.
     */
    private static EntityPlayerSP getPlayer4(Minecraft a0) {
        Linkage call = Linkage.cells.get(21);
        if (call == null) {
            try {
                call = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(21, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (EntityPlayerSP) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 22 Minecraft site feeding cell 21, the last of the five Minecraft helpers.
     */
    private static Minecraft getMinecraft5() {
        Linkage call = Linkage.cells.get(22);
        if (call == null) {
            try {
                call = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(22, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (Minecraft) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Color)int site in cell 23; onRender passes its result to the draw call as the text colour.
     */
    private static int getRgb(Color a0) {
        Linkage call = Linkage.cells.get(23);
        if (call == null) {
            try {
                call = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(23, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Color)int; a virtual target takes the Color as its receiver.
     */
    private static MethodType siteType11() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = Color.class;
        return MethodType.methodType(int.class, pt);
    }

    /**
     * (GuiManager)int site in cell 24, giving the red channel that onRender divides by 255.
     */
    private static int getRed(GuiManager a0) {
        Linkage call = Linkage.cells.get(24);
        if (call == null) {
            try {
                call = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(24, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (GuiManager)int, shared by the three channel helpers in cells 24, 26 and 28.
     */
    private static MethodType siteType12() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = GuiManager.class;
        return MethodType.methodType(int.class, pt);
    }

    /**
     * Zero-argument GuiManager site in cell 25, feeding the red channel; green and blue use cells
     * 27 and 29.
     */
    private static GuiManager getGuiManager() {
        Linkage call = Linkage.cells.get(25);
        if (call == null) {
            try {
                call = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(25, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (GuiManager) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * No parameters and a GuiManager result; shared by cells 25, 27 and 29.
     */
    private static MethodType siteType13() {
        Class<?>[] pt = new Class<?>[0];
        return MethodType.methodType(GuiManager.class, pt);
    }

    /**
     * Cell 26 channel site, whose value becomes the green component.
     */
    private static int getGreen(GuiManager a0) {
        Linkage call = Linkage.cells.get(26);
        if (call == null) {
            try {
                call = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(26, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 27 GuiManager site feeding the green channel.
     */
    private static GuiManager getGuiManager2() {
        Linkage call = Linkage.cells.get(27);
        if (call == null) {
            try {
                call = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(27, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (GuiManager) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 28 channel site, whose value becomes the blue component.
     */
    private static int getBlue(GuiManager a0) {
        Linkage call = Linkage.cells.get(28);
        if (call == null) {
            try {
                call = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(28, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 29 GuiManager site feeding the blue channel.
     */
    private static GuiManager getGuiManager3() {
        Linkage call = Linkage.cells.get(29);
        if (call == null) {
            try {
                call = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(29, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (GuiManager) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (StringBuilder)String site in cell 30, the last step in building onRender's text.
     */
    private static String toString(StringBuilder a0) {
        Linkage call = Linkage.cells.get(30);
        if (call == null) {
            try {
                call = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(30, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (String) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (StringBuilder)String.
     */
    private static MethodType siteType14() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = StringBuilder.class;
        return MethodType.methodType(String.class, pt);
    }

    /**
     * Cell 31 append site, applied last in the chain with the text from cell 36.
     */
    private static StringBuilder append(StringBuilder a0, String a1) {
        Linkage call = Linkage.cells.get(31);
        if (call == null) {
            try {
                call = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(31, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (StringBuilder) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (StringBuilder, String)StringBuilder, shared by cells 31, 32 and 34; returning the builder
     * lets onRender nest the calls.
     */
    private static MethodType siteType15() {
        Class<?>[] pt = new Class<?>[2];
        pt[0] = StringBuilder.class;
        pt[1] = String.class;
        return MethodType.methodType(StringBuilder.class, pt);
    }

    /**
     * Cell 32 append site, adding strings[1] after the separator char.
     */
    private static StringBuilder append2(StringBuilder a0, String a1) {
        Linkage call = Linkage.cells.get(32);
        if (call == null) {
            try {
                call = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(32, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (StringBuilder) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (StringBuilder, char)StringBuilder site in cell 33, which adds the separator char.
     */
    private static StringBuilder appendChar(StringBuilder a0, char a1) {
        Linkage call = Linkage.cells.get(33);
        if (call == null) {
            try {
                call = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(33, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (StringBuilder) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (StringBuilder, char)StringBuilder, used only by cell 33.
     */
    private static MethodType siteType16() {
        Class<?>[] pt = new Class<?>[2];
        pt[0] = StringBuilder.class;
        pt[1] = char.class;
        return MethodType.methodType(StringBuilder.class, pt);
    }

    /**
     * Cell 34 append site, the first in the chain, adding strings[0] to the new builder.
     */
    private static StringBuilder append3(StringBuilder a0, String a1) {
        Linkage call = Linkage.cells.get(34);
        if (call == null) {
            try {
                call = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(34, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (StringBuilder) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Zero-argument char site in cell 35, supplying the char placed between strings[0] and
     * strings[1].
     */
    private static char separatorChar() {
        Linkage call = Linkage.cells.get(35);
        if (call == null) {
            try {
                call = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType17()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(35, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (char) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * No parameters and a char result.
     */
    private static MethodType siteType17() {
        Class<?>[] pt = new Class<?>[0];
        return MethodType.methodType(char.class, pt);
    }

    /**
     * Zero-argument String site in cell 36, supplying the final text piece that onRender appends.
     */
    private static String unitSuffix() {
        Linkage call = Linkage.cells.get(36);
        if (call == null) {
            try {
                call = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(36, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (String) cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * No parameters and a String result.
     */
    private static MethodType siteType18() {
        Class<?>[] pt = new Class<?>[0];
        return MethodType.methodType(String.class, pt);
    }

    /**
     * (CFontRenderer, String, float, float, int)float site in cell 37; onRender ignores the float
     * it returns.
     */
    private static float drawString(CFontRenderer a0, String a1, float a2, float a3, int a4) {
        Linkage call = Linkage.cells.get(37);
        if (call == null) {
            try {
                call = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType19()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(37, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (float) cs.getTarget().invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Renderer, text, x, y and colour, in that order; onRender casts x and y to float so its call
     * matches this type exactly.
     */
    private static MethodType siteType19() {
        Class<?>[] pt = new Class<?>[5];
        pt[0] = CFontRenderer.class;
        pt[1] = String.class;
        pt[2] = float.class;
        pt[3] = float.class;
        pt[4] = int.class;
        return MethodType.methodType(float.class, pt);
    }

    /**
     * (Speed)CFontRenderer site in cell 38, used for drawing; cells 42 and 44 resolve the renderer
     * again for the height and width.
     */
    private static CFontRenderer getFontRenderer(Speed a0) {
        Linkage call = Linkage.cells.get(38);
        if (call == null) {
            try {
                call = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(38, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (CFontRenderer) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Speed)CFontRenderer, shared by cells 38, 42 and 44; the Speed argument is the module
     * instance.
     */
    private static MethodType siteType20() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = Speed.class;
        return MethodType.methodType(CFontRenderer.class, pt);
    }

    /**
     * (Speed)int site in cell 39, giving the x position that onRender offsets by 2.
     */
    private static int getX(Speed a0) {
        Linkage call = Linkage.cells.get(39);
        if (call == null) {
            try {
                call = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType21()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(39, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (Speed)int, shared by the x and y position helpers.
     */
    private static MethodType siteType21() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = Speed.class;
        return MethodType.methodType(int.class, pt);
    }

    /**
     * (Speed)int site in cell 40, giving the y position that onRender offsets by 4.
     */
    private static int getY(Speed a0) {
        Linkage call = Linkage.cells.get(40);
        if (call == null) {
            try {
                call = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType21()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(40, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (CFontRenderer)int site in cell 41; onRender doubles its result to get the module height.
     */
    private static int fontHeight(CFontRenderer a0) {
        Linkage call = Linkage.cells.get(41);
        if (call == null) {
            try {
                call = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType22()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(41, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (CFontRenderer)int.
     */
    private static MethodType siteType22() {
        Class<?>[] pt = new Class<?>[1];
        pt[0] = CFontRenderer.class;
        return MethodType.methodType(int.class, pt);
    }

    /**
     * Cell 42 renderer site feeding the height measurement.
     */
    private static CFontRenderer getFontRenderer2(Speed a0) {
        Linkage call = Linkage.cells.get(42);
        if (call == null) {
            try {
                call = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(42, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (CFontRenderer) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (CFontRenderer, String)int site in cell 43, measuring the drawn text for the module width.
     */
    private static int stringWidth(CFontRenderer a0, String a1) {
        Linkage call = Linkage.cells.get(43);
        if (call == null) {
            try {
                call = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType23()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(43, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (int) cs.getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * (CFontRenderer, String)int.
     */
    private static MethodType siteType23() {
        Class<?>[] pt = new Class<?>[2];
        pt[0] = CFontRenderer.class;
        pt[1] = String.class;
        return MethodType.methodType(int.class, pt);
    }

    /**
     * Cell 44 renderer site feeding the width measurement; 44 is the last index of the 45-cell
     * array.
     */
    private static CFontRenderer getFontRenderer3(Speed a0) {
        Linkage call = Linkage.cells.get(44);
        if (call == null) {
            try {
                call = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
            } catch (LinkageError e) {
                call = Linkage.keep(44, null, e);
            }
        }
        try {
            CallSite cs = (CallSite) call.get();
            return (CFontRenderer) cs.getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Per-site cache of linked call sites (or the linkage error raised while linking).
    private static final class Linkage {
        /**
         * One slot per helper: index 1 holds the bootstrap MethodHandle, and indices 0 and 2 to 44
         * hold CallSites, each used by exactly one method. An empty slot means that site is not
         * linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(45);
        /**
         * The linked CallSite or MethodHandle; null when error is set.
         */
        final Object value;
        /**
         * Set instead of value when linking failed; get rethrows it.
         */
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int index, Object value, LinkageError error) {
            // Only an empty slot is written, so the first result stored wins and any later one,
            // success or failure, is discarded.
            cells.compareAndSet(index, null, new Linkage(value, error));
            // Returns the stored entry rather than the new one, so a thread that lost the race
            // uses the winner's result.
            return cells.get(index);
        }
        Object get() {
            // A failure is rethrown on every use; nothing tries the link again.
            if (error != null) throw error;
            return value;
        }
        /**
         * Runs the bootstrap handle and checks its result before it is cached; args are the
         * lookup, the site name and the expected MethodType, in that order.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                // A null returned by bootstrap also fails this test, so a failed bootstrap
                // surfaces as a BootstrapMethodError.
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // The target type must equal args[2], the site type the helper will pass to
                // invokeExact; otherwise invokeExact would fail on every call.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Other throwables, including the ClassCastException and WrongMethodTypeException
                // above, are wrapped in BootstrapMethodError, which is a LinkageError, so the
                // helper caches them.
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective exception to the LinkageError a failed resolution would raise, so
         * bootstrapHandle can cache it.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned unwrapped.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // IncompatibleClassChangeError is the default; each check below replaces it when the
            // exception type matches, so a NoSuchMethodException gives a NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is set to the wrapped cause when there is one, else to the exception
            // itself, so the original trace is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        /**
         * At the helpers' call sites T is inferred as RuntimeException, so checked throwables from
         * invokeExact pass through without a throws clause; the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast is unchecked and erased, so the original object is thrown as it is.
            throw (T) t;
        }
    }
}

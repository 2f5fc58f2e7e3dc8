/*
 * Draws a text label on the HUD built from stored strings, a character and a ping value, in a
 * color made from three components, then resizes the module to fit that text. onRender gets every
 * value it uses, and calls every external method, through private static helpers. Each helper
 * links a CallSite lazily into its own slot of Linkage.cells and then calls the target with
 * invokeExact. The static initializer must run initConstants, initStrings and initSiteSpecs in
 * that order, because each step reads arrays built by the one before. bootstrap turns a siteSpecs
 * entry into a method or field handle.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the module with a starting position and size. onRender recomputes the width and height
 * fields on every frame, so the size given here only holds until the first render.
 */
@HUDModule.Info(name = "Ping", x = 170, y = 170, width = 100, height = 10, category = Category.INFO)
public class Ping extends HUDModule {

    @Override
    public void onRender() {
        // Each component is divided by 255.0f to get a float from 0 to 1, and alpha is fixed at
        // 1.0f. For example, 255 gives 1.0f and 128 gives about 0.502f. The float Color
        // constructor throws IllegalArgumentException when a component falls outside 0..1, so a
        // value above 255 or below 0 makes the render fail.
        Color overallColor = new Color(getRed(getGuiManager()) / 255.0f, getGreen(getGuiManager1()) / 255.0f, getBlue(getGuiManager2()) / 255.0f, 1.0f);
        // From here on in this method, the local name Color means this packed int, not the class.
        // It is passed to drawString as the text color.
        int Color = colorToRgb(overallColor);
        int privatePingValue = getPing();
        // The chain runs from the inside out on a new StringBuilder: strings[constants[0]], then
        // the char from getSuffixChar, then strings[constants[1]], then the ping number, and
        // finally toString. Each append helper returns the builder, which is what lets the calls
        // nest.
        String Final = toString(appendInt(appendString(appendChar(appendString2(new StringBuilder(), (strings[constants[0]])), getSuffixChar()), (strings[constants[1]])), privatePingValue));
        // The int sums are widened to the float parameters of drawString. Its float result is
        // discarded.
        drawString(getFontRenderer(this), Final, getX(this) + constants[2], getY(this) + constants[3], Color);
        // constants[2] is 2 here, so a font height of 9 gives a module height of 18. The same
        // constant also serves as the x offset of the drawn text.
        height = getStringHeight(getFontRenderer2(this)) * constants[2];
        // Width is recomputed from the finished text every frame, so a longer ping number widens
        // the module on the next render.
        width = getStringWidth(getFontRenderer3(this), Final) + constants[3];
    }

    /**
     * Reads cell 0. If nothing is cached there yet, it links a site of colorToRgbType and caches
     * it. If linking throws a LinkageError, it caches the error instead, so every later call
     * rethrows that same error and never retries. Every helper below follows this pattern, each
     * with its own cell number.
     */
    private static int colorToRgb(Color p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", colorToRgbType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int) cast and the Color argument to match the site type
            // exactly; Linkage.site has already checked that type. Linkage.pass rethrows anything
            // the target throws without wrapping it, checked exceptions included.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Caches, in cell 1, the handle of a static Ping method whose shape is given by bootstrapType.
     * Every other helper calls this method before linking its own site. A
     * ReflectiveOperationException is turned into a LinkageError by Linkage.failure, so the
     * failure can be cached and rethrown like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Ping.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape is (Lookup, String, MethodType) returning CallSite, which matches the parameters
     * of bootstrap and the three arguments that Linkage.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, clsArr);
    }

    /**
     * The site type for colorToRgb: it takes a Color and returns an int.
     */
    private static MethodType colorToRgbType() {
        Class<?>[] clsArr = new Class[1];
        clsArr[0] = Color.class;
        return MethodType.methodType(Integer.TYPE, clsArr);
    }

    /**
     * Reads cell 2. getGreen and getBlue use the same site type but their own cells, so each of
     * the three links and caches its own site.
     */
    private static int getRed(GuiManager p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * The site type shared by getRed, getGreen and getBlue: it takes a GuiManager and returns an
     * int.
     */
    private static MethodType guiIntType() {
        Class<?>[] clsArr = new Class[1];
        clsArr[0] = GuiManager.class;
        return MethodType.methodType(Integer.TYPE, clsArr);
    }

    /**
     * A no-argument site that returns a GuiManager. getGuiManager1 and getGuiManager2 repeat it in
     * cells 5 and 7, and onRender calls one of the three for each color component.
     */
    private static GuiManager getGuiManager() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (GuiManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType guiManagerType() {
        Class<?>[] clsArr = new Class[0];
        return MethodType.methodType(GuiManager.class, clsArr);
    }

    /**
     * Cell 4. It has the same type as getRed, but its site is linked separately.
     */
    private static int getGreen(GuiManager p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 5. This is the GuiManager source used for the green component.
     */
    private static GuiManager getGuiManager1() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (GuiManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 6. This is the blue component, taken from the manager that getGuiManager2 returns.
     */
    private static int getBlue(GuiManager p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 7. This is the GuiManager source used for the blue component.
     */
    private static GuiManager getGuiManager2() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (GuiManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 8. It takes no arguments, and its int result becomes the number appended to the label.
     */
    private static int getPing() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intNoArgType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType intNoArgType() {
        Class<?>[] clsArr = new Class[0];
        return MethodType.methodType(Integer.TYPE, clsArr);
    }

    /**
     * Cell 9. This is the last step of the label chain in onRender.
     */
    private static String toString(StringBuilder p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType builderToStringType() {
        Class<?>[] clsArr = new Class[1];
        clsArr[0] = StringBuilder.class;
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Cell 10. It returns the builder so the next call in the chain can keep appending.
     */
    private static StringBuilder appendInt(StringBuilder p0, int p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType appendIntType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = StringBuilder.class;
        clsArr[1] = Integer.TYPE;
        return MethodType.methodType(StringBuilder.class, clsArr);
    }

    /**
     * Cell 11. appendString2 uses the same site type in cell 13, so the two may resolve to
     * different targets.
     */
    private static StringBuilder appendString(StringBuilder p0, String p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType appendStringType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = StringBuilder.class;
        clsArr[1] = String.class;
        return MethodType.methodType(StringBuilder.class, clsArr);
    }

    /**
     * Cell 12. It appends the char that getSuffixChar returns.
     */
    private static StringBuilder appendChar(StringBuilder p0, char p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType appendCharType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = StringBuilder.class;
        clsArr[1] = Character.TYPE;
        return MethodType.methodType(StringBuilder.class, clsArr);
    }

    /**
     * Cell 13. This is the first append on the new builder in onRender.
     */
    private static StringBuilder appendString2(StringBuilder p0, String p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 14. Its char sits between the first two strings of the label.
     */
    private static char getSuffixChar() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", charNoArgType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodType charNoArgType() {
        Class<?>[] clsArr = new Class[0];
        return MethodType.methodType(Character.TYPE, clsArr);
    }

    /**
     * Cell 15. Its site type has five parameters: renderer, text, x, y and color.
     */
    private static float drawString(CFontRenderer p0, String p1, float p2, float p3, int p4) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", drawStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * The parameter order here must match the argument order of the invokeExact call in
     * drawString.
     */
    private static MethodType drawStringType() {
        Class<?>[] clsArr = new Class[5];
        clsArr[0] = CFontRenderer.class;
        clsArr[1] = String.class;
        clsArr[2] = Float.TYPE;
        clsArr[3] = Float.TYPE;
        clsArr[4] = Integer.TYPE;
        return MethodType.methodType(Float.TYPE, clsArr);
    }

    /**
     * Cell 16. It takes the Ping instance, so the site is resolved against this module.
     * getFontRenderer2 and getFontRenderer3 do the same in cells 20 and 22.
     */
    private static CFontRenderer getFontRenderer(Ping p0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pingFontType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * The site type shared by the three font-renderer helpers: it takes a Ping and returns a
     * CFontRenderer.
     */
    private static MethodType pingFontType() {
        Class<?>[] clsArr = new Class[1];
        clsArr[0] = Ping.class;
        return MethodType.methodType(CFontRenderer.class, clsArr);
    }

    /**
     * Cell 17. getY shares this site type but uses cell 18.
     */
    private static int getX(Ping p0) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pingIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * The site type for getX and getY: it takes a Ping and returns an int.
     */
    private static MethodType pingIntType() {
        Class<?>[] clsArr = new Class[1];
        clsArr[0] = Ping.class;
        return MethodType.methodType(Integer.TYPE, clsArr);
    }

    private static int getY(Ping p0) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pingIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 19. onRender multiplies its result by constants[2] to get the module height.
     */
    private static int getStringHeight(CFontRenderer p0) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fontIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * The site type for getStringHeight: it takes a CFontRenderer and returns an int.
     */
    private static MethodType fontIntType() {
        Class<?>[] clsArr = new Class[1];
        clsArr[0] = CFontRenderer.class;
        return MethodType.methodType(Integer.TYPE, clsArr);
    }

    private static CFontRenderer getFontRenderer2(Ping p0) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pingFontType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Cell 21. It measures the finished label, and onRender adds constants[3] to the result to get
     * the width.
     */
    private static int getStringWidth(CFontRenderer p0, String p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringWidthType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * The site type for getStringWidth: it takes a renderer and a String and returns an int.
     */
    private static MethodType stringWidthType() {
        Class<?>[] clsArr = new Class[2];
        clsArr[0] = CFontRenderer.class;
        clsArr[1] = String.class;
        return MethodType.methodType(Integer.TYPE, clsArr);
    }

    private static CFontRenderer getFontRenderer3(Ping p0) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pingFontType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    static {
        // The order matters. initStrings indexes with constants, and initSiteSpecs copies from
        // strings and sizes its arrays with constants.
        initConstants();
        initStrings();
        initSiteSpecs();
    }

    /**
     * The key is built from the digest of the UTF-8 key text. Mode constants[2] is 2, which is
     * Cipher.DECRYPT_MODE. The input is Base64-decoded, decrypted, and read back as UTF-8. Any
     * exception is printed and returns null, and that null is then stored in strings.
     */
    private static String decryptWithDigest(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to UTF-8 text. It then XORs each char with a key char, cycling
     * through the key from offset constants[0]. For example, with a 3-char key and a start index
     * of i, the chars use key positions i%3, (i+1)%3 and so on.
     */
    private static String decryptXor(String obj, String key) {
        obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = constants[0];
        for (char c : obj.toCharArray()) {
            sb.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        return String.valueOf(sb);
    }

    /**
     * A plain equality check. bootstrap uses it to choose the kind of handle.
     */
    private static boolean intEquals(int a, int b) {
        return (a == b);
    }

    /**
     * The array is sized by constants[20], and slots are filled in a scattered order through
     * constants indices, so this must run after initConstants. A failed decryption leaves null in
     * its slot.
     */
    private static void initStrings() {
        strings = new String[constants[20]];
        strings[constants[0]] = decryptDes("", "");

        strings[constants[1]] = decryptWithDigest("", "");

        strings[constants[2]] = decryptXor("", "");

        strings[constants[4]] = decryptXor("", "");

        strings[constants[3]] = decryptXor("", "");

        strings[constants[5]] = decryptXor("", "");

        strings[constants[11]] = decryptWithDigest("", "");

        strings[constants[7]] = decryptDes("", "");

        strings[constants[13]] = decryptXor("", "");

        strings[constants[10]] = decryptXor("", "");

        strings[constants[15]] = decryptDes("", "");

        strings[constants[12]] = decryptDes("", "");

        strings[constants[8]] = decryptDes("", "");

        strings[constants[14]] = decryptDes("", "");

        strings[constants[9]] = decryptWithDigest("", "");

        strings[constants[17]] = decryptDes("", "");

        strings[constants[16]] = decryptWithDigest("", "");

        strings[constants[6]] = decryptWithDigest("", "");

        strings[constants[18]] = decryptDes("", "");

        strings[constants[19]] = decryptWithDigest("", "");

    }

    /**
     * Fills 21 ints used across the class as array indices, sizes, offsets and a cipher mode.
     * Entries 1, 2 and 4 are string lengths 1, 2 and 3. Entry 2 is used both as the decrypt mode
     * and as a draw offset, so changing it affects both.
     */
    private static void initConstants() {
        constants = new int[21];
        constants[0] = ((7 ^ 0x2e) & ~(0xb7 ^ 0x9e));
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = (0x75 ^ 0x71);
        constants[4] = "   ".length();
        constants[5] = (7 ^ 2);
        constants[6] = (0x50 ^ 0x41);
        constants[7] = (44 + 25 - 55 + 165 ^ 174 + 47 - 149 + 108);
        constants[8] = (0x66 ^ 0x6a);
        constants[9] = (0x5c ^ 0x52);
        constants[10] = (0xfa ^ 0xbc ^ (0x3f ^ 0x70));
        constants[11] = (0x88 ^ 0x8e);
        constants[12] = (0xcf ^ 0xc4);
        constants[13] = (0x75 ^ 0x7d);
        constants[14] = (0xb5 ^ 0xb8);
        constants[15] = (0x4a ^ 0x40);
        constants[16] = (0xfa ^ 0x98 ^ (0x3a ^ 0x48));
        constants[17] = (0xa9 ^ 0xa6);
        constants[18] = (0xaf ^ 0x99 ^ (0x7b ^ 0x5f));
        constants[19] = (0x8e ^ 0x9e ^ "   ".length());
        constants[20] = (10 + 51 - 4 + 89 ^ 121 + 63 - 62 + 12);
    }

    private static boolean intLess(int a, int b) {
        return (a < b);
    }

    /**
     * Used by bootstrap to tell method specs (fourth field length up to constants[2]) from field
     * specs.
     */
    private static boolean intLessOrEqual(int a, int b) {
        return (a <= b);
    }

    /**
     * Arrays.copyOf cuts the digest to constants[13] bytes, or pads it with zeros if the digest is
     * shorter, before it becomes the DES key. Any exception is printed and returns null.
     */
    private static String decryptDes(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[13]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each siteSpecs slot is copied from a strings slot, so this must run after initStrings.
     * siteClasses gets three entries, int, CFontRenderer and char, at indices constants[2],
     * constants[1] and constants[0]. bootstrap reads these entries for field specs.
     */
    private static void initSiteSpecs() {
        siteSpecs = new String[constants[6]];
        siteSpecs[constants[7]] = strings[constants[4]];
        siteSpecs[constants[8]] = strings[constants[3]];
        siteSpecs[constants[9]] = strings[constants[5]];
        siteSpecs[constants[10]] = strings[constants[11]];
        siteSpecs[constants[12]] = strings[constants[7]];
        siteSpecs[constants[2]] = strings[constants[13]];
        siteSpecs[constants[14]] = strings[constants[10]];
        siteSpecs[constants[15]] = strings[constants[15]];
        siteSpecs[constants[16]] = strings[constants[12]];
        siteSpecs[constants[1]] = strings[constants[8]];
        siteSpecs[constants[3]] = strings[constants[14]];
        siteSpecs[constants[0]] = strings[constants[9]];
        siteSpecs[constants[5]] = strings[constants[17]];
        siteSpecs[constants[4]] = strings[constants[16]];
        siteSpecs[constants[11]] = strings[constants[6]];
        siteSpecs[constants[13]] = strings[constants[18]];
        siteSpecs[constants[17]] = strings[constants[19]];
        siteClasses = new Class[constants[4]];
        siteClasses[constants[2]] = Integer.TYPE;
        siteClasses[constants[1]] = CFontRenderer.class;
        siteClasses[constants[0]] = Character.TYPE;
    }

    /**
     * Each entry is one delimited spec: owner class, member name, then a descriptor or a
     * siteClasses index, then a field whose length sets the kind of handle.
     */
    private static String[] siteSpecs;

    private static String[] strings;

    private static int[] constants;

    /**
     * Field types that field specs point to by index, in place of a descriptor.
     */
    private static Class[] siteClasses;

    // Resolves a call site from its encoded owner, member name and descriptor or field type.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
            throws NoSuchMethodException, IllegalAccessException {
        // String.split treats the delimiter as a regular expression. Integer.parseInt throws on a
        // name that is not numeric, and that exception is caught below.
        try {
            String[] split = siteSpecs[Integer.parseInt(s)].split(strings[constants[2]]);
            Class<?> classIn = Class.forName(split[constants[0]]);
            String name = split[constants[1]];
            MethodHandle methodHandle = null;
            // Only the length of the fourth field matters. It selects between method and field
            // handles and which kind of each.
            int length = split[constants[4]].length();
            if (intLessOrEqual(length, constants[2])) {
                // The descriptor is resolved with Ping's class loader. A length equal to
                // constants[2] gives a virtual method; a shorter one gives a static method.
                MethodType methodDesc = MethodType.fromMethodDescriptorString(split[constants[2]], Ping.class.getClassLoader());
                if (intEquals(length, constants[2]))
                    methodHandle = lookup.findVirtual(classIn, name, methodDesc);
                else
                    methodHandle = lookup.findStatic(classIn, name, methodDesc);
            } else {
                // For field specs, the third field is a siteClasses index, not a descriptor.
                // Lengths constants[4], constants[3] and constants[5] give a getter, static getter
                // and setter; any other length gives a static setter.
                Class typeLookup = siteClasses[Integer.parseInt(split[constants[2]])];
                if (intEquals(length, constants[4]))
                    methodHandle = lookup.findGetter(classIn, name, typeLookup);
                else if (intEquals(length, constants[3]))
                    methodHandle = lookup.findStaticGetter(classIn, name, typeLookup);
                else if (intEquals(length, constants[5]))
                    methodHandle = lookup.findSetter(classIn, name, typeLookup);
                else
                    methodHandle = lookup.findStaticSetter(classIn, name, typeLookup);
            }
            // A ConstantCallSite's target never changes, so caching the site in a cell cannot go
            // stale.
            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            // On failure this returns null. Linkage.site then wraps the resulting
            // ClassCastException in a BootstrapMethodError, and the helper caches that error in
            // its cell.
            ex.printStackTrace();
            return null;
        }
    }

    // Caches each linked call site, or the error raised while linking it, per cell.
    private static final class Linkage {
        /**
         * There are 23 slots, and each belongs to exactly one helper, numbered 0 to 22. Adding a
         * helper needs a new slot.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage(Object p0, LinkageError p1) {
            value = p0;
            error = p1;
        }

        /**
         * compareAndSet only installs a value into an empty slot. The method returns whatever the
         * slot holds, so threads racing on a first call all end up using the first value stored,
         * even if that is an error.
         */
        static Linkage keep(int p0, Object p1, LinkageError p2) {
            cells.compareAndSet(p0, null, new Linkage(p1, p2));
            return cells.get(p0);
        }

        /**
         * Rethrows the cached error on every call, so a site that failed to link fails the same
         * way each time.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * p1 holds the lookup, the name and the expected MethodType, in that order. The target
         * type must equal p1[2] exactly, or invokeExact in the helpers would fail later. Errors
         * pass through unchanged, and every other throwable becomes a BootstrapMethodError, so the
         * helpers' LinkageError catch sees every failure.
         */
        static Object site(MethodHandle p0, Object... p1) {
            Object site;
            try {
                site = p0.invokeWithArguments(p1);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(p1[2]))
                    throw new WrongMethodTypeException();
            } catch (Error exception) {
                throw exception;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
            return site;
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters. Its result goes through an identity handle of the class in p1[2], which
         * checks and converts the result to that type.
         */
        static Object constant(MethodHandle p0, Object... p1) {
            try {
                if (p0.type().parameterCount() < 2 || p0.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) p1[2]).invoke(p0.invokeWithArguments(p1));
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Returns the cause as-is if it is already a LinkageError. Otherwise it picks the matching
         * LinkageError subtype, falling back to IncompatibleClassChangeError, and sets the
         * original cause, or the exception itself, as the cause.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) error = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) error = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) error = new NoSuchFieldError(roe.getMessage());
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so th is rethrown unchanged even if it is a checked exception.
         * The RuntimeException return type only lets callers write throw pass(th); the method
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}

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

@HUDModule.Info(category = Category.INFO, name = "FPS", x = 160, y = 160, width = 100, height = 10)
public class FPS extends HUDModule {
    @Override
    public void onRender() {
        int rgb = toRgb(new Color(red(getGuiManager()) / 255.0f, green(getGuiManagerForGreen()) / 255.0f, blue(getGuiManagerForBlue()) / 255.0f, 1f));

        String text = toStringValue(appendInt(appendString(appendChar(appendLeadingString(new StringBuilder(), strings[0]), getSeparatorChar()), strings[1]), getIntValue()));

        drawString(getFontRenderer(this), text, getX(this) + 2, getY(this) + 4, rgb);

        height = getFontHeight(getFontRendererForHeight(this)) * 2;
        width = getStringWidth(getFontRendererForWidth(this), text) + 4;
    }

    private static boolean isEqual(final int i, final int j) {
        return i == j;
    }

    private static String decryptDesWithKey(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), FPS.constants[11]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(FPS.constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isLess(final int i, final int j) {
        return i < j;
    }

    // Bootstrap method: resolves an encoded member reference into a constant call site.
    private static CallSite linkCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            final String[] split = FPS.callSpecs[Integer.parseInt(s)].split(FPS.strings[FPS.constants[2]]);
            final Class<?> forName = Class.forName(split[FPS.constants[0]]);
            final String s2 = split[FPS.constants[1]];
            MethodHandle methodHandle;
            final int length = split[FPS.constants[4]].length();
            if (isLessOrEqual(length, FPS.constants[2])) {
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[FPS.constants[2]], FPS.class.getClassLoader());
                if (isEqual(length, FPS.constants[2])) {
                    methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
                    "".length();
                    if (" ".length() < " ".length()) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
                }
                "".length();
                if (null != null) {
                    return null;
                }
            }
            else {
                final Class clazz = FPS.types[Integer.parseInt(split[FPS.constants[2]])];
                if (isEqual(length, FPS.constants[4])) {
                    methodHandle = lookup.findGetter(forName, s2, clazz);
                    "".length();
                    if (((0x12 ^ 0x2A) & ~(0x0D ^ 0x35)) != 0x0) {
                        return null;
                    }
                }
                else if (isEqual(length, FPS.constants[3])) {
                    methodHandle = lookup.findStaticGetter(forName, s2, clazz);
                    "".length();
                    if ((0xB1 ^ 0xB5) < -" ".length()) {
                        return null;
                    }
                }
                else if (isEqual(length, FPS.constants[5])) {
                    methodHandle = lookup.findSetter(forName, s2, clazz);
                    "".length();
                    if ("  ".length() == (0xE ^ 0x17 ^ (0x7A ^ 0x77))) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(forName, s2, clazz);
                }
            }
            return new ConstantCallSite(methodHandle);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String decodeXor(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = FPS.constants[0];
        for (char c : s.toCharArray()) {
            sb.append((char) (c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (-" ".length() >= (0xC2 ^ 0xC6)) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static void initConstants() {
        FPS.constants = new int[21];
        FPS.constants[0] = 0;
        FPS.constants[1] = " ".length();
        FPS.constants[2] = "  ".length();
        FPS.constants[3] = 4;
        FPS.constants[4] = "   ".length();
        FPS.constants[5] = 5;
        FPS.constants[6] = 17;
        FPS.constants[7] = 12;
        FPS.constants[8] = 6;
        FPS.constants[9] = 10;
        FPS.constants[10] = 7;
        FPS.constants[11] = 8;
        FPS.constants[12] = 9;
        FPS.constants[13] = 15;
        FPS.constants[14] = 11;
        FPS.constants[15] = 13;
        FPS.constants[16] = 14;
        FPS.constants[17] = 16;
        FPS.constants[18] = 18;
        FPS.constants[19] = 19;
        FPS.constants[20] = 20;
    }

    private static void initStrings() {
        FPS.strings = new String[FPS.constants[20]];
        FPS.strings[FPS.constants[0]] = decryptDes("", "");
        FPS.strings[FPS.constants[1]] = decodeXor("", "");
        FPS.strings[FPS.constants[2]] = decodeXor("", "");
        FPS.strings[FPS.constants[4]] = decodeXor("", "");
        FPS.strings[FPS.constants[3]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[5]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[8]] = decodeXor("", "");
        FPS.strings[FPS.constants[10]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[11]] = decodeXor("", "");
        FPS.strings[FPS.constants[12]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[9]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[14]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[7]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[15]] = decodeXor("", "");
        FPS.strings[FPS.constants[16]] = decryptDes("", "");
        FPS.strings[FPS.constants[13]] = decryptDes("", "");
        FPS.strings[FPS.constants[17]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[6]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[18]] = decryptDesWithKey("", "");
        FPS.strings[FPS.constants[19]] = decodeXor("", "");
    }

    private static boolean isLessOrEqual(final int i, final int j) {
        return i <= j;
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(FPS.constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        initConstants();
        initStrings();
        initCallSpecs();
    }

    private static void initCallSpecs() {
        FPS.callSpecs = new String[FPS.constants[6]];
        FPS.callSpecs[FPS.constants[0]] = FPS.strings[FPS.constants[4]];
        FPS.callSpecs[FPS.constants[5]] = FPS.strings[FPS.constants[3]];
        FPS.callSpecs[FPS.constants[2]] = FPS.strings[FPS.constants[5]];
        FPS.callSpecs[FPS.constants[7]] = FPS.strings[FPS.constants[8]];
        FPS.callSpecs[FPS.constants[9]] = FPS.strings[FPS.constants[10]];
        FPS.callSpecs[FPS.constants[1]] = FPS.strings[FPS.constants[11]];
        FPS.callSpecs[FPS.constants[8]] = FPS.strings[FPS.constants[12]];
        FPS.callSpecs[FPS.constants[13]] = FPS.strings[FPS.constants[9]];
        FPS.callSpecs[FPS.constants[12]] = FPS.strings[FPS.constants[14]];
        FPS.callSpecs[FPS.constants[10]] = FPS.strings[FPS.constants[7]];
        FPS.callSpecs[FPS.constants[3]] = FPS.strings[FPS.constants[15]];
        FPS.callSpecs[FPS.constants[16]] = FPS.strings[FPS.constants[16]];
        FPS.callSpecs[FPS.constants[11]] = FPS.strings[FPS.constants[13]];
        FPS.callSpecs[FPS.constants[4]] = FPS.strings[FPS.constants[17]];
        FPS.callSpecs[FPS.constants[14]] = FPS.strings[FPS.constants[6]];
        FPS.callSpecs[FPS.constants[15]] = FPS.strings[FPS.constants[18]];
        FPS.callSpecs[FPS.constants[17]] = FPS.strings[FPS.constants[19]];
        (FPS.types = new Class[FPS.constants[4]])[FPS.constants[1]] = CFontRenderer.class;
        FPS.types[FPS.constants[0]] = Character.TYPE;
        FPS.types[FPS.constants[2]] = Integer.TYPE;
    }

    private static int[] constants;

    private static String[] strings;

    private static String[] callSpecs;

    private static Class[] types;

    private static int toRgb(final Color color) {
        Linkage linkage = Linkage.cells.get(FPS.constants[0]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[0], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRgbType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[0], null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(color);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(FPS.constants[1]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[1], MethodHandles.lookup().findStatic(FPS.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(FPS.constants[1], null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[1], null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[FPS.constants[0]] = MethodHandles.Lookup.class;
        array[FPS.constants[1]] = String.class;
        array[FPS.constants[2]] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }

    private static MethodType toRgbType() {
        final Class[] array = {null};
        array[FPS.constants[0]] = Color.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    // Caches each lazily linked call site, or the linkage error it failed with.
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(23);
        }

        static Linkage keep(final int n, final Object o, final LinkageError ex) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, ex));
            return Linkage.cells.get(n);
        }

        Object get() {
            if (FPS.Linkage.this.error != null) {
                throw FPS.Linkage.this.error;
            }
            return FPS.Linkage.this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            Object callSite;
            try {
                callSite = methodHandle.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[FPS.constants[2]])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return callSite;
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            Object value;
            try {
                if (methodHandle.type().parameterCount() < FPS.constants[2] || methodHandle.type().parameterType(FPS.constants[0]) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = MethodHandles.identity((Class<Object>) array[FPS.constants[2]]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return err;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

    private static int red(final GuiManager guiManager) {
        Linkage linkage = Linkage.cells.get(FPS.constants[2]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[2], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerToIntType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[2], null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(guiManager);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType guiManagerToIntType() {
        final Class[] array = {null};
        array[FPS.constants[0]] = GuiManager.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    private static GuiManager getGuiManager() {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgGuiManagerType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (GuiManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType noArgGuiManagerType() {
        final Class[] array = new Class[FPS.constants[0]];
        return MethodType.methodType(GuiManager.class, array);
    }

    private static int green(final GuiManager guiManager) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerToIntType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(guiManager);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static GuiManager getGuiManagerForGreen() {
        Linkage linkage = Linkage.cells.get(FPS.constants[5]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[5], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgGuiManagerType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[5], null, linkageError);
            }
        }
        try {
            return (GuiManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int blue(final GuiManager guiManager) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiManagerToIntType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(guiManager);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static GuiManager getGuiManagerForBlue() {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgGuiManagerType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (GuiManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String toStringValue(final StringBuilder sb) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringValueType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(sb);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType stringValueType() {
        final Class[] array = {null};
        array[FPS.constants[0]] = StringBuilder.class;
        return MethodType.methodType(String.class, array);
    }

    private static StringBuilder appendInt(final StringBuilder sb, final int n) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType appendIntType() {
        final Class[] array = new Class[FPS.constants[2]];
        array[FPS.constants[0]] = StringBuilder.class;
        array[FPS.constants[1]] = Integer.TYPE;
        return MethodType.methodType(StringBuilder.class, array);
    }

    private static StringBuilder appendString(final StringBuilder sb, final String s) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, s);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType appendStringType() {
        final Class[] array = new Class[FPS.constants[2]];
        array[FPS.constants[0]] = StringBuilder.class;
        array[FPS.constants[1]] = String.class;
        return MethodType.methodType(StringBuilder.class, array);
    }

    private static StringBuilder appendChar(final StringBuilder sb, final char c) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, c);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType appendCharType() {
        final Class[] array = new Class[FPS.constants[2]];
        array[FPS.constants[0]] = StringBuilder.class;
        array[FPS.constants[1]] = Character.TYPE;
        return MethodType.methodType(StringBuilder.class, array);
    }

    private static StringBuilder appendLeadingString(final StringBuilder sb, final String s) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, s);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static char getSeparatorChar() {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", charSupplierType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (char) ((CallSite) linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType charSupplierType() {
        final Class[] array = new Class[FPS.constants[0]];
        return MethodType.methodType(Character.TYPE, array);
    }

    private static int getIntValue() {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSupplierType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType intSupplierType() {
        final Class[] array = new Class[FPS.constants[0]];
        return MethodType.methodType(Integer.TYPE, array);
    }

    private static float drawString(final CFontRenderer cFontRenderer, final String s, final float n, final float n2, final int n3) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", drawStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(cFontRenderer, s, n, n2, n3);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType drawStringType() {
        final Class[] array = new Class[5];
        array[FPS.constants[0]] = CFontRenderer.class;
        array[FPS.constants[1]] = String.class;
        array[FPS.constants[2]] = Float.TYPE;
        array[FPS.constants[4]] = Float.TYPE;
        array[FPS.constants[3]] = Integer.TYPE;
        return MethodType.methodType(Float.TYPE, array);
    }

    private static CFontRenderer getFontRenderer(final FPS fps) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fontRendererType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linkage.get()).getTarget().invokeExact(fps);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType fontRendererType() {
        final Class[] array = new Class[FPS.constants[1]];
        array[FPS.constants[0]] = FPS.class;
        return MethodType.methodType(CFontRenderer.class, array);
    }

    private static int getX(final FPS fps) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fpsIntType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(fps);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType fpsIntType() {
        final Class[] array = new Class[FPS.constants[1]];
        array[FPS.constants[0]] = FPS.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    private static int getY(final FPS fps) {
        Linkage linkage = Linkage.cells.get(FPS.constants[18]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[18], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fpsIntType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[18], null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(fps);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int getFontHeight(final CFontRenderer cFontRenderer) {
        Linkage linkage = Linkage.cells.get(FPS.constants[19]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[19], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fontHeightType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[19], null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(cFontRenderer);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType fontHeightType() {
        final Class[] array = {null};
        array[FPS.constants[0]] = CFontRenderer.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    private static CFontRenderer getFontRendererForHeight(final FPS fps) {
        Linkage linkage = Linkage.cells.get(FPS.constants[20]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(FPS.constants[20], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fontRendererType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(FPS.constants[20], null, linkageError);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linkage.get()).getTarget().invokeExact(fps);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int getStringWidth(final CFontRenderer cFontRenderer, final String s) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringWidthType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(cFontRenderer, s);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType stringWidthType() {
        final Class[] array = new Class[FPS.constants[2]];
        array[FPS.constants[0]] = CFontRenderer.class;
        array[FPS.constants[1]] = String.class;
        return MethodType.methodType(Integer.TYPE, array);
    }

    private static CFontRenderer getFontRendererForWidth(final FPS fps) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fontRendererType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (CFontRenderer) ((CallSite) linkage.get()).getTarget().invokeExact(fps);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
}

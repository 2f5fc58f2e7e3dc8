/*
 * Reads and adjusts packed 0xRRGGBB colors: channel getters shift and mask an int, and the
 * getHoovered overloads either return the color or mask each channel's top bit and shift left by
 * one. The Color overload gets its int through two cached call sites. The static initializer fills
 * the number table, then the decoded strings, then the table of entries that bootstrap splits into
 * an owner, a name, a kind and a descriptor. Linkage stores, per cell, the first resolved handle
 * or linkage error so that later calls reuse it.
 */
package com.alterel.futurex.utils;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ColorUtil {

    /**
     * Base64-decodes the input as UTF-8, then XORs each char with the key char at the same index
     * modulo the key length.
     */
    private static String decodeXor(String obj, String key) {
        obj = new String(java.util.Base64.getDecoder().decode(obj.getBytes(java.nio.charset.StandardCharsets.UTF_8)), java.nio.charset.StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        for (int i = 0, j = 0; i < obj.toCharArray().length; i++, j++) {
            sb.append((char) (obj.toCharArray()[i] ^ keyChars[j % keyChars.length]));
        }
        return String.valueOf(sb);
    }

    /**
     * The Color(int) constructor ignores the top byte, so the result is opaque.
     */
    public static Color getColor(int color) {
        return new Color(color);
    }

    public static int getGreen(int color) {
        // Shifts by 8 and masks with 255; shift binds tighter than &, so 0x12345678 gives 0x56.
        return color >> intConstants[2] & intConstants[1];
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Slot 0 is the separator that bootstrap splits entries on; slot 1 becomes the sole bootstrap
     * entry. The table size 2 comes from intConstants, so this must run after initIntConstants.
     */
    private static void initStringConstants() {
        stringConstants = new String[intConstants[7]];
        stringConstants[intConstants[5]] = decodeXor("", "");
        stringConstants[intConstants[4]] = decodeDes("", "");
    }

    /**
     * Resolves a call site from a separator-split entry: owner class, member name,
     * a kind marker (its length selects the lookup) and a descriptor or class index.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType type) throws NoSuchMethodException, IllegalAccessException {
        CallSite result;
        try {
            // The name passed to bootstrap is an index into bootstrapStrings; a non-numeric name
            // throws and ends in the null return below.
            int entry = Integer.parseInt(index);
            String separator = stringConstants[intConstants[5]];
            String[] parts = bootstrapStrings[entry].split(separator);
            Class owner = Class.forName(parts[intConstants[5]]);
            String name = parts[intConstants[4]];
            MethodHandle handle = null;
            // The kind is the length of field 3; 2 selects a virtual method, less than 2 a static
            // method, 3 a getter, 4 a static getter, 5 a setter and anything longer a static
            // setter.
            int kind = parts[intConstants[6]].length();
            if (isLessOrEqual(kind, intConstants[7])) {
                // For methods, field 2 is a JVM descriptor string resolved against this class's
                // loader.
                MethodType descriptor = MethodType.fromMethodDescriptorString(parts[intConstants[7]],
                        ColorUtil.class.getClassLoader());
                if (isEqual(kind, intConstants[7])) {
                    handle = lookup.findVirtual(owner, name, descriptor);
                } else {
                    handle = lookup.findStatic(owner, name, descriptor);
                }
            } else {
                // For fields, field 2 is instead an index into classTable giving the field's type.
                Class fieldType = classTable[Integer.parseInt(parts[intConstants[7]])];
                if (isEqual(kind, intConstants[6])) {
                    handle = lookup.findGetter(owner, name, fieldType);
                } else if (isEqual(kind, intConstants[8])) {
                    handle = lookup.findStaticGetter(owner, name, fieldType);
                } else if (isEqual(kind, intConstants[9])) {
                    handle = lookup.findSetter(owner, name, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, name, fieldType);
                }
            }
            ConstantCallSite callSite = new ConstantCallSite(handle);
            result = callSite;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return result;
    }

    public static int getHoovered(Color color, boolean hoovered) {
        // Hovered: the int from the linked mask call is masked and shifted like the int overload;
        // otherwise the int from the other linked call is returned.
        return isNonZero(hoovered ? 1 : 0) ? (linkedHooverMask(color) & intConstants[3]) << intConstants[4] : linkedColor(color);
    }

    // Hoovered colors have each channel doubled; the alpha byte is dropped.
    public static int getHoovered(int color, boolean hoovered) {
        // Masking with 0x7f7f7f clears each channel's top bit before the shift, so no channel
        // carries into the next: 0xFF8040 becomes 0x7F0040, then 0xFE0080.
        return isNonZero(hoovered ? 1 : 0) ?
                (color & intConstants[3]) << intConstants[4] :
                color;
    }

    /**
     * Reads stringConstants[1], so it must follow initStringConstants.
     */
    private static void initBootstrapStrings() {
        bootstrapStrings = new String[intConstants[4]];
        bootstrapStrings[intConstants[5]] = stringConstants[intConstants[4]];
        classTable = new Class[intConstants[5]];
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    public static int getRed(int color) {
        // Shifts by 16 and masks with 255, giving the red byte of 0xAARRGGBB.
        return color >> intConstants[0] & intConstants[1];
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static String decodeDes(String obj, String key) {
        try {
            // The key is the digest of the key text cut to its first 8 bytes, the DES key length.
            byte[] keyBytes = java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)), intConstants[2]);
            javax.crypto.SecretKey secretKey = new javax.crypto.spec.SecretKeySpec(keyBytes, "DES");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE; on any failure the trace is printed and null
            // returned.
            cipher.init(intConstants[7], secretKey);
            byte[] decodedBytes = cipher.doFinal(java.util.Base64.getDecoder().decode(obj.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return new String(decodedBytes, java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getBlue(int color) {
        // Masks the low byte only, so alpha, red and green are ignored.
        return color & intConstants[1];
    }

    private static void initIntConstants() {
        intConstants = new int[10];
        intConstants[0] = 16;
        intConstants[1] = 255;
        // Several entries are XOR expressions: 2^10 is 8, 1^0 is 1, 1^2 is 3 and 7^5 is 2.
        intConstants[2] = 2 ^ 10;
        intConstants[3] = 0x7f7f7f;
        intConstants[4] = 1 ^ 0;
        intConstants[5] = 0;
        intConstants[6] = 1 ^ 2;
        intConstants[7] = 7 ^ 5;
        intConstants[8] = 4;
        intConstants[9] = 5;
    }

    static {
        // The other two initializers index arrays through intConstants, so this order is required.
        initIntConstants();
        initStringConstants();
        initBootstrapStrings();
    }

    private final static class Linkage {
        /**
         * Three cells: 0 for the hover-mask site, 1 for the bootstrap handle and 2 for the plain
         * color site.
         */
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored result sticks; a thread that loses the race returns the
            // winner's Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call instead of retrying resolution.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // arguments[2] is the expected MethodType; the target must match it exactly or
                // invokeExact later would fail.
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap must take at least a Lookup and one more argument; the identity
                // handle then checks the result against the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                Object made = MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the reflective exception maps to the
         * matching Error type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return ((LinkageError) failure.getCause());
            }

            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException)
                error = new IllegalAccessError(failure.getMessage());

            if (failure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(failure.getMessage());

            if (failure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(failure.getMessage());

            error.initCause((failure.getCause() == null ? failure : failure.getCause()));

            return error;
        }

        /**
         * The unchecked cast lets a checked Throwable leave without a throws clause; the return
         * type lets callers write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle linkageBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Finds a static method on this class with the (Lookup, String,
                // MethodType)CallSite shape; lookup failures are cached in cell 1 as
                // LinkageErrors.
                linked = Linkage.keep(1, MethodHandles
                        .lookup().findStatic(ColorUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    private static MethodType colorIntType() {
        return MethodType.methodType(int.class, new Class<?>[]{Color.class});
    }

    private static int linkedColor(Color receiver) {
        Linkage linked0 = Linkage.cells.get(2);
        if (linked0 == null) {
            try {
                // site checks that the target has the (Color)int type, which is also the exact
                // type invokeExact is called with below.
                linked0 = Linkage.keep(2, Linkage.site(linkageBootstrap(), MethodHandles.lookup(), "", colorIntType()), null);
            } catch (LinkageError error) {
                linked0 = Linkage.keep(2, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) linked0.get()).getTarget();
            return (int) target.invokeExact(receiver);
        } catch (Throwable throwable) {
            // Exceptions from the target are rethrown unwrapped and unchecked.
            throw Linkage.pass(throwable);
        }
    }

    private static int linkedHooverMask(Color receiver) {
        Linkage linked0 = Linkage.cells.get(0);
        if (linked0 == null) {
            try {
                // Same as linkedColor but cached in cell 0, so the two calls resolve and fail
                // independently.
                linked0 = Linkage.keep(0, Linkage.site(linkageBootstrap(), MethodHandles.lookup(), "", colorIntType()), null);
            } catch (LinkageError error) {
                linked0 = Linkage.keep(0, null, error);
            }
        }
        try {
            MethodHandle target0 = ((CallSite) linked0.get()).getTarget();
            return (int) target0.invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * bootstrapStrings holds separator-joined entries indexed by the call-site name; classTable
     * maps field-type indices to classes.
     */
    private static String[] bootstrapStrings;
    private static String[] stringConstants;
    private static int[] intConstants;
    private static Class[] classTable;
}

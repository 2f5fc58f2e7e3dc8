/*
 * Holds an integer setting with optional lower and upper bounds, and offers chaining builders that
 * turn the current state of other settings (integer, float, double, boolean, mode and page) into
 * predicates handed to the inherited v. Nearly every field access and call is routed through a
 * private static helper that lazily links a call site. The helper asks the bootstrap method to
 * resolve a descriptor from names, caches the outcome in Linkage.cells, and then calls the target
 * with invokeExact. The static initializer must fill ints, then encoded, then names, because the
 * later tables are indexed through ints and names copies entries out of encoded. Cells may be
 * filled from any thread on first use, and the first record stored in a slot, whether a site or an
 * error, is the one every later call sees.
 */
package com.alterel.futurex.settings;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Integer setting whose bounds and filters are reached through lazily linked call sites; every
 * builder returns an IValue so calls can be chained.
 */
public class IValue extends Value<Integer> {
    /**
     * Bounds for this setting; the constructor passes its bounds to setter-shaped call sites
     * rather than assigning these fields directly.
     */
    protected Integer min, max;
    /**
     * Small constants used as array indices, array sizes and cipher modes throughout the class;
     * filled by initInts before any other static table is built, and every later table lookup
     * depends on that order.
     */
    private static int[] ints;
    /**
     * strings decoded at class initialisation; the first one is the descriptor separator
     */
    private static String[] encoded;
    /**
     * member descriptors resolved by the bootstrap method, indexed by call site id
     */
    private static String[] names;
    /**
     * field types for getter and setter handles
     */
    private static Class[] types;

    // Three-way compare; NaN compares as less.
    private static int compareNaNLow1(final double a, final double b) {
        // NaN on either side fails both the greater-than and the equality test, so the result is
        // -1; e.g. (NaN, 3) gives -1, (4, 3) gives 1 and (3, 3) gives 0. Used by the FValue branch
        // of the three-argument c.
        return a > b ? 1 : a == b ? 0 : -1;
    }

    private static boolean isLess(final int a, final int b) {
        return a < b;
    }

    /**
     * Base64-decodes text, reads the bytes as UTF-8, then XORs each character with a key character
     * chosen by a position that cycles through the key; the XOR works on UTF-16 chars, not on the
     * decoded bytes.
     */
    private static String decodeXor(final String text, final String key) {
        final String s = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder clean = new StringBuilder();
        final char[] keyArray = key.toCharArray();
        // The key position starts at ints[1], which evaluates to zero, so the first character is
        // paired with the first key character.
        int x = ints[1];
        for (char ch : s.toCharArray()) {
            // The modulo wraps the position so a key shorter than the text repeats; e.g. with a
            // three-character key the fifth character (x = 4) uses key index 4 % 3 = 1.
            ch ^= keyArray[x % keyArray.length];
            clean.append(ch);
            "".length();
            x += 1;
            "".length();
            if (" ".length() >= "   ".length()) {
                return null;
            }
        }
        return String.valueOf(clean);
    }

    /**
     * Reads through call site 0, typed (IValue)Integer; the first call links the site and later
     * calls reuse the cached one.
     */
    public Integer getMax() {
        return readMax(this);
    }

    /**
     * Same ordering as compareNaNLow1, NaN giving -1; used by the DValue branch of c(min, value).
     */
    private static int compareNaNLow2(final double a, final double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    private static boolean isTrue(final int a) {
        return a != 0;
    }

    private static boolean isLessOrEqual(final int a, final int b) {
        return a <= b;
    }

    private static boolean isZero(final int a) {
        return a == 0;
    }

    // Three-way compare; NaN compares as greater.
    private static int compareNaNHigh1(final double a, final double b) {
        // NaN fails both tests and yields 1; e.g. (NaN, 3) gives 1 and (2, 3) gives -1. Used by
        // the FValue branch of the three-argument c.
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Paired with compareNaNHigh results: -1 or 0 means the value sits at or below the upper
     * bound, while NaN yields 1 and fails.
     */
    private static boolean isNonPositive(final int a) {
        return a <= 0;
    }

    /**
     * Same ordering as compareNaNHigh1; used by the FValue branch of c(value, max).
     */
    private static int compareNaNHigh2(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Same ordering as compareNaNLow1; used by the FValue branch of c(min, value).
     */
    private static int compareNaNLow3(final double a, final double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    /**
     * Hashes the key, keeps the first ints[12] bytes of the digest (0x92 ^ 0x9a, which is 8, the
     * DES key size) as the key, then DES-decrypts the Base64-decoded text and reads the result as
     * UTF-8.
     */
    private static String decryptDes(final String text, final String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), ints[12]), "DES");
            Cipher des = Cipher.getInstance("DES");
            // ints[3] is 2, the value of Cipher.DECRYPT_MODE, so the cipher is set up to decrypt.
            des.init(ints[3], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as an unknown digest, bad padding or malformed Base64, is printed
            // and turned into null, so callers get null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same ordering as compareNaNHigh1; used by the DValue branch of c(value, max).
     */
    private static int compareNaNHigh3(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Same ordering as compareNaNLow1; used by the IValue branch of c(min, value).
     */
    private static int compareNaNLow4(final double a, final double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    /**
     * Same ordering as compareNaNLow1; used by the DValue branch of the three-argument c.
     */
    private static int compareNaNLow5(final double a, final double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }

    static {
        // Order matters: initEncoded and initNames both index through ints, and initNames copies
        // entries out of encoded, so calling them in another order would read a null array.
        initInts();
        initEncoded();
        initNames();
    }

    /**
     * Builds the descriptor table read by the bootstrap method: each names slot is a call-site id
     * and receives one decoded string from encoded, while types holds the field classes that a
     * getter or setter descriptor selects by index.
     */
    private static void initNames() {
        names = new String[ints[6]];
        names[ints[7]] = encoded[ints[0]];
        names[ints[1]] = encoded[ints[3]];
        names[ints[8]] = encoded[ints[2]];
        names[ints[9]] = encoded[ints[4]];
        names[ints[5]] = encoded[ints[5]];
        names[ints[10]] = encoded[ints[8]];
        names[ints[11]] = encoded[ints[7]];
        names[ints[3]] = encoded[ints[12]];
        names[ints[13]] = encoded[ints[11]];
        names[ints[14]] = encoded[ints[15]];
        names[ints[4]] = encoded[ints[16]];
        names[ints[2]] = encoded[ints[14]];
        names[ints[0]] = encoded[ints[9]];
        names[ints[16]] = encoded[ints[17]];
        names[ints[17]] = encoded[ints[18]];
        names[ints[15]] = encoded[ints[10]];
        names[ints[12]] = encoded[ints[13]];
        names[ints[18]] = encoded[ints[6]];
        // types has two entries, so the index part of a field descriptor must parse to 0 or 1.
        types = new Class[ints[3]];
        // ints[0] is 1 and ints[1] is 0, so types[1] is List and types[0] is Integer.
        types[ints[0]] = List.class;
        types[ints[1]] = Integer.class;
    }

    /**
     * Passes name and default to the Value constructor, then hands min and max to call sites 2 and
     * 3, both typed (IValue, Integer)void; null bounds are passed through as null references.
     */
    public IValue(String name, Integer defaultValue, Integer min, Integer max) {
        super(name, defaultValue);
        writeMin(this, min);
        writeMax(this, max);
    }

    /**
     * Routes the predicate through call site 4, typed (IValue, Predicate)IValue, instead of
     * calling the inherited v directly, so the linked target decides the result.
     */
    @Override
    public Value v(Predicate predicate) {
        return filterValue(this, predicate);
    }

    /**
     * Calls the inherited v directly and casts its result; the cast throws ClassCastException if a
     * non-null result is not an IValue.
     */
    public IValue v_2(Predicate<Object> predicate) {
        return (IValue) super.v(predicate);
    }

    /**
     * Builds an inclusive range condition on another setting. The branch is picked once, from
     * value's runtime class; the predicate ignores its own argument and reads value's current
     * number on every evaluation, so later changes to value are seen.
     */
    public IValue c(final double min, final Value value, final double max) {
        if (isTrue(value instanceof IValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                // e.g. min 0, max 10 and current value 5: compareNaNHigh4(5, 10) is -1 and
                // compareNaNLow6(5, 0) is 1, so n becomes ints[0] = 1 and the predicate is true;
                // with 12 the first test gives 1 and n becomes ints[1] = 0, so it is false. The
                // value is read separately for each bound.
                if (isNonPositive(compareNaNHigh4(unboxInt((Integer) readValue((IValue) value)), max))
                        && isNonNegative(compareNaNLow6(unboxInt2((Integer) readValue2((IValue) value)), min))) {
                    n = ints[0];
                    "".length();
                    if (-" ".length() != -" ".length()) {
                        return ((0x92 ^ 0xc7) & ~(0xc9 ^ 0x9c) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                // Only the low bit of n decides the result: 1 gives true, 0 gives false.
                return (n & 1) != 0;
            });
        }
        // Float values widen to double before comparing, so a bound equal to 0.1 rejects 0.1f,
        // because (double) 0.1f is 0.10000000149011612.
        if (isTrue(value instanceof FValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                // A NaN value fails: compareNaNHigh1 gives 1 for NaN, which is not non-positive.
                if (isNonPositive(compareNaNHigh1(unboxFloat((Float) readFValue((FValue) value)), max))
                        && isNonNegative(compareNaNLow1(unboxFloat2((Float) readFValue2((FValue) value)), min))) {
                    n = ints[0];
                    "".length();
                    if ((0xb3 ^ 0xb7) == "  ".length()) {
                        return ((0x8e ^ 0x89) & ~(0xc2 ^ 0xc5) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        // Same range test for double settings; no widening happens here, so the bounds compare
        // exactly.
        if (isTrue(value instanceof DValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                if (isNonPositive(compareNaNHigh5(unboxDouble((Double) readDValue((DValue) value)), max))
                        && isNonNegative(compareNaNLow5(unboxDouble2((Double) readDValue2((DValue) value)), min))) {
                    n = ints[0];
                    "".length();
                    if (null != null) {
                        return ((0xdb ^ 0xae ^ (0xc6 ^ 0x8d)) & (0x29 ^ 8 ^ (0x28 ^ 0x37) ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        // Fallback for any other Value class and for null, since instanceof is false for null:
        // ints[0] is 1, so the predicate always returns true.
        return (IValue) super.v(v -> ints[0] != 0);
    }

    /**
     * Reads through call site 17, which has the same type as getMax's site but its own cell and
     * link.
     */
    public Integer getMin() {
        return readMin(this);
    }

    /**
     * Unlike the other builders, appends a predicate straight to the list returned by call site 19
     * instead of passing it to v, and discards the add result. The predicate resolves the mode
     * from value and the mode string through call site 21 and tests it through call site 20 on
     * each evaluation, so that lookup and any exception it raises happen then, not when m is
     * called.
     */
    public IValue m(MValue value, String mode) {
        addPredicate(readList(this), (Predicate<Object>) v -> checkMode(parseMode(value, mode)));
        "".length();
        // Returns this so further builders can be chained.
        return this;
    }

    /**
     * Same ordering as compareNaNLow1; used by the IValue branch of the three-argument c.
     */
    private static int compareNaNLow6(final double a, final double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    /**
     * Same ordering as compareNaNHigh1; used by the IValue branch of the three-argument c.
     */
    private static int compareNaNHigh4(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Lower-bound-only version of c: the predicate holds while the other setting's current value
     * is at or above min; e.g. min 3 and value 3 give compareNaNLow4(3, 3) = 0, which passes,
     * while NaN gives -1 and fails.
     */
    public IValue c(final double min, final Value value) {
        if (isTrue(value instanceof IValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                if (isNonNegative(compareNaNLow4(unboxInt3((Integer) readValue3((IValue) value)), min))) {
                    n = ints[0];
                    "".length();
                    if ("   ".length() <= -" ".length()) {
                        return ((0x1f ^ 0x39) & ~(0x2d ^ 0xb) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        if (isTrue(value instanceof FValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                if (isNonNegative(compareNaNLow3(unboxFloat3((Float) readFValue3((FValue) value)), min))) {
                    n = ints[0];
                    "".length();
                    if ("  ".length() == 0) {
                        return ((0xb0 ^ 0x97 ^ (0x9c ^ 0xaa))
                                & (61 + 103 - 55 + 82 ^ 153 + 90 - 242 + 173 ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        if (isTrue(value instanceof DValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                if (isNonNegative(compareNaNLow2(unboxDouble3((Double) readDValue3((DValue) value)), min))) {
                    n = ints[0];
                    "".length();
                    if ("   ".length() <= ((96 + 131 - 64 + 77 ^ 34 + 36 - -7 + 83)
                            & (0xcf ^ 0xc6 ^ (0x9a ^ 0xc3) ^ -" ".length()))) {
                        return ((177 + 40 - 139 + 113 ^ 112 + 126 - 197 + 97)
                                & (0x56 ^ 0x5f ^ (0x3d ^ 1) ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        // Fallback for other classes and null; the predicate is always true.
        return (IValue) super.v(v -> ints[0] != 0);
    }

    /**
     * Bootstrap method for every call site. The site name is parsed as an integer id into names,
     * and that descriptor is split into class name, member name, a method descriptor or type
     * index, and a kind string whose length picks the lookup: up to 2 means a method (2 virtual,
     * shorter static), 3 a getter, 4 a static getter, 5 a setter, and anything longer a static
     * setter.
     */
    private static CallSite llIIlIlIIlIIlIl(final MethodHandles.Lookup lookup, final String n, final MethodType mt)
            throws IllegalAccessException, NoSuchMethodException {
        try {
            // encoded[ints[1]] is encoded[0], the separator; String.split treats it as a regular
            // expression, so metacharacters in it would change how descriptors split.
            final String[] split = names[Integer.parseInt(n)].split(encoded[ints[1]]);
            // Part 0 names the class, loaded by Class.forName; part 1 is the member name.
            final Class<?> declaringClass = Class.forName(split[ints[1]]);
            final String methodName = split[ints[0]];
            MethodHandle target = null;
            // Only the length of part 3 matters, not its content.
            final int length = split[ints[2]].length();
            if (isLessOrEqual(length, ints[3])) {
                // For methods, part 2 is a JVM method descriptor such as (Ljava/lang/Integer;)I,
                // resolved against IValue's class loader.
                final MethodType type = MethodType.fromMethodDescriptorString(split[ints[3]], IValue.class.getClassLoader());
                if (isEqual(length, ints[3])) {
                    // findVirtual adds the receiver as the first parameter, which is why instance
                    // site types such as (IValue)Integer begin with the owner type.
                    target = lookup.findVirtual(declaringClass, methodName, type);
                    "".length();
                    if (((0x13 ^ 4) & ~(0x72 ^ 0x65)) != 0) {
                        return null;
                    }
                } else {
                    target = lookup.findStatic(declaringClass, methodName, type);
                }
                "".length();
                if ("  ".length() == 0) {
                    return null;
                }
            } else {
                // For fields, part 2 is a decimal index into types, so it must parse to 0 or 1.
                final Class type2 = types[Integer.parseInt(split[ints[3]])];
                if (isEqual(length, ints[2])) {
                    target = lookup.findGetter(declaringClass, methodName, type2);
                    "".length();
                    if (" ".length() >= "  ".length()) {
                        return null;
                    }
                } else if (isEqual(length, ints[4])) {
                    target = lookup.findStaticGetter(declaringClass, methodName, type2);
                    "".length();
                    if (" ".length() <= 0) {
                        return null;
                    }
                } else if (isEqual(length, ints[5])) {
                    target = lookup.findSetter(declaringClass, methodName, type2);
                    "".length();
                    if (((0xef ^ 0xa6) & ~(0x63 ^ 0x2a)) > 0) {
                        return null;
                    }
                } else {
                    target = lookup.findStaticSetter(declaringClass, methodName, type2);
                }
            }
            // ConstantCallSite fixes the target for good; the site is never relinked.
            return new ConstantCallSite(target);
        } catch (Exception ex) {
            // Any failure prints its trace and returns null; Linkage.link then rejects the null as
            // not a CallSite and wraps that in a BootstrapMethodError.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Condition that holds while the boolean setting's current value is true; reading and unboxing
     * go through call sites 29 and 28 on every evaluation.
     */
    public IValue b(BValue value) {
        return (IValue) super.v(v -> unboxBoolean((Boolean) readBValue(value)));
    }

    /**
     * Upper-bound-only version of c: e.g. max 10 and current value 10 give compareNaNHigh6(10, 10)
     * = 0, which passes, while 11 gives 1 and fails.
     */
    public IValue c(final Value value, final double max) {
        if (isTrue(value instanceof IValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                if (isNonPositive(compareNaNHigh6(unboxInt4((Integer) readValue4((IValue) value)), max))) {
                    n = ints[0];
                    "".length();
                    if (" ".length() == 0) {
                        return ((0xb4 ^ 0xb1) & ~(0x21 ^ 0x24) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        if (isTrue(value instanceof FValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                if (isNonPositive(compareNaNHigh2(unboxFloat4((Float) readFValue4((FValue) value)), max))) {
                    n = ints[0];
                    "".length();
                    if (null != null) {
                        return ((0xee ^ 0xb7 ^ (0xe2 ^ 0x83) & ~(0x4d ^ 0x2c))
                                & (0x1e ^ 0x7b ^ (0xb2 ^ 0x8e) ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        if (isTrue(value instanceof DValue ? 1 : 0)) {
            return (IValue) super.v(v -> {
                int n;
                // Doubles are compared as they are; a NaN value yields 1 here and fails.
                if (isNonPositive(compareNaNHigh3(unboxDouble4((Double) readDValue4((DValue) value)), max))) {
                    n = ints[0];
                    "".length();
                    if (-(118 + 13 - -34 + 0 ^ 98 + 60 - 149 + 151) >= 0) {
                        return ((0x26 ^ 0x1c ^ (0x48 ^ 0x76)) & (0x48 ^ 0x6b ^ (0xac ^ 0x8b) ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    n = ints[1];
                }
                return (n & 1) != 0;
            });
        }
        // Fallback for other classes and null; the predicate is always true.
        return (IValue) super.v(v -> ints[0] != 0);
    }

    /**
     * Fills the constant table used by everything else; each entry comes from string lengths or
     * XOR arithmetic, e.g. ints[5] is 0x40 ^ 0x45 = 5 and ints[3] is the length of two spaces, 2.
     */
    private static void initInts() {
        // Twenty slots; index 19 is the highest one filled and later sizes the encoded table.
        ints = new int[20];
        // The length of one space, so ints[0] is 1; the predicates use it as their true marker.
        ints[0] = " ".length();
        // Evaluates to zero: the left side reduces to 0x4f and the right side to 0x4f XOR -1, its
        // complement, so the AND clears every bit; the predicates use this as their false marker.
        ints[1] = (0x27 ^ 0x3e ^ (0xd7 ^ 0x81)) & (0x36 ^ 0x17 ^ (0x1b ^ 0x75) ^ -" ".length());
        ints[2] = "   ".length();
        ints[3] = "  ".length();
        // 158 XOR 154, which is 4, the kind length the bootstrap reads as a static getter.
        ints[4] = 132 + 47 - 44 + 23 ^ 125 + 52 - 170 + 147;
        ints[5] = 0x40 ^ 0x45;
        ints[6] = 0x14 ^ 0x19 ^ (0x16 ^ 9);
        ints[7] = 0x5b ^ 0x21 ^ (0xc0 ^ 0xbd);
        ints[8] = 0x6c ^ 0x6a;
        ints[9] = 0x91 ^ 0xbb ^ (0x49 ^ 0x6e);
        ints[10] = 0xb7 ^ 0xa7;
        ints[11] = 0x57 ^ 0x5e;
        ints[12] = 0x92 ^ 0x9a;
        ints[13] = 0 ^ 0x23 ^ (0x1e ^ 0x2c);
        ints[14] = 0x52 ^ 0x7e ^ (2 ^ 0x22);
        ints[15] = 32 + 93 - 25 + 76 ^ 44 + 99 - 32 + 75;
        ints[16] = 0xe8 ^ 0x86 ^ (0xc2 ^ 0xa7);
        ints[17] = 0xa3 ^ 0xad;
        ints[18] = 0x9e ^ 0x91;
        ints[19] = 0xd2 ^ 0xc1;
    }

    /**
     * Same ordering as compareNaNHigh1; used by the DValue branch of the three-argument c.
     */
    private static int compareNaNHigh5(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Paired with compareNaNLow results: 0 or 1 means at or above the lower bound, and NaN gives
     * -1 and fails.
     */
    private static boolean isNonNegative(final int a) {
        return a >= 0;
    }

    /**
     * Same flow as decryptDes, but the whole digest becomes the key without truncation, and the
     * cipher and key algorithm come from the names passed in; failures likewise print and yield
     * null.
     */
    private static String decryptDesNoAlg(final String text, final String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher2 = Cipher.getInstance("");
            cipher2.init(ints[3], keySpec);
            return new String(cipher2.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The predicate comes from call site 36 and is built once, when page is called, unlike the
     * value-reading builders, which read their source on every evaluation.
     */
    public IValue page(PageValue.Page page) {
        return (IValue) super.v(pageFilter(page));
    }

    /**
     * Fills the string table once during class initialisation; slots are filled out of index
     * order, and a slot whose decoding failed holds null, which the bootstrap later meets when it
     * splits a descriptor copied from it.
     */
    private static void initEncoded() {
        encoded = new String[ints[19]];
        encoded[ints[1]] = decryptDesNoAlg("", "");
        encoded[ints[0]] = decodeXor("", "");
        encoded[ints[3]] = decryptDesNoAlg("", "");
        encoded[ints[2]] = decodeXor("", "");
        encoded[ints[4]] = decryptDesNoAlg("", "");
        encoded[ints[5]] = decodeXor("", "");
        encoded[ints[8]] = decodeXor("", "");
        encoded[ints[7]] = decryptDes("", "");
        encoded[ints[12]] = decryptDesNoAlg("", "");
        encoded[ints[11]] = decodeXor("", "");
        encoded[ints[15]] = decryptDes("", "");
        encoded[ints[16]] = decodeXor("", "");
        encoded[ints[14]] = decryptDes("", "");
        encoded[ints[9]] = decryptDes("", "");
        encoded[ints[17]] = decryptDes("", "");
        encoded[ints[18]] = decryptDesNoAlg("", "");
        encoded[ints[10]] = decodeXor("", "");
        encoded[ints[13]] = decodeXor("", "");
        encoded[ints[6]] = decodeXor("", "");
    }

    /**
     * Inverse of b: the boolean's current value goes through isZero, so false maps to 0, isZero
     * returns true, n becomes 1 and the predicate holds; true maps to 1 and the predicate is
     * false.
     */
    public IValue r(BValue value) {
        return (IValue) super.v(v -> {
            int n;
            if (isZero(unboxBoolean2((Boolean) readBValue2(value)) ? 1 : 0)) {
                n = ints[0];
                "".length();
                if (" ".length() < ((5 ^ 0x77 ^ (0x63 ^ 0xa)) & (0x12 ^ 7 ^ (0xb2 ^ 0xbc) ^ -" ".length()))) {
                    return ((0x57 ^ 0x23 ^ (0x42 ^ 2)) & (0x79 ^ 0x2b ^ (2 ^ 0x64) ^ -" ".length()) & 1) != 0;
                }
            } else {
                n = ints[1];
            }
            return (n & 1) != 0;
        });
    }

    private static int compareNaNHigh6(final double a, final double b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Lazy link-and-call pattern shared by every call-site helper below: read the cell; if it is
     * empty, ask the bootstrap to link a site of the given type and store it, or store the
     * LinkageError; then get() returns the site or rethrows the cached error, and the target is
     * invoked exactly.
     */
    private static Integer readMax(IValue target) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.link passes lookup, site name and site type to the bootstrap and checks
                // that the returned site has exactly that type.
                linked = Linkage.store(0, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            } catch (LinkageError linkageError) {
                // Caching the error makes every later call fail the same way without running the
                // bootstrap again.
                linked = Linkage.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match (IValue)Integer exactly; the
            // Integer cast supplies the return type, and changing it would throw
            // WrongMethodTypeException.
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            // rethrow passes any throwable through unchanged, checked or not; its RuntimeException
            // return type only lets the call be written after throw.
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Finds the bootstrap as a static method of IValue typed (Lookup, String, MethodType)CallSite
     * and caches the handle in cell 1, the only cell that holds a handle rather than a call site.
     */
    private static MethodHandle getBootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.store(1, MethodHandles.lookup().findStatic(IValue.class, "", siteType0()), null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is converted to the matching LinkageError, so every cell
                // stores errors of one kind.
                linked = Linkage.store(1, null, Linkage.toError(ex));
            } catch (LinkageError linkageError) {
                linked = Linkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap signature: lookup, name and type in, CallSite out.
     */
    private static MethodType siteType0() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, ptypes);
    }

    /**
     * Shared by readMax and readMin; each still links its own cell.
     */
    private static MethodType siteType1() {
        Class<?>[] ptypes = {IValue.class};
        return MethodType.methodType(Integer.class, ptypes);
    }

    /**
     * Cell 2; because the call is a plain statement, its symbolic return is void, matching the
     * void site type.
     */
    private static void writeMin(IValue target, Integer value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.store(2, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(2, null, linkageError);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType2() {
        Class<?>[] ptypes = {IValue.class, Integer.class};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Cell 3, the same site type as writeMin but a separate cell and link.
     */
    private static void writeMax(IValue target, Integer value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.store(3, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(3, null, linkageError);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 4; the IValue cast on the result gives the exact return type the site was linked with.
     */
    private static IValue filterValue(IValue target, Predicate predicate) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.store(4, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(4, null, linkageError);
            }
        }
        try {
            return (IValue) ((CallSite) linked.get()).getTarget().invokeExact(target, predicate);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Also fixes the shape of v's delegation: receiver plus predicate, returning IValue.
     */
    private static MethodType siteType3() {
        Class<?>[] ptypes = {IValue.class, Predicate.class};
        return MethodType.methodType(IValue.class, ptypes);
    }

    /**
     * Cell 5; unboxInt2 to unboxInt4 share this site type, but each has its own cell and links on
     * its own first use.
     */
    private static int unboxInt(Integer boxed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.store(5, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(5, null, linkageError);
            }
        }
        try {
            // The int cast gives the symbolic return int required by siteType4.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType4() {
        Class<?>[] ptypes = {Integer.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 6; returns Object, and callers cast it to Integer, so a value of another type throws
     * ClassCastException inside the predicate.
     */
    private static Object readValue(IValue target) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.store(6, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(6, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType5() {
        Class<?>[] ptypes = {IValue.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Cell 7; used for the lower-bound check of the three-argument c.
     */
    private static int unboxInt2(Integer boxed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.store(7, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(7, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 8; second read of the same IValue in the three-argument c.
     */
    private static Object readValue2(IValue target) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.store(8, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(8, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 9; unboxing used by the float upper-bound check.
     */
    private static float unboxFloat(Float boxed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.store(9, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(9, null, linkageError);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType6() {
        Class<?>[] ptypes = {Float.class};
        return MethodType.methodType(float.class, ptypes);
    }

    /**
     * Cell 10; callers cast its Object result to Float.
     */
    private static Object readFValue(FValue target) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.store(10, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(10, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType7() {
        Class<?>[] ptypes = {FValue.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Cell 11; float unboxing for the lower-bound check.
     */
    private static float unboxFloat2(Float boxed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.store(11, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(11, null, linkageError);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 12; second read of the FValue in the three-argument c.
     */
    private static Object readFValue2(FValue target) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.store(12, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(12, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 13; double unboxing for the upper-bound check.
     */
    private static double unboxDouble(Double boxed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.store(13, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(13, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType8() {
        Class<?>[] ptypes = {Double.class};
        return MethodType.methodType(double.class, ptypes);
    }

    /**
     * Cell 14; callers cast its Object result to Double.
     */
    private static Object readDValue(DValue target) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.store(14, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(14, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType9() {
        Class<?>[] ptypes = {DValue.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Cell 15; double unboxing for the lower-bound check.
     */
    private static double unboxDouble2(Double boxed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.store(15, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(15, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 16; second read of the DValue in the three-argument c.
     */
    private static Object readDValue2(DValue target) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.store(16, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(16, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 17; backs getMin.
     */
    private static Integer readMin(IValue target) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.store(17, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(17, null, linkageError);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 18, typed (List, Object)boolean; m discards the boolean result.
     */
    private static boolean addPredicate(List list, Object predicate) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.store(18, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(18, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, predicate);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType10() {
        Class<?>[] ptypes = {List.class, Object.class};
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Cell 19; returns the list that m appends its predicate to.
     */
    private static List readList(IValue target) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.store(19, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(19, null, linkageError);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType11() {
        Class<?>[] ptypes = {IValue.class};
        return MethodType.methodType(List.class, ptypes);
    }

    /**
     * Cell 20; run on each evaluation of the predicate that m adds.
     */
    private static boolean checkMode(MValue.Mode mode) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.store(20, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(20, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(mode);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType12() {
        Class<?>[] ptypes = {MValue.Mode.class};
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Cell 21; takes the MValue and the mode string passed to m.
     */
    private static MValue.Mode parseMode(MValue mv, String value) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.store(21, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(21, null, linkageError);
            }
        }
        try {
            return (MValue.Mode) ((CallSite) linked.get()).getTarget().invokeExact(mv, value);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType13() {
        Class<?>[] ptypes = {MValue.class, String.class};
        return MethodType.methodType(MValue.Mode.class, ptypes);
    }

    /**
     * Cell 22; integer unboxing for c(min, value).
     */
    private static int unboxInt3(Integer boxed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.store(22, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(22, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 23; reads the IValue for c(min, value).
     */
    private static Object readValue3(IValue target) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.store(23, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(23, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 24; float unboxing for c(min, value).
     */
    private static float unboxFloat3(Float boxed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.store(24, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(24, null, linkageError);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 25; reads the FValue for c(min, value).
     */
    private static Object readFValue3(FValue target) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.store(25, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(25, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 26; double unboxing for c(min, value).
     */
    private static double unboxDouble3(Double boxed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.store(26, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(26, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 27; reads the DValue for c(min, value).
     */
    private static Object readDValue3(DValue target) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.store(27, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(27, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 28; unboxes the boolean read by b.
     */
    private static boolean unboxBoolean(Boolean boxed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.store(28, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(28, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType14() {
        Class<?>[] ptypes = {Boolean.class};
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Cell 29; reads the BValue for b, and the result is cast to Boolean.
     */
    private static Object readBValue(BValue target) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.store(29, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(29, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType15() {
        Class<?>[] ptypes = {BValue.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Cell 30; integer unboxing for c(value, max).
     */
    private static int unboxInt4(Integer boxed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.store(30, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(30, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 31; reads the IValue for c(value, max).
     */
    private static Object readValue4(IValue target) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.store(31, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(31, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 32; float unboxing for c(value, max).
     */
    private static float unboxFloat4(Float boxed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.store(32, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(32, null, linkageError);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 33; reads the FValue for c(value, max).
     */
    private static Object readFValue4(FValue target) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.store(33, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(33, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 34; double unboxing for c(value, max).
     */
    private static double unboxDouble4(Double boxed) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.store(34, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(34, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 35; reads the DValue for c(value, max).
     */
    private static Object readDValue4(DValue target) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.store(35, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(35, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 36; typed (Page)Predicate and called once per page invocation.
     */
    private static Predicate pageFilter(PageValue.Page page) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.store(36, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(36, null, linkageError);
            }
        }
        try {
            return (Predicate) ((CallSite) linked.get()).getTarget().invokeExact(page);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    private static MethodType siteType16() {
        Class<?>[] ptypes = {PageValue.Page.class};
        return MethodType.methodType(Predicate.class, ptypes);
    }

    /**
     * Cell 37; unboxes the boolean that r inverts.
     */
    private static boolean unboxBoolean2(Boolean boxed) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.store(37, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(37, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Cell 38, the last slot of the 39-cell array; reads the BValue for r.
     */
    private static Object readBValue2(BValue target) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.store(38, Linkage.link(getBootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.store(38, null, linkageError);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw Linkage.rethrow(t);
        }
    }

    /**
     * Immutable record for one slot, holding either a linked value or the LinkageError from
     * linking, never both set by the helpers above.
     */
    private static final class Linkage {
        /**
         * Slots start null, and null means not yet linked; indices 0 to 38 are each owned by
         * exactly one helper.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError exception) {
            this.value = value;
            this.error = exception;
        }

        static Linkage store(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet installs the record only while the slot is still empty, and the read
            // that follows returns whichever record won, so racing threads all use the same site
            // or error and a losing thread's freshly linked site is dropped.
            cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return cells.get(n);
        }

        /**
         * Throws the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and insists the result is a CallSite
         * whose target type equals array[2], the requested type; Errors pass through, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup, calls it, then
         * passes the result through an identity handle for the class in array[2], which converts
         * it to that class or throws.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError toError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Attaches the underlying cause when there is one, else the exception itself, so the
            // stack trace keeps the reflective failure.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
            // The cast to T is erased, so the throwable is thrown unchanged whatever its type, and
            // the method never returns normally.
            throw (T) t;
        }
    }
}

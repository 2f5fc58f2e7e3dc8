/*
 * A Boolean setting that builds conditions from other settings. Each chaining method wraps a test
 * in a Predicate and either hands it to Value's v method or, for m, appends it to a filter list,
 * then returns the setting. The tests read other settings through private static helpers. Each
 * helper links a call site once through a bootstrap handle, keeps the result in a Linkage cell and
 * then calls it with invokeExact. bootstrap resolves a numeric link name through tables that the
 * static initializer builds in a fixed order: integer constants first, then decoded strings, then
 * link names and field types. The predicates read current values each time they are tested, not
 * when they are created.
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
 * Adds conditions to a Boolean-valued Value, based on numeric bounds, another BValue, a page or a
 * mode. Each method returns BValue so that chained calls keep the subclass methods.
 */
public class BValue
        extends Value<Boolean> {
    /**
     * Holds the strings made by the three decoders in initStrings. initLinkNames and bootstrap
     * read it, bootstrap for its split pattern. A slot filled by a DES decoder is null if that
     * decoding failed.
     */
    private static String[] decryptedStrings;
    /**
     * Sixteen integers, filled before anything else in static initialization. Later code uses them
     * as array sizes, array indices, the cipher mode, the key length and the pivot of the
     * non-positive test, so every other static table depends on this one being built first.
     */
    private static int[] intConstants;
    /**
     * Holds the field types for bootstrap's getter and setter links. It is indexed by a number
     * taken from the split link name and is built in initLinkNames.
     */
    private static Class[] classes;
    /**
     * Link descriptors, indexed by the call-site name parsed as an integer. Each entry is split
     * into parts giving the owner class, the member name, a descriptor or class index, and a kind
     * marker whose length picks the kind of lookup.
     */
    private static String[] linkNames;

    /**
     * Casts Value.v's result back to BValue so that chained calls keep BValue's own methods. The
     * cast succeeds only if Value.v returns a BValue.
     */
    public BValue v(final Predicate<Object> predicate) {
        return (BValue)super.v(predicate);
    }

    static {
        // These calls must stay in this order. initStrings reads intConstants for its indices, key
        // length and cipher mode. initLinkNames reads both intConstants and decryptedStrings.
        // Swapping the calls would index an array that is still null and throw
        // NullPointerException during class initialization.
        initIntConstants();
        initStrings();
        initLinkNames();
    }

    /**
     * Three-way comparison for the upper-bound tests. It returns -1 when first is below second, 0
     * when they are equal and 1 otherwise, so a NaN on either side gives 1 and fails the "not
     * above max" check.
     */
    private static int compareAscending(final double first, final double second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    private static int compareAscending2(final double first, final double second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Mirror comparison for the lower-bound tests. It returns 1 when first exceeds second, 0 when
     * they are equal and -1 otherwise, so NaN gives -1 and fails the "at least min" check. The
     * other compareAscending and compareDescending helpers repeat these two bodies exactly.
     */
    private static int compareDescending(final double first, final double second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    /**
     * Adds a condition that holds while the linked reading of value lies in [min, max], both ends
     * inclusive. The branch is chosen once, by the runtime type of value when c is called, and the
     * predicate then reads the current number on every test. A value that is none of IValue,
     * FValue or DValue, null included, gets a predicate that is always true.
     */
    public BValue c(final double min, final Value value, final double max) {
        if (isNonZero(value instanceof IValue ? 1 : 0)) {
            return (BValue)super.v(o -> {
                int result;
                // isNonPositive(compare(v, max)) holds when v <= max, and isNonNegative(compare(v,
                // min)) holds when v >= min. Example with min 0 and max 10: a reading of 12 gives
                // compareAscending(12, 10) = 1, isNonPositive(1) is false, and the else branch
                // runs. A reading of 5 gives -1 and 1, so both tests pass. The int is widened to
                // double, and each bound reads the setting through its own call site, so one test
                // makes two separate reads.
                if (isNonPositive(compareAscending(toInt((Integer)readValue1((IValue)value)), max)) && isNonNegative(compareDescending2(toInt2((Integer)readValue2((IValue)value)), min))) {
                    // The in-range branch stores the table entry used for a match, and only its
                    // lowest bit reaches the result.
                    result = intConstants["".length()];
                    "".length();
                    if (((0xdf ^ 0x99) & ~(0x79 ^ 0x3f)) != 0) {
                        return ((0x43 ^ 0x23) & ~(0x1e ^ 0x7e) & 1) != 0;
                    }
                }
                else {
                    // Out of range, the result comes from intConstants[1], and the predicate
                    // returns that entry's lowest bit.
                    result = intConstants[" ".length()];
                }
                // The mask is the length of a one-character string, 1, so the predicate is true
                // exactly when result is odd.
                return (result & " ".length()) != 0x0;
            });
        }
        // This branch runs the same inclusive range test on a float reading widened to double.
        // Widening keeps the float's rounding: a stored 0.1f compares as 0.10000000149011612, so
        // it fails max = 0.1.
        if (isNonZero(value instanceof FValue ? 1 : 0)) {
            return (BValue)super.v(o2 -> {
                int result;
                if (isNonPositive(compareAscending3(toFloat((Float)readValue5((FValue)value)), max)) && isNonNegative(compareDescending6(toFloat2((Float)readValue6((FValue)value)), min))) {
                    result = intConstants["".length()];
                    "".length();
                    if ((0x38 ^ 0x3c) < ((0x71 ^ 0x58) & ~(0x44 ^ 0x6d))) {
                        return ((0xbd ^ 0xa4) & ~(0x15 ^ 0xc) & 1) != 0;
                    }
                }
                else {
                    result = intConstants[" ".length()];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        // The reading here is already a double, so the bounds compare with no conversion. A NaN
        // reading fails both tests through the helpers' fall-through results.
        if (isNonZero(value instanceof DValue ? 1 : 0)) {
            return (BValue)super.v(o3 -> {
                int result;
                if (isNonPositive(compareAscending4(toDouble((Double)readValue9((DValue)value)), max)) && isNonNegative(compareDescending3(toDouble2((Double)readValue10((DValue)value)), min))) {
                    result = intConstants["".length()];
                    "".length();
                    if (" ".length() >= "   ".length()) {
                        return ((196 + 195 - 301 + 142 ^ 131 + 60 - 119 + 123)
                                & (0x78 ^ 0x35 ^ (0xcb ^ 0xad) ^ -" ".length()) & 1) != 0;
                    }
                }
                else {
                    result = intConstants[" ".length()];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        // Fallback for every other type, null included: -1 == -1, so the condition always holds.
        return (BValue)super.v(o4 -> -" ".length() == -" ".length());
    }

    /**
     * Loop guard for decryptXor, comparing the text offset against the text length.
     */
    private static boolean isLessThan(final int first, final int second) {
        return first < second;
    }

    /**
     * Fills linkNames by copying decoded strings into slots chosen through intConstants. The
     * source index and the target index differ on each line, so the position of each link name is
     * fixed here. It also creates classes, sized intConstants[0], which is 1, with List.class in
     * its only slot.
     */
    private static void initLinkNames() {
        (BValue.linkNames = new String[intConstants[6]])[intConstants[1]] = BValue.decryptedStrings[intConstants[0]];
        BValue.linkNames[intConstants[7]] = BValue.decryptedStrings[intConstants[3]];
        BValue.linkNames[intConstants[4]] = BValue.decryptedStrings[intConstants[2]];
        BValue.linkNames[intConstants[8]] = BValue.decryptedStrings[intConstants[4]];
        BValue.linkNames[intConstants[0]] = BValue.decryptedStrings[intConstants[5]];
        BValue.linkNames[intConstants[9]] = BValue.decryptedStrings[intConstants[10]];
        BValue.linkNames[intConstants[10]] = BValue.decryptedStrings[intConstants[7]];
        BValue.linkNames[intConstants[11]] = BValue.decryptedStrings[intConstants[11]];
        BValue.linkNames[intConstants[12]] = BValue.decryptedStrings[intConstants[12]];
        BValue.linkNames[intConstants[3]] = BValue.decryptedStrings[intConstants[9]];
        BValue.linkNames[intConstants[2]] = BValue.decryptedStrings[intConstants[8]];
        BValue.linkNames[intConstants[5]] = BValue.decryptedStrings[intConstants[13]];
        BValue.linkNames[intConstants[14]] = BValue.decryptedStrings[intConstants[14]];
        BValue.linkNames[intConstants[13]] = BValue.decryptedStrings[intConstants[6]];
        (BValue.classes = new Class[intConstants[0]])[intConstants[1]] = List.class;
    }

    /**
     * Adds the Predicate that the linked pageFilter call builds from page. page is passed once,
     * when this method is called, and the returned Predicate goes to Value.v unchanged.
     */
    public BValue page(final PageValue.Page page) {
        return (BValue)super.v(pageFilter(page));
    }

    private static int compareAscending5(final double first, final double second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Decodes Base64 DES ciphertext. The key text's UTF-8 bytes are hashed with MessageDigest, and
     * Arrays.copyOf cuts or zero-pads the digest to intConstants[11] bytes to form the key. Any
     * failure, such as an unknown algorithm, malformed Base64 or bad padding, prints the stack
     * trace and returns null instead of throwing, so the table slot ends up null.
     */
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[11]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // intConstants[3] is the length of a two-character string, 2, which is the value of
            // Cipher.DECRYPT_MODE.
            instance.init(intConstants[3], secretKeySpec);
            // The encoded text is read as UTF-8 bytes before Base64 decoding. An invalid Base64
            // character throws IllegalArgumentException, which the catch below handles.
            final byte[] decode = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            return new String(instance.doFinal(decode), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills decryptedStrings, sized intConstants[15], through decryptDes, decryptDesDefault and
     * decryptXor. The DES decoders turn failures into null slots. decryptXor has no catch, so an
     * exception there leaves static initialization and BValue fails to load with
     * ExceptionInInitializerError.
     */
    private static void initStrings() {
        (BValue.decryptedStrings = new String[intConstants[15]])[intConstants[1]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants["".length()]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants[3]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants[2]] = decryptDesDefault("", "");
        BValue.decryptedStrings[intConstants[4]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants[5]] = decryptDesDefault("", "");
        BValue.decryptedStrings[intConstants[10]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants[7]] = decryptDesDefault("", "");
        BValue.decryptedStrings[intConstants[11]] = decryptXor("", "");
        BValue.decryptedStrings[intConstants[12]] = decryptXor("", "");
        BValue.decryptedStrings[intConstants[9]] = decryptXor("", "");
        BValue.decryptedStrings[intConstants[8]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants[13]] = decryptDes("", "");
        BValue.decryptedStrings[intConstants[14]] = decryptXor("", "");
        BValue.decryptedStrings[intConstants[6]] = decryptDes("", "");
    }

    /**
     * Used by bootstrap to tell method links, whose kind marker has at most two characters, from
     * field links.
     */
    private static boolean isLessThanOrEqual(final int first, final int second) {
        return first <= second;
    }

    /**
     * Adds a condition that holds while the linked reading of value is at most max, inclusive.
     * Other types and null always pass. Example: with max 10 and a reading of 10,
     * compareAscending2(10, 10) = 0 and isNonPositive(0) is true, so the reading counts as in
     * range.
     */
    public BValue c(final Value value, final double max) {
        if (isNonZero(value instanceof IValue ? 1 : 0)) {
            return (BValue)super.v(o -> {
                int result;
                if (isNonPositive(compareAscending2(toInt3((Integer)readValue3((IValue)value)), max))) {
                    result = intConstants["".length()];
                    "".length();
                    if ("   ".length() <= "  ".length()) {
                        return ((0x61 ^ 0x2f ^ (0xab ^ 0xb9))
                                & (12 + 49 - -137 + 46 ^ 98 + 1 - 72 + 141 ^ -" ".length()) & 1) != 0;
                    }
                }
                else {
                    result = intConstants[" ".length()];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        if (isNonZero(value instanceof FValue ? 1 : 0)) {
            return (BValue)super.v(o2 -> {
                int result;
                // The float reading is widened to double before the comparison against max, so
                // float rounding decides values near the bound.
                if (isNonPositive(compareAscending5(toFloat3((Float)readValue7((FValue)value)), max))) {
                    result = intConstants["".length()];
                    "".length();
                    if (-" ".length() > "  ".length()) {
                        return ((0xa8 ^ 0x9d ^ (0x4a ^ 0x45)) & (25 + 91 - 10 + 77 ^ 6 + 116 - 51 + 70 ^ -" ".length())
                                & 1) != 0;
                    }
                }
                else {
                    result = intConstants[" ".length()];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        if (isNonZero(value instanceof DValue ? 1 : 0)) {
            return (BValue)super.v(o3 -> {
                int result;
                if (isNonPositive(compareAscending6(toDouble3((Double)readValue11((DValue)value)), max))) {
                    result = intConstants["".length()];
                    "".length();
                    if ("   ".length() >= (0x3e ^ 0x3a)) {
                        return ((0x6d ^ 0x30) & ~(0x9f ^ 0xc2) & 1) != 0;
                    }
                }
                else {
                    result = intConstants[" ".length()];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        // Same always-true fallback as in the three-argument c.
        return (BValue)super.v(o4 -> -" ".length() == -" ".length());
    }

    /**
     * True for the 0 or 1 results of the compareDescending helpers, that is, when the reading is
     * at least min.
     */
    private static boolean isNonNegative(final int value) {
        return value >= 0;
    }

    private static int compareDescending2(final double first, final double second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    private static int compareDescending3(final double first, final double second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    /**
     * Adds a condition that follows another BValue. On every test it reads bvalue's value through
     * one linked call, casts it to Boolean and converts it with another, so the condition tracks
     * the other setting's current state. A reading that is not a Boolean throws ClassCastException
     * inside the predicate.
     */
    public BValue b(final BValue bvalue) {
        return (BValue)super.v(o -> toBoolean((Boolean)readValue13(bvalue)));
    }

    /**
     * Adds a condition that holds while the other BValue's converted reading is false. When that
     * reading is true, the predicate returns the lowest bit of intConstants[1] instead.
     */
    public BValue r(final BValue bvalue) {
        return (BValue)super.v(o -> {
            int result;
            // isZero(b ? 1 : 0) holds exactly when the converted boolean is false. That selects
            // intConstants[0], which is 1, so the predicate is true.
            if (isZero(toBoolean2((Boolean)readValue14(bvalue)) ? 1 : 0)) {
                result = intConstants[0];
                "".length();
                if ((155 + 94 - 167 + 96 ^ 181 + 87 - 175 + 90) == 0) {
                    return ((0x7b ^ 0x56 ^ (0x1c ^ 0x22)) & (0x27 ^ 0x3a ^ (0x4d ^ 0x43) ^ -" ".length()) & 1) != 0;
                }
            }
            else {
                result = intConstants[1];
            }
            return (result & " ".length()) != 0x0;
        });
    }

    /**
     * intConstants[0] is 1, so this tests value < 1. For the -1/0/1 results of the compare helpers
     * that means value <= 0, the "not above max" test.
     */
    private static boolean isNonPositive(final int value) {
        return BValue.intConstants[0] > value;
    }

    /**
     * Unlike the other condition methods, this one appends its predicate directly to the list that
     * the linked getFilters call returns for this setting, bypassing Value.v. It ignores
     * addFilter's boolean result. The predicate ignores its argument. On every test it gets an
     * MValue.Mode from mValue and the mode string through one linked call and checks that mode
     * through another, so later changes to mValue are seen without adding the filter again.
     */
    public BValue m(final MValue mValue, final String mode) {
        addFilter(getFilters(this), (Predicate<Object>) v -> matchesMode(parseMode(mValue, mode)));
        return this;
    }

    /**
     * Takes instanceof results turned into 1 or 0 and is true for any nonzero input.
     */
    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static int compareDescending4(final double first, final double second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    private static int compareDescending5(final double first, final double second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    private static int compareAscending6(final double first, final double second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Resolves a call site. The name is parsed as an index into linkNames, and the entry is split
     * on the pattern stored in decryptedStrings[intConstants[1]]. The result is a
     * ConstantCallSite, so the site stays bound to the first handle found. A name that is not a
     * number, a missing class or member, or a bad descriptor is caught, printed and turned into a
     * null return, which Linkage.site then rejects.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // String.split treats the separator as a regular expression, so any metacharacters in
            // the stored separator are interpreted rather than matched literally.
            final String[] split = BValue.linkNames[Integer.parseInt(name)].split(BValue.decryptedStrings[intConstants[1]]);
            // Class.forName with one argument uses BValue's defining class loader and initializes
            // the owner class if it is not yet initialized.
            final Class<?> owner = Class.forName(split[intConstants[1]]);
            final String memberName = split[intConstants[0]];
            MethodHandle methodHandle = null;
            // The length of the third part selects which kind of member is linked.
            final int length = split[intConstants[2]].length();
            // A kind marker of at most intConstants[3] characters, which is 2, links a method; a
            // longer marker links a field.
            if (isLessThanOrEqual(length, intConstants[3])) {
                // The method type is parsed from a JVM descriptor string of the form
                // (Ljava/lang/String;)Z, with the named types loaded through BValue's class
                // loader.
                final MethodType descriptor = MethodType.fromMethodDescriptorString(split[intConstants[3]], BValue.class.getClassLoader());
                // A marker of exactly two characters links an instance method, whose handle takes
                // the receiver as its first argument. Shorter markers link a static method.
                if (isEqual(length, intConstants[3])) {
                    methodHandle = lookup.findVirtual(owner, memberName, descriptor);
                    "".length();
                    if ("   ".length() < -" ".length()) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(owner, memberName, descriptor);
                }
                "".length();
                if (null != null) {
                    return null;
                }
            }
            else {
                // Field links take their type from the classes table, indexed by the same part
                // that holds the descriptor for method links. classes has one slot, so only index
                // 0 resolves; any other index throws, and the catch below handles it.
                final Class fieldType = BValue.classes[Integer.parseInt(split[intConstants[3]])];
                // A marker as long as intConstants[2], which is 3, links an instance getter. The
                // lengths intConstants[4] and intConstants[5] pick a static getter and an instance
                // setter, and any other field length falls through to a static setter.
                if (isEqual(length, intConstants[2])) {
                    methodHandle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ("  ".length() <= ((0x8c ^ 0x9c) & ~(0x4d ^ 0x5d))) {
                        return null;
                    }
                }
                else if (isEqual(length, intConstants[4])) {
                    methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if ((0x19 ^ 0x1c) <= 0) {
                        return null;
                    }
                }
                else if (isEqual(length, intConstants[5])) {
                    methodHandle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if ((0x2c ^ 0x77 ^ (0x9d ^ 0xc2)) < "  ".length()) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // The lookup passed in applies its own access checks, so the linked members must be
            // accessible from that lookup's class.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static int compareDescending6(final double first, final double second) {
        return (first > second) ? 1 : ((first == second) ? 0 : -1);
    }

    /**
     * Adds a condition that holds while the linked reading is at least min. Other types and null
     * always pass, here through intConstants[0] != 0, since that entry is 1. Example: with min 2.5
     * and an int reading of 2, compareDescending(2.0, 2.5) is -1 and isNonNegative(-1) is false,
     * so the predicate returns the lowest bit of intConstants[1].
     */
    public BValue c(final double min, final Value value) {
        if (isNonZero(value instanceof IValue ? 1 : 0)) {
            return (BValue)super.v(o -> {
                int result;
                if (isNonNegative(compareDescending(toInt4((Integer)readValue4((IValue)value)), min))) {
                    // intConstants[0] is 1, so a reading at or above min makes the predicate true.
                    result = intConstants[0];
                    "".length();
                    if (-" ".length() == "   ".length()) {
                        return ((0xb ^ 0x5a) & ~(0x1e ^ 0x4f) & 1) != 0;
                    }
                }
                else {
                    result = intConstants[1];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        if (isNonZero(value instanceof FValue ? 1 : 0)) {
            return (BValue)super.v(o2 -> {
                int result;
                // The float reading is widened to double, so a value such as 0.1f compares as
                // slightly above 0.1 and passes min = 0.1.
                if (isNonNegative(compareDescending4(toFloat4((Float)readValue8((FValue)value)), min))) {
                    result = intConstants[0];
                    "".length();
                    if ((0x28 ^ 0x71 ^ (0x5f ^ 2))
                            < ((0x4c ^ 0x69 ^ (0xac ^ 0xc5)) & (0xa ^ 0x6f ^ (0x30 ^ 0x19) ^ -" ".length()))) {
                        return ((67 + 95 - 74 + 46 ^ 23 + 85 - -84 + 4) & (0x16 ^ 0x75 ^ (0x36 ^ 0x17) ^ -" ".length())
                                & 1) != 0;
                    }
                }
                else {
                    result = intConstants[1];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        if (isNonZero(value instanceof DValue ? 1 : 0)) {
            return (BValue)super.v(o3 -> {
                int result;
                if (isNonNegative(compareDescending5(toDouble4((Double)readValue12((DValue)value)), min))) {
                    result = intConstants[0];
                    "".length();
                    if (null != null) {
                        return ((0x23 ^ 0x3f) & ~(0x57 ^ 0x4b) & 1) != 0;
                    }
                }
                else {
                    result = intConstants[1];
                }
                return (result & " ".length()) != 0x0;
            });
        }
        return (BValue)super.v(o4 -> intConstants[0] != 0);
    }

    /**
     * Follows the same steps as decryptDes, except that the full digest becomes the key and the
     * key algorithm and cipher transformation come from their own strings. If the digest length
     * does not suit that algorithm, init throws, and the catch turns it into null.
     */
    private static String decryptDesDefault(final String encoded, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(intConstants[3], secretKeySpec);
            final byte[] decode = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            return new String(instance.doFinal(decode), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }

    /**
     * Passes the setting's name and default value to Value. Conditions are added afterwards
     * through the chaining methods.
     */
    public BValue(final String name, final Boolean defaultValue) {
        super(name, defaultValue);
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    /**
     * Builds the sixteen-entry table before anything else in static initialization. Slots 0, 2 and
     * 3 come from string lengths: 1, 3 and 2. The other slots come from arithmetic. Later tables
     * use these entries as sizes and indices, so changing one shifts every array that depends on
     * it.
     */
    private static void initIntConstants() {
        (BValue.intConstants = new int[16])[0] = " ".length();
        BValue.intConstants[1] = (92 + 119 - 182 + 132 ^ 163 + 161 - 149 + 9) & (0xf5 ^ 0xc2 ^ (0x91 ^ 0xbf) ^ -" ".length());
        BValue.intConstants[2] = "   ".length();
        BValue.intConstants[3] = "  ".length();
        BValue.intConstants[4] = 60 + 85 - -7 + 27 ^ 5 + 13 - -101 + 64;
        BValue.intConstants[5] = 0xe6 ^ 0x97 ^ (0x39 ^ 0x4d);
        BValue.intConstants[6] = 0xec ^ 0xba ^ (0x13 ^ 0x4b);
        BValue.intConstants[7] = 0x91 ^ 0x96;
        BValue.intConstants[8] = 0x56 ^ 0x1b ^ (0x42 ^ 4);
        BValue.intConstants[9] = 0xab ^ 0x8e ^ (0xe ^ 0x21);
        BValue.intConstants[10] = 57 + 132 - 64 + 13 ^ 5 + 28 - -79 + 28;
        BValue.intConstants[11] = 0x53 ^ 0x5b;
        BValue.intConstants[12] = 3 ^ 0x5c ^ (0x4a ^ 0x1c);
        BValue.intConstants[13] = 0x25 ^ 0x29;
        BValue.intConstants[14] = 0x21 ^ 0x2c;
        BValue.intConstants[15] = 0x19 ^ 0x16;
    }

    private static int compareAscending3(final double first, final double second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    private static int compareAscending4(final double first, final double second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /**
     * Base64-decodes the input, reads the bytes as UTF-8 text and XORs each character with the key
     * character at the matching offset modulo the key length, so a short key repeats. With a
     * two-character key, the key characters alternate along the text. The key must be non-empty
     * whenever the text is non-empty, because the key offset is reduced modulo the key length.
     */
    private static String decryptXor(String encoded, final String key) {
        // The XOR works on the UTF-16 chars of the decoded text, not on the raw bytes, so
        // malformed UTF-8 sequences are replaced before the key is applied.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // The key offset and the text offset start at the same table entry and advance together,
        // one step per character.
        int keyIndex = BValue.intConstants[1];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int index = BValue.intConstants[1];
        while (isLessThan(index, length)) {
            final char c = chars[index];
            // Each XOR result is cast back to char, so the output can hold any char value,
            // including ones outside the input's range.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if ("  ".length() == 0) {
                return null;
            }
        }
        // Empty decoded text skips the loop and returns an empty string.
        return String.valueOf(sb);
    }

    /**
     * Links a call site of type (Integer)int in cell 0 on first use and then calls it. If linking
     * fails, the LinkageError is stored, so every later call rethrows that error without trying
     * again. The Integer argument and the cast to int make the invokeExact type match intType
     * exactly; changing either would throw WrongMethodTypeException.
     */
    private static int toInt(final Integer value) {
        // A non-null cell means that an earlier call, possibly on another thread, already stored a
        // link or a failure.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site checks that the returned site's target type equals intType, so a
                // mismatched link fails here rather than at the call.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()), null);
            }
            catch (LinkageError error) {
                // keep stores only while the cell is still empty. If another thread stored first,
                // its result is used and this error is dropped.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // get rethrows a stored error before the target is touched.
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            // pass rethrows anything the target throws, checked exceptions included, unchanged.
            // The throw keyword here only satisfies the compiler.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Keeps in cell 1 a handle to a static BValue method of type (Lookup, String,
     * MethodType)CallSite, the same type as bootstrap. Each helper fetches it only while its own
     * cell is still empty. Linkage.failure converts reflective failures, so the cell always holds
     * a LinkageError that get rethrows on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BValue.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches bootstrap's parameter and return types; findStatic fails if the two drift apart.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Type of the int-returning helpers: an Integer in, a primitive int out.
     */
    private static MethodType intType() {
        return MethodType.methodType(Integer.TYPE, Integer.class);
    }

    /**
     * Same lazy link pattern in cell 2, for a site of type (IValue)Object. c casts its result to
     * Integer.
     */
    private static Object readValue1(final IValue value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Argument type for the IValue readers, which return Object so the caller's cast decides the
     * expected type.
     */
    private static MethodType iValueType() {
        return MethodType.methodType(Object.class, IValue.class);
    }

    private static int toInt2(final Integer value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue2(final IValue value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, type (Float)float. It turns the reading of the FValue branch in the three-argument c
     * into a primitive.
     */
    private static float toFloat(final Float value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (float)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type of the float-returning helpers: a Float in, a primitive float out.
     */
    private static MethodType floatType() {
        return MethodType.methodType(Float.TYPE, Float.class);
    }

    private static Object readValue5(final FValue value) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType fValueType() {
        return MethodType.methodType(Object.class, FValue.class);
    }

    private static float toFloat2(final Float value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (float)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue6(final FValue value) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, type (Double)double, used by the DValue branch of the three-argument c for its max
     * check.
     */
    private static double toDouble(final Double value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (double)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType doubleType() {
        return MethodType.methodType(Double.TYPE, Double.class);
    }

    private static Object readValue9(final DValue value) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType dValueType() {
        return MethodType.methodType(Object.class, DValue.class);
    }

    private static double toDouble2(final Double value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (double)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue10(final DValue value) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, type (Page)Predicate. The raw Predicate it returns goes straight to Value.v in
     * page.
     */
    private static Predicate pageFilter(final PageValue.Page page) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pageType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            // The target receives the page object given to page, so each call to page builds a
            // separate Predicate.
            return (Predicate)((CallSite)linked.get()).getTarget().invokeExact(page);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType pageType() {
        return MethodType.methodType(Predicate.class, PageValue.Page.class);
    }

    private static int toInt3(final Integer value) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue3(final IValue value) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float toFloat3(final Float value) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (float)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue7(final FValue value) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double toDouble3(final Double value) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (double)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue11(final DValue value) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, type (Boolean)boolean, used by b to turn the other setting's reading into a
     * primitive.
     */
    private static boolean toBoolean(final Boolean value) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        return MethodType.methodType(Boolean.TYPE, Boolean.class);
    }

    /**
     * Cell 21, type (BValue)Object. b reads the other setting through this helper and casts the
     * result to Boolean.
     */
    private static Object readValue13(final BValue value) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType bValueType() {
        return MethodType.methodType(Object.class, BValue.class);
    }

    /**
     * Cell 22, the conversion r uses. It is kept apart from cell 20, so the two methods link
     * separately.
     */
    private static boolean toBoolean2(final Boolean value) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue14(final BValue value) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24, type (List, Object)boolean. The filter is passed as Object so that the invokeExact
     * type matches addFilterType.
     */
    private static boolean addFilter(final List list, final Object filter) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addFilterType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(list, filter);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType addFilterType() {
        return MethodType.methodType(Boolean.TYPE, List.class, Object.class);
    }

    /**
     * Cell 25, type (BValue)List. m adds its predicate to the list returned here, and the
     * predicate is never wrapped by Value.v.
     */
    private static List getFilters(final BValue bvalue) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filtersType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (List)((CallSite)linked.get()).getTarget().invokeExact(bvalue);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType filtersType() {
        return MethodType.methodType(List.class, BValue.class);
    }

    /**
     * Cell 26, type (Mode)boolean. m's predicate calls it on every test with a freshly looked-up
     * mode.
     */
    private static boolean matchesMode(final MValue.Mode mode) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modeType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(mode);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType modeType() {
        return MethodType.methodType(Boolean.TYPE, MValue.Mode.class);
    }

    /**
     * Cell 27, type (MValue, String)Mode. It takes two arguments, so both must keep their exact
     * static types for invokeExact.
     */
    private static MValue.Mode parseMode(final MValue mValue, final String mode) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", parseModeType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (MValue.Mode)((CallSite)linked.get()).getTarget().invokeExact(mValue, mode);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType parseModeType() {
        return MethodType.methodType(MValue.Mode.class, MValue.class, String.class);
    }

    /**
     * Cell 28, type (Integer)int, used by the IValue branch of the lower-bound-only c.
     */
    private static int toInt4(final Integer value) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue4(final IValue value) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float toFloat4(final Float value) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (float)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readValue8(final FValue value) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double toDouble4(final Double value) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (double)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33, the highest cell this class uses, read by the DValue branch of the lower-bound-only
     * c.
     */
    private static Object readValue12(final DValue value) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", dValueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
    private static final class Linkage
    {
        /**
         * One slot per call site; this class uses indices 0 through 33 out of 35. A slot only ever
         * changes from null to a Linkage and never back.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * The linked CallSite or MethodHandle; null whenever error is set.
         */
        final Object value;
        /**
         * The failure kept for the cell; when it is non-null, every get throws it.
         */
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a result with compare-and-set and then rereads the cell. Concurrent callers
         * therefore all get whichever Linkage was stored first, and that first outcome, success or
         * failure, is final.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error, the same instance each time, before it would return the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type in arguments[2].
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                // A null result, which bootstrap returns on failure, also fails this test. It
                // becomes a ClassCastException, and the catch below wraps that in
                // BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors, including an existing LinkageError, pass through unwrapped, so the
                // callers' LinkageError handlers see them as they are.
                throw error;
            }
            catch (Throwable thrown) {
                // Any other throwable is wrapped in BootstrapMethodError, a LinkageError, so the
                // callers' catch blocks store it in the cell.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that a failed JVM link would raise.
         * A LinkageError cause is returned as is. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError and
         * NoSuchFieldException becomes NoSuchFieldError. Anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the original exception, or to its own cause when it has one, so
            // the stack trace keeps the reflective detail.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // The unchecked cast to T is erased, so the throwable leaves unchanged. The
            // RuntimeException return type lets callers write throw pass(t) and end that path for
            // the compiler.
            throw (T)thrown;
        }

        static {
            // The array is created when Linkage is first used, with every slot starting null.
            cells = new AtomicReferenceArray<Linkage>(35);
        }
    }
}

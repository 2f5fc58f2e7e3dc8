/*
 * A double-valued setting with min and max bounds that builds up visibility or enable conditions
 * as Predicate objects and chains them onto itself. Each public builder turns its arguments into a
 * predicate, usually one that reads another setting's current value and compares it with the given
 * bounds. The predicate is handed to the inherited v method, and the result is cast back to
 * DValue. Reads and writes of fields, and calls into other setting classes, go through private
 * static invoke helpers. Each helper links a CallSite the first time it runs, stores it in its own
 * numbered slot of Linkage.cells, and reuses it on every later call. The static initializer must
 * fill intTable before the string and descriptor tables, because both of those are indexed through
 * it.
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
 * Setting whose value is a Double with optional lower and upper bounds. Each builder returns the
 * inherited v result cast to DValue, so calls can be chained in one expression.
 */
public class DValue extends Value<Double> {
    /**
     * Lower bound, kept boxed so it may be null. The constructor passes its min argument through
     * invokeSetMin rather than assigning it directly.
     */
    protected Double min;
    /**
     * Upper bound, boxed like min. The constructor hands it to invokeSetMax.
     */
    protected Double max;
    /**
     * Member descriptors indexed by call-site number. bootstrap splits an entry on a separator
     * from encryptedStrings and reads the owner class, member name, kind part and type part out of
     * the pieces.
     */
    private static String[] linkDescriptors;
    /**
     * Small integer constants used as array indexes, handle-kind codes and cipher modes. Every
     * other static table and bootstrap read it, so it has to be filled first.
     */
    private static int[] intTable;
    /**
     * Field types for getter and setter handles. For field kinds, bootstrap parses the
     * descriptor's type part as an index into this array.
     */
    private static Class[] classTable;
    /**
     * Decoded strings produced once at class load. A slot whose decryptor failed holds null, and
     * that null is copied on into linkDescriptors.
     */
    private static String[] encryptedStrings;

    static {
        // Order matters here. initEncryptedStrings and initLinkDescriptors both index through
        // intTable, and initLinkDescriptors copies slots that initEncryptedStrings must already
        // have filled.
        initIntTable();
        initEncryptedStrings();
        initLinkDescriptors();
    }

    /**
     * Applied to comparator results, so a result of zero or below means the first operand is at
     * most the second. With a NaN operand the compareAscending helpers return 1, so a NaN reading
     * fails every max check.
     */
    private static boolean isNonPositive(int value) {
        return value <= 0;
    }

    /**
     * Reads through the call site cached in cell 0, which was linked with type (DValue)Double.
     */
    public Double getMin() {
        return invokeGetMin(this);
    }

    /**
     * Same path as getMin, but uses cell 2, so the two getters can be linked to different members.
     */
    public Double getMax() {
        return invokeGetMax(this);
    }

    /**
     * Used to test instanceof checks that have been turned into 1 or 0.
     */
    private static boolean isNonZero(int value) {
        return value != 0;
    }

    // Resolves an encoded member descriptor into a constant call site; the length of the
    // third descriptor field selects the kind of method or field handle to look up.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String siteIndex, MethodType siteType) throws IllegalAccessException, NoSuchMethodException {
        // Any failure while resolving, such as a bad index, a missing class or an inaccessible
        // member, lands in the catch below. That catch yields null instead of a call site.
        try {
            // siteIndex must be a decimal string. A non-numeric name throws NumberFormatException,
            // and an out-of-range index throws ArrayIndexOutOfBoundsException; both are caught
            // below.
            String descriptor = linkDescriptors[Integer.parseInt(siteIndex)];
            // String.split treats the separator as a regular expression, so regex metacharacters
            // in it change where the descriptor splits.
            String[] parts = descriptor.split(encryptedStrings[intTable[1]]);
            Class owner = Class.forName(parts[intTable[1]]);
            String memberName = parts[intTable[0]];
            MethodHandle handle = null;
            // The kind is chosen by the length of the kind part, not by its characters, so any
            // string of the right length selects the same handle type.
            int kind = parts[intTable[2]].length();
            // Lengths up to intTable[3] mean a method: exactly intTable[3] gives findVirtual and
            // anything shorter gives findStatic. Longer lengths mean a field: intTable[2] gives a
            // getter, intTable[4] a static getter, intTable[5] a setter, and any other length a
            // static setter.
            boolean isMethod = intLessOrEqual(kind, intTable[3]);
            Object lookupResult;
            if (isMethod) {
                // The type part is a JVM method descriptor, resolved with DValue's class loader so
                // the setting classes named in it can be found.
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[intTable[3]], DValue.class.getClassLoader());
                if (intEquals(kind, intTable[3])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if (((24 + 63 - -97 + 70 ^ 58 + 2 - 1 + 110) & (136 + 94 - 124 + 91 ^ 75 + 68 - 0 + 3 ^ -" ".length())) >= (0x62 ^ 0x29 ^ (7 ^ 0x48))) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if (((188 + 225 - 268 + 87 ^ 84 + 180 - 150 + 81) & (0x27 ^ 0x49 ^ (0xd4 ^ 0x91) ^ -" ".length())) > ((97 + 60 - 30 + 18 ^ 16 + 125 - 61 + 71) & (0xf9 ^ 0x9f ^ (0x66 ^ 6) ^ -" ".length()))) {
                    return null;
                }
            }
            else {
                // For fields the type part is not a descriptor but a decimal index into
                // classTable. An index outside that array throws and is caught below.
                lookupResult = classTable[Integer.parseInt(parts[intTable[3]])];
                if (intEquals(kind, intTable[2])) {
                    handle = lookup.findGetter(owner, memberName, (Class) lookupResult);
                    "".length();
                    if ((0x30 ^ 0x34) < 0) {
                        return null;
                    }
                }
                else if (intEquals(kind, intTable[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, (Class) lookupResult);
                    "".length();
                    if (((0xa7 ^ 0x9e ^ (0xa7 ^ 0x97)) & (0x10 ^ 0x5a ^ (0x67 ^ 0x24) ^ -" ".length())) > 0) {
                        return null;
                    }
                }
                else if (intEquals(kind, intTable[5])) {
                    handle = lookup.findSetter(owner, memberName, (Class) lookupResult);
                    "".length();
                    if (((0xe6 ^ 0x81 ^ (0xfc ^ 0xb5)) & (106 + 128 - 63 + 17 ^ 54 + 113 - 159 + 138 ^ -" ".length())) < 0) {
                        return null;
                    }
                }
                else {
                    handle = lookup.findStaticSetter(owner, memberName, (Class) lookupResult);
                }
            }
            // A ConstantCallSite never changes its target, so each linked site is bound for the
            // life of the class.
            lookupResult = new ConstantCallSite(handle);
            return (CallSite) lookupResult;
        }
        catch (Exception exception) {
            // The failure is only printed. Because null is returned, Linkage.linkSite sees a
            // non-CallSite and turns this into a BootstrapMethodError for the caller.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Rather than going through v, this adds straight to the list returned by invokeGetList (cell
     * 4). The added predicate ignores its argument and, every time it is tested, first fetches the
     * mode by name from the given MValue and then asks whether that mode is selected. A mode
     * selected later is therefore seen without rebuilding the condition.
     */
    public DValue m(MValue value, String modeName) {
        Object conditions = invokeGetList(this);
        // The boolean that invokeListAdd returns is discarded, so a list that refuses the element
        // goes unnoticed here.
        invokeListAdd((List) conditions, (Predicate<Object>) v -> invokeIsModeSelected(invokeGetMode(value, modeName)));
        "".length();
        return this;
    }

    /**
     * For ordered inputs this gives the same sign as the compareAscending helpers. It differs only
     * on NaN, where it returns -1. For example, compareDescendingA(NaN, 0.0) is -1, so
     * isNonNegative fails and a NaN reading fails every min check.
     */
    private static int compareDescendingA(double first, double second) {
        return first > second ? 1 : (first == second ? 0 : -1);
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * Returns 1 when either operand is NaN, since neither the less-than test nor the equality test
     * holds.
     */
    private static int compareAscendingA(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * The page condition comes from invokePageFilter (cell 7). This method only forwards that
     * predicate to the inherited v.
     */
    public DValue page(PageValue.Page page) {
        return (DValue) super.v(invokePageFilter(page));
    }

    private static boolean intEquals(int first, int second) {
        return first == second;
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each character with the key character at
     * the same position modulo the key length. A Base64 error is not caught here, so during static
     * initialization it would surface as ExceptionInInitializerError.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex starts at the same entry as i and both are incremented once per character, so
        // the key simply repeats. With a two-character key "ab", characters 0, 1 and 2 are XORed
        // with a, b, a.
        int keyIndex = intTable[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int i = intTable[1]; intLess(i, length); ++i) {
            char c = chars[i];
            // XOR with the same key is its own inverse. Running the decoded text through the same
            // loop with the same key would restore the Base64-decoded input.
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            "".length();
            if ("  ".length() > "   ".length()) {
                return null;
            }
        }

        return String.valueOf(builder);
    }

    /**
     * Fills all 20 slots from constant expressions. The index pairs used by initEncryptedStrings,
     * initLinkDescriptors and bootstrap depend on these exact values, so changing one entry moves
     * every table entry that uses it.
     */
    private static void initIntTable() {
        intTable = new int[20];
        // Length of a one-character string, which is 1. The predicates return this entry to mean
        // true.
        intTable[0] = " ".length();
        // An expression of the form x & ~x with the same x, which is 0. The predicates return this
        // entry to mean false.
        intTable[1] = (0x99 ^ 0xa0) & ~(0x24 ^ 0x1d);
        intTable[2] = "   ".length();
        intTable[3] = "  ".length();
        intTable[4] = 0xb7 ^ 0x83 ^ (0x87 ^ 0xb7);
        intTable[5] = 0x74 ^ 0x61 ^ (0x26 ^ 0x36);
        intTable[6] = 0x56 ^ 0x44;
        intTable[7] = 0x43 ^ 0x4d;
        intTable[8] = (98 + 104 - 53 + 28 ^ 98 + 121 - 160 + 102);
        intTable[9] = 0x47 ^ 0x48;
        intTable[10] = (160 + 96 - 140 + 52 ^ 153 + 60 - 115 + 66);
        intTable[11] = (58 + 23 - -21 + 64 ^ 154 + 106 - 207 + 107);
        intTable[12] = 0x6b ^ 0x6c;
        intTable[13] = (69 + 36 - 7 + 45 ^ 87 + 113 - 149 + 107);
        intTable[14] = (0x7c ^ 0x74);
        intTable[15] = (39 + 97 - 27 + 59 ^ 3 + 50 - -94 + 14);
        intTable[16] = (0x55 ^ 0x5f);
        intTable[17] = 0xb0 ^ 0xa9 ^ (0x42 ^ 0x50);
        intTable[18] = (0xdf ^ 0x92 ^ (0xe0 ^ 0xa0));
        intTable[19] = 128 + 83 - 76 + 26 ^ 142 + 32 - 146 + 150;
    }

    /**
     * Condition that another numeric setting's current value is at most max. The setting's runtime
     * type picks how it is read: IValue, FValue or DValue. Any other Value type yields a predicate
     * that is always true.
     */
    public DValue c(Value value, double max) {
        if (isNonZero((value instanceof IValue ? 1 : 0))) {
            return (DValue) super.v(v -> {
                // The int is widened to double before comparing, and equality counts as passing.
                // For example, a value of 5 against max 5.0 gives compareAscendingB 0,
                // isNonPositive true, result intTable[0] and a predicate result of true.
                boolean belowMax = isNonPositive(compareAscendingB(invokeIntValue((Integer) invokeIValueGet((IValue) value)), max));
                int result;
                if (belowMax) {
                    result = intTable[0];
                    "".length();
                    if (null != null) {
                        return ((85 + 62 + 4 + 43 ^ 84 + 160 - 210 + 177) & (0x57 ^ 0x4e ^ (0x21 ^ 0x2a) ^ -" ".length()) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                // Only the low bit is tested. intTable[0] is 1 and intTable[1] is 0, so this
                // returns exactly belowMax.
                return (result & 1) != 0;
            });
        }
        else if (isNonZero((value instanceof FValue ? 1 : 0))) {
            return (DValue) super.v(v -> {
                // The float is widened to double, so a float value and a double max compare by
                // exact binary value. For example, 0.1f read from an FValue is slightly above 0.1,
                // so it fails against max 0.1.
                boolean belowMax = isNonPositive(compareAscendingA(invokeFloatValue((Float) invokeFValueGet((FValue) value)), max));
                int result;
                if (belowMax) {
                    result = intTable[0];
                    "".length();
                    if (((0xac ^ 0xa7) & ~(0x15 ^ 0x1a) & 1) != 0) {
                        return ((0xbd ^ 0x8e) & ~(0xf0 ^ 0xa1) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            });
        }
        else {
            // The DValue case compares its Double without widening. Any Value outside the three
            // numeric types falls to the second lambda, which always passes because intTable[0] is
            // nonzero.
            return isNonZero((value instanceof DValue ? 1 : 0)) ? (DValue) super.v((v) -> {
                boolean belowMax = isNonPositive(compareAscendingE(invokeDoubleValue((Double) invokeDValueGet((DValue) value)), max));
                int result;
                if (belowMax) {
                    result = intTable[0];
                    "".length();
                    if (-"   ".length() >= 0) {
                        return ((0x23 ^ 0x22) & (0x5 ^ 0x4 ^ (0x1e ^ 0x24) ^ -" ".length()) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            }) : (DValue) super.v((v) -> {
                return intTable[0] != 0;
            });
        }

    }

    /**
     * name and defaultValue go to the superclass unchanged. The bounds are stored through the
     * linked setters in cells 14 and 15. Nothing checks that min <= max, and nothing clamps the
     * default into that range.
     */
    public DValue(String name, Double defaultValue, Double min, Double max) {
        super(name, defaultValue);
        invokeSetMin(this, min);
        invokeSetMax(this, max);
    }

    /**
     * Derives the key by hashing the UTF-8 bytes of key and wraps the raw digest in a
     * SecretKeySpec. The input is then Base64-decoded and run through the cipher. Any failure is
     * printed and yields null, which later ends up in encryptedStrings.
     */
    private static String decryptWithDigestKey(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // intTable[3] is the length of a two-space string, 2, which equals
            // Cipher.DECRYPT_MODE.
            cipher.init(intTable[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static int compareAscendingB(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    /**
     * Condition that another setting's value lies within [min, max], inclusive at both ends. The
     * max test runs first, and && skips the min read when it fails. For example, an int value 3
     * with min 1 and max 5 passes both tests, while 6 fails at max without reading the value
     * again.
     */
    public DValue c(double min, Value value, double max) {
        if (isNonZero((value instanceof IValue ? 1 : 0))) {
            return (DValue) super.v(v -> {
                // The max test and the min test read the value through separate call sites (cells
                // 17 and 16, then 19 and 18). The two reads can therefore see different values if
                // the setting changes in between.
                boolean inRange = isNonPositive(compareAscendingD(invokeIntMax((Integer) invokeIValueForMax((IValue) value)), max)) && isNonNegative(compareDescendingF(invokeIntMin((Integer) invokeIValueForMin((IValue) value)), min));
                int result;
                if (inRange) {
                    result = intTable[0];
                    "".length();
                    if (null != null) {
                        return ((4 ^ 0x1c ^ (0x5d ^ 0x78)) & (0x4f ^ 0x40 ^ (0xa5 ^ 0x97) ^ -" ".length()) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            });
        }
        else if (isNonZero((value instanceof FValue ? 1 : 0))) {
            return (DValue) super.v(v -> {
                // The float path uses its own four cells (21, 20, 23, 22). NaN fails the max test
                // through compareAscendingC returning 1.
                boolean inRange = isNonPositive(compareAscendingC(invokeFloatMax((Float) invokeFValueForMax((FValue) value)), max)) && isNonNegative(compareDescendingA(invokeFloatMin((Float) invokeFValueForMin((FValue) value)), min));
                int result;
                if (inRange) {
                    result = intTable[0];
                    "".length();
                    if (-(0x28 ^ 5 ^ (0x5b ^ 0x72)) > 0) {
                        return ((130 + 67 - 191 + 163 ^ 26 + 175 - 32 + 13) & (0x47 ^ 0x1e ^ (0x79 ^ 0x3f) ^ -" ".length()) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            });
        }
        else {
            return isNonZero((value instanceof DValue ? 1 : 0)) ? (DValue) super.v((v) -> {
                // The double path reads through cells 25 and 24 for max and cells 27 and 26 for
                // min. The comparisons are the same as in the int and float paths.
                boolean inRange = isNonPositive(compareAscendingF(invokeDoubleMax((Double) invokeDValueForMax((DValue) value)), max)) && isNonNegative(compareDescendingG(invokeDoubleMin((Double) invokeDValueForMin((DValue) value)), min));
                int result;
                if (inRange) {
                    result = intTable[0];
                    "".length();
                    if (null != null) {
                        return ((0x8e ^ 0x9c) & ~(0x57 ^ 0x45) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            }) : (DValue) super.v((v) -> {
                return intTable[0] != 0;
            });
        }

    }

    private static boolean intLessOrEqual(int first, int second) {
        return first <= second;
    }

    /**
     * Builds linkDescriptors as a reordering of encryptedStrings. Slot intTable[a] receives string
     * intTable[b] for each listed pair, so a descriptor's call-site number need not match its
     * string index.
     */
    private static void initLinkDescriptors() {
        linkDescriptors = new String[intTable[6]];
        // Each assignment copies one decoded string. A null left by a failed decryptor is copied
        // too, and it later makes bootstrap throw inside its try, so that site links to nothing.
        linkDescriptors[intTable[7]] = encryptedStrings[intTable[0]];
        linkDescriptors[intTable[8]] = encryptedStrings[intTable[3]];
        linkDescriptors[intTable[5]] = encryptedStrings[intTable[2]];
        linkDescriptors[intTable[9]] = encryptedStrings[intTable[4]];
        linkDescriptors[intTable[10]] = encryptedStrings[intTable[5]];
        linkDescriptors[intTable[3]] = encryptedStrings[intTable[11]];
        linkDescriptors[intTable[0]] = encryptedStrings[intTable[12]];
        linkDescriptors[intTable[13]] = encryptedStrings[intTable[14]];
        linkDescriptors[intTable[2]] = encryptedStrings[intTable[15]];
        linkDescriptors[intTable[4]] = encryptedStrings[intTable[16]];
        linkDescriptors[intTable[1]] = encryptedStrings[intTable[17]];
        linkDescriptors[intTable[16]] = encryptedStrings[intTable[10]];
        linkDescriptors[intTable[12]] = encryptedStrings[intTable[18]];
        linkDescriptors[intTable[18]] = encryptedStrings[intTable[7]];
        linkDescriptors[intTable[17]] = encryptedStrings[intTable[9]];
        linkDescriptors[intTable[11]] = encryptedStrings[intTable[8]];
        linkDescriptors[intTable[15]] = encryptedStrings[intTable[13]];
        linkDescriptors[intTable[14]] = encryptedStrings[intTable[6]];
        // Two field types. Index intTable[0] (1) holds List and index intTable[1] (0) holds
        // Double, matching the List and Double types of the getter and setter helpers.
        classTable = new Class[intTable[3]];
        classTable[intTable[0]] = List.class;
        classTable[intTable[1]] = Double.class;
    }

    private static int compareAscendingC(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    private static int compareAscendingD(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    private static int compareDescendingC(double first, double second) {
        return first > second ? 1 : (first == second ? 0 : -1);
    }

    /**
     * Sends the predicate straight to Value.v, bypassing the override below that goes through
     * call-site cell 36.
     */
    public DValue v_2(Predicate<Object> predicate) {
        return (DValue) super.v(predicate);
    }

    private static int compareAscendingE(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    /**
     * Condition that another setting's value is at least min, inclusive. The runtime-type dispatch
     * and the always-true fallback are the same as in the max-only overload.
     */
    public DValue c(double min, Value value) {
        if (isNonZero((value instanceof IValue ? 1 : 0))) {
            return (DValue) super.v(v -> {
                // For example, int 2 against min 2.0 gives compareDescendingE 0. isNonNegative
                // then passes, so an equal value satisfies the condition.
                boolean aboveMin = isNonNegative(compareDescendingE(invokeIntMinAlt((Integer) invokeIValueGetAlt((IValue) value)), min));
                int result;
                if (aboveMin) {
                    result = intTable[0];
                    "".length();
                    if (null != null) {
                        return ((0x52 ^ 5) & ~(0x21 ^ 0x76) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            });
        }
        else if (isNonZero((value instanceof FValue ? 1 : 0))) {
            return (DValue) super.v(v -> {
                // The float read uses cells 31 and 30, separate from the range overload's cells,
                // even though the types match.
                boolean aboveMin = isNonNegative(compareDescendingC(invokeFloatMinAlt((Float) invokeFValueGetAlt((FValue) value)), min));
                int result;
                if (aboveMin) {
                    result = intTable[0];
                    "".length();
                    if ((0x66 ^ 0x62) > (0xb9 ^ 0xbd)) {
                        return ("  ".length() & ~"  ".length() & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            });
        }
        else {
            return isNonZero((value instanceof DValue ? 1 : 0)) ? (DValue) super.v((v) -> {
                // The double read uses cells 33 and 32. A NaN value fails here because
                // compareDescendingD returns -1.
                boolean aboveMin = isNonNegative(compareDescendingD(invokeDoubleMinAlt((Double) invokeDValueGetAlt((DValue) value)), min));
                int result;
                if (aboveMin) {
                    result = intTable[0];
                    "".length();
                    if ((0x7a ^ 0x7e) <= 0) {
                        return ((0x1c ^ 0x47) & ~(2 ^ 0x59) & 1) != 0;
                    }
                }
                else {
                    result = intTable[1];
                }

                return (result & 1) != 0;
            }) : (DValue) super.v((v) -> {
                return intTable[0] != 0;
            });
        }

    }

    /**
     * Condition that the given boolean setting is off. It is true when the BValue's value is
     * false, the opposite of b. The value is read through cells 35 and 34 each time the predicate
     * is tested.
     */
    public DValue r(BValue value) {
        return (DValue) super.v((v) -> {
            boolean notEnabled = isZero(invokeBooleanValue((Boolean) invokeBValueGet(value)) ? 1 : 0);
            int result;
            if (notEnabled) {
                result = intTable[0];
                "".length();
                if ((0x9d ^ 0x98) <= 0) {
                    return ((0x27 ^ 0x70) & ~(6 ^ 0x51) & 1) != 0;
                }
            }
            else {
                result = intTable[1];
            }

            return (result & 1) != 0;
        });
    }

    private static int compareDescendingD(double first, double second) {
        return first > second ? 1 : (first == second ? 0 : -1);
    }

    /**
     * Routes through call-site cell 36, linked with type (DValue, Predicate)DValue, so the
     * returned Value is already a DValue. The builder methods in this class call super.v and do
     * not pass through here.
     */
    @Override
    public Value v(Predicate predicate) {
        return invokeVFilter(this, predicate);
    }

    private static boolean intLess(int first, int second) {
        return first < second;
    }

    /**
     * Allocates intTable[19] slots and fills them with one of three decoders per slot. The slots
     * are independent, so assignment order doesn't matter, but intTable must already be filled.
     */
    private static void initEncryptedStrings() {
        encryptedStrings = new String[intTable[19]];
        encryptedStrings[intTable[1]] = decryptDes("", "");
        encryptedStrings[intTable[0]] = decodeXor("", "");
        encryptedStrings[intTable[3]] = decodeXor("", "");
        encryptedStrings[intTable[2]] = decodeXor("", "");
        encryptedStrings[intTable[4]] = decryptDes("", "");
        encryptedStrings[intTable[5]] = decryptDes("", "");
        encryptedStrings[intTable[11]] = decryptWithDigestKey("", "");
        encryptedStrings[intTable[12]] = decryptWithDigestKey("", "");
        encryptedStrings[intTable[14]] = decryptDes("", "");
        encryptedStrings[intTable[15]] = decryptWithDigestKey("", "");
        encryptedStrings[intTable[16]] = decryptWithDigestKey("", "");
        encryptedStrings[intTable[17]] = decryptDes("", "");
        encryptedStrings[intTable[10]] = decryptWithDigestKey("", "");
        encryptedStrings[intTable[18]] = decryptDes("", "");
        encryptedStrings[intTable[7]] = decodeXor("", "");
        encryptedStrings[intTable[9]] = decryptWithDigestKey("", "");
        encryptedStrings[intTable[8]] = decodeXor("", "");
        encryptedStrings[intTable[13]] = decryptDes("", "");
        encryptedStrings[intTable[6]] = decryptWithDigestKey("", "");
    }

    /**
     * Condition that mirrors the given boolean setting. It is true while the BValue is true, read
     * through cells 38 and 37, which are separate from those used by r.
     */
    public DValue b(BValue value) {
        return (DValue) super.v((v) -> {
            return invokeBooleanValueAlt((Boolean) invokeBValueGetAlt(value));
        });
    }

    private static int compareDescendingE(double first, double second) {
        return first > second ? 1 : (first == second ? 0 : -1);
    }

    private static int compareDescendingF(double first, double second) {
        return first > second ? 1 : (first == second ? 0 : -1);
    }

    private static int compareAscendingF(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    /**
     * Hashes the UTF-8 key, then copies the digest to intTable[14] bytes with Arrays.copyOf, which
     * truncates or zero-pads, to form a DES key. The Base64-decoded input is then decrypted, and
     * failures print and return null.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[14]), "DES");
            Cipher des = Cipher.getInstance("DES");
            // Initializes with intTable[3], the same value as Cipher.DECRYPT_MODE, as in
            // decryptWithDigestKey.
            des.init(intTable[3], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static int compareDescendingG(double first, double second) {
        return first > second ? 1 : (first == second ? 0 : -1);
    }

    /**
     * The first call links through linkSite using the cached bootstrap handle, a lookup on DValue
     * and the call-site type (DValue)Double, and then stores the result in cell 0. Later calls
     * find the cell filled and skip linking entirely.
     */
    private static Double invokeGetMin(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(0)) == null) {
            try {
                linkage = Linkage.keep(0, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                // A LinkageError is cached too, so every later call rethrows that same error from
                // Linkage.get instead of trying to link again.
                linkage = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call-site type to match (DValue)Double exactly. linkSite has
            // already checked this by comparing the target type with the MethodType it was given.
            return (Double) ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            // Whatever the target throws, checked or not, goes back to the caller unchanged
            // through Linkage.pass.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cached in cell 1 and shared by every helper as the bootstrap for its call site. The handle
     * is a static method of DValue found with the shape from linkType0.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(1)) == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(DValue.class, "", linkType0()), null);
            }
            catch (ReflectiveOperationException exception) {
                // A reflective lookup failure is turned into the matching LinkageError subclass
                // and cached. Once that happens, every helper that needs the bootstrap handle
                // fails with that error.
                linkage = Linkage.keep(1, null, Linkage.failure(exception));
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite, the same parameter list bootstrap declares.
     */
    private static MethodType linkType0() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by the getMin and getMax sites, whose targets take a DValue and return a boxed
     * Double.
     */
    private static MethodType linkType1() {
        Class[] parameters = new Class[] {DValue.class};
        return MethodType.methodType(Double.class, parameters);
    }

    private static Double invokeGetMax(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(2)) == null) {
            try {
                linkage = Linkage.keep(2, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }

        try {
            return (Double) ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3. Linked with a primitive boolean return, so the (boolean) cast on invokeExact must
     * stay primitive; a Boolean cast would throw WrongMethodTypeException.
     */
    private static boolean invokeListAdd(List list, Object element) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(3)) == null) {
            try {
                linkage = Linkage.keep(3, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType2()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(list, element);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Boolean.TYPE is primitive boolean, not the Boolean wrapper.
     */
    private static MethodType linkType2() {
        Class[] parameters = new Class[] {List.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Cell 4. Returns the List that m appends its mode predicate to.
     */
    private static List invokeGetList(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(4)) == null) {
            try {
                linkage = Linkage.keep(4, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType3()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }

        try {
            return (List) ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType3() {
        Class[] parameters = new Class[] {DValue.class};
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Cell 5. Called from inside m's predicate every time the predicate is tested, not once when m
     * runs.
     */
    private static boolean invokeIsModeSelected(MValue.Mode mode) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(5)) == null) {
            try {
                linkage = Linkage.keep(5, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType4()), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(mode);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType4() {
        Class[] parameters = new Class[] {MValue.Mode.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Cell 6. Takes the MValue and the mode name m was given, and returns the Mode that
     * invokeIsModeSelected tests.
     */
    private static MValue.Mode invokeGetMode(MValue mValue, String modeName) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(6)) == null) {
            try {
                linkage = Linkage.keep(6, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType5()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(6, null, throwable);
            }
        }

        try {
            return (MValue.Mode) ((CallSite) linkage.get()).getTarget().invokeExact(mValue, modeName);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType5() {
        Class[] parameters = new Class[] {MValue.class, String.class};
        return MethodType.methodType(MValue.Mode.class, parameters);
    }

    /**
     * Cell 7. Turns a page into the Predicate that page passes to v.
     */
    private static Predicate invokePageFilter(PageValue.Page page) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(7)) == null) {
            try {
                linkage = Linkage.keep(7, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType6()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(7, null, throwable);
            }
        }

        try {
            return (Predicate) ((CallSite) linkage.get()).getTarget().invokeExact(page);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType6() {
        Class[] parameters = new Class[] {PageValue.Page.class};
        return MethodType.methodType(Predicate.class, parameters);
    }

    /**
     * Cell 8. Unboxes the Integer read in the max-only int path. Cells 16, 18 and 28 share the
     * same linkType7 type but are linked separately.
     */
    private static int invokeIntValue(Integer integer) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(8)) == null) {
            try {
                linkage = Linkage.keep(8, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType7()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(8, null, throwable);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(integer);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType7() {
        Class[] parameters = new Class[] {Integer.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 9. The target returns Object, so the caller's (Integer) cast throws ClassCastException
     * if the IValue holds something else.
     */
    private static Object invokeIValueGet(IValue iValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(9)) == null) {
            try {
                linkage = Linkage.keep(9, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType8()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(9, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(iValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType8() {
        Class[] parameters = new Class[] {IValue.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 10. Unboxes the Float from invokeFValueGet for the max-only float comparison.
     */
    private static float invokeFloatValue(Float aFloat) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(10)) == null) {
            try {
                linkage = Linkage.keep(10, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType9()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(10, null, throwable);
            }
        }

        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(aFloat);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType9() {
        Class[] parameters = new Class[] {Float.class};
        return MethodType.methodType(Float.TYPE, parameters);
    }

    /**
     * Cell 11. Returns Object, which the max-only FValue path casts to Float.
     */
    private static Object invokeFValueGet(FValue fValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(11)) == null) {
            try {
                linkage = Linkage.keep(11, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType10()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(11, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(fValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType10() {
        Class[] parameters = new Class[] {FValue.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 12. Unboxes the Double for the max-only DValue comparison.
     */
    private static double invokeDoubleValue(Double aDouble) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(12)) == null) {
            try {
                linkage = Linkage.keep(12, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType11()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(12, null, throwable);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(aDouble);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType11() {
        Class[] parameters = new Class[] {Double.class};
        return MethodType.methodType(Double.TYPE, parameters);
    }

    /**
     * Cell 13. Reads another DValue's value as Object for the max-only path.
     */
    private static Object invokeDValueGet(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(13)) == null) {
            try {
                linkage = Linkage.keep(13, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType12()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(13, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType12() {
        Class[] parameters = new Class[] {DValue.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 14. The void return in linkType13 means the target returns nothing, and the statement
     * uses no result.
     */
    private static void invokeSetMin(DValue dValue, Double aDouble) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(14)) == null) {
            try {
                linkage = Linkage.keep(14, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType13()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(14, null, throwable);
            }
        }

        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(dValue, aDouble);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (DValue, Double) returning void, shared by the min and max setter sites.
     */
    private static MethodType linkType13() {
        Class[] parameters = new Class[] {DValue.class, Double.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 15. Same type as invokeSetMin, but linked separately so it can write a different
     * member.
     */
    private static void invokeSetMax(DValue dValue, Double aDouble) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(15)) == null) {
            try {
                linkage = Linkage.keep(15, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType13()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(15, null, throwable);
            }
        }

        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(dValue, aDouble);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16. Unboxes the Integer used in the max test of the range overload.
     */
    private static int invokeIntMax(Integer integer) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(16)) == null) {
            try {
                linkage = Linkage.keep(16, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType7()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(16, null, throwable);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(integer);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17. First read of an IValue in the range overload, for the max test.
     */
    private static Object invokeIValueForMax(IValue iValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(17)) == null) {
            try {
                linkage = Linkage.keep(17, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType8()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(17, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(iValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18. Unboxes the Integer used in the min test of the range overload.
     */
    private static int invokeIntMin(Integer integer) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(18)) == null) {
            try {
                linkage = Linkage.keep(18, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType7()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(18, null, throwable);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(integer);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19. Second read of the same IValue, made only if the max test passed.
     */
    private static Object invokeIValueForMin(IValue iValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(19)) == null) {
            try {
                linkage = Linkage.keep(19, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType8()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(19, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(iValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cells 20 to 23 form the float counterpart of the int range path above, with the same
     * read-then-unbox order.
     */
    private static float invokeFloatMax(Float aFloat) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(20)) == null) {
            try {
                linkage = Linkage.keep(20, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType9()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(20, null, throwable);
            }
        }

        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(aFloat);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeFValueForMax(FValue fValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(21)) == null) {
            try {
                linkage = Linkage.keep(21, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType10()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(21, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(fValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static float invokeFloatMin(Float aFloat) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(22)) == null) {
            try {
                linkage = Linkage.keep(22, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType9()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(22, null, throwable);
            }
        }

        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(aFloat);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeFValueForMin(FValue fValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(23)) == null) {
            try {
                linkage = Linkage.keep(23, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType10()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(23, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(fValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cells 24 to 27 form the double counterpart of that range path.
     */
    private static double invokeDoubleMax(Double aDouble) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(24)) == null) {
            try {
                linkage = Linkage.keep(24, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType11()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(24, null, throwable);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(aDouble);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeDValueForMax(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(25)) == null) {
            try {
                linkage = Linkage.keep(25, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType12()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(25, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static double invokeDoubleMin(Double aDouble) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(26)) == null) {
            try {
                linkage = Linkage.keep(26, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType11()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(26, null, throwable);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(aDouble);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeDValueForMin(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(27)) == null) {
            try {
                linkage = Linkage.keep(27, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType12()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(27, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cells 28 to 33 serve the min-only overload for int, float and double values, one read cell
     * and one unbox cell per type.
     */
    private static int invokeIntMinAlt(Integer integer) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(28)) == null) {
            try {
                linkage = Linkage.keep(28, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType7()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(28, null, throwable);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(integer);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeIValueGetAlt(IValue iValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(29)) == null) {
            try {
                linkage = Linkage.keep(29, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType8()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(29, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(iValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static float invokeFloatMinAlt(Float aFloat) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(30)) == null) {
            try {
                linkage = Linkage.keep(30, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType9()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(30, null, throwable);
            }
        }

        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(aFloat);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeFValueGetAlt(FValue fValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(31)) == null) {
            try {
                linkage = Linkage.keep(31, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType10()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(31, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(fValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static double invokeDoubleMinAlt(Double aDouble) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(32)) == null) {
            try {
                linkage = Linkage.keep(32, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType11()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(32, null, throwable);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(aDouble);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object invokeDValueGetAlt(DValue dValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(33)) == null) {
            try {
                linkage = Linkage.keep(33, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType12()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(33, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(dValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34. Unboxes the flag that r negates.
     */
    private static boolean invokeBooleanValue(Boolean aBoolean) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(34)) == null) {
            try {
                linkage = Linkage.keep(34, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType14()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(34, null, throwable);
            }
        }

        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(aBoolean);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Boxed Boolean in, primitive boolean out, shared by cells 34 and 37.
     */
    private static MethodType linkType14() {
        Class[] parameters = new Class[] {Boolean.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Cell 35. Reads the BValue for r and returns it as Object.
     */
    private static Object invokeBValueGet(BValue bValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(35)) == null) {
            try {
                linkage = Linkage.keep(35, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType15()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(35, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(bValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType15() {
        Class[] parameters = new Class[] {BValue.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 36. Used only by the v override.
     */
    private static DValue invokeVFilter(DValue dValue, Predicate predicate) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(36)) == null) {
            try {
                linkage = Linkage.keep(36, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType16()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(36, null, throwable);
            }
        }

        try {
            return (DValue) ((CallSite) linkage.get()).getTarget().invokeExact(dValue, predicate);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType linkType16() {
        Class[] parameters = new Class[] {DValue.class, Predicate.class};
        return MethodType.methodType(DValue.class, parameters);
    }

    /**
     * Cell 37. Unboxes the flag that b returns as is.
     */
    private static boolean invokeBooleanValueAlt(Boolean aBoolean) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(37)) == null) {
            try {
                linkage = Linkage.keep(37, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType14()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(37, null, throwable);
            }
        }

        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(aBoolean);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 38. Reads the BValue for b, separately from the cell r uses.
     */
    private static Object invokeBValueGetAlt(BValue bValue) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(38)) == null) {
            try {
                linkage = Linkage.keep(38, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType15()), null);
            }
            catch (LinkageError throwable) {
                linkage = Linkage.keep(38, null, throwable);
            }
        }

        try {
            return ((CallSite) linkage.get()).getTarget().invokeExact(bValue);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Per-site cache of resolved call sites (or the linkage error that resolving them raised).
    private static final class Linkage {
        /**
         * 39 slots, indexes 0 through 38, each owned by exactly one helper above; cell 1 holds the
         * bootstrap handle rather than a call site. Adding a helper needs a new index and a larger
         * array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(39);
        /**
         * A CallSite for call-site cells or a MethodHandle for cell 1. It is null when error is
         * set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only if the slot is still empty. When two threads link the same
         * cell at once, both return whichever entry won, and the loser's freshly built entry is
         * dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link keeps failing
         * for the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals arguments[2]. This check is what keeps the callers' invokeExact
         * from failing on a type mismatch.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only bootstrap handles whose first parameter is a Lookup and that take at least
         * two parameters. The bootstrap result is passed through an identity handle for the class
         * in arguments[2], which checks that it has that type.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned as it
         * is. Otherwise the default is IncompatibleClassChangeError, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception type
         * matches.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows the throwable unchanged without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as RuntimeException at each call, and the unchecked cast is erased, so
            // checked throwables escape unwrapped. Callers write throw Linkage.pass(...) so the
            // compiler knows the method never returns.
            throw (T) throwable;
        }
    }
}

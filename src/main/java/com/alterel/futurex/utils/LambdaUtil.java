/*
 * Supplies UI and module predicates: a hover test for components, enabled and disabled tests for
 * modules looked up by name, and a Bool holder whose value comes from a stored predicate. Every
 * call these predicates make to other members goes through a method-handle call site instead of a
 * direct call. Each private accessor owns a fixed cell in the shared Linkage array and links that
 * cell on first use, by invoking a bootstrap method with a lookup, a site id and the exact
 * MethodType it will call with. The bootstrap reads a member entry from a names table and turns it
 * into a method or field handle. The static initializer fills these tables from decoded strings,
 * and the ints table must be ready before strings, and strings before names.
 */
package com.alterel.futurex.utils;

import com.alterel.futurex.features.IModule;
import com.alterel.futurex.gui.component.Component;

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
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * LambdaUtil and Bool each keep their own tables and bootstrap but share one Linkage array, on
 * separate cells: 0 to 20 here and 21 to 26 in Bool.
 */
public class LambdaUtil {

    /**
     * Field types, indexed by the number in a field entry. Only slot 0 is set, to the primitive
     * int type.
     */
    private static Class[] classes;
    /**
     * Small integers used as array indices throughout. See initInts for their values.
     */
    private static int[] ints;
    /**
     * Member entries indexed by call-site id. Each entry is one string that the bootstrap splits
     * on strings[0].
     */
    private static String[] names;
    /**
     * Decoded strings. Slot 0 is the separator the bootstrap splits on, and the other slots are
     * copied into names.
     */
    private static String[] strings;

    public LambdaUtil() {
    }


    static {
        // The order matters: initStrings and initNames index their arrays through ints, and
        // initNames copies from strings, so swapping any two calls would read a null array.
        initInts();
        initStrings();
        initNames();
    }

    private static void initInts() {
        // Worked values: slot 0 is 1, slot 1 is 0x0A & ~0x0A = 0, slot 2 is 3 and slot 3 is 2.
        // Slots 4 to 10 hold 4, 5, 9, 8, 6, 7, 10.
        ints = new int[11];
        ints[0] = " ".length();
        ints[1] = (0x2A ^ 0x20) & ~(0xB ^ 0x1);
        ints[2] = "   ".length();
        ints[3] = "  ".length();
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 9;
        ints[7] = 8;
        ints[8] = 6;
        ints[9] = 7;
        ints[10] = 10;
    }

    private static boolean isLessOrEqual(int left, int right) {
        return left <= right;
    }

    private static void initStrings() {
        // Ten slots, addressed through ints, so strings[ints[1]] is slot 0 and strings[ints[3]] is
        // slot 2. Each slot is filled by one of three decoding routines.
        strings = new String[10];
        strings[ints[1]] = xorDecode("", "");
        strings[ints[0]] = xorDecode("", "");
        strings[ints[3]] = xorDecode("", "");
        strings[ints[2]] = decryptDes("", "");
        strings[ints[4]] = xorDecode("", "");
        strings[ints[5]] = xorDecode("", "");
        strings[ints[8]] = decryptDes("", "");
        strings[ints[9]] = xorDecode("", "");
        strings[ints[7]] = decryptDesRaw("", "");
        strings[ints[6]] = decryptDesRaw("", "");
    }

    private static void initNames() {
        // Nine entries, each copied from a decoded string. For example, names[ints[3]] =
        // strings[ints[0]] puts strings[1] into names[2]. An entry's index is the site id the
        // bootstrap parses.
        names = new String[9];
        names[ints[3]] = strings[ints[0]];
        names[ints[7]] = strings[ints[3]];
        names[ints[1]] = strings[ints[2]];
        names[ints[8]] = strings[ints[4]];
        names[ints[0]] = strings[ints[5]];
        names[ints[2]] = strings[ints[8]];
        names[ints[5]] = strings[ints[9]];
        names[ints[9]] = strings[ints[7]];
        names[ints[4]] = strings[ints[6]];
        classes = new Class[1];
        classes[ints[1]] = Integer.TYPE;
    }

    /**
     * Decrypts Base64 text with DES, keyed by the first ints[7] = 8 bytes of the key's digest,
     * which is the key length DES accepts. Any exception is printed and becomes null, so a caller
     * receives null rather than an exception.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // ints[3] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


        /**
         * The returned predicate is true when the mouse point lies inside four bounds computed
         * from the component: two for x and two for y. Each bound is the result of a two-int
         * call-site operation on one component value and a sum such as left plus width. mouseX and
         * mouseY are captured when the predicate is created, not when it is tested.
         */
        public static Predicate<Component> isHovered(int mouseX, int mouseY) {
            return component -> {
                int hovered;
                // All four comparisons are inclusive, so a point exactly on a bound counts as
                // inside. Because && stops at the first false term, the later accessors are not
                // invoked for that test.
                if (isGreaterOrEqual(mouseX, intOpA(componentX(component), componentLeft(component) + componentWidth(component))) && isLessOrEqual(mouseX, intOpB(componentX2(component), componentLeft2(component) + componentWidth2(component))) && isGreaterOrEqual(mouseY, intOpC(componentY(component), componentTop(component) + componentHeight(component))) && isLessOrEqual(mouseY, intOpD(componentY2(component), componentTop2(component) + componentHeight2(component)))) {
                    // hovered is ints[0] = 1 on a hit or ints[1] = 0 otherwise, and its low bit
                    // becomes the result below.
                    hovered = ints[0];
                    "".length();
                    if ("  ".length() <= -" ".length()) {
                        return ((0xAF ^ 0x9C ^ (0x61 ^ 0x49)) & (0xE1 ^ 0xAD ^ (0xF ^ 0x58) ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    hovered = ints[1];
                }
                return (hovered & 1) != 0;
            };
        }

    // Resolves an encoded member reference ("owner", "name", kind, type) into a constant call site.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteId, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        // siteId is parsed as an index into names. The entry is split on strings[0]: part 0 is a
        // class name, part 1 a member name, part 2 a method descriptor or classes index, and the
        // length of part 3 chooses the kind of lookup.
        try {
            final String[] split = LambdaUtil.names[Integer.parseInt(siteId)].split(LambdaUtil.strings[ints[1]]);
            final Class<?> owner = Class.forName(split[ints[1]]);
            final String memberName = split[ints[0]];
            MethodHandle methodHandle = null;
            // Kind by length: 2 means a virtual method and less than 2 a static method. For
            // fields, 3 means an instance getter, 4 a static getter, 5 an instance setter, and
            // anything longer a static setter.
            final int length = split[ints[2]].length();
            if (isLessOrEqual(length, ints[3])) {
                // The descriptor is resolved with this class's loader so that it can name the
                // program's own classes.
                final MethodType descriptor = MethodType.fromMethodDescriptorString(split[ints[3]], LambdaUtil.class.getClassLoader());
                if (isEqual(length, ints[3])) {
                    methodHandle = lookup.findVirtual(owner, memberName, descriptor);
                    "".length();
                    if (-" ".length() >= 0) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStatic(owner, memberName, descriptor);
                }
                "".length();
                if ("   ".length() == (0x9 ^ 0xD ^ (0xE6 ^ 0xAD) ^ -" ".length())) {
                    return null;
                }
            } else {
                // For fields the type comes from the classes table instead of a descriptor. A part
                // 2 of "0" gives Integer.TYPE, the only registered slot.
                final Class<?> fieldType = LambdaUtil.classes[Integer.parseInt(split[ints[3]])];
                if (isEqual(length, ints[2])) {
                    methodHandle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else if (isEqual(length, ints[4])) {
                    methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if ("  ".length() >= "   ".length()) {
                        return null;
                    }
                } else if (isEqual(length, ints[5])) {
                    methodHandle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() != " ".length()) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // ConstantCallSite fixes the target, so a cell's linked handle never changes once
            // created.
            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            // The null return fails the instanceof CallSite check in Linkage.site, which wraps it
            // as a BootstrapMethodError and stores that in the cell.
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Looks up a module by the string being tested through cell 18, then checks it through cell
     * 17.
     */
    public static Predicate<String> isDisabled(String name) {
        return (moduleName) -> isModuleDisabled(getModule(moduleName));
    }


    /**
     * Same shape as isDisabled, but the lookup goes through cell 20 and the check through cell 19.
     */
    public static Predicate<String> isEnabled(String name) {
        return (moduleName) -> isModuleEnabled(getModule2(moduleName));
    }


    private static boolean isLess(int left, int right) {
        return left < right;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key taken cyclically by
     * position. With a three-char key, the fifth char (keyIndex 4) uses key char 4 % 3 = 1. Both
     * keyIndex and i start at ints[1], which is 0.
     */
    private static String xorDecode(String encoded, String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = LambdaUtil.ints[1];
        final char[] chars = decoded.toCharArray();
        for (int length = chars.length, i = LambdaUtil.ints[1]; isLess(i, length); ++i) {
            final char c = chars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            "".length();
            if (((119 + 114 - 194 + 92 ^ 49 + 142 - 159 + 135) & (0x31 ^ 0x23 ^ (0xD8 ^ 0xA9) ^ -" ".length())) < ((0x65 ^ 0x5A ^ (0xFC ^ 0xC9)) & (0x66 ^ 0x7A ^ (0x89 ^ 0xB9) ^ -" ".length()))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isGreaterOrEqual(int left, int right) {
        return left >= right;
    }

    /**
     * Differs from decryptDes in that it passes the whole digest as the key, without truncating
     * it, and takes its algorithm names from the strings given to SecretKeySpec and
     * Cipher.getInstance. Failures also print and return null.
     */
    private static String decryptDesRaw(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pattern shared by every accessor below. Read a fixed cell; if it is empty, link a call site
     * by calling the bootstrap with this class's lookup, a site id and the expected type, and
     * store either the site or the LinkageError. keep's compareAndSet lets racing threads each
     * link, but all of them then use the first stored Linkage.
     */
    private static int intOpA(int first, int second) {
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(handle(), MethodHandles.lookup(), "", intIntToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(0, null, e);
            }
        }
        try {
            // get rethrows a stored LinkageError, so a failed link fails again on every call
            // instead of retrying. invokeExact needs the (int,int)int types here to match the
            // linked target exactly.
            return (int) ((CallSite) link.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            // pass rethrows any Throwable unchecked, so checked exceptions from the target reach
            // the caller unwrapped.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle itself, found as a static method of this class with type
     * (Lookup,String,MethodType)CallSite. A reflective failure is turned into the matching
     * LinkageError so it can be stored and rethrown like any other link failure.
     */
    private static MethodHandle handle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(LambdaUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                link = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(CallSite.class, params);
    }

    /**
     * (int,int)int is the type intOpA to intOpD link with and invoke.
     */
    private static MethodType intIntToIntType() {
        Class<?>[] params = {
            int.class,
            int.class
        };
        return MethodType.methodType(int.class, params);
    }

    /**
     * Reads an int from the component through cell 2. site accepts the linked target only if its
     * type is exactly (Component)int.
     */
    private static int componentX(Component component) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType componentToIntType() {
        Class<?>[] params = {
            Component.class
        };
        return MethodType.methodType(int.class, params);
    }

    /**
     * Cell 3. Its result is added to componentWidth to form the second operand of intOpA.
     */
    private static int componentLeft(Component component) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(3, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 4, with the same linking and error path as componentX.
     */
    private static int componentWidth(Component component) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(4, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 5. It produces the bound that mouseX must not exceed.
     */
    private static int intOpB(int first, int second) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(handle(), MethodHandles.lookup(), "", intIntToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(5, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6. It is the first operand of intOpB.
     */
    private static int componentX2(Component component) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7. Its result is added to componentWidth2 for intOpB.
     */
    private static int componentLeft2(Component component) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(7, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8, linked independently of componentWidth even though both have type (Component)int.
     */
    private static int componentWidth2(Component component) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(8, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9. It produces the bound that mouseY must reach or exceed.
     */
    private static int intOpC(int first, int second) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(handle(), MethodHandles.lookup(), "", intIntToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(9, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10. It is the first operand of intOpC.
     */
    private static int componentY(Component component) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(10, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11. Its result is added to componentHeight for intOpC.
     */
    private static int componentTop(Component component) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(11, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12.
     */
    private static int componentHeight(Component component) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(12, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13. It produces the bound that mouseY must not exceed.
     */
    private static int intOpD(int first, int second) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(handle(), MethodHandles.lookup(), "", intIntToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(13, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14. It is the first operand of intOpD.
     */
    private static int componentY2(Component component) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(14, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 15. Its result is added to componentHeight2 for intOpD.
     */
    private static int componentTop2(Component component) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(15, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 16, the last cell the hover test uses.
     */
    private static int componentHeight2(Component component) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.site(handle(), MethodHandles.lookup(), "", componentToIntType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(component);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 17. Its type is (IModule)boolean, so the linked target must return a primitive boolean,
     * not Boolean.
     */
    private static boolean isModuleDisabled(IModule module) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.site(handle(), MethodHandles.lookup(), "", moduleToBooleanType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(17, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(module);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType moduleToBooleanType() {
        Class<?>[] params = {
            IModule.class
        };
        return MethodType.methodType(boolean.class, params);
    }

    /**
     * Cell 18. Its type is (String)IModule, and its result feeds isModuleDisabled.
     */
    private static IModule getModule(String name) {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.site(handle(), MethodHandles.lookup(), "", stringToModuleType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(18, null, e);
            }
        }
        try {
            return (IModule) ((CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType stringToModuleType() {
        Class<?>[] params = {
            String.class
        };
        return MethodType.methodType(IModule.class, params);
    }

    /**
     * Cell 19, with the same type as isModuleDisabled but its own site.
     */
    private static boolean isModuleEnabled(IModule module) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.site(handle(), MethodHandles.lookup(), "", moduleToBooleanType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(19, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(module);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 20. Its result feeds isModuleEnabled.
     */
    private static IModule getModule2(String name) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.site(handle(), MethodHandles.lookup(), "", stringToModuleType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(20, null, e);
            }
        }
        try {
            return (IModule) ((CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily links and caches call sites and bootstrap handles per cell index.
    private final static class Linkage {
        /**
         * Holds 27 cells, one per accessor. A null cell means not yet linked, and an index of 27
         * or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        /**
         * value is a CallSite or a MethodHandle depending on the cell. error is set instead when
         * linking failed.
         */
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet only replaces null, and the cell is read again afterwards, so a thread
         * that lost the race returns the winner's Linkage rather than its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error takes priority, so callers never see a null value from a failed link.
         */
        Object get() {
            if ((this.error != null)) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Invokes the bootstrap and checks its result: it must be a CallSite whose target type
         * equals arguments[2], the type the caller will use with invokeExact. An Error passes
         * through as it is. Any other throwable, including the check failures raised here, is
         * wrapped in BootstrapMethodError, which callers catch as a LinkageError and store.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (((!(made instanceof CallSite)))) {
                    throw new ClassCastException();
                }
                if (((!((CallSite) made).getTarget().type().equals(arguments[2])))) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))) {
                    throw new BootstrapMethodError();
                }
                final Object made = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if ((thrown.getCause() instanceof LinkageError)) return(LinkageError) thrown.getCause();

            LinkageError e;
            if ((thrown instanceof IllegalAccessException)) {
                e = new IllegalAccessError(thrown.getMessage());
            } else if ((thrown instanceof NoSuchMethodException)) {
                e = new NoSuchMethodError(thrown.getMessage());
            } else if ((thrown instanceof NoSuchFieldException)) {
                e = new NoSuchFieldError(thrown.getMessage());
            } else {
                e = new IncompatibleClassChangeError(thrown.getMessage());
            }
            e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return e;
        }
        /**
         * The unchecked cast to the inferred T lets a checked Throwable be thrown without being
         * declared. The RuntimeException return type only lets callers write throw pass(t), since
         * the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A boolean whose value comes from a stored predicate, tested with the Bool itself as the
     * argument. It has its own tables, bootstrap and decoders, and uses cells 21 to 26 of the
     * shared Linkage array.
     */
    public static class Bool {

        /**
         * Only slot 0 is set, to Predicate.class, so a field entry here can only describe a
         * Predicate-typed member.
         */
        private static Class[] classes;
        private static int[] ints;
        private static String[] names;
        private static String[] strings;

        static {
            // The same ordering applies as in the outer initializer: ints first, then strings,
            // then names.
            initInts();
            initStrings();
            initNames();
        }

        /**
         * The predicate that get tests. The constructor installs one before any get can run.
         */
        Predicate<Object> predicate;
        /**
         * Returns the Predicate obtained through cell 21 for this instance.
         */
        public Predicate<Object> p() {
            return predicateOf(this);
        }

        // Resolves an encoded member reference ("owner", "name", kind, type) into a constant call site.
        private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteId, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
            try {
                // Uses the same entry layout and kind rules as the outer bootstrap, but reads
                // Bool's own tables and resolves descriptors with Bool's class loader.
                final String[] split = Bool.names[Integer.parseInt(siteId)].split(Bool.strings[ints[1]]);
                final Class<?> owner = Class.forName(split[ints[1]]);
                final String memberName = split[ints[0]];
                MethodHandle methodHandle = null;
                final int length = split[ints[2]].length();
                if (isLessOrEqual(length, ints[3])) {
                    final MethodType descriptor = MethodType.fromMethodDescriptorString(split[ints[3]], Bool.class.getClassLoader());
                    if (isEqual(length, ints[3])) {
                        methodHandle = lookup.findVirtual(owner, memberName, descriptor);
                        "".length();
                        if (" ".length() == ("   ".length() ^ (0xBA ^ 0xAD) & (47 + 24 + 8 + 45 ^ 72 + 40 + 1 + 13 ^ -" ".length()))) {
                            return null;
                        }
                    } else {
                        methodHandle = lookup.findStatic(owner, memberName, descriptor);
                    }
                    "".length();
                    if (" ".length() != " ".length()) {
                        return null;
                    }
                } else {
                    // Part 2 must parse to 0 here, which gives Predicate.class.
                    final Class<?> fieldType = Bool.classes[Integer.parseInt(split[ints[3]])];
                    if (isEqual(length, ints[2])) {
                        methodHandle = lookup.findGetter(owner, memberName, fieldType);
                        "".length();
                        if (" ".length() + (0x7A ^ 0x33 ^ (0x28 ^ 0x48) & ~(0x8D ^ 0xC5)) <= 0) {
                            return null;
                        }
                    } else if (isEqual(length, ints[4])) {
                        methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
                        "".length();
                        if ("  ".length() > "  ".length() - " ".length() + (0xE7 ^ 0xA5 ^ (0x3A ^ 0x66) & ~(0x82 ^ 0xC2))) {
                            return null;
                        }
                    } else if (isEqual(length, ints[5])) {
                        methodHandle = lookup.findSetter(owner, memberName, fieldType);
                        "".length();
                        if ("  ".length() < "  ".length() - "  ".length()) {
                            return null;
                        }
                    } else {
                        methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
                    }
                }
                return new ConstantCallSite(methodHandle);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Same DES routine as the outer class. Bool's ints[6] is 8, so the key is again the first
         * 8 digest bytes.
         */
        private static String decryptDes(String encoded, String key) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[6]), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(ints[3], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Fetches the predicate through cell 24, then tests it through cell 23, passing this Bool
         * as the value.
         */
        public boolean get() {
            return predicateTest(getPredicate(this), this);
        }



        /**
         * Stores the predicate through cell 25 and returns this so that calls can be chained.
         */
        public Bool set(Predicate<Object> predicate) {
            setPredicate(this, predicate);
            return this;
        }

        /**
         * Same cyclic XOR as the outer xorDecode, but indexing through Bool's ints, whose slot 1
         * is also 0.
         */
        private static String xorDecode(String encoded, String key) {
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder sb = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int keyIndex = Bool.ints[1];
            final char[] chars = decoded.toCharArray();
            for (int length = chars.length, i = Bool.ints[1]; isLess(i, length); ++i) {
                final char c = chars[i];
                sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                "".length();
                ++keyIndex;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            return String.valueOf(sb);
        }

        private static boolean isLess(int left, int right) {
            return left < right;
        }

        private static void initInts() {
            // Values for slots 0 to 6 are 1, 0, 3, 2, 4, 5, 8. The 8 sits in slot 6 here, but in
            // slot 7 in the outer table.
            ints = new int[7];
            ints[0] = " ".length();
            ints[1] = 0;
            ints[2] = "   ".length();
            ints[3] = "  ".length();
            ints[4] = 4;
            ints[5] = 5;
            ints[6] = 8;
        }

        private static void initNames() {
            // names[1] and names[2] copy strings[1] and strings[2], and names[0] copies
            // strings[3], so only site ids 0 to 2 are valid.
            names = new String[3];
            names[ints[0]] = strings[ints[0]];
            names[ints[3]] = strings[ints[3]];
            names[ints[1]] = strings[ints[2]];
            classes = new Class[1];
            classes[ints[1]] = Predicate.class;
        }

        private static boolean isEqual(int left, int right) {
            return left == right;
        }

        public  Bool() {
            // The initial predicate returns ints[0] != 0, that is 1 != 0, so it answers true for
            // any input. It is installed through cell 26, which nothing else in Bool uses.
            initPredicate(this, v -> ints[0] != 0);
        }

        private static void initStrings() {
            // Slot 0 becomes Bool's separator. Slots are addressed through ints, so
            // strings[ints[3]] is slot 2 and strings[ints[2]] is slot 3.
            strings = new String[4];
            strings[ints[1]] = decryptDes("", "");
            strings[ints[0]] = xorDecode("", "");
            strings[ints[3]] = decryptDes("", "");
            strings[ints[2]] = decryptDesRaw("", "");
        }

        private static String decryptDesRaw(String encoded, String key) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(ints[3], secretKeySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static boolean isLessOrEqual(int left, int right) {
            return left <= right;
        }

        /**
         * Cell 21, with type (Bool)Predicate.
         */
        private static Predicate predicateOf(Bool bool) {
            Linkage link = Linkage.cells.get(21);
            if (link == null) {
                try {
                    link = Linkage.keep(21, Linkage.site(handle(), MethodHandles.lookup(), "", boolToPredicateType()), null);
                } catch (LinkageError e) {
                    link = Linkage.keep(21, null, e);
                }
            }
            try {
                return (Predicate) ((CallSite) link.get()).getTarget().invokeExact(bool);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        /**
         * Cell 22 holds Bool's bootstrap handle. It is looked up on Bool rather than the outer
         * class, so Bool's bootstrap and tables resolve these sites.
         */
        private static MethodHandle handle() {
            Linkage link = Linkage.cells.get(22);
            if (link == null) {
                try {
                    link = Linkage.keep(22, MethodHandles.lookup().findStatic(Bool.class, "", bootstrapTypeBool()), null);
                } catch (ReflectiveOperationException e) {
                    link = Linkage.keep(22, null, Linkage.failure(e));
                } catch (LinkageError e) {
                    link = Linkage.keep(22, null, e);
                }
            }
            return (MethodHandle) link.get();
        }

        private static MethodType bootstrapTypeBool() {
            Class<?>[] params = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
            };
            return MethodType.methodType(CallSite.class, params);
        }

        private static MethodType boolToPredicateType() {
            Class<?>[] params = {
                Bool.class
            };
            return MethodType.methodType(Predicate.class, params);
        }

        /**
         * Cell 23, with type (Predicate,Object)boolean. The boolean result must be primitive for
         * invokeExact to match.
         */
        private static boolean predicateTest(Predicate predicate, Object value) {
            Linkage link = Linkage.cells.get(23);
            if (link == null) {
                try {
                    link = Linkage.keep(23, Linkage.site(handle(), MethodHandles.lookup(), "", predicateObjectToBooleanType()), null);
                } catch (LinkageError e) {
                    link = Linkage.keep(23, null, e);
                }
            }
            try {
                return (boolean) ((CallSite) link.get()).getTarget().invokeExact(predicate, value);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        private static MethodType predicateObjectToBooleanType() {
            Class<?>[] params = {
                Predicate.class,
                Object.class
            };
            return MethodType.methodType(boolean.class, params);
        }

        /**
         * Cell 24. It has the same type as predicateOf but its own site.
         */
        private static Predicate getPredicate(Bool bool) {
            Linkage link = Linkage.cells.get(24);
            if (link == null) {
                try {
                    link = Linkage.keep(24, Linkage.site(handle(), MethodHandles.lookup(), "", boolToPredicateType()), null);
                } catch (LinkageError e) {
                    link = Linkage.keep(24, null, e);
                }
            }
            try {
                return (Predicate) ((CallSite) link.get()).getTarget().invokeExact(bool);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        /**
         * Cell 25, with type (Bool,Predicate)void. It is used by set.
         */
        private static void setPredicate(Bool bool, Predicate predicate) {
            Linkage link = Linkage.cells.get(25);
            if (link == null) {
                try {
                    link = Linkage.keep(25, Linkage.site(handle(), MethodHandles.lookup(), "", boolPredicateToVoidType()), null);
                } catch (LinkageError e) {
                    link = Linkage.keep(25, null, e);
                }
            }
            try {
                ((CallSite) link.get()).getTarget().invokeExact(bool, predicate);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        private static MethodType boolPredicateToVoidType() {
            Class<?>[] params = {
                Bool.class,
                Predicate.class
            };
            return MethodType.methodType(void.class, params);
        }

        /**
         * Cell 26. It has the same type as setPredicate but a separate site, called only from the
         * constructor.
         */
        private static void initPredicate(Bool bool, Predicate predicate) {
            Linkage link = Linkage.cells.get(26);
            if (link == null) {
                try {
                    link = Linkage.keep(26, Linkage.site(handle(), MethodHandles.lookup(), "", boolPredicateToVoidType()), null);
                } catch (LinkageError e) {
                    link = Linkage.keep(26, null, e);
                }
            }
            try {
                ((CallSite) link.get()).getTarget().invokeExact(bool, predicate);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }
    }
}

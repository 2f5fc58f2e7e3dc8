/*
 * Implements a command that changes the command prefix. With no arguments it logs a stored
 * message. Otherwise it hands the first argument to a command manager, prints a message built
 * around that argument, then makes one more no-argument call. The calls onCall makes go through
 * private wrappers, and each wrapper links a call site on first use through the bootstrap method,
 * which looks up the field or method described by a linkNames entry. Each wrapper caches the
 * result, or the linkage error, in a Linkage cell that is set at most once and shared by all
 * threads.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.features.command.Command;
import com.alterel.futurex.features.command.CommandManager;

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

@Command.Info(command = "prefix", description = "Set command prefix.")
public class Prefix extends Command
{
    /**
     * Small integers used as array indices, array sizes and the cipher mode; filled by
     * initIntConstants before any other table reads them.
     */
    private static int[] intConstants;
    /**
     * Decoded text for messages, separators and link entries, indexed through intConstants; an
     * entry is null when its decryption failed.
     */
    private static String[] strings;
    /**
     * Field types for getter and setter lookups, indexed by a number parsed from a link entry.
     */
    private static Class[] classes;
    /**
     * Link entries, indexed by the decimal name that bootstrap receives; each entry is copied from
     * strings.
     */
    private static String[] linkNames;
    
    static {
        // The order is required: initStrings and initLinkNames both index through intConstants,
        // and initLinkNames copies entries that initStrings must already have filled.
        initIntConstants();
        initStrings();
        initLinkNames();
    }
    
    /**
     * Called only with args.length, so it is true exactly when the command has no arguments.
     */
    private static boolean isNotPositive(final int n) {
        return n <= "".length();
    }
    
    /**
     * Each value is a fixed expression of literals, so the table is the same on every run; entries
     * 1, 2 and 3 are the lengths of one, two and three spaces.
     */
    private static void initIntConstants() {
        // Seventeen slots are needed because index 16 is read as the size of strings.
        Prefix.intConstants = new int[17];
        Prefix.intConstants[0] = ((0xfe ^ 0x95 ^ (0x1d ^ 0x14)) & (2 ^ 0x44 ^ (0xa2 ^ 0x86) ^ -" ".length()));
        Prefix.intConstants[1] = " ".length();
        Prefix.intConstants[2] = "  ".length();
        Prefix.intConstants[3] = "   ".length();
        Prefix.intConstants[4] = (0xa ^ 0xe);
        Prefix.intConstants[5] = (0x6c ^ 0x69);
        Prefix.intConstants[6] = (0x3e ^ 0x34);
        Prefix.intConstants[7] = (35 + 22 - 46 + 139 ^ 33 + 67 - 43 + 88);
        Prefix.intConstants[8] = (0x1e ^ 0x18 ^ (0x6e ^ 0x37) & ~(0xf0 ^ 0xa9));
        Prefix.intConstants[9] = (0xa6 ^ 0xaf);
        Prefix.intConstants[10] = (0x6e ^ 0x70 ^ (0x1b ^ 0xd));
        Prefix.intConstants[11] = (0x43 ^ 0xf ^ (0x46 ^ 1));
        Prefix.intConstants[12] = (0x63 ^ 0x6f);
        Prefix.intConstants[13] = (0x78 ^ 0x1c ^ (5 ^ 0x6c));
        Prefix.intConstants[14] = (0x12 ^ 0x26 ^ (0xa3 ^ 0x99));
        Prefix.intConstants[15] = (0x24 ^ 0x2b);
        Prefix.intConstants[16] = (0x69 ^ 0x58 ^ (0x2a ^ 0xb));
    }
    
    @Override
    public void onCall(final String s, final String[] args) {
        // With no arguments, only the stored message is logged and no prefix changes.
        if (isNotPositive(args.length)) {
            logString(Prefix.strings[Prefix.intConstants[0]]);
        }
        else if (isNotNull(args[Prefix.intConstants[0]])) {
            // getFutureX is linked and called first, and its result supplies the manager that
            // receives the new prefix.
            callCommandManagerString(getCommandManager(getFutureX()), args[Prefix.intConstants[0]]);
            // Java evaluates the innermost call first, so the text is strings[1], then the char
            // from nextChar, then strings[2], the new prefix and strings[3], in that order, before
            // it is printed.
            printString(toStringOf(appendString(appendPart(appendText(appendChar(appendValue(new StringBuilder(), Prefix.strings[Prefix.intConstants[1]]), nextChar()), Prefix.strings[Prefix.intConstants[2]]), args[Prefix.intConstants[0]]), Prefix.strings[Prefix.intConstants[3]])));
            // Runs only after the message is printed, and only on the branch that set a prefix.
            execute();
        }
    }
    
    /**
     * Hashes the key, truncates or zero-pads the digest to intConstants[10] bytes with
     * Arrays.copyOf, and uses it as a DES key to decrypt the Base64-decoded input. Any failure is
     * printed, and null is returned instead of thrown, so a bad entry leaves a null slot in
     * strings.
     */
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), Prefix.intConstants[10]), "DES");
            final Cipher des = Cipher.getInstance("DES");
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            des.init(Prefix.intConstants[2], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    // Resolves the member described by a link entry into a constant call site;
    // the length of the last entry part selects the kind of lookup.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The entry is split on the separator held in strings[5]. Part 0 is the owner class,
            // part 1 the member name, part 2 a method descriptor or a class index, and the length
            // of part 3 picks the lookup.
            final String[] split = Prefix.linkNames[Integer.parseInt(s)].split(Prefix.strings[Prefix.intConstants[5]]);
            // Class.forName resolves through this class's loader; a missing class ends in the
            // catch below.
            final Class<?> owner = Class.forName(split[Prefix.intConstants[0]]);
            final String name = split[Prefix.intConstants[1]];
            String unused = null;
            // A length up to intConstants[2] (2) means a method: exactly 2 is virtual, shorter is
            // static. Otherwise intConstants[3] picks an instance getter, intConstants[4] a static
            // getter and intConstants[5] an instance setter, and any other length a static setter.
            final int length = split[Prefix.intConstants[3]].length();
            MethodHandle methodHandle;
            if (isAtMost(length, Prefix.intConstants[2])) {
                // The descriptor is parsed with Prefix's class loader, so the types it names must
                // be visible to that loader.
                final MethodType descriptor = MethodType.fromMethodDescriptorString(split[Prefix.intConstants[2]], Prefix.class.getClassLoader());
                if (isEqual(length, Prefix.intConstants[2])) {
                    // A virtual handle takes the receiver as its first parameter, so the caller's
                    // MethodType must list the owner type first.
                    methodHandle = lookup.findVirtual(owner, name, descriptor);
                    "".length();
                    if (" ".length() <= ((0x5E ^ 0x7A ^ (0xE4 ^ 0xC2)) & (31 + 96 - 100 + 156 ^ 116 + 109 - 208 + 172 ^ -" ".length()))) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(owner, name, descriptor);
                }
                "".length();
                if ("   ".length() <= 0) {
                    return null;
                }
            }
            else {
                // classes holds a single entry, so any index other than 0 throws and ends in the
                // catch below.
                final Class<?> type = Prefix.classes[Integer.parseInt(split[Prefix.intConstants[2]])];
                if (isEqual(length, Prefix.intConstants[3])) {
                    methodHandle = lookup.findGetter(owner, name, type);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                else if (isEqual(length, Prefix.intConstants[4])) {
                    methodHandle = lookup.findStaticGetter(owner, name, type);
                    "".length();
                    if (-" ".length() >= " ".length()) {
                        return null;
                    }
                }
                else if (isEqual(length, Prefix.intConstants[5])) {
                    methodHandle = lookup.findSetter(owner, name, type);
                    "".length();
                    if ("   ".length() < "  ".length()) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(owner, name, type);
                }
            }
            // A ConstantCallSite never changes target, so the handle found here is used for every
            // later call through that cell.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            // Returning null is not silent: Linkage.site rejects a non-CallSite result, so the
            // caller gets a BootstrapMethodError.
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }
    
    /**
     * Base64-decodes the input to UTF-8 text, then XORs each char with the key char at the same
     * position, wrapping around the key. Example: with a two-char key, the fourth char (index 3)
     * uses key char 3 % 2 = 1.
     */
    private static String xorDecode(final String encoded, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder stringBuilder = new StringBuilder();
        // The key must not be empty whenever the decoded text has chars, because the loop takes
        // the remainder by the key length.
        final char[] keyChars = key.toCharArray();
        int keyIndex = Prefix.intConstants[0];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        int i = Prefix.intConstants[0];
        while (isLess(i, length)) {
            // keyIndex and i advance together, so the key position always matches the char
            // position.
            stringBuilder.append((char)(chars[i] ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if ("   ".length() >= (0xAF ^ 0xAB)) {
                return null;
            }
        }
        return String.valueOf(stringBuilder);
    }
    
    /**
     * The three decoders fill all sixteen slots, in no numeric order. Each slot comes from a fixed
     * input and key, so these values do not change between runs.
     */
    private static void initStrings() {
        // The array size comes from intConstants[16].
        Prefix.strings = new String[Prefix.intConstants[16]];
        Prefix.strings[Prefix.intConstants[0]] = xorDecode("", "");
        Prefix.strings[Prefix.intConstants[1]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[2]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[3]] = decryptDesOther("", "");
        Prefix.strings[Prefix.intConstants[4]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[5]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[8]] = xorDecode("", "");
        Prefix.strings[Prefix.intConstants[7]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[10]] = xorDecode("", "");
        Prefix.strings[Prefix.intConstants[9]] = xorDecode("", "");
        Prefix.strings[Prefix.intConstants[6]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[11]] = decryptDesOther("", "");
        Prefix.strings[Prefix.intConstants[12]] = xorDecode("", "");
        Prefix.strings[Prefix.intConstants[13]] = decryptDes("", "");
        Prefix.strings[Prefix.intConstants[14]] = decryptDesOther("", "");
        Prefix.strings[Prefix.intConstants[15]] = decryptDes("", "");
    }
    
    /**
     * Works like decryptDes, but the full digest is the key and the algorithm names come from the
     * strings given. Failures are printed and return null.
     */
    private static String decryptDesOther(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Prefix.intConstants[2], keySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    @Override
    public String getSyntax() {
        // The syntax text is strings[4], which is null if its decryption failed.
        return Prefix.strings[Prefix.intConstants[4]];
    }
    
    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }
    
    private static void initLinkNames() {
        // The array size comes from intConstants[6]; the assignments below fill every slot it has,
        // each exactly once.
        Prefix.linkNames = new String[Prefix.intConstants[6]];
        Prefix.linkNames[Prefix.intConstants[7]] = Prefix.strings[Prefix.intConstants[8]];
        Prefix.linkNames[Prefix.intConstants[1]] = Prefix.strings[Prefix.intConstants[7]];
        Prefix.linkNames[Prefix.intConstants[9]] = Prefix.strings[Prefix.intConstants[10]];
        Prefix.linkNames[Prefix.intConstants[10]] = Prefix.strings[Prefix.intConstants[9]];
        Prefix.linkNames[Prefix.intConstants[3]] = Prefix.strings[Prefix.intConstants[6]];
        Prefix.linkNames[Prefix.intConstants[5]] = Prefix.strings[Prefix.intConstants[11]];
        Prefix.linkNames[Prefix.intConstants[4]] = Prefix.strings[Prefix.intConstants[12]];
        Prefix.linkNames[Prefix.intConstants[8]] = Prefix.strings[Prefix.intConstants[13]];
        Prefix.linkNames[Prefix.intConstants[0]] = Prefix.strings[Prefix.intConstants[14]];
        Prefix.linkNames[Prefix.intConstants[2]] = Prefix.strings[Prefix.intConstants[15]];
        // A single slot, so index 0 is the only class a link entry can name.
        Prefix.classes = new Class[Prefix.intConstants[1]];
        // Character.TYPE is the primitive char class, so getter and setter entries can only target
        // char fields.
        Prefix.classes[Prefix.intConstants[0]] = Character.TYPE;
    }

    /**
     * Uses cell 0. On first use it links a site typed (String)void through the bootstrap handle. A
     * LinkageError during linking is cached, so later calls rethrow it instead of trying again.
     * invokeExact needs the call's static type to match stringVoidType exactly, and anything the
     * target throws passes through unchanged.
     */
    private static void logString(final String p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringVoidType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(0, null, thrown);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every wrapper. A reflective failure is turned
     * into a LinkageError by failure and cached, so every wrapper that needs the handle sees the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Prefix.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                linked = Linkage.keep(1, null, Linkage.failure(thrown));
            } catch (LinkageError thrown) {
                linked = Linkage.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This must match the bootstrap method's signature, or findStatic fails.
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringVoidType() {
        // Shared by logString and printString; they still link separately because each uses its
        // own cell.
        return MethodType.methodType(Void.TYPE, new Class<?>[] { String.class });
    }

    /**
     * Uses cell 2, with the manager as the first argument and the new prefix as the second.
     */
    private static void callCommandManagerString(final CommandManager p0, final String p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", commandStringVoidType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(2, null, thrown);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType commandStringVoidType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[] { CommandManager.class, String.class });
    }

    /**
     * Uses cell 3; the cast on invokeExact makes the expected return type CommandManager, which
     * must equal the linked type.
     */
    private static CommandManager getCommandManager(final FutureX p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", futureXCommandManagerType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(3, null, thrown);
            }
        }
        try {
            return (CommandManager) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType futureXCommandManagerType() {
        return MethodType.methodType(CommandManager.class, new Class<?>[] { FutureX.class });
    }

    /**
     * Uses cell 4 and takes no arguments, so the linked target must be a no-argument method or
     * static getter.
     */
    private static FutureX getFutureX() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgFutureXType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(4, null, thrown);
            }
        }
        try {
            return (FutureX) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noArgFutureXType() {
        return MethodType.methodType(FutureX.class, new Class<?>[0]);
    }

    /**
     * Uses cell 5, separate from logString's cell 0, so the two calls can link to different
     * targets.
     */
    private static void printString(final String p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringVoidType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(5, null, thrown);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6 to turn the finished builder into the printed text.
     */
    private static String toStringOf(final StringBuilder p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType builderToStringType() {
        return MethodType.methodType(String.class, new Class<?>[] { StringBuilder.class });
    }

    /**
     * Cells 7, 8, 9 and 11 all use the (StringBuilder, String) type, but each links on its own.
     */
    private static StringBuilder appendString(final StringBuilder p0, final String p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(7, null, thrown);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType builderStringType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { StringBuilder.class, String.class });
    }

    /**
     * Uses cell 8; it appends the new prefix in onCall.
     */
    private static StringBuilder appendPart(final StringBuilder p0, final String p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(8, null, thrown);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9; it appends strings[2] in onCall.
     */
    private static StringBuilder appendText(final StringBuilder p0, final String p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(9, null, thrown);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10, whose linked type takes a primitive char, matching builderCharType.
     */
    private static StringBuilder appendChar(final StringBuilder p0, final char p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(10, null, thrown);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType builderCharType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { StringBuilder.class, Character.TYPE });
    }

    /**
     * Uses cell 11; it appends the first piece, strings[1].
     */
    private static StringBuilder appendValue(final StringBuilder p0, final String p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(11, null, thrown);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12; the char cast makes the exact return type char, as noArgCharType requires.
     */
    private static char nextChar() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgCharType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(12, null, thrown);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noArgCharType() {
        return MethodType.methodType(Character.TYPE, new Class<?>[0]);
    }

    /**
     * Uses cell 13, the last cell, so all fourteen cells are used by the wrappers.
     */
    private static void execute() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType()), null);
            } catch (LinkageError thrown) {
                linked = Linkage.keep(13, null, thrown);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noArgVoidType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[0]);
    }

    // Lazily linked call sites, one cell per site; a failed link is cached and rethrown on each use.
    private static final class Linkage {
        /**
         * Fourteen cells, one for each index from 0 to 13 used above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(14);
        /**
         * The linked result; null when error is set.
         */
        final Object value;
        /**
         * The cached linking failure, or null when linking worked.
         */
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When two threads race, the loser's result
         * is dropped and both return the winner's, so every caller sees one linkage.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error each time, so a failed link fails every later call the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type); arguments[2] is the requested MethodType.
         * Errors pass through unchanged, and other throwables, including these checks, are wrapped
         * in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // invokeExact in the wrappers needs the target type to equal the requested type
                // exactly, so a mismatch is caught here, at link time.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then passes
         * its result through an identity handle of the class in arguments[2]. invoke adapts the
         * type, so the result is cast or converted to that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Maps reflective exceptions to linkage errors. A cause that is already a LinkageError is
         * returned as is. Otherwise the default is IncompatibleClassChangeError, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception is of the
         * matching type.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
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
            // The new error is built without a cause, so initCause can set one: the original cause
            // when there is one, else the exception itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // T is inferred as RuntimeException at call sites, and the cast is erased, so the
            // original throwable propagates while the compiler sees no checked exception. The
            // return type lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}

/*
 * Implements the config command: it reads its first argument, resolves it to one of two actions
 * and runs that action. It also offers save and load, each of which runs a config step and then a
 * file step with a fixed string. A static initializer fills three tables in a set order: an
 * integer table that other indexes go through, a string table built by three decoding helpers, and
 * member specs copied from the string table. The argument transform, the hash, both comparisons,
 * reporting and the config and file steps each go through a private static wrapper. Each wrapper
 * links a call site on first use through a bootstrap method handle, caches the outcome in its own
 * slot of Linkage, and then invokes the target exactly.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.features.command.Command;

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

@Command.Info(command = "config", description = "Save or load config.")
public class Config extends Command {
    /**
     * Field types indexed by the number in a field spec; initBootstrapSpecs creates it with length
     * ints[0], which is 0.
     */
    private static Class[] fieldTypes;

    @Override
    public void onCall(final String command, final String[] args) {
        // Reads args[0], so args must have at least one element or the access throws before the
        // null check; a null first argument is reported with strings[0] and nothing runs.
        if (isNull(args[ints[0]])) {
            report(strings[ints[0]]);
            return;
        }
        String argInput = transform(args[ints[0]]);
        // runMode starts at ints[1], which is -1, so input matching neither case falls through the
        // second switch and runs nothing.
        int runMode = ints[1];
        // The hash value only picks a candidate case; each case then confirms with a full
        // comparison against a stored string, so input that merely shares the hash value leaves
        // runMode at -1.
        switch (hash(argInput)) {
            case 3327206: {
                if (isNonZero(matchesKey(argInput, strings[ints[3]]) ? 1 : 0)) {
                    // ints[2] is 1, selecting runSecondary below.
                    runMode = ints[2];
                }
                break;
            }
            case 3522941: {
                if (isNonZero(matchesOther(argInput, strings[ints[2]]) ? 1 : 0)) {
                    // ints[0] is 0, selecting runPrimary below.
                    runMode = ints[0];
                }
                break;
            }
            default:
                break;
        }
        switch (runMode) {
            case 0: {
                runPrimary(this);
                break;
            }
            case 1: {
                runSecondary(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The config step runs before the file step, which gets strings[5] because ints[6] is 5.
     */
    public void save() {
        writeConfig();
        saveToFile(strings[ints[6]]);
    }

    /**
     * readConfig runs first, then loadFromFile gets strings[4] because ints[5] is 4.
     */
    public void load() {
        readConfig();
        loadFromFile(strings[ints[5]]);
    }

    @Override
    public String getSyntax() {
        // ints[4] is 3, so the syntax text is strings[3].
        return strings[ints[4]];
    }
    /**
     * Text table of 15 entries, filled once by initStrings and read by onCall, save, load,
     * getSyntax, the bootstrap split and initBootstrapSpecs.
     */
    private static String[] strings;
    /**
     * Index table used in place of literal constants: for k from 2 up, ints[k] is k - 1, except
     * that ints[8] is 8 and ints[9] is 7.
     */
    private static int[] ints;
    // Owner, name and descriptor specs resolved by the bootstrap method
    private static String[] bootstrapSpecs;
    /**
     * Must run before the other two initializers, since both size and index their arrays through
     * this table.
     */
    private static void initInts() {
        ints = new int[17];
        ints[0] = 0;
        ints[1] = -1;
        ints[2] = 1;
        ints[3] = 2;
        ints[4] = 3;
        ints[5] = 4;
        ints[6] = 5;
        ints[7] = 6;
        ints[8] = 8;
        ints[9] = 7;
        ints[10] = 9;
        ints[11] = 10;
        ints[12] = 11;
        ints[13] = 12;
        ints[14] = 13;
        ints[15] = 14;
        ints[16] = 15;
    }
    private static void initStrings() {
        // ints[16] is 15, and the fifteen assignments below reach each slot from 0 to 14 once;
        // slots 7 and 8 are written through ints[9] and ints[8], whose values are swapped.
        strings = new String[ints[16]];
        strings[ints[0]] = decryptPlain("", "");
        strings[ints[2]] = decodeXor("", "");
        strings[ints[3]] = decodeXor("", "");
        strings[ints[4]] = decryptDes("", "");
        strings[ints[5]] = decryptPlain("", "");
        strings[ints[6]] = decryptDes("", "");
        strings[ints[7]] = decodeXor("", "");
        strings[ints[9]] = decryptPlain("", "");
        strings[ints[8]] = decodeXor("", "");
        strings[ints[10]] = decryptPlain("", "");
        strings[ints[11]] = decodeXor("", "");
        strings[ints[12]] = decryptDes("", "");
        strings[ints[13]] = decryptDes("", "");
        strings[ints[14]] = decryptDes("", "");
        strings[ints[15]] = decodeXor("", "");
    }
    private static void initBootstrapSpecs() {
        // ints[8] is 8, and the eight slots 0 to 7 each take one of strings[7] to strings[14]; for
        // example, slot 6 gets strings[7] and slot 3 gets strings[8].
        bootstrapSpecs = new String[ints[8]];
        bootstrapSpecs[ints[7]] = strings[ints[9]];
        bootstrapSpecs[ints[4]] = strings[ints[8]];
        bootstrapSpecs[ints[5]] = strings[ints[10]];
        bootstrapSpecs[ints[9]] = strings[ints[11]];
        bootstrapSpecs[ints[2]] = strings[ints[12]];
        bootstrapSpecs[ints[6]] = strings[ints[13]];
        bootstrapSpecs[ints[0]] = strings[ints[14]];
        bootstrapSpecs[ints[3]] = strings[ints[15]];
        fieldTypes = new Class[ints[0]];
    }

    static {
        // The order is required: initStrings indexes through ints, and initBootstrapSpecs copies
        // from strings.
        initInts();
        initStrings();
        initBootstrapSpecs();
    }

    private static String decodeXor(String str, String key) {
        // The input is Base64 text, and its decoded bytes are read as UTF-8 before the XOR.
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyArr = key.toCharArray();
        int a = ints[0];
        char[] array;
        for (int length = (array = str.toCharArray()).length, b = ints[0]; lessThan(b, length); ++b, ++a) {
            final char c2 = array[b];
            // The key repeats cyclically: with a three-character key, character 4 is XORed with
            // key character 1, since 4 % 3 is 1; the counters a and b start at 0 and step
            // together.
            decrypted.append((char)(c2 ^ keyArr[a % keyArr.length]));
        }
        return String.valueOf(decrypted);
    }
    /**
     * Hashes the password and uses the whole digest as the key, then decrypts the Base64-decoded
     * input and reads the plaintext as UTF-8; any failure prints the stack trace and yields null,
     * which is stored in the string table.
     */
    private static String decryptPlain(String encrypted, String password) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // ints[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Same flow as decryptPlain but with DES, and it also returns null on any failure.
     */
    private static String decryptDes(String encrypted, String password) {
        try {
            // Arrays.copyOf to ints[8], which is 8, truncates or zero-pads the digest to the eight
            // bytes a DES key takes.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static boolean lessOrEqualLimit(final int n, final int n2) {
        return n <= n2;
    }
    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }
    private static boolean equalsInt(final int n, final int n2) {
        return n == n2;
    }
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    private static boolean isNull(final Object o) {
        return o == null;
    }

    // Spec length picks the handle kind: method descriptors resolve to virtual/static methods,
    // numeric type indices to field getters/setters.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The name argument is a decimal index into bootstrapSpecs, and the spec is split on
            // the separator held in strings[6]; segment 0 names the class, 1 the member, 2 the
            // descriptor or field type index, and the length of segment 3 gives the kind.
            final String[] split = bootstrapSpecs[Integer.parseInt(s)].split(strings[ints[7]]);
            final Class<?> forName = Class.forName(split[ints[0]]);
            final String name = split[ints[2]];
            MethodHandle methodHandle = null;
            final int length = split[ints[4]].length();
            // Worked cases for the length of segment 3: 2 gives findVirtual, 0 or 1 gives
            // findStatic, 3 a getter, 4 a static getter, 5 a setter, and 6 or more a static
            // setter.
            if (lessOrEqualLimit(length, ints[3])) {
                // Types named in the descriptor are loaded through Config's class loader.
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[ints[3]], Config.class.getClassLoader());
                if (equalsInt(length, ints[3])) {
                    methodHandle = lookup.findVirtual(forName, name, fromMethodDescriptorString);
                }
                else {
                    methodHandle = lookup.findStatic(forName, name, fromMethodDescriptorString);
                }
            }
            else {
                // For fields, segment 2 is parsed as an index into fieldTypes rather than as a
                // descriptor.
                final Class type = Config.fieldTypes[Integer.parseInt(split[ints[3]])];
                if (equalsInt(length, ints[4])) {
                    methodHandle = lookup.findGetter(forName, name, type);
                }
                else if (equalsInt(length, ints[5])) {
                    methodHandle = lookup.findStaticGetter(forName, name, type);
                }
                else if (equalsInt(length, ints[6])) {
                    methodHandle = lookup.findSetter(forName, name, type);
                }
                else {
                    methodHandle = lookup.findStaticSetter(forName, name, type);
                }
            }
            // ConstantCallSite fixes the target, so each wrapper's cached site keeps calling the
            // same member.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Returning null makes Linkage.site fail its CallSite check, so the caller sees a
            // BootstrapMethodError wrapping a ClassCastException.
            return null;
        }
    }

    /**
     * Holds the outcome of linking one call site, either the linked value or the LinkageError
     * raised while linking, so failures are cached as well as successes.
     */
    private static final class Linkage {
        /**
         * Each wrapper owns one slot: 0 report, 1 bootstrapHandle, 2 transform, 3 hash, 4
         * matchesKey, 5 matchesOther, 6 runPrimary, 7 runSecondary, 8 writeConfig, 9 saveToFile,
         * 10 readConfig, 11 loadFromFile.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome stored; a thread that loses the race
            // drops its own and returns the stored one, so every caller uses the same site.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }
        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every later call instead of linking again.
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type, because the wrappers call it
                // with invokeExact, which throws on any mismatch.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError, a LinkageError, which the wrappers catch and cache.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that cannot take a Lookup as its first argument plus at
                // least one more.
                if (bootstrap.type().parameterCount() < 2 || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the type in args[2] converts it
                // to that type, so an incompatible result fails here.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // type picks the error, for example NoSuchMethodException becomes NoSuchMethodError,
            // and any type not listed becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                converted = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(e.getMessage());
            }
            // The original cause is kept as the cause, or the exception itself when it has none.
            converted.initCause(e.getCause() == null ? e : e.getCause());
            return converted;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

    private static int hash(final String s) {
        // Links lazily: the first call binds slot 3 to a site of type (String)int, and later calls
        // reuse it; the (int) cast below must match that type exactly for invokeExact.
        Linkage local = Linkage.cells.get(3);
        if (local == null) {
            try {
                local = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intFromStringType()), null);
            }
            catch (LinkageError linkage) {
                // A linking failure is cached too, so every later call rethrows the same error
                // from get.
                local = Linkage.keep(3, null, linkage);
            }
        }
        try {
            return (int)((CallSite)local.get()).getTarget().invokeExact(s);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static boolean matchesOther(final String s, final Object o) {
        // Slot 5, type (String, Object)boolean; matchesKey has the same type but its own slot 4,
        // so each comparison gets an independently linked site.
        Linkage local = Linkage.cells.get(5);
        if (local == null) {
            try {
                local = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromStringObjectType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(5, null, linkage);
            }
        }
        try {
            return (boolean)((CallSite)local.get()).getTarget().invokeExact(s, o);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static void readConfig() {
        // Slot 10, a void site with no arguments; writeConfig links the same type separately in
        // slot 8.
        Linkage local = Linkage.cells.get(10);
        if (local == null) {
            try {
                local = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(10, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact();
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static void report(final String s) {
        // Slot 0, type (String)void; saveToFile and loadFromFile share the type but each has its
        // own slot.
        Linkage local = Linkage.cells.get(0);
        if (local == null) {
            try {
                local = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidStringType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(0, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact(s);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static void runSecondary(final Config config) {
        // Slot 7, type (Config)void; onCall passes the command itself as the only argument.
        Linkage local = Linkage.cells.get(7);
        if (local == null) {
            try {
                local = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidConfigType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(7, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact(config);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    /**
     * Every other wrapper calls this first. Slot 1 caches a static Config method with the
     * bootstrap type, and failure turns reflective lookup errors into LinkageErrors before they
     * are cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage local = Linkage.cells.get(1);
        if (local == null) {
            try {
                local = Linkage.keep(1, MethodHandles.lookup().findStatic(Config.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException linkage) {
                local = Linkage.keep(1, null, Linkage.failure(linkage));
            }
            catch (LinkageError linkage2) {
                local = Linkage.keep(1, null, linkage2);
            }
        }
        return (MethodHandle)local.get();
    }
    private static void saveToFile(final String s) {
        // Slot 9, type (String)void.
        Linkage local = Linkage.cells.get(9);
        if (local == null) {
            try {
                local = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidStringType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(9, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact(s);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static String transform(final String s) {
        // Slot 2, type (String)String; its result is what onCall hashes and compares.
        Linkage local = Linkage.cells.get(2);
        if (local == null) {
            try {
                local = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromStringType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(2, null, linkage);
            }
        }
        try {
            return (String)((CallSite)local.get()).getTarget().invokeExact(s);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static boolean matchesKey(final String s, final Object o) {
        // Slot 4, type (String, Object)boolean.
        Linkage local = Linkage.cells.get(4);
        if (local == null) {
            try {
                local = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromStringObjectType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(4, null, linkage);
            }
        }
        try {
            return (boolean)((CallSite)local.get()).getTarget().invokeExact(s, o);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static void loadFromFile(final String s) {
        // Slot 11, type (String)void.
        Linkage local = Linkage.cells.get(11);
        if (local == null) {
            try {
                local = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidStringType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(11, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact(s);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static void runPrimary(final Config config) {
        // Slot 6, type (Config)void.
        Linkage local = Linkage.cells.get(6);
        if (local == null) {
            try {
                local = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidConfigType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(6, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact(config);
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    private static void writeConfig() {
        // Slot 8, a void site with no arguments.
        Linkage local = Linkage.cells.get(8);
        if (local == null) {
            try {
                local = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType()), null);
            }
            catch (LinkageError linkage) {
                local = Linkage.keep(8, null, linkage);
            }
        }
        try {
            ((CallSite)local.get()).getTarget().invokeExact();
        }
        catch (Throwable callFailure) {
            throw Linkage.pass(callFailure);
        }
    }
    /**
     * Matches the parameter list of bootstrap, which is (Lookup, String, MethodType) with a
     * CallSite result.
     */
    private static MethodType bootstrapType() {
        final Class[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, ptypes);
    }
    /**
     * These builders give each wrapper the exact type its invokeExact call uses, so any change to
     * a wrapper's signature must be made here too.
     */
    private static MethodType voidStringType() {
        final Class[] ptypes = { String.class };
        return MethodType.methodType(Void.TYPE, ptypes);
    }
    private static MethodType stringFromStringType() {
        final Class[] ptypes = { String.class };
        return MethodType.methodType(String.class, ptypes);
    }
    private static MethodType intFromStringType() {
        final Class[] ptypes = { String.class };
        return MethodType.methodType(Integer.TYPE, ptypes);
    }
    private static MethodType booleanFromStringObjectType() {
        final Class[] ptypes = { String.class, Object.class };
        return MethodType.methodType(Boolean.TYPE, ptypes);
    }
    private static MethodType voidConfigType() {
        final Class[] ptypes = { Config.class };
        return MethodType.methodType(Void.TYPE, ptypes);
    }
    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }
}

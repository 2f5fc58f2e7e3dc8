/*
 * Handles the command registered as suffix: with no first argument it passes the current value
 * through two helper sites, otherwise it gathers the arguments into a StringBuilder and hands the
 * built text to further sites. Each helper resolves a numbered slot once through bootstrap, which
 * reads a member description from specs and builds a method handle. The nested Linkage class
 * caches either that call site or the error that linking raised, per slot. The static initializer
 * must fill ints first, then strings, then specs, because each table is indexed by or copied from
 * the one before.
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
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Command.Info(command="suffix", description="Customize chat suffix.")
public class Suffix
extends Command {
    /**
     * Decoded text table sized by ints[11]; holds the syntax text, the argument separator, the
     * spec delimiter and the member specs that initSpecs copies into specs.
     */
    private static String[] strings;
    /**
     * Field types for getter and setter slots, indexed by the number in a spec's third part; only
     * one entry, String, is filled.
     */
    private static Class[] classes;
    /**
     * Member descriptions indexed by the call-site name parsed as an int; each is split into owner
     * class, member name, descriptor or field-type index, and a part whose length picks the lookup
     * kind.
     */
    private static String[] specs;
    /**
     * Index constants used in place of literal numbers across the class; ints[1] to ints[3] are 1,
     * 2 and 3 because they are the lengths of strings of that many spaces.
     */
    private static int[] ints;

    @Override
    public String getSyntax() {
        // The usage text is the decoded entry strings[ints[1]], that is strings[1].
        return Suffix.strings[Suffix.ints[1]];
    }

    static {
        // Order matters: initStrings and initSpecs index arrays through ints, and initSpecs copies
        // from strings, so any other order would read a null array during class initialization.
        Suffix.initInts();
        Suffix.initStrings();
        Suffix.initSpecs();
    }

    private static void initInts() {
        Suffix.ints = new int[12];
        Suffix.ints[0] = (0xA5 ^ 0x93 ^ (0x75 ^ 0xF)) & (0xF0 ^ 0xB8 ^ (0x7A ^ 0x7E) ^ -" ".length());
        Suffix.ints[1] = " ".length();
        Suffix.ints[2] = "  ".length();
        Suffix.ints[3] = "   ".length();
        Suffix.ints[4] = 0x60 ^ 0x6F ^ (0x41 ^ 0x4A);
        Suffix.ints[5] = 0xA3 ^ 0xA6;
        Suffix.ints[6] = 0x7E ^ 0x5A ^ (0xA ^ 0x29);
        Suffix.ints[7] = 96 + 68 - 75 + 66 ^ 114 + 129 - 224 + 138;
        Suffix.ints[8] = 0x10 ^ 0x18;
        Suffix.ints[9] = 0x8C ^ 0xA3 ^ (0x83 ^ 0xA5);
        Suffix.ints[10] = 0xAF ^ 0xB1 ^ (0x78 ^ 0x6C);
        Suffix.ints[11] = 0x94 ^ 0x9F;
    }

    // Decodes the string table used by the command and its call sites.
    private static void initStrings() {
        // The length comes from ints[11], so every index used below must be smaller than it or
        // class initialization fails with ArrayIndexOutOfBoundsException.
        Suffix.strings = new String[Suffix.ints[11]];
        // A DES or digest decoder that fails prints its stack trace and stores null here, which
        // only surfaces later when that entry is read.
        Suffix.strings[Suffix.ints[0]] = Suffix.decryptDes("", "");
        Suffix.strings[Suffix.ints[1]] = Suffix.decryptDes("", "");
        Suffix.strings[Suffix.ints[2]] = Suffix.decryptDes("", "");
        Suffix.strings[Suffix.ints[3]] = Suffix.xorDecode("", "");
        Suffix.strings[Suffix.ints[4]] = Suffix.xorDecode("", "");
        Suffix.strings[Suffix.ints[5]] = Suffix.decryptDes("", "");
        // ints[7] is filled before ints[6]; the slots are independent, so the order of these
        // assignments has no effect.
        Suffix.strings[Suffix.ints[7]] = Suffix.decryptDes("", "");
        Suffix.strings[Suffix.ints[6]] = Suffix.decryptDes("", "");
        Suffix.strings[Suffix.ints[8]] = Suffix.xorDecode("", "");
        Suffix.strings[Suffix.ints[9]] = Suffix.decryptDes("", "");
        Suffix.strings[Suffix.ints[10]] = Suffix.decryptWithDigest("", "");
    }

    private static void initSpecs() {
        // specs is indexed by call-site slot, not by string index, so each line moves a string
        // into the slot its site asks for; for example specs[ints[2]] receives strings[ints[4]].
        Suffix.specs = new String[Suffix.ints[6]];
        Suffix.specs[Suffix.ints[2]] = Suffix.strings[Suffix.ints[4]];
        Suffix.specs[Suffix.ints[1]] = Suffix.strings[Suffix.ints[5]];
        Suffix.specs[Suffix.ints[4]] = Suffix.strings[Suffix.ints[7]];
        Suffix.specs[Suffix.ints[0]] = Suffix.strings[Suffix.ints[6]];
        Suffix.specs[Suffix.ints[3]] = Suffix.strings[Suffix.ints[8]];
        Suffix.specs[Suffix.ints[7]] = Suffix.strings[Suffix.ints[9]];
        Suffix.specs[Suffix.ints[5]] = Suffix.strings[Suffix.ints[10]];
        // A one-entry table: ints[1] is 1, so field lookups can only name String.
        Suffix.classes = new Class[Suffix.ints[1]];
        Suffix.classes[Suffix.ints[0]] = String.class;
    }

    private static void showSuffix(String string) {
        // Linking is lazy: a null cell means no outcome is stored yet; concurrent first calls may
        // both run the bootstrap, but keep stores only the first result.
        Linkage linked = Linkage.SITES.get(0);
        if (linked == null) {
            try {
                // The arguments mirror an invokedynamic bootstrap, lookup, site name and expected
                // type (String)void, and site checks the returned target against that type.
                linked = Linkage.keep(0, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.voidOfString()), null);
            }
            catch (LinkageError error) {
                // A failed link is cached too, so every later call rethrows the same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call to match the target type exactly, (String)void here, which
        // site has already verified; anything the target throws, checked or not, is rethrown
        // unchanged by pass.
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(string);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to this class's own static bootstrap method, shared by all
        // other slots; it is found by name with type (Lookup, String, MethodType)CallSite.
        Linkage linked = Linkage.SITES.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Suffix.class, "", Suffix.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective exceptions become the matching LinkageError so they follow the same
                // cached-error path as link failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, so every helper needing a bootstrap fails
        // the same way.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shared by slots 0, 7 and 9, which differ only in the spec each resolves.
     */
    private static MethodType voidOfString() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Takes the command instance as receiver, so the slot 2 target must have type (Suffix)String,
     * as a virtual method or instance getter on Suffix would.
     */
    private static String getSuffix(Suffix suffix) {
        Linkage linked = Linkage.SITES.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.stringOfSuffix()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(suffix);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringOfSuffix() {
        Class<?>[] parameters = {Suffix.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Raw Stream and Consumer types make the site type (Stream, Consumer)void, which the resolved
     * target must match exactly.
     */
    private static void forEach(Stream stream, Consumer action) {
        Linkage linked = Linkage.SITES.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.voidOfStreamConsumer()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(stream, action);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType voidOfStreamConsumer() {
        Class<?>[] parameters = {Stream.class, Consumer.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Takes Object[] so the String[] from onCall passes without conversion; the target must have
     * type (Object[])Stream.
     */
    private static Stream streamOf(Object[] array) {
        Linkage linked = Linkage.SITES.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.streamOfArray()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Stream)((CallSite)linked.get()).getTarget().invokeExact(array);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType streamOfArray() {
        Class<?>[] parameters = {Object[].class};
        return MethodType.methodType(Stream.class, parameters);
    }

    private static StringBuilder appendSeparator(StringBuilder builder, String text) {
        Linkage linked = Linkage.SITES.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.builderOfBuilderString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by slots 5, 6, 11 and 12.
     */
    private static MethodType builderOfBuilderString() {
        Class<?>[] parameters = {StringBuilder.class, String.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Same type as appendSeparator but its own slot 6, so it resolves its own spec.
     */
    private static StringBuilder appendArg(StringBuilder builder, String text) {
        Linkage linked = Linkage.SITES.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.builderOfBuilderString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7; a separate site from showSuffix and sendOutput although all three are (String)void.
     */
    private static void sendMessage(String string) {
        Linkage linked = Linkage.SITES.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.voidOfString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(string);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8; buildPrefixed and buildText have the same type but their own slots 10 and 13.
     */
    private static String buildSuffix(StringBuilder builder) {
        Linkage linked = Linkage.SITES.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.stringOfBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by slots 8, 10 and 13.
     */
    private static MethodType stringOfBuilder() {
        Class<?>[] parameters = {StringBuilder.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 9, linked independently of slot 7.
     */
    private static void sendOutput(String string) {
        Linkage linked = Linkage.SITES.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.voidOfString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(string);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String buildPrefixed(StringBuilder builder) {
        Linkage linked = Linkage.SITES.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.stringOfBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 11, fed by onCall with the result of appendLiteral and the text from buildText.
     */
    private static StringBuilder appendText(StringBuilder builder, String text) {
        Linkage linked = Linkage.SITES.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.builderOfBuilderString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 12, the first step of the second output line in onCall.
     */
    private static StringBuilder appendLiteral(StringBuilder builder, String text) {
        Linkage linked = Linkage.SITES.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.builderOfBuilderString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 13, read after buildSuffix has already used the same builder.
     */
    private static String buildText(StringBuilder builder) {
        Linkage linked = Linkage.SITES.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(Suffix.bootstrapHandle(), MethodHandles.lookup(), "", Suffix.stringOfBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @Override
    public void onCall(String actualCommand, String[] parametersOf) {
        // parametersOf[ints[0]] is read directly, so an array too short for that index throws
        // before any slot is linked; only a null element takes this branch.
        if (Suffix.isNull(parametersOf[Suffix.ints[0]])) {
            // this goes through the slot 2 site and its result through the slot 0 site, then the
            // method returns early.
            Suffix.showSuffix(Suffix.getSuffix(this));
            return;
        }
        // builder collects the new text and is read twice below, by buildSuffix and buildText, so
        // it must not be cleared between those calls.
        StringBuilder builder = new StringBuilder();
        // For each argument the slot 6 site gets builder and the argument, and its result goes
        // with strings[ints[2]] to the slot 5 site; with arguments a and b the calls run a,
        // separator, b, separator, so a separator also follows the last argument.
        Suffix.forEach(Suffix.streamOf(parametersOf), s -> Suffix.appendSeparator(Suffix.appendArg(builder, (String) s), Suffix.strings[Suffix.ints[2]]));
        // Slot 8 turns builder into a String, which the slot 7 site receives.
        Suffix.sendMessage(Suffix.buildSuffix(builder));
        // Read inside out: a fresh StringBuilder gets strings[ints[0]] via slot 12, then the slot
        // 13 text of builder via slot 11, becomes a String through slot 10 and goes to slot 9.
        Suffix.sendOutput(Suffix.buildPrefixed(Suffix.appendText(Suffix.appendLiteral(new StringBuilder(), Suffix.strings[Suffix.ints[0]]), Suffix.buildText(builder))));
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    // Base64-decodes the input, then XORs it with the repeating key.
    private static String xorDecode(String data, String key) {
        // Decoding happens in two layers: base64 gives bytes, those are read as UTF-8 text, and
        // the XOR then works on chars rather than on the bytes.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and i start together and both step by one, so the key repeats along the text;
        // with a three-char key, the char at index 3 reuses key index 0.
        int keyIndex = Suffix.ints[0];
        char[] chars = data.toCharArray();
        int length = chars.length;
        int i = Suffix.ints[0];
        while (Suffix.lessThan(i, length)) {
            char c = chars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (" ".length() > (126 + 85 - 85 + 9 ^ 37 + 64 - 36 + 66)) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(String data, String key) {
        try {
            // The key string is hashed and the digest, cut by Arrays.copyOf to ints[8] bytes,
            // becomes the DES key; copyOf would pad with zeros if the digest were shorter.
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digestedKey = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digestedKey, Suffix.ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(Suffix.ints[2], keySpec);
            byte[] decodedData = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedData = cipher.doFinal(decodedData);
            return new String(decryptedData, StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Like decryptDes, but the full digest rather than a truncated copy becomes the key, and the
     * cipher is not fixed to DES.
     */
    private static String decryptWithDigest(String data, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digestedKey = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(digestedKey, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Suffix.ints[2], keySpec);
            byte[] decodedData = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedData = cipher.doFinal(decodedData);
            return new String(decryptedData, StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Comparison helpers used by the XOR loop and by bootstrap in place of operators.
     */
    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    // The length of the fourth spec part selects the kind of member lookup.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        CallSite callSite;
        try {
            MethodHandle target = null;
            // The site name is parsed as an int index into specs and the spec is split on
            // strings[ints[3]]; a non-numeric name throws NumberFormatException, which the catch
            // below turns into a null result.
            String[] parts = Suffix.specs[Integer.parseInt(name)].split(Suffix.strings[Suffix.ints[3]]);
            Class<?> owner = Class.forName(parts[Suffix.ints[0]]);
            String memberName = parts[Suffix.ints[1]];
            // For example a fourth part of two characters gives kind 2 and findVirtual, one
            // character or none gives findStatic, and three characters gives findGetter.
            int kind = parts[Suffix.ints[3]].length();
            if (Suffix.lessOrEqual(kind, Suffix.ints[2])) {
                // Method kinds read the third part as a JVM descriptor such as
                // (Ljava/lang/String;)V, resolved with this class's loader.
                MethodType descriptor = MethodType.fromMethodDescriptorString(parts[Suffix.ints[2]], Suffix.class.getClassLoader());
                if (Suffix.equal(kind, Suffix.ints[2])) {
                    // A virtual handle takes the receiver as its first parameter, so the site type
                    // must include it, as in (Suffix)String.
                    target = lookup.findVirtual(owner, memberName, descriptor);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else {
                    target = lookup.findStatic(owner, memberName, descriptor);
                }
                "".length();
                if ("   ".length() > (0x85 ^ 0x81)) {
                    return null;
                }
            } else {
                // Field kinds read the third part as a number indexing classes instead of a
                // descriptor.
                Class fieldType = Suffix.classes[Integer.parseInt(parts[Suffix.ints[2]])];
                if (Suffix.equal(kind, Suffix.ints[3])) {
                    target = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else if (Suffix.equal(kind, Suffix.ints[4])) {
                    target = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() != " ".length()) {
                        return null;
                    }
                } else if (Suffix.equal(kind, Suffix.ints[5])) {
                    target = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if ("  ".length() == 0) {
                        return null;
                    }
                } else {
                    target = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // A ConstantCallSite fixes its target permanently, so a cached slot is never relinked.
            return new ConstantCallSite(target);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            callSite = null;
        }
        return callSite;
    }

    /**
     * Holds the outcome of linking one slot: either a value, a call site or the bootstrap handle,
     * or the LinkageError that linking raised.
     */
    private static final class Linkage {

        /**
         * compareAndSet only fills an empty cell, so when threads race the first stored outcome
         * wins and every caller gets that one back from the re-read.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            SITES.compareAndSet(cell, null, new Linkage(value, error));
            return SITES.get(cell);
        }

        /**
         * Rethrows a cached failure on every call, so a slot that failed to link fails the same
         * way each time.
         */
        Object get() {
            LinkageError error = this.error;
            if (error != null) {
                throw error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and checks that the result is a
         * CallSite whose target type equals arguments[2], the type the caller then uses with
         * invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, invokes it, and
         * passes the result through identity of the class in arguments[2], which casts or converts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, returning a LinkageError cause
         * as is; the checks run in order and each match replaces the default
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it: the cast to T is unchecked and erased, so
         * checked exceptions escape unwrapped; the RuntimeException return type only lets callers
         * write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }

        /**
         * Fourteen cells, 0 to 13: cell 1 holds the bootstrap handle and each other cell one call
         * site.
         */
        static final AtomicReferenceArray<Linkage> SITES = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
    }
}

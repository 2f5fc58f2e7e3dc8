/*
 * Implements a chat command that sends a header line and then one line per other registered
 * command, built from a prefix, the command's name after two text replacements, a separator and
 * its description. Apart from the identity check and creating the StringBuilder, each call onCall
 * makes goes through a private static helper. On first use, each helper links a call site with a
 * static method of this class that has bootstrap's signature, then caches the site or the link
 * error in its own Linkage.cells slot. bootstrap turns a record from descriptors into a method or
 * field handle. All of this text is produced at class init by three decoders, and the static
 * initializer must fill numbers, strings, descriptors and types in that order.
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Command.Info(
        command = "commands",
        description = "Lists all commands."
)
public class Commands
extends Command {
    /**
     * Decoded text filled by initStrings. Later code reads the syntax, the message parts, the
     * record separator and the raw records from here, always through a numbers index.
     */
    private static String[] strings;
    /**
     * Field types for field-kind records, picked by the integer in a record's third part. Filled
     * by initTypes.
     */
    private static Class[] types;
    /**
     * Index and size table built first in the static initializer. Every other array and lookup
     * indexes through it, so it must exist before strings, descriptors or types are built.
     */
    private static int[] numbers;
    /**
     * Records read by bootstrap, picked by the integer its name argument parses to. Each entry is
     * a reference copied from strings in initCallSites.
     */
    private static String[] descriptors;

    // Decodes a Base64 DES-encrypted string whose key is derived from a digest of the given key.
    private static String decryptDes(String encrypted, String key) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to numbers[8] bytes, so the key spec gets
            // that fixed length whatever the digest size is.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // numbers[2] is "  ".length(), which is 2. That is the value of Cipher.DECRYPT_MODE,
            // so the cipher is set up to decrypt.
            cipher.init(numbers[2], secretKeySpec);
            // The Base64 text is turned into bytes, decrypted, and the plain bytes are read back
            // as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // A failure in the digest, key, cipher or Base64 step is printed and null is returned.
            // The strings slot it feeds then holds null instead of class init failing.
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public String getSyntax() {
        // Returns a text slot that decryptXor filled during class init, so this needs no work per
        // call.
        return strings[numbers[7]];
    }

    // Decodes a Base64 string and XORs it with the repeated key characters.
    private static String decryptXor(String encrypted, String key) {
        // The Base64 bytes are first read as UTF-8 text, so the XOR below works on chars, not on
        // raw bytes.
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and index start from the same numbers[0] value and each goes up once per char,
        // so the key position follows the char position.
        int keyIndex = numbers[0];
        char[] chars = encrypted.toCharArray();
        int length = chars.length;
        int index = numbers[0];
        while (Commands.lessThan(index, length)) {
            char c = chars[index];
            // The key wraps around with the modulo. With key "ab", chars 0, 1 and 2 use
            // keyChars[0], keyChars[1] and keyChars[0], since 2 % 2 is 0. 'A' (65) ^ 'a' (97)
            // gives 32, a space, and XOR with the same key char turns it back.
            stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if (" ".length() < 0) {
                return null;
            }
        }
        return String.valueOf(stringBuilder);
    }

    // Decodes a Base64 string encrypted with a cipher keyed by a digest of the given key.
    private static String decryptWithCipher(String encrypted, String key) {
        try {
            // Unlike decryptDes, the whole digest is the key material, with no cut to a fixed
            // length.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // Same decrypt mode as in decryptDes, taken from numbers[2].
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // On any failure, the trace is printed and null goes into the strings slot being
            // filled.
            exception.printStackTrace();
            return null;
        }
    }

    static {
        // The order is required. Every step indexes numbers, initStrings fills strings,
        // initCallSites copies from strings, and bootstrap reads descriptors and types. All four
        // must finish before any call site is linked.
        Commands.initNumbers();
        Commands.initStrings();
        Commands.initCallSites();
        Commands.initTypes();
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    private static void initNumbers() {
        // The table has 24 slots, indices 0 to 23. The value in numbers[23] is later the size of
        // strings.
        Commands.numbers = new int[24];
        Commands.numbers[0] = (0x3a ^ 0x6c) & ~(0x95 ^ 0xc3);
        // These three slots come from string lengths, so numbers[1], numbers[2] and numbers[3] are
        // 1, 2 and 3.
        Commands.numbers[1] = " ".length();
        Commands.numbers[2] = "  ".length();
        Commands.numbers[3] = "   ".length();
        Commands.numbers[4] = 0xaa ^ 0xae;
        Commands.numbers[5] = 0x61 ^ 0x64;
        Commands.numbers[6] = 0x2d ^ 0x2b;
        Commands.numbers[7] = 0xb2 ^ 0xb5;
        Commands.numbers[8] = 0x81 ^ 0xbe ^ (0xaf ^ 0x98);
        Commands.numbers[9] = 0xa3 ^ 0xad;
        Commands.numbers[10] = 0x9e ^ 0x97;
        Commands.numbers[11] = 0x95 ^ 0x9f;
        Commands.numbers[12] = 0x55 ^ 0x5e;
        Commands.numbers[13] = 0xb8 ^ 0x8f ^ (0x1a ^ 0x21);
        Commands.numbers[14] = 0xbc ^ 0xb1;
        Commands.numbers[15] = 0x8f ^ 0x80;
        Commands.numbers[16] = 0x54 ^ 0x15 ^ (0xca ^ 0x9b);
        Commands.numbers[17] = 34 + 178 - 81 + 48 ^ 37 + 75 - 17 + 67;
        Commands.numbers[18] = 0x5a ^ 0x48;
        Commands.numbers[19] = 0x17 ^ 4;
        Commands.numbers[20] = 119 + 81 - 110 + 64 ^ 8 + 124 - 99 + 109;
        Commands.numbers[21] = 3 ^ 0x16;
        Commands.numbers[22] = 14 + 48 - -117 + 12 ^ 165 + 88 - 125 + 41;
        Commands.numbers[23] = 0x7e ^ 0x69;
    }

    private static void initStrings() {
        // Sized by numbers[23]. Each assignment below fills one slot with one decoder's result,
        // and a slot whose decoder fails holds null.
        Commands.strings = new String[Commands.numbers[23]];
        // Each decoder reads only its own arguments and numbers, so the order of these assignments
        // does not change the results.
        Commands.strings[Commands.numbers[0]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[1]] = Commands.decryptDes("", "");
        Commands.strings[Commands.numbers[2]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[3]] = Commands.decryptDes("", "");
        Commands.strings[Commands.numbers[4]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[5]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[6]] = Commands.decryptDes("", "");
        Commands.strings[Commands.numbers[7]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[8]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[10]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[11]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[12]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[13]] = Commands.decryptDes("", "");
        Commands.strings[Commands.numbers[14]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[9]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[15]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[16]] = Commands.decryptDes("", "");
        Commands.strings[Commands.numbers[17]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[18]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[19]] = Commands.decryptWithCipher("", "");
        Commands.strings[Commands.numbers[20]] = Commands.decryptXor("", "");
        Commands.strings[Commands.numbers[21]] = Commands.decryptDes("", "");
        Commands.strings[Commands.numbers[22]] = Commands.decryptDes("", "");
    }

    private static void initCallSites() {
        // Sized by numbers[9]. strings must already be filled, because each entry is only a copied
        // reference, and a null strings slot leaves the matching record null.
        Commands.descriptors = new String[Commands.numbers[9]];
        Commands.descriptors[Commands.numbers[0]] = Commands.strings[Commands.numbers[10]];
        Commands.descriptors[Commands.numbers[3]] = Commands.strings[Commands.numbers[11]];
        Commands.descriptors[Commands.numbers[1]] = Commands.strings[Commands.numbers[12]];
        Commands.descriptors[Commands.numbers[7]] = Commands.strings[Commands.numbers[13]];
        Commands.descriptors[Commands.numbers[4]] = Commands.strings[Commands.numbers[14]];
        Commands.descriptors[Commands.numbers[14]] = Commands.strings[Commands.numbers[9]];
        Commands.descriptors[Commands.numbers[6]] = Commands.strings[Commands.numbers[15]];
        Commands.descriptors[Commands.numbers[2]] = Commands.strings[Commands.numbers[16]];
        Commands.descriptors[Commands.numbers[13]] = Commands.strings[Commands.numbers[17]];
        Commands.descriptors[Commands.numbers[12]] = Commands.strings[Commands.numbers[18]];
        Commands.descriptors[Commands.numbers[5]] = Commands.strings[Commands.numbers[19]];
        Commands.descriptors[Commands.numbers[8]] = Commands.strings[Commands.numbers[20]];
        Commands.descriptors[Commands.numbers[10]] = Commands.strings[Commands.numbers[21]];
        Commands.descriptors[Commands.numbers[11]] = Commands.strings[Commands.numbers[22]];
    }

    private static boolean equalsInt(int n, int n2) {
        return n == n2;
    }

    @Override
    public void onCall(String input, String[] args) {
        // The header text goes out before the try, so a failure while sending it is not turned
        // into the syntax message.
        sendMessage(strings[numbers[0]]);
        try {
            // This reads from the innermost call out: getInstance takes no arguments, and its
            // result goes to getCommandManager, then getCommands, then iterator. Each step is a
            // cached call site.
            Iterator iterator = iterator(getCommands(getCommandManager(getInstance())));
            // The hasNext result becomes 1 or 0 for isTrue, so the loop ends when the call site
            // returns false.
            while (Commands.isTrue(hasNext(iterator) ? 1 : 0)) {
                // The next call site returns Object. The cast throws ClassCastException for an
                // element that is not a Command, and the catch below handles it as an Exception.
                Command command = (Command) next(iterator);
                // The identity check skips only this instance, so the listing leaves itself out
                // but would still list any other Commands object.
                if (isSame(command, this)) {
                    "".length();
                    if (-(135 + 157 - 214 + 80 ^ 32 + 153 - 137 + 106) > 0) {
                        return;
                    }
                    continue;
                }
                // The line is built innermost first. append4 adds strings[1], and append3 adds the
                // name after replace2 (strings[2] to strings[3]) and then replace (strings[4] to
                // strings[5]). append2 adds strings[6], and append adds the description. With
                // prefix P, separator S, name N and description D, the line is P + N' + S + D,
                // where N' is N after both replacements.
                sendMessage2(toString(append(append2(append3(append4(new StringBuilder(), strings[numbers[1]]),
                        replace(replace2(getName(command), strings[numbers[2]],
                        strings[numbers[3]]), strings[numbers[4]],
                        strings[numbers[5]])), strings[numbers[6]]), getDescription(command))));
                "".length();
                if (((0x7d ^ 0x26 ^ (0xd6 ^ 0x98)) & (0xde ^ 0x90 ^ (0x59 ^ 2) ^ -" ".length())) != 0) {
                    return;
                }
            }
        }
        catch (Exception exception) {
            // An Exception from any step ends the listing and sends the text from syntaxOf, but
            // lines already sent stay. Errors, such as a cached LinkageError, are not Exceptions
            // and pass out of onCall.
            sendMessage3(syntaxOf(this));
            return;
        }
        "".length();
        if ("   ".length() < "   ".length()) {
            return;
        }
    }

    private static boolean isSame(Object object, Object object2) {
        // Reference equality, not equals, so only this exact instance matches.
        return object == object2;
    }

    private static void initTypes() {
        // Holds numbers[1] slots, which is one: List.class at numbers[0]. A field record must use
        // that index to pick its type.
        Commands.types = new Class[Commands.numbers[1]];
        Commands.types[Commands.numbers[0]] = List.class;
    }

    // Resolves an encoded "owner:name:descriptor:kind" entry into a method or field handle call site.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The name argument must be a decimal index into descriptors. The record is split on
            // strings[numbers[8]] into owner class, member name, a third field and a kind marker.
            String[] split = descriptors[Integer.parseInt(string)].split(strings[numbers[8]]);
            // Class.forName with one argument loads through the defining loader of Commands, so
            // the owner must be visible to that loader.
            Class<?> owner = Class.forName(split[numbers[0]]);
            String name = split[numbers[1]];
            MethodHandle methodHandle = null;
            // Only the length of the fourth part matters, not its chars. A length of 2
            // (numbers[2]) gives findVirtual, and 0 or 1 gives findStatic. numbers[3] (3) gives
            // findGetter, numbers[4] gives findStaticGetter, numbers[5] gives findSetter, and any
            // other larger length gives findStaticSetter.
            int kind = split[numbers[3]].length();
            if (lessOrEqual(kind, numbers[2])) {
                // For methods, the third field is a JVM method descriptor, and the class names in
                // it are resolved with the class loader of Commands.
                MethodType methodDesc = MethodType.fromMethodDescriptorString(split[numbers[2]],
                        Commands.class.getClassLoader());
                if (equalsInt(kind, numbers[2])) {
                    methodHandle = lookup.findVirtual(owner, name, methodDesc);
                    "".length();
                    if (-(0x25 ^ 0x21) >= 0) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStatic(owner, name, methodDesc);
                }
                "".length();
                if (-" ".length() >= 0) {
                    return null;
                }
            } else {
                // For fields, the third field is an integer index into types, not a descriptor. An
                // index outside types throws, and the catch below handles it.
                Class fieldType = types[Integer.parseInt(split[numbers[2]])];
                if (equalsInt(kind, numbers[3])) {
                    methodHandle = lookup.findGetter(owner, name, fieldType);
                    "".length();
                    if (((0xa9 ^ 0xa4 ^ (0x96 ^ 0xc6)) & (0xa1 ^ 0xaf ^ (0xc9 ^ 0x9a) ^ -" ".length())) != ((114 + 119
                            - 120 + 112 ^ 146 + 145 - 220 + 110) & (0x62 ^ 0xf ^ (0xa3 ^ 0x9a) ^ -" ".length()))) {
                        return null;
                    }
                } else if (equalsInt(kind, numbers[4])) {
                    methodHandle = lookup.findStaticGetter(owner, name, fieldType);
                    "".length();
                    if (((0x24 ^ 0x1d) & ~(0xfb ^ 0xc2)) == "  ".length()) {
                        return null;
                    }
                } else if (equalsInt(kind, numbers[5])) {
                    methodHandle = lookup.findSetter(owner, name, fieldType);
                    "".length();
                    if (" ".length() <= ((0x10 ^ 0x7f ^ (0x44 ^ 0x36)) & (0x6d ^ 0x54 ^ (1 ^ 0x25) ^ -" ".length()))) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStaticSetter(owner, name, fieldType);
                }
            }
            // The ConstantCallSite fixes the target for good. Its type must equal the type the
            // helper asked for exactly, and Linkage.site checks this.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception exception) {
            // On any failure, the trace is printed and null is returned. Linkage.site then sees a
            // non-CallSite result and throws BootstrapMethodError, which the calling helper caches
            // for its slot.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Any non-zero int counts as true. onCall only passes 1 or 0 here.
     */
    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static void sendMessage(String string) {
        // Slot 0 of Linkage.cells caches this helper's call site or its link error. The first call
        // links, and later calls reuse the cached result.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Linking calls the handle from bootstrapHandle with this class's lookup, a name
                // and the (String)void type, and site checks what comes back.
                linkage = Linkage.keep(0, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.stringVoidType()), null);
            }
            catch (LinkageError linkageError) {
                // A LinkageError from linking is stored, not thrown. get() throws it again on this
                // call and on every later one, so a failed link is never retried.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            // pass throws the target's throwable unchanged, checked ones included, with no
            // wrapping.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle itself, which every other helper shares. Each helper
        // calls this before linking its own slot.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of Commands with bootstrapType's shape, so the method
                // used for linking must keep exactly the parameters Lookup, String and MethodType
                // and return CallSite.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Commands.class, "", Commands.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns a reflective exception into the matching LinkageError before it is
                // cached.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        // A cached failure is thrown here. Helpers call this inside their own LinkageError catch,
        // so the same error is then also cached in their slot.
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType)CallSite, the same parameters and return type as bootstrap.
        return MethodType.methodType(CallSite.class, classArray);
    }

    private static MethodType stringVoidType() {
        // The (String)void type, shared by slots 0, 8 and 18.
        Class[] classArray = new Class[]{String.class};
        return MethodType.methodType(Void.TYPE, classArray);
    }

    private static Iterator iterator(List list) {
        // Slot 2 follows the same lazy link-and-cache steps as sendMessage.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.listIteratorType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            // The cast to Iterator makes invokeExact's symbolic type (List)Iterator. invokeExact
            // needs that to equal the call site's type exactly, or it throws
            // WrongMethodTypeException.
            return (Iterator)((CallSite)linkage.get()).getTarget().invokeExact(list);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType listIteratorType() {
        Class[] classArray = new Class[]{List.class};
        return MethodType.methodType(Iterator.class, classArray);
    }

    private static List getCommands(CommandManager commandManager) {
        // Slot 3 caches the (CommandManager)List call site.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.commandManagerListType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            // The cast gives invokeExact the return type List, matching commandManagerListType.
            return (List)((CallSite)linkage.get()).getTarget().invokeExact(commandManager);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType commandManagerListType() {
        Class[] classArray = new Class[]{CommandManager.class};
        return MethodType.methodType(List.class, classArray);
    }

    private static CommandManager getCommandManager(FutureX futureX) {
        // Slot 4 caches the (FutureX)CommandManager call site.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.futureXCommandManagerType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (CommandManager)((CallSite)linkage.get()).getTarget().invokeExact(futureX);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType futureXCommandManagerType() {
        Class[] classArray = new Class[]{FutureX.class};
        return MethodType.methodType(CommandManager.class, classArray);
    }

    private static FutureX getInstance() {
        // Slot 5 caches a call site that takes no arguments and returns FutureX.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.noArgFutureXType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            // Called with no arguments, so the symbolic type is ()FutureX, matching
            // noArgFutureXType.
            return (FutureX)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType noArgFutureXType() {
        Class[] classArray = new Class[]{};
        return MethodType.methodType(FutureX.class, classArray);
    }

    private static boolean hasNext(Iterator iterator) {
        // Slot 6 caches the (Iterator)boolean call site.
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.iteratorBooleanType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            // The cast must be to primitive boolean, not Boolean, to match Boolean.TYPE in
            // iteratorBooleanType.
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(iterator);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType iteratorBooleanType() {
        Class[] classArray = new Class[]{Iterator.class};
        // Boolean.TYPE is the primitive boolean class, so the call site returns an unboxed value.
        return MethodType.methodType(Boolean.TYPE, classArray);
    }

    private static Object next(Iterator iterator) {
        // Slot 7 caches the (Iterator)Object call site.
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.iteratorObjectType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            // The (Object) cast looks redundant but fixes invokeExact's return type as Object,
            // matching iteratorObjectType.
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(iterator);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType iteratorObjectType() {
        Class[] classArray = new Class[]{Iterator.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static void sendMessage2(String string) {
        // Slot 8 has the same type as slot 0 but links its own call site, so the two helpers may
        // resolve to different targets.
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.stringVoidType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String toString(StringBuilder stringBuilder) {
        // Slot 9 caches the (StringBuilder)String call site.
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.stringBuilderStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType stringBuilderStringType() {
        Class[] classArray = new Class[]{StringBuilder.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static StringBuilder append(StringBuilder stringBuilder, String string) {
        // Slots 10 to 13 belong to the four append helpers. They share appendType, but each links
        // and caches on its own.
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.appendType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType appendType() {
        // The (StringBuilder, String)StringBuilder type, shared by slots 10 to 13.
        Class[] classArray = new Class[]{StringBuilder.class, String.class};
        return MethodType.methodType(StringBuilder.class, classArray);
    }

    private static StringBuilder append2(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.appendType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static StringBuilder append3(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.appendType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static StringBuilder append4(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.appendType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String replace(String string, CharSequence charSequence, CharSequence charSequence2) {
        // Slot 14 caches the first of the two (String, CharSequence, CharSequence)String call
        // sites.
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.replaceType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(string, charSequence, charSequence2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType replaceType() {
        // The receiver is a String and the two arguments are CharSequence, returning String. Slots
        // 14 and 15 share this type.
        Class[] classArray = new Class[]{String.class, CharSequence.class, CharSequence.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String replace2(String string, CharSequence charSequence, CharSequence charSequence2) {
        // Slot 15 links separately from slot 14, though the types are the same.
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.replaceType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(string, charSequence, charSequence2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String getName(Command command) {
        // Slot 16 caches a (Command)String call site.
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.commandStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(command);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType commandStringType() {
        // The (Command)String type, shared by slots 16 and 17.
        Class[] classArray = new Class[]{Command.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String getDescription(Command command) {
        // Slot 17 is the second (Command)String call site.
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.commandStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(command);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static void sendMessage3(String string) {
        // Slot 18 caches the call site used only on the failure path of onCall.
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.stringVoidType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String syntaxOf(Commands commands) {
        // Slot 19 is the last index in the 20-entry cells array.
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(Commands.bootstrapHandle(), MethodHandles.lookup(), "", Commands.commandsStringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(commands);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType commandsStringType() {
        // Takes Commands, not Command, so this call site accepts only this class.
        Class[] classArray = new Class[]{Commands.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * An immutable holder for a linked value or for the error raised while linking it. Each cells
     * slot holds at most one.
     */
    private static final class Linkage {
        final LinkageError error;
        final Object value;
        /**
         * Shared by all helpers, one slot each. keep writes a slot at most once.
         */
        static final AtomicReferenceArray<Linkage> cells;

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // If the cause is already a LinkageError, it is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // The default error is replaced by a more specific one for each exception type. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Helpers pass lookup, name and type, so objectArray[2] is the requested
                // MethodType checked below.
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Types must be exactly equal. A target with a wider return type or parameter type
                // is rejected.
                if (!((CallSite)made).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors, LinkageError included, pass through unchanged. Anything else is wrapped
                // in BootstrapMethodError, which is a LinkageError, so the helper's catch stores
                // it.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet writes only into an empty slot. If another thread stored first, its
            // Linkage is kept and returned, so all threads see a single result per slot.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static {
            // Twenty slots cover indices 0 to 19, the ones the helpers use. A new cached helper
            // would need a larger array.
            cells = new AtomicReferenceArray<>(20);
        }

        Object get() {
            // The error is checked first, so a failed slot throws the same error object on every
            // call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The declared return type lets callers write throw Linkage.pass(t), which satisfies
            // the compiler's flow checks. The cast to T is erased, so there is no runtime check.
            throw (T) throwable;
        }

        Linkage(Object object, LinkageError linkageError) {
            // Exactly one of value and error is expected to be set by the callers of keep.
            this.value = object;
            this.error = linkageError;
        }
    }
}

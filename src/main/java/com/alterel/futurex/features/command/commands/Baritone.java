/*
 * A chat command handler that picks a reply from the argument count and the first argument, with
 * its fixed texts and most of its calls reached through indirection set up when the class loads.
 * The static initializer fills ints, in which every slot holds its own index. It then fills
 * strings by decoding Base64 text with XOR, DES or a second cipher, and finally builds linkSpecs
 * and classes from those strings; each step reads arrays built by the step before, so the order is
 * required. Each private helper that onCall uses owns one cell in Linkage. On first use the helper
 * invokes a bootstrap handle that turns a linkSpecs entry into a ConstantCallSite, caches either
 * the site or the LinkageError, and then calls the site's target with invokeExact. onCall chains
 * these helpers to compare the first argument, get an EntityPlayerSP from a Minecraft value,
 * assemble text from fixed strings and arguments, and hand the result on.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;

@Command.Info(
        command = "b",
        description = "Baritone commands."
)
public class Baritone extends Command {
    /**
     * Thirty decoded texts. Slots 0 to 19 are read by onCall and getSyntax, slot 20 is the
     * separator that bootstrap splits link specs on, and slots 21 to 29 are copied into linkSpecs
     * by initSpecs.
     */
    private static String[] strings;
    /**
     * Field types that bootstrap picks by index for its getter and setter kinds: index 0 is
     * Minecraft and index 1 is EntityPlayerSP, as assigned in initSpecs.
     */
    private static Class[] classes;
    /**
     * Index table in which every slot equals its index, so ints[0x8] is 8. Every array index and
     * size in the class reads from it, so initInts must run before anything else touches the other
     * arrays.
     */
    private static int[] ints;
    /**
     * Nine link descriptions, selected by the number bootstrap parses from its name argument. Each
     * entry splits into an owner class name, a member name, a descriptor or classes index, and a
     * kind marker.
     */
    private static String[] linkSpecs;

    /**
     * Reverses a repeating-key XOR. The input is Base64 text, which is decoded to UTF-8 characters
     * first, and then each character is XORed with the key character at the same position modulo
     * the key length.
     */
    private static String xorDecode(String encoded, String key) {
        // The XOR runs over chars of the decoded string, not raw bytes, so multi-byte UTF-8
        // sequences count as single characters for the key position.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key position starts at ints[0x00], which is 0. It advances once per input character
        // and is never reset.
        int keyIndex = ints[0x00];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index;
        // The loop runs once per decoded character. With an empty decoded input the body never
        // runs, and the result is the empty builder's text.
        for (index = ints[0x00]; lessThan(index, length); index++) {
            char current = chars[index];
            // The key wraps around: with a three-character key, input index 4 uses keyChars[1].
            // Worked example: 'A' (65) XOR 'k' (107) gives 42, which is '*'. If the input is
            // non-empty and the key is empty, keyChars.length is 0 and the modulo throws
            // ArithmeticException, which nothing here catches.
            builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        // String.valueOf on a StringBuilder gives the same text as its toString.
        return String.valueOf(builder);
    }
    
    /**
     * Decrypts Base64 text with DES, using a key derived by hashing the key string, and returns
     * the plaintext read as UTF-8. Returns null on any failure.
     */
    private static String desDecrypt(String encoded, String key) {
        try {
            // A DES key is 8 bytes, so the digest is cut to its first ints[0x8] (that is, 8) bytes
            // by Arrays.copyOf. A shorter digest would instead be padded with zero bytes up to 8.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[0x8]), "DES");
            // Naming only "DES" leaves the mode and padding to the provider's defaults, so the
            // ciphertext must have been produced with those same defaults.
            Cipher cipher = Cipher.getInstance("DES");
            // ints[0x2] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[0x2], keySpec);
            // The order is Base64-decode, then decrypt, then decode the bytes as UTF-8. A wrong
            // key usually shows up as a padding exception from doFinal.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Builds a 31-entry table whose entry i is i, for i from 0 to 30. Index 30 is used as the size
     * of strings, and index 31 would be out of range.
     */
    private static void initInts() {
        ints = new int[0x1f];
        ints[0x0] = 0x0;
        // The lengths of one, two and three spaces give 1, 2 and 3, matching their slots just as
        // the literal assignments below do.
        ints[0x1] = " ".length();
        ints[0x2] = "  ".length();
        ints[0x3] = "   ".length();
        ints[0x4] = 0x4;
        ints[0x5] = 0x5;
        ints[0x6] = 0x6;
        ints[0x7] = 0x7;
        ints[0x8] = 0x8;
        ints[0x9] = 0x9;
        ints[0xa] = 0xa;
        ints[0xb] = 0xb;
        ints[0xc] = 0xc;
        ints[0xd] = 0xd;
        ints[0xe] = 0xe;
        ints[0xf] = 0xf;
        ints[0x10] = 0x10;
        ints[0x11] = 0x11;
        ints[0x12] = 0x12;
        ints[0x13] = 0x13;
        ints[0x14] = 0x14;
        ints[0x15] = 0x15;
        ints[0x16] = 0x16;
        ints[0x17] = 0x17;
        ints[0x18] = 0x18;
        ints[0x19] = 0x19;
        ints[0x1a] = 0x1a;
        ints[0x1b] = 0x1b;
        ints[0x1c] = 0x1c;
        ints[0x1d] = 0x1d;
        ints[0x1e] = 0x1e;
    }
    
    /**
     * Requires strings to be filled already, because slots 21 to 29 are read here. linkSpecs gets
     * ints[0x9], that is 9, entries.
     */
    private static void initSpecs() {
        linkSpecs = new String[ints[0x9]];
        // The pairs are permuted, but each linkSpecs slot from 0 to 8 gets exactly one of
        // strings[21] to strings[29]. For example, linkSpecs[2] comes from strings[21] and
        // linkSpecs[0] from strings[28]. Changing a pair changes which member a given spec number
        // links to.
        linkSpecs[ints[0x2]] = strings[ints[0x15]];
        linkSpecs[ints[0x6]] = strings[ints[0x16]];
        linkSpecs[ints[0x4]] = strings[ints[0x17]];
        linkSpecs[ints[0x3]] = strings[ints[0x18]];
        linkSpecs[ints[0x7]] = strings[ints[0x19]];
        linkSpecs[ints[0x8]] = strings[ints[0x1a]];
        linkSpecs[ints[0x1]] = strings[ints[0x1b]];
        linkSpecs[ints[0x0]] = strings[ints[0x1c]];
        linkSpecs[ints[0x5]] = strings[ints[0x1d]];
        // Two field types. bootstrap parses the third spec part as an index into this array, so
        // only "0" and "1" are valid there.
        classes = new Class[ints[0x2]];
        classes[ints[0x1]] = EntityPlayerSP.class;
        classes[ints[0x0]] = Minecraft.class;
    }
    
    /**
     * Fills all 30 slots exactly once, each through one of the three decoders. A slot whose DES or
     * cipher decode fails ends up null rather than stopping class initialization.
     */
    private static void initStrings() {
        strings = new String[ints[0x1e]];
        strings[ints[0x0]] = cipherDecrypt("", "");
        strings[ints[0x1]] = xorDecode("", "");
        strings[ints[0x2]] = cipherDecrypt("", "");
        strings[ints[0x3]] = xorDecode("", "");
        strings[ints[0x4]] = cipherDecrypt("", "");
        strings[ints[0x5]] = cipherDecrypt("", "");
        strings[ints[0x6]] = xorDecode("", "");
        strings[ints[0x7]] = xorDecode("", "");
        strings[ints[0x8]] = xorDecode("", "");
        strings[ints[0x9]] = xorDecode("", "");
        strings[ints[0xa]] = xorDecode("", "");
        strings[ints[0xb]] = desDecrypt("", "");
        strings[ints[0xc]] = xorDecode("", "");
        strings[ints[0xd]] = xorDecode("", "");
        strings[ints[0xe]] = cipherDecrypt("", "");
        strings[ints[0xf]] = desDecrypt("", "");
        strings[ints[0x10]] = xorDecode("", "");
        strings[ints[0x11]] = cipherDecrypt("", "");
        strings[ints[0x12]] = xorDecode("", "");
        strings[ints[0x13]] = cipherDecrypt("", "");
        strings[ints[0x14]] = xorDecode("", "");
        strings[ints[0x15]] = desDecrypt("", "");
        strings[ints[0x16]] = cipherDecrypt("", "");
        strings[ints[0x17]] = desDecrypt("", "");
        strings[ints[0x18]] = desDecrypt("", "");
        strings[ints[0x19]] = desDecrypt("", "");
        strings[ints[0x1a]] = cipherDecrypt("", "");
        strings[ints[0x1b]] = cipherDecrypt("", "");
        strings[ints[0x1c]] = desDecrypt("", "");
        strings[ints[0x1d]] = desDecrypt("", "");
    }
    
    // Resolves a call site from a link spec: owner class, member name, descriptor or field type index, and a kind marker whose length picks the lookup.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String specIndex, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // String.split treats strings[20] as a regular expression, so any regex metacharacters
            // in the separator change how specs split. If the name argument is not a number,
            // parseInt throws and the catch below returns null.
            String[] parts = Baritone.linkSpecs[Integer.parseInt(specIndex)].split(strings[ints[0x14]]);
            // The owner is resolved by binary class name through Class.forName, so it must be
            // loadable from this class's loader.
            Class<?> owner = Class.forName(parts[ints[0x0]]);
            String name = parts[ints[0x1]];
            MethodHandle handle = null;
            // The kind is the length of the fourth part, not its text. A length of 0 or 1 means
            // static method, 2 means virtual method, 3 an instance getter, 4 a static getter, 5 an
            // instance setter, and 6 or more a static setter.
            int kind = parts[ints[0x3]].length();
            if (lessOrEqual(kind, ints[0x2])) {
                // The method descriptor is resolved against this class's loader, so every type it
                // names must be visible there.
                MethodType descriptor = MethodType.fromMethodDescriptorString(parts[ints[0x2]], Baritone.class.getClassLoader());
                if (equal(kind, ints[0x2])) {
                    // findVirtual adds the receiver as the first parameter. For example, a virtual
                    // method on Minecraft with descriptor ()EntityPlayerSP yields a handle of type
                    // (Minecraft)EntityPlayerSP, which is the shape that minecraftToPlayer asks
                    // for.
                    handle = lookup.findVirtual(owner, name, descriptor);
                }
                else {
                    handle = lookup.findStatic(owner, name, descriptor);
                }
            }
            else {
                // For field kinds, the third part is a number such as "1", which selects
                // EntityPlayerSP from classes instead of giving a descriptor.
                Class fieldType = Baritone.classes[Integer.parseInt(parts[ints[0x2]])];
                if (equal(kind, ints[0x3])) {
                    // An instance getter has type (owner)fieldType. The static getter below has
                    // type ()fieldType; for example, a static Minecraft field on Minecraft gives
                    // ()Minecraft, the shape noArgsToMinecraft requests.
                    handle = lookup.findGetter(owner, name, fieldType);
                }
                else if (equal(kind, ints[0x4])) {
                    handle = lookup.findStaticGetter(owner, name, fieldType);
                }
                else if (equal(kind, ints[0x5])) {
                    // An instance setter has type (owner, fieldType)void, and the static setter
                    // below has type (fieldType)void.
                    handle = lookup.findSetter(owner, name, fieldType);
                }
                else {
                    handle = lookup.findStaticSetter(owner, name, fieldType);
                }
            }
            // A ConstantCallSite's target can never change, which is why each Linkage cell only
            // has to link once.
            return new ConstantCallSite(handle);
        }
        catch (Exception e) {
            // Any failure here, including a bad spec number, an unknown class, a missing member or
            // access denial, is printed and returns null. Linkage.link then rejects the null as
            // not a CallSite and turns that into a BootstrapMethodError, which the calling helper
            // caches in its cell.
            e.printStackTrace();
        }
        return null;
    }
    
    static {
        // This order matters: initStrings reads ints, and initSpecs reads both ints and strings.
        initInts();
        initStrings();
        initSpecs();
    }

    @Override
    public void onCall(final String name, final String[] args) {
        // A null first argument makes onCall send the syntax text produced by describeSyntax for
        // this command.
        if (isNull(args[ints[0x0]])) {
            sendMessage(describeSyntax(this));
            return;
        }
        // With exactly one argument, it is compared first against strings[0] and then against
        // strings[2]. If neither matches, the error branch runs.
        if (equal(args.length, ints[0x1])) {
            // isTrue applied to the ternary's 1 or 0 yields the same value as the boolean itself.
            if (isTrue(isSubcommand(args[ints[0x0]], strings[ints[0x0]]) ? 1 : 0)) {
                // Arguments are evaluated inside out: getClient produces the Minecraft value,
                // getPlayer turns it into an EntityPlayerSP, and sendChat then receives that
                // player with strings[1].
                sendChat(getPlayer(getClient()), strings[ints[0x1]]);
            }
            else if (isTrue(isAlias(args[ints[0x0]], strings[ints[0x2]]) ? 1 : 0)) {
                // Five separate messages are printed in fixed order from strings[3] to strings[7],
                // each through its own cell, from 8 to 12.
                printUsage(strings[ints[0x3]]);
                printHint(strings[ints[0x4]]);
                printDetail(strings[ints[0x5]]);
                printNote(strings[ints[0x6]]);
                printTip(strings[ints[0x7]]);
            }
            else {
                // Any other single argument gets the text from describeCommand(this), passed to
                // printError.
                printError(describeCommand(this));
            }
            return;
        }
        // Two arguments: the first is tested against strings[8] and then strings[10], and the
        // second is spliced into the outgoing text.
        if (equal(args.length, ints[0x2])) {
            if (isTrue(isOption(args[ints[0x0]], strings[ints[0x8]]) ? 1 : 0)) {
                // Java evaluates the player argument before the text. The text is built innermost
                // first: strings[9] goes into a new builder through appendSpace, then args[1]
                // through append, and buildText turns the builder into a String.
                sendChatLine(getLocalPlayer(getMinecraft()), buildText(append(appendSpace(new StringBuilder(), strings[ints[0x9]]), args[ints[0x1]])));
            }
            else if (isTrue(isFlag(args[ints[0x0]], strings[ints[0xa]]) ? 1 : 0)) {
                // Same shape as the branch above but with its own cells, 23 to 28: strings[11] is
                // added through appendFirst, then args[1] through appendPair, before buildTextAlt
                // produces the String.
                sendChatNotice(getSessionPlayer(getGameInstance()), buildTextAlt(appendPair(appendFirst(new StringBuilder(), strings[ints[0xb]]), args[ints[0x1]])));
            }
            else {
                // An unmatched first argument with two arguments goes to printFooter with the text
                // from describeHelp.
                printFooter(describeHelp(this));
            }
            return;
        }
        // Three arguments and a first argument matching strings[12]: the innermost call runs
        // first, so the pieces are passed in the order strings[13], args[1], strings[14], args[2].
        if (equal(args.length, ints[0x3])) {
            if (isTrue(isMode(args[ints[0x0]], strings[ints[0xc]]) ? 1 : 0)) {
                sendChatCue(getCueingPlayer(getGameClient()), buildTextAlt2(appendSecond(appendThird(appendFourth(appendFifth(new StringBuilder(), strings[ints[0xd]]), args[ints[0x1]]), strings[ints[0xe]]), args[ints[0x2]])));
            }
            else {
                // Three arguments with an unmatched first argument fall back to printHeader with
                // describeDefault's text.
                printHeader(describeDefault(this));
            }
            return;
        }
        // Four arguments and a first argument matching strings[15]: the pieces are passed in the
        // order strings[16], args[1], strings[17], args[2], strings[18], args[3], through cells 52
        // down to 47, and then buildTextAlt3 runs.
        if (equal(args.length, ints[0x4])) {
            if (isTrue(isAction(args[ints[0x0]], strings[ints[0xf]]) ? 1 : 0)) {
                sendChatResult(getResultPlayer(getResultClient()), buildTextAlt3(appendSixth(appendSeventh(appendEighth(appendNinth(appendTenth(appendEleventh(new StringBuilder(), strings[ints[0x10]]), args[ints[0x1]]), strings[ints[0x11]]), args[ints[0x2]]), strings[ints[0x12]]), args[ints[0x3]])));
            }
            else {
                // Four arguments with an unmatched first argument go to printWarning.
                printWarning(describeAlt(this));
            }
            return;
        }
        // Only five or more arguments reach this line, since every count from 1 to 4 returns
        // earlier.
        printFallback(describeFallback(this));
    }
    
    private static boolean equal(final int left, final int right) {
        return left == right;
    }
    
    private static boolean lessThan(final int left, final int right) {
        return left < right;
    }
    
    /**
     * Like desDecrypt, but the whole digest becomes the key instead of the first 8 bytes, so the
     * digest length must be a key length the chosen cipher accepts. Mode 2 is decryption. Any
     * failure prints a trace and returns null.
     */
    private static String cipherDecrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[0x2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private static boolean isNull(final Object value) {
        return value == null;
    }
    
    /**
     * Nonzero means true. onCall passes 1 or 0 from a boolean, so the result equals that boolean.
     */
    private static boolean isTrue(final int value) {
        return value != 0;
    }
    
    @Override
    public String getSyntax() {
        // The syntax text is the decoded strings[19], or null if its cipher decode failed during
        // class initialization.
        return strings[ints[0x13]];
    }
    
    private static boolean lessOrEqual(final int left, final int right) {
        return left <= right;
    }

    /**
     * Template shared by every call-site helper below. It reads its cell, links once if the cell
     * is empty, stores either the linked site or the LinkageError, and then calls the site's
     * target with the exact static type. This helper uses cell 0 and the type (String)void.
     */
    private static void sendMessage(final String msg) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments passed to the bootstrap are this class's lookup, a name and the
                // expected type. link checks that the site's target type equals stringToVoid
                // exactly, so the invokeExact below matches the target's type.
                linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // For a void target, invokeExact must be a plain statement with a String argument; adding
        // a cast or a return value would change the call's type and fail at run time.
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it. The
            // throw keyword only tells the compiler that this path ends here.
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 1 holds the handle that all other cells use to link. It is resolved once and then
     * shared.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // A static method of this class is looked up with the type from lookupType,
                // (Lookup, String, MethodType)CallSite, which matches bootstrap's parameter list.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Baritone.class, "", lookupType()), null);
            }
            catch (ReflectiveOperationException error) {
                // A reflective failure is converted with failure into the matching LinkageError so
                // it can be stored in the cell like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the cell holds an error, get throws it here; otherwise the stored value is cast back
        // to MethodHandle.
        return (MethodHandle)linked.get();
    }
    
    /**
     * The three parameter types are the lookup, the name and the expected call type, in the order
     * that Linkage.link passes its arguments.
     */
    private static MethodType lookupType() {
        final Class<?>[] parameters = new Class[3];
        parameters[ints[0x0]] = MethodHandles.Lookup.class;
        parameters[ints[0x1]] = String.class;
        parameters[ints[0x2]] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * Type (String)void, shared by every helper that takes one String and returns nothing.
     */
    private static MethodType stringToVoid() {
        final Class<?>[] parameters = new Class[1];
        parameters[ints[0x0]] = String.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 2, type (Baritone)String. onCall passes this command and sends the returned text when
     * the first argument is null.
     */
    private static String describeSyntax(final Baritone command) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", baritoneToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(command);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Type (Baritone)String, used by the six describe helpers, each of which receives the command
     * instance.
     */
    private static MethodType baritoneToString() {
        final Class<?>[] parameters = new Class[1];
        parameters[ints[0x0]] = Baritone.class;
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Cell 3, type (String,String)boolean. onCall passes the first argument and strings[0] in the
     * one-argument branch.
     */
    private static boolean isSubcommand(final String first, final String second) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoStringsToBoolean()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Boolean.TYPE is the primitive boolean, so the helpers' (boolean) cast on invokeExact matches
     * the linked type.
     */
    private static MethodType twoStringsToBoolean() {
        final Class<?>[] parameters = new Class[2];
        parameters[ints[0x0]] = String.class;
        parameters[ints[0x1]] = String.class;
        return MethodType.methodType(Boolean.TYPE, parameters);
    }
    
    /**
     * Cell 4, type (EntityPlayerSP,String)void. It receives the player from getPlayer and the
     * fixed text strings[1].
     */
    private static void sendChat(final EntityPlayerSP player, final String msg) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerStringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(player, msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Type (EntityPlayerSP,String)void, shared by the four send helpers.
     */
    private static MethodType playerStringToVoid() {
        final Class<?>[] parameters = new Class[2];
        parameters[ints[0x0]] = EntityPlayerSP.class;
        parameters[ints[0x1]] = String.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }
    
    /**
     * Cell 5, type (Minecraft)EntityPlayerSP. In onCall its input always comes from getClient.
     */
    private static EntityPlayerSP getPlayer(final Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Type (Minecraft)EntityPlayerSP. The virtual-method example in bootstrap shows one member
     * shape that links to it.
     */
    private static MethodType minecraftToPlayer() {
        final Class<?>[] parameters = new Class[1];
        parameters[ints[0x0]] = Minecraft.class;
        return MethodType.methodType(EntityPlayerSP.class, parameters);
    }
    
    /**
     * Cell 6, type ()Minecraft. It takes no arguments, so the linked target can be a static method
     * with no parameters or a static getter.
     */
    private static Minecraft getClient() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Type ()Minecraft. The zero-length array gives a method type with no parameters.
     */
    private static MethodType noArgsToMinecraft() {
        final Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Minecraft.class, parameters);
    }
    
    /**
     * Cell 7, the second test in the one-argument branch, comparing the first argument with
     * strings[2].
     */
    private static boolean isAlias(final String first, final String second) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoStringsToBoolean()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 8, (String)void. It receives strings[3], the first of the five messages for the
     * strings[2] match.
     */
    private static void printUsage(final String msg) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 9, (String)void. It receives strings[4] and runs after printUsage.
     */
    private static void printHint(final String msg) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 10, (String)void. It receives strings[5], the third of the five messages.
     */
    private static void printDetail(final String msg) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 11, (String)void. It receives strings[6].
     */
    private static void printNote(final String msg) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 12, (String)void. It receives strings[7], the last of the five messages.
     */
    private static void printTip(final String msg) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 13, (String)void. It reports an unmatched single argument using describeCommand's text.
     */
    private static void printError(final String msg) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 14, (Baritone)String. It supplies the text for printError in the one-argument branch.
     */
    private static String describeCommand(final Baritone command) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", baritoneToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(command);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 15, (String,String)boolean. It is the first test for two arguments, against strings[8].
     */
    private static boolean isOption(final String first, final String second) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoStringsToBoolean()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 16, (EntityPlayerSP,String)void. It receives the player and the text built from
     * strings[9] and args[1].
     */
    private static void sendChatLine(final EntityPlayerSP player, final String msg) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerStringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(player, msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 17, (Minecraft)EntityPlayerSP. Its own cell means it links separately from getPlayer
     * even though the type is the same.
     */
    private static EntityPlayerSP getLocalPlayer(final Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 18, ()Minecraft. It is evaluated first in the strings[8] branch.
     */
    private static Minecraft getMinecraft() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 19, (StringBuilder)String. It runs last in its chain and turns the builder into the
     * text that sendChatLine receives.
     */
    private static String buildText(final StringBuilder builder) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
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
     * Type (StringBuilder)String, used by the four buildText helpers at the end of each chain.
     */
    private static MethodType builderToString() {
        final Class<?>[] parameters = new Class[1];
        parameters[ints[0x0]] = StringBuilder.class;
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Cell 20, (StringBuilder,String)StringBuilder. It receives the builder returned by
     * appendSpace together with args[1].
     */
    private static StringBuilder append(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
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
     * Type (StringBuilder,String)StringBuilder. Each step in a chain passes the returned builder
     * to the next step.
     */
    private static MethodType builderStringToBuilder() {
        final Class<?>[] parameters = new Class[2];
        parameters[ints[0x0]] = StringBuilder.class;
        parameters[ints[0x1]] = String.class;
        return MethodType.methodType(StringBuilder.class, parameters);
    }
    
    /**
     * Cell 21, same type as append. It receives the fresh builder and strings[9], so it runs first
     * in its chain.
     */
    private static StringBuilder appendSpace(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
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
     * Cell 22, (String,String)boolean. It is the second test for two arguments, against
     * strings[10].
     */
    private static boolean isFlag(final String first, final String second) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoStringsToBoolean()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 23, (EntityPlayerSP,String)void. It sends the text built from strings[11] and args[1].
     */
    private static void sendChatNotice(final EntityPlayerSP player, final String msg) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerStringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(player, msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 24, (Minecraft)EntityPlayerSP. It supplies the player for sendChatNotice.
     */
    private static EntityPlayerSP getSessionPlayer(final Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 25, ()Minecraft. It feeds getSessionPlayer.
     */
    private static Minecraft getGameInstance() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 26, (StringBuilder)String. It ends the strings[10] chain.
     */
    private static String buildTextAlt(final StringBuilder builder) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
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
     * Cell 27, (StringBuilder,String)StringBuilder. It receives args[1] after appendFirst.
     */
    private static StringBuilder appendPair(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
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
     * Cell 28, (StringBuilder,String)StringBuilder. It receives the fresh builder and strings[11].
     */
    private static StringBuilder appendFirst(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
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
     * Cell 29, (String)void. It reports an unmatched first argument when there are two arguments.
     */
    private static void printFooter(final String msg) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 30, (Baritone)String. It supplies printFooter's text.
     */
    private static String describeHelp(final Baritone command) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", baritoneToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(command);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 31, (String,String)boolean. It is the only test for three arguments, against
     * strings[12].
     */
    private static boolean isMode(final String first, final String second) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoStringsToBoolean()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 32, (EntityPlayerSP,String)void. It sends the four-piece text of the three-argument
     * branch.
     */
    private static void sendChatCue(final EntityPlayerSP player, final String msg) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerStringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(player, msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 33, (Minecraft)EntityPlayerSP. It supplies the player for sendChatCue.
     */
    private static EntityPlayerSP getCueingPlayer(final Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 34, ()Minecraft. It feeds getCueingPlayer.
     */
    private static Minecraft getGameClient() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 35, (StringBuilder)String. It ends the three-argument chain after appendSecond.
     */
    private static String buildTextAlt2(final StringBuilder builder) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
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
     * Cell 36, (StringBuilder,String)StringBuilder. It runs last in its chain and receives
     * args[2].
     */
    private static StringBuilder appendSecond(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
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
     * Cell 37, (StringBuilder,String)StringBuilder. It receives strings[14] after appendFourth.
     */
    private static StringBuilder appendThird(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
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
     * Cell 38, (StringBuilder,String)StringBuilder. It receives args[1] after appendFifth.
     */
    private static StringBuilder appendFourth(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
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
     * Cell 39, (StringBuilder,String)StringBuilder. It runs first on the fresh builder with
     * strings[13].
     */
    private static StringBuilder appendFifth(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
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
     * Cell 40, (String)void. It reports an unmatched first argument when there are three
     * arguments.
     */
    private static void printHeader(final String msg) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 41, (Baritone)String. It supplies printHeader's text.
     */
    private static String describeDefault(final Baritone command) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", baritoneToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(command);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 42, (String,String)boolean. It is the only test for four arguments, against
     * strings[15].
     */
    private static boolean isAction(final String first, final String second) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoStringsToBoolean()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 43, (EntityPlayerSP,String)void. It sends the six-piece text of the four-argument
     * branch.
     */
    private static void sendChatResult(final EntityPlayerSP player, final String msg) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerStringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(player, msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 44, (Minecraft)EntityPlayerSP. It supplies the player for sendChatResult.
     */
    private static EntityPlayerSP getResultPlayer(final Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 45, ()Minecraft. It feeds getResultPlayer.
     */
    private static Minecraft getResultClient() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 46, (StringBuilder)String. It ends the longest chain, after appendSixth.
     */
    private static String buildTextAlt3(final StringBuilder builder) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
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
     * Cell 47, (StringBuilder,String)StringBuilder. It runs last in the four-argument chain and
     * receives args[3].
     */
    private static StringBuilder appendSixth(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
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
     * Cell 48, (StringBuilder,String)StringBuilder. It receives strings[18].
     */
    private static StringBuilder appendSeventh(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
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
     * Cell 49, (StringBuilder,String)StringBuilder. It receives args[2].
     */
    private static StringBuilder appendEighth(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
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
     * Cell 50, (StringBuilder,String)StringBuilder. It receives strings[17].
     */
    private static StringBuilder appendNinth(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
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
     * Cell 51, (StringBuilder,String)StringBuilder. It receives args[1].
     */
    private static StringBuilder appendTenth(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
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
     * Cell 52, (StringBuilder,String)StringBuilder. It runs first on the fresh builder with
     * strings[16].
     */
    private static StringBuilder appendEleventh(final StringBuilder builder, final String text) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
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
     * Cell 53, (String)void. It reports an unmatched first argument when there are four arguments.
     */
    private static void printWarning(final String msg) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 54, (Baritone)String. It supplies printWarning's text.
     */
    private static String describeAlt(final Baritone command) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", baritoneToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(command);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 55, (String)void. It is reached only for five or more arguments.
     */
    private static void printFallback(final String msg) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(msg);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 56, (Baritone)String, the highest cell index. It supplies printFallback's text.
     */
    private static String describeFallback(final Baritone command) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", baritoneToString()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(command);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    // One lazily linked cell per call site; a link failure is kept and rethrown on every use.
    private static final class Linkage
    {
        /**
         * Fifty-seven cells, one for each index from 0 to 56 that the helpers use; a new helper
         * needs a new index and a larger array. AtomicReferenceArray makes a stored Linkage
         * visible to other threads reading the cell.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(57);
        /**
         * The linked CallSite, or the MethodHandle in cell 1. It is null when linking failed.
         */
        final       Object       value;
        /**
         * Non-null exactly when linking failed. get then throws this error instead of returning
         * value.
         */
        final       LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores only into an empty cell, so if two threads link at once, the first
         * store wins and the other's object is dropped. Returning the stored entry makes every
         * caller use the same one.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with the lookup, name and type, and accepts the result only if it is
         * a CallSite whose target type equals the requested type exactly. For example, a bootstrap
         * that returns null fails the instanceof test.
         */
        static Object link(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType, because callers pass the lookup, then the name,
                // then the type.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective lookup failure to the matching linkage error. A LinkageError cause is
         * returned as it is. Otherwise access, missing-method and missing-field cases get their
         * own error types, and every other case becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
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
            // The new error's cause is the original exception's own cause if it has one, and the
            // exception itself otherwise, so the root failure stays reachable from the error.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * T is inferred as RuntimeException at each call, and the generic cast is erased, so any
         * Throwable, including a checked one, is thrown as it is. The declared return type only
         * lets callers write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}

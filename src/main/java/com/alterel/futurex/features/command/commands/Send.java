/*
 * Implements a chat command that joins its arguments into one message and sends it as a chat
 * packet over the player's connection, showing a syntax hint instead if anything on that path
 * throws. The static initializer builds every text constant, index and member reference the class
 * uses from encoded tables. The string building and the player, connection, packet and message
 * calls each go through a small helper. On first use the helper links a call site through
 * bootstrap, which reads a member reference from linkNames, and caches the result or failure in a
 * Linkage slot. The initializers must run in the order ints, strings, linkNames, because each
 * later table indexes into the earlier ones.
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

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.CPacketChatMessage;

/**
 * Sends the given arguments as a chat message.
 */
@Command.Info(command = "say", description = "Send message to chat.")
public class Send extends Command {
    /**
     * Decoded text table filled by initStrings. bootstrap splits member references on strings[3],
     * getSyntax returns strings[2], and onCall starts from strings[0] and puts strings[1] before
     * each argument.
     */
    private static String[] strings;
    /**
     * Field types for field-kind references. bootstrap indexes it with the number in a reference's
     * third part, and initLinkNames gives it a single slot holding NetHandlerPlayClient.
     */
    private static Class[] classes;
    /**
     * Index and size constants used instead of literals. initInts fills it first because every
     * other initializer and lookup indexes through it.
     */
    private static int[] ints;
    /**
     * Encoded member references, each split by bootstrap into owner class, member name, descriptor
     * or class index, and a kind tag.
     */
    private static String[] linkNames;

    static {
        // Order matters: strings is indexed through ints and linkNames copies entries from
        // strings, so swapping these calls would index into a null array.
        initInts();
        initStrings();
        initLinkNames();
    }

    /**
     * Plain comparison wrappers; lessThan bounds the decodeXor loop and the others pick the handle
     * kind in bootstrap.
     */
    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    // Resolves an encoded member reference (owner, name, descriptor or field type) into a call site
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String object, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The name argument is parsed as an index into linkNames and that entry is split
            // around strings[3]; a non-numeric name or an out-of-range index lands in the catch
            // below.
            String[] stringArray = Send.linkNames[Integer.parseInt(object)].split(Send.strings[Send.ints[3]]);
            Class<?> owner = Class.forName(stringArray[Send.ints[0]]);
            String string = stringArray[Send.ints[1]];
            Object object2 = null;
            // The length of the kind tag, not its content, selects the handle: a length up to
            // ints[2] (two) means a method, and anything longer means a field accessor.
            int n = stringArray[Send.ints[3]].length();
            if (Send.lessOrEqual(n, Send.ints[2])) {
                // For methods the third part is a JVM method descriptor, resolved with this
                // class's loader so the game types it names can be found.
                MethodType methodType2 = MethodType.fromMethodDescriptorString(stringArray[Send.ints[2]], Send.class.getClassLoader());
                if (Send.intEquals(n, Send.ints[2])) {
                    // A length of exactly two selects an instance method, whose handle takes the
                    // receiver as its first parameter; a shorter tag selects a static method.
                    object2 = lookup.findVirtual(owner, string, methodType2);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                } else {
                    object2 = lookup.findStatic(owner, string, methodType2);
                }
                "".length();
                if (((0x9c ^ 0xb5) & ~(0x49 ^ 0x60)) > 0) {
                    return null;
                }
            } else {
                // For fields the third part is a decimal index into classes rather than a
                // descriptor.
                Class<?> fieldType = Send.classes[Integer.parseInt(stringArray[Send.ints[2]])];
                if (Send.intEquals(n, Send.ints[3])) {
                    // A length of three gives an instance getter; ints[4], ints[5] and any other
                    // length select a static getter, an instance setter and a static setter in
                    // turn.
                    object2 = lookup.findGetter(owner, string, fieldType);
                    "".length();
                    if (((0x31 ^ 0x2a ^ (0xf9 ^ 0xac)) & (60 + 123 - 24 + 50 ^ 3 + 0 - -10 + 146 ^ -" ".length()))
                            != ((24 + 18 - 32 + 132 ^ 109 + 179 - 235 + 133)
                            & (80 + 116 - 44 + 0 ^ 50 + 126 - 103 + 99 ^ -" ".length()))) {
                        return null;
                    }
                } else if (Send.intEquals(n, Send.ints[4])) {
                    object2 = lookup.findStaticGetter(owner, string, fieldType);
                    "".length();
                    if ("   ".length() <= " ".length()) {
                        return null;
                    }
                } else if (Send.intEquals(n, Send.ints[5])) {
                    object2 = lookup.findSetter(owner, string, fieldType);
                    "".length();
                    if (" ".length() != " ".length()) {
                        return null;
                    }
                } else {
                    object2 = lookup.findStaticSetter(owner, string, fieldType);
                }
            }
            // The handle is wrapped unchanged, so the call site has the member's own type;
            // Linkage.site rejects it if that differs from the type the helper asked for.
            return new ConstantCallSite((MethodHandle)object2);
        }
        catch (Exception exception) {
            // Any failure is printed and yields null, which Linkage.site reports as a
            // BootstrapMethodError, so a bad reference is cached as that slot's failure.
            exception.printStackTrace();
            return null;
        }
    }

    private static void initLinkNames() {
        // Seven strings entries are copied into linkNames in a fixed mapping; bootstrap selects
        // entries by this index, so moving one changes which member a call site resolves to.
        linkNames = new String[ints[6]];
        linkNames[ints[5]] = strings[ints[4]];
        linkNames[ints[2]] = strings[ints[5]];
        linkNames[ints[4]] = strings[ints[7]];
        linkNames[ints[7]] = strings[ints[6]];
        linkNames[ints[3]] = strings[ints[8]];
        linkNames[ints[1]] = strings[ints[9]];
        linkNames[ints[0]] = strings[ints[10]];
        // classes has ints[1] (one) slot, so a field-kind reference must carry that slot's index
        // or bootstrap fails on it.
        classes = new Class[ints[1]];
        classes[ints[0]] = NetHandlerPlayClient.class;
    }

    @Override
    public String getSyntax() {
        // Returns strings[2], which initStrings fills from decryptDes and which is null if that
        // decryption failed.
        return strings[ints[2]];
    }

    private static boolean intEquals(int n, int n2) {
        return n == n2;
    }

    /**
     * Base64-decodes the first argument as UTF-8 text, then XORs each character with the key
     * character picked by a counter modulo the key length, so the key repeats; with a
     * three-character key, counter values 3 and 4 reuse key characters 0 and 1.
     */
    private static String decodeXor(String bytes, String string) {
        bytes = new String(Base64.getDecoder().decode(bytes.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string.toCharArray();
        int decodeKeyIndex = ints[0];
        char[] cArray2 = bytes.toCharArray();
        int cArrayLength = cArray2.length;
        int cKeyIndex = ints[0];
        // The position and key counters start from the same value and step together, so each
        // decoded character is used exactly once.
        while (lessThan(cKeyIndex, cArrayLength)) {
            char letter = cArray2[cKeyIndex];
            stringBuilder.append((char)(letter ^ cArray[decodeKeyIndex % cArray.length]));
            "".length();
            ++decodeKeyIndex;
            ++cKeyIndex;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(stringBuilder);
    }

    private static void initStrings() {
        // decryptDes and decryptCipher leave null in a slot when they fail, while an exception
        // from decodeXor escapes the static initializer and stops the class from loading.
        strings = new String[ints[11]];
        strings[ints[0]] = decryptCipher("", "");
        strings[ints[1]] = decodeXor("", "");
        strings[ints[2]] = decryptDes("", "");
        strings[ints[3]] = decryptCipher("", "");
        strings[ints[4]] = decodeXor("", "");
        strings[ints[5]] = decryptCipher("", "");
        strings[ints[7]] = decodeXor("", "");
        strings[ints[6]] = decryptCipher("", "");
        strings[ints[8]] = decryptDes("", "");
        strings[ints[9]] = decodeXor("", "");
        strings[ints[10]] = decodeXor("", "");
    }

    private static String decryptDes(String string, String string2) {
        try {
            // The key is the digest of the key text, cut or zero-padded by Arrays.copyOf to the
            // fixed length ints[8] given to the DES key spec.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode ints[2] is two, the value of Cipher.DECRYPT_MODE, so this cipher only decrypts.
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // A failure returns null rather than throwing, so a bad entry only shows up later
            // where that string is used.
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCall(String s, String[] strings) {
        try {
            // The message starts from strings[0] and grows by one separator and one argument per
            // pass, and each pass copies the whole text so far into a new builder.
            String string = Send.strings[ints[0]];
            for (String string2 : strings) {
                // Read inside out: a new builder receives the running text, then strings[1], then
                // the argument, and the result replaces the running text, so arguments a and b
                // give start, separator, a, separator, b.
                string = appendToString(append(append2(append3(new StringBuilder(), string), (String)Send.strings[ints[1]]), string2));
                "".length();
                if ("  ".length() >= 0) continue;
                return;
            }
            // The player is fetched, its connection obtained, and the finished text sent as one
            // CPacketChatMessage, each step through a linked helper.
            sendPacket(getConnection(getPlayer()), new CPacketChatMessage(string));
        }
        catch (Exception exception) {
            // Any exception from building or sending, including a cached linkage failure, becomes
            // a syntax hint shown through the linked helpers; an exception thrown by those helpers
            // here still leaves the method.
            sendMessage(getSyntax(this));
            return;
        }
        "".length();
    }

    private static void initInts() {
        // Twelve entries: ints[1] to ints[3] are the lengths of one, two and three spaces, and the
        // others come from fixed arithmetic.
        ints = new int[12];
        ints[0] = (0x71 ^ 0x4F) & ~(0x50 ^ 0x6E);
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 51 + 82 - 64 + 77 ^ 32 + 49 - 67 + 136;
        ints[5] = 57 + 160 - 133 + 81 ^ 73 + 134 - 117 + 70;
        ints[6] = 0x2D ^ 0xE ^ (0xD ^ 0x29);
        ints[7] = 0x56 ^ 0x50;
        ints[8] = 0x31 ^ 0x39;
        ints[9] = 0x40 ^ 0x49;
        ints[10] = 0x7F ^ 0x75;
        ints[11] = 0x71 ^ 0x7A;
    }

    private static String decryptCipher(String string, String string2) {
        try {
            // Works like decryptDes, except that the whole digest is used as the key without
            // trimming.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    /**
     * Links slot 0 on first call with type (StringBuilder)String and invokes its target; onCall
     * uses it to turn each builder into the next running text.
     */
    private static String appendToString(StringBuilder p0) {
        // A null slot means it is not linked yet; two threads may both link, but keep stores only
        // the first result and both go on with it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, e);
            }
        try {
            // invokeExact needs the cast and argument types to match the call site type exactly,
            // which Linkage.site has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            // Linkage.pass rethrows the original throwable unchanged, checked or not.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method of this class with the (Lookup, String,
     * MethodType)CallSite signature and caches it in slot 1, which shares the array with the
     * call-site slots; Linkage.failure turns reflective failures into LinkageErrors so they can be
     * cached too.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Send.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of the bootstrap: lookup, name and call type in, call site out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Call type for appendToString; Linkage.site compares the linked target's type against it.
     */
    private static MethodType toStringType() {
        Class<?>[] parameters = {StringBuilder.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 follows the appendToString pattern with a builder and a string in and the builder
     * out; in onCall it adds the argument last.
     */
    private static StringBuilder append(StringBuilder p0, String p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null)
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType appendType() {
        Class<?>[] parameters = {StringBuilder.class, String.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 3 has the same type as append but its own slot, so it may link to a different member;
     * onCall uses it to add strings[1].
     */
    private static StringBuilder append2(StringBuilder p0, String p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null)
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 4 is the first of the three builder calls in onCall and receives the running text.
     */
    private static StringBuilder append3(StringBuilder p0, String p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null)
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Slot 5 is linked as (NetHandlerPlayClient, Packet) with no result, so the packet argument is
     * typed as the Packet interface to match sendPacketType.
     */
    private static void sendPacket(NetHandlerPlayClient net, Packet p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null)
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendPacketType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(net, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType sendPacketType() {
        Class<?>[] parameters = {NetHandlerPlayClient.class, Packet.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 6 maps the player object to its connection handler.
     */
    private static NetHandlerPlayClient getConnection(EntityPlayerSP p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null)
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(6, null, e);
            }
        try {
            return (NetHandlerPlayClient) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType connectionType() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(NetHandlerPlayClient.class, parameters);
    }

    /**
     * Slot 7 takes no arguments, so the member it links to must be static or a static getter.
     */
    private static EntityPlayerSP getPlayer() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null)
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(7, null, e);
            }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType playerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(EntityPlayerSP.class, parameters);
    }

    /**
     * Slot 8 takes one string and returns nothing; onCall uses it to show the syntax hint.
     */
    private static void sendMessage(String p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null)
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(8, null, e);
            }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 9 takes the command itself as its only argument, so it links to an instance member of
     * Send or to a static one that takes a Send.
     */
    private static String getSyntax(Send p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null)
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", syntaxType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(9, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType syntaxType() {
        Class<?>[] parameters = {Send.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches each linked call site (or its linkage failure) once per slot
    private static final class Linkage {
        /**
         * Ten slots: one for each of the nine linked helpers, plus slot 1 for the bootstrap
         * handle; each slot is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        /**
         * Holds either a value or an error; get rethrows the error when one is present.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet against null lets the first stored result win, and the read-back
            // returns whatever is stored, so callers that lost the race use the winner's value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            else return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. A result that is not a CallSite, or
         * whose target type differs from arguments[2], the requested type, becomes a
         * BootstrapMethodError, while an Error is passed through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is; otherwise the exception maps to the
            // matching error class, with IncompatibleClassChangeError as the default.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(exception.getMessage());
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Generic erasure makes the cast to T unchecked, so any throwable, checked ones included,
         * is rethrown without wrapping; the RuntimeException return type only lets callers write
         * throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {throw (T) t;}
    }

}

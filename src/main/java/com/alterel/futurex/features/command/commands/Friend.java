/*
 * Runs the "friend" chat command, where every library call goes through a method-handle call site
 * that is linked on first use. At class load, decodeStrings fills `strings`, and initBootstraps
 * then copies 25 of those entries into BOOTSTRAPS as member descriptors. Each bootstrap$N helper
 * links its cell through Linkage.site, which calls the private bootstrap method to turn a
 * descriptor into a method or field handle, then caches the site or its LinkageError in
 * Linkage.cells. onCall picks one of four paths from args[0]; any other word, or any Exception,
 * runs a fallback that derives a string from this command and passes it on.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.features.command.Command;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayer;

@Command.Info(command = "friend", description = "Friend command.")
public class Friend extends Command {
    /**
     * Decoded constants shared by the whole class. Entries 0–7 are read directly by onCall and
     * getSyntax, entry 8 is the separator that bootstrap splits descriptors on, and entries 9–33
     * are copied into BOOTSTRAPS.
     */
    private static String[] strings;

    /**
     * Encoded member descriptors for the dynamic call sites, indexed by call-site name and
     * resolved in {@link #bootstrap}.
     */
    private static String[] BOOTSTRAPS;

    /**
     * Field types for getter and setter handles, chosen in bootstrap by the numeric third
     * descriptor part: index 0 is WorldClient, 1 is List and 2 is char.
     */
    private static Class<?>[] BOOTSTRAP_ARGS;

    static {
        // Order matters here. initBootstraps reads from strings, so running it first would
        // dereference a still-null array and fail class initialisation.
        decodeStrings();
        initBootstraps();
    }

    /**
     * Fills all 34 slots, each with one of three decoders. cipherDecode and desDecode print and
     * return null on failure, so a bad entry only shows up later where it is read. An exception
     * from xorDecode instead aborts class initialisation.
     */
    private static void decodeStrings() {
        strings = new String[34];
        strings[0] = xorDecode("", "");
        strings[1] = desDecode("", "");
        strings[2] = desDecode("", "");
        strings[3] = xorDecode("", "");
        strings[4] = xorDecode("", "");
        strings[5] = xorDecode("", "");
        strings[6] = xorDecode("", "");
        strings[7] = xorDecode("", "");
        strings[8] = xorDecode("", "");
        strings[9] = cipherDecode("", "");
        strings[10] = desDecode("", "");
        strings[11] = desDecode("", "");
        strings[12] = cipherDecode("", "");
        strings[13] = desDecode("", "");
        strings[14] = desDecode("", "");
        strings[15] = xorDecode("", "");
        strings[16] = desDecode("", "");
        strings[17] = desDecode("", "");
        strings[18] = xorDecode("", "");
        strings[19] = cipherDecode("", "");
        strings[20] = cipherDecode("", "");
        strings[21] = xorDecode("", "");
        strings[22] = cipherDecode("", "");
        strings[23] = desDecode("", "");
        strings[24] = cipherDecode("", "");
        strings[25] = xorDecode("", "");
        strings[26] = cipherDecode("", "");
        strings[27] = xorDecode("", "");
        strings[28] = xorDecode("", "");
        strings[29] = xorDecode("", "");
        strings[30] = cipherDecode("", "");
        strings[31] = desDecode("", "");
        strings[32] = xorDecode("", "");
        strings[33] = desDecode("", "");
    }

    /**
     * Each of the 25 BOOTSTRAPS slots is assigned exactly once, from strings[9] through
     * strings[33], in a shuffled order. The slot a descriptor lands in is the number a call site
     * must carry as its name to reach it.
     */
    private static void initBootstraps() {
        BOOTSTRAPS = new String[25];
        BOOTSTRAPS[4] = strings[9];
        BOOTSTRAPS[1] = strings[10];
        BOOTSTRAPS[13] = strings[11];
        BOOTSTRAPS[7] = strings[12];
        BOOTSTRAPS[8] = strings[13];
        BOOTSTRAPS[5] = strings[14];
        BOOTSTRAPS[0] = strings[15];
        BOOTSTRAPS[9] = strings[16];
        BOOTSTRAPS[21] = strings[17];
        BOOTSTRAPS[10] = strings[18];
        BOOTSTRAPS[24] = strings[19];
        BOOTSTRAPS[19] = strings[20];
        BOOTSTRAPS[16] = strings[21];
        BOOTSTRAPS[11] = strings[22];
        BOOTSTRAPS[6] = strings[23];
        BOOTSTRAPS[22] = strings[24];
        BOOTSTRAPS[23] = strings[25];
        BOOTSTRAPS[17] = strings[26];
        BOOTSTRAPS[18] = strings[27];
        BOOTSTRAPS[2] = strings[28];
        BOOTSTRAPS[12] = strings[29];
        BOOTSTRAPS[3] = strings[30];
        BOOTSTRAPS[14] = strings[31];
        BOOTSTRAPS[20] = strings[32];
        BOOTSTRAPS[15] = strings[33];
        // Only bootstrap's field branch reads this array, by the index parsed from a descriptor's
        // third part.
        BOOTSTRAP_ARGS = new Class<?>[]{WorldClient.class, List.class, char.class};
    }

    // Base64-decodes the input, then XORs it with the key characters in turn.
    private static String xorDecode(String encoded, String key) {
        // The Base64 bytes are read back as UTF-8 text before XORing, so the XOR acts on chars
        // rather than on raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            // The key index wraps with a modulo, so a shorter key repeats over the text. With a
            // 3-char key, text positions 0, 3 and 6 use key char 0, and position 4 uses key char 1
            // (4 % 3).
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    /**
     * Hashes the key string with a MessageDigest and uses the full digest as the secret key. It
     * then decrypts the Base64-decoded input and reads the plaintext as UTF-8.
     */
    private static String cipherDecode(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like cipherDecode, but the cipher and key type are DES.
     */
    private static String desDecode(String encoded, String key) {
        try {
            // DES takes an 8-byte key, so Arrays.copyOf keeps only the first 8 bytes of the digest
            // as key material.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The call-site name is parsed as a decimal index into BOOTSTRAPS. That entry, split on
     * strings[8], gives four parts: a class name, a member name, a third part, and a kind marker
     * whose length picks the lookup. The handle is wrapped in a ConstantCallSite, so each site is
     * bound only once.
     */
    private static java.lang.invoke.CallSite bootstrap(java.lang.invoke.MethodHandles.Lookup callerLookup, String operatorToken, java.lang.invoke.MethodType callSiteType)
            throws IllegalAccessException, NoSuchMethodException {
        try {
            // A non-numeric name throws NumberFormatException, and an index outside 0–24 throws
            // ArrayIndexOutOfBoundsException. Both are caught below and end in a null return.
            String[] bootstrapMetadata = BOOTSTRAPS[Integer.parseInt(operatorToken)].split(strings[8]);
            Class<?> targetClass = Class.forName(bootstrapMetadata[0]);
            String targetName = bootstrapMetadata[1];
            // Only the marker's length matters, not its characters. Lengths 0 to 2 select methods,
            // and 3 or more select fields.
            int descLength = bootstrapMetadata[3].length();

            java.lang.invoke.MethodHandle invocationHandle = null;
            // For methods, the third part is a JVM method descriptor. It is parsed against
            // Friend's class loader, so classes named in it resolve as they do for this class.
            if (descLength <= 2) {
                java.lang.invoke.MethodType targetType =
                        java.lang.invoke.MethodType.fromMethodDescriptorString(bootstrapMetadata[2], Friend.class.getClassLoader());

                // A length of 2 binds an instance method, whose handle takes the receiver as its
                // first parameter. Lengths 0 and 1 bind a static method.
                if (descLength == 2) {
                    invocationHandle = callerLookup.findVirtual(targetClass, targetName, targetType);
                } else {
                    invocationHandle = callerLookup.findStatic(targetClass, targetName, targetType);
                }
            } else {
                // For fields, the third part is a decimal index into BOOTSTRAP_ARGS. For example,
                // "1" gives List.class as the field type.
                Class<?> fieldType = BOOTSTRAP_ARGS[Integer.parseInt(bootstrapMetadata[2])];
                // Length 3 gives an instance getter, 4 a static getter and 5 an instance setter;
                // any longer marker falls through to a static setter.
                if (descLength == 3) {
                    invocationHandle = callerLookup.findGetter(targetClass, targetName, fieldType);
                } else if (descLength == 4) {
                    invocationHandle = callerLookup.findStaticGetter(targetClass, targetName, fieldType);
                } else if (descLength == 5) {
                    invocationHandle = callerLookup.findSetter(targetClass, targetName, fieldType);
                } else {
                    invocationHandle = callerLookup.findStaticSetter(targetClass, targetName, fieldType);
                }
            }
            // The site's type is whatever the lookup produced. Linkage.site then compares it with
            // the type the calling helper expects.
            return new java.lang.invoke.ConstantCallSite(invocationHandle);
        } catch (Exception e) {
            // Exceptions are printed and produce a null return. Linkage.site rejects that
            // non-CallSite result, so the helper caches a BootstrapMethodError in its cell. Errors
            // are not caught here and propagate.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dispatches on args[0] through four two-string tests against strings[0], [1], [2] and [6].
     * They are checked in that order, so the first one that reports true wins.
     */
    @Override
    public void onCall(String input, String[] args) {
        try {
            // With an empty args array, args[0] throws ArrayIndexOutOfBoundsException, and the
            // outer catch routes that to the fallback as well.
            if (bootstrap$0(args[0], strings[0])) {
                // First path: a list from cell 3 feeds an iterator from cell 2. The loop then uses
                // cells 4 and 5 as its continuation test and element fetch.
                Iterator iterator = bootstrap$1(bootstrap$2());

                while (bootstrap$3(iterator)) {
                    Object entity = bootstrap$4(iterator);
                    // Elements that are not EntityPlayer are skipped silently. Players pass two
                    // tests before their derived string is handed on.
                    if (entity instanceof EntityPlayer) {
                        EntityPlayer player = (EntityPlayer) entity;
                        // If either this test or the next one is true, the player is skipped, so
                        // both must be false to reach the consumer call.
                        if (bootstrap$5(player)) {
                            continue;
                        }

                        if (bootstrap$6(player)) {
                            continue;
                        }

                        // Derives a String from the player (cell 9) and passes it to a String
                        // consumer (cell 8).
                        bootstrap$7(bootstrap$8(player));
                    }
                }
            } else if (bootstrap$9(args[0], strings[1])) {
                // Second path: a list from cell 13 is turned into a single String by an
                // Object-to-String site (cell 12), and that string goes to a consumer (cell 11).
                bootstrap$10(bootstrap$11(bootstrap$12()));
            } else if (bootstrap$13(args[0], strings[2])) {
                // Stays 0 until at least one player matches. The loop never breaks, so every
                // matching element is handled, and the flag only records that one was found.
                int searchState = 0;
                // Chain of sites, inner to outer: Minecraft (cell 18), then WorldClient (cell 17),
                // then List (cell 16), then Iterator (cell 15).
                Iterator iterator = bootstrap$14(bootstrap$15(bootstrap$16(bootstrap$17())));

                while (bootstrap$18(iterator)) {
                    // The element is cast to EntityPlayer without a check. A non-player would
                    // raise ClassCastException, which the outer catch sends to the fallback path.
                    EntityPlayer entityPlayer = (EntityPlayer) bootstrap$19(iterator);
                    // Compares a player string derived in two steps (cells 23 then 22) with a
                    // derived form of args[1] (cell 24), using a String/Object predicate (cell
                    // 21). args[1] is read here and also in the message below, so leaving it out
                    // throws into the fallback.
                    if (!bootstrap$20(bootstrap$21(bootstrap$22(entityPlayer)), bootstrap$23(args[1]))) {
                        continue;
                    }

                    // For each match, a string derived from the player (cell 26) goes to a
                    // consumer (cell 25).
                    bootstrap$24(bootstrap$25(entityPlayer));
                    searchState = 1;
                }

                if (searchState == 0) {
                    // Reads inside out. It appends, in order, strings[3], a char from cell 35,
                    // strings[4], args[1], a char from cell 36 and strings[5], so bootstrap$33
                    // appends first and bootstrap$28 last. The builder is then turned into a
                    // String (cell 28) and passed to a consumer (cell 27).
                    bootstrap$26(bootstrap$27(bootstrap$28(bootstrap$29(bootstrap$30(bootstrap$31(bootstrap$32(bootstrap$33(new StringBuilder(), strings[3]), bootstrap$34()), strings[4]), args[1]), bootstrap$35()), strings[5])));
                }
            } else if (bootstrap$36(args[0], strings[6])) {
                // Fourth path: args[1] goes straight to a String consumer (cell 38), and a missing
                // args[1] throws into the fallback.
                bootstrap$37(args[1]);
            } else {
                // Fallback for an unmatched args[0]: a string derived from this command (cell 40)
                // goes to a consumer (cell 39).
                bootstrap$38(bootstrap$39(this));
            }
        } catch (Exception e) {
            // Same shape as the fallback but on its own cells (42 and 41), reached from any
            // Exception above. Errors, including cached LinkageErrors rethrown by Linkage.get, are
            // not caught here and escape onCall.
            bootstrap$40(bootstrap$41(this));
        }

    }

    @Override
    public String getSyntax() {
        // Returns the usage text decoded into strings[7] at class load; it stays fixed afterwards.
        return strings[7];
    }

    /**
     * Two-string predicate behind the first subcommand test, linked in cell 0. Every bootstrap$N
     * helper follows the same pattern: read the cell; if it is empty, link through Linkage.site
     * and store the site or the LinkageError with keep; then call the site's target with
     * invokeExact.
     */
    private static boolean bootstrap$0(String arg0, String arg1) {
        Linkage linked = Linkage.cells.get(0);
        // Null means the cell is not linked yet. After the first call, the cell holds either a
        // site or a failure and is never linked again.
        if (linked == null) {
            try {
                // keep stores its value only if the cell is still empty and returns what the cell
                // then holds. Two threads that link here at the same time therefore end up using
                // the same site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairToBoolean()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get instead of retrying the bootstrap.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. That is why
            // the result is cast to boolean and the arguments keep their declared String types;
            // Linkage.site has already checked that the target is (String,String)boolean.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable unchanged, checked ones included, without wrapping. The
            // throw keyword is only there for the compiler's flow analysis, since pass never
            // returns.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static method in Friend whose type is bootstrapType and caches it in cell 1.
     * Every helper calls this before linking its own cell.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Friend.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                // Reflective lookup exceptions are converted by failure into the matching
                // LinkageError, so the cell only ever stores LinkageErrors.
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (java.lang.LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // On a cached failure, get throws here. Helpers call this inside their own try, so the
        // error is then also cached in the helper's cell.
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape, (Lookup, String, MethodType) returning CallSite, which matches
     * the private bootstrap method's parameters.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
            java.lang.invoke.CallSite.class,
            new Class<?>[]{
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class
            });
    }

    /**
     * Type for sites that take two Strings and return boolean, shared by cells 0, 10, 14 and 37.
     */
    private static java.lang.invoke.MethodType stringPairToBoolean() {
        return java.lang.invoke.MethodType.methodType(
            boolean.class,
            new Class<?>[]{String.class, String.class});
    }

    /**
     * Turns a List into an Iterator for the first path's loop, linked in cell 2.
     */
    private static java.util.Iterator bootstrap$1(java.util.List arg0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listToIterator()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // The cast to Iterator keeps the call's return type equal to the target's, as
            // invokeExact requires.
            return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 2 and 15.
     */
    private static java.lang.invoke.MethodType listToIterator() {
        return java.lang.invoke.MethodType.methodType(
            java.util.Iterator.class,
            new Class<?>[]{java.util.List.class});
    }

    /**
     * Zero-argument List source for the first path (cell 3). With no parameters, its target can
     * only come from findStatic or findStaticGetter, because virtual and instance-field handles
     * take a receiver.
     */
    private static java.util.List bootstrap$2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToList()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 3 and 13.
     */
    private static java.lang.invoke.MethodType noArgsToList() {
        return java.lang.invoke.MethodType.methodType(
            java.util.List.class,
            new Class<?>[]{});
    }

    /**
     * Continuation test for the first path's loop (cell 4); the loop ends when it returns false.
     */
    private static boolean bootstrap$3(java.util.Iterator arg0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 4 and 19.
     */
    private static java.lang.invoke.MethodType iteratorToBoolean() {
        return java.lang.invoke.MethodType.methodType(
            boolean.class,
            new Class<?>[]{java.util.Iterator.class});
    }

    /**
     * Fetches the next element as Object (cell 5).
     */
    private static Object bootstrap$4(java.util.Iterator arg0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorToObject()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            // The cast to Object looks redundant, but it fixes the call's symbolic return type at
            // Object so invokeExact matches iteratorToObject.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType iteratorToObject() {
        return java.lang.invoke.MethodType.methodType(
            Object.class,
            new Class<?>[]{java.util.Iterator.class});
    }

    /**
     * Takes Entity rather than EntityPlayer, linked in cell 6. onCall passes a player, which is
     * widened at the Java call, so the site sees Entity as its parameter type.
     */
    private static boolean bootstrap$5(net.minecraft.entity.Entity arg0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entityToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            // invokeExact compares the static argument type, here Entity, not the runtime class of
            // the player.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType entityToBoolean() {
        return java.lang.invoke.MethodType.methodType(
            boolean.class,
            new Class<?>[]{net.minecraft.entity.Entity.class});
    }

    /**
     * Player test in cell 7, the second of the two checks that can skip a player.
     */
    private static boolean bootstrap$6(net.minecraft.entity.player.EntityPlayer arg0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType playerToBoolean() {
        return java.lang.invoke.MethodType.methodType(
            boolean.class,
            new Class<?>[]{net.minecraft.entity.player.EntityPlayer.class});
    }

    /**
     * String consumer in cell 8. No cast is needed at the call because the void return already
     * matches stringToVoid.
     */
    private static void bootstrap$7(String arg0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the consumer cells 8, 11, 25, 27, 38, 39 and 41.
     */
    private static java.lang.invoke.MethodType stringToVoid() {
        return java.lang.invoke.MethodType.methodType(
            void.class,
            new Class<?>[]{String.class});
    }

    /**
     * Derives a String from a player (cell 9); the result feeds bootstrap$7.
     */
    private static String bootstrap$8(net.minecraft.entity.player.EntityPlayer arg0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 9, 23 and 26.
     */
    private static java.lang.invoke.MethodType playerToString() {
        return java.lang.invoke.MethodType.methodType(
            String.class,
            new Class<?>[]{net.minecraft.entity.player.EntityPlayer.class});
    }

    /**
     * Second subcommand test, against strings[1], in cell 10.
     */
    private static boolean bootstrap$9(String arg0, String arg1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Consumer for the second path's string, in cell 11.
     */
    private static void bootstrap$10(String arg0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Object to String conversion in cell 12. The parameter is Object, so the List from
     * bootstrap$12 is widened before the exact call.
     */
    private static String bootstrap$11(Object arg0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType objectToString() {
        return java.lang.invoke.MethodType.methodType(
            String.class,
            new Class<?>[]{Object.class});
    }

    /**
     * Zero-argument List source for the second path (cell 13). Like bootstrap$2, it must resolve
     * to a static method or static getter.
     */
    private static java.util.List bootstrap$12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToList()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Third subcommand test, against strings[2], in cell 14.
     */
    private static boolean bootstrap$13(String arg0, String arg1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Iterator over the world's list, in cell 15.
     */
    private static java.util.Iterator bootstrap$14(java.util.List arg0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listToIterator()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * WorldClient to List in cell 16. If the site is a getter, BOOTSTRAP_ARGS index 1 supplies
     * List.class.
     */
    private static java.util.List bootstrap$15(net.minecraft.client.multiplayer.WorldClient arg0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", worldToList()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType worldToList() {
        return java.lang.invoke.MethodType.methodType(
            java.util.List.class,
            new Class<?>[]{net.minecraft.client.multiplayer.WorldClient.class});
    }

    /**
     * Minecraft to WorldClient in cell 17. If the site is a getter, BOOTSTRAP_ARGS index 0
     * supplies WorldClient.class.
     */
    private static net.minecraft.client.multiplayer.WorldClient bootstrap$16(net.minecraft.client.Minecraft arg0) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToWorld()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (WorldClient) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType minecraftToWorld() {
        return java.lang.invoke.MethodType.methodType(
            net.minecraft.client.multiplayer.WorldClient.class,
            new Class<?>[]{net.minecraft.client.Minecraft.class});
    }

    /**
     * Zero-argument Minecraft source at the head of the third path's chain, in cell 18.
     */
    private static net.minecraft.client.Minecraft bootstrap$17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType noArgsToMinecraft() {
        return java.lang.invoke.MethodType.methodType(
            net.minecraft.client.Minecraft.class,
            new Class<?>[]{});
    }

    /**
     * Continuation test for the third path's loop, in cell 19.
     */
    private static boolean bootstrap$18(java.util.Iterator arg0) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Element fetch for the third path, in cell 20; the caller casts the Object it returns.
     */
    private static Object bootstrap$19(java.util.Iterator arg0) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorToObject()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * String/Object predicate in cell 21. Its second argument is a String from bootstrap$23
     * widened to Object, so the target type must be (String,Object)boolean.
     */
    private static boolean bootstrap$20(String arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringObjectToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType stringObjectToBoolean() {
        return java.lang.invoke.MethodType.methodType(
            boolean.class,
            new Class<?>[]{String.class, Object.class});
    }

    /**
     * String to String step in cell 22, applied to the player's string before comparison.
     */
    private static String bootstrap$21(String arg0) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 22 and 24, so both sides of the third path's comparison go through a String
     * to String step.
     */
    private static java.lang.invoke.MethodType stringToString() {
        return java.lang.invoke.MethodType.methodType(
            String.class,
            new Class<?>[]{String.class});
    }

    /**
     * Derives a String from a player (cell 23) as the first step on the player side of the
     * comparison.
     */
    private static String bootstrap$22(net.minecraft.entity.player.EntityPlayer arg0) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * String to String step on args[1], in cell 24.
     */
    private static String bootstrap$23(String arg0) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Consumer for each matched player's string, in cell 25.
     */
    private static void bootstrap$24(String arg0) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Derives a String from a matched player, in cell 26.
     */
    private static String bootstrap$25(net.minecraft.entity.player.EntityPlayer arg0) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Consumer for the finished not-found message, in cell 27.
     */
    private static void bootstrap$26(String arg0) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * StringBuilder to String in cell 28, the final step in building the message.
     */
    private static String bootstrap$27(StringBuilder arg0) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType builderToString() {
        return java.lang.invoke.MethodType.methodType(
            String.class,
            new Class<?>[]{StringBuilder.class});
    }

    /**
     * Appends strings[5], the last append, in cell 29. It returns the builder so the calls can
     * nest.
     */
    private static StringBuilder bootstrap$28(StringBuilder arg0, String arg1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 29, 31, 32 and 34.
     */
    private static java.lang.invoke.MethodType builderStringToBuilder() {
        return java.lang.invoke.MethodType.methodType(
            StringBuilder.class,
            new Class<?>[]{StringBuilder.class, String.class});
    }

    /**
     * Appends the char from bootstrap$35, in cell 30.
     */
    private static StringBuilder bootstrap$29(StringBuilder arg0, char arg1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharToBuilder()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The char parameter stays primitive, matching the char-returning cells 35 and 36; shared by
     * cells 30 and 33.
     */
    private static java.lang.invoke.MethodType builderCharToBuilder() {
        return java.lang.invoke.MethodType.methodType(
            StringBuilder.class,
            new Class<?>[]{StringBuilder.class, char.class});
    }

    /**
     * Appends args[1] to the message, in cell 31.
     */
    private static StringBuilder bootstrap$30(StringBuilder arg0, String arg1) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Appends strings[4], in cell 32.
     */
    private static StringBuilder bootstrap$31(StringBuilder arg0, String arg1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Appends the char from bootstrap$34, in cell 33.
     */
    private static StringBuilder bootstrap$32(StringBuilder arg0, char arg1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharToBuilder()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * First append onto the new builder, strings[3], in cell 34.
     */
    private static StringBuilder bootstrap$33(StringBuilder arg0, String arg1) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilder()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Zero-argument char source in cell 35. It must resolve to a static method or static getter,
     * and for a getter BOOTSTRAP_ARGS index 2 supplies char.class.
     */
    private static char bootstrap$34() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToChar()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            // The cast to char makes the exact call's return type char.
            return (char) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodType noArgsToChar() {
        return java.lang.invoke.MethodType.methodType(
            char.class,
            new Class<?>[]{});
    }

    /**
     * Second zero-argument char source, in cell 36, under the same static-only rule as
     * bootstrap$34.
     */
    private static char bootstrap$35() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToChar()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Fourth subcommand test, against strings[6], in cell 37.
     */
    private static boolean bootstrap$36(String arg0, String arg1) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPairToBoolean()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Consumer of the raw args[1], in cell 38.
     */
    private static void bootstrap$37(String arg0) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Consumer for the fallback string, in cell 39.
     */
    private static void bootstrap$38(String arg0) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Friend to String in cell 40. It takes the command instance, so it can bind an instance
     * method or getter reachable on Friend, or a static method taking Friend.
     */
    private static String bootstrap$39(Friend arg0) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", friendToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 40 and 42.
     */
    private static java.lang.invoke.MethodType friendToString() {
        return java.lang.invoke.MethodType.methodType(
            String.class,
            new Class<?>[]{Friend.class});
    }

    /**
     * Consumer used inside onCall's catch block, in cell 41.
     */
    private static void bootstrap$40(String arg0) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToVoid()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Friend to String for the catch path, in cell 42. This is the highest cell index, which is
     * why cells has 43 slots.
     */
    private static String bootstrap$41(Friend arg0) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", friendToString()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) by cell index on first use.
    private static final class Linkage {
        /**
         * 43 slots. Cell 1 holds the bootstrap method handle, cell 0 belongs to bootstrap$0, and
         * each bootstrap$N with N of 1 or more uses cell N+1. AtomicReferenceArray lets keep
         * publish each cell once without locking.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(43);

        /**
         * Holds either the linked object (a CallSite, or the bootstrap MethodHandle in cell 1) or
         * the LinkageError that stopped linking. Callers pass null for whichever one they are not
         * storing.
         */
        final Object value;
        final java.lang.LinkageError error;

        Linkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first writer win. A late writer's object is discarded and it
         * gets the winner's object back, so a cell never changes once set.
         */
        static Linkage keep(int index, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, always as the same instance.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and validates the result;
         * arguments[2] is the MethodType the helper expects.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A null or non-CallSite result, such as the null that bootstrap returns after
                // printing an exception, becomes ClassCastException here. The catch below wraps it
                // into BootstrapMethodError.
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                // A type mismatch would make every later invokeExact throw
                // WrongMethodTypeException. Checking here turns it into a link failure that is
                // cached once.
                if (!(((java.lang.invoke.CallSite)made).getTarget().type().equals(arguments[2])))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>)arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective lookup exception to a LinkageError for caching in cell 1. For example,
         * a NoSuchMethodException with no cause becomes a NoSuchMethodError carrying the same
         * message, with the exception as its cause.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
            // If the cause is already a LinkageError, it is returned as is, with no new wrapper.
            if (e.getCause() instanceof java.lang.LinkageError)
                return (java.lang.LinkageError)e.getCause();
            // IncompatibleClassChangeError is the default. The checks below replace it by
            // exception type, and only one of them can match any given exception.
            java.lang.LinkageError out = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException)
                out = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof java.lang.NoSuchMethodException)
                out = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException)
                out = new java.lang.NoSuchFieldError(e.getMessage());
            // Chains the original cause when there is one, otherwise the exception itself, so the
            // stack trace keeps the lookup failure.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * T is inferred as RuntimeException at the call sites, and the cast is erased at run time.
         * Any throwable is therefore rethrown as is, without being declared or wrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T)t;
        }
    }
}

/*
 * Implements the "tp" chat command, which reads three coordinate arguments and moves the local
 * player there. Each call out to the game or the base command class goes through a private static
 * wrapper: on first use it runs bootstrap to turn an entry of names into a method or field handle,
 * caches the resulting call site in a slot of the shared Linkage.cells array, and then invokes the
 * target with exact types. The static initialiser must fill ints before strings and strings before
 * names, because each step indexes the arrays built by the one before.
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

@Command.Info(command = "tp",description = "Teleport you to the place you want.")
public class TP extends Command {
    /**
     * Field types for getter and setter handles, chosen by the index written in a descriptor's
     * third part; slot 0 holds Minecraft and slot 1 EntityPlayerSP.
     */
    private static Class[] classes;
    /**
     * Decoded text: slot 0 is returned as the syntax, slot 1 is the separator bootstrap splits
     * descriptors on, and slots 2 to 7 are copied into names.
     */
    private static String[] strings;
    /**
     * Six member descriptors; bootstrap parses its name argument as an index into this array.
     */
    private static String[] names;
    /**
     * Index constants used throughout: ints[1], ints[2] and ints[3] hold 0, 1 and 2, ints[0] holds
     * 3, and every other slot holds its own index.
     */
    private static int[] ints;

    static {
        // Order matters: initStrings reads ints for its indexes, and initNames copies entries out
        // of strings.
        initInts();
        initStrings();
        initNames();
    }

    @Override
    public String getSyntax() {
        // ints[1] is 0, so this returns strings[0].
        return strings[ints[1]];
    }

    @Override
    public void onCall(String s, String[] strings) {
        // ints[0] is 3, so fewer than three arguments prints the syntax instead of teleporting.
        if (lessThan(strings.length,ints[0])) {
            sendMessage(getSyntaxText(this));
        } else {
            // Parse failures and invocation failures both land in this catch and are reported as a
            // syntax error; Errors such as a cached LinkageError are not Exceptions and propagate
            // instead.
            try {
                // ints[1..3] are 0, 1 and 2, so the first three arguments are x, y and z in order
                // and any further arguments are ignored; the parse wrappers return int, which is
                // widened to double.
                double x = (double)parseX(strings[ints[1]]);
                double y = (double)parseY(strings[ints[2]]);
                double z = (double)parseZ(strings[ints[3]]);
                teleport(getPlayer(getMinecraft()),x,y,z);
            } catch (Exception ex) {
                sendError(getSyntaxOnError(this));
            }
        }
    }

    /**
     * Comparison helpers used wherever the code tests counts and lengths.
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

    /**
     * Hashes the key with the named digest and keeps the first ints[8] = 8 bytes as a DES key,
     * padding with zeros if the digest is shorter. Mode ints[3] = 2 is Cipher.DECRYPT_MODE. The
     * Base64 input is decrypted to UTF-8 text; if any step throws, the stack trace is printed and
     * null is returned.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptDes, but the whole digest becomes the key and the algorithm names are
     * taken as written; it also returns null on any failure.
     */
    private static String decryptDesBlank(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input to UTF-8, then XORs each char with the key chars in a cycle. For
     * example, with a three-char key, the char at index 4 uses keyChars[4 % 3] = keyChars[1].
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and index both start at ints[1] = 0 and advance together, one step per char.
        int keyIndex = ints[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = ints[1];
        while (TP.lessThan(index, length)) {
            char c = chars[index];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++index;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initInts() {
        ints = new int[9];
        TP.ints[0] = 3;
        TP.ints[1] = 0;
        TP.ints[2] = 1;
        TP.ints[3] = 2;
        TP.ints[4] = 4;
        TP.ints[5] = 5;
        TP.ints[6] = 6;
        // 0x8F ^ 0x88 is 0x07, so this slot holds 7.
        TP.ints[7] = 0x8F ^ 0x88;
        // 3 ^ 0xB is 0x8, so this slot holds 8, which serves as the length of strings and as the
        // DES key size.
        TP.ints[8] = 3 ^ 0xB;
    }

    private static void initStrings() {
        // Eight slots, 0 through 7; each one is filled by the assignments below.
        strings = new String[ints[8]];
        TP.strings[ints[1]] = TP.xorDecode( "", "");
        TP.strings[ints[2]] = TP.decryptDes( "", "");
        TP.strings[ints[3]] = TP.decryptDes( "", "");
        TP.strings[ints[0]] = TP.decryptDes( "", "");
        TP.strings[ints[4]] = TP.xorDecode( "", "");
        TP.strings[ints[5]] = TP.decryptDesBlank( "", "");
        TP.strings[ints[6]] = TP.decryptDesBlank( "", "");
        TP.strings[ints[7]] = TP.decryptDesBlank( "", "");
    }

    // Member descriptors resolved by the bootstrap method, plus the field types they refer to
    private static void initNames() {
        names = new String[ints[6]];
        TP.names[ints[5]] = TP.strings[ints[3]];
        TP.names[ints[2]] = TP.strings[ints[0]];
        TP.names[ints[0]] = TP.strings[ints[4]];
        TP.names[ints[3]] = TP.strings[ints[5]];
        TP.names[ints[1]] = TP.strings[ints[6]];
        TP.names[ints[4]] = TP.strings[ints[7]];
        // Two slots, for the field types bootstrap can name by index.
        classes = new Class[ints[3]];
        TP.classes[ints[2]] = EntityPlayerSP.class;
        TP.classes[ints[1]] = Minecraft.class;
    }

    // The length of the descriptor's fourth part selects the kind of handle to look up
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String siteIndex, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            MethodHandle methodHandle;
            String descriptor;
            // Parts by position: [0] owner class name, [1] member name, [2] method descriptor or
            // classes index, and [3], which matters only through its length.
            String[] parts = names[Integer.parseInt(siteIndex)].split(strings[ints[2]]);
            Class<?> owner = Class.forName(parts[ints[1]]);
            String name = parts[ints[2]];
            int n = parts[ints[0]].length();
            // Length 2 looks up a virtual method and length 0 or 1 a static one; length 3 gives a
            // getter, 4 a static getter, 5 a setter, and anything longer a static setter.
            if (TP.lessOrEqual(n, ints[3])) {
                descriptor = parts[ints[3]];
                MethodType methodDesc = MethodType.fromMethodDescriptorString(descriptor, TP.class.getClassLoader());
                if (TP.equal(n, ints[3])) {
                    methodHandle = lookup.findVirtual(owner, name, methodDesc);
                } else {
                    methodHandle = lookup.findStatic(owner, name, methodDesc);
                }
            } else {
                descriptor = parts[ints[3]];
                // The third part is parsed as an index, so "0" means Minecraft and "1" means
                // EntityPlayerSP.
                Class<?> fieldType = classes[Integer.parseInt(descriptor)];
                if (TP.equal(n, ints[0])) {
                    methodHandle = lookup.findGetter(owner, name, fieldType);
                } else if (TP.equal(n, ints[4])) {
                    methodHandle = lookup.findStaticGetter(owner, name, fieldType);
                } else if (TP.equal(n, ints[5])) {
                    methodHandle = lookup.findSetter(owner, name, fieldType);
                } else {
                    methodHandle = lookup.findStaticSetter(owner, name, fieldType);
                }
            }
            // ConstantCallSite fixes the target, so each site resolves exactly once.
            return new ConstantCallSite(methodHandle);
        } catch (Exception exception) {
            // A null result makes Linkage.site throw a ClassCastException, which it wraps in
            // BootstrapMethodError.
            exception.printStackTrace();
            return null;
        }
    }

    private static EntityPlayerSP getPlayer(Minecraft minecraft) {
        // Slot 7 caches this site. The first caller links it with an (Minecraft)EntityPlayerSP
        // type and stores either the site or the LinkageError, so a failed link rethrows the same
        // error on later calls instead of retrying.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            // invokeExact needs the argument and the cast to match playerType exactly; any
            // mismatch throws WrongMethodTypeException.
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            // pass rethrows checked throwables from invokeExact unchecked; writing throw lets the
            // compiler treat this branch as ending.
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getMinecraft() {
        // Slot 8; the target takes no arguments and returns the Minecraft instance the player is
        // read from.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.minecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String getSyntaxOnError(TP command) {
        // Slot 10, the last of the 11 cells; it shares syntaxType with getSyntaxText but links its
        // own site.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.syntaxType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(command);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void teleport(EntityPlayerSP player, double x, double y, double z) {
        // Slot 6; the target takes the player and three doubles and returns nothing.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.teleportType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(player, x, y, z);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int parseZ(String text) {
        // Slots 5, 4 and 3 serve parseZ, parseY and parseX; all use intStringType but each links
        // and caches its own site.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.intStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int parseY(String text) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.intStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int parseX(String text) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.intStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String getSyntaxText(TP command) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.syntaxType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(command);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void sendMessage(String message) {
        // Slot 0 for sendMessage, and slot 9 for sendError below, both with a (String)void type.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.voidStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void sendError(String message) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(TP.bootstrapHandle(), MethodHandles.lookup(), "", TP.voidStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that every other wrapper passes to Linkage.site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TP.class, "", TP.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted to a LinkageError, so it is cached and
                // rethrown the same way as a failed link.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Each of these helpers returns the exact type a wrapper's call site must have; Linkage.site
     * compares the linked target's type against it.
     */
    private static MethodType voidStringType () {
        return MethodType.methodType(void.class, new Class<?>[]{String.class});
    }

    private static MethodType teleportType () {
        return MethodType.methodType(void.class, new Class<?>[]{EntityPlayerSP.class,double.class,double.class,double.class});
    }

    private static MethodType syntaxType () {
        return MethodType.methodType(String.class, new Class<?>[]{TP.class});
    }

    private static MethodType playerType () {
        return MethodType.methodType(EntityPlayerSP.class, new Class<?>[]{Minecraft.class});
    }

    private static MethodType minecraftType () {
        return MethodType.methodType(Minecraft.class, new Class<?>[0]);
    }

    private static MethodType intStringType () {
        return MethodType.methodType(int.class, new Class<?>[]{String.class});
    }

    private static MethodType bootstrapType () {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class});
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it; there is one
     * cell per wrapper slot.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static {
            // Eleven cells, covering slots 0 through 10 as used by the wrappers above.
            cells = new AtomicReferenceArray(11);
        }

        Linkage(Object object,LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static Linkage keep(int n,Object object,LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race, all of them
            // return whichever Linkage was stored first; this is why the method returns
            // cells.get(n) rather than its own new object.
            cells.compareAndSet(n,null,new Linkage(object,error));
            return cells.get(n);
        }

        Object get() {
            if(error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and expected type, so arguments[2] is the type the target
         * must match. Errors pass through unchanged, and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,Object... arguments) {
            try{
                Object obj = bootstrap.invokeWithArguments(arguments);
                if(!(obj instanceof CallSite)){
                    throw new ClassCastException();
                }
                if(!((CallSite)obj).getTarget().type().equals(arguments[2])){
                    throw new WrongMethodTypeException();
                }
                return obj;
            }catch (Error error){
                throw error;
            }catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap,Object... arguments) {
            try{
                // The bootstrap must take at least two parameters, the first a Lookup; its result
                // is passed through an identity handle of the class in arguments[2], which casts
                // it to that class.
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class){
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }catch(Error error){
                throw error;
            }catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the default is
         * IncompatibleClassChangeError, replaced by the matching error for access, method and
         * field failures; for example, NoSuchMethodException becomes NoSuchMethodError with the
         * exception itself as its cause when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if(e.getCause() instanceof LinkageError){
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException){
                error = new IllegalAccessError(e.getMessage());
            }
            if(e instanceof NoSuchMethodException){
                error = new NoSuchMethodError(e.getMessage());
            }
            if(e instanceof NoSuchFieldException){
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as RuntimeException at each call site, so a checked throwable escapes
            // with no wrapping.
            throw (T)throwable;
        }
    }
}

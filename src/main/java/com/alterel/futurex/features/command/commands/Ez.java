/*
 * Implements the "ez" chat command. onCall either sends a default message or joins its arguments
 * into one text and sends it, and getSyntax returns a stored string. Most calls in onCall go
 * through private static helpers. Each helper lazily links a CallSite through the bootstrap
 * method, caches it in a Linkage cell and calls it with invokeExact. The static initializer must
 * fill numbers, then strings, then linkSpecs, because each table is indexed by or copied from the
 * one before it.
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

@Command.Info(command = "ez",description = "Customize AutoEz message.")
public class Ez extends Command {
    /**
     * Eleven decrypted strings, indexed through numbers. Slot 1 is the syntax, slot 2 is appended
     * after each argument, slot 3 separates the fields of a link spec, slot 0 begins the final
     * line, and slots 4 to 10 are copied into linkSpecs. A slot holds null if its decryption
     * failed.
     */
    private static String[] strings;
    /**
     * Seven link specs. Each splits into class name, member name, a method descriptor or a classes
     * index, and a marker whose length picks the kind of lookup.
     */
    private static String[] linkSpecs;
    /**
     * Field types for getter and setter specs, selected by index. Only slot 0 exists, holding
     * String.class.
     */
    private static Class[] classes;
    /**
     * Small int table that the other code indexes. Slots 6 and 7 hold 7 and 6, swapped, so
     * numbers[6] means 7.
     */
    private static int[] numbers;

    static {

        // numbers must come first because both later initializers index through it, and linkSpecs
        // copies entries from strings.
        initNumbers();
        initStrings();
        initLinkSpecs();
    }

    private static void initStrings() {
        // Length numbers[11] is 11, so the valid slots are 0 to 10, and each slot is written once
        // below.
        Ez.strings = new String[numbers[11]];
        Ez.strings[numbers[0]] = Ez.decryptLegacy("", "");
        Ez.strings[numbers[1]] = Ez.decryptDes("", "");
        Ez.strings[numbers[2]] = Ez.decryptDes("", "");
        Ez.strings[numbers[3]] = Ez.decryptDes("", "");
        Ez.strings[numbers[4]] = Ez.decryptLegacy("", "");
        Ez.strings[numbers[5]] = Ez.decryptLegacy("", "");
        // numbers[7] is 6 and numbers[6] is 7, so this line fills slot 6 and the next line fills
        // slot 7.
        Ez.strings[numbers[7]] = Ez.decryptDes("", "");
        Ez.strings[numbers[6]] = Ez.xorDecrypt("", "");
        Ez.strings[numbers[8]] = Ez.decryptDes("", "");
        Ez.strings[numbers[9]] = Ez.decryptLegacy("", "");
        Ez.strings[numbers[10]] = Ez.decryptDes("", "");
    }

    @Override
    public String getSyntax() {
        // Returns strings[1], which is null if its DES decryption failed during class
        // initialization.
        return Ez.strings[numbers[1]];
    }

    /**
     * Resolves a call site from a link spec. The call site name is parsed as a decimal index into
     * linkSpecs, and the spec's fields give the owning class, the member and the kind of handle to
     * build.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            final String[] link = Ez.linkSpecs[Integer.parseInt(string)].split(Ez.strings[numbers[3]]);
            final Class<?> clazz = Class.forName(link[numbers[0]]);
            final String member = link[numbers[1]];
            MethodHandle target = null;
            // The length of the fourth field selects the lookup. Lengths 0 or 1 give a static
            // method, 2 a virtual method, 3 a getter, 4 a static getter, 5 a setter, and anything
            // longer a static setter.
            final int identifier = link[numbers[3]].length();
            if (Ez.intLessOrEqual(identifier, numbers[2])) {
                // The descriptor is resolved with Ez's class loader. For example,
                // "(Ljava/lang/String;)V" becomes (String)void.
                final MethodType type = MethodType.fromMethodDescriptorString(link[numbers[2]], Ez.class.getClassLoader());
                if (Ez.intEquals(identifier, numbers[2])) {
                    target = lookup.findVirtual(clazz, member, type);
                } else {
                    target = lookup.findStatic(clazz, member, type);
                }
            } else {
                // For field specs the third field is an index into classes, so "0" selects
                // String.class.
                final Class<?> type2 = Ez.classes[Integer.parseInt(link[numbers[2]])];
                if (Ez.intEquals(identifier, numbers[3])) {
                    target = lookup.findGetter(clazz, member, type2);
                } else if (Ez.intEquals(identifier, numbers[4])) {
                    target = lookup.findStaticGetter(clazz, member, type2);
                } else if (Ez.intEquals(identifier, numbers[5])) {
                    target = lookup.findSetter(clazz, member, type2);
                } else {
                    target = lookup.findStaticSetter(clazz, member, type2);
                }
            }
            return new ConstantCallSite((MethodHandle) target);
        } catch (Exception e) {
            // Any failure, such as a non-numeric name, an index out of range or a missing member,
            // is printed and null is returned. Linkage.site then rejects the null as a
            // ClassCastException wrapped in BootstrapMethodError.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Comparison and null-test wrappers. Each performs a single primitive operation.
     */
    private static boolean intEquals(final int n, final int n2) {
        return n == n2;
    }

    private static boolean intLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean intLess(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static void initLinkSpecs() {
        // Length numbers[6] is 7. The writes target slots 0, 3, 6, 2, 1, 4 and 5, so every slot is
        // filled exactly once.
        Ez.linkSpecs = new String[numbers[6]];
        Ez.linkSpecs[numbers[0]] = Ez.strings[numbers[4]];
        Ez.linkSpecs[numbers[3]] = Ez.strings[numbers[5]];
        Ez.linkSpecs[numbers[7]] = Ez.strings[numbers[7]];
        Ez.linkSpecs[numbers[2]] = Ez.strings[numbers[6]];
        Ez.linkSpecs[numbers[1]] = Ez.strings[numbers[8]];
        Ez.linkSpecs[numbers[4]] = Ez.strings[numbers[9]];
        Ez.linkSpecs[numbers[5]] = Ez.strings[numbers[10]];
        // Length numbers[1] is 1, holding a single entry.
        Ez.classes = new Class[numbers[1]];
        Ez.classes[numbers[0]] = String.class;
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each character with the key, cycling
     * through the key's characters. For example, with key "ab", a three-character text is XORed
     * with a, b, a. Applying the same key again restores the text.
     */
    private static String xorDecrypt(String decode, final String key) {
        decode = new String(Base64.getDecoder().decode(decode.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        // The counter starts at numbers[0], which is 0, and advances once per decoded character to
        // pick the next key character.
        int length = Ez.numbers[0];
        for (final char c : decode.toCharArray()) {
            sb.append((char) (c ^ charArray[length % charArray.length]));
            ++length;
        }
        return String.valueOf(sb);
    }

    /**
     * Builds the key from the full digest of s2, then decrypts the Base64-decoded input and reads
     * the result as UTF-8. Any failure prints the stack trace and returns null, so a strings slot
     * can end up null.
     */
    private static String decryptLegacy(String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            instance.init(Ez.numbers[2], key);
            s = new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            s = null;
            ex.printStackTrace();
        }
        return s;
    }

    @Override
    public void onCall(final String s, final String[] array) {
        if (Ez.isNull(array[Ez.numbers[0]])) {
            sendChat (defaultMessage (this));
            return;
        }
        final StringBuilder sb = new StringBuilder();
        // For each argument, appendArg receives the builder and the argument, and its result goes
        // to appendSeparator with strings[2]. For arguments x and y the call order is appendArg x,
        // appendSeparator, appendArg y, appendSeparator.
        forEachArg (streamOf (array), eachArg -> {
            appendSeparator (appendArg (sb, (String) eachArg), (Ez.strings[numbers[2]]));
        });
        // The joined builder is turned into a string and sent before the second line is built from
        // it.
        sendMessage (buildText (sb));
        // Java evaluates arguments left to right, so appendText on a fresh builder with strings[0]
        // runs before takeText(sb). Then appendPart, finishText and sendLine run in that order.
        sendLine (finishText (appendPart (appendText (new StringBuilder(), (Ez.strings[numbers[0]])), takeText (sb))));
    }

    /**
     * DES needs an 8-byte key, so the digest is cut to numbers[8], which is 8 bytes, by
     * Arrays.copyOf. The copy would be padded with zero bytes if the digest were shorter. Failures
     * return null after printing the stack trace.
     */
    private static String decryptDes(String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), Ez.numbers[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(Ez.numbers[2], key);
            s = new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            s = null;
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Slots 1 to 3 take the lengths of one, two and three spaces, and slot 0 is set to 0, so slots
     * 0 to 5 and 8 to 11 each hold their own index. Slots 6 and 7 are swapped.
     */
    private static void initNumbers() {
        (Ez.numbers = new int[12])[0] = 0;
        Ez.numbers[1] = " ".length();
        Ez.numbers[2] = "  ".length();
        Ez.numbers[3] = "   ".length();
        Ez.numbers[4] = 4;
        Ez.numbers[5] = 5;
        Ez.numbers[6] = 7;
        Ez.numbers[7] = 6;
        Ez.numbers[8] = 8;
        Ez.numbers[9] = 9;
        Ez.numbers[10] = 10;
        Ez.numbers[11] = 11;
    }
    
    /**
     * Uses cell 0. The first call links the site and caches it, and a LinkageError is cached in
     * place of the site. invokeExact with a String argument and no result matches voidStringType
     * exactly, as it must.
     */
    private static void sendChat(String note) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(Ez.bootstrapHandle(), MethodHandles.lookup(), "", Ez.voidStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(note);
            return;
        } catch (Throwable linkageFailure) {
            // pass rethrows the original throwable unchanged, including checked ones, so nothing
            // is wrapped.
            throw Linkage.pass(linkageFailure);
        }
    }
    
    /**
     * Uses cell 1. It looks up the static bootstrap method in Ez, whose signature bootstrapType
     * matches. Reflective exceptions are converted by failure into LinkageErrors so they can be
     * cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Ez.class, "", Ez.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error2) {
                linked = Linkage.keep(1, null, error2);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    /**
     * Signature of bootstrap: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType voidStringType() {
        return MethodType.methodType(Void.TYPE, new Class[] { String.class });
    }
    
    /**
     * Uses cell 2, typed (Ez)String. The command instance is passed as the only argument, so the
     * linked target must accept an Ez.
     */
    private static String defaultMessage(Ez command) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", ezStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(command);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static MethodType ezStringType() {
        return MethodType.methodType(String.class, new Class[] { Ez.class });
    }
    
    /**
     * Uses cell 3. The raw Stream and Consumer parameter types fix the static types that
     * invokeExact sees, and these match streamConsumerType.
     */
    private static void forEachArg(Stream args, Consumer callback) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamConsumerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(args, callback);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static MethodType streamConsumerType() {
        return MethodType.methodType(Void.TYPE, new Class[] { Stream.class, Consumer.class });
    }
    
    /**
     * Uses cell 4. Declaring the parameter as Object[] lets a String[] from onCall match the
     * (Object[])Stream call site type exactly.
     */
    private static Stream streamOf(Object[] args) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsStreamType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(args);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static MethodType objectsStreamType() {
        return MethodType.methodType(Stream.class, new Class[] { Object[].class });
    }
    
    /**
     * Uses cell 5. appendArg, appendPart and appendText share this type but each has its own cell,
     * so each links and caches an independent site.
     */
    private static StringBuilder appendSeparator(StringBuilder builder, String value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static MethodType builderAppendType() {
        return MethodType.methodType(StringBuilder.class, new Class[] { StringBuilder.class, String.class });
    }
    
    private static StringBuilder appendArg(StringBuilder builder, String value) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    /**
     * Uses cell 7, with the same (String)void type as sendChat and sendLine but linked separately.
     */
    private static void sendMessage(String message) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    /**
     * Uses cell 8. finishText and takeText share this (StringBuilder)String type in cells 10 and
     * 13.
     */
    private static String buildText(StringBuilder builder) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static MethodType builderStringType() {
        return MethodType.methodType(String.class, new Class[] { StringBuilder.class });
    }
    
    private static void sendLine(String message) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static String finishText(StringBuilder builder) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static StringBuilder appendPart(StringBuilder builder, String value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static StringBuilder appendText(StringBuilder builder, String value) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }
    
    private static String takeText(StringBuilder builder) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable linkageFailure) {
            throw Linkage.pass(linkageFailure);
        }
    }

    // Caches each lazily linked call site (or its linkage error) in its own cell.
    private static final class Linkage {
        /**
         * Fourteen cells, slots 0 to 13. Slot 1 holds the bootstrap handle and each other slot
         * holds one helper's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(14);
        final Object value;
        final LinkageError error;
        
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet stores only into an empty cell. Under a race the first stored Linkage
         * wins, and every caller returns whatever the cell holds, so all callers share the same
         * result.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }
        
        /**
         * A cached error is rethrown on every call, so a failed link is never retried and fails
         * the same way each time.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }
        
        /**
         * values is (lookup, name, type), so values[2] is the requested MethodType. The site must
         * be a CallSite whose target has exactly that type. Errors pass through, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... values) {
            Object site;
            try {
                site = handle.invokeWithArguments(values);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(values[2]))
                    throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return site;
        }
        
        /**
         * Requires a handle with at least two parameters whose first is Lookup. The bootstrap
         * result is passed through an identity handle of class values[2], which checks that the
         * result has that type.
         */
        static Object constant(MethodHandle handle, Object... values) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) values[2]).invoke(handle.invokeWithArguments(values));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Maps a reflective exception to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the default. A cause that is already a LinkageError is
         * returned as is. Otherwise the cause is set to the exception's own cause, or to the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }
        
        /**
         * Throws any Throwable without declaring it by casting to an erased type parameter. The
         * RuntimeException return type lets callers write "throw pass(...)", but the method never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}

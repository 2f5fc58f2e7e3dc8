/*
 * Runs the "fpn" command: with a null first argument it shows the command's description, and
 * otherwise it applies the given name and reports a message made of a prefix string followed by
 * that name. Each outside call goes through a private helper that links a call site on first use,
 * caches it in a numbered slot of Linkage.cells and then invokes its target exactly. Static
 * initialization must run initInts, then initStrings, then initLinks, because the decoders read
 * ints and initLinks copies entries of strings. bootstrap turns one entry of linkNames into a
 * method or field handle.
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

@Command.Info(command="fpn", description="Customize fake player name.")
public class FPName extends Command {
    /**
     * ints[1] holds 1, so the syntax text is strings[1].
     */
    @Override public String getSyntax() { return strings[ints[1]]; }
    /**
     * The null check keeps the describe-and-return path from reaching applyName, so no name is
     * applied when the first argument is null.
     */
    @Override public void onCall(String s, String[] args) {
        if (isNull(args[0])) {
            display(describe(this));
            return;
        }
        applyName(args[0]);
        // Evaluated innermost first: strings[0] goes into a fresh builder, the argument is
        // appended after it, the builder becomes a String, and that text is shown.
        displayResult(toText(appendName(appendPrefix(new StringBuilder(), strings[0]), args[0])));
    }
    /**
     * Each entry holds four parts joined by the separator in strings[2]; initLinks fills it from
     * strings[3] to strings[7].
     */
    private static String[] linkNames;
    /**
     * Field types for the getter and setter kinds, picked by the third part of an entry; it holds
     * only String.class, at index 0.
     */
    private static Class[] linkTypes;
    static { initInts(); initStrings(); initLinks(); }

    // Resolves a call site from an encoded "owner, name, descriptor/type index, kind" entry in linkNames.
    private static CallSite bootstrap(MethodHandles.Lookup lu, String indyIndex, MethodType mtype) throws IllegalAccessException, NoSuchMethodException {
        try {
            // indyIndex must be a decimal index into linkNames, and split treats strings[2] as a
            // regular expression.
            String[] parts = linkNames[Integer.parseInt(indyIndex)].split(strings[2]);
            Class<?> callerClass = Class.forName(parts[0]);
            String name = parts[1];
            MethodHandle mh;
            // The length of the fourth part selects the kind of member handle.
            int callType = parts[3].length();
            // A fourth part of length 0 or 1 gives a static method, 2 a virtual method, 3 a
            // getter, 4 a static getter, 5 a setter, and 6 or more a static setter; for example
            // "abc" has length 3 and selects findGetter.
            if (isAtMost(callType, 2)) {
                // For method kinds the third part is a JVM descriptor such as
                // "(Ljava/lang/String;)V", resolved against FPName's class loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[2], FPName.class.getClassLoader());
                if (isEqual(callType, 2)) {
                    mh = lu.findVirtual(callerClass, name, methodType);
                } else {
                    mh = lu.findStatic(callerClass, name, methodType);
                }
            } else {
                // For field kinds the third part is an index into linkTypes, so only "0" resolves.
                Class type = linkTypes[Integer.parseInt(parts[2])];
                if (isEqual(callType, 3)) {
                    mh = lu.findGetter(callerClass, name, type);
                } else if (isEqual(callType, 4)) {
                    mh = lu.findStaticGetter(callerClass, name, type);
                } else if (isEqual(callType, 5)) {
                    mh = lu.findSetter(callerClass, name, type);
                } else {
                    mh = lu.findStaticSetter(callerClass, name, type);
                }
            }
            // A ConstantCallSite never changes its target, so each slot is resolved once.
            return new ConstantCallSite(mh);
        } catch (Exception ex) { ex.printStackTrace(); }
        // Any exception is printed and null is returned; Linkage.site then rejects the
        // non-CallSite result with a ClassCastException.
        return null;
    }
    private static void initStrings() {
        // Indices 0 to 2 are read directly by other methods, and 3 to 7 are copied into linkNames.
        strings = new String[8];
        strings[0] = desDecrypt("", "");
        strings[1] = desDecrypt("", "");
        strings[2] = desDecryptKeyed("", "");
        strings[3] = desDecryptKeyed("", "");
        strings[4] = xorDecode("", "");
        strings[5] = xorDecode("", "");
        strings[6] = xorDecode("", "");
        strings[7] = desDecrypt("", "");
    }
    /**
     * The digest of k is cut or zero-padded to ints[8], 8 bytes, the DES key length, and ints[2]
     * equals Cipher.DECRYPT_MODE; t is Base64 text and the plaintext is read as UTF-8.
     */
    private static String desDecryptKeyed(String t, String k) {
        try {
            byte[] raw = MessageDigest.getInstance("").digest(k.getBytes(StandardCharsets.UTF_8));
            raw = Arrays.copyOf(raw, ints[8]);
            var skey = new SecretKeySpec(raw, "DES");
            var cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], skey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(t.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }catch (Exception e) { e.printStackTrace(); }
        // Any exception is printed and yields null in place of the text.
        return null;
    }
    private static boolean isLess(int a, int b) { return a < b; }
    /**
     * Base64-decodes t, then XORs each character with the key character at the same position
     * modulo the key length; for example 'A' (65) XOR a key char of 3 gives 66, 'B', and with a
     * three-character key the fourth character reuses the first key character.
     */
    private static String xorDecode(String t, String k) {
        t = new String(Base64.getDecoder().decode(t.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        int keyIndex = 0;
        char[] keyChars = k.toCharArray();
        for (char c : t.toCharArray()) {
            int i = c;
            // The modulo cycles through the key, so it must be non-empty.
            int kc = keyChars[keyIndex % keyChars.length];
            int dec = i ^ kc;
            char decchar = (char) dec;
            sb.append(decchar);
            keyIndex++;
        }
        return String.valueOf(sb);
    }
    private static boolean isNull(Object o) { return o == null; }
    private static boolean isAtMost(int a, int b) { return a <= b; }
    /**
     * Unlike desDecryptKeyed, the whole digest becomes the key without trimming to 8 bytes, and
     * the algorithm names come from the given literals.
     */
    private static String desDecrypt(String t, String k) {
        try {
            byte[] raw = MessageDigest.getInstance("").digest(k.getBytes(StandardCharsets.UTF_8));
            var skey = new SecretKeySpec(raw, "");
            var cipher = Cipher.getInstance("");
            cipher.init(ints[2], skey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(t.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }catch (Exception e) { e.printStackTrace(); }
        return null;
    }
    private static boolean isEqual(int a, int b) { return a == b; }
    /**
     * Slot 4 takes strings[4] while slots 1 to 3 take strings[5] to strings[7]; bootstrap looks
     * entries up only by index, so the assignment order does not matter.
     */
    private static void initLinks() {
        linkNames = new String[5];
        linkNames[0] = strings[3];
        linkNames[4] = strings[4];
        linkNames[1] = strings[5];
        linkNames[2] = strings[6];
        linkNames[3] = strings[7];
        linkTypes = new Class[1];
        linkTypes[0] = String.class;
    }
    /**
     * Every entry equals its own index; ints[1], ints[2] and ints[8] are read elsewhere.
     */
    private static void initInts() {
        ints = new int[9];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 6;
        ints[7] = 7;
        ints[8] = 8;
    }
    /**
     * Shared by getSyntax, onCall, bootstrap and initLinks, and read only after the static
     * initializer has filled it.
     */
    private static String[] strings;
    private static int[] ints;
    /**
     * Uses slot 0 with type (String)void; a LinkageError from linking is cached too, so every
     * later call rethrows that same error from get().
     */
    private static void display(java.lang.String string) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodType type = voidStringType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        0, site, (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, (Object) null, linkageError);
            }
        }
        // invokeExact needs the call's static type to match the site type exactly, which is why
        // the argument stays a String and nothing is returned.
        try { ((CallSite) linkage.get()).getTarget().invokeExact(string); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    /**
     * Slot 1 caches the handle that every helper passes to Linkage.site; it is a static method of
     * FPName with the bootstrap signature, and reflective failures are turned into LinkageErrors
     * by Linkage.failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(FPName.class, "", bootstrapType());
                linkage = Linkage.keep(1, mh, (LinkageError) null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }
    /**
     * Builds (Lookup, String, MethodType)CallSite, the parameter shape of bootstrap and of the
     * arguments Linkage.site supplies.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, args);
    }
    /**
     * Shared by display, applyName and displayResult; Linkage.site checks each linked target
     * against this exact type.
     */
    private static MethodType voidStringType() { Class<?>[] args = new Class[1]; args[0] = String.class; return MethodType.methodType(Void.TYPE, args); }
    /**
     * Uses slot 2 with type (FPName)String and casts the target's result to String.
     */
    private static String describe(FPName fPName) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodType type = fpNameToStringType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        2, site, (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, (Object) null, linkageError);
            }
        }
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fPName); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    private static MethodType fpNameToStringType() { Class<?>[] args = new Class[1]; args[0] = FPName.class; return MethodType.methodType(String.class, args); }
    /**
     * Uses slot 3 with type (String)void, following the same link-once pattern as display.
     */
    private static void applyName(java.lang.String string) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodType type = voidStringType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        3, site, (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, (Object) null, linkageError);
            }
        }
        try { ((CallSite) linkage.get()).getTarget().invokeExact(string); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    /**
     * Uses slot 4 with type (String)void and shows the message built in onCall.
     */
    private static void displayResult(java.lang.String string) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodType type = voidStringType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        4, site,
                        (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4,
                                       (Object) null,
                                       linkageError
                );
            }
        }
        try { ((CallSite) linkage.get()).getTarget().invokeExact(string); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    /**
     * Uses slot 5 with type (StringBuilder)String.
     */
    private static java.lang.String toText(StringBuilder stringBuilder) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodType type = stringBuilderToStringType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        5, site, (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, (Object) null,
                                       linkageError
                );
            }
        }
        try { return (java.lang.String) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    private static MethodType stringBuilderToStringType() { Class<?>[] args = new Class[1]; args[0] = StringBuilder.class; return MethodType.methodType(String.class, args); }
    /**
     * Uses slot 6 and returns the builder produced by the target, which lets onCall pass it
     * straight to toText.
     */
    private static StringBuilder appendName(java.lang.StringBuilder stringBuilder, java.lang.String string) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                MethodType type = appendType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        6, site, (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, (Object) null,
                                       linkageError
                );
            }
        }
        try { return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, string); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    /**
     * (StringBuilder, String)StringBuilder, shared by slots 6 and 7.
     */
    private static MethodType appendType() {
        Class<?>[] args = new Class[2];
        args[0] = StringBuilder.class;
        args[1] = String.class;
        return MethodType.methodType(StringBuilder.class, args);
    }
    /**
     * Uses slot 7 and is the first call in onCall's message chain, receiving the fresh builder.
     */
    private static StringBuilder appendPrefix(StringBuilder stringBuilder, String string) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                MethodType type = appendType();
                CallSite site = (CallSite) Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type);
                linkage = Linkage.keep(
                        7, site, (LinkageError) null
                );
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, (Object) null,
                                       linkageError
                );
            }
        }
        try { return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, string); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class Linkage {
        /**
         * Holds a CallSite or MethodHandle when linking succeeded and null otherwise.
         */
        final Object value;
        /**
         * Null exactly when linking succeeded; when set, get() throws it.
         */
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet stores only into an empty slot, and the slot is read back afterwards, so
         * threads that race on first use all get the first stored result.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }
        Object get() {
            if (error != null) { throw error; }
            return value;
        }
        /**
         * args are the lookup, the name and the expected MethodType; the target must equal
         * args[2], Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable e) { throw new BootstrapMethodError(e); }
        }
        /**
         * Needs a bootstrap with at least two parameters and a Lookup first; the identity handle
         * for the class in args[2] converts the bootstrap result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable e) { throw new BootstrapMethodError(e); }
        }
        /**
         * Returns the cause when it already is a LinkageError; otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error and anything else to IncompatibleClassChangeError, keeping the original cause or
         * the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() != null ? e.getCause() : e);
            return linkage;
        }
        /**
         * T is inferred as RuntimeException at each call, so any throwable, checked or not, is
         * rethrown unwrapped; it never returns, and the return type only lets callers write
         * "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
        /**
         * Eight slots, one for each linked member: slot 1 holds the bootstrap handle and the
         * others hold call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    }
}

/*
 * Implements the "toggle" chat command: it resolves the first argument to an IModule, passes that
 * module to a call taking an IModule, and if either step throws an Exception it sends the
 * command's syntax text back. Every outside call goes through a lazily linked call site. Each
 * static wrapper uses a cached handle to bootstrapCallSite, which builds a method or field handle
 * from a stored spec string, and the wrapper keeps the resulting call site, or its linkage error,
 * in Linkage.cells. The static initializer must run initIntConstants, then initStrings, then
 * initBootstrapSpecs, because each step reads arrays filled by the step before it.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.features.IModule;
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

@Command.Info(command = "toggle", description = "Toggle selected module or HUD.")
public class Toggle extends Command {
    /**
     * Small integer table used for array indices, array sizes, length markers and the cipher mode;
     * initIntConstants fills indices 0 to 7 with 0, 1, 3, 2, 4, 5, 6 and 8.
     */
    private static int[] intConstants;
    /**
     * Field types looked up by index when a spec describes a field access; initBootstrapSpecs
     * sizes it with intConstants[0], which is 0.
     */
    private static Class[] classConstants;
    /**
     * Decrypted texts: slot 0 is the syntax text, slot 1 is the separator used to split specs, and
     * slots 2 to 5 are the four specs.
     */
    private static String[] strings;
    /**
     * Four spec strings, indexed by the call-site name string that each wrapper passes to
     * bootstrapCallSite.
     */
    private static String[] bootstrapSpecs;

    static {
        initIntConstants();
        initStrings();
        initBootstrapSpecs();
    }

    private static boolean isLessOrEqual(int n, int n2) {
        return n <= n2;
    }

    @Override
    public void onCall(final String call, final String[] command) {
        try {
            // command[intConstants[0]] is the first argument. An empty array throws
            // ArrayIndexOutOfBoundsException, which is caught below like any other Exception.
            // Errors are not caught.
            final IModule module = findModule(command[intConstants[0]]);
            toggleModule(module);
        } catch (Exception ex) {
            sendMessage(syntaxOf(this));
        }
    }

    /**
     * The key is the MD5 digest of the UTF-8 key text, all 16 bytes, and the input is Base64. On
     * any failure it prints the stack trace and returns null, so the caller's slot holds null.
     */
    private static String decryptBlowfish(final String encrypted, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // intConstants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Allocates six slots, since intConstants[6] is 6, and fills indices 0 to 5, each with its own
     * cipher and key text.
     */
    private static void initStrings() {
        (strings = new String[intConstants[6]])[intConstants[0]] = decryptDes("YA9etcSIJHJQovnqBpaCPnTAiWLGqvIg", "zkapb");
        strings[intConstants[1]] = decryptBlowfish("Djkg80Gy56E=", "NLLVO");
        strings[intConstants[3]] = decryptBlowfish("k6aVBcwoN+QnSE4LuLUHuA9rfl5CfhXZVxSzMXGJOxbjiBG0GV/FKhcyLfZQMnMhBGxcTNVU8rY+eLFaYG27B7mde7o4YXUq9UBhX0gHPBAAxrn73DjyTilp2w6SCnRQu5gMv9RQ5gQVmXX/bEW8H431790qPmhu", "Iolwe");
        strings[intConstants[2]] = decryptDes("HDH+3ZiuqOsk8XRIDdCDSHAxLBC3Qn5Yd5ltS0qYLdslYdTiY6m/PKeUswZNTfran1ztHFWUbB/3n+nXG3kpRIcoI+AJixxuzNlwGb1sUpW34aDpYjZ9ww==", "DgOVm");
        strings[intConstants[4]] = decryptDes("l77uQFkvQlR1/PULpXl56CskZs/y1wqMAyPXStVVozKHnMt0w1gITZ//py6DVnedWkVs3KLgvNU=", "uxbnd");
        strings[intConstants[5]] = decryptBlowfish("WfZ9YP7gc7ycW7BURaFJxQ1X8oseMQ8YuxKTih3AJ9gC4mjnBGWXCRy8pMFuUVBfTUXE6XU12k9GHx8zgop15/zHc7Q2lSjERPm0WUOkWVQejA0Dcb0nEQ==", "aCKxu");
    }

    // Resolves the method or field handle described by the bootstrap spec at the given index.
    private static CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // s is the call-site name, a decimal index into bootstrapSpecs. A spec splits into the
            // owner class name, the member name, a kind marker whose length picks the lookup, and
            // either a method descriptor or a classConstants index.
            final String[] split = Toggle.bootstrapSpecs[Integer.parseInt(s)].split(strings[intConstants[1]]);
            final Class<?> owner = Class.forName(split[intConstants[0]]);
            final String name = split[intConstants[1]];
            MethodHandle methodHandle = null;
            // The marker length selects the lookup. A length of 2 gives a virtual method and a
            // length under 2 gives a static method. A length of 3 gives an instance getter, 4 a
            // static getter and 5 an instance setter; any other length gives a static setter. For
            // example, a length-4 marker leads to findStaticGetter.
            final int length = split[intConstants[2]].length();
            if (isLessOrEqual(length, intConstants[3])) {
                // The descriptor is resolved with this class's loader, so types such as IModule in
                // it can be found.
                final MethodType descriptor = MethodType.fromMethodDescriptorString(split[intConstants[3]], Toggle.class.getClassLoader());
                if (isEqual(length, intConstants[3])) {
                    methodHandle = lookup.findVirtual(owner, name, descriptor);
                } else {
                    methodHandle = lookup.findStatic(owner, name, descriptor);
                }
            } else {
                final Class type = Toggle.classConstants[Integer.parseInt(split[intConstants[3]])];
                if (isEqual(length, intConstants[2])) {
                    methodHandle = lookup.findGetter(owner, name, type);
                } else if (isEqual(length, intConstants[4])) {
                    methodHandle = lookup.findStaticGetter(owner, name, type);
                } else if (isEqual(length, intConstants[5])) {
                    methodHandle = lookup.findSetter(owner, name, type);
                } else {
                    methodHandle = lookup.findStaticSetter(owner, name, type);
                }
            }
            // The ConstantCallSite fixes the target. On any exception this method returns null,
            // and Linkage.site then rejects it with a ClassCastException that reaches its callers
            // wrapped in BootstrapMethodError.
            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Each value is plain arithmetic. For example, index 0 is 0x59 & ~0x59, which is 0, since
     * 0xCC^0x95 and 0x70^0x29 are both 0x59. Index 4 is 0x46 ^ 0x42, which is 4.
     */
    private static void initIntConstants() {
        (intConstants = new int[8])[0] = ((0xCC ^ 0x95) & ~(0x70 ^ 0x29));
        intConstants[1] = " ".length();
        intConstants[2] = "   ".length();
        intConstants[3] = "  ".length();
        intConstants[4] = (0x7B ^ 0x3D ^ (0x07 ^ 0x45));
        intConstants[5] = (0x35 ^ 0x31 ^ " ".length());
        intConstants[6] = (0x4C ^ 0x4A);
        intConstants[7] = (0x84 ^ 0x8C);
    }

    private static String decryptDes(final String encrypted, final String key) {
        try {
            // DES needs an 8-byte key, so the 16-byte MD5 digest is cut to intConstants[7], which
            // is 8 bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initBootstrapSpecs() {
        // Spec slots come from string slots in this order: spec 0 from string 2, spec 2 from 3,
        // spec 1 from 4 and spec 3 from 5.
        Toggle.bootstrapSpecs = new String[intConstants[4]];
        Toggle.bootstrapSpecs[intConstants[0]] = strings[intConstants[3]];
        Toggle.bootstrapSpecs[intConstants[3]] = strings[intConstants[2]];
        Toggle.bootstrapSpecs[intConstants[1]] = strings[intConstants[4]];
        Toggle.bootstrapSpecs[intConstants[2]] = strings[intConstants[5]];
        Toggle.classConstants = new Class[intConstants[0]];
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    @Override
    public String getSyntax() {
        // Returns the decrypted string in slot 0, or null if decrypting it failed.
        return strings[intConstants[0]];
    }

    /**
     * Uses cell 0 and spec "1", with target type (IModule)void. The first caller links the site,
     * and a LinkageError is cached so later calls rethrow it without retrying.
     */
    private static void toggleModule(final IModule module) {
        Linkage linkage = Linkage.cells.get(intConstants[0]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(intConstants[0], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", bootstrapType1()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(intConstants[0], null, linkageError);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(module);
        }
        catch (Throwable t) {
            // pass rethrows checked throwables unchecked, so the target's exceptions reach onCall
            // unchanged.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to bootstrapCallSite, which all four wrappers share. Reflective
     * failures are converted by failure so that they can be cached as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(intConstants[1]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(intConstants[1], MethodHandles.lookup().findStatic(Toggle.class, "bootstrapCallSite", bootstrapType0()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(intConstants[1], null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(intConstants[1], null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType0() {
        // Matches bootstrapCallSite's signature exactly, which findStatic requires.
        final Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameterArray);
    }

    private static MethodType bootstrapType1() {
        final Class<?>[] parameterArray = { IModule.class };
        return MethodType.methodType(Void.TYPE, parameterArray);
    }

    /**
     * Uses cell 2 and spec "0", with type (String)IModule. The result is cast back because
     * invokeExact returns the target's declared type.
     */
    private static IModule findModule(final String name) {
        Linkage linkage = Linkage.cells.get(intConstants[2]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(intConstants[2], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", bootstrapType2()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(intConstants[2], null, linkageError);
            }
        }
        try {
            return (IModule)((CallSite) linkage.get()).getTarget().invokeExact(name);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType bootstrapType2() {
        final Class<?>[] parameterArray = { String.class };
        return MethodType.methodType(IModule.class, parameterArray);
    }

    /**
     * Uses cell 3 and spec "3", with type (String)void.
     */
    private static void sendMessage(final String message) {
        Linkage linkage = Linkage.cells.get(intConstants[3]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(intConstants[3], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "3", bootstrapType3()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(intConstants[3], null, linkageError);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType bootstrapType3() {
        final Class<?>[] parameterArray = { String.class };
        return MethodType.methodType(Void.TYPE, parameterArray);
    }

    /**
     * Uses cell 4 and spec "2", with type (Toggle)String. onCall passes this.
     */
    private static String syntaxOf(final Toggle toggle) {
        Linkage linkage = Linkage.cells.get(intConstants[4]);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(intConstants[4], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", bootstrapType4()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(intConstants[4], null, linkageError);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(toggle);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType bootstrapType4() {
        final Class<?>[] parameterArray = { Toggle.class };
        return MethodType.methodType(String.class, parameterArray);
    }

    // Caches each resolved call site or the linkage error raised while resolving it.
    private static final class Linkage
    {
        /**
         * Five slots, one for each cell index 0 to 4 used by the wrappers above.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty slot, so the first stored entry wins a race. The
         * method returns whatever is now in the slot, which may be another thread's entry.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, linkageError));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every later use of the same cell.
                throw this.error;
            }
            return this.value;
        }

        /**
         * array holds the lookup, the name and the expected MethodType, in the order the wrappers
         * pass them.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object result = methodHandle.invokeWithArguments(array);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the type the wrapper will use with invokeExact, so a mismatched
                // target is rejected here rather than at call time.
                if (!((CallSite) result).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors, including the ones thrown above, pass through unchanged. Any other
                // throwable is wrapped in BootstrapMethodError, which the wrappers catch as a
                // LinkageError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap handle with at least two parameters whose first is a Lookup. It
         * invokes the handle and passes the result through identity on the class in array[2],
         * which casts it to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception maps
         * to IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError, with the original as its cause.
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
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * The unchecked cast to T lets any Throwable be thrown without being declared. The
         * RuntimeException return type lets callers write throw pass(t), although the method never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<Linkage>(5);
        }
    }
}

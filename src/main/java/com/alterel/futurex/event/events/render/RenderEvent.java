/*
 * Carries the tessellator and render position handed to render listeners, with getters and helpers
 * that shift the tessellator buffer's translation. Every field read and call on the Minecraft
 * types goes through a private static helper that lazily links a call site through the bootstrap
 * method, which resolves its target from a table of encoded member descriptors. Class
 * initialization must run in a fixed order: the integer table first, then string decoding, which
 * indexes through it, then the descriptor and class tables built from the decoded strings. Each
 * helper caches its linked site, or its linkage failure, in its own cell of Linkage.cells.
 */
package com.alterel.futurex.event.events.render;

import com.alterel.futurex.event.MinecraftEvent;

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

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.math.Vec3d;

public class RenderEvent extends MinecraftEvent {
    /**
     * Stored as given by the constructor; nothing here checks for null.
     */
    private final Tessellator tessellator;
    private final Vec3d renderPos;
    /**
     * Decoded strings; strings[0] is the split delimiter for descriptors and the other nine feed
     * bootstrapNames.
     */
    private static String[] strings;
    /**
     * Small integer constants read by index instead of as literals; the index is not the value,
     * e.g. ints[3] holds 2.
     */
    private static int[] ints;
    /**
     * Encoded member descriptors, selected by a call-site name parsed as an integer.
     */
    private static String[] bootstrapNames;
    /**
     * Field types for getter and setter descriptors, selected by the number in a descriptor's
     * fourth part.
     */
    private static Class[] bootstrapClasses;

    static {
        // The order matters: both later steps index through ints, and initBootstrapData copies
        // entries out of strings.
        initInts();
        decodeAndStoreStrings();
        initBootstrapData();
    }

    public RenderEvent(Tessellator tessellator, Vec3d renderPos) {
        this.tessellator = tessellator;
        this.renderPos = renderPos;
    }

    /**
     * Hashes the key text with MessageDigest and uses the whole digest as key bytes, then inits
     * the cipher in mode ints[3] = 2, which is Cipher.DECRYPT_MODE. The input is Base64-decoded,
     * decrypted and read as UTF-8. Any exception is printed and null is returned, so that strings
     * slot stays null.
     */
    private static String decryptCipher(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher clever = Cipher.getInstance("");
            clever.init(ints[3], secretKeySpec);
            return new String(clever.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String string, String string2) {
        try {
            // The digest is cut to ints[9] = 8 bytes, the DES key length; Arrays.copyOf would pad
            // a shorter digest with zero bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), ints[9]), "DES");
            Cipher clever = Cipher.getInstance("DES");
            clever.init(ints[3], secretKeySpec);
            return new String(clever.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String decryptXor(String string, String string2) {
        // The decoded bytes become UTF-8 text before the XOR, so the XOR works on UTF-16 chars,
        // not raw bytes.
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        // The key position starts at ints[0] = 0 and moves one step per char; with a 3-char key,
        // char 4 uses key[4 % 3] = key[1].
        int n = ints[0];
        char[] cArray2 = string.toCharArray();
        int n2 = cArray2.length;
        for (int i = ints[0]; RenderEvent.lessThan(i, n2); ++i) {
            char c = cArray2[i];
            // An empty key makes this modulo throw ArithmeticException as soon as the input has
            // any char.
            stringBuilder.append((char) (c ^ cArray[n % cArray.length]));
            ++n;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Reads through the call site in cell 0, typed (RenderEvent) to Tessellator; its target is the
     * member its descriptor resolves to.
     */
    public Tessellator getTessellator() {
        return RenderEvent.readTessellator(this);
    }

    /**
     * Two separate sites: cell 10 yields a Tessellator from this event, then cell 9 yields a
     * BufferBuilder from that Tessellator.
     */
    public BufferBuilder getBuffer() {
        Tessellator tessellator = RenderEvent.tessellatorForBuffer(this);
        return RenderEvent.tessellatorBuffer(tessellator);
    }

    public Vec3d getRenderPos() {
        return RenderEvent.readRenderPos(this);
    }

    /**
     * Each coordinate is negated before it reaches the buffer's translation setter, e.g. (10, 64,
     * -5) is passed on as (-10, -64, 5). Cells 6, 7 and 8 read x, y and z.
     */
    public void setTranslation(Vec3d translation) {
        BufferBuilder bufferBuilder = RenderEvent.bufferOf(this);
        RenderEvent.bufferSetTranslation(bufferBuilder, -RenderEvent.vecX(translation), -RenderEvent.vecY(translation), -RenderEvent.vecZ(translation));
    }

    /**
     * Reads a Vec3d from the event through cell 3, then passes it to the cell 2 site, whose type
     * (RenderEvent, Vec3d) to void matches setTranslation.
     */
    public void resetTranslation() {
        Vec3d vec3d = RenderEvent.renderPosForReset(this);
        RenderEvent.callSetTranslation(this, vec3d);
    }

    private static void initInts() {
        // The values are a permutation of 0 to 10, e.g. ints[2] = 3 and ints[6] = 9. They give the
        // array sizes: strings holds ints[10] = 10, bootstrapNames ints[6] = 9, bootstrapClasses
        // ints[2] = 3.
        ints = new int[11];
        RenderEvent.ints[0] = 0;
        RenderEvent.ints[1] = 1;
        RenderEvent.ints[2] = 3;
        RenderEvent.ints[3] = 2;
        RenderEvent.ints[4] = 4;
        RenderEvent.ints[5] = 5;
        RenderEvent.ints[6] = 9;
        RenderEvent.ints[7] = 7;
        RenderEvent.ints[8] = 6;
        RenderEvent.ints[9] = 8;
        RenderEvent.ints[10] = 10;
    }

    /**
     * Plain comparison wrappers used by the XOR loop and by the kind checks in bootstrap.
     */
    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static void decodeAndStoreStrings() {
        // Each of slots 0 to 9 is written exactly once; the index order looks shuffled only
        // because ints is not the identity.
        strings = new String[ints[10]];
        RenderEvent.strings[ints[0]] = decryptXor("", "");
        RenderEvent.strings[ints[1]] = decryptDes("", "");
        RenderEvent.strings[ints[3]] = decryptXor("", "");
        RenderEvent.strings[ints[2]] = decryptCipher("", "");
        RenderEvent.strings[ints[4]] = decryptCipher("", "");
        RenderEvent.strings[ints[5]] = decryptDes("", "");
        RenderEvent.strings[ints[8]] = decryptDes("", "");
        RenderEvent.strings[ints[7]] = decryptDes("", "");
        RenderEvent.strings[ints[9]] = decryptXor("", "");
        RenderEvent.strings[ints[6]] = decryptXor("", "");
    }

    /**
     * The call-site name is parsed as an integer that picks a descriptor. The descriptor is split
     * on strings[0], which String.split treats as a regex, into owner class, member name, a part
     * whose length is the kind code, and a method descriptor or class index. The methodType
     * argument is not checked here; Linkage.site compares it with the target afterwards.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        String[] stringArray;
        try {
            stringArray = bootstrapNames[Integer.parseInt(string)].split(strings[ints[0]]);
            Class<?> cls = Class.forName(stringArray[ints[0]]);
            String string2 = stringArray[ints[1]];
            MethodHandle methodHandle = null;
            // Kind codes: length 2 gives a virtual method, 0 or 1 a static method, 3 a getter, 4 a
            // static getter, 5 a setter, and anything longer a static setter.
            int n = stringArray[ints[2]].length();
            if (RenderEvent.lessOrEqual(n, ints[3])) {
                // Types in the descriptor are resolved with this class's loader.
                MethodType methodType2 = MethodType.fromMethodDescriptorString(stringArray[ints[3]], RenderEvent.class.getClassLoader());
                if (RenderEvent.equal(n, ints[3])) {
                    methodHandle = lookup.findVirtual(cls, string2, methodType2);
                } else {
                    methodHandle = lookup.findStatic(cls, string2, methodType2);
                }
            } else {
                // For fields the fourth part is an index; e.g. "1" selects Vec3d.class, so a kind
                // part of length 3 would link findGetter(owner, name, Vec3d.class).
                Class<?> clazz = bootstrapClasses[Integer.parseInt(stringArray[ints[3]])];
                if (RenderEvent.equal(n, ints[2])) {
                    methodHandle = lookup.findGetter(cls, string2, clazz);
                } else if (RenderEvent.equal(n, ints[4])) {
                    methodHandle = lookup.findStaticGetter(cls, string2, clazz);
                } else if (RenderEvent.equal(n, ints[5])) {
                    methodHandle = lookup.findSetter(cls, string2, clazz);
                } else {
                    methodHandle = lookup.findStaticSetter(cls, string2, clazz);
                }
            }
            // A ConstantCallSite fixes the target, so one link per cell is enough.
            return new ConstantCallSite(methodHandle);
        } catch (Exception exception) {
            // On failure null is returned; Linkage.site turns that into a BootstrapMethodError.
            exception.printStackTrace();
            return null;
        }
    }

    private static void initBootstrapData() {
        // Slots 0 to 8 each get one entry; strings[0] is left out because it is the delimiter, not
        // a descriptor.
        bootstrapNames = new String[ints[6]];
        RenderEvent.bootstrapNames[ints[7]] = strings[ints[1]];
        RenderEvent.bootstrapNames[ints[3]] = strings[ints[3]];
        RenderEvent.bootstrapNames[ints[8]] = strings[ints[2]];
        RenderEvent.bootstrapNames[ints[9]] = strings[ints[4]];
        RenderEvent.bootstrapNames[ints[5]] = strings[ints[5]];
        RenderEvent.bootstrapNames[ints[2]] = strings[ints[8]];
        RenderEvent.bootstrapNames[ints[1]] = strings[ints[7]];
        RenderEvent.bootstrapNames[ints[4]] = strings[ints[9]];
        RenderEvent.bootstrapNames[ints[0]] = strings[ints[6]];
        // Index 0 is Tessellator, 1 is Vec3d and 2 is the primitive double.
        bootstrapClasses = new Class[ints[2]];
        RenderEvent.bootstrapClasses[ints[0]] = Tessellator.class;
        RenderEvent.bootstrapClasses[ints[3]] = Double.TYPE;
        RenderEvent.bootstrapClasses[ints[1]] = Vec3d.class;
    }

    // Each call site is linked once through the bootstrap method and cached in its own cell.
    private static Tessellator readTessellator(RenderEvent event) {
        // Cells 0 to 11 belong one each to the helpers below; cell 1 holds the bootstrap handle
        // itself rather than a call site.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tessellatorGetterType()), null);
            } catch (LinkageError error) {
                // The failure is cached, so later calls rethrow the same error from get instead of
                // linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type; the cast and the RenderEvent argument match
            // tessellatorGetterType, which site checked against the target.
            return (Tessellator) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            // pass never returns normally, so this throw only satisfies the compiler while the
            // original throwable propagates unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the private static bootstrap through this class's own lookup, which can see private
     * members.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RenderEvent.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError so that one
                // cached error type covers every failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: (Lookup, String, MethodType) returning CallSite.
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, arrclass);
    }

    private static MethodType tessellatorGetterType() {
        Class<?>[] arrclass = new Class<?>[]{RenderEvent.class};
        return MethodType.methodType(Tessellator.class, arrclass);
    }

    /**
     * Cell 2; the target returns void, so nothing is cast.
     */
    private static void callSetTranslation(RenderEvent event, Vec3d vec3d) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setTranslationType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(event, vec3d);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType setTranslationType() {
        Class<?>[] arrclass = new Class<?>[]{RenderEvent.class, Vec3d.class};
        return MethodType.methodType(Void.TYPE, arrclass);
    }

    /**
     * Cell 3, linked separately from cell 11 even though both share renderPosGetterType.
     */
    private static Vec3d renderPosForReset(RenderEvent event) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", renderPosGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Vec3d) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType renderPosGetterType() {
        Class<?>[] arrclass = new Class<?>[]{RenderEvent.class};
        return MethodType.methodType(Vec3d.class, arrclass);
    }

    /**
     * Cell 4; the three doubles must stay primitive for invokeExact to match
     * bufferTranslationType.
     */
    private static void bufferSetTranslation(BufferBuilder bufferBuilder, double d, double d2, double d3) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bufferTranslationType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(bufferBuilder, d, d2, d3);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType bufferTranslationType() {
        Class<?>[] arrclass = new Class<?>[]{BufferBuilder.class, Double.TYPE, Double.TYPE, Double.TYPE};
        return MethodType.methodType(Void.TYPE, arrclass);
    }

    /**
     * Cell 5, used only by setTranslation.
     */
    private static BufferBuilder bufferOf(RenderEvent event) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bufferGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (BufferBuilder) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType bufferGetterType() {
        Class<?>[] arrclass = new Class<?>[]{RenderEvent.class};
        return MethodType.methodType(BufferBuilder.class, arrclass);
    }

    /**
     * vecX, vecY and vecZ share coordinateType but use cells 6, 7 and 8, so each links its own
     * descriptor.
     */
    private static double vecX(Vec3d vec3d) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", coordinateType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec3d);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType coordinateType() {
        Class<?>[] arrclass = new Class<?>[]{Vec3d.class};
        return MethodType.methodType(Double.TYPE, arrclass);
    }

    private static double vecY(Vec3d vec3d) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", coordinateType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec3d);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double vecZ(Vec3d vec3d) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", coordinateType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec3d);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; takes a Tessellator, not the event.
     */
    private static BufferBuilder tessellatorBuffer(Tessellator tessellator) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tessellatorBufferType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (BufferBuilder) ((CallSite) linked.get()).getTarget().invokeExact(tessellator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType tessellatorBufferType() {
        Class<?>[] arrclass = new Class<?>[]{Tessellator.class};
        return MethodType.methodType(BufferBuilder.class, arrclass);
    }

    /**
     * Cell 10, linked apart from cell 0 even though the type is the same.
     */
    private static Tessellator tessellatorForBuffer(RenderEvent event) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tessellatorGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Tessellator) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, behind getRenderPos.
     */
    private static Vec3d readRenderPos(RenderEvent event) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", renderPosGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Vec3d) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * An immutable record per cell holding either a linked value or the error that linking raised.
     */
    private static final class Linkage {
        /**
         * Twelve cells, indices 0 to 11, each used by exactly one helper above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored record; a thread that loses the race drops its
            // own result and returns the winner's, so all callers see the same link.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link keeps failing without
         * retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
         * result must be a CallSite whose target type equals it exactly. Errors pass through as
         * they are and any other throwable is wrapped in BootstrapMethodError, which the helpers'
         * LinkageError catch caches.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it had
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable, checked ones included, is rethrown unchanged;
         * the RuntimeException return type lets callers write throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

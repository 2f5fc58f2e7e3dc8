/*
 * Changes a float field on the game's Timer object according to a speed factor, and restores it to
 * 50 on request. It does not touch the Minecraft instance or its Timer directly. The static
 * initializer first builds integer constants, then decrypted strings, then member spec and field
 * type tables. Each accessor links a call site once through the bootstrap method, caches it in a
 * CallLinkage cell and calls its handle. useTimer and resetTime use separate accessor pairs, so
 * each links and caches its own sites.
 */
package com.alterel.futurex.utils;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;

public class WorldTimer {
    /**
     * Speed factor; 1.0 means no override, and it is only read by useTimer.
     */
    private float OverrideSpeed;

    public WorldTimer()
    {
        this.OverrideSpeed = 1.0F;
    }

    /**
     * Stores the factor and applies it at once, so the Timer changes on the same call.
     */
    public void SetOverrideSpeed(float speed)
    {
        this.OverrideSpeed = speed;
        useTimer();
    }

    /**
     * Writes 50 back unconditionally, whatever OverrideSpeed holds; it goes through cells 8 and 7,
     * not the cells useTimer uses.
     */
    public void resetTime()
    {
        linkGetTimer2(linkGetMinecraft2()).field_194149_e = 50.0F;

    }

    private void useTimer()
    {
        // Only speeds above 0.1 and not exactly 1 write anything; otherwise the field keeps its
        // previous value until resetTime. The lower bound also keeps the divisor from being zero
        // or negative.
        if (OverrideSpeed != 1.0F && OverrideSpeed > 0.1F)
        {
            // Divides 50 by the speed, so speed 2 gives 25 and speed 0.5 gives 100.
            linkGetTimer(linkGetMinecraft()).field_194149_e = 50.0F / OverrideSpeed;
        }
    }

    /**
     * Four entries, each a delimited spec that bootstrapCallSite splits into class name, member
     * name, descriptor or field type index, and kind.
     */
    private static String[] memberSpecs;
    /**
     * Filled first by the static initializer because every other table is sized and indexed
     * through it; the values come out as 0, 1, 3, 2, 4, 5, 8.
     */
    private static int[] constants;
    /**
     * Indexed by the number in a field spec: 0 is float, 1 is Minecraft, 2 is Timer.
     */
    private static Class[] fieldTypes;
    /**
     * strings[0] is the delimiter for splitting member specs; entries 1 to 4 become the specs
     * themselves.
     */
    private static String[] strings;

    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean equalInts(int a, int b) {
        return a == b;
    }

    /**
     * Hashes the password, uses the digest as the key and decrypts the Base64 input; any failure
     * prints the trace and returns null.
     */
    private static String decryptDes(String value, String password) {
        try {
            byte[] des = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(des, "");
            Cipher cipher = Cipher.getInstance("");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Same as decryptDes, except the digest is cut to its first 8 bytes, the key length DES needs.
     */
    private static String decryptDesTrimmed(String value, String password) {
        try {
            byte[] des = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(des, constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the target, then XORs each char with the key, cycling through the key: with a
     * two-char key, the third char uses key[0] again.
     */
    private static String decodeXor(String target, String key) {
        target = new String(Base64.getDecoder().decode(target.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder tempStr = new StringBuilder();

        char[] keyChar = key.toCharArray();
        // constants[0] is 0, so the key cycle starts at its first char.
        int index = constants[0];
        for(char targetChar : target.toCharArray()) {
            tempStr.append((char) (targetChar ^ keyChar[index % keyChar.length]));
            index++;
        }

        return String.valueOf(tempStr);
    }

    private static void initStringConstants() {
        // Five slots, indexes 0 to 4, each filled exactly once below.
        strings = new String[constants[5]];
        strings[constants[0]] = decryptDes("", "");
        strings[constants[1]] = decryptDes("", "");
        strings[constants[3]] = decodeXor("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[4]] = decryptDesTrimmed("", "");
    }

    private static void initIntConstants() {
        constants = new int[7];
        // Both sides evaluate to 87 and -88 (the complement of 87), so the AND is 0.
        constants[0] = (177 + 127 - 273 + 197 ^ 176 + 111 - 111 + 3) & (150 ^ 131 ^ (199 ^ 133) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        constants[4] = 65 ^ 69;
        constants[5] = 57 ^ 60;
        // 98^24 is 122 and 126^12 is 114; their XOR is 8.
        constants[6] = 98 ^ 24 ^ (126 ^ 12);
    }

    private static void initMemberTables() {
        // Resolved indexes put strings[1], strings[2], strings[3] and strings[4] into slots 0, 1,
        // 3 and 2.
        memberSpecs = new String[constants[4]];
        memberSpecs[constants[0]] = strings[constants[1]];
        memberSpecs[constants[2]] = strings[constants[3]];
        memberSpecs[constants[1]] = strings[constants[2]];
        memberSpecs[constants[3]] = strings[constants[4]];
        fieldTypes = new Class[constants[2]];
        fieldTypes[constants[3]] = net.minecraft.util.Timer.class;
        fieldTypes[constants[1]] = Minecraft.class;
        fieldTypes[constants[0]] = Float.TYPE;
    }

    static {
        // Order matters: the string and member tables index through constants, and memberSpecs
        // copies from strings.
        initIntConstants();
        initStringConstants();
        initMemberTables();
    }

    // Resolves a member spec (class, name, kind, descriptor or field type index) into a method or field handle
    private static CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType)
            throws NoSuchMethodException, IllegalAccessException
    {
        try
        {
            // The call site name is parsed as an integer index into memberSpecs, so a non-numeric
            // name fails here and lands in the catch.
            String[] members = memberSpecs[Integer.parseInt(methodName)].split(strings[0]);

            Class<?> microClass = Class.forName(members[constants[0]]);
            String microName = members[constants[1]];
            MethodHandle mcMethodHandle = null;
            // The kind is encoded by the length of spec field 3: length 2 is a virtual method, 0
            // or 1 a static method, 3 a getter, 4 a static getter, 5 a setter, any other a static
            // setter.
            int callType = members[constants[2]].length();

            if (lessOrEqual(callType, constants[3])) {

                // For methods, spec field 2 is a JVM descriptor string, resolved with this class's
                // loader.
                MethodType desc = MethodType.fromMethodDescriptorString(members[constants[3]], WorldTimer.class.getClassLoader());
                if (equalInts(callType, constants[3])) {
                    mcMethodHandle = lookup.findVirtual(microClass, microName, desc);
                } else {
                    mcMethodHandle = lookup.findStatic(microClass, microName, desc);
                }

            } else {

                // For fields, spec field 2 is an index into fieldTypes giving the field's type.
                Class returnType = fieldTypes[Integer.parseInt(members[constants[3]])];

                if (equalInts(callType, constants[2])) {
                    mcMethodHandle = lookup.findGetter(microClass, microName, returnType);
                } else {
                    if (equalInts(callType, constants[4])) {
                        mcMethodHandle = lookup.findStaticGetter(microClass, microName, returnType);
                    } else {
                        if (equalInts(callType, constants[5])) {
                            mcMethodHandle = lookup.findSetter(microClass, microName, returnType);
                        } else {
                            mcMethodHandle = lookup.findStaticSetter(microClass, microName, returnType);
                        }
                    }
                }
            }
            return new ConstantCallSite(mcMethodHandle);

        }
        catch (Exception exception) {
            // Any lookup failure is printed and null is returned instead of a CallSite;
            // CallLinkage.site then turns that into a ClassCastException wrapped in
            // BootstrapMethodError.
            exception.printStackTrace();
            return null;
        }
    }

    // Caches each linked call site (or the linkage error) once per cell
    private static final class CallLinkage {
        /**
         * Ten slots; the accessors use cells 1, 4, 5, 7 and 8.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a cell, and get returns that value,
         * so threads racing to link all end up with the same result.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each later
         * time without retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Checks that the bootstrap really returned a CallSite whose target type equals the
         * requested type in args[2]; Errors pass through and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first, then casts its result to the type in args[2]
         * through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * Reuses a LinkageError cause if there is one; otherwise each later matching test
         * overwrites the default IncompatibleClassChangeError with a more specific error.
         */
        static LinkageError failure(ReflectiveOperationException fault) {
            if (fault.getCause() instanceof LinkageError) return (LinkageError) fault.getCause();
            LinkageError error = new IncompatibleClassChangeError(fault.getMessage());
            if (fault instanceof IllegalAccessException) error = new IllegalAccessError(fault.getMessage());
            if (fault instanceof NoSuchMethodException) error = new NoSuchMethodError(fault.getMessage());
            if (fault instanceof NoSuchFieldException) error = new NoSuchFieldError(fault.getMessage());
            error.initCause(fault.getCause() == null ? fault : fault.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Finds this class's static bootstrap method of type (Lookup, String, MethodType) returning
     * CallSite, and caches it in cell 1, or caches the failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle res = MethodHandles.lookup().findStatic(WorldTimer.class, "", bootstrapType());
                linkage = CallLinkage.keep(1, res, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] hc = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, hc);
    }

    /**
     * Links a (Minecraft)Timer site in cell 4 on first use, then calls it with the given instance.
     */
    private static net.minecraft.util.Timer linkGetTimer(Minecraft minecraft) {
        Object result = null;
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                MethodType mt = getTimerType();
                result = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mt);
                linkage = CallLinkage.keep(4, result, null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        MethodHandle handle = site.getTarget();
        try {
            // invokeExact requires the cast and argument types to match getTimerType exactly, or
            // it throws WrongMethodTypeException.
            return (net.minecraft.util.Timer) handle.invokeExact(minecraft);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType getTimerType() {
        Class[] argsCls = {Minecraft.class};
        return MethodType.methodType(net.minecraft.util.Timer.class, argsCls);
    }

    /**
     * Links a no-argument site returning Minecraft in cell 5 and calls it.
     */
    private static Minecraft linkGetMinecraft() {
        Object result = null;
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                MethodType mt = getMinecraftType();
                result = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mt);
                linkage = CallLinkage.keep(5, result, null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        MethodHandle handle = site.getTarget();
        try {
            return (Minecraft) handle.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType getMinecraftType() {
        Class[] argsCls = {};
        return MethodType.methodType(Minecraft.class, argsCls);
    }

    /**
     * Same as linkGetTimer, but cached in cell 7 for resetTime.
     */
    private static net.minecraft.util.Timer linkGetTimer2(Minecraft minecraft) {
        Object result = null;
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                MethodType mt = getTimerType();
                result = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mt);
                linkage = CallLinkage.keep(7, result, null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        MethodHandle handle = site.getTarget();
        try {
            return (net.minecraft.util.Timer) handle.invokeExact(minecraft);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same as linkGetMinecraft, but cached in cell 8 for resetTime.
     */
    private static Minecraft linkGetMinecraft2() {
        Object result = null;
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                MethodType mt = getMinecraftType();
                result = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mt);
                linkage = CallLinkage.keep(8, result, null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(8, null, e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        MethodHandle handle = site.getTarget();
        try {
            return (Minecraft) handle.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}

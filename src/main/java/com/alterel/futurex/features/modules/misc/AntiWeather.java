/*
 * On each tick, unless a check on the module returns true, reads the client world through one
 * linked call, and when a second call on that world returns true, passes the world with 0.0F to a
 * third. Each such call goes through a private static stub that resolves its target lazily. The
 * stub runs the bootstrap method against a numbered nameTable entry, caches the resulting call
 * site or LinkageError in its own slot of Linkage.cells, and then invokes the site's target
 * exactly. The static initializer fills constants, then strings, then nameTable and classTable, so
 * every table is ready before any stub can run.
 */
package com.alterel.futurex.features.modules.misc;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;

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
import net.minecraft.client.multiplayer.WorldClient;

@Module.Info(name = "AntiWeather", description = "Removes rain from your world", category = Category.MISC)
public class AntiWeather extends Module {
    @Override
    public void onTick() {
        // The stub's boolean is turned into 1 or 0 and back by isTrue. A true result ends the tick
        // before the world is looked at.
        if (isTrue(isSuppressed(this) ? 1 : 0)) return;
        // getWorld and getMinecraft use cells 3 and 4, while getWorld2 and getMinecraft2 use cells
        // 6 and 7. Both pairs link the same nameTable entries "2" and "1" but each keeps its own
        // cached site.
        if (isTrue(isRaining(getWorld(getMinecraft())) ? 1 : 0)) {
            setRainStrength(getWorld2(getMinecraft2()), 0.0F);
        }
    }

    /**
     * Holds six decrypted entries, since constants[6] is 6. Entry 0 is the separator that
     * bootstrap splits on, and entries 1 to 5 are copied into nameTable.
     */
    private static String[] strings;
    /**
     * Holds five link descriptions, indexed by the numeric name a stub passes to bootstrap. It is
     * filled by permuting strings 1 to 5.
     */
    private static String[] nameTable;
    /**
     * Holds field types for getter and setter links, picked by the index in part 2 of a
     * description: 0 is Minecraft and 1 is WorldClient.
     */
    private static Class[] classTable;
    /**
     * Holds the values 0, 1, 3, 2, 4, 5, 6, 8 at indices 0 to 7. They serve as array indices,
     * array sizes, the DES key length and the cipher mode.
     */
    private static int[] constants;

    private static boolean isTrue(int value) {
        return value != 0;
    }

    static {
        // The order is required: initStrings sizes and indexes its array with constants, and
        // initNameTable copies from strings, so each step needs the one before it.
        initConstants();
        initStrings();
        initNameTable();
    }

    /**
     * Cell 0 caches the link for entry "0" with type (AntiWeather)boolean. The first call runs
     * bootstrap, and a LinkageError from that, including the BootstrapMethodError raised by
     * Linkage.site, is cached as well. get() then rethrows the cached error on every later call
     * instead of retrying.
     */
    private static boolean isSuppressed(AntiWeather module) {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(0);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        0,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", bootstrapType1()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the (boolean) cast so that the symbolic type matches the site's
            // (AntiWeather)boolean exactly. Any throwable from the target is rethrown unchanged
            // through pass, whether it is checked or not.
            return (boolean) ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact(module);
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches a handle to the bootstrap method itself. A failed lookup is converted by
     * Linkage.failure and stored, so every stub that later needs the handle fails with that same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(1);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(AntiWeather.class, "bootstrap", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperationException) {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        1,
                        null,
                        AntiWeather.Linkage.failure(reflectiveOperationException)
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) antiWeather_linkage.get();
    }

    /**
     * Matches bootstrap's declared signature (Lookup, String, MethodType)CallSite, which
     * findStatic requires exactly.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType bootstrapType1() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{AntiWeather.class});
    }

    /**
     * Follows the same pattern as isSuppressed, using cell 2, entry "3" and type
     * (WorldClient)boolean.
     */
    private static boolean isRaining(WorldClient world) {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(2);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        2,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "3", rainCheckType()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact(world);
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    private static MethodType rainCheckType() {
        return MethodType.methodType(Boolean.TYPE, new Class[]{WorldClient.class});
    }

    /**
     * Uses cell 3, entry "2" and type (Minecraft)WorldClient. The result is cast back to
     * WorldClient so invokeExact sees the exact return type.
     */
    private static WorldClient getWorld(Minecraft minecraft) {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(3);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        3,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", worldType()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (WorldClient) ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    private static MethodType worldType() {
        return MethodType.methodType(WorldClient.class, new Class[]{Minecraft.class});
    }

    /**
     * Uses cell 4 and entry "1" with a no-argument type returning Minecraft.
     */
    private static Minecraft getMinecraft() {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(4);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        4,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", minecraftType()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (Minecraft) ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    private static MethodType minecraftType() {
        return MethodType.methodType(Minecraft.class, new Class[0]);
    }

    /**
     * Uses cell 5 and entry "4" with type (WorldClient, float)void.
     */
    private static void setRainStrength(WorldClient world, float strength) {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(5);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        5,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "4", rainStrengthType()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(5, null, linkageError);
            }
        }
        // Calling this as a plain statement with no cast gives invokeExact the symbolic type
        // (WorldClient, float)void, which matches the site.
        try {
            ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact(world, strength);
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    private static MethodType rainStrengthType() {
        Class[] parameters = new Class[2];
        parameters[0] = WorldClient.class;
        parameters[1] = Float.TYPE;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Uses cell 6 and is otherwise identical to getWorld.
     */
    private static WorldClient getWorld2(Minecraft minecraft) {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(6);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        6,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", worldType()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (WorldClient) ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 7 and is otherwise identical to getMinecraft.
     */
    private static Minecraft getMinecraft2() {
        AntiWeather.Linkage antiWeather_linkage = AntiWeather.Linkage.cells.get(7);
        if (antiWeather_linkage == null) {
            try {
                antiWeather_linkage = AntiWeather.Linkage.keep(
                        7,
                        AntiWeather.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", minecraftType()),
                        null
                );
            } catch (LinkageError linkageError) {
                antiWeather_linkage = AntiWeather.Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (Minecraft) ((CallSite) antiWeather_linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw AntiWeather.Linkage.pass(throwable);
        }
    }

    /**
     * Each expression reduces to a fixed value. For example, entry 0 is (0xf^7) & ~(0xb2^0xba) = 8
     * & ~8 = 0, entry 4 is 0x5b^0x5f = 4, and entry 7 is 0x0c^0x04 = 8.
     */
    private static void initConstants() {
        constants = new int[8];
        AntiWeather.constants[0] = (0xf ^ 7) & ~(0xb2 ^ 0xba);
        AntiWeather.constants[1] = " ".length();
        AntiWeather.constants[2] = "   ".length();
        AntiWeather.constants[3] = "  ".length();
        AntiWeather.constants[4] = 6 ^ 0x5d ^ (0x11 ^ 0x4e);
        AntiWeather.constants[5] = 54 ^ 51;
        AntiWeather.constants[6] = 0x2a ^ 0x35 ^ (0x55 ^ 0x4c);
        AntiWeather.constants[7] = 0x74 ^ 0x78 ^ (0x2d ^ 0x29);
    }

    /**
     * Fills the six slots with Base64 text, using DES for slots 0, 2 and 3 and Blowfish for slots
     * 1, 4 and 5, each with its own password. A decryption that fails leaves null in its slot.
     */
    private static void initStrings() {
        strings = new String[AntiWeather.constants[6]];
        AntiWeather.strings[AntiWeather.constants[0]] = decryptDes("sxvLiq1zrQk=", "FApCp");
        AntiWeather.strings[AntiWeather.constants[1]] = decryptBlowfish(
                "vjx34t/uXrPN/NFL3x4/InlTy3LpBqS7CqOMgbTAXuUxNRtIl/0PjIvbD903BpnKIRMgKDzxl8M=",
                "nGHAL"
        );
        AntiWeather.strings[AntiWeather.constants[3]] = decryptDes(
                "gz67XOYvJzNgREGuaSJmQXHhqY/H/bfkh6ogc0WKggQ55gnQmWC6tOALdQCyaz6qW8dHfW5xdzCKl3CNKDvMnw==",
                "WhHiX"
        );
        AntiWeather.strings[AntiWeather.constants[2]] = decryptDes(
                "KWW6bkhtd2flSEjaX0zZJZBLBp9FiB1x+nMWV64b0fLRnIOlF6HKFhacUE6yeAzfVkveLg6ZAE09dK5Op7V6E+hsXB7ZgZbp",
                "fcQVD"
        );
        AntiWeather.strings[AntiWeather.constants[4]] = decryptBlowfish(
                "CYNCf81y6n/a40h8SY/+0wdI7QD9NQo/pu0y8kLn0TFEI3Ajl3oEaKVtHG2T2N+QQwrpO3mXtNoiR4OFLsOxWrnQx3oCZWib",
                "BGzkO"
        );
        AntiWeather.strings[AntiWeather.constants[5]] = decryptBlowfish(
                "mDzyXMPWtwEpIwZgfKvYeXtt+xVv6cX2/LRx8BPG645e+0AjRkYSG0XnimeuprkCFIsyruNVqydWLzEkUh54vzJGw+XmsXO5",
                "YWTgd"
        );
    }

    /**
     * Builds the key from the MD5 digest of the UTF-8 password, cut to its first 8 bytes
     * (constants[7]), which is the DES key length. Mode 2 (constants[3]) is Cipher.DECRYPT_MODE.
     * The input is decoded from Base64 and the plaintext is read as UTF-8.
     */
    private static String decryptDes(String encrypted, String password) {
        String s;
        block2:
        {
            try {
                SecretKeySpec key = new SecretKeySpec(
                        Arrays.copyOf(
                                MessageDigest.getInstance("MD5")
                                        .digest(password.getBytes(StandardCharsets.UTF_8)),
                                AntiWeather.constants[7]
                        ),
                        "DES"
                );
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(AntiWeather.constants[3], key);
                s = new String(
                        cipher.doFinal(
                                Base64.getDecoder()
                                        .decode(encrypted.getBytes(StandardCharsets.UTF_8))
                        ),
                        StandardCharsets.UTF_8
                );
            } catch (Exception e) {
                // Any exception, such as bad Base64 or bad padding, is printed and null is
                // returned instead of being thrown.
                e.printStackTrace();
                s = null;
                break block2;
            }
        }
        return s;
    }

    /**
     * Works like decryptDes, except that the whole 16-byte MD5 digest is used as the Blowfish key.
     */
    private static String decryptBlowfish(String encrypted, String password) {
        String s;
        block2:
        {
            try {
                SecretKeySpec key = new SecretKeySpec(
                        MessageDigest.getInstance("MD5")
                                .digest(password.getBytes(StandardCharsets.UTF_8)),
                        "Blowfish"
                );
                Cipher cipher = Cipher.getInstance("Blowfish");
                cipher.init(AntiWeather.constants[3], key);
                s = new String(
                        cipher.doFinal(
                                Base64.getDecoder()
                                        .decode(encrypted.getBytes(StandardCharsets.UTF_8))
                        ),
                        StandardCharsets.UTF_8
                );
            } catch (Exception e) {
                e.printStackTrace();
                s = null;
                break block2;
            }
        }
        return s;
    }

    /**
     * With the constants resolved, the assignments are nameTable[2]=strings[1], [1]=strings[2],
     * [4]=strings[3], [3]=strings[4] and [0]=strings[5]. So a stub asking for entry "3" reads
     * strings[4].
     */
    private static void initNameTable() {
        nameTable = new String[AntiWeather.constants[5]];
        AntiWeather.nameTable[AntiWeather.constants[3]] = AntiWeather.strings[AntiWeather.constants[1]];
        AntiWeather.nameTable[AntiWeather.constants[1]] = AntiWeather.strings[AntiWeather.constants[3]];
        AntiWeather.nameTable[AntiWeather.constants[4]] = AntiWeather.strings[AntiWeather.constants[2]];
        AntiWeather.nameTable[AntiWeather.constants[2]] = AntiWeather.strings[AntiWeather.constants[4]];
        AntiWeather.nameTable[AntiWeather.constants[0]] = AntiWeather.strings[AntiWeather.constants[5]];
        // Has two slots (constants[3]), enough for the indices 0 and 1 that field descriptions can
        // name.
        classTable = new Class[AntiWeather.constants[3]];
        AntiWeather.classTable[AntiWeather.constants[1]] = WorldClient.class;
        AntiWeather.classTable[AntiWeather.constants[0]] = Minecraft.class;
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    // Resolves a call site from a name table entry: owner class, member name and a descriptor or field type index;
    // the length of the third part selects the kind of member handle.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType type)
            throws NoSuchMethodException, IllegalAccessException {
        CallSite callSite;
        block2:
        {
            try {
                // Splits the entry on strings[0] into four parts. Part 0 is a class name, part 1 a
                // member name, part 2 a method descriptor or classTable index, and part 3 a marker
                // whose length picks the kind of lookup.
                String[] callerInfo = AntiWeather.nameTable[Integer.parseInt(index)]
                        .split(AntiWeather.strings[AntiWeather.constants[0]]);
                Class<?> caller = Class.forName(callerInfo[AntiWeather.constants[0]]);
                String methodName = callerInfo[AntiWeather.constants[1]];
                MethodHandle result = null;
                int length = callerInfo[AntiWeather.constants[2]].length();
                // A marker longer than 2 means a field, and part 2 is then parsed as a classTable
                // index. Length 3 gives a getter, 4 a static getter, 5 a setter, and anything
                // longer a static setter.
                if (!isLessOrEqual(length, AntiWeather.constants[3])) {
                    Class<?> fieldType = AntiWeather.classTable[Integer.parseInt(callerInfo[AntiWeather.constants[3]])];
                    if (isEqual(length, AntiWeather.constants[2])) {
                        result = lookup.findGetter(caller, methodName, fieldType);
                        if (-(0xab ^ 0xae) >= 0) {
                            return null;
                        }
                    } else if (isEqual(length, AntiWeather.constants[4])) {
                        result = lookup.findStaticGetter(caller, methodName, fieldType);
                    } else if (isEqual(length, AntiWeather.constants[5])) {
                        result = lookup.findSetter(caller, methodName, fieldType);
                        if (((0xDD ^ 0x9A) & ~(0x5A ^ 0x1F)) << "   ".length() < "".length()) {
                            return null;
                        }
                    } else {
                        result = lookup.findStaticSetter(caller, methodName, fieldType);
                    }
                } else {
                    // A marker of length 2 or less means a method, and part 2 is parsed as a
                    // descriptor with this class's loader. Length 2 gives findVirtual, while 0 or
                    // 1 gives findStatic.
                    MethodType methodType = MethodType.fromMethodDescriptorString(
                            callerInfo[AntiWeather.constants[3]],
                            AntiWeather.class.getClassLoader()
                    );
                    if (isEqual(length, AntiWeather.constants[3])) {
                        result = lookup.findVirtual(caller, methodName, methodType);
                        if ((0x4B ^ 0x18) << "   ".length() <= 0) {
                            return null;
                        }
                    } else {
                        result = lookup.findStatic(caller, methodName, methodType);
                    }
                }
                // A ConstantCallSite fixes the target for good, and Linkage.site then checks that
                // its type equals the type the stub requested.
                callSite = new ConstantCallSite(result);
            } catch (Exception e) {
                e.printStackTrace();
                callSite = null;
                break block2;
            }
        }
        return callSite;
    }

    private static boolean isLessOrEqual(int value, int limit) {
        return value <= limit;
    }

    /**
     * Holds one resolved value, or the LinkageError from resolving it. cells gives each of the
     * eight stubs a slot that is written once and shared across threads.
     */
    private static final class Linkage {
        private final Object value;
        private final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a cell wins; later ones are dropped.
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is empty, so threads that race here all
            // return the same stored Linkage, even if each of them ran bootstrap.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes bootstrap with (lookup, name, type), so arguments[2] is the requested
         * MethodType. Errors pass through untouched, while other throwables are wrapped in
         * BootstrapMethodError, a LinkageError that the stubs catch and cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with Lookup first. It invokes
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns a LinkageError cause as it is; otherwise it builds the matching error, with
         * later checks overriding earlier ones. For example, NoSuchMethodException gives
         * NoSuchMethodError, and unrecognised types give IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is set to the exception's own cause when it has one, and otherwise to the
            // exception itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * The cast to T is unchecked, so the original throwable, even a checked one, leaves
         * without needing a throws clause at the call site. The method never returns; its
         * RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Runs once per client tick and acts on the client player through call sites that are linked at
 * runtime instead of through direct calls. If either of two boolean checks on the player holds, it
 * writes 0.1 to field_70181_x; otherwise, if a third check holds, it makes one void call on the
 * player. Each helper asks indy for the call site in its own cell of Linkage.cells and links it
 * through bootstrap the first time, which resolves a member from the strings and classes tables.
 * The static initializer has to fill encoderKeys first, then decryptedStrings, then strings and
 * classes, because each step reads the one before it.
 */
package com.alterel.futurex.features.modules.player;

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
import net.minecraft.client.entity.EntityPlayerSP;

@Module.Info(
        name = "AutoJump",
        category = Category.PLAYER,
        description = "Automatically jumps if possible")
public class AutoJump extends Module {

    @Override
    public void onTick() {
        // The || short-circuits, so cells 4, 5 and 6 are linked and invoked only when the check in
        // cell 0 is false. Each check fetches the Minecraft instance and the player again through
        // its own cells.
        if (isPlayerFlagOne(readPlayer1(readMinecraft2())) || isPlayerFlagTwo(readPlayer4(readMinecraft5()))) {
            // The field is assigned directly, not through a call site, on the player obtained
            // through cells 14 and 13.
            readPlayer12(readMinecraft13()).field_70181_x = 0.1;
        } else if (isPlayerFlagThree(readPlayer7(readMinecraft8()))) {
            // This call is reached only when both earlier checks are false and the check in cell 7
            // is true.
            jump9(readPlayer10(readMinecraft11()));
        }
    }

    // Resolves a call site from the descriptor table: owner, member name, descriptor or class index, and a kind marker
    private static CallSite bootstrap(
            MethodHandles.Lookup callerClass,
            String dynMethodName,
            MethodType dynMethodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            // The call-site name is parsed as an index into strings, and that entry is split on
            // the separator in decryptedStrings[0] into owner class, member name, descriptor or
            // class index, and kind marker.
            String[] data = strings[Integer.parseInt(dynMethodName)].split(decryptedStrings[0]);
            Class<?> owner = Class.forName(data[0]);
            String name = data[1];

            MethodHandle mh = null;
            // Only the length of the fourth part matters. Length 2 finds a virtual method and 0 or
            // 1 a static method. Length 3, 4 and 5 find an instance getter, static getter and
            // instance setter, and anything longer a static setter.
            int kind = data[3].length();
            if (kind <= 2) {
                MethodType type = MethodType.fromMethodDescriptorString(data[2], AutoJump.class.getClassLoader());

                if (kind == 2) {
                    mh = callerClass.findVirtual(owner, name, type);
                } else {
                    mh = callerClass.findStatic(owner, name, type);
                }
            } else {
                // For fields the third part indexes classes, so "1" gives EntityPlayerSP, "2"
                // gives double and "3" gives boolean.
                Class<?> type = classes[Integer.parseInt(data[2])];

                if (kind == 3) {
                    mh = callerClass.findGetter(owner, name, type);
                } else if (kind == 4) {
                    mh = callerClass.findStaticGetter(owner, name, type);
                } else if (kind == 5) {
                    mh = callerClass.findSetter(owner, name, type);
                } else {
                    mh = callerClass.findStaticSetter(owner, name, type);
                }
            }

            return new ConstantCallSite(mh);
        } catch (Exception e) {
            // Any failure is printed and null is returned. site then rejects the null as not a
            // CallSite and wraps that in a BootstrapMethodError.
            e.printStackTrace();
        }

        return null;
    }

    private static EntityPlayerSP readPlayer1(Minecraft o) {
        try {
            // invokeExact needs the cast and the argument to match the cell's type,
            // (Minecraft)EntityPlayerSP, exactly. Any Throwable leaves through callerThrow without
            // being wrapped.
            return (EntityPlayerSP) indy((byte) 2, "").getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static EntityPlayerSP readPlayer4(Minecraft o) {
        try {
            return (EntityPlayerSP) indy((byte) 5, "").getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static EntityPlayerSP readPlayer10(Minecraft o2) {
        try {
            return (EntityPlayerSP) indy((byte) 11, "").getTarget().invokeExact(o2);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static EntityPlayerSP readPlayer7(Minecraft o8) {
        try {
            return (EntityPlayerSP) indy((byte) 8, "").getTarget().invokeExact(o8);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static EntityPlayerSP readPlayer12(Minecraft m) {
        try {
            return (EntityPlayerSP) indy((byte) 13, "").getTarget().invokeExact(m);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    /**
     * Cells 3, 6, 9, 12 and 14 all have the no-argument type that returns Minecraft. Each is
     * linked and cached on its own.
     */
    private static Minecraft readMinecraft13() {
        try {
            return (Minecraft) indy((byte) 14, "").getTarget().invokeExact();
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static Minecraft readMinecraft2() {
        try {
            return (Minecraft) indy((byte) 3, "").getTarget().invokeExact();
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static Minecraft readMinecraft5() {
        try {
            return (Minecraft) indy((byte) 6, "").getTarget().invokeExact();
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static Minecraft readMinecraft8() {
        try {
            return (Minecraft) indy((byte) 9, "").getTarget().invokeExact();
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static Minecraft readMinecraft11() {
        try {
            return (Minecraft) indy((byte) 12, "").getTarget().invokeExact();
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    /**
     * Cell 10 is the only cell with a void type, so no cast is applied to the result.
     */
    private static void jump9(EntityPlayerSP p) {
        try {
            indy((byte) 10, "").getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    /**
     * Cells 0, 4 and 7 share the type (EntityPlayerSP)boolean, and the (boolean) cast is needed
     * for invokeExact to match it.
     */
    private static boolean isPlayerFlagOne(EntityPlayerSP p) {
        try {
            return (boolean) indy((byte) 0, "").getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static boolean isPlayerFlagTwo(EntityPlayerSP p) {
        try {
            return (boolean) indy((byte) 4, "").getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    private static boolean isPlayerFlagThree(EntityPlayerSP p9) {
        try {
            return (boolean) indy((byte) 7, "").getTarget().invokeExact(p9);
        } catch (Throwable e) {
            throw callerThrow(e);
        }
    }

    // Links the call site for the given cell once and caches either the site or the linkage error
    private static CallSite indy(byte i, String j) {
        // A null cell means it has not been linked yet. A non-null cell holds either a call site
        // or an error and is never linked again.
        Linkage linked = Linkage.cells.get(i);

        if (linked == null) {
            try {
                Object callSite = null;
                // Cases are grouped by call-site type: 2, 5, 8, 11 and 13 map Minecraft to
                // EntityPlayerSP. Cell 1 never appears here because bootstrapHandle keeps its
                // handle in that cell.
                switch (i) {
                    case 5:
                    case 13:
                        callSite = site(bootstrapHandle(), MethodHandles.lookup(), j, MethodType.methodType(EntityPlayerSP.class, Minecraft.class));
                        break;
                    case 2:
                    case 8:
                    case 11:
                        callSite = site(bootstrapHandle(), MethodHandles.lookup(), j, MethodType.methodType(EntityPlayerSP.class, Minecraft.class));
                        break;
                    case 6:
                    case 9:
                    case 12:
                    case 3:
                    case 14:
                        callSite = site(bootstrapHandle(), MethodHandles.lookup(), j, MethodType.methodType(Minecraft.class));
                        break;
                    case 0:
                    case 4:
                    case 7:
                        callSite = site(bootstrapHandle(), MethodHandles.lookup(), j, MethodType.methodType(boolean.class, EntityPlayerSP.class));
                        break;
                    case 10:
                        callSite = site(bootstrapHandle(), MethodHandles.lookup(), j, MethodType.methodType(void.class, EntityPlayerSP.class));
                        break;
                }

                linked = Linkage.keep(i, callSite, null);
            } catch (LinkageError lk) {
                linked = Linkage.keep(i, null, lk);
            }
        }

        return (CallSite) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is looked up once and stored in cell 1, sharing the cache with the
        // call sites.
        Linkage linked = Linkage.cells.get(1);

        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AutoJump.class, "",
                                MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class)),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError by failure, so
                // the cell always holds an Error.
                linked = Linkage.keep(1, null, failure(e));
            } catch (LinkageError lk) {
                linked = Linkage.keep(1, null, lk);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * args is the lookup, the name and the requested MethodType, in that order. args[2] is what
     * the linked target's type must equal.
     */
    private static Object site(MethodHandle init, Object... args) {
        try {
            Object cs = init.invokeWithArguments(args);
            if (!(cs instanceof CallSite)) {
                throw new ClassCastException();
            }
            // The target's type must match exactly. A site for (Minecraft)EntityPlayerSP asked for
            // as ()Minecraft is rejected with WrongMethodTypeException, which becomes a
            // BootstrapMethodError.
            if (!((CallSite) cs)
                    .getTarget()
                    .type()
                    .equals(((MethodType) args[2]))) {
                throw new WrongMethodTypeException();
            }
            return cs;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }

    private static Object constant(MethodHandle init, Object... args) {
        try {
            // Requires at least two parameters with a Lookup first. The result is passed through
            // an identity handle for the class in args[2], which casts it to that type.
            if (init.type().parameterCount() < 2
                    || init.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(init.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }

    private static LinkageError failure(ReflectiveOperationException as) {
        // A LinkageError cause is returned as is. Otherwise the error is chosen by exception type:
        // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
        // IncompatibleClassChangeError when none match.
        if (as.getCause() instanceof LinkageError) {
            return (LinkageError) as.getCause();
        }
        LinkageError e = new IncompatibleClassChangeError(as.getMessage());
        if (as instanceof IllegalAccessException) {
            e = new IllegalAccessError(as.getMessage());
        }
        if (as instanceof NoSuchMethodException) {
            e = new NoSuchMethodError(as.getMessage());
        }
        if (as instanceof NoSuchFieldException) {
            e = new NoSuchFieldError(as.getMessage());
        }
        // The cause chain skips the wrapper when it has a cause, so the root exception is attached
        // directly.
        e.initCause(as.getCause() == null ? as : as.getCause());
        return e;
    }

    private static final class Linkage {
        /**
         * There are 15 slots, indexed 0 to 14, which covers every cell used by indy and
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        Linkage(Object value0, LinkageError error0) {
            value = value0;
            error = error0;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot. Reading the slot back makes
            // threads that race on one cell all use the same result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown each time, so a cell that failed keeps failing
                // without retrying the link.
                throw error;
            } else {
                return value;
            }
        }
    }

    /**
     * T is inferred as RuntimeException where this is called, so checked Throwables are rethrown
     * without being declared. It never returns, and the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException callerThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final int one = 1;

    /**
     * x8 is also the number of digest bytes kept for the DES key in decryptString_2.
     */
    private static final int x8 = 8;

    private static final int three = 3;

    private static final int two = 2;

    private static final int five = 5;

    private static final int four = 4;

    private static final int six = 6;

    private static int[] encoderKeys;

    private static String[] strings;

    private static String[] decryptedStrings;

    private static Class<?>[] classes;

    private static final String zero = "";

    private static String decryptString_0(String str, String var1) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);

        StringBuilder b = new StringBuilder();

        char[] key = var1.toCharArray();
        // Both the key index and the text position start at encoderKeys[0], which is 0. With a
        // 3-character key, text character 4 is XORed with key[4 % 3], that is key[1].
        int index = encoderKeys[0];
        char[] text = str.toCharArray();
        int length = text.length;
        int a = encoderKeys[0];

        while (a < length) {
            char c = text[a];
            char enc = (char) (c ^ key[index % key.length]);
            b.append(enc);
            index++;
            a++;
        }

        return String.valueOf(b);
    }

    private static String decryptString_2(String str, String var1) {
        try {
            SecretKeySpec key =
                    new SecretKeySpec(
                            Arrays.copyOf(
                                    MessageDigest.getInstance(zero).digest(var1.getBytes(StandardCharsets.UTF_8)), x8),
                            "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptString_4(String str, String var1) {
        try {
            // The whole digest is the key here. The digest, key and cipher algorithms are all
            // named by the constant zero.
            SecretKeySpec key =
                    new SecretKeySpec(
                            MessageDigest.getInstance(zero)
                                    .digest(var1.getBytes(StandardCharsets.UTF_8)),
                            zero);

            Cipher cipher = Cipher.getInstance(zero);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initEcnrypt() {
        // The table has seven slots, 3 + 2 + 2, indexed through encoderKeys. Because
        // encoderKeys[2] is 3 and encoderKeys[3] is 2, the result from the assignment just below
        // goes to slot 2, and the decryptString_0 result after it goes to slot 3.
        decryptedStrings = new String[three + 2 + 2];
        decryptedStrings[encoderKeys[0]] = decryptString_2("", "");
        decryptedStrings[encoderKeys[1]] = decryptString_2(
                "",
                "");
        decryptedStrings[encoderKeys[3]] = decryptString_4("",
                "");
        decryptedStrings[encoderKeys[2]] = decryptString_0("",
                "");
        decryptedStrings[encoderKeys[4]] = decryptString_4("",
                "");
        decryptedStrings[encoderKeys[5]] = decryptString_0("",
                "");
        decryptedStrings[encoderKeys[6]] = decryptString_2("",
                "");
    }

    private static void initStrings() {
        strings = new String[three + three];

        // Slot 0 of decryptedStrings is not copied here, since bootstrap uses it as the separator.
        // The rest are reordered, so strings[2] comes from slot 6 and strings[5] from slot 4.
        strings[0] = decryptedStrings[1];
        strings[1] = decryptedStrings[2];
        strings[3] = decryptedStrings[3];
        strings[five] = decryptedStrings[4];
        strings[four] = decryptedStrings[five];
        strings[two] = decryptedStrings[6];

        // bootstrap uses these indices for field types: 0 for Minecraft, 1 for EntityPlayerSP, 2
        // for double and 3 for boolean.
        classes = new Class<?>[four];

        classes[2] = double.class;
        classes[1] = EntityPlayerSP.class;
        classes[0] = Minecraft.class;
        classes[three] = boolean.class;
    }

    private static void initEncoderKeys() {
        // The array has nine entries and each holds its own index, except entries 2 and 3, which
        // are swapped.
        encoderKeys = new int[four + five];
        encoderKeys[0] = 0;
        encoderKeys[1] = 1;
        encoderKeys[three] = two;
        encoderKeys[two] = three;
        encoderKeys[four] = four;
        encoderKeys[five] = five;
        encoderKeys[six] = six;
        encoderKeys[7] = 8 - one;
        encoderKeys[x8] = x8;
    }

    static {
        // encoderKeys must be filled first, because initEcnrypt indexes with it and
        // decryptString_0 starts from it. initStrings in turn copies from decryptedStrings.
        initEncoderKeys();
        initEcnrypt();
        initStrings();
    }
}

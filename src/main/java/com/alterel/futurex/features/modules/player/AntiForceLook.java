package com.alterel.futurex.features.modules.player;

import com.alterel.futurex.event.events.client.PacketEvent;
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
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Module.Info(name = "AntiForceLook", category = Category.PLAYER)
public class AntiForceLook extends Module {

    @SubscribeEvent
    public void onPacket(PacketEvent.Receive event) {
        if (toBoolean(getPacket(event) instanceof SPacketPlayerPosLook ? 1 : 0)) {
            SPacketPlayerPosLook tool = (SPacketPlayerPosLook) getPacketForCast(event);
            tool.field_148936_d = getPlayerYaw(getPlayer(getMinecraft()));
            tool.field_148937_e = getPlayerPitch(getPlayerForPitch(getMinecraftForPitch()));
        }
    }

    private static String[] encodedStrings;
    private static String[] descriptors;
    private static Class[] classes;
    private static int[] constants;

    static {
        initConstants();
        initEncodedStrings();
        initTables();
    }

    private static boolean toBoolean(int inp) {
        return inp != 0;
    }

    private static boolean isEqual(int inp_one, int inp_two) {
        return inp_one == inp_two;
    }

    private static boolean isLess(int inp_one, int inp_two) {
        return inp_one < inp_two;
    }

    private static boolean isLessOrEqual(int inp_one, int inp_two) {
        return inp_one <= inp_two;
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = (110 + 6 - 32 + 82 ^ 145 + 159 - 285 + 141) & (102 + 36 - 62 + 82 ^ 98 + 6 - 16 + 64 ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        constants[4] = 0x54 ^ 0x50;
        constants[5] = 0x1f ^ 0x51 ^ (0x22 ^ 0x69);
        constants[6] = 104 + 69 - 56 + 44 ^ 2 + 137 - 114 + 142;
        constants[7] = 65 + 80 - 29 + 26 ^ 25 + 89 - 72 + 92;
    }

    private static Minecraft getMinecraft() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType minecraftType() {
        Class<?>[] paramArray = {};
        return MethodType.methodType(Minecraft.class, paramArray);
    }

    private static Minecraft getMinecraftForPitch() {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Packet getPacket(PacketEvent.Receive event) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", packetEventType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (Packet) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Packet getPacketForCast(PacketEvent.Receive event) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", packetEventType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (Packet) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType packetEventType() {
        Class<?>[] paramArray = {PacketEvent.Receive.class};
        return MethodType.methodType(Packet.class, paramArray);
    }

    private static float getPlayerYaw(EntityPlayerSP entityPlayerSP) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", floatGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(entityPlayerSP);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType floatGetterType() {
        Class<?>[] paramArray = {EntityPlayerSP.class};
        return MethodType.methodType(Float.TYPE, paramArray);
    }

    private static float getPlayerPitch(EntityPlayerSP entityPlayerSP) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", floatGetterType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(entityPlayerSP);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP getPlayer(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromMinecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType playerFromMinecraftType() {
        Class<?>[] paramArray = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, paramArray);
    }

    private static EntityPlayerSP getPlayerForPitch(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromMinecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void initTables() {
        descriptors = new String[constants[5]];
        descriptors[constants[1]] = encodedStrings[constants[1]];
        descriptors[constants[3]] = encodedStrings[constants[3]];
        descriptors[constants[2]] = encodedStrings[constants[2]];
        descriptors[constants[0]] = encodedStrings[constants[4]];
        descriptors[constants[4]] = encodedStrings[constants[5]];
        classes = new Class[constants[2]];
        classes[constants[3]] = Float.TYPE;
        classes[constants[1]] = EntityPlayerSP.class;
        classes[constants[0]] = Minecraft.class;
    }

    private static void initEncodedStrings() {
        encodedStrings = new String[constants[6]];
        encodedStrings[constants[0]] = decryptDes("", "");
        encodedStrings[constants[1]] = decryptDesAlt("", "");
        encodedStrings[constants[3]] = decryptXor("", "");
        encodedStrings[constants[2]] = decryptDesAlt("", "");
        encodedStrings[constants[4]] = decryptXor("", "");
        encodedStrings[constants[5]] = decryptDes("", "");
    }

    // The length of the third descriptor part selects the kind of handle: method (virtual/static) or field getter/setter.
    private static CallSite bootstrap(MethodHandles.Lookup methodHandle, String arg, MethodType methodType)
            throws NoSuchMethodException, IllegalAccessException {
        try {
            String key = descriptors[Integer.parseInt(arg)];
            String[] split = key.split(encodedStrings[constants[0]]);
            Class<?> aClass = Class.forName(split[constants[0]]);
            String desc = split[constants[1]];
            MethodHandle methodHandle1 = null;
            int passLength = split[constants[2]].length();
            if (isLessOrEqual(passLength, constants[3])) {
                MethodType methodType1 = MethodType
                        .fromMethodDescriptorString(split[constants[3]], AntiForceLook.class.getClassLoader());
                if (isEqual(passLength, constants[3])) {
                    methodHandle1 = methodHandle.findVirtual(aClass, desc, methodType1);
                } else {
                    methodHandle1 = methodHandle.findStatic(aClass, desc, methodType1);
                }
            } else {
                Class aClass1 = classes[Integer.parseInt(split[constants[3]])];
                if (isEqual(passLength, constants[2])) {
                    methodHandle1 = methodHandle.findGetter(aClass, desc, aClass1);
                } else if (isEqual(passLength, constants[4])) {
                    methodHandle1 = methodHandle.findStaticGetter(aClass, desc, aClass1);
                } else if (isEqual(passLength, constants[5])) {
                    methodHandle1 = methodHandle.findSetter(aClass, desc, aClass1);
                } else {
                    methodHandle1 = methodHandle.findStaticSetter(aClass, desc, aClass1);
                }
            }
            return new ConstantCallSite(methodHandle1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String inp, final String phrase) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(phrase.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(inp.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDesAlt(String inp, final String phrase) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(phrase.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(inp.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String inp, final String phrase) {
        inp = new String(Base64.getDecoder().decode(inp.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] key = phrase.toCharArray();
        for (int i = constants[0], length = inp.toCharArray().length,
             j = constants[0]; isLess(j, length); ++i, ++j) {
            char ch = inp.toCharArray()[j];
            sb.append((char) (ch ^ key[i % key.length]));
        }
        return String.valueOf(sb);
    }

    private static MethodHandle bootstrapHandle() {
        final Linkage$ helper = Linkage$.cells.get(1);
        if (helper == null) {
            try {
                return (MethodHandle) Linkage$.keep(1, MethodHandles.lookup()
                                .findStatic(AntiForceLook.class, "", bootstrapType())
                        , null)
                        .get();
            } catch (ReflectiveOperationException e) {
                return (MethodHandle) Linkage$.keep(1, null, Linkage$.failure(e))
                        .get();
            } catch (LinkageError error) {
                return (MethodHandle) Linkage$.keep(1, null, error)
                        .get();
            }
        }
        return (MethodHandle) helper.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, args);
    }

    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        Linkage$(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int index, Object value,
                             LinkageError error) {
            cells.compareAndSet(index, null, new Linkage$(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {

            try {
                if (handle.type().parameterCount() < 2 || handle.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError e =
                    new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                e = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(error.getMessage());
            }
            e.initCause(error.getCause() == null ? error : error.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }
}

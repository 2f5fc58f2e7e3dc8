package com.alterel.futurex.features.modules.movement;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MovementInput;
import net.minecraftforge.client.event.InputUpdateEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Module.Info(name = "NoSlowDown", category = Category.MOVEMENT)
public class NoSlowDown extends Module {

    @SubscribeEvent
    public void eventListener(InputUpdateEvent event) {
        if (isNotZero(playerConditionA(getPlayer(getMinecraft())) ? 1 : 0) && isZero((playerConditionB(getPlayerAgain(getMinecraftAgain()))) ? 1 : 0)) {
            MovementInput movementInput = getMovementInput(event);
            movementInput.field_78902_a = getMoveStrafe(movementInput) * 5;
            MovementInput movementInput2 = getMovementInputAgain(event);
            movementInput2.field_192832_b = getMoveForward(movementInput2) * 5.0F;
        }
    }



    private static String[] memberDescriptors;

    private static Class[] fieldTypes;

    private static int[] constants;

    private static String[] decodedStrings;

    static {
        initConstants();
        initStrings();
        initDescriptors();
    }

    private static void initConstants() {
        (constants = new int[9])[0] = 0;
        NoSlowDown.constants[1] = 1;
        NoSlowDown.constants[2] = 3;
        NoSlowDown.constants[3] = 2;
        NoSlowDown.constants[4] = 4;
        NoSlowDown.constants[5] = 5;
        NoSlowDown.constants[6] = 7;
        NoSlowDown.constants[7] = 6;
        NoSlowDown.constants[8] = 8;
    }

    private static void initStrings() {
        (decodedStrings = new String[NoSlowDown.constants[8]])[NoSlowDown.constants[0]] = xorDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[1]] = xorDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[3]] = xorDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[2]] = xorDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[4]] = xorDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[5]] = cipherDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[7]] = xorDecode("", "");
        NoSlowDown.decodedStrings[NoSlowDown.constants[6]] = cipherDecode("", "");
    }

    private static void initDescriptors() {
        (memberDescriptors = new String[NoSlowDown.constants[6]])[NoSlowDown.constants[2]] = NoSlowDown.decodedStrings[NoSlowDown.constants[1]];
        NoSlowDown.memberDescriptors[NoSlowDown.constants[3]] = NoSlowDown.decodedStrings[NoSlowDown.constants[3]];
        NoSlowDown.memberDescriptors[NoSlowDown.constants[0]] = NoSlowDown.decodedStrings[NoSlowDown.constants[2]];
        NoSlowDown.memberDescriptors[NoSlowDown.constants[7]] = NoSlowDown.decodedStrings[NoSlowDown.constants[4]];
        NoSlowDown.memberDescriptors[NoSlowDown.constants[1]] = NoSlowDown.decodedStrings[NoSlowDown.constants[5]];
        NoSlowDown.memberDescriptors[NoSlowDown.constants[5]] = NoSlowDown.decodedStrings[NoSlowDown.constants[7]];
        NoSlowDown.memberDescriptors[NoSlowDown.constants[4]] = NoSlowDown.decodedStrings[NoSlowDown.constants[6]];
        (fieldTypes = new Class[NoSlowDown.constants[2]])[NoSlowDown.constants[0]] = Minecraft.class;
        NoSlowDown.fieldTypes[NoSlowDown.constants[1]] = EntityPlayerSP.class;
        NoSlowDown.fieldTypes[NoSlowDown.constants[3]] = Float.TYPE;
    }

    private static String xorDecode(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = NoSlowDown.constants[0];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int index = NoSlowDown.constants[0];
        while (isLess(index, length)) {
            final char c = chars[index];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            index++;
            "".length();
            if ("  ".length() == 0) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    private static boolean isLessOrEqual(final int first, final int second) {
        return first <= second;
    }

    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }

    private static boolean isLess(final int first, final int second) {
        return first < second;
    }

    // Bootstrap for the call sites below; it is found reflectively by its name.
    private static CallSite llIIIIlIlIllIll(final MethodHandles.Lookup lookup, final String siteName, final MethodType siteType) throws NoSuchMethodException, IllegalAccessException {
        try {
            final String[] parts = NoSlowDown.memberDescriptors[Integer.parseInt(siteName)].split(NoSlowDown.decodedStrings[NoSlowDown.constants[0]]);
            final Class<?> ownerClass = Class.forName(parts[NoSlowDown.constants[0]]);
            final String memberName = parts[NoSlowDown.constants[1]];
            MethodHandle methodHandle = null;
            final int kind = parts[NoSlowDown.constants[2]].length();
            if (isLessOrEqual(kind, NoSlowDown.constants[3])) {
                final MethodType methodDescriptor = MethodType.fromMethodDescriptorString(parts[NoSlowDown.constants[3]], NoSlowDown.class.getClassLoader());
                if (isEqual(kind, NoSlowDown.constants[3])) {
                    methodHandle = lookup.findVirtual(ownerClass, memberName, methodDescriptor);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(ownerClass, memberName, methodDescriptor);
                }
                "".length();
                if ("   ".length() < 0) {
                    return null;
                }
            }
            else {
                final Class<?> fieldType = NoSlowDown.fieldTypes[Integer.parseInt(parts[NoSlowDown.constants[3]])];
                if (isEqual(kind, NoSlowDown.constants[2])) {
                    methodHandle = lookup.findGetter(ownerClass, memberName, fieldType);
                    "".length();
                    if (" ".length() << " ".length() < " ".length() << " ".length()) {
                        return null;
                    }
                }
                else if (isEqual(kind, NoSlowDown.constants[4])) {
                    methodHandle = lookup.findStaticGetter(ownerClass, memberName, fieldType);
                    "".length();
                    if (("   ".length() & ("  ".length() ^ (0x3E ^ 0x74 ^ (0x5F ^ 0x4E)) ^ -" ".length())) > " ".length() << " ".length()) {
                        return null;
                    }
                }
                else if (isEqual(kind, NoSlowDown.constants[5])) {
                    methodHandle = lookup.findSetter(ownerClass, memberName, fieldType);
                    "".length();
                    if ("   ".length() << " ".length() << " ".length() <= " ".length()) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(ownerClass, memberName, fieldType);
                }
            }
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String cipherDecode(final String encrypted, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(NoSlowDown.constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNotZero(final int value) {
        return value != 0;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    // Each helper below links its call site once through the bootstrap method and caches it.
    private static boolean playerConditionA(EntityPlayerSP player) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfPlayerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NoSlowDown.class, "", methodTypeBootstrap()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType methodTypeBootstrap() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType booleanOfPlayerType() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static EntityPlayerSP getPlayer(Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerOfMinecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerOfMinecraftType() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, parameters);
    }

    private static Minecraft getMinecraft() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType minecraftType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    private static boolean playerConditionB(EntityPlayerSP player) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfPlayerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static EntityPlayerSP getPlayerAgain(Minecraft minecraft) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerOfMinecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getMinecraftAgain() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MovementInput getMovementInput(InputUpdateEvent event) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", movementInputOfEventType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (MovementInput) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType movementInputOfEventType() {
        Class<?>[] parameters = {InputUpdateEvent.class};
        return MethodType.methodType(MovementInput.class, parameters);
    }

    private static float getMoveStrafe(MovementInput movementInput) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatOfMovementInputType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(movementInput);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType floatOfMovementInputType() {
        Class<?>[] parameters = {MovementInput.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MovementInput getMovementInputAgain(InputUpdateEvent event) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", movementInputOfEventType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (MovementInput) ((CallSite) linked.get()).getTarget().invokeExact(event);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float getMoveForward(MovementInput movementInput) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatOfMovementInputType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(movementInput);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

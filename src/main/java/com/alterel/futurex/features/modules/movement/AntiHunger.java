package com.alterel.futurex.features.modules.movement;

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

import net.minecraft.network.Packet;
import net.minecraft.network.play.client.CPacketPlayer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Module.Info(name = "AntiHunger", category = Category.MOVEMENT, description = "Lose hunger less fast. Might cause ghostblocks.")
public class AntiHunger extends Module {
    private static String[] symbols;
    private static int[] constants;
    private static String[] decrypted;
    private static Class[] classes;

    static {
        initConstants();
        initDecrypted();
        initSymbols();
    }

    // Resolves a call site from an entry of the decrypted symbol table ("owner", "name", descriptor or type index).
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        final CallSite callSite;
        try {
            final String[] split = AntiHunger.symbols[Integer.parseInt(s)].split(AntiHunger.decrypted[AntiHunger.constants[0]]);
            final Class<?> forName = Class.forName(split[AntiHunger.constants[0]]);
            final String s2 = split[AntiHunger.constants[1]];
            MethodHandle methodHandle = null;
            final int length = split[AntiHunger.constants[2]].length();
            if (isLessOrEqual(length, AntiHunger.constants[3])) {
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[AntiHunger.constants[3]], AntiHunger.class.getClassLoader());
                if (intsEqual(length, AntiHunger.constants[3])) {
                    methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
                    "".length();
                    if ("   ".length() < " ".length()) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
                }
                "".length();
                if (((0xdc ^ 0xa2 ^ (0x1b ^ 0x46)) & (0x23 ^ 0x36 ^ (0x62 ^ 0x54) ^ -" ".length())) != 0) {
                    return null;
                }
            } else {
                final Class setter = AntiHunger.classes[Integer.parseInt(split[AntiHunger.constants[3]])];
                if (intsEqual(length, AntiHunger.constants[2])) {
                    methodHandle = lookup.findGetter(forName, s2, setter);
                    "".length();
                    if ("  ".length() > (0x26 ^ 0x66 ^ (0xE3 ^ 0x96))) {
                        return null;
                    }
                } else if (intsEqual(length, AntiHunger.constants[4])) {
                    methodHandle = lookup.findStaticGetter(forName, s2, setter);
                    "".length();
                    if (-"  ".length() >= 0) {
                        return null;
                    }
                } else if (intsEqual(length, AntiHunger.constants[5])) {
                    methodHandle = lookup.findSetter(forName, s2, setter);
                    "".length();
                    if (" ".length() > "   ".length()) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStaticSetter(forName, s2, setter);
                }
            }
            callSite = new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return callSite;
    }

    private static boolean intsEqual(final int n, final int n2) {
        return n == n2;
    }

    @SubscribeEvent
    public void packetListener(final PacketEvent.Send send) {
        if (isNonZero(packetCheck(send) instanceof CPacketPlayer ? 1 : 0)) {
            // Every outgoing movement packet is sent as not on ground.
            ((CPacketPlayer) packetCast(send)).field_149474_g = (AntiHunger.constants[0] != 0);
        }
    }

    private static String decrypt(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), AntiHunger.constants[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(AntiHunger.constants[3], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        (AntiHunger.constants = new int[7])[0] = ((0xca ^ 0x9e) & ~(0x90 ^ 0xc4));
        AntiHunger.constants[1] = " ".length();
        AntiHunger.constants[2] = "   ".length();
        AntiHunger.constants[3] = "  ".length();
        AntiHunger.constants[4] = 0x31 ^ 0x35;
        AntiHunger.constants[5] = 18 + 93 - 31 + 106 ^ 82 + 93 - 117 + 133;
        AntiHunger.constants[6] = (0x74 ^ 0x4F ^ (0x5F ^ 0x6C));
    }

    private static void initSymbols() {
        (AntiHunger.symbols = new String[AntiHunger.constants[1]])[AntiHunger.constants[0]] = AntiHunger.decrypted[AntiHunger.constants[1]];
        (AntiHunger.classes = new Class[AntiHunger.constants[1]])[AntiHunger.constants[0]] = Boolean.TYPE;
    }

    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private static void initDecrypted() {
        AntiHunger.decrypted = new String[AntiHunger.constants[3]];
        AntiHunger.decrypted[AntiHunger.constants[0]] = decrypt("k39uQL2FZwc=", "IpAqw");
        AntiHunger.decrypted[AntiHunger.constants[1]] = decrypt("/CU/mEb88lDut6cxrQriwFyn2jSjsN2nUry7nWFreABR0gNxWCRMFTCVl19s9i4kBa1ltuByROCTAttrw8lTzKyWmlVxouZdIyas8v5OGdW8AAydcqO1jyGEtcVPDDHmliq+5GV+Zh0=", "kXzDr");
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static Packet packetCheck(final PacketEvent.Send send) {
        Linkage lnk = Linkage.cells.get(0);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "0", packetType()), null);
            } catch (LinkageError linkageError) {
                lnk = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (Packet) ((CallSite) lnk.get()).getTarget().invokeExact(send);
        } catch (Throwable t2) {
            throw Linkage.pass(t2);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage lnk = Linkage.cells.get(1);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(1, MethodHandles.lookup().findStatic(AntiHunger.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                lnk = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError linkageError) {
                lnk = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) lnk.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array = {null, null, null};
        array[AntiHunger.constants[0]] = MethodHandles.Lookup.class;
        array[AntiHunger.constants[1]] = String.class;
        array[AntiHunger.constants[3]] = MethodType.class;
        return MethodType.methodType(CallSite.class, array);
    }

    private static MethodType packetType() {
        final Class<?>[] array = new Class<?>[AntiHunger.constants[1]];
        array[AntiHunger.constants[0]] = PacketEvent.Send.class;
        return MethodType.methodType(Packet.class, array);
    }

    private static Packet packetCast(final PacketEvent.Send send) {
        Linkage lnk = Linkage.cells.get(2);
        if (lnk == null) {
            try {
                lnk = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "0", packetType()), null);
            } catch (LinkageError linkageError) {
                lnk = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (Packet) ((CallSite) lnk.get()).getTarget().invokeExact(send);
        } catch (Throwable t2) {
            throw Linkage.pass(t2);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object callSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < "  ".length() || methodHandle.type().parameterType(AntiHunger.constants[0]) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError2 = new NoSuchFieldError(ex.getMessage());
            }
            linkageError2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError2;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<>(3);
        }
    }
}

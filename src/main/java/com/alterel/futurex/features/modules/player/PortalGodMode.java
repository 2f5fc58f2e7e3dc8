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

import net.minecraft.network.Packet;
import net.minecraft.network.play.client.CPacketConfirmTeleport;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Module.Info(name = "PortalGodMode", category = Category.PLAYER)
public class PortalGodMode extends Module {

    private static int[] constants;
    private static String[] descriptors;
    private static String[] separators;
    private static Class[] classes;
 
    static {
        initConstants();
        initSeparators();
        initDescriptors();
    }

    @SubscribeEvent
    public void onPacket(PacketEvent.Send event) {
        if (nonZero(checkState(this) ? 1 : 0))
            if (nonZero((Object)readPacket(event) instanceof CPacketConfirmTeleport ? 1 : 0))
                applyEvent(event);
    }

    private static boolean lessThan(int a, int b) {
         return a < b; }
    
    private static boolean lessOrEqual(int a, int b) {
         return a <= b; }
    
    private static void initSeparators() {
         separators = new String[constants[4]];
         separators[constants[0]] = decodeXor("", "");
         separators[constants[1]] = decryptDes("", "");
         separators[constants[3]] = decryptDes("", "");
         separators[constants[2]] = decodeXor("", "");
    }
    
    private static void initDescriptors() {
         descriptors = new String[constants[2]];
         descriptors[constants[3]] = separators[constants[1]];
         descriptors[constants[1]] = separators[constants[3]];
         descriptors[constants[0]] = separators[constants[2]];
         classes = new Class[constants[0]];
    }
    
    private static boolean equal(int a, int b) {
         return a == b; }
    
    private static boolean nonZero(int value) {
         return value != 0; }
    
    private static String decryptDes(String encoded, String password) {
         try {
              final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                                                constants[6]), "DES");
              final Cipher instance = Cipher.getInstance("DES");
              instance.init(constants[3], key);
              return new String(instance.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
         }
         catch (Exception ex) {
              ex.printStackTrace();
              return null;
         }
    }
    
    // Resolves a call site from the descriptor table; the descriptor's third part selects the handle kind.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteIndex, final MethodType type)
         throws IllegalAccessException, NoSuchMethodException {
         try {
              MethodHandle method = (MethodHandle) null;
              final String[] split = descriptors[Integer
                                   .parseInt(siteIndex)].split(separators[constants[0]]);
              final Class<?> forName = Class.forName(split[constants[0]]);
              final String memberName = split[constants[1]];
              final int length = split[constants[2]].length();
              if (lessOrEqual(length, constants[3])) {
                   final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(
                                        split[constants[3]],
                                        PortalGodMode.class.getClassLoader());
                   if (equal(length, constants[3])) {
                        method = lookup.findVirtual(forName, memberName, fromMethodDescriptorString);
                        "".length();
                        if ("   ".length() == (0x45 ^ 0x29 ^ (0xEA ^ 0x82))) {
                             return null;
                        }
                   } else {
                        method = lookup.findStatic(forName, memberName,
                                             fromMethodDescriptorString);
                   }
                   "".length();
                   if (((0x10 ^ 0x27) & ~(0xB0 ^ 0x87)) >= "  ".length()) {
                        return null;
                   }
              } else {
                   final Class<?> type_lookup = classes[Integer.parseInt(split[constants[3]])];
                   if (equal(length, constants[2])) {
                        method = lookup.findGetter(forName, memberName, type_lookup);
                        "".length();
                        if ((0xC ^ 0x8) <= 0) {
                             return null;
                        }
                   } else if (equal(length, constants[4])) {
                        method = lookup.findStaticGetter(forName, memberName, type_lookup);
                        "".length();
                        if (null != null) {
                             return null;
                        }
                   } else if (equal(length, constants[5])) {
                        method = lookup.findSetter(forName, memberName, type_lookup);
                        "".length();
                        if (null != null) {
                             return null;
                        }
                   } else {
                        method = lookup.findStaticSetter(forName, memberName,
                                             type_lookup);
                   }
              }
              return (CallSite) new ConstantCallSite((MethodHandle) method);
         }
         catch (Exception ex) {
              ex.printStackTrace();
              return null;
         }
    }
    
    private static String decodeXor(String encoded, String key) {
         encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         final StringBuilder sb = new StringBuilder();
         final char[] charArray = key.toCharArray();
         int keyIndex = constants[0];
         final char[] array = encoded.toCharArray();
         final int length = array.length;
         int i = constants[0];
         while (lessThan(i, length)) {
              final char c = array[i];
              sb.append((char) (c ^ charArray[keyIndex % charArray.length]));
              "".length();
              ++keyIndex;
              ++i;
              "".length();
              if (-(0xBD ^ 0x8C ^ (0x4C ^ 0x79)) > 0) {
                   return null;
              }
         }
         return String.valueOf(sb);
    }
    
    private static void initConstants() {
         (constants = new int[7])[0] = (4 + 251 - 207 + 206 ^ 152 + 64 - 78 + 26) & (2 ^ 0x65 ^ (0x32 ^ 0xF) ^ -" "
                           .length());
         constants[1] = " ".length();
         constants[2] = "   ".length();
         constants[3] = "  ".length();
         constants[4] = 0x73 ^ 0x77;
         constants[5] = 0xFC ^ 0xB4 ^ (0x69 ^ 0x24);
         constants[6] = 0x9E ^ 0x96;
    }
 
    private static boolean checkState(final PortalGodMode module) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.createSite(PortalGodMode.bootstrapHandle(), MethodHandles.lookup(), "", PortalGodMode.checkType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(module);
        }
        catch (Throwable exception) {
            throw Linkage.sneakyThrow(exception);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PortalGodMode.class, "", PortalGodMode.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class<?>[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        final Class<?>[] ptypes = array;
        return MethodType.methodType(CallSite.class, (Class[])ptypes);
    }
    
    private static MethodType checkType() {
        final Class<?>[] ptypes = { PortalGodMode.class };
        return MethodType.methodType(Boolean.TYPE, ptypes);
    }
    private static Packet readPacket(final PacketEvent.Send event) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.createSite(PortalGodMode.bootstrapHandle(), MethodHandles.lookup(), "", PortalGodMode.packetType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (net.minecraft.network.Packet)((CallSite)linkage.get()).getTarget().invokeExact(event);
        }
        catch (Throwable exception) {
            throw Linkage.sneakyThrow(exception);
        }
    }
    
    private static MethodType packetType() {
        final Class<?>[] ptypes = { PacketEvent.Send.class };
        return MethodType.methodType(net.minecraft.network.Packet.class, ptypes);
    }
    private static void applyEvent(final PacketEvent.Send event) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.createSite(PortalGodMode.bootstrapHandle(), MethodHandles.lookup(), "", PortalGodMode.eventType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(event);
        }
        catch (Throwable exception) {
            throw Linkage.sneakyThrow(exception);
        }
    }
    
    private static MethodType eventType() {
        final Class<?>[] ptypes = { PacketEvent.Send.class };
        return MethodType.methodType(Void.TYPE, ptypes);
    }
    
    // Caches each linked call site (or its linkage failure) by cell index.
    private static final class Linkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object createSite(final MethodHandle bootstrap, final Object... arguments) {
            Object made = null;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }
        
        static Object createConstant(final MethodHandle bootstrap, final Object... arguments) {
            Object made = null;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                made = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return made;
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
            throw (T)thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(4);
        }
    }
}

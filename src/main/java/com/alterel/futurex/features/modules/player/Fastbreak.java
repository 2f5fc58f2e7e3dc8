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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerControllerMP;

@Module.Info(name = "Fastbreak", category = Category.PLAYER, description = "Nullifies block hit delay")
public class Fastbreak extends Module {
   private static String[] strings;
   private static Class[] types;
   private static String[] descriptors;
   private static int[] numbers;

   static {
      initNumbers();
      initStrings();
      initTables();
   }

   private static boolean isAtMost(int left, int right) {
      return left <= right;
   }

   private static String xorDecrypt(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = numbers[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = numbers[0];

      while (isLess(index, length)) {
         char current = chars[index];
         builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         keyIndex++;
         index++;
         "".length();
         if (" ".length() - "   ".length() >= 0) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   private static void initTables() {
      descriptors = new String[numbers[3]];
      descriptors[numbers[0]] = strings[numbers[1]];
      descriptors[numbers[1]] = strings[numbers[3]];
      types = new Class[numbers[2]];
      types[numbers[3]] = Integer.TYPE;
      types[numbers[1]] = PlayerControllerMP.class;
      types[numbers[0]] = Minecraft.class;
   }

   private static boolean isLess(int left, int right) {
      return left < right;
   }

   private static void initStrings() {
      strings = new String[numbers[2]];
      strings[numbers[0]] = xorDecrypt(
         "",
         ""
      );
      strings[numbers[1]] = xorDecrypt(
         "",
         ""
      );
      strings[numbers[3]] = cipherDecrypt(
         "",
         ""
      );
   }

   private static String cipherDecrypt(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ""
         );
         Cipher cipher = Cipher.getInstance("");
         cipher.init(numbers[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static void initNumbers() {
      numbers = new int[6];
      numbers[0] = (31 ^ 124) & ~(68 ^ 39);
      numbers[1] = " ".length();
      numbers[2] = "   ".length();
      numbers[3] = "  ".length();
      numbers[4] = 113 ^ 117;
      numbers[5] = 83 ^ 86;
   }

   // Resolves a member from the descriptor table; the length of the third part selects the kind of handle.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType type) throws NoSuchMethodException, IllegalAccessException {
      try {
         String[] parts = descriptors[Integer.parseInt(index)].split(strings[numbers[0]]);
         Class owner = Class.forName(parts[numbers[0]]);
         String name = parts[numbers[1]];
         MethodHandle handle = null;
         int kind = parts[numbers[2]].length();
         if (isAtMost(kind, numbers[3])) {
            MethodType descriptor = MethodType.fromMethodDescriptorString(parts[numbers[3]], Fastbreak.class.getClassLoader());
            if (isEqual(kind, numbers[3])) {
               handle = lookup.findVirtual(owner, name, descriptor);
               "".length();
               if (null != null) {
                  return null;
               }
            } else {
               handle = lookup.findStatic(owner, name, descriptor);
            }

            "".length();
            if ("   ".length() != "   ".length()) {
               return null;
            }
         } else {
            Class fieldType = types[Integer.parseInt(parts[numbers[3]])];
            if (isEqual(kind, numbers[2])) {
               handle = lookup.findGetter(owner, name, fieldType);
               "".length();
               if (-"   ".length() > 0) {
                  return null;
               }
            } else if (isEqual(kind, numbers[4])) {
               handle = lookup.findStaticGetter(owner, name, fieldType);
               "".length();
               if (null != null) {
                  return null;
               }
            } else if (isEqual(kind, numbers[5])) {
               handle = lookup.findSetter(owner, name, fieldType);
               "".length();
               if (" ".length() != " ".length()) {
                  return null;
               }
            } else {
               handle = lookup.findStaticSetter(owner, name, fieldType);
            }
         }

         return new ConstantCallSite(handle);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   @Override
   public void onTick() {
      resolvePlayerController(resolveMinecraft()).field_78781_i = numbers[0];
   }

   private static PlayerControllerMP resolvePlayerController(Minecraft p0) {
      Linkage linked = (Linkage)Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               0,
               Linkage.callSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  playerControllerType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (PlayerControllerMP)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = (Linkage)Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               1,
               MethodHandles.lookup().findStatic(Fastbreak.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType playerControllerType() {
      Class[] parameters = new Class[]{Minecraft.class};
      return MethodType.methodType(PlayerControllerMP.class, parameters);
   }

   private static Minecraft resolveMinecraft() {
      Linkage linked = (Linkage)Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType minecraftType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Minecraft.class, parameters);
   }

   // Caches a linked value or the linkage error per slot, first writer wins.
   private static final class Linkage {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return (Linkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object callSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}

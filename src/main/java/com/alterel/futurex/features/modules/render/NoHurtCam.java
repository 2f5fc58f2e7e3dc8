/*
 * A render module whose static shouldDisable reports whether a current module instance exists and
 * is active. Class loading fills an index table, decrypts four strings with Blowfish or DES, and
 * arranges three of them as member descriptors. Registering a new instance, reading the current
 * instance and checking activity each go through a call site that the bootstrap method builds on
 * first use from one descriptor and that CallLinkage caches per cell. The static initializer's
 * order is required: numbers before strings, strings before descriptors.
 */
package com.alterel.futurex.features.modules.render;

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

@Module.Info(
   name = "NoHurtCam",
   category = Category.RENDER,
   description = "Disables the 'hurt' camera effect"
)
public class NoHurtCam extends Module {
   /**
    * Four decrypted entries; entry 0 is the separator used to split descriptors, entries 1 to 3
    * become descriptors.
    */
   private static String[] strings;
   /**
    * Three entries picked by a call site's name: "0" is strings[2], "1" is strings[1], "2" is
    * strings[3].
    */
   private static String[] descriptors;
   /**
    * Small constants used as indices and arguments; numbers[3] is 2, the value of
    * Cipher.DECRYPT_MODE, and numbers[6] is 8, the DES key length in bytes.
    */
   private static int[] numbers;
   /**
    * One entry, NoHurtCam.class, chosen when a descriptor's fourth part is a field-type index.
    */
   private static Class<?>[] fieldTypes;
   private static NoHurtCam INSTANCE;

   static {
      // Each step reads the arrays filled by the step before, so reordering these calls fails with
      // a NullPointerException during class initialization.
      initNumbers();
      initStrings();
      initDescriptors();
   }

   public NoHurtCam() {
      // Passes the new module to the member linked from descriptor "0".
      registerInstance(this);
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   /**
    * Builds the key from the MD5 digest of the key text (16 bytes), cut to its first 8 bytes
    * because DES needs exactly 8. The input is Base64 and the result is read as UTF-8. On any
    * failure it prints the trace and returns null, leaving a null slot.
    */
   private static String decryptDes(String data, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[6]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(numbers[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initNumbers() {
      numbers = new int[7];
      numbers[0] = 1;
      numbers[1] = 0;
      numbers[2] = 3;
      numbers[3] = 2;
      numbers[4] = 4;
      numbers[5] = 5;
      numbers[6] = 8;
   }

   /**
    * Unlike DES, Blowfish takes the whole 16-byte MD5 digest as its key.
    */
   private static String decryptBlowfish(String data, String key) {
      try {
         javax.crypto.spec.SecretKeySpec keySpec = new javax.crypto.spec.SecretKeySpec(
            MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish"
         );
         Cipher cipher = Cipher.getInstance("Blowfish");
         cipher.init(numbers[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initStrings() {
      // Four slots: slots 0 and 1 come from Blowfish and slots 2 and 3 from DES, reading through
      // the index table.
      strings = new String[numbers[4]];
      strings[numbers[1]] = decryptBlowfish("zQWu65dbtTk=", "CWcQc");
      strings[numbers[0]] = decryptBlowfish(
         "auFjD37UJURHBZl+shD8WgnNREQgF8rx7bEQjPHhyEfLoQ3ANhB4YCixfLeN684jlMbcQwTZsOyGA8DJ+3IXxPmzL80OD+Eg", "WogLc"
      );
      strings[numbers[3]] = decryptDes(
         "PMTHq8cJUhaaQhWWeGeEPID2C9w28gr5six6fZgtjBHXgD+Y9iJ559dwFCUcfqn/NdQxE/pnQtbPZw4hXT1qQDU2pin2dXwd", "dyXZF"
      );
      strings[numbers[2]] = decryptDes(
         "CVWKQ7MVHtgasiiUIW93V3fe2OdG0iO6fasIdeKJbR1XvRMBBh5vyX/C/hnbiyOZqGO3jgKGZn9zsX7X2UU9qXfOdUmlFWcq", "phJCs"
      );
   }

   // Bootstrap for the call sites below; the descriptor's last part selects the kind of member handle.
   private static CallSite lIllllIIIllIlIl(MethodHandles.Lookup lookup, String index, MethodType type)
         throws NoSuchMethodException, IllegalAccessException {
      try {
         // String.split treats the separator as a regular expression; parts are owner class,
         // member name, kind marker, then a method descriptor or field-type index.
         String[] parts = descriptors[Integer.parseInt(index)].split(strings[numbers[1]]);
         Class<?> owner = Class.forName(parts[numbers[1]]);
         String name = parts[numbers[0]];
         MethodHandle handle = null;
         // Only the length of the third part matters; for example a two-character marker gives
         // kind 2 and so findVirtual.
         int kind = parts[numbers[2]].length();
         if (le(kind, numbers[3])) {
            MethodType methodType = MethodType.fromMethodDescriptorString(parts[numbers[3]], NoHurtCam.class.getClassLoader());
            if (eq(kind, numbers[3])) {
               handle = lookup.findVirtual(owner, name, methodType);
            } else {
               handle = lookup.findStatic(owner, name, methodType);
            }
         } else {
            // The fourth part is parsed as an index into fieldTypes, whose only entry is 0.
            Class fieldType = fieldTypes[Integer.parseInt(parts[numbers[3]])];
            if (eq(kind, numbers[2])) {
               handle = lookup.findGetter(owner, name, fieldType);
            } else if (eq(kind, numbers[4])) {
               handle = lookup.findStaticGetter(owner, name, fieldType);
            } else if (eq(kind, numbers[5])) {
               handle = lookup.findSetter(owner, name, fieldType);
            } else {
               handle = lookup.findStaticSetter(owner, name, fieldType);
            }
         }

         return new ConstantCallSite(handle);
      } catch (Exception e) {
         e.printStackTrace();
         // A null result makes CallLinkage.link fail its CallSite check, so the caller gets a
         // BootstrapMethodError.
         return null;
      }
   }

   /**
    * Returns true only when the current instance is non-null and the active check on a second read
    * of it succeeds.
    */
   public static boolean shouldDisable() {
      int result;
      // The && short-circuits, so a null instance skips linking and calling the active check. The
      // two reads use cells 2 and 4, so each links its own call site for descriptor "1".
      if (isNotNull(currentInstance()) && isNonZero(isActive(currentInstanceForCheck()) ? 1 : 0)) {
         result = numbers[0];
      } else {
         result = numbers[1];
      }
      // result is 1 or 0, so the mask turns 1 into true and 0 into false.
      return (result & 1) != 0;
   }

   private static boolean le(int first, int second) {
      return first <= second;
   }

   private static boolean eq(int first, int second) {
      return first == second;
   }

   /**
    * Three descriptor slots, filled in the order the bootstrap method's index argument expects.
    */
   private static void initDescriptors() {
      descriptors = new String[numbers[2]];
      descriptors[numbers[0]] = strings[numbers[0]];
      descriptors[numbers[1]] = strings[numbers[3]];
      descriptors[numbers[3]] = strings[numbers[2]];
      fieldTypes = new Class[numbers[0]];
      fieldTypes[numbers[1]] = NoHurtCam.class;
   }

   private static void registerInstance(NoHurtCam module) {
      CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            // Links cell 0 with name "0" and type (NoHurtCam)void; link rejects a site whose
            // target type differs.
            linked = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "0", registerType()), null);
         } catch (LinkageError error) {
            // Caching the error means later calls rethrow it instead of linking again.
            linked = CallLinkage.keep(0, null, error);
         }
      }
      // invokeExact needs the exact (NoHurtCam)void type, which link has already checked.
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         // pass never returns; the throw keyword only satisfies the compiler.
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the handle to the bootstrap method; reflective failures become LinkageErrors
    * through bootstrapError, so they can be cached.
    */
   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(NoHurtCam.class, "lIllllIIIllIlIl", bootType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, null, CallLinkage.bootstrapError(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootType() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType registerType() {
      return MethodType.methodType(void.class, new Class[]{NoHurtCam.class});
   }

   private static NoHurtCam currentInstance() {
      // Cell 2 links descriptor "1" with type ()NoHurtCam.
      CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "1", instanceType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, null, error);
         }
      }
      try {
         return (NoHurtCam) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static MethodType instanceType() {
      return MethodType.methodType(NoHurtCam.class, new Class[0]);
   }

   private static boolean isActive(NoHurtCam module) {
      // Cell 3 links descriptor "2" with type (NoHurtCam)boolean.
      CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "2", activeType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static MethodType activeType() {
      return MethodType.methodType(boolean.class, new Class[]{NoHurtCam.class});
   }

   private static NoHurtCam currentInstanceForCheck() {
      // Same descriptor and type as currentInstance, but a separate cell 4 and a separate call
      // site.
      CallLinkage linked = CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "1", instanceType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(4, null, error);
         }
      }
      try {
         return (NoHurtCam) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the error raised while linking it, once per cell.
   private static final class CallLinkage {
      /**
       * Cells: 0 registers the module, 1 holds the bootstrap handle, 2 and 4 read the current
       * instance, 3 checks activity.
       */
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallLinkage keep(int cell, Object value, LinkageError error) {
         // The first stored entry wins; a thread that loses the race drops its own result and
         // returns the winner's, so all callers share one site or one error.
         cells.compareAndSet(cell, null, new CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached failure is rethrown on every use, not only the first.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType; a target of any other type would break the
            // callers' invokeExact.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors such as LinkageError pass unchanged; other throwables are wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap that takes at least two parameters with a Lookup first; its
            // result goes through an identity handle of type arguments[2], which converts it to
            // that type.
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
       * Returns the cause if it is already a LinkageError, otherwise matches the exception type.
       * For example, a NoSuchMethodException with no cause gives a NoSuchMethodError whose cause
       * is that exception; unmatched types give IncompatibleClassChangeError.
       */
      static LinkageError bootstrapError(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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

      // Rethrows any throwable without wrapping it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so a checked exception escapes without being declared or
         // wrapped.
         throw (T) thrown;
      }
   }
}

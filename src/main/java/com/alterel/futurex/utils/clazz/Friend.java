/*
 * Holds a friend's name and flag, but the constructor never assigns the fields directly: it calls
 * bindName and bindFriend, which run method handles resolved on first use. Each bind method reads
 * a cached call site from a Linkage slot. On a miss it invokes the private bootstrap through a
 * handle that bootstrapHandle finds and caches in its own slot. bootstrap takes a spec string from
 * specs, splits it into owner class, member name, kind and descriptor, and looks up the matching
 * handle. The static initializer must fill ints, then strings, then specs, because each step reads
 * the arrays built before it.
 */
package com.alterel.futurex.utils.clazz;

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

public class Friend {
   public String name;
   public boolean isFriend;

   private static boolean lessThan(int left, int right) {
      return left < right;
   }

   private static Class[] types;
   private static boolean lessOrEqual(int left, int right) {
      return left <= right;
   }

   private static void initSpecs() {
      // specs gets two entries copied from strings slots 1 and 2. strings slot 0 is kept as the
      // separator that bootstrap splits each spec on.
      specs = new String[ints[3]];
      specs[ints[0]] = strings[ints[1]];
      specs[ints[1]] = strings[ints[3]];
      // Field specs name their type by an index into this array: 0 is String and 1 is boolean.
      types = new Class[ints[3]];
      types[ints[1]] = boolean.class;
      types[ints[0]] = String.class;
   }

   private static void bindFriend(Friend friend, boolean value) {
      // Slot 2 caches the call site for the boolean field. Slot 0 holds the name site and slot 1
      // the bootstrap handle.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(
               bootstrapHandle(), MethodHandles.lookup(), "", friendType()
            ), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      // invokeExact needs the site's type to be exactly (Friend, boolean)void. Linkage.site has
      // already checked the target type against friendType, so the two match.
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(friend, value);
      } catch (Throwable thrown) {
         // pass rethrows the throwable as it is, so checked exceptions and stored LinkageErrors
         // reach the caller without being wrapped.
         throw Linkage.pass(thrown);
      }
   }

   private static boolean equal(int left, int right) {
      return left == right;
   }

   public Friend(String name, boolean isFriend) {
      // The name is bound first, then the flag. Either call throws if its slot holds a stored
      // linkage error.
      bindName(this, name);
      bindFriend(this, isFriend);
   }

   private static void initInts() {
      // Traced out, the entries are 0, 1, 3, 2, 4, 5 and 8. For example, 0x21^0x35 and 0xb7^0xa3
      // are both 0x14, so entry 0 is 0x14 & ~0x14 = 0.
      ints = new int[7];
      ints[0] = (0x21 ^ 0x35) & ~(0xb7 ^ 0xa3);
      ints[1] = " ".length();
      ints[2] = "   ".length();
      ints[3] = "  ".length();
      ints[4] = 0x14 ^ 0x19 ^ (0xaf ^ 0xa6);
      ints[5] = 0xa ^ 0xf;
      ints[6] = 0x96 ^ 0xb3 ^ (0x3d ^ 0x10);
   }

   private static MethodType nameType() {
      Class[] parameters = new Class[]{Friend.class, String.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static MethodType friendType() {
      Class[] parameters = new Class[]{Friend.class, boolean.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static String[] strings;

   static {
      // The order matters: initStrings sizes and indexes its array through ints, and initSpecs
      // reads strings.
      initInts();
      initStrings();
      initSpecs();
   }

   private static void bindName(Friend friend, String value) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(
               bootstrapHandle(), MethodHandles.lookup(), "", nameType()
            ), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(friend, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static void initStrings() {
      // The array has three slots (ints[2] = 3). Slots 0 and 1 are decoded by XOR, and slot 2 is
      // decoded by DES.
      strings = new String[ints[2]];
      strings[
            ints[0]
         ] = decodeXor(
            "",
            ""
         );
      strings[
            ints[1]
         ] = decodeXor("", "");
      strings[ints[3]] = decodeDes(
         "",
         ""
      );
   }

   private static final class Linkage {
      final Object value;
      final LinkageError error;
      /**
       * Three slots, one per cached link. Each slot stays null until its first successful or
       * failed resolution.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         Linkage created = new Linkage(value, error);
         // The first writer wins. A thread that loses the race returns the winner's stored
         // Linkage, so every caller shares one result per slot.
         cells.compareAndSet(cell, null, created);
         return (Linkage)cells.get(cell);
      }

      Object get() {
         // A failed link is remembered. Every later call rethrows the same error instead of
         // retrying the lookup.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The bootstrap result must be a CallSite whose target type equals the requested
            // MethodType in arguments[2]. Otherwise invokeExact in the callers could not be used.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through as they are. Any other throwable is wrapped in a
            // BootstrapMethodError, which is a LinkageError that the bind methods catch and store.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap handle must take at least two parameters with a Lookup first. Its
            // result is then passed through an identity handle of the class in arguments[2], which
            // converts it to that type.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // Reflective exceptions are mapped to the matching LinkageError subclass. Later checks
         // overwrite earlier ones, and the cause is the original's cause if it has one, else the
         // original itself.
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
         // Because T is erased, this cast is unchecked and any throwable escapes undeclared. The
         // RuntimeException return type only lets callers write throw pass(...).
         throw (T) thrown;
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to bootstrap, so the reflective lookup runs at most once per slot
      // value.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               1, MethodHandles.lookup().findStatic(Friend.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   // Resolves a member handle from the spec selected by the call-site name;
   // the length of the third spec part chooses the kind of member.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType type) throws NoSuchMethodException, IllegalAccessException {
      try {
         // The call-site name is parsed as an index into specs. Part 0 is the owner class, part 1
         // the member name, part 2 is read only for its length, and part 3 is a descriptor or a
         // type index.
         String[] parts = specs[Integer.parseInt(index)].split(strings[ints[0]]);
         Class owner = Class.forName(parts[ints[0]]);
         String memberName = parts[ints[1]];
         String unused = null;
         int kind = parts[ints[2]].length();
         MethodHandle handle;
         // A kind length of 2 gives a virtual method. Lengths 0 and 1 give a static method, and
         // their part 3 is parsed as a method descriptor.
         if (lessOrEqual(kind, ints[3])) {
            MethodType descriptor = MethodType.fromMethodDescriptorString(
               parts[ints[3]], Friend.class.getClassLoader()
            );
            if (equal(kind, ints[3])) {
               handle = lookup.findVirtual(owner, memberName, descriptor);
            } else {
               handle = lookup.findStatic(owner, memberName, descriptor);
            }
         } else {
            // Longer kinds select field handles: 3 is an instance getter, 4 a static getter, 5 an
            // instance setter, and any other length a static setter.
            Class fieldType = types[Integer.parseInt(parts[ints[3]])];
            if (equal(kind, ints[2])) {
               handle = lookup.findGetter(owner, memberName, fieldType);
            } else if (equal(kind, ints[4])) {
               handle = lookup.findStaticGetter(owner, memberName, fieldType);
            } else if (equal(kind, ints[5])) {
               handle = lookup.findSetter(owner, memberName, fieldType);
            } else {
               handle = lookup.findStaticSetter(owner, memberName, fieldType);
            }
         }

         return new ConstantCallSite(handle);
      } catch (Exception exception) {
         // Any failure here yields a null call site. Linkage.site then rejects it with a
         // ClassCastException wrapped as a BootstrapMethodError.
         exception.printStackTrace();
         return null;
      }
   }

   private static String decodeDes(String encoded, String key) {
      try {
         // The key digest is cut or zero-padded to ints[6] = 8 bytes, the key length a DES key
         // takes.
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(
               MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[6]
            ),
            "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         // Mode ints[3] = 2 is Cipher.DECRYPT_MODE. The Base64 text is decrypted and read back as
         // UTF-8.
         cipher.init(ints[3], keySpec);
         return new String(
            cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
            StandardCharsets.UTF_8
         );
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   private static int[] ints;
   private static String[] specs;

   private static String decodeXor(String encoded, String key) {
      // The input is Base64-decoded to UTF-8 text before XOR, so the key applies to characters,
      // not raw bytes.
      encoded = new String(
         Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8
      );
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = ints[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = ints[0];

      while(lessThan(position, length)) {
         int current = chars[position];
         // Each character is XORed with the key character at keyIndex modulo the key length. With
         // a two-character key, position 2 reuses key character 0. The appended builder's length
         // is discarded.
         result.append(
               (char)(
                  current
                     ^ keyChars[
                        keyIndex
                              % keyChars.length]
               )
            )
            .length();
         keyIndex++;
         position++;
      }

      return String.valueOf(result);
   }
}

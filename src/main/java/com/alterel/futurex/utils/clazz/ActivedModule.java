/*
 * Holds a Module and a String, but reads and writes both fields through method handles instead of
 * direct field access. The constructor and string() call static helpers that each link a CallSite
 * once, cache it in a Linkage cell and call its target with invokeExact. Linking goes through
 * bootstrap, which splits an entry of linkSpecs and picks a virtual, static, getter or setter
 * lookup from the length of one part. The static initializer must fill constants, then strings,
 * then the link tables, because each step indexes arrays filled by the one before.
 */
package com.alterel.futurex.utils.clazz;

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

public class ActivedModule {

   /**
    * Written by the constructor through a setter handle, not by direct assignment.
    */
   public Module mod;
   public String string;

   /**
    * Reads the string field through the cached call site in cell 0 instead of returning it
    * directly.
    */
   public String string() {
      return getString(this);
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   /**
    * Both writes run through the call sites in cells 2 and 3; the first construction links them,
    * and a linking failure is cached and rethrown on every later construction.
    */
   public ActivedModule(Module module, String string) {
      setMod(this, module);
      setString(this, string);
   }

   // Decodes Base64, then XORs each char with the repeating key.
   private static String decodeXor(String obj, String key) {
      // The input is Base64 text whose decoded bytes are read as UTF-8, so the XOR pass pairs key
      // and data per char, not per byte.
      obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder sb = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = constants[0];
      char[] chars = obj.toCharArray();
      int length = chars.length;
      int index = constants[0];
      while (lessThan(index, length)) {
         char c = chars[index];
         // The key index wraps with modulo, so a shorter key repeats: with a 3-char key, data char
         // 4 uses key char 4 % 3 = 1.
         sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         keyIndex++;
         index++;
         "".length();
         if ((36 + 67 - 41 + 125 ^ 75 + 134 - 184 + 166) != (0xd2 ^ 0xa6 ^ (0x32 ^ 0x42))) {
            return null;
         }
      }
      return String.valueOf(sb);
   }

   /**
    * Hashes the key text, uses the digest bytes as the secret key and decrypts the Base64-decoded
    * input; any failure is printed and yields null.
    */
   private static String decryptCipher(String obj, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
               .digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // constants[3] is the length of two spaces, 2, which Cipher reads as DECRYPT_MODE.
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
               StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean lessThan(int left, int right) {
      return left < right;
   }

   // Resolves a call site from an encoded spec: owner class, member name, a kind part
   // whose length selects the handle type, and a method descriptor or field type index.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
         throws NoSuchMethodException, IllegalAccessException {
      try {
         // The call-site name s is a decimal index into linkSpecs; the entry is split on the
         // separator in strings[constants[0]] into owner class, member name, kind part, and a
         // descriptor or type index.
         String[] split = linkSpecs[Integer.parseInt(s)].split(strings[constants[0]]);
         Class<?> classIn = Class.forName(split[constants[0]]);
         String name = split[constants[1]];
         MethodHandle methodHandle = null;
         // Only the length of the kind part is used, never its text.
         int length = split[constants[2]].length();
         // Lengths up to two mean a method, with the fourth part a JVM method descriptor: exactly
         // two finds an instance method, shorter finds a static one.
         if (lessOrEqual(length, constants[3])) {
            MethodType methodDesc = MethodType.fromMethodDescriptorString(split[constants[3]],
                  ActivedModule.class.getClassLoader());
            if (isEqual(length, constants[3])) {
               methodHandle = lookup.findVirtual(classIn, name, methodDesc);
               "".length();
               if (" ".length() <= -" ".length()) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStatic(classIn, name, methodDesc);
            }
            "".length();
            if (((0x67 ^ 0x30 ^ (0xd7 ^ 0x96)) & (155 + 45 - 41 + 54 ^ 112 + 156 - 75 + 2 ^ -" ".length()))
                  == "   ".length()) {
               return null;
            }
         } else {
            // For fields the fourth part is a decimal index into linkTypes that names the field
            // type.
            Class typeLookup = linkTypes[Integer.parseInt(split[constants[3]])];
            // Length three finds an instance getter; other lengths are compared with constants[4]
            // and constants[5] for a static getter or instance setter, and anything else falls to
            // a static setter.
            if (isEqual(length, constants[2])) {
               methodHandle = lookup.findGetter(classIn, name, typeLookup);
               "".length();
               if (null != null) {
                  return null;
               }
            } else if (isEqual(length, constants[4])) {
               methodHandle = lookup.findStaticGetter(classIn, name, typeLookup);
               "".length();
               if (-"   ".length() > 0) {
                  return null;
               }
            } else if (isEqual(length, constants[5])) {
               methodHandle = lookup.findSetter(classIn, name, typeLookup);
               "".length();
               if (-" ".length() == ((43 + 148 - 119 + 84 ^ 120 + 146 - 184 + 91)
                     & (0x14 ^ 0x32 ^ (0x41 ^ 0x56) ^ -" ".length()))) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStaticSetter(classIn, name, typeLookup);
            }
         }
         // ConstantCallSite fixes the target for good, which is what lets the callers cache the
         // site.
         return new ConstantCallSite(methodHandle);
      } catch (Exception ex) {
         // A failed lookup or parse returns null, which Linkage.site rejects as not a CallSite and
         // turns into a BootstrapMethodError.
         ex.printStackTrace();
         return null;
      }
   }

   private static void initLinkTables() {
      // One slot per link spec, filled from the decoded strings.
      linkSpecs = new String[constants[2]];
      linkSpecs[constants[3]] = strings[constants[1]];
      linkSpecs[constants[1]] = strings[constants[3]];
      linkSpecs[constants[0]] = strings[constants[2]];
      // Field types for getter and setter specs, referred to by index.
      linkTypes = new Class[constants[3]];
      linkTypes[constants[0]] = Module.class;
      linkTypes[constants[1]] = String.class;
   }

   /**
    * Must run after initConstants, since the size and every index come from constants.
    */
   private static void initStrings() {
      strings = new String[constants[4]];
      strings[constants[0]] = decodeXor("", "");
      strings[constants[1]] = decryptCipher("",
            "");
      strings[constants[3]] = decryptDesKey("",
            "");
      strings[constants[2]] = decryptDesKey("",
            "");
   }

   private static boolean lessOrEqual(int left, int right) {
      return left <= right;
   }

   /**
    * Same scheme as decryptCipher but with DES, cutting the digest to constants[6] bytes with
    * Arrays.copyOf before forming the key.
    */
   private static String decryptDesKey(String obj, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
               .digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
         Cipher des = Cipher.getInstance("DES");
         des.init(constants[3], keySpec);
         return new String(des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
               StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // Order matters: strings need constants, and the link tables need strings.
      initConstants();
      initStrings();
      initLinkTables();
   }

   private static void initConstants() {
      constants = new int[7];
      constants[0] = (0x6f ^ 0x7d) & ~(3 ^ 0x11);
      constants[1] = " ".length();
      constants[2] = "   ".length();
      constants[3] = "  ".length();
      constants[4] = 0x78 ^ 0x50 ^ (0xaf ^ 0x83);
      constants[5] = 0x87 ^ 0x82;
      constants[6] = 0x31 ^ 0x39;
   }

   /**
    * Indexed by the call-site name passed to bootstrap; each entry is a separator-joined link
    * spec.
    */
   private static String[] linkSpecs;
   private static Class[] linkTypes;
   /**
    * Decoded at class load; the entry at constants[0] is the separator bootstrap splits on.
    */
   private static String[] strings;
   private static int[] constants;

   private static String getString(ActivedModule target) {
      // A null cell means not linked yet.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringGetterType()), null);
         } catch (LinkageError error) {
            // A linking error is stored as well, so later calls rethrow it without retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the String cast so the call type matches the site type exactly, or it
         // throws WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
      } catch (Throwable thrown) {
         // pass rethrows the original Throwable unchecked; its return type only lets the throw
         // statement compile.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to the static bootstrap method, shared by all three field links.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(ActivedModule.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are mapped to a matching LinkageError so the cached failure
            // can be rethrown from get().
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches bootstrap's parameters (Lookup, String, MethodType), returning CallSite.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringGetterType() {
      Class<?>[] parameters = {ActivedModule.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static void setMod(ActivedModule target, Module module) {
      // Cell 2 caches the Module setter site.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleSetterType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(target, module);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType moduleSetterType() {
      Class<?>[] parameters = {ActivedModule.class, Module.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static void setString(ActivedModule target, String value) {
      // Cell 3 caches the String setter site.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSetterType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(target, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringSetterType() {
      Class<?>[] parameters = {ActivedModule.class, String.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Holds either a linked value or the error from linking it; cells has one slot per cached link,
    * 0 to 3.
    */
   private static final class Linkage {

      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first result when threads race, and reading the cell back
         // makes every caller use that winner.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // The same error instance is thrown on every call.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
       * equals arguments[2]; Errors pass unchanged, other failures become BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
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

      /**
       * Unwraps a LinkageError cause; otherwise picks the error by exception type, defaulting to
       * IncompatibleClassChangeError, so NoSuchMethodException becomes NoSuchMethodError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The cause is the original cause if present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The cast to T is erased, so checked exceptions escape without being declared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

   }
}

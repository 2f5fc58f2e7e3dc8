/*
 * Implements the vanish chat command: with no arguments it prints the usage text; otherwise it
 * compares the first argument with two stored strings and disables or enables a module looked up
 * by a stored name. The static block fills an int table, then a string table built by three
 * Base64-based decoders, then a table of link entries. Each outside call that onCall makes goes
 * through a wrapper that links a call site once through the bootstrap method, caches the CallSite
 * or the linkage error in Linkage.cells, and invokes its target exactly. The tables must be filled
 * in that order because each step indexes the ones before it.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.features.IModule;
import com.alterel.futurex.features.command.Command;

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

@Command.Info(command = "vanish", description = "Vanish riding entity.")
public class Vanish extends Command {
   /**
    * Field types for link entries whose kind is a getter or setter, indexed by the number in the
    * third part of the entry; initLinkNames sets it.
    */
   private static Class[] classTable = null;
   /**
    * Small constants read by index everywhere else; initIntTable makes intTable[i] equal i for
    * each slot except 6 and 7, which are swapped (intTable[6] is 7, intTable[7] is 6), so
    * intTable[13] is 13.
    */
   private static int[] intTable = null;
   /**
    * Decoded strings: slots 0 to 3 feed onCall, slot 4 is the syntax text, slot 5 is the separator
    * that splits link entries, and slots 6 to 12 are copied into linkNames.
    */
   private static String[] stringTable = null;
   /**
    * Link entries read by the bootstrap method, indexed by the number passed as the call-site
    * name; each entry splits into owner class, member name, descriptor or class index, and a kind
    * marker.
    */
   private static String[] linkNames = null;

   private static void initStringTable() {
      // Thirteen slots, and every slot 0 to 12 is set below; slots 6 and 7 only look swapped
      // because intTable[6] is 7 and intTable[7] is 6.
      stringTable = new String[intTable[13]];
      stringTable[intTable[0]] = decryptKeyed("", "");
      stringTable[intTable[1]] = decryptKeyed("", "");
      stringTable[intTable[2]] = decryptKeyed("", "");
      stringTable[intTable[3]] = xorDecode("", "");
      stringTable[intTable[4]] = decryptDes("", "");
      stringTable[intTable[5]] = decryptKeyed("", "");
      stringTable[intTable[7]] = decryptKeyed("", "");
      stringTable[intTable[6]] = xorDecode("", "");
      stringTable[intTable[8]] = decryptDes("", "");
      stringTable[intTable[9]] = xorDecode("", "");
      stringTable[intTable[10]] = xorDecode("", "");
      stringTable[intTable[11]] = decryptDes("", "");
      stringTable[intTable[12]] = decryptDes("", "");
   }

   private static void initLinkNames() {
      // Seven slots (intTable[6] is 7), filled from string slots 6 to 12: entry 6 from slot 6, 3
      // from 7, 5 from 8, 2 from 9, 0 from 10, 4 from 11 and 1 from 12.
      linkNames = new String[intTable[6]];
      linkNames[intTable[7]] = stringTable[intTable[7]];
      linkNames[intTable[3]] = stringTable[intTable[6]];
      linkNames[intTable[5]] = stringTable[intTable[8]];
      linkNames[intTable[2]] = stringTable[intTable[9]];
      linkNames[intTable[0]] = stringTable[intTable[10]];
      linkNames[intTable[4]] = stringTable[intTable[11]];
      linkNames[intTable[1]] = stringTable[intTable[12]];
      classTable = new Class[intTable[0]];
   }

   @Override
   public String getSyntax() {
      // intTable[4] is 4, so this returns string slot 4.
      return stringTable[intTable[4]];
   }

   @Override
   public void onCall(String label, String[] args) {
      // An empty argument list only prints the usage; args itself must not be null.
      if (isZero(args.length)) {
         sendMessage(getUsage(this));
      } else {
         try {
            // Only the first argument is examined; any further arguments are ignored.
            final String s = args[intTable[0]];
            // The two checks are independent, so an argument matching both strings disables the
            // first module and then enables the second; matches and matchesOther use separate
            // cached call sites even though they share a type.
            if (isNonZero(matches(s, stringTable[intTable[0]]) ? 1 : 0)) {
               disableModule(findModule(stringTable[intTable[1]]));
            }
            if (isNonZero(matchesOther(s, stringTable[intTable[2]]) ? 1 : 0)) {
               enableModule(findModuleAgain(stringTable[intTable[3]]));
            }
         } catch (Exception ex) {
            // Only Exceptions land here; a LinkageError stored in a wrapper's Linkage cell is an
            // Error and propagates out of onCall.
            sendErrorMessage(describeError(this));
            return;
         }
      }
      "".length();
      if (-" ".length() < -" ".length()) {
         return;
      }
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   private static boolean isAtMost(int left, int right) {
      return left <= right;
   }

   private static void initIntTable() {
      // Worked example: slot 8 is (113+51-132+104) ^ (72+90-107+73) = 136 ^ 128 = 8, and slot 0
      // masks 0x46 with its own complement, giving 0.
      intTable = new int[14];
      intTable[0] = ((0x99 ^ 0x92 ^ (0x37 ^ 0x7A)) & (16 + 103 - 42 + 50 ^ (0xC ^ 0x35) ^ -" ".length()));
      intTable[1] = " ".length();
      intTable[2] = "  ".length();
      intTable[3] = "   ".length();
      intTable[4] = (0xB5 ^ 0xB1);
      intTable[5] = (3 ^ 6);
      intTable[6] = (0xA3 ^ 0xA4);
      intTable[7] = (0x89 ^ 0x8F);
      intTable[8] = (113 + 51 - 132 + 104 ^ 72 + 90 - 107 + 73);
      intTable[9] = (0x94 ^ 0x9D);
      intTable[10] = (0x7A ^ 0x70);
      intTable[11] = (0x73 ^ 0x78);
      intTable[12] = (8 ^ 4);
      intTable[13] = (0x3E ^ 0x62 ^ (0xFA ^ 0xAB));
   }

   // Bootstrap for the call sites below; it is found by its name, so the name must stay.
   // The length of the fourth part of a link entry selects the kind of handle to look up.
   private static CallSite lIllllIllIlIIII(MethodHandles.Lookup lookup, String index, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The call-site name is a decimal index into linkNames, and the entry is split with the
         // separator held in string slot 5.
         String[] split = linkNames[Integer.parseInt(index)].split(stringTable[intTable[5]]);
         Class<?> owner = Class.forName(split[intTable[0]]);
         String name = split[intTable[1]];
         MethodHandle methodHandle = null;
         // The kind is the length of the fourth part: 0 or 1 means a static method, 2 a virtual
         // method, 3 an instance getter, 4 a static getter, 5 an instance setter, and anything
         // longer a static setter.
         int kind = split[intTable[3]].length();
         if (isAtMost(kind, intTable[2])) {
            // For methods the third part is a JVM method descriptor, resolved with this class's
            // loader.
            MethodType descriptor = MethodType.fromMethodDescriptorString(split[intTable[2]], Vanish.class.getClassLoader());
            if (isEqual(kind, intTable[2])) {
               methodHandle = lookup.findVirtual(owner, name, descriptor);
               "".length();
               if (((0x58 ^ 0x42) & ~(0x5E ^ 0x44)) != ((0x62 ^ 0x24) & ~(0x3A ^ 0x7C))) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStatic(owner, name, descriptor);
            }
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            // For fields the third part is instead a decimal index into classTable that gives the
            // field type.
            Class fieldType = classTable[Integer.parseInt(split[intTable[2]])];
            if (isEqual(kind, intTable[3])) {
               methodHandle = lookup.findGetter(owner, name, fieldType);
               "".length();
               if ("   ".length() <= 0) {
                  return null;
               }
            } else if (isEqual(kind, intTable[4])) {
               methodHandle = lookup.findStaticGetter(owner, name, fieldType);
               "".length();
               if (" ".length() > "  ".length()) {
                  return null;
               }
            } else if (isEqual(kind, intTable[5])) {
               methodHandle = lookup.findSetter(owner, name, fieldType);
               "".length();
               if (-(0x5D ^ 0x59) > 0) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStaticSetter(owner, name, fieldType);
            }
         }
         // A ConstantCallSite fixes its target for good, so each cell resolves its member only
         // once.
         return new ConstantCallSite(methodHandle);
      } catch (Exception ex) {
         // Any failure, such as a bad index or an unknown member, prints the trace and returns
         // null; Linkage.site then rejects the null as not a CallSite and wraps that in
         // BootstrapMethodError.
         ex.printStackTrace();
         return null;
      }
   }

   private static String xorDecode(String encoded, String key) {
      // The input is Base64 decoded and read back as UTF-8 text before the XOR, so the key applies
      // to chars, not raw bytes.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intTable[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = intTable[0];

      while (isLessThan(i, length)) {
         int c = chars[i];
         // The key repeats: with a 3-char key, chars 0, 1, 2 and 3 use key chars 0, 1, 2 and 0.
         builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         keyIndex++;
         i++;
         "".length();
         if (-(1 ^ 5) > 0) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   private static String decryptKeyed(String encoded, String key) {
      try {
         // The cipher key is the message digest of the UTF-8 key text, so its length is set by the
         // digest algorithm.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // intTable[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(intTable[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         // Any failure prints the trace and yields null, which the static initializer then stores
         // as the string.
         ex.printStackTrace();
         return null;
      }
   }

   private static String decryptDes(String encoded, String key) {
      try {
         // The digest is cut to intTable[8], which is 8 bytes, the key length DES takes;
         // Arrays.copyOf would pad a shorter digest with zeros.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(intTable[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   private static void sendMessage(String msg) {
      // Cell 0 belongs to this wrapper: the first call links the site, and later calls reuse the
      // cached Linkage.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The requested type (String)void must match the linked target exactly, or
            // Linkage.site raises WrongMethodTypeException wrapped in BootstrapMethodError.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConsumerType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored too, so every later call rethrows the same error instead
            // of linking again.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(msg);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, checked or not, unchanged; the leading throw
         // lets the compiler treat the statement as ending the method.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // The bootstrap handle is cached in cell 1 in the same way as a call site, so all wrappers
      // share one lookup of it.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Vanish.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError so they can be stored
            // and rethrown like the other cells' errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup, String, MethodType)CallSite is the signature Linkage.site invokes the bootstrap
      // with.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringConsumerType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static String getUsage(Vanish command) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", commandStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         // The (String) cast sets the symbolic return type that invokeExact needs to match
         // (Vanish)String exactly.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(command);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType commandStringType() {
      Class<?>[] parameters = {Vanish.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static boolean matches(String left, String right) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPredicateType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         // The (boolean) cast makes the call's type (String,String)boolean; casting to Boolean
         // instead would fail invokeExact.
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringPredicateType() {
      Class<?>[] parameters = {String.class, String.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   private static void disableModule(IModule module) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleConsumerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType moduleConsumerType() {
      Class<?>[] parameters = {IModule.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static IModule findModule(String name) {
      // findModule and findModuleAgain share a type but keep separate cells 5 and 8, each linked
      // on its own first call.
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleLookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (IModule) ((CallSite) linked.get()).getTarget().invokeExact(name);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType moduleLookupType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(IModule.class, parameters);
   }

   private static boolean matchesOther(String left, String right) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringPredicateType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static void enableModule(IModule module) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleConsumerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IModule findModuleAgain(String name) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleLookupType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (IModule) ((CallSite) linked.get()).getTarget().invokeExact(name);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static void sendErrorMessage(String msg) {
      // Same pattern as sendMessage but in cell 9, so the two message calls may resolve to
      // different members.
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringConsumerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(msg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String describeError(Vanish command) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", commandStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(command);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      // Order matters: the other tables index intTable, and linkNames copies from stringTable. The
      // fields' null initializers run earlier in textual order, so they do not clear what this
      // block sets.
      initIntTable();
      initStringTable();
      initLinkNames();
   }

   // Lazily linked call sites; the first linkage result (or error) of each cell is kept.
   private static final class Linkage {
      /**
       * Eleven cells, one per wrapper: 0 sendMessage, 1 the bootstrap handle, 2 getUsage, and so
       * on up to 10 for describeError.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first result stored for a cell; a thread that loses the
         // race gets the winner's Linkage from the get below.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is rethrown on each call, so a failed link stays failed.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // A null or non-CallSite result becomes ClassCastException, and a target whose type
            // differs from the requested type in arguments[2] becomes WrongMethodTypeException;
            // both are then wrapped in BootstrapMethodError.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors, such as a LinkageError from the bootstrap itself, pass through unwrapped.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap that takes at least two parameters, the first a Lookup.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Applying identity for the class in arguments[2] with invoke converts the bootstrap
            // result to that type, so a result of the wrong type fails here.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // IncompatibleClassChangeError is the default; the checks below replace it for an access
         // failure, a missing method or a missing field, and the original cause, or the exception
         // itself, is attached.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is unchecked, so any Throwable, checked ones included, is thrown as is;
         // the method never returns normally.
         throw (T) thrown;
      }
   }
}

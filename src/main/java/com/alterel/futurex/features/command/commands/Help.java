/*
 * Runs the help command: onCall passes seven texts, one at a time, to a void(String) target, and
 * getSyntax returns one more text. Every text comes from the static strings table. A static
 * initializer fills ints, then strings, then linkageSpecs and classes, and each step reads the
 * tables built before it. None of the outside calls are direct: each goes through its own helper,
 * which on first use links a ConstantCallSite through the bootstrap method bootstrapLink and
 * caches it, or the link error, in one of the 34 slots of Linkage.cache. Later calls reuse that
 * slot.
 */
package com.alterel.futurex.features.command.commands;

import com.alterel.futurex.features.IModule;
import com.alterel.futurex.features.command.Command;
import com.alterel.futurex.features.command.CommandManager;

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

/**
 * The annotation carries the command's metadata. Everything onCall and getSyntax produce is read
 * from the strings table built in the static block at the bottom.
 */
@Command.Info(
   command = "help",
   description = "Get helps."
)
public class Help extends Command {
   /**
    * Each entry is a text that bootstrapLink splits into an owner class name, a member name, a
    * descriptor or class index, and a kind field. Entries are picked by a call-site name parsed as
    * a decimal index.
    */
   private static String[] linkageSpecs;
   /**
    * Holds 23 decoded texts filled by initStrings. An entry is null when its decoder hit an
    * exception.
    */
   private static String[] strings;
   /**
    * Index constants. Nearly every array index and size in the class is read from here, so
    * initInts must run before the other initializers.
    */
   private static int[] ints;
   /**
    * Field types for getter and setter specs, chosen by the number in the third field of a spec.
    */
   private static Class[] classes;

   /**
    * Used only as the loop guard in decodeXor.
    */
   private static boolean isLess(int paramInt1, int paramInt2) {
      return paramInt1 < paramInt2;
   }

   /**
    * Copies strings[15] to strings[22] into spec slots 0 to 7, so it needs initStrings to have
    * run. Since ints[15] is 8 ^ 7 = 15, slot 0 takes strings[15].
    */
   private static void initSpecs() {
      // ints[8] is 0x2A ^ 0x2E = 4, then 4 ^ (0x39 ^ 0x35 = 12) = 8, giving the eight slots filled
      // below.
      linkageSpecs = new String[ints[8]];
      linkageSpecs[ints[0]] = strings[ints[15]];
      linkageSpecs[ints[3]] = strings[ints[16]];
      linkageSpecs[ints[4]] = strings[ints[17]];
      linkageSpecs[ints[1]] = strings[ints[18]];
      linkageSpecs[ints[5]] = strings[ints[19]];
      linkageSpecs[ints[6]] = strings[ints[20]];
      linkageSpecs[ints[7]] = strings[ints[21]];
      linkageSpecs[ints[2]] = strings[ints[22]];
      // The array has two entries, ints[2]. A field spec whose third field is "0" gets
      // CommandManager and one whose third field is "1" gets String; any other index throws inside
      // bootstrapLink.
      classes = new Class[ints[2]];
      classes[ints[1]] = String.class;
      classes[ints[0]] = CommandManager.class;
   }

   /**
    * Builds the 23-entry table: ints[23] is 0x18 ^ 4 = 0x1C, and 0x1C ^ (0x31 ^ 0x3A = 0x0B) =
    * 0x17 = 23. Each entry is decoded by one of three routines, taking the encoded text first and
    * the key second.
    */
   private static void initStrings() {
      strings = new String[ints[23]];
      strings[ints[0]] = decryptDefault("", "");
      strings[ints[1]] = decryptDes("", "");
      strings[ints[2]] = decodeXor("", "");
      strings[ints[3]] = decryptDes("", "");
      strings[ints[4]] = decodeXor("", "");
      strings[ints[5]] = decodeXor("", "");
      strings[ints[6]] = decryptDes("", "");
      strings[ints[7]] = decodeXor("", "");
      strings[ints[8]] = decodeXor("", "");
      strings[ints[9]] = decryptDes("", "");
      strings[ints[10]] = decryptDes("", "");
      strings[ints[11]] = decodeXor("", "");
      strings[ints[12]] = decryptDefault("", "");
      strings[ints[13]] = decryptDefault("", "");
      strings[ints[14]] = decodeXor("", "");
      strings[ints[15]] = decryptDefault("", "");
      strings[ints[16]] = decodeXor("", "");
      strings[ints[17]] = decryptDes("", "");
      strings[ints[18]] = decryptDefault("", "");
      strings[ints[19]] = decryptDefault("", "");
      strings[ints[20]] = decryptDes("", "");
      strings[ints[21]] = decryptDefault("", "");
      strings[ints[22]] = decryptDes("", "");
   }

   /**
    * Every entry evaluates to its own index, because + and - bind tighter than ^. For example,
    * ints[6] is (65 + 69 - 21 + 31) ^ (19 + 0 + 17 + 114) = 144 ^ 150 = 6, and ints[12] is 151 ^
    * 155 = 12.
    */
   private static void initInts() {
      ints = new int[24];
      ints[0] = 3 & ~3;
      ints[1] = 1;
      ints[2] = 2;
      ints[3] = 2 | 1;
      ints[4] = 0x90 ^ 0x94;
      ints[5] = 0x66 ^ 0x63;
      ints[6] = 65 + 69 - 21 + 31 ^ 19 + 0 - -17 + 114;
      ints[7] = 0x5C ^ 0x5B;
      ints[8] = 0x2A ^ 0x2E ^ (0x39 ^ 0x35);
      ints[9] = 0x72 ^ 0x2D ^ (0x44 ^ 0x12);
      ints[10] = 0x23 ^ 0x29;
      ints[11] = 0x2F ^ 0x24;
      ints[12] = 18 + 137 - 49 + 45 ^ 83 + 10 - 26 + 88;
      ints[13] = 0x4B ^ 0x46;
      ints[14] = 2 ^ 0x3F ^ (0x1A ^ 0x29);
      ints[15] = 8 ^ 7;
      ints[16] = 9 ^ 0x19;
      ints[17] = 119 + 73 - 170 + 134 ^ 120 + 65 - 69 + 25;
      ints[18] = 0x16 ^ 0x7A ^ (0x43 ^ 0x3D);
      ints[19] = 0x43 ^ 0x32 ^ (0xF1 ^ 0x93);
      ints[20] = 0xD3 ^ 0xC7;
      ints[21] = 0x76 ^ 0x63;
      ints[22] = 0x15 ^ 0xC ^ (0x6B ^ 0x64);
      ints[23] = 0x18 ^ 4 ^ (0x31 ^ 0x3A);
   }

   /**
    * Base64-decodes the first argument and decrypts it with a key made from the digest of the
    * second argument's UTF-8 bytes. The result is read back as UTF-8.
    */
   private static String decryptDefault(String paramString1, String paramString2) {
      try {
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(paramString2.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(ints[2], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(paramString1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   // Resolves a call site from an encoded "owner:name:descriptor:kind" style spec.
   private static CallSite bootstrapLink(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) throws IllegalAccessException, NoSuchMethodException {
      // Callers run this through Linkage.makeCallSite, which turns a null result into a
      // BootstrapMethodError. So each failure path here surfaces as a cached link error at the
      // calling helper.
      CallSite callSite = null;
      try {
         // The call-site name must be a decimal index into linkageSpecs. A non-numeric or
         // out-of-range name throws and falls to the catch below.
         String[] arrstring = linkageSpecs[Integer.parseInt(paramString)].split(strings[ints[14]]);
         // Class.forName resolves the owner by its fully qualified name from the first field.
         Class clazz = Class.forName(arrstring[ints[0]]);
         String string = arrstring[ints[1]];
         MethodHandle methodHandle = null;
         // Only the length of the fourth field picks the kind of handle. Lengths 0 or 1 give a
         // static method, 2 a virtual method, 3 a getter, 4 a static getter, 5 a setter, and any
         // greater length a static setter.
         int n = arrstring[ints[3]].length();
         if (isAtMost(n, ints[2])) {
            // Help's own loader parses the descriptor, so project types such as IModule or
            // CommandManager in it resolve the same way as in this class.
            MethodType methodType = MethodType.fromMethodDescriptorString(arrstring[ints[2]], Help.class.getClassLoader());
            if (isEqual(n, ints[2])) {
               // A virtual handle takes the receiver as its first parameter. A descriptor with no
               // parameters on owner X therefore yields the type (X) to result, which is the shape
               // the one-argument helpers below request.
               methodHandle = paramLookup.findVirtual(clazz, string, methodType);
               "".length();
               if (((0x59 ^ 0x39) & ~(0xD3 ^ 0xB3)) != 0) {
                  return null;
               }
            } else {
               methodHandle = paramLookup.findStatic(clazz, string, methodType);
            }
            "".length();
            if ("   ".length() <= " ".length()) return null;
         } else {
            // For field kinds, the third field is a number selecting the field type from classes
            // rather than a descriptor.
            Class clazz2 = classes[Integer.parseInt(arrstring[ints[2]])];
            if (isEqual(n, ints[3])) {
               methodHandle = paramLookup.findGetter(clazz, string, clazz2);
               "".length();
               if (null != null) return null;
            } else if (isEqual(n, ints[4])) {
               methodHandle = paramLookup.findStaticGetter(clazz, string, clazz2);
               "".length();
               if (" ".length() != " ".length()) return null;
            } else if (isEqual(n, ints[5])) {
               methodHandle = paramLookup.findSetter(clazz, string, clazz2);
               "".length();
               if (null != null) return null;
            } else {
               methodHandle = paramLookup.findStaticSetter(clazz, string, clazz2);
            }
         }
         // A ConstantCallSite never changes target, so the Linkage slot that caches it can hand
         // out the same target forever.
         callSite = new ConstantCallSite(methodHandle);
         return callSite;
      } catch (Exception exception) {
         // The error is printed and the method returns null. That null then fails the instanceof
         // CallSite check in makeCallSite and is wrapped as BootstrapMethodError.
         exception.printStackTrace();
      }
      return null;
   }

   private static boolean isAtMost(int n, int n2) {
      return n <= n2;
   }

   private static boolean isEqual(int n, int n2) {
      return n == n2;
   }

   /**
    * Same flow as decryptDefault, but with the DES cipher. The digest is cut to its first ints[8]
    * = 8 bytes because DES takes an 8-byte key. Failures are printed and yield null.
    */
   private static String decryptDes(String paramString1, String paramString2) {
      try {
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(paramString2.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(ints[2], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(paramString1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Sends seven texts in order. Within one nested expression the innermost call runs first, so
    * each StringBuilder is filled left to right before its toString and send.
    */
   @Override
   public void onCall(String string, String[] arrstring) {
      // The first three lines pass a stored text straight through, each by its own call site
      // (slots 0, 2 and 3).
      Help.sendLine1(strings[ints[0]]);
      Help.sendLine2(strings[ints[1]]);
      Help.sendLine3(strings[ints[2]]);
      Help.sendLine4(Help.finishLine4(Help.appendLine4End(Help.appendLine4Middle(Help.appendLine4Start(new StringBuilder(), strings[ints[3]]), Help.intText4(Help.moduleInt4(Help.findModule4(strings[ints[4]])))), strings[ints[5]])));
      Help.sendLine5(Help.finishLine5(Help.appendLine5End(Help.appendLine5Middle(Help.appendLine5Start(new StringBuilder(), strings[ints[6]]), Help.intText5(Help.moduleInt5(Help.findModule5(strings[ints[7]])))), strings[ints[8]])));
      Help.sendLine6(Help.finishLine6(Help.appendLine6End(Help.appendLine6Middle(Help.appendLine6Start(new StringBuilder(), strings[ints[9]]), Help.managerText6(Help.commandManager6())), strings[ints[10]])));
      Help.sendLine7(Help.finishLine7(Help.appendLine7End(Help.appendLine7Middle(Help.appendLine7Start(new StringBuilder(), strings[ints[11]]), Help.managerText7(Help.commandManager7())), strings[ints[12]])));
   }

   @Override
   public String getSyntax() {
      // Returns strings[13] as is. This is null if that entry failed to decode.
      return strings[ints[13]];
   }

   /**
    * Base64-decodes the first argument to UTF-8 text, then XORs each char with the key's chars in
    * turn. With the key "ab", the input chars c0, c1, c2 become c0^'a', c1^'b', c2^'a'.
    */
   private static String decodeXor(String paramString1, String paramString2) {
      paramString1 = new String(Base64.getDecoder().decode(paramString1.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder stringBuilder = new StringBuilder();
      char[] arrc = paramString2.toCharArray();
      // n is the key position and n3 the input position. Both start at ints[0] = 0 and advance
      // together.
      int n = ints[0];
      char[] arrc2 = paramString1.toCharArray();
      int n2 = arrc2.length;
      int n3 = ints[0];
      while (Help.isLess(n3, n2)) {
         char c = arrc2[n3];
         // n % arrc.length wraps the key around. A zero-length key makes this throw
         // ArithmeticException as soon as the decoded input has a char, and this method has no
         // catch.
         stringBuilder.append((char)(c ^ arrc[n % arrc.length]));
         "".length();
         ++n;
         ++n3;
         "".length();
         if (- "  ".length() < 0) continue;
         return null;
      }
      return String.valueOf(stringBuilder);
   }

   /**
    * Every helper below follows this pattern with its own slot. It reads the slot, links on first
    * use, caches either the call site or the LinkageError, and then invokes the site's target.
    */
   private static void sendLine1(String string) {
      // Slot 0 belongs to this helper alone. Reusing a slot number in another helper would hand it
      // a target of the wrong type.
      Linkage linkage = Linkage.cache.get(0);
      if (linkage == null) {
         try {
            // Linking runs the bootstrap handle with a fresh lookup of Help, a site name and the
            // type (String)void. If two threads race, store keeps whichever entry landed first,
            // and both use it.
            linkage = Linkage.store(0, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            // The error is cached, so later calls rethrow it from get without trying to link
            // again.
            linkage = Linkage.store(0, null, linkageError);
         }
      }
      // get throws the cached error, if there is one. invokeExact needs the exact type
      // (String)void, which makeCallSite has already checked against the target.
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         // Passes any throwable from the target out unchanged, checked exceptions included, even
         // though this method declares none.
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 1 holds the bootstrap handle itself, rather than a call site, and every other helper
    * fetches it from here. The handle is a static method of Help with the type built by
    * bootstrapType.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cache.get(1);
      if (linkage == null) {
         try {
            linkage = Linkage.store(1, MethodHandles.lookup().findStatic(Help.class, "", Help.bootstrapType()), null);
         } catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective failures are turned into a LinkageError so they can be cached the same
            // way as link errors. After a failure, every helper that needs the handle gets that
            // error.
            linkage = Linkage.store(1, null, Linkage.toLinkageError(reflectiveOperationException));
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(1, null, linkageError);
         }
      }
      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      // There are three parameters, ints[2] + ints[1] = 2 + 1, giving (Lookup, String, MethodType)
      // to CallSite. This matches the three arguments makeCallSite passes and bootstrapLink's
      // signature.
      Class[] arrclass = new Class[ints[2] + ints[1]];
      arrclass[ints[0]] = MethodHandles.Lookup.class;
      arrclass[ints[1]] = String.class;
      arrclass[ints[2]] = MethodType.class;
      return MethodType.methodType(CallSite.class, arrclass);
   }

   /**
    * (String)void is the type the target of every sendLine helper must have exactly.
    */
   private static MethodType voidStringType() {
      Class[] arrclass = new Class[ints[1]];
      arrclass[ints[0]] = String.class;
      return MethodType.methodType(Void.TYPE, arrclass);
   }

   /**
    * Same pattern as sendLine1, with its own cache slot 2.
    */
   private static void sendLine2(String string) {
      Linkage linkage = Linkage.cache.get(2);
      if (linkage == null) {
         try {
            linkage = Linkage.store(2, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(2, null, linkageError);
         }
      }
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Same pattern, slot 3. It sends the third plain line.
    */
   private static void sendLine3(String string) {
      Linkage linkage = Linkage.cache.get(3);
      if (linkage == null) {
         try {
            linkage = Linkage.store(3, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(3, null, linkageError);
         }
      }
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Same pattern, slot 4. It sends the text finishLine4 produced.
    */
   private static void sendLine4(String string) {
      Linkage linkage = Linkage.cache.get(4);
      if (linkage == null) {
         try {
            linkage = Linkage.store(4, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(4, null, linkageError);
         }
      }
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 5. It turns the filled builder into the final text, using the type (StringBuilder) to
    * String.
    */
   private static String finishLine4(StringBuilder stringBuilder) {
      Linkage linkage = Linkage.cache.get(5);
      if (linkage == null) {
         try {
            linkage = Linkage.store(5, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.stringBuilderToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(5, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * (StringBuilder) to String is shared by the four finishLine helpers.
    */
   private static MethodType stringBuilderToStringType() {
      Class[] arrclass = new Class[ints[1]];
      arrclass[ints[0]] = StringBuilder.class;
      return MethodType.methodType(String.class, arrclass);
   }

   /**
    * Slot 6. It appends the closing text, and the builder it returns is passed on to finishLine4.
    */
   private static StringBuilder appendLine4End(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(6);
      if (linkage == null) {
         try {
            linkage = Linkage.store(6, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(6, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * (StringBuilder, String) to StringBuilder. The returned builder is what lets the append
    * helpers be nested inside each other in onCall.
    */
   private static MethodType appendType() {
      Class[] arrclass = new Class[ints[2]];
      arrclass[ints[0]] = StringBuilder.class;
      arrclass[ints[1]] = String.class;
      return MethodType.methodType(StringBuilder.class, arrclass);
   }

   /**
    * Slot 7. It appends the number text between the opening and closing texts.
    */
   private static StringBuilder appendLine4Middle(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(7);
      if (linkage == null) {
         try {
            linkage = Linkage.store(7, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(7, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine4Start(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(8);
      if (linkage == null) {
         try {
            linkage = Linkage.store(8, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(8, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 9. It turns the int from moduleInt4 into text, using the type (int) to String.
    */
   private static String intText4(int n) {
      Linkage linkage = Linkage.cache.get(9);
      if (linkage == null) {
         try {
            linkage = Linkage.store(9, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.intToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(9, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(n);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Integer.TYPE is the primitive int, so the target must take an int and not an Integer.
    */
   private static MethodType intToStringType() {
      Class[] arrclass = new Class[ints[1]];
      arrclass[ints[0]] = Integer.TYPE;
      return MethodType.methodType(String.class, arrclass);
   }

   /**
    * Slot 10. It reads an int from the module that findModule4 returned, using the type (IModule)
    * to int.
    */
   private static int moduleInt4(IModule module) {
      Linkage linkage = Linkage.cache.get(10);
      if (linkage == null) {
         try {
            linkage = Linkage.store(10, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.moduleToIntType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(10, null, linkageError);
         }
      }
      try {
         return (int)((CallSite)linkage.get()).getTarget().invokeExact(module);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * The primitive return type must match exactly, or makeCallSite rejects the target with
    * WrongMethodTypeException.
    */
   private static MethodType moduleToIntType() {
      Class[] arrclass = new Class[ints[1]];
      arrclass[ints[0]] = IModule.class;
      return MethodType.methodType(Integer.TYPE, arrclass);
   }

   private static IModule findModule4(String string) {
      Linkage linkage = Linkage.cache.get(11);
      if (linkage == null) {
         try {
            linkage = Linkage.store(11, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.stringToModuleType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(11, null, linkageError);
         }
      }
      try {
         return (IModule)((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * (String) to IModule. It is shared by findModule4 and findModule5.
    */
   private static MethodType stringToModuleType() {
      Class[] arrclass = new Class[ints[1]];
      arrclass[ints[0]] = String.class;
      return MethodType.methodType(IModule.class, arrclass);
   }

   private static void sendLine5(String string) {
      Linkage linkage = Linkage.cache.get(12);
      if (linkage == null) {
         try {
            linkage = Linkage.store(12, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(12, null, linkageError);
         }
      }
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static String finishLine5(StringBuilder stringBuilder) {
      Linkage linkage = Linkage.cache.get(13);
      if (linkage == null) {
         try {
            linkage = Linkage.store(13, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.stringBuilderToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(13, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine5End(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(14);
      if (linkage == null) {
         try {
            linkage = Linkage.store(14, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(14, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine5Middle(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(15);
      if (linkage == null) {
         try {
            linkage = Linkage.store(15, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(15, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine5Start(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(16);
      if (linkage == null) {
         try {
            linkage = Linkage.store(16, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(16, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static String intText5(int n) {
      Linkage linkage = Linkage.cache.get(17);
      if (linkage == null) {
         try {
            linkage = Linkage.store(17, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.intToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(17, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(n);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static int moduleInt5(IModule module) {
      Linkage linkage = Linkage.cache.get(18);
      if (linkage == null) {
         try {
            linkage = Linkage.store(18, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.moduleToIntType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(18, null, linkageError);
         }
      }
      try {
         return (int)((CallSite)linkage.get()).getTarget().invokeExact(module);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 19. It looks up the module named by strings[7].
    */
   private static IModule findModule5(String string) {
      Linkage linkage = Linkage.cache.get(19);
      if (linkage == null) {
         try {
            linkage = Linkage.store(19, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.stringToModuleType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(19, null, linkageError);
         }
      }
      try {
         return (IModule)((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static void sendLine6(String string) {
      Linkage linkage = Linkage.cache.get(20);
      if (linkage == null) {
         try {
            linkage = Linkage.store(20, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(20, null, linkageError);
         }
      }
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static String finishLine6(StringBuilder stringBuilder) {
      Linkage linkage = Linkage.cache.get(21);
      if (linkage == null) {
         try {
            linkage = Linkage.store(21, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.stringBuilderToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(21, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine6End(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(22);
      if (linkage == null) {
         try {
            linkage = Linkage.store(22, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(22, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine6Middle(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(23);
      if (linkage == null) {
         try {
            linkage = Linkage.store(23, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(23, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine6Start(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(24);
      if (linkage == null) {
         try {
            linkage = Linkage.store(24, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(24, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 25. It turns the CommandManager into text, using the type (CommandManager) to String.
    */
   private static String managerText6(CommandManager commandManager) {
      Linkage linkage = Linkage.cache.get(25);
      if (linkage == null) {
         try {
            linkage = Linkage.store(25, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.managerToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(25, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(commandManager);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * A field spec may also target CommandManager, because classes holds it at index 0.
    */
   private static MethodType managerToStringType() {
      Class[] arrclass = new Class[ints[1]];
      arrclass[ints[0]] = CommandManager.class;
      return MethodType.methodType(String.class, arrclass);
   }

   /**
    * Slot 26. It obtains a CommandManager with no arguments, so the target must be a static method
    * or a static getter.
    */
   private static CommandManager commandManager6() {
      Linkage linkage = Linkage.cache.get(26);
      if (linkage == null) {
         try {
            linkage = Linkage.store(26, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.noArgManagerType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(26, null, linkageError);
         }
      }
      try {
         return (CommandManager)((CallSite)linkage.get()).getTarget().invokeExact();
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * ints[0] is 0, so the parameter list is empty, giving () to CommandManager.
    */
   private static MethodType noArgManagerType() {
      Class[] arrclass = new Class[ints[0]];
      return MethodType.methodType(CommandManager.class, arrclass);
   }

   private static void sendLine7(String string) {
      Linkage linkage = Linkage.cache.get(27);
      if (linkage == null) {
         try {
            linkage = Linkage.store(27, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.voidStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(27, null, linkageError);
         }
      }
      try {
         ((CallSite)linkage.get()).getTarget().invokeExact(string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static String finishLine7(StringBuilder stringBuilder) {
      Linkage linkage = Linkage.cache.get(28);
      if (linkage == null) {
         try {
            linkage = Linkage.store(28, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.stringBuilderToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(28, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine7End(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(29);
      if (linkage == null) {
         try {
            linkage = Linkage.store(29, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(29, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine7Middle(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(30);
      if (linkage == null) {
         try {
            linkage = Linkage.store(30, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(30, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   private static StringBuilder appendLine7Start(StringBuilder stringBuilder, String string) {
      Linkage linkage = Linkage.cache.get(31);
      if (linkage == null) {
         try {
            linkage = Linkage.store(31, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.appendType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(31, null, linkageError);
         }
      }
      try {
         return (StringBuilder)((CallSite)linkage.get()).getTarget().invokeExact(stringBuilder, string);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 32. It turns the CommandManager from commandManager7 into text.
    */
   private static String managerText7(CommandManager commandManager) {
      Linkage linkage = Linkage.cache.get(32);
      if (linkage == null) {
         try {
            linkage = Linkage.store(32, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.managerToStringType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(32, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(commandManager);
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   /**
    * Slot 33 is the highest index the 34-slot cache allows, and no other helper shares it.
    */
   private static CommandManager commandManager7() {
      Linkage linkage = Linkage.cache.get(33);
      if (linkage == null) {
         try {
            linkage = Linkage.store(33, Linkage.makeCallSite(Help.bootstrapHandle(), MethodHandles.lookup(), "", Help.noArgManagerType()), null);
         } catch (LinkageError linkageError) {
            linkage = Linkage.store(33, null, linkageError);
         }
      }
      try {
         return (CommandManager)((CallSite)linkage.get()).getTarget().invokeExact();
      } catch (Throwable throwable) {
         throw Linkage.rethrow(throwable);
      }
   }

   static {
      // The order matters: strings are indexed through ints, and the specs copy from strings.
      // Swapping these calls would throw a NullPointerException while the class loads.
      Help.initInts();
      Help.initStrings();
      Help.initSpecs();
   }

   // Lazily linked call sites, one cell per site; a failed link is cached as its error.
   private static final class Linkage {
      /**
       * Holds the linked object: a CallSite, or the bootstrap MethodHandle in slot 1.
       */
      final Object value;
      /**
       * When this is set, value is null and get throws this error instead of returning.
       */
      final LinkageError error;
      /**
       * There are 34 slots, 0 to 33. A slot that is still null means nothing has been linked or
       * failed there yet.
       */
      static final AtomicReferenceArray<Linkage> cache = new AtomicReferenceArray(34);

      Linkage(Object object, LinkageError linkageError) {
         this.value = object;
         this.error = linkageError;
      }

      /**
       * compareAndSet only fills an empty slot, so the first entry stored wins. Reading the slot
       * back returns that entry, which may have been stored by another thread.
       */
      static Linkage store(int n, Object object, LinkageError linkageError) {
         cache.compareAndSet(n, null, new Linkage(object, linkageError));
         return cache.get(n);
      }

      /**
       * A cached failure is thrown again on every call, so one failed link keeps that helper
       * failing in the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Expects the arguments (lookup, name, type), calls the bootstrap handle with them, and
       * checks that the result is a CallSite whose target type equals the requested type.
       */
      static Object makeCallSite(MethodHandle methodHandle, Object ... arrobject) {
         try {
            Object object = methodHandle.invokeWithArguments(arrobject);
            if (!(object instanceof CallSite)) {
               throw new ClassCastException();
            }
            // This check is what makes the invokeExact calls in the helpers safe from a type
            // mismatch: an unequal type is turned into an error here instead.
            if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
               throw new WrongMethodTypeException();
            }
            return object;
         } catch (Error error) {
            // Errors, including LinkageError, pass through unchanged, so the helpers' catch
            // clauses see them as they were thrown.
            throw error;
         } catch (Throwable throwable) {
            // Any other failure, such as the ClassCastException raised for a null result, is
            // wrapped in BootstrapMethodError, which is a LinkageError.
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Like makeCallSite, but the result is a plain value rather than a CallSite, converted to
       * the class passed as the third argument.
       */
      static Object makeConstant(MethodHandle methodHandle, Object ... arrobject) {
         try {
            // The bootstrap must take at least two parameters, with a Lookup first; otherwise it
            // is rejected before being called.
            if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object object = methodHandle.invokeWithArguments(arrobject);
            // invoke, unlike invokeExact, adapts the result through identity, so a wrong class
            // raises ClassCastException, which is then wrapped below.
            return MethodHandles.identity((Class)arrobject[2]).invoke(object);
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Maps a reflective exception to the nearest LinkageError. If the exception's cause is
       * already a LinkageError, that cause is returned as it is.
       */
      static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
         if (reflectiveOperationException.getCause() instanceof LinkageError) {
            return (LinkageError)reflectiveOperationException.getCause();
         }
         // IncompatibleClassChangeError is the fallback. The checks below replace it for access,
         // method and field failures.
         LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
         if (reflectiveOperationException instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
         }
         if (reflectiveOperationException instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
         }
         // The cause kept is the original cause when there is one, and otherwise the exception
         // itself, so the stack trace still shows the reflective failure.
         linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
         return linkageError;
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
         // T is inferred as RuntimeException where this is called, and the cast is unchecked, so
         // the original throwable is thrown unchanged. The RuntimeException return type only lets
         // callers write throw in front of the call; the method never returns.
         throw (T) throwable;
      }
   }
}

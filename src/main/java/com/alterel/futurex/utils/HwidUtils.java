/*
 * Derives an identifier string and checks identifiers against a remote list, routing almost every
 * library call through call sites that are linked lazily. Static initialization fills four lookup
 * tables in a fixed order: integers, decrypted strings, reference descriptors and classes. It then
 * links one call site to set `mc`. `getHWID` concatenates four decoded strings, digests them and
 * hex-encodes the bytes. `verifyHwid` reads a URL line by line and compares each line to its
 * argument. Each private wrapper owns one cell in `Linkage.cells`, and all of them share
 * `bootstrap`, which turns a `refNames` entry into a method or field handle.
 */
package com.alterel.futurex.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;

public class HwidUtils {
   /**
    * Integer constants that every other method uses as indexes, sizes and flags; entries 1, 2 and
    * 3 are one, two and three, taken from string lengths, and the rest come from constant
    * arithmetic in `initInts`.
    */
   private static int[] ints;
   /**
    * Decrypted string table sized by `ints[34]`; it supplies the digest inputs, the URL, request
    * header values, the split separator and the descriptor text that `initNames` copies.
    */
   private static String[] strings;
   /**
    * Member descriptors indexed by the numeric name that `bootstrap` parses; each entry is split
    * into class, member name, descriptor or class index, and a kind code given by the length of
    * the fourth part.
    */
   private static String[] refNames;
   /**
    * Field types for getter and setter links; `bootstrap` indexes it with a number parsed from a
    * descriptor.
    */
   private static Class[] classes;
   /**
    * Assigned once at class initialization from the call site in cell 0; if that link fails, the
    * stored error propagates and initialization of the class fails.
    */
   private static final Minecraft mc;

   /**
    * Builds a string from four decoded table entries, feeds its bytes to a digest, and returns the
    * digest as hex text; any exception is reported and the fallback string `strings[ints[7]]` is
    * returned instead.
    */
   public static String getHWID() {
      try {
         // The appends nest innermost first, so the decoded values of `strings[ints[0]]` through
         // `strings[ints[3]]` are concatenated in that order before conversion to a String.
         String toEncrypt = builderToString(appendFourth(appendThird(appendSecond(appendFirst(new StringBuilder(), decodeFirst(strings[ints[0]])), decodeSecond(strings[ints[1]])), decodeThird(strings[ints[2]])), decodeFourth(strings[ints[3]])));
         // The digest algorithm name comes from the string table, so an unknown name fails here
         // and lands in the catch block.
         MessageDigest md = getMessageDigest(strings[ints[4]]);
         update(md, getBytes(toEncrypt));
         StringBuffer hexString = new StringBuffer();
         byte[] byteData = digest(md);
         byte[] bytes = byteData;
         int length = bytes.length;
         // Walks every digest byte once, starting at index `ints[0]`.
         int i = ints[0];

         while(less(i, length)) {
            byte aByteData = bytes[i];
            // Masking with `ints[5]` turns the signed byte into the int passed to the hex
            // conversion, so the same byte always yields the same text.
            String hex = toHexString(ints[5] & aByteData);
            // When the hex text has length `ints[1]` (one), the character `ints[6]` is inserted
            // first; this keeps every byte the same width, so positions in the output line up with
            // digest bytes.
            if (equal(length(hex), ints[1])) {
               appendChar(hexString, (char)ints[6]);
            }

            appendString(hexString, hex);
            "".length();
            ++i;
         }

         return bufferToString(hexString);
      } catch (Exception e) {
         // Errors are handed to the linked reporter rather than rethrown, so callers always get a
         // String back.
         reportHwidError(e);
         return strings[ints[7]];
      }
   }

   /**
    * Opens the URL in `strings[ints[8]]`, reads it line by line, and returns `ints[1] != 0` (true,
    * since `ints[1]` is one) on the first line that the linked comparison accepts against `hwid`.
    */
   public static boolean verifyHwid(String hwid) {
      try {
         URLConnection con = openConnection(new URL(strings[ints[8]]));
         // Sets one request header whose key and value both come from the string table; this must
         // happen before the input stream is requested, because the connection is opened at that
         // point.
         setRequestProperty(con, strings[ints[9]], strings[ints[10]]);
         // The timeout is `ints[11]`, passed through the linked setter in cell 4.
         setTimeout(con, ints[11]);
         BufferedReader in = new BufferedReader(new InputStreamReader(getInputStream(con)));

         String inputLine;
         // The loop ends when the linked `readLine` returns null, which is the end of the stream.
         while(isNotNull(inputLine = readLine(in))) {
            // Reading stops at the first match; later lines are never read.
            if (isNonZero(matches(inputLine, hwid) ? 1 : 0)) {
               return ints[1] != 0;
            }
         }

         // Reaching the end of the stream without a match returns the same value as the exception
         // path below.
         return ints[0] != 0;
      } catch (Exception e) {
         reportVerifyError(e);
         return ints[0] != 0;
      }
   }

   /**
    * Decrypts Base64 text using a key made from the full digest of `digestInput`, and returns
    * UTF-8 text or null on any failure.
    */
   private static String decryptDes(String encrypted, String digestInput) {
      try {
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(digestInput.getBytes(StandardCharsets.UTF_8)), "");
         Cipher c = Cipher.getInstance("");
         // `ints[2]` is two, the value of `Cipher.DECRYPT_MODE`.
         c.init(ints[2], secretKeySpec);
         // Steps run in order: UTF-8 bytes, then Base64 decoding, then decryption, then the
         // plaintext bytes read as UTF-8.
         return new String(c.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Base64-decodes `encoded` to a UTF-8 string, then XORs each character with the key character
    * at the same position modulo the key length; for a key of length 3, character 4 uses key
    * character 1.
    */
   private static String decodeXor(String encoded, String key) {
      // The parameter is replaced by its decoded form, so the XOR loop runs over decoded
      // characters, not Base64 text.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder output = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int index = ints[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int i = ints[0];

      while(less(i, length)) {
         char ch = chars[i];
         // An empty key with non-empty input makes the modulo throw ArithmeticException, which
         // this method does not catch.
         output.append((char)(ch ^ keyChars[index % keyChars.length]));
         "".length();
         ++index;
         ++i;
      }

      return String.valueOf(output);
   }

   /**
    * Same pipeline as `decryptDes`, except the key is the digest cut to `ints[10]` bytes and both
    * the key spec and the cipher use "DES".
    */
   private static String decryptDesTruncated(String encrypted, String digestInput) {
      try {
         // `Arrays.copyOf` truncates a longer digest and zero-pads a shorter one, so the key
         // length is always exactly `ints[10]`.
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(digestInput.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES");
         Cipher c = Cipher.getInstance("DES");
         c.init(ints[2], secretKeySpec);
         return new String(c.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * These comparison helpers wrap single operators; `getHWID`, `decodeXor`, `verifyHwid` and
    * `bootstrap` call them in place of inline comparisons.
    */
   private static boolean lessOrEqual(int a, int b) {
      return a <= b;
   }

   private static boolean equal(int a, int b) {
      return a == b;
   }

   private static boolean less(int a, int b) {
      return a < b;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   /**
    * Allocates and fills the 35-entry constant table; it must run before everything else, because
    * every other initializer and method indexes through it.
    */
   private static void initInts() {
      ints = new int[35];
      ints[0] = (0xb8 ^ 0xae) & ~(0x12 ^ 4);
      // Entries 1 to 3 come from the lengths of one, two and three spaces.
      ints[1] = " ".length();
      ints[2] = "  ".length();
      ints[3] = "   ".length();
      ints[4] = 73 + 172 - 197 + 130 ^ 40 + 147 - 43 + 38;
      ints[5] = (0xb7 ^ 0xad) + (0x54 ^ 0x1e) - (0xd2 ^ 0x95) + (62 + 67 - 23 + 120);
      ints[6] = 0x69 ^ 0x59;
      ints[7] = 0x11 ^ 0x14;
      ints[8] = 0xc6 ^ 0x87 ^ (0x47 ^ 0);
      ints[9] = 0x78 ^ 0x4c ^ (0x44 ^ 0x77);
      ints[10] = 0x20 ^ 0x28;
      ints[11] = -(~0x260 & 0x766) & (~0x4002 & 0x7f9f);
      ints[12] = 0x2c ^ 0x25;
      ints[13] = 0x13 ^ 2 ^ (0xc7 ^ 0xc3);
      ints[14] = 0x18 ^ 0xc ^ (0x96 ^ 0x88);
      ints[15] = 0x7a ^ 0x71;
      ints[16] = 0x47 ^ 0x56;
      ints[17] = 6 ^ 0xa;
      ints[18] = 0x50 ^ 0x27 ^ (0x44 ^ 0x3e);
      ints[19] = 0x6e ^ 0x61;
      ints[20] = 0x19 ^ 0x17;
      ints[21] = 0x45 ^ 0x51;
      ints[22] = 0x6b ^ 0x1f ^ (0x23 ^ 0x47);
      ints[23] = 35 + 104 - 71 + 74 ^ 63 + 72 - -19 + 2;
      ints[24] = "  ".length() ^ (0x7c ^ 0x6d);
      ints[25] = 0xd8 ^ 0xbc ^ (0xb0 ^ 0xc2);
      ints[26] = 0x28 ^ 0x31 ^ (0x5e ^ 0x50);
      ints[27] = 0xe0 ^ 0xa2 ^ (8 ^ 0x52);
      ints[28] = 0x50 ^ 0x49;
      ints[29] = 0x9d ^ 0x87;
      ints[30] = 24 + 134 - 73 + 54 ^ 109 + 74 - 177 + 138;
      ints[31] = 82 + 129 - 128 + 52 ^ 30 + 17 - -58 + 50;
      ints[32] = 0x8f ^ 0x92;
      ints[33] = 0xa ^ 0x14;
      ints[34] = 58 + 150 - 189 + 157 ^ 137 + 55 - 90 + 73;
   }

   /**
    * Fills `strings` through the three decoders; the slots are set in table order, and any slot
    * not assigned here stays null.
    */
   private static void initStrings() {
      // Sized by `ints[34]`, so every `ints[...]` index used below must be smaller than that value
      // or an ArrayIndexOutOfBoundsException aborts class initialization.
      strings = new String[ints[34]];
      strings[ints[0]] = decryptDesTruncated("", "");
      strings[ints[1]] = decryptDesTruncated("", "");
      strings[ints[2]] = decryptDes("", "");
      strings[ints[3]] = decryptDes("", "");
      strings[ints[4]] = decryptDesTruncated("", "");
      strings[ints[7]] = decryptDes("", "");
      strings[ints[8]] = decryptDes("", "");
      strings[ints[9]] = decodeXor("", "");
      strings[ints[10]] = decryptDesTruncated("", "");
      strings[ints[12]] = decryptDesTruncated("", "");
      strings[ints[14]] = decryptDesTruncated("", "");
      strings[ints[15]] = decodeXor("", "");
      strings[ints[17]] = decryptDesTruncated("", "");
      strings[ints[18]] = decryptDes("", "");
      strings[ints[20]] = decodeXor("", "");
      strings[ints[19]] = decryptDesTruncated("", "");
      strings[ints[22]] = decryptDesTruncated("", "");
      strings[ints[16]] = decryptDesTruncated("", "");
      strings[ints[23]] = decryptDes("", "");
      strings[ints[24]] = decryptDesTruncated("", "");
      strings[ints[21]] = decryptDesTruncated("", "");
      strings[ints[13]] = decodeXor("", "");
      strings[ints[25]] = decodeXor("", "");
      strings[ints[26]] = decryptDes("", "");
      strings[ints[27]] = decryptDesTruncated("", "");
      strings[ints[28]] = decryptDes("", "");
      strings[ints[29]] = decryptDes("", "");
      strings[ints[30]] = decryptDes("", "");
      strings[ints[31]] = decryptDesTruncated("", "");
      strings[ints[32]] = decryptDesTruncated("", "");
      strings[ints[33]] = decryptDes("", "");
   }

   /**
    * Copies selected decrypted strings into `refNames` under their lookup positions; it must run
    * after `initStrings`, or it would copy nulls.
    */
   private static void initNames() {
      // Sized by `ints[13]`; `bootstrap` parses its name argument into an index in this range.
      refNames = new String[ints[13]];
      refNames[ints[3]] = strings[ints[14]];
      refNames[ints[2]] = strings[ints[15]];
      refNames[ints[16]] = strings[ints[17]];
      refNames[ints[12]] = strings[ints[18]];
      refNames[ints[19]] = strings[ints[20]];
      refNames[ints[7]] = strings[ints[19]];
      refNames[ints[21]] = strings[ints[22]];
      refNames[ints[23]] = strings[ints[16]];
      refNames[ints[18]] = strings[ints[23]];
      refNames[ints[0]] = strings[ints[24]];
      refNames[ints[9]] = strings[ints[21]];
      refNames[ints[22]] = strings[ints[13]];
      refNames[ints[8]] = strings[ints[25]];
      refNames[ints[14]] = strings[ints[26]];
      refNames[ints[1]] = strings[ints[27]];
      refNames[ints[4]] = strings[ints[28]];
      refNames[ints[20]] = strings[ints[29]];
      refNames[ints[15]] = strings[ints[30]];
      refNames[ints[10]] = strings[ints[31]];
      refNames[ints[17]] = strings[ints[32]];
      refNames[ints[24]] = strings[ints[33]];
   }

   /**
    * Creates a one-slot class table holding Minecraft at index `ints[0]`; `bootstrap` uses it for
    * field-type lookups, so it must be filled before `getMinecraft` runs in the static block.
    */
   private static void initClasses() {
      classes = new Class[ints[1]];
      classes[ints[0]] = Minecraft.class;
   }

   /**
    * Links cell 0 on first use and invokes its target with no arguments, returning the Minecraft
    * instance stored in `mc`.
    */
   private static Minecraft getMinecraft() {
      // A non-null cell means linking already succeeded or failed; either result is reused.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // `Linkage.site` calls the bootstrap handle with a lookup, a name and the expected
            // type, and rejects a result whose target type differs.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType()), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in the cell, so every later call rethrows the same error
            // without relinking.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // `invokeExact` needs the call's static type to match the target type exactly, so the
         // cast to Minecraft is required, not decorative.
         return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // `pass` rethrows the original throwable unchecked; the `throw` keyword exists only to
         // satisfy the compiler.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Finds the static bootstrap method on this class once and caches the handle in cell 1; every
    * other wrapper obtains its bootstrap here.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(HwidUtils.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted to the matching LinkageError so they can be
            // stored and rethrown like other link errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Bootstrap signature: Lookup, String name and MethodType, returning a CallSite.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * No-argument type returning Minecraft, used for cell 0.
    */
   private static MethodType minecraftType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(Minecraft.class, parameters);
   }

   /**
    * Links cell 2 with type (URL)URLConnection and invokes it with `url`.
    */
   private static URLConnection openConnection(URL url) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", urlToConnectionType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (URLConnection) ((CallSite) linked.get()).getTarget().invokeExact(url);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType urlToConnectionType() {
      Class<?>[] parameters = {URL.class};
      return MethodType.methodType(URLConnection.class, parameters);
   }

   /**
    * Links cell 3 with type (URLConnection,String,String)void and forwards the header key and
    * value.
    */
   private static void setRequestProperty(URLConnection connection, String key, String value) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionStringStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(connection, key, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType connectionStringStringType() {
      Class<?>[] parameters = {URLConnection.class, String.class, String.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Links cell 4 with type (URLConnection,int)void and forwards the millisecond value.
    */
   private static void setTimeout(URLConnection connection, int millis) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionIntType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(connection, millis);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType connectionIntType() {
      Class<?>[] parameters = {URLConnection.class, int.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Links cell 5 with type (URLConnection)InputStream; exceptions from the target, such as
    * connection failures, are rethrown unchanged through `pass`.
    */
   private static InputStream getInputStream(URLConnection connection) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionToStreamType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (InputStream) ((CallSite) linked.get()).getTarget().invokeExact(connection);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType connectionToStreamType() {
      Class<?>[] parameters = {URLConnection.class};
      return MethodType.methodType(InputStream.class, parameters);
   }

   /**
    * Links cell 6 with type (BufferedReader)String; a null result tells `verifyHwid` to stop
    * reading.
    */
   private static String readLine(BufferedReader reader) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readerToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(reader);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType readerToStringType() {
      Class<?>[] parameters = {BufferedReader.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links cell 7 with type (String,Object)boolean; the second parameter is Object, so
    * `verifyHwid` passes `hwid` unconverted.
    */
   private static boolean matches(String line, Object arg) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringObjectToBooleanType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(line, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringObjectToBooleanType() {
      Class<?>[] parameters = {String.class, Object.class};
      return MethodType.methodType(boolean.class, parameters);
   }

   /**
    * Links cell 8 with type (Exception)void; it is called only from the catch in `verifyHwid`.
    */
   private static void reportVerifyError(Exception e) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionToVoidType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(e);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType exceptionToVoidType() {
      Class<?>[] parameters = {Exception.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Links cell 9 with type (StringBuilder)String.
    */
   private static String builderToString(StringBuilder builder) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType builderToStringType() {
      Class<?>[] parameters = {StringBuilder.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links cell 10 with type (StringBuilder,String)StringBuilder and returns the builder the
    * target returns, so calls can nest.
    */
   private static StringBuilder appendFourth(StringBuilder builder, String arg) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType builderStringToBuilderType() {
      Class<?>[] parameters = {StringBuilder.class, String.class};
      return MethodType.methodType(StringBuilder.class, parameters);
   }

   /**
    * Links cell 11 with the same builder type as cell 10 but has its own cell, so each append site
    * resolves on its own.
    */
   private static StringBuilder appendThird(StringBuilder builder, String arg) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 12 with the shared (StringBuilder,String)StringBuilder type.
    */
   private static StringBuilder appendSecond(StringBuilder builder, String arg) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 13 with the shared builder type; it runs first in the nested append chain in
    * `getHWID`.
    */
   private static StringBuilder appendFirst(StringBuilder builder, String arg) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderStringToBuilderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 14 with type (String)String; the four decode wrappers differ only in their cell
    * numbers.
    */
   private static String decodeFirst(String arg) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringToStringType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links cell 15 with type (String)String.
    */
   private static String decodeSecond(String arg) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 16 with type (String)String.
    */
   private static String decodeThird(String arg) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 17 with type (String)String.
    */
   private static String decodeFourth(String arg) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Links cell 18 with type (String)MessageDigest, taking the algorithm name.
    */
   private static MessageDigest getMessageDigest(String algorithm) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToDigestType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(algorithm);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringToDigestType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(MessageDigest.class, parameters);
   }

   /**
    * Links cell 19 with type (MessageDigest,byte[])void, which feeds bytes into the digest.
    */
   private static void update(MessageDigest md, byte[] bytes) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestBytesType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(md, bytes);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType digestBytesType() {
      Class<?>[] parameters = {MessageDigest.class, byte[].class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Links cell 20 with type (String)byte[].
    */
   private static byte[] getBytes(String value) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToBytesType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringToBytesType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(byte[].class, parameters);
   }

   /**
    * Links cell 21 with type (MessageDigest)byte[].
    */
   private static byte[] digest(MessageDigest md) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestToBytesType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(md);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType digestToBytesType() {
      Class<?>[] parameters = {MessageDigest.class};
      return MethodType.methodType(byte[].class, parameters);
   }

   /**
    * Links cell 22 with type (int)String; the int parameter is why `getHWID` masks each byte
    * before the call.
    */
   private static String toHexString(int value) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType intToStringType() {
      Class<?>[] parameters = {int.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links cell 23 with type (String)int; the result must be cast to the primitive int for
    * `invokeExact`.
    */
   private static int length(String value) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringToIntType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringToIntType() {
      Class<?>[] parameters = {String.class};
      return MethodType.methodType(int.class, parameters);
   }

   /**
    * Links cell 24 with type (StringBuffer,char)StringBuffer.
    */
   private static StringBuffer appendChar(StringBuffer buffer, char arg) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bufferCharType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (StringBuffer) ((CallSite) linked.get()).getTarget().invokeExact(buffer, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType bufferCharType() {
      Class<?>[] parameters = {StringBuffer.class, char.class};
      return MethodType.methodType(StringBuffer.class, parameters);
   }

   /**
    * Links cell 25 with type (StringBuffer,String)StringBuffer.
    */
   private static StringBuffer appendString(StringBuffer buffer, String arg) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bufferStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (StringBuffer) ((CallSite) linked.get()).getTarget().invokeExact(buffer, arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType bufferStringType() {
      Class<?>[] parameters = {StringBuffer.class, String.class};
      return MethodType.methodType(StringBuffer.class, parameters);
   }

   /**
    * Links cell 26 with type (StringBuffer)String; it produces the final result of `getHWID`.
    */
   private static String bufferToString(StringBuffer buffer) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bufferToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(buffer);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType bufferToStringType() {
      Class<?>[] parameters = {StringBuffer.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links cell 27, the last of the 28 cells, with type (Exception)void; it is called only from
    * the catch in `getHWID`.
    */
   private static void reportHwidError(Exception e) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionToVoidType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         ((CallSite) linked.get()).getTarget().invokeExact(e);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Resolves an encoded member reference ("class, name, descriptor or type index, kind") into a call site.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String callType, MethodType callSiteType)
         throws NoSuchMethodException, IllegalAccessException {
      CallSite site;
      try {
         // The name argument is parsed as an index into `refNames`, and the entry is split on the
         // separator in `strings[ints[12]]`; a non-numeric name or an out-of-range index ends in
         // the catch block.
         String[] split = refNames[Integer.parseInt(callType)].split(strings[ints[12]]);
         Class<?> sourceClass = Class.forName(split[ints[0]]);
         String methodName = split[ints[1]];
         MethodHandle handle = null;
         // The kind code is the length of the fourth field, not its content, so "aaa" and "xyz"
         // give the same kind.
         int methodCode = split[ints[3]].length();
         // Codes up to two (`ints[2]`) mean a method whose descriptor is in the third field;
         // larger codes mean a field whose type is looked up in `classes`.
         if (lessOrEqual(methodCode, ints[2])) {
            MethodType methodType = MethodType.fromMethodDescriptorString(split[ints[2]], HwidUtils.class.getClassLoader());
            if (equal(methodCode, ints[2])) {
               handle = lookup.findVirtual(sourceClass, methodName, methodType);
            } else {
               // Any method code below two links as static.
               handle = lookup.findStatic(sourceClass, methodName, methodType);
            }
         } else {
            // For fields, the third field is parsed as an index into `classes`, which has only one
            // slot.
            Class fieldType = classes[Integer.parseInt(split[ints[2]])];
            if (equal(methodCode, ints[3])) {
               handle = lookup.findGetter(sourceClass, methodName, fieldType);
            } else if (equal(methodCode, ints[4])) {
               handle = lookup.findStaticGetter(sourceClass, methodName, fieldType);
            } else if (equal(methodCode, ints[7])) {
               handle = lookup.findSetter(sourceClass, methodName, fieldType);
            } else {
               // A code matching none of the three field kinds above falls through to a static
               // setter.
               handle = lookup.findStaticSetter(sourceClass, methodName, fieldType);
            }
         }

         // A ConstantCallSite keeps its target permanently, so each cell resolves to one member
         // for the life of the class.
         site = new ConstantCallSite(handle);
         return site;
      } catch (Exception e) {
         // On failure the bootstrap returns null, and `Linkage.site` then rejects it with a
         // ClassCastException wrapped in BootstrapMethodError.
         e.printStackTrace();
         site = null;
         return site;
      }
   }

   static {
      // The order is required: strings need `ints`, names copy strings, and `getMinecraft` goes
      // through `bootstrap`, which reads `refNames`, `strings` and `classes`.
      initInts();
      initStrings();
      initNames();
      initClasses();
      mc = getMinecraft();
   }

   // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
   private static final class Linkage {
      /**
       * One slot per call site, 28 in all, matching cells 0 to 27 used by the wrappers; a slot is
       * null until its first link attempt.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * `compareAndSet` lets only the first result win when threads race, and the return reads the
       * cell again so every caller uses that stored winner, not its own.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A failed link rethrows the same stored error object on every call; success returns the
       * cached value.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes a bootstrap with the given arguments and checks the result; the third argument
       * must be the expected MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The target type must equal the requested type exactly; otherwise the later
            // `invokeExact` would fail, so the mismatch is reported here at link time.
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

      /**
       * Checks that the bootstrap takes a Lookup first and at least two parameters, invokes it,
       * and passes the result through an identity handle for the class in the third argument,
       * which casts the value to that class.
       */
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
       * Maps a reflective exception to the corresponding LinkageError: NoSuchMethod becomes
       * NoSuchMethodError, NoSuchField becomes NoSuchFieldError, IllegalAccess becomes
       * IllegalAccessError, and anything else becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError that is already the cause is returned as is, not wrapped again.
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
         // The cause is the original cause when there is one, otherwise the reflective exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Generic rethrow: the unchecked cast to T lets checked exceptions escape without a throws
       * clause, and the method never returns normally.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

/*
 * Builds one mode setting for the module and answers shouldBlock, reaching every outside member
 * through lazily linked call sites instead of direct calls. The static block must run in order:
 * integer constants first, then strings that index through them, then link specs copied from those
 * strings. Each accessor helper checks its Linkage cell, links it once through bootstrap (which
 * splits a link spec into owner, member, descriptor and kind), caches the call site or the linking
 * error, and then invokes the target exactly. shouldBlock combines three linked checks: the module
 * instance check, a mode-name comparison and a player-controller check.
 */
package com.alterel.futurex.features.modules.misc;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.settings.MValue;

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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerControllerMP;

@Module.Info(name = "NoEntityTrace", category = Category.MISC, description = "Blocks entities from stopping you from mining")
public class NoEntityTrace extends Module {
   MValue mode;
   /**
    * Field types for field-access link specs, picked by the index in the spec's second part;
    * filled at the end of initLinkSpecs.
    */
   private static Class[] classConstants;
   /**
    * Twelve link specs, one per call-site index, each a separator-joined owner, descriptor or type
    * index, member name and kind.
    */
   private static String[] linkSpecs;
   private static NoEntityTrace INSTANCE;
   /**
    * Seventeen decoded strings shared by the constructor, shouldBlock, bootstrap and
    * initLinkSpecs.
    */
   private static String[] stringConstants;
   /**
    * Small integers used as array indices and sizes; every other initializer reads them, so they
    * must be set first.
    */
   private static int[] intConstants;

   static {
      initIntConstants();
      initStringConstants();
      initLinkSpecs();
   }

   // Base64-decodes the text, then XORs it with the repeating key.
   private static String decodeXor(String text, String key) {
      // The Base64 bytes become UTF-8 characters, so the XOR below works per char, not per byte.
      text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // intConstants[0] is 0, so both key and text positions start at the beginning.
      int keyIndex = intConstants[0];
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = intConstants[0];

      while(isLessThan(index, length)) {
         int current = chars[index];
         // The key repeats by modulo; with a three-char key, text index 4 uses key char 4 % 3 = 1.
         // An empty key with non-empty text divides by zero here.
         builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
    "".length();
         ++keyIndex;
         ++index;
    "".length();
         if (null != null) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isLessOrEqual(int left, int right) {
      return left <= right;
   }

   // Resolves the indexed link spec into a method or field handle.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String siteIndex, MethodType type) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The spec is chosen by the site index string and split on the separator in
         // stringConstants[4]; parts[0] names the owner class and parts[2] the member.
         String[] parts = linkSpecs[Integer.parseInt(siteIndex)].split(stringConstants[intConstants[4]]);
         Class owner = Class.forName(parts[intConstants[0]]);
         String memberName = parts[intConstants[2]];
         MethodHandle handle = null;
         // The kind is encoded as the length of the fourth part: 2 means virtual method, up to 1
         // static method, 3 getter, 4 static getter, 5 setter, anything longer static setter.
         int kind = parts[intConstants[3]].length();
         if (isLessOrEqual(kind, intConstants[1])) {
            // For methods the second part is a JVM descriptor, resolved against this class's
            // loader.
            MethodType descriptor = MethodType.fromMethodDescriptorString(parts[intConstants[1]], NoEntityTrace.class.getClassLoader());
            if (isEqualInt(kind, intConstants[1])) {
               handle = lookup.findVirtual(owner, memberName, descriptor);
         "".length();
               if (((0xBE ^ 0xB8) & ~(0x57 ^ 0x51)) != 0) {
                  return null;
               }
            } else {
               handle = lookup.findStatic(owner, memberName, descriptor);
            }

    "".length();
            if (" ".length() >= (0xA0 ^ 0xA4)) {
               return null;
            }
         } else {
            // For fields the second part is a decimal index into classConstants, e.g. "3" selects
            // PlayerControllerMP.
            Class fieldType = classConstants[Integer.parseInt(parts[intConstants[1]])];
            if (isEqualInt(kind, intConstants[3])) {
               handle = lookup.findGetter(owner, memberName, fieldType);
         "".length();
               if ("   ".length() <= 0) {
                  return null;
               }
            } else if (isEqualInt(kind, intConstants[4])) {
               handle = lookup.findStaticGetter(owner, memberName, fieldType);
         "".length();
               if (null != null) {
                  return null;
               }
            } else if (isEqualInt(kind, intConstants[5])) {
               handle = lookup.findSetter(owner, memberName, fieldType);
         "".length();
               if ("  ".length() == 0) {
                  return null;
               }
            } else {
               handle = lookup.findStaticSetter(owner, memberName, fieldType);
            }
         }

         // A constant call site fixes the target permanently, so each cell links at most once.
         return new ConstantCallSite(handle);
      } catch (Exception ex) {
         // Any lookup failure is printed and null returned; Linkage.site then rejects the null as
         // not a CallSite and raises BootstrapMethodError.
         ex.printStackTrace();
         return null;
      }
   }

   private static void initStringConstants() {
      // intConstants[17] is 17, and the assignments below fill indices 0 through 16 once each.
      stringConstants = new String[intConstants[17]];
      stringConstants[intConstants[0]] = decodeXor("", "");
      stringConstants[intConstants[2]] = decryptCipher("", "");
      stringConstants[intConstants[1]] = decodeXor("", "");
      stringConstants[intConstants[3]] = decryptDes("", "");
      stringConstants[intConstants[4]] = decryptDes("", "");
      stringConstants[intConstants[5]] = decryptCipher("", "");
      stringConstants[intConstants[9]] = decodeXor("", "");
      stringConstants[intConstants[8]] = decodeXor("", "");
      stringConstants[intConstants[11]] = decryptDes("", "");
      stringConstants[intConstants[12]] = decryptCipher("", "");
      stringConstants[intConstants[10]] = decodeXor("", "");
      stringConstants[intConstants[7]] = decodeXor("", "");
      stringConstants[intConstants[6]] = decryptDes("", "");
      stringConstants[intConstants[13]] = decryptDes("", "");
      stringConstants[intConstants[14]] = decryptCipher("", "");
      stringConstants[intConstants[15]] = decodeXor("", "");
      stringConstants[intConstants[16]] = decodeXor("", "");
   }

   private static boolean isLessThan(int left, int right) {
      return left < right;
   }

   private static String decryptCipher(String text, String key) {
      try {
         // The key is the digest of the key text, so any key length maps to a fixed-size key.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // Mode 2 is Cipher.DECRYPT_MODE; the input is Base64 ciphertext. Any failure prints the
         // stack trace and yields null.
         cipher.init(intConstants[1], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static boolean shouldBlock() {
    int result;
      // True when the linked instance check on the module passes and either the current mode's
      // name equals stringConstants[3] or the linked controller check passes; the nested
      // getModeSetting calls first take the module's MValue, then its current Mode.
      if (isNonZero(invokeInstanceCheck(getTraceInstance()) ? 1 : 0) && (!isZero(matchesString(getModeName(getModeSetting(getModeSetting(getTraceInstanceSecond()))), stringConstants[intConstants[3]]) ? 1 : 0) || isNonZero(checkController(getPlayerControllerOf(getMinecraftInstance())) ? 1 : 0))) {
         // intConstants[2] is 1, so result is 1 on a match and 0 otherwise.
         result = intConstants[2];
    "".length();
         if (-"  ".length() > 0) {
            return ((92 + 76 - 63 + 62 ^ 132 + 94 - 78 + 2) & (0x49 ^ 0x27 ^ (0x69 ^ 0x36) ^ -" ".length()) & 1) != 0;
         }
      } else {
         result = intConstants[0];
      }

      // Only the low bit is tested, so result 1 gives true and 0 gives false.
      return (result & 1) != 0;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isEqualInt(int left, int right) {
      return left == right;
   }

   public NoEntityTrace() {
    // Builds a two-entry mode list; the first entry is created with the flag true because
    // intConstants[2] is 1, the second with the one-argument constructor.
    String name = stringConstants[intConstants[0]];
      MValue.Mode[] modes = new MValue.Mode[intConstants[1]];
      modes[intConstants[0]] = new MValue.Mode(stringConstants[intConstants[2]], intConstants[2] != 0);
      modes[intConstants[2]] = new MValue.Mode(stringConstants[intConstants[1]]);
      // The setting is built through call site 12 and stored through site 11 before site 13
      // receives the module.
      setModeSetting(this, createModeSetting(this, name, modes));
      initSettings(this);
   }

   private static void initIntConstants() {
      intConstants = new int[18];
      // 0 ANDed with anything is 0, so index 0 holds zero.
      intConstants[0] = "".length() & (120 + 139 - 184 + 141 ^ 35 + 85 - -42 + 22 ^ -" ".length());
      intConstants[1] = "  ".length();
      intConstants[2] = " ".length();
      intConstants[3] = "   ".length();
      // 0xAF ^ 0xAB is 4; likewise 151 ^ 146 gives 5 on the next line, and the rest give 12, 11,
      // 7, 6, 10, 8, 9, 13, 14, 15, 16 and 17.
      intConstants[4] = 0xAF ^ 0xAB;
      intConstants[5] = 89 + 35 - 66 + 93 ^ 94 + 94 - 98 + 56;
      intConstants[6] = 9 ^ 5;
      intConstants[7] = 64 ^ 75;
      intConstants[8] = 15 ^ 8;
      intConstants[9] = 56 ^ 62;
      intConstants[10] = 9 ^ 3;
      intConstants[11] = 163 ^ 171;
      intConstants[12] = 77 ^ 68;
      intConstants[13] = 30 ^ 19;
      intConstants[14] = 52 ^ 58;
      intConstants[15] = 42 ^ 37;
      intConstants[16] = 86 ^ 70;
      intConstants[17] = 49 ^ 32;
   }

   private static String decryptDes(String text, String key) {
      try {
    // DES needs an 8-byte key, so the digest is cut to intConstants[11], which is 8.
    SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[11]), "DES");
    Cipher cipher = Cipher.getInstance("DES");
         // Decrypts in mode 2 as in decryptCipher, with the same null result on failure.
         cipher.init(intConstants[1], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initLinkSpecs() {
      // intConstants[6] is 12, and the twelve assignments below cover indices 0 to 11 once each in
      // shuffled order.
      linkSpecs = new String[intConstants[6]];
      linkSpecs[intConstants[7]] = stringConstants[intConstants[5]];
      linkSpecs[intConstants[8]] = stringConstants[intConstants[9]];
      linkSpecs[intConstants[10]] = stringConstants[intConstants[8]];
      linkSpecs[intConstants[5]] = stringConstants[intConstants[11]];
      linkSpecs[intConstants[12]] = stringConstants[intConstants[12]];
      linkSpecs[intConstants[1]] = stringConstants[intConstants[10]];
      linkSpecs[intConstants[11]] = stringConstants[intConstants[7]];
      linkSpecs[intConstants[2]] = stringConstants[intConstants[6]];
      linkSpecs[intConstants[4]] = stringConstants[intConstants[13]];
      linkSpecs[intConstants[9]] = stringConstants[intConstants[14]];
      linkSpecs[intConstants[0]] = stringConstants[intConstants[15]];
      linkSpecs[intConstants[3]] = stringConstants[intConstants[16]];
      // Five field types: MValue at 0, NoEntityTrace at 1, Minecraft at 2, PlayerControllerMP at 3
      // and boolean at 4.
      classConstants = new Class[intConstants[5]];
      classConstants[intConstants[4]] = Boolean.TYPE;
      classConstants[intConstants[2]] = NoEntityTrace.class;
      classConstants[intConstants[1]] = Minecraft.class;
      classConstants[intConstants[3]] = PlayerControllerMP.class;
      classConstants[intConstants[0]] = MValue.class;
   }

   /**
    * Runs call site 0, typed (NoEntityTrace) to boolean, on the given module.
    */
   private static boolean invokeInstanceCheck(NoEntityTrace module) {
    Linkage cell = Linkage.cells.get(0);
      // First use links the site; keep lets a racing thread's earlier result win, so all callers
      // share one cell.
      if (cell == null) {
         try {
            cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkSignature()), null);
         } catch (LinkageError error) {
            // A linking failure is cached too, so later calls rethrow the same error from get
            // without relinking.
            cell = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match the site type exactly, hence the casts and
         // boolean return.
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, checked or not.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the MethodHandle of the bootstrap method itself rather than a call site; every
    * other cell is linked through it.
    */
   private static MethodHandle bootstrapHandle() {
    Linkage cell = Linkage.cells.get(1);
      if (cell == null) {
         try {
            cell = Linkage.keep(1, MethodHandles.lookup().findStatic(NoEntityTrace.class, "", bootstrapSignature()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions are converted into the matching LinkageError before
            // caching.
            cell = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            cell = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * Matches bootstrap's parameters: lookup, site index string and requested type, returning a
    * CallSite.
    */
   private static MethodType bootstrapSignature() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType checkSignature() {
      Class[] parameters = new Class[]{NoEntityTrace.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   /**
    * Call site 2, taking nothing and returning a NoEntityTrace, used as the module for the
    * instance check.
    */
   private static NoEntityTrace getTraceInstance() {
    Linkage cell = Linkage.cells.get(2);
      if (cell == null) {
         try {
            cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", traceGetterSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(2, null, error);
         }
      }

      try {
         return (NoEntityTrace)((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Shared by sites 2 and 7, which are linked separately even though their types match.
    */
   private static MethodType traceGetterSignature() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(NoEntityTrace.class, parameters);
   }

   /**
    * Call site 3, typed (String, Object) to boolean, compares the mode name in shouldBlock.
    */
   private static boolean matchesString(String value, Object other) {
    Linkage cell = Linkage.cells.get(3);
      if (cell == null) {
         try {
            cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", matchSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(3, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value, other);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType matchSignature() {
      Class[] parameters = new Class[]{String.class, Object.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   /**
    * Call site 4 turns a Mode into the String compared in shouldBlock.
    */
   private static String getModeName(MValue.Mode mode) {
    Linkage cell = Linkage.cells.get(4);
      if (cell == null) {
         try {
            cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modeNameSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(mode);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType modeNameSignature() {
      Class[] parameters = new Class[]{MValue.Mode.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Call site 5 maps an MValue to its Mode; shouldBlock feeds it the result of the NoEntityTrace
    * overload below.
    */
   private static MValue.Mode getModeSetting(MValue value) {
    Linkage cell = Linkage.cells.get(5);
      if (cell == null) {
         try {
            cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modeSettingSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(5, null, error);
         }
      }

      try {
         return (MValue.Mode)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType modeSettingSignature() {
      Class[] parameters = new Class[]{MValue.class};
      return MethodType.methodType(MValue.Mode.class, parameters);
   }

   /**
    * Call site 6 reads the MValue held for the given module.
    */
   private static MValue getModeSetting(NoEntityTrace module) {
    Linkage cell = Linkage.cells.get(6);
      if (cell == null) {
         try {
            cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", settingOfSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(6, null, error);
         }
      }

      try {
         return (MValue)((CallSite)cell.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType settingOfSignature() {
      Class[] parameters = new Class[]{NoEntityTrace.class};
      return MethodType.methodType(MValue.class, parameters);
   }

   /**
    * Call site 7, the same type as site 2, supplies the module for the mode lookup.
    */
   private static NoEntityTrace getTraceInstanceSecond() {
    Linkage cell = Linkage.cells.get(7);
      if (cell == null) {
         try {
            cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", traceGetterSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(7, null, error);
         }
      }

      try {
         return (NoEntityTrace)((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Call site 8 gives the boolean for the second branch of shouldBlock's OR.
    */
   private static boolean checkController(PlayerControllerMP controller) {
    Linkage cell = Linkage.cells.get(8);
      if (cell == null) {
         try {
            cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", controllerCheckSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(8, null, error);
         }
      }

      try {
         return (boolean)((CallSite)cell.get()).getTarget().invokeExact(controller);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType controllerCheckSignature() {
      Class[] parameters = new Class[]{PlayerControllerMP.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   /**
    * Call site 9 maps a Minecraft instance to its PlayerControllerMP.
    */
   private static PlayerControllerMP getPlayerControllerOf(Minecraft minecraft) {
    Linkage cell = Linkage.cells.get(9);
      if (cell == null) {
         try {
            cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", controllerOfSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(9, null, error);
         }
      }

      try {
         return (PlayerControllerMP)((CallSite)cell.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType controllerOfSignature() {
      Class[] parameters = new Class[]{Minecraft.class};
      return MethodType.methodType(PlayerControllerMP.class, parameters);
   }

   /**
    * Call site 10 supplies the Minecraft instance with no arguments.
    */
   private static Minecraft getMinecraftInstance() {
    Linkage cell = Linkage.cells.get(10);
      if (cell == null) {
         try {
            cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(10, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)cell.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType minecraftSignature() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Minecraft.class, parameters);
   }

   /**
    * Call site 11 stores the MValue on the module; its void type matches setModeSignature.
    */
   private static void setModeSetting(NoEntityTrace module, MValue value) {
    Linkage cell = Linkage.cells.get(11);
      if (cell == null) {
         try {
            cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setModeSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(11, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(module, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType setModeSignature() {
      Class[] parameters = new Class[]{NoEntityTrace.class, MValue.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Call site 12 builds an MValue from the module, a name and the mode array.
    */
   private static MValue createModeSetting(NoEntityTrace module, String name, MValue.Mode[] modes) {
    Linkage cell = Linkage.cells.get(12);
      if (cell == null) {
         try {
            cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", createModeSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(12, null, error);
         }
      }

      try {
         return (MValue)((CallSite)cell.get()).getTarget().invokeExact(module, name, modes);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType createModeSignature() {
      Class[] parameters = new Class[]{NoEntityTrace.class, String.class, MValue.Mode[].class};
      return MethodType.methodType(MValue.class, parameters);
   }

   /**
    * Call site 13 runs last in the constructor, after the setting has been stored.
    */
   private static void initSettings(NoEntityTrace module) {
    Linkage cell = Linkage.cells.get(13);
      if (cell == null) {
         try {
            cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initSignature()), null);
         } catch (LinkageError error) {
            cell = Linkage.keep(13, null, error);
         }
      }

      try {
         ((CallSite)cell.get()).getTarget().invokeExact(module);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType initSignature() {
      Class[] parameters = new Class[]{NoEntityTrace.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   // Caches each linked call site, or the error raised while linking it.
   private static final class Linkage {
      /**
       * Fourteen cells, one per index 0 to 13 used above; an empty slot means not yet linked.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
      /**
       * The linked CallSite, or the bootstrap MethodHandle in cell 1; null when linking failed.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only installs when the slot is still empty, and returning the slot's content
       * gives every racing caller the same cell.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the cached linking error on every use, so one failure permanently disables that
       * site.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Errors from the bootstrap pass through unchanged; any other throwable, including a null
       * result or a type mismatch, becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               // arguments[2] is the requested MethodType, so a site whose target type differs,
               // even by boxing, is rejected.
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is; otherwise the exception maps to the matching error
       * type, with IncompatibleClassChangeError for anything unlisted.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original exception's cause when present, or the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Unchecked generic cast: T erases, so the throwable leaves without a checked declaration;
       * the RuntimeException return type only lets callers write throw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

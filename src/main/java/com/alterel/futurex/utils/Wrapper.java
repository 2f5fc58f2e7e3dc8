/*
 * Gives the rest of the client static access to a Minecraft instance, its player and world, a font
 * renderer and key codes. Each accessor calls a member through a call site linked at run time. The
 * static block builds an index table, decrypts a string table, turns those strings into site specs
 * and field types, and only then links sites. The specs and field types must exist before any site
 * links, because the bootstrap reads them. Each site is linked once into its own Linkage cell, and
 * that cell keeps either the site or the error raised while linking it.
 */
package com.alterel.futurex.utils;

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
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.world.World;

public class Wrapper {
   /**
    * Index table filled by initNumbers; every array index and count in this class reads from it.
    */
   private static int[] numbers;
   public static FontRenderer fontRenderer;
   /**
    * No statement here assigns it directly; the static block hands a Minecraft to the
    * (Minecraft)void site in setMc.
    */
   public static Minecraft mc;
   /**
    * Field types for getter and setter specs, picked by the decimal number in a spec's third part.
    */
   private static Class[] fieldTypes;
   /**
    * One spec per call site: owner class, member name, descriptor or field-type index, and a part
    * whose length selects the handle kind.
    */
   private static String[] siteSpecs;
   /**
    * Decrypted strings; slot 0 is the separator for splitting specs, and slots 1 to 10 become the
    * specs.
    */
   private static String[] strings;

   /**
    * Reads a Minecraft from the no-argument site in cell 7 and passes it to the
    * Minecraft-to-EntityPlayerSP site in cell 6.
    */
   public static EntityPlayerSP getPlayer() {
      return playerOf(readMcForPlayer());
   }

   public static Minecraft getMinecraft() {
      return readMcForMinecraft();
   }

   // Index constants used throughout the class.
   private static void initNumbers() {
      // The expressions evaluate, in order, to 0, 1, 3, 2, 4, 5, 10, 8, 6, 7, 9, 11. So numbers[3]
      // is 2 and numbers[2] is 3, which matters wherever they index arrays. For example,
      // numbers[0] = 26 & ~26 = 0, and numbers[7] = 74 ^ 66 = 8.
      numbers = new int[12];
      numbers[0] = (60 ^ 38) & ~(141 ^ 151);
      numbers[1] = " ".length();
      numbers[2] = "   ".length();
      numbers[3] = "  ".length();
      numbers[4] = 73 ^ 77;
      numbers[5] = 5 ^ 87 ^ (1 ^ 86);
      numbers[6] = 51 ^ 57;
      numbers[7] = 46 ^ 100 ^ (11 ^ 73);
      numbers[8] = 48 ^ 57 ^ (58 ^ 53);
      numbers[9] = 141 ^ 135 ^ (202 ^ 199);
      numbers[10] = 18 ^ 27;
      numbers[11] = 59 ^ 48;
   }

   private static void decodeStrings() {
      // The array has 11 slots, and the assignments below fill indices 0 to 10 exactly once each,
      // through the shuffled index table.
      strings = new String[numbers[11]];
      strings[numbers[0]] = decryptDes("", "");
      strings[numbers[1]] = decryptXor(
         "", ""
      );
      strings[numbers[3]] = decryptXor(
         "", ""
      );
      strings[numbers[2]] = decryptCipher("", "");
      strings[numbers[4]] = decryptCipher("", "");
      strings[numbers[5]] = decryptDes("", "");
      strings[numbers[8]] = decryptXor(
         "", ""
      );
      strings[numbers[9]] = decryptDes("", "");
      strings[numbers[7]] = decryptCipher("", "");
      strings[numbers[10]] = decryptDes("", "");
      strings[numbers[6]] = decryptCipher("", "");
   }

   private static String decryptDes(String encoded, String key) {
      try {
         // The digest is cut or padded to numbers[7] = 8 bytes, the key length DES takes;
         // decryptCipher keeps the full digest instead.
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[7]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // numbers[3] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(numbers[3], secretKeySpec);
         // Input is Base64 text; the decrypted bytes are read back as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         // Any failure prints the trace and leaves null in the string table slot being filled.
         e.printStackTrace();
         return null;
      }
   }

   private static boolean lessOrEqual(int first, int second) {
      return first <= second;
   }

   private static boolean lessThan(int first, int second) {
      return first < second;
   }

   private static String decryptXor(String encoded, String key) {
      // The Base64 input is decoded to UTF-8 text first, so the XOR works on chars, not raw bytes.
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder stringBuilder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = numbers[0];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = numbers[0];

      while (lessThan(index, length)) {
         int character = chars[index];
         // The key repeats cyclically. With a 3-char key, input index 4 uses keyChars[4 % 3] =
         // keyChars[1].
         stringBuilder.append((char)(character ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         keyIndex++;
         index++;
         "".length();
         if (null != null) {
            return null;
         }
      }

      return String.valueOf(stringBuilder);
   }

   /**
    * The name goes through the String-to-String site in cell 10, and the result goes to the
    * String-to-int site in cell 9.
    */
   public static int getKey(String keyname) {
      return keyCodeOf(normalizeKeyName(keyname));
   }

   private static boolean isEqual(int first, int second) {
      return first == second;
   }

   // Bootstrap for the call sites, looked up by name. The length of the fourth spec part picks the handle:
   // up to 1 static method, 2 virtual method, 3 getter, 4 static getter, 5 setter, otherwise static setter.
   private static CallSite llIIIlIlIIllIlI(MethodHandles.Lookup lookup, String siteIndex, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The site name the JVM passes is parsed as a decimal index into siteSpecs. String.split
         // treats strings[0] as a regular expression.
         String[] split = siteSpecs[Integer.parseInt(siteIndex)].split(strings[numbers[0]]);
         Class<?> owner = Class.forName(split[numbers[0]]);
         String name = split[numbers[1]];
         MethodHandle methodHandle = null;
         // Example: a fourth part of three characters gives kind 3 and a getter. A part of six or
         // more characters falls through to a static setter.
         int kind = split[numbers[2]].length();
         if (lessOrEqual(kind, numbers[3])) {
            // For method kinds, the third part is a JVM descriptor resolved against Wrapper's
            // class loader. It must match the MethodType the caller links with, or
            // Linkage.callSite rejects the site.
            MethodType descriptor = MethodType.fromMethodDescriptorString(split[numbers[3]], Wrapper.class.getClassLoader());
            if (isEqual(kind, numbers[3])) {
               methodHandle = lookup.findVirtual(owner, name, descriptor);
               "".length();
               if (" ".length() == ((70 + 153 - 84 + 25 ^ 83 + 102 - 180 + 146) & (0 + 16 - -23 + 96 ^ 82 + 51 - 40 + 87 ^ -" ".length()))) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStatic(owner, name, descriptor);
            }

            "".length();
            if ("   ".length() <= 0) {
               return null;
            }
         } else {
            // For field kinds, the third part is an index into fieldTypes; for example, "1"
            // selects Minecraft.class.
            Class fieldType = fieldTypes[Integer.parseInt(split[numbers[3]])];
            if (isEqual(kind, numbers[2])) {
               methodHandle = lookup.findGetter(owner, name, fieldType);
               "".length();
               if (" ".length() == "  ".length()) {
                  return null;
               }
            } else if (isEqual(kind, numbers[4])) {
               methodHandle = lookup.findStaticGetter(owner, name, fieldType);
               "".length();
               if (((0xd1 ^ 0x81) & ~(0x5c ^ 0xc)) != 0) {
                  return null;
               }
            } else if (isEqual(kind, numbers[5])) {
               methodHandle = lookup.findSetter(owner, name, fieldType);
               "".length();
               if (-" ".length() > " ".length()) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStaticSetter(owner, name, fieldType);
            }
         }

         // A ConstantCallSite never changes its target, so each site keeps the handle found on its
         // first link.
         return new ConstantCallSite(methodHandle);
      } catch (Exception e) {
         // On failure the bootstrap returns null. Linkage.callSite then raises ClassCastException,
         // which it wraps in BootstrapMethodError, and the calling method caches that error.
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Same two-step shape as getPlayer: a Minecraft from cell 12 is passed to the
    * Minecraft-to-WorldClient site in cell 11.
    */
   public static World getWorld() {
      return worldOf(readMcForWorld());
   }

   private static String decryptCipher(String encoded, String key) {
      try {
         // Unlike decryptDes, the whole digest becomes the key, so the key length follows the
         // digest algorithm.
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(numbers[3], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initSites() {
      // numbers[6] gives 10 spec slots (0 to 9), and each is filled once below from strings 1 to
      // 10.
      siteSpecs = new String[numbers[6]];
      siteSpecs[numbers[2]] = strings[numbers[1]];
      siteSpecs[numbers[5]] = strings[numbers[3]];
      siteSpecs[numbers[7]] = strings[numbers[2]];
      siteSpecs[numbers[3]] = strings[numbers[4]];
      siteSpecs[numbers[8]] = strings[numbers[5]];
      siteSpecs[numbers[9]] = strings[numbers[8]];
      siteSpecs[numbers[1]] = strings[numbers[9]];
      siteSpecs[numbers[0]] = strings[numbers[7]];
      siteSpecs[numbers[4]] = strings[numbers[10]];
      siteSpecs[numbers[10]] = strings[numbers[6]];
      // numbers[4] gives 4 types at indices 0 to 3; field specs must use a number in that range.
      fieldTypes = new Class[numbers[4]];
      fieldTypes[numbers[0]] = EntityPlayerSP.class;
      fieldTypes[numbers[3]] = WorldClient.class;
      fieldTypes[numbers[1]] = Minecraft.class;
      fieldTypes[numbers[2]] = FontRenderer.class;
   }

   private static void setMc(Minecraft minecraft) {
      // Cell 0 belongs to this site only; reading the cell before linking lets an already-linked
      // site skip the bootstrap.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The requested type is (Minecraft)void, and Linkage.callSite only accepts a site
            // whose target has exactly that type.
            linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", minecraftVoidType()), null);
         } catch (LinkageError error) {
            // A linking failure is stored too, so every later call rethrows the same error without
            // trying to link again.
            linked = Linkage.keep(0, null, error);
         }
      }

      // invokeExact needs the call's static types to equal the target type exactly. Changing the
      // argument type or adding a cast on the result makes it throw WrongMethodTypeException.
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, checked ones included; the leading
         // throw only tells the compiler this path ends.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle itself, and every site-linking method calls this first.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Wrapper.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective exception from findStatic is turned into the matching LinkageError
            // before caching, so callers see one error family.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Must stay the same as the bootstrap's own signature, (Lookup, String, MethodType)CallSite,
      // or findStatic fails to find it.
      Class[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType minecraftVoidType() {
      Class[] parameters = new Class[1];
      parameters[0] = Minecraft.class;
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static Minecraft readMcForMc() {
      // Each no-argument Minecraft reader has its own cell (2, 5, 7, 8, 12), so each links and
      // caches a separate site.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgMinecraftType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         // The (Minecraft) cast fixes the call type to ()Minecraft, which must match
         // noArgMinecraftType.
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType noArgMinecraftType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Minecraft.class, parameters);
   }

   private static void setFontRenderer(FontRenderer renderer) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", fontRendererVoidType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(renderer);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType fontRendererVoidType() {
      Class[] parameters = new Class[1];
      parameters[0] = FontRenderer.class;
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static FontRenderer fontRendererOf(Minecraft minecraft) {
      // Takes a Minecraft and returns a FontRenderer; the static block feeds the result to
      // setFontRenderer.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToFontType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (FontRenderer)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType minecraftToFontType() {
      Class[] parameters = new Class[1];
      parameters[0] = Minecraft.class;
      return MethodType.methodType(FontRenderer.class, parameters);
   }

   private static Minecraft readMcForFontRenderer() {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgMinecraftType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static EntityPlayerSP playerOf(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType minecraftToPlayerType() {
      Class[] parameters = new Class[1];
      parameters[0] = Minecraft.class;
      return MethodType.methodType(EntityPlayerSP.class, parameters);
   }

   private static Minecraft readMcForPlayer() {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgMinecraftType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Minecraft readMcForMinecraft() {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgMinecraftType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int keyCodeOf(String keyName) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", stringToIntType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         // The (int) cast keeps the call type (String)int; casting to Integer would change the
         // type and break invokeExact.
         return (int)((CallSite)linked.get()).getTarget().invokeExact(keyName);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringToIntType() {
      Class[] parameters = new Class[1];
      parameters[0] = String.class;
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static String normalizeKeyName(String keyName) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", stringToStringType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(keyName);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringToStringType() {
      Class[] parameters = new Class[1];
      parameters[0] = String.class;
      return MethodType.methodType(String.class, parameters);
   }

   private static WorldClient worldOf(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToWorldType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (WorldClient)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType minecraftToWorldType() {
      Class[] parameters = new Class[1];
      parameters[0] = Minecraft.class;
      return MethodType.methodType(WorldClient.class, parameters);
   }

   private static Minecraft readMcForWorld() {
      Linkage worldLinkage = Linkage.cells.get(12);
      if (worldLinkage == null) {
         try {
            worldLinkage = Linkage.keep(12, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgMinecraftType()), null);
         } catch (LinkageError error) {
            worldLinkage = Linkage.keep(12, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)worldLinkage.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      // The order is required: decodeStrings indexes through numbers, initSites reads strings, and
      // the two site calls below need siteSpecs and fieldTypes in place.
      initNumbers();
      decodeStrings();
      initSites();
      // Runs during class initialization, so a failure here surfaces as an error on the first use
      // of Wrapper.
      setMc(readMcForMc());
      setFontRenderer(fontRendererOf(readMcForFontRenderer()));
   }

   // Per-site cache holding either the linked value or the error raised while linking it.
   private static final class Linkage {
      /**
       * 13 cells, slots 0 to 12, one per site-linking method. Two methods sharing a slot would get
       * a site of the wrong type.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int index, Object value, LinkageError error) {
         // compareAndSet lets only the first stored result win. A thread that loses the race drops
         // its own result and uses the stored one, so all callers share one site per cell.
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      Object get() {
         // A cell holds either a value or an error; a stored error is rethrown on every read.
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object callSite(MethodHandle bootstrap, Object... args) {
         try {
            // args is (lookup, name, type), so args[2] is the MethodType checked below.
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The handle must take at least two arguments, with a Lookup first; otherwise it fails
            // with BootstrapMethodError before being invoked.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // The identity handle for the class in args[2] converts the bootstrap's result to
               // that type, failing if the result cannot be converted.
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         // A cause that is already a LinkageError is returned as is, instead of being wrapped a
         // second time.
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            // The checks run in sequence, so for example a NoSuchMethodException ends as
            // NoSuchMethodError. Any other reflective exception stays
            // IncompatibleClassChangeError.
            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause points at the deepest known problem: the exception's own cause if it has
            // one, otherwise the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         // T is inferred as RuntimeException at each call, so the compiler allows rethrowing any
         // throwable without declaring it; the cast is unchecked and has no effect at run time.
         throw (T)throwable;
      }
   }
}

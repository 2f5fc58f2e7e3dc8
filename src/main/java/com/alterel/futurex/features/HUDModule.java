/*
 * Provides the base for on-screen HUD modules: a subclass carries an @Info annotation, and the
 * constructor copies its values into inherited module fields before calling the onInit hook. The
 * static initializer first fills an int constant table. It then decodes a string table through the
 * XOR and DES helpers, and then builds call-site specs and a field-type table from those strings.
 * Each later step reads tables built before it, so the order initInts, initStrings, initTables
 * must hold. The bootstrap method turns one call-site spec into a constant method or field handle.
 */
package com.alterel.futurex.features;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HUDModule extends IModule {
   private static String[] strings;
   /**
    * Encoded specs for bootstrap, one per call site; the index is the site name parsed as an int.
    */
   private static String[] callSiteSpecs;
   private static int[] ints;
   /**
    * Field types chosen by a numeric spec part: 0 int, 1 String, 2 Category, 3 boolean.
    */
   private static Class[] types;

   static {
      // initInts must run first because the other initializers index through ints.
      initInts();
      initStrings();
      initTables();
   }

   private static String decryptDesTruncated(String obj, String key) {
      try {
         // Hashes the UTF-8 key and keeps the first ints[10] = 8 bytes, the DES key length.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // ints[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(ints[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         // On failure the stack trace is printed and null is returned, so the caller's table slot
         // holds null.
         ex.printStackTrace();
         return null;
      }
   }

   // Resolves a method or field handle from an encoded call-site spec; the length of the
   // fourth part selects virtual/static method or getter/setter access.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String site, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
      try {
         // After splitting, [0] is the member name, [1] the owner class name, [2] a method
         // descriptor or type-table index, and [3] a marker whose length gives the kind.
         String[] split = callSiteSpecs[Integer.parseInt(site)].split(strings[ints[2]]);
         Class owner = Class.forName(split[ints[1]]);
         String name = split[ints[0]];
         MethodHandle methodHandle = null;
         int kind = split[ints[3]].length();
         // Kind 0 or 1 resolves a static method and kind 2 a virtual one; for example, a marker of
         // length 2 goes to findVirtual.
         if (lessOrEqual(kind, ints[2])) {
            MethodType methodDesc = MethodType.fromMethodDescriptorString(split[ints[2]], HUDModule.class.getClassLoader());
            if (equal(kind, ints[2])) {
               methodHandle = lookup.findVirtual(owner, name, methodDesc);
            } else {
               methodHandle = lookup.findStatic(owner, name, methodDesc);
            }
         } else {
            // Kind 3 gives an instance getter, 4 a static getter, 5 an instance setter, and any
            // larger kind a static setter.
            Class fieldType = types[Integer.parseInt(split[ints[2]])];
            if (equal(kind, ints[3])) {
               methodHandle = lookup.findGetter(owner, name, fieldType);
            } else if (equal(kind, ints[4])) {
               methodHandle = lookup.findStaticGetter(owner, name, fieldType);
            } else if (equal(kind, ints[5])) {
               methodHandle = lookup.findSetter(owner, name, fieldType);
            } else {
               methodHandle = lookup.findStaticSetter(owner, name, fieldType);
            }
         }

         return new ConstantCallSite(methodHandle);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   private static void initStrings() {
      // Sized ints[17] = 17; slots are written out of order, and each index used lies in 0..16.
      strings = new String[ints[17]];
      strings[ints[1]] = decryptDesTruncated("", "");
      strings[ints[0]] = decryptDes("", "");
      strings[ints[2]] = decryptDesTruncated("", "");
      strings[ints[3]] = decryptXor("", "");
      strings[ints[4]] = decryptXor("", "");
      strings[ints[5]] = decryptDesTruncated("", "");
      strings[ints[8]] = decryptXor("", "");
      strings[ints[9]] = decryptDes("", "");
      strings[ints[10]] = decryptDesTruncated("", "");
      strings[ints[7]] = decryptXor("", "");
      strings[ints[11]] = decryptDes("", "");
      strings[ints[13]] = decryptDesTruncated("", "");
      strings[ints[12]] = decryptDes("", "");
      strings[ints[14]] = decryptDes("", "");
      strings[ints[6]] = decryptDesTruncated("", "");
      strings[ints[15]] = decryptXor("", "");
      strings[ints[16]] = decryptDes("", "");
   }

   private static boolean lessThan(int left, int right) {
      return left < right;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean equal(int left, int right) {
      return left == right;
   }

   private static void initInts() {
      // Many entries differ from their index, for example ints[0]=1, ints[1]=0, ints[6]=14 and
      // ints[8]=6, so read values here rather than assuming ints[k]=k.
      ints = new int[18];
      ints[0] = 1;
      ints[1] = 0;
      ints[2] = 2;
      ints[3] = 3;
      ints[4] = 4;
      ints[5] = 5;
      ints[6] = 14;
      ints[7] = 9;
      ints[8] = 6;
      ints[9] = 7;
      ints[10] = 8;
      ints[11] = 10;
      ints[12] = 12;
      ints[13] = 11;
      ints[14] = 13;
      ints[15] = 15;
      ints[16] = 16;
      ints[17] = 17;
   }

   private static String decryptXor(String obj, String key) {
      // Base64-decodes the input and reads the bytes as UTF-8 text before the XOR.
      obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder sb = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = ints[1];

      int index = ints[1];
      for(char[] chars = obj.toCharArray(); lessThan(index, chars.length); ++index) {
         char c = chars[index];
         // XORs each char with the key char at keyIndex modulo key length, so a 3-char key repeats
         // every 3 chars; keyIndex advances in step with index.
         sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
      }

      return String.valueOf(sb);
   }

   private static String decryptDes(String obj, String key) {
      try {
         // Unlike decryptDesTruncated, the full digest is used as the key with no truncation.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(ints[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   private static void initTables() {
      // Each of slots 0..13 receives one string from strings[3..16]; strings[0] and strings[1]
      // form the error message and strings[2] is the spec separator.
      callSiteSpecs = new String[ints[6]];
      callSiteSpecs[ints[7]] = strings[ints[3]];
      callSiteSpecs[ints[8]] = strings[ints[4]];
      callSiteSpecs[ints[4]] = strings[ints[5]];
      callSiteSpecs[ints[1]] = strings[ints[8]];
      callSiteSpecs[ints[0]] = strings[ints[9]];
      callSiteSpecs[ints[9]] = strings[ints[10]];
      callSiteSpecs[ints[2]] = strings[ints[7]];
      callSiteSpecs[ints[3]] = strings[ints[11]];
      callSiteSpecs[ints[12]] = strings[ints[13]];
      callSiteSpecs[ints[14]] = strings[ints[12]];
      callSiteSpecs[ints[5]] = strings[ints[14]];
      callSiteSpecs[ints[10]] = strings[ints[6]];
      callSiteSpecs[ints[11]] = strings[ints[15]];
      callSiteSpecs[ints[13]] = strings[ints[16]];
      // Sized ints[4] = 4 for the four field types.
      types = new Class[ints[4]];
      types[ints[0]] = String.class;
      types[ints[2]] = Category.class;
      types[ints[3]] = Boolean.TYPE;
      types[ints[1]] = Integer.TYPE;
   }

   private static boolean lessOrEqual(int left, int right) {
      return left <= right;
   }

   public HUDModule() {
      // Each value comes from a fresh reflective lookup, so a class without @Info fails here on
      // the first read.
      x = this.getAnnotation().x();
      y = this.getAnnotation().y();
      width = this.getAnnotation().width();
      height = this.getAnnotation().height();
      name = this.getAnnotation().name();
      category = this.getAnnotation().category();
      description = this.getAnnotation().description();
      visible = this.getAnnotation().visible();
      isHUD = true;
      // onInit runs last so overrides see the copied fields. It still runs inside this super
      // constructor, before a subclass's own field initializers and constructor body.
      this.onInit();
   }

   private HUDModule.Info getAnnotation() {
      // getClass() is the runtime subclass and Info is not @Inherited, so the annotation must sit
      // on the concrete class itself.
      if(isNonZero(this.getClass().isAnnotationPresent(HUDModule.Info.class) ? 1 : 0)) {
         return (HUDModule.Info)this.getClass().getAnnotation(HUDModule.Info.class);
      } else {
         // The message places strings[1] and strings[0] around the class name.
         throw new IllegalStateException(strings[ints[1]] + this.getClass().getName() + strings[ints[0]]);
      }
   }

   /**
    * Empty hooks that subclasses override as needed.
    */
   public void onMouseRelease() {
   }

   public void onDragging(int mouseX, int mouseY) {
   }

   public void onInit() {
   }

   /**
    * RUNTIME retention lets getAnnotation read the annotation by reflection.
    */
   @Retention(RetentionPolicy.RUNTIME)
   public @interface Info {
      String name();

      String description() default "";

      int x() default 0;

      int y() default 0;

      int width() default 0;

      int height() default 0;

      boolean visible() default true;

      Category category() default Category.HUD;
   }
}

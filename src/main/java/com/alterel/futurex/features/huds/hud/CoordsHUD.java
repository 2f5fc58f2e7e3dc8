/*
 * Draws a single line of position text for the local player and then resizes the module to fit
 * that text. onRender reads values through many small static helpers and joins them into one
 * string: three doubles taken from an EntityPlayerSP are formatted, X and Z are also scaled by 8
 * or 1/8 depending on an int read from the player, and the pieces are joined with decoded text
 * pieces and five char values. Each helper links its own call site on first use, through a
 * bootstrap method that resolves a link spec into a MethodHandle, and caches the result in the
 * shared Linkage.cells array. The static initializer must fill constants, then strings, then
 * linkSpecs and classes before the first link, because bootstrap reads all of them.
 */
package com.alterel.futurex.features.huds.hud;

import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.gui.font.CFontRenderer;

import java.awt.Color;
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

/**
 * Sets a starting position of 150,150 and a size of 100 by 10. onRender overwrites width and
 * height on every frame with values measured from the drawn text, so the declared size only holds
 * until the first render.
 */
@HUDModule.Info(
   name = "CoordsHUD",
   x = 150,
   y = 150,
   width = 100,
   height = 10
)
public class CoordsHUD extends HUDModule {
   /**
    * Call-site specs, chosen by the index bootstrap parses from the call-site name. Each entry is
    * split on strings[14] into an owner class name, a member name, a descriptor or class-table
    * index, and a kind marker. initLinkSpecs fills them from strings[15] to strings[37].
    */
   private static String[] linkSpecs;
   /**
    * Decoded text table with 38 entries. Slots 0 to 4 are the patterns onRender formats with, 5 to
    * 13 are the pieces joined between values, 14 is the field separator for link specs, and 15 to
    * 37 are the raw link specs.
    */
   private static String[] strings;
   /**
    * Field types for getter and setter specs, chosen by the number in a spec's third field. Slots
    * 0 to 5 hold Minecraft, EntityPlayerSP, int, double, char and CFontRenderer.
    */
   private static Class[] classes;
   /**
    * Index table read in place of literal numbers everywhere in the class. It must be filled
    * before anything else, because initStrings, initLinkSpecs, bootstrap, the decoders and
    * onRender all index through it.
    */
   private static int[] constants;

   @Override
   public void onRender() {
      // Each channel is divided by 255 so the float Color constructor gets a value from 0 to 1,
      // with alpha fixed at 1. For example, 255 becomes 1.0 and 51 becomes 0.2. A channel outside
      // 0 to 255 makes that constructor throw IllegalArgumentException. toRgb then packs the Color
      // into the int that drawString receives.
      int fontColor = toRgb(new Color(getRed(getGuiForRed()) / 255.0F, getGreen(getGuiForGreen()) / 255.0F, getBlue(getGuiForBlue()) / 255.0F, 1.0F));
      // a dimension id of -1 multiplies the scaled coordinates by 8, any other divides them by 8
      int inNether = isEqual(getDimension(getPlayer(getMinecraft())), constants[0]) ? constants[1] : constants[2];
      // inNether is 1 only when the dimension equals constants[0], which is -1, and 0 otherwise.
      // So a raw X of 100 shows as 800 in dimension -1 and as 12.5 in any other dimension.
      float scale = isNonZero(inNether) ? 8.0F : 0.125F;
      // Each value follows the same chain: get a Minecraft, get the player from it, read a double
      // from the player, box it to Double, and format it with one pattern. The patterns are
      // strings[0], strings[1] and strings[2]. Every step uses its own cell, so the chains for
      // different values never share a cached link.
      String posX = formatPosX(strings[constants[2]], new Object[]{boxPosX(getPosX(getPlayerForX(getMinecraftForX())))});
      String posY = formatPosY(strings[constants[1]], new Object[]{boxPosY(getPosY(getPlayerForY(getMinecraftForY())))});
      String posZ = formatPosZ(strings[constants[3]], new Object[]{boxPosZ(getPosZ(getPlayerForZ(getMinecraftForZ())))});
      // A double multiplied by the float scale stays a double before boxing. The scaled X and Z
      // use patterns strings[3] and strings[4].
      String scaledX = formatNetherX(strings[constants[4]], new Object[]{boxNetherX(getNetherPosX(getPlayerForNetherX(getMinecraftForNetherX())) * scale)});
      String scaledZ = formatNetherZ(strings[constants[5]], new Object[]{boxNetherZ(getNetherPosZ(getPlayerForNetherZ(getMinecraftForNetherZ())) * scale)});
      // Nested calls run innermost first. The chain therefore takes posX, strings[5], posY,
      // strings[6] and posZ in that order, and toOverworldText turns the result into a String.
      String overworld = toOverworldText(appendPosZ(appendOverworldLabelB(appendPosY(appendOverworldLabelA(appendPosX(new StringBuilder(), posX), strings[constants[6]]), posY), strings[constants[7]]), posZ));
      // The second group puts the unscaled posY between scaledX and scaledZ, with strings[7] and
      // strings[8] between the parts. Only X and Z pass through scale.
      String nether = toNetherText(appendNetherZ(appendNetherLabelB(appendNetherPosY(appendNetherLabelA(appendNetherX(new StringBuilder(), scaledX), strings[constants[8]]), posY), strings[constants[9]]), scaledZ));
      // The order is: char 1, strings[9], char 2, strings[10], the first group, char 3,
      // strings[11], char 4, strings[12], the second group, char 5, strings[13]. Each step's
      // StringBuilder result is the input to the next step.
      String finalText = toFinalText(
         appendLabelFourteen(
            appendFifthChar(
               appendNether(
                  appendLabelThirteen(appendFourthChar(appendLabelTwelve(appendThirdChar(appendOverworld(appendLabelEleven(appendSecondChar(appendLabelTen(appendFirstChar(new StringBuilder(), getFirstChar()), strings[constants[10]]), getSecondChar()), strings[constants[11]]), overworld), getThirdChar()), strings[constants[12]]), getFourthChar()), strings[constants[13]]),
                  nether
               ),
               getFifthChar()
            ),
            strings[constants[14]]
         )
      );
      // The text is drawn 2 pixels right of and 4 pixels below the module position. The int sums
      // widen to float to match drawString's parameters, and its float result is discarded.
      drawString(getFontRenderer(this), finalText, getX(this) + constants[3], getY(this) + constants[5], fontColor);
      // Height becomes twice the font height; for example, a 9-pixel font gives 18.
      this.height = getFontHeight(getFontRendererForHeight(this)) * constants[3];
      // Width is the measured text width plus 4, which is twice the 2-pixel horizontal offset used
      // when drawing.
      this.width = getStringWidth(getFontRendererForWidth(this), finalText) + constants[5];
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   static {
      // The order matters. initStrings and initLinkSpecs both index through constants, and
      // initLinkSpecs copies entries out of strings. Swapping any of these calls would hit a null
      // array or copy null specs.
      initConstants();
      initStrings();
      initLinkSpecs();
   }

   /**
    * Slots 1 to 15 and 25 to 39 hold their own index minus one. Slot 0 holds -1, the dimension id
    * onRender tests for, and slots 16 to 24 hold a shuffled run of 15 to 23. Slot 16 (23) sizes
    * linkSpecs, slot 7 (6) sizes classes and slot 39 (38) sizes strings.
    */
   private static void initConstants() {
      constants = new int[40];
      constants[0] = -1;
      constants[1] = 1;
      constants[2] = 0;
      constants[3] = 2;
      constants[4] = 3;
      constants[5] = 4;
      constants[6] = 5;
      constants[7] = 6;
      constants[8] = 7;
      constants[9] = 8;
      constants[10] = 9;
      constants[11] = 10;
      constants[12] = 11;
      constants[13] = 12;
      constants[14] = 13;
      constants[15] = 14;
      constants[16] = 23;
      constants[17] = 19;
      constants[18] = 15;
      constants[19] = 16;
      constants[20] = 17;
      constants[21] = 22;
      constants[22] = 18;
      constants[23] = 20;
      constants[24] = 21;
      constants[25] = 24;
      constants[26] = 25;
      constants[27] = 26;
      constants[28] = 27;
      constants[29] = 28;
      constants[30] = 29;
      constants[31] = 30;
      constants[32] = 31;
      constants[33] = 32;
      constants[34] = 33;
      constants[35] = 34;
      constants[36] = 35;
      constants[37] = 36;
      constants[38] = 37;
      constants[39] = 38;
   }

   private static boolean lessOrEqual(int left, int right) {
      return left <= right;
   }

   // A link spec holds the owner class, the member name, a method descriptor or field type index,
   // and a marker whose length selects the kind of handle.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType type) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The call-site name is parsed as a decimal index into linkSpecs, and the chosen spec is
         // split on strings[14]. String.split treats that separator as a regular expression. The
         // owner is then loaded with Class.forName, which also initializes it.
         String[] spec = linkSpecs[Integer.parseInt(index)].split(strings[constants[15]]);
         Class<?> owner = Class.forName(spec[constants[2]]);
         String name = spec[constants[1]];
         MethodHandle handle;
         // Only the length of the fourth field counts, not its characters. Length 0 or 1 gives a
         // static method, 2 a virtual method, 3 an instance getter, 4 a static getter, 5 an
         // instance setter, and 6 or more a static setter.
         int kind = spec[constants[4]].length();
         if (lessOrEqual(kind, constants[3])) {
            // For method kinds the third field is a JVM method descriptor. It is resolved with
            // this class's loader, so descriptors may name project types such as GuiManager or
            // CFontRenderer.
            MethodType descriptor = MethodType.fromMethodDescriptorString(spec[constants[3]], CoordsHUD.class.getClassLoader());
            if (isEqual(kind, constants[3])) {
               handle = lookup.findVirtual(owner, name, descriptor);
            } else {
               handle = lookup.findStatic(owner, name, descriptor);
            }
         } else {
            // For field kinds the third field is a decimal index into classes instead; for
            // example, 3 selects double and 5 selects CFontRenderer. An index of 6 or more throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            Class fieldType = classes[Integer.parseInt(spec[constants[3]])];
            if (isEqual(kind, constants[4])) {
               handle = lookup.findGetter(owner, name, fieldType);
            } else if (isEqual(kind, constants[5])) {
               handle = lookup.findStaticGetter(owner, name, fieldType);
            } else if (isEqual(kind, constants[6])) {
               handle = lookup.findSetter(owner, name, fieldType);
            } else {
               handle = lookup.findStaticSetter(owner, name, fieldType);
            }
         }

         // A ConstantCallSite fixes its target for good. Linkage caches the site, so later calls
         // from the same helper reuse it without going through bootstrap again.
         return new ConstantCallSite(handle);
      } catch (Exception ex) {
         // Any failure here, such as a bad index, an unknown class or a missing member, is printed
         // and turned into null. Linkage.site then rejects the null and raises
         // BootstrapMethodError, which the calling helper stores in its cell.
         ex.printStackTrace();
         return null;
      }
   }

   private static void initLinkSpecs() {
      // All 23 slots, 0 to 22, are assigned exactly once below, each from one of strings[15] to
      // strings[37]. For instance, the first assignment puts strings[15] into slot 19.
      linkSpecs = new String[constants[16]];
      linkSpecs[constants[17]] = strings[constants[18]];
      linkSpecs[constants[1]] = strings[constants[19]];
      linkSpecs[constants[3]] = strings[constants[20]];
      linkSpecs[constants[21]] = strings[constants[22]];
      linkSpecs[constants[2]] = strings[constants[17]];
      linkSpecs[constants[20]] = strings[constants[23]];
      linkSpecs[constants[11]] = strings[constants[24]];
      linkSpecs[constants[14]] = strings[constants[21]];
      linkSpecs[constants[4]] = strings[constants[16]];
      linkSpecs[constants[6]] = strings[constants[25]];
      linkSpecs[constants[8]] = strings[constants[26]];
      linkSpecs[constants[15]] = strings[constants[27]];
      linkSpecs[constants[10]] = strings[constants[28]];
      linkSpecs[constants[24]] = strings[constants[29]];
      linkSpecs[constants[7]] = strings[constants[30]];
      linkSpecs[constants[9]] = strings[constants[31]];
      linkSpecs[constants[13]] = strings[constants[32]];
      linkSpecs[constants[12]] = strings[constants[33]];
      linkSpecs[constants[18]] = strings[constants[34]];
      linkSpecs[constants[19]] = strings[constants[35]];
      linkSpecs[constants[5]] = strings[constants[36]];
      linkSpecs[constants[23]] = strings[constants[37]];
      linkSpecs[constants[22]] = strings[constants[38]];
      // Six field types, matching the indices 0 to 5 that a getter or setter spec may name.
      classes = new Class[constants[7]];
      classes[constants[4]] = Double.TYPE;
      classes[constants[5]] = Character.TYPE;
      classes[constants[6]] = CFontRenderer.class;
      classes[constants[1]] = EntityPlayerSP.class;
      classes[constants[3]] = Integer.TYPE;
      classes[constants[2]] = Minecraft.class;
   }

   /**
    * Decodes the Base64 text and decrypts it with a DES key made from a digest of the key string's
    * UTF-8 bytes. Arrays.copyOf keeps the first 8 digest bytes, the DES key length, and pads with
    * zeros if the digest is shorter. Mode 2 is Cipher.DECRYPT_MODE, and the plaintext bytes are
    * read back as UTF-8.
    */
   private static String decryptDes(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES"
         );
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         // Any decoding, key or padding failure yields null after the stack trace is printed. The
         // matching strings slot then stays null and only fails where it is later used.
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Base64-decodes the text, reads the bytes as UTF-8, and XORs each char with the key char at
    * the same position modulo the key length, so the key repeats. With a 3-char key, char 4 is
    * XORed with key char 1.
    */
   private static String decryptXor(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // keyIndex and charIndex both start at 0 and rise together, so they always hold the same
      // value. Only the modulo in the loop makes the key wrap.
      int keyIndex = constants[2];
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int charIndex = constants[2];

      while (lessThan(charIndex, length)) {
         char c = chars[charIndex];
         // XOR of two chars fits in 16 bits, so the cast back to char loses nothing.
         builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
         charIndex++;
      }

      return String.valueOf(builder);
   }

   /**
    * Fills all 38 slots, 0 to 37, using three decoders. A slot whose decoding failed holds null,
    * so a failed pattern or spec shows up only later, when onRender formats with it or bootstrap
    * splits it.
    */
   private static void initStrings() {
      strings = new String[constants[39]];
      strings[constants[2]] = decryptDes("", "");
      strings[constants[1]] = decryptWithDigestKey("", "");
      strings[constants[3]] = decryptWithDigestKey("", "");
      strings[constants[4]] = decryptXor("", "");
      strings[constants[5]] = decryptDes("", "");
      strings[constants[6]] = decryptDes("", "");
      strings[constants[7]] = decryptWithDigestKey("", "");
      strings[constants[8]] = decryptWithDigestKey("", "");
      strings[constants[9]] = decryptDes("", "");
      strings[constants[10]] = decryptXor("", "");
      strings[constants[11]] = decryptDes("", "");
      strings[constants[12]] = decryptDes("", "");
      strings[constants[13]] = decryptDes("", "");
      strings[constants[14]] = decryptXor("", "");
      strings[constants[15]] = decryptDes("", "");
      strings[constants[18]] = decryptDes("", "");
      strings[constants[19]] = decryptWithDigestKey("", "");
      strings[constants[20]] = decryptWithDigestKey("", "");
      strings[constants[22]] = decryptWithDigestKey("", "");
      strings[constants[17]] = decryptWithDigestKey("", "");
      strings[constants[23]] = decryptDes("", "");
      strings[constants[24]] = decryptDes("", "");
      strings[constants[21]] = decryptDes("", "");
      strings[constants[16]] = decryptDes("", "");
      strings[constants[25]] = decryptDes("", "");
      strings[constants[26]] = decryptDes("", "");
      strings[constants[27]] = decryptXor("", "");
      strings[constants[28]] = decryptDes("", "");
      strings[constants[29]] = decryptWithDigestKey("", "");
      strings[constants[30]] = decryptDes("", "");
      strings[constants[31]] = decryptDes("", "");
      strings[constants[32]] = decryptWithDigestKey("", "");
      strings[constants[33]] = decryptWithDigestKey("", "");
      strings[constants[34]] = decryptDes("", "");
      strings[constants[35]] = decryptWithDigestKey("", "");
      strings[constants[36]] = decryptWithDigestKey("", "");
      strings[constants[37]] = decryptXor("", "");
      strings[constants[38]] = decryptDes("", "");
   }

   private static boolean lessThan(int left, int right) {
      return left < right;
   }

   /**
    * Works like decryptDes but uses the whole digest as the key bytes, with no truncation to 8. It
    * then Base64-decodes the text, decrypts in mode 2 (Cipher.DECRYPT_MODE), and reads the result
    * as UTF-8.
    */
   private static String decryptWithDigestKey(String encoded, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(constants[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         ex.printStackTrace();
         // On any failure it returns null after printing the stack trace, like the other cipher
         // decoder.
         return null;
      }
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   /**
    * Like every call-site helper below, it reads its own cell, 0 here. On the first call it links
    * a site through the bootstrap handle with the exact type (Color)int and stores it. The (int)
    * cast and the Color argument make invokeExact's call type equal (Color)int; changing either
    * raises WrongMethodTypeException. Throwables from the target leave unchanged through
    * Linkage.pass.
    */
   private static int toRgb(Color color) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Linkage.keep stores this site only if the cell is still empty and returns whatever
            // the cell holds. Threads racing on the first call therefore all invoke the same site.
            linked = Linkage.keep(0, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToRgb()), null);
         } catch (LinkageError error) {
            // A failed link is cached too, so every later call rethrows the same error from
            // linked.get() instead of retrying.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(color);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap MethodHandle rather than a call site: a static method of this
    * class whose type is bootstrapType. It is found with this class's own lookup, so private
    * methods are reachable. Reflective failures are converted by Linkage.failure, so the cell ends
    * up holding either a handle or a LinkageError.
    */
   private static MethodHandle getBootstrap() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CoordsHUD.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      // Throws the cached LinkageError if the lookup failed. Callers pass the handle straight to
      // Linkage.site.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The bootstrap shape: a Lookup, a name string and the requested MethodType in, a CallSite
      // out.
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType typeToRgb() {
      // Call type for cell 0. Linkage.site requires the linked target's type to equal this
      // exactly.
      return MethodType.methodType(Integer.TYPE, new Class[]{Color.class});
   }

   /**
    * Cell 2, typed (GuiManager)int. onRender divides its result by 255 for the first Color
    * component. Java evaluates getGuiForRed first to supply the argument.
    */
   private static int getRed(GuiManager manager) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeGuiToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(manager);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeGuiToInt() {
      // Shared by the three channel helpers, cells 2, 4 and 6; each of them still links its own
      // cell.
      return MethodType.methodType(Integer.TYPE, new Class[]{GuiManager.class});
   }

   /**
    * Cell 3, a no-argument site returning a GuiManager. onRender calls it once per frame, only to
    * feed getRed.
    */
   private static GuiManager getGuiForRed() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToGuiManager()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (GuiManager)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeToGuiManager() {
      // No parameters and a GuiManager result; used by cells 3, 5 and 7.
      return MethodType.methodType(GuiManager.class, new Class[0]);
   }

   /**
    * Cell 4, typed (GuiManager)int; its result becomes the second Color component after division
    * by 255.
    */
   private static int getGreen(GuiManager manager) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeGuiToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(manager);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5; it gets the manager for getGreen again through its own link instead of reusing the
    * one fetched for red.
    */
   private static GuiManager getGuiForGreen() {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToGuiManager()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (GuiManager)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6, typed (GuiManager)int; its result becomes the third Color component after division by
    * 255.
    */
   private static int getBlue(GuiManager manager) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeGuiToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(manager);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7; it supplies the manager argument for getBlue.
    */
   private static GuiManager getGuiForBlue() {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToGuiManager()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (GuiManager)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8, typed (EntityPlayerSP)int. onRender compares its result with -1 to choose the 8 or
    * 0.125 scale.
    */
   private static int getDimension(EntityPlayerSP player) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typePlayerToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typePlayerToInt() {
      // Used only by cell 8.
      return MethodType.methodType(Integer.TYPE, new Class[]{EntityPlayerSP.class});
   }

   /**
    * Cell 9, typed (Minecraft)EntityPlayerSP. It supplies the player only for getDimension; each
    * coordinate chain gets its player through its own helper.
    */
   private static EntityPlayerSP getPlayer(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeMinecraftToPlayer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeMinecraftToPlayer() {
      // Used by cells 9, 13, 18, 23, 28 and 33, one for each player lookup in onRender.
      return MethodType.methodType(EntityPlayerSP.class, new Class[]{Minecraft.class});
   }

   /**
    * Cell 10, no arguments; it supplies the Minecraft for getPlayer.
    */
   private static Minecraft getMinecraft() {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToMinecraft()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeToMinecraft() {
      // No parameters and a Minecraft result; used by cells 10, 14, 19, 24, 29 and 34.
      return MethodType.methodType(Minecraft.class, new Class[0]);
   }

   /**
    * Cell 11, typed (double)Double. The boxed value becomes the single element of the Object[]
    * passed to formatPosX.
    */
   private static Double boxPosX(double value) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeDoubleToBoxed()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (Double)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeDoubleToBoxed() {
      // Used by all five boxing helpers, cells 11, 16, 21, 26 and 31.
      return MethodType.methodType(Double.class, new Class[]{Double.TYPE});
   }

   /**
    * Cell 12. Its double goes unscaled into boxPosX, and the formatted text is also reused nowhere
    * else.
    */
   private static double getPosX(EntityPlayerSP player) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typePlayerToDouble()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typePlayerToDouble() {
      // Used by cells 12, 17, 22, 27 and 32, the five double readings onRender takes from the
      // player.
      return MethodType.methodType(Double.TYPE, new Class[]{EntityPlayerSP.class});
   }

   /**
    * Cell 13; it supplies the player for getPosX.
    */
   private static EntityPlayerSP getPlayerForX(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeMinecraftToPlayer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14; it supplies the Minecraft for getPlayerForX.
    */
   private static Minecraft getMinecraftForX() {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToMinecraft()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15, typed (String, Object[])String. It is called with strings[0] and the boxed first
    * value, and the result is posX.
    */
   private static String formatPosX(String format, Object[] args) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFormat()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(format, args);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeFormat() {
      // Used by cells 15, 20, 25, 30 and 35. The Object[] is passed as one array argument, not
      // spread into separate arguments.
      return MethodType.methodType(String.class, new Class[]{String.class, Object[].class});
   }

   /**
    * Cell 16; it boxes the second reading for formatPosY.
    */
   private static Double boxPosY(double value) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeDoubleToBoxed()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (Double)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17. Its value is formatted once as posY and appears in both groups of the final text.
    */
   private static double getPosY(EntityPlayerSP player) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typePlayerToDouble()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18; it supplies the player for getPosY.
    */
   private static EntityPlayerSP getPlayerForY(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeMinecraftToPlayer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19; it supplies the Minecraft for getPlayerForY.
    */
   private static Minecraft getMinecraftForY() {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToMinecraft()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20; it formats the boxed second reading with strings[1] into posY.
    */
   private static String formatPosY(String format, Object[] args) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFormat()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(format, args);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21; it boxes the third reading for formatPosZ.
    */
   private static Double boxPosZ(double value) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeDoubleToBoxed()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      try {
         return (Double)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22; it reads the double that becomes posZ, unscaled.
    */
   private static double getPosZ(EntityPlayerSP player) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typePlayerToDouble()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23; it supplies the player for getPosZ.
    */
   private static EntityPlayerSP getPlayerForZ(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeMinecraftToPlayer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24; it supplies the Minecraft for getPlayerForZ.
    */
   private static Minecraft getMinecraftForZ() {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToMinecraft()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 25; it formats the boxed third reading with strings[2] into posZ.
    */
   private static String formatPosZ(String format, Object[] args) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFormat()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(format, args);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 26; it boxes the scaled X product, already a double, for formatNetherX.
    */
   private static Double boxNetherX(double value) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeDoubleToBoxed()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }

      try {
         return (Double)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 27. onRender multiplies its result by scale; for example, 64 becomes 512 or 8.
    */
   private static double getNetherPosX(EntityPlayerSP player) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typePlayerToDouble()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 28; it supplies the player for getNetherPosX.
    */
   private static EntityPlayerSP getPlayerForNetherX(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeMinecraftToPlayer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 29; it supplies the Minecraft for getPlayerForNetherX.
    */
   private static Minecraft getMinecraftForNetherX() {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToMinecraft()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 30; it formats the scaled X with strings[3] into scaledX.
    */
   private static String formatNetherX(String format, Object[] args) {
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(30, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFormat()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(format, args);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 31; it boxes the scaled Z product for formatNetherZ.
    */
   private static Double boxNetherZ(double value) {
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(31, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeDoubleToBoxed()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }

      try {
         return (Double)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 32. onRender multiplies its result by the same scale as X, so both scaled values move
    * together.
    */
   private static double getNetherPosZ(EntityPlayerSP player) {
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(32, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typePlayerToDouble()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 33; it supplies the player for getNetherPosZ.
    */
   private static EntityPlayerSP getPlayerForNetherZ(Minecraft minecraft) {
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(33, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeMinecraftToPlayer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }

      try {
         return (EntityPlayerSP)((CallSite)linked.get()).getTarget().invokeExact(minecraft);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 34; it supplies the Minecraft for getPlayerForNetherZ.
    */
   private static Minecraft getMinecraftForNetherZ() {
      Linkage linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.keep(34, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToMinecraft()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
         }
      }

      try {
         return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 35; it formats the scaled Z with strings[4] into scaledZ.
    */
   private static String formatNetherZ(String format, Object[] args) {
      Linkage linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.keep(35, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFormat()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(format, args);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 36, typed (StringBuilder)String. It ends the first group's chain and yields the
    * overworld text.
    */
   private static String toOverworldText(StringBuilder builder) {
      Linkage linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.keep(36, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeBuilderToString()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeBuilderToString() {
      // Used by cells 36, 42 and 48, one per finished chain in onRender.
      return MethodType.methodType(String.class, new Class[]{StringBuilder.class});
   }

   /**
    * Cell 37; it is the last step of the first group and takes posZ.
    */
   private static StringBuilder appendPosZ(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(37);
      if (linked == null) {
         try {
            linked = Linkage.keep(37, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeAppend() {
      // Used by cells 37 to 41, 43 to 47, 49, 51, 52, 54, 56, 57 and 59: every step that adds a
      // String.
      return MethodType.methodType(StringBuilder.class, new Class[]{StringBuilder.class, String.class});
   }

   /**
    * Cell 38; it adds strings[6] between posY and posZ.
    */
   private static StringBuilder appendOverworldLabelB(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(38);
      if (linked == null) {
         try {
            linked = Linkage.keep(38, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(38, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 39; it adds posY after strings[5].
    */
   private static StringBuilder appendPosY(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(39);
      if (linked == null) {
         try {
            linked = Linkage.keep(39, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(39, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 40; it adds strings[5] between posX and posY.
    */
   private static StringBuilder appendOverworldLabelA(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(40);
      if (linked == null) {
         try {
            linked = Linkage.keep(40, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(40, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 41; it starts the first group with posX on a fresh StringBuilder.
    */
   private static StringBuilder appendPosX(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(41);
      if (linked == null) {
         try {
            linked = Linkage.keep(41, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(41, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 42; it ends the second group's chain and yields the nether text.
    */
   private static String toNetherText(StringBuilder builder) {
      Linkage linked = Linkage.cells.get(42);
      if (linked == null) {
         try {
            linked = Linkage.keep(42, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeBuilderToString()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 43; it adds scaledZ as the last piece of the second group.
    */
   private static StringBuilder appendNetherZ(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(43);
      if (linked == null) {
         try {
            linked = Linkage.keep(43, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(43, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 44; it adds strings[8] between posY and scaledZ.
    */
   private static StringBuilder appendNetherLabelB(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(44);
      if (linked == null) {
         try {
            linked = Linkage.keep(44, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(44, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 45; it adds the unscaled posY in the middle of the second group.
    */
   private static StringBuilder appendNetherPosY(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(45);
      if (linked == null) {
         try {
            linked = Linkage.keep(45, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(45, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 46; it adds strings[7] between scaledX and posY.
    */
   private static StringBuilder appendNetherLabelA(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(46);
      if (linked == null) {
         try {
            linked = Linkage.keep(46, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(46, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 47; it starts the second group with scaledX on a fresh StringBuilder.
    */
   private static StringBuilder appendNetherX(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(47);
      if (linked == null) {
         try {
            linked = Linkage.keep(47, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(47, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 48; it ends the final chain. Its String is both drawn and measured for the width.
    */
   private static String toFinalText(StringBuilder builder) {
      Linkage linked = Linkage.cells.get(48);
      if (linked == null) {
         try {
            linked = Linkage.keep(48, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeBuilderToString()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(48, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 49; it adds strings[13], the last piece of the final text.
    */
   private static StringBuilder appendLabelFourteen(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(49);
      if (linked == null) {
         try {
            linked = Linkage.keep(49, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(49, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 50; it adds the fifth char right after the second group.
    */
   private static StringBuilder appendFifthChar(StringBuilder builder, char c) {
      Linkage linked = Linkage.cells.get(50);
      if (linked == null) {
         try {
            linked = Linkage.keep(50, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppendChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(50, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, c);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeAppendChar() {
      // Used by cells 50, 53, 55, 58 and 60. The char is passed as a primitive char, matching the
      // casts in those helpers.
      return MethodType.methodType(StringBuilder.class, new Class[]{StringBuilder.class, Character.TYPE});
   }

   /**
    * Cell 51; it adds the second group after strings[12].
    */
   private static StringBuilder appendNether(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(51);
      if (linked == null) {
         try {
            linked = Linkage.keep(51, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(51, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 52; it adds strings[12] after the fourth char.
    */
   private static StringBuilder appendLabelThirteen(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(52);
      if (linked == null) {
         try {
            linked = Linkage.keep(52, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(52, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 53; it adds the fourth char after strings[11].
    */
   private static StringBuilder appendFourthChar(StringBuilder builder, char c) {
      Linkage linked = Linkage.cells.get(53);
      if (linked == null) {
         try {
            linked = Linkage.keep(53, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppendChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(53, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, c);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 54; it adds strings[11] after the third char.
    */
   private static StringBuilder appendLabelTwelve(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(54);
      if (linked == null) {
         try {
            linked = Linkage.keep(54, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(54, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 55; it adds the third char right after the first group.
    */
   private static StringBuilder appendThirdChar(StringBuilder builder, char c) {
      Linkage linked = Linkage.cells.get(55);
      if (linked == null) {
         try {
            linked = Linkage.keep(55, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppendChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(55, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, c);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 56; it adds the first group after strings[10].
    */
   private static StringBuilder appendOverworld(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(56);
      if (linked == null) {
         try {
            linked = Linkage.keep(56, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(56, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 57; it adds strings[10] after the second char.
    */
   private static StringBuilder appendLabelEleven(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(57);
      if (linked == null) {
         try {
            linked = Linkage.keep(57, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(57, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 58; it adds the second char after strings[9].
    */
   private static StringBuilder appendSecondChar(StringBuilder builder, char c) {
      Linkage linked = Linkage.cells.get(58);
      if (linked == null) {
         try {
            linked = Linkage.keep(58, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppendChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(58, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, c);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 59; it adds strings[9] after the first char.
    */
   private static StringBuilder appendLabelTen(StringBuilder builder, String text) {
      Linkage linked = Linkage.cells.get(59);
      if (linked == null) {
         try {
            linked = Linkage.keep(59, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppend()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(59, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 60; it starts the final chain on a fresh StringBuilder with the first char.
    */
   private static StringBuilder appendFirstChar(StringBuilder builder, char c) {
      Linkage linked = Linkage.cells.get(60);
      if (linked == null) {
         try {
            linked = Linkage.keep(60, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeAppendChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(60, null, error);
         }
      }

      try {
         return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, c);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 61, no arguments, returning a primitive char; the (char) cast keeps invokeExact's type
    * at ()char.
    */
   private static char getFirstChar() {
      Linkage linked = Linkage.cells.get(61);
      if (linked == null) {
         try {
            linked = Linkage.keep(61, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(61, null, error);
         }
      }

      try {
         return (char)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeToChar() {
      // Used by cells 61 to 65, the five char sources joined into the final text.
      return MethodType.methodType(Character.TYPE, new Class[0]);
   }

   /**
    * Cell 62; its char goes second in the final text.
    */
   private static char getSecondChar() {
      Linkage linked = Linkage.cells.get(62);
      if (linked == null) {
         try {
            linked = Linkage.keep(62, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(62, null, error);
         }
      }

      try {
         return (char)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 63; its char follows the first group.
    */
   private static char getThirdChar() {
      Linkage linked = Linkage.cells.get(63);
      if (linked == null) {
         try {
            linked = Linkage.keep(63, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(63, null, error);
         }
      }

      try {
         return (char)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 64; its char sits between strings[11] and strings[12].
    */
   private static char getFourthChar() {
      Linkage linked = Linkage.cells.get(64);
      if (linked == null) {
         try {
            linked = Linkage.keep(64, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(64, null, error);
         }
      }

      try {
         return (char)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 65; its char follows the second group.
    */
   private static char getFifthChar() {
      Linkage linked = Linkage.cells.get(65);
      if (linked == null) {
         try {
            linked = Linkage.keep(65, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeToChar()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(65, null, error);
         }
      }

      try {
         return (char)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 66. The arguments are a renderer, text, float x, float y and an int color, and the
    * result is a float that onRender ignores.
    */
   private static float drawString(CFontRenderer font, String text, float x, float y, int color) {
      Linkage linked = Linkage.cells.get(66);
      if (linked == null) {
         try {
            linked = Linkage.keep(66, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeDrawString()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(66, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(font, text, x, y, color);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeDrawString() {
      // The primitive float and int parameters must match exactly, because invokeExact does no
      // widening of the call type.
      return MethodType.methodType(
         Float.TYPE, new Class[]{CFontRenderer.class, String.class, Float.TYPE, Float.TYPE, Integer.TYPE}
      );
   }

   /**
    * Cell 67, typed (CoordsHUD)CFontRenderer; it gives the renderer used for drawing.
    */
   private static CFontRenderer getFontRenderer(CoordsHUD hud) {
      Linkage linked = Linkage.cells.get(67);
      if (linked == null) {
         try {
            linked = Linkage.keep(67, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeHudToFontRenderer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(67, null, error);
         }
      }

      try {
         return (CFontRenderer)((CallSite)linked.get()).getTarget().invokeExact(hud);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeHudToFontRenderer() {
      // Used by cells 67, 71 and 73. Each use fetches the renderer for this HUD again through its
      // own link.
      return MethodType.methodType(CFontRenderer.class, new Class[]{CoordsHUD.class});
   }

   /**
    * Cell 68, typed (CoordsHUD)int; onRender adds 2 to its result for the text x.
    */
   private static int getX(CoordsHUD hud) {
      Linkage linked = Linkage.cells.get(68);
      if (linked == null) {
         try {
            linked = Linkage.keep(68, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeHudToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(68, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(hud);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeHudToInt() {
      // Used by cells 68 and 69, the two position reads.
      return MethodType.methodType(Integer.TYPE, new Class[]{CoordsHUD.class});
   }

   /**
    * Cell 69; onRender adds 4 to its result for the text y.
    */
   private static int getY(CoordsHUD hud) {
      Linkage linked = Linkage.cells.get(69);
      if (linked == null) {
         try {
            linked = Linkage.keep(69, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeHudToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(69, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(hud);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 70, typed (CFontRenderer)int; onRender doubles its result to get the new height.
    */
   private static int getFontHeight(CFontRenderer font) {
      Linkage linked = Linkage.cells.get(70);
      if (linked == null) {
         try {
            linked = Linkage.keep(70, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFontToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(70, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(font);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeFontToInt() {
      // Used only by cell 70.
      return MethodType.methodType(Integer.TYPE, new Class[]{CFontRenderer.class});
   }

   /**
    * Cell 71; it supplies the renderer passed to getFontHeight.
    */
   private static CFontRenderer getFontRendererForHeight(CoordsHUD hud) {
      Linkage linked = Linkage.cells.get(71);
      if (linked == null) {
         try {
            linked = Linkage.keep(71, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeHudToFontRenderer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(71, null, error);
         }
      }

      try {
         return (CFontRenderer)((CallSite)linked.get()).getTarget().invokeExact(hud);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 72, typed (CFontRenderer, String)int; it measures the final text, and onRender adds 4 to
    * the result for the new width.
    */
   private static int getStringWidth(CFontRenderer font, String text) {
      Linkage linked = Linkage.cells.get(72);
      if (linked == null) {
         try {
            linked = Linkage.keep(72, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeFontStringToInt()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(72, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(font, text);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType typeFontStringToInt() {
      // Used only by cell 72.
      return MethodType.methodType(Integer.TYPE, new Class[]{CFontRenderer.class, String.class});
   }

   /**
    * Cell 73; it supplies the renderer passed to getStringWidth.
    */
   private static CFontRenderer getFontRendererForWidth(CoordsHUD hud) {
      Linkage linked = Linkage.cells.get(73);
      if (linked == null) {
         try {
            linked = Linkage.keep(73, Linkage.site(getBootstrap(), MethodHandles.lookup(), "", typeHudToFontRenderer()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(73, null, error);
         }
      }

      try {
         return (CFontRenderer)((CallSite)linked.get()).getTarget().invokeExact(hud);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each linked call site (or the error from linking it) in a numbered cell.
   private static final class Linkage {
      /**
       * Holds 74 cells, for indices 0 to 73 used by the helpers. Cell 1 holds the bootstrap
       * handle, and every other cell holds a CallSite or the error from linking it. Entries are
       * never cleared, so each link or failure lasts as long as the class.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(74);
      final Object value;
      /**
       * At most one of value and error is set by the callers of keep, and get() checks error
       * first.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs the new entry only if the cell is still empty, and the cell is then
       * read back. A thread that lost a race drops its own result; for example, two threads
       * linking cell 12 at once both get the site stored first.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored LinkageError on every call, so a cell that failed to link keeps
       * failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are the lookup, the name and the requested MethodType, in that order, so
       * arguments[2] is the type the target must equal. A result that is not a CallSite, null
       * included, raises ClassCastException, and a target of another type raises
       * WrongMethodTypeException. Both are wrapped in BootstrapMethodError, while Errors from the
       * bootstrap pass through as they are.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
      }

      /**
       * The bootstrap must take at least two parameters with Lookup first, or BootstrapMethodError
       * is thrown before any call. Its result then passes through MethodHandles.identity for the
       * Class in arguments[2], which casts or unboxes it to that type; a mismatch surfaces as a
       * wrapped ClassCastException.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         Object result;
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Class<?> type = (Class<?>)arguments[2];
            result = bootstrap.invokeWithArguments(arguments);
            result = MethodHandles.identity(type).invoke(result);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return result;
      }

      /**
       * A cause that is already a LinkageError is returned directly. Otherwise the exception type
       * picks the error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException
       * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
       * gives IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause
       * becomes a NoSuchMethodError whose cause is that exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      // Rethrows any throwable without the caller having to declare it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so the original throwable is thrown as it is, checked or not.
         // The RuntimeException return type lets callers write throw Linkage.pass(t) so the
         // compiler sees the branch end; the method never returns normally.
         throw (T)thrown;
      }
   }
}

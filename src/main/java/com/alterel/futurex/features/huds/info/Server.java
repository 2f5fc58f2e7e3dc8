/*
 * Draws a one-line HUD label that shows either a decoded singleplayer string or the address of the
 * current server, in a color built from three GUI settings, then resizes the module to fit the
 * text. Most calls in onRender go through private static accessors, each holding one slot in
 * Linkage.cells. On first use an accessor passes the bootstrap method handle, a lookup, a name and
 * a MethodType to Linkage.link. That makes bootstrap decode a siteTable entry into a method or
 * field handle, and the resulting call site or linkage error is cached. The static initializer
 * must fill constants, then strings, then siteTable and fieldTypes before any accessor runs,
 * because bootstrap reads all four.
 */
package com.alterel.futurex.features.huds.info;

import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.features.Category;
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
import net.minecraft.client.multiplayer.ServerData;

@HUDModule.Info(
  name = "Server",
  category = Category.INFO,
  x = 160,
  y = 160,
  width = 100,
  height = 10
)
public class Server extends HUDModule {

  /**
   * Base64-decodes the input as UTF-8, then XORs each character with a key character, cycling
   * through the key by position, and returns the joined characters.
   */
  private static String decryptXor(String obj, String key) {
    obj =
      new String(
        Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)),
        StandardCharsets.UTF_8
      );
    StringBuilder decrypted = new StringBuilder();
    // The key position starts at constants[0] rather than being fixed, so the same input decodes
    // differently if that start changes.
    int index = constants[0];
    for (char c : obj.toCharArray()) {
      // The index wraps modulo the key length: with a three-character key, position 4 uses key
      // character 1 and position 5 uses key character 2.
      decrypted.append((char) (c ^ key.toCharArray()[index % key.toCharArray().length]));
      index++;
    }
    return String.valueOf(decrypted);
  }

  /**
   * Decrypts Base64 ciphertext with a key derived by hashing the key string with MessageDigest;
   * algorithm names come from the arguments to getInstance. Any failure is printed and yields
   * null, which then sits in the strings slot being filled.
   */
  private static String decryptDefault(String obj, String key) {
    SecretKeySpec keySpec;
    try {
      MessageDigest sha = MessageDigest.getInstance("");
      keySpec =
        new SecretKeySpec(
          sha.digest(key.getBytes(StandardCharsets.UTF_8)),
          ""
        );
      Cipher cipher = Cipher.getInstance("");
      // The mode constants[2] is 2, which is Cipher.DECRYPT_MODE, so the cipher only decrypts
      // here.
      cipher.init(
        constants[2],
        keySpec
      );
      return new String(
        cipher.doFinal(
          Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))
        ),
        StandardCharsets.UTF_8
      );
    } catch (Exception e) {
      // The exception is printed rather than rethrown, so static initialization carries on and
      // leaves a null string.
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same flow as decryptDefault, but with a DES cipher. The hashed key is cut to a fixed length
   * first, because DES only accepts a key of that size.
   */
  private static String decryptDes(String obj, String key) {
    SecretKeySpec keySpec;
    try {
      MessageDigest digest = MessageDigest.getInstance("");
      // Arrays.copyOf trims the digest, or zero-pads it if it is shorter, to constants[14] bytes
      // before it becomes the DES key.
      keySpec =
        new SecretKeySpec(
          Arrays.copyOf(
            digest.digest(key.getBytes(StandardCharsets.UTF_8)),
            constants[14]
          ),
          "DES"
        );
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(
        constants[2],
        keySpec
      );
      return new String(
        cipher.doFinal(
          Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))
        ),
        StandardCharsets.UTF_8
      );
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Decoded strings, indexed by constants values. Slot constants[0] is the label prefix,
   * constants[1] is the singleplayer text and constants[2] is the separator bootstrap splits on.
   */
  private static
  String [] strings;
  /**
   * Encoded member references read by bootstrap. The name string it receives is parsed as an index
   * into this array.
   */
  private static
  String [] siteTable;
  /**
   * Small integers used as array indices, sizes and offsets throughout the class, so one changed
   * value shifts many lookups at once.
   */
  private static
  int [] constants;
  /**
   * Field types that bootstrap selects by index when it builds getter and setter handles. These
   * handles need the field's exact type.
   */
  private static
  Class [] fieldTypes;
  static {
    // The order matters: initStrings indexes with constants, and initStringTable copies from
    // strings. Reordering these calls would throw a NullPointerException during class
    // initialization.
    initConstants();
    initStrings();
    initStringTable();
  }

  /**
   * Fills all 23 slots once. Later code relies on these values being distinct where they serve as
   * indices into the same array, or slots would overwrite each other.
   */
  private static void initConstants() {
    constants =
      new int[23];
    constants[0] = (0x4c ^ 0x46) & ~(0xab ^ 0xa1);
    // Slots 1, 2 and 4 come from string lengths and equal 1, 2 and 3; bootstrap also compares
    // split lengths against them.
    constants[1] = " ".length();
    constants[2] = "  ".length();
    constants[3] = 0x40 ^ 0x44;
    constants[4] = "   ".length();
    constants[5] = 0xbd ^ 0xb8;
    constants[6] = (0x18 ^ 0x4a) & ~(0xc ^ 0x5e) ^ (0x43 ^ 0x50);
    constants[7] = 0x4a ^ 0x61 ^ (0x4c ^ 0x6c);
    constants[8] = 112 + 126 - 235 + 131 ^ 57 + 84 - 129 + 126;
    constants[9] = 0x40 ^ 0x46;
    constants[10] = 28 + 169 - 193 + 175 ^ 90 + 145 - 142 + 69;
    constants[11] = 0xa7 ^ 0x97 ^ (0xb2 ^ 0x8b);
    constants[12] = 5 ^ 0x65 ^ (0xf7 ^ 0x90);
    constants[13] = 0x36 ^ 0x1b ^ (0x71 ^ 0x4c);
    constants[14] = 0x74 ^ 0x7c;
    constants[15] = 0xce ^ 0xc4;
    constants[16] = 0x4c ^ 0x41;
    constants[17] = 0x2e ^ 0x29 ^ (0x26 ^ 0x2f);
    constants[18] = 0x92 ^ 0x9d;
    constants[19] = 0x73 ^ 0x61;
    constants[20] = 0x6a ^ 0x7e;
    constants[21] = 0x6d ^ 0x78;
    constants[22] = 0xb9 ^ 0xaf;
  }

  /**
   * Integer equality helper used by bootstrap's branch selection.
   */
  private static boolean isEqual(final int n, final int n2) {
    return n == n2;
  }

  private static void initStrings() {
    // The array length comes from constants[22]; every index assigned below must stay below it, or
    // initialization throws ArrayIndexOutOfBoundsException.
    strings =
      new String[constants[22]];
    // Each slot is filled by one of the three decoders. A decoder failure leaves null in that
    // slot, which only surfaces when the slot is later read.
    strings[constants[0]] =
      decryptXor(
        "",
        ""
      );
    strings[constants[1]] =
      decryptDes(
        "",
        ""
      );
    strings[constants[2]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[4]] =
      decryptDes(
        "",
        ""
      );
    strings[constants[3]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[5]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[9]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[12]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[14]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[11]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[15]] =
      decryptDes(
        "",
        ""
      );
    strings[constants[7]] =
      decryptDes(
        "",
        ""
      );
    strings[constants[8]] =
      decryptXor(
        "",
        ""
      );
    strings[constants[16]] =
      decryptDes(
        "",
        ""
      );
    strings[constants[17]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[18]] =
      decryptXor(
        "",
        ""
      );
    strings[constants[13]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[10]] =
      decryptXor(
        "",
        ""
      );
    strings[constants[19]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[6]] =
      decryptDes(
        "",
        ""
      );
    strings[constants[20]] =
      decryptDefault(
        "",
        ""
      );
    strings[constants[21]] =
      decryptDefault(
        "",
        ""
      );
  }

  /**
   * Turns an int flag into a boolean; onRender uses it on the 1-or-0 result of the singleplayer
   * test.
   */
  private static boolean isNonZero(final int n) {
    return n != 0;
  }

  /**
   * Copies decoded strings into siteTable under a different index order, so the index a call site
   * asks for differs from the position of its string in strings.
   */
  private static void initStringTable() {
    siteTable =
      new String[constants[6]];
    siteTable[constants[7]] =
      strings[constants[4]];
    siteTable[constants[8]] =
      strings[constants[3]];
    siteTable[constants[9]] =
      strings[constants[5]];
    siteTable[constants[10]] =
      strings[constants[9]];
    siteTable[constants[11]] =
      strings[constants[12]];
    siteTable[constants[13]] =
      strings[constants[14]];
    siteTable[constants[14]] =
      strings[constants[11]];
    siteTable[constants[4]] =
      strings[constants[15]];
    siteTable[constants[1]] =
      strings[constants[7]];
    siteTable[constants[12]] =
      strings[constants[8]];
    siteTable[constants[5]] =
      strings[constants[16]];
    siteTable[constants[16]] =
      strings[constants[17]];
    siteTable[constants[18]] =
      strings[constants[18]];
    siteTable[constants[17]] =
      strings[constants[13]];
    siteTable[constants[2]] =
      strings[constants[10]];
    siteTable[constants[15]] =
      strings[constants[19]];
    siteTable[constants[19]] =
      strings[constants[6]];
    siteTable[constants[3]] =
      strings[constants[20]];
    siteTable[constants[0]] =
      strings[constants[21]];
    // Only slots constants[0], constants[1], constants[2] and constants[4] are filled. Any other
    // index from a field reference would give a null type and fail the field lookup.
    fieldTypes =
      new Class[constants[3]];
    fieldTypes[constants[1]] =
      String.class;
    fieldTypes[constants[2]] =
      CFontRenderer.class;
    fieldTypes[constants[0]] =
      Minecraft.class;
    fieldTypes[constants[4]] = Integer.TYPE;
  }

  private static boolean isLess(final int n, final int n2) {
    return n < n2;
  }

  /**
   * Inclusive comparison; bootstrap uses it to separate method references from field references by
   * the length of a kind code.
   */
  private static boolean isAtMost(final int n, final int n2) {
    return n <= n2;
  }

  /**
   * Rebuilds the color and text every frame, draws the text at the module's position, and only
   * then updates width and height, so size changes take effect in the layout that follows this
   * draw.
   */
  @Override
  public void onRender() {
    // Each 0–255 setting is scaled into the 0–1 range that Color's float constructor requires; for
    // example, 255 becomes 1.0f and 128 becomes about 0.502f. A setting outside 0–255 would make
    // Color throw IllegalArgumentException.
    final int fontColor = colorToInt(
      new Color(
        getRed(
          getRedSettings()
        ) /
        255.0f,
        getGreen(
          getGreenSettings()
        ) /
        255.0f,
        getBlue(
          getBlueSettings()
        ) /
        255.0f,
        1.0f
      )
    );
    // Starts the text with the decoded prefix at strings[constants[0]]; the server part is
    // appended below.
    final StringBuilder sb = appendLabel(
      new StringBuilder(),
      strings[constants[0]]
    );
    String s;
    // The boolean from isSingleplayer is mapped to 1 or 0 and tested with isNonZero, which selects
    // the fixed singleplayer string or the live server address.
    if (
      isNonZero(
        isSingleplayer(
          getMinecraft()
        ) ?
        1 :
        0
      )
    ) {
      s = strings[constants[1]];
      "".length();
      if ("  ".length() > "   ".length()) {
        return;
      }
    } else {
      // The server branch fetches the current ServerData through passThrough and a cast, reads its
      // address string and formats it. If any accessor in this chain fails to link, the cached
      // LinkageError is thrown out of onRender.
      s =
        formatAddress(
          getServerIp(
            (ServerData) passThrough(
              getCurrentServerData(
                getMinecraftForServer()
              )
            )
          )
        );
    }
    // Appends the chosen string to the prefix builder and converts it to the final text, which is
    // used for both drawing and measuring.
    final String text = toText(
      appendServerName(sb, s)
    );
    // The text is drawn at an offset inside the module box: constants[2] (two) pixels right of its
    // x and constants[3] pixels below its y.
    drawString(
      getFontRenderer(this),
      text,
      getX(this) + constants[2],
      getY(this) + constants[3],
      fontColor
    );
    "".length();
    // Height is twice the font height; a font height of 9 gives 18.
    this.height =
      getFontHeight(
        getHeightFontRenderer(this)
      ) *
      constants[2];
    // Width is the measured text width plus constants[3], matching the vertical offset used when
    // drawing.
    this.width =
      getStringWidth(getWidthFontRenderer(this), text) +
      constants[3];
  }

  // Resolves an encoded member reference from the site table into a constant call site.
  private static CallSite bootstrap(
    final MethodHandles.Lookup lookup,
    final String s,
    final MethodType methodType
  )
    throws NoSuchMethodException, IllegalAccessException {
    try {
      // The name passed by the linking accessor is parsed as a siteTable index, and that entry is
      // split on the decoded separator at strings[constants[2]]. A non-numeric name or a missing
      // entry ends in the catch below.
      final String[] split = siteTable[Integer.parseInt(s)].split(
        strings[constants[2]]
      );
      // The class named in the entry is loaded with Class.forName, which uses this class's loader.
      final Class<?> forName = Class.forName(split[constants[0]]);
      final String name = split[constants[1]];
      MethodHandle methodHandle = null;
      // The length of the part at constants[4] is a kind code: two characters or fewer means a
      // method, anything longer means a field.
      final int length = split[constants[4]].length();
      // Method references carry a JVM method descriptor in the part at constants[2]; field
      // references carry a fieldTypes index there.
      if (
        isAtMost(
          length,
          constants[2]
        )
      ) {
        // The descriptor is resolved with this class's loader, so every type it names must be
        // visible to that loader.
        final MethodType methodDesc = MethodType.fromMethodDescriptorString(
          split[constants[2]],
          Server.class.getClassLoader()
        );
        if (
          isEqual(
            length,
            constants[2]
          )
        ) {
          // A code of exactly two characters gives a virtual method handle, whose first parameter
          // is the receiver, as in the accessors that take a Server or CFontRenderer.
          methodHandle = lookup.findVirtual(forName, name, methodDesc);
          "".length();
          if (((0x56 ^ 0xa) & ~(0xe2 ^ 0xbe)) >= (0xa ^ 0xe)) {
            return null;
          }
        } else {
          // Shorter codes give a static method handle.
          methodHandle = lookup.findStatic(forName, name, methodDesc);
        }
        "".length();
        if ("  ".length() == 0) {
          return null;
        }
      } else {
        // For fields, the descriptor part is parsed as an index into fieldTypes, and that entry
        // must be the field's exact declared type.
        final Class typeLookup = fieldTypes[Integer.parseInt(
          split[constants[2]]
        )];
        if (
          isEqual(
            length,
            constants[4]
          )
        ) {
          // A code of three characters gives an instance field getter.
          methodHandle = lookup.findGetter(forName, name, typeLookup);
          "".length();
          if (-" ".length() > ((0x2b ^ 0x1c) & ~(0 ^ 0x37))) {
            return null;
          }
        } else if (
          isEqual(
            length,
            constants[3]
          )
        ) {
          // A code length of constants[3] gives a static field getter.
          methodHandle = lookup.findStaticGetter(forName, name, typeLookup);
          "".length();
          if (" ".length() > "  ".length()) {
            return null;
          }
        } else if (
          isEqual(
            length,
            constants[5]
          )
        ) {
          // A code length of constants[5] gives an instance field setter; any other length falls
          // through to a static setter.
          methodHandle = lookup.findSetter(forName, name, typeLookup);
          "".length();
          if ("   ".length() > (0x70 ^ 0x7c ^ (0x8e ^ 0x86))) {
            return null;
          }
        } else {
          methodHandle = lookup.findStaticSetter(forName, name, typeLookup);
        }
      }
      // The call site is constant, so the handle is fixed once linked and Linkage caches it for
      // the rest of the run.
      return new ConstantCallSite(methodHandle);
    } catch (Exception ex) {
      // Returning null after printing the exception makes Linkage.link throw ClassCastException,
      // which it wraps in BootstrapMethodError; that error is then cached for this call site.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Calls the call site in cell 0, whose type is (Color)int. On first use it links the site, and
   * keep stores either the site or the LinkageError, so a failure is raised again on every later
   * call and never retried. invokeExact needs the static argument and return types to match the
   * linked MethodType exactly.
   */
  private static int colorToInt(final Color color) {
    Linkage value = Linkage.cells.get(0);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          0,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            colorToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(0, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(color);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Looks up, once, a static method of this class with the signature from bootstrapType and caches
   * it in cell 1. A reflective failure is turned into the matching LinkageError by failure and
   * cached in the same way.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage value = Linkage.cells.get(1);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          1,
          MethodHandles.lookup().findStatic(
            Server.class,
            "",
            bootstrapType()
          ),
          null
        );} catch (final ReflectiveOperationException ex) {value =
        Linkage.keep(
          1,
          null,
          Linkage.failure(ex)
        );} catch (final LinkageError t) {value =
        Linkage.keep(1, null, t);} return (MethodHandle) value.get();
  }

  /**
   * Builds (Lookup, String, MethodType)CallSite, which is both the signature bootstrap declares
   * and the argument order Linkage.link passes.
   */
  private static MethodType bootstrapType() {
    final Class<?>[] array = new Class[3];
    array[constants[0]] =
      MethodHandles.Lookup.class;
    array[constants[1]] = String.class;
    array[constants[2]] =
      MethodType.class;
    return MethodType.methodType(CallSite.class, array);
  }

  /**
   * Describes a call from Color to int; it must match the invokeExact call in colorToInt, or the
   * type check in Linkage.link rejects the site.
   */
  private static MethodType colorToIntType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] = Color.class;
    return MethodType.methodType(Integer.TYPE, array);
  }

  /**
   * Calls the (GuiManager)int site in cell 2 with the GuiManager returned by getRedSettings;
   * onRender divides the result by 255.
   */
  private static int getRed(final GuiManager guiManager) {
    Linkage value = Linkage.cells.get(2);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          2,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            guiManagerToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(2, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(guiManager);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Shared by all three color-component accessors; each one keeps its own cell, so the type is
   * reused but the sites are linked separately.
   */
  private static MethodType guiManagerToIntType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      GuiManager.class;
    return MethodType.methodType(Integer.TYPE, array);
  }

  /**
   * Calls a no-argument site that returns GuiManager, cached in cell 3; the result is passed
   * straight to getRed.
   */
  private static GuiManager getRedSettings() {
    Linkage value = Linkage.cells.get(3);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          3,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            noArgGuiManagerType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(3, null, t);} try {return (GuiManager) ((CallSite) value.get()
      ).getTarget().invokeExact();} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * A zero-length parameter array, since constants[0] is used as an array length here, describing
   * a call that takes no arguments.
   */
  private static MethodType noArgGuiManagerType() {
    final Class<?>[] array = new Class[constants[0]];
    return MethodType.methodType(GuiManager.class, array);
  }

  /**
   * Calls the (GuiManager)int site in cell 4 for the green component, following the same pattern
   * as getRed.
   */
  private static int getGreen(final GuiManager guiManager) {
    Linkage value = Linkage.cells.get(4);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          4,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            guiManagerToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(4, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(guiManager);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the no-argument GuiManager site in cell 5, whose result feeds getGreen.
   */
  private static GuiManager getGreenSettings() {
    Linkage value = Linkage.cells.get(5);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          5,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            noArgGuiManagerType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(5, null, t);} try {return (GuiManager) ((CallSite) value.get()
      ).getTarget().invokeExact();} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the (GuiManager)int site in cell 6 for the blue component.
   */
  private static int getBlue(final GuiManager guiManager) {
    Linkage value = Linkage.cells.get(6);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          6,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            guiManagerToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(6, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(guiManager);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the no-argument GuiManager site in cell 7, whose result feeds getBlue.
   */
  private static GuiManager getBlueSettings() {
    Linkage value = Linkage.cells.get(7);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          7,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            noArgGuiManagerType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(7, null, t);} try {return (GuiManager) ((CallSite) value.get()
      ).getTarget().invokeExact();} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the (StringBuilder, String)StringBuilder site in cell 8 and returns the builder it
   * produces, which onRender keeps appending to.
   */
  private static StringBuilder appendLabel(
    final StringBuilder stringBuilder,
    final String s
  ) {
    Linkage value = Linkage.cells.get(8);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          8,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            appendType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(8, null, t);} try {return (StringBuilder) ((CallSite) value.get()
      ).getTarget().invokeExact(stringBuilder, s);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Shared by appendLabel and appendServerName; the parameter order is builder first, then string.
   */
  private static MethodType appendType() {
    final Class<?>[] array = new Class[constants[2]];
    array[constants[0]] =
      StringBuilder.class;
    array[constants[1]] = String.class;
    return MethodType.methodType(StringBuilder.class, array);
  }

  /**
   * Calls the (Minecraft)boolean site in cell 9, whose result decides which branch onRender takes.
   */
  private static boolean isSingleplayer(final Minecraft minecraft) {
    Linkage value = Linkage.cells.get(9);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          9,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            minecraftToBooleanType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(9, null, t);} try {return (boolean) ((CallSite) value.get()
      ).getTarget().invokeExact(minecraft);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from Minecraft to boolean, matching the invokeExact call in isSingleplayer.
   */
  private static MethodType minecraftToBooleanType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      Minecraft.class;
    return MethodType.methodType(Boolean.TYPE, array);
  }

  /**
   * Calls the no-argument site in cell 10 that returns a Minecraft instance, which is passed to
   * isSingleplayer.
   */
  private static Minecraft getMinecraft() {
    Linkage value = Linkage.cells.get(10);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          10,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            noArgMinecraftType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(10, null, t);} try {return (Minecraft) ((CallSite) value.get()
      ).getTarget().invokeExact();} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Zero-parameter type returning Minecraft, shared by cells 10 and 15.
   */
  private static MethodType noArgMinecraftType() {
    final Class<?>[] array = new Class[constants[0]];
    return MethodType.methodType(Minecraft.class, array);
  }

  /**
   * Calls the (String)String site in cell 11 on the address string before it is appended.
   */
  private static String formatAddress(final String s) {
    Linkage value = Linkage.cells.get(11);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          11,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            stringToStringType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(11, null, t);} try {return (String) ((CallSite) value.get()
      ).getTarget().invokeExact(s);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from String to String, matching formatAddress.
   */
  private static MethodType stringToStringType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] = String.class;
    return MethodType.methodType(String.class, array);
  }

  /**
   * Calls the (ServerData)String site in cell 12; onRender passes it the result of passThrough.
   */
  private static String getServerIp(final ServerData serverData) {
    Linkage value = Linkage.cells.get(12);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          12,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            serverDataToStringType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(12, null, t);} try {return (String) ((CallSite) value.get()
      ).getTarget().invokeExact(serverData);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from ServerData to String, matching getServerIp.
   */
  private static MethodType serverDataToStringType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      ServerData.class;
    return MethodType.methodType(String.class, array);
  }

  /**
   * Calls the (Object)Object site in cell 13. The result is cast to ServerData in onRender, so any
   * other returned type throws ClassCastException there.
   */
  private static Object passThrough(final Object o) {
    Linkage value = Linkage.cells.get(13);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          13,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            objectToObjectType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(13, null, t);} try {return (Object) ((CallSite) value.get()
      ).getTarget().invokeExact(o);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Object-to-Object type; it must match exactly, because invokeExact does not widen or narrow
   * types.
   */
  private static MethodType objectToObjectType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] = Object.class;
    return MethodType.methodType(Object.class, array);
  }

  /**
   * Calls the (Minecraft)ServerData site in cell 14 with the Minecraft instance from
   * getMinecraftForServer.
   */
  private static ServerData getCurrentServerData(
    final Minecraft minecraft
  ) {
    Linkage value = Linkage.cells.get(14);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          14,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            minecraftToServerDataType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(14, null, t);} try {return (ServerData) ((CallSite) value.get()
      ).getTarget().invokeExact(minecraft);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from Minecraft to ServerData.
   */
  private static MethodType minecraftToServerDataType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      Minecraft.class;
    return MethodType.methodType(ServerData.class, array);
  }

  /**
   * Calls the no-argument Minecraft site in cell 15. It is linked separately from cell 10 even
   * though its type is the same.
   */
  private static Minecraft getMinecraftForServer() {
    Linkage value = Linkage.cells.get(15);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          15,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            noArgMinecraftType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(15, null, t);} try {return (Minecraft) ((CallSite) value.get()
      ).getTarget().invokeExact();} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the (StringBuilder)String site in cell 16, which turns the assembled builder into the
   * text that onRender draws and measures.
   */
  private static String toText(final StringBuilder stringBuilder) {
    Linkage value = Linkage.cells.get(16);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          16,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            stringBuilderToStringType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(16, null, t);} try {return (String) ((CallSite) value.get()
      ).getTarget().invokeExact(stringBuilder);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from StringBuilder to String.
   */
  private static MethodType stringBuilderToStringType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      StringBuilder.class;
    return MethodType.methodType(String.class, array);
  }

  /**
   * Calls the append-shaped site in cell 17 to add the singleplayer string or the formatted
   * address to the prefix builder.
   */
  private static StringBuilder appendServerName(
    final StringBuilder stringBuilder,
    final String s
  ) {
    Linkage value = Linkage.cells.get(17);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          17,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            appendType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(17, null, t);} try {return (StringBuilder) ((CallSite) value.get()
      ).getTarget().invokeExact(stringBuilder, s);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the (CFontRenderer, String, float, float, int)float site in cell 18. onRender passes the
   * int coordinates, which are widened to float, and discards the returned float.
   */
  private static float drawString(
    final CFontRenderer font,
    final String s,
    final float n,
    final float n2,
    final int n3
  ) {
    Linkage value = Linkage.cells.get(18);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          18,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            drawStringType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(18, null, t);} try {return (float) ((CallSite) value.get()
      ).getTarget().invokeExact(font, s, n, n2, n3);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Five slots filled through constants indices; their order must match drawString's parameters
   * exactly, or the type check in Linkage.link throws WrongMethodTypeException.
   */
  private static MethodType drawStringType() {
    final Class<?>[] array = new Class[5];
    array[constants[0]] =
      CFontRenderer.class;
    array[constants[1]] = String.class;
    array[constants[2]] = Float.TYPE;
    array[constants[4]] =
      Float.TYPE;
    array[constants[3]] = Integer.TYPE;
    return MethodType.methodType(Float.TYPE, array);
  }

  /**
   * Calls the (Server)CFontRenderer site in cell 19 with this module; the renderer it returns is
   * used for drawing.
   */
  private static CFontRenderer getFontRenderer(final Server server) {
    Linkage value = Linkage.cells.get(19);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          19,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            serverToFontRendererType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(19, null, t);} try {return (CFontRenderer) ((CallSite) value.get()
      ).getTarget().invokeExact(server);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from Server to CFontRenderer, shared by cells 19, 23 and 25.
   */
  private static MethodType serverToFontRendererType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      Server.class;
    return MethodType.methodType(CFontRenderer.class, array);
  }

  /**
   * Calls the (Server)int site in cell 20; the result is the base x for drawing.
   */
  private static int getX(final Server server) {
    Linkage value = Linkage.cells.get(20);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          20,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            serverToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(20, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(server);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from Server to int, shared by getX and getY.
   */
  private static MethodType serverToIntType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      Server.class;
    return MethodType.methodType(Integer.TYPE, array);
  }

  /**
   * Calls the (Server)int site in cell 21; the result is the base y for drawing.
   */
  private static int getY(final Server server) {
    Linkage value = Linkage.cells.get(21);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          21,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            serverToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(21, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(server);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the (CFontRenderer)int site in cell 22; onRender doubles the result to set the module
   * height.
   */
  private static int getFontHeight(final CFontRenderer font) {
    Linkage value = Linkage.cells.get(22);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          22,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            fontRendererToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(22, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(font);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Describes a call from CFontRenderer to int.
   */
  private static MethodType fontRendererToIntType() {
    final Class<?>[] array = new Class[constants[1]];
    array[constants[0]] =
      CFontRenderer.class;
    return MethodType.methodType(Integer.TYPE, array);
  }

  /**
   * Calls the Server-to-CFontRenderer site in cell 23. It returns the renderer used for the height
   * calculation, linked separately from the drawing renderer.
   */
  private static CFontRenderer getHeightFontRenderer(
    final Server server
  ) {
    Linkage value = Linkage.cells.get(23);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          23,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            serverToFontRendererType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(23, null, t);} try {return (CFontRenderer) ((CallSite) value.get()
      ).getTarget().invokeExact(server);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Calls the (CFontRenderer, String)int site in cell 24 to measure the final text for the width.
   */
  private static int getStringWidth(
    final CFontRenderer font,
    final String s
  ) {
    Linkage value = Linkage.cells.get(24);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          24,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            fontRendererStringToIntType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(24, null, t);} try {return (int) ((CallSite) value.get()
      ).getTarget().invokeExact(font, s);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  /**
   * Two parameters, renderer then text, matching the invokeExact call in getStringWidth.
   */
  private static MethodType fontRendererStringToIntType() {
    final Class<?>[] array = new Class[constants[2]];
    array[constants[0]] =
      CFontRenderer.class;
    array[constants[1]] = String.class;
    return MethodType.methodType(Integer.TYPE, array);
  }

  /**
   * Calls the Server-to-CFontRenderer site in cell 25, whose renderer is used for the width
   * measurement.
   */
  private static CFontRenderer getWidthFontRenderer(
    final Server server
  ) {
    Linkage value = Linkage.cells.get(25);
    if (
      value ==
      null
    ) try {value =
        Linkage.keep(
          25,
          Linkage.link(
            bootstrapHandle(),
            MethodHandles.lookup(),
            "",
            serverToFontRendererType()
          ),
          null
        );} catch (final LinkageError t) {value =
        Linkage.keep(25, null, t);} try {return (CFontRenderer) ((CallSite) value.get()
      ).getTarget().invokeExact(server);} catch (final Throwable t2) {throw Linkage.pass(
      t2
    );}
  }

  // Caches each lazily linked call site, or the error raised while linking it.
  private static final class Linkage {

    /**
     * Holds either a linked CallSite or MethodHandle; the caller casts it to the type it expects.
     */
    final Object value;
    /**
     * When this is set, get throws it instead of returning the value, so one failed link keeps
     * failing the same way.
     */
    final LinkageError error;
    /**
     * One slot per accessor, indices 0 to 25. An empty slot means that accessor has not linked
     * yet; the atomic array lets threads race to fill a slot without locking.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(
      26
    );

    Linkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Publishes a result into slot n only if the slot is still empty, then returns whatever the
     * slot holds. When two threads link at the same time, both get the first stored Linkage and
     * the loser's result is dropped.
     */
    static Linkage keep(
      final int n,
      final Object o,
      final LinkageError linkageError
    ) {
      cells.compareAndSet(
        n,
        null,
        new Linkage(
          o,
          linkageError
        )
      );
      return (Linkage) cells.get(n);
    }

    /**
     * Rethrows the stored LinkageError unchanged, so callers see the original error type and
     * message on every call.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * Calls the bootstrap handle with the given arguments and checks that it returned a CallSite
     * whose target type equals array[2], the MethodType the accessor asked for.
     */
    static Object link(
      final MethodHandle methodHandle,
      final Object... array
    ) {
      try {
        final Object invokeWithArguments = methodHandle.invokeWithArguments(
          array
        );
        if (invokeWithArguments instanceof CallSite) {
          if (
            ((CallSite) invokeWithArguments).getTarget()
              .type()
              .equals(array[2])
          ) {
            return invokeWithArguments;
          }
          // A site with the wrong type is rejected here, which stops a later invokeExact from
          // failing with a less direct error.
          throw new WrongMethodTypeException();
        } else {
          // A non-CallSite result, including the null that bootstrap returns on failure, is
          // reported as ClassCastException and then wrapped below.
          throw new ClassCastException();
        }
      } catch (final Error error) {
        // Errors pass through unwrapped, so a LinkageError raised during bootstrap reaches the
        // accessor's catch block as it was thrown.
        throw error;
      } catch (final Throwable t) {
        // Any other exception is wrapped in BootstrapMethodError, a LinkageError, so the
        // accessors' LinkageError catch can cache it.
        throw new BootstrapMethodError(
          t
        );
      }
    }

    /**
     * Calls a bootstrap-style handle whose first parameter must be a Lookup and which must take at
     * least two arguments. It passes the result through an identity handle for the class in
     * array[2], so a result of the wrong type fails there.
     */
    static Object constant(
      final MethodHandle methodHandle,
      final Object... array
    ) {
      try {
        if (methodHandle.type().parameterCount() < 2) {
          throw new BootstrapMethodError();
        } else {
          if (
            methodHandle.type().parameterType(0) ==
            MethodHandles.Lookup.class
          ) {
            // MethodHandles.identity typed to array[2] converts the bootstrap result to that
            // class, throwing ClassCastException for an incompatible value; that exception is then
            // wrapped below.
            return MethodHandles.identity((Class) array[2]).invoke(
              methodHandle.invokeWithArguments(array)
            );
          } else {
            throw new BootstrapMethodError();
          }
        }
      } catch (final Error error) {
        throw error;
      } catch (final Throwable t) {
        throw new BootstrapMethodError(
          t
        );
      }
    }

    /**
     * Maps a reflective lookup failure to the LinkageError the JVM would raise for the same
     * failure during ordinary linking.
     */
    static LinkageError failure(final ReflectiveOperationException ex) {
      // A cause that is already a LinkageError is returned as is, rather than being wrapped a
      // second time.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      // IncompatibleClassChangeError is the default when no more specific exception type matches
      // below.
      LinkageError linkageError = new IncompatibleClassChangeError(
        ex.getMessage()
      );
      if (ex instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(ex.getMessage());
      }
      // The original cause, or the exception itself when there is none, is attached so the stack
      // trace still shows where the lookup failed.
      linkageError.initCause(
        (ex.getCause() == null) ? ex : ex.getCause()
      );
      return linkageError;
    }

    /**
     * Rethrows any Throwable without declaring it, because the unchecked cast to T stops the
     * compiler from requiring a throws clause. The RuntimeException return type only lets callers
     * write throw pass(t); the method never returns normally.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
  }
}

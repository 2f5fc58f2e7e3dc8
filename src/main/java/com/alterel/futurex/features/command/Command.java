/*
 * Abstract base for named commands. The constructor reads the runtime Info annotation of the
 * concrete subclass to set the command name and description, and subclasses supply getSyntax and
 * onCall. Most library calls, such as reading the annotation, building strings and fetching the
 * Minecraft instance, go through private static helpers. Each helper links a method handle on
 * first use through bootstrap and caches the result in its own Linkage cell. The static block must
 * fill constants, strings and linkTargets before any helper runs, and the mc field initializer is
 * placed after that block so it runs after them.
 */
package com.alterel.futurex.features.command;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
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

public abstract class Command {
  /**
   * Both are final and set once in the constructor from the Info annotation, through linked
   * accessors rather than direct annotation calls.
   */
  private final String command, description;
  
  /**
   * Each entry is split on strings[constants[2]] into a class name, a member name, a descriptor or
   * linkTypes index, and a kind part whose length bootstrap uses to pick the lookup.
   */
  private static String[] linkTargets;
  /**
   * Field types for getter and setter links, picked by the numeric third part of a link target.
   */
  private static Class[] linkTypes;
  /**
   * Small integers used as array sizes, indexes and the cipher mode by every other static
   * initializer, so it is filled first.
   */
  private static int[] constants;
  /**
   * Slot constants[0] and slot constants[1] frame the missing-annotation message, and slot
   * constants[2] is the separator that bootstrap splits link targets on.
   */
  private static String[] strings;
  
  static {
    // The order matters: initStrings sizes and indexes its array from constants, and
    // initLinkTargets copies from strings, so any swap reads a null array during class
    // initialization.
    initConstants();
    initStrings();
    initLinkTargets();
  }
  
  private static boolean isNonZero(int n) {
    return n != 0;
  }
  
  private static boolean isLessOrEqual(int n, int n2) {
    return n <= n2;
  }
  
  private static void initStrings() {
    // Fourteen slots, constants[0] through constants[13], are filled in mixed order by three
    // decoders. A decoder that catches an exception leaves null in its slot.
    strings = new String[constants[14]];
    strings[constants[0]] = decryptWithDigest("", "");
    strings[constants[1]] = decryptDes("", "");
    strings[constants[2]] = decryptXor("", "");
    strings[constants[3]] = decryptXor("", "");
    strings[constants[4]] = decryptWithDigest("", "");
    strings[constants[5]] = decryptDes("", "");
    strings[constants[9]] = decryptDes("", "");
    strings[constants[7]] = decryptWithDigest("", "");
    strings[constants[11]] = decryptWithDigest("", "");
    strings[constants[8]] = decryptDes("", "");
    strings[constants[10]] = decryptWithDigest("", "");
    strings[constants[6]] = decryptXor("", "");
    strings[constants[12]] = decryptWithDigest("", "");
    strings[constants[13]] = decryptWithDigest("", "");
  }
  
  /**
   * Base64-decodes the input, reads it as UTF-8, and XORs each char with the passphrase char at
   * position j modulo the passphrase length, so a 3-char passphrase repeats every three chars. It
   * has no try block, so failures propagate, unlike the other two decoders, which return null.
   */
  private static String decryptXor(String stringToDecrypt, String passphrase) {
    stringToDecrypt = new String(Base64.getDecoder().decode(stringToDecrypt.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    
    StringBuilder decryptedString = new StringBuilder();
    
    int j = constants[0];
    
    for (char c : stringToDecrypt.toCharArray()) {
      decryptedString.append((char)(c ^ passphrase.toCharArray()[j % passphrase.toCharArray().length]));
      
      j++;
    } 
    
    return String.valueOf(decryptedString);
  }
  
  private static boolean isLess(int n, int n2) {
    return (n < n2);
  }
  
  private static boolean isEqual(int n, int n2) {
    return n == n2;
  }
  
  /**
   * Hashes the passphrase, then cuts or zero-pads the digest to constants[11] bytes with
   * Arrays.copyOf for the DES key. "DES" alone leaves mode and padding to the provider's defaults.
   * Any exception is printed and null is returned.
   */
  private static String decryptDes(String stringToDecrypt, String passphrase) {
    try {
      SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
      
      Cipher cipher = Cipher.getInstance("DES");
      
      // constants[2] is the length of a two-space string, 2, which is the value of
      // Cipher.DECRYPT_MODE.
      cipher.init(constants[2], key);
      
      return new String(cipher.doFinal(Base64.getDecoder().decode(stringToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
  }
  
  private static void initConstants() {
    // constants[1], [2] and [3] are the lengths of one-, two- and three-space strings, so 1, 2 and
    // 3. The rest are constant XOR expressions.
    constants = new int[15];
    constants[0] = (0x9E ^ 0xBD) & ~(0x1C ^ 0x3F);
    constants[1] = " ".length();
    constants[2] = "  ".length();
    constants[3] = "   ".length();
    constants[4] = 0xC1 ^ 0xC5;
    constants[5] = 0x3D ^ 0x11 ^ 0x35 ^ 0x1C;
    constants[6] = 0x99 ^ 0x84 ^ 0x44 ^ 0x52;
    constants[7] = 5 ^ 2;
    constants[8] = 0x35 ^ 0x3C;
    constants[9] = 0xF ^ 0x9;
    constants[10] = 0xB6 ^ 0xBC;
    constants[11] = 0x5C ^ 0x54;
    constants[12] = 8 ^ 4;
    constants[13] = 0x5B ^ 0x56;
    constants[14] = 0xC2 ^ 0xB7 ^ 0x56 ^ 0x2D;
  }
  
  public Command() {
    Info annotation = getAnnotation();
    this.command = getCommandName(annotation);
    this.description = getDescriptionText(annotation);
  }
  
  /**
   * Unlike decryptDes, uses the whole digest as the key with no resizing, and takes the cipher
   * algorithm from its arguments. It decrypts in mode constants[2], and on any exception prints it
   * and returns null.
   */
  private static String decryptWithDigest(String encryptedString, String key) {
    try {
      SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
      
      Cipher cipher = Cipher.getInstance("");
      
      cipher.init(constants[2], secretKey);
      
      return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
  }
  
  private static void initLinkTargets() {
    // Eleven slots are filled, constants[0] through constants[11] except constants[6], each copied
    // from a decoded string. A null string leaves a null target, and bootstrap would then fail on
    // split.
    linkTargets = new String[constants[6]];
    linkTargets[constants[7]] = strings[constants[3]];
    linkTargets[constants[3]] = strings[constants[4]];
    linkTargets[constants[8]] = strings[constants[5]];
    linkTargets[constants[9]] = strings[constants[9]];
    linkTargets[constants[10]] = strings[constants[7]];
    linkTargets[constants[4]] = strings[constants[11]];
    linkTargets[constants[0]] = strings[constants[8]];
    linkTargets[constants[5]] = strings[constants[10]];
    linkTargets[constants[1]] = strings[constants[6]];
    linkTargets[constants[11]] = strings[constants[12]];
    linkTargets[constants[2]] = strings[constants[13]];
    
    // Two slots: constants[1] holds Minecraft and constants[0] holds String. A field link whose
    // third part parses to either index uses that type.
    linkTypes = new Class[constants[2]];
    linkTypes[constants[1]] = Minecraft.class;
    linkTypes[constants[0]] = String.class;
  }
  
  /**
   * Declared below the static block, so it is initialized after it. findMinecraft needs strings
   * and linkTargets already filled. A linkage failure here escapes class initialization.
   */
  public static final Minecraft mc = findMinecraft();
  
  public abstract String getSyntax();
  
  private Info getAnnotation() {
    // The presence check uses classOf and the fetch uses classOfSource. Both are Object-to-Class
    // handles linked in separate cells. On failure, the message is built as strings[constants[0]],
    // then the class name from classOfTarget, then strings[constants[1]], because the innermost
    // append runs first.
    if (isNonZero(hasAnnotation(classOf(this), Info.class) ? 1 : 0)) {
      return (Info)findAnnotation(classOfSource(this), Info.class);
    }
    throw new IllegalStateException(toText(appendText(appendName(appendPart(new StringBuilder(), strings[constants[0]]), nameOf(classOfTarget(this))), strings[constants[1]])));
  }
  
  /**
   * The first argument is passed separately from the varargs array.
   */
  public abstract void onCall(String paramString, String... paramVarArgs);
  
  public String getDescription() {
    // Goes through the Command-to-String handle in cell 15 rather than reading the field directly.
    return descriptionOf(this);
  }
  
  public String getCommand() {
    // Uses cell 14, a separate link of the same Command-to-String type as getDescription.
    return commandOf(this);
  }
  
  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches a handle to Command's static method of type bootstrapType. Every other helper
    // needs this handle to link its own call site.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        Object object = MethodHandles.lookup().findStatic(Command.class, "", bootstrapType());
        // A lookup failure is turned into a LinkageError and cached, so later calls rethrow that
        // same error instead of retrying.
        linked = Linkage.keep(1, object, (LinkageError)null);
      }
      catch (ReflectiveOperationException e) {
        linked = Linkage.keep(1, (Object)null, Linkage.failure(e));
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(1, (Object)null, linkageError);
      } 
    }
    return (MethodHandle)linked.get();
  }
  
  // Resolves an indexed link target ("class, name, descriptor or type index, kind") to a constant call site.
  private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType)
    throws NoSuchMethodException, IllegalAccessException {
    try {
      // The name passed to the bootstrap is parsed as a decimal index into linkTargets, and
      // Class.forName loads the class from the first part.
      String[] methodData = linkTargets[Integer.parseInt(string)].split(strings[constants[2]]);
      Class<?> linkClass = Class.forName(methodData[constants[0]]);
      String methodName = methodData[constants[1]];
      MethodHandle returnHandle = null;
      // The length of the kind part picks the lookup. A length of constants[2] or less means a
      // method, whose descriptor is parsed with Command's class loader: exactly constants[2] (2)
      // is virtual, shorter is static. Longer means a field whose type comes from linkTypes:
      // constants[3] (3) is a getter, constants[4] a static getter, constants[5] a setter, and
      // anything else a static setter.
      int skipV = methodData[constants[3]].length();
      if ((isLessOrEqual(skipV, constants[2]) ? true : false)) {
        MethodType methodDesc = MethodType.fromMethodDescriptorString(methodData[constants[2]], Command.class.getClassLoader());
        
        if ((isEqual(skipV, constants[2]) ? true : false)) {
          // The lookup comes from Command's own MethodHandles.lookup(), so access checks are those
          // of Command.
          returnHandle = lookup.findVirtual(linkClass, methodName, methodDesc);
        } else {
          returnHandle = lookup.findStatic(linkClass, methodName, methodDesc);
        } 
      } else {
        Class fieldType = linkTypes[Integer.parseInt(methodData[constants[2]])];
        if ((isEqual(skipV, constants[3]) ? true : false)) {
          returnHandle = lookup.findGetter(linkClass, methodName, fieldType);
        } else if ((isEqual(skipV, constants[4]) ? true : false)) {
          returnHandle = lookup.findStaticGetter(linkClass, methodName, fieldType);
        } else if ((isEqual(skipV, constants[5]) ? true : false)) {
          returnHandle = lookup.findSetter(linkClass, methodName, fieldType);
        } else {
          returnHandle = lookup.findStaticSetter(linkClass, methodName, fieldType);
        } 
      } 
      return new ConstantCallSite(returnHandle);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    } 
  }
  
  private static MethodType bootstrapType() {
    // Matches bootstrap's parameters so findStatic in bootstrapHandle can resolve it.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }
  
  private static MethodType minecraftType() {
    // No parameters and a Minecraft result, for the no-argument call in findMinecraft.
    Class<?>[] parameters = {};
    return MethodType.methodType(Minecraft.class, parameters);
  }
  
  private static boolean hasAnnotation(Class type, Class annotationType) {
    // Every linked helper follows this pattern: read its fixed cell, link a call site through
    // bootstrap on first use, store the site or the LinkageError, then invokeExact the target. The
    // cast on the result has to match the target's return type exactly, or invokeExact throws
    // WrongMethodTypeException.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classPairBooleanType());
        linked = Linkage.keep(4, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(4, (Object)null, linkageError);
      } 
    }
    try {
      return (boolean)((CallSite)linked.get()).getTarget().invokeExact(type, annotationType);
    }
    catch (Throwable error) {
      // Rethrows whatever the target threw unchanged, including checked exceptions, without
      // declaring them.
      throw Linkage.pass(error);
    } 
  }
  
  private static String descriptionOf(Command target) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", commandToStringType());
        linked = Linkage.keep(15, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(15, (Object)null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static Class classOf(Object object) {
    // Cells 5, 7 and 13 all hold Object-to-Class links but are cached and linked independently.
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        Object object2 = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType());
        linked = Linkage.keep(5, object2, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(5, (Object)null, linkageError);
      } 
    }
    try {
      return (Class)((CallSite)linked.get()).getTarget().invokeExact(object);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static Class classOfSource(Object subject) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType());
        linked = Linkage.keep(7, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(7, (Object)null, linkageError);
      } 
    }
    try {
      return (Class)((CallSite)linked.get()).getTarget().invokeExact(subject);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static String getCommandName(Info annotation) {
    // Cells 2 and 3 both link Info-to-String handles, one for the name and one for the
    // description.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", infoToStringType());
        linked = Linkage.keep(2, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(2, (Object)null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(annotation);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static String getDescriptionText(Info annotation) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", infoToStringType());
        linked = Linkage.keep(3, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(3, (Object)null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(annotation);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static MethodType commandToStringType() {
    Class<?>[] parameters = {Command.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  private static MethodType builderToStringType() {
    Class<?>[] parameters = {StringBuilder.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  private static Minecraft findMinecraft() {
    // Cell 0 is linked during class initialization through the mc field.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftType());
        linked = Linkage.keep(0, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(0, (Object)null, linkageError);
      } 
    }
    try {
      return (Minecraft)((CallSite)linked.get()).getTarget().invokeExact();
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static Class classOfTarget(Object subject) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType());
        linked = Linkage.keep(13, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(13, (Object)null, linkageError);
      } 
    }
    try {
      return (Class)((CallSite)linked.get()).getTarget().invokeExact(subject);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static MethodType classPairBooleanType() {
    Class<?>[] parameters = {Class.class, Class.class};
    return MethodType.methodType(boolean.class, parameters);
  }
  
  private static MethodType objectToClassType() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(Class.class, parameters);
  }
  
  private static Annotation findAnnotation(Class type, Class key) {
    // Takes the class and the annotation type and returns the Annotation. getAnnotation casts the
    // result to Info.
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", annotationType());
        linked = Linkage.keep(6, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(6, (Object)null, linkageError);
      } 
    }
    try {
      return (Annotation)((CallSite)linked.get()).getTarget().invokeExact(type, key);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static StringBuilder appendText(StringBuilder builder, String str) {
    // Cells 9, 10 and 11 hold three separate StringBuilder-append links of one type, used only for
    // the missing-annotation message.
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType());
        linked = Linkage.keep(9, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(9, (Object)null, linkageError);
      } 
    }
    try {
      return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, str);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static StringBuilder appendName(StringBuilder builder, String str) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType());
        linked = Linkage.keep(10, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(10, (Object)null, linkageError);
      } 
    }
    try {
      return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, str);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static StringBuilder appendPart(StringBuilder builder, String str) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderAppendType());
        linked = Linkage.keep(11, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(11, (Object)null, linkageError);
      } 
    }
    try {
      return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, str);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static String nameOf(Class type) {
    // Class-to-String link in cell 12, used to put the subclass name in the error message.
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classToStringType());
        linked = Linkage.keep(12, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(12, (Object)null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(type);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static MethodType annotationType() {
    Class<?>[] parameters = {Class.class, Class.class};
    return MethodType.methodType(Annotation.class, parameters);
  }
  
  private static String commandOf(Command target) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", commandToStringType());
        linked = Linkage.keep(14, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(14, (Object)null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static MethodType builderAppendType() {
    Class<?>[] parameters = {StringBuilder.class, String.class};
    return MethodType.methodType(StringBuilder.class, parameters);
  }
  
  private static MethodType infoToStringType() {
    Class<?>[] parameters = {Info.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * RUNTIME retention is required so the constructor can find the annotation through reflection.
   * An omitted description defaults to the empty string.
   */
  @Retention(RetentionPolicy.RUNTIME)
  public static @interface Info {
    String command();
    
    String description() default "";
  }
  
  private static String toText(StringBuilder builder) {
    // Cell 8 turns the assembled StringBuilder into the exception message.
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        Object object = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType());
        linked = Linkage.keep(8, object, (LinkageError)null);
      }
      catch (LinkageError linkageError) {
        linked = Linkage.keep(8, (Object)null, linkageError);
      } 
    }
    try {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(builder);
    }
    catch (Throwable error) {
      throw Linkage.pass(error);
    } 
  }
  
  private static MethodType classToStringType() {
    Class<?>[] parameters = {Class.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  // Caches one linked call site (or its linkage failure) per cell.
  private static final class Linkage {
    /**
     * Sixteen cells, one per linked helper. Indexes 0 to 15 are each used by exactly one helper
     * above.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet keeps the first stored Linkage, so threads racing to link the same cell all
     * get the winner's value or error. A stored error is never replaced.
     */
    static Linkage keep(int sequence, Object value, LinkageError error) {
      cells.compareAndSet(sequence, null, new Linkage(value, error));
      return (Linkage)cells.get(sequence);
    }
    
    Object get() {
      // A failed link rethrows the same cached error on every call.
      if (this.error != null) throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // args is the lookup, the name and the expected MethodType. The result must be a CallSite
        // whose target type equals args[2] exactly. Errors pass through unchanged, and other
        // throwables are wrapped in BootstrapMethodError.
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) throw new ClassCastException(); 
        if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); 
        return result;
      }
      catch (Error crash) {
        throw crash;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // The bootstrap needs at least two parameters with a Lookup first. Its result is then
        // passed through an identity handle of type args[2], which converts it to that class.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
      }
      catch (Error crash) {
        throw crash;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      } 
    }
    
    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
      // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
      // NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the original
      // cause, or the exception itself, attached.
      if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause(); 
      LinkageError r = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage()); 
      if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage()); 
      if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
      r.initCause((e.getCause() == null) ? e : e.getCause());
      return r;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      // Always throws. The unchecked generic cast lets checked throwables escape, and the
      // RuntimeException return type lets callers write throw pass(error) so the compiler sees the
      // path end.
      throw (T)error;
    }
  }
}

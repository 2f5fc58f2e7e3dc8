/*
 * Finds the classes in a package that Reflections reports for a given supertype, but makes the
 * Reflections call through a method handle linked at run time rather than a direct call. The
 * static initializer fills an index table, a string table and a link table. Later, bootstrap
 * splits a link-table entry into owner class, member name and descriptor, and wraps the resulting
 * handle in a ConstantCallSite. invokeFindClasses and bootstrapHandle cache their linked result,
 * or the LinkageError from linking, in the two cells of Linkage, and only the first result stored
 * in a cell is kept.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;

public class ClassFinder {
  /**
   * Small integers used as array sizes and indices throughout the class; every other static field
   * depends on this being filled first.
   */
  private static int[] constants;
  private static String[] strings;
  private static Class[] classes;
  private static String[] linkTable;

  static {
    // Order matters: initStrings indexes with constants and initLinks copies from strings, so each
    // step needs the one before it.
    initConstants();
    initStrings();
    initLinks();
  }

  private static void initConstants() {
    constants = new int[7];
    constants[0] = (0x9A ^ 0x91) & ~(0x05 ^ 0x0E);
    // Lengths of space-only literals: this gives 1, and the next two lines give 3 and 2.
    constants[1] = " ".length();
    constants[2] = "   ".length();
    constants[3] = "  ".length();
    constants[4] = 0x2F ^ 0x2B;
    constants[5] = 0x6F ^ 0x33 ^ (0x72 ^ 0x2B);
    constants[6] = 1 ^ 50 ^ (81 ^ 106);
  }

  private static void initStrings() {
    strings = new String[constants[3]];
    // Slot used by bootstrap as the regex separator when splitting a link-table entry.
    strings[constants[0]] = xorDecode("", "");
    strings[constants[1]] = decryptDes("",
            "");
  }

  private static void initLinks() {
    linkTable = new String[constants[1]];
    // Entry read by bootstrap, which parses its siteIndex argument as an index into this table.
    linkTable[constants[0]] = strings[constants[1]];
    // Holds the field types for bootstrap's getter and setter branch, addressed by the number in
    // the fourth part of an entry.
    classes = new Class[constants[0]];
  }

  /**
   * Base64-decodes text and decrypts it with DES (mode 2 is Cipher.DECRYPT_MODE), using a key made
   * by hashing key as UTF-8 and cutting the digest to constants[6] bytes; any failure prints the
   * stack trace and returns null.
   */
  private static String decryptDes(String text, String key) {
    try {
      MessageDigest md = MessageDigest.getInstance("");
      byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
      byte[] keyBytes = Arrays.copyOf(digestOfPassword, constants[6]);
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(constants[3], keySpec);
      byte[] encrypted = Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8));
      byte[] decrypted = cipher.doFinal(encrypted);
      text = new String(decrypted, StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return text;
  }

  /**
   * Base64-decodes text to a UTF-8 string, then XORs each character with the key character at the
   * same position, wrapping around key through the modulo.
   */
  private static String xorDecode(String text, String key) {
    int k;
    text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    StringBuilder sb = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int j = constants[0];

    char[] charArray = text.toCharArray();
    int length = charArray.length;
    int i = constants[0];
    while (isLess(i, length)) {
      k = charArray[i];
      sb.append((char) (k ^ keyChars[j % keyChars.length]));
      j++;
      i++;
    }

    return String.valueOf(sb);
  }

  /**
   * Plain comparison wrappers that xorDecode and bootstrap call in place of inline operators.
   */
  private static boolean isEqual(int j, int i) {
    return j == i;
  }

  private static boolean isLess(int j, int i) {
    return j < i;
  }

  private static boolean isLessOrEqual(int j, int i) {
    return j <= i;
  }

  /**
   * Builds a Reflections instance for the package with a Scanner array of length constants[0],
   * then hands the query to the linked call.
   */
  public static Set<Class> findClasses(String pack, Class subType) {
    Reflections reflections = new Reflections(pack, new Scanner[constants[0]]);
    return invokeFindClasses(reflections, subType);
  }

  /**
   * Links on first use: runs the bootstrap handle with this class's lookup and the (Reflections,
   * Class)Set type, lets Linkage.createSite check that the site's target has that type, and stores
   * the site in cell 0.
   */
  private static Set invokeFindClasses(final Reflections reflections, final Class subType) {
    Linkage linkage = Linkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", findClassesType()), null);
      } catch (LinkageError linkageError) {
        // The error is cached too, so linkage.get() throws it on this call and on every later one
        // instead of linking again.
        linkage = Linkage.keep(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the argument types and the Set cast to match the linked type exactly, or
      // it throws WrongMethodTypeException.
      return (Set) ((CallSite) linkage.get()).getTarget().invokeExact(reflections, subType);
    } catch (Throwable t) {
      // rethrow lets checked Throwables from invokeExact pass through unwrapped, although this
      // method declares none.
      throw Linkage.rethrow(t);
    }
  }

  /**
   * Finds this class's static bootstrap method by name and the (Lookup, String,
   * MethodType)CallSite type, caching the handle or the failure in cell 1; a
   * ReflectiveOperationException becomes the matching LinkageError first.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linkage;
    linkage = Linkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ClassFinder.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linkage = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError linkageError) {
        linkage = Linkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class[] arrclass = new Class[constants[2]];
    // The three parameter types follow bootstrap's signature in order.
    arrclass[constants[0]] = MethodHandles.Lookup.class;
    arrclass[constants[1]] = String.class;
    arrclass[constants[3]] = MethodType.class;
    return MethodType.methodType(CallSite.class, (Class<?>[]) arrclass);
  }

  private static MethodType findClassesType() {
    Class[] arrclass = new Class[constants[3]];
    arrclass[constants[0]] = Reflections.class;
    arrclass[constants[1]] = Class.class;
    return MethodType.methodType(Set.class, (Class<?>[]) arrclass);
  }


  // Resolves the method or field described by the link table entry at the given index.
  private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteIndex, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
    try {
      // The parts are the owner class name, the member name, a kind marker whose length selects
      // the lookup, and either a method descriptor or an index into classes.
      String[] split = linkTable[Integer.parseInt(siteIndex)].split(strings[constants[0]]);
      Class<?> owner = Class.forName(split[constants[0]]);
      String memberName = split[constants[1]];
      MethodHandle invocation = null;
      final int length = split[constants[2]].length();
      // A marker of length 2 or less means a method: length 2 is a virtual method, and anything
      // shorter is a static one.
      if (isLessOrEqual(length, constants[3])) {
        MethodType methodDesc = MethodType.fromMethodDescriptorString(split[constants[3]], ClassFinder.class.getClassLoader());
        if (isEqual(length, constants[3])) {
          invocation = lookup.findVirtual(owner, memberName, methodDesc);
        } else {
          invocation = lookup.findStatic(owner, memberName, methodDesc);
        }
      } else {
        // Longer markers mean a field: length 3 is an instance getter, the lengths in constants[4]
        // and constants[5] pick a static getter and an instance setter, and any other length is a
        // static setter.
        Class<Object> fieldType = (Class<Object>) classes[Integer.parseInt(split[constants[3]])];
        if (isEqual(length, constants[2])) {
          invocation = lookup.findGetter(owner, memberName, fieldType);
        } else if (isEqual(length, constants[4])) {
          invocation = lookup.findStaticGetter(owner, memberName, fieldType);
        } else if (isEqual(length, constants[5])) {
          invocation = lookup.findSetter(owner, memberName, fieldType);
        } else {
          invocation = lookup.findStaticSetter(owner, memberName, fieldType);
        }
      }
      return new ConstantCallSite(invocation);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }


  private static final class Linkage {
    /**
     * Cell 0 holds the findClasses call site and cell 1 the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Stores the result for future calls. If another thread has already
     * stored a value, the provided value is ignored and the cell retains the
     * original value. Linkage errors are cached as well and thrown each time
     * the cell is read.
     */
    static Linkage keep(int n, Object object, LinkageError linkageError) {
      cells.compareAndSet(n, null, new Linkage(object, linkageError));
      return cells.get(n);
    }

    /**
     * Returns the cached value, or throws the cached error, so a failed link fails the same way
     * every time.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Constructs a {@code CallSite} and checks its type. {@code Error}s are
     * let be, all other {@code Throwable}s are wrapped into a
     * {@code BootstrapMethodError}.
     */
    static Object createSite(MethodHandle methodHandle, Object... objects) {
      try {
        final Object result = methodHandle.invokeWithArguments(objects);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // objects[2] is the requested MethodType, passed third by invokeFindClasses after the
        // lookup and the name.
        if (!((CallSite) result).getTarget().type().equals(objects[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Constructs a constant value. {@code Error}s are let be, all other
     * {@code Throwable}s are wrapped into a {@code BootstrapMethodError}.
     */
    static Object constant(MethodHandle methodHandle, Object... objects) {
      try {
        // Requires a handle with at least two parameters whose first is a Lookup; the identity
        // handle for the type in objects[2] then casts the produced value to that type.
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) objects[2]).invoke(methodHandle.invokeWithArguments(objects));
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Converts a reflective lookup failure into the matching
     * {@code LinkageError}, keeping the original cause.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      // If the reflective exception already wraps a LinkageError, that error is returned
      // unchanged.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      // Each later check replaces this default, so the most specific matching error wins; other
      // reflective exceptions stay IncompatibleClassChangeError.
      LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(e.getMessage());
      }
      // The cause is the wrapped cause if there is one, and otherwise the exception itself.
      linkageError.initCause(e.getCause() == null ? e : e.getCause());
      return linkageError;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The unchecked cast lets the compiler accept throwing any Throwable without declaring it;
      // the RuntimeException return type lets callers write throw rethrow(t), and the method never
      // returns.
      throw (T) t;
    }
  }

}

/*
 * Holds a float setting with a lower and an upper bound, and builds predicates that depend on
 * other settings. Each predicate is either handed to the superclass v method or appended to the
 * list that readList returns. Nearly every field access and call goes through a static helper that
 * links a call site lazily. On first use, the helper fetches its own slot in Linkage.cells, runs
 * the bootstrap method obtained through bootstrapHandle to resolve a callSiteTable entry, and then
 * invokes the cached target. The static initializer fills intConstants, then stringTable, then
 * callSiteTable and classTable, because each step indexes into the tables built before it.
 */
package com.alterel.futurex.settings;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extends Value with Float as its type argument. The constructor passes the bounds to writeMin and
 * writeMax, and getMin and getMax return what readMin and readMax produce, so every access goes
 * through linked call sites rather than through the fields directly.
 */
public class FValue extends Value<Float> {
   /**
    * Declared as a protected Float. No method of this class reads or assigns it by name; the
    * constructor's max argument goes to writeMax instead.
    */
   protected Float max;
   /**
    * Filled once by initStringTable from decoded entries. Entry intConstants[1] also serves as the
    * separator that bootstrap splits call-site descriptors on, so it has to be non-null before any
    * call site links.
    */
   private static String[] stringTable;
   /**
    * Descriptor strings indexed by call-site number, copied out of stringTable in a permuted
    * order. bootstrap parses its name argument as an index into this array, so the order of the
    * entries decides which member each index resolves to.
    */
   private static String[] callSiteTable;
   /**
    * Index and flag values that every other static table and every boolean test relies on. It must
    * be filled before stringTable or callSiteTable is built, because both are sized and indexed
    * through it.
    */
   private static int[] intConstants;
   /**
    * Declared as a protected Float. No method of this class reads or assigns it by name; the
    * constructor's min argument goes to writeMin instead.
    */
   protected Float min;
   /**
    * Field types that bootstrap looks up by number when a descriptor names a field rather than a
    * method. It holds Float and List.
    */
   private static Class[] classTable;

   static {
      // The three calls must stay in this order. initStringTable sizes and indexes its array
      // through intConstants, and initCallSiteTable copies out of stringTable, so calling either
      // one early would hit a null array.
      initConstants();
      initStringTable();
      initCallSiteTable();
   }

   /**
    * Returns whatever the call site in cell 0 yields for this instance, via readMin.
    */
   public Float getMin() {
      return readMin(this);
   }

   private static boolean isTrue(int i) {
      // Anything other than intConstants[1] counts as true. The public builders encode each
      // instanceof test as intConstants[0] or intConstants[1] and pass it through here.
      return i != intConstants[1];
   }

   /**
    * Registers through super.v a predicate that ignores its argument. Each time it is tested, it
    * reads the given BValue through cell 3 and converts the result through cell 2, so it follows
    * later changes to that setting. Calling super.v goes straight to Value.v and skips the
    * override below. The cast throws ClassCastException if Value.v returns anything other than an
    * FValue.
    */
   public FValue b(BValue value) {
      return (FValue) super.v(
         v -> unboxBoolean((Boolean) readBValue(value))
      );
   }

   private static int compareAsc1(double d, double d1) {
      // Returns -intConstants[0], intConstants[1] or intConstants[0] for below, equal and above. A
      // NaN operand fails both tests and lands in the last branch, the same one as d greater than
      // d1. The int branch of c(Value, double) uses this copy.
      return d < d1 ? -intConstants[0] : (d == d1 ? intConstants[1] : intConstants[0]);
   }

   private static int compareAsc2(double d, double d1) {
      // Same rule as compareAsc1, NaN included. The float branch of c(Value, double) uses this
      // copy.
      return d < d1 ? -intConstants[0] : (d == d1 ? intConstants[1] : intConstants[0]);
   }

   public FValue page(PageValue.Page page) {
      // The page itself is not stored. The call site in cell 4 turns it into a Predicate, and that
      // predicate is registered through super.v.
      return (FValue) super.v(createPredicate(page));
   }

   @Override
   public Value v(Predicate predicate) {
      return applyPredicate(this, predicate);
   }

   // Decodes a string-table entry with a key derived from the digest of the given key text.
   private static String decryptCipher(String obj, String key) {
      // Any exception, such as a wrong key length or bad padding, is printed and turned into null
      // for that table entry, so class initialisation continues.
      try {
         // The whole digest of the UTF-8 key text becomes the key bytes, so the key length equals
         // the digest length of the chosen algorithm.
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ""
         );
         Cipher des = Cipher.getInstance("");
         // The mode number passed to init comes from intConstants[3], the same slot decryptDes
         // uses.
         des.init(intConstants[3], keySpec);
         // The stored text is Base64. It is decoded to bytes, run through the cipher, and read
         // back as UTF-8 to form the table entry.
         return new String(
            des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8
         );
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initConstants() {
      // Twenty slots, each filled by one of the expressions below. Changing any expression changes
      // which table entries line up with which call-site indices.
      intConstants = new int[20];
      intConstants[0] = " ".length();
      intConstants[1] = (60 ^ 45) & ~(30 ^ 15);
      intConstants[2] = "   ".length();
      intConstants[3] = "  ".length();
      intConstants[4] = 16 ^ 20;
      intConstants[5] = 151 ^ 146;
      intConstants[6] = 1 ^ 62 ^ 171 ^ 134;
      intConstants[7] = 52 ^ 126 ^ 238 ^ 171;
      intConstants[8] = 122 ^ 119;
      intConstants[9] = 203 ^ 199 ^ 52 ^ 62;
      intConstants[10] = 28 ^ 12;
      intConstants[11] = 104 ^ 111;
      intConstants[12] = 48 ^ 9 ^ 146 ^ 160;
      intConstants[13] = 135 ^ 143;
      intConstants[14] = "   ".length() ^ 124 ^ 110;
      intConstants[15] = 105 + 3 - 84 + 180 ^ 43 + 115 - -30 + 9;
      intConstants[16] = 68 ^ 72 ^ 159 ^ 153;
      intConstants[17] = 3 + 121 - 9 + 52 ^ 122 + 130 - 251 + 168;
      intConstants[18] = 25 ^ 3 ^ 135 ^ 145;
      intConstants[19] = 63 ^ 101 ^ 203 ^ 130;
   }

   private static boolean isNotPositive(int i) {
      // Applied to compareAsc results. A result at zero or below means the compared value was
      // equal to or below the bound.
      return i <= 0;
   }

   public FValue(String name, Float defaultValue, Float min, Float max) {
      // Value receives the name and default first. Then min goes to cell 6 and max to cell 7.
      // Neither bound is checked against the default or against the other.
      super(name, defaultValue);
      writeMin(this, min);
      writeMax(this, max);
   }

   private static int compareAsc3(double d, double d1) {
      // Same rule as compareAsc1. The double branch of c(Value, double) uses it.
      return d < d1 ? -intConstants[0] : (d == d1 ? intConstants[1] : intConstants[0]);
   }

   private static int compareDesc1(double d, double d1) {
      // Mirror of compareAsc, which tests greater-than first. A NaN operand therefore falls to the
      // last branch and yields -intConstants[0], the same result as d below d1. The float branch
      // of c(double, Value) uses it.
      return d > d1 ? intConstants[0] : (d == d1 ? intConstants[1] : -intConstants[0]);
   }

   private static int compareDesc2(double d, double d1) {
      // Same rule as compareDesc1. The float branch of c(double, Value, double) uses it for the
      // lower bound.
      return d > d1 ? intConstants[0] : (d == d1 ? intConstants[1] : -intConstants[0]);
   }

   private static int compareDesc3(double d, double d1) {
      // Same rule as compareDesc1. The double branch of c(double, Value) uses it.
      return d > d1 ? intConstants[0] : (d == d1 ? intConstants[1] : -intConstants[0]);
   }

   public Float getMax() {
      // Reads through cell 8. It shares callSiteType1 with getMin but has its own cell, so the two
      // link and fail independently.
      return readMax(this);
   }

   private static void initCallSiteTable() {
      // Sized by intConstants[6]. Each entry is copied from a differently numbered stringTable
      // slot, so the index a helper's site resolves through does not match the stringTable index.
      callSiteTable = new String[intConstants[6]];
      callSiteTable[intConstants[7]] = stringTable[intConstants[0]];
      callSiteTable[intConstants[5]] = stringTable[intConstants[3]];
      callSiteTable[intConstants[8]] = stringTable[intConstants[2]];
      callSiteTable[intConstants[9]] = stringTable[intConstants[4]];
      callSiteTable[intConstants[3]] = stringTable[intConstants[5]];
      callSiteTable[intConstants[0]] = stringTable[intConstants[9]];
      callSiteTable[intConstants[10]] = stringTable[intConstants[11]];
      callSiteTable[intConstants[12]] = stringTable[intConstants[13]];
      callSiteTable[intConstants[14]] = stringTable[intConstants[15]];
      callSiteTable[intConstants[15]] = stringTable[intConstants[16]];
      callSiteTable[intConstants[11]] = stringTable[intConstants[12]];
      callSiteTable[intConstants[17]] = stringTable[intConstants[18]];
      callSiteTable[intConstants[4]] = stringTable[intConstants[8]];
      callSiteTable[intConstants[1]] = stringTable[intConstants[17]];
      callSiteTable[intConstants[13]] = stringTable[intConstants[7]];
      callSiteTable[intConstants[18]] = stringTable[intConstants[10]];
      callSiteTable[intConstants[16]] = stringTable[intConstants[14]];
      callSiteTable[intConstants[2]] = stringTable[intConstants[6]];
      // classTable is built here as well. Field-type lookups in bootstrap therefore work only
      // after this method has run.
      classTable = new Class[intConstants[3]];
      classTable[intConstants[1]] = Float.class;
      classTable[intConstants[0]] = List.class;
   }

   private static int compareDesc4(double d, double d1) {
      return d > d1 ? intConstants[0] : (d == d1 ? intConstants[1] : -intConstants[0]);
   }

   private static int compareAsc5(double d, double d1) {
      // Same rule as compareAsc1. The double branch of c(double, Value, double) uses it for the
      // upper bound.
      return d < d1 ? -intConstants[0] : (d == d1 ? intConstants[1] : intConstants[0]);
   }

   private static int compareAsc6(double d, double d1) {
      // Same rule as compareAsc1. The int branch of c(double, Value, double) uses it for the upper
      // bound.
      return d < d1 ? -intConstants[0] : (d == d1 ? intConstants[1] : intConstants[0]);
   }

   private static int compareAsc4(double d, double d1) {
      // Same rule as compareAsc1. The float branch of c(double, Value, double) uses it for the
      // upper bound.
      return d < d1 ? -intConstants[0] : (d == d1 ? intConstants[1] : intConstants[0]);
   }

   public FValue r(BValue value) {
      // Registers through super.v a predicate that reads the BValue through cell 10 and converts
      // it through cell 9. Those cells are separate from the ones b uses, although they share the
      // same types.
      return (FValue) super.v(
         v -> {
            // The flag is encoded as intConstants[0] or intConstants[1] and tested with isZero,
            // and that outcome is encoded again the same way. The second encoding is the one
            // masked below.
            int i = isZero(unboxFlag((Boolean) readBValueAlt(value)) ? intConstants[0] : intConstants[1])
               ? intConstants[0]
               : intConstants[1];
            // Masking with intConstants[0] and testing for nonzero turns the encoded int back into
            // the predicate's boolean result.
            return (i & intConstants[0]) != 0;
         }
      );
   }

   private static void initStringTable() {
      // Sized by intConstants[19]. decryptDes and decryptCipher catch their own failures and leave
      // null. decryptXor has no catch, so an exception from it propagates out of the static
      // initializer and the class fails to initialise.
      stringTable = new String[intConstants[19]];
      stringTable[intConstants[1]] = decryptDes("", "");
      stringTable[intConstants[0]] = decryptXor("", "");
      stringTable[intConstants[3]] = decryptCipher(
         "",
         ""
      );
      stringTable[intConstants[2]] = decryptCipher(
         "",
         ""
      );
      stringTable[intConstants[4]] = decryptXor("", "");
      stringTable[intConstants[5]] = decryptXor(
         "", ""
      );
      stringTable[intConstants[9]] = decryptCipher("", "");
      stringTable[intConstants[11]] = decryptXor("", "");
      stringTable[intConstants[13]] = decryptXor("", "");
      stringTable[intConstants[15]] = decryptDes("", "");
      stringTable[intConstants[16]] = decryptXor("", "");
      stringTable[intConstants[12]] = decryptCipher("", "");
      stringTable[intConstants[18]] = decryptXor("", "");
      stringTable[intConstants[8]] = decryptCipher(
         "", ""
      );
      stringTable[intConstants[17]] = decryptCipher("", "");
      stringTable[intConstants[7]] = decryptXor("", "");
      stringTable[intConstants[10]] = decryptDes("", "");
      stringTable[intConstants[14]] = decryptDes("", "");
      stringTable[intConstants[6]] = decryptDes(
         "", ""
      );
   }

   private static boolean isAtMost(int i, int i1) {
      // bootstrap uses this to decide whether a descriptor's kind part is short enough to mean a
      // method rather than a field.
      return i <= i1;
   }

   private static boolean isZero(int i) {
      // Counterpart of isTrue: it holds only for the value intConstants[1].
      return i == intConstants[1];
   }

   private static boolean equalInts(int i, int i1) {
      // Plain int equality, used by bootstrap to match the kind part's length against one exact
      // value.
      return i == i1;
   }

   public FValue c(Value value, double max) {
      // Picks a branch by the runtime type of value: IValue, FValue and DValue each get a
      // predicate that reads that setting's current value through its own cells and compares it
      // with max. Any other type, null included, gets a predicate that just returns
      // intConstants[0] != 0.
      return isTrue(value instanceof IValue ? intConstants[0] : intConstants[1])
         ? (FValue) super.v(
            v -> {
               // The value from cell 12 is cast to Integer and converted through cell 11. The int
               // is then widened to double, which is exact for every int. With a reading of 7 and
               // a max of 5.0, compareAsc1 takes its greater branch.
               int i = isNotPositive(compareAsc1(unboxInt((Integer) readIValue((IValue) value)), max))
                  ? intConstants[0]
                  : intConstants[1];
               return (i & intConstants[0]) != 0;
            }
         )
         : (
            isTrue(value instanceof FValue ? intConstants[0] : intConstants[1])
               ? (FValue) super.v(
                  v -> {
                     // Float-to-double widening is exact. A float setting at 0.1f becomes
                     // 0.100000001490116... and compareAsc2 therefore places it above a max of
                     // 0.1.
                     int i = isNotPositive(compareAsc2(unboxFloat((Float) readFValue((FValue) value)), max))
                        ? intConstants[0]
                        : intConstants[1];
                     return (i & intConstants[0]) != 0;
                  }
               )
               : (
                  isTrue(value instanceof DValue ? intConstants[0] : intConstants[1])
                     ? (FValue) super.v(
                        v -> {
                           // Reads through cells 16 and 15. No widening is needed, so the
                           // comparison uses the stored double directly.
                           int i = isNotPositive(compareAsc3(unboxDouble((Double) readDValue((DValue) value)), max))
                              ? intConstants[0]
                              : intConstants[1];
                           return (i & intConstants[0]) != 0;
                        }
                     )
                     : (FValue) super.v(
                        v -> intConstants[0] != 0
                     )
               )
         );
   }

   public FValue m(MValue value, String mode) {
      // Bypasses v and appends straight to the list obtained through cell 18. readList runs once,
      // when m is called. The mode lookup through cell 20 and the check through cell 19 run each
      // time the predicate is tested, so a mode name that does not resolve fails only at test
      // time.
      addToList(readList(this), (Predicate<Object>) v -> isModeEnabled(parseModeM(value, mode)));
      "".length();
      // Returns this rather than a result from v, so calls can be chained.
      return this;
   }

   public FValue c(double min, Value value) {
      // Mirror of the max-only overload: each typed branch compares the setting with min through a
      // compareDesc variant and accepts when the result is zero or above. Unknown types and null
      // again get the constant predicate.
      return isTrue(value instanceof IValue ? intConstants[0] : intConstants[1])
         ? (FValue) super.v(
            v -> {
               // Reads the IValue through cell 22 and converts it through cell 21. With a reading
               // of 3 and a min of 3.0, compareDesc6 takes its equal branch.
               int i = isNotNegative(compareDesc6(unboxInt2((Integer) readIValue2((IValue) value)), min))
                  ? intConstants[0]
                  : intConstants[1];
               return (i & intConstants[0]) != 0;
            }
         )
         : (
            isTrue(value instanceof FValue ? intConstants[0] : intConstants[1])
               ? (FValue) super.v(
                  v -> {
                     // The float branch uses cells 24 and 23. A NaN reading gives the same result
                     // as a value below min.
                     int i = isNotNegative(compareDesc1(unboxFloat2((Float) readFValue2((FValue) value)), min))
                        ? intConstants[0]
                        : intConstants[1];
                     return (i & intConstants[0]) != 0;
                  }
               )
               : (
                  isTrue(value instanceof DValue ? intConstants[0] : intConstants[1])
                     ? (FValue) super.v(
                        v -> {
                           // The double branch uses cells 26 and 25. The double is compared with
                           // min without any conversion.
                           int i = isNotNegative(compareDesc3(unboxDouble2((Double) readDValue2((DValue) value)), min))
                              ? intConstants[0]
                              : intConstants[1];
                           return (i & intConstants[0]) != 0;
                        }
                     )
                     : (FValue) super.v(
                        v -> intConstants[0] != 0
                     )
               )
         );
   }

   // Decodes a string-table entry with DES, keyed by a truncated digest of the key text.
   private static String decryptDes(String obj, String key) {
      // Like decryptCipher, this prints any failure and returns null, so one bad entry leaves a
      // null slot rather than stopping initialisation.
      try {
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(
               MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[13]
            ),
            "DES"
         );
         // Naming only the algorithm makes the provider choose its default mode and padding for
         // DES.
         Cipher des = Cipher.getInstance("DES");
         // The mode number again comes from intConstants[3], matching decryptCipher.
         des.init(intConstants[3], keySpec);
         return new String(
            des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8
         );
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static int compareDesc5(double d, double d1) {
      return d > d1 ? intConstants[0] : (d == d1 ? intConstants[1] : -intConstants[0]);
   }

   public FValue c(double min, Value value, double max) {
      // Both bounds must pass. The max test runs first, and the && skips the min test when the max
      // test fails. The setting is read twice per test through separate cells, so a value that
      // changes between the two reads is compared at two moments.
      return isTrue(value instanceof IValue ? intConstants[0] : intConstants[1])
         ? (FValue) super.v(
            v -> {
               // The int branch reads through cells 28 and 27 for the max test, then through cells
               // 30 and 29 for the min test.
               int i = isNotPositive(compareAsc6(unboxInt3((Integer) readIValue3((IValue) value)), max))
                     && isNotNegative(compareDesc4(unboxInt4((Integer) readIValue4((IValue) value)), min))
                  ? intConstants[0]
                  : intConstants[1];
               return (i & intConstants[0]) != 0;
            }
         )
         : (
            isTrue(value instanceof FValue ? intConstants[0] : intConstants[1])
               ? (FValue) super.v(
                  v -> {
                     // The float branch uses cells 32 and 31 against max, then cells 34 and 33
                     // against min. Widening to double is exact in both tests.
                     int i = isNotPositive(compareAsc4(unboxFloat3((Float) readFValue3((FValue) value)), max))
                           && isNotNegative(compareDesc2(unboxFloat4((Float) readFValue4((FValue) value)), min))
                        ? intConstants[0]
                        : intConstants[1];
                     return (i & intConstants[0]) != 0;
                  }
               )
               : (
                  isTrue(value instanceof DValue ? intConstants[0] : intConstants[1])
                     ? (FValue) super.v(
                        v -> {
                           // The double branch uses cells 36 and 35 against max, then cells 38 and
                           // 37 against min.
                           int i = isNotPositive(compareAsc5(unboxDouble3((Double) readDValue3((DValue) value)), max))
                                 && isNotNegative(compareDesc5(unboxDouble4((Double) readDValue4((DValue) value)), min))
                              ? intConstants[0]
                              : intConstants[1];
                           return (i & intConstants[0]) != 0;
                        }
                     )
                     : (FValue) super.v(
                        v -> intConstants[0] != 0
                     )
               )
         );
   }

   // Decodes a Base64 string-table entry and XORs it with the repeating key.
   private static String decryptXor(String obj, String key) {
      // obj is replaced by its Base64-decoded UTF-8 text before the XOR, so the key is applied to
      // characters rather than bytes.
      obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder sb = new StringBuilder();
      char[] keyChars = key.toCharArray();
      // i indexes the key and i1 indexes the text. Both start at intConstants[1] and advance
      // together, one step per character.
      int i = intConstants[1];
      char[] cs = obj.toCharArray();
      int length = cs.length;
      int i1 = intConstants[1];

      while (isLess(i1, length)) {
         char c = cs[i1];
         // The modulo cycles through the key. With a three-character key, text positions 0, 1, 2
         // and 3 use key characters 0, 1, 2 and 0.
         sb.append((char)(c ^ keyChars[i % keyChars.length]));
         "".length();
         i++;
         i1++;
         "".length();
         if ((119 ^ 23 ^ 127 ^ 27) < 0) {
            return null;
         }
      }

      // The result has the same number of characters as the decoded text.
      return String.valueOf(sb);
   }

   private static int compareDesc6(double d, double d1) {
      // Same rule as compareDesc1. The int branch of c(double, Value) uses it.
      return d > d1 ? intConstants[0] : (d == d1 ? intConstants[1] : -intConstants[0]);
   }

   public FValue v_2(Predicate<Object> predicate) {
      // Goes straight to Value.v without passing through cell 5, unlike calls that reach the
      // overridden v.
      return (FValue) super.v(predicate);
   }

   // Bootstrap for the indexed call sites: resolves a call-site table entry to a method or field handle.
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
         throws IllegalAccessException, NoSuchMethodException {
      try {
         // The name argument must be a decimal index into callSiteTable. A name that is not a
         // number throws NumberFormatException, which the catch below turns into a null return.
         // The entry is split on the separator held in stringTable[intConstants[1]].
         String[] split = callSiteTable[Integer.parseInt(s)].split(stringTable[intConstants[1]]);
         // Part intConstants[1] names the owning class and is loaded with Class.forName. Part
         // intConstants[0] is the member name.
         Class<?> classIn = Class.forName(split[intConstants[1]]);
         String name = split[intConstants[0]];
         MethodHandle methodHandle = null;
         // The length of part intConstants[2] encodes the kind of handle. Lengths up to
         // intConstants[3] mean methods; longer ones mean fields.
         int length = split[intConstants[2]].length();
         if (isAtMost(length, intConstants[3])) {
            // For methods, part intConstants[3] is a JVM method descriptor, resolved with this
            // class's loader so that project types are found.
            MethodType methodDesc = MethodType.fromMethodDescriptorString(split[intConstants[3]], FValue.class.getClassLoader());
            if (equalInts(length, intConstants[3])) {
               // An exact length match means an instance method. A shorter length falls through to
               // findStatic.
               methodHandle = lookup.findVirtual(classIn, name, methodDesc);
               "".length();
               if (((36 ^ 40) & ~(169 ^ 165)) != 0) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStatic(classIn, name, methodDesc);
            }

            "".length();
            if (" ".length() >= (196 ^ 168 ^ 89 ^ 49)) {
               return null;
            }
         } else {
            // For fields, the same part holds a classTable index instead of a descriptor, giving
            // the field's type.
            Class typeLookup = classTable[Integer.parseInt(split[intConstants[3]])];
            if (equalInts(length, intConstants[2])) {
               // The remaining lengths choose, in order, an instance getter, a static getter, an
               // instance setter and, for anything else, a static setter.
               methodHandle = lookup.findGetter(classIn, name, typeLookup);
               "".length();
               if ((46 ^ 69 ^ 22 ^ 121) <= 0) {
                  return null;
               }
            } else if (equalInts(length, intConstants[4])) {
               methodHandle = lookup.findStaticGetter(classIn, name, typeLookup);
               "".length();
               if ("   ".length() > "   ".length()) {
                  return null;
               }
            } else if (equalInts(length, intConstants[5])) {
               methodHandle = lookup.findSetter(classIn, name, typeLookup);
               "".length();
               if (" ".length() >= "  ".length()) {
                  return null;
               }
            } else {
               methodHandle = lookup.findStaticSetter(classIn, name, typeLookup);
            }
         }

         // A ConstantCallSite never changes its target, so each cell keeps the handle resolved
         // here for the life of the class.
         return new ConstantCallSite(methodHandle);
      } catch (Exception ex) {
         // Any failure, such as a missing class or member, is printed and returns null.
         // Linkage.site then rejects the null because it is not a CallSite.
         ex.printStackTrace();
         return null;
      }
   }

   private static boolean isLess(int i, int i1) {
      // decryptXor uses this as its loop bound test.
      return i < i1;
   }

   private static boolean isNotNegative(int i) {
      // Applied to compareDesc results. A result at zero or above means the compared value was
      // equal to or above the bound.
      return i >= 0;
   }

   private static Float readMin(FValue owner) {
      // Every helper below follows this pattern. It reads its cell, links on first use by running
      // the bootstrap through Linkage.site with the expected type, stores the site or the
      // LinkageError with Linkage.keep, and then invokes the target.
      Linkage linked = Linkage.cells.get(0);
      // Two threads may both see an empty cell and both link. keep stores only the first result
      // and returns what the cell holds, so both end up using the same site.
      if (linked == null) {
         try {
            linked = Linkage.keep(
               0,
               Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  callSiteType1()
               ),
               null
            );
         } catch (LinkageError error) {
            // The error is cached. Later calls rethrow it from get instead of trying to link
            // again.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call's static type to match callSiteType1 exactly, which is
         // why both the argument and the result have precise types.
         return (Float)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         // pass rethrows any Throwable unchanged, checked ones included, so the target's own
         // exception reaches the caller.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle. Every other helper calls this first, so a failure here
      // makes every call site fail.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // The lookup asks for a static method of this class with the (Lookup, String,
            // MethodType) to CallSite shape from callSiteType0.
            linked = Linkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     FValue.class,
                     "",
                     callSiteType0()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective failure is converted by Linkage.failure into the matching LinkageError
            // subclass, because the cell can hold only a LinkageError.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      // get either returns the handle or throws the stored error.
      return (MethodHandle)linked.get();
   }

   private static MethodType callSiteType0() {
      // Parameters in the order Linkage.site passes them: lookup, name and expected type.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType callSiteType1() {
      // A single FValue argument returning Float. readMin and readMax share this type.
      Class<?>[] parameters = new Class<?>[]{FValue.class};
      return MethodType.methodType(Float.class, parameters);
   }

   private static boolean unboxBoolean(Boolean boxed) {
      // Cell 2, typed (Boolean)boolean, serves the predicate built by b.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               2,
               Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType2()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         // The boolean cast fixes the return type that invokeExact checks against callSiteType2.
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType2() {
      // Also used by unboxFlag, which keeps its own cell.
      Class<?>[] parameters = new Class<?>[]{Boolean.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   private static Object readBValue(BValue source) {
      // Cell 3, typed (BValue)Object. Only b uses it; r reads through cell 10.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType3()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType3() {
      // readBValue and readBValueAlt share this type.
      Class<?>[] parameters = new Class<?>[]{BValue.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static Predicate createPredicate(PageValue.Page page) {
      // Cell 4 builds the predicate for page from a PageValue.Page.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType4()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         // A Predicate returned here is passed on to Value.v by page without further checks.
         return (Predicate)((CallSite)linked.get()).getTarget().invokeExact(page);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType4() {
      Class<?>[] parameters = new Class<?>[]{PageValue.Page.class};
      return MethodType.methodType(Predicate.class, parameters);
   }

   private static FValue applyPredicate(FValue owner, Predicate predicate) {
      // Cell 5 carries every call that reaches the overridden v. It receives the instance and the
      // predicate, and its result is returned as an FValue.
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType5()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (FValue)((CallSite)linked.get()).getTarget().invokeExact(owner, predicate);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType5() {
      // Matches the override's use: the owner, then the predicate, returning FValue.
      Class<?>[] parameters = new Class<?>[]{FValue.class, Predicate.class};
      return MethodType.methodType(FValue.class, parameters);
   }

   private static void writeMin(FValue owner, Float value) {
      // Cell 6 receives the constructor's min.
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType6()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(owner, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType6() {
      // writeMin and writeMax share this void type with an FValue owner and a Float value.
      Class<?>[] parameters = new Class<?>[]{FValue.class, Float.class};
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static void writeMax(FValue owner, Float value) {
      // Cell 7 receives the constructor's max. It is linked separately from cell 6 even though the
      // type is the same.
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType6()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(owner, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Float readMax(FValue owner) {
      // Cell 8 serves getMax.
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType1()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (Float)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static boolean unboxFlag(Boolean boxed) {
      // Cell 9, typed like cell 2, serves the predicate built by r.
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType2()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readBValueAlt(BValue source) {
      // Cell 10, typed like cell 3, serves the predicate built by r.
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType3()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int unboxInt(Integer boxed) {
      // Cell 11, typed (Integer)int, serves the IValue branch of c(Value, double).
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType7()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType7() {
      // Shared by all four int conversion helpers, each of which has its own cell.
      Class<?>[] parameters = new Class<?>[]{Integer.class};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static Object readIValue(IValue source) {
      // Cell 12 reads the IValue for c(Value, double). The caller casts the result to Integer, so
      // any other type throws ClassCastException.
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType8()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType8() {
      Class<?>[] parameters = new Class<?>[]{IValue.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static float unboxFloat(Float boxed) {
      // Cell 13 converts the Float for the FValue branch of c(Value, double).
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType9()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType9() {
      Class<?>[] parameters = new Class<?>[]{Float.class};
      return MethodType.methodType(Float.TYPE, parameters);
   }

   private static Object readFValue(FValue source) {
      // Cell 14 reads the FValue for c(Value, double). The caller casts the result to Float.
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType10()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType10() {
      Class<?>[] parameters = new Class<?>[]{FValue.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static double unboxDouble(Double boxed) {
      // Cell 15 converts the Double for the DValue branch of c(Value, double).
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType11()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType11() {
      Class<?>[] parameters = new Class<?>[]{Double.class};
      return MethodType.methodType(Double.TYPE, parameters);
   }

   private static Object readDValue(DValue source) {
      // Cell 16 reads the DValue for c(Value, double). The caller casts the result to Double.
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType12()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType12() {
      Class<?>[] parameters = new Class<?>[]{DValue.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static boolean addToList(List list, Object element) {
      // Cell 17 is the append used by m. Its boolean result is ignored there.
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType13()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(list, element);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType13() {
      Class<?>[] parameters = new Class<?>[]{List.class, Object.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   private static List readList(FValue owner) {
      // Cell 18 returns the owner's List for m. m calls it once per call, not on each predicate
      // test.
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType14()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (List)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType14() {
      Class<?>[] parameters = new Class<?>[]{FValue.class};
      return MethodType.methodType(List.class, parameters);
   }

   private static boolean isModeEnabled(MValue.Mode mode) {
      // Cell 19 gives the predicate added by m its answer for the mode that cell 20 produced.
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType15()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      try {
         return (boolean)((CallSite)linked.get()).getTarget().invokeExact(mode);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType15() {
      Class<?>[] parameters = new Class<?>[]{MValue.Mode.class};
      return MethodType.methodType(Boolean.TYPE, parameters);
   }

   private static MValue.Mode parseModeM(MValue source, String name) {
      // Cell 20 resolves the mode from the MValue and the name string. It runs on every test of
      // m's predicate.
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType16()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      try {
         return (MValue.Mode)((CallSite)linked.get()).getTarget().invokeExact(source, name);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType callSiteType16() {
      Class<?>[] parameters = new Class<?>[]{MValue.class, String.class};
      return MethodType.methodType(MValue.Mode.class, parameters);
   }

   private static int unboxInt2(Integer boxed) {
      // Cell 21 converts the Integer for the IValue branch of c(double, Value).
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType7()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readIValue2(IValue source) {
      // Cell 22 reads the IValue for c(double, Value).
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType8()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static float unboxFloat2(Float boxed) {
      // Cell 23 converts the Float for the FValue branch of c(double, Value).
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType9()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readFValue2(FValue source) {
      // Cell 24 reads the FValue for c(double, Value).
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType10()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static double unboxDouble2(Double boxed) {
      // Cell 25 converts the Double for the DValue branch of c(double, Value).
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType11()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readDValue2(DValue source) {
      // Cell 26 reads the DValue for c(double, Value).
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType12()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int unboxInt3(Integer boxed) {
      // Cell 27 converts the int read for the upper-bound test of c(double, Value, double).
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType7()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readIValue3(IValue source) {
      // Cell 28 reads the IValue for the upper-bound test.
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType8()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int unboxInt4(Integer boxed) {
      // Cell 29 converts the int read for the lower-bound test, which runs only if the upper-bound
      // test passed.
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType7()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readIValue4(IValue source) {
      // Cell 30 reads the IValue again for the lower-bound test.
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType8()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static float unboxFloat3(Float boxed) {
      // Cell 31 converts the Float for the upper-bound test of c(double, Value, double).
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType9()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readFValue3(FValue source) {
      // Cell 32 reads the FValue for the upper-bound test.
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType10()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static float unboxFloat4(Float boxed) {
      // Cell 33 converts the Float for the lower-bound test.
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType9()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }

      try {
         return (float)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readFValue4(FValue source) {
      // Cell 34 reads the FValue again for the lower-bound test.
      Linkage linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType10()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static double unboxDouble3(Double boxed) {
      // Cell 35 converts the Double for the upper-bound test of c(double, Value, double).
      Linkage linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType11()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readDValue3(DValue source) {
      // Cell 36 reads the DValue for the upper-bound test.
      Linkage linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType12()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static double unboxDouble4(Double boxed) {
      // Cell 37 converts the Double for the lower-bound test.
      Linkage linked = Linkage.cells.get(37);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType11()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(37, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(boxed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object readDValue4(DValue source) {
      // Cell 38, the last index, reads the DValue for the lower-bound test.
      Linkage linked = Linkage.cells.get(38);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType12()), null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(38, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
   private static final class Linkage {
      /**
       * Size 39 covers cells 0 through 38. A new helper needs an unused index and a larger array,
       * or get and compareAndSet throw IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(39);
      /**
       * The helpers store either a linked object with a null error or a null value with the error.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet succeeds only while the cell is empty, so the first result stored wins
         // and later ones are dropped. Reading the cell back hands every caller that winner.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every call, so a cell that failed to link never retries.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are the lookup, the name and the expected MethodType, in the order the
            // bootstrap declares them.
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite, null included, raises ClassCastException. The
            // Throwable catch below wraps it in BootstrapMethodError.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged, so a LinkageError from the bootstrap reaches the
            // caller's catch and gets cached.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take a Lookup first and have at least two parameters. Any other
            // shape raises BootstrapMethodError.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // The bootstrap result is passed through an identity handle for the class in
               // arguments[2], which converts it to that type before returning it.
               return MethodHandles.identity((Class<?>) arguments[2])
                  .invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default. The checks below replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception is of
            // the matching type.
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

            // The new error's cause is the original exception's cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is unchecked and erases to Throwable, so the original object is thrown
         // without wrapping and without a throws clause for checked types. The RuntimeException
         // return type lets callers write throw Linkage.pass(...).
         throw (T)thrown;
      }
   }
}

/*
 * Wraps an MValue and, in the nested Page type, links it to one page: a page string given directly
 * or derived from the value's mode list at a 1-based position, plus a Bool whose predicate
 * compares the value's current mode string with that page. Every member access goes through a
 * private static helper that, on first use, runs a bootstrap method to turn a text spec into a
 * method or field handle. The helper stores the resulting CallSite, or the LinkageError, in one
 * slot of the shared Linkage.cells array. Static initialization must fill ints first, then
 * strings, then specs, because each step sizes or indexes arrays with the one before.
 */
package com.alterel.futurex.settings;

import com.alterel.futurex.settings.MValue.Mode;
import com.alterel.futurex.utils.LambdaUtil.Bool;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

public class PageValue {
	/**
	 * Field types for accessor specs, picked by the number in a spec's fourth part.
	 */
	private static Class[] classes;
	/**
	 * Member descriptions that bootstrap splits into owner class, member name, kind and
	 * descriptor.
	 */
	private static String[] specs;
	/**
	 * Decoded text; the slot bootstrap uses as the split separator must be filled before any
	 * linking happens.
	 */
	private static String[] strings;
	/**
	 * Small constants used as array sizes and indexes by the other initializers, so they are
	 * filled first.
	 */
	private static int[] ints;
	private final MValue value;

	static {
		// Order matters: initStrings indexes with ints, and initSpecs copies out of strings.
		initInts();
		initStrings();
		initSpecs();
	}
	/**
	 * Resolves its own members through a separate bootstrap, spec table and class table from the
	 * outer class, but shares the outer Linkage.cells slots 2 to 19.
	 */
	public static class Page {
		private static int[] ints;
		private static String[] strings;
		private static Class[] classes;

		static {
			initInts();
			initStrings();
			initSpecs();
			// classes is filled last because only bootstrap reads it, and bootstrap only runs at
			// the first call through a helper.
			initClasses();
		}
		private final MValue value;
		private final String page;
		/**
		 * Built in the constructor; its predicate ignores its argument and reads the value's mode
		 * afresh each time it runs.
		 */
		private final Bool p;
		
		private static boolean lessOrEqual(int left, int right) { return left <= right; }
		
		/**
		 * ints[0], ints[2] and ints[3] are string lengths 1, 3 and 2; ints[3] is passed to
		 * Cipher.init, where 2 is Cipher.DECRYPT_MODE.
		 */
		private static void initInts() {
			ints = new int[13];
			ints[0] = " ".length();
			ints[1] = (62 + 34 - 43 + 75 ^ 131 + 64 - 114 + 73) & (0x92 ^ 0x8D ^ (0x7E ^ 0x7B) ^ -" ".length());
			ints[2] = "   ".length();
			ints[3] = "  ".length();
			ints[4] = 110 + 2 - 78 + 129 ^ 66 + 129 - 34 + 6;
			ints[5] = 0x70 ^ 0x3A ^ (0x73 ^ 0x3C);
			ints[6] = 81 + 26 - 16 + 44 ^ 116 + 42 - 42 + 24;
			ints[7] = 0xA1 ^ 0xB2 ^ (0x41 ^ 0x5A);
			ints[8] = 0x62 ^ 0x65;
			ints[9] = 0x34 ^ 0x2D ^ (0x4C ^ 0x53);
			ints[10] = 148 + 86 - 184 + 101 ^ 32 + 156 - 143 + 113;
			ints[11] = 0x80 ^ 0x8A;
			ints[12] = 36 + 148 - 57 + 38 ^ 112 + 115 - 96 + 38;
		}
		
		private static boolean equal(int left, int right) { return left == right; }
		
		// DES with the first eight bytes of the key digest
		private static String decrypt(String data, String key) {
			String result;
			// The Base64 text is decrypted with a key derived from the digest of the key string;
			// any failure prints its stack trace and leaves a null entry in strings.
			try {
				SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
						.digest(key.getBytes(StandardCharsets.UTF_8)), ints[7]), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(ints[3], keySpec);
				result = new String(cipher.doFinal(Base64.getDecoder().decode(
						data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		// Uses the whole key digest as the key
		private static String decryptAlt(String data, String key) {
			// Same flow as decrypt, except the full digest is the key with no truncation; failures
			// print and return null.
			try {
				SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
						.digest(key.getBytes(StandardCharsets.UTF_8)), "");
				Cipher cipher = Cipher.getInstance("");
				cipher.init(ints[3], keySpec);
				return new String(cipher.doFinal(Base64.getDecoder().decode(
						data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		private static void initStrings() {
			// Each slot is filled by one of the three decoders; slot ints[1] is the separator that
			// bootstrap splits specs with.
			strings = new String[ints[12]];
			strings[ints[1]] = decryptAlt("", "");
			strings[ints[0]] = decodeXor("", "");
			strings[ints[3]] = decrypt("", "");
			strings[ints[2]] = decryptAlt("", "");
			strings[ints[4]] = decodeXor("", "");
			strings[ints[5]] = decodeXor("", "");
			strings[ints[9]] = decodeXor("", "");
			strings[ints[8]] = decryptAlt("", "");
			strings[ints[7]] = decodeXor("", "");
			strings[ints[10]] = decrypt("", "");
			strings[ints[11]] = decodeXor("", "");
			strings[ints[6]] = decryptAlt("", "");
		}
		
		private static void initSpecs() {
			// Copies decoded strings into specs in a different order; the specs slot number is
			// what a call site's name string selects in bootstrap.
			specs = new String[ints[6]];
			specs[ints[1]] = strings[ints[0]];
			specs[ints[7]] = strings[ints[3]];
			specs[ints[8]] = strings[ints[2]];
			specs[ints[9]] = strings[ints[4]];
			specs[ints[3]] = strings[ints[5]];
			specs[ints[0]] = strings[ints[9]];
			specs[ints[2]] = strings[ints[8]];
			specs[ints[10]] = strings[ints[7]];
			specs[ints[4]] = strings[ints[10]];
			specs[ints[11]] = strings[ints[11]];
			specs[ints[5]] = strings[ints[6]];
		}
		/**
		 * Declared below initSpecs, which still compiles because a method may assign a static
		 * field regardless of where the field appears in the text.
		 */
		private static String[] specs;
		
		// Base64-decodes the data and XORs it with the key, repeating the key
		private static String decodeXor(String data, String key) {
			// Decoding to a String first means the XOR runs over chars, not raw bytes.
			data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			StringBuilder builder = new StringBuilder();
			char[] keyChars = key.toCharArray();
			int keyIndex = ints[1];
			char[] chars = data.toCharArray();
			int index = ints[1];
			int length = chars.length;
			while (lessThan(index, length)) {
				char c = chars[index];
				// The modulo repeats the key: with a 3-char key, chars 0 to 5 use key chars 0, 1,
				// 2, 0, 1, 2.
				builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
				"".length();
				keyIndex++;
				index++;
				"".length();
				if ((70 ^ 67) >= " ".length()) {
					continue;
				}
				return null;
			}
			return String.valueOf(builder);
		}
		
		private static boolean lessThan(int left, int right) { return left < right; }
		
		/**
		 * Slot ints[0] (1) holds MValue and slot ints[3] (2) holds Bool; the remaining slot of the
		 * three holds String.
		 */
		private static void initClasses() {
			classes = new Class[ints[2]];
			classes[ints[3]] = Bool.class;
			classes[ints[1]] = String.class;
			classes[ints[0]] = MValue.class;
		}
		public Page(MValue value, int index) {
			// The index is 1-based: index 1 reads list element 0, so the caller must pass a
			// position from 1 up to the list size.
			this.page = modeToString((Mode)listGet(valueToList(value), index - " ".length()));
			this.value = value;
			// The lambda captures this and calls pageName only when the predicate runs, after the
			// constructor has set page.
			this.p = withPredicateAlt(new Bool(), o -> matches(modeToStringAlt(valueModeAlt(value)), pageName(this)));
		}
		
		public Page(MValue value, String page) {
			this.page = page;
			this.value = value;
			// Unlike the other constructor, the lambda compares against the captured page argument
			// directly, not through a call on this.
			this.p = withPredicateAltPage(new Bool(), o -> matchesAlt(modeToStringAltPage(valueModeAltPage(value)), page));
		}
		
		private static String modeToStringAltPage(Mode mode) {
			// Same linking pattern as every helper here. An empty slot is linked through
			// bootstrapHandle1 and stored with keep, a LinkageError is stored instead of the site,
			// and later calls reuse the slot without linking again.
			Linkage linked = Linkage.cells.get(18);
			if (linked == null) try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", modeStringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
			try {
				// invokeExact needs the argument and the cast result to match modeStringType
				// exactly, which Linkage.site has already checked against the target.
				return (String)((CallSite)linked.get()).getTarget().invokeExact(mode);
			} catch (Throwable thrown) {
				// pass rethrows the Throwable unchanged, checked or not; the throw keyword only
				// satisfies the compiler, since pass never returns.
				throw Linkage.pass(thrown);
			}
		}
		
		private static Bool withPredicateAltPage(Bool bool, Predicate predicate) {
			// Slot 16 holds a (Bool, Predicate)Bool site, the same shape as slot 10 but linked
			// separately.
			Linkage linked = Linkage.cells.get(16);
			if (linked == null) try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", boolWithPredicateType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
			try {
				return (Bool)((CallSite)linked.get()).getTarget().invokeExact(bool, predicate);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static String pageName(Page page) {
			// Slot 14 holds a (Page)String site.
			Linkage linked = Linkage.cells.get(14);
			if (linked == null) try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", pageStringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
			try {
				return (String)((CallSite)linked.get()).getTarget().invokeExact(page);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MValue.Mode valueModeAltPage(MValue value) {
			// Slot 19 holds an (MValue)Mode site used only by the page-string constructor.
			Linkage linked = Linkage.cells.get(19);
			if (linked == null) try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", valueModeType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
			try {
				return (MValue.Mode)((CallSite)linked.get()).getTarget().invokeExact(value);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static String modeToString(Mode mode) {
			// Slot 7 holds a (Mode)String site used only by the index constructor.
			Linkage linked = Linkage.cells.get(7);
			if (linked == null) try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", modeStringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
			try {
				return (String)((CallSite)linked.get()).getTarget().invokeExact(mode);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		public MValue getPage() { return pageValue(this); }
		
		private static MValue pageValue(Page page) {
			// Slot 15 holds a (Page)MValue site.
			Linkage linked = Linkage.cells.get(15);
			if (linked == null) try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", pageValueType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
			try {
				return (MValue)((CallSite)linked.get()).getTarget().invokeExact(page);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodHandle bootstrapHandle1() {
			// Slot 3 caches a handle to a static method of Page with the bootstrap shape; a
			// ReflectiveOperationException is turned into the matching LinkageError by failure and
			// stored.
			Linkage linked = Linkage.cells.get(3);
			if (linked == null) try {
				linked = Linkage.keep(3, MethodHandles.lookup().findStatic(Page.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(3, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
			return (MethodHandle)linked.get();
		}
		
		/**
		 * (Lookup, String, MethodType)CallSite, the parameter order Linkage.site passes its
		 * arguments in.
		 */
		private static MethodType bootstrapType() {
			Class[] classes = new Class[3];
			classes[0] = Lookup.class;
			classes[1] = String.class;
			classes[2] = MethodType.class;
			MethodType methodType;
			methodType = MethodType.methodType(CallSite.class, classes);
			return methodType;
		}
		
		// Resolves the member described by specs[index]; kinds up to 2 are methods, longer ones field accessors
		private static CallSite bootstrap(Lookup lookup, String index, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			try {
				// The name string must be a decimal index into specs; the third part's length, not
				// its content, chooses the kind of member.
				String[] parts = specs[Integer.parseInt(index)].split(strings[ints[1]]);
				Class<?> owner = Class.forName(parts[ints[1]]);
				String name = parts[" ".length()];
				MethodHandle handle = null;
				int kind = parts[ints[2]].length();
				// Kind 1 links a static method and kind 2 a virtual one; longer kinds link field
				// accessors. For example, a third part of two chars goes to findVirtual with the
				// descriptor in part four.
				if (lessOrEqual(kind, ints[3])) {
					// The descriptor is resolved with Page's class loader, so classes named in it
					// must be visible there.
					MethodType descriptor = MethodType.fromMethodDescriptorString(parts[ints[3]], (Page.class).getClassLoader());
					if (equal(kind, ints[3])) {
						handle = lookup.findVirtual(owner, name, descriptor);
						"".length();
						if (((0x1B ^ 0x2D ^ (0xF4 ^ 0xA1)) & (0x6A ^ 0x7B ^ (0xCD ^ 0xBF) ^ -" ".length())) != 0) {
							return null;
						}
					} else {
						handle = lookup.findStatic(owner, name, descriptor);
					}
					"".length();
					if (" ".length() << " ".length() < " ".length() >>> " ".length()) {
						return null;
					}
				} else {
					// For fields, part four is a number into classes, not a descriptor.
					Class<?> fieldType = classes[Integer.parseInt(parts[ints[3]])];
					if (equal(kind, ints[2])) {
						handle = lookup.findGetter(owner, name, fieldType);
						"".length();
						if ("   ".length() == 0) {
							return null;
						}
					} else if (equal(kind, ints[4])) {
						handle = lookup.findStaticGetter(owner, name, fieldType);
						"".length();
						if (null != null) {
							return null;
						}
					} else if (equal(kind, ints[5])) {
						handle = lookup.findSetter(owner, name, fieldType);
						"".length();
						if (null != null) {
							return null;
						}
					} else {
						// Any kind not matched above falls through to a static setter.
						handle = lookup.findStaticSetter(owner, name, fieldType);
					}
				}
				// A ConstantCallSite never changes its target, so storing it once in a cell stays
				// correct.
				return new ConstantCallSite(handle);
			} catch (Exception e) {
				// Failures print and return null; Linkage.site then throws ClassCastException for
				// the null, which reaches the caller wrapped in BootstrapMethodError.
				e.printStackTrace();
				return null;
			}
		}
		
		private static Predicate withPredicate(Bool bool) {
			// Slot 5 holds a (Bool)Predicate site.
			Linkage linked = Linkage.cells.get(5);
			if (linked == null) try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", predicateType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
			try {
				return (Predicate)((CallSite)linked.get()).getTarget().invokeExact(bool);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		/**
		 * Two linked calls: slot 6 reads a Bool from this page, then slot 5 turns it into a
		 * Predicate.
		 */
		public Predicate<Object> p() { return withPredicate(getBoolFromPage(this)); }
		
		private static Bool getBoolFromPage(Page page) {
			// Slot 6 holds a (Page)Bool site with the same type as slot 4, linked separately.
			Linkage linked = Linkage.cells.get(6);
			if (linked == null) try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", getBoolType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
			try {
				return (Bool)((CallSite)linked.get()).getTarget().invokeExact(page);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static Bool withPredicateAlt(Bool bool, Predicate predicate) {
			// Slot 10 holds a (Bool, Predicate)Bool site used by the index constructor.
			Linkage linked = Linkage.cells.get(10);
			if (linked == null) try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", boolWithPredicateType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
			try {
				return (Bool)((CallSite)linked.get()).getTarget().invokeExact(bool, predicate);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodType boolWithPredicateType() {
			Class[] classes = new Class[2];
			classes[0] = Bool.class;
			classes[1] = Predicate.class;
			MethodType methodType;
			methodType = MethodType.methodType(Bool.class, classes);
			return methodType;
		}
		
		private static boolean matches(String text, Object other) {
			// Slot 11 holds a (String, Object)boolean site; the Object parameter lets it take the
			// String from pageName unchanged.
			Linkage linked = Linkage.cells.get(11);
			if (linked == null) try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringObjectBoolType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
			try {
				return (boolean)((CallSite)linked.get()).getTarget().invokeExact(text, other);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static String modeToStringAlt(Mode mode) {
			// Slot 12 holds a (Mode)String site used inside the index constructor's predicate.
			Linkage linked = Linkage.cells.get(12);
			if (linked == null) try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", modeStringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
			try {
				return (String)((CallSite)linked.get()).getTarget().invokeExact(mode);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodType pageStringType() {
			Class[] classes = new Class[1];
			classes[0] = Page.class;
			MethodType methodType;
			methodType = MethodType.methodType(String.class, classes);
			return methodType;
		}
		
		private static MethodType pageValueType() {
			Class[] classes = new Class[1];
			classes[0] = Page.class;
			MethodType methodType;
			methodType = MethodType.methodType(MValue.class, classes);
			return methodType;
		}
		
		private static MethodType getBoolType() {
			Class[] classes = new Class[1];
			classes[0] = Page.class;
			MethodType methodType;
			methodType = MethodType.methodType(Bool.class, classes);
			return methodType;
		}
		
		private static MValue.Mode valueModeAlt(MValue value) {
			// Slot 13 holds an (MValue)Mode site used inside the index constructor's predicate.
			Linkage linked = Linkage.cells.get(13);
			if (linked == null) try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", valueModeType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
			try {
				return (MValue.Mode)((CallSite)linked.get()).getTarget().invokeExact(value);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static boolean matchesAlt(String text, Object other) {
			// Slot 17 holds a (String, Object)boolean site used by the page-string constructor.
			Linkage linked = Linkage.cells.get(17);
			if (linked == null) try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", stringObjectBoolType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
			try {
				return (boolean)((CallSite)linked.get()).getTarget().invokeExact(text, other);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodType testBoolType() {
			Class[] classes = new Class[1];
			classes[0] = Bool.class;
			MethodType methodType;
			// Boolean.TYPE is primitive boolean, matching the (boolean) cast in testBool's
			// invokeExact.
			methodType = MethodType.methodType(Boolean.TYPE, classes);
			return methodType;
		}
		
		private static MethodType valueModeType() {
			Class[] classes = new Class[1];
			classes[0] = MValue.class;
			MethodType methodType;
			methodType = MethodType.methodType(Mode.class, classes);
			return methodType;
		}
		
		private static MethodType predicateType() {
			Class[] classes = new Class[1];
			classes[0] = Bool.class;
			MethodType methodType;
			methodType = MethodType.methodType(Predicate.class, classes);
			return methodType;
		}
		
		private static MethodType stringObjectBoolType() {
			Class[] classes = new Class[2];
			classes[0] = String.class;
			classes[1] = Object.class;
			MethodType methodType;
			methodType = MethodType.methodType(Boolean.TYPE, classes);
			return methodType;
		}
		
		/**
		 * Two linked calls: slot 4 reads a Bool from this page, then slot 2 tests it.
		 */
		public boolean b() { return testBool(getBool(this)); }
		
		private static boolean testBool(Bool bool) {
			// Slot 2 holds a (Bool)boolean site.
			Linkage linked = Linkage.cells.get(2);
			if (linked == null) try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", testBoolType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
			try {
				return (boolean)((CallSite)linked.get()).getTarget().invokeExact(bool);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static Bool getBool(Page page) {
			// Slot 4 holds a (Page)Bool site.
			Linkage linked = Linkage.cells.get(4);
			if (linked == null) try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", getBoolType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
			try {
				return (Bool)((CallSite)linked.get()).getTarget().invokeExact(page);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodType modeStringType() {
			Class[] classes = new Class[1];
			classes[0] = Mode.class;
			MethodType methodType;
			methodType = MethodType.methodType(String.class, classes);
			return methodType;
		}
		
		private static Object listGet(List list, int index) {
			// Slot 8 holds a (List, int)Object site; the primitive int argument must stay int,
			// because passing an Integer would break the exact type match.
			Linkage linked = Linkage.cells.get(8);
			if (linked == null) try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", listGetType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
			try {
				return (Object)((CallSite)linked.get()).getTarget().invokeExact(list, index);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static List valueToList(MValue value) {
			// Slot 9 holds an (MValue)List site.
			Linkage linked = Linkage.cells.get(9);
			if (linked == null) try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", valueToListType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
			try {
				return (List)((CallSite)linked.get()).getTarget().invokeExact(value);
			} catch (Throwable thrown) {
				throw Linkage.pass(thrown);
			}
		}
		
		private static MethodType listGetType() {
			Class[] classes = new Class[2];
			classes[0] = List.class;
			classes[1] = Integer.TYPE;
			MethodType methodType;
			methodType = MethodType.methodType(Object.class, classes);
			return methodType;
		}
		
		private static MethodType valueToListType() {
			Class[] classes = new Class[1];
			classes[0] = MValue.class;
			MethodType methodType;
			methodType = MethodType.methodType(List.class, classes);
			return methodType;
		}
	}
	
	/**
	 * Reads through slot 0 rather than the field, so the outer bootstrap and its single spec must
	 * be linked first.
	 */
	public MValue getValue() { return callGetValue(this); }
	
	private static MethodType bootstrapType() {
		Class[] classes = new Class[3];
		classes[0] = Lookup.class;
		classes[1] = String.class;
		classes[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, classes);
	}
	
	private static void initStrings() {
		// Two entries, both from decrypt; slot ints[0] is the separator the outer bootstrap splits
		// specs with.
		strings = new String[ints[3]];
		strings[ints[0]] = decrypt("", "");
		strings[ints[1]] = decrypt("", "");
	}
	
	private static void initSpecs() {
		// The outer class has one spec and one field type, MValue, sized by ints[1] (1).
		specs = new String[ints[1]];
		specs[ints[0]] = strings[ints[1]];
		classes = new Class[ints[1]];
		classes[ints[0]] = MValue.class;
	}
	
	// Resolves the member described by specs[index]; kinds up to 2 are methods, longer ones field accessors
	private static CallSite bootstrap(Lookup lookup, String index, MethodType type) throws IllegalAccessException, NoSuchMethodException {
		try {
			String[] parts = specs[Integer.parseInt(index)].split(strings[ints[0]]);
			Class<?> owner = Class.forName(parts[ints[0]]);
			String name = parts[ints[1]];
			MethodHandle handle = null;
			int kind = parts[ints[2]].length();
			if (!lessOrEqual(kind, ints[3])) {
				// The number in part four must index the one-entry classes array.
				Class<?> fieldType = classes[Integer.parseInt(parts[ints[3]])];
				if (equal(kind, ints[2])) {
					handle = lookup.findGetter(owner, name, fieldType);
					"".length();
					if (-" ".length() == (0xB5 ^ 0xB1)) {
						return null;
					}
				} else if (equal(kind, ints[4])) {
					handle = lookup.findStaticGetter(owner, name, fieldType);
					"".length();
					if (((0x8F ^ 0xB1) & ~(0x6E ^ 0x50)) >= "   ".length()) {
						return null;
					}
				} else if (equal(kind, ints[5])) {
					handle = lookup.findSetter(owner, name, fieldType);
					"".length();
					if (null != null) {
						return null;
					}
				} else {
					handle = lookup.findStaticSetter(owner, name, fieldType);
				}
			} else {
				MethodType descriptor = MethodType.fromMethodDescriptorString(parts[ints[3]], (PageValue.class).getClassLoader());
				if (equal(kind, ints[3])) {
					handle = lookup.findVirtual(owner, name, descriptor);
					"".length();
					if ("   ".length() - "   ".length() != 0) {
						return null;
					}
				} else {
					handle = lookup.findStatic(owner, name, descriptor);
				}
				"".length();
				if ((((0xD9 ^ 0x84) & ~(0xC5 ^ 0x90)) & (0xA3 ^ 0x87 ^ (0xBC ^ 0xA1) & ~(0x23 ^ 0xC))) == "   ".length()) {
					return null;
				}
			}
			// Errors in the branches above print and return null, and Linkage.site turns that null
			// into a BootstrapMethodError.
			return new ConstantCallSite(handle);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public PageValue(MValue value) { this.value = value; }
	
	private static MValue callGetValue(PageValue pageValue) {
		// Slot 0 holds a (PageValue)MValue site linked with the outer bootstrap.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) try {
			linked = Linkage.keep(0, Linkage.site(bootstrapHandle0(), MethodHandles.lookup(), "", getValueType()), null);
		} catch (LinkageError error) {
			linked = Linkage.keep(0, null, error);
		}
		try {
			return (MValue)((CallSite)linked.get()).getTarget().invokeExact(pageValue);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static MethodHandle bootstrapHandle0() {
		// Slot 1 caches the handle to the outer class's bootstrap-shaped static method.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) try {
			linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PageValue.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
			linked = Linkage.keep(1, null, Linkage.failure(error));
		} catch (LinkageError error) {
			linked = Linkage.keep(1, null, error);
		}
		return (MethodHandle)linked.get();
	}
	
	private static boolean equal(int left, int right) { return left == right; }
	
	private static void initInts() {
		// ints[1] and ints[2] are lengths 1 and 3; ints[3] is 2, the Cipher.DECRYPT_MODE value
		// used in decrypt.
		ints = new int[7];
		ints[0] = (0xE6 ^ 0xB4) & ~(0x4C ^ 0x1E);
		ints[1] = " ".length();
		ints[2] = "   ".length();
		ints[3] = "  ".length();
		ints[4] = 0x2A ^ 0x2E;
		ints[5] = 0 ^ 0x26 ^ (0x27 ^ 4);
		ints[6] = 0xC8 ^ 0xC0;
	}
	
	private static boolean lessOrEqual(int left, int right) { return left <= right; }
	
	private static MethodType getValueType() {
		Class[] classes = new Class[1];
		classes[0] = PageValue.class;
		MethodType methodType;
		methodType = MethodType.methodType(MValue.class, classes);
		return methodType;
	}
	
	// DES with the first eight bytes of the key digest
	private static String decrypt(String data, String key) {
		String result;
		try {
			// The digest is cut to ints[6] bytes before it becomes the DES key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[6]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(ints[3], keySpec);
			result = new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Holds either a linked result (a CallSite or MethodHandle) or the LinkageError from linking;
	 * get hands back the first or rethrows the second.
	 */
	private static final class Linkage {
		final Object value;
		final LinkageError error;
		
		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet from null lets only the first result into the slot, so threads that
			// link at once all return the same stored Linkage.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static Object site(MethodHandle bootstrap, Object... arguments) {
			Object result;
			try {
				// The arguments are lookup, name string and expected MethodType, so arguments[2]
				// is the type the target must have.
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				// Rejecting a target of another type here keeps the later invokeExact from failing
				// with a less clear error.
				if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				result = made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
			return result;
		}
		
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= "  ".length() && bootstrap.type().parameterType(" ".length() << "  ".length() ^ " ".length() << "  ".length()) == Lookup.class) return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				throw new BootstrapMethodError();
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is reused as is; otherwise the exception type picks the error,
			// with IncompatibleClassChangeError as the default.
			if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			// The cause is the original cause if present, else the reflective exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		
		Object get() {
			if (this.error == null) return this.value;
			// A stored error is rethrown on each later use of the slot, so a failed link is not
			// retried.
			throw this.error;
		}
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The unchecked cast to T erases to Throwable, so checked exceptions pass through
			// without being declared.
			throw (T)thrown;
		}
		
		/**
		 * Twenty slots: 0 and 1 for the outer class, and 2 to 19 for Page, each used by exactly
		 * one helper, so a new helper needs a larger array.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
	}
}

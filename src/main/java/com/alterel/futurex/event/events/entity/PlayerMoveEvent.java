/*
 * Carries a player movement's MoverType and x, y and z values, but the constructor and every
 * getter and setter act only through call sites that are linked on first use, never on the fields
 * directly. Each private invoke helper owns one slot of a shared atomic array: on its first call
 * it has the bootstrap method build a ConstantCallSite from a lookup-table entry, caches it, and
 * from then on invokes its target exactly. The static initializer fills the index constants, then
 * the string table, then the lookup names and types, in that order, since each table is indexed
 * through the one before. A linking failure is cached in the slot and rethrown on every later
 * call.
 */
package com.alterel.futurex.event.events.entity;

import com.alterel.futurex.event.MinecraftEvent;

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

import net.minecraft.entity.MoverType;

public class PlayerMoveEvent extends MinecraftEvent {

	private MoverType type;
	private double x, y, z;

	/**
	 * Holds the result of one linking attempt: either the resolved object or the LinkageError to
	 * rethrow, never replaced once stored.
	 */
	private static final class Linkage {

		/**
		 * Thirteen slots, all used: slot 1 caches the bootstrap handle, and slots 0 and 2 to 12
		 * each cache one invoke helper's call site.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot, so when two threads link the same slot at
		 * once both return the first entry stored and the other thread's result is dropped.
		 */
		static Linkage keep(int k, Object value, LinkageError error) {
			cells.compareAndSet(k, null, new Linkage(value, error));
			return cells.get(k);
		}

		/**
		 * Rethrows the same cached error object on every call, so a failed slot never retries
		 * linking.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Expects args as lookup, name and expected MethodType, so args[2] is compared with the
		 * call site's target type. A non-CallSite result, including null, or a type mismatch
		 * raises an exception that the catch turns into BootstrapMethodError, while Errors pass
		 * through unwrapped.
		 */
		static Object link(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Turns a reflective exception into the matching LinkageError. An existing LinkageError
		 * cause is returned as is. Otherwise, for example, a NoSuchMethodException with no cause
		 * becomes a NoSuchMethodError whose cause is that exception, and unmatched kinds become
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException source) {
			if (source.getCause() instanceof LinkageError)
				return (LinkageError) source.getCause();
			LinkageError result = new IncompatibleClassChangeError(source.getMessage());
			if (source instanceof IllegalAccessException)
				result = new IllegalAccessError(source.getMessage());
			if (source instanceof NoSuchMethodException)
				result = new NoSuchMethodError(source.getMessage());
			if (source instanceof NoSuchFieldException)
				result = new NoSuchFieldError(source.getMessage());
			result.initCause(source.getCause() == null ? source : source.getCause());
			return result;
		}

		/**
		 * The cast to T is erased, so this rethrows any Throwable, checked or not, without
		 * wrapping. It never returns; the RuntimeException return type only lets callers write
		 * throw before the call.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	private static boolean isLessThan(int n, int n2) {
		return n < n2;
	}

	/**
	 * Reads through the call site in slot 0.
	 */
	public MoverType getType() {
		return (MoverType) invokeGetType(this);
	}

	public void setX(double x) {
		invokeSetX(this, (double) x);
	}

	public double getX() {
		return (double) invokeGetX(this);
	}

	public double getY() {
		return (double) invokeGetY(this);
	}

	/**
	 * Every table size and index in this class is read from here, so initConstants must run before
	 * any other initializer.
	 */
	private static int[] constants;

	private static void initConstants() {
		constants = new int[10];
		constants[0] = (0x29 ^ 0x7f ^ (0x7d ^ 0x25)) & (0xb7 ^ 0xc3 ^ (0x67 ^ 0x1d) ^ -" ".length());
		constants[1] = " ".length();
		constants[2] = "   ".length();
		constants[3] = "  ".length();
		constants[4] = 0xb0 ^ 0xb4;
		constants[5] = 0x6c ^ 0x69;
		constants[6] = 0xb4 ^ 0xbc;
		constants[7] = 18 + 32 - -28 + 60 ^ 50 + 44 - -38 + 9;
		constants[8] = 0x17 ^ 0x11;
		constants[9] = 5 ^ 0xc;
	}

	public void setY(double y) {
		invokeSetY(this, (double) y);
	}

	private static Class[] lookupTypes;

	private static String[] decodedStrings;

	/**
	 * Fills the string table with the output of two decoders; the slot each result lands in is
	 * chosen by the constants, not by the order of these lines.
	 */
	private static void initEncodedStrings() {
		decodedStrings = new String[constants[9]];
		decodedStrings[constants[0]] = decryptDesEmpty("", "");
		decodedStrings[constants[1]] = decodeXor("", "");
		decodedStrings[constants[3]] = decryptDes("", "");
		decodedStrings[constants[2]] = decodeXor("", "");
		decodedStrings[constants[4]] = decryptDesEmpty("", "");
		decodedStrings[constants[5]] = decryptDes("", "");
		decodedStrings[constants[8]] = decryptDes("", "");
		decodedStrings[constants[7]] = decryptDesEmpty("", "");
		decodedStrings[constants[6]] = decryptDesEmpty("", "");
	}

	private static boolean isEqual(int n, int n2) {
		return n == n2;
	}

	/**
	 * Despite the parameter names, the second argument is hashed and its first constants[6] digest
	 * bytes become the DES key, while the first argument is the Base64 ciphertext. Any failure
	 * prints a stack trace and returns null.
	 */
	private static String decryptDes(String secretKey, String encryptedString) {
		try {
			final SecretKeySpec key = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("")
							.digest(encryptedString.getBytes(StandardCharsets.UTF_8)), constants[6]),
					"DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(secretKey.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isLessOrEqual(int n, int n2) {
		return n <= n2;
	}

	/**
	 * The implicit super() runs first, then the four values are stored through slots 6, 7, 8 and
	 * 9, in that order.
	 */
	public PlayerMoveEvent(final MoverType type, final double x, final double y, final double z) {
		invokeInitType(this, (MoverType) type);
		invokeInitX(this, (double) x);
		invokeInitY(this, (double) y);
		invokeInitZ(this, (double) z);
	}

	public void setZ(double z) {
		invokeSetZ(this, (double) z);
	}

	/**
	 * Resolves the static bootstrap method in this class once and caches it in slot 1. Reflective
	 * failures are converted by Linkage.failure, and both they and raw LinkageErrors are cached,
	 * so later calls rethrow them.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage resolved = Linkage.cells.get(1);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerMoveEvent.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				resolved = Linkage.keep(1, null, Linkage.failure(ex));
			} catch (LinkageError err) {
				resolved = Linkage.keep(1, null, err);
			}
		}
		return (MethodHandle) resolved.get();
	}

	/**
	 * The standard bootstrap signature: lookup, invoked name and invoked type in, CallSite out.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	/**
	 * Shared pattern of all invoke helpers: link once into the slot, caching a
	 * BootstrapMethodError if linking fails, then call the target. invokeExact needs the exact
	 * static types, hence the casts, and any throwable from the target passes through unchanged.
	 */
	private static MoverType invokeGetType(PlayerMoveEvent self) {
		Linkage resolved = Linkage.cells.get(0);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getTypeMethodType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(0, null, err);
			}
		}
		try {
			return (MoverType) ((CallSite) resolved.get()).getTarget().invokeExact(self);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Must equal the linked target's type exactly, or Linkage.link rejects the call site.
	 */
	private static MethodType getTypeMethodType() {
		return MethodType.methodType(MoverType.class, new Class<?>[] { PlayerMoveEvent.class });
	}

	/**
	 * Writes through the call site in slot 2.
	 */
	private static void invokeSetX(PlayerMoveEvent self, double v) {
		Linkage resolved = Linkage.cells.get(2);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(2, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Shared by the six double-argument helpers in slots 2, 5, 7, 8, 9 and 10.
	 */
	private static MethodType doubleSetterType() {
		return MethodType.methodType(void.class, new Class<?>[] { PlayerMoveEvent.class, double.class });
	}

	/**
	 * Reads through the call site in slot 3.
	 */
	private static double invokeGetX(PlayerMoveEvent self) {
		Linkage resolved = Linkage.cells.get(3);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleGetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(3, null, err);
			}
		}
		try {
			return (double) ((CallSite) resolved.get()).getTarget().invokeExact(self);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Shared by the three double getters in slots 3, 4 and 11.
	 */
	private static MethodType doubleGetterType() {
		return MethodType.methodType(double.class, new Class<?>[] { PlayerMoveEvent.class });
	}

	/**
	 * Reads through the call site in slot 4.
	 */
	private static double invokeGetY(PlayerMoveEvent self) {
		Linkage resolved = Linkage.cells.get(4);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleGetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(4, null, err);
			}
		}
		try {
			return (double) ((CallSite) resolved.get()).getTarget().invokeExact(self);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Writes through the call site in slot 5.
	 */
	private static void invokeSetY(PlayerMoveEvent self, double v) {
		Linkage resolved = Linkage.cells.get(5);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(5, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Constructor-only write through slot 6, linked apart from setType's slot 12 even though both
	 * use the same type.
	 */
	private static void invokeInitType(PlayerMoveEvent self, MoverType v) {
		Linkage resolved = Linkage.cells.get(6);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(6, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Used by slots 6 and 12, the two MoverType writers.
	 */
	private static MethodType typeSetterType() {
		return MethodType.methodType(void.class, new Class<?>[] { PlayerMoveEvent.class, MoverType.class });
	}

	/**
	 * Constructor-only write through slot 7.
	 */
	private static void invokeInitX(PlayerMoveEvent self, double v) {
		Linkage resolved = Linkage.cells.get(7);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(7, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Constructor-only write through slot 8.
	 */
	private static void invokeInitY(PlayerMoveEvent self, double v) {
		Linkage resolved = Linkage.cells.get(8);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(8, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Constructor-only write through slot 9.
	 */
	private static void invokeInitZ(PlayerMoveEvent self, double v) {
		Linkage resolved = Linkage.cells.get(9);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(9, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Writes through the call site in slot 10.
	 */
	private static void invokeSetZ(PlayerMoveEvent self, double v) {
		Linkage resolved = Linkage.cells.get(10);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleSetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(10, null, err);
			}
		}
		try {
			((CallSite) resolved.get()).getTarget().invokeExact(self, v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Reads through the call site in slot 11.
	 */
	private static double invokeGetZ(PlayerMoveEvent self) {
		Linkage resolved = Linkage.cells.get(11);
		if (resolved == null) {
			try {
				resolved = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", doubleGetterType()), null);
			} catch (LinkageError err) {
				resolved = Linkage.keep(11, null, err);
			}
		}
		try {
			return (double) ((CallSite) resolved.get()).getTarget().invokeExact(self);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	public double getZ() {
		return (double) invokeGetZ(this);
	}

	/**
	 * The first argument is Base64-decoded into the data and the second is a repeating key. Each
	 * data character is XORed with key[i % key length], so three data characters with a
	 * two-character key use key characters 0, 1, 0. An empty key with non-empty data throws
	 * ArithmeticException from the modulo.
	 */
	private static String decodeXor(String salt, String content) {
		salt = new String(Base64.getDecoder().decode(salt.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder decoded = new StringBuilder();
		final char[] chars = content.toCharArray();
		int char1 = constants[0];
		final char[] array = salt.toCharArray();
		final int length = array.length;
		// Both counters start at the same constant and advance together, so char1 always tracks
		// the data position.
		int n = constants[0];
		while (isLessThan(n, length)) {
			final char encodedChar = array[n];
			decoded.append((char) (encodedChar ^ chars[char1 % chars.length]));
			++char1;
			++n;
		}
		return String.valueOf(decoded);
	}

	/**
	 * Same argument roles as decryptDes, but the whole digest is the key and the algorithm names
	 * come from the literals.
	 */
	private static String decryptDesEmpty(String secretKey, String encryptedString) {
		try {
			final SecretKeySpec key = new SecretKeySpec(
					MessageDigest.getInstance("").digest(encryptedString.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(secretKey.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Resolves the member described by a lookup entry and binds it to a constant call site
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String invokedName,
			final MethodType invokedType) throws IllegalAccessException, NoSuchMethodException {
		try {
			// An entry splits into the owner class name, the member name, a marker whose length
			// picks the kind of lookup, and either a method descriptor or a lookupTypes index.
			final String[] entry = PlayerMoveEvent.lookupNames[Integer.parseInt(invokedName)]
					.split(PlayerMoveEvent.decodedStrings[PlayerMoveEvent.constants[0]]);
			final Class<?> target = Class.forName(entry[PlayerMoveEvent.constants[0]]);
			final String targetField = entry[PlayerMoveEvent.constants[1]];
			MethodHandle handle = null;
			final int length = entry[PlayerMoveEvent.constants[2]].length();
			// Lengths up to constants[3] mean a method (equal is virtual, shorter is static);
			// longer markers mean a field getter, static getter, setter or static setter.
			if (length <= PlayerMoveEvent.constants[3]) {
				final MethodType handleType = MethodType.fromMethodDescriptorString(
						entry[PlayerMoveEvent.constants[3]], PlayerMoveEvent.class.getClassLoader());
				if (length == PlayerMoveEvent.constants[3]) {
					handle = lookup.findVirtual(target, targetField, handleType);
				} else {
					handle = lookup.findStatic(target, targetField, handleType);
				}
			} else {
				final Class<?> type = PlayerMoveEvent.lookupTypes[Integer.parseInt(entry[PlayerMoveEvent.constants[3]])];
				if (length == PlayerMoveEvent.constants[2]) {
					handle = lookup.findGetter(target, targetField, type);
				} else if (length == PlayerMoveEvent.constants[4]) {
					handle = lookup.findStaticGetter(target, targetField, type);
				} else if (length == PlayerMoveEvent.constants[5]) {
					handle = lookup.findSetter(target, targetField, type);
				} else {
					handle = lookup.findStaticSetter(target, targetField, type);
				}
			}
			// A ConstantCallSite fixes the target, so the handle cached in a slot never changes.
			return new ConstantCallSite(handle);
		} catch (Exception e) {
			e.printStackTrace();
			// The null fails Linkage.link's CallSite check, so the caller caches a
			// BootstrapMethodError for that slot.
			return null;
		}
	}

	public void setType(MoverType type) {
		invokeSetType(this, (MoverType) type);
	}

	static {
		// Order matters: strings are indexed by constants, lookup names copy strings, and
		// initLookupNames also fills lookupTypes.
		initConstants();
		initEncodedStrings();
		initLookupNames();
	}

	/**
	 * Copies decoded strings into the name table the bootstrap method indexes by call-site name,
	 * reordered by the constants.
	 */
	private static void initLookupNames() {
		lookupNames = new String[constants[6]];
		lookupNames[constants[7]] = decodedStrings[constants[1]];
		lookupNames[constants[4]] = decodedStrings[constants[3]];
		lookupNames[constants[2]] = decodedStrings[constants[2]];
		lookupNames[constants[8]] = decodedStrings[constants[4]];
		lookupNames[constants[5]] = decodedStrings[constants[5]];
		lookupNames[constants[3]] = decodedStrings[constants[8]];
		lookupNames[constants[1]] = decodedStrings[constants[7]];
		lookupNames[constants[0]] = decodedStrings[constants[6]];
		initClasses();
	}

	/**
	 * Declared after the static block, but with no initializer, so the array assigned there is
	 * kept.
	 */
	private static String lookupNames[];

	/**
	 * Field types for field lookups, chosen by an entry's numeric fourth part.
	 */
	private static void initClasses() {
		lookupTypes = new Class[constants[3]];
		lookupTypes[constants[1]] = Double.TYPE;
		lookupTypes[constants[0]] = MoverType.class;
	}

	/**
	 * Writes through the call site in slot 12.
	 */
	private static void invokeSetType(PlayerMoveEvent value, MoverType type) {
		Linkage linkage = Linkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = Linkage.keep(12,
						Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeSetterType()), null);
			} catch (LinkageError error) {
				linkage = Linkage.keep(12, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(value, type);
		} catch (Throwable cause) {
			throw Linkage.pass(cause);
		}
	}

}

/*
 * Holds a Value<T> for a GUI component, but the get, set and mode-value accessors reach it through
 * method handles resolved at run time instead of direct field access. The static initializer must
 * run in order: index constants first, then decrypted strings that use them, then handle specs and
 * field types built from those strings. On its first call, each accessor asks bootstrap for a
 * ConstantCallSite built from one spec string and caches the result, or the error, in a shared
 * Linkage cell. Later calls reuse that cell.
 */
package com.alterel.futurex.gui.component;

import com.alterel.futurex.settings.MValue;
import com.alterel.futurex.settings.Value;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class ValueButton<T> extends Component {
	private Value<T> value;
	private static Class[] fieldTypes;
	private static String[] decodedStrings;
	private static String[] handleSpecs;
	/**
	 * Small indices used everywhere in this class; slots 0 to 5 evaluate to 0, 1, 3, 2, 4, 5, for
	 * example slot 4 is 8 ^ 0xC = 4.
	 */
	private static int[] constants;

	public MValue getAsModeValue() {
		// The cast throws ClassCastException if the linked target returns a Value that is not an
		// MValue.
		return ((MValue) linkModeValue(this));
	}

	public Value<T> getValue() {
		return linkValueGet(this);
	}

	public void setValue(Value<T> value) {
		linkValueSet(this, value);
	}

	static {
		// Reordering these calls breaks initialization, because initStrings indexes with constants
		// and initHandleSpecs copies from decodedStrings.
		ValueButton.initConstants();
		ValueButton.initStrings();
		ValueButton.initHandleSpecs();
	}

	private static void initConstants() {
		constants = new int[6];
		constants[0] = -1 & (0x87 ^ 0xA1) & ~(0x52 ^ 0x74);
		constants[1] = " ".length();
		constants[2] = "   ".length();
		constants[3] = "  ".length();
		constants[4] = 8 ^ 0xC;
		constants[5] = 0x43 ^ 0x74 ^ 0x98 ^ 0xAA;
	}

	// Blowfish-decrypts a Base64 string with a key derived from the digest of the given key text
	private static String decrypt(final String s, final String s2) {
		try {
			final SecretKeySpec secretKeySpec = new SecretKeySpec(
					MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher instance = Cipher.getInstance("Blowfish");
			// constants[3] is 2, which is the value of Cipher.DECRYPT_MODE.
			instance.init(ValueButton.constants[3], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Callers receive null, not an exception, so a failed entry surfaces only when it is
			// used.
			return null;
		}
	}

	// Resolves a call site from a handle spec: owner class, member name, descriptor or field type index, and kind
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType)
			throws NoSuchMethodException, IllegalAccessException {
		try {
			// The call-site name string is parsed as an index into handleSpecs, and
			// decodedStrings[0] is the field separator.
			final String[] split = ValueButton.handleSpecs[Integer.parseInt(s)]
					.split(ValueButton.decodedStrings[ValueButton.constants[0]]);
			final Class<?> classIn = Class.forName(split[ValueButton.constants[0]]);
			final String name = split[ValueButton.constants[1]];
			MethodHandle methodHandle = null;
			// The length of the fourth field selects the kind: 2 means a virtual method, under 2 a
			// static method, 3 a getter, 4 a static getter, 5 a setter, and anything else a static
			// setter.
			final int length = split[ValueButton.constants[2]].length();
			if (lessOrEqual(length, ValueButton.constants[3])) {
				final MethodType methodDesc = MethodType.fromMethodDescriptorString(split[ValueButton.constants[3]],
						ValueButton.class.getClassLoader());
				if (equal(length, ValueButton.constants[3])) {
					methodHandle = lookup.findVirtual(classIn, name, methodDesc);
					"".length();
					if (-(0xB0 ^ 0xB5) >= 0) {
						return null;
					}
				} else {
					methodHandle = lookup.findStatic(classIn, name, methodDesc);
				}
				"".length();
				if (null != null) {
					return null;
				}
			} else {
				// fieldTypes has one slot holding Value.class, so the type index in the spec can
				// only be 0.
				final Class typeLookup = ValueButton.fieldTypes[Integer.parseInt(split[ValueButton.constants[3]])];
				if (equal(length, ValueButton.constants[2])) {
					methodHandle = lookup.findGetter(classIn, name, typeLookup);
					"".length();
					if ((1 ^ 5) < "   ".length()) {
						return null;
					}
				} else if (equal(length, ValueButton.constants[4])) {
					methodHandle = lookup.findStaticGetter(classIn, name, typeLookup);
					"".length();
					if (-" ".length() != -" ".length()) {
						return null;
					}
				} else if (equal(length, ValueButton.constants[5])) {
					methodHandle = lookup.findSetter(classIn, name, typeLookup);
					"".length();
					if ((9 ^ 0xD) < 0) {
						return null;
					}
				} else {
					methodHandle = lookup.findStaticSetter(classIn, name, typeLookup);
				}
			}
			return new ConstantCallSite(methodHandle);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A null result here makes Linkage.site fail its CallSite check and rethrow the
			// resulting ClassCastException as BootstrapMethodError.
			return null;
		}
	}

	private static void initStrings() {
		// Three slots (constants[2] is 3): slot 0 holds the separator and slots 1 and 2 hold spec
		// strings.
		ValueButton.decodedStrings = new String[ValueButton.constants[2]];
		ValueButton.decodedStrings[ValueButton.constants[0]] = decrypt("",
				"");
		ValueButton.decodedStrings[ValueButton.constants[1]] = decrypt("",
				"");
		ValueButton.decodedStrings[ValueButton.constants[3]] = decrypt("",
				"");
	}

	private static void initHandleSpecs() {
		ValueButton.handleSpecs = new String[ValueButton.constants[3]];
		ValueButton.handleSpecs[ValueButton.constants[1]] = ValueButton.decodedStrings[ValueButton.constants[1]];
		// Spec "0" therefore comes from decodedStrings[2] and spec "1" from decodedStrings[1].
		ValueButton.handleSpecs[ValueButton.constants[0]] = ValueButton.decodedStrings[ValueButton.constants[3]];
		ValueButton.fieldTypes = new Class[ValueButton.constants[1]];
		ValueButton.fieldTypes[ValueButton.constants[0]] = Value.class;
	}

	private static boolean lessOrEqual(final int n, final int n2) {
		return n <= n2;
	}

	private static boolean equal(final int n, final int n2) {
		return n == n2;
	}

	private static Value linkModeValue(ValueButton me) {
		// Cell 0 is filled once; a cached LinkageError is rethrown by get() on every later call,
		// with no new attempt to link.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null)
			try {
				// site checks that the target type equals valueReturnType(), because invokeExact
				// below needs the exact type (ValueButton)Value.
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", valueReturnType()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(0, null, e);
			}
		try {
			// The (Value) cast and the static type of me give invokeExact the symbolic type
			// (ValueButton)Value, which must match the target exactly.
			return (Value) ((CallSite) linked.get()).getTarget().invokeExact(me);
		} catch (Throwable t) {
			// pass rethrows checked throwables from the target unchanged.
			throw Linkage.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 holds the handle to bootstrap, and all three accessors use it.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null)
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(ValueButton.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException thrown) {
				// The reflective failure is turned into a LinkageError so it can be cached and
				// thrown by get().
				linked = Linkage.keep(1, null, Linkage.failure(thrown));
			} catch (LinkageError e) {
				linked = Linkage.keep(1, null, e);
			}
		return ((MethodHandle) linked.get());
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType valueReturnType() {
		Class<?>[] parameters = { ValueButton.class };
		return MethodType.methodType(Value.class, parameters);
	}

	private static Value linkValueGet(ValueButton me) {
		// Uses the same spec "0" as linkModeValue but its own cell 2, so the two accessors link
		// separately.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null)
			try {
				linked = Linkage.keep(2,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", valueReturnType()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(2, null, e);
			}
		try {
			return (Value) ((CallSite) linked.get()).getTarget().invokeExact(me);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static void linkValueSet(ValueButton me, Value value) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null)
			try {
				// Spec "1" with type (ValueButton, Value)void, the shape invokeExact uses below.
				linked = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", valueSetType()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(3, null, e);
			}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(me, value);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType valueSetType() {
		Class<?>[] parameters = { ValueButton.class, Value.class };
		return MethodType.methodType(Void.TYPE, parameters);
	}

	private static final class Linkage {
		/**
		 * Slots: 0 mode value, 1 bootstrap handle, 2 value getter, 3 value setter.
		 */
		static final AtomicReferenceArray<Linkage> cells;
		final Object value;
		final LinkageError error;

		static {
			cells = new AtomicReferenceArray<Linkage>(4);
		}

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
			// compareAndSet keeps only the first stored entry; a thread that loses a race gets the
			// winner's entry from get(n), so all threads share one link.
			Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
			return Linkage.cells.get(n);
		}

		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		static Object site(final MethodHandle methodHandle, final Object... array) {
			try {
				final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
				if (!(invokeWithArguments instanceof CallSite))
					throw new ClassCastException();
				// array holds (lookup, name, type), so array[2] is the MethodType the caller
				// expects.
				if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2]))
					throw new WrongMethodTypeException();
				return invokeWithArguments;
			} catch (Error error) {
				throw error;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle methodHandle, final Object... array) {
			try {
				if (methodHandle.type().parameterCount() < 2
						|| methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// Passing the result through identity of the class in array[2] checks that it is
				// an instance of that class.
				return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
			} catch (Error error) {
				throw error;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(final ReflectiveOperationException ex) {
			// An existing LinkageError cause is returned as is rather than wrapped.
			if (ex.getCause() instanceof LinkageError)
				return (LinkageError) ex.getCause();
			// The later checks replace this default with the error that matches the specific
			// reflective exception.
			LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException)
				le = new IllegalAccessError(ex.getMessage());
			if (ex instanceof NoSuchMethodException)
				le = new NoSuchMethodError(ex.getMessage());
			if (ex instanceof NoSuchFieldException)
				le = new NoSuchFieldError(ex.getMessage());
			le.initCause(ex.getCause() == null ? ex : ex.getCause());
			return le;
		}

		// Rethrows any throwable without wrapping it
		static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
			// The cast to T is erased, so t is thrown without wrapping; the RuntimeException
			// return type lets callers write throw pass(t).
			throw (T) t;
		}
	}
}

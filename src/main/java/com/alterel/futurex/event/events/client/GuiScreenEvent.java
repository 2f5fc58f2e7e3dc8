/*
 * Stores a GuiScreen on an event and reads and writes it only through cached method-handle call
 * sites whose targets come from decrypted text specs. Static setup fills an integer table,
 * decrypts three strings with MD5-derived keys, and turns two of them into link specs. On first
 * use, the constructor, setScreen and getScreen each invoke bootstrap to resolve a spec into a
 * handle, wrap it in a CallSite and cache it in Linkage.cells. Later calls reuse the cached site
 * or rethrow the cached failure. Displayed and Closed only forward the screen to this constructor.
 */
package com.alterel.futurex.event.events.client;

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

import net.minecraft.client.gui.GuiScreen;

public class GuiScreenEvent extends MinecraftEvent {
	
	/**
	 * Types for field-kind specs, indexed by the numeric spec part; it holds one entry,
	 * GuiScreen.class at index 0.
	 */
	private static Class[] fieldTypes;
	
	/**
	 * Two specs; bootstrap selects one by parsing its name argument, "0" or "1".
	 */
	private static String[] linkSpecs;
	
	private GuiScreen screen;
	
	/**
	 * Three decrypted strings: index 0 is the separator bootstrap splits specs on, and indexes 1
	 * and 2 become linkSpecs 0 and 1.
	 */
	private static String[] encodedStrings;
	
	/**
	 * Index table read by every other static method, so it must be filled first.
	 */
	private static int[] intTable;
	static {
		// The order matters: initStrings indexes intTable, and initLinkSpecs copies from
		// encodedStrings, so any other order hits null arrays.
		GuiScreenEvent.initIntTable();
		GuiScreenEvent.initStrings();
		GuiScreenEvent.initLinkSpecs();
	}
	
	private static void initIntTable() {
		// The final contents are [0, 1, 3, 2, 4, 5, 8]; index 2 holds 3 and index 3 holds 2, which
		// later index arithmetic relies on.
		GuiScreenEvent.intTable = new int[7];
		GuiScreenEvent.intTable[0] = 0;
		GuiScreenEvent.intTable[1] = " ".length();
		GuiScreenEvent.intTable[2] = "   ".length();
		GuiScreenEvent.intTable[3] = "  ".length();
		GuiScreenEvent.intTable[4] = 4;
		GuiScreenEvent.intTable[5] = 5;
		GuiScreenEvent.intTable[6] = 8;
	}
	
	private static boolean notGreaterThan(final int n, final int n2) {
		return n <= n2;
	}
	
	private static void initLinkSpecs() {
		(GuiScreenEvent.linkSpecs = new String[GuiScreenEvent.intTable[3]])[GuiScreenEvent.intTable[0]] = GuiScreenEvent.encodedStrings[GuiScreenEvent.intTable[1]];
		// linkSpecs has length intTable[3] = 2, so only indexes 0 and 1 exist.
		GuiScreenEvent.linkSpecs[GuiScreenEvent.intTable[1]] = GuiScreenEvent.encodedStrings[GuiScreenEvent.intTable[3]];
		final Class[] fieldTypes = new Class[GuiScreenEvent.intTable[1]];
		fieldTypes[GuiScreenEvent.intTable[0]] = GuiScreen.class;
		GuiScreenEvent.fieldTypes = fieldTypes;
	}
	
	public GuiScreenEvent(final GuiScreen guiScreen) {
		// Uses cache slot 0 and spec "0" with a (GuiScreenEvent, GuiScreen)void type.
		linkConstructor(this, guiScreen);
	}
	
	public void setScreen(final GuiScreen guiScreen) {
		linkSetScreen(this, guiScreen);
	}
	
	private static void initStrings() {
		(GuiScreenEvent.encodedStrings = new String[GuiScreenEvent.intTable[2]])[GuiScreenEvent.intTable[0]] = decryptDes("OiNPFZG0EA0=", "IZVGP");
		GuiScreenEvent.encodedStrings[GuiScreenEvent.intTable[1]] = decryptBlowfish("TdR2p5jPml1J2M4FwCkXOJFJNTHNFh7ag5umoYkHqHrN4vC/XSHDSFw5K7tTyX4MkM8f+ash2XpurvHD3ZDCHO7dAvD/5zCe",
				"CEBCl");
		GuiScreenEvent.encodedStrings[GuiScreenEvent.intTable[3]] = decryptBlowfish("5BjMYQ6qU8kPElxYbJeWffy31oMqyy9HbAPSZqmrL4HplTVLVcZiw1X/X5OEkjPwF4UlYZ1zEl13rmdXBCQFxuM1ScLvfA1u",
				"bwZwU");
	}
	
	// The length of the third spec part selects the handle kind: method, getter or setter, virtual or static
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
		try {
			// The spec splits into four parts: index 0 is the class name, 1 the member name, 2 a
			// descriptor or fieldTypes index, and 3 a marker whose length picks the lookup kind.
			final String[] split = GuiScreenEvent.linkSpecs[Integer.parseInt(s)].split(GuiScreenEvent.encodedStrings[GuiScreenEvent.intTable[0]]);
			final Class<?> forName = Class.forName(split[GuiScreenEvent.intTable[0]]);
			final String s2 = split[GuiScreenEvent.intTable[1]];
			MethodHandle methodHandle = null;
			final int length = split[GuiScreenEvent.intTable[2]].length();
			// Marker length at most 2 means a method: length 2 is virtual, and shorter is static.
			if (notGreaterThan(length, GuiScreenEvent.intTable[3])) {
				final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[GuiScreenEvent.intTable[3]], GuiScreenEvent.class.getClassLoader());
				if (equalTo(length, GuiScreenEvent.intTable[3])) {
					methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
					"".length();
					if (((-" ".length() & "   ".length()) != "   ".length())) {
						return null;
					}
				} else {
					methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
				}
				"".length();
				if ((-" ".length() == " ".length()) || (-(0x74 ^ 0x70) >= 0)) {
					return null;
				}
			} else {
				// Field lengths: 3 is a getter, 4 a static getter, 5 a setter, and anything longer
				// a static setter.
				final Class type = GuiScreenEvent.fieldTypes[Integer.parseInt(split[GuiScreenEvent.intTable[3]])];
				if (equalTo(length, GuiScreenEvent.intTable[2])) {
					methodHandle = lookup.findGetter(forName, s2, type);
					"".length();
					if (null != null) {
						return null;
					}
				} else if (equalTo(length, GuiScreenEvent.intTable[4])) {
					methodHandle = lookup.findStaticGetter(forName, s2, type);
					"".length();
					if (((0x20 ^ 0x25 ^ (0x98 ^ 0xa7)) <= -" ".length())) {
						return null;
					}
				} else if (equalTo(length, GuiScreenEvent.intTable[5])) {
					methodHandle = lookup.findSetter(forName, s2, type);
					"".length();
					if ((0x97 ^ 0x9c ^ (0xab ^ 0xa8)) < "  ".length()) {
						return null;
					}
				} else {
					methodHandle = lookup.findStaticSetter(forName, s2, type);
				}
			}
			return new ConstantCallSite(methodHandle);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public GuiScreen getScreen() {
		return linkGetScreen(this);
	}
	
	private static boolean equalTo(final int n, final int n2) {
		return n == n2;
	}
	
	private static String decryptBlowfish(final String s, final String s2) {
		try {
			// Blowfish accepts the full 16-byte MD5 digest of the key text as its key.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher instance = Cipher.getInstance("Blowfish");
			// intTable[3] is 2, the value of Cipher.DECRYPT_MODE.
			instance.init(GuiScreenEvent.intTable[3], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	private static String decryptDes(final String s, final String s2) {
		try {
			// DES needs an 8-byte key, so the 16-byte digest is cut to intTable[6] = 8 bytes.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), GuiScreenEvent.intTable[6]), "DES");
			final Cipher instance = Cipher.getInstance("DES");
			instance.init(GuiScreenEvent.intTable[3], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/* Lazily linked call sites for the screen field accessors */

	private static void linkConstructor(GuiScreenEvent obj, GuiScreen guiScreen) {
	  // A null cell means not yet linked; racing threads may both bootstrap, but keep stores only
	  // the first result.
	  GuiScreenEvent.Linkage cell = Linkage.cells.get(0);
	  if (cell == null) {
	    try {
	      cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", setterType()), null);
	    } catch (LinkageError linkErr) {
	      // The failure is cached, so every later call rethrows the same error instead of
	      // retrying.
	      cell = Linkage.keep(0, null, linkErr);
	    }
	  }
	  try {
	    ((CallSite) cell.get()).getTarget().invokeExact(obj, guiScreen);
	  } catch (Throwable t) {
	    // Rethrows the target's own exception unchanged, checked or not.
	    throw Linkage.pass(t);
	  }
	}

	private static MethodHandle bootstrapHandle() {
	  // Slot 1 caches the handle to bootstrap, shared by all three link methods.
	  GuiScreenEvent.Linkage cell = Linkage.cells.get(1);
	  if (cell == null) {
	    try {
	      MethodHandle mh = MethodHandles.lookup().findStatic(GuiScreenEvent.class, "bootstrap", bootstrapType());
	      cell = Linkage.keep(1, mh, null);
	    } catch (ReflectiveOperationException refErr) {
	      // Reflective lookup errors are converted to matching LinkageErrors so they fit the
	      // cell's error field.
	      cell = Linkage.keep(1, null, Linkage.failure(refErr));
	    } catch (LinkageError linkErr) {
	      cell = Linkage.keep(1, null, linkErr);
	    }
	  }
	  return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
	  return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType setterType() {
	  return MethodType.methodType(void.class, new Class<?>[] { GuiScreenEvent.class, GuiScreen.class });
	}

	private static void linkSetScreen(GuiScreenEvent obj, GuiScreen guiScreen) {
	  // Slot 2 is a separate cache that uses the same spec "0" and type as the constructor.
	  GuiScreenEvent.Linkage cell = Linkage.cells.get(2);
	  if (cell == null) {
	    try {
	      cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", setterType()), null);
	    } catch (LinkageError linkErr) {
	      cell = Linkage.keep(2, null, linkErr);
	    }
	  }
	  try {
	    ((CallSite) cell.get()).getTarget().invokeExact(obj, guiScreen);
	  } catch (Throwable t) {
	    throw Linkage.pass(t);
	  }
	}

	private static MethodType getterType() {
	  return MethodType.methodType(GuiScreen.class, new Class<?>[] { GuiScreenEvent.class });
	}

	private static GuiScreen linkGetScreen(GuiScreenEvent obj) {
	  // Slot 3 uses spec "1"; the site's target must return GuiScreen, or site throws
	  // WrongMethodTypeException.
	  GuiScreenEvent.Linkage cell = Linkage.cells.get(3);
	  if (cell == null) {
	    try {
	      cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", getterType()), null);
	    } catch (LinkageError linkErr) {
	      cell = Linkage.keep(3, null, linkErr);
	    }
	  }
	  try {
	    return (GuiScreen) ((CallSite) cell.get()).getTarget().invokeExact(obj);
	  } catch (Throwable t) {
	    throw Linkage.pass(t);
	  }
	}

	private static final class Linkage {

		/**
		 * Slots: 0 is the constructor, 1 the bootstrap handle, 2 setScreen and 3 getScreen.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
	    }

		static Linkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored result; returning cells.get gives losers
			// the winner's entry.
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
	    }

		Object get() {
			// A recorded error is thrown on every access, never cleared.
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrapper, Object... args) {
			try {
				Object value = bootstrapper.invokeWithArguments(args);
				if (!(value instanceof CallSite)) throw new ClassCastException();
				// args[2] is the requested MethodType, so a bootstrap handle of another shape is
				// refused.
				if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return value;
			} catch (Error e) {
				// Errors such as LinkageError pass through; anything else, including the
				// ClassCastException above, becomes a BootstrapMethodError.
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrapper, Object... args) {
			try {
				// The bootstrapper must take a Lookup first and at least two parameters.
				if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// Passes the bootstrap result through an identity handle of type args[2], which
				// converts it to that type.
				return MethodHandles.identity((Class) args[2]).invoke(bootstrapper.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException error) {
			// An existing LinkageError cause is returned as is.
			if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
			LinkageError lerror = new IncompatibleClassChangeError(error.getMessage());
			// Later checks override earlier ones, so the most specific error type wins; the base
			// case is IncompatibleClassChangeError.
			if (error instanceof IllegalAccessException) lerror = new IllegalAccessError(error.getMessage());
			if (error instanceof NoSuchMethodException) lerror = new NoSuchMethodError(error.getMessage());
			if (error instanceof NoSuchFieldException) lerror = new NoSuchFieldError(error.getMessage());
			lerror.initCause(error.getCause() == null ? error : error.getCause());
			return lerror;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			// Throws any Throwable without a checked declaration; the RuntimeException return type
			// lets callers write throw pass(t).
			throw (T) t;
		}
	}

	/**
	 * Marker subclass that only forwards the screen to the linked constructor.
	 */
	public static class Displayed extends GuiScreenEvent {
		
		public Displayed(final GuiScreen screen) {
			super(screen);
		}
	}
	
	/**
	 * Marker subclass that forwards the screen like Displayed does.
	 */
	public static class Closed extends GuiScreenEvent {
		
		public Closed(final GuiScreen screen) {
			super(screen);
		}
	}
}

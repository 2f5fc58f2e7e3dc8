/*
 * Abstract base for GUI components: it holds placement, size, a parent panel, toggle and extended
 * flags, a font renderer and a client reference. Subclasses implement render and mouseClicked, and
 * may override the two empty input hooks. solvePos and the constructor do their work through
 * static link helpers. Each helper resolves a method handle from the linkNames table on first use,
 * caches it in its own Linkage cell, then invokes it. The static initializer builds the constants,
 * strings and linkNames tables in that order, because each table is indexed by or copied from the
 * one before.
 */
package com.alterel.futurex.gui.component;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.gui.Panel;
import com.alterel.futurex.gui.font.CFontRenderer;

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

public abstract class Component {
   
   /**
    * Public and unencapsulated, so panels and subclasses read and write these directly.
    */
   public int x, y, width, height;
   public Panel father;
   public boolean isToggled, isExtended;
   
   public CFontRenderer font;
   public Minecraft mc;
   
   /**
    * Each step passes this component to a (Component)Panel helper, passes that Panel to a
    * (Panel)int helper, and feeds the int with this component to a (Component,int)void helper. The
    * two chains use separate cache cells (3, 2, 0 and 6, 5, 4), so each resolves its own call
    * sites.
    */
   public void solvePos() {
	Component.this.linkSetY((Component.this), ( Component.this.linkPanelY(linkParent((Component.this)))));
      Component.this.linkSetX((Component.this), ( Component.this.linkPanelX(linkParentAlt(Component.this))));
   }
   
   
   	
	/**
	 * A no-argument helper yields a FutureX, which feeds a (FutureX)CFontRenderer helper whose
	 * result goes to a (Component,CFontRenderer)void helper. A no-argument Minecraft helper then
	 * feeds a (Component,Minecraft)void helper. A resolution failure is cached and rethrown, so
	 * every later construction fails the same way.
	 */
	public Component() {
		Component.this.linkSetFont((Component.this), ( Component.this.linkFontFromFutureX(linkFutureX())));
		Component.this.linkSetMc((Component.this), ( Component.this.linkMinecraft()));
	}

	public abstract void render(int mouseX, int mouseY, float partialTicks);
	
	public abstract boolean mouseClicked(int mouseX, int mouseY, int mouseButton);
	
	/**
	 * Empty by default so subclasses that ignore releases need not override it.
	 */
	public void mouseReleased(int mouseX, int mouseY, int state) {}
	
	public void keyTyped(char typedChar, int keyCode) {}
	
	/**
	 * Filled once by initStrings; its length and slot positions come from the constants table, so
	 * constants must already exist.
	 */
	private static String[] strings;
	
	/**
	 * Hashes the UTF-8 key text and copies the digest to constants[10] bytes, with Arrays.copyOf
	 * truncating or zero-padding. It Base64-decodes the input, runs it through a DES cipher in
	 * mode constants[3], and reads the output as UTF-8.
	 */
	private static String decryptDes(String obj, String key) {
		try {
			SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// constants[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[3], sks);
			return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Twelve small ints used as array indexes, array lengths and mode values throughout the class;
	 * initConstants must run before anything reads them.
	 */
	private static int[] constants;

	private static void initConstants() {
		Component.constants = new int[12];
		Component.constants[0] = ((0xbd ^ 0xaf) & ~(0x4c ^ 0x5e));
		// Slots 1, 3 and 2 are string lengths, giving 1, 2 and 3 respectively.
		Component.constants[1] = " ".length();
		Component.constants[2] = "   ".length();
		Component.constants[3] = "  ".length();
		Component.constants[4] = 86 + 145 - 144 + 65 ^ 2 + 16 - -67 + 71;
		Component.constants[5] = 0x68 ^ 6 ^ (0x71 ^ 0x1a);
		Component.constants[6] = 0x74 ^ 0x61 ^ (0x38 ^ 0x27);
		Component.constants[7] = 121 + 113 - 145 + 81 ^ 76 + 144 - 90 + 33;
		Component.constants[8] = 105 + 28 - 127 + 129 ^ 111 + 94 - 179 + 103;
		Component.constants[9] = 0x6a ^ 0x1f ^ (0xe9 ^ 0x9b);
		Component.constants[10] = 0x4f ^ 0x22 ^ (0x1f ^ 0x7a);
		Component.constants[11] = 0x85 ^ 0xa2 ^ (0x12 ^ 0x3e);
	}

	/**
	 * Follows decryptDes but uses the whole digest, untruncated, as the key bytes and names the
	 * algorithms directly; it likewise prints the error and returns null on any failure.
	 */
	private static String decryptDesEmpty(String obj, String key) {
		try {
			SecretKeySpec sks = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[3], sks);
			return new String(cipher.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each decoded result is stored at the slot a constants entry names. Slot order differs from
	 * call order, so the index expression, not the line's position, decides where each value
	 * lands.
	 */
	private static void initStrings() {
		Component.strings = new String[constants[11]];
		Component.strings[constants[0]] = decryptDesEmpty("", "");
		Component.strings[constants[1]] = decryptDesEmpty("",
				"");
		Component.strings[constants[3]] = decryptDes("", "");
		Component.strings[constants[2]] = decryptDes("", "");
		Component.strings[constants[4]] = decryptDes("", "");
		Component.strings[constants[5]] = decryptXor("", "");
		Component.strings[constants[8]] = decryptXor("", "");
		Component.strings[constants[9]] = decryptXor("", "");
		Component.strings[constants[10]] = decryptDesEmpty("", "");
		Component.strings[constants[7]] = decryptDesEmpty("", "");
		Component.strings[constants[6]] = decryptXor("", "");
	}

	/**
	 * Base64-decodes the input to UTF-8 text, then XORs each character with a key character. The
	 * key index starts at constants[0] and wraps modulo the key length. With a two-character key,
	 * successive characters alternate between the two key characters.
	 */
	private static String decryptXor(String obj, String key) {
		obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] array = key.toCharArray();
		int n = constants[0];
		for (final char c : obj.toCharArray()) {
			sb.append((char) (c ^ array[n % array.length]));
			++n;
		}
		return String.valueOf(sb);
	}

	/**
	 * Each entry is a descriptor that bootstrap splits into a class name, a member name, a kind
	 * marker read by its length, and either a method descriptor or a linkTypes index.
	 */
	private static String[] linkNames;
	/**
	 * Field types that bootstrap picks by the numeric fourth part of a descriptor when the entry
	 * is a field access.
	 */
	private static Class<?>[] linkTypes;

	/**
	 * Copies decoded strings into linkNames slots through constants-indexed pairs, so it must run
	 * after initStrings. linkTypes is sized by constants[4], and four slots are filled with the
	 * field types the link descriptors can refer to.
	 */
	private static void initLinkNames() {
		Component.linkNames = new String[constants[6]];
		Component.linkNames[constants[3]] = strings[constants[1]];
		Component.linkNames[constants[7]] = strings[constants[3]];
		Component.linkNames[constants[2]] = strings[constants[2]];
		Component.linkNames[constants[4]] = strings[constants[4]];
		Component.linkNames[constants[0]] = strings[constants[5]];
		Component.linkNames[constants[8]] = strings[constants[8]];
		Component.linkNames[constants[5]] = strings[constants[9]];
		Component.linkNames[constants[9]] = strings[constants[10]];
		Component.linkNames[constants[1]] = strings[constants[7]];
		Component.linkNames[constants[10]] = strings[constants[6]];
		Component.linkTypes = new Class[constants[4]];
		Component.linkTypes[constants[1]] = Minecraft.class;
		Component.linkTypes[constants[3]] = Panel.class;
		Component.linkTypes[constants[0]] = CFontRenderer.class;
		Component.linkTypes[constants[2]] = Integer.TYPE;
	}

	private static boolean intLess(int n, int n2) {
		return n < n2;
	}

	/**
	 * Plain comparisons that bootstrap uses to branch on the kind marker's length.
	 */
	private static boolean intEquals(int n, int n2) {
		return n == n2;
	}

	private static boolean intLessOrEqual(int n, int n2) {
		return n <= n2;
	}

	// Resolves the linkNames entry at index s into a method or field handle; the length of the
	// third part selects virtual/static method or getter/setter access.
	private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType)
			throws NoSuchMethodException, IllegalAccessException {
		try {
			// s is the decimal index into linkNames; a non-numeric or out-of-range s ends in the
			// catch below.
			final String s2 = linkNames[Integer.parseInt(s)];
			// The separator is itself a decoded string, strings[constants[0]], so the descriptor
			// layout depends on that value.
			final String[] split = s2.split(strings[constants[0]]);
			final Class c = Class.forName(split[constants[0]]);
			final String s3 = split[constants[1]];
			MethodHandle methodHandle = null;
			final int length = split[constants[2]].length();
			// With constants[3] being 2, a marker of length 2 picks findVirtual and a shorter one
			// picks findStatic. Both parse the fourth part as a method descriptor using this
			// class's loader.
			if (intLessOrEqual(length, constants[3])) {
				final MethodType fromMethodDescriptorString = MethodType
						.fromMethodDescriptorString(split[constants[3]], Component.class.getClassLoader());
				if (intEquals(length, constants[3])) {
					methodHandle = lookup.findVirtual(c, s3, fromMethodDescriptorString);
				} else {
					methodHandle = lookup.findStatic(c, s3, fromMethodDescriptorString);
				}
			} else {
				// Markers longer than 2 mean field access, and the fourth part indexes linkTypes.
				// Length 3 (constants[2]) gives an instance getter; lengths matching constants[4]
				// or constants[5] give a static getter or an instance setter; any other length
				// gives a static setter.
				final Class clazz = linkTypes[Integer.parseInt(split[constants[3]])];
				if (intEquals(length, constants[2])) {
					methodHandle = lookup.findGetter(c, s3, clazz);
				} else if (intEquals(length, constants[4])) {
					methodHandle = lookup.findStaticGetter(c, s3, clazz);
				} else if (intEquals(length, constants[5])) {
					methodHandle = lookup.findSetter(c, s3, clazz);
				} else {
					methodHandle = lookup.findStaticSetter(c, s3, clazz);
				}
			}
			// A ConstantCallSite fixes the target permanently, which matches the once-only caching
			// in Linkage.
			return new ConstantCallSite(methodHandle);
		} catch (Exception ex) {
			// The failure is printed and a null call site is returned. createSite then finds null
			// is not a CallSite, throws ClassCastException, and wraps it in BootstrapMethodError.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * One cache cell per link helper, holding either the resolved object or the LinkageError from
	 * resolving it, so failures are remembered as firmly as successes.
	 */
	private static final class Linkage {
		final static AtomicReferenceArray<Linkage> cells;
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet installs only into an empty slot, then the slot is reread. Racing threads
		 * therefore all use the first cell stored, and any later value is discarded.
		 */
		static Linkage keep(final int n, final Object value, final LinkageError error) {
			Linkage.cells.compareAndSet(n, null, new Linkage(value, error));
			return Linkage.cells.get(n);
		}

		/**
		 * Rethrows the stored error on every call, so a slot that failed once fails identically
		 * each time.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Invokes the bootstrap handle with lookup, name and type, then requires a CallSite whose
		 * target type equals the requested type in array[2]. Errors pass through unchanged; any
		 * other throwable becomes a BootstrapMethodError.
		 */
		static Object createSite(final MethodHandle methodHandle, final Object... array) {
			try {
				final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
				if (!(invokeWithArguments instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
					throw new WrongMethodTypeException();
				}
				return invokeWithArguments;
			} catch (Error error) {
				throw error;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a handle whose first parameter is Lookup, with at least two parameters. It
		 * invokes the handle and passes the result through an identity handle of the class in
		 * array[2], which casts the value or rejects it.
		 */
		static Object createConstant(final MethodHandle methodHandle, final Object... array) {
			try {
				if (methodHandle.type().parameterCount() < 2
						|| methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
			} catch (Error error) {
				throw error;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Returns an existing LinkageError cause as is. Otherwise IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
		 * anything else to IncompatibleClassChangeError. The cause is set to the inner cause if
		 * present, else to the exception itself.
		 */
		static LinkageError failure(final ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause((ex.getCause() == null) ? ex : ex.getCause());
			return error;
		}

		/**
		 * Throws any Throwable, checked ones included, unwrapped by an unchecked cast to the type
		 * parameter. The RuntimeException return type only lets callers write throw for flow
		 * analysis; it never returns.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
			throw (T) t;
		}

		static {
			// Twelve cells, indexes 0 to 11, one per link helper below; cell 1 holds the bootstrap
			// handle itself.
			cells = new AtomicReferenceArray<Linkage>(12);
		}
	}

	/**
	 * Type (Component,int)void, shared by the call sites in cells 0 and 4.
	 */
	private static MethodType linkVoidComponentInt() {
		final Class<?>[] array = new Class[2];
		array[0] = Component.class;
		array[1] = Integer.TYPE;
		return MethodType.methodType(Void.TYPE, array);
	}

	/**
	 * On first use it resolves cell 0 through linkBootstrap and createSite, caching the
	 * LinkageError instead if resolution fails. It then calls the site's target with invokeExact,
	 * so the static argument types must match the site type exactly.
	 */
	private static void linkSetY(final Component component, final int n) {
		Linkage keep = Linkage.cells.get(0);
		if (keep == null) {
			try {
				keep = Linkage.keep(0, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkVoidComponentInt()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(0, (Object) null, linkageError);
			}
		}
		try {
			((CallSite) keep.get()).getTarget().invokeExact( component, n);
		} catch (Throwable t) {
			// Rethrows whatever the target threw, unchanged.
			throw Linkage.pass(t);
		}
	}

	/**
	 * Caches in cell 1 a handle to a static method of this class that has bootstrap's type.
	 * Reflective failures go through Linkage.failure, so they are cached as LinkageErrors too.
	 */
	private static MethodHandle linkBootstrap() {
		Linkage keep = Linkage.cells.get(1);
		if (keep == null) {
			try {
				keep = Linkage.keep(1, MethodHandles.lookup().findStatic(Component.class, "",
						linkBootstrapType()), (LinkageError) null);
			} catch (ReflectiveOperationException cause) {
				keep = Linkage.keep(1, (Object) null, Linkage.failure(cause));
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(1, (Object) null, linkageError);
			}
		}
		return (MethodHandle) keep.get();
	}

	private static MethodType linkBootstrapType() {
		final Class<?>[] array = new Class[3];
		array[0] = MethodHandles.Lookup.class;
		array[1] = String.class;
		array[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, array);
	}

	private static MethodType linkIntPanel() {
		final Class<?>[] array = new Class[1];
		array[0] = Panel.class;
		return MethodType.methodType(Integer.TYPE, array);
	}

	/**
	 * Same pattern in cell 2, typed (Panel)int; the (int) cast on invokeExact is what makes the
	 * call-site return type match.
	 */
	private static int linkPanelY(final Panel panel) {
		Linkage keep = Linkage.cells.get(2);
		if (keep == null) {
			try {
				keep = Linkage.keep(2, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkIntPanel()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(2, (Object) null, linkageError);
			}
		}
		try {
			return (int) ((CallSite) keep.get()).getTarget().invokeExact(panel);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType linkPanelComponent() {
		final Class<?>[] array = new Class[1];
		array[0] = Component.class;
		return MethodType.methodType(Panel.class, array);
	}

	/**
	 * Cell 3, typed (Component)Panel; the Panel cast is needed for invokeExact to match.
	 */
	private static Panel linkParent(final Component component) {
		Linkage keep = Linkage.cells.get(3);
		if (keep == null) {
			try {
				keep = Linkage.keep(3, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkPanelComponent()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(3, (Object) null, linkageError);
			}
		}
		try {
			return (Panel) ((CallSite) keep.get()).getTarget().invokeExact(component);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 4, with the same type as cell 0 but its own call site and descriptor.
	 */
	private static void linkSetX(final Component component, final int n) {
		Linkage keep = Linkage.cells.get(4);
		if (keep == null) {
			try {
				keep = Linkage.keep(4, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkVoidComponentInt()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(4, (Object) null, linkageError);
			}
		}
		try {
			((CallSite) keep.get()).getTarget().invokeExact(component, n);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 5, the second (Panel)int site, used by the x step of solvePos.
	 */
	private static int linkPanelX(final Panel panel) {
		Linkage keep = Linkage.cells.get(5);
		if (keep == null) {
			try {
				keep = Linkage.keep(5, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkIntPanel()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(5, (Object) null, linkageError);
			}
		}
		try {
			return (int) ((CallSite) keep.get()).getTarget().invokeExact(panel);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 6, the second (Component)Panel site, feeding linkPanelX in solvePos.
	 */
	private static Panel linkParentAlt(final Component component) {
		Linkage keep = Linkage.cells.get(6);
		if (keep == null) {
			try {
				keep = Linkage.keep(6, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkPanelComponent()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(6, (Object) null, linkageError);
			}
		}
		try {
			return (Panel) ((CallSite) keep.get()).getTarget().invokeExact(component);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType linkVoidComponentFont() {
		final Class<?>[] array = new Class[2];
		array[0] = Component.class;
		array[1] = CFontRenderer.class;
		return MethodType.methodType(Void.TYPE, array);
	}

	/**
	 * Cell 7, typed (Component,CFontRenderer)void and used once per construction.
	 */
	private static void linkSetFont(final Component component, final CFontRenderer cFontRenderer) {
		Linkage keep = Linkage.cells.get(7);
		if (keep == null) {
			try {
				keep = Linkage.keep(7, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkVoidComponentFont()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(7, (Object) null, linkageError);
			}
		}
		try {
			((CallSite) keep.get()).getTarget().invokeExact(component, cFontRenderer);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType linkFontFromFutureXType() {
		final Class<?>[] array = new Class[1];
		array[0] = FutureX.class;
		return MethodType.methodType(CFontRenderer.class, array);
	}

	/**
	 * Cell 8, typed (FutureX)CFontRenderer; it takes the FutureX produced by the cell 9 helper.
	 */
	private static CFontRenderer linkFontFromFutureX(final FutureX futureX) {
		Linkage keep = Linkage.cells.get(8);
		if (keep == null) {
			try {
				keep = Linkage.keep(8, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkFontFromFutureXType()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(8, (Object) null, linkageError);
			}
		}
		try {
			return (CFontRenderer) ((CallSite) keep.get()).getTarget().invokeExact(futureX);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType linkFutureXType() {
		final Class<?>[] array = new Class[0];
		return MethodType.methodType(FutureX.class, array);
	}

	/**
	 * Cell 9 takes no arguments, so the descriptor it resolves must describe a static method or
	 * static getter.
	 */
	private static FutureX linkFutureX() {
		Linkage keep = Linkage.cells.get(9);
		if (keep == null) {
			try {
				keep = Linkage.keep(9, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkFutureXType()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(9, (Object) null, linkageError);
			}
		}
		try {
			return (FutureX) ((CallSite) keep.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType linkVoidComponentMc() {
		final Class<?>[] array = new Class[2];
		array[0] = Component.class;
		array[1] = Minecraft.class;
		return MethodType.methodType(Void.TYPE, array);
	}

	/**
	 * Cell 10, typed (Component,Minecraft)void, the second step of the constructor.
	 */
	private static void linkSetMc(final Component component, final Minecraft minecraft) {
		Linkage keep = Linkage.cells.get(10);
		if (keep == null) {
			try {
				keep = Linkage.keep(10, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkVoidComponentMc()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(10, (Object) null, linkageError);
			}
		}
		try {
			((CallSite) keep.get()).getTarget().invokeExact(component, minecraft);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType linkMinecraftType() {
		final Class<?>[] array = new Class[0];
		return MethodType.methodType(Minecraft.class, array);
	}

	/**
	 * Cell 11 also takes no arguments and returns the Minecraft value the constructor passes to
	 * the cell 10 helper.
	 */
	private static Minecraft linkMinecraft() {
		Linkage keep = Linkage.cells.get(11);
		if (keep == null) {
			try {
				keep = Linkage.keep(11, Linkage.createSite(linkBootstrap(), MethodHandles.lookup(), "",
						linkMinecraftType()), (LinkageError) null);
			} catch (LinkageError linkageError) {
				keep = Linkage.keep(11, (Object) null, linkageError);
			}
		}
		try {
			return (Minecraft) ((CallSite) keep.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	static {
		// Order matters: strings are indexed by constants, linkNames copies strings, and bootstrap
		// reads linkNames when a helper is first called.
		initConstants();
		initStrings();
		initLinkNames();
	}
}

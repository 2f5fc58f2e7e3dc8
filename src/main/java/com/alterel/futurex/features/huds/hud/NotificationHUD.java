/*
 * Renders the current notifications as a stack of rows and resizes the module to fit them. On each
 * onRender call it first removes notifications whose timer has passed the dead-time setting. For
 * each remaining one it draws a background box, a bar whose right edge comes from getUnitOffset,
 * and a text label. It then sets width and height from the widest row and the row count, or from
 * fallbacks when either would be zero. Every outside call goes through a static wrapper that links
 * a call site on first use through bootstrap and caches the site, or the linkage error, in a
 * Linkage cell. The static initializer must fill ints, then strings, then callSiteNames, because
 * each later table is indexed by the earlier ones.
 */
package com.alterel.futurex.features.huds.hud;

import com.alterel.futurex.client.NotificationManager;
import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.gui.font.CFontRenderer;
import com.alterel.futurex.settings.IValue;
import com.alterel.futurex.utils.Timer;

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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@HUDModule.Info(name = "Notification", x = 200, y = 200, width = 100, height = 100)
public class NotificationHUD extends HUDModule {
	@Override
	public void onRender() {
		// maxWidth only grows inside the loop, so it ends as the larger of this start value and
		// the widest row of label width plus ints[3].
		int maxWidth = ints[0];
		int posX = getPosX(this);
		int posY = getPosY(this);

		// Expired entries are pruned before the loop, so they are neither drawn nor counted in the
		// height below. The predicate takes the dead-time setting's Integer value, unboxes it to
		// int and widens it to double for isExpired, and hands each unit's timer to the same call.
		// A ClassCastException here means the setting did not hold an Integer.
		removeIf(getNotifications(), v -> isExpired(getUnitTimer2((NotificationManager.NotificationUnit) v), unboxInt3((Integer) getValueObject3(getDeadTime3(this)))));

		// The loop walks the list through hasNext and nextElement rather than a for-each loop, so
		// the iterator, test and fetch each go through their own linked cell.
		Iterator iterator = iteratorOf(getNotifications2());
		while (isNonZero(hasNext(iterator) ? 1 : 0)) {
			NotificationManager.NotificationUnit unit = (NotificationManager.NotificationUnit) nextElement(iterator);
			// Width is measured once for the comparison and again, through separate cells, for the
			// assignment. If the label can change between the two calls, the stored width is the
			// second measurement.
			if (greaterThan(getStringWidthPlain(getFontRenderer2(this), getUnitLabel2(this, unit)) + ints[3], maxWidth)) {
				maxWidth = getStringWidth2(getFontRenderer3(this), getUnitLabel3(this, unit)) + ints[3];
			}

			// The background box runs from posX to posX plus label width plus ints[3], and down
			// one row height (font height times ints[4]), filled with the packed colour ints[5].
			drawRect(posX, posY, posX + getStringWidth3(getFontRenderer4(this), getUnitLabel4(this, unit)) + ints[3], posY + getFontHeight(getFontRenderer5(this)) * ints[4], ints[5]);
			// The bar is the bottom ints[6] pixels of the row. Its right edge is posX plus the
			// unit's offset, truncated from double to int, so an offset of 37.9 ends the bar 37
			// pixels from the left.
			drawRect2(posX, posY + getFontHeight2(getFontRenderer6(this)) * ints[4] - ints[6], (int) (posX + getUnitOffset(this, unit)), posY + getFontHeight3(getFontRenderer7(this)) * ints[4], getColorRgb(new Color(ints[7], ints[8], ints[9])));
			// Text starts ints[6] pixels right of the row edge and ints[10] pixels below its top.
			// The colour has equal red, green and blue components, all taken from ints[9].
			drawString(getFontRenderer8(this), getUnitLabel5(this, unit), posX + ints[6], posY + ints[10], getColorRgb2(new Color(ints[9], ints[9], ints[9])));

			// Each row takes the same height as the box drawn above, which keeps boxes and text
			// aligned as rows stack downward.
			posY += getFontHeight4(getFontRenderer9(this)) * ints[4];
		}

		// A zero width is replaced with ints[11], so the module never reports zero width, even
		// when the list is empty and the start value is zero.
		width = isNonZero(maxWidth) ? maxWidth : ints[11];
		// The count comes from the list after pruning, so the height matches the number of rows
		// just drawn, provided the three getNotifications cells return the same list.
		int temp = getFontHeight5(getFontRenderer10(this)) * ints[4] * getSize(getNotifications3());

		// As with width, a zero height, for instance from an empty list, falls back to ints[12].
		height = isNonZero(temp) ? temp : ints[12];
	}

	/**
	 * Returns the row width scaled by the fraction of lifetime left: (labelWidth + ints[3]) *
	 * (deadTime - elapsed) / deadTime. Because elapsed is a long, the product and quotient are
	 * long integer arithmetic, truncated before widening to double. For example, with a row width
	 * of 100, a dead time of 2000 and 501 elapsed, the result is 149900 / 2000 = 74, not 74.95. A
	 * dead time of zero throws ArithmeticException, and an elapsed time past the dead time gives a
	 * negative result.
	 */
	public double getRate(NotificationManager.NotificationUnit unit) {
		return (getStringWidth(getFontRenderer(this), getUnitLabel(this, unit)) + ints[3]) * (unboxInt((Integer) getValueObject(getDeadTime(this))) - getElapsed(getUnitTimer(unit))) / unboxInt2((Integer) getValueObject2(getDeadTime2(this)));
	}

	/**
	 * Builds the label as module name, a table string, the separator char, then a second table
	 * string. The flagged branch takes its strings from ints[6] and ints[4], the other branch from
	 * ints[13] and ints[3]. Each branch runs through its own set of call-site cells, so the two
	 * chains are linked independently even though their shapes match.
	 */
	public String getUnitString(NotificationManager.NotificationUnit unit) {
		if (isNonZero(isUnitFlagged(unit) ? 1 : 0)) {
			return finishString(appendSuffix(appendSeparator(appendPrefix(appendModuleName(new StringBuilder(), getModuleName(getUnitModule(unit))), strings[ints[6]]), getSeparator()), strings[ints[4]]));
		} else {
			return finishStringPlain(appendSuffixPlain(appendSeparatorPlain(appendPrefixPlain(appendModuleNamePlain(new StringBuilder(), getModuleNamePlain(getUnitModulePlain(unit))), strings[ints[13]]), getSeparatorPlain()), strings[ints[3]]));
		}
	}

	/**
	 * Setting created and handed to setDeadTime in the constructor. The getDeadTime wrappers take
	 * this instance and return an IValue, whose Integer value onRender and getRate treat as the
	 * notification lifetime.
	 */
	IValue deadTime;

	/**
	 * Shared numeric table filled once by initInts. It supplies layout numbers, colours, cipher
	 * parameters and every index into strings, callSiteNames and classes, so changing any entry
	 * shifts all of those lookups.
	 */
	private static int[] ints;

	/**
	 * strings holds the decoded text table. callSiteNames holds, per call-site number, the
	 * separator-joined descriptor that bootstrap splits into owner, member, kind and type.
	 */
	private static String[] strings, callSiteNames;

	/**
	 * Field types for bootstrap's getter and setter branches, selected by a decimal index stored
	 * in the descriptor's type field.
	 */
	private static Class[] classes;

	public NotificationHUD() {
		// Creates the setting from a table name and three ints passed in createValue's parameter
		// order (value, min, max), then stores it through the linked setDeadTime site. Both calls
		// link their cells on first construction.
		setDeadTime(this, createValue(this, strings[ints[0]], ints[1], ints[0], ints[2]));
	}

	static {
		// Order matters: initStrings indexes by ints and reads ints inside the decoders, and
		// initCallSiteNames copies from strings. Any exception escaping here surfaces as
		// ExceptionInInitializerError and leaves the class unusable.
		initInts();
		initStrings();
		initCallSiteNames();
	}

	/**
	 * Hashes the key's UTF-8 bytes, keeps the first ints[19] bytes of the digest as a DES key, and
	 * runs the cipher in mode ints[4] over the Base64-decoded input, returning UTF-8 text.
	 * Arrays.copyOf pads with zero bytes if the digest is shorter. Any exception, including bad
	 * Base64 or padding, is printed and yields null, which leaves that table slot null.
	 */
	private static String decryptDes(String str, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[19]), "DES");
			Cipher des = Cipher.getInstance("DES");
			des.init(ints[4], keySpec);

			return new String(des.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * Same flow as decryptDes, but the whole digest becomes the key and the algorithm names are
	 * passed as given. Failures are likewise printed and turned into null rather than thrown.
	 */
	private static String decryptDesRaw(String str, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher des = Cipher.getInstance("");
			des.init(ints[4], keySpec);

			return new String(des.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	/**
	 * Base64-decodes the input to UTF-8 text, then XORs each char with the key char at k modulo
	 * the key length. The key therefore repeats cyclically: with a three-char key, positions k,
	 * k+3 and k+6 all use the same key char. Unlike the DES variants, nothing is caught here, so
	 * malformed Base64 throws IllegalArgumentException out of the static initializer.
	 */
	private static String decodeXor(String str, String key) {
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();

		char[] keyBytes = key.toCharArray();
		// k and i advance together, so k is always i plus the shared start value ints[0].
		int k = ints[0];
		char[] chars = str.toCharArray();
		int strLen = chars.length;
		int i = ints[0];

		while (lessThan(i, strLen)) {
			char ch = chars[i];

			sb.append((char) (ch ^ keyBytes[k % keyBytes.length]));
			k++;
			i++;
		}

		return String.valueOf(sb);
	}

	private static void initInts() {
		// Every entry is a constant expression evaluated at class initialization. The array needs
		// at least 44 slots because ints[43] is the highest index read, as the strings array
		// length.
		ints = new int[44];
		ints[0] = (0x29 ^ 0x6C) & ~(0x00 ^ 0x45);
		ints[1] = -(~0x60F3 & 0x70FB) & (~0x0C10 & 0x1FFF);
		ints[2] = ~0x6C67 & 0x7FEF;
		ints[3] = 42 + 121 - 33 + 5 ^ 75 + 54 - 52 + 54;
		ints[4] = "  ".length();
		ints[5] = -(~0x0ADC & 0x7B000ADC);
		ints[6] = " ".length();
		ints[7] = 0x6F ^ 0x7F;
		ints[8] = 55 + 168 - 189 + 158;
		ints[9] = 50 + 155 - -10 + 40;
		ints[10] = 0x7E ^ 0x14 ^ (0x3D ^ 0x52);
		ints[11] = 0xE0 ^ 0x84;
		ints[12] = 0xB5 ^ 0xBF;
		ints[13] = "   ".length();
		ints[14] = 0x53 ^ 0x4C;
		ints[15] = 0x71 ^ 0x77;
		ints[16] = 0x54 ^ 0x43;
		ints[17] = 0x01 ^ 0x13 ^ (0x90 ^ 0x85);
		ints[18] = 0xC7 ^ 0xC3 ^ (0x03 ^ 0x1D);
		ints[19] = 0x7A ^ 0x72;
		ints[20] = " ".length() ^ (0xCD ^ 0xC1);
		ints[21] = 67 + 69 - 73 + 70 ^ 123 + 61 - 82 + 38;
		ints[22] = 69 + 116 - 45 + 18 ^ 80 + 4 - -22 + 27;
		ints[23] = 0x77 ^ 0x47 ^ (0x51 ^ 0x6A);
		ints[24] = 0x50 ^ 0x43;
		ints[25] = 0x36 ^ 0x3A;
		ints[26] = 0x84 ^ 0x92;
		ints[27] = 0x76 ^ 0x78;
		ints[28] = 0x56 ^ 0x32 ^ (0x15 ^ 0x65);
		ints[29] = 0x17 ^ 0x18;
		ints[30] = 0x4A ^ 0x54;
		ints[31] = 0x9D ^ 0x8C;
		ints[32] = 0xE2 ^ 0xAE ^ (0x08 ^ 0x56);
		ints[33] = 0x14 ^ 0x2F ^ (0x0B ^ 0x25);
		ints[34] = 106 + 15 - 23 + 71 ^ 6 + 15 - -75 + 81;
		ints[35] = 0x20 ^ 0x39;
		ints[36] = 0x4F ^ 0x52;
		ints[37] = 132 + 107 - 198 + 106 ^ 110 + 15 - 114 + 132;
		ints[38] = 0x52 ^ 0x72;
		ints[39] = 0x4B ^ 0x6A;
		ints[40] = 0x0E ^ 0x2C;
		ints[41] = 0x67 ^ 0x17 ^ (0x47 ^ 0x14);
		ints[42] = 68 + 82 - 135 + 212 ^ 173 + 124 - 157 + 59;
		ints[43] = 0x81 ^ 0xA4;
	}

	/**
	 * The comparison helpers below wrap plain int operators and return exactly what the operator
	 * returns.
	 */
	private static boolean greaterThan(int left, int right) {
		return left > right;
	}

	private static boolean lessThan(int left, int right) {
		return left < right;
	}

	private static boolean lessOrEqual(int left, int right) {
		return left <= right;
	}

	private static boolean equalInts(int left, int right) {
		return left == right;
	}

	/**
	 * Boolean tests elsewhere are turned into 1 or 0 with a ternary and passed here, so true maps
	 * to non-zero.
	 */
	private static boolean isNonZero(int b) {
		return b != 0;
	}

	private static void initStrings() {
		// The array length comes from ints[43], and each slot index from ints. A slot that is
		// never assigned, or whose DES decode failed, stays null, and later use such as
		// bootstrap's split separator would then throw NullPointerException.
		strings = new String[ints[43]];
		strings[ints[0]] = decryptDesRaw("", "");
		strings[ints[6]] = decryptDesRaw("", "");
		strings[ints[4]] = decodeXor("", "");
		strings[ints[13]] = decryptDesRaw("", "");
		strings[ints[3]] = decryptDesRaw("", "");
		strings[ints[10]] = decryptDesRaw("", "");
		strings[ints[15]] = decryptDesRaw("", "");
		strings[ints[17]] = decodeXor("", "");
		strings[ints[19]] = decryptDes("", "");
		strings[ints[21]] = decryptDes("", "");
		strings[ints[12]] = decryptDes("", "");
		strings[ints[23]] = decodeXor("", "");
		strings[ints[25]] = decryptDesRaw("", "");
		strings[ints[20]] = decryptDesRaw("", "");
		strings[ints[27]] = decryptDes("", "");
		strings[ints[29]] = decryptDesRaw("", "");
		strings[ints[7]] = decodeXor("", "");
		strings[ints[31]] = decryptDesRaw("", "");
		strings[ints[32]] = decryptDesRaw("", "");
		strings[ints[24]] = decryptDesRaw("", "");
		strings[ints[28]] = decryptDesRaw("", "");
		strings[ints[33]] = decodeXor("", "");
		strings[ints[26]] = decryptDes("", "");
		strings[ints[16]] = decryptDes("", "");
		strings[ints[34]] = decryptDesRaw("", "");
		strings[ints[35]] = decodeXor("", "");
		strings[ints[18]] = decryptDesRaw("", "");
		strings[ints[22]] = decodeXor("", "");
		strings[ints[37]] = decryptDes("", "");
		strings[ints[36]] = decryptDesRaw("", "");
		strings[ints[30]] = decryptDesRaw("", "");
		strings[ints[14]] = decodeXor("", "");
		strings[ints[38]] = decryptDes("", "");
		strings[ints[39]] = decryptDesRaw("", "");
		strings[ints[40]] = decodeXor("", "");
		strings[ints[41]] = decryptDesRaw("", "");
		strings[ints[42]] = decodeXor("", "");
	}

	// Resolves an encoded "owner, member, descriptor, kind" entry into a constant call site.
	private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
		try {
			// String.split treats strings[ints[10]] as a regular expression, so a separator
			// containing regex metacharacters splits differently from a literal match. The site
			// name must parse as a decimal index into callSiteNames.
			String[] split = callSiteNames[Integer.parseInt(name)].split(strings[ints[10]]);
			// Class.forName uses this class's defining loader, so the owner must be visible to
			// that loader.
			Class<?> owner = Class.forName(split[ints[0]]);
			String member = split[ints[6]];
			MethodHandle handle = null;
			// The kind is encoded as the length of a descriptor field, not its text. Lengths up to
			// ints[4] mean a method, and longer ones mean a field accessor.
			int opcode = split[ints[13]].length();

			if (lessOrEqual(opcode, ints[4])) {
				// Descriptor types are resolved through this class's loader. The lookup passed in
				// decides access, so private members of other classes fail with
				// IllegalAccessException.
				MethodType methodType = MethodType.fromMethodDescriptorString(split[ints[4]], NotificationHUD.class.getClassLoader());

				if (equalInts(opcode, ints[4])) {
					// A kind length equal to ints[4] selects findVirtual, whose handle takes the
					// receiver as its first parameter. Any shorter length falls to findStatic.
					handle = lookup.findVirtual(owner, member, methodType);
				} else {
					handle = lookup.findStatic(owner, member, methodType);
				}
			} else {
				// For fields, the same descriptor position holds a decimal index into classes
				// rather than a method descriptor, so it must parse as an int within that array's
				// bounds.
				Class typeLookup = classes[Integer.parseInt(split[ints[4]])];

				// Kind lengths ints[13], ints[3] and ints[10] select getter, static getter and
				// setter. Every other length becomes a static setter, so an unexpected length is
				// not rejected.
				if (equalInts(opcode, ints[13])) {
					handle = lookup.findGetter(owner, member, typeLookup);
				} else if (equalInts(opcode, ints[3])) {
					handle = lookup.findStaticGetter(owner, member, typeLookup);
				} else if (equalInts(opcode, ints[10])) {
					handle = lookup.findSetter(owner, member, typeLookup);
				} else {
					handle = lookup.findStaticSetter(owner, member, typeLookup);
				}
			}

			// A ConstantCallSite fixes the target, so each linked cell keeps the same handle for
			// the life of the class.
			return new ConstantCallSite(handle);
		} catch (Exception e) {
			// Errors here never reach the wrapper directly. The null return makes Linkage.site
			// throw ClassCastException, which it wraps in BootstrapMethodError, a LinkageError the
			// wrapper stores permanently in its cell.
			e.printStackTrace();

			return null;
		}
	}

	private static void initCallSiteNames() {
		// Each call-site slot receives one strings entry, a fixed permutation of the table. The
		// slot number is what bootstrap parses from the site name, so slot and descriptor must
		// stay paired.
		callSiteNames = new String[ints[14]];
		callSiteNames[ints[10]] = strings[ints[15]];
		callSiteNames[ints[16]] = strings[ints[17]];
		callSiteNames[ints[18]] = strings[ints[19]];
		callSiteNames[ints[20]] = strings[ints[21]];
		callSiteNames[ints[12]] = strings[ints[12]];
		callSiteNames[ints[22]] = strings[ints[23]];
		callSiteNames[ints[24]] = strings[ints[25]];
		callSiteNames[ints[25]] = strings[ints[20]];
		callSiteNames[ints[26]] = strings[ints[27]];
		callSiteNames[ints[28]] = strings[ints[29]];
		callSiteNames[ints[0]] = strings[ints[7]];
		callSiteNames[ints[30]] = strings[ints[31]];
		callSiteNames[ints[23]] = strings[ints[32]];
		callSiteNames[ints[7]] = strings[ints[24]];
		callSiteNames[ints[33]] = strings[ints[28]];
		callSiteNames[ints[34]] = strings[ints[33]];
		callSiteNames[ints[29]] = strings[ints[26]];
		callSiteNames[ints[3]] = strings[ints[16]];
		callSiteNames[ints[19]] = strings[ints[34]];
		callSiteNames[ints[31]] = strings[ints[35]];
		callSiteNames[ints[35]] = strings[ints[18]];
		callSiteNames[ints[32]] = strings[ints[22]];
		callSiteNames[ints[36]] = strings[ints[37]];
		callSiteNames[ints[21]] = strings[ints[36]];
		callSiteNames[ints[37]] = strings[ints[30]];
		callSiteNames[ints[15]] = strings[ints[14]];
		callSiteNames[ints[27]] = strings[ints[38]];
		callSiteNames[ints[13]] = strings[ints[39]];
		callSiteNames[ints[6]] = strings[ints[40]];
		callSiteNames[ints[17]] = strings[ints[41]];
		callSiteNames[ints[4]] = strings[ints[42]];
		// Only the field-accessor branch of bootstrap reads this array, so it must cover every
		// type index a field descriptor can name.
		classes = new Class[ints[17]];
		classes[ints[0]] = IValue.class;
		classes[ints[13]] = Timer.class;
		classes[ints[15]] = char.class;
		classes[ints[6]] = int.class;
		classes[ints[3]] = boolean.class;
		classes[ints[4]] = CFontRenderer.class;
		classes[ints[10]] = IModule.class;
	}

	/**
	 * Cell 0 links a (NotificationHUD, IValue) -> void site. Every wrapper below follows this
	 * pattern: read the cell; if it is empty, run the bootstrap through Linkage.site and store
	 * either the site or the LinkageError it raised; then call get, which rethrows a stored error
	 * on every later call. invokeExact needs the argument and return types to match the site type
	 * exactly, which is why results are cast to the declared type. Exceptions from the target pass
	 * through unchanged via pass.
	 */
	private static void setDeadTime(NotificationHUD hud, IValue value) {
		Linkage linked = Linkage.cells.get(0);

		if (linked == null) {
			try {
				// If two threads link at once, both call the bootstrap, but keep stores only the
				// first result, and both continue with that stored value.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(0, null, e);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(hud, value);
		} catch (Throwable e) {
			// pass rethrows the original Throwable, checked or not; the throw keyword is only
			// there for the compiler's flow analysis.
			throw Linkage.pass(e);
		}
	}

	/**
	 * Cell 1 holds the bootstrap's MethodHandle, not a call site, and every other wrapper fetches
	 * it before linking. If the lookup fails, every wrapper that has not yet linked fails with the
	 * same cached error.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);

		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NotificationHUD.class, "", siteType0()), null);
			} catch (ReflectiveOperationException e) {
				// Reflective exceptions are not LinkageErrors, so failure converts them before
				// they are cached, keeping the cell's error type uniform.
				linked = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				linked = Linkage.keep(1, null, e);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * Bootstrap signature (Lookup, String, MethodType) -> CallSite, matching the parameters of
	 * bootstrap above.
	 */
	private static MethodType siteType0() {
		return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	/**
	 * Each siteType method returns the exact type a linked target must have. Linkage.site compares
	 * it with the target type and rejects any mismatch with WrongMethodTypeException.
	 */
	private static MethodType siteType1() {
		return MethodType.methodType(void.class, new Class<?>[] { NotificationHUD.class, IValue.class });
	}

	/**
	 * Cell 2: returns the IValue built from the instance, a name and three ints. The constructor
	 * relies on this before anything else is drawn.
	 */
	private static IValue createValue(NotificationHUD hud, String name, int value, int min, int max) {
		Linkage linked = Linkage.cells.get(2);

		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(2, null, e);
			}
		}

		try {
			return (IValue) ((CallSite) linked.get()).getTarget().invokeExact(hud, name, value, min, max);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType2() {
		return MethodType.methodType(IValue.class, new Class<?>[] { NotificationHUD.class, String.class, int.class, int.class, int.class });
	}

	/**
	 * Cell 3: decides which branch getUnitString takes for a unit.
	 */
	private static boolean isUnitFlagged(NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(3);

		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(3, null, e);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType3() {
		return MethodType.methodType(boolean.class, new Class<?>[] { NotificationManager.NotificationUnit.class });
	}

	/**
	 * Cell 4 takes the StringBuilder and returns the String that ends the flagged chain in
	 * getUnitString.
	 */
	private static String finishString(StringBuilder stringBuilder) {
		Linkage linked = Linkage.cells.get(4);

		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(4, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType4() {
		return MethodType.methodType(String.class, new Class<?>[] { StringBuilder.class });
	}

	/**
	 * Cell 5 appends a String and returns the builder, letting getUnitString nest the calls as a
	 * chain.
	 */
	private static StringBuilder appendSuffix(StringBuilder stringBuilder, String text) {
		Linkage linked = Linkage.cells.get(5);

		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(5, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Shared by every String-appending wrapper, because invokeExact accepts any site whose type
	 * matches exactly.
	 */
	private static MethodType siteType5() {
		return MethodType.methodType(StringBuilder.class, new Class<?>[] { StringBuilder.class, String.class });
	}

	/**
	 * Cell 6 takes the separator as a primitive char. A site linked with an int or a String
	 * parameter would fail the type check in Linkage.site.
	 */
	private static StringBuilder appendSeparator(StringBuilder stringBuilder, char separator) {
		Linkage linked = Linkage.cells.get(6);

		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(6, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, separator);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType6() {
		return MethodType.methodType(StringBuilder.class, new Class<?>[] { StringBuilder.class, char.class });
	}

	/**
	 * Cell 7: the first table string after the module name in the flagged chain.
	 */
	private static StringBuilder appendPrefix(StringBuilder stringBuilder, String text) {
		Linkage linked = Linkage.cells.get(7);

		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(7, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 8 receives the fresh builder and the module name, and starts the flagged chain.
	 */
	private static StringBuilder appendModuleName(StringBuilder stringBuilder, String text) {
		Linkage linked = Linkage.cells.get(8);

		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(8, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 9: maps an IModule to the text passed to appendModuleName.
	 */
	private static String getModuleName(IModule module) {
		Linkage linked = Linkage.cells.get(9);

		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(9, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(module);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType7() {
		return MethodType.methodType(String.class, new Class<?>[] { IModule.class });
	}

	/**
	 * Cell 10: yields the IModule of a unit for the flagged branch.
	 */
	private static IModule getUnitModule(NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(10);

		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(10, null, e);
			}
		}

		try {
			return (IModule) ((CallSite) linked.get()).getTarget().invokeExact(unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType8() {
		return MethodType.methodType(IModule.class, new Class<?>[] { NotificationManager.NotificationUnit.class });
	}

	/**
	 * Cell 11 takes no arguments, so it must link to a static member. bootstrap's static-method or
	 * static-getter kinds produce that shape.
	 */
	private static char getSeparator() {
		Linkage linked = Linkage.cells.get(11);

		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(11, null, e);
			}
		}

		try {
			return (char) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType9() {
		return MethodType.methodType(char.class, new Class<?>[] {});
	}

	/**
	 * Cells 12 to 19 mirror cells 4 to 11 for the unflagged branch of getUnitString, with the same
	 * types but independent linkage.
	 */
	private static String finishStringPlain(StringBuilder stringBuilder) {
		Linkage linked = Linkage.cells.get(12);

		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(12, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 13: last append of the unflagged chain, with the table string at ints[3].
	 */
	private static StringBuilder appendSuffixPlain(StringBuilder stringBuilder, String text) {
		Linkage linked = Linkage.cells.get(13);

		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(13, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 14: separator append for the unflagged chain, again with a primitive char.
	 */
	private static StringBuilder appendSeparatorPlain(StringBuilder stringBuilder, char separator) {
		Linkage linked = Linkage.cells.get(14);

		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(14, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, separator);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 15: appends the table string at ints[13] after the module name.
	 */
	private static StringBuilder appendPrefixPlain(StringBuilder stringBuilder, String text) {
		Linkage linked = Linkage.cells.get(15);

		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(15, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 16 starts the unflagged chain on a fresh builder.
	 */
	private static StringBuilder appendModuleNamePlain(StringBuilder stringBuilder, String text) {
		Linkage linked = Linkage.cells.get(16);

		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(16, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(stringBuilder, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 17: module text for the unflagged branch.
	 */
	private static String getModuleNamePlain(IModule module) {
		Linkage linked = Linkage.cells.get(17);

		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(17, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(module);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 18: unit-to-module step for the unflagged branch.
	 */
	private static IModule getUnitModulePlain(NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(18);

		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(18, null, e);
			}
		}

		try {
			return (IModule) ((CallSite) linked.get()).getTarget().invokeExact(unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 19: zero-argument char source for the unflagged separator.
	 */
	private static char getSeparatorPlain() {
		Linkage linked = Linkage.cells.get(19);

		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(19, null, e);
			}
		}

		try {
			return (char) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 20: getRate adds ints[3] to this int result to form the full row width before scaling.
	 */
	private static int getStringWidth(CFontRenderer fontRenderer, String text) {
		Linkage linked = Linkage.cells.get(20);

		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(20, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Shared by every width wrapper; onRender's three width calls and getRate's call each have
	 * their own cell.
	 */
	private static MethodType siteType10() {
		return MethodType.methodType(int.class, new Class<?>[] { CFontRenderer.class, String.class });
	}

	/**
	 * Cell 21: supplies the renderer used by getRate. onRender fetches renderers through cells 45,
	 * 48, 52, 55, 58, 61, 64, 68 and 70 instead.
	 */
	private static CFontRenderer getFontRenderer(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(21);

		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(21, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType11() {
		return MethodType.methodType(CFontRenderer.class, new Class<?>[] { NotificationHUD.class });
	}

	/**
	 * Cell 22: the text whose width getRate measures.
	 */
	private static String getUnitLabel(NotificationHUD hud, NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(22);

		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(22, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(hud, unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType12() {
		return MethodType.methodType(String.class, new Class<?>[] { NotificationHUD.class, NotificationManager.NotificationUnit.class });
	}

	/**
	 * Cell 23 turns the Integer into an int. A null Integer makes the target throw, and that
	 * exception propagates from getRate.
	 */
	private static int unboxInt(Integer value) {
		Linkage linked = Linkage.cells.get(23);

		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(23, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType13() {
		return MethodType.methodType(int.class, new Class<?>[] { Integer.class });
	}

	/**
	 * Cell 24 returns Object, and getRate casts the result to Integer. A setting holding another
	 * type throws ClassCastException there.
	 */
	private static Object getValueObject(IValue value) {
		Linkage linked = Linkage.cells.get(24);

		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(24, null, e);
			}
		}

		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType14() {
		return MethodType.methodType(Object.class, new Class<?>[] { IValue.class });
	}

	/**
	 * Cell 25: supplies the setting read for the numerator of getRate.
	 */
	private static IValue getDeadTime(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(25);

		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(25, null, e);
			}
		}

		try {
			return (IValue) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType15() {
		return MethodType.methodType(IValue.class, new Class<?>[] { NotificationHUD.class });
	}

	/**
	 * Cell 26 returns a long. This is what turns getRate's arithmetic into long arithmetic, so the
	 * product cannot overflow int.
	 */
	private static long getElapsed(Timer timer) {
		Linkage linked = Linkage.cells.get(26);

		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(26, null, e);
			}
		}

		try {
			return (long) ((CallSite) linked.get()).getTarget().invokeExact(timer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType16() {
		return MethodType.methodType(long.class, new Class<?>[] { Timer.class });
	}

	/**
	 * Cell 27: the timer whose elapsed value getRate subtracts from the dead time.
	 */
	private static Timer getUnitTimer(NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(27);

		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType17()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(27, null, e);
			}
		}

		try {
			return (Timer) ((CallSite) linked.get()).getTarget().invokeExact(unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType17() {
		return MethodType.methodType(Timer.class, new Class<?>[] { NotificationManager.NotificationUnit.class });
	}

	/**
	 * Cells 28 to 30 read the dead time a second time for getRate's divisor. A setting that
	 * changes between the two reads makes numerator and divisor disagree.
	 */
	private static int unboxInt2(Integer value) {
		Linkage linked = Linkage.cells.get(28);

		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(28, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 29: Object value for the divisor read.
	 */
	private static Object getValueObject2(IValue value) {
		Linkage linked = Linkage.cells.get(29);

		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(29, null, e);
			}
		}

		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 30: setting for the divisor read.
	 */
	private static IValue getDeadTime2(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(30);

		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(30, null, e);
			}
		}

		try {
			return (IValue) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 31 returns the module's left edge, read once at the start of onRender.
	 */
	private static int getPosX(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(31);

		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(31, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType18() {
		return MethodType.methodType(int.class, new Class<?>[] { NotificationHUD.class });
	}

	/**
	 * Cell 32 returns the top edge. onRender copies it into posY and advances that local copy per
	 * row.
	 */
	private static int getPosY(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(32);

		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(32, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 33 takes raw List and Predicate, so the lambda's parameter arrives as Object and is
	 * cast to NotificationUnit inside it.
	 */
	private static boolean removeIf(List list, Predicate predicate) {
		Linkage linked = Linkage.cells.get(33);

		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType19()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(33, null, e);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, predicate);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType19() {
		return MethodType.methodType(boolean.class, new Class<?>[] { List.class, Predicate.class });
	}

	/**
	 * Cell 34 takes no arguments and returns the list pruned at the start of onRender.
	 */
	private static List getNotifications() {
		Linkage linked = Linkage.cells.get(34);

		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(34, null, e);
			}
		}

		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType20() {
		return MethodType.methodType(List.class, new Class<?>[] {});
	}

	/**
	 * Cell 35 takes the lifetime as a double; onRender widens the int dead time into it.
	 */
	private static boolean isExpired(Timer timer, double time) {
		Linkage linked = Linkage.cells.get(35);

		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType21()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(35, null, e);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(timer, time);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType21() {
		return MethodType.methodType(boolean.class, new Class<?>[] { Timer.class, double.class });
	}

	/**
	 * Cell 36: the per-unit timer used inside the pruning predicate.
	 */
	private static Timer getUnitTimer2(NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(36);

		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType17()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(36, null, e);
			}
		}

		try {
			return (Timer) ((CallSite) linked.get()).getTarget().invokeExact(unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cells 37 to 39 repeat the dead-time read for the pruning predicate, once for every unit
	 * tested.
	 */
	private static int unboxInt3(Integer value) {
		Linkage linked = Linkage.cells.get(37);

		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(37, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 38: Object value later cast to Integer in the predicate.
	 */
	private static Object getValueObject3(IValue value) {
		Linkage linked = Linkage.cells.get(38);

		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(38, null, e);
			}
		}

		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 39: setting read by the predicate.
	 */
	private static IValue getDeadTime3(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(39);

		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(39, null, e);
			}
		}

		try {
			return (IValue) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 40: the iterator walked by onRender's drawing loop.
	 */
	private static Iterator iteratorOf(List list) {
		Linkage linked = Linkage.cells.get(40);

		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType22()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(40, null, e);
			}
		}

		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType22() {
		return MethodType.methodType(Iterator.class, new Class<?>[] { List.class });
	}

	/**
	 * Cell 41 returns the list that is drawn. Drawing matches pruning only if this is the same
	 * list as cell 34's.
	 */
	private static List getNotifications2() {
		Linkage linked = Linkage.cells.get(41);

		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(41, null, e);
			}
		}

		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 42: loop condition of the drawing loop.
	 */
	private static boolean hasNext(Iterator iterator) {
		Linkage linked = Linkage.cells.get(42);

		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType23()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(42, null, e);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType23() {
		return MethodType.methodType(boolean.class, new Class<?>[] { Iterator.class });
	}

	/**
	 * Cell 43 returns Object, so onRender casts each element to NotificationUnit. Any other
	 * element type throws ClassCastException mid-render.
	 */
	private static Object nextElement(Iterator iterator) {
		Linkage linked = Linkage.cells.get(43);

		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType24()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(43, null, e);
			}
		}

		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType24() {
		return MethodType.methodType(Object.class, new Class<?>[] { Iterator.class });
	}

	/**
	 * Cell 44: width used only in the comparison against maxWidth.
	 */
	private static int getStringWidthPlain(CFontRenderer fontRenderer, String text) {
		Linkage linked = Linkage.cells.get(44);

		if (linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(44, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 45: renderer for the width comparison.
	 */
	private static CFontRenderer getFontRenderer2(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(45);

		if (linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(45, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 46: label measured for the comparison.
	 */
	private static String getUnitLabel2(NotificationHUD hud, NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(46);

		if (linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(46, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(hud, unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 47: width stored into maxWidth when the comparison succeeds.
	 */
	private static int getStringWidth2(CFontRenderer fontRenderer, String text) {
		Linkage linked = Linkage.cells.get(47);

		if (linked == null) {
			try {
				linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(47, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 48: renderer for the stored width.
	 */
	private static CFontRenderer getFontRenderer3(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(48);

		if (linked == null) {
			try {
				linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(48, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 49: label for the stored width.
	 */
	private static String getUnitLabel3(NotificationHUD hud, NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(49);

		if (linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(49, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(hud, unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 50 takes left, top, right, bottom and a packed colour, and draws each row's background
	 * box.
	 */
	private static void drawRect(int left, int top, int right, int bottom, int color) {
		Linkage linked = Linkage.cells.get(50);

		if (linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType25()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(50, null, e);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(left, top, right, bottom, color);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Both rectangle wrappers share this all-int void shape.
	 */
	private static MethodType siteType25() {
		return MethodType.methodType(void.class, new Class<?>[] { int.class, int.class, int.class, int.class, int.class });
	}

	/**
	 * Cell 51: width that sets the right edge of the background box.
	 */
	private static int getStringWidth3(CFontRenderer fontRenderer, String text) {
		Linkage linked = Linkage.cells.get(51);

		if (linked == null) {
			try {
				linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(51, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer, text);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 52: renderer for the box width.
	 */
	private static CFontRenderer getFontRenderer4(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(52);

		if (linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(52, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 53: label measured for the box width.
	 */
	private static String getUnitLabel4(NotificationHUD hud, NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(53);

		if (linked == null) {
			try {
				linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(53, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(hud, unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 54: font height that sets the box's bottom edge.
	 */
	private static int getFontHeight(CFontRenderer fontRenderer) {
		Linkage linked = Linkage.cells.get(54);

		if (linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType26()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(54, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Shared by the five font-height wrappers, each with its own cell.
	 */
	private static MethodType siteType26() {
		return MethodType.methodType(int.class, new Class<?>[] { CFontRenderer.class });
	}

	/**
	 * Cell 55: renderer for the box height.
	 */
	private static CFontRenderer getFontRenderer5(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(55);

		if (linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(55, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 56 draws the bar at the bottom of each row.
	 */
	private static void drawRect2(int left, int top, int right, int bottom, int color) {
		Linkage linked = Linkage.cells.get(56);

		if (linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType25()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(56, null, e);
			}
		}

		try {
			((CallSite) linked.get()).getTarget().invokeExact(left, top, right, bottom, color);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 57: font height for the bar's top edge.
	 */
	private static int getFontHeight2(CFontRenderer fontRenderer) {
		Linkage linked = Linkage.cells.get(57);

		if (linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType26()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(57, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 58: renderer for the bar's top edge.
	 */
	private static CFontRenderer getFontRenderer6(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(58);

		if (linked == null) {
			try {
				linked = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(58, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 59 takes the instance and a unit and returns a double, the same shape as getRate.
	 * onRender truncates the result to int for the bar's right edge.
	 */
	private static double getUnitOffset(NotificationHUD hud, NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(59);

		if (linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType27()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(59, null, e);
			}
		}

		try {
			return (double) ((CallSite) linked.get()).getTarget().invokeExact(hud, unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType27() {
		return MethodType.methodType(double.class, new Class<?>[] { NotificationHUD.class, NotificationManager.NotificationUnit.class });
	}

	/**
	 * Cell 60: font height for the bar's bottom edge.
	 */
	private static int getFontHeight3(CFontRenderer fontRenderer) {
		Linkage linked = Linkage.cells.get(60);

		if (linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType26()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(60, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 61: renderer for the bar's bottom edge.
	 */
	private static CFontRenderer getFontRenderer7(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(61);

		if (linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(61, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 62 packs the bar's Color into an int.
	 */
	private static int getColorRgb(Color color) {
		Linkage linked = Linkage.cells.get(62);

		if (linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType28()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(62, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(color);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType28() {
		return MethodType.methodType(int.class, new Class<?>[] { Color.class });
	}

	/**
	 * Cell 63 takes float coordinates; onRender's int positions widen implicitly. The float result
	 * is discarded.
	 */
	private static float drawString(CFontRenderer fontRenderer, String text, float x, float y, int color) {
		Linkage linked = Linkage.cells.get(63);

		if (linked == null) {
			try {
				linked = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType29()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(63, null, e);
			}
		}

		try {
			return (float) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer, text, x, y, color);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType29() {
		return MethodType.methodType(float.class, new Class<?>[] { CFontRenderer.class, String.class, float.class, float.class, int.class });
	}

	/**
	 * Cell 64: renderer that draws the label.
	 */
	private static CFontRenderer getFontRenderer8(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(64);

		if (linked == null) {
			try {
				linked = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(64, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 65: label text that is drawn.
	 */
	private static String getUnitLabel5(NotificationHUD hud, NotificationManager.NotificationUnit unit) {
		Linkage linked = Linkage.cells.get(65);

		if (linked == null) {
			try {
				linked = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(65, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(hud, unit);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 66 packs the text Color.
	 */
	private static int getColorRgb2(Color color) {
		Linkage linked = Linkage.cells.get(66);

		if (linked == null) {
			try {
				linked = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType28()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(66, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(color);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 67: font height for advancing posY to the next row.
	 */
	private static int getFontHeight4(CFontRenderer fontRenderer) {
		Linkage linked = Linkage.cells.get(67);

		if (linked == null) {
			try {
				linked = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType26()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(67, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 68: renderer for the row advance.
	 */
	private static CFontRenderer getFontRenderer9(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(68);

		if (linked == null) {
			try {
				linked = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(68, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 69: font height used for the final height calculation.
	 */
	private static int getFontHeight5(CFontRenderer fontRenderer) {
		Linkage linked = Linkage.cells.get(69);

		if (linked == null) {
			try {
				linked = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType26()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(69, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(fontRenderer);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 70: renderer for the final height.
	 */
	private static CFontRenderer getFontRenderer10(NotificationHUD hud) {
		Linkage linked = Linkage.cells.get(70);

		if (linked == null) {
			try {
				linked = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(70, null, e);
			}
		}

		try {
			return (CFontRenderer) ((CallSite) linked.get()).getTarget().invokeExact(hud);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 71 returns the list size that sets the height after pruning.
	 */
	private static int getSize(List list) {
		Linkage linked = Linkage.cells.get(71);

		if (linked == null) {
			try {
				linked = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType30()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(71, null, e);
			}
		}

		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static MethodType siteType30() {
		return MethodType.methodType(int.class, new Class<?>[] { List.class });
	}

	/**
	 * Cell 72 is the highest slot, so the Linkage array must hold at least 73 cells. A new wrapper
	 * needs both a fresh slot number and a larger array.
	 */
	private static List getNotifications3() {
		Linkage linked = Linkage.cells.get(72);

		if (linked == null) {
			try {
				linked = Linkage.keep(72, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(72, null, e);
			}
		}

		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	// One lazily filled cell per call site, holding either the linked value or the linkage failure.
	private static final class Linkage {
		/**
		 * Indexed by the numbers hard-coded in each wrapper. An out-of-range index throws
		 * IndexOutOfBoundsException on the first call.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(73);

		final Object value;

		/**
		 * Non-null only when linking failed; get gives the error precedence over value.
		 */
		final LinkageError error;

		Linkage(Object value, LinkageError err) {
			this.value = value;
			this.error = err;
		}

		/**
		 * compareAndSet means the first stored result wins. Re-reading the cell returns that
		 * winner, so a thread that lost the race uses the other thread's site, not its own.
		 */
		static Linkage keep(int slot, Object value, LinkageError e) {
			cells.compareAndSet(slot, null, new Linkage(value, e));

			return (Linkage) cells.get(slot);
		}

		Object get() {
			if (this.error != null) {
				// The same error instance is rethrown on every call, so a failed site never
				// retries linking for the life of the class.
				throw this.error;
			}

			return this.value;
		}

		/**
		 * args must be (lookup, name, type) in that order. The bootstrap result must be a CallSite
		 * whose target type equals the requested MethodType, because the wrappers call
		 * invokeExact.
		 */
		static Object site(MethodHandle method, Object... args) {
			try {
				Object object = method.invokeWithArguments(args);

				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}

				CallSite site = (CallSite) object;

				// args[2] is the MethodType the wrapper passed, so this check catches a descriptor
				// that resolved to a member of the wrong shape.
				if (!site.getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}

				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Runs a bootstrap and returns its result converted to the class in args[2]. It first
		 * requires at least two parameters with Lookup first, rejecting other handles before
		 * invocation.
		 */
		static Object constant(MethodHandle method, Object... args) {
			try {
				if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				// identity(...).invoke applies the usual handle conversions, casting or unboxing
				// the result to the requested class. An incompatible result throws, and the catch
				// below wraps it.
				return MethodHandles.identity((Class) args[2]).invoke(method.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Maps reflective failures onto the matching LinkageError subtype, so a failed lookup
		 * surfaces as the same error kind ordinary linking would raise.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}

			// IncompatibleClassChangeError is the default. The checks below replace it for access,
			// missing-method and missing-field cases, and the last matching check wins.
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

			// The cause becomes the original exception's cause when present, otherwise the
			// exception itself, so the stack trace keeps the root failure.
			linkageError.initCause(e.getCause() == null ? e : e.getCause());

			return linkageError;
		}

		/**
		 * T is inferred as an unchecked type at call sites, and the cast is erased, so any
		 * Throwable, checked or not, is rethrown as is. The method never returns normally; the
		 * RuntimeException return type only lets callers write throw in front of it.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
	}
}

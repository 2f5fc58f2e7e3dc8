/*
 * Renders a settings button for a mode-valued setting and, on a left click inside it, moves that
 * setting on to its next mode. Every call out to other classes goes through a private static
 * helper, whether it draws, reads a button field or reads the setting. On first use the helper
 * asks bootstrap for a method handle, caches the call site or the error in a Linkage cell, and
 * then calls the handle with invokeExact. The static initializer must run its three steps in
 * order: numeric constants first, then the string table built from them, then linkageSpecs and
 * classConstants, which bootstrap reads to find each target's class, member and kind. The JVM
 * finishes that initializer before any helper can run, so the tables are complete when render or
 * mouseClicked first links a call.
 */
package com.alterel.futurex.gui.component;

import com.alterel.futurex.gui.Panel;
import com.alterel.futurex.gui.font.CFontRenderer;
import com.alterel.futurex.settings.MValue;
import com.alterel.futurex.settings.Value;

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
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extends ValueButton with MValue.Mode as its type argument; width, height and father are not
 * declared here, so the constructor is assigning inherited fields, and the bound setting is read
 * back only through the linked getters used in render and mouseClicked.
 */
public class ModeButton extends ValueButton<MValue.Mode> {
	/**
	 * Assigns the layout fields first and then hands the button and setting to bindValue; the
	 * MValue parameter is passed on as a plain Value so the call matches the (ModeButton, Value)
	 * type from linkageType19 exactly.
	 */
	public ModeButton(final MValue value, final int width, final int height,
                      final Panel father) {
        this.width = width;
        this.height = height;
        this.father = father;
        bindValue(this, value);
    }
	
	 /**
	  * Builds a cursor test from the mouse position and applies it to this button; the click is
	  * rejected early when that test fails or isValueValid fails for the bound value. Only button
	  * 0 changes anything, but any other button that passes both checks still reaches the final
	  * return, so the click is reported as handled without changing the mode.
	  */
	 @Override
     public boolean mouseClicked(final int mouseX, final int mouseY,
                                 final int mouseButton) {
             if (!(testPredicate(createPredicate(mouseX, mouseY), 
            		 this)) || !(isValueValid(getValue(this)))) {
                 // Reached when the cursor test or the value check fails; nothing is changed, and
                 // the result comes from intConstants[6] rather than the intConstants[5] used by
                 // the handled path below.
                 return intConstants[6] != 0;
             }

             // Button 0 is the left mouse button; cycleMode runs before refreshButton, so whatever
             // the refresh updates is done after the mode has already moved on.
             if ((mouseButton == 0)) {
            	 cycleMode(getMValue(this));
                 refreshButton();
             }

             // intConstants[5] is " ".length(), which is 1, so a click that passed both checks
             // always returns true here, whichever button was pressed.
             return intConstants[5] != 0;
     }
	 
	 /**
	  * Paints the background rectangle, then the setting name on the left and the current mode on
	  * the right, each centred vertically in the row and coloured by a cursor test on this button.
	  */
	 @Override
     public void render(final int mouseX, final int mouseY,
                        final float partialTicks) {
		 final int fontColor = intConstants[0];
         // Fills from the corner given by getLeft and getTop to the far corner built as offset
         // plus size on each axis; the fill colour is always intConstants[1].
         fillRect(getLeft(this), getTop(this),
        		 getOffsetX(this) + getWidth(this), 
        		 getOffsetY(this) + getHeight(this),
                 intConstants[1]);
         // x is getRight plus 3, since intConstants[2] is "   ".length(). y centres the font: half
         // the row height uses int division by 2, half the font height uses float division, the
         // sum is truncated to int and then 2 is added. Example: topY 100, row height 15 and font
         // height 9 give 100 + 7 - 4.5 = 102.5, truncated to 102, plus 2 gives 104. The colour is
         // getColorValue applied to the packed RGB of a grey Color with three equal components and
         // to the hover test result.
         drawString(getFont(this), getValueName(getCurrentSetting(this)),
        		 getRight(this) + intConstants[2],
                 (int) (getTopY(this) + getHeightValue(this) / intConstants[3]
                                 - measureHeight(getRendererOf(this))
                                 / 2.0F)
                                 + intConstants[3],
                 getColorValue(getRgb(new Color(intConstants[4], 
                		 intConstants[4], intConstants[4]))
                		 , isHovered(createHoverArea
                		 (mouseX, mouseY), this)));
         // The mode text is right-aligned: its x is getButtonX plus getButtonY, minus 1, minus the
         // label's pixel width, so a sum of 200 and a 30-pixel label start the text at 169. The
         // width is measured from getModeLabel(getCurrentMode(getModeSetting)), while the drawn
         // text comes from modeToString(getMode(getSetting)), so the alignment is exact only while
         // both chains give the same string. y is centred as for the name, using getPosX, half of
         // getPosY and measureLabelHeight.
         drawModeLabel(
                 getRenderer(this),
                 (modeToString(getMode(getSetting(this)))),
                 getButtonX(this)
                                 + getButtonY(this)
                                 - intConstants[5]
                                 - stringWidth(getTextRenderer(this),
                                 getModeLabel
                                 (getCurrentMode
                                 (getModeSetting(this))))
                                 ,
                         (int) (getPosX(this) + getPosY(this)
                                         / intConstants[3]
                                         - measureLabelHeight(getButtonFont(this))
                                         / 2.0F) + intConstants[3],
                                 getColorFor(intConstants[0], 
                                		 testFocused(createClickArea(
                                 mouseX, mouseY), this)));
     }

/**
 * Plain equality used by bootstrap to compare the length of a spec's kind part with each fixed
 * kind length.
 */
private static boolean isEqual(final int val, final int threshold) {
         return val == threshold;
 }

/**
 * Used by bootstrap to send kind parts of length 2 or less to the method branch and longer ones to
 * the field branch.
 */
private static boolean isAtMost(final int val, final int threshold) {
         return val <= threshold;
 }
	
	/**
	 * Decodes a Base64 string with DES. The passphrase's UTF-8 bytes are hashed with
	 * MessageDigest, and Arrays.copyOf cuts or zero-pads the digest to intConstants[10] bytes to
	 * form the key. The decrypted bytes are read back as UTF-8. Any exception, such as an unknown
	 * algorithm, a bad key or bad padding, is printed and null is returned, so the string slot
	 * filled from it holds null and class initialization goes on.
	 */
	private static String decryptDes(String encrypted, String passphrase) {
        try {
                byte[] keyData = MessageDigest.getInstance("")
                                .digest(passphrase.getBytes(StandardCharsets.UTF_8));
                SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyData,
                		intConstants[10]), "DES");
                Cipher cipher = Cipher.getInstance("DES");
                // intConstants[3] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE,
                // so the cipher is initialised for decryption.
                cipher.init(intConstants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode
                		(encrypted.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return null;
}
	
	/**
	 * Same steps as decryptDes, except that the whole digest is kept as the key and the key and
	 * cipher algorithms come from this method's own getInstance arguments rather than DES;
	 * failures are printed and give null in the same way.
	 */
	private static String decryptFullKey(String encrypted, String passphrase) {
		try {
                byte[] keyData = MessageDigest.getInstance("")
                                .digest(passphrase.getBytes(StandardCharsets.UTF_8));
                SecretKeySpec keySpec = new SecretKeySpec(keyData, "");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(intConstants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode
                		(encrypted.getBytes(StandardCharsets.UTF_8))),
                        StandardCharsets.UTF_8);
        } catch (Exception e) {
           e.printStackTrace();   
        }
		
		return null;
}
	
	/**
	 * Base64-decodes the input, reads it as UTF-8 text and XORs each char with a passphrase char
	 * chosen by a counter taken modulo the passphrase length, so the key repeats every
	 * pArray.length chars. This decoder has no catch, unlike the other two: invalid Base64 throws
	 * IllegalArgumentException, which fails the static initializer. The passphrase must be
	 * non-empty whenever the decoded text has characters, because the counter is divided by its
	 * length.
	 */
	private static String decryptXor(String encrypted, String passphrase) {
        encrypted = new String(Base64.getDecoder().decode
        		(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        
        final StringBuilder decrypted = new StringBuilder();
        
        final char[] pArray = passphrase.toCharArray();
        int i = intConstants[6];
        for (final char c : encrypted.toCharArray()) {
                // XOR is applied to 16-bit chars after UTF-8 decoding, not to the raw bytes;
                // XORing two chars stays within 0 to 65535, so the cast back to char loses
                // nothing.
                decrypted.append((char)(c ^ pArray[i++ % pArray.length]));
        }
        
        return String.valueOf(decrypted);
}
	
	/**
	 * Numeric table used for array sizes, indexes, colours, offsets and kind lengths everywhere
	 * else; initIntConstants fills it first, and every later static step reads it.
	 */
	private static int[] intConstants;
	/**
	 * Strings sized by intConstants[26]; slot intConstants[6] holds the separator that bootstrap
	 * splits specs on and is never copied into linkageSpecs, and the other slots supply the specs.
	 */
	private static String[] stringConstants;
	/**
	 * Field value types for bootstrap's getter and setter branch, indexed by the number written in
	 * a spec's third part.
	 */
	private static Class[] classConstants;
    /**
     * Link targets in text form, indexed by the number a call site's name is parsed to; each entry
     * is one stringConstants slot, copied in a permuted order.
     */
    private static String[] linkageSpecs;
    
    static {
            // Order matters: initStringConstants sizes and indexes its table with intConstants,
            // and initLinkageSpecs copies from stringConstants, so a swapped call would index a
            // null array and fail class initialization.
            initIntConstants();
            initStringConstants();
            initLinkageSpecs();
    }
    
    private static void initIntConstants() {
        // Indexes 2, 3 and 5 come from string lengths and equal 3, 2 and 1; each other entry is a
        // fixed bit or arithmetic expression evaluated once, here.
        intConstants = new int[27];

                intConstants[0] = -(~0x1880 & 0x3D8E) & (~0x4022 & 0x90F5BF);
                intConstants[1] = -(-(~0x4245 & 0x6B7D) & (~0x440 & 0x7B002D77));
                intConstants[2] = "   ".length();
                intConstants[3] = "  ".length();
                intConstants[4] = (0x7F ^ 0x5) + (0x77 ^ 0x63) - (0x78 ^ 0x4F)
                                + (0x34 + 0x96 - 0x6A + 0x48);
                intConstants[5] = " ".length();
                intConstants[6] = (0x99 + 0x25 - 0xA1 + 0xCB ^ 0x23 + 0x17
                                - 0x37 + 0xB0)
                                & (0x16 ^ 0x73
                                ^ (0x30 ^ 0xE) ^ -" ".length());
                intConstants[7] = 0x7A ^ 0x6B ^ (0x41 ^ 0x54);
                intConstants[8] = 0x69 + 0xA4 - 0x8D + 0x2F ^ 0x39 + 0x12
                                - -0x57 + 0x8;
                intConstants[9] = 0x92 ^ 0x84;
                intConstants[10] = 0x46 ^ 0x1B ^ (0xD5 ^ 0x80);
                intConstants[11] = 0x79 + 0x70 - 0x85 + 0x2F ^ 0x75 + 0x8
                                - 0x64 + 0x7B;
                intConstants[12] = 0xC9 ^ 0x80 ^ (0xDC ^ 0x99);
                intConstants[13] = 0x5 ^ 0x3;
                intConstants[14] = 0x45 ^ 0x4B;
                intConstants[15] = 0x60 ^ 0x21 ^ (0x62 ^ 0x28);
                intConstants[16] = 0x98 ^ 0x91;
                intConstants[17] = 0x7F ^ 0x75;
                intConstants[18] = 0x7 ^ 0x8;
                intConstants[19] = 0x1B ^ 0x16 ^ (0x6F ^ 0x76);
                intConstants[20] = 0x25 ^ 0x20 ^ (0x62 ^ 0x75);
                intConstants[21] = 0x2D ^ 0x30 ^ (0xE ^ 0x1E);
                intConstants[22] = 0x6A ^ 0x7A;
                intConstants[23] = 0x2A ^ 0x1A ^ (0xB1 ^ 0x90);
                intConstants[24] = 0x2B ^ 0x3E;
                intConstants[25] = 0x20 ^ 0x6C ^ (0x76 ^ 0x29);
                intConstants[26] = 0x54 ^ 0x43;
    }
    
    private static void initStringConstants() {
            // Each slot is filled by one of the three decoders with its own input and passphrase.
            // A DES or full-key failure leaves the slot null. That only shows when bootstrap
            // splits the matching spec: the NullPointerException is caught and printed there, and
            // the helper then gets a BootstrapMethodError.
            stringConstants = new String[intConstants[26]];

            stringConstants[intConstants[6]] = decryptFullKey("","");
            stringConstants[intConstants[5]] = decryptDes("",
            		"");
            stringConstants[intConstants[3]] = decryptXor("",
            		"");
            stringConstants[intConstants[2]] = 
            		decryptFullKey("","");
            stringConstants[intConstants[7]] = decryptDes("", "");
            stringConstants[intConstants[8]] = decryptDes("", "");
            stringConstants[intConstants[13]] = decryptDes("", "");
            stringConstants[intConstants[11]] = decryptDes("", "");
            stringConstants[intConstants[10]] = decryptDes("", "");
            stringConstants[intConstants[16]] = decryptXor("", "");
            stringConstants[intConstants[17]] = decryptXor("", "");
            stringConstants[intConstants[15]] = decryptDes("",
            		"");
            stringConstants[intConstants[12]] = 
            		decryptDes("", "");
            stringConstants[intConstants[21]] = 
            		decryptXor("", "");
            stringConstants[intConstants[14]] = 
            		decryptDes("", "");
            stringConstants[intConstants[18]] = 
            		decryptFullKey("", "");
            stringConstants[intConstants[22]] = 
            		decryptFullKey("", "");
            stringConstants[intConstants[23]] = 
            		decryptDes("", "");
            stringConstants[intConstants[20]] = 
            		decryptXor("", "");
            stringConstants[intConstants[25]] = 
            		decryptDes("", "");
            stringConstants[intConstants[19]] = 
            		decryptXor("", "");
            stringConstants[intConstants[24]] = 
            		decryptFullKey("", "");
            stringConstants[intConstants[9]] = 
            		decryptXor("", "");
    }
    
    private static void initLinkageSpecs() {
            // linkageSpecs has intConstants[9] entries, and each assignment maps a spec index to a
            // string slot; for example spec intConstants[6] takes string intConstants[5], so a
            // spec's position differs from its string slot.
            linkageSpecs = new String[intConstants[9]];

            linkageSpecs[intConstants[6]] = stringConstants[intConstants[5]];
            linkageSpecs[intConstants[7]] = stringConstants[intConstants[3]];
            linkageSpecs[intConstants[10]] = stringConstants[intConstants[2]];
            linkageSpecs[intConstants[2]] = stringConstants[intConstants[7]];
            linkageSpecs[intConstants[11]] = stringConstants[intConstants[8]];
            linkageSpecs[intConstants[12]] = stringConstants[intConstants[13]];
            linkageSpecs[intConstants[14]] = stringConstants[intConstants[11]];
            linkageSpecs[intConstants[8]] = stringConstants[intConstants[10]];
            linkageSpecs[intConstants[15]] = stringConstants[intConstants[16]];
            linkageSpecs[intConstants[5]] = stringConstants[intConstants[17]];
            linkageSpecs[intConstants[18]] = stringConstants[intConstants[15]];
            linkageSpecs[intConstants[19]] = stringConstants[intConstants[12]];
            linkageSpecs[intConstants[20]] = stringConstants[intConstants[21]];
            linkageSpecs[intConstants[21]] = stringConstants[intConstants[14]];
            linkageSpecs[intConstants[22]] = stringConstants[intConstants[18]];
            linkageSpecs[intConstants[3]] = stringConstants[intConstants[22]];
            linkageSpecs[intConstants[13]] = stringConstants[intConstants[23]];
            linkageSpecs[intConstants[16]] = stringConstants[intConstants[20]];
            linkageSpecs[intConstants[24]] = stringConstants[intConstants[25]];
            linkageSpecs[intConstants[23]] = stringConstants[intConstants[19]];
            linkageSpecs[intConstants[17]] = stringConstants[intConstants[24]];
            linkageSpecs[intConstants[25]] = stringConstants[intConstants[9]];

            // Three field types, since intConstants[2] is 3: index 1 is Panel, index 2 is
            // CFontRenderer, and intConstants[6] holds int, so a spec whose type part is "2" reads
            // or writes a CFontRenderer field.
            classConstants = new Class[intConstants[2]];

            classConstants[intConstants[6]] = int.class;
            classConstants[intConstants[3]] = CFontRenderer.class;
            classConstants[intConstants[5]] = Panel.class;
    }

    // Builds a call site from the linkage spec selected by the numeric name:
    // owner class, member name, then a descriptor or a field type index.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String nameIn, MethodType typeIn) throws NoSuchMethodException, IllegalAccessException {
            // Stays null if any step below throws; Linkage.site then rejects the null as not a
            // CallSite and reports a BootstrapMethodError to the helper.
            CallSite callSite = null;

            try {
                    // nameIn is parsed as a decimal index into linkageSpecs, and String.split
                    // treats the separator from stringConstants[intConstants[6]] as a regular
                    // expression, so any regex metacharacters in it take effect.
                    final String[] parts = linkageSpecs[Integer.parseInt(nameIn)]
                                    .split(stringConstants[intConstants[6]]);

                    // The first part is the owner's binary class name, resolved with
                    // Class.forName.
                    Class<?> classIn = Class.forName(parts[intConstants[6]]);
                    String methodName = parts[intConstants[5]];

                    MethodHandle target = null;
                    
                    // The length of the fourth part, not its content, picks the kind of handle:
                    // length 2 or less means a method, and anything longer means a field access.
                    final int length = parts[intConstants[2]].length();
                    
                    if (isAtMost(length, intConstants[3])) {
                            final MethodType type = MethodType.fromMethodDescriptorString
                            		(parts[intConstants[3]], ModeButton.class.getClassLoader());
                            
                            if (isEqual(length, intConstants[3])) {
                                    target = lookup.findVirtual(classIn, methodName, type);
                            } else {
                                    target = lookup.findStatic(classIn, methodName, type);
                            }
                    } else {
                            // Fields: the third part is a decimal index into classConstants that
                            // gives the field type. Kind length 3 gives an instance getter, length
                            // intConstants[7] a static getter and length intConstants[8] an
                            // instance setter; any other length gives a static setter.
                            final Class<?> valueType = classConstants[
                                            Integer.parseInt(parts[intConstants[3]])];
                            if (isEqual(length, intConstants[2])) {
                                    target = lookup.findGetter(classIn, methodName, valueType);
                            } else if (isEqual(length, intConstants[7])) {
                                    target = lookup.findStaticGetter(classIn, methodName, valueType);
                            } else if (isEqual(length, intConstants[8])) {
                                    target = lookup.findSetter(classIn, methodName, valueType);
                            } else {
                                    target = lookup.findStaticSetter(classIn, methodName, valueType);
                            }
                    }
                    // A ConstantCallSite fixes its target for good, so each cell links once and
                    // its target never changes afterwards.
                    callSite = new ConstantCallSite(target);
            } catch (Exception e) {
            	// Any parse, class or lookup failure is printed here and not rethrown, so the
            	// caller sees only the null result.
            	e.printStackTrace();
            }

            return callSite;
    }
    
    // Lazily linked call sites, one cell per call site; a linkage failure is cached and rethrown.
    final private static class Linkage {
            /**
             * One slot per helper: cell 1 is bootstrapHandle, cells 2 to 47 belong to the other
             * helpers and testPredicate uses intConstants[6], within the 48 slots covering 0 to
             * 47. A helper that shares a method type with others still has its own cell and its
             * own linked target.
             */
            final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);

            /**
             * The linked CallSite or MethodHandle on success, or null when error is set.
             */
            final Object value;
            /**
             * Non-null when linking failed; get throws this same error object on every later call,
             * and linking is never retried.
             */
            final LinkageError error;

            Linkage(Object value, LinkageError error) {
                    this.value = value;
                    this.error = error;
            }

            /**
             * compareAndSet installs the new entry only while the cell is still empty, and the
             * cell is then read again. If two threads link the same helper at once, both use
             * whichever entry was stored first, and the other result is dropped.
             */
            static Linkage keep(int cell, Object value, LinkageError error) {
                    cells.compareAndSet(cell, null, new Linkage(value, error));
                    return cells.get(cell);
            }

            /**
             * Throws the cached LinkageError if linking failed; otherwise returns the linked
             * object for the caller to cast.
             */
            Object get() {
                    if (error != null)
                            throw error;
                    return value;
            }

            /**
             * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if
             * it is a CallSite whose target type equals the requested MethodType in arguments[2].
             * A failed check throws ClassCastException or WrongMethodTypeException, and each is
             * wrapped like any other non-Error Throwable in a BootstrapMethodError, which callers
             * catch as a LinkageError and cache. Errors pass through unchanged.
             */
            static Object site(MethodHandle bootstrap, java.lang.Object... arguments) {
                    try {
                            Object result = bootstrap.invokeWithArguments(arguments);
                            if (!(result instanceof CallSite))
                                    throw new ClassCastException();
                            if (!((CallSite)result).getTarget().type().equals(arguments[2]))
                                    throw new WrongMethodTypeException();
                            return result;
                    } catch(Error e) {
                            throw e;
                    } catch(java.lang.Throwable e) {
                            throw new BootstrapMethodError(e);
                    }
            }

            static Object constant(MethodHandle bootstrap, java.lang.Object... arguments) {
                    try {
                            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == 
                            		java.lang.invoke.MethodHandles.Lookup.class)
                                    return java.lang.invoke.MethodHandles.identity((Class)arguments[2])
                                                    .invoke(bootstrap.invokeWithArguments(arguments));
                    } catch(Error e) {
                            throw e;
                    } catch(java.lang.Throwable e) {
                            throw new BootstrapMethodError(e);
                    }
                    throw new BootstrapMethodError();
            }

            /**
             * Converts a reflective lookup failure into the LinkageError a JVM link would raise. A
             * cause that is already a LinkageError is returned as it is. Otherwise
             * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
             * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
             * IncompatibleClassChangeError. The three exception types are unrelated, so at most
             * one if replaces the default.
             */
            static LinkageError failure(ReflectiveOperationException e) {
                    if (e.getCause() instanceof LinkageError)
                            return (LinkageError)e.getCause();

                    LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                    if (e instanceof IllegalAccessException)
                            error = new IllegalAccessError(e.getMessage());
                    if (e instanceof NoSuchMethodException)
                            error = new NoSuchMethodError(e.getMessage());
                    if (e instanceof NoSuchFieldException)
                            error = new NoSuchFieldError(e.getMessage());

                    // The new error's cause is the original exception's cause when it has one, or
                    // the exception itself otherwise, so the trace of the real failure is kept.
                    error.initCause(e.getCause() == null ? e : e.getCause());
                    return error;
            }

            /**
             * Rethrows any Throwable unwrapped, with no throws clause needed: T is inferred as
             * RuntimeException at each call site and the cast is erased. It never returns; the
             * RuntimeException return type only lets callers write throw Linkage.pass(t).
             */
            static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
                    throw (T)t;
            }
    }

    /**
     * Applies the (Predicate, Object) to boolean target to p and o; mouseClicked uses it as the
     * cursor-inside test on this button. Every helper below follows the same steps: read the cell,
     * link through site and bootstrapHandle on first use, cache any LinkageError, then call
     * getTarget().invokeExact with exactly the helper's parameter types.
     */
    private static boolean testPredicate(final Predicate p, 
    		final java.lang.Object o) {
        // Uses cell intConstants[6]; every other helper names its cell with a literal number.
        Linkage linkage = Linkage.cells.get(intConstants[6]);
        
        // Only LinkageError is caught while linking, so a BootstrapMethodError from site is cached
        // and thrown again by get on each later call instead of linking again.
        if (linkage == null)
            try {
                    linkage = Linkage.keep(intConstants[6], Linkage
                    		.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType1()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(intConstants[6], null, e);
            }

        try {
            // invokeExact requires the call's static types to equal the target type exactly, which
            // is why the result is cast to boolean and the parameters are declared as Predicate
            // and Object, as in linkageType1.
            return (boolean)((CallSite)linkage.get())
            		.getTarget().invokeExact(p, o);
        } catch(java.lang.Throwable t) {
                // Anything the target throws escapes unchanged through pass, checked exceptions
                // included.
                throw Linkage.pass(t);
        }
    }

    /**
     * Finds the static method of ModeButton that has bootstrap's shape, (Lookup, String,
     * MethodType) to CallSite, and caches it in cell 1, so every helper links through this one
     * handle. A reflective failure is converted by Linkage.failure and cached, so every helper
     * then fails with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(1, java.lang
                                    .invoke.MethodHandles.lookup().findStatic
                                    (ModeButton.class,
                            "",
                                    linkageType0()), null);
            } catch(java.lang.ReflectiveOperationException e) {
                    linkage = Linkage.keep(1, null,
                                    Linkage.failure(e));
            } catch(LinkageError e) {
                    linkage = Linkage.keep(1, null, e);
            }
        
        // The cast assumes cell 1 holds a MethodHandle; get throws first if the cell holds an
        // error.
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType) to CallSite, matching bootstrap's parameters; the array length
     * intConstants[2] is 3.
     */
    private static java.lang.invoke.MethodType linkageType0() {
            java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[2]];
            types[intConstants[6]] = java.lang.invoke.MethodHandles.Lookup.class;
            types[intConstants[5]] = java.lang.String.class;
            types[intConstants[3]] = java.lang.invoke.MethodType.class;

            return java.lang.invoke.MethodType.methodType(java.lang.invoke
            				.CallSite.class, types);
    }
    
    /**
     * (Predicate, Object) to boolean, shared by testPredicate, isHovered and testFocused, each in
     * its own cell.
     */
    private static java.lang.invoke.MethodType linkageType1() {
            java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]];
            types[intConstants[6]] = java.util.function.Predicate.class;
            types[intConstants[5]] = java.lang.Object.class;

            return java.lang.invoke.MethodType.methodType(java.lang.Boolean.TYPE, types);
    }
    
    /**
     * Builds a Predicate from the cursor position with an (int, int) to Predicate target;
     * mouseClicked passes it with this button to testPredicate.
     */
    private static Predicate createPredicate(int mouseX, int mouseY) {
        Linkage linkage = Linkage.cells.get(2);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType2()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(2, null, e);
            }
        
        try {
            return (Predicate)((CallSite)linkage.get()).getTarget().invokeExact(mouseX, mouseY);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
    /**
     * (int, int) to Predicate, shared by createPredicate, createHoverArea and createClickArea.
     */
    private static java.lang.invoke.MethodType linkageType2() {
            java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]];
            types[intConstants[6]] = java.lang.Integer.TYPE;
            types[intConstants[5]] = java.lang.Integer.TYPE;

            return java.lang.invoke.MethodType.methodType
            		(java.util.function.Predicate.class, types);
    }
    
    /**
     * Linked (Value) to boolean check; mouseClicked rejects the click when it returns false for
     * the button's bound value.
     */
    private static boolean isValueValid(final Value value) {
        Linkage linkage = Linkage.cells.get(3);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType3()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(3, null, e);
            }
        
        try {
            return (boolean)((CallSite)linkage.get())
            		.getTarget().invokeExact(value);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
    private static java.lang.invoke.MethodType linkageType3() {
            // Array length 2 - 1 = 1, holding a single Value parameter.
            java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]-intConstants[5]];
            types[intConstants[6]] = Value.class;

            return java.lang.invoke.MethodType.methodType(java.lang.Boolean.TYPE, types);
    }
    
    /**
     * Reads the button's Value through a (ModeButton) to Value target; the instance is passed
     * explicitly because every helper is static.
     */
    private static Value getValue(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(4);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(4, 
                    		Linkage.site(bootstrapHandle(),
                                    java.lang.invoke.MethodHandles.lookup(),
                                            "",
                                            linkageType4()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(4, null, e);
            }

        try {
            return (Value)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
    
    /**
     * (ModeButton) to Value, with one parameter since intConstants[5] is 1.
     */
    private static java.lang.invoke.MethodType linkageType4() {
            java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[5]];
            types[intConstants[6]] = ModeButton.class;

            return java.lang.invoke.MethodType.methodType(Value.class, types);
    }
    
    /**
     * Runs the (MValue) to void target on the setting; only a left click in mouseClicked calls it.
     */
    private static void cycleMode(MValue mvalue) {
        Linkage linkage = Linkage.cells.get(5);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(),
                    		java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType5()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(5, null, e);
            }
        
        // A void target is called as a bare statement, which gives invokeExact the void return
        // type the linked type expects; adding a cast would change the call type.
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(mvalue);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
    /**
     * (MValue) to void; array length 2 - 1 = 1.
     */
    private static java.lang.invoke.MethodType linkageType5() {
            java.lang.Class<?>[] types =
            	new java.lang.Class<?>[intConstants[3]-intConstants[5]];
            types[intConstants[6]] = MValue.class;

            return java.lang.invoke.MethodType.methodType(java.lang.Void.TYPE, types);
    }
    
    /**
     * Reads the bound setting as an MValue with a (ModeButton) to MValue target;
     * getCurrentSetting, getSetting and getModeSetting share this type from linkageType6 but each
     * has its own cell.
     */
    private static MValue getMValue(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(6);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(),
                                    java.lang.invoke.MethodHandles.lookup(),
                                            "",
                                            linkageType6()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(6, null, e);
            }
        
        try {
            return (MValue)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
    
    /**
     * (ModeButton) to MValue, one parameter.
     */
    private static java.lang.invoke.MethodType linkageType6() {
            java.lang.Class<?>[] types = new java.lang.Class<?>
            	[intConstants[5]];
            types[intConstants[6]] = ModeButton.class;

            return java.lang.invoke.MethodType.methodType(MValue.class, types);
    }
    
    /**
     * Calls the no-argument void target without passing any receiver; mouseClicked runs it right
     * after cycleMode on a left click.
     */
    private static void refreshButton() {
        Linkage linkage = Linkage.cells.get(7);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(),
                                    java.lang.invoke.MethodHandles.lookup(),
                                            "",
                                            linkageType7()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(7, null, e);
            }
        
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact();
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
    private static java.lang.invoke.MethodType linkageType7() {
            java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[6]];

            return java.lang.invoke.MethodType.methodType(java.lang.Void.TYPE, types);
    }
    
    
    /**
     * Draws a filled rectangle with an (int, int, int, int, int) to void target, taking two
     * corners and then a packed colour; render calls it once, for the background.
     */
    private static void fillRect(int x0, int y0, int x1,
    int y1, int color) {
        Linkage linkage = Linkage.cells.get(8);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType8()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(8, null, e);
            }
        
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(x0, y0, x1, y1, color);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
    
	private static java.lang.invoke.MethodType linkageType8() {
	 // 2 + 3 = 5 int parameters: two corners and a colour.
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]+intConstants[2]];
	 types[intConstants[6]] = java.lang.Integer.TYPE;
	 types[intConstants[5]] = java.lang.Integer.TYPE;
	 types[intConstants[3]] = java.lang.Integer.TYPE;
	 types[intConstants[2]] = java.lang.Integer.TYPE;
	 types[intConstants[7]] = java.lang.Integer.TYPE;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.Void.TYPE, types);
	}
	
	/**
	 * getLeft, getTop, getOffsetX, getWidth, getOffsetY and getHeight all use the (ModeButton) to
	 * int type from linkageType9 but separate cells 9 to 14, so each can be linked to its own
	 * target; render passes them to fillRect as the two corners.
	 */
	private static int getLeft(ModeButton btn) {
        Linkage linkage = Linkage.cells.
        		get(9);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(9, 
                    		Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(9, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	private static java.lang.invoke.MethodType linkageType9() {
        // (ModeButton) to int; array length 2 - 1 = 1.
        java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]-intConstants[5]];
        types[intConstants[6]] = ModeButton.class;

        return java.lang.invoke.MethodType.methodType
        		(java.lang.Integer.TYPE, types);
    }
	
	/**
	 * The near corner's y in render's background fill, from cell 10.
	 */
	private static int getTop(ModeButton btn) {
        Linkage linkage = Linkage.cells.get
        		(10);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(10, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Added to getWidth in render to form the far corner's x; cell 11.
	 */
	private static int getOffsetX(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(11);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(11, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * The width added to getOffsetX for the far corner; cell 12.
	 */
	private static int getWidth(ModeButton buttonParam) {
        Linkage linkage = Linkage.cells.get(12);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(12, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(buttonParam);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Added to getHeight to form the far corner's y; cell 13.
	 */
	private static int getOffsetY(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(13);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(13, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * The height added to getOffsetY; cell 14.
	 */
	private static int getHeight(ModeButton buttonParam) {
        Linkage linkage = Linkage.cells.get(14);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(14, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(buttonParam);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	
	/**
	 * Draws text with a (CFontRenderer, String, float, float, int) to float target and returns its
	 * float result, which render ignores. The float x and y parameters fix the exact call type, so
	 * render's int expressions are widened to float here, before invokeExact.
	 */
	private static float drawString(CFontRenderer f, 
			String s, float x, float y, int color) {
        Linkage linkage = Linkage.cells.
        		get(15);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType10()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(15, null, e);
            }
        
        try {
            return (float)((CallSite)linkage.get()).getTarget().invokeExact(f, s, x, y, color);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	private static java.lang.invoke.MethodType linkageType10() {
	 // 2 + 3 = 5 parameters: renderer, text, x, y and colour.
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]+intConstants[2]];
	 types[intConstants[6]] = CFontRenderer.class;
	 types[intConstants[5]] =java.lang.String.class;
	 types[intConstants[3]] = java.lang.Float.TYPE;
	 types[intConstants[2]] = java.lang.Float.TYPE;
	 types[intConstants[7]] = java.lang.Integer.TYPE;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.Float.TYPE, types);
	}
	
	/**
	 * Font for the setting name, typed (ModeButton) to CFontRenderer by linkageType11;
	 * getRendererOf, getRenderer, getTextRenderer and getButtonFont use the same type in their own
	 * cells.
	 */
	private static CFontRenderer getFont(ModeButton btn) {
        Linkage linkage = Linkage.cells.get
        		(16);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(16, 
                    		Linkage.site(bootstrapHandle(),
                    		java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType11()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(16, null, e);
            }
        
        try {
            return (CFontRenderer)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (ModeButton) to CFontRenderer, one parameter.
	 */
	private static java.lang.invoke.MethodType linkageType11() {
	 java.lang.Class<?>[] types = 
			 new java.lang.Class<?>[intConstants[5]];
	 types[intConstants[6]] = ModeButton.class;
	
	 return java.lang.invoke.MethodType.methodType
			 (CFontRenderer.class, types);
	}
	
	/**
	 * The name drawn on the left of the button, from an (MValue) to String target.
	 */
	private static String getValueName(MValue buttonParam) {
        Linkage linkage = Linkage.cells.get(17);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType12()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(17, null, e);
            }
        
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(buttonParam);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (MValue) to String, one parameter.
	 */
	private static java.lang.invoke.MethodType linkageType12() {
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[5]];
	 types[intConstants[6]] = MValue.class;
	
	 return java.lang.invoke.MethodType.methodType(String.class, types);
	}
	
	/**
	 * Setting whose name render draws; same type as getMValue but its own cell, 18.
	 */
	private static MValue getCurrentSetting(ModeButton buttonParam) {
        Linkage linkage = Linkage.cells.get(18);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType6()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(18, null, e);
            }
        
        try {
            return (MValue)((CallSite)linkage.get()).getTarget().invokeExact(buttonParam);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	
	/**
	 * Base x of the setting name; render adds 3 to it.
	 */
	private static int getRight(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(19);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(19, 
                    		Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(19, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Top of the row, used to centre the name vertically.
	 */
	private static int getTopY(ModeButton buttonParam) {
        Linkage linkage = Linkage.cells.get(20);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(20, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(buttonParam);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Row height; render halves it with int division, so odd heights round down, for example 15
	 * gives 7.
	 */
	private static int getHeightValue(ModeButton buttonParam) {
        Linkage linkage = Linkage.cells.get
        		(21);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(21, 
                    		Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(21, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(buttonParam);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Font height from a (CFontRenderer) to int target; render halves it as a float, so 9 gives
	 * 4.5 before the sum is truncated.
	 */
	private static int measureHeight(CFontRenderer f) {
        Linkage linkage = Linkage.cells.get(22);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType13()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(22, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(f);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (CFontRenderer) to int, shared with measureLabelHeight.
	 */
	private static java.lang.invoke.MethodType linkageType13() {
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[5]];
	 types[intConstants[6]] = CFontRenderer.class;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.Integer.TYPE, types);
	}
	
	/**
	 * Renderer whose height centres the setting name; cell 23.
	 */
	private static CFontRenderer getRendererOf(
			ModeButton btn) {
        Linkage linkage = Linkage.cells.get(23);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType11()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(23, null, e);
            }
        
        try {
            return (CFontRenderer)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Colour for the name text from an (int, boolean) to int target, given a packed base colour
	 * and the hover result.
	 */
	private static int getColorValue(int color, 
			boolean b) {
        Linkage linkage = Linkage.cells.get
        		(24);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(24, 
                    		Linkage.site(bootstrapHandle(),   
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType14()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(24, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget()
            		.invokeExact(color, b);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (int, boolean) to int, shared with getColorFor; two parameters since intConstants[3] is 2.
	 */
	private static java.lang.invoke.MethodType linkageType14() {
	 java.lang.Class<?>[] types = 
			 new java.lang.Class<?>[intConstants[3]];
	 types[intConstants[6]] = java.lang.Integer.TYPE;
	 types[intConstants[5]] = java.lang.Boolean.TYPE;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.Integer.TYPE, types);
	}
	
	/**
	 * Packs a Color into an int with a (Color) to int target; render builds a new grey Color for
	 * it on every call.
	 */
	private static int getRgb(Color color) {
        Linkage linkage = Linkage.cells.get
        		(25);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType15()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(25, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(color);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (Color) to int, one parameter.
	 */
	private static java.lang.invoke.MethodType linkageType15() {
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[5]];
	 types[intConstants[6]] = Color.class;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.Integer.TYPE, types);
	}
	
	/**
	 * Hover test for the name colour; same (Predicate, Object) to boolean type as testPredicate,
	 * in cell 26.
	 */
	private static boolean isHovered(final Predicate p, 
			final java.lang.Object o) {
        Linkage linkage = Linkage.cells.get
        		(26);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType1()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(26, null, e);
            }
        
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(p, o);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Predicate from the cursor position for render's hover test; cell 27.
	 */
	private static Predicate createHoverArea(int mouseX, int mouseY) {
        Linkage linkage = Linkage.cells.get
        		(27);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType2()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(27, null, e);
            }
        
        try {
            return (Predicate)((CallSite)linkage.get()).getTarget().invokeExact(mouseX, mouseY);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Draws the mode label; same type as drawString but in cell 28, so it keeps its own target.
	 */
	private static float drawModeLabel(CFontRenderer f, 
			String s, float x, float y, int color) {
        Linkage linkage = Linkage.cells.get(28);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType10()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(28, null, e);
            }
        
        try {
            return (float)((CallSite)linkage.get()).getTarget().invokeExact(f, s, x, y, color);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Renderer the mode label is drawn with; cell 29.
	 */
	private static CFontRenderer getRenderer(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(29);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType11()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(29, null, e);
            }
        
        try {
            return (CFontRenderer)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Text of a Mode for drawing, from an (MValue.Mode) to String target; getModeLabel shares the
	 * type, but render uses that result only to measure width.
	 */
	private static String modeToString(MValue.Mode mode) {
        Linkage linkage = Linkage.cells.get(30);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType16()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(30, null, e);
            }
        
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(mode);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (MValue.Mode) to String, one parameter.
	 */
	private static java.lang.invoke.MethodType linkageType16() {
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[5]];
	 types[intConstants[6]] = MValue.Mode.class;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.String.class, types);
	}

	/**
	 * Current Mode of the setting, as drawn on the right, from an (MValue) to MValue.Mode target.
	 */
	private static MValue.Mode getMode(MValue value) {
        Linkage linkage = Linkage.cells.get(31);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType17()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(31, null, e);
            }
        
        try {
            return (MValue.Mode)((CallSite)linkage.get()).getTarget().invokeExact(value);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (MValue) to MValue.Mode, shared with getCurrentMode.
	 */
	private static java.lang.invoke.MethodType linkageType17() {
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[5]];
	 types[intConstants[6]] = MValue.class;
	
	 return java.lang.invoke.MethodType.methodType(MValue.Mode.class, types);
	}
	
	/**
	 * Setting whose mode is drawn; cell 32.
	 */
	private static MValue getSetting(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(32);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType6()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(32, null, e);
            }
        
        try {
            return (MValue)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * First term of the sum that sets the label's right edge in render; cell 33.
	 */
	private static int getButtonX(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(33);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(33, 
                    		Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(33, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Second term of that sum; cell 34.
	 */
	private static int getButtonY(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(34);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(34, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Pixel width of a string from a (CFontRenderer, String) to int target; render subtracts it to
	 * right-align the label.
	 */
	private static int stringWidth(CFontRenderer f, String s) {
        Linkage linkage = Linkage.cells.get
        		(35);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType18()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(35, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(f, s);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * (CFontRenderer, String) to int, two parameters.
	 */
	private static java.lang.invoke.MethodType linkageType18() {
	 java.lang.Class<?>[] types = new java.lang.Class<?>[intConstants[3]];
	 types[intConstants[6]] = CFontRenderer.class;
	 types[intConstants[5]] =java.lang.String.class;
	
	 return java.lang.invoke.MethodType.methodType
			 (java.lang.Integer.TYPE, types);
	}
	
	/**
	 * Renderer used only to measure the label width; cell 36.
	 */
	private static CFontRenderer getTextRenderer(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(36);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType11()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(36, null, e);
            }
        
        try {
            return (CFontRenderer)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Label text whose width is measured; cell 37.
	 */
	private static String getModeLabel(MValue.Mode mode) {
        Linkage linkage = Linkage.cells.get(37);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType16()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(37, null, e);
            }
        
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(mode);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Mode passed to getModeLabel for the width measurement; cell 38.
	 */
	private static MValue.Mode getCurrentMode(MValue value) {
        Linkage linkage = Linkage.cells.get(38);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType17()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(38, null, e);
            }
        
        try {
            return (MValue.Mode)((CallSite)linkage.get()).getTarget().invokeExact(value);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Setting read for the width measurement; cell 39.
	 */
	private static MValue getModeSetting(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(39);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType6()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(39, null, e);
            }
        
        try {
            return (MValue)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Base of the label's y; render adds half of getPosY to it, rounded down.
	 */
	private static int getPosX(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(40);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(40, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Row height for centring the label, halved with int division.
	 */
	private static int getPosY(ModeButton btn) {
        Linkage linkage = Linkage.cells.get(41);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType9()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(41, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Font height for centring the label, halved as a float before truncation.
	 */
	private static int measureLabelHeight(CFontRenderer f) {
        Linkage linkage = Linkage.cells.get(42);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType13()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(42, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(f);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Renderer whose height centres the label; cell 43.
	 */
	private static CFontRenderer getButtonFont(ModeButton btn) {
        Linkage linkage = Linkage.cells.get
        		(43);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(43, 
                    		Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType11()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(43, null, e);
            }
        
        try {
            return (CFontRenderer)((CallSite)linkage.get()).getTarget().invokeExact(btn);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Label colour from the (int, boolean) to int target, given intConstants[0] and the result of
	 * the cursor test.
	 */
	private static int getColorFor(int color, 
			boolean flag) {
        Linkage linkage = Linkage.cells.get
        		(44);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType14()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(44, null, e);
            }
        
        try {
            return (int)((CallSite)linkage.get()).getTarget().invokeExact(color, flag);
        } catch(java.lang.Throwable t) {
                throw Linkage.pass(t);
        }
    }
	
	/**
	 * Cursor test for the label colour; type from linkageType1, cell 45.
	 */
	private static boolean testFocused(final Predicate p, 
			final java.lang.Object o) {
        Linkage linkage = Linkage.cells.get(45);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType1()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(45, null, e);
            }
        
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(p, o);
        } catch(java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
    }
	
	/**
	 * Predicate from the cursor position for the label's cursor test; cell 46.
	 */
	private static Predicate createClickArea(int mouseX, int mouseY) {
        Linkage linkage = Linkage.cells.get(46);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType2()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(46, null, e);
            }
        
        try {
            return (Predicate)((CallSite)linkage.get()).getTarget().invokeExact(mouseX, mouseY);
        } catch(java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
    }
	
	/**
	 * Attaches the setting to the button through a (ModeButton, Value) to void target; the
	 * constructor calls it once, after the size and panel fields are set.
	 */
	private static void bindValue(ModeButton button, Value value) {
        Linkage linkage = Linkage.cells.get(47);
        
        if (linkage == null)
            try {
                    linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(),
                            java.lang.invoke.MethodHandles.lookup(),
                                    "",
                                    linkageType19()), null);
            } catch(LinkageError e) {
                    linkage = Linkage.keep(47, null, e);
            }
        
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(button, value);
        } catch(java.lang.Throwable t) {
            throw Linkage.pass(t);
        }
    }
	
	/**
	 * (ModeButton, Value) to void, two parameters since intConstants[3] is 2.
	 */
	private static java.lang.invoke.MethodType linkageType19() {
	 java.lang.Class<?>[] types = 
			 new java.lang.Class<?>[intConstants[3]];
	 types[intConstants[6]] = ModeButton.class;
	 types[intConstants[5]] = Value.class;
	
	 return java.lang.invoke.MethodType.methodType(java.lang.Void.TYPE, types);
	}
}

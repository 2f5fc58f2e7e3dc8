/*
 * Builds a GuiScreen of panels, one for each Category for which hasModules yields true, draws
 * them, and passes mouse clicks, releases, key presses and wheel scrolling on to them. Nearly
 * every call on panels, lists, iterators, modules and categories goes through a private static
 * helper. On its first use, each helper asks the bootstrap method to link a call site from an
 * entry of bootstrapSpecs, then stores the result or the failure in a shared Linkage cell. The
 * static initializer must fill constants first, then encryptedStrings, then bootstrapSpecs and
 * types, because each step indexes through the one before it. A click stops at the first panel,
 * button or component that reports handling it, while releases and key presses reach every panel.
 */
package com.alterel.futurex.gui;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.gui.component.Component;
import com.alterel.futurex.gui.component.ModuleButton;
import com.alterel.futurex.gui.component.ValueButton;
import com.alterel.futurex.settings.Value;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.gui.GuiScreen;

/**
 * The panel list is the one store read by drawing, input, scrolling and the two static lookups,
 * and each of those paths fetches it again through its own getter helper.
 */
public class HUDRender extends GuiScreen {

	/**
	 * One spec for each index 0 to 36. bootstrap splits a spec on the separator held in
	 * encryptedStrings slot 1 into an owner class name, a member name, a descriptor or types
	 * index, and a kind part.
	 */
	private static String[] bootstrapSpecs;
	/**
	 * Holds 39 decoded strings. Slot 0 names the module toggled on key code 1, slot 1 is the
	 * separator bootstrap splits specs on, and slots 2 to 38 are copied into bootstrapSpecs.
	 */
	private static String[] encryptedStrings;
	/**
	 * Code in this class reaches this list only through linked helpers such as setPanels and
	 * getPanelsOnDraw, never by a direct field access; index 0 is tried first for clicks and drawn
	 * last.
	 */
	public ArrayList<Panel> panels;
	/**
	 * Field types for the getter and setter kinds of spec; the spec's third part is parsed as an
	 * index here, so "1" selects ArrayList.class and "5" selects int.class.
	 */
	private static Class[] types;
	/**
	 * Integer table read in place of literals throughout the class. Slot 1 holds 0 and slot 4
	 * holds 1, so even comparisons such as isNegative depend on initConstants having run.
	 */
	private static int[] constants;
	/**
	 * Package-visible static instance slot; nothing in this class assigns it directly, and
	 * getINSTANCE returns what the cell 73 helper yields rather than reading it.
	 */
	static HUDRender INSTANCE;
	
	static {
		// Must run first: initEncryptedStrings sizes its array from constants[40], and both later
		// steps index only through constants.
		initConstants();
		// Must precede initBootstrapSpecs, which copies slots 2 through 38 of encryptedStrings
		// into the spec table; an exception from decryptXor is not caught here and escapes the
		// static initializer.
		initEncryptedStrings();
		// Also fills types; after this, the helpers can link their call sites on demand.
		initBootstrapSpecs();
	}
	
	/**
	 * Compares against constants[1], which is 0, so a wheel delta of 120 counts as positive and a
	 * delta of 0 counts as neither positive nor negative.
	 */
	private static boolean isPositive(int wheel) {
		return wheel > constants[1];
	}
	
	/**
	 * The list is handed to setPanels before initStepOne and initStepTwo run, in that order. The
	 * first helper that fails to link, or whose target throws, throws out of the constructor.
	 */
	public HUDRender() 
    { 
    	setPanels(this, new ArrayList<>());
        initStepOne(this);
        initStepTwo(this);
    } 
	
	private static boolean isNotNull(Object o) {
		return o != null;
	}
	
	/**
	 * Tests x >= 0; the draw loop uses it as its continue condition, so index 0 is the last one
	 * visited.
	 */
	private static boolean isNonNegative(int x) {
		return x >= constants[1];
	}
	
	/**
	 * isZero and isNonZero are applied to booleans turned into 1 or 0 by a conditional, so
	 * isNonZero(flag ? 1 : 0) is true exactly when flag is.
	 */
	private static boolean isZero(int i) {
		return i == 0;
	}
	
	/**
	 * Used by bootstrap: a kind part of length 0, 1 or 2 passes this test and selects a method
	 * handle rather than a field accessor.
	 */
	private static boolean isLessOrEqual(int length, int i) {
		return length <= i;
	}
	
	private static boolean isNonZero(int i) {
		return i != 0;
	}
	
	/**
	 * Plain int equality; bootstrap uses it to pick the exact kind, and the key handler uses it to
	 * test for key code 1.
	 */
	private static boolean equalsInt(int length, int i) {
		return length == i;
	}
	
	/**
	 * Less than constants[1], which is 0; a delta of -120 moves the panels left in mouseDrag.
	 */
	private static boolean isNegative(int dWheel) {
		return dWheel < constants[1];
	}
	
	private static boolean isLessThan(int i, int length) {
		return i < length;
	}

    /**
     * Creates panels left to right for the categories, in the order getCategories returns them.
     */
    public void setup() 
    { 
        // The first x is constants[0], which is 5, and every panel also gets y 5.
        int startX = constants[0];
        Category[] categories = getCategories();
        for (int i = constants[1]; isLessThan(i, categories.length); i++) {
            Category category = categories[i];
            // A category for which hasModules yields false gets no panel and does not advance
            // startX, so no gap is left for it.
            if (isNonZero(hasModules(category) ? 1 : 0)) {
                // Passes the category, x, 5, 90 and 11 to the Panel constructor and appends the
                // panel through addPanel, ignoring its boolean result. Nothing clears the list
                // first, so a second call to setup appends a second row.
                addPanel(getPanelsOnSetup(this), new Panel(category, startX, constants[0], constants[2], constants[3]));
                // With three categories that have modules, the panels start at x 5, 100 and 195,
                // however many empty categories lie between them.
                startX += 95;
            }
        }
    }

    /**
     * Draws the background once, then every panel from the last index down to 0. With three panels
     * the order is 2, 1, 0, so the first panel in the list is painted after the others and is also
     * the one the click handler tries first.
     */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) 
    { 
    	drawBackground(this); 
        // The count minus constants[4], which is 1, gives the last index. An empty list starts at
        // -1 and draws nothing. The list is fetched once for the size and again for each get,
        // through separate helpers.
        for(int i = getPanelCount(getPanelsOnDraw(this)) - constants[4]; isNonNegative(i); i--) 
        	drawPanel((Panel) getPanelAt(getPanelsOnDrawLoop(this), i), mouseX, mouseY, partialTicks);
    }

    /**
     * Walks the panels in list order and returns on the first element whose click helper yields
     * true, so one click is handled by at most one panel, button or component.
     */
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) 
    { 
        for(Iterator iterator = panelIteratorOnClick(getPanelsOnClick(this)); isNonZero(hasNextPanelOnClick(iterator) ? 1 : 0); )
        { 
            Panel panel = (Panel) nextPanelOnClick(iterator);
            // The panel itself is asked before its buttons, and returning here keeps the buttons
            // from seeing the same click.
            if (isNonZero(panelMouseClicked(panel, mouseX, mouseY, mouseButton) ? 1 : 0)) 
            	return; 
            // A closed panel keeps its buttons from the click, but later panels are still offered
            // it.
            if (isZero(isPanelOpen(panel) ? 1 : 0)) 
            	continue; 
            for(Iterator buttons = buttonIteratorOnClick(getPanelButtons(panel)); isNonZero(hasNextButtonOnClick(buttons) ? 1 : 0); ) 
            { 
                ModuleButton part = (ModuleButton) nextButtonOnClick(buttons);
                // A button that takes the click ends the whole walk before its own components or
                // any later button is asked.
                if (isNonZero(buttonMouseClicked(part, mouseX, mouseY, mouseButton) ? 1 : 0)) 
                	return; 
                // For a closed button, its components are skipped and the walk moves on to the
                // next button.
                if (isZero(isButtonOpen(part) ? 1 : 0)) 
                	continue; 
                for(Iterator components = componentIteratorOnClick(getButtonComponents(part)); isNonZero(hasNextComponentOnClick(components) ? 1 : 0); ) 
                { 
                    final Component component = (Component) nextComponentOnClick(components);
                    // A ValueButton whose Value isValueVisible reports as false is skipped, so a
                    // hidden setting cannot take the click, while other Component types are always
                    // asked. The && short-circuits, so the cast to ValueButton is only reached
                    // after instanceof succeeds.
                    if (isNonZero(component instanceof ValueButton ? 1 : 0) && isZero(isValueVisible(getButtonValue((ValueButton)component)) ? 1 : 0)) continue;
                    if (isNonZero(componentMouseClicked(component, mouseX, mouseY, mouseButton) ? 1 : 0)) 
                    	return; 
                } 
            } 
        } 
    } 

    /**
     * The release goes to every panel in list order, with no early stop and no check of whether a
     * panel is open.
     */
    public void func_146286_b(int mouseX, int mouseY, int state) 
    { 
        for(Iterator iterator = panelIteratorOnRelease(getPanelsOnRelease(this)); isNonZero(hasNextPanelOnRelease(iterator) ? 1 : 0); ) 
        { 
            Panel panel = (Panel) nextPanelOnRelease(iterator);
            panelMouseReleased(panel, mouseX, mouseY, state); 
        } 
    } 

    public void func_73869_a(char typedChar, int keyCode) 
    { 
        // Key code constants[4], which is 1, toggles the module that getModuleByName returns for
        // encryptedStrings slot 0; the key is still passed to every panel below.
        if (equalsInt(keyCode, constants[4])) 
        	toggleModule(getModuleByName(encryptedStrings[constants[1]])); 
        // Unlike clicks, key presses have no early exit: every panel receives the character and
        // code.
        for(Iterator iterator = panelIteratorOnKey(getPanelsOnKey(this)); isNonZero(hasNextPanelOnKey(iterator) ? 1 : 0); ) 
        { 
            Panel panel = (Panel) nextPanelOnKey(iterator);
            panelKeyTyped(panel, typedChar, keyCode); 
        } 
    }

	/**
	 * Reads the wheel delta once per call. A negative delta moves every panel constants[5] (10)
	 * left, a positive one 10 right, and 0 leaves them in place; a panel at x 100 with delta -120
	 * ends at 90.
	 */
	public void mouseDrag() {
		int dWheel = getWheelDelta();
		if (isNegative(dWheel)) {
			// The two directions use separate helper cells, 2 to 5 against 6 to 9, so each
			// direction links its own call sites the first time it scrolls.
			forEachItem(getPanels(this), panel -> setPanelX(panel, getPanelX(panel) - constants[5]));
		} else if (isPositive(dWheel)) {
			forEachItemOnScrollUp(getPanelsOnScrollUp(this), panel -> setPanelXOnScrollUp(panel, getPanelXOnScrollUp(panel) + constants[5]));
		}
	}
	
	/**
	 * Returns null when the panel list is null or no panel matches. The loop never breaks, so if
	 * two panels match, the later one in the list wins.
	 */
	public static Panel getPanelByName(String name) {
		Panel m = null;
		// The null check and the loop fetch the instance and list through different helpers, each
		// linked in its own cell.
		if (isNotNull(getPanelsForNameCheck(getInstanceForNameCheck()))) {
			for (Iterator iterator = panelIteratorByName(getPanelsByName(getInstanceByName())); isNonZero(hasNextPanelByName(iterator) ? 1 : 0); ) {
				Panel panel = (Panel) nextPanelByName(iterator);
				// The category name is the String receiver and the requested name the Object
				// argument, matching stringEqualsType.
				if (isZero(nameEquals(getCategoryName(getCategory(panel)), name) ? 1 : 0))
					continue;
				m = panel;
			}
		}
		return m;
	}
	
	/**
	 * Works like getPanelByName but compares categories with categoryEquals: the last match wins,
	 * and null comes back if there is none.
	 */
	public static Panel getPanelCategory(Category category) {
		Panel m = null;
		if (isNotNull(getPanelsForCategoryCheck(getInstanceForCategoryCheck()))) {
			for (Iterator iterator = panelIteratorByCategory(getPanelsByCategory(getInstanceByCategory())); isNonZero(hasNextPanelByCategory(iterator) ? 1 : 0); ) {
				Panel panel = (Panel) nextPanelByCategory(iterator);
				if (isZero(categoryEquals(getCategoryOfPanel(panel), category) ? 1 : 0))
					continue;
				m = panel;
			}
		}
		return m;
	}
	
	/**
	 * Delegates to the helper at cell 73 rather than reading the INSTANCE field.
	 */
	public static HUDRender getINSTANCE() {
		return getInstance();
	}
	
	/**
	 * Each of the 41 slots is assigned once. Values such as 5, 8 and 10 serve as sizes, indices
	 * and offsets, so changing one slot changes every use of it.
	 */
	private static void initConstants() {
		constants = new int[41];
		constants[0] = 5;
		constants[1] = 0;
		constants[2] = 90;
		constants[3] = 11;
		constants[4] = 1;
		constants[5] = 10;
		constants[6] = 3;
		constants[7] = 2;
		constants[8] = 4;
		constants[9] = 37;
		constants[10] = 18;
		constants[11] = 6;
		constants[12] = 21;
		constants[13] = 7;
		constants[14] = 29;
		constants[15] = 8;
		constants[16] = 32;
		constants[17] = 9;
		constants[18] = 25;
		constants[19] = 12;
		constants[20] = 13;
		constants[21] = 31;
		constants[22] = 14;
		constants[23] = 36;
		constants[24] = 15;
		constants[25] = 16;
		constants[26] = 17;
		constants[27] = 19;
		constants[28] = 20;
		constants[29] = 28;
		constants[30] = 22;
		constants[31] = 35;
		constants[32] = 23;
		constants[33] = 24;
		constants[34] = 26;
		constants[35] = 27;
		constants[36] = 34;
		constants[37] = 30;
		constants[38] = 33;
		constants[39] = 38;
		constants[40] = 39;
	}
	
	/**
	 * The array size is constants[40], which is 39. Each slot index goes through constants, and
	 * each slot from 0 to 38 is assigned once by one of the three decoders.
	 */
	private static void initEncryptedStrings() {
		encryptedStrings = new String[constants[40]];
		// decryptCipher and decryptDes print the stack trace and return null on failure, so a slot
		// may end up null; decryptXor does not catch its exceptions.
		encryptedStrings[constants[1]] = decryptCipher("", "");
		encryptedStrings[constants[4]] = decryptXor("", "");
		encryptedStrings[constants[7]] = decryptDes("", "");
		encryptedStrings[constants[6]] = decryptCipher("", "");
		encryptedStrings[constants[8]] = decryptXor("", "");
		encryptedStrings[constants[0]] = decryptDes("", "");
		encryptedStrings[constants[11]] = decryptCipher("", "");
		encryptedStrings[constants[13]] = decryptXor("", "");
		encryptedStrings[constants[15]] = decryptCipher("", "");
		encryptedStrings[constants[17]] = decryptXor("", "");
		encryptedStrings[constants[5]] = decryptDes("", "");
		encryptedStrings[constants[3]] = decryptCipher("", "");
		encryptedStrings[constants[19]] = decryptXor("", "");
		encryptedStrings[constants[20]] = decryptCipher("", "");
		encryptedStrings[constants[22]] = decryptDes("", "");
		encryptedStrings[constants[24]] = decryptXor("", "");
		encryptedStrings[constants[25]] = decryptXor("", "");
		encryptedStrings[constants[26]] = decryptDes("", "");
		encryptedStrings[constants[10]] = decryptCipher("", "");
		encryptedStrings[constants[27]] = decryptDes("", "");
		encryptedStrings[constants[28]] = decryptCipher("", "");
		encryptedStrings[constants[12]] = decryptXor("", "");
		encryptedStrings[constants[30]] = decryptXor("", "");
		encryptedStrings[constants[32]] = decryptCipher("", "");
		encryptedStrings[constants[33]] = decryptXor("", "");
		encryptedStrings[constants[18]] = decryptDes("", "");
		encryptedStrings[constants[34]] = decryptDes("", "");
		encryptedStrings[constants[35]] = decryptCipher("", "");
		encryptedStrings[constants[29]] = decryptDes("", "");
		encryptedStrings[constants[14]] = decryptDes("", "");
		encryptedStrings[constants[37]] = decryptXor("", "");
		encryptedStrings[constants[21]] = decryptXor("", "");
		encryptedStrings[constants[16]] = decryptXor("", "");
		encryptedStrings[constants[38]] = decryptCipher("", "");
		encryptedStrings[constants[36]] = decryptDes("", "");
		encryptedStrings[constants[31]] = decryptXor("", "");
		encryptedStrings[constants[23]] = decryptCipher("", "");
		encryptedStrings[constants[9]] = decryptDes("", "");
		encryptedStrings[constants[39]] = decryptXor("", "");
	}
	
	private static void initBootstrapSpecs() {
		// The 37 spec slots are filled as a permutation of encryptedStrings 2 to 38; for example,
		// spec 0 comes from string 2 and spec 11 from string 3.
		bootstrapSpecs = new String[constants[9]];
		bootstrapSpecs[constants[1]] = encryptedStrings[constants[7]];
		bootstrapSpecs[constants[3]] = encryptedStrings[constants[6]];
		bootstrapSpecs[constants[10]] = encryptedStrings[constants[8]];
		bootstrapSpecs[constants[4]] = encryptedStrings[constants[0]];
		bootstrapSpecs[constants[7]] = encryptedStrings[constants[11]];
		bootstrapSpecs[constants[12]] = encryptedStrings[constants[13]];
		bootstrapSpecs[constants[14]] = encryptedStrings[constants[15]];
		bootstrapSpecs[constants[16]] = encryptedStrings[constants[17]];
		bootstrapSpecs[constants[17]] = encryptedStrings[constants[5]];
		bootstrapSpecs[constants[18]] = encryptedStrings[constants[3]];
		bootstrapSpecs[constants[11]] = encryptedStrings[constants[19]];
		bootstrapSpecs[constants[5]] = encryptedStrings[constants[20]];
		bootstrapSpecs[constants[21]] = encryptedStrings[constants[22]];
		bootstrapSpecs[constants[23]] = encryptedStrings[constants[24]];
		bootstrapSpecs[constants[15]] = encryptedStrings[constants[25]];
		bootstrapSpecs[constants[19]] = encryptedStrings[constants[26]];
		bootstrapSpecs[constants[27]] = encryptedStrings[constants[10]];
		bootstrapSpecs[constants[28]] = encryptedStrings[constants[27]];
		bootstrapSpecs[constants[29]] = encryptedStrings[constants[28]];
		bootstrapSpecs[constants[0]] = encryptedStrings[constants[12]];
		bootstrapSpecs[constants[13]] = encryptedStrings[constants[30]];
		bootstrapSpecs[constants[31]] = encryptedStrings[constants[32]];
		bootstrapSpecs[constants[26]] = encryptedStrings[constants[33]];
		bootstrapSpecs[constants[25]] = encryptedStrings[constants[18]];
		bootstrapSpecs[constants[32]] = encryptedStrings[constants[34]];
		bootstrapSpecs[constants[35]] = encryptedStrings[constants[35]];
		bootstrapSpecs[constants[24]] = encryptedStrings[constants[29]];
		bootstrapSpecs[constants[36]] = encryptedStrings[constants[14]];
		bootstrapSpecs[constants[22]] = encryptedStrings[constants[37]];
		bootstrapSpecs[constants[33]] = encryptedStrings[constants[21]];
		bootstrapSpecs[constants[8]] = encryptedStrings[constants[16]];
		bootstrapSpecs[constants[6]] = encryptedStrings[constants[38]];
		bootstrapSpecs[constants[38]] = encryptedStrings[constants[36]];
		bootstrapSpecs[constants[34]] = encryptedStrings[constants[31]];
		bootstrapSpecs[constants[30]] = encryptedStrings[constants[23]];
		bootstrapSpecs[constants[37]] = encryptedStrings[constants[9]];
		bootstrapSpecs[constants[20]] = encryptedStrings[constants[39]];
		// All six types slots are set, by index: HUDRender 0, ArrayList 1, Category 2, boolean 3,
		// List 4, int 5.
		types = new Class[constants[11]];
		types[constants[4]] = ArrayList.class;
		types[constants[0]] = int.class;
		types[constants[1]] = HUDRender.class;
		types[constants[6]] = boolean.class;
		types[constants[7]] = Category.class;
		types[constants[8]] = List.class;
	}
	
	/**
	 * The key is the digest of str2's UTF-8 bytes; mode constants[7] is 2, which is
	 * Cipher.DECRYPT_MODE. str is Base64 text, and the decrypted bytes are read as UTF-8.
	 */
	private static String decryptCipher(String str, String str2) { 
		try { 
			SecretKeySpec skeyspec = new SecretKeySpec(MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)), ""); 
			Cipher cipher = Cipher.getInstance("");  
			cipher.init(constants[7], skeyspec); 
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8); 
		} catch(Exception e) { 
			e.printStackTrace(); 
		} 
		return null; 
	}
	
	/**
	 * The digest is copied to constants[15], which is 8 bytes, the DES key length; Arrays.copyOf
	 * truncates a longer digest and zero-pads a shorter one.
	 */
	private static String decryptDes(String str, String str2) { 
		try { 
			byte[] digestOfPassword = MessageDigest.getInstance("").digest(str2.getBytes(StandardCharsets.UTF_8)); 
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digestOfPassword, constants[15]), "DES");
			Cipher cipher = Cipher.getInstance("DES"); 
			cipher.init(constants[7], secretKey); 
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8); 
		} catch(Exception e) { 
			e.printStackTrace(); 
		} 
		return null; 
	}
	
	/**
	 * Base64-decodes str into UTF-8 text, then XORs each char with the key char at position i
	 * modulo the key length. With a three-char key, the fifth char (i = 4) uses key char 1.
	 * Malformed Base64 makes the decoder throw IllegalArgumentException.
	 */
	private static String decryptXor(String str, String key) { 
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8); 
		StringBuilder sb = new StringBuilder(); 
		char[] keyArr = key.toCharArray();
		int i = constants[1];
        for (char c : str.toCharArray()) {
            sb.append((char) (c ^ keyArr[i % keyArr.length]));
            i++;
        }
		return String.valueOf(sb);
	}
	
	// A spec holds owner class, member name, descriptor or type index and a kind part,
	// whose length selects virtual/static method or getter/setter of an instance/static field.
	private static CallSite bootstrap(MethodHandles.Lookup lookup, String s, MethodType methodType)
			throws NoSuchMethodException, IllegalAccessException {
		try {
			// s is parsed as an index into bootstrapSpecs, and that spec is split on the separator
			// from encryptedStrings slot 1.
			String[] split = bootstrapSpecs[Integer.parseInt(s)].split(encryptedStrings[constants[4]]);
			// Class.forName initializes the owner class here if it has not been initialized yet.
			Class<?> owner = Class.forName(split[constants[1]]);
			String name = split[constants[4]];
			MethodHandle methodHandle = null;
			// The kind comes from the length of part 3: 0 or 1 selects a static method, 2 a
			// virtual method, 3 an instance getter, 4 a static getter, 5 an instance setter, and
			// any other length a static setter.
			int kind = split[constants[6]].length();
			if (isLessOrEqual(kind, constants[7])) {
				// The descriptor is resolved with this class's loader, so project types named in
				// it, such as Panel, can be found.
				MethodType methodDesc = MethodType.fromMethodDescriptorString(split[constants[7]],
						HUDRender.class.getClassLoader());
				if (equalsInt(kind, constants[7])) {
					methodHandle = lookup.findVirtual(owner, name, methodDesc);
				} else {
					methodHandle = lookup.findStatic(owner, name, methodDesc);
				}
			} else {
				// Field-kind specs read part 2 as an index into types instead of as a descriptor.
				Class fieldType = types[Integer.parseInt(split[constants[7]])];
				if (equalsInt(kind, constants[6])) {
					methodHandle = lookup.findGetter(owner, name, fieldType);
				} else if (equalsInt(kind, constants[8])) {
					methodHandle = lookup.findStaticGetter(owner, name, fieldType);
				} else if (equalsInt(kind, constants[0])) {
					methodHandle = lookup.findSetter(owner, name, fieldType);
				} else {
					methodHandle = lookup.findStaticSetter(owner, name, fieldType);
				}
			}
			// A ConstantCallSite's target can never be changed, so a cell's link stays fixed once
			// made.
			return new ConstantCallSite(methodHandle);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	// Each helper links its call site once and caches the result, or the linkage failure, in its own cell.
	private static int getWheelDelta() {
		// Cell 0, with type ()int. A cached error is rethrown by get on every call, so a failed
		// link is never retried.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				// The three arguments after the handle become bootstrap's Lookup, String and
				// MethodType. The lookup is this class's own, so private members of this class are
				// reachable.
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's exact type. The (int) cast makes this call ()int,
			// matching intType.
			return (int) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			// pass rethrows anything the target throws, checked or not, without wrapping it.
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 1 holds the bootstrap handle that all other helpers share; it is found as a static
	 * method of this class with bootstrapType.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(HUDRender.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// failure turns the ReflectiveOperationException into a LinkageError so it can be
				// cached like any other link failure.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		// Either returns the handle or throws the cached error.
		return (MethodHandle) linked.get();
	}
	
	/**
	 * Must match bootstrap's signature, (Lookup, String, MethodType)CallSite, or findStatic fails.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}
	
	private static MethodType intType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(int.class, parameters);
	}
	
	/**
	 * Cell 2. It shares listConsumerType with cell 6 but links on its own, so linking one does not
	 * link the other.
	 */
	private static void forEachItem(ArrayList list, Consumer<Panel> consumer) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listConsumerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		// No cast on the result, so invokeExact sees a void return, matching listConsumerType.
		try {
			((CallSite) linked.get()).getTarget().invokeExact(list, consumer);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Parameter types are erased, so a Consumer<Panel> argument fits the Consumer slot.
	 */
	private static MethodType listConsumerType() {
		Class<?>[] parameters = {ArrayList.class, Consumer.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 3. The same panelsGetterType is also linked separately in cells 7, 14, 34, 37, 39, 46,
	 * 50, 53, 60, 63 and 72.
	 */
	private static ArrayList getPanels(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * site compares the target type to this exactly, so a target returning List instead of
	 * ArrayList would be rejected.
	 */
	private static MethodType panelsGetterType() {
		Class<?>[] parameters = {HUDRender.class};
		return MethodType.methodType(ArrayList.class, parameters);
	}
	
	/**
	 * Cell 4, used by the scroll-down branch.
	 */
	private static void setPanelX(Panel panel, int n) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelIntSetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(panel, n);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel, int)void, shared by cells 4 and 8.
	 */
	private static MethodType panelIntSetterType() {
		Class<?>[] parameters = {Panel.class, int.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 5; its result feeds the x minus 10 in mouseDrag.
	 */
	private static int getPanelX(Panel panel) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelIntGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(panel);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel)int, shared by cells 5 and 9.
	 */
	private static MethodType panelIntGetterType() {
		Class<?>[] parameters = {Panel.class};
		return MethodType.methodType(int.class, parameters);
	}
	
	/**
	 * Cell 6, used by the scroll-up branch.
	 */
	private static void forEachItemOnScrollUp(ArrayList list, Consumer<Panel> consumer) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listConsumerType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(list, consumer);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 7, the list read by the scroll-up branch.
	 */
	private static ArrayList getPanelsOnScrollUp(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 8; receives the x plus 10 from mouseDrag.
	 */
	private static void setPanelXOnScrollUp(Panel panel, int n) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelIntSetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(panel, n);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 9.
	 */
	private static int getPanelXOnScrollUp(Panel panel) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelIntGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(panel);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 10; the constructor passes its new empty list through here.
	 */
	private static void setPanels(HUDRender hudRender, ArrayList list) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsSetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(hudRender, list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (HUDRender, ArrayList)void.
	 */
	private static MethodType panelsSetterType() {
		Class<?>[] parameters = {HUDRender.class, ArrayList.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 11; takes only the screen and returns nothing.
	 */
	private static void initStepOne(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (HUDRender)void, shared by cells 11, 12 and 32.
	 */
	private static MethodType guiVoidType() {
		Class<?>[] parameters = {HUDRender.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 12; the constructor calls it after cell 11.
	 */
	private static void initStepTwo(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 13. listIteratorType is also used by cells 38, 45, 52 and 62.
	 */
	private static Iterator panelIteratorOnClick(ArrayList list) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ArrayList)Iterator; this takes ArrayList, whereas iteratorOfListType takes List, and the
	 * two cannot be swapped under the exact type check.
	 */
	private static MethodType listIteratorType() {
		Class<?>[] parameters = {ArrayList.class};
		return MethodType.methodType(Iterator.class, parameters);
	}
	
	/**
	 * Cell 14.
	 */
	private static ArrayList getPanelsOnClick(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 15. hasNextType is also used by cells 21, 27, 40, 47, 55 and 65.
	 */
	private static boolean hasNextPanelOnClick(Iterator iterator) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Iterator)boolean.
	 */
	private static MethodType hasNextType() {
		Class<?>[] parameters = {Iterator.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 16; the result is an Object, which the click handler casts to Panel.
	 */
	private static Object nextPanelOnClick(Iterator iterator) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Iterator)Object, shared by cells 16, 22, 28, 41, 48, 56 and 66.
	 */
	private static MethodType nextType() {
		Class<?>[] parameters = {Iterator.class};
		return MethodType.methodType(Object.class, parameters);
	}
	
	/**
	 * Cell 17; the three ints are the mouse x, y and button exactly as the click handler received
	 * them.
	 */
	private static boolean panelMouseClicked(Panel panel, int n, int n2, int n3) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelClickType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(panel, n, n2, n3);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * The boolean result is what ends the click walk.
	 */
	private static MethodType panelClickType() {
		Class<?>[] parameters = {Panel.class, int.class, int.class, int.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 18; a false result skips that panel's buttons.
	 */
	private static boolean isPanelOpen(Panel panel) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelFlagType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(panel);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel)boolean.
	 */
	private static MethodType panelFlagType() {
		Class<?>[] parameters = {Panel.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 19; takes a List, matching the type getPanelButtons returns.
	 */
	private static Iterator buttonIteratorOnClick(List list) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorOfListType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (List)Iterator, shared by cells 19 and 25.
	 */
	private static MethodType iteratorOfListType() {
		Class<?>[] parameters = {List.class};
		return MethodType.methodType(Iterator.class, parameters);
	}
	
	/**
	 * Cell 20.
	 */
	private static List getPanelButtons(Panel panel) {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelListType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact(panel);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel)List.
	 */
	private static MethodType panelListType() {
		Class<?>[] parameters = {Panel.class};
		return MethodType.methodType(List.class, parameters);
	}
	
	/**
	 * Cell 21.
	 */
	private static boolean hasNextButtonOnClick(Iterator iterator) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 22; the click handler casts the result to ModuleButton.
	 */
	private static Object nextButtonOnClick(Iterator iterator) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 23.
	 */
	private static boolean buttonMouseClicked(ModuleButton moduleButton, int n, int n2, int n3) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", buttonClickType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(moduleButton, n, n2, n3);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ModuleButton, int, int, int)boolean.
	 */
	private static MethodType buttonClickType() {
		Class<?>[] parameters = {ModuleButton.class, int.class, int.class, int.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 24; a false result skips that button's components.
	 */
	private static boolean isButtonOpen(ModuleButton moduleButton) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", buttonFlagType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(moduleButton);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ModuleButton)boolean.
	 */
	private static MethodType buttonFlagType() {
		Class<?>[] parameters = {ModuleButton.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 25.
	 */
	private static Iterator componentIteratorOnClick(List list) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", iteratorOfListType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 26.
	 */
	private static List getButtonComponents(ModuleButton moduleButton) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", buttonListType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (List) ((CallSite) linked.get()).getTarget().invokeExact(moduleButton);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ModuleButton)List.
	 */
	private static MethodType buttonListType() {
		Class<?>[] parameters = {ModuleButton.class};
		return MethodType.methodType(List.class, parameters);
	}
	
	/**
	 * Cell 27.
	 */
	private static boolean hasNextComponentOnClick(Iterator iterator) {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 28; the result is cast to Component.
	 */
	private static Object nextComponentOnClick(Iterator iterator) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 29; only reached for ValueButton components.
	 */
	private static boolean isValueVisible(Value value) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", valueFlagType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Value)boolean.
	 */
	private static MethodType valueFlagType() {
		Class<?>[] parameters = {Value.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 30.
	 */
	private static Value getButtonValue(ValueButton valueButton) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", valueGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		try {
			return (Value) ((CallSite) linked.get()).getTarget().invokeExact(valueButton);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ValueButton)Value.
	 */
	private static MethodType valueGetterType() {
		Class<?>[] parameters = {ValueButton.class};
		return MethodType.methodType(Value.class, parameters);
	}
	
	/**
	 * Cell 31.
	 */
	private static boolean componentMouseClicked(Component component, int n, int n2, int n3) {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", componentClickType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(component, n, n2, n3);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Component, int, int, int)boolean.
	 */
	private static MethodType componentClickType() {
		Class<?>[] parameters = {Component.class, int.class, int.class, int.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 32; runs once per draw, before any panel.
	 */
	private static void drawBackground(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", guiVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 33; the count sets the draw loop's starting index.
	 */
	private static int getPanelCount(ArrayList list) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listSizeType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ArrayList)int.
	 */
	private static MethodType listSizeType() {
		Class<?>[] parameters = {ArrayList.class};
		return MethodType.methodType(int.class, parameters);
	}
	
	/**
	 * Cell 34.
	 */
	private static ArrayList getPanelsOnDraw(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 35; the float partial ticks is passed through unchanged.
	 */
	private static void drawPanel(Panel panel, int n, int n2, float f) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelDrawType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(panel, n, n2, f);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel, int, int, float)void.
	 */
	private static MethodType panelDrawType() {
		Class<?>[] parameters = {Panel.class, int.class, int.class, float.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 36; the index runs from size - 1 down to 0.
	 */
	private static Object getPanelAt(ArrayList list, int index) {
		Linkage linked = Linkage.cells.get(36);
		if (linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listGetType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(list, index);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ArrayList, int)Object.
	 */
	private static MethodType listGetType() {
		Class<?>[] parameters = {ArrayList.class, int.class};
		return MethodType.methodType(Object.class, parameters);
	}
	
	/**
	 * Cell 37; fetched again for each index drawn.
	 */
	private static ArrayList getPanelsOnDrawLoop(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(37);
		if (linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 38.
	 */
	private static Iterator panelIteratorOnRelease(ArrayList list) {
		Linkage linked = Linkage.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 39.
	 */
	private static ArrayList getPanelsOnRelease(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 40.
	 */
	private static boolean hasNextPanelOnRelease(Iterator iterator) {
		Linkage linked = Linkage.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 41.
	 */
	private static Object nextPanelOnRelease(Iterator iterator) {
		Linkage linked = Linkage.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 42; returns void, so a release cannot stop the walk.
	 */
	private static void panelMouseReleased(Panel panel, int n, int n2, int n3) {
		Linkage linked = Linkage.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelReleaseType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(panel, n, n2, n3);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Same parameters as panelClickType but with a void result.
	 */
	private static MethodType panelReleaseType() {
		Class<?>[] parameters = {Panel.class, int.class, int.class, int.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 43; receives whatever cell 44 returned.
	 */
	private static void toggleModule(IModule module) {
		Linkage linked = Linkage.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleVoidType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(module);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (IModule)void.
	 */
	private static MethodType moduleVoidType() {
		Class<?>[] parameters = {IModule.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 44.
	 */
	private static IModule getModuleByName(String s) {
		Linkage linked = Linkage.cells.get(44);
		if (linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", moduleLookupType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}
		try {
			return (IModule) ((CallSite) linked.get()).getTarget().invokeExact(s);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (String)IModule.
	 */
	private static MethodType moduleLookupType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(IModule.class, parameters);
	}
	
	/**
	 * Cell 45.
	 */
	private static Iterator panelIteratorOnKey(ArrayList list) {
		Linkage linked = Linkage.cells.get(45);
		if (linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 46.
	 */
	private static ArrayList getPanelsOnKey(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(46);
		if (linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 47.
	 */
	private static boolean hasNextPanelOnKey(Iterator iterator) {
		Linkage linked = Linkage.cells.get(47);
		if (linked == null) {
			try {
				linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 48.
	 */
	private static Object nextPanelOnKey(Iterator iterator) {
		Linkage linked = Linkage.cells.get(48);
		if (linked == null) {
			try {
				linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 49; the char comes before the int, as in the key handler.
	 */
	private static void panelKeyTyped(Panel panel, char c, int n) {
		Linkage linked = Linkage.cells.get(49);
		if (linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelKeyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(49, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(panel, c, n);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel, char, int)void.
	 */
	private static MethodType panelKeyType() {
		Class<?>[] parameters = {Panel.class, char.class, int.class};
		return MethodType.methodType(void.class, parameters);
	}
	
	/**
	 * Cell 50; used only for the null test in getPanelByName.
	 */
	private static ArrayList getPanelsForNameCheck(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(50);
		if (linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(50, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 51. instanceGetterType is also used by cells 54, 61, 64 and 73.
	 */
	private static HUDRender getInstanceForNameCheck() {
		Linkage linked = Linkage.cells.get(51);
		if (linked == null) {
			try {
				linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(51, null, error);
			}
		}
		try {
			return (HUDRender) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * ()HUDRender.
	 */
	private static MethodType instanceGetterType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(HUDRender.class, parameters);
	}
	
	/**
	 * Cell 52.
	 */
	private static Iterator panelIteratorByName(ArrayList list) {
		Linkage linked = Linkage.cells.get(52);
		if (linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(52, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 53.
	 */
	private static ArrayList getPanelsByName(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(53);
		if (linked == null) {
			try {
				linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(53, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 54.
	 */
	private static HUDRender getInstanceByName() {
		Linkage linked = Linkage.cells.get(54);
		if (linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(54, null, error);
			}
		}
		try {
			return (HUDRender) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 55.
	 */
	private static boolean hasNextPanelByName(Iterator iterator) {
		Linkage linked = Linkage.cells.get(55);
		if (linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(55, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 56.
	 */
	private static Object nextPanelByName(Iterator iterator) {
		Linkage linked = Linkage.cells.get(56);
		if (linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(56, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 57.
	 */
	private static boolean nameEquals(String s, Object o) {
		Linkage linked = Linkage.cells.get(57);
		if (linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringEqualsType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(57, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(s, o);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (String, Object)boolean.
	 */
	private static MethodType stringEqualsType() {
		Class<?>[] parameters = {String.class, Object.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 58.
	 */
	private static String getCategoryName(Category category) {
		Linkage linked = Linkage.cells.get(58);
		if (linked == null) {
			try {
				linked = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", categoryNameType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(58, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(category);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Category)String.
	 */
	private static MethodType categoryNameType() {
		Class<?>[] parameters = {Category.class};
		return MethodType.methodType(String.class, parameters);
	}
	
	/**
	 * Cell 59. panelCategoryType is also used by cell 68.
	 */
	private static Category getCategory(Panel panel) {
		Linkage linked = Linkage.cells.get(59);
		if (linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelCategoryType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(59, null, error);
			}
		}
		try {
			return (Category) ((CallSite) linked.get()).getTarget().invokeExact(panel);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Panel)Category.
	 */
	private static MethodType panelCategoryType() {
		Class<?>[] parameters = {Panel.class};
		return MethodType.methodType(Category.class, parameters);
	}
	
	/**
	 * Cell 60; used only for the null test in getPanelCategory.
	 */
	private static ArrayList getPanelsForCategoryCheck(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(60);
		if (linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(60, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 61.
	 */
	private static HUDRender getInstanceForCategoryCheck() {
		Linkage linked = Linkage.cells.get(61);
		if (linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(61, null, error);
			}
		}
		try {
			return (HUDRender) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 62.
	 */
	private static Iterator panelIteratorByCategory(ArrayList list) {
		Linkage linked = Linkage.cells.get(62);
		if (linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listIteratorType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(62, null, error);
			}
		}
		try {
			return (Iterator) ((CallSite) linked.get()).getTarget().invokeExact(list);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 63.
	 */
	private static ArrayList getPanelsByCategory(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(63);
		if (linked == null) {
			try {
				linked = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(63, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 64.
	 */
	private static HUDRender getInstanceByCategory() {
		Linkage linked = Linkage.cells.get(64);
		if (linked == null) {
			try {
				linked = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(64, null, error);
			}
		}
		try {
			return (HUDRender) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 65.
	 */
	private static boolean hasNextPanelByCategory(Iterator iterator) {
		Linkage linked = Linkage.cells.get(65);
		if (linked == null) {
			try {
				linked = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasNextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(65, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 66.
	 */
	private static Object nextPanelByCategory(Iterator iterator) {
		Linkage linked = Linkage.cells.get(66);
		if (linked == null) {
			try {
				linked = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nextType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(66, null, error);
			}
		}
		try {
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(iterator);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 67.
	 */
	private static boolean categoryEquals(Category category, Object o) {
		Linkage linked = Linkage.cells.get(67);
		if (linked == null) {
			try {
				linked = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", categoryEqualsType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(67, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(category, o);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Category, Object)boolean.
	 */
	private static MethodType categoryEqualsType() {
		Class<?>[] parameters = {Category.class, Object.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 68.
	 */
	private static Category getCategoryOfPanel(Panel panel) {
		Linkage linked = Linkage.cells.get(68);
		if (linked == null) {
			try {
				linked = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelCategoryType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(68, null, error);
			}
		}
		try {
			return (Category) ((CallSite) linked.get()).getTarget().invokeExact(panel);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 69; returns the array that setup walks.
	 */
	private static Category[] getCategories() {
		Linkage linked = Linkage.cells.get(69);
		if (linked == null) {
			try {
				linked = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", categoriesType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(69, null, error);
			}
		}
		try {
			return (Category[]) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * ()Category[].
	 */
	private static MethodType categoriesType() {
		Class<?>[] parameters = {};
		return MethodType.methodType(Category[].class, parameters);
	}
	
	/**
	 * Cell 70; decides whether setup makes a panel for a category.
	 */
	private static boolean hasModules(Category category) {
		Linkage linked = Linkage.cells.get(70);
		if (linked == null) {
			try {
				linked = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", categoryFlagType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(70, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(category);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (Category)boolean.
	 */
	private static MethodType categoryFlagType() {
		Class<?>[] parameters = {Category.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 71; the boolean result is returned, but setup ignores it.
	 */
	private static boolean addPanel(ArrayList list, Object o) {
		Linkage linked = Linkage.cells.get(71);
		if (linked == null) {
			try {
				linked = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listAddType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(71, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, o);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * (ArrayList, Object)boolean; the new Panel is passed as an Object to fit this type.
	 */
	private static MethodType listAddType() {
		Class<?>[] parameters = {ArrayList.class, Object.class};
		return MethodType.methodType(boolean.class, parameters);
	}
	
	/**
	 * Cell 72.
	 */
	private static ArrayList getPanelsOnSetup(HUDRender hudRender) {
		Linkage linked = Linkage.cells.get(72);
		if (linked == null) {
			try {
				linked = Linkage.keep(72, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", panelsGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(72, null, error);
			}
		}
		try {
			return (ArrayList) ((CallSite) linked.get()).getTarget().invokeExact(hudRender);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 73 is the highest index, so a new helper needs the cells array length raised above 74.
	 */
	private static HUDRender getInstance() {
		Linkage linked = Linkage.cells.get(73);
		if (linked == null) {
			try {
				linked = Linkage.keep(73, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceGetterType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(73, null, error);
			}
		}
		try {
			return (HUDRender) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
    
    /**
     * Keeps, for each cell index, either a linked value or the LinkageError raised while linking
     * it, plus static helpers for linking and error translation.
     */
    private static final class Linkage
    {
        /**
         * Index 1 holds the bootstrap handle and the other 73 indices belong to one call-site
         * helper each; a null cell means that helper has not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(74);
        /**
         * Helpers store the handle or CallSite here with a null error on success, and a null value
         * with the error on failure.
         */
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet only writes into an empty cell. If two threads link the same index at
         * once, the first store wins, both return that stored entry, and later calls never
         * overwrite it.
         */
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        /**
         * Throws the same cached error object on every call, so a failed helper fails the same way
         * each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * arguments holds the Lookup, the name string and the requested MethodType, in that order,
         * and the bootstrap is invoked with them.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A null or non-CallSite result becomes a ClassCastException, which the catch
                // below wraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // If cell 5 requests (Panel)int but the target is (Panel)void, this throws
                // WrongMethodTypeException, so a mismatch shows up at link time instead of at
                // invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Other throwables are wrapped in BootstrapMethodError, a LinkageError, so the
                // helpers' catch blocks cache it.
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Requires a target whose first parameter is Lookup and that takes at least two
         * parameters, otherwise throws BootstrapMethodError. It invokes the target with array and
         * passes the result through MethodHandles.identity of the class in array[2], so the value
         * must fit that class.
         */
        static Object constant(final MethodHandle target, final Object... array) {
            try {
                if (target.type().parameterCount() < 2
                        || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(target.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Returns the cause unchanged if it is already a LinkageError. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError o = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                o = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                o = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                o = new NoSuchFieldError(ex.getMessage());
            }
            // For a NoSuchMethodException with no cause, the result is a NoSuchMethodError whose
            // cause is that exception.
            o.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return o;
        }
        
        /**
         * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
         * clause. The RuntimeException return type exists only so callers can write throw in
         * front, and the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}

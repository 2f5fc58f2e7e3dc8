/*
 * Implements a render module whose one integer setting is created in the constructor and whose
 * static getPlayerName builds the text shown for a tab-list entry. Almost every call to game,
 * library or module code goes through a private wrapper that lazily links a method handle into its
 * own slot of Linkage.cells and then invokes it exactly. Linking runs the static bootstrap method,
 * which reads a member reference from callSiteNames and turns it into a ConstantCallSite. The
 * static initializer must fill the constants, then the strings, then the call-site tables before
 * any wrapper runs, because each step reads the one before.
 */
package com.alterel.futurex.features.modules.render;

import com.mojang.authlib.GameProfile;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.settings.IValue;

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

import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.text.ITextComponent;

@Module.Info(name = "ExtraTab", description = "Expands the player tab menu", category = Category.RENDER)
public class ExtraTab extends Module {
    public static ExtraTab INSTANCE;
    public IValue tabSize;
    /**
     * Member references read by bootstrap, indexed by the integer parsed from the call-site name;
     * initCallSites fills all 13 entries from encryptedStrings.
     */
    private static String[] callSiteNames;
    /**
     * Integer table read by index throughout the class; it must be filled first because the string
     * and call-site setup index through it.
     */
    private static int[] constants;
    /**
     * Sixteen strings filled by initStrings: entry 0 names the setting, entry 1 is the format
     * pattern in getPlayerName, entry 2 is the separator bootstrap splits on, and entries 3 to 15
     * are copied into callSiteNames.
     */
    private static String[] encryptedStrings;
    /**
     * Field types for getter and setter references, picked by the number in the third part of a
     * member reference (0 IValue, 1 ExtraTab, 2 char).
     */
    private static Class[] callSiteTypes;

    public ExtraTab() {
        // The static initializer has already run here, so encryptedStrings[0] is set; the setting
        // is created with default 80, range 1 to 200, and passed to the slot-0 call before the
        // slot-3 call runs on this instance.
        ExtraTab.assignTabSize(this, ExtraTab.createSetting(this, encryptedStrings[0], 80, 1, 200));
        ExtraTab.initSettings(this);
    }

    /**
     * Returns the slot-6 display component as text when the slot-4 call gives non-null for this
     * entry; otherwise it passes the slot-10 profile through slot 9 and formats that with the
     * slot-8 team via slot 7.
     */
    public static String getPlayerName(NetworkPlayerInfo networkPlayerInfoIn) {
        String dname = ExtraTab.isNotNull(getDisplayName(networkPlayerInfoIn)) ? ExtraTab.getFormattedText(ExtraTab.fetchDisplayName(networkPlayerInfoIn)) : ExtraTab.formatPlayerName(getPlayerTeam(networkPlayerInfoIn), getProfileName(getGameProfile(networkPlayerInfoIn)));
        // When the slot-11 test is true for the name, the name is formatted with pattern
        // encryptedStrings[1], the boxed slot-13 char as the first argument and the name as the
        // second; otherwise it is returned unchanged.
        return ExtraTab.isHighlighted(dname) ? ExtraTab.formatString(encryptedStrings[1], ExtraTab.boxChar(getFormatChar()), dname) : dname;
    }

    private static String formatString(String format, Object... args) {
        // Each wrapper follows this pattern: read its cell, link only if empty, and cache either
        // the call site or the LinkageError, so a failed link is rethrown on every later call
        // instead of being retried.
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                // keep may lose a race with another thread; it returns whichever Linkage was
                // stored first, so all callers use the same call site.
                linkage = Linkage.keep(14, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.formatStringType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            // invokeExact needs the handle type to match this call exactly (String, Object[])
            // returning String; site has already checked the target type against formatStringType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(format, args);
        }
        catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, checked or not, so callers see the
            // linked member's own exception.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType formatStringType() {
        return MethodType.methodType(String.class, String.class, Object[].class);
    }

    /**
     * Invokes the slot-0 call site with the owner and value and discards any result, since the
     * linked type returns void.
     */
    private static void assignTabSize(ExtraTab owner, IValue value) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.assignTabSizeType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        // The void call site is invoked for its effect only; the cast to CallSite fails if the
        // cell holds something else.
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(owner, value);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType assignTabSizeType() {
        return MethodType.methodType(Void.TYPE, ExtraTab.class, IValue.class);
    }

    /**
     * The handle type takes a primitive char and returns Character, so boxing is done by the
     * linked target, not by the compiler.
     */
    private static Character boxChar(char value) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.boxCharType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            return (Character)((CallSite)linkage.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType boxCharType() {
        return MethodType.methodType(Character.class, Character.TYPE);
    }

    /**
     * Shares its MethodType with fetchDisplayName but uses cell 4, so the two links are cached
     * apart; getPlayerName only tests this result for null.
     */
    private static ITextComponent getDisplayName(NetworkPlayerInfo networkPlayerInfo) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getDisplayNameType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (ITextComponent)((CallSite)linkage.get()).getTarget().invokeExact(networkPlayerInfo);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getDisplayNameType() {
        return MethodType.methodType(ITextComponent.class, NetworkPlayerInfo.class);
    }

    /**
     * Turns a text component into a String through the slot-5 link; its result is the name when a
     * display component exists.
     */
    private static String getFormattedText(ITextComponent iTextComponent) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getFormattedTextType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(iTextComponent);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getFormattedTextType() {
        return MethodType.methodType(String.class, ITextComponent.class);
    }

    /**
     * Linked in cell 6; its component is the one passed to getFormattedText in getPlayerName.
     */
    private static ITextComponent fetchDisplayName(NetworkPlayerInfo networkPlayerInfo) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getDisplayNameType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (ITextComponent)((CallSite)linkage.get()).getTarget().invokeExact(networkPlayerInfo);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Combines a team and a plain name into one String through the slot-7 link; the team can be
     * whatever slot 8 returns, including null if that call gives null.
     */
    private static String formatPlayerName(Team team, String string) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.formatPlayerNameType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(team, string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType formatPlayerNameType() {
        return MethodType.methodType(String.class, Team.class, String.class);
    }

    /**
     * Takes no arguments; the exact invoke returns a primitive char, which getPlayerName boxes
     * through boxChar.
     */
    private static char getFormatChar() {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getFormatCharType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            return (char)((CallSite)linkage.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getFormatCharType() {
        return MethodType.methodType(Character.TYPE);
    }

    /**
     * Gives the team for an entry through the slot-8 link; used only on the path where no display
     * component exists.
     */
    private static ScorePlayerTeam getPlayerTeam(NetworkPlayerInfo networkPlayerInfo) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getPlayerTeamType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (ScorePlayerTeam)((CallSite)linkage.get()).getTarget().invokeExact(networkPlayerInfo);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getPlayerTeamType() {
        return MethodType.methodType(ScorePlayerTeam.class, NetworkPlayerInfo.class);
    }

    /**
     * Reads a String from a profile through the slot-9 link; it receives the slot-10 result
     * directly.
     */
    private static String getProfileName(GameProfile gameProfile) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getProfileNameType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(gameProfile);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getProfileNameType() {
        return MethodType.methodType(String.class, GameProfile.class);
    }

    /**
     * Gives the profile for an entry through the slot-10 link; first step of the fallback name
     * path.
     */
    private static GameProfile getGameProfile(NetworkPlayerInfo networkPlayerInfo) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.getGameProfileType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (GameProfile)((CallSite)linkage.get()).getTarget().invokeExact(networkPlayerInfo);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType getGameProfileType() {
        return MethodType.methodType(GameProfile.class, NetworkPlayerInfo.class);
    }

    /**
     * Plain null test used as the branch condition in getPlayerName.
     */
    private static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * The exact invoke returns a primitive boolean, matching isHighlightedType.
     */
    private static boolean isHighlighted(String string) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.isHighlightedType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType isHighlightedType() {
        return MethodType.methodType(Boolean.TYPE, String.class);
    }

    /**
     * Slot 2; the three int arguments stay primitive in the handle type, so the call passes them
     * without boxing.
     */
    private static IValue createSetting(ExtraTab extraTab, String name, int value, int minimum, int maximum) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.createSettingType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (IValue)((CallSite)linkage.get()).getTarget().invokeExact(extraTab, name, value, minimum, maximum);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType createSettingType() {
        return MethodType.methodType(IValue.class, ExtraTab.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
    }

    /**
     * Slot 3; invoked from the constructor after the slot-0 call has received the new setting.
     */
    private static void initSettings(ExtraTab extraTab) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(ExtraTab.getBootstrap(), MethodHandles.lookup(), "", ExtraTab.initSettingsType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(extraTab);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType initSettingsType() {
        return MethodType.methodType(Void.TYPE, ExtraTab.class);
    }

    /**
     * Plain int comparison used by bootstrap to test the kind length.
     */
    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptXor(String encoded, String key) {
        // The input is Base64-decoded into bytes and read as UTF-8 text before XOR, so each
        // decoded char is combined with one key char.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key position starts at constants[0], which is 0, and wraps by modulo; with a 3-char
        // key the fifth char (index 4) uses key char 1.
        int index = ExtraTab.constants[0];
        for (char c : encoded.toCharArray()) {
            builder.append((char)(c ^ keyChars[index % keyChars.length]));
            ++index;
        }
        return String.valueOf(builder);
    }

    /**
     * Hashes the key string with a digest and uses the whole digest as the key bytes for the
     * cipher.
     */
    private static String decryptDesKey(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[4] is 2, the value of Cipher.DECRYPT_MODE, so the cipher runs in decrypt
            // mode.
            cipher.init(ExtraTab.constants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure is printed and null is returned, so the matching encryptedStrings entry
            // ends up null and later use of it fails there.
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // The digest is cut to constants[13], which is 8 bytes, the key length DES needs.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ExtraTab.constants[13]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Same decrypt mode (2) as decryptDesKey; only the key length and the cipher algorithm
            // differ.
            cipher.init(ExtraTab.constants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // As in decryptDesKey, failure yields null in place of the string.
            return null;
        }
    }

    private static void initConstants() {
        // Nineteen slots; later code reads them by index, so changing a value here moves every
        // array access that uses it.
        constants = new int[19];
        ExtraTab.constants[0] = 0;
        ExtraTab.constants[1] = 80;
        ExtraTab.constants[2] = 1;
        ExtraTab.constants[3] = 200;
        ExtraTab.constants[4] = 2;
        ExtraTab.constants[5] = 3;
        ExtraTab.constants[6] = 4;
        ExtraTab.constants[7] = 5;
        ExtraTab.constants[8] = 13;
        ExtraTab.constants[9] = 12;
        ExtraTab.constants[10] = 9;
        ExtraTab.constants[11] = 6;
        ExtraTab.constants[12] = 7;
        ExtraTab.constants[13] = 8;
        ExtraTab.constants[14] = 10;
        ExtraTab.constants[15] = 11;
        ExtraTab.constants[16] = 14;
        ExtraTab.constants[17] = 15;
        ExtraTab.constants[18] = 16;
    }

    private static void initStrings() {
        // constants[18] is 16, so the array holds indexes 0 to 15.
        encryptedStrings = new String[ExtraTab.constants[18]];
        // The index order below is shuffled through constants, but each index 0 to 15 is written
        // exactly once, e.g. constants[11] is 6 and constants[9] is 12.
        ExtraTab.encryptedStrings[ExtraTab.constants[0]] = ExtraTab.decryptXor("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[2]] = ExtraTab.decryptDesKey("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[4]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[5]] = ExtraTab.decryptDesKey("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[6]] = ExtraTab.decryptDesKey("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[7]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[11]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[12]] = ExtraTab.decryptXor("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[13]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[10]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[14]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[15]] = ExtraTab.decryptDes("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[9]] = ExtraTab.decryptDesKey("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[8]] = ExtraTab.decryptDesKey("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[16]] = ExtraTab.decryptDesKey("", "");
        ExtraTab.encryptedStrings[ExtraTab.constants[17]] = ExtraTab.decryptDes("", "");
    }

    private static void initCallSites() {
        // constants[8] is 13, so callSiteNames holds indexes 0 to 12; encryptedStrings 3 to 15
        // fill them, each once.
        callSiteNames = new String[ExtraTab.constants[8]];
        // Reads encryptedStrings, so initStrings must run first; this index order is also shuffled
        // through constants, e.g. constants[9] is 12 and constants[7] is 5.
        ExtraTab.callSiteNames[ExtraTab.constants[2]] = encryptedStrings[3];
        ExtraTab.callSiteNames[ExtraTab.constants[9]] = encryptedStrings[4];
        ExtraTab.callSiteNames[ExtraTab.constants[10]] = encryptedStrings[5];
        ExtraTab.callSiteNames[ExtraTab.constants[7]] = encryptedStrings[6];
        ExtraTab.callSiteNames[ExtraTab.constants[0]] = encryptedStrings[7];
        ExtraTab.callSiteNames[ExtraTab.constants[4]] = encryptedStrings[8];
        ExtraTab.callSiteNames[ExtraTab.constants[13]] = encryptedStrings[9];
        ExtraTab.callSiteNames[ExtraTab.constants[12]] = encryptedStrings[10];
        ExtraTab.callSiteNames[ExtraTab.constants[5]] = encryptedStrings[11];
        ExtraTab.callSiteNames[ExtraTab.constants[14]] = encryptedStrings[12];
        ExtraTab.callSiteNames[ExtraTab.constants[6]] = encryptedStrings[13];
        ExtraTab.callSiteNames[ExtraTab.constants[15]] = encryptedStrings[14];
        ExtraTab.callSiteNames[ExtraTab.constants[11]] = encryptedStrings[15];
        // constants[5] is 3, so three field types are available to getter and setter references.
        callSiteTypes = new Class[ExtraTab.constants[5]];
        ExtraTab.callSiteTypes[ExtraTab.constants[0]] = IValue.class;
        ExtraTab.callSiteTypes[ExtraTab.constants[4]] = Character.TYPE;
        ExtraTab.callSiteTypes[ExtraTab.constants[2]] = ExtraTab.class;
    }

    /**
     * Finds the static bootstrap method and caches its handle in cell 1, shared by every wrapper
     * that links a call site.
     */
    private static MethodHandle getBootstrap() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ExtraTab.class, "", ExtraTab.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective lookup failures become LinkageErrors via failure so they can be
                // cached and rethrown like other link errors.
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        // get rethrows a cached LinkageError, so a failed lookup fails every wrapper that needs
        // the bootstrap.
        MethodHandle bootstrap = (MethodHandle)linkage.get();
        return bootstrap;
    }

    private static MethodType bootstrapType() {
        // The signature of bootstrap: lookup, call-site name and expected type, returning a
        // CallSite.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    // Resolves an encoded member reference (owner, name, descriptor or field type, kind) into a constant call site
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call-site name is parsed as an index into callSiteNames, and that entry is split
            // on encryptedStrings[2] into parts: 0 owner class, 1 member name, 2 descriptor or
            // field-type index, 3 a string whose length is the kind.
            String[] parts = ExtraTab.callSiteNames[Integer.parseInt(string)].split(encryptedStrings[2]);
            Class<?> owner = Class.forName(parts[ExtraTab.constants[0]]);
            String memberName = parts[ExtraTab.constants[2]];
            MethodHandle handle = null;
            // Only the length of part 3 matters; lengths 0 to 2 mean a method, lengths above 2 a
            // field.
            int kind = parts[ExtraTab.constants[5]].length();
            if (ExtraTab.lessOrEqual(kind, ExtraTab.constants[4])) {
                MethodType descriptor = MethodType.fromMethodDescriptorString(parts[ExtraTab.constants[4]], ExtraTab.class.getClassLoader());
                // Length 2 gives a virtual method handle; lengths 0 and 1 give a static one.
                if (ExtraTab.isEqual(kind, ExtraTab.constants[4])) {
                    handle = lookup.findVirtual(owner, memberName, descriptor);
                }
                else {
                    handle = lookup.findStatic(owner, memberName, descriptor);
                }
            }
            else {
                // For fields part 2 is a number, e.g. "0" selects IValue from callSiteTypes.
                Class fieldType = callSiteTypes[Integer.parseInt(parts[ExtraTab.constants[4]])];
                // Length 3 is an instance getter, 4 a static getter, 5 an instance setter, and any
                // greater length a static setter.
                if (ExtraTab.isEqual(kind, ExtraTab.constants[5])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                }
                else if (ExtraTab.isEqual(kind, ExtraTab.constants[6])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                }
                else if (ExtraTab.isEqual(kind, ExtraTab.constants[7])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                }
                else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // The handle is fixed for good; the caller stores this site once, so the member is
            // never re-resolved.
            return new ConstantCallSite(handle);
        }
        catch (Exception exception) {
            // Any exception is printed and null is returned; site then rejects null as not a
            // CallSite and throws a BootstrapMethodError.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Plain comparison used to split method kinds from field kinds.
     */
    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    static {
        // Order matters: strings index through constants, and call-site names copy from strings.
        ExtraTab.initConstants();
        ExtraTab.initStrings();
        ExtraTab.initCallSites();
    }

    /**
     * Holds one lazily set result per wrapper slot: either a linked value or the LinkageError
     * raised while linking it.
     */
    private static final class Linkage {
        /**
         * Fifteen cells, one for each slot 0 to 14 used by the wrapper methods of ExtraTab.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell, so the first result wins and a later
            // duplicate is dropped.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached error is thrown again on each call, so failure is as permanent as success.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Arguments are lookup, name and type, so index 2 is the MethodType the caller expects.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the expected type, so the later
                // invokeExact cannot fail on a type mismatch.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first, as
                // bootstrap methods must.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class at arguments[2] casts the bootstrap result to
                // that type, unboxing it when the type is primitive.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already carried as the cause is returned as is, without a new
            // wrapper.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three specific exception types, which cannot overlap.
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            // Keeps the deeper cause when one exists, otherwise the reflective exception itself.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * T is erased, so the cast is unchecked and the throwable leaves unchanged; the
         * RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T)cause;
        }
    }

}

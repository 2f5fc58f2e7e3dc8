/*
 * Keeps a list of NotificationUnit records, each holding a Timer, an IModule and an enabled flag,
 * and reaches its instance, its list and the units' fields through call sites linked at run time
 * rather than through direct references. addNewNotification creates a Timer, passes it through
 * site 0, wraps it in a NotificationUnit and appends it to the list obtained from the instance,
 * while getUnits hands that list to readers. Each site is resolved once by a bootstrap method that
 * splits a link-name entry into owner class, member name, descriptor or field-type index, and an
 * access-kind marker. The linked site, or the LinkageError from linking it, is cached in a Linkage
 * cell. The static tables must be built in order: integers first, then decoded strings, then link
 * names and field types, which index into both.
 */
package com.alterel.futurex.client;

import com.alterel.futurex.features.IModule;
import com.alterel.futurex.utils.Timer;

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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NotificationManager {
    public static NotificationManager INSTANCE;
    /**
     * Copy-on-write, so code iterating the list returned by getUnits walks a snapshot and sees no
     * ConcurrentModificationException while addNewNotification appends; each append copies the
     * backing array, so its cost grows with the list length.
     */
    private final List<NotificationUnit> notificationUnitsList;
    /**
     * Filled by initIntConstants with 0, 1, 3, 2, 4, 5, 6 and 8; the static tables and bootstrap
     * take their indices and sizes from it, so entries 2 and 3 being swapped decides which slot
     * each write lands in.
     */
    private static int[] intConstants;
    /**
     * Field types for getter and setter sites, chosen by the decimal number in a link name's third
     * segment: entry 0 is List and entry 1 is NotificationManager.
     */
    private static Class[] classConstants;
    /**
     * Entry 0 is the regular expression bootstrap splits link names on; entries 1 to 5 are copied
     * into linkNames.
     */
    private static String[] decryptedStrings;
    /**
     * Indexed by the site number bootstrap parses from its name argument; each entry joins owner
     * class, member name, descriptor or type index, and access-kind marker with the separator in
     * decryptedStrings[0].
     */
    private static String[] linkNames;

    private static void initIntConstants() {
        // Eight slots; entry 4, for example, is (145+161-197+71) ^ (154+18-0+4) = 180 ^ 176 = 4,
        // because + and - bind tighter than ^, and entry 0 is 2 & (2 ^ -1) = 2 & ~2 = 0.
        NotificationManager.intConstants = new int[8];
        NotificationManager.intConstants[0] = ("  ".length() & ("  ".length() ^ -" ".length()));
        NotificationManager.intConstants[1] = " ".length();
        NotificationManager.intConstants[2] = "   ".length();
        NotificationManager.intConstants[3] = "  ".length();
        NotificationManager.intConstants[4] = (145 + 161 - 197 + 71 ^ 154 + 18 - 0 + 4);
        NotificationManager.intConstants[5] = (0xB4 ^ 0xB1);
        NotificationManager.intConstants[6] = (0x6A ^ 0x6C);
        NotificationManager.intConstants[7] = (0xC0 ^ 0xC8);
    }

    public NotificationManager() {
        // The list is assigned before initManager runs, so the instance is fully built when it is
        // handed to site 7.
        this.notificationUnitsList = new CopyOnWriteArrayList<>();
        // Calls the (NotificationManager)void target cached in cell 7; if linking that site
        // failed, the cached LinkageError is thrown here and by every later construction.
        initManager(this);
    }

    public static void addNewNotification(final IModule module, final boolean enabled) {
        // The timer goes through site 0 before the unit is built, so the unit stores the timer in
        // whatever state that target leaves it.
        final Timer timer = new Timer();
        startTimer(timer);
        // Gets the instance from site 4, its list from site 3, then appends through the
        // (List,Object)boolean target of site 2; the boolean result is dropped and equal units are
        // not filtered.
        listAdd(getUnitsList(getInstance()), new NotificationUnit(timer, module, enabled));
    }

    public static List<NotificationUnit> getUnits() {
        // Sites 6 and 5 have the same types as sites 4 and 3 but are separate cells, so they are
        // linked and cached on their own first use; the result is whatever List the site 5 target
        // returns.
        return getUnitsListFrom(currentInstance());
    }

    static {
        // The order is required: both later initializers index through intConstants, and
        // initLinkNames copies entries out of decryptedStrings, so swapping any two calls would
        // dereference a null array.
        initIntConstants();
        initDecryptedStrings();
        initLinkNames();
    }

    /**
     * One notification: the Timer, the IModule and the enabled flag, written through sites 8, 10
     * and 11, with its own tables and bootstrap so these sites resolve with this class's lookup.
     */
    public static class NotificationUnit {
        /**
         * Evaluates to 0, 1, 3, 2, 4, 5, 8; here the DES key length is entry 6, not entry 7 as in
         * the outer class.
         */
        private static int[] intConstants;
        /**
         * Four entries: entry 0 is the separator bootstrap splits on, and entries 1 to 3 feed
         * linkNames.
         */
        private static String[] decryptedStrings;
        private static String[] linkNames;
        /**
         * Index 0 is IModule, 1 Timer and 2 primitive boolean, matching the second parameter types
         * of the setModule, setTimer and setEnabled site types, as field setter sites need.
         */
        private static Class[] classConstants;
        public Timer timer;
        public IModule module;
        public boolean enabled;

        static {
            // Same required order as the outer class: integers, then strings, then the link and
            // class tables built from them.
            initIntConstants();
            initDecryptedStrings();
            initLinkNames();
        }

        /**
         * Each field is written through its own cached site instead of by assignment; no step
         * depends on another, so the order module, timer, enabled only fixes which site is linked
         * first.
         */
        public NotificationUnit(final Timer timer, final IModule module, final boolean enabled) {
            setModule(this, module);
            setTimer(this, timer);
            setEnabled(this, enabled);
        }

        /**
         * Hashes the UTF-8 key with the digest algorithm passed to MessageDigest.getInstance and
         * keeps 8 bytes of it (intConstants[6]), since a DES key is 8 bytes; Arrays.copyOf
         * truncates a 20-byte digest to its first 8 and would pad a shorter one with zeros.
         */
        private static String decryptDes(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), NotificationUnit.intConstants[6]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                // Mode 2 is Cipher.DECRYPT_MODE; the input is Base64-decoded before decryption and
                // the plaintext is read as UTF-8.
                cipher.init(NotificationUnit.intConstants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (final Exception ex) {
                // Any failure, such as a bad Base64 string, wrong padding or an unknown algorithm,
                // is printed and becomes null, which is then stored in decryptedStrings as is.
                ex.printStackTrace();
                return null;
            }
        }

        private static void initIntConstants() {
            NotificationUnit.intConstants = new int[7];
            // 0x06 & ~0x06 is 0.
            NotificationUnit.intConstants[0] = ((0xC3 ^ 0xC5) & ~(0x78 ^ 0x7E));
            NotificationUnit.intConstants[1] = " ".length();
            NotificationUnit.intConstants[2] = "   ".length();
            NotificationUnit.intConstants[3] = "  ".length();
            NotificationUnit.intConstants[4] = (0xB1 ^ 0xB5);
            // Evaluates to 131 ^ 134 = 5.
            NotificationUnit.intConstants[5] = (78 + 14 - -23 + 16 ^ 128 + 126 - 189 + 69);
            // 0x0D ^ 0x05 = 8, the DES key length used by decryptDes.
            NotificationUnit.intConstants[6] = (0x12 ^ 0x1F ^ (0x47 ^ 0x42));
        }

        private static void initDecryptedStrings() {
            // Four slots; because intConstants[3] is 2 and intConstants[2] is 3, the writes fill
            // slots 0, 1, 2 and 3.
            NotificationUnit.decryptedStrings = new String[NotificationUnit.intConstants[4]];
            NotificationUnit.decryptedStrings[NotificationUnit.intConstants[0]] = decryptCustom("", "");
            NotificationUnit.decryptedStrings[NotificationUnit.intConstants[1]] = decodeXor("", "");
            NotificationUnit.decryptedStrings[NotificationUnit.intConstants[3]] = decodeXor("", "");
            NotificationUnit.decryptedStrings[NotificationUnit.intConstants[2]] = decryptDes("", "");
        }

        /**
         * Like decryptDes, but the whole digest is the key and both the key and cipher algorithms
         * come from the string arguments to SecretKeySpec and Cipher.getInstance, so the key
         * length equals that digest's output length; failures also end in null.
         */
        private static String decryptCustom(final String encoded, final String key) {
            try {
                final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(NotificationUnit.intConstants[3], keySpec);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } catch (final Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        // Resolves an invokedynamic site from its encoded owner, member name and access kind.
        private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteIndex, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
            try {
                // The name argument is a decimal index into linkNames; a non-numeric name or an
                // index past the three entries throws and is caught below.
                final String[] split = NotificationUnit.linkNames[Integer.parseInt(siteIndex)].split(NotificationUnit.decryptedStrings[NotificationUnit.intConstants[0]]);
                final Class<?> owner = Class.forName(split[NotificationUnit.intConstants[0]]);
                final String memberName = split[NotificationUnit.intConstants[1]];
                MethodHandle methodHandle = null;
                // The length of the fourth segment picks the access kind: 0 or 1 static method, 2
                // virtual method, 3 instance getter, 4 static getter, 5 instance setter, anything
                // longer static setter.
                final int length = split[NotificationUnit.intConstants[2]].length();
                if (lessOrEqual(length, NotificationUnit.intConstants[3])) {
                    // For methods the third segment is a JVM descriptor such as
                    // (Ljava/util/List;)V, resolved with this class's loader.
                    final MethodType methodDesc = MethodType.fromMethodDescriptorString(split[NotificationUnit.intConstants[3]], NotificationUnit.class.getClassLoader());
                    if (intEquals(length, NotificationUnit.intConstants[3])) {
                        methodHandle = lookup.findVirtual(owner, memberName, methodDesc);
                        "".length();
                        if ("   ".length() == "  ".length()) {
                            return null;
                        }
                    } else {
                        methodHandle = lookup.findStatic(owner, memberName, methodDesc);
                    }
                    "".length();
                    if ("   ".length() == "  ".length()) {
                        return null;
                    }
                } else {
                    // For fields the third segment is a decimal index into classConstants instead,
                    // so "1" selects Timer.
                    final Class fieldType = NotificationUnit.classConstants[Integer.parseInt(split[NotificationUnit.intConstants[3]])];
                    if (intEquals(length, NotificationUnit.intConstants[2])) {
                        methodHandle = lookup.findGetter(owner, memberName, fieldType);
                        "".length();
                        if ((0xC6 ^ 0xC2) <= -" ".length()) {
                            return null;
                        }
                    } else if (intEquals(length, NotificationUnit.intConstants[4])) {
                        methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
                        "".length();
                        if (" ".length() == 0) {
                            return null;
                        }
                    } else if (intEquals(length, NotificationUnit.intConstants[5])) {
                        methodHandle = lookup.findSetter(owner, memberName, fieldType);
                        "".length();
                        if (-" ".length() >= " ".length()) {
                            return null;
                        }
                    } else {
                        methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
                    }
                }
                // A ConstantCallSite keeps this target for good; Linkage.site then checks its type
                // against the one requested.
                return new ConstantCallSite(methodHandle);
            } catch (final Exception ex) {
                // Every failure returns null here, and Linkage.site turns that null into a
                // BootstrapMethodError, because it is not a CallSite.
                ex.printStackTrace();
                return null;
            }
        }

        private static String decodeXor(final String encoded, final String key) {
            // Base64-decodes and reads the bytes as UTF-8, then XORs each char with the key char
            // at keyIndex modulo the key length; with a two-char key, chars 0, 1 and 2 use key
            // chars 0, 1 and 0. The key must be non-empty because its length is the modulus.
            final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder sb = new StringBuilder();
            final char[] keyChars = key.toCharArray();
            int keyIndex = NotificationUnit.intConstants[0];
            final char[] chars = decoded.toCharArray();
            final int length = chars.length;
            int i = NotificationUnit.intConstants[0];
            while (isLess(i, length)) {
                final char c = chars[i];
                sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
                "".length();
                ++keyIndex;
                ++i;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            return String.valueOf(sb);
        }

        private static void initLinkNames() {
            // Three slots: linkNames[2] takes decryptedStrings[1], linkNames[1] takes
            // decryptedStrings[2] and linkNames[0] takes decryptedStrings[3], because intConstants
            // entries 2 and 3 are swapped.
            NotificationUnit.linkNames = new String[NotificationUnit.intConstants[2]];
            NotificationUnit.linkNames[NotificationUnit.intConstants[3]] = NotificationUnit.decryptedStrings[NotificationUnit.intConstants[1]];
            NotificationUnit.linkNames[NotificationUnit.intConstants[1]] = NotificationUnit.decryptedStrings[NotificationUnit.intConstants[3]];
            NotificationUnit.linkNames[NotificationUnit.intConstants[0]] = NotificationUnit.decryptedStrings[NotificationUnit.intConstants[2]];
            // Three slots, addressed by the type index in a field site's third segment.
            NotificationUnit.classConstants = new Class[NotificationUnit.intConstants[2]];
            NotificationUnit.classConstants[NotificationUnit.intConstants[3]] = Boolean.TYPE;
            NotificationUnit.classConstants[NotificationUnit.intConstants[0]] = IModule.class;
            NotificationUnit.classConstants[NotificationUnit.intConstants[1]] = Timer.class;
        }

        private static boolean intEquals(final int left, final int right) {
            return left == right;
        }

        private static boolean isLess(final int left, final int right) {
            return left < right;
        }

        private static boolean lessOrEqual(final int left, final int right) {
            return left <= right;
        }

        private static void setModule(final NotificationUnit notificationUnit, final IModule module) {
            // Cell 8 holds this site; it is linked with NotificationUnit's own lookup, so the
            // resolved member is checked against this class's access rights.
            Linkage linkage = Linkage.cells.get(8);
            if (linkage == null) {
                try {
                    linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setModuleType()), null);
                } catch (LinkageError e) {
                    linkage = Linkage.keep(8, null, e);
                }
            }
            try {
                ((CallSite) linkage.get()).getTarget().invokeExact(notificationUnit, module);
            } catch (Throwable t) {
                // pass rethrows whatever the target threw without wrapping it, so checked
                // exceptions can escape although none are declared.
                throw Linkage.pass(t);
            }
        }

        private static MethodHandle bootstrapHandle() {
            // Cell 9, separate from the outer cell 1, because this handle is found in
            // NotificationUnit and so runs this class's bootstrap against this class's tables.
            Linkage linkage = Linkage.cells.get(9);
            if (linkage == null) {
                try {
                    linkage = Linkage.keep(9, MethodHandles.lookup().findStatic(NotificationUnit.class, "", bootstrapType()), null);
                }
                catch (ReflectiveOperationException ex) {
                    // Reflective failures become matching LinkageErrors so that they fit the cell
                    // and are rethrown by get().
                    linkage = Linkage.keep(9, null, Linkage.failure(ex));
                }
                catch (LinkageError linkageError) {
                    linkage = Linkage.keep(9, null, linkageError);
                }
            }
            return (MethodHandle)linkage.get();
        }

        private static MethodType setModuleType() {
            // Builds (NotificationUnit,IModule)void; it must equal the call shape in setModule
            // exactly, since Linkage.site compares types with equals and invokeExact rejects any
            // mismatch.
            final Class<?>[] parameters = { null, null };
            final Class<?>[] unitSlot = parameters;
            final int unitIndex = 0;
            final Class<NotificationUnit> unitClass = NotificationUnit.class;
            unitSlot[unitIndex] = unitClass;
            final Class<?>[] moduleSlot = parameters;
            final int moduleIndex = 1;
            final Class<IModule> moduleClass = IModule.class;
            moduleSlot[moduleIndex] = moduleClass;
            return MethodType.methodType(Void.TYPE, parameters);
        }

        private static void setTimer(final NotificationUnit notificationUnit, final Timer timer) {
            // Cell 10, linked and invoked the same way as cell 8.
            Linkage linkage = Linkage.cells.get(10);
            if (linkage == null) {
                try {
                    linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setTimerType()), null);
                } catch (LinkageError e) {
                    linkage = Linkage.keep(10, null, e);
                }
            }
            try {
                ((CallSite) linkage.get()).getTarget().invokeExact(notificationUnit, timer);
            } catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        private static MethodType setTimerType() {
            // (NotificationUnit,Timer)void, matching the invokeExact call in setTimer.
            final Class<?>[] parameters = { null, null };
            final Class<?>[] unitSlot = parameters;
            final int unitIndex = 0;
            final Class<NotificationUnit> unitClass = NotificationUnit.class;
            unitSlot[unitIndex] = unitClass;
            final Class<?>[] timerSlot = parameters;
            final int timerIndex = 1;
            final Class<Timer> timerClass = Timer.class;
            timerSlot[timerIndex] = timerClass;
            return MethodType.methodType(Void.TYPE, parameters);
        }

        private static void setEnabled(final NotificationUnit notificationUnit, final boolean enabled) {
            // Cell 11; the flag is passed as a primitive boolean, so the site type must use
            // boolean too.
            Linkage linkage = Linkage.cells.get(11);
            if (linkage == null) {
                try {
                    linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setEnabledType()), null);
                }
                catch (LinkageError error) {
                    linkage = Linkage.keep(11, null, error);
                }
            }
            try {
                ((CallSite)linkage.get()).getTarget().invokeExact(notificationUnit, enabled);
            }
            catch (Throwable t) {
                throw Linkage.pass(t);
            }
        }

        private static MethodType setEnabledType() {
            final Class<?>[] parameters = { null, null };
            final Class<?>[] unitSlot = parameters;
            final int unitIndex = 0;
            final Class<NotificationUnit> unitClass = NotificationUnit.class;
            unitSlot[unitIndex] = unitClass;
            final Class<?>[] enabledSlot = parameters;
            final int enabledIndex = 1;
            // Boolean.TYPE is the primitive class; Boolean.class would make this type differ from
            // setEnabled's call and fail the type check in Linkage.site.
            final Class<Boolean> enabledClass = Boolean.TYPE;
            enabledSlot[enabledIndex] = enabledClass;
            return MethodType.methodType(Void.TYPE, parameters);
        }
    }

    // Caches linked call sites and bootstrap handles, one per cell.
    private static final class Linkage
    {
        /**
         * Twelve cells: 0 and 2 to 7 are outer sites, 1 the outer bootstrap handle, 8, 10 and 11
         * the unit's sites, and 9 the unit's bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        /**
         * get() checks this first, so a cell holding an error never yields its value.
         */
        final LinkageError error;
        
        private Linkage(final Object value, final LinkageError error) {
            this.error = error;
            this.value = value;
        }
        
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null lets only the first store win; a thread that lost the race
            // gets the winner's Linkage back, so all callers share one target or one failure, and
            // a cached failure is never retried.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                // The same error instance is thrown on every call.
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * arguments are lookup, name and expected type; index 2 is the MethodType the linked
         * target must have.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                // Bootstrap methods here return null on any failure, which fails this check and
                // ends as a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError, a LinkageError, which the site methods catch and cache.
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; the value is then
                // converted to the class in arguments[2] by invoking an identity handle of that
                // class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is; otherwise the default
            // IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError to match the exception's type.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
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
            // The cause becomes the original's cause when there is one, else the exception itself,
            // so the root failure stays in the stack trace.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        // Rethrows the given throwable unchanged, checked or not.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The cast to T is erased, so t is thrown unchanged; the RuntimeException return type
            // only lets callers write throw pass(t) so the compiler sees the path end.
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<>(12);
        }
    }
    
    private static boolean intEquals(final int left, final int right) {
        return left == right;
    }
    
    private static String decryptDes(final String encoded, final String key) {
        try {
            // Same scheme as NotificationUnit.decryptDes, taking the 8-byte key length from
            // intConstants[7].
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), NotificationManager.intConstants[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(NotificationManager.intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void initDecryptedStrings() {
        // Six slots; since intConstants[2] is 3 and intConstants[3] is 2, the third and fourth
        // writes go to slots 2 and 3, so slots 0 to 5 are all filled.
        NotificationManager.decryptedStrings = new String[NotificationManager.intConstants[6]];
        NotificationManager.decryptedStrings[NotificationManager.intConstants[0]] = decryptDes("", "");
        NotificationManager.decryptedStrings[NotificationManager.intConstants[1]] = decryptDes("", "");
        NotificationManager.decryptedStrings[NotificationManager.intConstants[3]] = decodeXor("", "");
        NotificationManager.decryptedStrings[NotificationManager.intConstants[2]] = decodeXor("", "");
        NotificationManager.decryptedStrings[NotificationManager.intConstants[4]] = decryptDes("", "");
        NotificationManager.decryptedStrings[NotificationManager.intConstants[5]] = decryptCustom("", "");
    }
    
    private static void initLinkNames() {
        // Five slots: linkNames 0 to 4 take decryptedStrings 3, 1, 4, 5 and 2; entry 0, the
        // separator, is not copied.
        NotificationManager.linkNames = new String[NotificationManager.intConstants[5]];
        NotificationManager.linkNames[NotificationManager.intConstants[1]] = NotificationManager.decryptedStrings[NotificationManager.intConstants[1]];
        NotificationManager.linkNames[NotificationManager.intConstants[4]] = NotificationManager.decryptedStrings[NotificationManager.intConstants[3]];
        NotificationManager.linkNames[NotificationManager.intConstants[0]] = NotificationManager.decryptedStrings[NotificationManager.intConstants[2]];
        NotificationManager.linkNames[NotificationManager.intConstants[3]] = NotificationManager.decryptedStrings[NotificationManager.intConstants[4]];
        NotificationManager.linkNames[NotificationManager.intConstants[2]] = NotificationManager.decryptedStrings[NotificationManager.intConstants[5]];
        // Two slots; field sites name 0 for List or 1 for NotificationManager in their third
        // segment.
        NotificationManager.classConstants = new Class[NotificationManager.intConstants[3]];
        NotificationManager.classConstants[NotificationManager.intConstants[1]] = NotificationManager.class;
        NotificationManager.classConstants[NotificationManager.intConstants[0]] = List.class;
    }
    
    // Resolves an invokedynamic site from its encoded owner, member name and access kind.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteIndex, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // Same parsing as NotificationUnit.bootstrap, but against this class's tables, so a
            // site number here indexes the five outer link names.
            final String[] split = NotificationManager.linkNames[Integer.parseInt(siteIndex)].split(NotificationManager.decryptedStrings[NotificationManager.intConstants[0]]);
            final Class<?> owner = Class.forName(split[NotificationManager.intConstants[0]]);
            final String memberName = split[NotificationManager.intConstants[1]];
            MethodHandle methodHandle = null;
            final int length = split[NotificationManager.intConstants[2]].length();
            // A fourth segment of length 2 or less means a method whose descriptor is the third
            // segment; longer markers mean field access.
            if (lessOrEqual(length, NotificationManager.intConstants[3])) {
                final MethodType methodDesc = MethodType.fromMethodDescriptorString(split[NotificationManager.intConstants[3]], NotificationManager.class.getClassLoader());
                if (intEquals(length, NotificationManager.intConstants[3])) {
                    methodHandle = lookup.findVirtual(owner, memberName, methodDesc);
                    "".length();
                    if ((0x5D ^ 0x59) < (0x8F ^ 0x8B)) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(owner, memberName, methodDesc);
                }
                "".length();
                if ((0x2A ^ 0x50 ^ (0x3A ^ 0x4B)) == 0x0) {
                    return null;
                }
            }
            else {
                // Here the index picks List for 0 or NotificationManager for 1.
                final Class fieldType = NotificationManager.classConstants[Integer.parseInt(split[NotificationManager.intConstants[3]])];
                if (intEquals(length, NotificationManager.intConstants[2])) {
                    methodHandle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ("   ".length() != "   ".length()) {
                        return null;
                    }
                }
                else if (intEquals(length, NotificationManager.intConstants[4])) {
                    methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (((0x56 ^ 0x2E ^ (0x7E ^ 0xE)) & (36 + 71 - 77 + 159 ^ 133 + 42 - 146 + 152 ^ -" ".length())) != ((102 + 158 - 153 + 64 ^ 130 + 165 - 171 + 50) & (0xF5 ^ 0xC3 ^ (0x6A ^ 0x59) ^ -" ".length()))) {
                        return null;
                    }
                }
                else if (intEquals(length, NotificationManager.intConstants[5])) {
                    methodHandle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if ("   ".length() == ((0xB6 ^ 0x8F) & ~(0x9 ^ 0x32))) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            // The null returned here is rejected by Linkage.site and cached as a
            // BootstrapMethodError in the calling site's cell.
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptCustom(final String encoded, final String key) {
        try {
            // Same as NotificationUnit.decryptCustom, with mode 2 read from this class's
            // intConstants[3].
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(NotificationManager.intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decodeXor(final String encoded, final String key) {
        // Same cycling XOR as the unit's decodeXor, starting both the key and char positions at
        // intConstants[0], which is 0.
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = NotificationManager.intConstants[0];
        final char[] chars = decoded.toCharArray();
        final int length = chars.length;
        int i = NotificationManager.intConstants[0];
        while (isLess(i, length)) {
            final char c = chars[i];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (-" ".length() >= 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static boolean lessOrEqual(final int left, final int right) {
        return left <= right;
    }
    
    private static boolean isLess(final int left, final int right) {
        return left < right;
    }
    
    private static MethodHandle bootstrapHandle() {
        // Looks up this class's static bootstrap once and caches it in cell 1; every outer site
        // links through it, so a failure here is rethrown by get() and then also cached in each
        // site's own cell when that site first links.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(NotificationManager.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
    private static MethodType bootstrapType() {
        // The three-argument bootstrap shape (Lookup,String,MethodType)CallSite, matching both
        // bootstrap methods; the unit's bootstrapHandle reuses it.
        final Class<?>[] parameters = { null, null, null };
        final Class<?>[] lookupSlot = parameters;
        final int lookupIndex = 0;
        final Class<MethodHandles.Lookup> lookupClass = MethodHandles.Lookup.class;
        lookupSlot[lookupIndex] = lookupClass;
        final Class<?>[] nameSlot = parameters;
        final int nameIndex = 1;
        final Class<String> nameClass = String.class;
        nameSlot[nameIndex] = nameClass;
        final Class<?>[] typeSlot = parameters;
        final int typeIndex = 2;
        final Class<MethodType> typeClass = MethodType.class;
        typeSlot[typeIndex] = typeClass;
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    private static void startTimer(final Timer timer) {
        // On the first call the cached bootstrap handle is invoked with this class's lookup and
        // the (Timer)void type, and the site or its LinkageError is stored in cell 0; later calls
        // skip straight to invoking the stored target.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", startTimerType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(timer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType startTimerType() {
        // (Timer)void, matching the invokeExact call in startTimer.
        final Class<?>[] parameters = { null };
        final Class<?>[] timerSlot = parameters;
        final int timerIndex = 0;
        final Class<Timer> timerClass = Timer.class;
        timerSlot[timerIndex] = timerClass;
        return MethodType.methodType(Void.TYPE, parameters);
    }
    
    /**
     * The parameters are declared List and Object, not NotificationUnit, so the call shape is
     * exactly (List,Object)boolean, as listAddType builds it.
     */
    private static boolean listAdd(final List list, final Object element) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listAddType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            // The (boolean) cast is part of the exact call type; casting to Boolean would change
            // the return type and make invokeExact throw.
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(list, element);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType listAddType() {
        final Class<?>[] parameters = { null, null };
        final Class<?>[] listSlot = parameters;
        final int listIndex = 0;
        final Class<List> listClass = List.class;
        listSlot[listIndex] = listClass;
        final Class<?>[] elementSlot = parameters;
        final int elementIndex = 1;
        final Class<Object> elementClass = Object.class;
        elementSlot[elementIndex] = elementClass;
        return MethodType.methodType(Boolean.TYPE, parameters);
    }
    
    private static List getUnitsList(final NotificationManager notificationManager) {
        // Cell 3, linked with the (NotificationManager)List type.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getUnitsListType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (List) ((CallSite) linkage.get()).getTarget().invokeExact(notificationManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getUnitsListType() {
        // (NotificationManager)List, shared by the sites in cells 3 and 5.
        final Class<?>[] parameters = { null };
        final Class<?>[] managerSlot = parameters;
        final int managerIndex = 0;
        final Class<NotificationManager> managerClass = NotificationManager.class;
        managerSlot[managerIndex] = managerClass;
        return MethodType.methodType(List.class, parameters);
    }
    
    private static NotificationManager getInstance() {
        // Cell 4, a site with no arguments that returns the NotificationManager addNewNotification
        // appends to.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getInstanceType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (NotificationManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getInstanceType() {
        // No parameters and a NotificationManager result; shared by cells 4 and 6.
        return MethodType.methodType(NotificationManager.class, new Class[0]);
    }
    
    private static List getUnitsListFrom(final NotificationManager notificationManager) {
        // Cell 5, same type as cell 3 but linked and cached on its own.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getUnitsListType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (List) ((CallSite) linkage.get()).getTarget().invokeExact(notificationManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static NotificationManager currentInstance() {
        // Cell 6, same type as cell 4 but linked and cached on its own, so getUnits and
        // addNewNotification resolve separately.
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getInstanceType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (NotificationManager) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static void initManager(final NotificationManager notificationManager) {
        // Cell 7, reached only from the constructor, which passes this before returning.
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initManagerType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(notificationManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType initManagerType() {
        // (NotificationManager)void, matching the call in initManager.
        final Class<?>[] parameters = { null };
        final Class<?>[] managerSlot = parameters;
        final int managerIndex = 0;
        final Class<NotificationManager> managerClass = NotificationManager.class;
        managerSlot[managerIndex] = managerClass;
        return MethodType.methodType(Void.TYPE, parameters);
    }
}

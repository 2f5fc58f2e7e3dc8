package com.alterel.futurex.features.modules.render;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.settings.MValue;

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

@Module.Info(name = "AntiFog", description = "Disables or reduces fog", category = Category.RENDER)
public class AntiFog extends Module {
    private static String[] strings;
    private static Class[] classes;
    private static int[] ints;
    private static String[] linkNames;
    private static AntiFog INSTANCE;
    public static MValue mode;

    static {
        AntiFog.initInts();
        AntiFog.initStrings();
        AntiFog.initLinkTables();
        AntiFog.register(new AntiFog());
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static void initStrings() {
        strings = new String[ints[9]];
        AntiFog.strings[AntiFog.ints[0]] = AntiFog.decryptWithDigest("", "");
        AntiFog.strings[AntiFog.ints[2]] = AntiFog.decryptDes("", "");
        AntiFog.strings[AntiFog.ints[1]] = AntiFog.decryptDes("", "");
        AntiFog.strings[AntiFog.ints[3]] = AntiFog.decryptDes("", "");
        AntiFog.strings[AntiFog.ints[4]] = AntiFog.decodeXor("",
                "");
        AntiFog.strings[AntiFog.ints[5]] = AntiFog.decryptDes("",
                "");
        AntiFog.strings[AntiFog.ints[6]] = AntiFog.decryptDes("",
                "");
        AntiFog.strings[AntiFog.ints[7]] = AntiFog.decodeXor("",
                "");
        AntiFog.strings[AntiFog.ints[8]] = AntiFog.decryptWithDigest("",
                "");
    }

    private static String decryptWithDigest(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(
                    "").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(AntiFog.ints[1], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initLinkTables() {
        linkNames = new String[ints[5]];
        AntiFog.linkNames[AntiFog.ints[2]] = strings[AntiFog.ints[4]];
        AntiFog.linkNames[AntiFog.ints[4]] = strings[AntiFog.ints[5]];
        AntiFog.linkNames[AntiFog.ints[1]] = strings[AntiFog.ints[6]];
        AntiFog.linkNames[AntiFog.ints[3]] = strings[AntiFog.ints[7]];
        AntiFog.linkNames[AntiFog.ints[0]] = strings[AntiFog.ints[8]];
        AntiFog.classes = new Class[ints[1]];
        AntiFog.classes[AntiFog.ints[0]] = MValue.class;
        AntiFog.classes[AntiFog.ints[2]] = AntiFog.class;
    }

    @Override
    public void onInit() {
        String string = AntiFog.strings[AntiFog.ints[0]];
        MValue.Mode[] modeArray = new MValue.Mode[ints[1]];
        modeArray[AntiFog.ints[0]] = new MValue.Mode(AntiFog.strings[AntiFog.ints[2]], ints[2] != 0);
        modeArray[AntiFog.ints[2]] = new MValue.Mode(AntiFog.strings[AntiFog.ints[1]]);
        AntiFog.registerSetting(AntiFog.createSetting(this, string, modeArray));
        AntiFog.finish(this);
    }

    public static boolean enabled() {
        return AntiFog.isEnabled(AntiFog.instance());
    }

    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    // Bootstrap for the invokedynamic sites: each link entry holds class, member name and a kind field,
    // whose length selects virtual/static method, getter or setter.
    private static CallSite lIllllIIIlIlIIl(MethodHandles.Lookup lookup, String string, MethodType methodType)
            throws IllegalAccessException, NoSuchMethodException {
        try {
            String[] stringArray = AntiFog.linkNames[Integer.parseInt(string)].split(AntiFog.strings[AntiFog.ints[3]]);
            Class<?> clazz = Class.forName(stringArray[AntiFog.ints[0]]);
            String string2 = stringArray[AntiFog.ints[2]];
            MethodHandle methodHandle = null;
            int n = stringArray[AntiFog.ints[3]].length();
            if (AntiFog.lessOrEqual(n, AntiFog.ints[1])) {
                MethodType methodType2 = MethodType.fromMethodDescriptorString(stringArray[AntiFog.ints[1]],
                        AntiFog.class.getClassLoader());
                if (AntiFog.equal(n, AntiFog.ints[1])) {
                    methodHandle = lookup.findVirtual(clazz, string2, methodType2);
                } else {
                    methodHandle = lookup.findStatic(clazz, string2, methodType2);
                }
            } else {
                Class clazz2 = AntiFog.classes[Integer.parseInt(stringArray[AntiFog.ints[1]])];
                if (AntiFog.equal(n, AntiFog.ints[3])) {
                    methodHandle = lookup.findGetter(clazz, string2, clazz2);
                } else if (AntiFog.equal(n, AntiFog.ints[4])) {
                    methodHandle = lookup.findStaticGetter(clazz, string2, clazz2);
                } else if (AntiFog.equal(n, AntiFog.ints[5])) {
                    methodHandle = lookup.findSetter(clazz, string2, clazz2);
                } else {
                    methodHandle = lookup.findStaticSetter(clazz, string2, clazz2);
                }
            }
            return new ConstantCallSite(methodHandle);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean equal(int n, int n2) {
        return n == n2;
    }

    private static String decodeXor(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        int n = ints[0];
        char[] cArray2 = string.toCharArray();
        int n2 = cArray2.length;
        int n3 = ints[0];
        while (AntiFog.lessThan(n3, n2)) {
            char c = cArray2[n3];
            stringBuilder.append((char) (c ^ cArray[n++ % cArray.length]));
            ++n3;
        }
        return String.valueOf(stringBuilder);
    }

    // Index table used in place of integer literals; only entries 1 and 2 are swapped.
    private static void initInts() {
        ints = new int[10];
        AntiFog.ints[0] = 0;
        AntiFog.ints[1] = 2;
        AntiFog.ints[2] = 1;
        AntiFog.ints[3] = 3;
        AntiFog.ints[4] = 4;
        AntiFog.ints[5] = 5;
        AntiFog.ints[6] = 6;
        AntiFog.ints[7] = 7;
        AntiFog.ints[8] = 8;
        AntiFog.ints[9] = 9;
    }

    private static String decryptDes(String string, String string2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                    "").digest(string2.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(AntiFog.ints[1], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void register(AntiFog antiFog) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", antiFogVoidType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(antiFog);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AntiFog.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        Class clazz = CallSite.class;
        return MethodType.methodType(clazz, classArray);
    }

    private static MethodType antiFogVoidType() {
        Class[] classArray = new Class[]{AntiFog.class};
        Class clazz = Void.TYPE;
        return MethodType.methodType(clazz, classArray);
    }

    private static void registerSetting(MValue mValue) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", settingVoidType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(mValue);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType settingVoidType() {
        Class[] classArray = new Class[]{MValue.class};
        Class clazz = Void.TYPE;
        return MethodType.methodType(clazz, classArray);
    }

    private static MValue createSetting(AntiFog antiFog, String string, MValue.Mode[] modeArray) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", createSettingType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (MValue) ((CallSite) linkage.get()).getTarget().invokeExact(antiFog, string, modeArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType createSettingType() {
        Class[] classArray = new Class[]{AntiFog.class, String.class, MValue.Mode[].class};
        Class clazz = MValue.class;
        return MethodType.methodType(clazz, classArray);
    }

    private static void finish(AntiFog antiFog) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", antiFogVoidType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(antiFog);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static boolean isEnabled(AntiFog antiFog) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", isEnabledType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(antiFog);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType isEnabledType() {
        Class[] classArray = new Class[]{AntiFog.class};
        Class clazz = Boolean.TYPE;
        return MethodType.methodType(clazz, classArray);
    }

    private static AntiFog instance() {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (AntiFog) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType instanceType() {
        Class[] classArray = new Class[0];
        Class clazz = AntiFog.class;
        return MethodType.methodType(clazz, classArray);
    }

    // Caches each linked call site (or the error raised while linking it) once per index.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError linkageError) {
            Linkage.cells.compareAndSet(i, null, new Linkage(value, linkageError));
            return Linkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class clazz = (Class) objectArray[2];
                MethodHandle identity = MethodHandles.identity(clazz);
                Object result = methodHandle.invokeWithArguments(objectArray);
                return identity.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Throwable throwable;
            IncompatibleClassChangeError incompatibleClassChangeError;
            String string;
            if (!(reflectiveOperationException.getCause() instanceof LinkageError)) {
                string = reflectiveOperationException.getMessage();
                incompatibleClassChangeError = new IncompatibleClassChangeError(string);
                boolean bl = reflectiveOperationException instanceof IllegalAccessException;
                if (bl) {
                    string = reflectiveOperationException.getMessage();
                    IllegalAccessError illegalAccessError = new IllegalAccessError(string);
                    incompatibleClassChangeError = illegalAccessError;
                }
                bl = reflectiveOperationException instanceof NoSuchMethodException;
                if (bl) {
                    string = reflectiveOperationException.getMessage();
                    NoSuchMethodError noSuchMethodError = new NoSuchMethodError(string);
                    incompatibleClassChangeError = noSuchMethodError;
                }
                bl = reflectiveOperationException instanceof NoSuchFieldException;
                if (bl) {
                    string = reflectiveOperationException.getMessage();
                    NoSuchFieldError noSuchFieldError = new NoSuchFieldError(string);
                    incompatibleClassChangeError = noSuchFieldError;
                }
                if ((throwable = reflectiveOperationException.getCause()) == null) {
                    throwable = reflectiveOperationException;
                }
                incompatibleClassChangeError.initCause(throwable);
                return incompatibleClassChangeError;
            }
            throwable = reflectiveOperationException.getCause();
            return (LinkageError) throwable;
        }

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

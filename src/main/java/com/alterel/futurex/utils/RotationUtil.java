package com.alterel.futurex.utils;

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
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class RotationUtil {
    private static int[] constants;
    private static String[] names;
    private static String[] rawStrings;
    private static Class[] classes;

    static {
        initConstants();
        initRawStrings();
        initNames();
    }

    private static boolean lessThan(int i, int i1) {
        return i < i1;
    }

    public static float[] getRotationsBlock(BlockPos block, EnumFacing face, boolean Legit) {
        double x = getBlockX(block) + 0.5 - getPlayerX(getPlayer(getMinecraft())) + getFrontOffsetX(face) / 2.0;
        double z = getBlockZ(block) + 0.5 - getPlayerZ(getPlayerForZ(getMinecraftForZ())) + getFrontOffsetZ(face) / 2.0;
        double y = getBlockY(block) + 0.5;
        if (isNonZero(Legit ? 1 : 0)) {
            y += 0.5;
        }
        double d1 = getPlayerY(getPlayerForY(getMinecraftForY())) + getEyeHeight(getPlayerForEyes(getMinecraftForEyes())) - y;
        double d2 = sqrt(x * x + z * z);
        float yaw = (float) (atan2Yaw(z, x) * 180.0 / 3.141592653589793) - 90.0F;
        float pitch = (float) (atan2Pitch(d1, d2) * 180.0 / 3.141592653589793);
        if (isNegative(compareFloats(yaw, 0.0F))) {
            yaw += 360.0F;
        }
        float[] fs = new float[constants[0]];
        fs[constants[1]] = yaw;
        fs[constants[2]] = pitch;
        return fs;
    }

    private static String decryptDes(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]), "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(constants[0], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[20];
        constants[0] = "  ".length();
        constants[1] = (0x8f ^ 0x9c) & ~(0x63 ^ 0x70);
        constants[2] = " ".length();
        constants[3] = "   ".length();
        constants[4] = 0xa2 ^ 0xa6;
        constants[5] = 0x74 ^ 0x71;
        constants[6] = 0x61 ^ 6 ^ (0xe7 ^ 0x92);
        constants[7] = 0x57 ^ 0x42 ^ (0x89 ^ 0x8c);
        constants[8] = 167 + 120 - 173 + 74 ^ 171 + 9 - 95 + 96;
        constants[9] = 0x17 ^ 0x1f;
        constants[10] = 64 + 133 - 186 + 125 ^ 38 + 22 - -8 + 74;
        constants[11] = 0x62 ^ 0x65;
        constants[12] = 0x1b ^ 0x16;
        constants[13] = 0x50 ^ 0x5a;
        constants[14] = 0xb1 ^ 0xa0;
        constants[15] = 85 + 112 - 114 + 53 ^ 82 + 87 - 51 + 13;
        constants[16] = 0xae ^ 0xa1;
        constants[17] = 0x41 ^ 0x4d;
        constants[18] = 0x62 ^ 3 ^ (0xe5 ^ 0x8a);
        constants[19] = 0x75 ^ 0x6b ^ (0xab ^ 0xa6);
    }

    private static boolean lessOrEqual(int i, int i1) {
        return i <= i1;
    }

    private static void initRawStrings() {
        rawStrings = new String[constants[19]];
        rawStrings[constants[1]] = decryptCipher("", "");
        rawStrings[constants[2]] = decryptDes("", "");
        rawStrings[constants[0]] = decryptDes("", "");
        rawStrings[constants[3]] = decryptDes("", "");
        rawStrings[constants[4]] = decryptDes("", "");
        rawStrings[constants[5]] = xorDecode("", "");
        rawStrings[constants[10]] = xorDecode("", "");
        rawStrings[constants[11]] = decryptCipher("", "");
        rawStrings[constants[9]] = decryptCipher("", "");
        rawStrings[constants[8]] = xorDecode("", "");
        rawStrings[constants[13]] = xorDecode("", "");
        rawStrings[constants[15]] = decryptCipher("", "");
        rawStrings[constants[17]] = decryptCipher("", "");
        rawStrings[constants[12]] = decryptCipher("", "");
        rawStrings[constants[18]] = xorDecode("", "");
        rawStrings[constants[16]] = xorDecode("", "");
        rawStrings[constants[7]] = decryptDes("", "");
        rawStrings[constants[14]] = xorDecode("", "");
        rawStrings[constants[6]] = xorDecode("", "");
    }

    private static int compareFloats(float f, float f1) {
        return f < f1 ? -1 : f == f1 ? 0 : 1;
    }

    private static String decryptCipher(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher des = Cipher.getInstance("");
            des.init(constants[0], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Resolves an encoded member reference (class, name, descriptor or type index, kind) into a call site
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String index, MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            String[] split = names[Integer.parseInt(index)].split(rawStrings[constants[1]]);
            Class<?> classIn = Class.forName(split[constants[1]]);
            String memberName = split[constants[2]];
            MethodHandle methodHandle = null;
            int length = split[constants[3]].length();
            if (lessOrEqual(length, constants[0])) {
                MethodType methodDesc = MethodType.fromMethodDescriptorString(split[constants[0]], RotationUtil.class.getClassLoader());
                if (intEquals(length, constants[0])) {
                    methodHandle = lookup.findVirtual(classIn, memberName, methodDesc);
                    "".length();
                    if ("   ".length() == "  ".length()) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStatic(classIn, memberName, methodDesc);
                }
                "".length();
                if (" ".length() > "   ".length()) {
                    return null;
                }
            } else {
                Class typeLookup = classes[Integer.parseInt(split[constants[0]])];
                if (intEquals(length, constants[3])) {
                    methodHandle = lookup.findGetter(classIn, memberName, typeLookup);
                    "".length();
                    if (" ".length() >= "  ".length()) {
                        return null;
                    }
                } else if (intEquals(length, constants[4])) {
                    methodHandle = lookup.findStaticGetter(classIn, memberName, typeLookup);
                    "".length();
                    if ("   ".length() == 0) {
                        return null;
                    }
                } else if (intEquals(length, constants[5])) {
                    methodHandle = lookup.findSetter(classIn, memberName, typeLookup);
                    "".length();
                    if ((0x84 ^ 0x80) != (0xc6 ^ 0xc2)) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStaticSetter(classIn, memberName, typeLookup);
                }
            }
            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initNames() {
        names = new String[constants[6]];
        names[constants[2]] = rawStrings[constants[2]];
        names[constants[7]] = rawStrings[constants[0]];
        names[constants[0]] = rawStrings[constants[3]];
        names[constants[8]] = rawStrings[constants[4]];
        names[constants[9]] = rawStrings[constants[5]];
        names[constants[5]] = rawStrings[constants[10]];
        names[constants[3]] = rawStrings[constants[11]];
        names[constants[4]] = rawStrings[constants[9]];
        names[constants[12]] = rawStrings[constants[8]];
        names[constants[10]] = rawStrings[constants[13]];
        names[constants[14]] = rawStrings[constants[15]];
        names[constants[16]] = rawStrings[constants[17]];
        names[constants[15]] = rawStrings[constants[12]];
        names[constants[1]] = rawStrings[constants[18]];
        names[constants[17]] = rawStrings[constants[16]];
        names[constants[18]] = rawStrings[constants[7]];
        names[constants[13]] = rawStrings[constants[14]];
        names[constants[11]] = rawStrings[constants[6]];
        classes = new Class[constants[3]];
        classes[constants[2]] = Minecraft.class;
        classes[constants[0]] = EntityPlayerSP.class;
        classes[constants[1]] = double.class;
    }

    private static String xorDecode(String obj, String key) {
        obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] chars = obj.toCharArray();
        int length = chars.length;
        int index = constants[1];
        while (lessThan(index, length)) {
            char c = chars[index];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            index++;
            "".length();
            if (" ".length() != " ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    public static float[] getRotations(Vec3d from, Vec3d to) {
        double difX = getToX(to) - getFromX(from);
        double difY = (getToY(to) - getFromY(from)) * -1.0;
        double difZ = getToZ(to) - getFromZ(from);
        double dist = sqrtDistance(difX * difX + difZ * difZ);
        float[] fs = new float[constants[0]];
        fs[constants[1]] = (float) wrapYaw(toDegreesYaw(atan2VecYaw(difZ, difX)) - 90.0);
        fs[constants[2]] = (float) wrapPitch(toDegreesPitch(atan2VecPitch(difY, dist)));
        return fs;
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    private static boolean intEquals(int i, int i1) {
        return i == i1;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static int getBlockX(BlockPos pos) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockPosToInt()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(pos);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RotationUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType blockPosToInt() {
        Class<?>[] parameters = {BlockPos.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static double getPlayerX(EntityPlayerSP player) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerToDouble() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static EntityPlayerSP getPlayer(Minecraft mc) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType minecraftToPlayer() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, parameters);
    }

    private static Minecraft getMinecraft() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noArgsToMinecraft() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    private static int getFrontOffsetX(EnumFacing facing) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", facingToInt()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(facing);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType facingToInt() {
        Class<?>[] parameters = {EnumFacing.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static int getBlockZ(BlockPos pos) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockPosToInt()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(pos);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getPlayerZ(EntityPlayerSP player) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static EntityPlayerSP getPlayerForZ(Minecraft mc) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getMinecraftForZ() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int getFrontOffsetZ(EnumFacing facing) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", facingToInt()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(facing);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int getBlockY(BlockPos pos) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockPosToInt()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(pos);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getPlayerY(EntityPlayerSP player) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static EntityPlayerSP getPlayerForY(Minecraft mc) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getMinecraftForY() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float getEyeHeight(EntityPlayerSP player) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerToFloat()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerToFloat() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static EntityPlayerSP getPlayerForEyes(Minecraft mc) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", minecraftToPlayer()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(mc);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Minecraft getMinecraftForEyes() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToMinecraft()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float sqrt(double value) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToFloat()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType doubleToFloat() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static double atan2Yaw(double a, double b) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doublePairToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType doublePairToDouble() {
        Class<?>[] parameters = {double.class, double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static double atan2Pitch(double a, double b) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doublePairToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getToX(Vec3d vec) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", vecToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType vecToDouble() {
        Class<?>[] parameters = {Vec3d.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static double getFromX(Vec3d vec) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", vecToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getToY(Vec3d vec) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", vecToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getFromY(Vec3d vec) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", vecToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getToZ(Vec3d vec) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", vecToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double getFromZ(Vec3d vec) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", vecToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static float sqrtDistance(double value) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToFloat()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double wrapYaw(double value) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType doubleToDouble() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static double toDegreesYaw(double value) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double atan2VecYaw(double a, double b) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doublePairToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double wrapPitch(double value) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double toDegreesPitch(double value) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static double atan2VecPitch(double a, double b) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doublePairToDouble()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily bootstrapped call sites, cached once per cell
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(34);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

package com.alterel.futurex.features.modules.movement;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.settings.FValue;
import com.alterel.futurex.settings.MValue;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.CPacketPlayer;

@Module.Info(category = Category.MOVEMENT, description = "Makes the player fly", name = "Flight")
public class Flight extends Module {
    MValue mode;
    private static Class[] lIIlIIlIllIlll;
    private static String[] lIIlIIllIlIlll;
    private static int[] lIIlIIllIllIII;
    private static String[] lIIlIIlIllIllI;
    FValue speed;

    static {
        llIIllIIIlllIII();
        llIIllIIIllIlll();
        llIIllIIIllIIll();
    }

    @Override
    public void onDisable() {
        if (llIIllIIIlllIlI(site$0(lIIlIIllIlIlll[lIIlIIllIllIII[13]], site$1(site$2(site$3(this)))) ? 1 : 0)) {
            site$4(site$5(site$6())).field_75100_b = lIIlIIllIllIII[0] != 0;
            site$7(site$8(site$9(site$10())), 0.05F);
            if (llIIllIIIlllIlI(site$11(site$12(site$13(site$14()))) ? 1 : 0)) {
                return;
            }
            site$15(site$16(site$17())).field_75101_c = lIIlIIllIllIII[0] != 0;
        }
    }

    private static boolean llIIllIIIllllIl(int i, int i1) {
        return i <= i1;
    }

    @Override
    public void onEnable() {
        if (llIIllIIIlllIIl(site$18(site$19()))) {
            return;
        }
        if (llIIllIIIlllIlI(site$20(lIIlIIllIlIlll[lIIlIIllIllIII[5]], site$21(site$22(site$23(this)))) ? 1 : 0)) {
            site$24(site$25(site$26())).field_75100_b = lIIlIIllIllIII[1] != 0;
            if (llIIllIIIlllIlI(site$27(site$28(site$29(site$30()))) ? 1 : 0)) {
                return;
            }
            site$31(site$32(site$33())).field_75101_c = lIIlIIllIllIII[1] != 0;
        }
    }

    private static boolean llIIllIIIlllIIl(Object o) {
        return o == null;
    }

    @Override
    public void onTick() {
        String name = site$34(site$35(site$36(this)));
        String s = name;
        int i = lIIlIIllIllIII[6];
        switch (site$37(s)) {
            case -1911998296:
                if (llIIllIIIlllIlI(site$38(s, lIIlIIllIlIlll[lIIlIIllIllIII[9]]) ? 1 : 0)) {
                    i = lIIlIIllIllIII[3];
                }
                break;
            case -1808614770:
                if (llIIllIIIlllIlI(site$39(s, lIIlIIllIlIlll[lIIlIIllIllIII[7]]) ? 1 : 0)) {
                    i = lIIlIIllIllIII[0];
                    "".length();
                    if (" ".length() < 0) {
                        return;
                    }
                }
                break;
            case 1897755483:
                if (llIIllIIIlllIlI(site$40(s, lIIlIIllIlIlll[lIIlIIllIllIII[8]]) ? 1 : 0)) {
                    i = lIIlIIllIllIII[1];
                    "".length();
                    if (" ".length() <= ((5 ^ 0x4f ^ (0xdb ^ 0xc1)) & (0xdb ^ 0xb8 ^ (0x24 ^ 0x17) ^ -" ".length()))) {
                        return;
                    }
                }
                break;
            default:
                break;
        }
        switch (i) {
            case 0:
                site$41(site$42(site$43())).field_75100_b = lIIlIIllIllIII[0] != 0;
                site$44(site$45()).field_70159_w = 0.0;
                site$46(site$47()).field_70181_x = 0.0;
                site$48(site$49()).field_70179_y = 0.0;
                site$50(site$51()).field_70747_aH = site$52((Float) site$53(site$54(this)));
                if (llIIllIIIlllIlI(site$55(site$56(site$57(site$58()))) ? 1 : 0)) {
                    EntityPlayerSP player = site$59(site$60());
                    player.field_70181_x = site$61(player) + site$62((Float) site$63(site$64(this)));
                }
                if (llIIllIIIlllIlI(site$65(site$66(site$67(site$68()))) ? 1 : 0)) {
                    EntityPlayerSP player2 = site$69(site$70());
                    player2.field_70181_x = site$71(player2) - site$72((Float) site$73(site$74(this)));
                    "".length();
                    if (-(0x7a ^ 0x7e) >= 0) {
                        return;
                    }
                }
                break;
            case 1:
                {
                    site$75(site$76(site$77(site$78())), site$79((Float) site$80(site$81(this))) / 100.0F);
                    site$82(site$83(site$84())).field_75100_b = lIIlIIllIllIII[1] != 0;
                    if (llIIllIIIlllIlI(site$85(site$86(site$87(site$88()))) ? 1 : 0)) {
                        return;
                    }
                    site$89(site$90(site$91())).field_75101_c = lIIlIIllIllIII[1] != 0;
                    "".length();
                    if ((2 ^ 0x57 ^ (0xfe ^ 0xae)) == 0) {
                        return;
                    }
                    break;
                }
            case 2:
                {
                    boolean forward = site$92(site$93(site$94(site$95())));
                    boolean left = site$96(site$97(site$98(site$99())));
                    boolean right = site$100(site$101(site$102(site$103())));
                    boolean back = site$104(site$105(site$106(site$107())));
                    int angle;
                    if (llIIllIIIlllIlI(left ? 1 : 0) && llIIllIIIlllIlI(right ? 1 : 0)) {
                        int i1;
                        if (llIIllIIIlllIlI(forward ? 1 : 0)) {
                            i1 = lIIlIIllIllIII[0];
                            "".length();
                            if (null != null) {
                                return;
                            }
                        } else if (llIIllIIIlllIlI(back ? 1 : 0)) {
                            i1 = lIIlIIllIllIII[10];
                            "".length();
                            if (-" ".length() != -" ".length()) {
                                return;
                            }
                        } else {
                            i1 = lIIlIIllIllIII[6];
                        }
                        angle = i1;
                        "".length();
                        if ("   ".length() == -" ".length()) {
                            return;
                        }
                    } else if (llIIllIIIlllIlI(forward ? 1 : 0) && llIIllIIIlllIlI(back ? 1 : 0)) {
                        int i1;
                        if (llIIllIIIlllIlI(left ? 1 : 0)) {
                            i1 = lIIlIIllIllIII[11];
                            "".length();
                            if ("  ".length() <= 0) {
                                return;
                            }
                        } else if (llIIllIIIlllIlI(right ? 1 : 0)) {
                            i1 = lIIlIIllIllIII[12];
                            "".length();
                            if (-" ".length() >= ((0xb5 ^ 0xb2) & ~(0x55 ^ 0x52))) {
                                return;
                            }
                        } else {
                            i1 = lIIlIIllIllIII[6];
                        }
                        angle = i1;
                        "".length();
                        if (null != null) {
                            return;
                        }
                    } else {
                        int i1;
                        if (llIIllIIIlllIlI(left ? 1 : 0)) {
                            i1 = lIIlIIllIllIII[11];
                            "".length();
                            if (-" ".length() == " ".length()) {
                                return;
                            }
                        } else if (llIIllIIIlllIlI(right ? 1 : 0)) {
                            i1 = lIIlIIllIllIII[12];
                            "".length();
                            if (-"  ".length() >= 0) {
                                return;
                            }
                        } else {
                            i1 = lIIlIIllIllIII[0];
                        }
                        angle = i1;
                        if (llIIllIIIlllIlI(forward ? 1 : 0)) {
                            angle /= lIIlIIllIllIII[3];
                            "".length();
                            if (((0xdf ^ 0x81) & ~(0x1c ^ 0x42)) != 0) {
                                return;
                            }
                        } else if (llIIllIIIlllIlI(back ? 1 : 0)) {
                            angle = lIIlIIllIllIII[10] - angle / lIIlIIllIllIII[3];
                        }
                    }
                    if (llIIllIIIlllIll(angle, lIIlIIllIllIII[6]) && (!llIIllIIIllllII(forward ? 1 : 0)
                            || !llIIllIIIllllII(left ? 1 : 0)
                            || !llIIllIIIllllII(right ? 1 : 0) || llIIllIIIlllIlI(back ? 1 : 0))) {
                        float yaw = site$108(site$109(site$110())) + angle;
                        site$111(site$112()).field_70159_w = site$113(yaw) * 0.20000000298023224;
                        site$114(site$115()).field_70179_y = site$116(yaw) * 0.20000000298023224;
                    }
                    site$117(site$118()).field_70181_x = 0.0;
                    NetHandlerPlayClient client = site$119(site$120(site$121()));
                    double d = site$122(site$123(site$124())) + site$125(site$126(site$127()));
                    double d1 = site$128(site$129(site$130()));
                    double d2;
                    if (llIIllIIIlllIlI(site$131(site$132(site$133(site$134()))) ? 1 : 0)) {
                        d2 = 0.0622;
                        "".length();
                        if ((81 + 73 - 43 + 45 ^ 78 + 48 - 60 + 86) > (138 + 51 - 51 + 61 ^ 104 + 98 - 82 + 75)) {
                            return;
                        }
                    } else {
                        d2 = 0.0;
                    }
                    double d3 = d1 + d2;
                    double d4;
                    if (llIIllIIIlllIlI(site$135(site$136(site$137(site$138()))) ? 1 : 0)) {
                        d4 = 0.0622;
                        "".length();
                        if (((0x7a ^ 0x54) & ~(0x4a ^ 0x64)) != 0) {
                            return;
                        }
                    } else {
                        d4 = 0.0;
                    }
                    site$139(client,
                            (Packet) new CPacketPlayer.PositionRotation(d, d3 - d4,
                            site$140(site$141(site$142())) + site$143(site$144(site$145())),
                            site$146(site$147(site$148())), site$149(site$150(site$151())), lIIlIIllIllIII[0] != 0));
                    // Second packet far below the player
                    site$152(site$153(site$154(site$155())),
                            (Packet) new CPacketPlayer.PositionRotation(site$156(site$157(site$158()))
                            + site$159(site$160(site$161())), site$162(site$163(site$164())) - 42069.0,
                            site$165(site$166(site$167())) + site$168(site$169(site$170())),
                            site$171(site$172(site$173())), site$174(site$175(site$176())), lIIlIIllIllIII[1] != 0));
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
            default:
                break;
        }
    }

    public Flight() {
        site$177(this, site$178(this, lIIlIIllIlIlll[lIIlIIllIllIII[0]], 10.0F, 0.0F, 50.0F));
        String s = lIIlIIllIlIlll[lIIlIIllIllIII[1]];
        MValue.Mode[] modes = new MValue.Mode[lIIlIIllIllIII[2]];
        modes[lIIlIIllIllIII[0]] = new MValue.Mode(lIIlIIllIlIlll[lIIlIIllIllIII[3]], lIIlIIllIllIII[1] != 0);
        modes[lIIlIIllIllIII[1]] = new MValue.Mode(lIIlIIllIlIlll[lIIlIIllIllIII[2]]);
        modes[lIIlIIllIllIII[3]] = new MValue.Mode(lIIlIIllIlIlll[lIIlIIllIllIII[4]]);
        site$179(this, site$180(this, s, modes));
    }

    // Blowfish decryption of a Base64 string, keyed by the MD5 of the key
    private static String llIIllIIIllIlII(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher des = Cipher.getInstance("Blowfish");
            des.init(lIIlIIllIllIII[3], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // DES decryption of a Base64 string, keyed by the truncated MD5 of the key
    private static String llIIllIIIllIlIl(String obj, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), lIIlIIllIllIII[9]), "DES");
            Cipher des = Cipher.getInstance("DES");
            des.init(lIIlIIllIllIII[3], keySpec);
            return new String(des.doFinal(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Bootstrap for the indirect call sites: resolves a method or field handle from the encoded table
    private static CallSite llIIlIllIlIIlll(MethodHandles.Lookup lookup, String s, MethodType methodType)
            throws IllegalAccessException, NoSuchMethodException {
        try {
            String[] split = lIIlIIlIllIllI[Integer.parseInt(s)].split(lIIlIIllIlIlll[lIIlIIllIllIII[14]]);
            Class<?> classIn = Class.forName(split[lIIlIIllIllIII[0]]);
            String name = split[lIIlIIllIllIII[1]];
            MethodHandle methodHandle = null;
            int length = split[lIIlIIllIllIII[2]].length();
            if (llIIllIIIllllIl(length, lIIlIIllIllIII[3])) {
                MethodType methodDesc = MethodType.fromMethodDescriptorString(split[lIIlIIllIllIII[3]],
                        Flight.class.getClassLoader());
                if (llIIllIIIlllllI(length, lIIlIIllIllIII[3])) {
                    methodHandle = lookup.findVirtual(classIn, name, methodDesc);
                    "".length();
                    if ("   ".length() <= -" ".length()) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStatic(classIn, name, methodDesc);
                }
                "".length();
                if (((0xdc ^ 0x9e ^ (0x1e ^ 0xb)) & (176 + 188 - 323 + 158 ^ 102 + 118 - 105 + 29 ^ -" ".length())) > 0) {
                    return null;
                }
            } else {
                Class typeLookup = lIIlIIlIllIlll[Integer.parseInt(split[lIIlIIllIllIII[3]])];
                if (llIIllIIIlllllI(length, lIIlIIllIllIII[2])) {
                    methodHandle = lookup.findGetter(classIn, name, typeLookup);
                    "".length();
                    if ("  ".length() == " ".length()) {
                        return null;
                    }
                } else if (llIIllIIIlllllI(length, lIIlIIllIllIII[4])) {
                    methodHandle = lookup.findStaticGetter(classIn, name, typeLookup);
                    "".length();
                    if (-(0x5f ^ 0x5a) >= 0) {
                        return null;
                    }
                } else if (llIIllIIIlllllI(length, lIIlIIllIllIII[5])) {
                    methodHandle = lookup.findSetter(classIn, name, typeLookup);
                    "".length();
                    if ((0x42 ^ 0x21 ^ (0xc8 ^ 0xaf)) < (0x81 ^ 0x8d ^ (0x98 ^ 0x90))) {
                        return null;
                    }
                } else {
                    methodHandle = lookup.findStaticSetter(classIn, name, typeLookup);
                }
            }
            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean llIIllIIIlllIll(int i, int i1) {
        return i != i1;
    }

    private static boolean llIIllIIIllllII(int i) {
        return i == 0;
    }

    private static boolean llIIllIIIllllll(int i, int i1) {
        return i < i1;
    }

    private static boolean llIIllIIIlllllI(int i, int i1) {
        return i == i1;
    }

    // XOR decoding of a Base64 string with a repeating key
    private static String llIIllIIIllIllI(String obj, String key) {
        obj = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int i = lIIlIIllIllIII[0];
        char[] cs = obj.toCharArray();
        int length = cs.length;
        int index = lIIlIIllIllIII[0];
        while (llIIllIIIllllll(index, length)) {
            char c = cs[index];
            sb.append((char) (c ^ keyChars[i % keyChars.length]));
            "".length();
            i++;
            index++;
            "".length();
            if (-" ".length() == ((51 + 113 - 140 + 150 ^ 16 + 10 - -62 + 41)
                    & (0xcb ^ 0x9b ^ 55 + 47 - -13 + 12 ^ -" ".length()))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
}

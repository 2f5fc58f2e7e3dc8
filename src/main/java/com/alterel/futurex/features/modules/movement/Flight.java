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
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.PlayerCapabilities;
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

    // Fills the string table by decoding each entry into its indexed slot.
    private static void llIIllIIIllIlll() {
        lIIlIIllIlIlll = new String[lIIlIIllIllIII[53]];
        lIIlIIllIlIlll[lIIlIIllIllIII[0]] = llIIllIIIllIlII("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[1]] = llIIllIIIllIlIl("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[3]] = llIIllIIIllIllI("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[2]] = llIIllIIIllIlIl("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[4]] = llIIllIIIllIllI("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[5]] = llIIllIIIllIlII("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[7]] = llIIllIIIllIlII("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[8]] = llIIllIIIllIllI("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[9]] = llIIllIIIllIlIl("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[13]] = llIIllIIIllIllI("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[14]] = llIIllIIIllIlII("", "");
        lIIlIIllIlIlll[lIIlIIllIllIII[17]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[18]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[20]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[21]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[23]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[24]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[25]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[16]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[27]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[29]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[31]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[33]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[34]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[19]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[28]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[35]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[36]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[38]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[30]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[26]] = llIIllIIIllIlII("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[39]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[40]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[32]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[41]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[37]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[22]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[42]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[15]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[43]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[44]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[45]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[46]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[47]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[48]] = llIIllIIIllIlIl("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[49]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[50]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[51]] = llIIllIIIllIllI("",
                "");
        lIIlIIllIlIlll[lIIlIIllIllIII[52]] = llIIllIIIllIlIl("",
                "");
    }

    // Fills the int table that every other table and helper indexes into.
    private static void llIIllIIIlllIII() {
        lIIlIIllIllIII = new int[54];
        lIIlIIllIllIII[0] = 0;
        lIIlIIllIllIII[1] = 1;
        lIIlIIllIllIII[2] = 3;
        lIIlIIllIllIII[3] = 2;
        lIIlIIllIllIII[4] = 4;
        lIIlIIllIllIII[5] = 5;
        lIIlIIllIllIII[6] = -1;
        lIIlIIllIllIII[7] = 6;
        lIIlIIllIllIII[8] = 7;
        lIIlIIllIllIII[9] = 8;
        lIIlIIllIllIII[10] = 180;
        lIIlIIllIllIII[11] = -90;
        lIIlIIllIllIII[12] = 90;
        lIIlIIllIllIII[13] = 9;
        lIIlIIllIllIII[14] = 10;
        lIIlIIllIllIII[15] = 11;
        lIIlIIllIllIII[16] = 12;
        lIIlIIllIllIII[17] = 13;
        lIIlIIllIllIII[18] = 14;
        lIIlIIllIllIII[19] = 15;
        lIIlIIllIllIII[20] = 16;
        lIIlIIllIllIII[21] = 17;
        lIIlIIllIllIII[22] = 18;
        lIIlIIllIllIII[23] = 19;
        lIIlIIllIllIII[24] = 20;
        lIIlIIllIllIII[25] = 21;
        lIIlIIllIllIII[26] = 22;
        lIIlIIllIllIII[27] = 23;
        lIIlIIllIllIII[28] = 24;
        lIIlIIllIllIII[29] = 25;
        lIIlIIllIllIII[30] = 26;
        lIIlIIllIllIII[31] = 27;
        lIIlIIllIllIII[32] = 28;
        lIIlIIllIllIII[33] = 29;
        lIIlIIllIllIII[34] = 30;
        lIIlIIllIllIII[35] = 31;
        lIIlIIllIllIII[36] = 32;
        lIIlIIllIllIII[37] = 33;
        lIIlIIllIllIII[38] = 34;
        lIIlIIllIllIII[39] = 35;
        lIIlIIllIllIII[40] = 36;
        lIIlIIllIllIII[41] = 37;
        lIIlIIllIllIII[42] = 38;
        lIIlIIllIllIII[43] = 39;
        lIIlIIllIllIII[44] = 40;
        lIIlIIllIllIII[45] = 41;
        lIIlIIllIllIII[46] = 42;
        lIIlIIllIllIII[47] = 43;
        lIIlIIllIllIII[48] = 44;
        lIIlIIllIllIII[49] = 45;
        lIIlIIllIllIII[50] = 46;
        lIIlIIllIllIII[51] = 47;
        lIIlIIllIllIII[52] = 48;
        lIIlIIllIllIII[53] = 49;
    }

    // Fills the call-site table from the string table, and the field types the getters and setters use.
    private static void llIIllIIIllIIll() {
        lIIlIIlIllIllI = new String[lIIlIIllIllIII[42]];
        lIIlIIlIllIllI[lIIlIIllIllIII[0]] = lIIlIIllIlIlll[lIIlIIllIllIII[15]];
        lIIlIIlIllIllI[lIIlIIllIllIII[1]] = lIIlIIllIlIlll[lIIlIIllIllIII[16]];
        lIIlIIlIllIllI[lIIlIIllIllIII[3]] = lIIlIIllIlIlll[lIIlIIllIllIII[17]];
        lIIlIIlIllIllI[lIIlIIllIllIII[2]] = lIIlIIllIlIlll[lIIlIIllIllIII[18]];
        lIIlIIlIllIllI[lIIlIIllIllIII[4]] = lIIlIIllIlIlll[lIIlIIllIllIII[19]];
        lIIlIIlIllIllI[lIIlIIllIllIII[5]] = lIIlIIllIlIlll[lIIlIIllIllIII[20]];
        lIIlIIlIllIllI[lIIlIIllIllIII[7]] = lIIlIIllIlIlll[lIIlIIllIllIII[21]];
        lIIlIIlIllIllI[lIIlIIllIllIII[8]] = lIIlIIllIlIlll[lIIlIIllIllIII[22]];
        lIIlIIlIllIllI[lIIlIIllIllIII[9]] = lIIlIIllIlIlll[lIIlIIllIllIII[23]];
        lIIlIIlIllIllI[lIIlIIllIllIII[13]] = lIIlIIllIlIlll[lIIlIIllIllIII[24]];
        lIIlIIlIllIllI[lIIlIIllIllIII[14]] = lIIlIIllIlIlll[lIIlIIllIllIII[25]];
        lIIlIIlIllIllI[lIIlIIllIllIII[15]] = lIIlIIllIlIlll[lIIlIIllIllIII[26]];
        lIIlIIlIllIllI[lIIlIIllIllIII[16]] = lIIlIIllIlIlll[lIIlIIllIllIII[27]];
        lIIlIIlIllIllI[lIIlIIllIllIII[17]] = lIIlIIllIlIlll[lIIlIIllIllIII[28]];
        lIIlIIlIllIllI[lIIlIIllIllIII[18]] = lIIlIIllIlIlll[lIIlIIllIllIII[29]];
        lIIlIIlIllIllI[lIIlIIllIllIII[19]] = lIIlIIllIlIlll[lIIlIIllIllIII[30]];
        lIIlIIlIllIllI[lIIlIIllIllIII[20]] = lIIlIIllIlIlll[lIIlIIllIllIII[31]];
        lIIlIIlIllIllI[lIIlIIllIllIII[21]] = lIIlIIllIlIlll[lIIlIIllIllIII[32]];
        lIIlIIlIllIllI[lIIlIIllIllIII[22]] = lIIlIIllIlIlll[lIIlIIllIllIII[33]];
        lIIlIIlIllIllI[lIIlIIllIllIII[23]] = lIIlIIllIlIlll[lIIlIIllIllIII[34]];
        lIIlIIlIllIllI[lIIlIIllIllIII[24]] = lIIlIIllIlIlll[lIIlIIllIllIII[35]];
        lIIlIIlIllIllI[lIIlIIllIllIII[25]] = lIIlIIllIlIlll[lIIlIIllIllIII[36]];
        lIIlIIlIllIllI[lIIlIIllIllIII[26]] = lIIlIIllIlIlll[lIIlIIllIllIII[37]];
        lIIlIIlIllIllI[lIIlIIllIllIII[27]] = lIIlIIllIlIlll[lIIlIIllIllIII[38]];
        lIIlIIlIllIllI[lIIlIIllIllIII[28]] = lIIlIIllIlIlll[lIIlIIllIllIII[39]];
        lIIlIIlIllIllI[lIIlIIllIllIII[29]] = lIIlIIllIlIlll[lIIlIIllIllIII[40]];
        lIIlIIlIllIllI[lIIlIIllIllIII[30]] = lIIlIIllIlIlll[lIIlIIllIllIII[41]];
        lIIlIIlIllIllI[lIIlIIllIllIII[31]] = lIIlIIllIlIlll[lIIlIIllIllIII[42]];
        lIIlIIlIllIllI[lIIlIIllIllIII[32]] = lIIlIIllIlIlll[lIIlIIllIllIII[43]];
        lIIlIIlIllIllI[lIIlIIllIllIII[33]] = lIIlIIllIlIlll[lIIlIIllIllIII[44]];
        lIIlIIlIllIllI[lIIlIIllIllIII[34]] = lIIlIIllIlIlll[lIIlIIllIllIII[45]];
        lIIlIIlIllIllI[lIIlIIllIllIII[35]] = lIIlIIllIlIlll[lIIlIIllIllIII[46]];
        lIIlIIlIllIllI[lIIlIIllIllIII[36]] = lIIlIIllIlIlll[lIIlIIllIllIII[47]];
        lIIlIIlIllIllI[lIIlIIllIllIII[37]] = lIIlIIllIlIlll[lIIlIIllIllIII[48]];
        lIIlIIlIllIllI[lIIlIIllIllIII[38]] = lIIlIIllIlIlll[lIIlIIllIllIII[49]];
        lIIlIIlIllIllI[lIIlIIllIllIII[39]] = lIIlIIllIlIlll[lIIlIIllIllIII[50]];
        lIIlIIlIllIllI[lIIlIIllIllIII[40]] = lIIlIIllIlIlll[lIIlIIllIllIII[51]];
        lIIlIIlIllIllI[lIIlIIllIllIII[41]] = lIIlIIllIlIlll[lIIlIIllIllIII[52]];
        lIIlIIlIllIlll = new Class[lIIlIIllIllIII[14]];
        lIIlIIlIllIlll[lIIlIIllIllIII[0]] = FValue.class;
        lIIlIIlIllIlll[lIIlIIllIllIII[1]] = MValue.class;
        lIIlIIlIllIlll[lIIlIIllIllIII[3]] = EntityPlayerSP.class;
        lIIlIIlIllIlll[lIIlIIllIllIII[2]] = PlayerCapabilities.class;
        lIIlIIlIllIlll[lIIlIIllIllIII[4]] = Boolean.TYPE;
        lIIlIIlIllIlll[lIIlIIllIllIII[5]] = GameSettings.class;
        lIIlIIlIllIlll[lIIlIIllIllIII[7]] = KeyBinding.class;
        lIIlIIlIllIlll[lIIlIIllIllIII[8]] = Double.TYPE;
        lIIlIIlIllIlll[lIIlIIllIllIII[9]] = Float.TYPE;
        lIIlIIlIllIlll[lIIlIIllIllIII[13]] = NetHandlerPlayClient.class;
    }

    private static boolean llIIllIIIlllIlI(int i) {
        return i != 0;
    }

    // Looks up the bootstrap method that links every site$ helper.
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, MethodHandles.lookup().findStatic(Flight.class, "llIIlIllIlIIlll",
                        MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(0, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean site$0(String text, Object other) {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, Linkage$.site(handle$0(), MethodHandles.lookup(), "9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$1(MValue.Mode mode) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "8", type$2()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mode);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MValue.Mode site$2(MValue value) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "7", type$3()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (MValue.Mode) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MValue site$3(Flight flight) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "6", type$4()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (MValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$4(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$5(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$6() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$7(PlayerCapabilities capabilities, float value) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "21", type$8()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(capabilities, value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$8(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$9(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$10() {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {String.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodType type$2() {
        Class<?>[] parameters = {MValue.Mode.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType type$3() {
        Class<?>[] parameters = {MValue.class};
        return MethodType.methodType(MValue.Mode.class, parameters);
    }

    private static MethodType type$4() {
        Class<?>[] parameters = {Flight.class};
        return MethodType.methodType(MValue.class, parameters);
    }

    private static MethodType type$5() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(PlayerCapabilities.class, parameters);
    }

    private static MethodType type$6() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(EntityPlayerSP.class, parameters);
    }

    private static MethodType type$7() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Minecraft.class, parameters);
    }

    private static MethodType type$8() {
        Class<?>[] parameters = {PlayerCapabilities.class, float.class};
        return MethodType.methodType(void.class, parameters);
    }

    // Each site$ method links its call site on first use, caches it in its own slot, and invokes it.
    private static boolean site$11(PlayerCapabilities capabilities) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "11", type$9()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(capabilities);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$9() {
        Class<?>[] parameters = {PlayerCapabilities.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static PlayerCapabilities site$12(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$13(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$14() {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$15(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$16(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$17() {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$18(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$19() {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$20(String text, Object other) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(MValue.Mode mode) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "8", type$2()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mode);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MValue.Mode site$22(MValue value) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "7", type$3()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (MValue.Mode) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MValue site$23(Flight flight) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "6", type$4()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (MValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$24(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$25(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$26() {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$27(PlayerCapabilities capabilities) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "11", type$9()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(capabilities);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$28(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$29(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$30() {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$31(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$32(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$33() {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$34(MValue.Mode mode) {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35, Linkage$.site(handle$0(), MethodHandles.lookup(), "8", type$2()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mode);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MValue.Mode site$35(MValue value) {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36, Linkage$.site(handle$0(), MethodHandles.lookup(), "7", type$3()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            return (MValue.Mode) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MValue site$36(Flight flight) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37, Linkage$.site(handle$0(), MethodHandles.lookup(), "6", type$4()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            return (MValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static int site$37(String text) {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38, Linkage$.site(handle$0(), MethodHandles.lookup(), "12", type$10()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$10() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static boolean site$38(String text, Object other) {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage$.keep(39, Linkage$.site(handle$0(), MethodHandles.lookup(), "9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$39(String text, Object other) {
        Linkage$ linked = Linkage$.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage$.keep(40, Linkage$.site(handle$0(), MethodHandles.lookup(), "9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(40, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$40(String text, Object other) {
        Linkage$ linked = Linkage$.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage$.keep(41, Linkage$.site(handle$0(), MethodHandles.lookup(), "9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(41, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$41(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage$.keep(42, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(42, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$42(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage$.keep(43, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(43, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$43() {
        Linkage$ linked = Linkage$.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage$.keep(44, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(44, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$44(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage$.keep(45, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(45, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$45() {
        Linkage$ linked = Linkage$.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage$.keep(46, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(46, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$46(Minecraft minecraft) {
        // A null cell means this site has not been linked yet. The cell index is always one above
        // the helper's number, and no two helpers share an index.
        Linkage$ linked = Linkage$.cells.get(47);
        if (linked == null) {
            try {
                // A successful link is stored with a null error, so later calls skip the lookup
                // and reuse the same call site.
                linked = Linkage$.keep(47, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so a broken site does not retry linking on every
                // call. Because the cell is no longer empty, the next call goes straight to
                // linked.get().
                linked = Linkage$.keep(47, null, error);
            }
        }
        try {
            // invokeExact needs the cast return type and the static argument types to match the
            // call site's type exactly, here EntityPlayerSP(Minecraft) from type$6. Dropping the
            // cast, or widening it, throws WrongMethodTypeException at run time even though it
            // compiles.
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            // invokeExact declares Throwable, so every failure is routed through Linkage$.pass to
            // be thrown from here. A cached linkage error from the previous branch is raised here
            // rather than while linking.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This takes no arguments, so its call site type (type$7) has no parameters. It is linked
     * separately from site$49, site$51 and the others with the same name and type, because each
     * has its own cell.
     */
    private static Minecraft site$47() {
        Linkage$ linked = Linkage$.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage$.keep(48, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(48, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$48(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage$.keep(49, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(49, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$49() {
        Linkage$ linked = Linkage$.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage$.keep(50, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(50, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$50(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage$.keep(51, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(51, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$51() {
        Linkage$ linked = Linkage$.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage$.keep(52, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(52, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The argument is the boxed Float and the result is a primitive float. That matches type$11,
     * so the unboxing happens inside the call site and not at the caller. A null argument reaches
     * the target as null.
     */
    private static float site$52(Float value) {
        Linkage$ linked = Linkage$.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage$.keep(53, Linkage$.site(handle$0(), MethodHandles.lookup(), "15", type$11()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(53, null, error);
            }
        }
        try {
            // The cast must stay a primitive (float). Casting to Float would change the call type
            // and fail the exact match.
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds float(Float). Any helper that links against this type must pass a Float and cast the
     * result to float.
     */
    private static MethodType type$11() {
        Class<?>[] parameters = {Float.class};
        return MethodType.methodType(float.class, parameters);
    }

    /**
     * This returns Object, as type$12 says. The caller is left to narrow the value, for example by
     * passing it to a Float-taking site such as site$52.
     */
    private static Object site$53(FValue setting) {
        Linkage$ linked = Linkage$.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage$.keep(54, Linkage$.site(handle$0(), MethodHandles.lookup(), "14", type$12()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(54, null, error);
            }
        }
        try {
            // The (Object) cast looks redundant, but it fixes the expected return type for
            // invokeExact at Object. Removing it would make the call's type depend on where the
            // result is used.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(setting);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds Object(FValue), the shared type for every helper that reads a value from an FValue
     * setting.
     */
    private static MethodType type$12() {
        Class<?>[] parameters = {FValue.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The receiver is typed as Flight, not Module, to match type$13. Passing it through a
     * Module-typed variable would break the exact type match.
     */
    private static FValue site$54(Flight flight) {
        Linkage$ linked = Linkage$.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage$.keep(55, Linkage$.site(handle$0(), MethodHandles.lookup(), "13", type$13()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(55, null, error);
            }
        }
        try {
            return (FValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds FValue(Flight). This is shared by site$54, site$64 and site$74, each with its own
     * cell.
     */
    private static MethodType type$13() {
        Class<?>[] parameters = {Flight.class};
        return MethodType.methodType(FValue.class, parameters);
    }

    /**
     * Returns a primitive boolean from a KeyBinding, matching type$14. The (boolean) cast in the
     * body is required for the exact match.
     */
    private static boolean site$55(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage$.keep(56, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(56, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$14() {
        Class<?>[] parameters = {KeyBinding.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * This links name "17" with type$15. site$66 uses the same type with name "20", so the two
     * helpers are not interchangeable even though their signatures are identical.
     */
    private static KeyBinding site$56(GameSettings gameSettings) {
        Linkage$ linked = Linkage$.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage$.keep(57, Linkage$.site(handle$0(), MethodHandles.lookup(), "17", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(57, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(gameSettings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$15() {
        Class<?>[] parameters = {GameSettings.class};
        return MethodType.methodType(KeyBinding.class, parameters);
    }

    /**
     * Builds nothing new. It reuses type$16, GameSettings(Minecraft), which site$67 shares under a
     * separate cell.
     */
    private static GameSettings site$57(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage$.keep(58, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(58, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds GameSettings(Minecraft) for the helpers that take a Minecraft and return its
     * GameSettings.
     */
    private static MethodType type$16() {
        Class<?>[] parameters = {Minecraft.class};
        return MethodType.methodType(GameSettings.class, parameters);
    }

    private static Minecraft site$58() {
        Linkage$ linked = Linkage$.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage$.keep(59, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(59, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$59(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage$.keep(60, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(60, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$60() {
        Linkage$ linked = Linkage$.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage$.keep(61, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(61, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Returns a primitive double from the player, matching type$17. The caller receives an unboxed
     * value.
     */
    private static double site$61(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage$.keep(62, Linkage$.site(handle$0(), MethodHandles.lookup(), "19", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(62, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds double(EntityPlayerSP), shared by site$61 and site$71.
     */
    private static MethodType type$17() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(double.class, parameters);
    }

    private static float site$62(Float value) {
        Linkage$ linked = Linkage$.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage$.keep(63, Linkage$.site(handle$0(), MethodHandles.lookup(), "15", type$11()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(63, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object site$63(FValue setting) {
        Linkage$ linked = Linkage$.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage$.keep(64, Linkage$.site(handle$0(), MethodHandles.lookup(), "14", type$12()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(64, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(setting);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static FValue site$64(Flight flight) {
        Linkage$ linked = Linkage$.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage$.keep(65, Linkage$.site(handle$0(), MethodHandles.lookup(), "13", type$13()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(65, null, error);
            }
        }
        try {
            return (FValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$65(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage$.keep(66, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(66, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same signature as site$56, but it links name "20" instead of "17". Keep the name when
     * copying this helper.
     */
    private static KeyBinding site$66(GameSettings gameSettings) {
        Linkage$ linked = Linkage$.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage$.keep(67, Linkage$.site(handle$0(), MethodHandles.lookup(), "20", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(67, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(gameSettings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static GameSettings site$67(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage$.keep(68, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(68, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$68() {
        Linkage$ linked = Linkage$.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage$.keep(69, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(69, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$69(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage$.keep(70, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(70, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$70() {
        Linkage$ linked = Linkage$.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage$.keep(71, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(71, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$71(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage$.keep(72, Linkage$.site(handle$0(), MethodHandles.lookup(), "19", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(72, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static float site$72(Float value) {
        Linkage$ linked = Linkage$.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage$.keep(73, Linkage$.site(handle$0(), MethodHandles.lookup(), "15", type$11()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(73, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object site$73(FValue setting) {
        Linkage$ linked = Linkage$.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage$.keep(74, Linkage$.site(handle$0(), MethodHandles.lookup(), "14", type$12()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(74, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(setting);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static FValue site$74(Flight flight) {
        Linkage$ linked = Linkage$.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage$.keep(75, Linkage$.site(handle$0(), MethodHandles.lookup(), "13", type$13()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(75, null, error);
            }
        }
        try {
            return (FValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This takes a primitive float, not a Float, so the value must already be unboxed before the
     * call. The result of invokeExact is not cast, so the call is typed as returning void.
     */
    private static void site$75(PlayerCapabilities capabilities, float value) {
        Linkage$ linked = Linkage$.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage$.keep(76, Linkage$.site(handle$0(), MethodHandles.lookup(), "21", type$8()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(76, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(capabilities, value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This links name "10" against type$5 and returns the player's PlayerCapabilities. That object
     * is the receiver passed to site$75.
     */
    private static PlayerCapabilities site$76(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage$.keep(77, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(77, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$77(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage$.keep(78, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(78, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$78() {
        Linkage$ linked = Linkage$.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage$.keep(79, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(79, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This is a separate cell from site$52, site$62 and site$72. Each of those float(Float) sites
     * links and caches independently.
     */
    private static float site$79(Float value) {
        Linkage$ linked = Linkage$.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage$.keep(80, Linkage$.site(handle$0(), MethodHandles.lookup(), "15", type$11()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(80, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This is the last cell in this file, at index 81. A new helper needs an index that no other
     * helper in the class uses.
     */
    private static Object site$80(FValue setting) {
        Linkage$ linked = Linkage$.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage$.keep(81, Linkage$.site(handle$0(), MethodHandles.lookup(), "14", type$12()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(81, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(setting);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static FValue site$81(Flight flight) {
        // The cell index is one above the method number, so site$81 uses cell 82. The get and both
        // keep calls in a method must use the same index, or this method would return another
        // site's cached target.
        Linkage$ linked = Linkage$.cells.get(82);
        // This null check takes no lock, so two threads can both reach keep for cell 82. The
        // method then uses whatever keep returns, not a value it built locally.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive and carries Flight's access rights.
                // Moving this method into another class changes which members the linked target
                // may reach.
                linked = Linkage$.keep(82, Linkage$.site(handle$0(), MethodHandles.lookup(), "13", type$13()), null);
            } catch (LinkageError error) {
                // A failed link is stored in the same cell with a null site, so the failure is
                // kept against index 82 rather than thrown straight from here.
                linked = Linkage$.keep(82, null, error);
            }
        }
        try {
            // invokeExact needs the call type to match the handle exactly. The FValue cast and the
            // single Flight argument must agree with type$13, and a cast to Object would throw
            // WrongMethodTypeException at run time.
            return (FValue) ((CallSite) linked.get()).getTarget().invokeExact(flight);
        } catch (Throwable thrown) {
            // Writing throw here, not just calling pass, lets the compiler see that no path ends
            // without a return value.
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$82(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(83);
        if (linked == null) {
            try {
                // site$82, site$86 and site$89 share the name "10" and type$5 but use cells 83, 87
                // and 90. Each one is linked on its own first call, not once per name.
                linked = Linkage$.keep(83, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(83, null, error);
            }
        }
        try {
            // The PlayerCapabilities cast and the EntityPlayerSP argument must stay exactly as
            // type$5 declares them, or the exact invocation fails.
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$83(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(84);
        if (linked == null) {
            try {
                linked = Linkage$.keep(84, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(84, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Nine methods (site$84, 88, 91, 95, 99, 103, 107, 110, 112, 115) link the same name "4" with
     * type$7, each in its own cell from 85 to 116.
     */
    private static Minecraft site$84() {
        Linkage$ linked = Linkage$.cells.get(85);
        if (linked == null) {
            try {
                linked = Linkage$.keep(85, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(85, null, error);
            }
        }
        try {
            // With no arguments passed, type$7 must have an empty parameter list, or invokeExact
            // rejects the call.
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * site$85, 92, 96, 100 and 104 return a primitive boolean.
     */
    private static boolean site$85(PlayerCapabilities capabilities) {
        Linkage$ linked = Linkage$.cells.get(86);
        if (linked == null) {
            try {
                linked = Linkage$.keep(86, Linkage$.site(handle$0(), MethodHandles.lookup(), "11", type$9()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(86, null, error);
            }
        }
        try {
            // The cast is to primitive boolean. Casting to Boolean would change the call type to a
            // boxed return and fail the exact match.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(capabilities);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$86(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(87);
        if (linked == null) {
            try {
                linked = Linkage$.keep(87, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(87, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$87(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(88);
        if (linked == null) {
            try {
                linked = Linkage$.keep(88, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(88, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$88() {
        Linkage$ linked = Linkage$.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage$.keep(89, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(89, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static PlayerCapabilities site$89(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage$.keep(90, Linkage$.site(handle$0(), MethodHandles.lookup(), "10", type$5()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(90, null, error);
            }
        }
        try {
            return (PlayerCapabilities) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$90(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage$.keep(91, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(91, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$91() {
        Linkage$ linked = Linkage$.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage$.keep(92, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(92, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$92(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(93);
        if (linked == null) {
            try {
                // site$92, site$96, site$100 and site$104 all link "18" with type$14 and take a
                // KeyBinding. Only their cells (93, 97, 101, 105) tell them apart.
                linked = Linkage$.keep(93, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(93, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * site$93, 97, 101 and 105 share type$15 and differ only in the name passed to site: "22",
     * "23", "24" and "25".
     */
    private static KeyBinding site$93(GameSettings settings) {
        Linkage$ linked = Linkage$.cells.get(94);
        if (linked == null) {
            try {
                // The name string and the cell index are independent. Cell 94 goes with "22",
                // while cell 98 goes with "23".
                linked = Linkage$.keep(94, Linkage$.site(handle$0(), MethodHandles.lookup(), "22", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(94, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(settings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * site$94, 98, 102 and 106 all link "16" with type$16. Each caches its own site in cells 95,
     * 99, 103 and 107.
     */
    private static GameSettings site$94(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage$.keep(95, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(95, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$95() {
        Linkage$ linked = Linkage$.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage$.keep(96, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(96, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$96(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage$.keep(97, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(97, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static KeyBinding site$97(GameSettings settings) {
        Linkage$ linked = Linkage$.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage$.keep(98, Linkage$.site(handle$0(), MethodHandles.lookup(), "23", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(98, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(settings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static GameSettings site$98(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage$.keep(99, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(99, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$99() {
        Linkage$ linked = Linkage$.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage$.keep(100, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(100, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$100(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage$.keep(101, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(101, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static KeyBinding site$101(GameSettings settings) {
        Linkage$ linked = Linkage$.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage$.keep(102, Linkage$.site(handle$0(), MethodHandles.lookup(), "24", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(102, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(settings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static GameSettings site$102(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage$.keep(103, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(103, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$103() {
        Linkage$ linked = Linkage$.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage$.keep(104, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(104, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$104(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage$.keep(105, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(105, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static KeyBinding site$105(GameSettings settings) {
        Linkage$ linked = Linkage$.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage$.keep(106, Linkage$.site(handle$0(), MethodHandles.lookup(), "25", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(106, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(settings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static GameSettings site$106(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage$.keep(107, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(107, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$107() {
        Linkage$ linked = Linkage$.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage$.keep(108, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(108, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This is the only method that returns a float. It pairs with type$18 just below.
     */
    private static float site$108(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(109);
        if (linked == null) {
            try {
                linked = Linkage$.keep(109, Linkage$.site(handle$0(), MethodHandles.lookup(), "26", type$18()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(109, null, error);
            }
        }
        try {
            // The primitive float cast must match the float return in type$18. A double or Float
            // cast would change the call type and throw at invoke time.
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds the call type (EntityPlayerSP) to float. It must stay in step with site$108's
     * argument and cast, since invokeExact does no conversion.
     */
    private static MethodType type$18() {
        // The parameter array has one entry, so the handle takes exactly one argument, for example
        // site$108(player).
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static EntityPlayerSP site$109(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(110);
        if (linked == null) {
            try {
                linked = Linkage$.keep(110, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(110, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$110() {
        Linkage$ linked = Linkage$.cells.get(111);
        if (linked == null) {
            try {
                linked = Linkage$.keep(111, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(111, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$111(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(112);
        if (linked == null) {
            try {
                linked = Linkage$.keep(112, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(112, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$112() {
        Linkage$ linked = Linkage$.cells.get(113);
        if (linked == null) {
            try {
                linked = Linkage$.keep(113, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(113, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Passes a primitive float and gets a primitive double back. Any boxing on either side breaks
     * the exact type match with type$19.
     */
    private static double site$113(float value) {
        Linkage$ linked = Linkage$.cells.get(114);
        if (linked == null) {
            try {
                // site$113 and site$116 share type$19 but link different names, "27" and "28", in
                // cells 114 and 117.
                linked = Linkage$.keep(114, Linkage$.site(handle$0(), MethodHandles.lookup(), "27", type$19()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(114, null, error);
            }
        }
        try {
            // The float argument goes in unwidened. The handle type declares float, so passing a
            // double here would not match.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds the call type (float) to double, shared by site$113 and site$116. Changing it changes
     * both call sites at once.
     */
    private static MethodType type$19() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * site$114, like site$83, 87, 90, 109 and 111, links "5" with type$6. Each has its own cell,
     * so each one links on its first call.
     */
    private static EntityPlayerSP site$114(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(115);
        if (linked == null) {
            try {
                linked = Linkage$.keep(115, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(115, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$115() {
        Linkage$ linked = Linkage$.cells.get(116);
        if (linked == null) {
            try {
                linked = Linkage$.keep(116, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(116, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same call type as site$113 but linked under "28" in cell 117. The two cells must not be
     * swapped, or each method would return the other's target.
     */
    private static double site$116(float value) {
        Linkage$ linked = Linkage$.cells.get(117);
        if (linked == null) {
            try {
                linked = Linkage$.keep(117, Linkage$.site(handle$0(), MethodHandles.lookup(), "28", type$19()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(117, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$117(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(118);
        if (linked == null) {
            try {
                linked = Linkage$.keep(118, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(118, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$118() {
        Linkage$ linked = Linkage$.cells.get(119);
        if (linked == null) {
            try {
                linked = Linkage$.keep(119, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(119, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static NetHandlerPlayClient site$119(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(120);
        if (linked == null) {
            try {
                linked = Linkage$.keep(120, Linkage$.site(handle$0(), MethodHandles.lookup(), "29", type$20()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(120, null, error);
            }
        }
        try {
            return (NetHandlerPlayClient) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$20() {
        Class<?>[] parameters = {EntityPlayerSP.class};
        return MethodType.methodType(NetHandlerPlayClient.class, parameters);
    }

    private static EntityPlayerSP site$120(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(121);
        if (linked == null) {
            try {
                linked = Linkage$.keep(121, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(121, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$121() {
        Linkage$ linked = Linkage$.cells.get(122);
        if (linked == null) {
            try {
                linked = Linkage$.keep(122, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(122, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$122(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(123);
        if (linked == null) {
            try {
                linked = Linkage$.keep(123, Linkage$.site(handle$0(), MethodHandles.lookup(), "30", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(123, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$123(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(124);
        if (linked == null) {
            try {
                linked = Linkage$.keep(124, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(124, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$124() {
        Linkage$ linked = Linkage$.cells.get(125);
        if (linked == null) {
            try {
                linked = Linkage$.keep(125, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(125, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$125(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(126);
        if (linked == null) {
            try {
                linked = Linkage$.keep(126, Linkage$.site(handle$0(), MethodHandles.lookup(), "31", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(126, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$126(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(127);
        if (linked == null) {
            try {
                linked = Linkage$.keep(127, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(127, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$127() {
        Linkage$ linked = Linkage$.cells.get(128);
        if (linked == null) {
            try {
                linked = Linkage$.keep(128, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(128, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$128(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(129);
        if (linked == null) {
            try {
                linked = Linkage$.keep(129, Linkage$.site(handle$0(), MethodHandles.lookup(), "32", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(129, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$129(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(130);
        if (linked == null) {
            try {
                linked = Linkage$.keep(130, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(130, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$130() {
        Linkage$ linked = Linkage$.cells.get(131);
        if (linked == null) {
            try {
                linked = Linkage$.keep(131, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(131, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$131(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(132);
        if (linked == null) {
            try {
                linked = Linkage$.keep(132, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(132, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static KeyBinding site$132(GameSettings gameSettings) {
        Linkage$ linked = Linkage$.cells.get(133);
        if (linked == null) {
            try {
                linked = Linkage$.keep(133, Linkage$.site(handle$0(), MethodHandles.lookup(), "17", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(133, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(gameSettings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static GameSettings site$133(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(134);
        if (linked == null) {
            try {
                linked = Linkage$.keep(134, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(134, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$134() {
        Linkage$ linked = Linkage$.cells.get(135);
        if (linked == null) {
            try {
                linked = Linkage$.keep(135, Linkage$.site(handle$0(), MethodHandles.lookup(), "33", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(135, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static boolean site$135(KeyBinding keyBinding) {
        Linkage$ linked = Linkage$.cells.get(136);
        if (linked == null) {
            try {
                linked = Linkage$.keep(136, Linkage$.site(handle$0(), MethodHandles.lookup(), "18", type$14()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(136, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(keyBinding);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static KeyBinding site$136(GameSettings gameSettings) {
        Linkage$ linked = Linkage$.cells.get(137);
        if (linked == null) {
            try {
                linked = Linkage$.keep(137, Linkage$.site(handle$0(), MethodHandles.lookup(), "20", type$15()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(137, null, error);
            }
        }
        try {
            return (KeyBinding) ((CallSite) linked.get()).getTarget().invokeExact(gameSettings);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static GameSettings site$137(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(138);
        if (linked == null) {
            try {
                linked = Linkage$.keep(138, Linkage$.site(handle$0(), MethodHandles.lookup(), "16", type$16()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(138, null, error);
            }
        }
        try {
            return (GameSettings) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$138() {
        Linkage$ linked = Linkage$.cells.get(139);
        if (linked == null) {
            try {
                linked = Linkage$.keep(139, Linkage$.site(handle$0(), MethodHandles.lookup(), "33", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(139, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$139(NetHandlerPlayClient connection, Packet packet) {
        Linkage$ linked = Linkage$.cells.get(140);
        if (linked == null) {
            try {
                linked = Linkage$.keep(140, Linkage$.site(handle$0(), MethodHandles.lookup(), "37", type$21()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(140, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(connection, packet);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$21() {
        Class<?>[] parameters = {NetHandlerPlayClient.class, Packet.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static double site$140(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(141);
        if (linked == null) {
            try {
                linked = Linkage$.keep(141, Linkage$.site(handle$0(), MethodHandles.lookup(), "34", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(141, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$141(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(142);
        if (linked == null) {
            try {
                linked = Linkage$.keep(142, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(142, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$142() {
        Linkage$ linked = Linkage$.cells.get(143);
        if (linked == null) {
            try {
                linked = Linkage$.keep(143, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(143, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$143(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(144);
        if (linked == null) {
            try {
                linked = Linkage$.keep(144, Linkage$.site(handle$0(), MethodHandles.lookup(), "35", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(144, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$144(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(145);
        if (linked == null) {
            try {
                linked = Linkage$.keep(145, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(145, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$145() {
        Linkage$ linked = Linkage$.cells.get(146);
        if (linked == null) {
            try {
                linked = Linkage$.keep(146, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(146, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static float site$146(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(147);
        if (linked == null) {
            try {
                linked = Linkage$.keep(147, Linkage$.site(handle$0(), MethodHandles.lookup(), "26", type$18()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(147, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$147(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(148);
        if (linked == null) {
            try {
                linked = Linkage$.keep(148, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(148, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$148() {
        Linkage$ linked = Linkage$.cells.get(149);
        if (linked == null) {
            try {
                linked = Linkage$.keep(149, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(149, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static float site$149(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(150);
        if (linked == null) {
            try {
                linked = Linkage$.keep(150, Linkage$.site(handle$0(), MethodHandles.lookup(), "36", type$18()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(150, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$150(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(151);
        if (linked == null) {
            try {
                linked = Linkage$.keep(151, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(151, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$151() {
        Linkage$ linked = Linkage$.cells.get(152);
        if (linked == null) {
            try {
                linked = Linkage$.keep(152, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(152, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$152(NetHandlerPlayClient handler, Packet packet) {
        Linkage$ linked = Linkage$.cells.get(153);
        if (linked == null) {
            try {
                linked = Linkage$.keep(153, Linkage$.site(handle$0(), MethodHandles.lookup(), "37", type$21()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(153, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(handler, packet);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static NetHandlerPlayClient site$153(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(154);
        if (linked == null) {
            try {
                linked = Linkage$.keep(154, Linkage$.site(handle$0(), MethodHandles.lookup(), "29", type$20()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(154, null, error);
            }
        }
        try {
            return (NetHandlerPlayClient) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$154(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(155);
        if (linked == null) {
            try {
                linked = Linkage$.keep(155, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(155, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$155() {
        Linkage$ linked = Linkage$.cells.get(156);
        if (linked == null) {
            try {
                linked = Linkage$.keep(156, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(156, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$156(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(157);
        if (linked == null) {
            try {
                linked = Linkage$.keep(157, Linkage$.site(handle$0(), MethodHandles.lookup(), "30", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(157, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$157(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(158);
        if (linked == null) {
            try {
                linked = Linkage$.keep(158, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(158, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$158() {
        Linkage$ linked = Linkage$.cells.get(159);
        if (linked == null) {
            try {
                linked = Linkage$.keep(159, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(159, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$159(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(160);
        if (linked == null) {
            try {
                linked = Linkage$.keep(160, Linkage$.site(handle$0(), MethodHandles.lookup(), "31", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(160, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$160(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(161);
        if (linked == null) {
            try {
                linked = Linkage$.keep(161, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(161, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$161() {
        Linkage$ linked = Linkage$.cells.get(162);
        if (linked == null) {
            try {
                linked = Linkage$.keep(162, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(162, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$162(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(163);
        if (linked == null) {
            try {
                linked = Linkage$.keep(163, Linkage$.site(handle$0(), MethodHandles.lookup(), "32", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(163, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$163(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(164);
        if (linked == null) {
            try {
                linked = Linkage$.keep(164, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(164, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$164() {
        Linkage$ linked = Linkage$.cells.get(165);
        if (linked == null) {
            try {
                linked = Linkage$.keep(165, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(165, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$165(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(166);
        if (linked == null) {
            try {
                linked = Linkage$.keep(166, Linkage$.site(handle$0(), MethodHandles.lookup(), "34", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(166, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$166(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(167);
        if (linked == null) {
            try {
                linked = Linkage$.keep(167, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(167, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$167() {
        Linkage$ linked = Linkage$.cells.get(168);
        if (linked == null) {
            try {
                linked = Linkage$.keep(168, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(168, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static double site$168(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(169);
        if (linked == null) {
            try {
                linked = Linkage$.keep(169, Linkage$.site(handle$0(), MethodHandles.lookup(), "35", type$17()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(169, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$169(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(170);
        if (linked == null) {
            try {
                linked = Linkage$.keep(170, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(170, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$170() {
        Linkage$ linked = Linkage$.cells.get(171);
        if (linked == null) {
            try {
                linked = Linkage$.keep(171, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(171, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static float site$171(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(172);
        if (linked == null) {
            try {
                linked = Linkage$.keep(172, Linkage$.site(handle$0(), MethodHandles.lookup(), "26", type$18()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(172, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$172(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(173);
        if (linked == null) {
            try {
                linked = Linkage$.keep(173, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(173, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$173() {
        Linkage$ linked = Linkage$.cells.get(174);
        if (linked == null) {
            try {
                linked = Linkage$.keep(174, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(174, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static float site$174(EntityPlayerSP player) {
        Linkage$ linked = Linkage$.cells.get(175);
        if (linked == null) {
            try {
                linked = Linkage$.keep(175, Linkage$.site(handle$0(), MethodHandles.lookup(), "36", type$18()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(175, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static EntityPlayerSP site$175(Minecraft minecraft) {
        Linkage$ linked = Linkage$.cells.get(176);
        if (linked == null) {
            try {
                linked = Linkage$.keep(176, Linkage$.site(handle$0(), MethodHandles.lookup(), "5", type$6()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(176, null, error);
            }
        }
        try {
            return (EntityPlayerSP) ((CallSite) linked.get()).getTarget().invokeExact(minecraft);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Minecraft site$176() {
        Linkage$ linked = Linkage$.cells.get(177);
        if (linked == null) {
            try {
                linked = Linkage$.keep(177, Linkage$.site(handle$0(), MethodHandles.lookup(), "4", type$7()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(177, null, error);
            }
        }
        try {
            return (Minecraft) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static void site$177(Flight flight, FValue value) {
        Linkage$ linked = Linkage$.cells.get(178);
        if (linked == null) {
            try {
                linked = Linkage$.keep(178, Linkage$.site(handle$0(), MethodHandles.lookup(), "1", type$22()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(178, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(flight, value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$22() {
        Class<?>[] parameters = {Flight.class, FValue.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static FValue site$178(Flight flight, String name, float first, float second, float third) {
        Linkage$ linked = Linkage$.cells.get(179);
        if (linked == null) {
            try {
                linked = Linkage$.keep(179, Linkage$.site(handle$0(), MethodHandles.lookup(), "0", type$23()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(179, null, error);
            }
        }
        try {
            return (FValue) ((CallSite) linked.get()).getTarget().invokeExact(flight, name, first, second, third);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$23() {
        Class<?>[] parameters = {Flight.class, String.class, float.class, float.class, float.class};
        return MethodType.methodType(FValue.class, parameters);
    }

    private static void site$179(Flight flight, MValue value) {
        Linkage$ linked = Linkage$.cells.get(180);
        if (linked == null) {
            try {
                linked = Linkage$.keep(180, Linkage$.site(handle$0(), MethodHandles.lookup(), "3", type$24()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(180, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(flight, value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$24() {
        Class<?>[] parameters = {Flight.class, MValue.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MValue site$180(Flight flight, String name, MValue.Mode[] modes) {
        Linkage$ linked = Linkage$.cells.get(181);
        if (linked == null) {
            try {
                linked = Linkage$.keep(181, Linkage$.site(handle$0(), MethodHandles.lookup(), "2", type$25()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(181, null, error);
            }
        }
        try {
            return (MValue) ((CallSite) linked.get()).getTarget().invokeExact(flight, name, modes);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType type$25() {
        Class<?>[] parameters = {Flight.class, String.class, MValue.Mode[].class};
        return MethodType.methodType(MValue.class, parameters);
    }

    // Caches each lazily bootstrapped call site, or the linkage error it failed with, per slot.
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(182);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

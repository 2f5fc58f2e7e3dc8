package com.alterel.futurex.features.modules.player;

import com.mojang.authlib.GameProfile;
import com.alterel.futurex.event.events.client.PacketEvent;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;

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
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.Packet;
import net.minecraft.network.play.client.CPacketPlayer;
import net.minecraft.util.Session;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Module.Info(name = "Blink", category = Category.PLAYER)
public class Blink extends Module {
    private EntityOtherPlayerMP clonedPlayer;
    private static Class[] siteClasses;
    private static String[] encodedStrings;
    private static int[] constants;
    Queue<CPacketPlayer> packets;
    private static String[] siteNames;
    
    static {
        initConstants();
        initEncodedStrings();
        initSiteTables();
    }
    
    private static String xorDecode(final String obj, final String key) {
        final String new1 = new String(Base64.getDecoder().decode(obj.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = Blink.constants[1];
        final char[] charArray2 = new1.toCharArray();
        int n2 = charArray2.length;
        int i = Blink.constants[1];
        while (less(i, n2)) {
            final char c = charArray2[i];
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            ++i;
            "".length();
            if (-" ".length() == (0x51 ^ 0x47 ^ (0xD5 ^ 0xC7))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    public Blink() {
        bindPackets(this, new LinkedList<CPacketPlayer>());
    }
    
    // Resolves a call site from the encoded "class:name:kind:descriptor" entry at the given index.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws NoSuchMethodException, IllegalAccessException {
        try {
            final String[] split = Blink.siteNames[Integer.parseInt(s)].split(Blink.encodedStrings[Blink.constants[1]]);
            final Class<?> forName = Class.forName(split[Blink.constants[1]]);
            final String s2 = split[Blink.constants[2]];
            MethodHandle methodHandle = null;
            final int length = split[Blink.constants[3]].length();
            if (lessOrEqual(length, Blink.constants[4])) {
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[Blink.constants[4]], Blink.class.getClassLoader());
                if (equal(length, Blink.constants[4])) {
                    methodHandle = lookup.findVirtual(forName, s2, fromMethodDescriptorString);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(forName, s2, fromMethodDescriptorString);
                }
                "".length();
                if ((0x6D ^ 0x64 ^ (0x21 ^ 0x34)) == "   ".length()) {
                    return null;
                }
            }
            else {
                final Class classIn = Blink.siteClasses[Integer.parseInt(split[Blink.constants[4]])];
                if (equal(length, Blink.constants[3])) {
                    methodHandle = lookup.findGetter(forName, s2, classIn);
                    "".length();
                    if (((0x9E ^ 0x8D) & ~(0x71 ^ 0x60)) <= -" ".length()) {
                        return null;
                    }
                }
                else if (equal(length, Blink.constants[5])) {
                    methodHandle = lookup.findStaticGetter(forName, s2, classIn);
                    "".length();
                    if (-" ".length() != -" ".length()) {
                        return null;
                    }
                }
                else if (equal(length, Blink.constants[6])) {
                    methodHandle = lookup.findSetter(forName, s2, classIn);
                    "".length();
                    if (-"   ".length() > 0) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(forName, s2, classIn);
                }
            }
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            "".length();
            if (-"   ".length() > "  ".length()) {
                return null;
            }
        }
        return null;
    }
    
    private static void initEncodedStrings() {
        Blink.encodedStrings = new String[Blink.constants[25]];
        Blink.encodedStrings[Blink.constants[1]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[2]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[4]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[3]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[5]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[6]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[12]] = xorDecode("", "");
        Blink.encodedStrings[Blink.constants[14]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[15]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[16]] = xorDecode("", "");
        Blink.encodedStrings[Blink.constants[11]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[18]] = xorDecode("", "");
        Blink.encodedStrings[Blink.constants[19]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[20]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[22]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[17]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[8]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[10]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[9]] = decryptDes("", "");
        Blink.encodedStrings[Blink.constants[23]] = xorDecode("", "");
        Blink.encodedStrings[Blink.constants[13]] = xorDecode("", "");
        Blink.encodedStrings[Blink.constants[24]] = decryptPlain("", "");
        Blink.encodedStrings[Blink.constants[21]] = xorDecode("", "");
        Blink.encodedStrings[Blink.constants[7]] = decryptDes("", "");
    }
    
    private static boolean isTrue(final int n) {
        return n != 0;
    }
    
    @SubscribeEvent
    public void onPacket(final PacketEvent.Send send) {
        if (isTrue(isEnabled(this) ? 1 : 0) && isTrue((Object)getEventPacket(send) instanceof CPacketPlayer ? 1 : 0)) {
            cancelEvent(send);
            addToQueue(getPackets(this), (CPacketPlayer)(Object)getEventPacketAgain(send));
            "".length();
        }
    }
    
    @Override
    public void onDisable() {
        while (isZero(queueIsEmpty(getPacketsAgain(this)) ? 1 : 0)) {
            // Packets queued for a world that is gone are dropped, not sent
            final EntityPlayerSP sender = getPlayer(getMinecraft());
            final Packet packet = (Packet)poll(getPacketsThird(this));
            if (notNull(sender)) {
                sendPacket(getConnection(sender), packet);
            }
            "".length();
            if ("  ".length() < -" ".length()) {
                return;
            }
        }
        final EntityPlayer player = getPlayerAgain(getMinecraftAgain());
        if (notNull(player)) {
            removeEntity(getWorld(getMinecraftThird()), Blink.constants[0]);
            "".length();
            setClonedPlayer(this, null);
        }
    }
    
    private static void initSiteTables() {
        Blink.siteNames = new String[Blink.constants[7]];
        Blink.siteNames[Blink.constants[8]] = Blink.encodedStrings[Blink.constants[2]];
        Blink.siteNames[Blink.constants[6]] = Blink.encodedStrings[Blink.constants[4]];
        Blink.siteNames[Blink.constants[4]] = Blink.encodedStrings[Blink.constants[3]];
        Blink.siteNames[Blink.constants[9]] = Blink.encodedStrings[Blink.constants[5]];
        Blink.siteNames[Blink.constants[10]] = Blink.encodedStrings[Blink.constants[6]];
        Blink.siteNames[Blink.constants[11]] = Blink.encodedStrings[Blink.constants[12]];
        Blink.siteNames[Blink.constants[13]] = Blink.encodedStrings[Blink.constants[14]];
        Blink.siteNames[Blink.constants[15]] = Blink.encodedStrings[Blink.constants[15]];
        Blink.siteNames[Blink.constants[2]] = Blink.encodedStrings[Blink.constants[16]];
        Blink.siteNames[Blink.constants[17]] = Blink.encodedStrings[Blink.constants[11]];
        Blink.siteNames[Blink.constants[18]] = Blink.encodedStrings[Blink.constants[18]];
        Blink.siteNames[Blink.constants[16]] = Blink.encodedStrings[Blink.constants[19]];
        Blink.siteNames[Blink.constants[1]] = Blink.encodedStrings[Blink.constants[20]];
        Blink.siteNames[Blink.constants[21]] = Blink.encodedStrings[Blink.constants[22]];
        Blink.siteNames[Blink.constants[19]] = Blink.encodedStrings[Blink.constants[17]];
        Blink.siteNames[Blink.constants[14]] = Blink.encodedStrings[Blink.constants[8]];
        Blink.siteNames[Blink.constants[23]] = Blink.encodedStrings[Blink.constants[10]];
        Blink.siteNames[Blink.constants[24]] = Blink.encodedStrings[Blink.constants[9]];
        Blink.siteNames[Blink.constants[5]] = Blink.encodedStrings[Blink.constants[23]];
        Blink.siteNames[Blink.constants[3]] = Blink.encodedStrings[Blink.constants[13]];
        Blink.siteNames[Blink.constants[20]] = Blink.encodedStrings[Blink.constants[24]];
        Blink.siteNames[Blink.constants[22]] = Blink.encodedStrings[Blink.constants[21]];
        Blink.siteNames[Blink.constants[12]] = Blink.encodedStrings[Blink.constants[7]];
        Blink.siteClasses = new Class[Blink.constants[14]];
        Blink.siteClasses[Blink.constants[1]] = Queue.class;
        Blink.siteClasses[Blink.constants[5]] = EntityOtherPlayerMP.class;
        Blink.siteClasses[Blink.constants[2]] = Minecraft.class;
        Blink.siteClasses[Blink.constants[3]] = WorldClient.class;
        Blink.siteClasses[Blink.constants[4]] = EntityPlayerSP.class;
        Blink.siteClasses[Blink.constants[12]] = NetHandlerPlayClient.class;
        Blink.siteClasses[Blink.constants[6]] = Float.TYPE;
    }
    
    private static boolean lessOrEqual(final int n, final int n2) {
        return n <= n2;
    }
    
    @Override
    public String getHudInfo() {
        return formatCount(size(getPacketsFourth(this)));
    }
    
    private static boolean equal(final int n, final int n2) {
        return n == n2;
    }
    
    private static String decryptPlain(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Blink.constants[4], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            "".length();
            if (-"  ".length() >= 0) {
                return null;
            }
        }
        return null;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), Blink.constants[15]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(Blink.constants[4], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            "".length();
            if (" ".length() != 0) {
                return null;
            }
        }
        return null;
    }
    
    private static boolean notNull(final Object o) {
        return o != null;
    }
    
    @Override
    public void onEnable() {
        if (notNull(getPlayerThird(getMinecraftFourth()))) {
            final EntityOtherPlayerMP clonedPlayer = new EntityOtherPlayerMP(getWorldAgain(getMinecraftFifth()), getProfile(getSession(getMinecraftSixth())));
            setClonedPlayerAgain(this, clonedPlayer);
            copyLocation(clonedPlayer, getPlayerFourth(getMinecraftSeventh()));
            getClonedPlayer(this).field_70759_as = getRotationYawHead(getPlayerFifth(getMinecraftEighth()));
            addEntity(getWorldThird(getMinecraftNinth()), Blink.constants[0], getClonedPlayerAgain(this));
        }
    }
    
    private static boolean less(final int n, final int n2) {
        return n < n2;
    }
    
    private static void initConstants() {
        (Blink.constants = new int[26])[0] = -(0x61 ^ 0x5);
        Blink.constants[1] = ((0x68 ^ 0x63) & ~(0x61 ^ 0x6A));
        Blink.constants[2] = " ".length();
        Blink.constants[3] = "   ".length();
        Blink.constants[4] = "  ".length();
        Blink.constants[5] = (53 + 25 - 25 + 85 ^ 17 + 50 - -71 + 4);
        Blink.constants[6] = (0xA7 ^ 0xA2);
        Blink.constants[7] = (28 + 99 - -45 + 16 ^ 62 + 160 - 136 + 85);
        Blink.constants[8] = (207 + 123 - 272 + 152 ^ 136 + 48 - 60 + 70);
        Blink.constants[9] = (61 + 89 - 7 + 31 ^ 21 + 73 - 91 + 185);
        Blink.constants[10] = (31 + 132 - 157 + 167 ^ 1 + 122 - 95 + 160);
        Blink.constants[11] = (0xB7 ^ 0xC0 ^ (0x15 ^ 0x68));
        Blink.constants[12] = (0xF ^ 0x9);
        Blink.constants[13] = (0xF3 ^ 0x9C ^ (0xF5 ^ 0x8E));
        Blink.constants[14] = (0x58 ^ 0x5F);
        Blink.constants[15] = (0x6A ^ 0x62);
        Blink.constants[16] = (0x7C ^ 0x51 ^ (0xAC ^ 0x88));
        Blink.constants[17] = (0x9B ^ 0x94);
        Blink.constants[18] = (0x11 ^ 0x1B ^ " ".length());
        Blink.constants[19] = (80 + 103 - 70 + 68 ^ 183 + 87 - 188 + 103);
        Blink.constants[20] = ("  ".length() ^ (0x24 ^ 0x2B));
        Blink.constants[21] = ("   ".length() ^ (0x4D ^ 0x58));
        Blink.constants[22] = (0x96 ^ 0x98);
        Blink.constants[23] = (0x21 ^ 0x32);
        Blink.constants[24] = (33 + 109 - 117 + 185 ^ 96 + 36 - 29 + 96);
        Blink.constants[25] = (0xDC ^ 0xC4);
    }
    
    private static void bindPackets(final Blink p0, final Queue p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", bindPacketsType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Blink.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        final Class[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, array);
    }
    
    private static MethodType bindPacketsType() {
        final Class[] array = {Blink.class, Queue.class};
        return MethodType.methodType(Void.TYPE, array);
    }
    
    private static boolean isEnabled(final Blink p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", isEnabledType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (boolean)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType isEnabledType() {
        return MethodType.methodType(Boolean.TYPE, Blink.class);
    }
    
    private static Packet getEventPacket(final PacketEvent.Send p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", eventPacketType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Packet)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType eventPacketType() {
        return MethodType.methodType(Packet.class, PacketEvent.Send.class);
    }
    
    private static void cancelEvent(final PacketEvent.Send p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", cancelType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType cancelType() {
        return MethodType.methodType(Void.TYPE, PacketEvent.Send.class);
    }
    
    private static boolean addToQueue(final Queue p0, final Object p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", addToQueueType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (boolean)callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType addToQueueType() {
        return MethodType.methodType(Boolean.TYPE, Queue.class, Object.class);
    }
    
    private static Queue getPackets(final Blink p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPacketsType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Queue)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getPacketsType() {
        return MethodType.methodType(Queue.class, Blink.class);
    }
    
    private static Packet getEventPacketAgain(final PacketEvent.Send p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", eventPacketType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Packet)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static boolean queueIsEmpty(final Queue p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", queueIsEmptyType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (boolean)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType queueIsEmptyType() {
        return MethodType.methodType(Boolean.TYPE, Queue.class);
    }
    
    private static Queue getPacketsAgain(final Blink p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPacketsType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Queue)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static void sendPacket(final NetHandlerPlayClient p0, final Packet p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", sendPacketType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType sendPacketType() {
        return MethodType.methodType(Void.TYPE, NetHandlerPlayClient.class, Packet.class);
    }
    
    private static NetHandlerPlayClient getConnection(final EntityPlayerSP p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getConnectionType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (NetHandlerPlayClient)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getConnectionType() {
        return MethodType.methodType(NetHandlerPlayClient.class, EntityPlayerSP.class);
    }
    
    private static EntityPlayerSP getPlayer(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityPlayerSP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getPlayerType() {
        return MethodType.methodType(EntityPlayerSP.class, Minecraft.class);
    }
    
    private static Minecraft getMinecraft() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getMinecraftType() {
        final Class[] array = new Class[0];
        return MethodType.methodType(Minecraft.class, array);
    }
    
    private static Object poll(final Queue p0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pollType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Object)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType pollType() {
        return MethodType.methodType(Object.class, Queue.class);
    }
    
    private static Queue getPacketsThird(final Blink p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPacketsType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Queue)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static EntityPlayerSP getPlayerAgain(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityPlayerSP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Minecraft getMinecraftAgain() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Entity removeEntity(final WorldClient p0, final int p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", removeEntityType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Entity)callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType removeEntityType() {
        return MethodType.methodType(Entity.class, WorldClient.class, Integer.TYPE);
    }
    
    private static WorldClient getWorld(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getWorldType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (WorldClient)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getWorldType() {
        return MethodType.methodType(WorldClient.class, Minecraft.class);
    }
    
    private static Minecraft getMinecraftThird() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static void setClonedPlayer(final Blink p0, final EntityOtherPlayerMP p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", setClonedPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType setClonedPlayerType() {
        return MethodType.methodType(Void.TYPE, Blink.class, EntityOtherPlayerMP.class);
    }
    
    private static String formatCount(final int p0) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", formatCountType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType formatCountType() {
        return MethodType.methodType(String.class, Integer.TYPE);
    }
    
    private static int size(final Queue p0) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", sizeType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (int)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType sizeType() {
        return MethodType.methodType(Integer.TYPE, Queue.class);
    }
    
    private static Queue getPacketsFourth(final Blink p0) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPacketsType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Queue)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static EntityPlayerSP getPlayerThird(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityPlayerSP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Minecraft getMinecraftFourth() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static WorldClient getWorldAgain(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getWorldType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (WorldClient)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Minecraft getMinecraftFifth() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static GameProfile getProfile(final Session p0) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getProfileType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (GameProfile)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getProfileType() {
        return MethodType.methodType(GameProfile.class, Session.class);
    }
    
    private static Session getSession(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getSessionType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Session)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getSessionType() {
        return MethodType.methodType(Session.class, Minecraft.class);
    }
    
    private static Minecraft getMinecraftSixth() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static void setClonedPlayerAgain(final Blink p0, final EntityOtherPlayerMP p1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", setClonedPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static void copyLocation(final EntityOtherPlayerMP p0, final Entity p1) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", copyLocationType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType copyLocationType() {
        return MethodType.methodType(Void.TYPE, EntityOtherPlayerMP.class, Entity.class);
    }
    
    private static EntityPlayerSP getPlayerFourth(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityPlayerSP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Minecraft getMinecraftSeventh() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static EntityOtherPlayerMP getClonedPlayer(final Blink p0) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getClonedPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityOtherPlayerMP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getClonedPlayerType() {
        return MethodType.methodType(EntityOtherPlayerMP.class, Blink.class);
    }
    
    private static float getRotationYawHead(final EntityPlayerSP p0) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getRotationYawHeadType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (float)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType getRotationYawHeadType() {
        return MethodType.methodType(Float.TYPE, EntityPlayerSP.class);
    }
    
    private static EntityPlayerSP getPlayerFifth(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityPlayerSP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Minecraft getMinecraftEighth() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static void addEntity(final WorldClient p0, final int p1, final Entity p2) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", addEntityType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            callSite.getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType addEntityType() {
        return MethodType.methodType(Void.TYPE, WorldClient.class, Integer.TYPE, Entity.class);
    }
    
    private static WorldClient getWorldThird(final Minecraft p0) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getWorldType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (WorldClient)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static Minecraft getMinecraftNinth() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getMinecraftType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (Minecraft)callSite.getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static EntityOtherPlayerMP getClonedPlayerAgain(final Blink p0) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", getClonedPlayerType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        CallSite callSite;
        try {
            callSite = (CallSite)linked.get();
            return (EntityOtherPlayerMP)callSite.getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object o, final LinkageError ex) {
            this.value = o;
            this.error = ex;
        }
        
        static Linkage keep(final int n, final Object o, final LinkageError ex) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, ex));
            return Linkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            ex2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return ex2;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(44);
        }
    }
}

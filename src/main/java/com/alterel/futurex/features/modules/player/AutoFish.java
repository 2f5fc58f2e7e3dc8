/*
 * Waits for a received sound-effect packet whose sound matches a reference SoundEvent and then
 * performs two timed actions on a separate thread. onPacket returns early unless the player
 * exists, one of the player's two stacks holds the same Item object as a reference ItemFishingRod
 * value, and the packet is a sound effect with that sound. On a match it starts a thread that
 * sleeps 200 ms, calls one Minecraft action, sleeps 200 ms and calls another. Each of these game,
 * Thread and exception calls goes through a private helper that links a MethodHandle once per
 * numbered cell via the bootstrap method and caches it, or its LinkageError, in CallLinkage.cells.
 * The static initializer must fill constants first, then encodedStrings, then the methodNames and
 * classes tables that bootstrap reads.
 */
package com.alterel.futurex.features.modules.player;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.item.ItemFishingRod;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Module.Info(
        name = "AutoFish",
        category = Category.MISC,
        description = "Automatically catch fish"
)
public class AutoFish extends Module {

    /**
     * 14 entries (constants[6]); bootstrap splits each with the encodedStrings[0] separator into
     * class name, member name, a kind marker whose length picks the handle kind, and a method
     * descriptor or a classes index. initTables fills it from encodedStrings slots 1 to 14.
     */
    private static String[] methodNames;
    /**
     * 15 slots (constants[15]) filled once at class init. Slot 0 is the separator bootstrap splits
     * on, and slots 1 to 14 are copied into methodNames. A slot holds null when its decoder caught
     * an exception.
     */
    private static String[] encodedStrings;
    /**
     * Small ints built from arithmetic; traced, the array is
     * [0,1,3,2,4,5,14,11,6,8,12,7,9,10,13,15]. Every other table index and several bootstrap
     * checks read it, so it must be filled before anything else.
     */
    private static int[] constants;
    /**
     * Field types for getter and setter handles, picked by the decimal number in the fourth part
     * of a methodNames entry; 4 slots.
     */
    private static Class[] classes;

    static {
        // Order matters: the decoders read constants[0], constants[3] and constants[9], and
        // initTables copies from encodedStrings. Reordering these calls would index unfilled
        // arrays and throw during class init.
        initConstants();
        initEncodedStrings();
        initTables();
    }

    /**
     * Single-comparison wrappers; bootstrap and onPacket route their int and reference tests
     * through this one and the helpers below.
     */
    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean notNull(Object a) {
        return a != null;
    }

    private static void initTables() {
        // With the traced constants, every index 0 to 13 is assigned exactly once. For example,
        // constants[1]=1 takes encodedStrings[1], and constants[7]=11 takes
        // encodedStrings[constants[3]=2]. The sources are slots 1 to 14, so slot 0 is never
        // copied.
        methodNames = new String[constants[6]];
        methodNames[constants[1]] = encodedStrings[constants[1]];
        methodNames[constants[7]] = encodedStrings[constants[3]];
        methodNames[constants[8]] = encodedStrings[constants[2]];
        methodNames[constants[9]] = encodedStrings[constants[4]];
        methodNames[constants[0]] = encodedStrings[constants[5]];
        methodNames[constants[4]] = encodedStrings[constants[8]];
        methodNames[constants[10]] = encodedStrings[constants[11]];
        methodNames[constants[11]] = encodedStrings[constants[9]];
        methodNames[constants[12]] = encodedStrings[constants[12]];
        methodNames[constants[5]] = encodedStrings[constants[13]];
        methodNames[constants[2]] = encodedStrings[constants[7]];
        methodNames[constants[13]] = encodedStrings[constants[10]];
        methodNames[constants[14]] = encodedStrings[constants[14]];
        methodNames[constants[3]] = encodedStrings[constants[6]];

        // Size constants[4]=4; the indices below resolve to 2, 1, 0 and 3, so each slot gets
        // exactly one class, e.g. slot 2 is SoundEvent.
        classes = new Class[constants[4]];
        classes[constants[2]] = net.minecraft.util.SoundEvent.class;
        classes[constants[1]] = net.minecraft.client.entity.EntityPlayerSP.class;
        classes[constants[0]] = net.minecraft.client.Minecraft.class;
        classes[constants[3]] = net.minecraft.item.ItemFishingRod.class;
    }

    /**
     * Base64-decodes the input into UTF-8 text, then XORs each char with the key, repeating the
     * key cyclically. The result is built char by char, so its length equals the decoded text's
     * length.
     */
    private static String xorDecode(String ciphertext, String key) {
        ciphertext = new String(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // Starts at constants[0]=0, so the first char pairs with the first key char.
        int keyIndex = constants[0];
        for (int c : ciphertext.toCharArray()) {
            // The modulo wraps the key position; a 5-char text with a 3-char key uses key
            // positions 0,1,2,0,1. The int from the loop is narrowed back to char after the XOR.
            output.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(output);
    }

    private static boolean same(Object a, Object b) {
        return a == b;
    }

    /**
     * Hashes the key, keeps the leading bytes as a DES key and decrypts the Base64 input. Any
     * exception is printed and yields null, which lands in the caller's encodedStrings slot.
     */
    private static String desDecrypt(String ciphertext, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // Truncated to constants[9]=8 bytes because DES takes an 8-byte key; a 16- or 32-byte
            // digest is cut to its first 8 bytes.
            byte[] keyBytes = Arrays.copyOf(digest.digest(key.getBytes(StandardCharsets.UTF_8)), constants[9]);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts.
            cipher.init(constants[3], keySpec);

            // The ciphertext is Base64 text; it is decoded to raw bytes before doFinal, which
            // checks the padding and throws on a mismatch.
            byte[] decoded = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean notSame(Object a, Object b) {
        return a != b;
    }

    private static void initEncodedStrings() {
        // 15 slots (constants[15]); each index 0 to 14 below is written once, in the order the
        // constants trace to.
        encodedStrings = new String[constants[15]];

        // Slot 0 is never copied into methodNames; bootstrap uses it as the regex separator for
        // splitting entries.
        encodedStrings[constants[0]] = desDecrypt("", "");
        encodedStrings[constants[1]] = desDecryptRaw("", "");
        encodedStrings[constants[3]] = desDecrypt("", "");
        encodedStrings[constants[2]] = desDecrypt("", "");
        encodedStrings[constants[4]] = desDecryptRaw("", "");
        encodedStrings[constants[5]] = desDecryptRaw("", "");
        encodedStrings[constants[8]] = xorDecode("", "");
        encodedStrings[constants[11]] = xorDecode("", "");
        encodedStrings[constants[9]] = xorDecode("", "");
        encodedStrings[constants[12]] = desDecryptRaw("", "");
        encodedStrings[constants[13]] = desDecryptRaw("", "");
        encodedStrings[constants[7]] = desDecryptRaw("", "");
        encodedStrings[constants[10]] = desDecrypt("", "");
        encodedStrings[constants[14]] = desDecryptRaw("", "");
        encodedStrings[constants[6]] = desDecrypt("", "");
    }

    /**
     * Fills all 16 slots with plain arithmetic; nothing here depends on other static state, which
     * is why it runs first.
     */
    private static void initConstants() {
        constants = new int[16];
        // Worked: 87^103 is 48 and 9^57 is 48, so 48 & ~48 gives 0.
        constants[0] = (87 ^ 103) & ~(9 ^ 57);
        constants[1] = " ".length();
        constants[2] = "   ".length();
        constants[3] = "  ".length();
        constants[4] = 21 ^ 54 ^ (226 ^ 197);
        constants[5] = 9 ^ 12;
        constants[6] = 14 ^ 0;
        constants[7] = 54 ^ 61;
        constants[8] = 112 ^ 118;
        // Addition binds tighter than XOR, so this is 140 ^ 132 (139+122-255+134 and
        // 59+22-55+106), which is 8, the DES key length used above.
        constants[9] = 139 + 122 - 255 + 134 ^ 59 + 22 - 55 + 106;
        constants[10] = 28 ^ 1 ^ (164 ^ 181);
        constants[11] = 53 ^ 50;
        constants[12] = 45 ^ 126 ^ (126 ^ 36);
        constants[13] = 97 ^ 107;
        constants[14] = 35 ^ 46;
        // 62^1 is 63 and 30^46 is 48, so 63^48 gives 15, the encodedStrings length.
        constants[15] = 62 ^ 1 ^ (30 ^ 46);
    }

    /**
     * Resolves one methodNames entry into a fixed call site. On any exception it prints and
     * returns null, which CallLinkage.link rejects with a ClassCastException wrapped in
     * BootstrapMethodError.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
            throws NoSuchMethodException, IllegalAccessException {
        try {
            MethodHandle handle;
            // The call-site name is parsed as a decimal index into methodNames. String.split
            // treats the separator as a regular expression.
            String[] parts = methodNames[Integer.parseInt(name)].split(encodedStrings[constants[0]]);
            Class<?> clazz = Class.forName(parts[constants[0]]);
            String member = parts[constants[1]];
            // Only the length of the third part matters. Traced against constants: 2 means
            // findVirtual, 0 or 1 means findStatic, 3 a getter, 4 a static getter, 5 a setter, and
            // any greater length a static setter.
            int handleType = parts[constants[2]].length();

            if (lessOrEqual(handleType, constants[3])) {
                // The descriptor is resolved with AutoFish's class loader, so the game types it
                // names resolve the same way they do for this class.
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[constants[3]], AutoFish.class.getClassLoader());
                if (intEquals(handleType, constants[3])) {
                    handle = lookup.findVirtual(clazz, member, methodType);
                } else {
                    handle = lookup.findStatic(clazz, member, methodType);
                }
            } else {
                // For fields the fourth part is a decimal index into classes; "2" selects
                // SoundEvent.
                Class fieldType = classes[Integer.parseInt(parts[constants[3]])];
                if (intEquals(handleType, constants[2])) {
                    handle = lookup.findGetter(clazz, member, fieldType);
                } else if (intEquals(handleType, constants[4])) {
                    handle = lookup.findStaticGetter(clazz, member, fieldType);
                } else if (intEquals(handleType, constants[5])) {
                    handle = lookup.findSetter(clazz, member, fieldType);
                } else {
                    handle = lookup.findStaticSetter(clazz, member, fieldType);
                }
            }

            // A ConstantCallSite never changes its target, so the handle cached in CallLinkage
            // stays valid for the life of the class.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as desDecrypt, except the full digest is the key, so the key length equals the
     * digest length. The key and cipher algorithms are taken from the literals given here.
     */
    private static String desDecryptRaw(String ciphertext, String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], keySpec);

            byte[] decoded = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean lessThan(int a, int b) {
        return a < b;
    }

    /**
     * Returns at the first failed check, so each received packet costs at most the helper calls
     * before the failure. Only a match creates a thread, and each match creates a new one.
     */
    @SubscribeEvent
    public void onPacket(PacketEvent.Receive event) {
        // getPlayer and getMinecraft each link their own cell on first use, so the first packet
        // also pays for linking cells 0, 1 and 2.
        if (!notNull(getPlayer(getMinecraft()))) return;

        // Returns only when both stacks miss: the first stack's Item is not the reference rod
        // object and the second's is not either. Both tests compare references, not equality.
        if (notSame(getItem(getHeldItem(getPlayer2(getMinecraft2()))), getFishingRod()) &&
                !same(getItem2(getOffhandItem(getPlayer3(getMinecraft3()))), getFishingRod2())) return;

        // instanceof also filters out a null packet, so the cast below cannot fail.
        if (!(getPacket(event) instanceof SPacketSoundEffect)) return;

        // getPacket2 repeats the packet lookup through its own cell 17. identical is itself a
        // linked (Object,Object)boolean handle, so the comparison rule comes from the resolved
        // member.
        if (!identical(getSplashSound(), getSound((SPacketSoundEffect) getPacket2(event)))) return;

        // Running on a new thread keeps the two 200 ms sleeps off the thread that called onPacket.
        startThread(new Thread(() -> {
            try {
                // An interruption is only printed; the action below still runs, just without the
                // full wait.
                sleep(200L);
            } catch (InterruptedException e) {
                printStackTrace(e);
            }

            // The first action comes about 200 ms after the packet and the second about 200 ms
            // after the first, so roughly 400 ms in total plus scheduling delay.
            rightClick(getMinecraft4());

            try {
                sleep2(200L);
            } catch (InterruptedException e) {
                printStackTrace2(e);
            }

            rightClick2(getMinecraft5());
        }));
    }

    private static boolean isTrue(int a) {
        return a != 0;
    }

    /**
     * Pattern shared by every helper below: read this helper's own cell, link on first use, cache
     * the result or its LinkageError, then call the site's target with invokeExact. The cell
     * number is fixed per helper and never shared, even between helpers of the same type.
     */
    private static EntityPlayerSP getPlayer(Minecraft object) {
        MethodHandle handle;
        EntityPlayerSP p;
        CallSite cs;
        MethodType methodType;
        int id = 0;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(id);
        if (linkage == null) try {
            methodType = playerFromMinecraftType();
            // link calls the bootstrap handle with (lookup, name, type) and checks that the
            // returned site's target type equals playerFromMinecraftType.
            linkage = CallLinkage.keep(id, CallLinkage.link(bootstrapHandle(), lookup, "", methodType), null);
        } catch (LinkageError e) {
            // Storing the error makes the failure permanent: every later call rethrows the same
            // LinkageError from get without trying to link again.
            linkage = CallLinkage.keep(id, null, e);
        }
        // get throws the cached error if there is one, so the cast only runs on a linked site.
        cs = (CallSite) linkage.get();
        MethodHandle mh = cs.getTarget();
        try {
            handle = mh;
            // invokeExact takes its type from the static types at the call: a Minecraft argument
            // and a cast to EntityPlayerSP give (Minecraft)EntityPlayerSP. Dropping the cast would
            // make it (Minecraft)Object and throw WrongMethodTypeException.
            p = (EntityPlayerSP) handle.invokeExact(object);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, including checked ones that this method does
            // not declare.
            throw CallLinkage.pass(throwable);
        }
        return p;
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle itself, not a CallSite. Every other helper calls
     * this before linking, so whichever helper runs first also links this cell.
     */
    private static MethodHandle bootstrapHandle() {
        MethodType methodType;
        int id = 1;
        CallLinkage lk = CallLinkage.cells.get(id);
        if (lk == null) try {
            methodType = bootstrapType();
            lk = CallLinkage.keep(id, MethodHandles.lookup().findStatic(AutoFish.class, "", methodType), null);
        } catch (ReflectiveOperationException e) {
            // Reflective exceptions are converted by failure into the matching LinkageError so
            // they can be cached and rethrown like linking errors.
            lk = CallLinkage.keep(id, null, CallLinkage.failure(e));
        } catch (LinkageError e) {
            lk = CallLinkage.keep(id, null, e);
        }
        return (MethodHandle) lk.get();
    }

    /**
     * (Lookup, String, MethodType)CallSite, the shape of bootstrap and the argument order that
     * link passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] cArray = new Class<?>[3];
        cArray[0] = MethodHandles.Lookup.class;
        cArray[1] = String.class;
        cArray[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, cArray);
    }

    private static MethodType playerFromMinecraftType() {
        return MethodType.methodType(EntityPlayerSP.class, new Class<?>[]{Minecraft.class});
    }

    /**
     * Cell 2; no arguments, so the exact call type is ()Minecraft, shaped by the cast below.
     */
    private static Minecraft getMinecraft() {
        MethodType type;
        MethodHandle methodHandle;
        CallSite callSite;
        Minecraft minecraft;
        MethodHandles.Lookup callerLookup = MethodHandles.lookup();
        int lookupId = 2;
        CallLinkage linkageInstance = CallLinkage.cells.get(lookupId);
        if (linkageInstance == null) try {
            type = minecraftType();
            linkageInstance = CallLinkage.keep(lookupId, CallLinkage.link(bootstrapHandle(), callerLookup, "", type), null);
        } catch (LinkageError le) {
            linkageInstance = CallLinkage.keep(lookupId, null, le);
        }
        callSite = (CallSite) linkageInstance.get();
        MethodHandle methodHandle2 = callSite.getTarget();
        try {
            methodHandle = methodHandle2;
            minecraft = (Minecraft) methodHandle.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return minecraft;
    }

    private static MethodType minecraftType() {
        return MethodType.methodType(Minecraft.class, new Class<?>[0]);
    }

    /**
     * Cell 3; (ItemStack)Item, applied in onPacket to the stack returned by getHeldItem.
     */
    private static net.minecraft.item.Item getItem(net.minecraft.item.ItemStack itemStack) {
        MethodType methodType3;
        int methodId = 3;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(methodId);
        if (linkage == null) try {
            methodType3 = itemType();
            linkage = CallLinkage.keep(methodId, CallLinkage.link(bootstrapHandle(), lookup, "", methodType3), null);
        } catch (LinkageError e) {
            linkage = CallLinkage.keep(methodId, null, e);
        }
        CallSite target = (CallSite) linkage.get();
        MethodHandle methodHandle2 = target.getTarget();
        try {
            MethodHandle executable = methodHandle2;
            net.minecraft.item.Item item = (net.minecraft.item.Item) executable.invokeExact(itemStack);
            return item;
        } catch (Throwable e2) {
            throw CallLinkage.pass(e2);
        }
    }

    private static MethodType itemType() {
        MethodType mt = MethodType.methodType(net.minecraft.item.Item.class, new Class<?>[]{net.minecraft.item.ItemStack.class});
        return mt;
    }

    /**
     * Cell 4; (EntityPlayerSP)ItemStack, from heldItemType.
     */
    private static net.minecraft.item.ItemStack getHeldItem(EntityPlayerSP p) {
        MethodHandle methodHandle;
        MethodType methodType;
        CallSite callSite;
        int id = 4;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(id);
        if (linkage == null) try {
            methodType = heldItemType();
            linkage = CallLinkage.keep(id, CallLinkage.link(bootstrapHandle(), lookup, "", methodType), null);
        } catch (LinkageError e) {
            linkage = CallLinkage.keep(id, null, e);
        }
        callSite = (CallSite) linkage.get();
        MethodHandle target = callSite.getTarget();
        try {
            methodHandle = target;
            net.minecraft.item.ItemStack stack = (net.minecraft.item.ItemStack) methodHandle.invokeExact(p);
            return stack;
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 4 and 9; each cell still links on its own and may resolve a different
     * member.
     */
    private static MethodType heldItemType() {
        Class<?>[] classes = new Class<?>[1];
        classes[0] = EntityPlayerSP.class;
        return MethodType.methodType(net.minecraft.item.ItemStack.class, classes);
    }

    /**
     * Cell 5; same type as cell 0 but cached separately, so it links once more on first use.
     */
    private static EntityPlayerSP getPlayer2(Minecraft object) {
        MethodHandle handle;
        EntityPlayerSP p;
        int index = 5;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkageInstance = CallLinkage.cells.get(index);
        if (linkageInstance == null) try {
            MethodType mt = playerFromMinecraftType();
            linkageInstance = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", mt), null);
        } catch (LinkageError le) {
            linkageInstance = CallLinkage.keep(index, null, le);
        }
        CallSite cs = (CallSite) linkageInstance.get();
        MethodHandle mh = cs.getTarget();
        try {
            handle = mh;
            p = (EntityPlayerSP) handle.invokeExact(object);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return p;
    }

    /**
     * Cell 6; the ()Minecraft call feeding getPlayer2 in the first-hand check.
     */
    private static Minecraft getMinecraft2() {
        MethodHandle mh;
        MethodType mt;
        Minecraft m;
        MethodHandles.Lookup l = MethodHandles.lookup();
        int i = 6;
        CallLinkage cl = CallLinkage.cells.get(i);
        if (cl == null) {
            try {
                mt = minecraftType();
                cl = CallLinkage.keep(i, CallLinkage.link(bootstrapHandle(), l, "", mt), null);
            } catch (LinkageError e) {
                cl = CallLinkage.keep(i, null, e);
            }
        }
        CallSite cs = (CallSite) cl.get();
        MethodHandle mh2 = cs.getTarget();
        try {
            mh = mh2;
            m = (Minecraft) mh.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return m;
    }

    /**
     * Cell 7; ()ItemFishingRod, the reference value the first stack's Item is compared against.
     */
    private static ItemFishingRod getFishingRod() {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int f = 7;
        CallLinkage linkage = CallLinkage.cells.get(f);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType t = fishingRodType();
                linkage = CallLinkage.keep(f, CallLinkage.link(bootstrapHandle(), lookup, "", t), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(f, null, e);
            }
        }
        java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
        java.lang.invoke.MethodHandle mh = cs.getTarget();
        ItemFishingRod result;
        try {
            java.lang.invoke.MethodHandle mh2 = mh;
            result = (ItemFishingRod) mh2.invokeExact();
        } catch (Throwable t2) {
            throw CallLinkage.pass(t2);
        }
        return result;
    }

    /**
     * Shared by cells 7 and 12.
     */
    private static MethodType fishingRodType() {
        return MethodType.methodType(net.minecraft.item.ItemFishingRod.class, new Class<?>[0]);
    }

    /**
     * Cell 8; same type as cell 3, used for the second stack.
     */
    private static net.minecraft.item.Item getItem2(net.minecraft.item.ItemStack itemStack) {
        MethodHandle cs;
        MethodType mt;
        net.minecraft.item.Item result;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int index = 8;
        CallLinkage registry = CallLinkage.cells.get(index);
        if (registry == null) {
            try {
                mt = itemType();
                registry = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", mt), null);
            } catch (LinkageError e) {
                registry = CallLinkage.keep(index, null, e);
            }
        }
        java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) registry.get();
        cs = site.getTarget();
        try {
            java.lang.invoke.MethodHandle target = cs;
            result = (net.minecraft.item.Item) target.invokeExact(itemStack);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }

    /**
     * Cell 9; reuses heldItemType, so it has the same (EntityPlayerSP)ItemStack type as
     * getHeldItem but its own cached link.
     */
    private static net.minecraft.item.ItemStack getOffhandItem(EntityPlayerSP p) {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int index = 9;
        CallLinkage callsite = CallLinkage.cells.get(index);
        if (callsite == null) {
            try {
                MethodType methodType = heldItemType();
                callsite = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                callsite = CallLinkage.keep(index, null, e);
            }
        }
        CallSite call = (CallSite) callsite.get();
        MethodHandle handle = call.getTarget();
        net.minecraft.item.ItemStack result;
        try {
            MethodHandle h = handle;
            result = (net.minecraft.item.ItemStack) h.invokeExact(p);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return result;
    }

    /**
     * Cell 10; supplies the player for the second-stack check.
     */
    private static EntityPlayerSP getPlayer3(Minecraft object) {
        MethodHandle handle;
        int linkageIndex = 10;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkageObject = CallLinkage.cells.get(linkageIndex);
        if (linkageObject == null) {
            try {
                MethodType type = playerFromMinecraftType();
                linkageObject = CallLinkage.keep(linkageIndex, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkageObject = CallLinkage.keep(linkageIndex, null, e);
            }
        }
        CallSite callSite = (CallSite) linkageObject.get();
        MethodHandle targetHandle = callSite.getTarget();
        EntityPlayerSP result;
        try {
            handle = targetHandle;
            result = (EntityPlayerSP) handle.invokeExact(object);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return result;
    }

    /**
     * Cell 11; unlike the other helpers it casts the target's result directly, with the same
     * ()Minecraft exact type.
     */
    private static Minecraft getMinecraft3() {
        MethodHandle h;
        MethodType type;
        Minecraft m;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int index = 11;
        CallLinkage link = CallLinkage.cells.get(index);
        if (link == null) {
            try {
                type = minecraftType();
                link = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError l) {
                link = CallLinkage.keep(index, null, l);
            }
        }
        CallSite cs = (CallSite) link.get();
        h = cs.getTarget();
        try {
            m = (Minecraft) h.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return m;
    }

    /**
     * Cell 12; the reference value for the second-stack comparison in onPacket.
     */
    private static ItemFishingRod getFishingRod2() {
        java.lang.invoke.MethodHandle mh;
        java.lang.invoke.MethodType mt;
        ItemFishingRod result;
        int index = 12;
        java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                mt = fishingRodType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", mt), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
        mh = cs.getTarget();
        try {
            java.lang.invoke.MethodHandle innerMethod = mh;
            result = (ItemFishingRod) innerMethod.invokeExact();
        } catch (Throwable inner) {
            throw CallLinkage.pass(inner);
        }
        return result;
    }

    /**
     * Cell 13; (PacketEvent.Receive)Packet, used for the instanceof test.
     */
    private static net.minecraft.network.Packet getPacket(PacketEvent.Receive receive) {
        java.lang.invoke.MethodHandle handle;
        int linkId = 13;
        java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(linkId);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = packetType();
                linkage = CallLinkage.keep(linkId, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(linkId, null, e);
            }
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) linkage.get();
        handle = callSite.getTarget();
        net.minecraft.network.Packet packet;
        try {
            java.lang.invoke.MethodHandle h = handle;
            packet = (net.minecraft.network.Packet) h.invokeExact(receive);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return packet;
    }

    /**
     * Shared by cells 13 and 17.
     */
    private static MethodType packetType() {
        MethodType methodType = MethodType.methodType(net.minecraft.network.Packet.class, new Class<?>[]{PacketEvent.Receive.class});
        return methodType;
    }

    /**
     * Cell 14; the two Object locals and the boolean cast keep the exact type at
     * (Object,Object)boolean, matching identityType.
     */
    private static boolean identical(Object a, Object b) {
        java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
        int index = 14;
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = identityType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) linkage.get();
        java.lang.invoke.MethodHandle methodHandle = callSite.getTarget();
        Object obj = a;
        Object another = b;
        boolean same;
        try {
            java.lang.invoke.MethodHandle m = methodHandle;
            same = (boolean) m.invokeExact(obj, another);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return same;
    }

    private static MethodType identityType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 15; ()SoundEvent, the reference sound for the comparison.
     */
    private static SoundEvent getSplashSound() {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int id = 15;
        CallLinkage linkage = CallLinkage.cells.get(id);
        if (linkage == null) {
            try {
                MethodType methodType = soundEventType();
                linkage = CallLinkage.keep(id, CallLinkage.link(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(id, null, e);
            }
        }
        CallSite callSite = (CallSite) linkage.get();
        MethodHandle handle = callSite.getTarget();
        SoundEvent event;
        try {
            MethodHandle h = handle;
            event = (SoundEvent) h.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return event;
    }

    private static MethodType soundEventType() {
        Class<SoundEvent> returnType = SoundEvent.class;
        return MethodType.methodType(returnType, new Class<?>[0]);
    }

    /**
     * Cell 16; (SPacketSoundEffect)SoundEvent. Unlike the other helpers it reuses the cached link
     * through an explicit else branch, with the same effect.
     */
    private static SoundEvent getSound(SPacketSoundEffect packet) {
        CallLinkage linkage;
        MethodHandle handle;

        int index = 16;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage cached = CallLinkage.cells.get(index);
        if (cached == null) {
            try {
                MethodType mt = soundType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", mt), null);
            } catch (LinkageError l) {
                linkage = CallLinkage.keep(index, null, l);
            }
        } else {
            linkage = cached;
        }

        CallSite site = (CallSite) linkage.get();
        handle = site.getTarget();

        SoundEvent ret;
        try {
            MethodHandle mh = handle;
            ret = (SoundEvent) mh.invokeExact(packet);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return ret;
    }

    private static MethodType soundType() {
        MethodType mt = MethodType.methodType(SoundEvent.class, new Class<?>[]{SPacketSoundEffect.class});
        return mt;
    }

    /**
     * Cell 17; a second packet read typed like cell 13, whose result is cast to SPacketSoundEffect
     * in onPacket.
     */
    private static net.minecraft.network.Packet getPacket2(PacketEvent.Receive receive) {
        int index = 17;
        java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = packetType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) linkage.get();
        java.lang.invoke.MethodHandle methodHandle = callSite.getTarget();
        PacketEvent.Receive param = receive;
        net.minecraft.network.Packet packet;
        try {
            java.lang.invoke.MethodHandle handle = methodHandle;
            packet = (net.minecraft.network.Packet) handle.invokeExact(param);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return packet;
    }

    /**
     * Cell 18; (Thread)void, used by onPacket to launch the delayed actions.
     */
    private static void startThread(Thread object) {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int id = 18;
        CallLinkage linkage = CallLinkage.cells.get(id);
        if (linkage == null) {
            try {
                MethodType mt = threadStartType();
                linkage = CallLinkage.keep(id, CallLinkage.link(bootstrapHandle(), lookup, "", mt), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(id, null, e);
            }
        }
        CallSite cs = (CallSite) linkage.get();
        MethodHandle mh = cs.getTarget();
        try {
            // The call is a plain statement with no cast, so its exact return type is void,
            // matching threadStartType.
            mh.invokeExact(object);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Void.TYPE is the Class object for the primitive void return type.
     */
    private static MethodType threadStartType() {
        MethodType methodType = MethodType.methodType(Void.TYPE, new Class<?>[]{Thread.class});
        return methodType;
    }

    /**
     * Cell 19; (long)void. It declares InterruptedException so the lambda's catch clause compiles,
     * although pass can rethrow any throwable.
     */
    private static void sleep(long sleep) throws InterruptedException {
        MethodHandle mh;
        java.lang.invoke.MethodType type;
        int index = 19;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                type = sleepType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        CallSite cs = (CallSite) linkage.get();
        mh = cs.getTarget();
        try {
            MethodHandle m = mh;
            // The argument must be a primitive long; a boxed Long would give (Long)void and fail
            // the exact type check.
            m.invokeExact(sleep);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    private static MethodType sleepType() {
        MethodType methodType = MethodType.methodType(Void.TYPE, new Class<?>[]{long.class});
        return methodType;
    }

    /**
     * Cell 20; (InterruptedException)void, called when the first sleep is interrupted.
     */
    private static void printStackTrace(InterruptedException throwable) {
        MethodHandle mh;
        MethodType type;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int index = 20;
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                type = printStackTraceType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        CallSite cs = (CallSite) linkage.get();
        mh = cs.getTarget();
        try {
            MethodHandle invoker = mh;
            invoker.invokeExact(throwable);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }

    private static MethodType printStackTraceType() {
        Class<?>[] params = new Class<?>[1];
        params[0] = InterruptedException.class;
        return MethodType.methodType(Void.TYPE, params);
    }

    /**
     * Cell 21; (Minecraft)void, the first timed action.
     */
    private static void rightClick(Minecraft object) {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int linkId = 21;
        CallLinkage linkage = CallLinkage.cells.get(linkId);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = rightClickType();
                linkage = CallLinkage.keep(linkId, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(linkId, null, e);
            }
        }
        CallSite callSite = (CallSite) linkage.get();
        java.lang.invoke.MethodHandle handle = callSite.getTarget();
        try {
            java.lang.invoke.MethodHandle exact = handle;
            exact.invokeExact(object);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Shared by cells 21 and 25.
     */
    private static MethodType rightClickType() {
        MethodType method = MethodType.methodType(Void.TYPE, new Class<?>[]{Minecraft.class});
        return method;
    }

    /**
     * Cell 22; supplies the argument for rightClick, called from the worker thread.
     */
    private static Minecraft getMinecraft4() {
        MethodHandle handle;
        int callSiteId = 22;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage existingLinkage = CallLinkage.cells.get(callSiteId);
        if (existingLinkage == null) {
            try {
                MethodType type = minecraftType();
                existingLinkage = CallLinkage.keep(callSiteId, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError ex) {
                existingLinkage = CallLinkage.keep(callSiteId, null, ex);
            }
        }
        CallSite cs = (CallSite) existingLinkage.get();
        handle = cs.getTarget();
        Minecraft minecraft;
        try {
            MethodHandle h = handle;
            minecraft = (Minecraft) h.invokeExact();
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
        return minecraft;
    }

    /**
     * Cell 23; the second 200 ms wait, typed like cell 19.
     */
    private static void sleep2(long sleep) throws InterruptedException {
        MethodHandle handle;
        MethodType bootstrapType;
        int typeId = 23;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(typeId);
        if (linkage == null) {
            try {
                bootstrapType = sleepType();
                linkage = CallLinkage.keep(typeId, CallLinkage.link(bootstrapHandle(), lookup, "", bootstrapType), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(typeId, null, e);
            }
        }
        CallSite cs = (CallSite) linkage.get();
        handle = cs.getTarget();
        try {
            MethodHandle m = handle;
            m.invokeExact(sleep);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 24; handles an interruption of the second sleep.
     */
    private static void printStackTrace2(InterruptedException throwable) {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        int index = 24;
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType t = printStackTraceType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", t), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        CallSite cs = (CallSite) linkage.get();
        java.lang.invoke.MethodHandle mh = cs.getTarget();
        try {
            java.lang.invoke.MethodHandle mh2 = mh;
            mh2.invokeExact(throwable);
        } catch (Throwable throwable2) {
            throw CallLinkage.pass(throwable2);
        }
    }

    /**
     * Cell 25; the second timed action, run after sleep2.
     */
    private static void rightClick2(Minecraft object) {
        int index = 25;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                MethodType type = rightClickType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        CallSite cs = (CallSite) linkage.get();
        MethodHandle methodHandle = cs.getTarget();
        try {
            MethodHandle mh = methodHandle;
            mh.invokeExact(object);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 26, the highest index and the last of the 27 cells.
     */
    private static Minecraft getMinecraft5() {
        MethodHandle methodHandle;
        MethodType type;
        Minecraft result;
        int index = 26;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        CallLinkage linkage = CallLinkage.cells.get(index);
        if (linkage == null) {
            try {
                type = minecraftType();
                linkage = CallLinkage.keep(index, CallLinkage.link(bootstrapHandle(), lookup, "", type), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(index, null, e);
            }
        }
        CallSite callSite = (CallSite) linkage.get();
        methodHandle = callSite.getTarget();
        try {
            MethodHandle mh = methodHandle;
            result = (Minecraft) mh.invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
        return result;
    }

    /**
     * Per-cell record: value holds a CallSite or, in cell 1, a MethodHandle. error holds the
     * LinkageError raised while linking that cell, and at most one of the two is set.
     */
    private static final class CallLinkage {
        /**
         * 27 cells for ids 0 to 26; cells 19 to 26 are reached from the worker thread, and the
         * atomic array makes their contents visible across threads.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // The first record stored wins. If two threads link the same cell at once, both return
            // the kept record and the loser's result is dropped.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every call, so a cell that failed once never yields
         * a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result's shape. Errors pass
         * through, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a site whose target differs would make the
                // later invokeExact fail, so it is rejected here.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters starting with a Lookup, invokes
         * it, then passes the result through an identity handle for the class in args[2], which
         * casts the value to that class.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Keeps the cause when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) return (LinkageError) reflective.getCause();
            LinkageError err = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) err = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) err = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) err = new NoSuchFieldError(reflective.getMessage());
            // Chains the original cause, or the exception itself when it has none, so the stack
            // trace shows where the lookup failed.
            err.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return err;
        }

        /**
         * The unchecked cast to T erases at runtime, so any throwable, checked or not, is thrown
         * unchanged. The RuntimeException return type only lets callers write throw pass(t) so the
         * compiler sees that path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

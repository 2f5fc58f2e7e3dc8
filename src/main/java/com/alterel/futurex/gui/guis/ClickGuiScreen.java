/*
 * A Minecraft GuiScreen that hosts FutureX's click interface: it draws a backdrop and particles,
 * then hands each frame and each mouse or key event to the renderer returned by
 * FutureX.getInstance().getGuiRender(). Opening the screen loads a post-processing shader when the
 * GuiManager background equals the default one. Closing it deletes whatever shader group is active
 * and may toggle a module. A static initializer fills four shared arrays in a fixed order: integer
 * constants first, then strings decoded with them, then the memberSpecs and classes tables built
 * from both.
 */
package com.alterel.futurex.gui.guis;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.utils.particles.ParticleSystem;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.util.ResourceLocation;

public class ClickGuiScreen extends GuiScreen {
    /**
     * Reads constants[0], which is 0x58 ^ 0x3C = 100. Static initialization finishes before any
     * instance exists, so the array is already filled when this field is set.
     */
    private final ParticleSystem particleSystem = new ParticleSystem(constants[0]);
    private static String[] strings;
    private static String[] memberSpecs;
    private static  Class[] classes;
    /**
     * Shared table of sizes, indices and values. Every other array's length and every slot
     * position come from it, so it must be filled before anything else.
     */
    private static int[] constants;
    
    /**
     * Values are built from XOR, masks and string lengths. For example, constants[1] is
     * (0x35^0x30) & ~(0x45^0x40) = 5 & ~5 = 0, and constants[2] and constants[3] are 1 and 2 from
     * the lengths of one- and two-space strings.
     */
    private static void initConstants(){
        constants = new int[37];
        constants[0] = 0x58 ^ 0x3C;
        constants[1] = (0x35 ^ 0x30) & ~(0x45 ^ 0x40);
        constants[2] = " ".length();
        constants[3] = "  ".length();
        // ~0x4010 clears bits 0x4000 and 0x0010 of 0x671F, leaving 0x270F = 9999, the far corner
        // used for the full-screen rectangle in the draw method.
        constants[4] = ~0x4010 & 0x671F;
        constants[5] = 87 + 155 - 41 + 54;
        // Addition and subtraction bind tighter than XOR, so this is 191 ^ 181 = 10, the particle
        // speed set on every frame.
        constants[6] = 58 + 81 - -6 + 46 ^ 177 + 64 - 164 + 104;
        constants[7] = "   ".length();
        constants[8] = 0x7E ^ 0x7A;
        constants[9] = 26 + 43 - 57 + 142 ^ 39 + 61 - -59 + 0;
        constants[10] = 12 + 104 - 101 + 146 ^ 147 + 129 - 254 + 166;
        constants[11] = 131 + 40 - 41 + 16 ^ 96 + 62 - 55 + 32;
        constants[12] = 0x24 ^ 0x22;
        constants[13] = 169 + 86 - 110 + 31 ^ 86 + 150 - 220 + 147;
        constants[14] = 0x4A ^ 0x57 ^ (0xB8 ^ 0xA2);
        constants[15] = 0x2C ^ 0x5F ^ (0xF1 ^ 0x99);
        constants[16] = 1 ^ 0x6B ^ (0x59 ^ 0x3B);
        constants[17] = 0x2F ^ 0x36;
        constants[18] = 92 + 51 - 101 + 129 ^ 139 + 89 - 153 + 87;
        constants[19] = 0x92 ^ 0x9E;
        constants[20] = 148 + 48 - 125 + 81 ^ 1 + 55 - -25 + 61;
        constants[21] = 0x9F ^ 0x94;
        constants[22] = 0x55 ^ 0x42;
        constants[23] = 0x70 ^ 0x7D;
        constants[24] = 0x92 ^ 0x9C;
        constants[25] = 0x71 ^ 0x7E;
        constants[26] = 0x39 ^ 0x28;
        constants[27] = 0x63 ^ 0x73;
        constants[28] = 5 + 97 - 52 + 92 ^ 90 + 85 - 171 + 152;
        constants[29] = 0x62 ^ 0x78;
        constants[30] = 0x9F ^ 0x8B;
        constants[31] = 0xCE ^ 0x87 ^ (0xD9 ^ 0x88);
        constants[32] = 83 + 35 - 14 + 49 ^ 80 + 65 - 30 + 18;
        constants[33] = 0x19 ^ 7;
        constants[34] = 94 + 98 - 75 + 60 ^ 41 + 85 - 27 + 75;
        constants[35] = 0xE ^ 0x69 ^ (0x63 ^ 0x24);
        // (0xCF^0x88) ^ (0xF8^0x9E) = 0x47 ^ 0x66 = 33, which becomes the length of the strings
        // array.
        constants[36] = 0xCF ^ 0x88 ^ (0xF8 ^ 0x9E);
    }
    
    /**
     * Each slot is filled by one of three decoders chosen per entry. The two cipher-based decoders
     * catch their own exceptions and return null, so a failure there leaves a null slot instead of
     * stopping class initialization.
     */
    private static void initStrings(){
        strings = new String[constants[36]];
        strings[constants[1]] = decodeXor("", "");
        strings[constants[2]] = decryptCipher("", "");
        strings[constants[3]] = decodeXor("", "");
        strings[constants[7]] = decryptCipher("", "");
        strings[constants[8]] = decryptCipher("", "");
        strings[constants[9]] = decryptCipher("", "");
        strings[constants[12]] = decodeXor("", "");
        strings[constants[14]] = decryptCipher("", "");
        strings[constants[16]] = decodeXor("", "" );
        strings[constants[18]] = decryptDesWithDigest("", "");
        strings[constants[6]] = decryptCipher("", "");
        strings[constants[21]] = decryptDesWithDigest("", "");
        strings[constants[19]] = decryptCipher("", "");
        strings[constants[23]] = decodeXor("", "");
        strings[constants[24]] = decodeXor("", "");
        strings[constants[25]] = decryptCipher("", "");
        strings[constants[27]] = decodeXor("", "");
        strings[constants[26]] = decryptDesWithDigest("", "");
        strings[constants[28]] = decryptCipher("", "");
        strings[constants[13]] = decodeXor("", "");
        strings[constants[30]] = decryptDesWithDigest("","" );
        strings[constants[11]] = decryptCipher("", "");
        strings[constants[20]] = decryptDesWithDigest("", "");
        strings[constants[22]] = decryptDesWithDigest("", "");
        strings[constants[31]] = decryptCipher("", "");
        strings[constants[17]] = decryptCipher("", "");
        strings[constants[29]] = decodeXor("", "");
        strings[constants[15]] = decodeXor("","" );
        strings[constants[32]] = decryptDesWithDigest("", "" );
        strings[constants[10]] = decryptDesWithDigest("", "");
        strings[constants[33]] = decryptDesWithDigest("", "");
        strings[constants[34]] = decodeXor("", "" );
        strings[constants[35]] = decodeXor("","" );
    }
    
    /**
     * memberSpecs gets constants[10] = 161 ^ 188 = 29 slots. Each assignment copies the reference
     * from a different strings index, so the two arrays hold the same String objects in a
     * different order.
     */
    private static void initMemberSpecs() {
        memberSpecs = new String[constants[10]];
        memberSpecs[constants[11]] = strings[constants[8]];
        memberSpecs[constants[12]] = strings[constants[9]];
        memberSpecs[constants[6]] = strings[constants[12]];
        memberSpecs[constants[13]] = strings[constants[14]];
        memberSpecs[constants[15]] = strings[constants[16]];
        memberSpecs[constants[17]] = strings[constants[18]];
        memberSpecs[constants[19]] = strings[constants[6]];
        memberSpecs[constants[20]] = strings[constants[21]];
        memberSpecs[constants[2]] = strings[constants[19]];
        memberSpecs[constants[22]] = strings[constants[23]];
        memberSpecs[constants[7]] = strings[constants[24]];
        memberSpecs[constants[16]] = strings[constants[25]];
        memberSpecs[constants[26]] = strings[constants[27]];
        memberSpecs[constants[3]] = strings[constants[26]];
        memberSpecs[constants[23]] = strings[constants[28]];
        memberSpecs[constants[29]] = strings[constants[13]];
        memberSpecs[constants[18]] = strings[constants[30]];
        memberSpecs[constants[21]] = strings[constants[11]];
        memberSpecs[constants[31]] = strings[constants[20]];
        memberSpecs[constants[32]] = strings[constants[22]];
        memberSpecs[constants[27]] = strings[constants[31]];
        memberSpecs[constants[28]] = strings[constants[17]];
        memberSpecs[constants[25]] = strings[constants[29]];
        memberSpecs[constants[9]] = strings[constants[15]];
        memberSpecs[constants[24]] = strings[constants[32]];
        memberSpecs[constants[1]] = strings[constants[10]];
        memberSpecs[constants[14]] = strings[constants[33]];
        memberSpecs[constants[30]] = strings[constants[34]];
        memberSpecs[constants[8]] = strings[constants[35]];
        // constants[9] is 154 ^ 159 = 5, and the five assignments below use indices 2, 3, 0, 1 and
        // 4, one class each.
        classes = new Class[constants[9]];
        classes[constants[3]] = EntityRenderer.class;
        classes[constants[7]] = Minecraft.class;
        classes[constants[1]] = ParticleSystem.class;
        classes[constants[2]] = GuiManager.Background.class;
        classes[constants[8]] = EntityPlayerSP.class;
    }
    
    @Override
    public boolean func_73868_f() {
        // constants[1] is 0, so this override always returns false.
        return (constants[1] != 0);
    }
    
    static {
        // The order matters: initStrings sizes its array with constants[36] and passes
        // constants[3] as the cipher mode, and initMemberSpecs reads strings. Any other order
        // would read arrays that are still null.
        initConstants();
        initStrings();
        initMemberSpecs();
    }
    
    @Override
    public void func_73866_w_() {
        // Both halves of the OR test the same flag, so the branch runs exactly when the current
        // background equals GuiManager's default.
        if (!isZero((GuiManager.getInstance().getBackground().equals(GuiManager.getDefaultBackground())) ? 1 : 0) || isNonZero((GuiManager.getInstance().getBackground().equals(GuiManager.getDefaultBackground())) ? 1 : 0)) {
            if (isNotNull(Minecraft.getMinecraft().entityRenderer.getShaderGroup())) {
                // The existing group is deleted before loadShader installs a new one, so reopening
                // the screen does not stack on top of a previous shader.
                Minecraft.getMinecraft().entityRenderer.getShaderGroup().deleteShaderGroup();
            }
            // constants[1] is 0, so strings[0] names the shader's resource location.
            Minecraft.getMinecraft().entityRenderer.loadShader(new ResourceLocation(strings[constants[1]]));
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Same equality test as on open. When it holds, the inherited default background is drawn
        // beneath the rest of the frame.
        if (!isZero((GuiManager.getInstance().getBackground().equals(GuiManager.getDefaultBackground())) ? 1 : 0) || isNonZero((GuiManager.getInstance().getBackground().equals(GuiManager.getDefaultBackground())) ? 1 : 0)) {
            drawDefaultBackground();
        }
        // Without a world loaded, darken the whole screen
        if (isNull(mc.player)) {
            // The rectangle spans (0,0) to (9999,9999) in Color(0,0,0,255), so it is fully opaque
            // black and covers any window smaller than 9999 pixels per side.
            drawRect(constants[1], constants[1], constants[4], constants[4],
                    new Color(constants[1], constants[1], constants[1], constants[5]).getRGB());
        }
        // Particles advance only while GuiManager reports enabled. The speed is reset to 10 right
        // before each update.
        if (isNonZero((GuiManager.getInstance().isEnabled()) ? 1 : 0)) {
            particleSystem.setSpeed(constants[6]);
            particleSystem.update();
        }
        // Drag handling runs before the renderer draws, once per frame. Only the draw call
        // receives the mouse coordinates and partial ticks.
        FutureX.getInstance().getGuiRender().mouseDrag();
        FutureX.getInstance().getGuiRender().func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Presses, releases and key input are forwarded unchanged, and this screen keeps no input
        // state of its own.
        FutureX.getInstance().getGuiRender().func_73864_a(mouseX, mouseY, mouseButton);
    }
    
    @Override
    public void func_146286_b(int mouseX, int mouseY, int state) {
        FutureX.getInstance().getGuiRender().func_146286_b(mouseX, mouseY, state);
    }
    
    @Override
    public void func_73869_a(char typedChar, int keyCode) {
       FutureX.getInstance().getGuiRender().func_73869_a(typedChar, keyCode);
        
    }
    
    @Override
    public void func_146281_b() {
        // Removes the shader loaded on open. The null check covers the case where no group was
        // loaded because the background was not the default.
        if (isNotNull(Minecraft.getMinecraft().entityRenderer.getShaderGroup())) {
            Minecraft.getMinecraft().entityRenderer.getShaderGroup().deleteShaderGroup();
        }
        // The module tested is looked up by strings[1], while the one toggled is looked up by
        // strings[2].
        if (isNonZero((FutureX.getModule(strings[constants[2]]).isEnabled()) ? 1 : 0)) {
            FutureX.getModule(strings[constants[3]]).toggle();
        }
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    /**
     * These helpers take the int form of a boolean, built with cond ? 1 : 0 in the screen methods
     * above.
     */
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }
    
    // Base64-decodes the text and XORs it with the repeating key
    private static String decodeXor(String s, final String s2) {
        // The Base64 bytes are read back as UTF-8 text before the XOR, so the loop works on chars
        // rather than raw bytes.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        int n = constants[1];
        final char[] charArray2 = s.toCharArray();
        for (int length = charArray2.length, i = constants[1]; lessThan(i, length); ++i) {
            final char c = charArray2[i];
            // n counts characters, and n % key length cycles through the key. With a three-char
            // key, characters 0, 1, 2 and 3 use key chars 0, 1, 2 and 0.
            sb.append((char)(c ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (" ".length() >= "  ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static String decryptCipher(final String s, final String s2) {
        try {
            // The key bytes are the digest of s2, so a passphrase of any length yields a key whose
            // size the digest fixes.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE, so the cipher runs in decrypt
            // mode.
            instance.init(constants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptDesWithDigest(final String s, final String s2) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to constants[16] bytes, and DES requires
            // an 8-byte key. The value traces as 1^0x6B = 0x6A, 0x59^0x3B = 0x62, and 0x6A^0x62 =
            // 8.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), constants[16]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
   
}

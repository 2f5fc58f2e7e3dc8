package com.alterel.futurex.features.modules.movement;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;

@Module.Info(
        name = "Flight",
        category = Category.MOVEMENT,
        description = "Makes the player fly"
)
public class Flight
        extends Module {

    private static String[] lIIlIIllIlIlll;
    private static int[] lIIlIIllIllIII;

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

}

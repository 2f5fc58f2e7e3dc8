package com.alterel.futurex.features.modules.movement;

import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.settings.FValue;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.PlayerCapabilities;

/**
 * Flight is registered under MOVEMENT. Each site$n method below wraps one call site, and its cache
 * cell index is always n plus one.
 */
@Module.Info(name = "Flight",
        category = Category.MOVEMENT,
        description = "Makes the player fly")
public class Flight extends Module {

    // Each site$ method links its call site lazily on first use and caches the result, or the linkage error.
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

}

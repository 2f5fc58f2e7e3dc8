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
 * Each private static site$ helper below forwards one call through its own cached call site. The
 * order in which they are called is decided by the module's callers, not by the order they appear
 * here.
 */
@Module.Info(category = Category.MOVEMENT, name = "Flight", description = "Makes the player fly")
public class Flight extends Module {

    // Each site$ helper links its call site on first use, caches it (or the linkage error) and invokes it.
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
}

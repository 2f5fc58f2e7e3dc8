/*
 * Models a moving 2D particle with velocity, position, size and alpha, advanced by tick and
 * created at random by generateParticle. Every field read, field write and library call goes
 * through a private static helper. Each helper links a CallSite on first use, caches it in its own
 * numbered Linkage cell, and then invokes the site's target with invokeExact. Linking runs
 * bootstrap, which picks an entry of linkSpecs, splits it into owner, member, descriptor or type
 * index, and kind marker, and asks the Lookup for the matching method or field handle. The static
 * initializer must fill ints, then strings, then linkSpecs before any helper links, because each
 * table is indexed through the one built before it.
 */
package com.alterel.futurex.utils.particles;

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
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.lwjgl.util.vector.Vector2f;

public class Particle {

    /**
     * Field types that a field spec can name, indexed by the decimal number in part 2 of the spec.
     * Slot 0 is Vector2f, slot 1 is float and slot 2 is Random, as set at the end of
     * initLinkSpecs.
     */
    private static Class[] linkTypes;
    /**
     * Index table that every other array access in the class goes through. This covers table
     * sizes, slot numbers, spec part positions, the cipher mode and the DES key length, so it must
     * be filled before any other initializer runs.
     */
    private static int[] ints;
    /**
     * Created last in the static block, after all three lookup tables are ready.
     */
    private static final Random random;
    /**
     * Link specs in slots 0 to 22, copied from strings by initLinkSpecs. bootstrap selects one by
     * parsing the call-site name as a decimal index.
     */
    private static String[] linkSpecs;
    /**
     * Decoded text. Slot 0 is the separator that bootstrap splits specs on, and slots 1 to 23 hold
     * the specs that initLinkSpecs moves into linkSpecs.
     */
    private static String[] strings;
    /**
     * The per-particle state fields are never read or written by name in this class's own code.
     * Every access goes through one of the linked helper sites below.
     */
    private Vector2f velocity;
    private Vector2f pos;
    private float size;
    private float alpha;

    /**
     * Reads this particle's two coordinates through cells 2 and 3, then passes them with the given
     * point to the four-float site in cell 0. That site's double result is narrowed to float on
     * return.
     */
    public float getDistanceTo(float storeX, float storeY) {
        return (float) distance(thisX(this), thisY(this), storeX, storeY);
    }

    /**
     * Moves the particle by velocity times delta times scale on each axis. For example, a velocity
     * x of -1 with delta 16 and scale 0.5 shifts x by -8. Alpha then grows while it is below 255,
     * and finally each axis is wrapped, x first and then y.
     */
    public void tick(int delta, float scale) {
        // The x and y updates fetch their position vector and velocity through separate cells (4
        // and 7 for x, 8 and 11 for y). Each axis therefore links its own call sites on first use.
        Vector2f positionForX = tickPos(this);
        // Writes the x field of the fetched vector directly. The new value is the vector's x read
        // through cell 5, plus the velocity x read through cell 6, multiplied by delta and scale.
        positionForX.x = tickPosX(positionForX) + tickVelX(velocityForX(this)) * delta * scale;
        Vector2f positionForY = tickPos2(this);
        // Same update for y, reading the current y through cell 9 and the velocity y through cell
        // 10.
        positionForY.y = tickPosY(positionForY) + tickVelY(tickVelocity2(this)) * delta * scale;
        // The compare treats NaN as high, so a NaN value skips the increment, as does any value at
        // or above 255. The test comes before the add, so the value can overshoot. With delta 16
        // each tick adds 0.8, so starting from 0 it passes 255 on tick 319, ending near 255.2.
        if (isNegative(compareFloatsNanHigh(alphaForTick(this), 255.0F))) {
            storeAlpha(this, alphaForTickAdd(this) + 0.05F * delta);
        }

        // The bound from cell 17 is an int widened to float for the compare. compareFloats returns
        // -1 for NaN, so a NaN x never takes this reset.
        if (isPositive(compareFloats(posXPastMax(posForXPastMax(this)), maxX()))) {
            // An x beyond the bound restarts at 0 rather than being clamped, so the particle
            // re-enters from the opposite edge.
            resetPosX(posForResetX(this), 0.0F);
        }

        // The NaN-high compare keeps a NaN x out of this branch too. Only a strictly negative x is
        // moved, and x equal to 0 stays.
        if (isNegative(compareFloatsNanHigh(posXBelowZero(posForXBelowZero(this)), 0.0F))) {
            // A negative x jumps to the int from cell 24. This branch runs after the past-bound
            // check, so a value beyond the cell-17 bound set here is not reset until the next
            // tick.
            setPosXToWidth(posForSetX(this), maxXWrap());
        }

        // Same past-bound reset for y, compared against the int from cell 27 and resetting through
        // cell 28.
        if (isPositive(compareFloats(posYPastMax(posForYPastMax(this)), maxY()))) {
            resetPosY(posForResetY(this), 0.0F);
        }

        // Same negative wrap for y, targeting the int from cell 34. As with x, a NaN y takes
        // neither y branch and stays NaN.
        if (isNegative(compareFloatsNanHigh(posYBelowZero(posForYBelowZero(this)), 0.0F))) {
            setPosYToHeight(posForSetY(this), maxYWrap());
        }

    }

    /**
     * Two linked steps: the position vector is fetched through cell 36, then its y is read through
     * cell 35.
     */
    public float getY() {
        return vecY(posForGetY(this));
    }

    /**
     * Hands the given vector, unchanged and unchecked here, to the (Particle, Vector2f) void site
     * in cell 37.
     */
    public void setVelocity(Vector2f velocity) {
        storeVelocity(this, velocity);
    }

    /**
     * Fills the 25-entry index table. Its values are a permutation of 0 to 24, so distinct keys
     * always give distinct slots. For example, ints[6] is 23, the linkSpecs length, and ints[24]
     * is 24, the strings length.
     */
    private static void initIntConstants() {
        ints = new int[25];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 3;
        ints[3] = 2;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 23;
        ints[7] = 21;
        ints[8] = 19;
        ints[9] = 14;
        ints[10] = 18;
        ints[11] = 22;
        ints[12] = 6;
        ints[13] = 7;
        ints[14] = 8;
        ints[15] = 9;
        ints[16] = 13;
        ints[17] = 10;
        ints[18] = 11;
        ints[19] = 12;
        ints[20] = 15;
        ints[21] = 17;
        ints[22] = 16;
        ints[23] = 20;
        ints[24] = 24;
    }

    private static boolean lessOrEqual(int left, int right) {
        return left <= right;
    }

    /**
     * Each velocity component is r*2-1, with r taken from the double sites 38 and 39, so r in
     * [0,1) gives a component in [-1,1); r = 0.25 gives -0.5. Position comes from the (Random,
     * int) sites 40 and 43, fed by a Random and an int bound from sites 41 and 42 for x and 44 and
     * 45 for y. Size is r*4+1 from site 46, so r = 0.5 gives 3.
     */
    public static Particle generateParticle() {
        Vector2f velocity = new Vector2f((float) (randomVelocityX() * 2.0D - 1.0D),
            (float) (randomVelocityY() * 2.0D - 1.0D));
        float x = (float) nextX(randomForX(), spawnMaxX());
        float y = (float) nextY(randomForY(), spawnMaxY());
        float size = (float) (randomSize() * 4.0D) + 1.0F;
        return new Particle(velocity, x, y, size);
    }

    /**
     * Sets velocity, position and size through the setter sites in cells 47, 48 and 49, in that
     * order. A new Vector2f is built per call, so particles never share a position object made
     * here. Alpha is not set, so it starts at the float default of 0.
     */
    public Particle(Vector2f velocity, float x, float y, float size) {
        initVelocity(this, velocity);
        initPos(this, new Vector2f(x, y));
        initSize(this, size);
    }

    // The length of the third spec part selects the kind of handle to look up.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call-site name is parsed as an int to choose a spec, which is split on
            // strings[0]. Part 0 is the owner class name, part 1 the member name, part 2 a
            // descriptor or linkTypes index, and part 3 the kind marker.
            String[] parts = linkSpecs[Integer.parseInt(string)].split(strings[ints[0]]);
            // Loaded by name with Class.forName. An unknown class throws, and the catch below
            // turns that into a null result.
            Class owner = Class.forName(parts[ints[0]]);
            String name = parts[ints[1]];
            MethodHandle handle = null;
            // Only the marker's length matters, not its text. Lengths 0 and 1 give a static
            // method, 2 a virtual method, 3 an instance getter, 4 a static getter, 5 an instance
            // setter, and anything longer a static setter.
            int kind = parts[ints[2]].length();
            if (lessOrEqual(kind, ints[3])) {
                // For method kinds, part 2 is a JVM method descriptor, resolved with Particle's
                // class loader so that types visible to this class can be named.
                MethodType descriptor = MethodType.fromMethodDescriptorString(parts[ints[3]],
                    Particle.class.getClassLoader());
                if (intEquals(kind, ints[3])) {
                    handle = lookup.findVirtual(owner, name, descriptor);
                } else {
                    handle = lookup.findStatic(owner, name, descriptor);
                }
            } else {
                // For field kinds, part 2 is instead a decimal index into linkTypes; for example
                // "1" selects float. A non-numeric value throws NumberFormatException and is
                // caught below.
                Class fieldType = linkTypes[Integer.parseInt(parts[ints[3]])];
                if (intEquals(kind, ints[2])) {
                    handle = lookup.findGetter(owner, name, fieldType);
                } else if (intEquals(kind, ints[4])) {
                    handle = lookup.findStaticGetter(owner, name, fieldType);
                } else if (intEquals(kind, ints[5])) {
                    handle = lookup.findSetter(owner, name, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, name, fieldType);
                }
            }

            // A ConstantCallSite fixes the target for good, which fits the helpers linking each
            // site once and reusing it.
            return new ConstantCallSite(handle);
        } catch (Exception exception) {
            // Every failure is printed and becomes a null result. Linkage.callSite rejects null as
            // not a CallSite and raises a BootstrapMethodError, which the calling helper then
            // caches as its link error.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input and decrypts it with a key built from the digest of the key
     * string's UTF-8 bytes, then returns the plain text as UTF-8. The mode is ints[3], which is 2,
     * the value of Cipher.DECRYPT_MODE. Any exception is printed and the result is null.
     */
    private static String decryptSecret(String string, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], keySpec);
            return new String(
                cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    // NaN compares as less.
    private static int compareFloats(float left, float right) {
        return left > right ? 1 : (left == right ? 0 : -1);
    }

    /**
     * Copies strings 1 to 23 into the 23 linkSpecs slots in a fixed shuffled order, filling each
     * slot exactly once. For example, linkSpecs[21] gets strings[1] because ints[7] is 21. It
     * reads strings, so it must run after initStringConstants.
     */
    private static void initLinkSpecs() {
        linkSpecs = new String[ints[6]];
        linkSpecs[ints[7]] = strings[ints[1]];
        linkSpecs[ints[8]] = strings[ints[3]];
        linkSpecs[ints[9]] = strings[ints[2]];
        linkSpecs[ints[10]] = strings[ints[4]];
        linkSpecs[ints[1]] = strings[ints[5]];
        linkSpecs[ints[11]] = strings[ints[12]];
        linkSpecs[ints[12]] = strings[ints[13]];
        linkSpecs[ints[3]] = strings[ints[14]];
        linkSpecs[ints[13]] = strings[ints[15]];
        linkSpecs[ints[16]] = strings[ints[17]];
        linkSpecs[ints[2]] = strings[ints[18]];
        linkSpecs[ints[19]] = strings[ints[19]];
        linkSpecs[ints[18]] = strings[ints[16]];
        linkSpecs[ints[15]] = strings[ints[9]];
        linkSpecs[ints[17]] = strings[ints[20]];
        linkSpecs[ints[21]] = strings[ints[22]];
        linkSpecs[ints[0]] = strings[ints[21]];
        linkSpecs[ints[23]] = strings[ints[10]];
        linkSpecs[ints[5]] = strings[ints[8]];
        linkSpecs[ints[4]] = strings[ints[23]];
        linkSpecs[ints[14]] = strings[ints[7]];
        linkSpecs[ints[20]] = strings[ints[11]];
        linkSpecs[ints[22]] = strings[ints[6]];
        // linkTypes has ints[2] entries, which is 3: the only field types a field spec can name.
        linkTypes = new Class[ints[2]];
        linkTypes[ints[3]] = Random.class;
        linkTypes[ints[1]] = Float.TYPE;
        linkTypes[ints[0]] = Vector2f.class;
    }

    // NaN compares as greater.
    private static int compareFloatsNanHigh(float left, float right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    private static boolean intEquals(int left, int right) {
        return left == right;
    }

    /**
     * Fetches the position vector through cell 51, then writes x into it through the (Vector2f,
     * float) void site in cell 50.
     */
    public void setX(float x) {
        storePosX(posForStoreX(this), x);
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Same as setX for y, fetching through cell 53 and writing through cell 52.
     */
    public void setY(float y) {
        storePosY(posForStoreY(this), y);
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    /**
     * Base64-decodes the input to UTF-8 text, then XORs each char with a key char. The key
     * position wraps modulo the key length, so with a 3-char key, positions 0, 3 and 6 all use key
     * char 0. The work is done on chars rather than bytes, so the result is built up char by char.
     */
    private static String decryptXor(String s, String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = ints[0];

        while (lessThan(index, length)) {
            char c = chars[index];
            // keyIndex advances in step with index, and the modulo keeps it inside keyChars for
            // any message length.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if (-"  ".length() > 0) {
                return null;
            }
        }

        return String.valueOf(builder);
    }

    /**
     * Fills all 24 strings slots, each from one of the three decoders with its own key. A decoder
     * that fails stores null in its slot. Slot 0 must hold the separator before bootstrap splits
     * any spec, and slots 1 to 23 must be set before initLinkSpecs copies them.
     */
    private static void initStringConstants() {
        strings = new String[ints[24]];
        strings[ints[0]] = decryptDes("",
            "");
        strings[ints[1]] = decryptXor("",
            "");
        strings[ints[3]] = decryptXor("",
            "");
        strings[ints[2]] = decryptXor("",
            "");
        strings[ints[4]] = decryptXor(
            "",
            "");
        strings[ints[5]] = decryptXor("",
            "");
        strings[ints[12]] = decryptXor(
            "",
            "");
        strings[ints[13]] = decryptDes("",
            "");
        strings[ints[14]] = decryptSecret(
            "",
            "");
        strings[ints[15]] = decryptSecret("",
            "");
        strings[ints[17]] = decryptDes("",
            "");
        strings[ints[18]] = decryptXor("",
            "");
        strings[ints[19]] = decryptXor("",
            "");
        strings[ints[16]] = decryptXor("",
            "");
        strings[ints[9]] = decryptXor("", "");
        strings[ints[20]] = decryptDes("",
            "");
        strings[ints[22]] = decryptDes("",
            "");
        strings[ints[21]] = decryptXor(
            "",
            "");
        strings[ints[10]] = decryptDes("",
            "");
        strings[ints[8]] = decryptXor("",
            "");
        strings[ints[23]] = decryptSecret("", "");
        strings[ints[7]] = decryptDes("",
            "");
        strings[ints[11]] = decryptXor("",
            "");
        strings[ints[6]] = decryptXor("",
            "");
    }

    /**
     * Fetches the position vector through cell 55 and reads its x through cell 54.
     */
    public float getX() {
        return vecX(posForGetX(this));
    }

    /**
     * Reads the size through the (Particle) to float site in cell 56.
     */
    public float getSize() {
        return sizeOf(this);
    }

    /**
     * Returns whatever vector the site in cell 57 yields for this particle.
     */
    public Vector2f getVelocity() {
        return velocityForGet(this);
    }

    /**
     * Reads the other particle's coordinates through cells 59 and 60, then passes them with this
     * particle to the (Particle, float, float) to float site in cell 58.
     */
    public float getDistanceTo(Particle otherParticle) {
        return distanceFromPoint(this, otherX(otherParticle), otherY(otherParticle));
    }

    /**
     * Works like decryptSecret, but the digest is cut to its first ints[14] bytes, which is 8, the
     * DES key length, and the cipher and key spec are DES. Failures are printed and yield null.
     */
    private static String decryptDes(String string, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays
                .copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    ints[14]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], keySpec);
            return new String(cipher
                .doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))),
                StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Reads alpha through the (Particle) to float site in cell 61.
     */
    public float getAlpha() {
        return alphaOf(this);
    }

    /**
     * Writes size through the (Particle, float) void site in cell 62.
     */
    public void setSize(float size) {
        storeSize(this, size);
    }

    /**
     * Every helper below follows this pattern. It reads its Linkage cell, and if the cell is empty
     * it links a site by running the bootstrap with a Lookup, a name and the expected MethodType,
     * then stores the result with keep. After that it invokes the target with invokeExact, which
     * needs the exact signature, so the argument types and result cast must match the MethodType
     * given; here that is four floats to double.
     */
    private static double distance(float x1, float y1, float x2, float y2) {
        Linkage linked = Linkage.cells.get(0);
        // Links only on first use. keep's compare-and-set means that when threads race, the later
        // result is dropped and all of them use the first one stored.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", distanceType()), null);
            } catch (LinkageError error) {
                // A link failure is cached as well, so every later call rethrows the same error
                // without trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // get rethrows a cached error. Otherwise the site's target is invoked with the four
            // coordinates.
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(x1, y1, x2, y2);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target throws, unchanged, including checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves, once, a static method of Particle with the bootstrap signature and caches it in
     * cell 1; every helper's first link goes through here. Reflective failures are mapped to
     * matching LinkageErrors by failure, so get can rethrow them on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(Particle.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite, the shape bootstrap is declared with. Any
     * other shape would fail the lookup in bootstrapHandle.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Four floats to double, matching the cast and arguments used in distance.
     */
    private static MethodType distanceType() {
        Class[] parameters = new Class[] {Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE};
        return MethodType.methodType(Double.TYPE, parameters);
    }

    /**
     * Cell 2, (Particle) to float. getDistanceTo uses it for this particle's first coordinate.
     */
    private static float thisX(Particle particle) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the eight (Particle) to float sites: cells 2, 3, 12, 14, 56, 59, 60 and 61.
     */
    private static MethodType particleToFloatType() {
        Class[] parameters = new Class[] {Particle.class};
        return MethodType.methodType(Float.TYPE, parameters);
    }

    /**
     * Cell 3, (Particle) to float. getDistanceTo uses it for this particle's second coordinate.
     */
    private static float thisY(Particle particle) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, (Particle) to Vector2f. tick writes the x field of the returned vector.
     */
    private static Vector2f tickPos(Particle particle) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the seventeen (Particle) to Vector2f sites: cells 4, 7, 8, 11, 16, 19, 21, 23, 26,
     * 29, 31, 33, 36, 51, 53, 55 and 57.
     */
    private static MethodType particleToVectorType() {
        Class[] parameters = new Class[] {Particle.class};
        return MethodType.methodType(Vector2f.class, parameters);
    }

    /**
     * Cell 5, (Vector2f) to float. Gives the base value that tick adds the x step to.
     */
    private static float tickPosX(Vector2f vector) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the ten (Vector2f) to float sites: cells 5, 6, 9, 10, 15, 20, 25, 30, 35 and 54.
     */
    private static MethodType vectorToFloatType() {
        Class[] parameters = new Class[] {Vector2f.class};
        return MethodType.methodType(Float.TYPE, parameters);
    }

    /**
     * Cell 6. Reads the x component that tick multiplies by delta and scale.
     */
    private static float tickVelX(Vector2f vector) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Supplies the vector whose x component cell 6 reads.
     */
    private static Vector2f velocityForX(Particle particle) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Supplies the vector whose y field tick writes.
     */
    private static Vector2f tickPos2(Particle particle) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Gives the base value for the y step.
     */
    private static float tickPosY(Vector2f vector) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. Reads the y component scaled by delta and scale.
     */
    private static float tickVelY(Vector2f vector) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Supplies the vector that cell 10 reads from.
     */
    private static Vector2f tickVelocity2(Particle particle) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. The value tick compares against 255 before deciding whether to add.
     */
    private static float alphaForTick(Particle particle) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, (Particle, float) void. Receives the increased value computed in tick.
     */
    private static void storeAlpha(Particle particle, float value) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particle, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Shared by the three (Particle, float) void sites: cells 13, 49 and 62.
     */
    private static MethodType particleFloatToVoidType() {
        Class[] parameters = new Class[] {Particle.class, Float.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 14. The base for the 0.05*delta increment. It is linked separately from cell 12,
     * although both take a particle and return a float.
     */
    private static float alphaForTickAdd(Particle particle) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15. The x value that tick tests against the cell-17 bound.
     */
    private static float posXPastMax(Vector2f vector) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Supplies the vector read by cell 15.
     */
    private static Vector2f posForXPastMax(Particle particle) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, no arguments to int. The bound above which tick resets x to 0.
     */
    private static int maxX() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the six no-argument int sites: cells 17, 24, 27, 34, 42 and 45.
     */
    private static MethodType noArgIntType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 18, (Vector2f, float) void. tick calls it with 0 when x is past the bound.
     */
    private static void resetPosX(Vector2f vector, float value) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(vector, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Shared by the six (Vector2f, float) void sites: cells 18, 22, 28, 32, 50 and 52.
     */
    private static MethodType vectorFloatToVoidType() {
        Class[] parameters = new Class[] {Vector2f.class, Float.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 19. Supplies the vector that cell 18 writes.
     */
    private static Vector2f posForResetX(Particle particle) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. The x value that tick tests for being below 0.
     */
    private static float posXBelowZero(Vector2f vector) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Supplies the vector read by cell 20.
     */
    private static Vector2f posForXBelowZero(Particle particle) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. Writes the wrap value, an int from cell 24 widened to float, when x is negative.
     */
    private static void setPosXToWidth(Vector2f vector, float value) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(vector, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 23. Supplies the vector that cell 22 writes.
     */
    private static Vector2f posForSetX(Particle particle) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. The int that a negative x jumps to.
     */
    private static int maxXWrap() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25. The y value tested against the cell-27 bound.
     */
    private static float posYPastMax(Vector2f vector) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. Supplies the vector read by cell 25.
     */
    private static Vector2f posForYPastMax(Particle particle) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27. The bound above which tick resets y to 0.
     */
    private static int maxY() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28. Called with 0 when y is past its bound.
     */
    private static void resetPosY(Vector2f vector, float value) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(vector, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 29. Supplies the vector that cell 28 writes.
     */
    private static Vector2f posForResetY(Particle particle) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30. The y value tested for being below 0.
     */
    private static float posYBelowZero(Vector2f vector) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31. Supplies the vector read by cell 30.
     */
    private static Vector2f posForYBelowZero(Particle particle) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32. Writes the int from cell 34, widened to float, when y is negative.
     */
    private static void setPosYToHeight(Vector2f vector, float value) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(vector, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 33. Supplies the vector that cell 32 writes.
     */
    private static Vector2f posForSetY(Particle particle) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34. The int that a negative y jumps to.
     */
    private static int maxYWrap() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35. Reads the y value that getY returns.
     */
    private static float vecY(Vector2f vector) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36. Supplies the vector that getY reads from.
     */
    private static Vector2f posForGetY(Particle particle) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37, (Particle, Vector2f) void, used by setVelocity.
     */
    private static void storeVelocity(Particle particle, Vector2f velocity) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleVectorToVoidType()),
                    null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particle, velocity);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Shared by the three (Particle, Vector2f) void sites: cells 37, 47 and 48.
     */
    private static MethodType particleVectorToVoidType() {
        Class[] parameters = new Class[] {Particle.class, Vector2f.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 38, no arguments to double. generateParticle maps its value r to r*2-1 for the x
     * velocity.
     */
    private static double randomVelocityX() {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgDoubleType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }

        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the three no-argument double sites: cells 38, 39 and 46.
     */
    private static MethodType noArgDoubleType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Double.TYPE, parameters);
    }

    /**
     * Cell 39. The same r*2-1 mapping, used for the y velocity.
     */
    private static double randomVelocityY() {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgDoubleType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }

        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40, (Random, int) to int. Gives the spawn x, which generateParticle converts to float.
     */
    private static int nextX(Random rng, int bound) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(rng, bound);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the (Random, int) to int sites in cells 40 and 43.
     */
    private static MethodType randomIntType() {
        Class[] parameters = new Class[] {Random.class, Integer.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 41. Supplies the Random passed to cell 40.
     */
    private static Random randomForX() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgRandomType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }

        try {
            return (Random) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by the no-argument Random sites in cells 41 and 44.
     */
    private static MethodType noArgRandomType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Random.class, parameters);
    }

    /**
     * Cell 42. The int bound passed with the Random to cell 40.
     */
    private static int spawnMaxX() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43. Gives the spawn y, fed by cells 44 and 45.
     */
    private static int nextY(Random rng, int bound) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(rng, bound);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44. Supplies the Random passed to cell 43.
     */
    private static Random randomForY() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgRandomType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }

        try {
            return (Random) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45. The int bound passed to cell 43.
     */
    private static int spawnMaxY() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46. generateParticle maps its value r to r*4+1 for the size.
     */
    private static double randomSize() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgDoubleType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }

        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47. The first of the three setter sites the constructor runs.
     */
    private static void initVelocity(Particle particle, Vector2f velocity) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleVectorToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particle, velocity);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 48. Receives the new Vector2f built in the constructor.
     */
    private static void initPos(Particle particle, Vector2f position) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleVectorToVoidType()),
                    null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particle, position);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 49. The constructor's last step.
     */
    private static void initSize(Particle particle, float size) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particle, size);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 50. setX's write into the fetched vector.
     */
    private static void storePosX(Vector2f pos, float x) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pos, x);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 51. Supplies the vector that setX writes.
     */
    private static Vector2f posForStoreX(Particle particle) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 52. setY's write into the fetched vector.
     */
    private static void storePosY(Vector2f pos, float y) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(pos, y);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Cell 53. Supplies the vector that setY writes.
     */
    private static Vector2f posForStoreY(Particle particle) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 54. Reads the x value that getX returns.
     */
    private static float vecX(Vector2f vector) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", vectorToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(vector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 55. Supplies the vector that getX reads from.
     */
    private static Vector2f posForGetX(Particle particle) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 56. Reads the value getSize returns.
     */
    private static float sizeOf(Particle particle) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 57. Reads the vector getVelocity returns.
     */
    private static Vector2f velocityForGet(Particle particle) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToVectorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }

        try {
            return (Vector2f) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 58, (Particle, float, float) to float. Unlike distance in cell 0, it takes the particle
     * itself rather than both of its coordinates.
     */
    private static float distanceFromPoint(Particle particle, float storeX, float storeY) {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleFloatFloatToFloatType()),
                    null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle,
                storeX, storeY);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Used only by cell 58.
     */
    private static MethodType particleFloatFloatToFloatType() {
        Class[] parameters = new Class[] {Particle.class, Float.TYPE, Float.TYPE};
        return MethodType.methodType(Float.TYPE, parameters);
    }

    /**
     * Cell 59. The other particle's first coordinate, for getDistanceTo.
     */
    private static float otherX(Particle particle) {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 60. The other particle's second coordinate.
     */
    private static float otherY(Particle particle) {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 61. Reads the value getAlpha returns.
     */
    private static float alphaOf(Particle particle) {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleToFloatType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }

        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(particle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 62. setSize's write.
     */
    private static void storeSize(Particle particle, float size) {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", particleFloatToVoidType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(particle, size);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Holds one link outcome per cell: a linked value or the LinkageError that linking raised.
     * There are 63 cells, 0 to 62: one for the bootstrap handle in cell 1 and one for each helper.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Shared by all threads. A slot goes from null to set once and then stays fixed, because
         * keep only ever compare-and-sets from null.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(63);

        Linkage(Object value, LinkageError error) {
            this.error = error;
            this.value = value;
        }

        /**
         * Stores a new entry only if the cell is still empty, then returns whatever the cell
         * holds. Concurrent linkers therefore agree on the first outcome stored, and a losing
         * thread's value or error is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite back. Errors pass
         * through untouched. Any other throwable becomes a BootstrapMethodError, including the
         * ClassCastException for a null or non-CallSite result and the WrongMethodTypeException
         * for a type mismatch; the helpers catch that as a LinkageError and cache it.
         */
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                if ( !((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite) ) {
                    throw new ClassCastException();
                } else {
                    CallSite site = ( CallSite ) made;
                    // arguments[2] is the expected MethodType. It must equal the target's type
                    // exactly, because the helpers call invokeExact with that very signature.
                    if ( !site.getTarget().type().equals( arguments[2] ) ) {
                        RuntimeException mismatch = new WrongMethodTypeException();
                        throw mismatch;
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap whose type has at least two parameters, the first being Lookup.
         * It runs the bootstrap and passes the result through an identity handle of the class in
         * arguments[2], which checks and converts the result to that type. Errors are rethrown as
         * they are; other throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class ) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * get the matching error, and any other exception gets IncompatibleClassChangeError, all
         * keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the exception's own cause when there is one, otherwise
                // the exception itself, so the original stack trace stays reachable.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        // Rethrows any throwable without wrapping it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast is unchecked and erased, so checked throwables escape unwrapped. The
            // RuntimeException return type exists only so callers can write throw pass(...); the
            // method never returns normally.
            throw (T) thrown;
        }

        /**
         * Rethrows the cached error on every call, so a site that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }
    }

    static {
        // The order matters: ints is indexed by everything else, strings is read by initLinkSpecs
        // and by bootstrap, and helpers link only later, when they are first called.
        initIntConstants();
        initStringConstants();
        initLinkSpecs();
        random = new Random();
    }
}

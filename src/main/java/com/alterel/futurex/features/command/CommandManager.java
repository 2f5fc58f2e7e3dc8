/*
 * Keeps a list of Command objects and dispatches a line of text input to them. The constructor
 * fills the list by passing Command's package and Command.class to a subtype search, ordering the
 * result with a Comparator built from Class::getSimpleName and instantiating each class.
 * runCommands splits the input into a name and arguments and executes the first command whose name
 * compares equal. Nearly every method, field and library call goes through a private static
 * wrapper that links a call site on first use: the wrapper hands bootstrap a lookup, a name and a
 * MethodType through Linkage.site, and bootstrap turns the matching lookupInfos entry into a
 * method handle. The resulting ConstantCallSite, or the error from linking it, is cached in that
 * wrapper's own Linkage cell, so a failed link is rethrown on every later call. The static
 * initializer must build ints, then strings, then lookupInfos and classTable, because each table
 * is sized or indexed from the ones before it.
 */
package com.alterel.futurex.features.command;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance owns a prefix and a command list, while the static tables and the Linkage cells
 * are shared by all instances and filled once when the class is loaded.
 */
public class CommandManager {
    public String cmdPrefix;
    /**
     * Index constants built by initIntConstants; the sizes and indices of strings, lookupInfos and
     * classTable, the split positions used in bootstrap and runCommands, and the cipher mode all
     * read from here, so changing one entry moves every lookup that uses it.
     */
    private static int[] ints;
    /**
     * Field types for getter and setter links; bootstrap parses the third part of a lookup entry
     * as an index into this four-slot table.
     */
    private static Class[] classTable;
    /**
     * One member reference per call-site number; bootstrap parses its name argument as an integer,
     * reads this array at that index and splits the entry into four parts.
     */
    private static String[] lookupInfos;
    /**
     * Texts produced at class initialization by decodeXor, decryptDes and decryptDesDefault; a
     * slot filled by either decrypt routine holds null if that routine threw.
     */
    private static String[] strings;
    public static CommandManager INSTANCE;
    public List<Command> commands;

    // The constant tables must be filled before any call site is linked.
    static {
        // ints has to be built first, because initStrings sizes its array from ints[44] and both
        // later initializers reach every slot through ints; with ints still null the static block
        // would throw and the class could not be initialized.
        initIntConstants();
        // initStrings must finish before initLookupInfos, which copies its entries out of strings;
        // bootstrap also reads strings[ints[8]] as the separator it splits lookup entries on.
        initStrings();
        // Building lookupInfos and classTable last means every table bootstrap reads is complete
        // before the first wrapper links a call site.
        initLookupInfos();
    }

    /**
     * Lets bootstrap treat a marker of length zero, one or two as a method reference rather than a
     * field reference.
     */
    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    /**
     * Evaluates 45 constant expressions once; they mix XOR, addition and string lengths, so a
     * slot's value only shows by working the arithmetic, as in the slots below.
     */
    private static void initIntConstants() {
        CommandManager.ints = new int[45];
        // Both bracketed halves of the first operand and the XOR part of the second come to 0x4a,
        // and -" ".length() is -1, so the right side is ~0x4a and 0x4a & ~0x4a gives 0; slot 0 is
        // the zero used as the first index, the empty argument array size and the unmatched flag.
        CommandManager.ints[0] = (1 ^ 0x44 ^ (0x90 ^ 0x9f)) & (0x5d ^ 0x23 ^ (0x75 ^ 0x41) ^ -" ".length());
        // Slots 1 to 3 are the lengths of one-, two- and three-space strings, so 1, 2 and 3;
        // runCommands uses slot 1 as the matched flag and decryptDes uses slot 2 as the cipher
        // mode.
        CommandManager.ints[1] = " ".length();
        CommandManager.ints[2] = "  ".length();
        CommandManager.ints[3] = "   ".length();
        // 0x5c ^ 0x58 is 0x04, so slot 4 is 4, which is both the size of classTable and the marker
        // length bootstrap maps to a static getter.
        CommandManager.ints[4] = 0x5c ^ 0x58;
        // 0x5e ^ 0x6e is 0x30 and 0x18 ^ 0x2d is 0x35; XOR-ing those gives 5, the marker length
        // bootstrap maps to an instance setter.
        CommandManager.ints[5] = 0x5e ^ 0x6e ^ (0x18 ^ 0x2d);
        CommandManager.ints[6] = 0x13 ^ 0x15;
        CommandManager.ints[7] = 23 + 25 - 26 + 114 ^ 125 + 92 - 212 + 138;
        CommandManager.ints[8] = 105 + 92 - 66 + 45 ^ 14 + 151 - 51 + 70;
        CommandManager.ints[9] = 87 + 41 - 32 + 87 ^ 27 + 86 - -23 + 12;
        CommandManager.ints[10] = 0xcc ^ 0xb5 ^ (0x28 ^ 0x4f);
        CommandManager.ints[11] = 0x63 ^ 0x6a;
        CommandManager.ints[12] = 0x70 ^ 0x6d;
        CommandManager.ints[13] = 17 + 180 - 147 + 132 ^ 94 + 80 - 133 + 147;
        CommandManager.ints[14] = 0x3c ^ 0x34 ^ "   ".length();
        CommandManager.ints[15] = 0xa3 ^ 0xbb;
        CommandManager.ints[16] = 0xec ^ 0x9e ^ (0xc2 ^ 0xbc);
        CommandManager.ints[17] = 0x2e ^ 0x37;
        CommandManager.ints[18] = 0x8f ^ 0x82;
        CommandManager.ints[19] = 124 + 23 - 76 + 110 ^ 149 + 101 - 111 + 47;
        CommandManager.ints[20] = 0x20 ^ 0x30 ^ (0x86 ^ 0x98);
        CommandManager.ints[21] = 23 + 153 - 146 + 127 ^ 126 + 14 - 89 + 86;
        CommandManager.ints[22] = 118 + 44 - 123 + 99 ^ 143 + 83 - 81 + 9;
        CommandManager.ints[23] = 47 + 7 - -18 + 63 ^ 122 + 125 - 182 + 90;
        CommandManager.ints[24] = 0x76 ^ 0xf ^ (0x4b ^ 0x23);
        CommandManager.ints[25] = 0x34 ^ 0x22 ^ (0x14 ^ 0x23);
        CommandManager.ints[26] = 0x1b ^ 9;
        CommandManager.ints[27] = 0xa5 ^ 0x92 ^ (0x2a ^ 0x3d);
        CommandManager.ints[28] = 0xa5 ^ 0xb6;
        CommandManager.ints[29] = 5 ^ 0x1a ^ (0x40 ^ 0x49);
        CommandManager.ints[30] = 0xc ^ 0x44 ^ (0x55 ^ 8);
        CommandManager.ints[31] = 0x13 ^ 0x58 ^ (0x65 ^ 0x39);
        CommandManager.ints[32] = 0xad ^ 0xb2;
        CommandManager.ints[33] = 0xc9 ^ 0x9c ^ (0x68 ^ 0x26);
        CommandManager.ints[34] = 2 ^ 0x11 ^ (0xac ^ 0xa5);
        CommandManager.ints[35] = 0x15 ^ 0x37;
        CommandManager.ints[36] = 0x11 ^ 0x3d ^ (0x6f ^ 0x67);
        CommandManager.ints[37] = 0x39 ^ 0x1c;
        CommandManager.ints[38] = 0x38 ^ 0x1e;
        CommandManager.ints[39] = 0x9b ^ 0xbc;
        CommandManager.ints[40] = 0x98 ^ 0xb0;
        CommandManager.ints[41] = 0x8d ^ 0xb1 ^ (0x91 ^ 0x84);
        CommandManager.ints[42] = 0x7c ^ 0x56;
        CommandManager.ints[43] = 0x5c ^ 3 ^ (0x3d ^ 0x49);
        CommandManager.ints[44] = 0xfd ^ 0x81 ^ (0x7a ^ 0x2a);
    }

    /**
     * Bound test for the character loop in decodeXor.
     */
    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }

    /**
     * The array is sized by ints[9]; each assignment copies one strings entry into a lookupInfos
     * slot, so the two arrays hold the same texts under different indices, and a call-site number
     * only resolves if its slot is assigned here.
     */
    private static void initLookupInfos() {
        CommandManager.lookupInfos = new String[CommandManager.ints[9]];
        CommandManager.lookupInfos[CommandManager.ints[10]] = CommandManager.strings[CommandManager.ints[11]];
        CommandManager.lookupInfos[CommandManager.ints[12]] = CommandManager.strings[CommandManager.ints[13]];
        CommandManager.lookupInfos[CommandManager.ints[6]] = CommandManager.strings[CommandManager.ints[14]];
        CommandManager.lookupInfos[CommandManager.ints[15]] = CommandManager.strings[CommandManager.ints[16]];
        CommandManager.lookupInfos[CommandManager.ints[17]] = CommandManager.strings[CommandManager.ints[18]];
        CommandManager.lookupInfos[CommandManager.ints[19]] = CommandManager.strings[CommandManager.ints[20]];
        CommandManager.lookupInfos[CommandManager.ints[1]] = CommandManager.strings[CommandManager.ints[19]];
        CommandManager.lookupInfos[CommandManager.ints[21]] = CommandManager.strings[CommandManager.ints[22]];
        CommandManager.lookupInfos[CommandManager.ints[23]] = CommandManager.strings[CommandManager.ints[24]];
        CommandManager.lookupInfos[CommandManager.ints[25]] = CommandManager.strings[CommandManager.ints[26]];
        CommandManager.lookupInfos[CommandManager.ints[27]] = CommandManager.strings[CommandManager.ints[28]];
        CommandManager.lookupInfos[CommandManager.ints[29]] = CommandManager.strings[CommandManager.ints[21]];
        CommandManager.lookupInfos[CommandManager.ints[20]] = CommandManager.strings[CommandManager.ints[30]];
        CommandManager.lookupInfos[CommandManager.ints[18]] = CommandManager.strings[CommandManager.ints[29]];
        CommandManager.lookupInfos[CommandManager.ints[13]] = CommandManager.strings[CommandManager.ints[31]];
        CommandManager.lookupInfos[CommandManager.ints[22]] = CommandManager.strings[CommandManager.ints[15]];
        CommandManager.lookupInfos[CommandManager.ints[32]] = CommandManager.strings[CommandManager.ints[17]];
        CommandManager.lookupInfos[CommandManager.ints[33]] = CommandManager.strings[CommandManager.ints[34]];
        CommandManager.lookupInfos[CommandManager.ints[16]] = CommandManager.strings[CommandManager.ints[33]];
        CommandManager.lookupInfos[CommandManager.ints[4]] = CommandManager.strings[CommandManager.ints[23]];
        CommandManager.lookupInfos[CommandManager.ints[26]] = CommandManager.strings[CommandManager.ints[12]];
        CommandManager.lookupInfos[CommandManager.ints[11]] = CommandManager.strings[CommandManager.ints[10]];
        CommandManager.lookupInfos[CommandManager.ints[5]] = CommandManager.strings[CommandManager.ints[32]];
        CommandManager.lookupInfos[CommandManager.ints[28]] = CommandManager.strings[CommandManager.ints[27]];
        CommandManager.lookupInfos[CommandManager.ints[7]] = CommandManager.strings[CommandManager.ints[25]];
        CommandManager.lookupInfos[CommandManager.ints[31]] = CommandManager.strings[CommandManager.ints[35]];
        CommandManager.lookupInfos[CommandManager.ints[14]] = CommandManager.strings[CommandManager.ints[9]];
        CommandManager.lookupInfos[CommandManager.ints[35]] = CommandManager.strings[CommandManager.ints[36]];
        CommandManager.lookupInfos[CommandManager.ints[24]] = CommandManager.strings[CommandManager.ints[37]];
        CommandManager.lookupInfos[CommandManager.ints[8]] = CommandManager.strings[CommandManager.ints[38]];
        CommandManager.lookupInfos[CommandManager.ints[30]] = CommandManager.strings[CommandManager.ints[39]];
        CommandManager.lookupInfos[CommandManager.ints[34]] = CommandManager.strings[CommandManager.ints[40]];
        CommandManager.lookupInfos[CommandManager.ints[0]] = CommandManager.strings[CommandManager.ints[41]];
        CommandManager.lookupInfos[CommandManager.ints[2]] = CommandManager.strings[CommandManager.ints[42]];
        CommandManager.lookupInfos[CommandManager.ints[3]] = CommandManager.strings[CommandManager.ints[43]];
        (CommandManager.classTable = new Class[CommandManager.ints[4]])[CommandManager.ints[2]] = CommandManager.class;
        CommandManager.classTable[CommandManager.ints[1]] = String.class;
        CommandManager.classTable[CommandManager.ints[3]] = PrintStream.class;
        CommandManager.classTable[CommandManager.ints[0]] = List.class;
    }

    /**
     * Tests the matched flag in runCommands, which only ever holds 0 or 1.
     */
    private static boolean isZero(int n) {
        return n == 0;
    }

    /**
     * The order of steps matters: the fresh list goes in before loadCommands adds instances to the
     * list it reads through getCommandsOf, and the default text strings[ints[0]] is set before any
     * command class is instantiated.
     */
    public CommandManager() {
        super();
        // Passes a new empty list through cell 0, the first call site linked for an instance, so
        // the very first construction also pays for linking the bootstrap handle in cell 1.
        setCommands(this, new ArrayList<>());
        setDefaultPrefix(this, CommandManager.strings[CommandManager.ints[0]]);
        // Hands the new instance to the one-argument call site in cell 3 before loadCommands runs,
        // so this has already happened even if loading throws.
        setInstance(this);
        // Runs last; an Error it lets through, such as a cached LinkageError, aborts the
        // constructor after the earlier steps have already taken effect.
        this.loadCommands();
    }

    /**
     * Callers turn a boolean into 1 or 0 before calling, so this is true exactly when that boolean
     * was true.
     */
    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Compares a marker length with one slot of ints inside bootstrap.
     */
    private static boolean equalInts(int n, int n2) {
        return n == n2;
    }

    /**
     * The array is sized by ints[44], and each slot is filled by one of three routines with
     * literal arguments. decodeXor has no catch, so an exception in it escapes the static
     * initializer and the class fails to initialize, whereas either decrypt routine prints the
     * trace and leaves null in its slot.
     */
    private static void initStrings() {
        CommandManager.strings = new String[CommandManager.ints[44]];
        CommandManager.strings[CommandManager.ints[0]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[1]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[2]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[3]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[4]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[5]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[6]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[7]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[8]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[11]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[13]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[14]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[16]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[18]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[20]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[19]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[22]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[24]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[26]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[28]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[21]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[30]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[29]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[31]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[15]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[17]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[34]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[33]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[23]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[12]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[10]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[32]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[27]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[25]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[35]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[9]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[36]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[37]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[38]] = decryptDesDefault("", "");
        CommandManager.strings[CommandManager.ints[39]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[40]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[41]] = decryptDes("", "");
        CommandManager.strings[CommandManager.ints[42]] = decodeXor("", "");
        CommandManager.strings[CommandManager.ints[43]] = decryptDesDefault("", "");
    }

    /**
     * Fills the command list. The Package of Command.class is passed to cell 30 to get its name,
     * and that name goes with Command.class to cell 29, which yields a Set of classes. The Set is
     * turned into a stream, passed through cell 33 with a Comparator built from
     * Class::getSimpleName, and consumed one class at a time, so the comparator fixes the order in
     * which instances are created and added.
     */
    private void loadCommands() {
        // The chain evaluates inside out: packageOf in cell 31, then packageName in cell 30, then
        // findSubtypes in cell 29, each linking only on its first call.
        Set<Class> classList = findSubtypes(packageName(packageOf(Command.class)), Command.class);
        // forEach runs only after stream (cell 34), comparing (cell 35) and sorted (cell 33) have
        // produced the stream it consumes.
        forEach(sorted(stream(classList), comparing((Function<Class, String>) Class::getSimpleName)),
                (Consumer<Class>) c -> {
            try {
                // newInstance returns Object, and the cast throws ClassCastException for a class
                // that is not a Command, which the catch below handles like any other construction
                // failure.
                Command command = (Command) newInstance(c);
                // The boolean from add is ignored, and the instance joins whatever list cell 38
                // returns for this manager.
                add(getCommandsOf(this), command);
            }
            catch (Exception ex) {
                // Only Exception is caught, so one failing class is reported and the stream moves
                // on to the next; an Error, such as a LinkageError rethrown by a wrapper, is not
                // caught and ends the whole forEach.
                printStackTrace(ex);
                // The message is built inside out: appendFirst runs first with strings[ints[5]],
                // then come the failing class's simple name, strings[ints[6]], the exception's
                // class name, strings[ints[7]] and the exception message, and the finished text is
                // printed to the stream from cell 41.
                println(systemOut(), toStringOf(appendSixth(appendFifth(appendFourth(appendThird(appendSecond
                        (appendFirst(new StringBuilder(), CommandManager.strings[CommandManager.ints[5]]), simpleName
                                (c)), CommandManager.strings[CommandManager.ints[6]]),
                        name(classOf(ex))), CommandManager.strings[CommandManager.ints[7]]), message(ex))));
            }
        });
    }

    /**
     * Returns what the (CommandManager)String call site in cell 4 yields for this instance; if
     * that cell failed to link, the same error is rethrown on every call.
     */
    public String getCmdPrefix() {
        return readCmdPrefix(this);
    }

    /**
     * Parses one input line and runs at most one command. The raw text goes through cell 7, then
     * cell 6 together with an int that cell 8 computes from the result of cell 9, then cell 5. If
     * the result of cell 11 contains strings[ints[1]], the name is element 0 of the split by
     * strings[ints[2]], and the arguments come from the text after the name, split by
     * strings[ints[3]]. Otherwise cell 13 gives the name from the whole text and the argument
     * array is empty.
     */
    public void runCommands(final String value) {
        final String input = trimText(substring(trimInput(value), length(cmdPrefixOf(this))));
        // Starts at 0 and becomes 1 only when a command has been executed; the isZero test at the
        // end reads it.
        int matched = CommandManager.ints[0];
        // The test is made on the result of cell 11, but the name and arguments below are cut from
        // input as it stands.
        final boolean contains = contains(lowerCaseInput(input), CommandManager.strings[CommandManager.ints[1]]);
        String s;
        if (isNonZero(contains ? 1 : 0)) {
            // Only element 0 is kept; a zero-length array returned here would throw
            // ArrayIndexOutOfBoundsException.
            s = split(input, CommandManager.strings[CommandManager.ints[2]])[CommandManager.ints[0]];
        }
        else {
            // Without the separator the whole input passes through cell 13 to give the name, and
            // no arguments are produced.
            s = trimCommandName(input);
        }
        final String commandName = s;
        String[] args;
        if (isNonZero(contains ? 1 : 0)) {
            // Cell 17 measures the name and cell 16 receives input with that int, so a name that
            // cell 17 measures as 4 passes 4; the remainder goes through cell 15 before it is
            // split by strings[ints[3]].
            args = splitArgs(trimArgs(substringFrom(input, lengthOf(commandName))), CommandManager.strings[CommandManager.ints[3]]);
        }
        else {
            // Size ints[0], which is 0, so commands always receive an array and never null.
            args = new String[CommandManager.ints[0]];
        }
        // The iterator is raw, so each element is cast to Command as it is read.
        final Iterator commandIterator = iterator(getCommands(this));
        while (isNonZero(hasNext(commandIterator) ? 1 : 0)) {
            final Command command = (Command) next(commandIterator);
            // The command side passes through cell 24 and then cell 23, the input side through
            // cell 26 and then cell 25, and cell 22 compares the two results.
            if (isNonZero(equals(lowerCase(commandNameOf(command)), lowerCaseArg(lowerCaseCommandName(commandName))) ? 1 : 0)) {
                // The whole input, name included, is passed along with the argument array.
                execute(command, input, args);
                matched = CommandManager.ints[1];
                // The break stops at the first match, so a later command whose name also compares
                // equal is never run.
                break;
            }
        }
        // Matched is still 0 here only when the list was empty or no name compared equal.
        if (isZero(matched)) {
            // Passes the fixed text strings[ints[4]] to cell 28; the unmatched name itself is not
            // part of the call.
            logUnknown(CommandManager.strings[CommandManager.ints[4]]);
        }
    }

    // Base64-decodes the text, then XORs it with the repeating key.
    private static String decodeXor(String encodedText, String key) {
        // The decoded bytes are read back as UTF-8, so the XOR below works on chars rather than on
        // raw bytes.
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decryptedText = new StringBuilder();
        char[] keyArray = key.toCharArray();
        // offset and i both start at ints[0], which is 0, and advance together on every pass.
        int offset = ints[0];
        char[] charArray = encodedText.toCharArray();
        int length = charArray.length;
        int i = ints[0];
        while (lessThan(i, length)) {
            char ch = charArray[i];
            // The key repeats: with a 3-char key, chars 0, 1 and 2 use key chars 0, 1 and 2, and
            // char 3 wraps back to key char 0 because 3 % 3 is 0.
            decryptedText.append((char) (ch ^ keyArray[offset % keyArray.length]));
            ++offset;
            ++i;
        }
        // String.valueOf on a StringBuilder returns its current contents as a new String.
        return String.valueOf(decryptedText);
    }

    /**
     * Builds a DES key from the digest of the key text's UTF-8 bytes, Base64-decodes the input,
     * decrypts it in one call and reads the result as UTF-8. Any exception is printed and turned
     * into a null result, which initStrings stores as it is.
     */
    private static String decryptDes(String encryptedText, String keyString) {
        try {
            // Arrays.copyOf keeps the first ints[8] bytes of the digest, padding with zero bytes
            // if the digest is shorter, since a DES key is 8 bytes long.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(keyString.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher is set up to decrypt.
            cipher.init(ints[2], key);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            // doFinal processes all the decoded bytes at once, so they must form complete cipher
            // blocks or the call throws and the method returns null.
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // The trace goes to standard error and control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same decode and decrypt steps as decryptDes, but the whole digest becomes the
     * key with no truncation, so the digest length has to suit the cipher named on these lines.
     */
    private static String decryptDesDefault(String encryptedText, String keyString) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // As in decryptDes, mode 2 selects decryption.
            cipher.init(ints[2], key);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // After printing the trace the method returns null, so initStrings stores null in that
            // slot.
            e.printStackTrace();
        }
        return null;
    }

    // Resolves the encoded member reference of an indexed call site into a constant call site.
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        // Any exception in the steps below, from a bad index or an unknown class to a failed
        // lookup, is printed and becomes a null call site, which Linkage.site then rejects with a
        // ClassCastException wrapped in BootstrapMethodError.
        try {
            // The name argument is the call-site number, parsed as an integer; the entry is split
            // on strings[ints[8]] into owner class name, member name, type information and a
            // marker.
            final String[] split = CommandManager.lookupInfos[Integer.parseInt(s)].split(CommandManager.strings[CommandManager.ints[8]]);
            // The owner class is loaded by name with Class.forName, which also initializes it.
            final Class<?> forName = Class.forName(split[CommandManager.ints[0]]);
            final String targetMethod = split[CommandManager.ints[1]];
            MethodHandle methodHandle = null;
            // Only the length of the fourth part matters, not its content: 0 to 2 selects a method
            // and 3 or more a field.
            final int length = split[CommandManager.ints[3]].length();
            // ints[2] is 2, so lengths 0, 1 and 2 take this branch and the third part is read as a
            // method descriptor.
            if (lessOrEqual(length, CommandManager.ints[2])) {
                // Types named in the descriptor are resolved with this class's loader; for example
                // "(Ljava/lang/String;)V" becomes (String)void.
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(split[CommandManager.ints[2]], CommandManager.class.getClassLoader());
                // A length of exactly 2 gives an instance method, whose handle takes the receiver
                // as its first parameter; lengths 0 and 1 fall through to findStatic.
                if (equalInts(length, CommandManager.ints[2])) {
                    methodHandle = lookup.findVirtual(forName, targetMethod, fromMethodDescriptorString);
                }
                else {
                    methodHandle = lookup.findStatic(forName, targetMethod, fromMethodDescriptorString);
                }
            }
            else {
                // For fields the third part is an index into classTable; for example "1" gives
                // String.class as the field type.
                final Class<?> clazz = CommandManager.classTable[Integer.parseInt(split[CommandManager.ints[2]])];
                // Length 3 gives an instance getter, 4 a static getter, 5 an instance setter, and
                // 6 or more a static setter.
                if (equalInts(length, CommandManager.ints[3])) {
                    methodHandle = lookup.findGetter(forName, targetMethod, clazz);
                }
                else if (equalInts(length, CommandManager.ints[4])) {
                    methodHandle = lookup.findStaticGetter(forName, targetMethod, clazz);
                }
                else if (equalInts(length, CommandManager.ints[5])) {
                    methodHandle = lookup.findSetter(forName, targetMethod, clazz);
                }
                else {
                    methodHandle = lookup.findStaticSetter(forName, targetMethod, clazz);
                }
            }
            // A ConstantCallSite never changes its target, so each wrapper keeps using the first
            // handle resolved for it.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Returning null rather than throwing leaves the rejection to Linkage.site.
            return null;
        }
    }

    /**
     * Delegates to cell 53, whose type matches cell 2 used by the constructor; the two cells are
     * linked independently of each other.
     */
    public void setCmdPrefix(String prefix) {
        setCmdPrefixValue(this, prefix);
    }

    /**
     * Template for every wrapper below: read this method's fixed cell; if it is empty, link a call
     * site through bootstrapHandle and Linkage.site with a fresh lookup, a name and the expected
     * MethodType, and cache it; then fetch the cached site and call its target with invokeExact.
     * Each wrapper has its own cell number, because a cached site of another type would make
     * invokeExact throw WrongMethodTypeException.
     */
    private static void setCommands(final CommandManager commandManager, final List list) {
        // A volatile read of the cell; once a link has succeeded, this read and the call are the
        // whole cost.
        Linkage linkage = Linkage.cells.get(0);
        // Two threads may both see null and both link; keep stores only the first result, and both
        // threads continue with that one.
        if (linkage == null) {
            try {
                // The lookup is this class's own, so bootstrap resolves members with
                // CommandManager's access rights.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        setCommandsType()), null);
            } catch (LinkageError e) {
                // A LinkageError, including the BootstrapMethodError thrown by Linkage.site, is
                // cached so every later call rethrows the same error without trying to link again.
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // get throws the cached error if linking failed, and the Throwable catch below passes
            // it on unchanged.
            CallSite callSite = (CallSite) linkage.get();
            // invokeExact requires the argument and return types here to match the site's type
            // exactly, which Linkage.site checked at link time; for this cell that is
            // (CommandManager,List)void.
            callSite.getTarget().invokeExact(commandManager, list);
        } catch (Throwable t) {
            // pass rethrows any Throwable from the target, checked or not, without wrapping it;
            // the throw keyword is there only to satisfy the compiler, since pass never returns.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method itself, found as a static method of this
     * class with the type from bootstrapType; each wrapper's first link goes through here.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic reports problems as ReflectiveOperationException, which failure turns
                // into the matching LinkageError so it can be cached like any other link failure.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The (Lookup, String, MethodType)CallSite shape that bootstrap declares; findStatic needs
     * this type exactly.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The exact type cell 0 is linked against.
     */
    private static MethodType setCommandsType() {
        return MethodType.methodType(Void.TYPE, CommandManager.class, List.class);
    }

    /**
     * Cell 2, (CommandManager,String)void; the constructor calls it once per instance with
     * strings[ints[0]].
     */
    private static void setDefaultPrefix(final CommandManager commandManager, final String s) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        cmdPrefixSetterType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(commandManager, s);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 2 and 53, which are still linked separately.
     */
    private static MethodType cmdPrefixSetterType() {
        return MethodType.methodType(Void.TYPE, CommandManager.class, String.class);
    }

    /**
     * Cell 3, (CommandManager)void; the constructor passes the new instance before any command is
     * loaded.
     */
    private static void setInstance(final CommandManager commandManager) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        instanceSetterType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(commandManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType instanceSetterType() {
        return MethodType.methodType(Void.TYPE, CommandManager.class);
    }

    /**
     * Cell 4, (CommandManager)String; getCmdPrefix is its only caller.
     */
    private static String readCmdPrefix(final CommandManager commandManager) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        getPrefixType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(commandManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 4 and 9, each with its own call site.
     */
    private static MethodType getPrefixType() {
        return MethodType.methodType(String.class, CommandManager.class);
    }

    /**
     * Cell 5, (String)String; runCommands applies it last when building the input text.
     */
    private static String trimText(String value) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 5, 7, 11, 13, 15, 23, 25 and 26; each still gets its own call site, since
     * the type alone does not decide which member a cell links.
     */
    private static MethodType stringToStringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Cell 6, (String,int)String; receives the text from cell 7 and the int from cell 8.
     */
    private static String substring(String value, int begIndex) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        substringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value, begIndex);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 6 and 16.
     */
    private static MethodType substringType() {
        return MethodType.methodType(String.class, String.class, int.class);
    }

    /**
     * Cell 7, (String)String; the first step applied to the raw input in runCommands.
     */
    private static String trimInput(String value) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8, (String)int; measures the result of cell 9 to give the int runCommands passes to
     * cell 6.
     */
    private static int length(String value) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lengthType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (int) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 8 and 17.
     */
    private static MethodType lengthType() {
        return MethodType.methodType(int.class, String.class);
    }

    /**
     * Cell 9, (CommandManager)String, the same type as cell 4 but its own call site; its result is
     * measured by cell 8 in runCommands.
     */
    private static String cmdPrefixOf(CommandManager commandManager) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        getPrefixType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(commandManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10, (String,CharSequence)boolean; decides in runCommands whether the input is split
     * into a name and arguments.
     */
    private static boolean contains(String value, CharSequence sequence) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        containsType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (boolean) callSite.getTarget().invokeExact(value, sequence);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * The second parameter is CharSequence, so a String from strings fits without conversion.
     */
    private static MethodType containsType() {
        return MethodType.methodType(Boolean.TYPE, String.class, CharSequence.class);
    }

    /**
     * Cell 11, (String)String; its result is used only for the test in cell 10, not for splitting.
     */
    private static String lowerCaseInput(String value) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12, (String,String)String[]; runCommands keeps element 0 as the command name.
     */
    private static String[] split(String value, String regex) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        splitType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String[]) callSite.getTarget().invokeExact(value, regex);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 12 and 14.
     */
    private static MethodType splitType() {
        return MethodType.methodType(String[].class, String.class, String.class);
    }

    /**
     * Cell 13, (String)String; gives the command name when the separator test in runCommands
     * fails.
     */
    private static String trimCommandName(String value) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14; its array is handed unchanged to the matched command as the arguments.
     */
    private static String[] splitArgs(String value, String regex) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        splitType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String[]) callSite.getTarget().invokeExact(value, regex);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 15, (String)String; applied to the text after the name before it is split.
     */
    private static String trimArgs(String value) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 16, (String,int)String; receives input and the int that cell 17 gives for the command
     * name.
     */
    private static String substringFrom(String value, int begIndex) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        substringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value, begIndex);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 17, (String)int, applied to the command name.
     */
    private static int lengthOf(String value) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        lengthType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (int) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 18, (List)Iterator; the returned iterator is raw, which is why runCommands casts each
     * element.
     */
    private static Iterator iterator(List value) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        iteratorType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(18, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Iterator) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType iteratorType() {
        return MethodType.methodType(Iterator.class, List.class);
    }

    /**
     * Cell 19, (CommandManager)List; runCommands walks the list this returns.
     */
    private static List getCommands(CommandManager value) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        getCommandsType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(19, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (List) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 19 and 38, which link separately.
     */
    private static MethodType getCommandsType() {
        return MethodType.methodType(List.class, CommandManager.class);
    }

    /**
     * Cell 20, (Iterator)boolean; the loop condition in runCommands.
     */
    private static boolean hasNext(Iterator value) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        hasNextType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(20, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (boolean) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType hasNextType() {
        return MethodType.methodType(Boolean.TYPE, Iterator.class);
    }

    /**
     * Cell 21, (Iterator)Object; the caller casts the result to Command, so an element of another
     * type throws ClassCastException there.
     */
    private static Object next(Iterator value) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        nextType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(21, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Object) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType nextType() {
        return MethodType.methodType(Object.class, Iterator.class);
    }

    /**
     * Cell 22, (String,String)boolean; the single comparison that decides whether a command runs.
     */
    private static boolean equals(String s1, String s2) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        equalsType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(22, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (boolean) callSite.getTarget().invokeExact(s1, s2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType equalsType() {
        return MethodType.methodType(Boolean.TYPE, String.class, String.class);
    }

    /**
     * Cell 23, (String)String; applied to the name read from each command.
     */
    private static String lowerCase(String value) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(23, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 24, (Command)String; reads the value compared against the input name.
     */
    private static String commandNameOf(Command value) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        commandNameType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(24, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType commandNameType() {
        return MethodType.methodType(String.class, Command.class);
    }

    /**
     * Cell 25, the outer step on the input side of the comparison, applied to the result of cell
     * 26.
     */
    private static String lowerCaseArg(String value) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(25, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 26, the inner step on the input side, applied to the parsed name before cell 25.
     */
    private static String lowerCaseCommandName(String value) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringToStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(26, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 27, (Command,String,String[])void; anything the command throws, checked or not, leaves
     * runCommands unchanged through Linkage.pass.
     */
    private static void execute(Command command, String value, String[] args) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        executeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(27, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(command, value, args);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType executeType() {
        return MethodType.methodType(Void.TYPE, Command.class, String.class, String[].class);
    }

    /**
     * Cell 28, (String)void; called only when no command matched.
     */
    private static void logUnknown(String value) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        logType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(28, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType logType() {
        return MethodType.methodType(Void.TYPE, String.class);
    }

    /**
     * Cell 29, (String,Class)Set; loadCommands gives it a package name and Command.class and
     * orders whatever classes come back.
     */
    private static Set findSubtypes(String value, Class type) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        subtypesType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(29, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Set) callSite.getTarget().invokeExact(value, type);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType subtypesType() {
        return MethodType.methodType(Set.class, String.class, Class.class);
    }

    /**
     * Cell 30, (Package)String; turns the Package from cell 31 into the text that cell 29 takes.
     */
    private static String packageName(Package value) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        packageNameType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(30, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType packageNameType() {
        return MethodType.methodType(String.class, Package.class);
    }

    /**
     * Cell 31, (Class)Package; loadCommands applies it to Command.class.
     */
    private static Package packageOf(Class value) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        packageType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(31, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Package) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType packageType() {
        return MethodType.methodType(Package.class, Class.class);
    }

    /**
     * Cell 32, (Stream,Consumer)void; drives the per-class lambda of loadCommands, so an Error
     * escaping that lambda leaves through here.
     */
    private static void forEach(Stream value, Consumer consumer) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        forEachType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(32, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(value, consumer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType forEachType() {
        return MethodType.methodType(Void.TYPE, Stream.class, Consumer.class);
    }

    /**
     * Cell 33, (Stream,Comparator)Stream; the Comparator from cell 35 decides the order in which
     * classes are instantiated.
     */
    private static Stream sorted(Stream value, Comparator comparator) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        sortedType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(33, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Stream) callSite.getTarget().invokeExact(value, comparator);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType sortedType() {
        return MethodType.methodType(Stream.class, Stream.class, Comparator.class);
    }

    /**
     * Cell 34, (Set)Stream; applied to the Set from cell 29.
     */
    private static Stream stream(Set value) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        streamType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(34, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Stream) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType streamType() {
        return MethodType.methodType(Stream.class, Set.class);
    }

    /**
     * Cell 35, (Function)Comparator; loadCommands passes a Function mapping each class to its
     * simple name.
     */
    private static Comparator comparing(Function value) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        comparatorType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(35, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Comparator) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType comparatorType() {
        return MethodType.methodType(Comparator.class, Function.class);
    }

    /**
     * Cell 36, (Class)Object; any exception raised while creating the instance reaches the catch
     * in loadCommands through Linkage.pass.
     */
    private static Object newInstance(Class value) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        newInstanceType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(36, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Object) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType newInstanceType() {
        return MethodType.methodType(Object.class, Class.class);
    }

    /**
     * Cell 37, (List,Object)boolean; loadCommands ignores the returned boolean.
     */
    private static boolean add(List list, Object value) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        addType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(37, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (boolean) callSite.getTarget().invokeExact(list, value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType addType() {
        return MethodType.methodType(Boolean.TYPE, List.class, Object.class);
    }

    /**
     * Cell 38, the same type as cell 19 but linked separately; loadCommands adds each new instance
     * to the list it returns.
     */
    private static List getCommandsOf(final CommandManager commandManager) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        getCommandsType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(38, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (List) callSite.getTarget().invokeExact(commandManager);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 39, (Exception)void; the first call in the failure path of loadCommands.
     */
    private static void printStackTrace(Exception value) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        printStackTraceType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(39, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType printStackTraceType() {
        return MethodType.methodType(Void.TYPE, Exception.class);
    }

    /**
     * Cell 40, (PrintStream,String)void; prints the assembled failure message to the stream from
     * cell 41.
     */
    private static void println(final PrintStream printStream, final String s) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        printlnType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(40, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(printStream, s);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType printlnType() {
        return MethodType.methodType(Void.TYPE, PrintStream.class, String.class);
    }

    /**
     * Cell 41, ()PrintStream, the only call-site wrapper that takes no arguments, so invokeExact
     * is called with none.
     */
    private static PrintStream systemOut() {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        systemOutType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(41, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (PrintStream) callSite.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType systemOutType() {
        return MethodType.methodType(PrintStream.class);
    }

    /**
     * Cell 42, (StringBuilder)String; the final step that turns the assembled message into text.
     */
    private static String toStringOf(StringBuilder value) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        toStringType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(42, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType toStringType() {
        return MethodType.methodType(String.class, StringBuilder.class);
    }

    /**
     * Cell 43, the sixth and last append, receiving the exception message from cell 52; cells 43
     * to 48 share one type but are distinct sites, and because loadCommands nests the calls, cell
     * 48 runs first and this one last.
     */
    private static StringBuilder appendSixth(StringBuilder value, String s1) {
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(43, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (StringBuilder) callSite.getTarget().invokeExact(value, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 43 to 48.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, StringBuilder.class, String.class);
    }

    /**
     * Cell 44, the fifth append; receives strings[ints[7]].
     */
    private static StringBuilder appendFifth(StringBuilder value, String s1) {
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(44, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (StringBuilder) callSite.getTarget().invokeExact(value, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 45, the fourth append; receives the exception's class name from cells 51 and 50.
     */
    private static StringBuilder appendFourth(StringBuilder value, String s1) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(45, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (StringBuilder) callSite.getTarget().invokeExact(value, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 46, the third append; receives strings[ints[6]].
     */
    private static StringBuilder appendThird(StringBuilder value, String s1) {
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(46, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (StringBuilder) callSite.getTarget().invokeExact(value, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 47, the second append; receives the failing class's name from cell 49.
     */
    private static StringBuilder appendSecond(StringBuilder value, String s1) {
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(47, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (StringBuilder) callSite.getTarget().invokeExact(value, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 48, the first append, onto a new empty StringBuilder with strings[ints[5]].
     */
    private static StringBuilder appendFirst(StringBuilder value, String s1) {
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(48, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (StringBuilder) callSite.getTarget().invokeExact(value, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 49, (Class)String; applied to the class that failed to load.
     */
    private static String simpleName(Class value) {
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        classNameType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(49, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Shared by cells 49 and 50.
     */
    private static MethodType classNameType() {
        return MethodType.methodType(String.class, Class.class);
    }

    /**
     * Cell 50, the same type as cell 49 but a separate site; applied to the class of the caught
     * exception.
     */
    private static String name(Class value) {
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        classNameType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(50, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 51, (Object)Class; takes the caught exception.
     */
    private static Class classOf(Object value) {
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        classOfType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(51, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (Class) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType classOfType() {
        return MethodType.methodType(Class.class, Object.class);
    }

    /**
     * Cell 52, (Exception)String; its result is the last piece appended to the failure message.
     */
    private static String message(Exception value) {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        messageType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(52, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType messageType() {
        return MethodType.methodType(String.class, Exception.class);
    }

    /**
     * Cell 53, (CommandManager,String)void; setCmdPrefix is its only caller.
     */
    private static void setCmdPrefixValue(CommandManager commandManager, String s1) {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        cmdPrefixSetterType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(53, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact(commandManager, s1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Per-cell cache of a linked call site, or of the error that linking it raised.
    private static final class Linkage {
        /**
         * There are 54 cells, one for each index 0 to 53 used by the wrappers; a new wrapper needs
         * a fresh index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(54);
        /**
         * The wrappers always set exactly one of the two fields: value holds a CallSite or
         * MethodHandle, or error holds the link failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever the cell holds after the attempt, which may be another thread's earlier
         * result rather than the one passed in.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so the first stored result, success or
            // failure, stays for as long as the class is loaded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same error object on each call, so a failed link fails every later call in
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and checks its result the way the
         * JVM checks an invokedynamic bootstrap result: it must be a CallSite whose target has
         * exactly the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // A null from bootstrap also fails this test, so bootstrap's catch-and-return-null
                // ends up here.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                // Errors pass through without wrapping, so a LinkageError raised during bootstrap
                // keeps its own type.
                throw error;
            } catch (Throwable thrown) {
                // The ClassCastException and WrongMethodTypeException above, and any other
                // exception, become a BootstrapMethodError, which is a LinkageError the wrappers
                // catch and cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception from findStatic into a LinkageError. A LinkageError
         * cause is returned as it is; otherwise IncompatibleClassChangeError is the default,
         * replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
         * exception type. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    result = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(cause.getMessage());
                }

                // Keeps the cause chain: the exception's own cause if it has one, otherwise the
                // exception itself.
                return (LinkageError) result.initCause(cause.getCause() == null ? cause : cause.getCause());
            }
        }

        /**
         * Throws any Throwable, checked or not, without the compiler asking for a throws clause,
         * because the cast to the erased T is not checked at run time; the RuntimeException return
         * type only lets callers write throw pass(t), and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}

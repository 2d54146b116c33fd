/*
 * Keeps the user's registration details and license key in a per-edition file in the home
 * directory, loading it on construction and rewriting it through save. The file holds a fixed text
 * header, then each field as a length-prefixed byte string with every byte XORed, with a block of
 * random doubles before each field and after the last, and a closing marker. isRegistered needs
 * the key to pass validateKey's check-digit and cross-position rules and to equal expectedKey.
 * attach shows a three-way prompt that leads to the registration or key-entry dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public final class RegistrationStore extends Plugin {
    
    /**
     * The name is a fixed prefix, the edition code and ".dat", so each edition reads and writes
     * its own file.
     */
    private File dataFile = new File(
        System.getProperty("user.home"), 
        (new StringBuffer(".cxpg6")
            .append(ProductInfo.getEditionCode()).append(".dat")).toString());
    
    public String name        = "";
    public String company     = "";
    public String city        = "";
    public String state       = "";
    public String zip         = "";
    public String country     = "";
    public String phone       = "";
    public String email       = "";
    public String key         = "";
    /**
     * Persisted alongside key; isRegistered requires the two to be equal.
     */
    public String expectedKey = "";
    /** Street and fax of the online form; kept for the session only, the file holds neither. */
    public String address     = "";
    public String fax         = "";
            
     
    public RegistrationStore() {
        // Fields are read in exactly the order save writes them, each preceded by a padding block
        // and the last followed by one; changing the order in either method breaks loading of
        // existing files.
        try {
            if (dataFile.exists()) {
                DataInputStream in = new DataInputStream(new FileInputStream(dataFile));
                int ln;
                int pos = 0;
                byte buf[] = new byte[ln = "% XPAGE $ SET %     ".length()];
                // Loops because read may return fewer bytes than asked.
                while (pos < ln) {
                    int read = in.read(buf, pos, ln - pos);
                    pos += read;
                }
                String deflt = new String(buf);
                // A file whose header differs leaves every field empty and is not rewritten.
                if (deflt.equals("% XPAGE $ SET %     ")) {
                    skipRandomPadding(in);
                    name = readEncrypted(in);
                    skipRandomPadding(in);
                    company = readEncrypted(in);
                    skipRandomPadding(in);
                    city = readEncrypted(in);
                    skipRandomPadding(in);
                    state = readEncrypted(in);
                    skipRandomPadding(in);
                    zip = readEncrypted(in);
                    skipRandomPadding(in);
                    country = readEncrypted(in);
                    skipRandomPadding(in);
                    phone = readEncrypted(in);
                    skipRandomPadding(in);
                    email = readEncrypted(in);
                    skipRandomPadding(in);
                    key = readEncrypted(in);
                    skipRandomPadding(in);
                    expectedKey = readEncrypted(in);
                    skipRandomPadding(in);
                }
                in.close();
            }
            else {
                // No file yet, so one is written holding the empty defaults.
                save();
            }
        }
        catch (Exception e) {
            // Any read error, including a truncated file, leaves all ten persisted fields empty
            // rather than partly filled; address and fax are not touched.
            name        = "";
            company     = "";
            city        = "";
            state       = "";
            zip         = "";
            country     = "";
            phone       = "";
            email       = "";
            key         = "";
            expectedKey = "";
        }           
    }
    
    public final int getOrder() {
        return 1;
    }
    
    public final String getDescription() {
        return null;
    }
    
    /**
     * Write failures are printed and swallowed, so callers cannot tell whether the file was
     * updated.
     */
    public final void save() {
        try {
            char dataToSave[] = "% XPAGE $ SET %     ".toCharArray();
            DataOutputStream out = new DataOutputStream(new FileOutputStream(dataFile));
            // Header bytes use the platform default charset, matching the constructor's decode.
            out.write(new String(dataToSave).getBytes());
            writeRandomPadding(out);
            writeEncrypted(out, name);
            writeRandomPadding(out);
            writeEncrypted(out, company);
            writeRandomPadding(out);
            writeEncrypted(out, city);
            writeRandomPadding(out);
            writeEncrypted(out, state);
            writeRandomPadding(out);
            writeEncrypted(out, zip);
            writeRandomPadding(out);
            writeEncrypted(out, country);
            writeRandomPadding(out);
            writeEncrypted(out, phone);
            writeRandomPadding(out);
            writeEncrypted(out, email);
            writeRandomPadding(out);
            writeEncrypted(out, key);
            writeRandomPadding(out);
            writeEncrypted(out, expectedKey);
            writeRandomPadding(out);
            // The closing marker is never read back; loading stops after the last padding block.
            for (int i = 0; i < EOF.length; i++)
                out.write(EOF[i]);

            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    // Filler between fields: a random count followed by that many random doubles.
    private static void writeRandomPadding(DataOutput out) throws IOException {
        // count is 0 to 1000 after rounding, and each block takes 8 bytes for the count plus 8 per
        // double: a count of 3 takes 32 bytes.
        long count;
        out.writeLong(count = Math.round(Math.random() * 1000D));
        for (long c = 0L; c < count; c++)
          out.writeDouble(Math.random() * Double.MAX_VALUE);
        
    }
    
    private static void skipRandomPadding(DataInput in) throws IOException {
        // Must be called wherever writeRandomPadding was, or the next length prefix is read from
        // the middle of the filler.
        long count = in.readLong();
        for (long c = 0L; c < count; c++)
          in.readDouble();
        
    }
    
    // Length-prefixed string with every byte XORed with 0xff.
    private static void writeEncrypted(DataOutput out, String text)
        throws IOException {
        // The prefix counts bytes in the platform default charset, not characters; an empty string
        // writes only a zero length.
        byte bytes[] = text.getBytes();
        out.writeInt(bytes.length);
        for (int i = 0; i < bytes.length; i++)
            out.writeByte(bytes[i] ^ 0xff);

    }
    
    /**
     * Reverses writeEncrypted: XORing each byte with 0xff a second time restores it, then the
     * bytes are decoded with the default charset. A negative length makes the allocation throw,
     * which the constructor's catch turns into empty fields.
     */
    private static String readEncrypted(DataInputStream in) throws IOException {
        int pos = 0;
        int size;
        byte buf[] = new byte[size = in.readInt()];
        while (pos < size) {
            int read = in.read(buf, pos, size - pos);
            pos += read;
        }
        for (int i = 0; i < size; i++)
            buf[i] = (byte)(buf[i] ^ 0xff);

        String result = new String(buf);
        return result;
    }

    
    /**
     * Eight-character marker written after the last field; write(int) emits each char as one byte.
     */
    private static char EOF[] = {
      ' ', '%', ' ', 'E', 'O', 'F', ' ', '%'
    };

    /**
     * Both conditions must hold, so a key that passes validation but differs from expectedKey
     * counts as unregistered.
     */
    public final boolean isRegistered() {
        return validateKey(key) && key.equals(expectedKey);            
    }       
    
    /**
     * Returns whatever the prompt returns, with the window as the dialog parent.
     */
    public final boolean attach(Window window) {
        return showRegistrationPrompt((Component)window);
    }

    
    /**
     * Button 0 opens the registration dialog and returns true. Button 1 opens key entry and
     * returns true only if the store is still unregistered when show returns. Cancel or closing
     * the prompt returns false. In the special edition every "#" in the message is replaced by the
     * product name.
     */
    private boolean showRegistrationPrompt(Component parent) {
        String options[] = {
            OldRegisterNames.strings[2],
            OldRegisterNames.strings[3],
            OldRegisterNames.strings[4]
        };
        int result = JOptionPane.showOptionDialog(parent,
            ProductInfo.isSpecialEdition() 
                ? OldRegisterNames.strings[31].replaceAll("#", ProductInfo.getName())
                : OldRegisterNames.strings[1],
            OldRegisterNames.strings[0],
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            options,
            options[0]);
        switch (result) {
            case 0: // '\0'
                RegistrationDialog3.getInstance(this).show();
                return true;
               
            case 1: // '\001'
                KeyEntryDialog.getInstance(this).show();
                return isRegistered() ? false : true;
            
            default:
                return false;
        }
    }

    /**
     * Returns the license key, not the name field.
     */
    public final String getName() {
        return key;
    }


    // Key layout: prefix "CXS-" or "CXP-", a check digit, then nine characters
    // decoded through the substitution table selected by the check digit.
    public final boolean validateKey(String s) {
        // Fourteen characters: four of prefix, the check digit at index 4, and nine coded
        // characters at indices 5 to 13.
        if (s == null || s.length() != 14)
          return false;
        if (!s.startsWith("CXS-") && !s.startsWith("CXP-"))
          return false;
        try {
            int keyNumbers[] = new int[10];
            // A non-digit here throws NumberFormatException, caught below as false, so only 0 to 9
            // reach the switch.
            keyNumbers[0] = Byte.parseByte((new StringBuffer()).append(s.charAt(4)).toString());
            List possibleValues = null;
            switch (keyNumbers[0]) {
                case 0: // '\0'
                    possibleValues = Arrays.asList(new String[] {
                    "A", "1", "3", "0", "B", "C", "2", "4", "5", "9"
                });
                break;

            case 1: // '\001'
                possibleValues = Arrays.asList(new String[] {
                    "9", "8", "A", "6", "5", "E", "F", "3", "2", "4"
                });
                break;

            case 2: // '\002'
                possibleValues = Arrays.asList(new String[] {
                    "B", "C", "D", "2", "4", "3", "A", "5", "8", "6"
                });
                break;

            case 3: // '\003'
                possibleValues = Arrays.asList(new String[] {
                    "5", "6", "8", "B", "C", "1", "A", "4", "9", "F"
                });
                break;

            case 4: // '\004'
                possibleValues = Arrays.asList(new String[] {
                    "F", "2", "A", "3", "6", "C", "D", "1", "9", "7"
                });
                break;

            case 5: // '\005'
                possibleValues = Arrays.asList(new String[] {
                    "7", "6", "A", "1", "2", "3", "4", "5", "B", "9"
                });
                break;

            case 6: // '\006'
                possibleValues = Arrays.asList(new String[] {
                    "8", "C", "3", "6", "5", "A", "D", "E", "B", "F"
                });
                break;

            case 7: // '\007'
                possibleValues = Arrays.asList(new String[] {
                    "A", "8", "C", "2", "E", "1", "7", "9", "0", "F"
                });
                break;

            case 8: // '\b'
                possibleValues = Arrays.asList(new String[] {
                    "4", "3", "C", "1", "2", "7", "8", "9", "A", "B"
                });
                break;

            case 9: // '\t'
                possibleValues = Arrays.asList(new String[] {
                    "1", "0", "4", "3", "B", "8", "C", "A", "2", "F"
                });
                break;

            default:
                return false;
            }
            // c runs 1 to 9 alongside p. Each character's index in the chosen table becomes its
            // value 0 to 9, and a character missing from the table fails the key. Odd c weigh 1
            // and even c weigh 2, and the digits of each product are summed, Luhn-style: a value 7
            // at c = 2 adds digitSum(14) = 5.
            int verifierValue = 0;
            int p = 5;
            for (int c = 1; p <= 13; p++) {
                keyNumbers[c] = (byte) possibleValues.indexOf((new StringBuffer()).append(s.charAt(p)).toString());
                if (keyNumbers[c] < 0)
                    return false;
                verifierValue += digitSum(keyNumbers[c] * (c % 2 != 0 ? 1 : 2));
                c++;
            }

            // The check value is ten minus the sum's last digit, with 10 folded to 0: a sum of 23
            // gives 7 and a sum of 30 gives 0. It must equal the digit at index 4.
            String tmp = (new StringBuffer()).append(verifierValue).toString();
            if ((verifierValue = 10 - Byte.parseByte(tmp.substring(tmp.length() - 1))) == 10)
                verifierValue = 0;
            if (keyNumbers[0] != verifierValue)
                return false;
            
            // The remaining tests tie decoded values to one another, and each must hold for the
            // key to pass.
            if ((verifierValue = keyNumbers[2] + keyNumbers[3] + keyNumbers[7]) != 11 && verifierValue != 13)
                return false;

            if (keyNumbers[1] - keyNumbers[9] != keyNumbers[5])
                return false;
            if ((verifierValue = keyNumbers[6] + keyNumbers[8]) > keyNumbers[4])
                return false;

            if (keyNumbers[4] != keyNumbers[5] * 2)
                return false;
            
            return true;
        }
        catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Adds decimal digits by repeated division; zero or negative input gives 0. Inputs here are 0
     * to 18, so 18 gives 9.
     */
    private static int digitSum(int value) {
        int sum = 0;
        for (; value > 0; value /= 10)
			sum += value % 10;
        
        return sum;
    }

}

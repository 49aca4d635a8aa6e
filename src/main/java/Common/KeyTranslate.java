/*
 * Turns a key code into a digit character using the keyboard layout stored in the settings, which
 * is read once at construction. Digits and code 8 pass straight through, and codes 1 to 12 go to
 * AboutCanvas.convert2key. Any other code is looked up in the chosen layout array, where position
 * n stands for digit n.
 */
package Common;

public class KeyTranslate {
    private int keyboardChoice = 0;

    private SystemRecord systemRecord = new SystemRecord();
    private AboutCanvas aboutCanvas = new AboutCanvas();

    private int[] digitKeys = new int[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    private int[] keyboardLayoutA = new int[] {'p', 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o'};

    private int[] keyboardLayoutB = new int[] {' ', 'e', 't', 'u', 'd', 'g', 'j', 'c', 'b', 'm'};

    private int[] keyboardLayoutC = new int[] {'m', 'r', 't', 'y', 'f', 'g', 'h', 'v', 'b', 'n'};

    private int[] keyboardLayoutD = new int[] {'0', 'w', 'e', 'r', 's', 'd', 'f', 'z', 'x', 'c'};

    public KeyTranslate() {
        keyboardChoice = systemRecord.getKeyboardChoice();
    }

    /**
     * For example, with layout choice 1 the key 'w' is found at index 2 of keyboardLayoutA, so it
     * returns '2'. A key that is not in the layout comes back unchanged.
     */
    public int getNumericKey(int keyin) {

        if (keyin == 8) {
            return keyin;
        }

        int[] keyboardLayout = digitKeys;

        if (keyin >= '0' && keyin <= '9') {
            return keyin;
        }

        if (keyin > 0 && keyin <= 12 || keyin == 8) return aboutCanvas.convert2key(keyin);



        // Choice 0, or any value not listed, keeps digitKeys, so letters pass through
        // untranslated.
        switch (keyboardChoice) {
            case 1:
                keyboardLayout = keyboardLayoutA;
                break;
            case 2:
                keyboardLayout = keyboardLayoutB;
                break;
            case 3:
                keyboardLayout = keyboardLayoutC;
                break;
            case 4:
                keyboardLayout = keyboardLayoutD;
                break;
        }

        for (int n = 0; n < 10; n++) {
            if (keyin == keyboardLayout[n]) {
                keyin = digitKeys[n];
                break;
            }
        }


        // This runs after the lookup. It only catches 'u' and 'j', which are not in
        // keyboardLayoutC, and turns them into '*' and '#'.
        if (keyboardChoice == 3) {
            if (keyin == 'u') keyin = '*';
            if (keyin == 'j') keyin = '#';
        }

        return keyin;
    }
}

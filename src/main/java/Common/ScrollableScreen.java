/*
 * Lets the user pick a line of text on a canvas. The first paint, and the first paint after a size
 * change, takes screen metrics from DeviceScreen and word-wraps the text into lines. Every paint
 * then draws a window of lines starting at firstLine, with the on-screen row selectedLine
 * highlighted. Key presses and touch releases call acceptSelected, which sets showMainForm. The
 * next paint then switches the display to the form if one was given, otherwise to the list.
 */
package Common;

import Lannora.LannoraForm;

import Navigation.WaypointDB;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Canvas that word-wraps a text and moves a highlight over its lines. Selecting a line passes the
 * code in its parentheses to LannoraForm or WaypointDB, then returns to the form or list.
 */
public class ScrollableScreen extends javax.microedition.lcdui.Canvas {
    static final Command selectCommand = new Command("Select", Command.SCREEN, 1);

    static final Command backCommand = new Command("Back", Command.BACK, 1);

    /**
     * These Canvas sizes are replaced by DeviceScreen's values during layout.
     */
    private int screenHeight = getHeight();
    private int screenWidth = getWidth();
    private List listScreen;
    private Form formScreen;
    private Display display;
    private String text;
    private Font font;
    private int fontHeight;
    private int linesPerScreen;
    private int leftMargin;
    private int lineCount;
    /**
     * firstLine is the index in lines of the top row shown. selectedLine is 1-based on screen, so
     * the chosen line is lines[firstLine + selectedLine - 1].
     */
    private int firstLine;
    private int selectedLine = 1;
    /**
     * Compared against targetType: 0 sends codes to the Lannora form, 1 to the waypoint database.
     */
    private short airportType = 0;
    private short waypointType = 1;
    private short targetType;
    private DeviceScreen deviceScreen;
    private TouchKeypad touchKeypad;
    private boolean pointerHeld = false;
    private boolean hasPointer = hasPointerEvents();
    /**
     * Set again by sizeChanged. Each layout rewraps the text and scrolls back to the top.
     */
    private boolean needsLayout = true;
    /**
     * Wrapped lines. The layout in paint makes one entry per character of the text and one more,
     * since every line but the last takes at least one. Only the first lineCount entries are valid.
     */
    private String[] lines = new String[200];
    private boolean showMainForm = false;

    public ScrollableScreen(Display display, Form form, List list, String text, short targetType) {
        this.formScreen = form;
        this.display = display;
        this.listScreen = list;
        this.text = text;
        this.targetType = targetType;
        setCommandListener(new ScrollableScreenListener(this));
        addCommand(selectCommand);
        addCommand(backCommand);
    }

    public void paint(Graphics g) {
        // The switch happens inside paint, after a repaint, and this canvas is still drawn once
        // more below.
        if (showMainForm) {
            if (formScreen != null) display.setCurrent(formScreen);
            else
                display.setCurrent(listScreen);
        }

        if (needsLayout) {
            deviceScreen = new DeviceScreen();
            deviceScreen.Initialise(g);

            screenHeight = deviceScreen.getScreenHeight();
            screenWidth = deviceScreen.getScreenWidth();
            leftMargin = deviceScreen.getLeftMargin();
            font = deviceScreen.getFont();
            fontHeight = deviceScreen.getFontHeight();
            linesPerScreen = screenHeight / fontHeight;

            int lastWhiteSpace = -1;
            int width = 0;
            int start = 0;
            int line = 0;

            int textLength = text.length();
            lines = new String[textLength + 1];

            StringBuffer sbLine = new StringBuffer(100);

            // word-wrap the text into lines that fit the screen width
            for (int n = 0; n < textLength; n++) {

                char oneChar;
                // width adds up the pixel width of each character since the start of the line.
                width += deviceScreen.getStringLength("" + (oneChar = text.charAt(n)));

                // A slash is a break point only for waypoint text.
                if (oneChar == ' ' || oneChar == '\n' || oneChar == ',' || (oneChar == '/' && targetType == waypointType)) {
                    lastWhiteSpace = n;
                }
                // A line breaks once its width is more than the screen width minus the current
                // character's width, or at any newline.
                if (width > screenWidth - deviceScreen.getStringLength("" + oneChar) || oneChar == '\n') {
                    // With no break point since the start of the line, the line is cut before the
                    // current character. A comma or slash stays at the end of its line; a space or
                    // newline there is dropped.
                    if (lastWhiteSpace < start) lastWhiteSpace = n - 1;

                    for (int i = start; i <= lastWhiteSpace; i++) {
                        if ((oneChar = text.charAt(i)) != '\n' && (i < lastWhiteSpace || oneChar != ' ')) sbLine.append(oneChar);
                    }

                    lines[line++] = sbLine.toString();
                    width = 0;
                    sbLine.delete(0, 99);
                    // Wrapping resumes just after the break character, or at the character cut
                    // before; the loop's n++ brings n to start.
                    n = (start = lastWhiteSpace + 1) - 1;
                }
            }

            // Whatever follows the last break becomes the final line, copied as it is, spaces
            // included.
            for (int i = start; i < textLength; i++) {
                sbLine.append(text.charAt(i));
            }
            lines[line] = sbLine.toString();
            lineCount = line + 1;
            firstLine = 0;

            // The border is drawn only at layout time. The background is redrawn on every paint.
            deviceScreen.displayBorder(g);

            // The touch keypad is built once, at the first layout on a device with pointer events.
            if (hasPointer && touchKeypad == null) touchKeypad = new TouchKeypad(g, deviceScreen, hasPointer);

            needsLayout = false;
        }

        deviceScreen.drawBackground(g, DeviceScreen.LIGHTGREY);

        g.setColor(100, 100, 200);
        // For example, row 3 with a 12-pixel font starts at y = 24.
        int yPos = fontHeight * (selectedLine - 1);

        String selectedText = lines[firstLine + selectedLine - 1];
        // The highlight turns red when the line holds a code of two or more characters, the same
        // test acceptSelected uses.
        if (extractParenthesized(selectedText).length() > 1) g.setColor(200, 100, 100);

        // Text that wraps to a single line gets no highlight.
        if (lineCount > 1) deviceScreen.fillClippedRect(g, 1 - leftMargin, yPos, screenWidth - 2, fontHeight);

        int linesToDo = lineCount;
        if (linesToDo > linesPerScreen) linesToDo = linesPerScreen;

        for (int n = 0; n < linesToDo; n++) {
            g.setColor(0, 0, 0);
            int lineNumber = n + 1;
            int lineY = fontHeight * (lineNumber - 1);
            if (selectedLine == lineNumber && lineCount > 1) g.setColor(255, 255, 255);
            Field te = new Field("", 2, lineY, lines[firstLine + n]);
            te.Draw(g, font);
        }
    }

    public void mainForm() {
        showMainForm = true;
    }

    // returns the text between the first '(' and ')', or "" if there is none
    private static String extractParenthesized(String line) {
        int open = line.indexOf('(');
        int close = line.indexOf(')');
        if (open >= 0 && close >= 0) {

            StringBuffer sbCode = new StringBuffer();

            // This copies the characters strictly between the brackets. For "Lake (ABCD)", open is
            // 5 and close is 10, so characters 6 to 9 give "ABCD". If ')' comes before '(' the
            // result is empty.
            for (int n = open; n < close - 1; n++) {
                sbCode.append(line.charAt(n + 1));
            }
            return sbCode.toString();
        }

        return "";
    }

    final void acceptSelected() {

        String selectedText = lines[firstLine + selectedLine - 1];

        String code = extractParenthesized(selectedText);
        int length = code.length();

        // An empty or one-character code does nothing, and the screen stays up.
        if (length > 1 && targetType == airportType) {
            // Writes directly into static fields of LannoraForm: the code text and choice index 0.
            LannoraForm.textAirportCode.setString(code);
            LannoraForm.ChoiceDecode.setSelectedIndex(0, true);

            mainForm();
        }

        if (length > 1 && targetType == waypointType) {
            // Passes both the code and the whole selected line.
            WaypointDB.setLabel(code, selectedText);

            mainForm();
        }
    }

    protected void keyPressed(int keyCode) {

        // Codes below '0' (48), including negative device codes, are read as game actions. Digit
        // and letter codes skip this block.
        if (keyCode < '0') {
            int key = getGameAction(keyCode);

            switch (key) {
                case javax.microedition.lcdui.Canvas.DOWN: {
                    {
                        // Moving past the last row scrolls by one line, and firstLine is pulled
                        // back so the window never passes the end. For example, with 10 lines and
                        // 4 rows, firstLine stops at 6.
                        if (selectedLine < lineCount) selectedLine++;

                        if (selectedLine > linesPerScreen) {
                            firstLine++;
                            if (firstLine + linesPerScreen > lineCount) firstLine--;

                            selectedLine = linesPerScreen;
                        }
                        break;
                    }
                }

                case javax.microedition.lcdui.Canvas.UP: {
                    {
                        // Moving above the top row scrolls up one line, but firstLine never goes
                        // below 0.
                        selectedLine--;
                        if (selectedLine <= 0) {
                            firstLine--;
                            if (firstLine < 0) firstLine = 0;

                            selectedLine = 1;
                        }
                        break;
                    }
                }

                case javax.microedition.lcdui.Canvas.FIRE: {
                    {
                        acceptSelected();
                        break;
                    }
                }
            }
        }

        // These codes also accept the selected line, so keys that map to no game action can still
        // select.
        if (keyCode == 8 || keyCode == '#' || keyCode == '*' || keyCode == 'j' || keyCode == 31)
        {
            acceptSelected();
        }
        repaint();

    }

    protected void pointerPressed(int x, int y) {
        touchKeypad.pressed(x, y);
        pointerHeld = true;
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        // A release with no press before it is ignored.
        if (!pointerHeld) return;
        int keyValue = touchKeypad.released();
        if (keyValue < 0) return;
        // Keypad values 0 to 12 accept the selected line. A negative value returns early, before
        // pointerHeld is cleared.
        if (keyValue < 13) {
            acceptSelected();
        }
        pointerHeld = false;

        repaint();
    }

    protected void pointerDragged(int x, int y) {
        // A drag while pressed counts as a release.
        if (pointerHeld) pointerReleased(x, y);
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void sizeChanged(int w, int h) {
        // Marks the layout stale, so the next paint rewraps the text for the new size.
        needsLayout = true;
        repaint();
    }
}

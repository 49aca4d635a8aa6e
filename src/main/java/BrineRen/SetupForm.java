/*
 * Setup screen that loads the activation code, email, URL and three choice settings from a
 * SystemRecord into form items. It watches for user edits through the item listener. On Save it
 * copies every value back into the record and writes the record once. Back returns to the list
 * passed to the constructor, but first warns one time if there are unsaved edits.
 */
package BrineRen;

import Common.SystemRecord;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

final class SetupForm implements CommandListener, ItemStateListener {
    Form setupForm = new Form("AviatorCalc Setup");
    /**
     * Static, so it is shared by every SetupForm instance; each new instance overwrites it with
     * its own list.
     */
    private static List  previousList = null;
    private Display display = null;
    /**
     * Static and shared across instances. It is cleared both on Save and when the unsaved-changes
     * warning is shown.
     */
    private static boolean settingsChanged = false;

    private Alert alert = new Alert("Setup");

    // Form fields
    private TextField activationField = new TextField ("Activation Code", "", 6, TextField.NUMERIC);
    private TextField emailField = new TextField ("Email Address", "", 50, TextField.EMAILADDR);
    private TextField urlField = new TextField ("Communications URL", "", 50, TextField.URL);
    private ChoiceGroup fontSizeChoice = new ChoiceGroup ("Font size",ChoiceGroup.EXCLUSIVE,
                                                            new String[] {"Small",
                                                                        "Medium",
                                                                        "Large"},null);
    private ChoiceGroup keyboardChoice = new ChoiceGroup ("Keyboard type",ChoiceGroup.EXCLUSIVE,
                                                            new String[] {"ITU-T",
                                                                        "Mini-QWERTY",
                                                                        "Half-QWERTY-1",
                                                                        "Half-QWERTY-2",
                                                                        "Half-QWERTY-3"},null);

    private ChoiceGroup touchScreenChoice = new ChoiceGroup ("Touch screen",ChoiceGroup.EXCLUSIVE,
                                                            new String[] {"Disabled",
                                                                        "Enabled",
                                                                        "Enabled + Gamepad"},null);

    /**
     * Updated from the form items on Save. The form items themselves are filled from the record,
     * not from these fields.
     */
    private static String activationCode = "";
    private static String emailAddress = "user@mail.example";
    private static String communicationsUrl = "www.calcsite.example";

    // Command objects
    private static Command backCommand = new Command("Back",Command.BACK,0);
    private static Command saveCommand = new Command("Save",Command.SCREEN,0);

    // Setup record handler
    private SystemRecord systemRecord = new SystemRecord();


    // Form constructor
    public SetupForm(List list,Display displayPassed)  {
        previousList = list;
        display = displayPassed;

        // Read system record
        activationField.setString(systemRecord.getActivationCode());
        emailField.setString(systemRecord.getEmailAddress());
        urlField.setString(systemRecord.getURL());
        // setSelectedIndex requires an index inside each group's range: 0 to 2 for font size, 0 to
        // 4 for keyboard and 0 to 2 for touch screen. A stored value outside that range throws
        // IndexOutOfBoundsException here.
        fontSizeChoice.setSelectedIndex(systemRecord.getFontChoice(), true);
        keyboardChoice.setSelectedIndex(systemRecord.getKeyboardChoice(), true);
        touchScreenChoice.setSelectedIndex(systemRecord.getTouchScreenChoice(), true);

        // Append to forms elements
        setupForm.append(activationField);
        setupForm.append(fontSizeChoice);
        setupForm.append(keyboardChoice);
        setupForm.append(touchScreenChoice);
        setupForm.append(emailField);
        setupForm.append(urlField);

        // Append form command buttons
        setupForm.addCommand(backCommand);
        setupForm.addCommand(saveCommand);
        // Under MIDP, setting item values from code does not fire itemStateChanged. The prefill
        // above therefore leaves settingsChanged false even though it runs before the listener is
        // registered.
        setupForm.setItemStateListener(this);
        setupForm.setCommandListener(this);

    }

    /**
     * A timeout of 0 gives a confirmation alert that waits for the user to dismiss it. Any other
     * value is converted from seconds to milliseconds, so 2 becomes 2000. Once the alert closes,
     * the display returns to the screen that was current before it, which is this form.
     */
    private void showAlert(String message,int timeoutSeconds) {
        if (timeoutSeconds == 0) {
            alert.setType(AlertType.CONFIRMATION);
            alert.setTimeout(Alert.FOREVER);
        } else {
            alert.setType(AlertType.INFO);
            alert.setTimeout(timeoutSeconds * 1000);
        }
        alert.setString(message);
        display.setCurrent(alert);
    }

    public final void commandAction(Command c, Displayable arg1) {

        // Menu item was chosen
        if (c == backCommand) {
            // The flag is cleared as the warning appears, so a second Back leaves the form without
            // saving. Any unsaved edits are lost at that point.
            if (settingsChanged) {
                showAlert("The setupe has been changed. If you wish to save these changes then use the menu Save option",0);
                settingsChanged = false;
            } else
                display.setCurrent(previousList);

        } else if (c == saveCommand) {
            // Reads every item first, stores the values into the record and then calls writeRecord
            // once. The flag is cleared before the confirmation, so the next Back leaves
            // immediately.
            activationCode = activationField.getString();
            emailAddress = emailField.getString();
            communicationsUrl = urlField.getString();

            systemRecord.setActivationCode(activationCode);
            systemRecord.setEmailAddress(emailAddress);
            systemRecord.setURL(communicationsUrl);
            systemRecord.setFontChoice(fontSizeChoice.getSelectedIndex());
            systemRecord.setKeyboardChoice(keyboardChoice.getSelectedIndex());
            systemRecord.setTouchScreenChoice(touchScreenChoice.getSelectedIndex());

            systemRecord.writeRecord();
            settingsChanged = false;
            showAlert("Setup saved",2);
        }
    }

    // Item has changes (Used to detect changes to back key)
    public final void itemStateChanged(Item item) {
        // Fires for any user change to any item, including choice groups. The flag stays set even
        // if the user restores the original value.
        settingsChanged = true;
    }

}

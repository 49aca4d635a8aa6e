/*
 * Shows the help for one topic in an alert. The constructor stores the topic index in a static
 * field, so every instance shares it. showHelp reads that topic's text resource and then the keys
 * resource, joins them, and shows the result in an alert that stays until dismissed. Resource
 * names are looked up by the topic index in topicFileNames, so the constants and both arrays must
 * keep the same order.
 */
package Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class Help {
    /**
     * Topic indices. Each one indexes both topicTitles and topicFileNames.
     */
    public static final short COPYRIGHT = 0;
    public static final short DATABASE = 1;
    public static final short ELVAVEX = 2;
    public static final short VELRALIX = 3;
    public static final short NAVIGATION = 4;
    public static final short LANNORA = 5;
    public static final short AIRPORT = 6;
    public static final short ACTIVATION = 7;
    public static final short LOCATOR = 8;
    public static final short KEYS = 9;

    private static String[] topicTitles = new String[] {"Copyright (C) ", "Aircraft database", "Weight & Balance", "Flight Planning", "Navigation", "Lannora", "Airport Database", "Activation code", "GPS Locator", "Keys usage"};
    private static String[] topicFileNames = new String[] {"Copyright", "Aircraft", "ElvaVex", "VelraLix", "Navigation", "Lannora", "Airport", "Activation", "Locator", "Keys"};
    /**
     * This is static, so constructing any Help changes the topic that every instance will show.
     */
    private static short currentTopic = 0;
    private static String currentHelpText = null;

    public Help(short topic) {
        currentTopic = topic;
    }

    /**
     * Reads the whole resource in chunks sized by available(), at least one char, until end of
     * stream. An IOException is logged and an empty string is returned.
     */
    private String loadHelpText(short topic) {
        String text = "";

        // For example, topic ELVAVEX (2) resolves to "/ElvaVex.txt" at the root of the resources.
        String HelpFileName = "/" + topicFileNames[topic] + ".txt";
        try {
            InputStream inputStream = getClass().getResourceAsStream(HelpFileName);

            int size = inputStream.available();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            char[] chars = new char[Math.max(size, 1)];
            StringBuffer buffer = new StringBuffer();
            for (int n; (n = inputStreamReader.read(chars, 0, chars.length)) >= 0;) {
                buffer.append(chars, 0, n);
            }
            text = buffer.toString();
        }
        catch (IOException e) {
            System.out.println("Failed to load " + HelpFileName + " " + e);
        }
        return text;
    }

    public void showHelp(Display display) {

        Alert helpAlert = new Alert("Help");

        helpAlert.setTimeout(Alert.FOREVER);

        // The icon is added only on displays that report more than two colours. If the icon cannot
        // be read, the alert shows text only.
        if (display.numColors() > 2) {

            String iconFile = "/icon.png";

            try {
                helpAlert.setImage(Image.createImage(iconFile));
            }
            catch (IOException e) {}
        }

        currentHelpText = topicTitles[currentTopic] + " help";

        // The alert text is the topic's text followed directly by the keys text, with no
        // separator, so topic KEYS shows its text twice. A resource that fails to load adds an
        // empty string.
        currentHelpText = loadHelpText(currentTopic) + loadHelpText(KEYS);

        helpAlert.setString(currentHelpText);

        display.setCurrent(helpAlert);
    }
}

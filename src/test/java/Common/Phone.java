package Common;

import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: MicroEmulator's phone, set up headless once per test JVM with a memory record
 * store, and a screen that records the text a Canvas paints.
 */
public final class Phone {

	private static boolean started = false;

	/** The Display of the last MIDlet launched: paints run in its event queue. */
	private static Display lastDisplay = null;

	/** The phone's event thread, which runs the queued tasks. */
	private static Thread eventThread = null;

	/** The MIDlet that Headless starts to bring the device up; it shows nothing. */
	public static final class Idle extends MIDlet {
		protected void startApp() { }
		protected void pauseApp() { }
		protected void destroyApp(boolean unconditional) { }
	}

	public static synchronized void start() {
		if (!started) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", Idle.class.getName()});
			started = true;
		}
	}

	/** Creates and starts a MIDlet as the host does, and returns it. */
	public static MIDlet launch(Class midletClass) throws Exception {
		start();
		MIDlet midlet = (MIDlet) midletClass.newInstance();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		lastDisplay = Display.getDisplay(midlet);
		return midlet;
	}

	/** The Display of a fresh MIDlet, for screens created behind a menu entry. */
	public static Display display() throws Exception {
		return Display.getDisplay(launch(Idle.class));
	}

	public static Displayable current(MIDlet midlet) throws InterruptedException {
		return current(Display.getDisplay(midlet));
	}

	/** The screen shown once the events queued so far have run: setCurrent takes effect later. */
	public static Displayable current(Display display) throws InterruptedException {
		runSerially(display, new Runnable() {
			public void run() { }
		});
		return display.getCurrent();
	}

	/** Runs the task in the display's event queue, after the events queued so far, and waits. */
	private static void runSerially(Display display, final Runnable task) {
		if (Thread.currentThread() == eventThread) {
			task.run();
			return;
		}
		final Object done = new Object();
		final Object[] result = {null};
		synchronized (done) {
			display.callSerially(new Runnable() {
				public void run() {
					eventThread = Thread.currentThread();
					Object outcome = Boolean.TRUE;
					try {
						task.run();
					} catch (RuntimeException e) {
						outcome = e;
					}
					synchronized (done) {
						result[0] = outcome;
						done.notifyAll();
					}
				}
			});
			long end = System.currentTimeMillis() + 5000;
			while (result[0] == null && System.currentTimeMillis() < end) {
				try {
					done.wait(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		if (result[0] instanceof RuntimeException) {
			throw (RuntimeException) result[0];
		}
	}

	/**
	 * Paints the canvas on a 240 x 320 screen and returns the strings drawn, in order. The paint
	 * runs in the event queue, so it does not overlap the phone's own paints.
	 */
	public static String paint(final Canvas canvas) {
		J2SEMutableImage image = new J2SEMutableImage(240, 320);
		final ArrayList text = new ArrayList();
		Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
		awt.setClip(0, 0, 240, 320);
		final J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, image) {
			public void drawString(String s, int x, int y, int anchor) {
				text.add(s);
				super.drawString(s, x, y, anchor);
			}
			public void drawChar(char c, int x, int y, int anchor) {
				text.add(String.valueOf(c));
				super.drawChar(c, x, y, anchor);
			}
		};
		runSerially(lastDisplay, new Runnable() {
			public void run() {
				call(Canvas.class, "paint", javax.microedition.lcdui.Graphics.class, canvas, g);
			}
		});
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < text.size(); i++) {
			all.append(text.get(i)).append('\n');
		}
		return all.toString();
	}

	/**
	 * Presses and releases each key on the screen, as the keypad does ('0'..'9', -8 Clear, ...),
	 * in the event queue like the phone's own key events.
	 */
	public static void keys(final Displayable canvas, final int... keyCodes) {
		runSerially(lastDisplay, new Runnable() {
			public void run() {
				for (int i = 0; i < keyCodes.length; i++) {
					call(Displayable.class, "keyPressed", int.class, canvas, new Integer(keyCodes[i]));
					call(Displayable.class, "keyReleased", int.class, canvas, new Integer(keyCodes[i]));
				}
			}
		});
	}

	/** Types the digits of the text on the canvas. */
	public static void type(Canvas canvas, String digits) {
		int[] codes = new int[digits.length()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = digits.charAt(i);
		}
		keys(canvas, codes);
	}

	/** Sends the command with this label to the screen's listener, as its soft key does. */
	public static void command(final Displayable screen, final String label) {
		final java.util.Vector commands = (java.util.Vector) call(Displayable.class, "getCommands", null, screen, null);
		for (int i = 0; i < commands.size(); i++) {
			final javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				final javax.microedition.lcdui.CommandListener listener = (javax.microedition.lcdui.CommandListener)
						call(Displayable.class, "getCommandListener", null, screen, null);
				runSerially(lastDisplay, new Runnable() {
					public void run() {
						listener.commandAction(c, screen);
					}
				});
				return;
			}
		}
		throw new IllegalArgumentException("No command " + label + " on " + screen);
	}

	/** Calls a method that lcdui keeps from the tests (protected or package private). */
	private static Object call(Class owner, String name, Class argType, Object target, Object arg) {
		try {
			java.lang.reflect.Method method = argType == null ? owner.getDeclaredMethod(name, new Class[0])
					: owner.getDeclaredMethod(name, new Class[] {argType});
			method.setAccessible(true);
			return argType == null ? method.invoke(target, new Object[0]) : method.invoke(target, new Object[] {arg});
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

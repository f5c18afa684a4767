import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

/**
 * Runs Main in MicroEmulator with no window. The tests share one MIDlet and run in name order,
 * since Cancel ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {

	private static Main midlet;
	private static Display display;
	private static Form settings;

	@BeforeClass
	public static void startEmulator() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Main" });
		midlet = (Main) MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		for (int wait = 0; wait < 100 && display.getCurrent() == null; wait++) {
			Thread.sleep(50);
		}
		settings = (Form) display.getCurrent();
	}

	private static TextField field(int index) {
		return (TextField) settings.get(index);
	}

	/** Runs the task on the emulator's event thread after the events already queued, such as a setCurrent. */
	private static void onEventThread(final Runnable task) throws InterruptedException {
		final boolean[] done = new boolean[1];
		display.callSerially(new Runnable() {
			public void run() {
				task.run();
				synchronized (done) {
					done[0] = true;
					done.notify();
				}
			}
		});
		synchronized (done) {
			if (!done[0]) {
				done.wait(5000);
			}
		}
	}

	private static void press(int commandType) throws InterruptedException {
		midlet.commandAction(new Command("", commandType, 1), display.getCurrent());
		onEventThread(new Runnable() {
			public void run() {
			}
		});
	}

	/** Paints the canvas into an image on the event thread, where the emulator paints it too. */
	private static int[] paint(final CirclesCanvas canvas) throws InterruptedException {
		final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		final int[] pixels = new int[image.getWidth() * image.getHeight()];
		onEventThread(new Runnable() {
			public void run() {
				canvas.paint(image.getGraphics());
				image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			}
		});
		return pixels;
	}

	@Test
	public void test1StartShowsSettingsWithDefaults() {
		assertEquals("Settings", settings.getTitle());
		String[] defaults = { "A0B0C0", "3", "40", "1000", "4000", "0", "7000", "30" };
		assertEquals(defaults.length, settings.size());
		for (int index = 0; index < defaults.length; index++) {
			assertEquals(defaults[index], field(index).getString());
		}
	}

	@Test
	public void test2BadSettingsKeepTheForm() throws Exception {
		int threads = Thread.activeCount();
		field(1).setString("");
		press(Command.OK);
		assertSame(settings, display.getCurrent());
		field(1).setString("3");

		field(7).setString("0");
		press(Command.OK);
		assertSame(settings, display.getCurrent());
		field(7).setString("30");

		field(0).setString("GREY");
		press(Command.OK);
		assertSame(settings, display.getCurrent());
		field(0).setString("A0B0C0");
		// no animation thread is left running behind the form
		assertEquals(threads, Thread.activeCount());
	}

	@Test
	public void test3OkShowsMovingCirclesOnTheBackColor() throws Exception {
		press(Command.OK);
		CirclesCanvas canvas = (CirclesCanvas) display.getCurrent();
		DeviceDisplay screen = DeviceFactory.getDevice().getDeviceDisplay();
		assertEquals(screen.getFullWidth(), canvas.getWidth());
		assertEquals(screen.getFullHeight(), canvas.getHeight());

		boolean[] first = backColorPixels(paint(canvas));
		int back = 0;
		for (int index = 0; index < first.length; index++) {
			if (first[index]) {
				back++;
			}
		}
		assertTrue(back > first.length / 2);
		assertTrue(back < first.length);

		// a new colour alone leaves the back colour where it was, so a change here is movement
		Thread.sleep(300);
		assertFalse(Arrays.equals(first, backColorPixels(paint(canvas))));
	}

	private static boolean[] backColorPixels(int[] pixels) {
		boolean[] back = new boolean[pixels.length];
		for (int index = 0; index < pixels.length; index++) {
			back[index] = (pixels[index] & 0xFFFFFF) == 0xA0B0C0;
		}
		return back;
	}

	@Test
	public void test4CancelEndsTheMidlet() throws Exception {
		// no event thread after the MIDlet ends, so this waits on the emulator instead
		midlet.commandAction(new Command("", Command.CANCEL, 2), settings);
		for (int wait = 0; wait < 100 && MIDletBridge.getCurrentMIDlet() == midlet; wait++) {
			Thread.sleep(50);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}

/*
 * Runs as a JUnit test only so that the game can be driven by hand. It starts the game activity
 * and reads comma-separated steps from the steps system property. Each step goes to whichever
 * activity is in front. An activity a step starts takes the front, and when a front screen other
 * than the game finishes, the game takes it back. At the end the front window is rendered into a
 * PNG file.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: starts the program under Robolectric, plays the steps given in
 * -Dsteps on the screen in front and saves a picture of that screen to target/screen.png. Steps,
 * comma-separated: up, down, left, right, center, back, tap:x:y, wait:ms, type:viewid:text, and
 * restart (the program closes and starts again). A screen the program opens comes to the front; a
 * link it opens is printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends GameCase {

	@Test
	public void run() throws Exception {
		Activity front = start();
		for (String step : System.getProperty("steps", "").split(",")) {
			// Limit 3 keeps any colons inside a type step's text in part[2]; an empty property or
			// an unknown word matches no case and does nothing.
			String[] part = step.trim().split(":", 3);
			switch (part[0]) {
			case "up": key(front, KeyEvent.KEYCODE_DPAD_UP); break;
			case "down": key(front, KeyEvent.KEYCODE_DPAD_DOWN); break;
			case "left": key(front, KeyEvent.KEYCODE_DPAD_LEFT); break;
			case "right": key(front, KeyEvent.KEYCODE_DPAD_RIGHT); break;
			case "center": key(front, KeyEvent.KEYCODE_DPAD_CENTER); break;
			case "back": key(front, KeyEvent.KEYCODE_BACK); break;
			case "tap": tap(front, Float.parseFloat(part[1]), Float.parseFloat(part[2])); break;
			case "type":
				// The view id is looked up by its resource name at run time, so a step can name
				// any id of the front layout; an unknown name gives 0.
				int id = front.getResources().getIdentifier(part[1], "id", front.getPackageName());
				((TextView) front.findViewById(id)).setText(part[2]);
				break;
			case "restart": front = restart(); break;
			case "wait":
				// Runs one frame for each FingerDancing.FRAME ms started: if FRAME were 20,
				// wait:50 would run frames at 0, 20 and 40, three in all.
				for (int ms = 0; ms < Integer.parseInt(part[1]); ms += FingerDancing.FRAME)
					frame();
				break;
			}
			// Robolectric removes the intent it returns, so each start is handled once, right
			// after the step that caused it.
			Intent opened = Shadows.shadowOf(front).getNextStartedActivity();
			// An intent with a component is a screen of this app; the controller's activity is
			// paused and stopped before that screen is built in front. An intent without a
			// component, such as a view intent for a link, is only printed.
			if (opened != null && opened.getComponent() != null) {
				controller.pause().stop();
				front = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
						.asSubclass(Activity.class), opened).setup().get();
			} else if (opened != null)
				System.out.println("Opened " + opened.getAction() + " " + opened.getDataString());
			// Restarting and resuming the controller's activity mirrors a return to it, and the
			// game is again what later steps act on.
			if (front != game && front.isFinishing()) {
				controller.restart().resume();
				front = game;
			}
		}
		frame();
		View screen = front.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
		// fill it with real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screen.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file);
	}
}

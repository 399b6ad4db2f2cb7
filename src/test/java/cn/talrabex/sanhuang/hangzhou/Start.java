package cn.talrabex.sanhuang.hangzhou;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test: starts the program under Robolectric, plays the steps given in
 * -Dsteps (comma-separated: up, down, left, right, center, back, tap:x:y, wait:ms) and saves a
 * picture of the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends GameCase {

	@Test
	public void run() throws Exception {
		start();
		for (String step : System.getProperty("steps", "").split(",")) {
			String[] part = step.trim().split(":");
			switch (part[0]) {
			case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
			case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
			case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
			case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
			case "center": key(KeyEvent.KEYCODE_DPAD_CENTER); break;
			case "back": key(KeyEvent.KEYCODE_BACK); break;
			case "tap": tap(Float.parseFloat(part[1]), Float.parseFloat(part[2])); break;
			case "wait":
				for (int ms = 0; ms < Integer.parseInt(part[1]); ms += FingerDancing.FRAME)
					frame();
				break;
			}
		}
		frame();
		View screen = game.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screen.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + file);
	}
}

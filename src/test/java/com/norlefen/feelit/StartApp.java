/*
 * Saves the start page as a PNG. launchToStartMenu runs the app to its start menu, settle lets
 * delayed UI work finish, and the window's decor view is then drawn into a bitmap that png()
 * encodes.
 */
package com.norlefen.feelit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"): `mvn -q test -Dtest=StartApp` starts the stand-in servers,
 * launches FeelitActivity as a tap on the app's icon does and writes what the start page shows to
 * target/screenshots/start.png. Its name keeps it out of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends FeelitTestBase {

	@Test
	public void start() throws IOException {
		launchToStartMenu();
		settle();

		View window = activity.getWindow().getDecorView();
		// Native graphics mode and the 360x640 dp xhdpi qualifiers give the decor view a real 720
		// x 1280 px size and real pixels to draw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The system property screenshot.dir overrides the output folder, and mkdirs creates it if
		// it is missing.
		File file = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), png(bitmap));
		System.out.println("Feelit started; the start page: " + file.getAbsolutePath());
	}
}

package com.renvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Q_p.R;
import com.renvaren.ui.InitActivity;
import com.renvaren.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the Android device that hosts the app (see README): under Robolectric it starts the
 * stand-in server (stubs/server.py), launches InitActivity and does Android's part and no more: it
 * builds each activity and service that the app starts, prints what each screen shows and saves the
 * main screen as target/main.png. The device's player is Robolectric's ShadowMediaPlayer. The tests
 * use its helpers to start the server and to follow the app.
 * Run from the project's root: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
	/**
	 * Starts the stand-in server afresh with its data, or only stops it.
	 */
	public static void server(boolean up) throws Exception {
		String pid = System.getProperty("stub.pid");
		if (pid != null) {
			ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
				p.destroy();
				p.onExit().join();
			});
			System.clearProperty("stub.pid");
		}
		if (!up)
			return;
		new File("target").mkdirs();
		Process p = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub.log"))).start();
		System.setProperty("stub.pid", "" + p.pid());
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (IOException e) {
				Thread.sleep(50);
			}
		}
		throw new IOException("the stand-in server did not start; see target/stub.log");
	}

	/**
	 * Any device plays any song: its player knows a 200 s track at every address, and refuses a call
	 * that its state doesn't allow as a device's player does.
	 */
	public static void player() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	static Object owner;
	static Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

	/**
	 * Runs the main thread, and the services the app starts, until done answers true or 8 s pass.
	 */
	public static boolean until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 160; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			if (owner != app) {
				services.clear();
				owner = app;
			}
			Intent service;
			while ((service = app.getNextStartedService()) != null) {
				String name = service.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
				services.get(name).withIntent(service).startCommand(0, 1);
			}
			while ((service = app.getNextStoppedService()) != null) {
				ServiceController<?> running = services.remove(service.getComponent().getClassName());
				if (running != null)
					running.destroy();
			}
			if (done.getAsBoolean())
				return true;
		}
		return false;
	}

	/**
	 * Builds the activity that the app started last, as Android would, or answers null when none was.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() throws Exception {
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (started[0] == null)
			return null;
		T a = (T) Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class),
				started[0]).setup().visible().get();
		return a;
	}

	/**
	 * The text that a screen shows, a line a view.
	 */
	public static String screen(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += screen(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}

	static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + screen(a.getWindow().getDecorView()));
	}

	@Test
	public void start() throws Exception {
		server(true);
		player();
		try {
			Activity init = Robolectric.buildActivity(InitActivity.class).setup().visible().get();
			print(init);
			MainActivity main = next();
			if (main == null) {
				System.out.println("The app did not open its main screen.");
				return;
			}
			until(() -> main.findViewById(R.id.list) != null && ((ViewGroup) main.findViewById(R.id.list)).getChildCount() > 3);
			print(main);
			for (Notification n : shadowOf((NotificationManager) init.getSystemService(Context.NOTIFICATION_SERVICE))
					.getAllNotifications()) {
				System.out.println("== notification\n" + shadowOf(n).getContentTitle() + "\n" + shadowOf(n).getContentText());
			}
			View decor = main.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/main.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("The main screen is saved as target/main.png");
		} finally {
			server(false);
		}
	}
}

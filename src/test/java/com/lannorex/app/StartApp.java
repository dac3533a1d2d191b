package com.lannorex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lannorex.app.ui.LoadingActivity;
import com.lannorex.app.ui.login.LoginPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the stub backend, then LoadingActivity, which routes to the next screen.
 * That screen is saved as target/start-screen.png and its name printed. With -Dstart.login=MOBILE/PASSWORD
 * the phone-login screen signs in first, so LoadingActivity routes a logged-in user.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("stub backend at " + SERVER.baseUrl());
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
            ((EditText) phone.findViewById(R.id.et_phone)).setText(login.split("/")[0]);
            ((EditText) phone.findViewById(R.id.et_password)).setText(login.split("/")[1]);
            phone.onClickLogin(null);
            waitUntil(() -> phone.isFinishing());
        }
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        run(Duration.ofSeconds(3));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen reached: " + screen.getClass().getSimpleName() + ", saved as " + file.getAbsolutePath());
    }
}

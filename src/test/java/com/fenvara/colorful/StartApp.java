package com.fenvara.colorful;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inuker.bluetooth.library.utils.ByteUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric with one LED light beside it, as the README shows:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It prints the device rows, the connected count and the packets that the light receives, and
 * saves the main screen as target/main-screen.png.
 */
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        RecyclerView list = view(R.id.blelist_recycle);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("light: " + text(row, R.id.name) + "  " + text(row, R.id.mac) + "  RSSI "
                    + text(row, R.id.rssi) + "  " + text(row, R.id.con));
        }
        System.out.println("connected: " + text(activity.getWindow().getDecorView(), R.id.tv_ble_num));
        for (byte[] packet : light.received) {
            System.out.println("light received: " + ByteUtils.byteToString(packet));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/main-screen.png");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

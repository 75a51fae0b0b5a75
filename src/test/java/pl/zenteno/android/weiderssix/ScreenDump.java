/*
 * Turns the activity's decor view tree into an indented text outline and a PNG snapshot, both
 * under a directory relative to the working directory. write builds the outline through describe,
 * which recurses depth-first in child order, then draws the same root onto a bitmap. The returned
 * string is the same text written to the .txt file.
 */
package pl.zenteno.android.weiderssix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: writes what a started activity shows, as text (visible views and their texts) and as a
 * PNG, to target/screens/NAME.txt and NAME.png.
 */
public final class ScreenDump {

    public static String write(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        describe(root, 0, text);
        File dir = new File("target/screens");
        // The mkdirs result is ignored; if the directory still does not exist, the Files.write
        // call below throws IOException.
        dir.mkdirs();
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // A view not yet laid out has width or height 0, and createBitmap rejects zero sizes, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Returning here drops the whole subtree, so children of an INVISIBLE or GONE group never
        // appear even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Two spaces per level: a view at depth 3 gets six spaces before its class name.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}

package com.zennovik.laijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennovik.laijian.activity.MainActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.crop.CropActivity;
import com.zennovik.laijian.photopicker.PhotoPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Walking the app's screens in tests: the start past the launcher, the screen a step opened, typing,
 * clicking, dialogs and toasts. Waits go through TestServer.waitFor.
 */
public final class TestUi {

    private TestUi() {
    }

    /** Screens built by these helpers; a finished one is destroyed, as Android does. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Builds and shows a screen from the Intent that starts it. */
    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Destroys the screens that have finished (their receivers go with them). */
    static void destroyFinished() {
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            Activity activity = controller.get();
            if (activity.isDestroyed()) {
                it.remove();
            } else if (activity.isFinishing()) {
                it.remove();
                controller.pause().stop().destroy();
            }
        }
    }

    /** The program's start past the launcher (MainActivity loads the stored user), up to the home screen. */
    public static NewHomeActivity home() {
        screens.clear();
        build(MainActivity.class, null);
        NewHomeActivity home = started(NewHomeActivity.class);
        TestServer.settle();
        return home;
    }

    /** Waits for the app to start cls, then builds that screen from the Intent the app passed. */
    public static <T extends Activity> T started(final Class<T> cls) {
        return build(cls, startedIntent(cls));
    }

    /** Waits for the app to start cls and returns the Intent it passed (taken off the started list). */
    public static Intent startedIntent(final Class<?> cls) {
        TestServer.waitFor(cls.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(cls.getName());
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isEnabled()) {
            fail("the view to click is disabled: " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }

    /** An app string resource. */
    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown last (and still showing). */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog is showing");
        }
        return dialog;
    }

    /** Waits until the dialog shown last is showing this text. */
    public static void waitForDialog(final String text) {
        TestServer.waitFor("a dialog with \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Clicks the view that shows this text inside the dialog shown last. */
    public static void clickInDialog(String text) {
        View view = find(dialog().getWindow().getDecorView(), text);
        if (view == null) {
            fail("no \"" + text + "\" in the dialog");
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the last toast shows this text (then forgets the toasts shown so far). */
    public static void toast(final String text) {
        try {
            TestServer.waitFor("toast \"" + text + "\"", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the last toast was \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * The user picks a picture of the device's gallery in the photo picker the app has just opened
     * for a result from this screen, and confirms the crop; the picker's answer goes back to it.
     */
    public static void pickPhoto(Activity from) {
        Gallery.path = picture(width++, 300).getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult toPicker = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        PhotoPickerActivity picker = build(PhotoPickerActivity.class, toPicker.intent);
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.local_image_list);
        TestServer.waitFor("the gallery's picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selector_image).performClick();

        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CropActivity crop = build(CropActivity.class, toCrop.intent);
        click(crop, R.id.title_right_text);
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(from).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int width = 400;

    private static File picture(int w, int h) {
        try {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x80);
                }
            }
            File file = File.createTempFile("gallery", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            ImageIO.write(image, "png", file);
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's media store, holding one picture. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            cursor.addRow(new Object[]{1, path, "1", "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

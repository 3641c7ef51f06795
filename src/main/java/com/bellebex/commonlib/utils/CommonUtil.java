/*
 * Static helpers that work through an Activity. They copy text to and read text from the
 * clipboard, open a QQ group link, and copy an image file into the MediaStore gallery. A separate
 * helper splits a semicolon-separated url list. Most failures are logged and turned into return
 * values such as false or an empty string.
 */
package com.bellebex.commonlib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Clipboard, QQ group, gallery and string helpers for the game.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    public static void setPasteboardText(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip replaces whatever was copied before, and the label "text" is only its
        // description.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getClipboardText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first item is read. A missing clip, which Android also returns when the app may
        // not read the clipboard, an empty clip, or an item without text all give "" rather than
        // null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Opens QQ on the group whose key is given; false when no app can take the request.
     */
    public static boolean joinQQGroup(Activity activity, String key) {
        // The key is appended as it is, without encoding, to an already percent-encoded url
        // parameter, so it must not contain characters that need escaping.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException when no app handles the scheme, and
            // the catch turns that into false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.print(TAG, "joinQQGroup: " + e);
            return false;
        }
    }

    /**
     * Copies the image file at imagePath into the system gallery; true when it was stored.
     */
    public static boolean saveImageToSystemMedia(Activity activity, String imagePath) {
        File image = new File(imagePath);
        if (!image.isFile()) {
            LogUtil.print(TAG, "saveImageToSystemMedia: no file " + imagePath);
            return false;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, image.getName());
        // Only a name ending in .png, in any letter case, is stored as PNG; every other file is
        // labelled JPEG.
        values.put(MediaStore.Images.Media.MIME_TYPE, imagePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        // insert creates an empty gallery entry first, and its URI is then opened for writing. A
        // null URI means the entry could not be created.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(image.toPath(), out);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            // Removes the entry made by insert, so a failed copy leaves no empty image in the
            // gallery.
            resolver.delete(uri, null, null);
            return false;
        }
        LogUtil.print(TAG, "saved " + imagePath + " as " + uri);
        return true;
    }

    /**
     * Adds the non-empty parts of urls, split on ";", to list.
     */
    public static void splitUrlToList(String urls, ArrayList<String> list) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        // split drops trailing empty parts but keeps inner ones, so "a;;b;" yields a, "", b, and
        // the check skips the empty one. list is appended to, never cleared.
        for (String url : urls.split(";")) {
            if (!url.isEmpty()) {
                list.add(url);
            }
        }
    }
}

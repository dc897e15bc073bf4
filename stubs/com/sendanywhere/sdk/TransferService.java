// Stand-in for the remote file-transfer service behind Smart Share (not rebuilt: no network here).
// A plain local store: a sent file is kept under a new six-digit key in the app's files, and a key
// received copies that file out again.
package com.sendanywhere.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

public class TransferService {
    private static final Random RANDOM = new Random();

    /** Keeps a copy of the file and returns the key that receives it. */
    public static String send(Context context, File file) throws IOException {
        File slot;
        String key;
        do {
            key = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            slot = new File(store(context), key);
        } while (slot.exists());
        if (!slot.mkdirs()) {
            throw new IOException("cannot create " + slot);
        }
        copy(file, new File(slot, file.getName()));
        return key;
    }

    /** Copies the file sent under the key into the folder; null when the key is unknown. */
    public static File receive(Context context, String key, File destDir) throws IOException {
        File[] files = key == null ? null : new File(store(context), key).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File received = new File(destDir, files[0].getName());
        copy(files[0], received);
        return received;
    }

    private static File store(Context context) {
        return new File(context.getFilesDir(), "transfer");
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}

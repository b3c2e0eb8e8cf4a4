/*
 * Unpacks a zip archive into a folder. It streams each entry through one shared 8 KB buffer and
 * rejects any entry whose resolved path leaves the folder.
 */
package fr.telrobex.jeu.motus.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

    /**
     * Extracts every entry of the archive under targetDir, keeping the archive's folders.
     * An entry that would land outside targetDir aborts with an IOException.
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        targetDir.mkdirs();
        // The trailing separator matters: without it, an entry landing in a sibling such as words2
        // would pass the prefix check for words.
        final String root = targetDir.getCanonicalPath() + File.separator;
        final byte[] buffer = new byte[8192];
        final ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                final File out = new File(targetDir, entry.getName());
                // Canonical paths resolve '..' and links, so an entry named ../x resolves outside
                // root and is rejected before anything is written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive without their own directory entries, so the parent folder is
                // created for each file.
                out.getParentFile().mkdirs();
                final FileOutputStream fos = new FileOutputStream(out);
                try {
                    int read;
                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry only.
                    while ((read = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}

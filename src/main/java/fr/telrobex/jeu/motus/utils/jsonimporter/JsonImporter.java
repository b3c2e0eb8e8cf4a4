package fr.telrobex.jeu.motus.utils.jsonimporter;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import fr.telrobex.jeu.motus.db.greendao.DaoMaster;
import fr.telrobex.jeu.motus.db.greendao.WordsDao;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.FileUtils;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UMisc;
import fr.telrobex.jeu.motus.utils.ZipHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonImporter {

    private static final String TAG = JsonImporter.class.getSimpleName();

    /**
     * Returns true once ZipHelper.unzip returns without throwing and false on any exception, which
     * is printed and sent to Crashlytics.
     */
    private static boolean unzip(Context ctx) {
        try {
            File file = new File(FileUtils.getStorage(ctx), "archive.zip");
            // createNewFile returns false without throwing when the file already exists; the
            // FileOutputStream in writeBytesToFile truncates it anyway.
            file.createNewFile();
            InputStream is = ctx.getAssets().open("words-json.zip");
            writeBytesToFile(is, file);
            is.close();
            if (file != null && file.exists()) {
                ZipHelper.unzip(file, new File(FileUtils.getStorage(ctx).getAbsolutePath() + File.separator + "motus"));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The inner try keeps a failure while logging from escaping, so the method still falls
            // through to return false.
            try {
                Crashlytics.log("JsonImporter.unzip.error : " + e.getMessage());
            } catch (Exception e2) {
            }
        }
        return false;
    }

    /**
     * Transfers the descriptor's content from offset 0 up to the size reported when the copy
     * starts; dst is created or truncated by FileOutputStream, and both channels are closed even
     * if the transfer throws.
     */
    public static void copyFdToFile(FileDescriptor src, File dst) throws IOException {
        FileChannel srcChannel = new FileInputStream(src).getChannel();
        FileChannel dstChannel = new FileOutputStream(dst).getChannel();
        try {
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        } finally {
            if (srcChannel != null) {
                srcChannel.close();
            }
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
    }

    /**
     * Write bytes to a file ...
     *
     * @param is   the contents
     * @param file the destination file.
     */
    private static void writeBytesToFile(InputStream is, File file)
            throws IOException {
        FileOutputStream fos = null;
        try {
            // read returns -1 at end of stream, and only the nbread bytes actually filled are
            // written, so a final chunk of, say, 500 bytes does not write 1548 stale bytes from
            // the earlier read.
            byte[] data = new byte[2048];
            int nbread = 0;
            fos = new FileOutputStream(file);
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
        } catch (Exception ex) {
            // Read or write failures are logged and not rethrown, so the caller may proceed with a
            // partial file; only a failure in close propagates as IOException.
            LogService.err(TAG, "Exception", ex);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns true only when the motus folder exists and directly contains at least one entry
     * whose name ends in .json, compared case-insensitively, so "WORDS.JSON" counts; subfolders
     * are not searched.
     */
    private static boolean checkUnzippedFiles(Context ctx) {
        File file = new File(FileUtils.getStorage(ctx).getAbsolutePath() + File.separator + "motus");
        if (file != null && file.exists() && file.isDirectory()) {
            FilenameFilter fileNameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.toLowerCase().endsWith(".json")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            File[] list = file.listFiles(fileNameFilter);
            if (list != null && list.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory; a null listFiles result simply skips the children.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursive(child);
                    }
                }
            }

            fileOrDirectory.delete();
        }
    }

    /**
     * Removes archive.zip and the extracted folder; it runs before unzipping so files from an
     * earlier run are not imported again, and after insertion to free storage.
     */
    private static final void clearTemp(Context ctx) {
        File file = new File(FileUtils.getStorage(ctx), "archive.zip");
        if (file != null && file.exists()) {
            file.delete();
        }
        file = new File(FileUtils.getStorage(ctx).getAbsolutePath() + File.separator + "motus");
        if (file != null && file.exists()) {
            deleteRecursive(file);
            file.delete();
        }
    }


    /**
     * Returns immediately; all work happens on a new thread. A null listener is allowed because
     * every callback checks it, but ctx is cast to Activity for each callback.
     */
    public static void importJSONFromAsset(final Context ctx, final ImportListener importListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearTemp(ctx);

                boolean didUnzipped = unzip(ctx);
                if (didUnzipped) {
                    // The flag is reused so that an extraction which succeeds yet leaves no
                    // top-level .json file is treated as a failed unzip.
                    didUnzipped = checkUnzippedFiles(ctx);
                    if (!didUnzipped) {
                        LogService.errline(TAG, "Exception occurred while unzipping");
                    }
                }

                // When false, no database is opened and the else branch reports the unzip error.
                if (didUnzipped) {

                    File jsonsFolder = new File(FileUtils.getStorage(ctx).getAbsolutePath() + File.separator + "motus");
                    FilenameFilter jsonsFileFilter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            if (name.toLowerCase().endsWith(".json")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    };
                    File[] jsons = jsonsFolder.listFiles(jsonsFileFilter);

                    SQLiteDatabase mDb = null;
                    // Up to ten attempts with no delay between them; a locked database is logged,
                    // other SQLiteExceptions are ignored. Each pass logs its index before the
                    // check, so success on the third attempt logs 0, 1 and 2 and then breaks.
                    for (int i = 0; i < 10; i++) {
                        try {
                            mDb = new DaoMaster.DevOpenHelper(ctx, "motus-db", null).getWritableDatabase();
                        } catch (SQLiteDatabaseLockedException e) {
                            LogService.err(TAG, "exception occured:" + e.getMessage(), e);
                        } catch (SQLiteException e) {
                        }
                        LogService.log(TAG, "attempts to open DB:" + i);

                        if (mDb != null) {
                            break;
                        }
                    }

                    // After ten failures the error is posted only while the context is still
                    // valid, and the method returns with the extracted files left in place.
                    if (mDb == null) {
                        if(!UMisc.isContextInvalid(ctx)) {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (importListener != null) {
                                        importListener.onError("Database could not be opened");
                                    }
                                }
                            });
                        }
                        return;
                    }
                    try {
                        // Stop tansaction control in android
                        mDb.setLockingEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Caching mechanism before insertion
                    mDb.execSQL("PRAGMA cache_size=6000");
                    // synchronous=OFF and count_changes=OFF speed up the bulk insert; the finally
                    // block restores synchronous to NORMAL before closing the connection.
                    mDb.execSQL("PRAGMA synchronous=OFF");
                    mDb.execSQL("PRAGMA count_changes=OFF");

                    // Begining mass insertion to db
                    mDb.beginTransaction();
                    // InsertHelper compiles one insert statement for the Words table and reuses it
                    // per row; column indices come from the greenDAO property names.
                    DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, "Words");
                    try {
                        final Gson gson = new Gson();
                        // Every file's words go into the same transaction, so an IOException or
                        // JsonSyntaxException in any file skips setTransactionSuccessful and
                        // endTransaction rolls back all inserted rows, including those from
                        // earlier files.
                        for (int i = 0; i < jsons.length; i++) {

                            // Decoding is fixed to UTF-8 so non-ASCII letters do not depend on the
                            // platform default charset.
                            JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(new File(jsons[i].getAbsolutePath())), "UTF-8"));

                            // Each file must hold a JSON array of objects mapped to Mot; the
                            // TypeToken subclass keeps the List<Mot> element type available to
                            // Gson at runtime.
                            List<Mot> mots = gson.fromJson(reader, new TypeToken<List<Mot>>() {
                            }.getType());
                            reader.close();

                            for (int j = 0; j < mots.size(); j++) {
                                Mot element = mots.get(j);
                                int force = element.getForce();
                                String mot = element.getMot();

                                ih.prepareForInsert();
                                ih.bind(ih.getColumnIndex(WordsDao.Properties.Word.columnName), mot);
                                // LetterCount is the String length in UTF-16 units, so "MAISON"
                                // stores 6; Difficulty takes the Mot's force value.
                                ih.bind(ih.getColumnIndex(WordsDao.Properties.LetterCount.columnName), mot.length());
                                ih.bind(ih.getColumnIndex(WordsDao.Properties.Difficulty.columnName), force);

                                ih.execute();
                            }

                        }
                        mDb.setTransactionSuccessful();
                    } catch (IOException e) {
                        LogService.err(TAG, "Exception occurred: " + e.getMessage(), e);
                    } catch (JsonSyntaxException e) {
                        LogService.err(TAG, "Exception occurred: " + e.getMessage(), e);
                    } finally {
                        // Runs on success and failure alike: close the helper, re-enable locking,
                        // end the transaction (commit only if marked successful), restore
                        // synchronous, close the handle, then delete the temporary files.
                        ih.close();
                        // Enable locking and transaction control
                        mDb.setLockingEnabled(true);
                        mDb.endTransaction();
                        // For reverting to normal db settings
                        mDb.execSQL("PRAGMA synchronous=NORMAL");
                        mDb.close();

                        SQLiteDatabase.releaseMemory();
                        clearTemp(ctx);

                        // Only requests finalization and collection after the large parse; the
                        // runtime decides whether they happen.
                        System.runFinalization();
                        System.gc();
                    }


                    try {
                        // Verifies through a fresh DAO after the handle is closed; an empty Words
                        // table, for example after a rollback, is turned into an exception so the
                        // same catch deletes the whole database and reports an error. This path
                        // does not check whether the context is still valid.
                        if (DbUtil.getWordsDao(ctx).count() == 0) {
                            throw new IllegalArgumentException("No words found in database");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ctx.deleteDatabase("motus-db");

                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (importListener != null) {
                                    importListener.onError("The unzip process went wrong!");
                                }
                            }
                        });

                        return;
                    }


                    ((Activity) ctx).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (importListener != null) {
                                importListener.onDone(true);
                            }
                        }
                    });
                } else {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (importListener != null) {
                                importListener.onError("The unzip process went wrong!");
                            }
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Inserts every Mot from all map values into Words in one transaction on the calling thread.
     * Returns true after committing and logging the elapsed milliseconds; any exception, including
     * failure to open the database, yields false, and a failure during insertion leaves the
     * transaction uncommitted.
     */
    private static final boolean importJsonSync(Context ctx, HashMap<Integer, List<Mot>> jsonsContainer) {

        try {
            SQLiteDatabase mDb = new DaoMaster.DevOpenHelper(ctx, "motus-db", null).getWritableDatabase();
            long initstart = System.currentTimeMillis();

            // Stop tansaction control in android
            mDb.setLockingEnabled(false);
            // Caching before insertion
            mDb.execSQL("PRAGMA cache_size=6000");
            mDb.execSQL("PRAGMA synchronous=OFF");
            mDb.execSQL("PRAGMA count_changes=OFF");

            // Begining mass insertion to db
            mDb.beginTransaction();
            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, "Words");
            try {

                // HashMap iteration order is unspecified, so rows are not inserted in key order.
                for (Map.Entry<Integer, List<Mot>> element : jsonsContainer.entrySet()) {

                    for (int j = 0; j < element.getValue().size(); j++) {
                        int force = element.getValue().get(j).getForce();
                        String mot = element.getValue().get(j).getMot();

                        ih.prepareForInsert();
                        ih.bind(ih.getColumnIndex(WordsDao.Properties.Word.columnName), mot);
                        ih.bind(ih.getColumnIndex(WordsDao.Properties.LetterCount.columnName), mot.length());
                        ih.bind(ih.getColumnIndex(WordsDao.Properties.Difficulty.columnName), force);

                        ih.execute();
                    }
                }
                mDb.setTransactionSuccessful();
            } finally {
                ih.close();
                // Enable locking and transaction control
                mDb.setLockingEnabled(true);
                mDb.endTransaction();
                // For reverting to normal db settings
                mDb.execSQL("PRAGMA synchronous=NORMAL");
                mDb.close();

                SQLiteDatabase.releaseMemory();
                System.runFinalization();
                System.gc();
            }

            // End bulk insertion

            LogService.log("", "-----bulk insert finish  :" + (System.currentTimeMillis() - initstart));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * importJSONFromAsset invokes these callbacks on the UI thread; onDone is only called with
     * true there, and onError receives a short description of the failing step.
     */
    public interface ImportListener {
        void onDone(boolean succeed);

        void onError(String message);
    }

}

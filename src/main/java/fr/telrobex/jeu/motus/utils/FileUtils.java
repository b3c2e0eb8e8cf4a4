/*
 * Picks and caches a working directory: a "temp" folder under app-specific external storage,
 * public external storage or internal storage, in that order of preference. It also copies files
 * with NIO channels. WORKING_DIR is shared static state: getStorage recomputes it only when it is
 * null or no longer exists, and initDiskCacheDir with its two private fallbacks overwrites it.
 * copyFile runs on a new background thread and reports through FileWorkerListener, while
 * copyFdToFile copies synchronously and throws to its caller.
 */
package fr.telrobex.jeu.motus.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class FileUtils {

    ///////////////////////////////////////////////////////////////////////////
    //                                  CONSTANTS
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = "FileUtils";


    ///////////////////////////////////////////////////////////////////////////
    //                                  MEMBERS
    ///////////////////////////////////////////////////////////////////////////
    public static File WORKING_DIR;


    public interface FileWorkerListener{
        public void onDone(boolean success);
    }

    public interface LoadFilesListener{
        public void onDone(List<String> filesDir);
    }

    public static File getStorage(Context ctx){
        // Recomputed on first use and whenever the directory has been removed; if every location
        // fails, or ctx is null, the result can still be null.
        if ((WORKING_DIR == null) || !WORKING_DIR.exists()){
            initDiskCacheDir(ctx);
        }
        return WORKING_DIR;
    }


    //=================================================================================

    /**
     * Inits the working directory
     * <p>the default directory is the sdCard and if not available, the phone internal storage</p>
     *
     * @param ctx
     */

    public static void initDiskCacheDir(Context ctx){

        if(ctx==null) return;

        LogService.log(TAG, "initDiskCacheDir");

        // ContextCompat returns one app-specific directory per storage volume. Entry 0 is the
        // primary volume, and an entry can be null when its volume is unavailable.
        File[] storage = ContextCompat.getExternalFilesDirs(ctx, null);
        if ((storage == null) || (storage.length <= 0)){
            resolveStorage(ctx);
        }
        else{
            // mkdirs runs before the existence check, so a directory that simply had not been
            // created yet is not mistaken for unavailable storage.
            if (storage[0] != null) storage[0].mkdirs();
            if ((storage[0] == null) || !storage[0].exists()) resolveStorage(ctx);
            else {
                // A primary directory D yields D/temp/. If that subfolder cannot be created, the
                // next fallback is tried.
                WORKING_DIR = new File(storage[0].getPath()+ File.separator+"temp"+ File.separator);
                WORKING_DIR.mkdirs();
                if (!WORKING_DIR.exists()) resolveStorage(ctx);
            }
        }
    }


    /**
     * Checks if external storage is available for read and write
     *
     * @return True if it is, False else
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Override the WORKING_DIR
     *
     * @param ctx
     *      the application's context
     */

    private static final void resolveStorage(Context ctx){

        LogService.log(TAG, "resolveStorage");

        try{

            File storage = ctx.getExternalFilesDir(null);

            // Second attempt: the app's external files dir, or the root of public external storage
            // when that dir is missing, but only while the state is MEDIA_MOUNTED; otherwise it
            // goes straight to internal storage.
            if (isExternalStorageWritable()){

                if ((storage == null) || !storage.exists()) storage = Environment.getExternalStorageDirectory();
                if (storage != null){
                    WORKING_DIR = new File(storage.getPath()+ File.separator+"temp"+ File.separator);
                    WORKING_DIR.mkdirs();
                    if (!WORKING_DIR.exists()) resolveInternalStorage(ctx);
                }
                else resolveInternalStorage(ctx);
            }
            else{
                resolveInternalStorage(ctx);
            }
        }
        catch (Exception e){
            // Any exception on the external path falls through to internal storage.
            LogService.err("FILE STORAGE", e.getMessage(), e);
            resolveInternalStorage(ctx);
        }
    }

    /**
     * Override the WORKING_DIR
     *
     * @param ctx
     *      the application's context
     */

    private static final void resolveInternalStorage(Context ctx){

        LogService.log(TAG, "resolveInternalStorage");

        try{

            // Last fallback. If getFilesDir is missing or this throws, WORKING_DIR keeps whatever
            // value it had before, possibly null.
            File storage = ctx.getFilesDir();
            if ((storage != null) && storage.exists()){
                WORKING_DIR = new File(storage.getPath()+ File.separator+"temp"+ File.separator);
                WORKING_DIR.mkdirs();
            }
        }
        catch (Exception e){
            LogService.err("FILE STORAGE", e.getMessage(), e);
        }
    }

    /**
     * The listener is called on the worker thread, not the caller's, with true after the copy and
     * false on any exception. An existing destination is overwritten, since FileOutputStream
     * truncates it.
     */
    public static void copyFile(final String from, final String to, final FileWorkerListener fileWorkerListener){

        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    FileInputStream inStream = new FileInputStream(new File(from));
                    FileOutputStream outStream = new FileOutputStream(new File(to));

                    FileChannel inChannel = inStream.getChannel();
                    FileChannel outChannel = outStream.getChannel();
                    // Copies from offset 0 up to the size read at this moment, so bytes appended
                    // to the source afterwards are not included.
                    inChannel.transferTo(0, inChannel.size(), outChannel);

                    inStream.close();
                    outStream.close();

                    fileWorkerListener.onDone(true);
                } catch (Exception e) {
                    LogService.err("copyFile", e.getMessage(), e);
                    fileWorkerListener.onDone(false);
                }
            }
        })).start();
    }

    /**
     * Copy a file descriptor data content to a file <br />
     * 
     * @param src
     * @param dst
     * @throws IOException
     */
    public static void copyFdToFile(FileDescriptor src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
    
        fileInputStream = new FileInputStream(src);
        inChannel = fileInputStream.getChannel();
        fileOutputStream = new FileOutputStream(dst);
        outChannel = fileOutputStream.getChannel();
        try {
            // The copy starts at offset 0 of the descriptor regardless of its current position.
            // The finally block closes channels and streams even when transferTo throws, and the
            // exception still reaches the caller.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        
            if(fileInputStream != null)
                fileInputStream.close();
            if(fileOutputStream != null)
                fileOutputStream.close();
        }
    }

}

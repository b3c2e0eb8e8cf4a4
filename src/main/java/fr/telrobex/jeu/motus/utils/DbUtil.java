package fr.telrobex.jeu.motus.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import fr.telrobex.jeu.motus.db.greendao.DaoMaster;
import fr.telrobex.jeu.motus.db.greendao.DaoSession;
import fr.telrobex.jeu.motus.db.greendao.ModeSoloDao;
import fr.telrobex.jeu.motus.db.greendao.WordsDao;

public class DbUtil {

    ///////////////////////////////////////////////////////////////////////////
    //                                  METHODS
    ///////////////////////////////////////////////////////////////////////////
    public static WordsDao getWordsDao(final Context ctx){
        return getDaoSession(ctx).getWordsDao();
    }
    public static ModeSoloDao getModeSoloDao(final Context ctx){
        return getDaoSession(ctx).getModeSoloDao();
    }

    /** The one helper on the file "motus-db", and the application it was opened for. */
    private static DaoMaster.DevOpenHelper helper;
    private static Context helperCtx;

    /**
     * Each call opens a new session on the database handle that the application's one helper
     * keeps open, so DAOs from separate calls do not share a session. A new helper opens the file
     * again once a failed import has deleted it.
     */
    private static DaoSession getDaoSession(final Context ctx){
        if (helper == null || helperCtx != ctx.getApplicationContext() || !ctx.getDatabasePath("motus-db").exists()) {
            helperCtx = ctx.getApplicationContext();
            helper = new DaoMaster.DevOpenHelper(helperCtx, "motus-db", null);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}

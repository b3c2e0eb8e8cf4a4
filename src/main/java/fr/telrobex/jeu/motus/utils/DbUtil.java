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

    /**
     * Each call opens a new helper, database handle and session on the file "motus-db". Nothing is
     * cached, so DAOs from separate calls do not share a session.
     */
    private static DaoSession getDaoSession(final Context ctx){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, "motus-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}

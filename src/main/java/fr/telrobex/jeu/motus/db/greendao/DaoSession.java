/*
 * greenDAO session that owns one DAO each for Words and ModeSolo. The constructor clones each
 * entity's config from the supplied map and sets up an identity scope of the given type on the
 * clone. It then builds each DAO on its clone and registers it under its entity class. clear()
 * empties both identity scopes.
 */
package fr.telrobex.jeu.motus.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig wordsDaoConfig;
    private final DaoConfig modeSoloDaoConfig;

    private final WordsDao wordsDao;
    private final ModeSoloDao modeSoloDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold configs for both WordsDao and ModeSoloDao; the identity scope is set
        // up on the clone, not on the config inside the map.
        wordsDaoConfig = daoConfigMap.get(WordsDao.class).clone();
        wordsDaoConfig.initIdentityScope(type);

        modeSoloDaoConfig = daoConfigMap.get(ModeSoloDao.class).clone();
        modeSoloDaoConfig.initIdentityScope(type);

        wordsDao = new WordsDao(wordsDaoConfig, this);
        modeSoloDao = new ModeSoloDao(modeSoloDaoConfig, this);

        registerDao(ModeSolo.class, modeSoloDao);
        registerDao(Words.class, wordsDao);
    }
    
    /**
     * Empties only the two identity scopes' cached entities; the database is not touched.
     */
    public void clear() {
        modeSoloDaoConfig.getIdentityScope().clear();
        wordsDaoConfig.getIdentityScope().clear();
    }

    public ModeSoloDao getModeSoloDao() {
        return modeSoloDao;
    }

    public WordsDao getWordsDao() {
        return wordsDao;
    }

}

/*
 * Checks the app's first and later starts through the splash screen. The first start must fill the
 * word database and open the home menu; a later one must open home without changing the word
 * count.
 */
package fr.telrobex.jeu.motus;

import org.junit.Test;

import fr.telrobex.jeu.motus.db.greendao.WordsDao;
import fr.telrobex.jeu.motus.ui.activities.AMain;
import fr.telrobex.jeu.motus.ui.fragments.FMainMenu;
import fr.telrobex.jeu.motus.utils.DbUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void firstLaunchImportsTheWordsAndOpensHome() {
        AMain main = launch(AMain.class);

        assertTrue(fragment(main) instanceof FMainMenu);
        assertEquals("15", text(main, R.id.remaining_games));
        // The game draws its words as ASoloGame.initValues queries them: two at least for each
        // length and level, or its pick never ends.
        WordsDao words = DbUtil.getWordsDao(main);
        // The level count is read from the difficulty array, so a level added there makes this
        // test demand words for it as well.
        int levels = main.getResources().getStringArray(R.array.difficulty).length;
        for (int letters = 6; letters <= 10; letters++) {
            for (int level = 1; level <= levels; level++) {
                assertTrue(words.queryBuilder().where(WordsDao.Properties.LetterCount.eq(letters),
                        WordsDao.Properties.Difficulty.eq(level)).list().size() >= 2);
            }
        }
    }

    @Test
    public void laterLaunchOpensHomeWithoutImportingAgain() {
        AMain main = launch(AMain.class);
        long count = DbUtil.getWordsDao(main).count();
        // Finishing the first activity before relaunching sends the second launch through the
        // splash again, now with the database already filled.
        main.finish();

        main = launch(AMain.class);

        assertEquals(count, DbUtil.getWordsDao(main).count());
        assertTrue(fragment(main) instanceof FMainMenu);
    }
}

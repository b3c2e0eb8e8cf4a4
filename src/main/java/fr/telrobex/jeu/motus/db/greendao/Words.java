/*
 * Plain entity for one row of the Words table, holding the id, the word text, its letter count and
 * its difficulty. Every field is a boxed type, so a NULL column maps to null and an unset field is
 * stored as NULL.
 */
package fr.telrobex.jeu.motus.db.greendao;

/**
 * One dictionary word, imported from the bundled word list. Difficulty is the 1-based level the
 * game queries (difficulty setting position + 1).
 */
public class Words {

    private Long id;
    private String word;
    private Integer letterCount;
    private Integer difficulty;

    /**
     * The no-argument and id-only constructors leave the remaining fields null until their setters
     * run.
     */
    public Words() {
    }

    public Words(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that WordsDao.readEntity reads.
     */
    public Words(Long id, String word, Integer letterCount, Integer difficulty) {
        this.id = id;
        this.word = word;
        this.letterCount = letterCount;
        this.difficulty = difficulty;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Integer getLetterCount() {
        return letterCount;
    }

    public void setLetterCount(Integer letterCount) {
        this.letterCount = letterCount;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

}

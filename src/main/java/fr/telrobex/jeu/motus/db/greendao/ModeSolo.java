/*
 * Plain data holder for one solo-mode record with an id, a date, the number of words found, the
 * number of words proposed and a score. Every field is a boxed type, so each can be null, and the
 * class has no logic beyond its constructors and accessors. DaoSession registers it with
 * ModeSoloDao.
 */
package fr.telrobex.jeu.motus.db.greendao;

import java.util.Date;

public class ModeSolo {

    /**
     * Boxed Long, so a record can exist with no id, as the no-argument constructor leaves it.
     */
    private Long id;
    private Date date;
    private Integer number_of_words_found;
    private Integer number_of_words_proposed;
    private Integer score;

    public ModeSolo() {
    }

    /**
     * Sets only the id; date, both word counts and the score stay null.
     */
    public ModeSolo(Long id) {
        this.id = id;
    }

    /**
     * Takes the fields in declaration order, so the two Integer counts must not be swapped by
     * position.
     */
    public ModeSolo(Long id, Date date, Integer number_of_words_found, Integer number_of_words_proposed, Integer score) {
        this.id = id;
        this.date = date;
        this.number_of_words_found = number_of_words_found;
        this.number_of_words_proposed = number_of_words_proposed;
        this.score = score;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getNumber_of_words_found() {
        return number_of_words_found;
    }

    public void setNumber_of_words_found(Integer number_of_words_found) {
        this.number_of_words_found = number_of_words_found;
    }

    public Integer getNumber_of_words_proposed() {
        return number_of_words_proposed;
    }

    public void setNumber_of_words_proposed(Integer number_of_words_proposed) {
        this.number_of_words_proposed = number_of_words_proposed;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

}

/*
 * greenDAO mapping between ModeSolo entities and the MODE_SOLO table: static create and drop
 * statements for the schema, plus the overrides AbstractDao calls to bind an entity into a
 * prepared insert or update and to rebuild one from a cursor row. Column order is shared by the
 * Properties ordinals, the CREATE statement, the bind positions (ordinal + 1) and the cursor
 * offsets (offset + ordinal), so all four must change together. Every column is nullable, and a
 * null field is written and read back as SQL NULL.
 */
package fr.telrobex.jeu.motus.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "MODE_SOLO". The date is stored as milliseconds.
 */
public class ModeSoloDao extends AbstractDao<ModeSolo, Long> {

    public static final String TABLENAME = "MODE_SOLO";

    /**
     * Properties of entity ModeSolo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key property, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, java.util.Date.class, "date", false, "DATE");
        public final static Property Number_of_words_found = new Property(2, Integer.class, "number_of_words_found", false, "NUMBER_OF_WORDS_FOUND");
        public final static Property Number_of_words_proposed = new Property(3, Integer.class, "number_of_words_proposed", false, "NUMBER_OF_WORDS_PROPOSED");
        public final static Property Score = new Property(4, Integer.class, "score", false, "SCORE");
    }

    public ModeSoloDao(DaoConfig config) {
        super(config);
    }

    public ModeSoloDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, SQLite raises an error when the table already exists; DaoMaster's
        // onCreate passes false because the database is new at that point.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MODE_SOLO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" INTEGER," + // 1: date
                "\"NUMBER_OF_WORDS_FOUND\" INTEGER," + // 2: number_of_words_found
                "\"NUMBER_OF_WORDS_PROPOSED\" INTEGER," + // 3: number_of_words_proposed
                "\"SCORE\" INTEGER);"); // 4: score
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODE_SOLO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ModeSolo entity) {
        // greenDAO keeps compiled statements for reuse, and a null field below is skipped rather
        // than bound, so without this clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // SQLite bind indexes start at 1, so each column binds at its Property ordinal + 1; a null
        // id is left unbound, and SQLite then assigns the INTEGER PRIMARY KEY itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date date = entity.getDate();
        if (date != null) {
            // A Date one second after the epoch is written as 1000 and comes back from readEntity
            // as the same instant.
            stmt.bindLong(2, date.getTime());
        }

        Integer number_of_words_found = entity.getNumber_of_words_found();
        if (number_of_words_found != null) {
            stmt.bindLong(3, number_of_words_found);
        }

        Integer number_of_words_proposed = entity.getNumber_of_words_proposed();
        if (number_of_words_proposed != null) {
            stmt.bindLong(4, number_of_words_proposed);
        }

        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(5, score);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0 and the other columns follow in ordinal order.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected ModeSolo readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps a NULL column as a null field instead of the numeric default
        // that getLong or getInt would give.
        ModeSolo entity = new ModeSolo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // date
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // number_of_words_found
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // number_of_words_proposed
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // score
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ModeSolo entity, int offset) {
        // Refills an existing instance from a row, field by field, instead of creating a new one;
        // it must read the same offsets as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setNumber_of_words_found(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNumber_of_words_proposed(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(ModeSolo entity, long rowId) {
        // The row id SQLite generated becomes the entity's id, so an entity inserted with a null
        // id carries its key afterwards; for example, rowId 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ModeSolo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() be used on rows of this table.
        return true;
    }

}

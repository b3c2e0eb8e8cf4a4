/*
 * greenDAO mapping for the dictionary table: schema statements plus the hooks AbstractDao uses to
 * write a Words entity into a prepared statement and to read one back from a cursor. The
 * Properties ordinals, the CREATE column order, the bind positions (ordinal + 1) and the cursor
 * offsets must stay aligned. The column-name strings are the contract for any code that writes the
 * table by name.
 */
package fr.telrobex.jeu.motus.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "Words". JsonImporter also fills this table directly, binding the Properties'
 * column names through an InsertHelper.
 */
public class WordsDao extends AbstractDao<Words, Long> {

    public static final String TABLENAME = "Words";

    /**
     * Properties of entity Words.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        /**
         * Changing a column string here changes the SQL name, and DevOpenHelper recreates tables
         * only when SCHEMA_VERSION changes, so an existing database would keep the old column.
         */
        public final static Property LetterCount = new Property(2, Integer.class, "letterCount", false, "LETTER_COUNT");
        public final static Property Difficulty = new Property(3, Integer.class, "difficulty", false, "DIFFICULTY");
    }

    public WordsDao(DaoConfig config) {
        super(config);
    }

    public WordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, SQLite raises an error when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Words\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WORD\" TEXT," + // 1: word
                "\"LETTER_COUNT\" INTEGER," + // 2: letterCount
                "\"DIFFICULTY\" INTEGER);"); // 3: difficulty
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Words\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Words entity) {
        // Resets the bindings so that a null field, which is left unbound below, becomes NULL
        // rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String word = entity.getWord();
        if (word != null) {
            // The TEXT column is bound with bindString at position 2, which is the Word ordinal 1
            // plus one.
            stmt.bindString(2, word);
        }

        Integer letterCount = entity.getLetterCount();
        if (letterCount != null) {
            stmt.bindLong(3, letterCount);
        }

        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(4, difficulty);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Words readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal in Properties order; with offset 0, for example,
        // WORD is column 1 and DIFFICULTY is column 3.
        Words entity = new Words( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // word
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // letterCount
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // difficulty
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Words entity, int offset) {
        // Overwrites all four fields of an existing instance in place, using the same offsets as
        // the constructor-based read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLetterCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDifficulty(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Words entity, long rowId) {
        // After an insert, the generated row id becomes the entity's id, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Words entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on Words rows.
        return true;
    }

}

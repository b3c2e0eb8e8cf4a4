/*
 * Shows a word-guessing grid as a RelativeLayout of six GameGridRow children stacked top to
 * bottom, with one row per attempt. Both constructors read the letter count from UPersistent and
 * build the rows at once. A cursor, currentRowIndex, picks the row that gets typed keys, hints,
 * validation and the found-word animation, and most of those calls reach it through
 * getChildAt(currentRowIndex). setNextRowSelected moves the cursor down and carries letters
 * validated in the previous row into the new one. resetGrid clears every row and puts the cursor
 * back on the first.
 */
package fr.telrobex.jeu.motus.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UPersistent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameGrid extends RelativeLayout {

    private static final String TAG = GameGrid.class.getSimpleName();
    /**
     * Child index of the row taking input, 0 to 5 for real rows. setNextRowSelected can push it to
     * 6, where getChildAt returns null and the per-row calls either skip or throw.
     */
    private int currentRowIndex;
    /**
     * Static, so it is shared by every GameGrid instance; only init2 writes it, to find the
     * previous row's id.
     */
    private static int rowId;

    /**
     * Direct references to the six rows, used by setLetterSize, resetGrid, close and
     * setValidatedLetters; after init, row1 to row6 are also children 0 to 5.
     */
    private GameGridRow row1;
    private GameGridRow row2;
    private GameGridRow row3;
    private GameGridRow row4;
    private GameGridRow row5;
    private GameGridRow row6;

    /**
     * The row width comes from the stored "nrOfLetters" value, so it has to be saved before this
     * view is built or inflated.
     */
    public GameGrid(Context context) {
        super(context);
        LogService.log(TAG, "nr of letters : " + UPersistent.getInt(context, "nrOfLetters"));
        init(context, UPersistent.getInt(context, "nrOfLetters"));
    }

    public GameGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogService.log(TAG, "nr of letters : " + UPersistent.getInt(context, "nrOfLetters"));
        init(context, UPersistent.getInt(context, "nrOfLetters"));
    }

    /**
     * Each row is closed on its own; a row that was never created is skipped.
     */
    public void close() {
        if (row1 != null) {
            row1.close();
        }
        if (row2 != null) {
            row2.close();
        }
        if (row3 != null) {
            row3.close();
        }
        if (row4 != null) {
            row4.close();
        }
        if (row5 != null) {
            row5.close();
        }
        if (row6 != null) {
            row6.close();
        }
    }

    /**
     * Adds the rows in order, so child index i is row i+1, which every getChildAt(currentRowIndex)
     * lookup relies on. Each row after the first gets a BELOW rule on the row before it; row1 has
     * no rule and sits at the top. The method ends by selecting the first row.
     */
    public void init(Context context, int numberOfLetters) {

        row1 = new GameGridRow(context, numberOfLetters);
        // The id must be set before the next row's BELOW rule reads it through getId().
        row1.setId(R.id.game_grid_row_id_1);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addView(row1, lp1);

        row2 = new GameGridRow(context, numberOfLetters);
        row2.setId(R.id.game_grid_row_id_2);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(BELOW, row1.getId());
        addView(row2, lp2);

        row3 = new GameGridRow(context, numberOfLetters);
        row3.setId(R.id.game_grid_row_id_3);
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp3.addRule(BELOW, row2.getId());
        addView(row3, lp3);

        row4 = new GameGridRow(context, numberOfLetters);
        row4.setId(R.id.game_grid_row_id_4);
        LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp4.addRule(BELOW, row3.getId());
        addView(row4, lp4);

        row5 = new GameGridRow(context, numberOfLetters);
        row5.setId(R.id.game_grid_row_id_5);
        LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp5.addRule(BELOW, row4.getId());
        addView(row5, lp5);

        row6 = new GameGridRow(context, numberOfLetters);
        row6.setId(R.id.game_grid_row_id_6);
        LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp6.addRule(BELOW, row5.getId());
        addView(row6, lp6);

        setCurrentRowSelected(0);
    }

    /**
     * A loop that builds six rows like init but finds their ids by resource name. It does not fill
     * the row1 to row6 fields and does not select a row.
     */
    public void init2(Context context, int numberOfLetters) {

        for (int rows = 1; rows < 7; rows++) {

            rowId = rows;
            LogService.log(TAG, "rowId after reinit : " + rowId);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            GameGridRow gameGridRow = createARowOfLetters(context, numberOfLetters);
            // getIdentifier turns a name into an id at runtime, e.g. rows = 3 gives
            // "game_grid_row_id_3", the same id as R.id.game_grid_row_id_3.
            gameGridRow.setId(getResources().getIdentifier("game_grid_row_id_" + rows, "id", context.getPackageName()));
            LogService.log(TAG, "gameGridRow id : " + gameGridRow.getId());
            if (rows != 0) {
                lp.addRule(BELOW, (getResources().getIdentifier("game_grid_row_id_" + (rowId - 1), "id", context.getPackageName())));
                LogService.log(TAG, "added below : " + (getResources().getIdentifier("game_grid_row_id_" + (rowId - 1), "id", context.getPackageName())));
            }

            addView(gameGridRow, lp);
        }
    }

    private GameGridRow createARowOfLetters(Context context, int numberOfLetters) {
        return new GameGridRow(context, numberOfLetters);
    }

    /**
     * Marks the new row selected but leaves the old row's flag set; deselectCurrentRow has to run
     * first if only one row should stay selected.
     */
    public void setCurrentRowSelected(int rowIndex) {
        currentRowIndex = rowIndex;
        this.setRowSelectedAndRenderView(currentRowIndex);
    }

    public void deselectCurrentRow() {
        // The instanceof check also rejects null. invalidate is called so the row is redrawn
        // without its selected look.
        View row = getChildAt(currentRowIndex);
        if (row != null && row instanceof GameGridRow) {
            LogService.log(TAG, "isRowSelected : " + currentRowIndex + " = " + ((GameGridRow) row).isRowSelected());
            ((GameGridRow) getChildAt(currentRowIndex)).setRowSelected(false);
            getChildAt(currentRowIndex).invalidate();
        }
    }

    public void setKey(String key) {
        // The cast comes before the null check, which works because casting null succeeds. When
        // the cursor is past the last row, getChildAt returns null and the key is ignored.
        GameGridRow row = (GameGridRow) getChildAt(currentRowIndex);
        if (row != null) {
            row.setKey(key);
        }
    }

    public void deletePreviousKey() {
        GameGridRow row = (GameGridRow) getChildAt(currentRowIndex);
        if (row != null) {
            row.deletePreviousKey();
        }
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    /**
     * Scans every child instead of using the cursor and returns the word of the last row whose
     * selected flag is set, or "" if no row is selected.
     */
    public String getEnteredWord() {
        String enteredWord = "";
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i) instanceof GameGridRow &&
                    ((GameGridRow) getChildAt(i)).isRowSelected()) {
                GameGridRow gridRow = (GameGridRow) getChildAt(i);
                enteredWord = gridRow.getEnteredWord();
            }
        }

        return enteredWord;
    }

    public void setHintLongWords(int hintWordIndex1, String hintLetter1, int hintWordIndex2,
                                 String hintLetter2, int hintWordIndex3, String hintLetter3) {
        // If the cursor is past the last row, getChildAt returns null and the call throws
        // NullPointerException, which is printed and swallowed.
        try {
            ((GameGridRow) getChildAt(currentRowIndex)).setHintLongWords(hintWordIndex1, hintLetter1,
                    hintWordIndex2, hintLetter2, hintWordIndex3, hintLetter3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHint(int hintWordIndex1, String hintLetter1, int hintWordIndex2, String hintLetter2) {
        // Same guard as setHintLongWords: a failure for a missing row is printed and ignored.
        try {
            ((GameGridRow) getChildAt(currentRowIndex)).setHint(hintWordIndex1, hintLetter1,
                    hintWordIndex2, hintLetter2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSearchedWord(String searchedWord) {
        GameGridRow row = (GameGridRow) getChildAt(currentRowIndex);
        if (row != null) {
            row.setSearchedWord(searchedWord);
        }
    }

    public void setWordFound() {
        GameGridRow row = (GameGridRow) getChildAt(currentRowIndex);
        if (row != null) {
            row.setWordFoundAnimation();
        }
    }

    public void removeWordFound() {
        GameGridRow row = (GameGridRow) getChildAt(currentRowIndex);
        if (row != null) {
            row.removeWordFoundAnimation();
        }
    }

    /**
     * Goes through the fields, not the children, so it reaches exactly the six rows built by init.
     */
    public void setLetterSize(int letterSize) {
        row1.setLetterSize(letterSize);
        row2.setLetterSize(letterSize);
        row3.setLetterSize(letterSize);
        row4.setLetterSize(letterSize);
        row5.setLetterSize(letterSize);
        row6.setLetterSize(letterSize);
    }

    public void resetGrid() {
        row1.resetRow();
        row2.resetRow();
        row3.resetRow();
        row4.resetRow();
        row5.resetRow();
        row6.resetRow();
        // The cursor is reset after the rows so the first row is selected again with cleared
        // content.
        currentRowIndex = 0;
        this.setRowSelectedAndRenderView(currentRowIndex);
    }

    public void setNextRowSelected() {
        // The increment comes first so setValidatedLetters gets the new row. For example, moving
        // from 0 to 1 copies row1's validated letters into row2. Moving from 5 to 6 matches no
        // case there and fails the selection guard, so only the index changes.
        currentRowIndex++;
        this.setValidatedLetters(currentRowIndex);
        this.setRowSelectedAndRenderView(currentRowIndex);
    }

    // Moves the validated letters of the previous row into the given row.
    public void setValidatedLetters(int currentRowIndex) {
        // Row 0 has no earlier row to copy from.
        if (currentRowIndex > 0) {
            Iterator it;
            List<Letter> currentRow;
            // Case k copies from row k to row k+1. For each position-to-letter entry in the
            // earlier row's map, it writes the letter into the same cell, records it in the new
            // row's map, then removes it from the earlier map. For example, {0:"M", 3:"T"} in row1
            // fills cells 0 and 3 of row2 and leaves row1's map empty.
            switch (currentRowIndex) {
                case 1:
                    it = row1.getValidLetters().entrySet().iterator();
                    currentRow = row2.getLetterList();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // The entries are raw, so the key is cast and unboxed to an int cell
                        // position. A position at or past the row's letter count would make get
                        // throw.
                        currentRow.get((int) pair.getKey()).setText((String) pair.getValue());
                        row2.getValidLetters().put((int) pair.getKey(), (String) pair.getValue());
                        // Removing through the iterator, not the map, avoids
                        // ConcurrentModificationException while looping.
                        it.remove();
                    }
                    break;
                case 2:
                    it = row2.getValidLetters().entrySet().iterator();
                    currentRow = row3.getLetterList();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        currentRow.get((int) pair.getKey()).setText((String) pair.getValue());
                        row3.getValidLetters().put((int) pair.getKey(), (String) pair.getValue());
                        it.remove();
                    }
                    break;
                case 3:
                    it = row3.getValidLetters().entrySet().iterator();
                    currentRow = row4.getLetterList();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        currentRow.get((int) pair.getKey()).setText((String) pair.getValue());
                        row4.getValidLetters().put((int) pair.getKey(), (String) pair.getValue());
                        it.remove();
                    }
                    break;
                case 4:
                    it = row4.getValidLetters().entrySet().iterator();
                    currentRow = row5.getLetterList();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        currentRow.get((int) pair.getKey()).setText((String) pair.getValue());
                        row5.getValidLetters().put((int) pair.getKey(), (String) pair.getValue());
                        it.remove();
                    }
                    break;
                case 5:
                    it = row5.getValidLetters().entrySet().iterator();
                    currentRow = row6.getLetterList();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        currentRow.get((int) pair.getKey()).setText((String) pair.getValue());
                        row6.getValidLetters().put((int) pair.getKey(), (String) pair.getValue());
                        it.remove();
                    }
                    break;
            }
        }
    }

    private void setRowSelectedAndRenderView(int currentRowIndex) {
        // Keeps selection to the six real rows, so a cursor of 6 changes nothing on screen.
        if (currentRowIndex < 6 && getChildAt(currentRowIndex) != null) {
            ((GameGridRow) getChildAt(currentRowIndex)).setRowSelected(true);
            getChildAt(currentRowIndex).invalidate();
        }
    }

    public void validate(String sampleWord, List<String> validWords) {
        // Once the cursor passes the last row, the call is skipped and no row validates.
        if (currentRowIndex < 6 && getChildAt(currentRowIndex) != null) {
            ((GameGridRow) getChildAt(currentRowIndex)).validateWord(sampleWord, validWords);
        }
    }

    /**
     * Every non-null child is cast, so all children must be GameGridRow, which holds after init;
     * one listener is shared by all rows.
     */
    public void setOnWordValidatedListener(GameGridRow.OnWordValidatedListener onWordValidatedListener) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) != null)
                ((GameGridRow) getChildAt(i)).setOnWordValidatedListener(onWordValidatedListener);
        }
    }

    /**
     * Same pattern as setOnWordValidatedListener: each row gets the same sound listener.
     */
    public void setOnSoundPlayListener(GameGridRow.OnSoundPlayListener onSoundPlayListener) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) != null)
                ((GameGridRow) getChildAt(i)).setOnSoundPlayListener(onSoundPlayListener);
        }
    }

    /**
     * Same pattern again, for the voice listener.
     */
    public void setOnVoicePlayListener(GameGridRow.OnVoicePlayListener onVoicePlayListener) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) != null)
                ((GameGridRow) getChildAt(i)).setOnVoicePlayListener(onVoicePlayListener);
        }
    }
}

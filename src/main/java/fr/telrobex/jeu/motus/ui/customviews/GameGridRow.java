/*
 * Builds and drives one row of a word-guessing grid in a RelativeLayout: a left and a right
 * marker, a background strip, a highlighter and one Letter cell per position, chained left to
 * right. Typing goes through setRowSelected, setKey and deletePreviousKey, which move a cursor
 * over the cells. validateWord first classifies a copy of the cells against the target word. If
 * the guess is in the allowed list and starts with the target's first letter, it then reveals each
 * cell's verdict on a Timer that posts to the UI Handler, plays a sound per cell and records
 * correct letters in validLetters. Results reach the caller through OnWordValidatedListener, and
 * the timers cast the context to Activity, so the row must be built with one.
 */
package fr.telrobex.jeu.motus.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UMisc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GameGridRow extends RelativeLayout {
    private static final String TAG = GameGridRow.class.getSimpleName();
    /**
     * Milliseconds between timer ticks in validateWord, so each cell's verdict comes half a second
     * after the previous tick.
     */
    private static final int VALIDATE_TICK = 500;
    /**
     * Cell being judged by the current validation tick. It is written on the timer thread and read
     * by the runnable posted to the UI handler, hence volatile.
     */
    private volatile Letter letter;
    private ImageView iconLeft;
    private ImageView iconRight;
    private ImageView highlighter;
    private RelativeLayout.LayoutParams iconLeftLp;
    private RelativeLayout.LayoutParams iconRightLp;
    private List<Letter> letterList;
    private Timer timer;
    private Timer wordFoundTimer;
    /**
     * Position of the next cell to judge during validation. It advances only on the UI thread,
     * after a cell is judged, while timer ticks read it, so it is volatile.
     */
    private volatile int letterIndex = 0;
    private boolean valid = false;
    /**
     * Built with the default constructor, so it posts to the looper of the thread that constructs
     * the row.
     */
    private Handler handler = new Handler();
    /**
     * Cleared by any cell that does not match exactly during animated validation. Only
     * construction and resetRow make it true; validateWord does not reset it.
     */
    private boolean isWordValid = true;
    /**
     * Maps cell position to a letter known to be correct there, filled from exact matches and from
     * hint letters.
     */
    private Map<Integer, String> validLetters = new HashMap<Integer, String>();
    private OnWordValidatedListener onWordValidatedListener;
    private OnSoundPlayListener onSoundPlayListener;
    private OnVoicePlayListener onVoicePlayListener;
    /**
     * Cell that typing acts on. Only setCurrentLetter and deselectLetter set it, so the row must
     * be selected before setKey or deletePreviousKey is called.
     */
    private Letter currentLetter;
    private View backgroundView;
    private boolean isRowSelected;
    /**
     * Typing cursor over letterList; setKey never moves it past numberOfLetters - 1.
     */
    private int currentLetterIndex;
    /**
     * Hint positions and letters from setHint or setHintLongWords, written back into validLetters
     * when a guess fails.
     */
    private int hintIndex1;
    private int hintIndex2;
    private int hintIndex3;
    private String hintValue1 = "";
    private String hintValue2 = "";
    private String hintValue3 = "";
    private int numberOfLetters;
    /**
     * Set true at the start of each validateWord and cleared when any cell matches exactly.
     */
    private boolean noValidLetter = true;
    /**
     * Flipped on each word-found animation tick to alternate between the two valid backgrounds.
     */
    private boolean showRed = true;

    public GameGridRow(Context context, int numberOfLetters) {
        super(context);
        configureView(context, numberOfLetters);
    }

    public GameGridRow(Context context, AttributeSet attrs, int numberOfLetters) {
        super(context, attrs);
        configureView(context, numberOfLetters);
    }

    /**
     * Stops only the validation timer; removeWordFoundAnimation stops the animation timer.
     */
    public void close() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
    }

    /**
     * Children must be added in this order, because later layout rules look cells up by child
     * index.
     */
    private void configureView(Context context, int numberOfLetters) {
        this.numberOfLetters = numberOfLetters;
        currentLetterIndex = 0;
        iconLeft = new ImageView(context);
        iconLeft.setId(R.id.game_grid_row_current_word_id);
        iconLeft.setBackgroundResource(R.drawable.ic_current_word_left);
        iconLeftLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLeftLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLeft.setLayoutParams(iconLeftLp);
        iconLeft.setVisibility(View.INVISIBLE);
        addView(iconLeft);


        // Letters go in at child indices 1 through numberOfLetters, right after iconLeft at index
        // 0.
        letterList = new ArrayList<Letter>();
        for (int i = 0; i < numberOfLetters; i++) {
            letterList.add(createLetterWidget(context, i));
            addView(letterList.get(i));
        }

        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(getResources().getColor(R.color.light_blue));
        RelativeLayout.LayoutParams backgroundViewLp = new RelativeLayout.LayoutParams((int) (350 * getResources().getDisplayMetrics().density), (int) (getResources().getInteger(R.integer.gridview_row_height) * getResources().getDisplayMetrics().density));
        // Before backgroundView is inserted, child 1 is the first letter and child numberOfLetters
        // the last, so the strip spans all cells.
        backgroundViewLp.addRule(RelativeLayout.ALIGN_LEFT, getChildAt(1).getId());
        backgroundViewLp.addRule(RelativeLayout.ALIGN_RIGHT, getChildAt(numberOfLetters).getId());
        backgroundView.setLayoutParams(backgroundViewLp);
        // Inserting at index 1 draws the strip behind the letters and shifts each letter up by one
        // index; with 6 letters they move from 1..6 to 2..7.
        addView(backgroundView, 1);

        iconRight = new ImageView(getContext());
        iconRight.setBackgroundResource(R.drawable.ic_current_word_right);
        iconRightLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // After the shift, child numberOfLetters + 1 is the last letter, so the right marker sits
        // just past the row.
        iconRightLp.addRule(RelativeLayout.RIGHT_OF, getChildAt(numberOfLetters + 1).getId());
        iconRightLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconRight.setLayoutParams(iconRightLp);
        iconRight.setVisibility(View.INVISIBLE);
        addView(iconRight);

        highlighter = new ImageView(getContext());
        highlighter.setBackgroundResource(R.drawable.bg_highlighter);
        RelativeLayout.LayoutParams highlighterLp = new RelativeLayout.LayoutParams((int) (350 * getResources().getDisplayMetrics().density), (int) (getResources().getInteger(R.integer.gridview_row_height) * getResources().getDisplayMetrics().density));
        // After the shift, children 2 and numberOfLetters + 1 are the first and last letters.
        highlighterLp.addRule(RelativeLayout.ALIGN_LEFT, getChildAt(2).getId());
        highlighterLp.addRule(RelativeLayout.ALIGN_RIGHT, getChildAt(numberOfLetters + 1).getId());
        highlighter.setLayoutParams(highlighterLp);
        highlighter.setVisibility(View.INVISIBLE);
        addView(highlighter);
    }

    /**
     * Each cell gets the id 10 + position and is placed RIGHT_OF the previous cell's id, while the
     * first cell follows iconLeft. Position 3, for example, gets id 13 and sits right of id 12.
     */
    private Letter createLetterWidget(Context context, int letterIndex) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 0, 1, 1);
        if (letterIndex != 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, letterIndex + 10 - 1);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.game_grid_row_current_word_id);
        }


        Letter letter = new Letter(context);

        letter.setId(letterIndex + 10);
        letter.setText(".");


        // On phones the text is a fixed 22sp; otherwise the size depends on the screen's smaller
        // side in dp and on the orientation.
        if (getResources().getBoolean(R.bool.is_phone)) {

            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        } else {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            float density = metrics.density;
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            float widthDp = widthPixels / density;
            float heightDp = heightPixels / density;
            // Example: 1200 by 1920 pixels at density 2 gives 600 by 960 dp, a smallest width of
            // 600, so the first branch applies.
            float smallestWidth = Math.min(widthDp, heightDp);

            if (smallestWidth <= 600) {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

                } else {

                    letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

                }

            } else {

                letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            }

        }
        letter.setTypeface(null, Typeface.BOLD);
        letter.setTextColor(Color.WHITE);
        letter.setGravity(Gravity.CENTER);
        letter.setBackgroundResource(R.drawable.bg_game_grid_letter_filled);
        letter.setLayoutParams(lp);
        return letter;
    }

    public boolean isRowSelected() {
        return isRowSelected;
    }

    /**
     * Selecting marks the cell under the cursor as selected. Deselecting only hides the markers
     * and redraws that cell, leaving its state as it was.
     */
    public void setRowSelected(boolean isRowSelected) {
        this.isRowSelected = isRowSelected;
        showCurrentRowIndicators(isRowSelected);
        setCurrentLetter(currentLetterIndex, isRowSelected);
    }

    /**
     * With isSelect false the cell keeps its state and is only redrawn, though currentLetter still
     * moves to the given index.
     */
    private void setCurrentLetter(int currentLetterIndex, boolean isSelect) {
        if (currentLetterIndex < numberOfLetters) {
            currentLetter = letterList.get(currentLetterIndex);
            if (isSelect)
                currentLetter.setState(Letter.STATE_SELECTED);
            currentLetter.invalidate();
        }
    }

    /**
     * validateWord calls this for every cell, which resets each one to filled and leaves
     * currentLetter on the last cell.
     */
    private void deselectLetter(int currentLetterIndex) {
        if (currentLetterIndex < numberOfLetters) {
            currentLetter = letterList.get(currentLetterIndex);
            currentLetter.setState(Letter.STATE_FILLED);
            currentLetter.invalidate();
        }
    }


    public void setKey(String key) {
        if (currentLetterIndex < numberOfLetters) {
            LogService.log(TAG, "key" + key);
            // On the last cell the key replaces its text and the cursor stays put. With 5 letters
            // at index 4 the difference is 1, so repeated keys keep overwriting cell 4.
            if (numberOfLetters - currentLetterIndex == 1) {
                currentLetter.setText(key);
                currentLetter.setState(Letter.STATE_SELECTED);
                currentLetter.invalidate();
            } else {
                currentLetter.setText(key);
                currentLetter.setState(Letter.STATE_FILLED);
                currentLetter.invalidate();
                // Otherwise the typed cell becomes filled, and the cursor moves to the next cell,
                // which becomes selected.
                ++currentLetterIndex;
                setCurrentLetter(currentLetterIndex, true);
                currentLetter.invalidate();
            }
        }
    }

    /**
     * Empties the cell under the cursor, then steps back and selects the previous cell, whose text
     * stays until the next key overwrites it. At index 0 nothing happens, even if cell 0 holds a
     * letter.
     */
    public void deletePreviousKey() {
        if (currentLetterIndex > 0) {
            currentLetter.setText(".");
            currentLetter.setState(Letter.STATE_EMPTY);
            currentLetter.invalidate();
            --currentLetterIndex;
            setCurrentLetter(currentLetterIndex, true);
        }
    }

    private void showCurrentRowIndicators(boolean show) {
        if (show) {
            iconLeft.setVisibility(VISIBLE);
            iconRight.setVisibility(VISIBLE);
            highlighter.setVisibility(VISIBLE);
        } else {
            iconLeft.setVisibility(INVISIBLE);
            iconRight.setVisibility(INVISIBLE);
            highlighter.setVisibility(INVISIBLE);
        }
    }

    public List<Letter> getLetterList() {
        return letterList;
    }

    /**
     * Unfilled cells contribute their placeholder dot, unlike the word built in validateWord,
     * which skips dots.
     */
    public String getEnteredWord() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < letterList.size(); i++) {
            sb.append(letterList.get(i).getText());
        }
        LogService.log(TAG, "enteredWord : " + sb.toString());
        return sb.toString();
    }

    /**
     * Both indices must lie within 0 to numberOfLetters - 1. The letters show at once and are kept
     * so validateWord can put them back into validLetters.
     */
    public void setHint(int hintWordIndex1, String hintLetter1, int hintWordIndex2, String hintLetter2) {
        letterList.get(hintWordIndex1).setText(hintLetter1);
        hintIndex1 = hintWordIndex1;
        hintValue1 = hintLetter1;
        letterList.get(hintWordIndex2).setText(hintLetter2);
        hintIndex2 = hintWordIndex2;
        hintValue2 = hintLetter2;
    }
    /**
     * Variant for longer words; it pairs with the sampleWord.length() > 7 check in validateWord,
     * which loads the third hint.
     */
    public void setHintLongWords(int hintWordIndex1, String hintLetter1, int hintWordIndex2, String hintLetter2, int hintWordIndex3, String hintLetter3) {
        letterList.get(hintWordIndex1).setText(hintLetter1);
        hintIndex1 = hintWordIndex1;
        hintValue1 = hintLetter1;
        letterList.get(hintWordIndex2).setText(hintLetter2);
        hintIndex2 = hintWordIndex2;
        hintValue2 = hintLetter2;
        letterList.get(hintWordIndex3).setText(hintLetter3);
        hintIndex3 = hintWordIndex3;
        hintValue3 = hintLetter3;
    }

    /**
     * Flashes every cell between two backgrounds every 350 ms, starting at once. The timer thread
     * posts each swap to the UI thread through the Activity, and the flashing runs until
     * removeWordFoundAnimation.
     */
    public void setWordFoundAnimation() {
        wordFoundTimer = new Timer();
        wordFoundTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {

                    public void run() {
                        if (showRed) {
                            for (Letter letter : letterList) {
                                letter.setBackgroundResource(R.drawable.bg_game_grid_letter_valid_red);

                            }
                        } else {
                            for (Letter letter : letterList) {
                                letter.setBackgroundResource(R.drawable.bg_game_grid_letter_valid);

                            }

                        }
                        showRed = !showRed;
                    }
                });

            }
        }, new Date(), 350);
    }

    /**
     * A cancelled Timer cannot schedule again, but setWordFoundAnimation always creates a new one.
     */
    public void removeWordFoundAnimation() {
        if (wordFoundTimer != null) {
            wordFoundTimer.cancel();
            wordFoundTimer.purge();
        }
    }

    /**
     * Writes the target word into the cells as validated. searchedWord needs at least as many
     * characters as there are cells, or charAt throws.
     */
    public void setSearchedWord(String searchedWord) {
        for (int i = 0; i < letterList.size(); i++) {
            Letter letter = letterList.get(i);
            letter.setState(Letter.STATE_VALIDATED);
            letter.setText(searchedWord.charAt(i) + "");
        }
    }

    /**
     * Clears typing and validation state for reuse; hint fields, listeners and timers are left
     * untouched.
     */
    public void resetRow() {
        this.currentLetterIndex = 0;
        this.isWordValid = true;
        this.letterIndex = 0;
        this.validLetters = new HashMap<Integer, String>();
        for (int i = 0; i < letterList.size(); i++) {
            Letter letter = letterList.get(i);
            letter.setState(Letter.STATE_EMPTY);
            letter.setText(".");
        }
    }

    public Map<Integer, String> getValidLetters() {
        return this.validLetters;
    }

    /**
     * An index already present is overwritten. An empty map is replaced with a new one, so an
     * empty map obtained earlier from getValidLetters does not receive this entry.
     */
    public void loadValidLetters(int index, String letter) {
        if (validLetters.isEmpty())
            validLetters = new HashMap<Integer, String>();
        validLetters.put(index, letter);
    }


    /**
     * Works in two stages. First it judges a detached copy of the cells against sampleWord to get
     * each position's plain verdict. Then, if the guess passes the gate below, a Timer reveals
     * final verdicts on the real cells one per tick, with letter counts settling repeated letters.
     * sampleWord needs at least as many characters as the row has cells.
     */
    public void validateWord(final String sampleWord,final List<String> validWords) {
        this.timer = new Timer();
        this.letterIndex = 0;
        this.noValidLetter = true;
        // The copies let the first pass record states without touching the visible cells, and let
        // later ticks mark an extra occurrence as used.
        final ArrayList<Letter> letterListTemp = new ArrayList<Letter>();
        final HashMap<Integer, String> letterAtPos = new HashMap<Integer, String>();
        final HashMap<String, Integer> inputLetterStat = new HashMap<String, Integer>();
        final HashMap<String, Integer> sampleLetterStat = new HashMap<String, Integer>();
        final StringBuilder inputWord = new StringBuilder();
        for (Letter letter : letterList) {
            // Unfilled dots are left out, so a partly typed row is looked up as a shorter word.
            if (!letter.getText().equals(".")) {
                inputWord.append(letter.getText());
            }
            Letter letterTemp = new Letter(letter.getContext());
            letterTemp.setText(letter.getText());
            letterListTemp.add(letterTemp);
        }
        // List.contains compares exactly, so case matters here.
        final boolean containsWord = validWords.contains(inputWord.toString());

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < letterList.size(); i++) {
                    deselectLetter(i);
                }
            }
        });
        //We count each letter in the valid word
        for (int i = 0; i < sampleWord.length(); i++) {
            if (sampleLetterStat.containsKey(String.valueOf(sampleWord.charAt(i)))) {
                int counter = sampleLetterStat.get(String.valueOf(sampleWord.charAt(i)));
                sampleLetterStat.put(String.valueOf(sampleWord.charAt(i)), counter + 1);
            } else {
                sampleLetterStat.put(String.valueOf(sampleWord.charAt(i)), 1);
            }
        }
        int index = 0;
        //We count each letter in the input word
        for (Letter lT : letterListTemp) {
            // Input counts are only gathered for accepted words, and the animated stage that reads
            // them also runs only when containsWord is true.
            if (containsWord){
                if (inputLetterStat.containsKey(lT.getText().toString())) {
                    int counter = inputLetterStat.get(lT.getText().toString());
                    inputLetterStat.put(lT.getText().toString(), counter + 1);
                } else {
                    inputLetterStat.put(lT.getText().toString(), 1);
                }
            }

            letterAtPos.put(index, lT.getText().toString());
            // First-pass verdict: exact match ignoring case, else present elsewhere, else absent.
            // Later ticks only read which copies are VALID.
            if (lT.getText().toString().equalsIgnoreCase("" + sampleWord.charAt(index))) {
                lT.setState(Letter.STATE_VALID);
            } else if (sampleWord.contains(lT.getText().toString())) {
                lT.setState(Letter.STATE_WRONG_INDEX);
            } else {
                lT.setState(Letter.STATE_INVALID);
            }
            ++index;
        }
        // A guess is rejected without animation when it is not in validWords or does not begin
        // with the target's first letter.
        if (!letterList.get(0).getText().toString().equalsIgnoreCase("" + sampleWord.charAt(0)) || !containsWord) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loadValidLetters(hintIndex1, hintValue1);
                    loadValidLetters(hintIndex2, hintValue2);
                    if (sampleWord.length() > 7)
                        loadValidLetters(hintIndex3, hintValue3);
                }
            });

            // The listener is called on the calling thread; off the UI thread, the hint loading
            // posted above may run after this call.
            onWordValidatedListener.onValidateFinished(false, inputWord.toString());
        } else {


            // The first tick fires at once, then one every VALIDATE_TICK ms.
            this.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    LogService.log(TAG, "run");
                    if (letterIndex < sampleWord.length()) {
                        // This runs on the timer thread. letterIndex only advances inside the
                        // posted runnable, and that runnable reads the shared letter field when it
                        // runs. A runnable queued for a cell that an earlier one already judged
                        // does nothing.
                        letter = letterList.get(letterIndex);
                        final int index = letterIndex;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the tick if the context is no longer usable.
                                if (!UMisc.isContextInvalid(getContext()) && letter != null && index == letterIndex) {
                                    try {
                                        if (letterIndex < sampleWord.length()) {
                                            //if the letter is valid and at the valid position
                                            if (letter.getText().toString().equalsIgnoreCase(sampleWord.charAt(letterIndex) + "")) {
                                                letter.setState(Letter.STATE_VALID);
                                                loadValidLetters(letterIndex, sampleWord.charAt(letterIndex) + "");
                                                noValidLetter = false;
                                                onSoundPlayListener.onPlaySound(R.raw.mot_reponse_lettre_bonne);
                                            }//if the letter exist but at invalid position
                                            else if (sampleWord.contains(letter.getText().toString())) {
                                                // Both counts exist here: the letter occurs in
                                                // sampleWord, and this stage runs only when
                                                // containsWord filled inputLetterStat.
                                                int inputStat = inputLetterStat.get(letter.getText().toString());
                                                int sampleStat = sampleLetterStat.get(letter.getText().toString());

                                                // The target holds at least as many copies as were
                                                // typed, so this cell is simply misplaced.
                                                if (sampleStat >= inputStat) {
                                                    letter.setState(Letter.STATE_WRONG_INDEX);
                                                    onSoundPlayListener.onPlaySound(R.raw.mot_reponse_lettre_existe);
                                                    isWordValid = false;
                                                } else if (sampleStat < inputStat) {
                                                    // Example: target ARBRE, guess ARRER, with three R
                                                    // typed against two. The first pass marks the R at 1
                                                    // VALID. At cell 2 one R is VALID and 2 - 1 = 1, so
                                                    // it is WRONG_INDEX and its copy becomes VALID. At
                                                    // cell 4 two are VALID and 2 - 2 = 0, so it is
                                                    // INVALID.
                                                    int validCounter = 0;

                                                    for (int i = 0; i < letterAtPos.size(); i++) {
                                                        if (letterAtPos.get(i).equals(letter.getText().toString())) {
                                                            if (letterListTemp.get(i).getState() == Letter.STATE_VALID) {
                                                                validCounter++;
                                                            }
                                                        }
                                                    }
                                                    if (sampleStat - validCounter > 0) {
                                                        letter.setState(Letter.STATE_WRONG_INDEX);
                                                        onSoundPlayListener.onPlaySound(R.raw.mot_reponse_lettre_existe);
                                                        // Marking the copy VALID counts this occurrence as
                                                        // used for later cells with the same letter.
                                                        letterListTemp.get(letterIndex).setState(Letter.STATE_VALID);
                                                    } else {
                                                        letter.setState(Letter.STATE_INVALID);
                                                        onSoundPlayListener.onPlaySound(R.raw.mot_reponse_lettre_mauvaise);
                                                    }
                                                    isWordValid = false;

                                                }
                                            }
                                            //if the letter is invalid(dont appear in the valid word)
                                            else {
                                                letter.setState(Letter.STATE_INVALID);
                                                onSoundPlayListener.onPlaySound(R.raw.mot_reponse_lettre_mauvaise);
                                                isWordValid = false;
                                            }
                                        }
                                    } catch (StringIndexOutOfBoundsException e) {
                                        // Rethrown with the word, its length and the row contents
                                        // so the failure can be traced.
                                        String message = "SampleWord:" + sampleWord + "length :" + sampleWord.length() + " size of letterList:" + letterList.size() + " letterList:" + letterList.toString();
                                        throw new StringIndexOutOfBoundsException(message);
                                    }
                                    letter.invalidate();
                                    // Advancing only here, after the cell is judged, is what moves
                                    // later ticks on to the next cell.
                                    ++letterIndex;
                                }
                            }
                        });
                    } else {
                        // Cancelling inside the tick stops further ticks; the null check covers
                        // close() having cleared the field.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }

                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //if he didn't enter any correct letter, we load the hints.
                                if (noValidLetter) {
                                    loadValidLetters(hintIndex1, hintValue1);
                                    loadValidLetters(hintIndex2, hintValue2);
                                    //words longer than 7 letters have a third hint
                                    if (sampleWord.length() > 7)
                                        loadValidLetters(hintIndex3, hintValue3);
                                }
                                // isWordValid is still true only if every cell judged since
                                // construction or the last resetRow matched exactly.
                                onWordValidatedListener.onValidateFinished(isWordValid, inputWord.toString());
                            }
                        });
                    }
                }
            }, 0, VALIDATE_TICK);
        }
    }

    public void setOnWordValidatedListener(OnWordValidatedListener onWordValidatedListener) {
        this.onWordValidatedListener = onWordValidatedListener;
    }

    public void setOnSoundPlayListener(OnSoundPlayListener onSoundPlayListener) {
        this.onSoundPlayListener = onSoundPlayListener;
    }

    public void setOnVoicePlayListener(OnVoicePlayListener onVoicePlayListener) {
        this.onVoicePlayListener = onVoicePlayListener;
    }

    /**
     * Makes each cell a letterSize-pixel square with text at 80 percent of it, so 100 gives 80px
     * text. The strip and the highlighter get the same height.
     */
    public void setLetterSize(int letterSize) {
        highlighter.getLayoutParams().height = letterSize;
        backgroundView.getLayoutParams().height = letterSize;
        for (Letter letter : letterList) {
            letter.getLayoutParams().width = letterSize;
            letter.getLayoutParams().height = letterSize;
            letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (letterSize * .8f));
        }
    }

    /**
     * Receives the outcome of validateWord and the typed word without placeholder dots.
     */
    public interface OnWordValidatedListener {
        public void onValidateFinished(boolean success, String word);
    }

    /**
     * Receives a raw sound resource id for each cell revealed during validation.
     */
    public interface OnSoundPlayListener {
        public void onPlaySound(int soundId);
    }

    public interface OnVoicePlayListener {
        public void onPlayVoice(int voiceId);
    }

}

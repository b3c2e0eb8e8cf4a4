/*
 * Runs one timed solo round of a word-guessing game. Settings come from persistent storage and the
 * candidate words from the words DAO. The round waits for the start button. It then picks a word,
 * shows hint letters and runs two countdowns: a three-minute game countdown and a shorter
 * per-answer countdown. Keyboard keys feed the grid. Pressing OK or letting the answer countdown
 * expire stops both timers and asks the grid to validate. The grid answers through
 * onValidateFinished, which plays feedback, records the time spent and, after a delay, moves to
 * the next row or a new word and restarts the timers. The fields mainCountDownMillisLeft,
 * answerCountDownSecondsLeft, pauseOn and fromValidate tie the timers to pause and resume. When
 * the game countdown ends, showResults computes the average answer time and the score and opens
 * AMain with them.
 */
package fr.telrobex.jeu.motus.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import fr.telrobex.jeu.motus.R;
import fr.telrobex.jeu.motus.analytics.HAtInternet;
import fr.telrobex.jeu.motus.db.greendao.Words;
import fr.telrobex.jeu.motus.db.greendao.WordsDao;
import fr.telrobex.jeu.motus.ui.customviews.GameGrid;
import fr.telrobex.jeu.motus.ui.customviews.GameGridRow;
import fr.telrobex.jeu.motus.ui.customviews.Keyboard;
import fr.telrobex.jeu.motus.utils.DbUtil;
import fr.telrobex.jeu.motus.utils.FontUtil;
import fr.telrobex.jeu.motus.utils.LogService;
import fr.telrobex.jeu.motus.utils.UDebug;
import fr.telrobex.jeu.motus.utils.UPersistent;
import fr.telrobex.jeu.motus.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * The solo version for the game loop screen.
 */
public class ASoloGame extends Activity implements View.OnClickListener, Keyboard.IKeyboardKeyPressedListener,
        GameGridRow.OnWordValidatedListener, GameGridRow.OnSoundPlayListener, GameGridRow.OnVoicePlayListener {

    private static String TAG = ASoloGame.class.getSimpleName();

    private TextView navigationBarTitle;

    private ImageView gameActivityBackButton;

    private TextView wordCounter;

    private AutofitTextView mainTimer;

    private TextView answerTimer;

    private WordsDao wordsDao;

    private GameGrid gameGrid;

    private Keyboard keyboard;
    /**
     * Total round length in milliseconds, set to 180000 in the static block. It matches the
     * initial "3:00" text and is reported to AMain as 180 seconds of time played.
     */
    private static int SOLO_GAME_TIME;
    /**
     * Remaining game time in milliseconds, refreshed on each main tick. onResume and every
     * post-validation step restart the main countdown from this value, so the round continues from
     * where it stopped instead of starting again at three minutes.
     */
    private int mainCountDownMillisLeft;
    /**
     * Peak scale of the pulsing game timer, and ANSWER_ANIMATION_SCALE below is the same for the
     * answer timer; both are applied by the grow and shrink pairs built in initAnimations.
     */
    private static float TIMER_ANIMATION_SCALE;
    private static float ANSWER_ANIMATION_SCALE;
    /**
     * Points for one found word before getScore adjusts them for word length and difficulty.
     */
    private static int WORD_SCORE;
    /**
     * Word currently being guessed. It starts empty so the first draw in getRandomWord is
     * accepted, and later draws must differ from it.
     */
    private String randomWord;

    /**
     * Candidate words matching both the chosen letter count and the chosen difficulty;
     * getRandomWord draws from this list.
     */
    private List<Words> searchedWords;

    private TextView startGameButton;

    private int selectedNrOfLetters;

    private int selectedResponseTime;

    private int selectedNrOfWords;

    /**
     * Difficulty as used in the query and the score: the stored level plus one, so a stored 0
     * becomes 1.
     */
    private int selectedDifficulty;

    private ScaleAnimation answerGrowAnimation, mainGrowAnimation, answerShrinkAnimation, mainShrinkAnimation;

    /**
     * Pool for sound effects, up to five streams at once; onPlayVoice uses the separate voice pool
     * below so the two settings switch independently. Both pools are released and set to null in
     * onDestroy.
     */
    SoundPool soundPoolSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    SoundPool soundPoolVoice = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    /**
     * True when the player pressed OK and false when the answer countdown ran out;
     * onValidateFinished uses it to pick the voice for a too-short non-word.
     */
    boolean okPressed = false;

    /**
     * Set when the start button launches the round; afterwards the back key asks for confirmation
     * instead of leaving at once.
     */
    private boolean gameWasStarted = false;

    private int nrOfWordsFound = 0;
    private String randomWordHint1;
    private String randomWordHint2;
    private String randomWordHint3;
    private CountDownTimer mainCountDown;
    /**
     * Last whole second shown on the answer timer. It feeds the time-spent calculation and lets
     * onResume restart the answer countdown with what was left.
     */
    private int answerCountDownSecondsLeft = 0;

    private CountDownTimer answerCountDown;

    private int wordHint1Index = 0;

    private int wordHint2Index = 0;

    private int wordHint3Index = 0;

    private int nrOfWordsSearched = 0;

    /**
     * True between onPause and onResume. While set, sounds and voices are muted and the delayed
     * post-validation steps leave the timers stopped.
     */
    private boolean pauseOn = false;

    /**
     * Set when a post-validation step ran during a pause, so onResume gives a full answer time
     * rather than the seconds left from the previous row; onValidateFinished clears it.
     */
    private boolean fromValidate = false;

    /**
     * Every word of the chosen letter count, whatever its difficulty. It is handed to the grid for
     * validation and tells a wrong but real word apart from a non-word.
     */
    private List<String> validWords;

    /**
     * Seconds spent per shown word: setupGameGrid appends a 0 for each new word, and
     * onValidateFinished adds each attempt's time to the last entry. Entries still at 0 are
     * dropped before the average is computed.
     */
    private ArrayList<Integer> timesPerAnswers = new ArrayList<>();

    static {
        if (UDebug.isDebuggable()) {
        }
        // 180000 ms is three minutes.
        SOLO_GAME_TIME = 180000;

        WORD_SCORE = 450;
        TIMER_ANIMATION_SCALE = 1.35f;
        ANSWER_ANIMATION_SCALE = 1.65f;
    }

    /**
     * The Popup showing on back pressed.
     */
    private PopupWindow popupWindow;

    /**
     * The view shown inside the popup.
     */
    private View popupView;

    /**
     * A simple semi-transparent overlay for the content view, which in some cases can not be messed with (e.g. when game board is opened).
     */
    private View semiTransparentOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background and layout are set before any findViewById call in initViews,
        // which needs the inflated content.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);

        setContentView(R.layout.a_solo_game);

        HAtInternet.sendScreen(this, "jeu::mode-solo::partie-solo");
        // The jingle plays while the stored flag is true, then the flag is cleared so a later
        // onCreate without a fresh start stays silent.
        if (UPersistent.getBoolean(this, "startingSoloGame")) {
            onPlaySound(R.raw.jingle_motus);
            UPersistent.setBoolean(this, false, "startingSoloGame");
        }
        Util.isPhone(getResources().getBoolean(R.bool.is_phone), this);
        // initValues must run before initViews, because initViews writes selectedResponseTime into
        // the answer timer; listeners are attached last, once every view exists.
        initValues();
        initAnimations();
        initViews();

        Util.checkDateRelatedBadges(this);
        setListeners();
    }

    /**
     * Init values.
     */
    private void initValues() {
        randomWord = "";

        selectedNrOfLetters = UPersistent.getInt(this, "nrOfLetters");
        selectedResponseTime = UPersistent.getInt(this, "answerTime");
        selectedNrOfWords = UPersistent.getInt(this, "nrOfWords");
        nrOfWordsFound = 0;
        selectedDifficulty = UPersistent.getInt(this, "difficultyLvl") + 1;
        // Asks DbUtil again, with no delay, until it returns a DAO; the queries below need a
        // non-null one.
        do {
            wordsDao = DbUtil.getWordsDao(this);
        } while (wordsDao == null);
        searchedWords = new ArrayList<Words>();

        // Replaces the empty list just created with words filtered on both letter count and
        // difficulty.
        searchedWords = wordsDao.queryBuilder().where(WordsDao.Properties.LetterCount.eq(selectedNrOfLetters), WordsDao.Properties.Difficulty.eq(selectedDifficulty))
                .list();

        validWords = new ArrayList<>();
        // The second query filters on letter count alone, so validWords is usually larger than
        // searchedWords.
        List<Words> sameLengthWords = wordsDao.queryBuilder().where(WordsDao.Properties.LetterCount.eq(selectedNrOfLetters)).list();
        for (Words word : sameLengthWords) {
            validWords.add(word.getWord());
        }
        LogService.log(TAG, "!!!!!!!!!!!!!!! size of words:" + selectedNrOfLetters + " nr of words:" + validWords.size());


    }

    /**
     * Init animations.
     */
    private void initAnimations() {
        // All four animations pivot on the view's centre (0.5 relative to self). Grow goes from
        // normal size to the peak and shrink goes back, each over 500 ms, so one full pulse takes
        // one second.
        mainGrowAnimation = new ScaleAnimation(1f, TIMER_ANIMATION_SCALE, 1f, TIMER_ANIMATION_SCALE, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        mainShrinkAnimation = new ScaleAnimation(TIMER_ANIMATION_SCALE, 1f, TIMER_ANIMATION_SCALE, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        answerGrowAnimation = new ScaleAnimation(1f, ANSWER_ANIMATION_SCALE, 1f, ANSWER_ANIMATION_SCALE, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        answerShrinkAnimation = new ScaleAnimation(ANSWER_ANIMATION_SCALE, 1f, ANSWER_ANIMATION_SCALE, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        answerGrowAnimation.setDuration(500);
        answerShrinkAnimation.setDuration(500);

        mainGrowAnimation.setDuration(500);
        mainShrinkAnimation.setDuration(500);
    }

    /**
     * Inits the views which will be used.
     */
    @SuppressLint("InflateParams")
    private void initViews() {

        navigationBarTitle = (TextView) findViewById(R.id.game_screen_navigation_bar_title);

        gameActivityBackButton = (ImageView) findViewById(R.id.game_screen_navigation_bar_back_button);

        startGameButton = (TextView) findViewById(R.id.game_screen_start_game_button);

        mainTimer = (AutofitTextView) findViewById(R.id.game_screen_navigation_bar_timer);
        // Matches SOLO_GAME_TIME until the first main tick replaces it.
        mainTimer.setText("3:00");

        answerTimer = (TextView) findViewById(R.id.game_screen_remaining_seconds);
        answerTimer.setText("" + selectedResponseTime);

        wordCounter = (TextView) findViewById(R.id.game_screen_words_found);
        wordCounter.setText("0");

        gameGrid = (GameGrid) findViewById(R.id.game_grid);

        // Sizes depend on the current orientation, which startButtonPressed later locks so these
        // sizes stay valid for the whole round.
        setGameGridSize();

        keyboard = (Keyboard) findViewById(R.id.keyboard);

        setKeyboardHeight(this);

        // Keys stay disabled until setupGameGrid(false) enables them on start.
        keyboard.disableAllKeys();

        FontUtil.setCartoonFont(getAssets(), true, new TextView[]{navigationBarTitle, startGameButton});

        FontUtil.setCartoonFont(getAssets(), false, new TextView[]{mainTimer, answerTimer, wordCounter});

        // The quit confirmation is inflated once and reused on every back press. It fills the
        // screen and is focusable, so it captures input while shown.
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_dialog_confirm_quit, null);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);

        // Shown together with the popup and hidden again by the popup's dismiss listener.
        semiTransparentOverlay = findViewById(R.id.semi_transparent_overlay);

    }

    /**
     * Sets the listeners.
     */
    private void setListeners() {
        keyboard.setOnKeyboardKeyPressedListener(this);

        gameGrid.setOnWordValidatedListener(this);

        gameGrid.setOnSoundPlayListener(this);

        gameGrid.setOnVoicePlayListener(this);

        gameActivityBackButton.setOnClickListener(this);

        startGameButton.setOnClickListener(this);
    }

    /**
     * Method called when the start button is pressed.
     */
    private void startButtonPressed() {
        // Forces the orientation so that it remains the same when the game is started.
        setRequestedOrientation(Util.getScreenOrientation(this));
        // false selects the first-start branch, which enables the keys and starts both countdowns.
        setupGameGrid(false);
    }

    /**
     * Gets the random word for the current game board.
     */
    private String getRandomWord() {

        // Draws random positions until the word differs from the previous randomWord, stores it in
        // that field and returns it. Any exception during a draw is logged and the loop tries
        // again.
        Random random = new Random();

        while (true) {
            try {
                int pos = random.nextInt(searchedWords.size());
                String word = searchedWords.get(pos).getWord();
                // Comparing with the previous word prevents the same word from being asked twice
                // in a row.
                if (!word.equals(randomWord)) {
                    randomWord = word;
                    break;
                }
            } catch (Exception e) {
                LogService.errline(TAG, "Error occurred :" + e.getMessage());
            }
        }
        LogService.log(TAG, "!!!!! word to guess: " + randomWord);
        return randomWord;
    }

    /**
     * Starts the timer for the current answer.
     * <p/>
     * If time reaches 0, the value is not negative, just set to 0 in the view.
     */
    private void startAnswerTimer(int responseTime) {
        // cancel old animation
        answerTimer.setAnimation(null);
        // Cancelling first ensures only one answer countdown runs; the new one lasts responseTime
        // seconds, for example 10 gives 10000 ms.
        if (answerCountDown != null) {
            answerCountDown.cancel();
        }
        answerCountDown = new CountDownTimer(responseTime * 1000, 100) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // Ticks every 100 ms. The shown value rounds to the nearest second, so 5499 ms
                // shows 5 and 5500 ms shows 6, and changes only when that second changes.
                if (Math.round(millisUntilFinished / 1000.0f) != answerCountDownSecondsLeft) {
                    answerCountDownSecondsLeft = Math.round((float) millisUntilFinished / 1000.0f);
                    String displayTime = "" + answerCountDownSecondsLeft;
                    answerTimer.setText(displayTime);

                    // The pulse starts when 6 seconds are shown and keeps looping until the next
                    // startAnswerTimer clears it.
                    if (displayTime.equals("6")) {
                        setAnswerAnimation(answerTimer);
                    }
                    if (answerCountDownSecondsLeft == 0) {
                        answerTimer.setText("0");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Running out of time counts as submitting whatever is typed, with okPressed false
                // so the feedback can tell a timeout from an OK press.
                answerTimer.setText("0");
                okPressed = false;
                validateEnteredWord(randomWord);
            }
        }.start();
    }

    private void startSoloTimer(final int milliseconds) {
        // Only one main countdown runs at a time, as for the answer countdown.
        if (mainCountDown != null) {
            mainCountDown.cancel();
        }
        // Ticks once per second; each tick both updates the display and stores the remaining time.
        mainCountDown = new CountDownTimer(milliseconds, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {

                if (Math.round(millisUntilFinished) / 1000.0f * 1000.0f != mainCountDownMillisLeft) {
                    // Rounds to whole seconds for display: 179600 ms becomes 180, stored as
                    // 180000, and formatted from 180 seconds.
                    mainCountDownMillisLeft = Math.round((float) millisUntilFinished / 1000.0f) * 1000;

                    String displayTime = Util.formatMinutesGameTimer(mainCountDownMillisLeft / 1000);
                    mainTimer.setText(displayTime);
                    // Once 30 seconds remain, the game timer starts pulsing until onDestroy clears
                    // it.
                    if (displayTime.equals("00:30")) {
                        setMainAnimation(mainTimer);
                    }
                    // Overwrites the rounded value with the exact milliseconds, so a restart after
                    // pause or validation resumes from the precise remaining time.
                    mainCountDownMillisLeft = (int) millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                mainTimer.setText("0:00");
                // The round ends here when the game countdown runs out.
                showResults();
            }
        }.start();
    }

    /**
     * Decrease game number when a game is started.
     */
    private void decreaseGameNumber() {
        // The stored count of remaining games is lowered by one per started round and never goes
        // below zero.
        int oldGameNr = UPersistent.getInt(this, "remainingGames");
        if (oldGameNr > 0) {
            UPersistent.setInt(this, oldGameNr - 1, "remainingGames");
        }
    }

    /**
     * Show the solo game results and starts the next screen to handle them.
     */
    private void showResults() {
        // The word still on screen had a 0 appended when shown; it is zeroed so an unsolved word
        // adds nothing. If the list is empty, set throws and the catch logs it.
        gameGrid.close();
        try {
            if (answerCountDown != null) {
                timesPerAnswers.set(timesPerAnswers.size() - 1, 0);
                answerCountDown.cancel();

            }
        } catch (Exception e) {
            LogService.errline(TAG, "Error occurred :" + e.getMessage());
        }
        // Removes every 0 entry, which covers words revealed after the last row and the word
        // interrupted by the end of the round.
        timesPerAnswers.removeAll(Collections.singleton(0));

        LogService.log(TAG, "nr of wordssearched" + nrOfWordsSearched + "nr of words found:" + nrOfWordsFound + "size of answers list: " + timesPerAnswers.size());
        int sum = 0;
        for (Integer time : timesPerAnswers) {
            sum += time;
        }
        // Integer division: times 4, 6 and 9 with three words found give 19 / 3 = 6. The average
        // stays 0 when nothing was found, which avoids dividing by zero.
        int averageAnswerTime = 0;
        if (nrOfWordsFound > 0) {
            averageAnswerTime = sum / nrOfWordsFound;
        }
        Intent i = new Intent(this, AMain.class);
        i.putExtra("showSoloResults", true);
        i.putExtra("wordsFound", nrOfWordsFound);
        i.putExtra("nrOfWordsSearched", nrOfWordsSearched);
        i.putExtra("timePlayed", SOLO_GAME_TIME / 1000);
        i.putExtra("averageAnswerTime", averageAnswerTime);
        i.putExtra("soloScore", getScore());
        startActivity(i);
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
        // Finishing means back from AMain does not return to the ended round.
        finish();
    }

    private void showPopupWindow() {

        // The overlay darkens the game screen behind the popup while it is open.
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        semiTransparentOverlay.setVisibility(View.VISIBLE);

        TextView confirmDecline = (TextView) popupView.findViewById(R.id.confirm_quit_decline_button);
        TextView confirmAccept = (TextView) popupView.findViewById(R.id.confirm_quit_accept_button);

        // The click listeners are attached again on each call, replacing those from earlier calls
        // on the same reused popup view.
        confirmDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        confirmAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting leaves the round by opening the main screen and finishing this
                // activity.
                ASoloGame.this.goToMainMenuFragment();
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether by decline, accept or an outside touch, so the
                // overlay never stays visible.
                semiTransparentOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the up and down grow/shrink animation.
     */
    private void setMainAnimation(final TextView timer) {
        // Grow and shrink each restart the other when they end, so the view pulses continuously
        // until its animation is cleared or replaced. The listeners are attached right after
        // start, which only schedules the animation.
        timer.setAnimation(mainGrowAnimation);
        mainGrowAnimation.start();
        mainGrowAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timer.setAnimation(mainShrinkAnimation);
                mainShrinkAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mainShrinkAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timer.setAnimation(mainGrowAnimation);
                mainGrowAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sets the up and down grow/shrink animation.
     */
    private void setAnswerAnimation(final TextView timer) {
        // Same looping grow and shrink scheme as setMainAnimation, using the larger answer scale;
        // startAnswerTimer stops it by setting a null animation.
        timer.setAnimation(answerGrowAnimation);
        answerGrowAnimation.start();
        answerGrowAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timer.setAnimation(answerShrinkAnimation);
                answerShrinkAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        answerShrinkAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timer.setAnimation(answerGrowAnimation);
                answerGrowAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Generate three random unique hint values based on the given word.
     */
    private void generateHint(String searchedWord) {
        // Chooses three distinct letter positions. The first is always 0, the first letter. The
        // other two are drawn from 0 to length - 1 until they differ from those already chosen.
        // For a 6-letter word the bound is 6, so positions range from 0 to 5, for example 0, 3 and
        // 5. The word needs at least three letters for three distinct positions to exist.
        int min = 0;
        Random rand = new Random();

        int max = 0;
        max = searchedWord.length() - 1;
        int h2;
        int hintWordIndex1 = 0;
        do {
            h2 = rand.nextInt(max - min + 1 + min);

        } while (h2 == hintWordIndex1);

        int hintWordIndex2 = h2;

        Random rand1 = new Random();
        int h3;

        do {
            h3 = rand1.nextInt(max - min + 1 + min);
        } while ((h3 == hintWordIndex2) || (h3 == hintWordIndex1));
        int hintWordIndex3 = h3;
        LogService.log(TAG, "min: " + min + " , max: " + max);
        LogService.log(TAG, "random1: " + hintWordIndex1 + " , random2: " + hintWordIndex2);
        // With the first position fixed at 0, this reads the first letter.
        String hintLetter1 = searchedWord.substring(hintWordIndex1, 1);
        String hintLetter2 = searchedWord.substring(hintWordIndex2, hintWordIndex2 + 1);
        String hintLetter3 = searchedWord.substring(hintWordIndex3, hintWordIndex3 + 1);

        LogService.log(TAG, "hintLetter1: " + hintLetter1 + " , hintLetter2: " + hintLetter2 + " ,hintLetter3: " + hintLetter3);
        // The letters and positions are kept in fields because every later row of the same word
        // shows the hints again.
        randomWordHint1 = hintLetter1;
        randomWordHint2 = hintLetter2;
        randomWordHint3 = hintLetter3;
        wordHint1Index = hintWordIndex1;
        wordHint2Index = hintWordIndex2;
        wordHint3Index = hintWordIndex3;
    }

    /**
     * Words longer than 7 letters get all three hints through this method; shorter words get only
     * the first two through setHint, although a third is still computed.
     */
    private void setHintLongWords(int index1, String hint1, int index2, String hint2, int index3, String hint3) {
        gameGrid.setHintLongWords(index1, hint1, index2, hint2, index3, hint3);
    }

    private void setHint(int index1, String hint1, int index2, String hint2) {
        gameGrid.setHint(index1, hint1, index2, hint2);
    }

    /**
     * The size of the game grid is set according to the display field of the
     * screen, leaving a decrease size of the width in portrait orientation and
     * of the height in landscape orientation.
     */

    private void setGameGridSize() {
        // Size is read from the default display, so the value in pixels depends on the device and
        // current orientation.
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Portrait
        if (Util.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || Util.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            // Portrait removes a percentage of the width, taken from a resource, then splits the
            // rest into ten letter cells. For example, width 1080 and a resource value of 20 give
            // a decrease of 216 and a letter size of 86.
            final int decrease = ((width * (getResources().getInteger(R.integer.screen_width_decrease)) / 100));
            int letterSize = (width - decrease) / 10;
            gameGrid.setLetterSize(letterSize);
            LogService.log(TAG, "orientation: portrait ," + "screen width: " + width + " screen height: " + height + " decrease: " + decrease + " letter size: " + letterSize);
        }
        // Landscape
        else {
            // Landscape removes 60% of the height and splits the remaining 40% into six cells:
            // height 1080 gives a decrease of 648 and a letter size of 72.
            final int decrease = ((height * 60) / 100);
            int letterSize = (height - decrease) / 6;
            gameGrid.setLetterSize(letterSize);
            LogService.log(TAG, "orientation: landscape, " + "screen width: " + width + " screen height: " + height + " decrease: " + decrease + " letter size: " + letterSize);
        }

    }

    /**
     * Sets the keyboard size according to the screen size and orientation,
     * adding the navigation bar height where needed.
     */
    private void setKeyboardHeight(Activity activity) {
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        int height = 0, width = 0;
        // Portrait
        if (Util.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || Util.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            height = size.y;
            int keyboardHeight = 0;
            if (getResources().getBoolean(R.bool.is_phone)) {
                // Portrait keyboard height is a third of the screen height, for example 640 for
                // 1920. On a non-phone layout the navigation bar height is added.
                keyboardHeight = height / 3;
            } else {
                keyboardHeight = height / 3 + Util.getNavigationBarHeight(activity);
            }

            LogService.log(TAG, "!!!!navigation bar height:" + Util.getNavigationBarHeight(activity) + " screen height: " + height + "ststus bar height: " + Util.getStatusBarHeight(activity)
                    + "orientation : portrait! keyboard height:" + keyboardHeight);
            width = size.x;
            keyboard.setLetterSize(keyboardHeight, width);
        }
        // Landscape
        else {
            height = size.y;
            // Landscape uses 40% of the height plus the navigation bar height, for example 432
            // plus the bar for a height of 1080.
            int keyboardHeight = ((height * 40) / 100) + Util.getNavigationBarHeight(activity);
            LogService.log(TAG, "!!!!navigation bar height:" + Util.getNavigationBarHeight(activity) + " screen height: " + height + "ststus bar height: " + Util.getStatusBarHeight(activity)
                    + "orientation : landscape! keyboard height:" + keyboardHeight);
            width = size.x;
            keyboard.setLetterSize(keyboardHeight, width);
        }
    }

    /**
     * If reinitGameGrid is true it resets the current grid and starts
     * with the next game grid,
     * else starts the game.
     */

    private void setupGameGrid(boolean reinitGameGrid) {
        // With true, the next word is set up inside a running round: the grid is reset, a new word
        // and hints are chosen and the word is counted, but the timers are left for the caller to
        // restart. With false, the round itself starts: the keys are enabled, the played-games
        // counter is increased, both countdowns start and a remaining game is used.
        if (reinitGameGrid) {
            gameGrid.deselectCurrentRow();
            gameGrid.resetGrid();
            randomWord = getRandomWord();
            System.out.println("CURRENT WORD SHOWN :: " + randomWord);
            // Each shown word gets its own 0 entry, so later attempts always add to the last
            // entry.
            timesPerAnswers.add(0);
            nrOfWordsSearched++;
            LogService.log(TAG, "nr of words searched" + nrOfWordsSearched);
            generateHint(randomWord);
            // The over-7-letter rule chooses between three and two hint letters.
            if (randomWord.length() > 7) {
                setHintLongWords(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2, wordHint3Index, randomWordHint3);
            } else {
                setHint(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2);
            }
            if (UDebug.isDebuggable()) {
            }
        } else {
            keyboard.enableAllKeys();

            gameWasStarted = true;
            // The played-games counter increases at each start, whether or not the round is
            // finished.
            int gamesPlayed = UPersistent.getInt(this, "soloGamesPlayed");
            UPersistent.setInt(this, gamesPlayed + 1, "soloGamesPlayed");

            startGameButton.setVisibility(View.GONE);

            randomWord = getRandomWord();
            System.out.println("CURRENT WORD SHOWN :: " + randomWord);

            timesPerAnswers.add(0);

            // The word is counted and hinted only when it is not empty.
            if (!randomWord.equalsIgnoreCase("")) {
                nrOfWordsSearched++;
                generateHint(randomWord);
            }
            LogService.log(TAG, "nr of words searched:" + nrOfWordsSearched);
            if (randomWord.length() > 7) {
                setHintLongWords(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2, wordHint3Index, randomWordHint3);
            } else {
                setHint(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2);
            }

            startSoloTimer(SOLO_GAME_TIME);
            startAnswerTimer(selectedResponseTime);
            decreaseGameNumber();
            if (UDebug.isDebuggable()) {
            }
        }
    }

    /**
     * Calculates the score for the played games.
     */
    private int getScore() {
        // Base points are scaled by letter count over 8 and difficulty over 5, with integer
        // division truncating at each step. For 3 words of 8 letters at difficulty 2: 450 * 3 =
        // 1350, then 8 * 1350 / 8 = 1350, then 2 * 1350 / 5 = 540.
        int score = WORD_SCORE * nrOfWordsFound;
        score = ((selectedNrOfLetters * score) / 8);
        score = ((selectedDifficulty * score) / 5);
        return score;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the start button is pressed both countdowns are null, so a resume then starts
        // nothing.
        pauseOn = false;
        if (answerCountDown != null) {
            // If a post-validation step ran during the pause, the new row gets the full answer
            // time; otherwise the answer countdown continues from the seconds left.
            if (fromValidate) {
                startAnswerTimer(selectedResponseTime);
            } else {
                startAnswerTimer(answerCountDownSecondsLeft);
            }
        }
        if (mainCountDown != null) {
            startSoloTimer(mainCountDownMillisLeft);
        }
        LogService.log(TAG, "===OnResume: " + answerCountDownSecondsLeft + " - mainCountDown: " + mainCountDownMillisLeft / 1000);
    }

    @Override
    public void onBackPressed() {
        // Before the round starts, back leaves directly; afterwards the confirmation popup is
        // shown.
        if (gameWasStarted) {
            showPopupWindow();
        } else {
            goToMainMenuFragment();
        }
    }

    /**
     * Finishes the current activity and goes back to the main fragment screen
     */
    private void goToMainMenuFragment() {
        // Opens the main screen with the push-right transition and finishes this activity, the
        // same exit used by showResults.
        Intent i = new Intent(this, AMain.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling keeps the countdown objects and the remaining-time fields, which is what
        // onResume relies on to restart them.
        pauseOn = true;

        if (answerCountDown != null) {
            answerCountDown.cancel();
        }
        if (mainCountDown != null) {
            mainCountDown.cancel();
        }
        LogService.log(TAG, "===OnPasue: " + answerCountDownSecondsLeft + " - mainCountDown: " + mainCountDownMillisLeft / 1000);
    }

    /**
     * Cleans the timers, the game grid and the sound pools.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the animations stops the looping grow and shrink pulses before the countdowns
        // are cancelled.
        if (mainCountDown != null) {
            mainTimer.clearAnimation();
            mainCountDown.cancel();
        }
        if (answerCountDown != null) {
            answerTimer.clearAnimation();
            answerCountDown.cancel();
        }

        if (gameGrid != null) {
            gameGrid.close();
        }
        if (soundPoolSound != null) {
            soundPoolSound.release();
            soundPoolSound = null;
        }
        if (soundPoolVoice != null) {
            soundPoolVoice.release();
            soundPoolVoice = null;
        }
        if (gameGrid != null) {
            gameGrid.close();
        }
    }

    /**
     * Handles the back and start button click events.
     */
    @Override
    public void onClick(View v) {
        // The back button goes through onBackPressed, so it shows the same confirmation as the
        // hardware back key.
        switch (v.getId()) {
            case R.id.game_screen_navigation_bar_back_button:
                onBackPressed();
                break;
            case R.id.game_screen_start_game_button:
                startButtonPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Method which handles the keyboard pressed event.
     */
    @Override
    public void onKeyPressed(String key) {
        // Any exception from the grid while entering a letter is printed and ignored, so a key
        // press never ends the activity.
        try {
            gameGrid.setKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method which handles the delete key pressed.
     */
    @Override
    public void onDeleteKeyPressed() {
        gameGrid.deletePreviousKey();
    }

    /**
     * Method which handles the ok key pressed.
     */
    @Override
    public void onOkKeyPressed() {
        // okPressed is set before validating, so the feedback knows the player submitted rather
        // than ran out of time.
        okPressed = true;
        validateEnteredWord(randomWord);
    }

    /**
     * Method which handles the validation of the entered word.
     */
    private void validateEnteredWord(String searchedWord) {
        // Both countdowns and the keys are stopped while the grid validates and the feedback
        // plays; the delayed steps in onValidateFinished restart them. This assumes both
        // countdowns exist, which holds once the round has started.
        mainCountDown.cancel();
        answerCountDown.cancel();
        keyboard.disableAllKeys();
        validate(searchedWord, validWords);
    }

    /**
     * If the current word is valid or not will be handled.
     */
    private void validate(String sampleWord, List<String> validWords) {
        // The grid reports the outcome back through onValidateFinished.
        gameGrid.validate(sampleWord, validWords);
    }

    @Override
    public void onValidateFinished(final boolean isWordValid, final String inputWord) {
        keyboard.disableAllKeys();

        fromValidate = false;
        if (isWordValid) {

            nrOfWordsFound++;
            // Comparing for equality runs the badge check once per round, when the count reaches
            // exactly 5.
            if (nrOfWordsFound == 5) {
                Util.checkGameRelatedBadges(this);
            }
            wordCounter.setText("" + nrOfWordsFound);
            onPlaySound(R.raw.mot_reponse_mot_trouve);
            gameGrid.setWordFound();
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cast gives 1 to 8, and the voice clip is looked up by the name "mt" plus
                    // that number among the raw resources.
                    int random = (int) (Math.random() * 8.0 + 1.0);
                    onPlayVoice(getResources().getIdentifier("mt" + random, "raw", getPackageName()));
                }
            }, 2500);

            try {
                // Time spent is the response time minus the seconds left: a 10-second limit with 4
                // left adds 6. The sum for a word grows across its rows because the entry is reset
                // only when a new word is shown.
                int timeToAdd = timesPerAnswers.get(timesPerAnswers.size() - 1) + Math.abs(answerCountDownSecondsLeft - selectedResponseTime);
                timesPerAnswers.set(timesPerAnswers.size() - 1, timeToAdd);
                LogService.log(TAG, "time added : " + timeToAdd + " to word nr : " + nrOfWordsSearched);
            } catch (Exception e) {
                LogService.errline(TAG, "Error occured : " + e.getMessage());
            }

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            gameGrid.removeWordFound();
                            setupGameGrid(true);
                            // While paused the timers stay stopped, and fromValidate makes
                            // onResume give a full answer time.
                            if (!pauseOn) {
                                startSoloTimer(mainCountDownMillisLeft);
                                startAnswerTimer(selectedResponseTime);
                            } else fromValidate = true;
                            keyboard.enableAllKeys();
                        }
                    });

                }
            }, 5000);

        }
        else {
            if (gameGrid.getCurrentRowIndex() < 5) {
                // A wrong guess that is still a real word gets one of two voices. A non-word that
                // timed out with too few letters gets one of eight voices. Any other non-word gets
                // the invalid sound followed, 2.5 s later, by one of eight voices.
                boolean inDatabase = validWords.contains(inputWord);
                if (inDatabase) {
                    int random = (int) (Math.random() * 2.0 + 1.0);
                    onPlayVoice(getResources().getIdentifier("mpt" + random, "raw", getPackageName()));
                } else {
                    if (!okPressed && inputWord.length() < selectedNrOfLetters) {
                        int random = (int) (Math.random() * 8.0 + 1.0);
                        onPlayVoice(getResources().getIdentifier("td" + random, "raw", getPackageName()));
                    } else {
                        onPlaySound(R.raw.mot_reponse_mot_invalide);

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int random = (int) (Math.random() * 8.0 + 1.0);
                                onPlayVoice(getResources().getIdentifier("mep" + random, "raw", getPackageName()));
                            }
                        }, 2500);
                    }

                }
                try {
                    int timeToAdd = timesPerAnswers.get(timesPerAnswers.size() - 1) + Math.abs(answerCountDownSecondsLeft - selectedResponseTime);
                    timesPerAnswers.set(timesPerAnswers.size() - 1, timeToAdd);
                    LogService.log(TAG, "time added : " + timeToAdd + " to word nr : " + nrOfWordsSearched);

                } catch (Exception e) {
                    LogService.errline(TAG, "Error occurred : " + e.getMessage());
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the selection to the next row and shows the hint letters on it
                        // again.
                        gameGrid.deselectCurrentRow();
                        gameGrid.setNextRowSelected();
                        if (randomWord.length() > 7) {
                            setHintLongWords(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2, wordHint3Index, randomWordHint3);
                        } else {
                            setHint(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2);
                        }
                        if (!pauseOn) {
                            startSoloTimer(mainCountDownMillisLeft);
                            startAnswerTimer(selectedResponseTime);
                        } else {
                            fromValidate = true;
                        }
                        keyboard.enableAllKeys();
                    }
                }, 4000);

            } else {
                // On the last checked row the searched word is shown in the grid, both countdowns
                // are stopped, and a voice follows after 2 s.
                if (gameGrid.getCurrentRowIndex() == 5) {
                    mainCountDown.cancel();

                    onPlaySound(R.raw.mot_reponse_mot_donne);
                    answerCountDown.cancel();
                    gameGrid.setSearchedWord(randomWord);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int random = (int) (Math.random() * 2.0 + 1.0);
                                    onPlayVoice(getResources().getIdentifier("mpt" + random, "raw", getPackageName()));

                                }
                            });
                        }
                    }, 2000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int index;
                                    // Picks the last entry, or index 0 when there is one or none.
                                    // It is then zeroed so the revealed word's time is left out of
                                    // the average in showResults.
                                    if ((timesPerAnswers.size() - 1) > 0) {
                                        index = timesPerAnswers.size() - 1;
                                    } else index = 0;

                                    if (timesPerAnswers.size() > 0) {
                                        timesPerAnswers.set(index, 0);
                                    }
                                    LogService.log(TAG, "time for word nr" + nrOfWordsSearched + "set to 0");
                                    // A new word follows the revealed one, with the timers
                                    // restarted from the stored game time.
                                    setupGameGrid(true);
                                    if (!pauseOn) {
                                        startSoloTimer(mainCountDownMillisLeft);
                                        startAnswerTimer(selectedResponseTime);
                                    } else fromValidate = true;
                                    keyboard.enableAllKeys();
                                }
                            });
                        }
                    }, 5000);
                }
            }
        }
    }

    @Override
    public void onPlaySound(int sound_id) {

        // The sound switch and the pause flag are checked before anything is loaded. Each call
        // loads the resource into the pool again and plays it once at full volume, with no loop
        // and normal rate, when loading completes. The pool's load listener is replaced on every
        // call and plays the sample id captured for that call.
        boolean isSoundOn = UPersistent.getBoolean(this, "soundSwitch");
        if (isSoundOn && !pauseOn) {
            final int my_sound = soundPoolSound.load(this, sound_id, 1);
            soundPoolSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(my_sound, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
        }
    }

    @Override
    public void onPlayVoice(int sound_id) {

        // Same load-then-play scheme as onPlaySound, but gated by the voice switch and using the
        // voice pool.
        boolean isVoiceOn = UPersistent.getBoolean(this, "voiceSwitch");
        if (isVoiceOn && !pauseOn) {
            final int my_sound = soundPoolVoice.load(this, sound_id, 1);
            soundPoolVoice.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(my_sound, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
        }
    }
}

/*
 * Runs one duel match of a word-guessing game, either as the player who sends the challenge or as
 * the player who answers it. initValues reads the duel settings from the launching intent and
 * loads the candidate and valid words. After the start button, setupGameGrid puts a word with hint
 * letters into the grid and starts a per-answer countdown and a running total timer. Keyboard
 * input goes to the grid, and the grid's onValidateFinished callback decides whether to move to
 * the next row, reveal the word or load the next word. When the word count is reached, the counts,
 * time and scores go to the main activity, while onPause and onResume stop and restart the timers
 * and sound pools.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

/**
 * The activity listens for its own clicks, keyboard keys and the grid's validation, sound and
 * voice callbacks, so every game event is handled here on the UI thread.
 */
public class ADuelGame extends Activity implements View.OnClickListener, Keyboard.IKeyboardKeyPressedListener, GameGridRow.OnWordValidatedListener, GameGridRow.OnSoundPlayListener, GameGridRow.OnVoicePlayListener {

    private static String TAG = ADuelGame.class.getSimpleName();
    /**
     * If the extras contain this key, the duel is a sent one, and any other bundle is treated as
     * received; both strings are also the values stored in duelType.
     */
    public static final String DUEL_TYPE_SENT = "sent";
    public static final String DUEL_TYPE_RECEIVED = "received";
    private static final float TIMER_ANIMATION_SCALE = 1.35f;
    private static final float ANSWER_ANIMATION_SCALE = 1.65f;
    /**
     * Points for each found word, before the time penalty and the letter and difficulty scaling in
     * getScore.
     */
    private static final int WORD_SCORE = 450;
    /**
     * Points taken off for each second played.
     */
    private static final int SCORE_PER_SECOND = 2;
    private TextView navigationBarTitle, answerTimer, wordCounter, enemyTime, enemyWordsFound, startGameButton;
    private String challengedPlayer;
    /**
     * One pool plays effects and the other plays voice lines, each with up to five streams;
     * onPause releases both and onResume creates them again.
     */
    SoundPool soundPoolSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    SoundPool soundPoolVoice = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private RelativeLayout enemyTimeContainer, enemyWordsContainer;
    private AutofitTextView mainTimer;
    private CountDownTimer answerCountDown;
    private Timer mainCountTimer;
    private Keyboard keyboard;
    private GameGrid gameGrid;
    /**
     * Words matching the chosen letter count and difficulty; only the sending player draws words
     * from this list.
     */
    private List<Words> searchedWords;
    private WordsDao wordsDao;
    /**
     * The word being guessed; it starts empty so the first random pick is never rejected as a
     * repeat.
     */
    private String randomWord = "";
    private String randomWordHint1;
    private String randomWordHint2;
    private String randomWordHint3;
    private String duelType;
    private String duelId;
    private Bundle bundle;
    /**
     * Set when the start button is pressed, after which back asks for confirmation instead of
     * leaving at once.
     */
    private boolean gameWasStarted = false;
    private int nrOfWordsFound = 0, selectedResponseTime;
    private ImageView gameActivityBackButton;
    /**
     * answerCountDownSecondsLeft is the last second shown by the answer timer, and onResume
     * restarts from it; the hint indexes are letter positions in randomWord.
     */
    private int answerCountDownSecondsLeft = 0, wordHint1Index = 0, wordHint2Index = 0, wordHint3Index = 0;
    private int selectedNrOfLetters;
    private int selectedNrOfWords;
    private int selectedDifficulty;
    /**
     * timePlayed is in milliseconds and grows by 1000 per main timer tick; nrOfWordsSearched
     * counts the words shown, and the game ends once it equals selectedNrOfWords.
     */
    private int timePlayed = 0, nrOfWordsSearched = 0;
    /**
     * True when the last submission came from the OK key rather than from the answer timer running
     * out; it selects the feedback for a too-short entry.
     */
    private boolean okPressed = false;
    /**
     * fromValidate records that a row or word change happened while paused, so onResume restarts
     * the answer timer with the full response time.
     */
    private boolean fromValidate = false, pauseOn;
    private View popupView;
    private PopupWindow popupWindow;
    private View semiTransparentOverlay;
    /**
     * For a received duel, senderTime and senderWordsFound hold the sender's result; for a sent
     * duel, state is only passed on to the results.
     */
    private int senderTime, senderWordsFound, state;
    private ScaleAnimation answerGrowAnimation, answerShrinkAnimation, mainGrowAnimation, mainShrinkAnimation;
    private View infoPanelRow1;
    /**
     * validWords holds every word of the chosen length at any difficulty and is used to judge
     * guesses; generatedWords records each word shown to the sender.
     */
    private List<String> validWords = new ArrayList<>();
    private List<String> generatedWords = new ArrayList<>();
    private List<String> enemyWordsList = new ArrayList<>();
    private Iterator<String> enemyWordsIterator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: initViews reads duelType, the counts and the response time set
        // by initValues, and setListeners needs the keyboard and grid found by initViews.
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_secondary);

        setContentView(R.layout.a_duel_game);

        // The field initializers have already created the sound pools, and pauseOn is still false,
        // so the jingle can load here.
        onPlaySound(R.raw.jingle_motus);

        Util.isPhone(getResources().getBoolean(R.bool.is_phone), this);

        initValues();
        initAnimations();
        initViews();
        Util.checkDateRelatedBadges(this);
        setListeners();
    }

    /**
     * Fills the duel settings from the extras, then loads the words this duel draws from and the
     * words it accepts as guesses.
     */
    private void initValues() {
        randomWord = "";
        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(DUEL_TYPE_SENT)) {
                duelType = DUEL_TYPE_SENT;
                HAtInternet.sendScreen(this, "jeu::mode-duel::partie-duel-lance");
            } else {
                duelType = DUEL_TYPE_RECEIVED;
                HAtInternet.sendScreen(this, "jeu::mode-duel::partie-duel-releve");
            }
        }
        // The answer time in seconds, taken from stored preferences.
        selectedResponseTime = UPersistent.getInt(this, "answerTime");
        wordsDao = DbUtil.getWordsDao(this);
        //Setari duel sender
        if (duelType.equals(DUEL_TYPE_SENT)) {
            // Both branches read the bundle, so the activity needs extras from whatever launches
            // it.
            selectedNrOfLetters = bundle.getInt("selectedNrOfLetters");
            selectedNrOfWords = bundle.getInt("selectedNrOfWords");
            nrOfWordsFound = 0;
            // The stored difficulty is zero-based, and the database difficulty is one higher; for
            // example, 0 queries Difficulty 1. The same value scales the score.
            selectedDifficulty = bundle.getInt("selectedDifficulty") + 1;
            challengedPlayer = bundle.getString("challengedPlayer");
            state = bundle.getInt("state");
        } else {
            //Setari duel receiver
            senderTime = bundle.getInt("enemyTime");
            // The receiver gets the sender's time and word count to display and to score against.
            senderWordsFound = bundle.getInt("enemyWordsFound");
            duelId = bundle.getString("duelId");
            selectedDifficulty = bundle.getInt("selectedDifficulty") + 1;
            selectedNrOfLetters = bundle.getInt("selectedNrOfLetters");
            selectedNrOfWords = bundle.getInt("selectedNrOfWords");
            // Splitting on commas and trimming reads back the "A, B, C" form that
            // showResultsDuelSent builds; the words are replayed in this order.
            enemyWordsList = new ArrayList<>(Arrays.asList(bundle.getString("wordsList").split(",")));
            //remove white spaces
            for (int i = 0; i < enemyWordsList.size(); i++) {
                enemyWordsList.set(i, enemyWordsList.get(i).trim());
            }
            // setupGameGrid takes one word from this iterator for each round.
            enemyWordsIterator = enemyWordsList.iterator();
        }

        searchedWords = new ArrayList<>();
        // The empty list created above is replaced by the query result, which keeps only words
        // with the exact letter count and difficulty.
        searchedWords = wordsDao.queryBuilder().where(WordsDao.Properties.LetterCount.eq(selectedNrOfLetters),
                WordsDao.Properties.Difficulty.eq(selectedDifficulty)).list();
        //search words for validation
        List<Words> sameLengthWords = wordsDao.queryBuilder().where(WordsDao.Properties.LetterCount.eq(selectedNrOfLetters)).list();
        // Difficulty is left out of this query, so any stored word of the right length counts as a
        // real word when a guess is judged.
        for (Words word : sameLengthWords) {
            validWords.add(word.getWord());
        }

    }

    /**
     * Finds the views, fills the info panel for the duel type, sizes the grid and keyboard, and
     * prepares the quit-confirmation popup.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        navigationBarTitle = (TextView) findViewById(R.id.duel_game_screen_navigation_bar_title);
        gameActivityBackButton = (ImageView) findViewById(R.id.duel_game_screen_navigation_bar_back_button);
        startGameButton = (TextView) findViewById(R.id.duel_game_screen_start_game_button);
        mainTimer = (AutofitTextView) findViewById(R.id.game_screen_navigation_bar_timer);
        answerTimer = (TextView) findViewById(R.id.duel_game_screen_remaining_seconds);
        wordCounter = (TextView) findViewById(R.id.duel_game_screen_words_found);
        enemyTime = (TextView) findViewById(R.id.duel_game_screen_enemy_time);
        enemyWordsFound = (TextView) findViewById(R.id.duel_game_screen_enemy_words_found);
        enemyTimeContainer = (RelativeLayout) findViewById(R.id.duel_game_screen_enemy_time_container);
        enemyWordsContainer = (RelativeLayout) findViewById(R.id.duel_game_screen_enemy_words_found_container);
        infoPanelRow1 = findViewById(R.id.duel_game_info_panel_row_1);
        // The sender sees their own answer time, word counter and a zeroed clock, while the
        // receiver also sees the sender's time and words.
        if (duelType.equals(DUEL_TYPE_SENT)) {
            answerTimer.setText(selectedResponseTime + "");
            wordCounter.setText(nrOfWordsFound + "/" + selectedNrOfWords);
            mainTimer.setText("00:00");
        } else {
            // Layouts that have the combined info row show it; otherwise, the two separate enemy
            // containers are shown.
            if (infoPanelRow1 != null)
                infoPanelRow1.setVisibility(View.VISIBLE);
            else {
                enemyTimeContainer.setVisibility(View.VISIBLE);
                enemyWordsContainer.setVisibility(View.VISIBLE);
            }

            //get time and words from bundle
            wordCounter.setText(nrOfWordsFound + "/" + selectedNrOfWords);
            enemyTime.setText(senderTime + "");
            enemyWordsFound.setText(senderWordsFound + "");
        }
        gameGrid = (GameGrid) findViewById(R.id.game_grid);
        // The grid letter size and keyboard height come from the screen size before any round
        // starts.
        setGameGridSize();
        keyboard = (Keyboard) findViewById(R.id.keyboard);
        setKeyboardHeight(this);
        // The keys stay disabled until the start button calls setupGameGrid(false), which enables
        // them.
        keyboard.disableAllKeys();
        FontUtil.setCartoonFont(getAssets(), true, new TextView[]{navigationBarTitle, startGameButton});
        FontUtil.setCartoonFont(getAssets(), false, new TextView[]{mainTimer, answerTimer, wordCounter, enemyTime, enemyWordsFound});

        //Custom pause screen view
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_dialog_confirm_quit, null);
        // One popup is built here and reused for each back press; it fills the window and can be
        // dismissed by a tap outside.
        popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The overlay dims the game while the popup is visible, and the popup's dismiss listener
        // hides it again.
        semiTransparentOverlay = findViewById(R.id.semi_transparent_overlay);
    }

    /**
     * Builds the four 500 ms scale animations around each view's centre: the main ones scale
     * between 1 and 1.35, and the answer ones between 1 and 1.65.
     */
    private void initAnimations() {
        mainGrowAnimation = new ScaleAnimation(1, TIMER_ANIMATION_SCALE, 1, TIMER_ANIMATION_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mainShrinkAnimation = new ScaleAnimation(TIMER_ANIMATION_SCALE, 1, TIMER_ANIMATION_SCALE, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        answerGrowAnimation = new ScaleAnimation(1, ANSWER_ANIMATION_SCALE, 1, ANSWER_ANIMATION_SCALE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        answerShrinkAnimation = new ScaleAnimation(ANSWER_ANIMATION_SCALE, 1, ANSWER_ANIMATION_SCALE, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        answerGrowAnimation.setDuration(500);
        answerShrinkAnimation.setDuration(500);
        mainGrowAnimation.setDuration(500);
        mainShrinkAnimation.setDuration(500);
    }

    /**
     * Attaches the activity as the listener for keys, grid callbacks and the two buttons; it must
     * run after initViews has found these views.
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
     * Locks the current orientation so that rotating cannot recreate the activity mid-game, then
     * sets up the first word through the branch that also starts both timers.
     */
    private void startButtonPressed() {
        setRequestedOrientation(Util.getScreenOrientation(this));
        setupGameGrid(false);
    }

    /*Start timer to answer the requested word*/
    private void startAnswerTimer(final int responseTime) {
        // Clearing the animation stops any pulse left over from the previous countdown; cancelling
        // the old countdown means only one timer can trigger validation.
        answerTimer.setAnimation(null);
        if (answerCountDown != null)
            answerCountDown.cancel();
        // The countdown runs for responseTime seconds in 100 ms ticks; for example, 20 gives 20000
        // ms.
        answerCountDown = new CountDownTimer(responseTime * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 100 ms, but the label shows whole seconds, rounded, and changes only
                // when that second changes. For example, 5600 ms left shows "6", and that value
                // starts the pulsing animation.
                if (Math.round(millisUntilFinished / 1000f) != answerCountDownSecondsLeft) {
                    answerCountDownSecondsLeft = Math.round((float) millisUntilFinished / 1000);
                    String displayTime = answerCountDownSecondsLeft + "";
                    answerTimer.setText(displayTime);
                    // Only reaching "6" starts the pulse, which then loops until the next start
                    // clears it.
                    if (displayTime.equals("6")) {
                        setAnswerAnimation(answerTimer);
                    }
                    // A tick below 500 ms rounds to 0; for example, 400 ms shows "0".
                    if (answerCountDownSecondsLeft == 0) {
                        answerTimer.setText("0");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Running out of time submits whatever is in the current row, as if the player had
                // confirmed it.
                answerTimer.setText("0");
                LogService.log(TAG, "Validating :" + randomWord);
                validateEnteredWord(randomWord);
                okPressed = false;
            }
        }.start();
    }

    /*Start timer to measure the time spent to find all words*/
    private void startMainTimer() {
        // The previous timer is cancelled first, so two timers never count the same second.
        if (mainCountTimer != null)
            mainCountTimer.cancel();
        // A cancelled java.util.Timer cannot schedule again, so a new one is created; its task
        // runs on a background thread and posts the update to the UI thread.
        mainCountTimer = new Timer();
        mainCountTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a delay of 0, the first tick runs at once, so each start adds one
                        // second straight away; for example, 0 ms becomes 1000 and the label shows
                        // one second.
                        timePlayed = timePlayed + 1000;
                        mainTimer.setText(Util.formatMinutesGameTimer(timePlayed / 1000));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Draws random words until one differs from the current randomWord, so only the word just
     * played is excluded and a word may come back later in the same duel.
     */
    private String getRandomWordFromDb() {
        Random random = new Random();
        boolean isNewWord = false;
        String word = "";
        // pick a word different from the previous one
        while (!isNewWord) {
            try {
                // Any exception from the draw is logged and the loop tries again.
                word = searchedWords.get(random.nextInt(searchedWords.size())).getWord();
                if (!word.equals(randomWord)) {
                    randomWord = word;
                    isNewWord = true;
                }

            } catch (Exception e) {
                LogService.errline(TAG, "Error occurred:" + e.getMessage());
            }
        }
        LogService.log(TAG, "!!!!! word to guess: " + randomWord);
        // Each drawn word is recorded so that the sent duel can pass its word order to the
        // receiver.
        generatedWords.add(randomWord);
        return randomWord;
    }

    /**
     * Uses up one stored game when a duel starts; the counter is never lowered below 0.
     */
    private void decreaseGameNumber() {
        int oldGameNr = UPersistent.getInt(this, "remainingGames");
        if (oldGameNr > 0) {
            UPersistent.setInt(this, oldGameNr - 1, "remainingGames");
        }
    }

    /**
     * Sends the sender's result to the main activity and closes this one, so back does not return
     * to the finished game.
     */
    private void showResultsDuelSent() {
        Intent i = new Intent(this, AMain.class);
        i.putExtra("showDuelResults", true);
        // Removing the first and last characters of the list's text strips its brackets; for
        // example, [ABC, DEF] becomes "ABC, DEF".
        String wordsList = generatedWords.toString().substring(1, generatedWords.toString().length() - 1);
        i.putExtra("duelType", "sent");
        i.putExtra("wordsFound", nrOfWordsFound);
        i.putExtra("timePlayed", timePlayed / 1000);
        i.putExtra("selectedNrOfWords", selectedNrOfWords);
        i.putExtra("selectedDifficulty", selectedDifficulty);
        i.putExtra("selectedNrOfLetters", selectedNrOfLetters);
        i.putExtra("duelScore", getScore(nrOfWordsFound, timePlayed / 1000));
        i.putExtra("challengedPlayer", challengedPlayer);
        i.putExtra("state", state);
        i.putExtra("words", wordsList);
        startActivity(i);
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
        finish();
    }

    /**
     * Sends the receiver's result and the sender's figures to the main activity, scoring both
     * sides with this duel's letter count and difficulty.
     */
    private void showResultsDuelReceived() {
        Intent i = new Intent(this, AMain.class);
        i.putExtra("showDuelResults", true);
        i.putExtra("duelType", "received");
        i.putExtra("duelId", duelId);
        i.putExtra("state", 2);
        i.putExtra("responseTime", timePlayed / 1000);
        i.putExtra("responseWordsFound", nrOfWordsFound);
        i.putExtra("senderTime", senderTime);
        i.putExtra("senderWordsFound", senderWordsFound);
        i.putExtra("selectedNrOfWords", selectedNrOfWords);
        // Both scores pass through getScore, so the time in seconds is compared the same way for
        // each side; for example, senderTime 90 against timePlayed 90000 ms.
        i.putExtra("senderScore", getScore(senderWordsFound, senderTime));
        i.putExtra("userScore", getScore(nrOfWordsFound, timePlayed / 1000));
        startActivity(i);
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
        finish();
    }

    /**
     * Shows the quit confirmation and attaches its button and dismiss listeners each time it
     * opens; any exception while showing is logged and otherwise ignored.
     */
    private void showPopupWindow() {
        try {
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            semiTransparentOverlay.setVisibility(View.VISIBLE);
            TextView confirmDecline = (TextView) popupView.findViewById(R.id.confirm_quit_decline_button);
            TextView confirmAccept = (TextView) popupView.findViewById(R.id.confirm_quit_accept_button);
            confirmDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            confirmAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting in a received duel ends the match with results at the current
                    // counts, while in a sent duel it returns to the main menu without results.
                    if (duelType.equals(DUEL_TYPE_RECEIVED)) {
                        popupWindow.dismiss();
                        showResultsDuelReceived();
                    } else {
                        goToMainMenuFragment();
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    semiTransparentOverlay.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            LogService.errline(TAG, "Error occured: " + e.getMessage());
        }
    }

    /**
     * Makes the timer pulse without end: the end of the grow animation starts the shrink, and the
     * end of the shrink starts the grow again.
     */
    private void setAnswerAnimation(final TextView timer) {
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
        // The pulse stops only when startAnswerTimer or onDestroy clears the view's animation.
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
     * Picks the hint positions: hint 1 stays at index 0, and hints 2 and 3 are redrawn until they
     * differ from the earlier ones. The word needs at least three letters, or the redraw loops
     * cannot finish.
     */
    private void generateHint(String searchedWord) {
        Random rand = new Random();
        int min = 0;// the smallest random poss in the string.
        int max = searchedWord.length() - 1;// the largest random poss. in the string
        int randomWordHint1Index = 0;
        int randomWordHint2Index = 0;
        int randomWordHint3Index = 0;
        do {
            // Since min is 0, this is nextInt(length), which gives 0 to length-1; for example, a
            // 6-letter word gives 0 to 5, and 0 is then rejected.
            randomWordHint2Index = rand.nextInt((max - min + 1) + min);
        } while (randomWordHint2Index == randomWordHint1Index);
        do {
            randomWordHint3Index = rand.nextInt((max - min + 1) + min);
        } while (randomWordHint3Index == randomWordHint2Index || randomWordHint3Index == randomWordHint1Index);
        LogService.log(TAG, "min: " + min + " , max: " + max);
        LogService.log(TAG, "random1: " + randomWordHint1Index + " , random2: " + randomWordHint2Index);

        // With start 0 and end 1, this is the word's first letter.
        String hintLetter1 = searchedWord.substring(randomWordHint1Index, 1);
        String hintLetter2 = searchedWord.substring(randomWordHint2Index, randomWordHint2Index + 1);
        String hintLetter3 = searchedWord.substring(randomWordHint3Index, randomWordHint3Index + 1);
        LogService.log(TAG, "hintLetter1: " + hintLetter1 + " , hintLetter2: " + hintLetter2);
        randomWordHint1 = hintLetter1;
        randomWordHint2 = hintLetter2;
        randomWordHint3 = hintLetter3;
        // The positions and letters are kept in fields so that a failed row can apply the same
        // hints again to the next row.
        wordHint1Index = randomWordHint1Index;
        wordHint2Index = randomWordHint2Index;
        wordHint3Index = randomWordHint3Index;
    }

    /**
     * Passes three hints to the grid; setupGameGrid and the retry path use it for words longer
     * than 7 letters.
     */
    private void setHintLongWords(int randomWordHint1Index, String hintLetter1, int randomWordHint2Index, String hintLetter2, int randomWordHint3Index, String hintLetter3) {
        gameGrid.setHintLongWords(randomWordHint1Index, hintLetter1, randomWordHint2Index, hintLetter2, randomWordHint3Index, hintLetter3);
    }

    /**
     * Passes two hints to the grid; it is used for words of 7 letters or fewer.
     */
    private void setHint(int randomWordHint1Index, String hintLetter1, int randomWordHint2Index, String hintLetter2) {
        gameGrid.setHint(randomWordHint1Index, hintLetter1, randomWordHint2Index, hintLetter2);
    }

    /**
     * @return true if a new word was set up after a validation, false otherwise
     */
    private boolean setupGameGrid(boolean reinitGameGrid) {
        // With false, it starts the game: enables the keys, hides the start button, sets the first
        // word and hints, starts both timers and uses up one game. With true, it moves to the next
        // word without starting timers, which is left to the caller, and returns false once the
        // count is reached. For example, with 5 words, the call after the fifth returns false.
        boolean hasNextWord = false;
        if (reinitGameGrid) {
            if (nrOfWordsSearched != selectedNrOfWords) {
                gameGrid.deselectCurrentRow();
                gameGrid.resetGrid();
                if (duelType != null && duelType.equals(ADuelGame.DUEL_TYPE_SENT)) {
                    randomWord = getRandomWordFromDb();
                    nrOfWordsSearched++;
                } else {
                    // The receiver replays the sender's words in order, so the list needs at least
                    // selectedNrOfWords entries.
                    randomWord = enemyWordsIterator.next();
                    LogService.log(TAG, "!!!!! word to guess: " + randomWord);
                    nrOfWordsSearched++;
                }
                System.out.println("CURRENT WORD SHOWN :: " + randomWord);
                generateHint(randomWord);
                // Words of eight letters or more get a third hint letter.
                if (randomWord.length() > 7) {
                    setHintLongWords(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2, wordHint3Index, randomWordHint3);
                } else {
                    setHint(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2);
                }
                if (UDebug.isDebuggable()) {
                }
                hasNextWord = true;
            } else {
                hasNextWord = false;
            }
        } else {
            keyboard.enableAllKeys();
            gameWasStarted = true;
            startGameButton.setVisibility(View.GONE);
            // This branch runs only after initValues has set duelType, and it adds one word to the
            // searched count just as the next-word branch does.
            if (duelType.equals(ADuelGame.DUEL_TYPE_SENT)) {
                randomWord = getRandomWordFromDb();
                nrOfWordsSearched++;
            } else {
                randomWord = enemyWordsIterator.next();
                nrOfWordsSearched++;
                LogService.log(TAG, "!!!!! word to guess: " + randomWord);
            }
            System.out.println("CURRENT WORD SHOWN :: " + randomWord);

            generateHint(randomWord);
            if (randomWord.length() > 7) {
                setHintLongWords(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2, wordHint3Index, randomWordHint3);
            } else {
                setHint(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2);
            }

            LogService.log(TAG, "selected nr of letters: " + selectedNrOfLetters);
            startMainTimer();
            startAnswerTimer(selectedResponseTime);
            // A game is used up only here, once per duel, when play actually begins.
            decreaseGameNumber();
            if (UDebug.isDebuggable()) {
            }
        }
        return hasNextWord;
    }

    /**
     * Sets the grid letter size from the screen, with integer division at each step. In landscape,
     * for example, a height of 1080 gives dec 648 and a letter size of (1080-648)/6 = 72. In
     * portrait, the percentage cut comes from an integer resource and the rest of the width is
     * divided by 10.
     */
    private void setGameGridSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (Util.getScreenOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && Util.getScreenOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            int dec = height * 60 / 100;
            int letterSize = (height - dec) / 6;
            gameGrid.setLetterSize(letterSize);
            LogService.log(TAG, "orientation: landscape, screen width: " + width + " screen height: "
                    + height + " decrease: " + dec + " letter size: " + letterSize);
        } else {
            int dec = width * getResources().getInteger(R.integer.screen_width_decrease) / 100;
            int letterSize = (width - dec) / 10;
            gameGrid.setLetterSize(letterSize);
            LogService.log(TAG, "orientation: portrait ,screen width: " + width + " screen height: "
                    + height + " decrease: " + dec + " letter size: " + letterSize);
        }
    }

    /**
     * In landscape, the keyboard gets 40% of the height plus the navigation bar. In portrait it
     * gets a third of the height, plus the navigation bar on non-phones; for example, a phone 1920
     * high gets 640.
     */
    private void setKeyboardHeight(Activity activity) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int keyboardHeight;
        if (Util.getScreenOrientation(activity) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && Util.getScreenOrientation(activity) != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            int height = size.y;
            keyboardHeight = height * 40 / 100 + Util.getNavigationBarHeight(activity);
            LogService.log(TAG, "!!!!navigation bar height:" + Util.getNavigationBarHeight(activity) + " screen height: " + height
                    + "ststus bar height: " + Util.getStatusBarHeight(activity) + "orientation : landscape! keyboard height:" + keyboardHeight);
        } else {
            int height = size.y;
            if (getResources().getBoolean(R.bool.is_phone))
                keyboardHeight = height / 3;
            else
                keyboardHeight = height / 3 + Util.getNavigationBarHeight(activity);
            LogService.log(TAG, "!!!!navigation bar height:" + Util.getNavigationBarHeight(activity) + " screen height: " + height
                    + "ststus bar height: " + Util.getStatusBarHeight(activity) + "orientation : portrait! keyboard height:" + keyboardHeight);
        }
        int keyboardWidth = size.x;
        keyboard.setLetterSize(keyboardHeight, keyboardWidth);
    }

    /**
     * @return The score of solo and duel game
     */
    private int getScore(int wordsFound, int time) {
        // The score is found words times 450 minus 2 per second, floored at 0, then scaled by
        // letters/8 and difficulty/5 with integer division. For example, 3 words in 100 s with 6
        // letters and difficulty 2 gives 1150, then 862, then 344.
        int score = Math.max(0, wordsFound * WORD_SCORE - (time * SCORE_PER_SECOND));
        score = selectedNrOfLetters * score / 8;
        return selectedDifficulty * score / 5;
    }

    /**
     * Returns to the main activity with no result extras and closes this game.
     */
    private void goToMainMenuFragment() {
        Intent i = new Intent(ADuelGame.this, AMain.class);
        startActivity(i);
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
        finish();
    }

    /**
     * The timers are restarted only if they were created, which happens only after the game
     * starts. An interrupted countdown resumes from its last shown second, for example 12 s,
     * unless a row or word change during the pause asked for the full time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pauseOn = false;
        // onPause released the sound pools.
        if (soundPoolSound == null)
            soundPoolSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        if (soundPoolVoice == null)
            soundPoolVoice = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        if (answerCountDown != null) {
            if (fromValidate)
                startAnswerTimer(selectedResponseTime);
            else
                startAnswerTimer(answerCountDownSecondsLeft);
        }
        if (mainCountTimer != null) {
            startMainTimer();
        }
    }

    /**
     * Before the start, back leaves at once; after it, the player must confirm.
     */
    @Override
    public void onBackPressed() {
        if (gameWasStarted)
            showPopupWindow();
        else
            goToMainMenuFragment();
    }

    /**
     * Stops both timers and releases the sound pools; pauseOn keeps sound calls and delayed round
     * changes from using the released pools or starting timers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseOn = true;
        if (answerCountDown != null) {
            answerCountDown.cancel();
        }
        if (mainCountTimer != null) {
            mainCountTimer.cancel();
        }
        if (soundPoolSound != null) {
            soundPoolSound.release();
            soundPoolSound = null;
        }
        if (soundPoolVoice != null) {
            soundPoolVoice.release();
            soundPoolVoice = null;
        }
    }

    /**
     * Cancels the timers, clears the pulse, closes the grid and releases both sound pools.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainCountTimer != null)
            mainCountTimer.cancel();
        if (answerCountDown != null) {
            answerTimer.clearAnimation();
            answerCountDown.cancel();
        }
        if (gameGrid != null)
            gameGrid.close();
        if (soundPoolSound != null) {
            soundPoolSound.release();
            soundPoolSound = null;
        }
        if (soundPoolVoice != null) {
            soundPoolVoice.release();
            soundPoolVoice = null;
        }
        if (gameGrid != null)
            gameGrid.close();
    }

    /**
     * Routes the back arrow to onBackPressed and the start button to the game start.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duel_game_screen_navigation_bar_back_button:
                onBackPressed();
                break;
            case R.id.duel_game_screen_start_game_button:
                startButtonPressed();
                break;
        }
    }

    /**
     * Each letter key is passed to the grid's current row.
     */
    @Override
    public void onKeyPressed(String key) {
        gameGrid.setKey(key);
    }

    @Override
    public void onDeleteKeyPressed() {
        gameGrid.deletePreviousKey();
    }

    /**
     * The OK key submits the current row just as a timeout does, and also records that the player
     * confirmed it.
     */
    @Override
    public void onOkKeyPressed() {
        LogService.log(TAG, "Validating :" + randomWord);
        validateEnteredWord(randomWord);
        okPressed = true;
    }

    /**
     * Both timers exist only after setupGameGrid(false), and the keys are disabled until then, so
     * this is reached only during play. Timers and keys are stopped until the grid reports the
     * result.
     */
    private void validateEnteredWord(String searchedWord) {
        mainCountTimer.cancel();
        answerCountDown.cancel();
        keyboard.disableAllKeys();
        validate(searchedWord, validWords);
    }

    private void validate(String sampleWord, List<String> validWords) {
        gameGrid.validate(sampleWord, validWords);
    }

    /**
     * Handles the grid's verdict. A found word counts, then the next word follows after 5000 ms. A
     * miss on a row below index 5 gets feedback and the next row after 4000 ms. A miss on row 5
     * reveals the word and moves on after 4000 ms.
     */
    @Override
    public void onValidateFinished(final boolean isWordValid, final String inputWord) {
        fromValidate = false;
        keyboard.disableAllKeys();
        if (isWordValid) {
            nrOfWordsFound = nrOfWordsFound + 1;
            // The badge check runs only when the fifth word of this duel is found.
            if (nrOfWordsFound == 5) {
                Util.checkGameRelatedBadges(this);
            }
            wordCounter.setText(nrOfWordsFound + "/" + selectedNrOfWords);
            gameGrid.setWordFound();
            onPlaySound(R.raw.mot_reponse_mot_trouve);
            // Math.random()*8+1 cast to int gives 1 to 8, which picks one of eight voice resources
            // by name after a 2500 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int random = (int) (Math.random() * 8 + 1);
                    onPlayVoice(getResources().getIdentifier("mt" + random, "raw", getPackageName()));
                }

            }, 2500);

            // Each delayed step checks isFinishing so that nothing runs after the player has left;
            // when no words remain, the results screen for the duel type is shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The player quit the game during the delay.
                            if (isFinishing())
                                return;
                            gameGrid.removeWordFound();
                            if (setupGameGrid(true)) {
                                if (!pauseOn) {
                                    startMainTimer();
                                    startAnswerTimer(selectedResponseTime);
                                } else
                                    fromValidate = true;
                                keyboard.enableAllKeys();
                            } else if (duelType.equals(DUEL_TYPE_SENT))
                                showResultsDuelSent();
                            else
                                showResultsDuelReceived();
                        }
                    });
                }
            }, 5000);

        } else {
            // A guess that is a real word gets one voice set; a short entry from a timeout gets
            // another; anything else gets the invalid sound and then a voice after 2500 ms.
            if (gameGrid.getCurrentRowIndex() < 5) {
                boolean inDatabase = validWords.contains(inputWord);
                if (inDatabase) {
                    // Math.random()*2+1 gives 1 or 2.
                    int random = (int) (Math.random() * 2 + 1);
                    onPlayVoice(getResources().getIdentifier("mpt" + random, "raw", getPackageName()));
                } else if (!okPressed && inputWord.length() < selectedNrOfLetters) {
                    int random = (int) (Math.random() * 8 + 1);
                    onPlayVoice(getResources().getIdentifier("td" + random, "raw", getPackageName()));
                } else {
                    onPlaySound(R.raw.mot_reponse_mot_invalide);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int random = (int) (Math.random() * 8 + 1);
                            onPlayVoice(getResources().getIdentifier("mep" + random, "raw", getPackageName()));
                        }
                    }, 2500);
                }

                // The next row needs the same hints applied again, and the timers restart with the
                // full response time unless the game is paused.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isFinishing())
                            return;
                        gameGrid.deselectCurrentRow();
                        gameGrid.setNextRowSelected();
                        if (randomWord.length() > 7) {
                            setHintLongWords(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2, wordHint3Index, randomWordHint3);
                        } else {
                            setHint(wordHint1Index, randomWordHint1, wordHint2Index, randomWordHint2);
                        }
                        if (!pauseOn) {
                            startMainTimer();
                            startAnswerTimer(selectedResponseTime);
                        } else
                            fromValidate = true;
                        keyboard.enableAllKeys();
                    }
                }, 4000);

            } else if (gameGrid.getCurrentRowIndex() == 5) {
                // The last row reveals the word; the word counts as searched but not found, and
                // nrOfWordsFound is left unchanged.
                mainCountTimer.cancel();
                onPlaySound(R.raw.mot_reponse_mot_donne);
                answerCountDown.cancel();
                gameGrid.setSearchedWord(randomWord);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (isFinishing())
                                    return;
                                if (setupGameGrid(true)) {
                                    if (!pauseOn) {
                                        startMainTimer();
                                        startAnswerTimer(selectedResponseTime);
                                    } else
                                        fromValidate = true;
                                    keyboard.enableAllKeys();
                                } else if (duelType.equals(DUEL_TYPE_SENT))
                                    showResultsDuelSent();
                                else
                                    showResultsDuelReceived();
                            }
                        });
                    }
                }, 4000);

            }
        }
    }

    /**
     * Reads the sound preference on each call and skips while paused, when the pool has been
     * released. SoundPool cannot play before loading completes, so playback waits for the load
     * listener and uses the id returned by load.
     */
    @Override
    public void onPlaySound(int sound_id) {
        boolean isSoundOn = UPersistent.getBoolean(this, "soundSwitch");
        if (isSoundOn && !pauseOn) {
            final int my_sound = soundPoolSound.load(this, sound_id, 1);
            soundPoolSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(my_sound, 1, 1, 0, 0, 1f);
                }
            });
        }
    }

    /**
     * Same as onPlaySound, but uses the voice preference and the voice pool.
     */
    @Override
    public void onPlayVoice(int sound_id) {
        boolean isVoiceOn = UPersistent.getBoolean(this, "voiceSwitch");
        if (isVoiceOn && !pauseOn) {
            final int my_sound = soundPoolVoice.load(this, sound_id, 1);
            soundPoolVoice.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(my_sound, 1, 1, 0, 0, 1f);
                }
            });
        }
    }

}

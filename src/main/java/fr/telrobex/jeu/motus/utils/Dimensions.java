/*
 * Holds optional layout measurements (margins, size and paddings) in a mutable builder whose
 * setters return this for chaining. Every field starts at the sentinel DEFAULT, meaning "not set".
 * Each getter takes a fallback and returns it for any field still at the sentinel, so a caller can
 * override only some sides. reset returns every field to the sentinel so one instance can be
 * reused.
 */
package fr.telrobex.jeu.motus.utils;

public class Dimensions {

    ///////////////////////////////////////////////////////////////////////////
    //                                  MEMBERS
    ///////////////////////////////////////////////////////////////////////////
    private int DEFAULT = -351135135;

    // margins
    private int leftMargin = DEFAULT;
    private int topMargin = DEFAULT;
    private int rightMargin = DEFAULT;
    private int bottomMargin = DEFAULT;

    //dimensions
    private int width = DEFAULT;
    private int height = DEFAULT;

    // paddings
    private int leftPadding = DEFAULT;
    private int topPadding = DEFAULT;
    private int rightPadding = DEFAULT;
    private int bottomPadding = DEFAULT;

    ///////////////////////////////////////////////////////////////////////////
    //                                  METHODS
    ///////////////////////////////////////////////////////////////////////////

    // margins
    public Dimensions leftMargin(int value){
        leftMargin = value;
        return this;
    }
    public Dimensions rightMargin(int value){
        rightMargin = value;
        return this;
    }
    public Dimensions topMargin(int value){
        topMargin = value;
        return this;
    }
    public Dimensions bottomMargin(int value){
        bottomMargin = value;
        return this;
    }
    /**
     * Sets left and right only; top and bottom keep their previous values.
     */
    public Dimensions horizontalMargins(int value){
        leftMargin = value;
        rightMargin = value;
        return this;
    }
    public Dimensions verticalMargins(int value){
        topMargin = value;
        bottomMargin = value;
        return this;
    }
    /**
     * Sets all four sides. Later calls overwrite single sides: margins(8).leftMargin(0) leaves
     * left at 0 and top, right and bottom at 8.
     */
    public Dimensions margins(int value){
        leftMargin = value;
        topMargin = value;
        rightMargin = value;
        bottomMargin = value;
        return this;
    }

    // paddings
    public Dimensions leftPadding(int value){
        leftPadding = value;
        return this;
    }
    public Dimensions rightPadding(int value){
        rightPadding = value;
        return this;
    }
    public Dimensions topPadding(int value){
        topPadding = value;
        return this;
    }
    public Dimensions bottomPadding(int value){
        bottomPadding = value;
        return this;
    }
    public Dimensions horizontalPaddings(int value){
        leftPadding = value;
        rightPadding = value;
        return this;
    }
    public Dimensions verticalPaddings(int value){
        topPadding = value;
        bottomPadding = value;
        return this;
    }
    public Dimensions paddings(int value){
        leftPadding = value;
        topPadding = value;
        rightPadding = value;
        bottomPadding = value;
        return this;
    }

    // dimensions
    public Dimensions width(int value){
        width = value;
        return this;
    }
    public Dimensions height(int value){
        height = value;
        return this;
    }
    public Dimensions square(int value){
        width = value;
        height = value;
        return this;
    }

    /**
     * Returns every field to the unset state, after which all getters yield their fallbacks again.
     */
    public Dimensions reset(){
        leftMargin = DEFAULT;
        topMargin = DEFAULT;
        rightMargin = DEFAULT;
        bottomMargin = DEFAULT;

        width = DEFAULT;
        height = DEFAULT;

        leftPadding = DEFAULT;
        topPadding = DEFAULT;
        rightPadding = DEFAULT;
        bottomPadding = DEFAULT;

        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                  GETTERS
    ///////////////////////////////////////////////////////////////////////////

    public int getLeftMargin(int defaultValue){
        // A value equal to the sentinel reads as unset. For example,
        // leftMargin(5).getLeftMargin(0) gives 5, while a fresh instance's getLeftMargin(12) gives
        // 12. Passing the sentinel number itself to a setter is indistinguishable from never
        // setting it.
        return ((leftMargin != DEFAULT) ? leftMargin : defaultValue);
    }
    public int getRightMargin(int defaultValue){
        return ((rightMargin != DEFAULT) ? rightMargin : defaultValue);
    }
    public int getTopMargin(int defaultValue){
        return ((topMargin != DEFAULT) ? topMargin : defaultValue);
    }
    public int getBottomMargin(int defaultValue){
        return ((bottomMargin != DEFAULT) ? bottomMargin : defaultValue);
    }


    public int getLeftPadding(int defaultValue){
        return ((leftPadding != DEFAULT) ? leftPadding : defaultValue);
    }
    public int getRightPadding(int defaultValue){
        return ((rightPadding != DEFAULT) ? rightPadding : defaultValue);
    }
    public int getTopPadding(int defaultValue){
        return ((topPadding != DEFAULT) ? topPadding : defaultValue);
    }
    public int getBottomPadding(int defaultValue){
        return ((bottomPadding != DEFAULT) ? bottomPadding : defaultValue);
    }


    public int getWidth(int defaultValue){
        return ((width != DEFAULT) ? width : defaultValue);
    }
    /**
     * With no fallback, the sentinel itself comes back when width is unset, so callers test
     * isWidthAvailable before using the result as a size.
     */
    public int getWidth(){
        return getWidth(DEFAULT);
    }

    public int getHeight(int defaultValue){
        return ((height != DEFAULT) ? height : defaultValue);
    }
    public int getHeight(){
        return getHeight(DEFAULT);
    }


    /**
     * True once width has been set to any value other than the sentinel, including zero or
     * negative values.
     */
    public boolean isWidthAvailable(){
        return !(width == DEFAULT);
    }
    public boolean isHeightAvailable(){
        return !(height == DEFAULT);
    }
    ///////////////////////////////////////////////////////////////////////////
    //                           	toString()
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // Prints the raw fields, so unset ones show the sentinel number rather than any fallback.
        return "Dimensions{" +
                ", \nleftMargin=" + leftMargin +
                ", \ntopMargin=" + topMargin +
                ", \nrightMargin=" + rightMargin +
                ", \nbottomMargin=" + bottomMargin +
                ", \nwidth=" + width +
                ", \nheight=" + height +
                ", \nleftPadding=" + leftPadding +
                ", \ntopPadding=" + topPadding +
                ", \nrightPadding=" + rightPadding +
                ", \nbottomPadding=" + bottomPadding +
                '}';
    }
}

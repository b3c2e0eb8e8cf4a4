/* Stand-in for the Facebook share result types. */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}

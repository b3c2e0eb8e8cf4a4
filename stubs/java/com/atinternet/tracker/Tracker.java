/* Stand-in for the AT Internet tracker: every call records nothing and every chain goes on. */
package com.atinternet.tracker;

public class Tracker {

    public interface SetConfigCallback {
        void setConfigEnd();
    }

    public static class Context {
        public void setLevel2(int level2) {
        }
    }

    public static class Screens {
        public Screen add(String name) {
            return new Screen();
        }
    }

    public static class Screen {
        public void sendView() {
        }
    }

    public static class Gestures {
        public Gesture add(String name) {
            return new Gesture();
        }
    }

    public static class Gesture {
        public void sendTouch() {
        }
    }

    private final Context mContext = new Context();

    /**
     * Never calls the callback, unlike the AT Internet tracker, which calls setConfigEnd once the
     * value is set.
     */
    public void setConfig(String key, Object value, SetConfigCallback callback) {
    }

    public Context Context() {
        return mContext;
    }

    public Screens Screens() {
        return new Screens();
    }

    public Gestures Gestures() {
        return new Gestures();
    }
}

// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): the adaptation
// settings the app makes.
package me.jessyan.autosize;

/** One settings object for the process; the setters return it for chaining. */
public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private onAdaptListener onAdaptListener;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Fragments draw with their activity's resources, whose display metrics are already adapted,
     * so they need no work of their own here.
     */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        // Ignores the flag. In the library, true turns on per-fragment adaptation.
        return this;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        this.onAdaptListener = listener;
        return this;
    }

    onAdaptListener getOnAdaptListener() {
        return onAdaptListener;
    }
}

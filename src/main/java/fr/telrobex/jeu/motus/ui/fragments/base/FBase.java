/*
 * Base for the game's fragments. On attach it stores the host activity as an IFragCommunicator for
 * subclasses to call, and it makes each subclass supply its own back-press handling.
 */
package fr.telrobex.jeu.motus.ui.fragments.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import fr.telrobex.jeu.motus.interfaces.IFragCommunicator;

abstract public class FBase extends Fragment {


    protected IFragCommunicator activityCommunicator;


    ///////////////////////////////////////////////////////////////////////////
    //                                  METHODS
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement IFragCommunicator fails at attach time with a
        // ClassCastException, so activityCommunicator is non-null in any fragment that has
        // attached.
        if (activity instanceof IFragCommunicator) {
            activityCommunicator = (IFragCommunicator) activity;

        } else {
            throw new ClassCastException();
        }
    }

    public abstract void onBackPressed();
}

package fr.telrobex.jeu.motus.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper do manage facebook integration. Use this helper instance only if <code>OnActivityResult</code> callback is implemented in your activity.
 * You need also to override <code>onActivityResult</code> and give the result to this helper. Like this: <code>helper.onActivityResult(requestCode, resultCode, data);</code>
 * Otherwise this helper will not run correctly.
 */
public class HFacebook
{
    // ---------------------- VARIABLES
    private Activity                mActivity;
    /**
     * This may be null. Every callback checks it first, so events are dropped silently while no
     * listener is set.
     */
    private IFacebookLoginListener  mLoginCallback;
    private CallbackManager         mCallbackManager;
    /******************* CONSTRUCTOR & INIT ***********************/
    private HFacebook()
    {

    }

    /**
     * Constructor
     * @param act The Main activity which hosts fragment/activity
     */
    public HFacebook(Activity act)
    {
        // Only used to launch the login dialog.
        mActivity = act;

        // ---- initialize facebook callback manager
        mCallbackManager = CallbackManager.Factory.create();

        // ---- Login manager, registers the login result callback on the facebook SDK
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // Storing the token as current means the next signInWithFacebook skips the dialog
                // and goes straight to getMe.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

                // The listener gets onSuccess(token) first. The profile overload follows later
                // because getMe runs asynchronously.
                if(mLoginCallback != null)
                    mLoginCallback.onSuccess(loginResult.getAccessToken());


                // get user info
                getMe(loginResult.getAccessToken());
            }

            @Override
            public void onCancel()
            {
                if(mLoginCallback != null)
                    mLoginCallback.onCancel();
            }

            @Override
            public void onError(FacebookException e)
            {
                if(mLoginCallback != null)
                    mLoginCallback.onError(IFacebookLoginListener.FACEBOOK_LOGIN_ERROR, e);
            }
        });
    }

    /**
     * Set the facebook login callback to a class implementing the interface
     * @param facebookLoginCallback An implementation instance of the interface IFacebookLoginListener
     */
    public void setFacebookLoginCallback(IFacebookLoginListener facebookLoginCallback)
    {
        mLoginCallback = facebookLoginCallback;
    }


    /********************** OTHERS FUNCTIONS *********************************/
    /************** ON ACTIVITY RESULT ************************/
    /** Result callback of activity, need to be called in the main activity to make this helper work
     *  This will check if returned activity are from facebook
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Login results reach the callbacks registered above only through this call. The Activity
        // must forward every onActivityResult here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /*********************** LOG FUNCTION *************************************/
    /**
     * Sign in to facebook
     */
    public void signInWithFacebook()
    {
        // With a current token no dialog opens. The profile request starts, but onSuccess(token)
        // still fires before the profile arrives.
        if(AccessToken.getCurrentAccessToken() != null)
        {
            // get user info
            getMe(AccessToken.getCurrentAccessToken());

            if(mLoginCallback != null)
                mLoginCallback.onSuccess(AccessToken.getCurrentAccessToken());
        }
        else
        {
            // no current token, open the login dialog
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        }
    }


    /**
     * Logout from facebook
     */
    public void singOutOfFacebook()
    {
        // With no current token this does nothing. logOut clears the current token, so the next
        // sign-in opens the dialog again.
        if(AccessToken.getCurrentAccessToken() != null)
        {
            LoginManager.getInstance().logOut();
        }
    }

    /********************************** PRIVATE CALLS ****************************/
    /**
     * Main function that retrieve user's info
     * @param token
     */
    private void getMe(AccessToken token)
    {
        GraphRequest req = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback()
        {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse)
            {
                // With no listener set, the whole response is ignored.
                if(mLoginCallback != null)
                {
                    try
                    {
                        // Missing fields reach the listener as empty strings, never null. For
                        // example, a user who declined email gets "" for email.
                        String name = "";
                        String email = "";
                        String id = "";
                        String gender = "";
                        String birthday = "";

                        if(jsonObject.has("name"))
                        {
                            name = jsonObject.getString("name");
                        }
                        if(jsonObject.has("email"))
                        {
                            email = jsonObject.getString("email");
                        }
                        if(jsonObject.has("id"))
                        {
                            id = jsonObject.getString("id");
                        }
                        if(jsonObject.has("gender"))
                        {
                            gender = jsonObject.getString("gender");
                        }
                        if(jsonObject.has("birthday"))
                        {
                            birthday = jsonObject.getString("birthday");
                        }

                        mLoginCallback.onSuccess(name, email, id, gender, birthday);
                    }
                    catch(JSONException e)
                    {
                        // A parse failure is reported as JSON_PARSE_ERROR with a null exception.
                        mLoginCallback.onError(IFacebookLoginListener.JSON_PARSE_ERROR, null);
                    }
                    catch(Exception e)
                    {
                        // Any other failure reopens the login dialog asking only public_profile
                        // and email. The listener gets no callback in that case.
                        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
                    }

                }
            }
        });

        Bundle param = new Bundle();
        // These are the only fields requested. The has() checks above cover any of them that the
        // response leaves out.
        param.putString("fields", "id, name, email, birthday, gender");
        req.setParameters(param);
        req.executeAsync();
    }
}

/*
 * Launcher trampoline that starts GCUnityPlayerActivity without animation, passing on any extras
 * from its own intent, then finishes. When a MAIN/LAUNCHER start lands in a task that already
 * exists, it finishes at once without starting a second player activity.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class GCStartupActivity
extends Activity
{
  private final String LOG_TAG = "DraroTra";

  protected void onCreate(Bundle savedInstanceState)
  {
    Log.i(LOG_TAG, "GCStartupActivity::onCreate");

    // A failure to load the class is only logged at debug level, and startup continues.
    try 
    {
      // Load the AsyncTask class on the main thread.
      Class.forName("android.os.AsyncTask");
    }
    catch (Throwable ignore)
    {
      Log.d(LOG_TAG, "GCStartupActivity::onCreate: exception while trying to load android.os.AsyncTask: " + ignore.getMessage());
    }

    super.onCreate(savedInstanceState);

    if(!isTaskRoot())
    {
      // Android launched another instance of the root activity into an existing task.
      Log.d(LOG_TAG, "GCStartupActivity::onCreate: this activity is not root of task!");

      Intent intent_that_started_this_activity = getIntent();
      String action = intent_that_started_this_activity.getAction();
      // Only a MAIN/LAUNCHER start is dropped; other intents delivered to a non-root instance fall
      // through and still start the player.
      if(intent_that_started_this_activity.hasCategory(Intent.CATEGORY_LAUNCHER) && (null != action) && action.equals(Intent.ACTION_MAIN))
      {
        Log.d(LOG_TAG, "GCStartupActivity::onCreate: intent has android.intent.category.LAUNCHER and android.intent.action.MAIN - finishing now...");
        finish();
        return;
      }
    }

    Intent intent = new Intent(this, GCUnityPlayerActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 

    Bundle extras = getIntent().getExtras();
    if(null != extras)
    {
      intent.putExtras(extras);
    }

    startActivity(intent);

    // Finishing keeps this activity off the back stack.
    finish();
  }
}

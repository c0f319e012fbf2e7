/*
 * Extends the Unity player activity and forwards each lifecycle, intent, back-press,
 * activity-result and configuration callback to a GCActivityObjectHelper built in onCreate. Every
 * forward except onSaveInstanceState runs after the superclass call.
 */
package com.drarotra;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class GCUnityPlayerActivity extends UnityPlayerActivity
{
  private GCActivityObjectHelper m_activity_helper;

  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    // The helper is built and its onCreate runs after super.onCreate, so the Unity player already
    // exists; any exception is logged at info level and not rethrown.
    try {
      m_activity_helper = new GCActivityObjectHelper(this);
      m_activity_helper.onCreate(savedInstanceState);
    } catch(Exception e){
      Log.i("DraroTra", "Failed to create proxyHelper: " + e.getMessage());
    }
  }

  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    m_activity_helper.onNewIntent(intent);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    m_activity_helper.onActivityResult(requestCode, resultCode, data);
  }
  
  protected void onStart() {
    super.onStart();
    m_activity_helper.onStart();
  }
  
  protected void onStop() {
    super.onStop();
    m_activity_helper.onStop();
  }
  
  protected void onDestroy() {
    super.onDestroy();
    m_activity_helper.onDestroy();
  }
  
  protected void onRestart() {
    super.onRestart();
    m_activity_helper.onRestart();
  }
  
  public void onPause(){
    super.onPause();
    m_activity_helper.onPause();
  }
  
  public void onResume(){
    super.onResume();
    m_activity_helper.onResume();
  }
  
  public void onBackPressed() {
    super.onBackPressed();
    m_activity_helper.onBackPressed();
  }
  
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Here the order is reversed: the helper writes into the bundle before the superclass saves
    // its own state into it.
    m_activity_helper.onSaveInstanceState(savedInstanceState);
    super.onSaveInstanceState(savedInstanceState);
  }
  
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restored state reaches the helper only after the superclass has restored its own.
    m_activity_helper.onRestoreInstanceState(savedInstanceState);
  }
  
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    m_activity_helper.onConfigurationChanged(newConfig);
  }
}

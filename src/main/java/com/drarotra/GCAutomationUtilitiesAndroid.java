/*
 * Test-automation helpers reached through a lazily created singleton: one appends timestamped step
 * lines to an app-private file, and two simulate hardware Back and Menu presses. Instrumentation's
 * synchronous key methods cannot be called from the main thread, so each press runs on a new
 * thread.
 */
package com.drarotra;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GCAutomationUtilitiesAndroid
{
	private static GCAutomationUtilitiesAndroid s_instance = null;
	
	public static GCAutomationUtilitiesAndroid instance()
	{
		if(s_instance == null)
		{
			s_instance = new GCAutomationUtilitiesAndroid();
		}
		return s_instance;
	}
	
	public void output_step_taken(String in_file_name, String in_step)
	{
		Long l_timestamp = System.currentTimeMillis();
		Date l_date = new Date(l_timestamp.longValue());
		// Each written line is this formatted time, a space, the step text and a newline.
		SimpleDateFormat l_sdf = new SimpleDateFormat("MMM dd yy - HH:mm:ss.SSS");
		
		// A null or empty file name writes nothing.
		if(in_file_name != null && in_file_name.length() > 0)
		{
			try 
			{
			    // Append to the file, which stays private to the app
			    FileOutputStream l_fos = NativeUtilities.get_activity().openFileOutput(in_file_name, Context.MODE_APPEND);
			    l_fos.write((l_sdf.format(l_date) + " " + in_step + "\n").getBytes());
			    l_fos.close();
			} 
			catch (Exception e) 
			{
				// Any exception from opening or writing is logged at DEBUG and swallowed, so a
				// failed write never stops the caller.
				Logger.log(Logger.LOG_LEVEL.DEBUG, e.toString());
			}
		}
	}
	
	public void press_hardware_back()
	{
		Thread l_hardware_back_thread = new Thread() 
		{
	        @Override
	        public void run() 
	        {
	        	Instrumentation l_instrumentation = new Instrumentation();
	        	l_instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
	        }      
		};
		// The thread is started and not joined, so this returns before the key press is delivered.
		l_hardware_back_thread.start();
	}
	
	public void press_hardware_menu()
	{
		Thread l_hardware_menu_thread = new Thread() 
		{
	        @Override
	        public void run() 
	        {
	        	Instrumentation l_instrumentation = new Instrumentation();
	        	l_instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_MENU);
	        }      
		};
		// Started and not joined, like the Back press.
		l_hardware_menu_thread.start();
	}
}

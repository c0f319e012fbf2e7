/*
 * Checks Logger's level filter and raw output as ShadowLog records them. Filtered messages go to
 * the DraroTra tag with the level name as a prefix. log_raw ignores the level, writes at debug
 * priority under the tag it is given, and splits long text into numbered chunks.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest
{
	/** Each line written under tag, as "<Log type>:<message>". */
	static List<String> logged(String tag)
	{
		// The type is the android.util.Log priority, such as Log.WARN, so lines compare against
		// those constants.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			lines.add(item.type + ":" + item.msg);
		}
		return lines;
	}

	@Test
	public void the_set_level_filters_messages_and_raw_ones_always_pass()
	{
		Logger.set_log_level(Logger.LOG_LEVEL.WARNING.getValue());
		// Clearing after set_log_level keeps anything written while the level changed out of the
		// compared lines.
		ShadowLog.clear();
		Logger.log_msg(Logger.LOG_LEVEL.DEBUG.getValue(), "logger dropped");
		Logger.log_msg(Logger.LOG_LEVEL.WARNING.getValue(), "logger warning");
		Logger.log(Logger.LOG_LEVEL.ERROR, "logger error");
		Logger.log_raw("logger raw", "LoggerTag");

		// DEBUG is below WARNING and is dropped. WARNING passes through log_msg, and ERROR passes
		// through log with the enum.
		assertEquals(Arrays.asList(Log.WARN + ":WARNING: logger warning", Log.ERROR + ":ERROR: logger error"), logged("DraroTra"));
		assertEquals(Arrays.asList(Log.DEBUG + ":logger raw"), logged("LoggerTag"));
	}

	@Test
	public void none_silences_all_but_raw_and_out_of_range_levels_are_ignored()
	{
		Logger.set_log_level(Logger.LOG_LEVEL.NONE.getValue());
		// 9 and -1 are out of range and ignored, so NONE stays set and even ERROR is silent.
		Logger.set_log_level(9);
		Logger.set_log_level(-1);
		ShadowLog.clear();
		Logger.log(Logger.LOG_LEVEL.ERROR, "logger error under none");
		// An empty tag sends the raw line to DraroTra.
		Logger.log_raw("logger raw under none", "");
		assertEquals(Arrays.asList(Log.DEBUG + ":logger raw under none"), logged("DraroTra"));

		Logger.set_log_level(Logger.LOG_LEVEL.VERBOSE.getValue());
		ShadowLog.clear();
		Logger.log_msg(Logger.LOG_LEVEL.NONE.getValue(), "logger at none");
		// NONE and 7 are not levels a message can be logged at, so neither line appears even at
		// VERBOSE.
		Logger.log_msg(7, "logger at 7");
		Logger.log_msg(Logger.LOG_LEVEL.VERBOSE.getValue(), "logger verbose");
		assertEquals(Arrays.asList(Log.VERBOSE + ":VERBOSE: logger verbose"), logged("DraroTra"));
	}

	/** 9,000 characters give three chunks, the last one short; 8,000 give two, with no empty third. */
	@Test
	public void a_message_over_4000_characters_comes_out_in_numbered_chunks()
	{
		char[] a = new char[4000], b = new char[4000], c = new char[1000];
		Arrays.fill(a, 'a');
		Arrays.fill(b, 'b');
		Arrays.fill(c, 'c');
		// 4000 + 4000 + 1000 = 9000 characters. The text is cut every 4000 characters, and each
		// chunk gets a "[Message i/n]: " prefix.
		Logger.log_raw(new String(a) + new String(b) + new String(c), "LoggerChunks");

		assertEquals(Arrays.asList(Log.DEBUG + ":[Message 1/3]: " + new String(a), Log.DEBUG + ":[Message 2/3]: " + new String(b),
				Log.DEBUG + ":[Message 3/3]: " + new String(c)), logged("LoggerChunks"));

		ShadowLog.clear();
		Logger.log_raw(new String(a) + new String(b), "LoggerChunks");
		assertEquals(Arrays.asList(Log.DEBUG + ":[Message 1/2]: " + new String(a), Log.DEBUG + ":[Message 2/2]: " + new String(b)), logged("LoggerChunks"));
	}
}

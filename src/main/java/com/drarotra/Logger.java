/*
 * Filters messages against a global threshold and writes them to Android's log, splitting any
 * message over 4000 characters into numbered chunks. The integer levels used by set_log_level and
 * log_msg are indexes into LOG_LEVEL.values(). These match getValue because the constants are
 * declared in order from 0 to 4.
 */
package com.drarotra;

import android.text.TextUtils;
import android.util.Log;

public class Logger
{
	public enum LOG_LEVEL
	{
		VERBOSE(0),
		DEBUG(1),
		WARNING(2),
		ERROR(3),
		NONE(4);

		private int level;

		LOG_LEVEL(int value)
		{
			level = value;
		}

		public int getValue()
		{
			return level;
		}
	}

	/**
	 * Starts at ERROR, so until set_log_level lowers it, only errors are written.
	 */
	private static LOG_LEVEL s_log_level = LOG_LEVEL.ERROR;
	private static LOG_LEVEL[] s_logging_levels = LOG_LEVEL.values();

	private static final String MESSAGE_TAG = "DraroTra";
	private static final int LOGCAT_MESSAGE_LIMIT = 4000;	// Messages longer than this are split into numbered chunks.

	/**
	 * Out-of-range values such as -1 or 5 are ignored, and setting the current level again logs
	 * nothing.
	 */
	public static void set_log_level(int level)
	{
		if (level > -1 && level < s_logging_levels.length)
		{
			LOG_LEVEL new_level = s_logging_levels[level];

			if (new_level != s_log_level)
			{
				Log.i(MESSAGE_TAG, "Replacing Native Logger level:" + s_log_level.toString() + " with " + new_level.toString());
				s_log_level = new_level;
			}
		}
	}

	/**
	 * A message passes when its level is at least the threshold and neither level is NONE. With
	 * the default ERROR threshold, log_msg(1, ...) is dropped and log_msg(3, ...) is written as
	 * "ERROR: ...". With a NONE threshold nothing passes.
	 */
	public static void log_msg(int level, String msg)
	{
		if (level > -1 && level < s_logging_levels.length)
		{
			LOG_LEVEL message_level = s_logging_levels[level];

			if ((s_log_level.getValue() <= message_level.getValue()) && (s_log_level != LOG_LEVEL.NONE) && (message_level != LOG_LEVEL.NONE))
			{
				String message = message_level.toString() + ": " + msg;
				log_internal(message_level, message, MESSAGE_TAG);
			}
		}
	}

	public static void log(LOG_LEVEL level, String msg)
	{
		log_msg(level.getValue(), msg);
	}

	/**
	 * Skips the threshold check and the level prefix. An empty or null tag falls back to
	 * MESSAGE_TAG.
	 */
	public static void log_raw(String msg, String tag)
	{
		// Raw messages are always written at DEBUG level.
		log_internal(LOG_LEVEL.DEBUG, msg, TextUtils.isEmpty(tag) ? MESSAGE_TAG : tag);
	}

	private static void log_internal(LOG_LEVEL level, String msg, String tag)
	{
		if (msg.length() > LOGCAT_MESSAGE_LIMIT)
		{
			final StringBuilder message_builder = new StringBuilder(LOGCAT_MESSAGE_LIMIT + 20);
			// For example, a 9000-character message gives 3 chunks: 0–4000, 4000–8000 and
			// 8000–9000; an 8000-character one gives 2.
			int number_of_chunks = (msg.length() + LOGCAT_MESSAGE_LIMIT - 1) / LOGCAT_MESSAGE_LIMIT; // Rounded up, so an exact multiple gets no empty last chunk.

			for (int i = 0; i < number_of_chunks; i++)
			{
				int current_chunk = i + 1;
				int starting_index = (i * LOGCAT_MESSAGE_LIMIT);
				int ending_index = (current_chunk * LOGCAT_MESSAGE_LIMIT);

				message_builder.append("[Message " + current_chunk + "/" + number_of_chunks + "]: ");

				if (ending_index < msg.length())
				{
					message_builder.append(msg.substring(starting_index, ending_index));
				}
				else
				{					
					message_builder.append(msg.substring(starting_index));
				}
				
				select_log_function(level, message_builder.toString(), tag);
				message_builder.setLength(0);	// Clear the StringBuilder so it can be reused for the next call.
			}

			return;
		}

		select_log_function(level, msg, tag);
	}

	/**
	 * NONE has no case, so a message at that level would be dropped silently; log_msg never passes
	 * it here.
	 */
	private static void select_log_function(LOG_LEVEL level, String msg, String tag)
	{
		switch (level)
		{
			case DEBUG:
				Log.d(tag, msg);
				break;

			case ERROR:
				Log.e(tag, msg);
				break;

			case VERBOSE:
				Log.v(tag, msg);
				break;

			case WARNING:
				Log.w(tag, msg);
				break;
		}
	}
}

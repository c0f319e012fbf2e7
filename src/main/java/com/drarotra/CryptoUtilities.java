/*
 * Turns a string into its MD5 digest written as hex text, logging and returning an empty string
 * when MD5 cannot be had.
 */
package com.drarotra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for the plug-in's own use.
 */
public class CryptoUtilities
{
	/**
	 * The MD5 of the string's bytes, as lower-case hex; "" if the device has no MD5.
	 */
	public static String md5_string(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest)
			{
				// The mask turns the signed byte into 0..255, so byte -1 prints "ff" and byte 10
				// prints "0a"; 16 digest bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.log(Logger.LOG_LEVEL.ERROR, "CryptoUtilities: MD5 is not available: " + e.getMessage());
			return "";
		}
	}
}

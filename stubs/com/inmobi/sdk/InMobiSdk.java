// Stand-in for the InMobi SDK's InMobiSdk; not the real SDK. The game ships the real one. It only
// keeps the account id it was started with.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk
{
	private static String s_account_id;

	public static void init(Context context, String account_id)
	{
		s_account_id = account_id;
	}
}

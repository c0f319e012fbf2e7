// Stand-in for the InMobi SDK's InMobiAdRequestStatus; not the real SDK. The game ships the real
// one. It only carries the status code of a failed load.
package com.inmobi.ads;

public class InMobiAdRequestStatus
{
	public enum StatusCode
	{
		NO_FILL,
		INTERNAL_ERROR
	}

	private final StatusCode m_status_code;

	public InMobiAdRequestStatus(StatusCode status_code)
	{
		m_status_code = status_code;
	}

	public StatusCode getStatusCode()
	{
		return m_status_code;
	}

	public String getMessage()
	{
		return "Ad request failed: " + m_status_code;
	}
}

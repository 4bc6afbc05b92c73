/*
 * Sends one HTTP POST on its own thread for the m instance held in a, trying up to a.dg times. It
 * takes the URL from k.ab() into a.c5, calls a.au() and a.am(), then posts a.da as a UTF-8
 * text/xml body. Attempts alternate between the proxy m.dd:m.df and a direct connection. The
 * result goes to a.int__2, the shared counter m.de is updated, and a.c9 is cleared at the end.
 */
package com.baidu.location.b;

import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

class u extends Thread {
	final m a;
	u(m networkrequest) {
		super();
		this.a = networkrequest;
	}

	@Override
	public void run() {

		a.c5 = k.ab();
		a.au();

		HttpPost httppost = null;
		boolean retry = true;
		// This is the attempt budget; if a.dg is zero or negative the loop never runs and the
		// failure branch below is taken.
		int i = a.dg;
		a.am();

		// This only chooses whether the first attempt uses the proxy; the flag flips after every
		// attempt, so three attempts go proxy, direct, proxy when true, or direct, proxy, direct
		// when false.
		if (m.c8 == g.byte_)
		{
			retry = true;
		}
		else
		{
			retry = false;
		}

		while (i > 0) {

			try {
				httppost = new HttpPost(a.c5);
				StringEntity stringentity = new StringEntity(a.da,"UTF-8");
				httppost.setHeader("Content-Type", "text/xml");
				httppost.setEntity(stringentity);

				BasicHttpParams httpparams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpparams, g.Q);
				HttpConnectionParams.setSoTimeout(httpparams, g.Q);
				HttpClient httpclient = m.if__2(httpparams);
				// Expect: 100-continue is turned off so the body is sent together with the
				// headers.
				HttpProtocolParams.setUseExpectContinue( httpclient.getParams(), false);
				
				if(retry)
				{
					HttpHost proxyHost = new HttpHost(m.dd, m.df, "http");
					httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				}

				// alternate between proxy and direct connection on each attempt
				if(retry)
				{
					retry = false;
				}
				else
				{
					retry = true;
				}
				
				
				HttpResponse httpresponse = httpclient.execute(httppost);
				// Only status 200 counts as success: the entity is kept in a.c6 and the break
				// leaves i positive. Any other status or exception aborts the request and uses up
				// one attempt.
				if (httpresponse.getStatusLine().getStatusCode() == 200) {
					a.c6 = httpresponse.getEntity();
					a.int__2(true);
					break;
				} else {
					httppost.abort();
				}

			} catch (Exception ex) {
				httppost.abort();
				Log.d(g.m, "NetworkCommunicationException!");
			}
			i--;
		}

		if (i <= 0) {
			// m.de counts consecutive failed runs and is reset to 0 by any success.
			m.de++;
			a.c6 = null;
			a.int__2(false);
		} else {
			m.de = 0;
		}
		a.c9 = false;

	}
}

/*
 * Downloads the live link for one id into a file named after that id under the configured live
 * directory. It then reads the file back and passes its text to the caller's callback with a
 * state: 4 when the file is there, 3 when it is not, and 8 when the download fails.
 */
package com.renvenix.goloz.interfaces.live;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.interfaces.BaseInterface;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LiveInterface extends BaseInterface {
	public LiveInterface(Context ctx) {
		super(ctx);
	}

	public void getLiveLink(String liveId,
			final HttpResponseEntityCallBack<String> callBack) {
		File rootFile = new File(ApplicationConfig.LIVE_DIR_PATH);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		String path = new StringBuilder().append(rootFile.getAbsolutePath())
				.append(File.separator).append(liveId).append(".action")
				.toString();
		File singleFile = new File(path);
		// A leftover file from an earlier call is removed first, so the text read back comes only
		// from this download.
		if (singleFile.exists()) {
			singleFile.delete();
		}
		String uri = ApplicationConfig.LIVE_LINK + liveId;
		http.download(context, uri, path, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File file = responseInfo.result;
				// These defaults, state 3 and code -1, are what the caller gets if the downloaded
				// file is missing.
				int responseState = 3;
				int responseCode = -1;
				StringBuffer stringBuffer = new StringBuffer();
				if (file.isFile() && file.exists()) {
					try {
						BufferedReader br = new BufferedReader(new FileReader(
								file));
						String s = null;
						// readLine drops line terminators, so a body spread over several lines
						// comes back joined into one string.
						while ((s = br.readLine()) != null) {
							stringBuffer.append(s);
						}
						br.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// State 4 and code 0 are set whenever the file exists, even if reading threw;
					// in that case the text may be partial or empty.
					responseState = 4;
					responseCode = 0;
				}
				Log.d("pjy", "getLiveLink = " + stringBuffer.toString());
				callBack.onResponse(responseState,
						0, responseCode, "",
						stringBuffer.toString());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// State 8 with null text marks a failed download.
				callBack.onResponse(8,
						0, -1, null, null);
			}
		});
	}
}

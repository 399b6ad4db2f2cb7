/*
 * Runs off the UI thread to load an ad for the FullAdView's unit and to check whether its media
 * file is already on external storage. The file name is the md5 of the media URL plus an
 * extension, so a given URL always maps to the same file. If the file is missing, `cacheFile` is
 * started and nothing is sent. If the file is there, a what=1 message carrying the AdLoader and
 * the URL goes to `fullAdView.adHandler`.
 */
package com.welvefen.adlib_android;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;

class AdDownloadThread extends Thread {

	private static final String[] labels;
	
	/**
	 * Supplies the context, the storage choice and the handler that receives the result.
	 */
	final FullAdView fullAdView;
	
	AdDownloadThread(FullAdView fullAdView){
		this.fullAdView = fullAdView;
	}
	
	static {
		labels = new String[]{  decode(toChars("")), 
				   		        decode(toChars("")),
						        decode(toChars("")),
						        decode(toChars(""))};
	}
	
	private static char[] toChars(String a) {
		char enc[] = a.toCharArray();
		if(enc.length < 2) enc[0] ^= (char)30;
		return enc;
	}
	 
	/**
	 * Changes the array in place: each char is XORed with one of five values chosen by index % 5;
	 * for example, index 6 uses the case 1 value.
	 */
	private static String decode(char enc[]) { // Decode encoded strings.
		int len = enc.length;
		for(int i=0;len>i;i++) {
			int pos = i % 5;
			int xor;
			switch(pos) {
			case 0 : xor = 'W'; break;
			case 1 : xor = '8'; break;
			case 2 : xor = 'K'; break;
			case 3 : xor = 'N'; break;
			default: xor = 0x1e; break;
			}
			enc[i]  = (char) ((int)enc[i] ^ xor);
		}
		return new String(enc).intern();
	}
	
	@Override
	public void run() {
		try {
	        AdLoader data = AdConfigLoader.loadRequest(fullAdView.getContext(), FullAdView.getAdUnit().getUnitId(), false);
						
			try {
				Message msg = new Message();
				if (data!=null&&!data.equals("")) {
					String url = null;
					// The storage choice decides which URL is treated as the media: the callback
					// URL when true, the extra otherwise.
					if (FullAdView.useExternalStorage(fullAdView)) {
						url = data.getCallbackUrl();
						String fileType = data.getCallbackUrl().substring(data.getCallbackUrl().lastIndexOf(""));
						
						String filePath = Environment.getExternalStorageDirectory()+labels[3]+labels[0]+""+AdlibFileUtils.md5Hex(data.getCallbackUrl())+fileType;
						
						File tempFile = new File(filePath);
						// When the file is not cached, `run` ends after starting the cache, so the
						// handler gets no message on this pass.
						if (!tempFile.exists()){
							data.cacheFile(fullAdView.getContext(), data.getExtra(), data.getCallbackUrl(), true, FullAdView.useExternalStorage(fullAdView));
							return;
						}
					} else{
			    		url = data.getExtra();
			    		String fileType = data.getExtra().substring(data.getExtra().lastIndexOf(""));
					
						String filePath = Environment.getExternalStorageDirectory()+labels[3]+labels[0]+""+AdlibFileUtils.md5Hex(data.getExtra())+fileType;
						
						File tempFile = new File(filePath);
						if (!tempFile.exists())
						{
							data.cacheFile(fullAdView.getContext(), data.getExtra(), data.getCallbackUrl(), true, FullAdView.useExternalStorage(fullAdView));
							return;
				        } 
					}

					msg.obj = data;

					Bundle b = new Bundle();
					// The handler reads this URL from the bundle under `labels[2]`.
					b.putString(labels[2], url);
					msg.setData(b);
					msg.what = 1;
					fullAdView.adHandler.sendMessage(msg);
					// When the flag is zero, a successful send ends here.
					if (DatabaseHelper.flag == 0) return;
				}

				// Reached when `data` is null, so a what=1 message with a null `obj` still tells
				// the handler that this attempt failed.
				AdLogger.logMessage(labels[1]);

				msg.obj = data;
				msg.what = 1;
				
				fullAdView.adHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch(Exception e){
			 // The outer catch covers failures in `loadRequest`; the inner one covers building and
			 // sending the message.
			 e.printStackTrace();   
		}
	}
}

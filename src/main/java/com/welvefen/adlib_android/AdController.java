/*
 * Serializable contract for an ad component: load it once with context, credentials and scene
 * data, then drive it through resume, pause and dismiss.
 */
package com.welvefen.adlib_android;

import android.content.Context;

import java.io.Serializable;

public interface AdController extends Serializable {

	public void load(Context context, String applicationId, String name,
			String pswd, String userId, String senceCode, String version,
			String signature);

	public void resume();

	public void dismiss();

	public void pause();

}

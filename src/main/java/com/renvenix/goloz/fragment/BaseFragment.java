/*
 * Base fragment with a reflective factory: newInstance creates the given subclass through its
 * no-argument constructor and attaches the bundle as its arguments.
 */
package com.renvenix.goloz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public static <T extends BaseFragment> BaseFragment newInstance(
			Bundle paramBundle, Class<T> paramClass)
			throws java.lang.InstantiationException, IllegalAccessException,
			InstantiationException {
		T baseFragment = paramClass.newInstance();
		baseFragment.setArguments(paramBundle);
		return baseFragment;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

}

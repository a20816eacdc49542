/*
 * Checks under Robolectric that the package's launch intent resolves to AppActivity, and that the
 * created activity's content root holds the engine's GL view as its first child.
 */
package com.belvanix.yqn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void launcherIconStartsTheGameWithItsGlView() {
		// getLaunchIntentForPackage gives null when no launcher activity is declared, so that case
		// fails on the next line with a NullPointerException, not an assertion.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belvanix.yqn");
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		AppActivity game = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}
}

package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;

import app.context.AppHolder;
import app.model2.RewardResponse;
import crypt.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void gsonNamesFieldsAndKeepsNestedDefaults() {
		RewardResponse.RewardBody body = h_2.lZ().fromJson("{\"type\":\"t\",\"enabled\":true,\"entries\":[{\"name\":\"gem\",\"count\":3}]}", RewardResponse.RewardBody.class);
		assertEquals("t", body.type);
		assertTrue(body.enabled);
		assertEquals(3, body.entries.get(0).count);
		// absent members keep the field initialisers of the static nested DTO
		assertEquals(Integer.MIN_VALUE, body.priority);
		assertEquals(-1f, body.threshold, 0f);
		String json = h_2.lZ().toJson(body);
		assertTrue(json, json.contains("\"entries\":[{\"name\":\"gem\",\"count\":3") && !json.contains("\"id\""));
		assertEquals("", StringDecoder.decode(new byte[]{}, ""));
	}

	@Test
	public void contextAndSwitchesAfterInit() {
		Application app = RuntimeEnvironment.getApplication();
		q_2.init(app);
		assertSame(app, q_2.eE());
		assertSame(app, AppHolder.getContext());
		assertTrue(q_2.eF());
		AtomicBoolean ran = new AtomicBoolean();
		q_2.getHandler().post(() -> ran.set(true));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran.get());
		// the shipped manifest: new module, extra ad SDKs and NetOpt on, fixed package name off
		assertTrue(g_2.lW() && g_2.lX() && g_2.lY());
		assertFalse(g_2.X(app));
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putBoolean("g_2.newModule", false);
		assertFalse(g_2.lW());
	}
}
